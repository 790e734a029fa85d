package app.core.live.callback;

/**
 * What the live engine tells a live screen about its media session: the video's size, device
 * notices (event 6 carries device details), the play time of a recording, a camera failure.
 */
public interface LiveSessionListener {
    void insetSize(int width, int height);
    void notifyClientMethodWithAudioAlarm(int processType, int[] audioData, int audioLength);
    void onMediaStreamDataPlayTime(String serialNo, long timeStamp);
    void onCameraError();

    void sdkEventCallBack(int eventType);
}
