/*
 * Takes an Activity when built but keeps nothing from it.
 */
package app.core.chat.keyboard;

import android.app.Activity;


public class CallStateManager {
    public CallStateManager(android.app.Activity activity) {
    }
}
