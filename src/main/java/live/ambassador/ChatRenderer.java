/*
 * Builds a small vertical dialog in code: the user's name on top, then one button for each call
 * kind. A tapped button passes the id, name and image from the arguments, plus its own media type,
 * to the host activity when that activity implements LiveActivityCallback. It then closes the
 * dialog either way.
 */
package live.ambassador;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.vendor.R;

import app.core.live.callback.LiveActivityCallback;

/**
 * Asks the stream's publisher for a live call: audio or video. Arguments: utId, userName, pro_img;
 * the call goes through the host activity (LiveActivityCallback.startLiveCall).
 */
public class ChatRenderer extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing arguments bundle is replaced by an empty one, so the lookups below give 0 and
        // empty strings instead of throwing.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: on a density-2.0 screen the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(getActivity());
        name.setText(args.getString("userName", ""));
        name.setTextSize(18);
        root.addView(name);
        // The audio label goes with media type 1 and the video label with 2; the value is handed
        // to startLiveCall unchanged.
        root.addView(callButton(args, R.string.audio_call, 1));
        root.addView(callButton(args, R.string.video_call, 2));
        return root;
    }

    private Button callButton(final Bundle args, int label, final int mediaType) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof LiveActivityCallback) {
                    ((LiveActivityCallback) getActivity()).startLiveCall(args.getLong("utId"), args.getString("userName", ""),
                            args.getString("pro_img", ""), mediaType, 0);
                }
                // Runs even when the host is not a LiveActivityCallback, so the dialog never stays
                // open after a tap.
                dismiss();
            }
        });
        return button;
    }
}
