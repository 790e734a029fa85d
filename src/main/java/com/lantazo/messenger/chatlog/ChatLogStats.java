package com.lantazo.messenger.chatlog;

/**
 * Usage counters the app keeps for its activity log: live streams watched and published, and time
 * spent watching lives and channels (ms), since the app started.
 */
public class ChatLogStats {
    private static int noOfLiveView;
    private static int noOfLivePublish;
    private static long liveViewDuration;
    private static long channelViewDuration;

    public static synchronized void setNoOfLiveView() {
        noOfLiveView++;
    }

    public static synchronized void setNoOfLivePublish() {
        noOfLivePublish++;
    }

    public static synchronized void setLiveViewDuration(long duration) {
        liveViewDuration += Math.max(duration, 0);
    }

    public static synchronized void setChannelViewDuration(long duration) {
        channelViewDuration += Math.max(duration, 0);
    }

    public static synchronized int getNoOfLiveView() {
        return noOfLiveView;
    }

    public static synchronized int getNoOfLivePublish() {
        return noOfLivePublish;
    }

    public static synchronized long getLiveViewDuration() {
        return liveViewDuration;
    }

    public static synchronized long getChannelViewDuration() {
        return channelViewDuration;
    }
}
