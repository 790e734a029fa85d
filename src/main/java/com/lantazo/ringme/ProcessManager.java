package com.lantazo.ringme;

import android.app.Activity;
import android.app.Application;

import app.messaging.CommunicationProvider;

/**
 * Closes the app from the settings: stops the connection and finishes the screens.
 */
public class ProcessManager {

    public static void stopProcess(Activity activity, Application application) {
        CommunicationProvider.stopCommunicationProvider("ProcessManager");
        activity.finishAffinity();
    }
}
