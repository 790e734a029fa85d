/*
 * First screen of starting a stream. It shows the name stored in its arguments, or nothing when
 * there are no arguments. Its button sends the trimmed title both to the shared streaming helper
 * and, under the key ttl, to the hosting activity's begin call.
 */
package app.live.begin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import app.core.live.callback.LiveActivityCallback;

import org.json.JSONObject;

/**
 * First step of going live, over the camera preview: the stream's title and the button that
 * begins (LiveActivityCallback.begin).
 */
public class LiveBeginFragment extends Fragment {

    public static LiveBeginFragment newInstance(Profile profile) {
        Bundle args = new Bundle();
        // A null profile stores an empty name.
        args.putString("name", profile != null ? profile.getFullName() : "");
        LiveBeginFragment fragment = new LiveBeginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_begin_fragment, container, false);
        ((TextView) view.findViewById(R.id.live_begin_name)).setText(getArguments() != null ? getArguments().getString("name") : "");
        final EditText title = view.findViewById(R.id.live_begin_title);
        view.findViewById(R.id.live_begin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is trimmed and stored on the shared helper before begin is called, and
                // the same text goes into startParams.
                LiveStreamingHelper.getInstance().setTitle(title.getText().toString().trim());
                JSONObject startParams = new JSONObject();
                try {
                    startParams.put("ttl", title.getText().toString().trim());
                } catch (Exception e) {
                    ShareHelper.printStackTrace("LiveBeginFragment", e);
                }
                // If the host activity does not implement LiveActivityCallback, a tap only records
                // the title.
                if (getActivity() instanceof LiveActivityCallback) {
                    ((LiveActivityCallback) getActivity()).begin(startParams);
                }
            }
        });
        return view;
    }
}
