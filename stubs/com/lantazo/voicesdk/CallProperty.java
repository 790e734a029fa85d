package com.lantazo.voicesdk;

/**
 * Stand-in for the voice SDK's state of the current call. The call-engine stand-in
 * (com.lantazo.voicecall.CallSignaling) fills it as the call goes: who the friend is, the call
 * and session ids, the media type (1 voice, 2 video), the last event and whether it is connected.
 */
public class CallProperty {
    private static CallProperty instance;

    private long friendIdentity;
    private String friendFullName = "";
    private String sessionId = "";
    private String currentCallId = "";
    private int currentCallMediaType = 1;
    private int eventType;
    private boolean connected;
    private boolean videoCallEstablished;
    private boolean ableToReceiveVideo;
    private boolean videoStartedByOtherEnd;
    private boolean videoEndedByOtherSide;
    private boolean callEngaged;
    private long currentUserId;
    private int liveCallVideoSplitStatus;

    public static synchronized CallProperty getInstance() {
        if (instance == null) {
            instance = new CallProperty();
        }
        return instance;
    }

    /** Forgets the call; the signed-in user stays. */
    public void reset() {
        long userId = currentUserId;
        instance = new CallProperty();
        instance.currentUserId = userId;
    }

    public long getFriendIdentity() { return friendIdentity; }
    public void setFriendIdentity(long friendIdentity) { this.friendIdentity = friendIdentity; }
    public String getFriendFullName() { return friendFullName; }
    public void setFriendFullName(String friendFullName) { this.friendFullName = friendFullName == null ? "" : friendFullName; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getCurrentCallId() { return currentCallId; }
    public void setCurrentCallId(String currentCallId) { this.currentCallId = currentCallId; }
    public int getCurrentCallMediaType() { return currentCallMediaType; }
    public void setCurrentCallMediaType(int currentCallMediaType) { this.currentCallMediaType = currentCallMediaType; }
    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public boolean isConnected() { return connected; }
    public void setConnected(boolean connected) { this.connected = connected; }
    public boolean isVideoCallEstablished() { return videoCallEstablished; }
    public void setVideoCallEstablished(boolean videoCallEstablished) { this.videoCallEstablished = videoCallEstablished; }
    public boolean isAbleToReceiveVideo() { return ableToReceiveVideo; }
    public void setAbleToReceiveVideo(boolean ableToReceiveVideo) { this.ableToReceiveVideo = ableToReceiveVideo; }
    public boolean isVideoStartedByOtherEnd() { return videoStartedByOtherEnd; }
    public void setVideoStartedByOtherEnd(boolean videoStartedByOtherEnd) { this.videoStartedByOtherEnd = videoStartedByOtherEnd; }
    public boolean isVideoEndedByOtherSide() { return videoEndedByOtherSide; }
    public void setVideoEndedByOtherSide(boolean videoEndedByOtherSide) { this.videoEndedByOtherSide = videoEndedByOtherSide; }
    public boolean isCallEngaged() { return callEngaged; }
    public void setCallEngaged(boolean callEngaged) { this.callEngaged = callEngaged; }
    public long getCurrentUserId() { return currentUserId; }
    public void setCurrentUserId(long currentUserId) { this.currentUserId = currentUserId; }
    public int getLiveCallVideoSplitStatus() { return liveCallVideoSplitStatus; }
    public void setLiveCallVideoSplitStatus(int liveCallVideoSplitStatus) { this.liveCallVideoSplitStatus = liveCallVideoSplitStatus; }
}
