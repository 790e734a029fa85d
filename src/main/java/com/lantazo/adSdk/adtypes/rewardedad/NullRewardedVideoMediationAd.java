package com.lantazo.adSdk.adtypes.rewardedad;

import android.content.Context;

import com.lantazo.adSdk.mediation.mediatonad.MediationAd;
import com.lantazo.adSdk.model.AdsException;

/** Rewarded slot of a network that has no rewarded videos: never has an ad. */
public class NullRewardedVideoMediationAd extends MediationAd {
    public NullRewardedVideoMediationAd(Context context) {
        super(context, null);
    }

    @Override
    public void loadAd() {
        if (adEventListener != null) {
            AdsException adsException = new AdsException();
            adsException.setMessage("No rewarded video for this network");
            adEventListener.onAdFailedToLoad(adsException);
        }
    }
}
