package com.lantazo.adSdk.adtypes.bannerad.admob;

import android.content.Context;

import com.lantazo.adSdk.adtypes.AdNetworkStandIn;
import com.lantazo.adSdk.mediation.adSource.AdMobAdSource;
import com.lantazo.adSdk.mediation.mediatonad.MediationAd;

/** Stand-in for the AdMob banner ad of the outside network SDK: see AdNetworkStandIn. */
public class AdmobBannerAd extends MediationAd {
    public AdmobBannerAd(Context context, AdMobAdSource adSource) {
        super(context, adSource);
    }

    @Override
    public void loadAd() {
        AdNetworkStandIn.load(adSource.getAdNetworkId(), adSource.getPlacementId(), adEventListener);
    }
}
