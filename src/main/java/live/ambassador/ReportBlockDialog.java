/*
 * Builds a dialog in code that holds one Block button; tapping it sends the block request for the
 * user in the arguments, shows a short toast and closes the dialog.
 */
package live.ambassador;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.vendor.R;

import app.core.user.session.FriendRequestSender;

/**
 * Report or block a user (arguments utId, roleId, profileType). Blocking sends the block request
 * (243).
 */
public class ReportBlockDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the id falls back to 0, and the request is still sent with that id.
        final long utId = getArguments() != null ? getArguments().getLong("utId") : 0;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        Button block = new Button(getActivity());
        block.setText(R.string.block);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendRequestSender.sendBlockUnblockRequest(utId, 0);
                // The toast reuses the button's own label string as its text.
                ToastHelper.showShort(getActivity(), getString(R.string.block));
                dismiss();
            }
        });
        root.addView(block);
        return root;
    }
}
