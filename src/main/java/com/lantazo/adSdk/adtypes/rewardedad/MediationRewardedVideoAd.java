package com.lantazo.adSdk.adtypes.rewardedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantazo.adSdk.adtypes.rewardedad.model.LoadFailState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The rewarded video slot screens share: listeners register under a placement id, loadAd asks the
 * ad networks for a video and tells every listener the outcome. No ad network can be reached from
 * this build, so a load always ends in NO_FILL and nothing is ever shown or rewarded.
 */
public class MediationRewardedVideoAd {
    private static MediationRewardedVideoAd instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, SDKRewardedVideoAdListener> listeners = new HashMap<>();
    private int rewardedVideoType;
    private boolean loaded;

    public static synchronized MediationRewardedVideoAd getMediationRewardedVideoAdInstance(Context context) {
        if (instance == null) {
            instance = new MediationRewardedVideoAd();
        }
        return instance;
    }

    /** Returns the placement id the listener is kept under. */
    public String setRewardedVideoAdListener(SDKRewardedVideoAdListener listener) {
        String placementId = UUID.randomUUID().toString();
        listeners.put(placementId, listener);
        return placementId;
    }

    public void removeRewardedVideoAdListener(String placementId) {
        listeners.remove(placementId);
    }

    /** Drops every listener and the loaded ad (the screen that used it is gone). */
    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        loaded = false;
    }

    public void setRewardedVideoType(int rewardedVideoType) {
        this.rewardedVideoType = rewardedVideoType;
    }

    public void loadAd() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKRewardedVideoAdListener listener : listeners.values().toArray(new SDKRewardedVideoAdListener[0])) {
                    listener.onRewardedVideoAdFailedToLoad(LoadFailState.NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showRewardedVideo(String placementId) {
    }

    public String getAdTitle() {
        return "";
    }
}
