package com.lantazo.adSdk.adtypes.interstitialads;

import android.content.Context;

import com.lantazo.adSdk.adtypes.AdNetworkStandIn;
import com.lantazo.adSdk.mediation.adSource.UnityAdSource;
import com.lantazo.adSdk.mediation.mediatonad.MediationAd;

/** Stand-in for the Unity Ads interstitial ad of the outside network SDK: see AdNetworkStandIn. */
public class UnityInterstitialAd extends MediationAd {
    public UnityInterstitialAd(Context context, UnityAdSource adSource) {
        super(context, adSource);
    }

    @Override
    public void loadAd() {
        AdNetworkStandIn.load(adSource.getAdNetworkId(), adSource.getPlacementId(), adEventListener);
    }
}
