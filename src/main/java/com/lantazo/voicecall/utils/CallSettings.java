package com.lantazo.voicecall.utils;

import android.content.Intent;

import com.lantazo.baseclasses.CallLogItem;
import com.lantazo.ring.App;
import com.lantazo.voicecall.CallController;
import com.lantazo.voicesdk.CallProperty;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * State and settings of the call screens: intent extra names, video and orientation state of the
 * current call, and a few helpers shared by the call screens, the bubble and the call log.
 */
public class CallSettings {
    // Extras of the call screens and services.
    public static final String EXTRA_FRIEND_ID = "extra_friend_id";
    public static final String EXTRA_FRIEND_NAME = "extra_friend_name";
    public static final String EXTRA_FULL_NAME = "extra_full_name";
    public static final String EXTRA_PAGE_ID = "extra_page_id";
    public static final String EXTRA_CALL_ID = "extra_call_id";
    public static final String EXTRA_CALL_LOG_ID = "extra_call_log_id";
    public static final String EXTRA_CALL_TIME = "extra_call_time";
    public static final String EXTRA_CALLING_MODE = "extra_calling_mode";
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_RETRY_COUNT = "extra_retry_count";
    public static final String EXTRA_START_VIDEO = "extra_start_video";
    public static final String EXTRA_IS_RESTORED_CALL = "extra_is_restored_call";
    public static final String EXTRA_NEW_ACTIVITY_SESSION = "extra_new_activity_session";
    // The bubble reopens a call screen with these; they are the names the screens read.
    public static final String FRIENDUTID = EXTRA_FRIEND_ID;
    public static final String CALL_START_TIME = EXTRA_CALL_TIME;
    public static final String CAMERA_PERMISSION_RESULT = EXTRA_START_VIDEO;
    // Call log details screen; the chat screen starts it with the names on the right.
    public static final String KEY_FRIEND_ID = "key_friend_id";
    public static final String KEY_FRIEND_NAME = "key_friend_name";
    public static final String KEY_CALL_MODE = "key_call_mode";
    public static final String KEY_CURRENT_USER_ID = "key_current_user_id";
    public static final String friendIdKey = KEY_FRIEND_ID;
    public static final String friendNameKey = KEY_FRIEND_NAME;
    public static final String profileTypeKey = KEY_CALL_MODE;
    public static final String senderIdKey = KEY_CURRENT_USER_ID;

    public static final String PREF_SHOW_CONNECTING = "pref_show_connecting";
    public static final String ACTION_RING_CALL = "com.lantazo.voicecall.receiver.EXTRA_RING_CALL";

    public static String networkGoodText = "Good";
    public static String networkAverageText = "Average";
    public static String networkExcellentText = "Excellent";

    // Video state of the current call.
    public static boolean isOpponentVideoOn = false;
    public static boolean isDoubleTapZoomed = true;
    public static boolean isVideoFillScreen = true;
    public static boolean mirrored = true;
    public static boolean useSmallView = false;
    public static boolean useFullModeCamera = false;
    public static boolean useSplitBackCamera = false;
    public static boolean useAlternateRearRenderer = false;
    public static int localRenderCount = 0;
    public static int remoteRenderCount = 0;
    public static int videoWidth = 640, videoHeight = 480;
    public static int previewWidth = 640, previewHeight = 480;
    public static int smallPreviewWidth = 320, smallPreviewHeight = 240;
    public static int lowResWidth = 320, lowResHeight = 240;
    // Orientation: rotation is what the renderers use, the rest is sent with the video.
    public static int rotation = 0;
    public static int deviceOrientation = 0, cameraRotation = 0;
    public static int screenOrientation = 0, cameraOrientation = 0;

    private static final Map<Integer, Integer> missCallCounterMap = new HashMap<>();

    /** Missed calls per notification id (friend id + 374). */
    public static Map<Integer, Integer> getMissCallCounterMap() {
        return missCallCounterMap;
    }

    /** True while a call is set up or running on this device. */
    public static boolean isCallEngaged() {
        return CallController.getInstace().isCallScreenActive() || CallProperty.getInstance().isConnected();
    }

    /** Tells the app's players (through CallReceiverManager) that a call is starting. */
    public static void sendBroadCastForIncommingRingCall() {
        App.getContext().sendBroadcast(new Intent(ACTION_RING_CALL));
    }

    /** Drops the date headings an earlier prepareItems put in. */
    public static void updateSectionItemFromAdapter(List<CallLogItem> items) {
        if (items == null) return;
        for (Iterator<CallLogItem> it = items.iterator(); it.hasNext(); ) {
            if (it.next().isSection()) it.remove();
        }
    }

    /** Sorts the calls newest first and puts a date heading above each day. */
    public static void prepareItems(List<CallLogItem> items) {
        if (items == null) return;
        Collections.sort(items, new Comparator<CallLogItem>() {
            @Override
            public int compare(CallLogItem a, CallLogItem b) {
                return Long.compare(b.getCallTime(), a.getCallTime());
            }
        });
        long lastDay = -1;
        for (int i = 0; i < items.size(); i++) {
            long day = startOfDay(items.get(i).getCallTime());
            if (day != lastDay) {
                CallLogItem section = new CallLogItem();
                section.setSection(true);
                section.setCallTime(day);
                items.add(i, section);
                i++;
                lastDay = day;
            }
        }
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
