package com.lantazo.adSdk.adtypes.rewardedad;

import android.content.Context;

import com.lantazo.adSdk.adtypes.AdNetworkStandIn;
import com.lantazo.adSdk.mediation.adSource.UnityAdSource;
import com.lantazo.adSdk.mediation.mediatonad.MediationAd;

/** Stand-in for the Unity Ads rewarded video ad of the outside network SDK: see AdNetworkStandIn. */
public class UnityRewardedVideoMediationAd extends MediationAd {
    public UnityRewardedVideoMediationAd(Context context, UnityAdSource adSource) {
        super(context, adSource);
    }

    @Override
    public void loadAd() {
        AdNetworkStandIn.load(adSource.getAdNetworkId(), adSource.getPlacementId(), adEventListener);
    }
}
