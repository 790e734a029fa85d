/*
 * Builds mediation ad objects from configured ad sources. createMediationAds walks the source list
 * and asks createMediationAd for one ad per source. It gives each created ad a contiguous integer
 * Range sized by that source's fill rate, plus the shared event listener. createMediationAd picks
 * the banner, interstitial or rewarded video builder from the numeric ad type. Each builder then
 * picks the concrete class from the source's network id and casts the source to that network's
 * subtype.
 */
package com.lantazo.adSdk.mediation.mediatonad;

import android.content.Context;

import com.lantazo.adSdk.AdEventListener;
import com.lantazo.adSdk.adtypes.bannerad.admob.AdmobBannerAd;
import com.lantazo.adSdk.adtypes.bannerad.facebook.FacebookBannerAd;
import com.lantazo.adSdk.adtypes.bannerad.ringid.RingIdBannerAd;
import com.lantazo.adSdk.adtypes.interstitialads.UnityInterstitialAd;
import com.lantazo.adSdk.adtypes.interstitialads.admob.AdMobInterstitialAd;
import com.lantazo.adSdk.adtypes.rewardedad.AdMobRewardedVideoAd;
import com.lantazo.adSdk.adtypes.rewardedad.NullRewardedVideoMediationAd;
import com.lantazo.adSdk.adtypes.rewardedad.RingIdRewardedVideoMediationAd;
import com.lantazo.adSdk.adtypes.rewardedad.UnityRewardedVideoMediationAd;
import com.lantazo.adSdk.mediation.AdNetWork;
import com.lantazo.adSdk.mediation.adSource.AdMobAdSource;
import com.lantazo.adSdk.mediation.adSource.AdSource;
import com.lantazo.adSdk.mediation.adSource.FacebookAdSource;
import com.lantazo.adSdk.mediation.adSource.RingIdAdSource;
import com.lantazo.adSdk.mediation.adSource.UnityAdSource;

import java.util.ArrayList;
import java.util.List;

public class MediationAdFactory {

    public static List<MediationAd> createMediationAds(Context context, int ringAdType, List<AdSource> adSources, AdEventListener adEventListener) {

        List<MediationAd> mediationAds = new ArrayList<>();
        // Running total of the fill rates already handed out; each new range starts just after it.
        int i = 0;
        for (AdSource adSource : adSources) {
            MediationAd mediationAd = MediationAdFactory.createMediationAd(context, ringAdType, adSource);
            // A source with no matching ad class yields null, is dropped and takes no range.
            if (mediationAd != null) {
                // A zero fill rate gets Range(0, 0) and leaves the total unchanged. Example: fill
                // rates 30, 0, 70 give Range(1, 30), Range(0, 0) and Range(31, 100).
                if (adSource.getFillRate() == 0) {
                    mediationAd.setRange(new Range(0, 0));
                } else {
                    mediationAd.setRange(new Range(i + 1, i + adSource.getFillRate()));
                    i += adSource.getFillRate();
                }
                mediationAd.setAdEventListener(adEventListener);
                mediationAds.add(mediationAd);
            }
        }

        return mediationAds;
    }

    public static MediationAd createMediationAd(Context context, int ringAdType, AdSource adSource) {

        MediationAd mediationAd = null;
        // A null context, or any ad type other than 9, 10, 12, 14 or 11, returns null.
        if (context != null)
            switch (ringAdType) {
                // banner ad types
                case 9:
                case 10:
                case 12:
                    mediationAd = createBannerAd(context, adSource);
                    break;
                // interstitial ad type
                case 14:
                    mediationAd = createMediationInterstitialAd(context, adSource);
                    break;
                // rewarded video ad type
                case 11:
                    mediationAd = createRewardedVideoMediationAd(context, adSource);
                    break;
            }

        return mediationAd;
    }

    /**
     * Only AdMob, RingID and Facebook sources give a banner; a Unity or unknown id returns null.
     * The cast relies on the source's class matching its network id, otherwise it throws
     * ClassCastException.
     */
    private static MediationAd createBannerAd(Context context, AdSource adSource) {

        MediationAd mediationBannerAd = null;
        if (context != null)
            switch (adSource.getAdNetworkId()) {
                case AdNetWork.AD_NETWORK_ADMOB:
                    mediationBannerAd = new AdmobBannerAd(context, (AdMobAdSource) adSource);
                    break;
                case AdNetWork.AD_NETWORK_RINGID:
                    mediationBannerAd = new RingIdBannerAd(context, (RingIdAdSource) adSource);
                    break;
                case AdNetWork.AD_NETWORK_FACEBOOK:
                    mediationBannerAd = new FacebookBannerAd(context, (FacebookAdSource) adSource);
                    break;
            }
        return mediationBannerAd;
    }

    /**
     * Only AdMob and Unity ids give an interstitial; any other id returns null.
     */
    private static MediationAd createMediationInterstitialAd(Context context, AdSource adSource) {
        MediationAd mediationBannerAd = null;
        if (context != null)
            switch (adSource.getAdNetworkId()) {
                case AdNetWork.AD_NETWORK_ADMOB:
                    mediationBannerAd = new AdMobInterstitialAd(context, (AdMobAdSource) adSource);
                    break;
                case AdNetWork.AD_NETWORK_UNITY:
                    mediationBannerAd = new UnityInterstitialAd(context, (UnityAdSource) adSource);
                    break;
            }
        return mediationBannerAd;
    }

    /**
     * Unlike the other builders, an unknown network id, Facebook included, falls back to a
     * NullRewardedVideoMediationAd, so with a non-null context this never returns null.
     */
    private static MediationAd createRewardedVideoMediationAd(Context context, AdSource adSource) {

        if (context != null)
            switch (adSource.getAdNetworkId()) {
                case AdNetWork.AD_NETWORK_ADMOB:
                    return new AdMobRewardedVideoAd(context, (AdMobAdSource) adSource);
                case AdNetWork.AD_NETWORK_UNITY:
                    return new UnityRewardedVideoMediationAd(context, (UnityAdSource) adSource);
                case AdNetWork.AD_NETWORK_RINGID:
                    return new RingIdRewardedVideoMediationAd(context, (RingIdAdSource) adSource);
                default:
                    return new NullRewardedVideoMediationAd(context);
            }

        return null;
    }
}
