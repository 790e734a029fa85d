package com.lantazo.adSdk.adtypes;

import android.os.Handler;
import android.os.Looper;

import com.lantazo.adSdk.AdEventListener;
import com.lantazo.adSdk.model.AdsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside ad networks (AdMob, Facebook Audience Network, Unity Ads), which can't
 * be had here. Each network ad records what it is asked ("network:placement") and answers that
 * no ad was filled.
 */
public final class AdNetworkStandIn {
    public static final int NO_FILL = 3;
    public static final List<String> requests = new ArrayList<>();

    private AdNetworkStandIn() {
    }

    public static void load(String network, String placementId, final AdEventListener listener) {
        synchronized (requests) {
            requests.add(network + ":" + placementId);
        }
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdsException e = new AdsException();
                e.setReasonCode(NO_FILL);
                e.setMessage("No fill");
                listener.onAdFailedToLoad(e);
            }
        });
    }
}
