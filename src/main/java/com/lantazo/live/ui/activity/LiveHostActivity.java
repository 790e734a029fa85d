/*
 * Forwards the activity's lifecycle, configuration, key, touch and back events to a single
 * registered ActivityEventListener. Each LiveActivityCallback method is passed on only when that
 * listener also implements LiveActivityCallback. With no listener, or one of the wrong type, each
 * forward is a no-op and the activity's default handling runs. Pause and key events also hand over
 * streamViewingParams, which subclasses fill.
 */
package com.lantazo.live.ui.activity;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.utils.localization.LocalizedActivity;

import app.callbacks.ActivityEventListener;
import app.core.live.callback.LiveActivityCallback;

import org.json.JSONObject;

/**
 * What the going-live and watching screens share: the shown live fragment registers itself
 * (setListener) and gets the activity's events; the dialogs' actions (LiveActivityCallback) go to it too.
 */
public abstract class LiveHostActivity extends LocalizedActivity implements LiveActivityCallback {
    /**
     * One listener at a time: setListener replaces the previous one, and null turns forwarding
     * off.
     */
    private ActivityEventListener listener;
    protected StreamViewingParams streamViewingParams;

    public void setListener(ActivityEventListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the listener cast to LiveActivityCallback, or null when it does not implement it.
     * Each forwarding method below calls this twice, checking the type again each time.
     */
    private LiveActivityCallback page() {
        return listener instanceof LiveActivityCallback ? (LiveActivityCallback) listener : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) {
            listener.activityOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) {
            listener.activityOnpause(streamViewingParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Notified before super.onDestroy, while the activity is still fully set up.
        if (listener != null) {
            listener.activityOnDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.activityOnConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true from the listener consumes the key. Otherwise the platform's default handling
        // still runs.
        if (listener != null && listener.activityOnkeyDown(keyCode, event, streamViewingParams)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // The listener's result is ignored, and the event always continues to the views
            // through super.
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            // The listener is only told about Back. super.onBackPressed always runs afterwards, so
            // the listener cannot stop the activity from going back.
            listener.onBackPress();
        }
        super.onBackPressed();
    }

    @Override
    public void begin(JSONObject startParams) {
        if (page() != null) page().begin(startParams);
    }

    @Override
    public void startLive() {
        if (page() != null) page().startLive();
    }

    @Override
    public void shareSocialMedia(int shareOption) {
        if (page() != null) page().shareSocialMedia(shareOption);
    }

    @Override
    public void facebookShare(boolean showToast) {
        if (page() != null) page().facebookShare(showToast);
    }

    @Override
    public void startLiveCall(long utId, String name, String profileImage, int mediaType, int splitType) {
        if (page() != null) page().startLiveCall(utId, name, profileImage, mediaType, splitType);
    }

    @Override
    public void stopLiveView(long utId) {
        if (page() != null) page().stopLiveView(utId);
    }

    @Override
    public void subscribeSuccessfully() {
        if (page() != null) page().subscribeSuccessfully();
    }

    @Override
    public void switchAccount(Profile profile) {
        if (page() != null) page().switchAccount(profile);
    }

    @Override
    public void switchAudioVideo(boolean disableVideo) {
        if (page() != null) page().switchAudioVideo(disableVideo);
    }

    @Override
    public void switchCamera() {
        if (page() != null) page().switchCamera();
    }

    @Override
    public void unRegister() {
        if (page() != null) page().unRegister();
    }

    @Override
    public void exitChannelView() {
        if (page() != null) page().exitChannelView();
    }
}
