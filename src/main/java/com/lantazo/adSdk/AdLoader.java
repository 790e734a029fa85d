package com.lantazo.adSdk;

import android.app.Activity;

import com.lantazo.adSdk.adtypes.appinstallad.AppInstallAd;
import com.lantazo.adSdk.model.AppInfo;

/** Loads ads of a given kind for a screen from the app's ad server (through its repository). */
public class AdLoader {

    /** Asks the ad server for an app-install ad; the listener gets it or the error. */
    public void getAppInstallAd(Activity activity, AdAuthServerRepository repository,
            final AppInstallAd.OnAppInstallAdLoadedListener listener) {
        repository.getAppInstallAd(activity, listener);
    }
}
