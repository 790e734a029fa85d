/*
 * exitApplication starts this activity as the root of a new, cleared task. onCreate removes that
 * task at once, so the app's other screens close and nothing is left in the recent apps list.
 */
package com.lantazo.voicecall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Closes the app's task without leaving it in the recent apps. */
public class ExitActivity extends Activity {

    public static void exitApplication(Activity activity) {
        Intent intent = new Intent(activity, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
