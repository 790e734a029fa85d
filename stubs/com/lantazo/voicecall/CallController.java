/*
 * Keeps one lazily created, shared CallController that holds the current call's identity, calling
 * mode (1 by default), timer base and screen lifecycle flags as plain fields with getters and
 * setters; destroy swaps in a fresh instance instead of clearing fields, so a reference taken
 * earlier still shows the old call's values.
 */
package com.lantazo.voicecall;

/**
 * Stand-in for the call engine's controller: the state of the current call that the call
 * screens, the bubble and the services share (who is called, mode 1 voice / 2 video, own video,
 * speaker, timer base and the screens' lifecycle flags).
 */
public class CallController {
    private static CallController instance;

    private String currentCallId = "";
    private long friendUtID;
    private long friendPageID;
    private String friendFullName = "";
    private int callingMode = 1;
    private long chronometerTime;
    private boolean myVideoOn;
    private boolean callScreenActive;
    private boolean outGoingCall;
    private boolean loudSpeakerOn;
    private boolean callEnded;
    private boolean finishingActivity;
    private boolean unbindingService;
    private boolean sendAuthRequest;
    private boolean onPause;
    private boolean didUserLeaveFromActivity;
    private boolean doStartCameraInLowRes;
    private boolean videoResulotion = true;
    private boolean switchedtoVoiceCallBeforeAnswer;

    public static synchronized CallController getInstace() {
        if (instance == null) {
            instance = new CallController();
        }
        return instance;
    }

    /** Clears everything kept about the last call. */
    public void destroy() {
        instance = new CallController();
    }

    public String getCurrentCallId() { return currentCallId; }
    public void setCurrentCallId(String currentCallId) { this.currentCallId = currentCallId; }
    public long getFriendUtID() { return friendUtID; }
    public void setFriendUtID(long friendUtID) { this.friendUtID = friendUtID; }
    public long getFriendPageID() { return friendPageID; }
    public void setFriendPageID(long friendPageID) { this.friendPageID = friendPageID; }
    public String getFriendFullName() { return friendFullName; }
    public void setFriendFullName(String friendFullName) { this.friendFullName = friendFullName; }
    public int getCallingMode() { return callingMode; }
    public void setCallingMode(int callingMode) { this.callingMode = callingMode; }
    public long getChronometerTime() { return chronometerTime; }
    public void setChronometerTime(long chronometerTime) { this.chronometerTime = chronometerTime; }
    public boolean isMyVideoOn() { return myVideoOn; }
    public void setMyVideoOn(boolean myVideoOn) { this.myVideoOn = myVideoOn; }
    public boolean isCallScreenActive() { return callScreenActive; }
    public void setCallScreenActive(boolean callScreenActive) { this.callScreenActive = callScreenActive; }
    public boolean isOutGoingCall() { return outGoingCall; }
    public void setOutGoingCall(boolean outGoingCall) { this.outGoingCall = outGoingCall; }
    public boolean isLoudSpeakerOn() { return loudSpeakerOn; }
    public void setLoudSpeakerOn(boolean loudSpeakerOn) { this.loudSpeakerOn = loudSpeakerOn; }
    public boolean isCallEnded() { return callEnded; }
    public void setCallEnded(boolean callEnded) { this.callEnded = callEnded; }
    public boolean isFinishingActivity() { return finishingActivity; }
    public void setFinishingActivity(boolean finishingActivity) { this.finishingActivity = finishingActivity; }
    public boolean isUnbindingService() { return unbindingService; }
    public void setUnbindingService(boolean unbindingService) { this.unbindingService = unbindingService; }
    public boolean isSendAuthRequest() { return sendAuthRequest; }
    public void setSendAuthRequest(boolean sendAuthRequest) { this.sendAuthRequest = sendAuthRequest; }
    public boolean isOnPause() { return onPause; }
    public void setOnPause(boolean onPause) { this.onPause = onPause; }
    public boolean didUserLeaveFromActivity() { return didUserLeaveFromActivity; }
    public void setDidUserLeaveFromActivity(boolean didUserLeaveFromActivity) { this.didUserLeaveFromActivity = didUserLeaveFromActivity; }
    public boolean isDoStartCameraInLowRes() { return doStartCameraInLowRes; }
    public void setDoStartCameraInLowRes(boolean doStartCameraInLowRes) { this.doStartCameraInLowRes = doStartCameraInLowRes; }
    public boolean isVideoResulotion() { return videoResulotion; }
    public boolean isSwitchedtoVoiceCallBeforeAnswer() { return switchedtoVoiceCallBeforeAnswer; }
    public void setSwitchedtoVoiceCallBeforeAnswer(boolean switchedtoVoiceCallBeforeAnswer) { this.switchedtoVoiceCallBeforeAnswer = switchedtoVoiceCallBeforeAnswer; }
}
