/*
 * Hosts a contact search box whose text changes are passed to a child list fragment as query or
 * cancel events. onCreate reads the user profile from the session first, because onCreateView runs
 * after it and needs that profile for the child. When the view is built, bindViews wires the
 * search field, the clear button and the keyboard-type toggle. It then puts an
 * AddContactListFragment into the placeholder and sets it as queryListener, so later edits reach
 * it through the two notify methods.
 */
package com.lantazo.ring.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.user.session.UserSession;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

public class AddContactFragment extends Fragment {
    private static String TAG = "AddContactFragment";
    private View clearButton;
    private EditText searchEditText;
    private TextView inputTypeLabel;
    private Profile userProfile;
    /**
     * Stays null until setAddContactQueryListener is called, and both notify methods skip the call
     * while it is null, so text typed before a listener is set is dropped.
     */
    public ContactQueryCallbacks.AddContactQueryListener queryListener;

    /**
     * pendingType is never reassigned and stays 0. inputType is set to 2 in bindViews just before
     * both values are passed to the child fragment.
     */
    private int pendingType = 0, inputType;

    public void notifyAddContactCanceled() {
        if (queryListener != null)
            queryListener.onQueryCanceled();
    }

    public void notifyAddContactQuery(String query) {
        if (queryListener != null)
            queryListener.onQueryChanged(query);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ShareHelper.debugLog(TAG, " onCreateView ");
        View view = inflater.inflate(R.layout.fragment_add_contact_pending, container, false);
        bindViews(view);

        return view;
    }

    public void setAddContactQueryListener(ContactQueryCallbacks.AddContactQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    private void bindViews(View view) {
        searchEditText = view.findViewById(R.id.searchEt);
        clearButton = view.findViewById(R.id.crossBtn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Non-empty text shows the clear button and sends the whole current text as the query.
            // Empty text sends a cancel and hides the button with INVISIBLE, which keeps its
            // layout space. Tapping the clear button sets "" and so also ends up on the cancel
            // path.
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                    notifyAddContactQuery(s.toString());
                } else {
                    notifyAddContactCanceled();
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        inputTypeLabel = view.findViewById(R.id.inputTv);
        View inputTypeSwitchButton = view.findViewById(R.id.inputBtn);
        inputTypeSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label names the mode the button switches to. When it reads "abc" the field
                // is switched to text input and the label becomes "123", and the other way round.
                if (inputTypeLabel.getText().equals("abc")) {
                    searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    inputTypeLabel.setText("123");
                } else {
                    searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    inputTypeLabel.setText("abc");
                }
            }
        });
        inputType = 2;
        // The child is created here and registered as the listener right after commit, so it gets
        // every query typed once the view exists.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        AddContactListFragment fragment = AddContactListFragment.getInstance(0, userProfile, pendingType, inputType);
        fragmentTransaction.replace(R.id.add_contact_fragment_placeholder, fragment);
        fragmentTransaction.commit();
        setAddContactQueryListener(fragment);

    }
}
