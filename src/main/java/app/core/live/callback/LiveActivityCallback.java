package app.core.live.callback;

import com.lantazo.baseclasses.Profile;

import org.json.JSONObject;

/**
 * Actions a live screen offers to its dialogs and setup steps (the host activity passes them on to
 * its live fragment).
 */
public interface LiveActivityCallback {
    void begin(JSONObject startParams);

    void startLive();

    void shareSocialMedia(int shareOption);

    void facebookShare(boolean showToast);

    void startLiveCall(long utId, String name, String profileImage, int mediaType, int splitType);

    void stopLiveView(long utId);

    void subscribeSuccessfully();

    void switchAccount(Profile profile);

    void switchAudioVideo(boolean disableVideo);

    void switchCamera();

    void unRegister();

    void exitChannelView();
}
