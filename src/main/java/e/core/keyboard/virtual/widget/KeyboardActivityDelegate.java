package e.core.keyboard.virtual.widget;

import android.app.Activity;

/** The activity a virtual keyboard (emoticons) is shown in. */
public class KeyboardActivityDelegate {
    private final Activity activity;

    public KeyboardActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
