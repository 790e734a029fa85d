/*
 * Runs a people search on the typed query, lists the matches, and hands a tapped person either to
 * a ReferrerSelectListener or to an add-referral request that also closes the activity. The search
 * is sent through FriendRequestSender, and its returned packet ID is kept in requestId. Replies
 * arrive through the DataPacketQueueProcessor listener, which is registered in onCreateView and
 * removed in onDestroyView. Only a reply whose action and packet ID match the latest request is
 * parsed, and the list is replaced on the UI thread.
 */
package com.lantazo.wallet.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.listener.ReferrerSelectListener;
import com.lantazo.wallet.request.WalletRequests;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * Finds people by ring ID or name (search, action 34). In search-only mode a tapped person goes
 * back to the listener; otherwise the person is added as the user's referrer.
 */
public class ReferrerSearchFragment extends Fragment implements ActionReceiveListener {
    /**
     * Action codes this fragment listens for; the same array is passed when registering and when
     * unregistering.
     */
    private final int[] actions = {34};
    private ReferrerSelectListener listener;
    private EditText searchEdit;
    private RecyclerView resultList;
    private TextView emptyText;
    /**
     * Backs the adapter and is changed only inside the runnable posted to the UI thread.
     */
    private final ArrayList<Profile> results = new ArrayList<>();
    /**
     * Packet ID of the latest search. A newer search replaces it, so replies to earlier searches
     * are ignored.
     */
    private String requestId = "";
    private boolean searchOnly;

    public void setReferrerReturnListener(ReferrerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wallet_referrer_search_fragment, container, false);
        searchEdit = root.findViewById(R.id.referrer_search_et);
        resultList = root.findViewById(R.id.referrer_search_recycler);
        emptyText = root.findViewById(R.id.referrer_search_empty_tv);
        resultList.setLayoutManager(new LinearLayoutManager(root.getContext()));
        resultList.setAdapter(new ResultAdapter());
        Bundle args = getArguments();
        if (args != null) {
            // Arguments choose the mode and may pre-fill the query; without arguments the fragment
            // adds the picked person as referrer.
            searchOnly = args.getBoolean("USER_SEARCH_ONLY", false);
            String initial = args.getString("MY_REFERRER_UTID_SEARCH");
            if (!TextUtils.isEmpty(initial)) searchEdit.setText(initial);
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    return true;
                }
                return false;
            }
        });
        root.findViewById(R.id.referrer_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Registered before the initial search below, so the reply to that search is not missed.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        // A pre-filled query is searched at once, without a tap.
        if (!TextUtils.isEmpty(searchEdit.getText())) search();
        return root;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroyView();
    }

    private void search() {
        String query = searchEdit.getText().toString().trim();
        // A blank query sends nothing and keeps the previous requestId and results.
        if (query.isEmpty()) return;
        // Arguments are passed as they stand, with the current user's table ID last. The returned
        // packet ID is what replies are matched against.
        requestId = FriendRequestSender.generalSearchRequest(query, 1, 0, 20, UserSession.getInstance(App.getContext()).getUserTableId());
    }

    private void onPicked(Profile profile) {
        if (searchOnly) {
            // In search-only mode the fragment stays open; with no listener set, a tap does
            // nothing.
            if (listener != null) listener.onReferrerSelected(profile);
        } else {
            // The request is sent and the activity closes at once, without waiting for a reply.
            WalletRequests.sendAddReferralRequest(profile.getUserIdentity());
            if (getActivity() != null) getActivity().finish();
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Replies for other actions or for other packets are dropped.
        if (message.getAction() != 34 || !requestId.equals(message.getClientPacketID())) return;
        JSONObject json = message.getJsonObject();
        final ArrayList<Profile> found = new ArrayList<>();
        // A missing array gives an empty result, which shows the empty text.
        JSONArray array = json.optJSONArray("searchedcontaclist");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are skipped. Missing fields become 0 or empty strings.
            if (obj == null) continue;
            Profile p = new Profile();
            p.setUserTableId(obj.optLong("utId"));
            p.setUserIdentity(obj.optString(JsonKeys.USER_IDENTITY, ""));
            p.setFirstName(obj.optString(JsonKeys.NAME, ""));
            found.add(p);
        }
        // Parsing happens on the calling thread; if the fragment is no longer attached, the reply
        // is dropped.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results are replaced rather than appended, so the list shows only the latest
                // reply's matches.
                results.clear();
                results.addAll(found);
                resultList.getAdapter().notifyDataSetChanged();
                emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * No local data is handled; the method exists only to satisfy ActionReceiveListener.
     */
    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final Profile profile = results.get(position);
            holder.title.setText(profile.getFirstName());
            // The subtitle shows the user identity formatted by WalletUtils.
            holder.subtitle.setText(WalletUtils.getUserFormattedId(profile.getUserIdentity()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // profile is captured at each bind, so a recycled row picks the person
                    // currently bound to it.
                    onPicked(profile);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView subtitle;

            Holder(View view) {
                super(view);
                title = view.findViewById(R.id.row_title_tv);
                subtitle = view.findViewById(R.id.row_subtitle_tv);
            }
        }
    }
}
