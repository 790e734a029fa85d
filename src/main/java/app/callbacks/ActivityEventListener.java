/*
 * Declares the events a host activity forwards to its live-screen fragment: configuration change,
 * resume, pause, key presses, destroy, touch and back. Pause and key-down also pass the current
 * stream viewing parameters.
 */
package app.callbacks;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lantazo.live.services.model.StreamViewingParams;

/**
 * A live screen's fragment, told of its host activity's events.
 */
public interface ActivityEventListener {
    void activityOnConfigurationChanged(Configuration newConfig);

    void activityOnResume();

    void activityOnpause(StreamViewingParams streamViewingParams);

    boolean activityOnkeyDown(int keyCode, KeyEvent event, StreamViewingParams streamViewingParams);

    void activityOnDestroy();

    void dispatchTouchEvent(MotionEvent ev);

    void onBackPress();
}
