package com.lantazo.voicecall.utils;

/**
 * What CallEventReceiver hears about a call this account has on another device: the caller,
 * when it rang, and that the other device uses the same account.
 */
public class CallStateManager {
    private static CallStateManager instance;

    private boolean senderUsingSameRingID;
    private Long callEventTimeInMillis;
    private String friendName;
    private Long callerUtId;

    public static synchronized CallStateManager getInstance() {
        if (instance == null) {
            instance = new CallStateManager();
        }
        return instance;
    }

    /** Forgets the call: the next getInstance starts empty. */
    public void destroy() {
        instance = null;
    }

    public boolean isSenderUsingSameRingID() { return senderUsingSameRingID; }
    public void setSenderUsingSameRingID(boolean senderUsingSameRingID) { this.senderUsingSameRingID = senderUsingSameRingID; }
    public Long getCallEventTimeInMillis() { return callEventTimeInMillis; }
    public void setCallEventTimeInMillis(Long callEventTimeInMillis) { this.callEventTimeInMillis = callEventTimeInMillis; }
    public String getFriendName() { return friendName; }
    public void setFriendName(String friendName) { this.friendName = friendName; }
    public Long getCallerUtId() { return callerUtId; }
    public void setCallerUtId(Long callerUtId) { this.callerUtId = callerUtId; }
}
