package com.lantazo.adSdk;

import android.app.Activity;

import com.lantazo.adSdk.adtypes.appinstallad.AppInstallAd;
import com.lantazo.adSdk.model.AdsException;

/**
 * Ads served through the auth server for one request action (497). The auth server stand-in
 * serves no ads, so every request ends in onError with reason 11 (no ad to be had).
 */
public class AdAuthServerRepository {

    private final int action;

    public AdAuthServerRepository(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void getAppInstallAd(Activity activity, AppInstallAd.OnAppInstallAdLoadedListener listener) {
        AdsException e = new AdsException();
        e.setReasonCode(11);
        e.setMessage("no ad for action " + action);
        listener.onError(e);
    }

    /** Forgets the screen it served; nothing is pending. */
    public void dispose() {
    }
}
