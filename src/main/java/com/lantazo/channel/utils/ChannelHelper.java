/*
 * Gatekeeps whether a channel may be opened and holds shared channel state that other channel
 * classes read and write. isValid checks network, then the live/channel/call state held by
 * LiveStreamingHelper and CallSettings, showing a toast and returning false when something blocks
 * a new viewing session. The static list, maps and serviceIntent are process-wide and are not
 * reset here. getShowableDurationString formats a millisecond duration for display.
 */
package com.lantazo.channel.utils;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.channel.services.model.ChannelCategoryDTODummy;
import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.ui.activity.ChannelViewerActivityNew;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.utils.CallSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelHelper {
    /**
     * isValid scans this list in order for the running channel's id, so the first entry with a
     * matching id is the one reopened.
     */
    public static List<ChannelDTO> channelList = Collections.synchronizedList(new ArrayList<ChannelDTO>());
    /**
     * shutDownChannel stops the notification service only when this is non-null, so it must hold
     * the intent that started ChannelNotification.
     */
    public static Intent serviceIntent;
    public static ConcurrentHashMap<Integer,ChannelCategoryDTODummy> categoriesById = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<Integer,ChannelCategoryDTODummy> categoryDummiesB = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<Integer,ChannelCategoryDTODummy> channelGroupsByMode = new ConcurrentHashMap<>();
    public static ArrayList<ChannelDTO> channelHistory = new ArrayList<>();

    public static final class ChannelStates {
        public static int stateOne = 1;
    }

    public static final class ChannelModes {
        public static int modeTwo = 2;
        public static int modeThree = 3;
    }

    /**
     * Returns true only when online and no channel, call or live session is running. If the
     * channel already playing has the given id, the viewer is brought back instead and false is
     * still returned.
     */
    public static boolean isValid(final Activity act, String _channelId) {
        if (NetworkUtils.isConnectedToInternet(App.getContext())) {
            // This same-channel test must come before the generic isChannelRunning branch below;
            // otherwise reopening the running channel would only show the "engaged" toast.
            if (LiveStreamingHelper.getInstance().isChannelRunning() && _channelId.equals(LiveStreamingHelper.getInstance().getChannelId())) {
                ChannelDTO channelDTO = null;
                for (ChannelDTO channelDTO1 : channelList) {
                    if (channelDTO1.getChannelId().equals(_channelId)) {
                        channelDTO = channelDTO1;
                        break;
                    }
                }

                if (channelDTO != null) {
                    Intent intent = new Intent(act, ChannelViewerActivityNew.class);
                    // CLEAR_TOP with REORDER_TO_FRONT brings an existing viewer forward rather
                    // than stacking a new one, and the "live_activity_old_session" extra marks it
                    // as resuming.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("live_activity_old_session", true);
                    intent.putExtra("channel_dto", channelDTO);
                    act.startActivity(intent);

                } else {
                    ToastHelper.showShort(App.getContext(), act.getResources().getString(R.string.engage_notice_for_channel));
                }
                // False even after the viewer is reopened, so callers never start a second session
                // for it.
                return false;
            } else if (CallSettings.isCallEngaged()) {
                ToastHelper.showShort(App.getContext(), act.getResources().getString(R.string.call_engage_notice_for_live));
                return false;
            } else if (LiveStreamingHelper.getInstance().isLiveSessionRunning()) {
                ToastHelper.showShort(App.getContext(), act.getResources().getString(R.string.engage_notice_for_live));
                return false;
            } else if (LiveStreamingHelper.getInstance().isChannelRunning()) {
                ToastHelper.showShort(App.getContext(), act.getResources().getString(R.string.engage_notice_for_channel));
                return false;
            } else {
                return true;
            }

        } else {
            ToastHelper.showShort(App.getContext(), act.getResources().getString(R.string.check_network));
            return false;
        }

    }

    public static String getShowableDurationString(long pdur)
	{
		// Seconds are dropped by integer division: 5,400,000 ms gives 90 minutes, so hour 1 and
		// min 30, shown as "01h 30min". Hours above 99 print with more digits.
		int dur = (int) (pdur / (1000 * 60));
		int hour = dur / 60;
		int min = dur % 60;
		return String.format("%02dh %02dmin", hour, min);
	}
}
