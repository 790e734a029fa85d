package com.lantazo.adSdk.adtypes.bannerad.facebook;

import android.content.Context;

import com.lantazo.adSdk.adtypes.AdNetworkStandIn;
import com.lantazo.adSdk.mediation.adSource.FacebookAdSource;
import com.lantazo.adSdk.mediation.mediatonad.MediationAd;

/** Stand-in for the Facebook banner ad of the outside network SDK: see AdNetworkStandIn. */
public class FacebookBannerAd extends MediationAd {
    public FacebookBannerAd(Context context, FacebookAdSource adSource) {
        super(context, adSource);
    }

    @Override
    public void loadAd() {
        AdNetworkStandIn.load(adSource.getAdNetworkId(), adSource.getPlacementId(), adEventListener);
    }
}
