/*
 * Share dialog built in code with no layout file. newInstance stores the link, a role id and a
 * premium flag in the fragment arguments. onCreateView stacks four buttons vertically. Facebook
 * and Twitter go through share(option) to the host activity. Copy and More act inside the dialog.
 * Every button dismisses the dialog after acting.
 */
package app.core.live.ui.stream.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.vendor.R;

import app.core.live.callback.LiveActivityCallback;

/**
 * Share choices for a live stream's link: Facebook and Twitter (announced by the live screen,
 * share options 1 and 3), copy the link, or any other app.
 */
public class LiveShareDialogFragment extends DialogFragment {
    private static final String KEY_URL = "share_url";

    /**
     * Arguments are kept by the fragment framework, so the link survives the dialog being
     * recreated.
     */
    public static LiveShareDialogFragment newInstance(String url, long roleId, boolean premiumContent) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putLong("user_role_id", roleId);
        args.putBoolean("premium_content", premiumContent);
        LiveShareDialogFragment fragment = new LiveShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, the link is "", and copy and share then carry empty text.
        final String url = getArguments() != null ? getArguments().getString(KEY_URL, "") : "";
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button(R.string.facebook, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
            }
        }));
        root.addView(button(R.string.twitter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(3);
            }
        }));
        root.addView(button(R.string.copy_link, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled "live", and the toast reuses the copy_link button label.
                clipboard.setPrimaryClip(ClipData.newPlainText("live", url));
                ToastHelper.showShort(getActivity(), getString(R.string.copy_link));
                dismiss();
            }
        }));
        root.addView(button(R.string.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                // createChooser makes the user pick an app each time, titled with the More label.
                startActivity(Intent.createChooser(intent, getString(R.string.more)));
                dismiss();
            }
        }));
        return root;
    }

    private void share(int option) {
        // A host that does not implement LiveActivityCallback gets nothing; the button just closes
        // the dialog.
        if (getActivity() instanceof LiveActivityCallback) {
            ((LiveActivityCallback) getActivity()).shareSocialMedia(option);
        }
        dismiss();
    }

    /**
     * label is a string resource id, passed to setText(int).
     */
    private Button button(int label, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }
}
