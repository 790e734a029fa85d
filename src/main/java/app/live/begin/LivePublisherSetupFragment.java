/*
 * Second screen of starting a stream. It lists rooms from LiveRoomManager in a horizontal list,
 * whose selection arrives through onTagSelected. It writes the room, gift and chat choices
 * straight into the shared LiveStreamingHelper, so the start button only has to tell the hosting
 * activity to call startLive.
 */
package app.live.begin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.LiveRoomManager;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.vendor.R;

import app.core.live.callback.LiveActivityCallback;
import app.live.viewer.LiveTagAdapter;

/**
 * Second step of going live: the room the stream is filed under, gifts and chat on or off, and the
 * button that starts the stream (LiveActivityCallback.startLive).
 */
public class LivePublisherSetupFragment extends Fragment implements LiveTagAdapter.TagSelectListener {

    public static LivePublisherSetupFragment newInstance(Profile profile) {
        // No arguments are stored; the screen takes all of its state from the shared managers.
        return new LivePublisherSetupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_publisher_setup_fragment, container, false);
        RecyclerView rooms = view.findViewById(R.id.live_setup_rooms_rv);
        rooms.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // This fragment is the tag listener, so a room picked in the list reaches onTagSelected.
        rooms.setAdapter(new LiveTagAdapter(getActivity(), LiveRoomManager.getInstance().getRooms(), this));

        CompoundButton gifts = view.findViewById(R.id.live_setup_gift_switch);
        CompoundButton chat = view.findViewById(R.id.live_setup_chat_switch);
        // Both switches are turned on, and the helper is told so, each time the view is created.
        // Because this happens before the listeners are attached, the helper matches the switches
        // even when neither switch is touched.
        gifts.setChecked(true);
        chat.setChecked(true);
        LiveStreamingHelper.getInstance().setGiftEnable(true);
        LiveStreamingHelper.getInstance().setChatEnable(true);
        gifts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveStreamingHelper.getInstance().setGiftEnable(isChecked);
            }
        });
        chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LiveStreamingHelper.getInstance().setChatEnable(isChecked);
            }
        });
        view.findViewById(R.id.live_setup_start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the host activity does not implement LiveActivityCallback.
                if (getActivity() instanceof LiveActivityCallback) {
                    ((LiveActivityCallback) getActivity()).startLive();
                }
            }
        });
        return view;
    }

    @Override
    public void onTagSelected(String tagName) {
        // The room id comes from the room manager's current selection, not from the tag name
        // passed in. With no room selected, the helper keeps its previous room id.
        if (LiveRoomManager.getInstance().getSelectedRoom() != null) {
            LiveStreamingHelper.getInstance().setRoomID(LiveRoomManager.getInstance().getSelectedRoom().getRoomId());
        }
    }
}
