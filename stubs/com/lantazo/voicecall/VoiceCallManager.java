package com.lantazo.voicecall;

import android.os.Handler;
import android.os.Looper;

import com.lantazo.voicecall.bubble.CallBubbleView;
import com.lantazo.voicecall.event.CallEventListener;
import com.lantazo.voicecall.video.CallStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the voice/video call engine's event and video hub. The call-engine stand-in posts
 * its SDK events here (on the main thread); they go to the call service's client screen, or to the
 * call bubble while no screen is registered. It keeps the view that would get the friend's video
 * frames and the listener for the friend's device orientation.
 */
public class VoiceCallManager {
    public static String TAG = "VoiceCallManager";
    private static VoiceCallManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CallEventListener> callEventListeners = new ArrayList<>();
    private CallStateManager videoListener;
    private CallEventListener orientationListener;
    /** Every SDK event posted, in order, for whoever wants to see what the engine did. */
    public final List<Integer> postedEvents = new ArrayList<>();

    // Live side: the live screen's listeners and the view that gets the stream's frames.
    private app.core.live.callback.LiveViewerListener liveCallBackListener;
    private app.core.live.callback.LiveSessionListener liveInfoUpdateCallback;
    private app.core.live.callback.LiveSessionListener channelVideoChangeListener;
    private app.core.live.callback.LiveViewListener topContributorCallBack;
    private app.core.live.view.video.ImageDataView imageDataReceiveCallback;

    public static synchronized VoiceCallManager getInstance() {
        if (instance == null) {
            instance = new VoiceCallManager();
        }
        return instance;
    }

    /** The view that shows the friend's video; null detaches it. callFrom is only a trace. */
    public void setVideoListener(CallStateManager view, int callFrom) {
        videoListener = view;
    }

    public CallStateManager getVideoListener() {
        return videoListener;
    }

    public void setOpponentDeviceOrientationChangeListener(CallEventListener listener) {
        orientationListener = listener;
    }

    public void addCallEventListener(CallEventListener listener) {
        if (listener != null && !callEventListeners.contains(listener)) {
            callEventListeners.add(listener);
        }
    }

    public void removeCallEventListener(CallEventListener listener) {
        callEventListeners.remove(listener);
    }

    /** Posts an SDK event as the engine does, on the main thread. */
    public void postSdkEvent(final int eventType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                postedEvents.add(eventType);
                if (callEventListeners.isEmpty()) {
                    CallBubbleView.getIntance().updateBubbleView(eventType);
                    return;
                }
                for (CallEventListener listener : new ArrayList<>(callEventListeners)) {
                    listener.sdkEventCallBack(eventType);
                }
            }
        });
    }

    /** Posts the network strength the engine measures (202 good, 203 average, 204 excellent). */
    public void postNetworkStrength(final int strength) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CallEventListener listener : new ArrayList<>(callEventListeners)) {
                    listener.onNetworkStrengthUpdate(strength);
                }
            }
        });
    }

    /**
     * Posts the rate of a paid call to the listeners that show it; with none there yet, the
     * outgoing call service keeps it for the call's screen.
     */
    public void postCallCharging(final float callRate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean shown = false;
                for (CallEventListener listener : new ArrayList<>(callEventListeners)) {
                    if (listener instanceof CallChargeListener) {
                        ((CallChargeListener) listener).onCallCharging(callRate);
                        shown = true;
                    }
                }
                if (!shown) {
                    RingOutgoingCallService.keepCallCharge(callRate);
                }
            }
        });
    }

    /** Posts the engine's general information (type 1: the balance is too low for a paid call). */
    public void postGeneralInformation(final long callId, final long friendId, final int type, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CallEventListener listener : new ArrayList<>(callEventListeners)) {
                    listener.generalInformation(callId, friendId, type, data);
                }
            }
        });
    }

    public void setLiveCallBackListener(app.core.live.callback.LiveViewerListener listener) {
        liveCallBackListener = listener;
    }

    public app.core.live.callback.LiveViewerListener getLiveCallBackListener() {
        return liveCallBackListener;
    }

    public void setLiveInfoUpdateCallback(app.core.live.callback.LiveSessionListener listener) {
        liveInfoUpdateCallback = listener;
    }

    public app.core.live.callback.LiveSessionListener getLiveInfoUpdateCallback() {
        return liveInfoUpdateCallback;
    }

    public void setChannelVideoChangeListener(app.core.live.callback.LiveSessionListener listener) {
        channelVideoChangeListener = listener;
    }

    public void settopContributorCallBack(app.core.live.callback.LiveViewListener listener) {
        topContributorCallBack = listener;
    }

    public app.core.live.callback.LiveViewListener getTopContributorCallBack() {
        return topContributorCallBack;
    }

    public void setImageDataReceiveCallback(app.core.live.view.video.ImageDataView view) {
        imageDataReceiveCallback = view;
    }

    public app.core.live.view.video.ImageDataView getImageDataReceiveCallback() {
        return imageDataReceiveCallback;
    }

    /** Posts a live SDK event (67 published, 134 recording ready, 1010 first frame ...) to the live screen. */
    public void postLiveSdkEvent(final int eventType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                postedEvents.add(eventType);
                if (liveInfoUpdateCallback != null) {
                    liveInfoUpdateCallback.sdkEventCallBack(eventType);
                }
            }
        });
    }

    /** Runs an event for the live screen's stream listener on the main thread, if one is set. */
    public void postLiveEvent(final LiveEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (liveCallBackListener != null) {
                    event.deliver(liveCallBackListener);
                }
            }
        });
    }

    public interface LiveEvent {
        void deliver(app.core.live.callback.LiveViewerListener listener);
    }
}
