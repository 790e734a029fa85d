/*
 * Checks how the mediation factory turns ad sources into mediation ads for one ad type. It makes
 * one ad for each source that supports the type, in source order. Each ad owns a slice of the
 * range 1 to 100, sized by its fill rate. Sources come from the SDK's own parser factory, fed
 * minimal JSON.
 */
package com.lantazo.adSdk.mediation.mediatonad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lantazo.adSdk.adtypes.rewardedad.AdMobRewardedVideoAd;
import com.lantazo.adSdk.adtypes.rewardedad.NullRewardedVideoMediationAd;
import com.lantazo.adSdk.adtypes.rewardedad.RingIdRewardedVideoMediationAd;
import com.lantazo.adSdk.mediation.AdNetWork;
import com.lantazo.adSdk.mediation.adSource.AdSource;
import com.lantazo.adSdk.mediation.adSource.AdSourceParserFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationAdFactoryTest {

    /**
     * Runs the network's own parser over a JSON object that holds only a placement id and a fill
     * rate. The placement id is built from the network name, so each source differs.
     */
    private static AdSource source(String network, int fillRate) throws Exception {
        return new AdSourceParserFactory().createAdSourceParser(network)
                .parse(new JSONObject().put("placementId", network + "-slot").put("fillRate", fillRate));
    }

    @Test
    public void rewardedAdsGetRangesByFillRate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<MediationAd> ads = MediationAdFactory.createMediationAds(context, 11, Arrays.asList(
                source(AdNetWork.AD_NETWORK_ADMOB, 30), source(AdNetWork.AD_NETWORK_FACEBOOK, 0),
                source(AdNetWork.AD_NETWORK_RINGID, 70)), null);
        assertEquals(3, ads.size());
        assertTrue(ads.get(0) instanceof AdMobRewardedVideoAd);
        assertTrue(ads.get(1) instanceof NullRewardedVideoMediationAd);
        assertTrue(ads.get(2) instanceof RingIdRewardedVideoMediationAd);
        // Slices build up in list order. The first source's 30 gives 1 to 30. The second source's
        // 0 gives an empty slice that ends at 0. The third source's 70 starts after 30, giving 31
        // to 100, so 64 falls in its slice.
        assertEquals(1, ads.get(0).getRange().getStart());
        assertEquals(30, ads.get(0).getRange().getEnd());
        assertEquals(0, ads.get(1).getRange().getEnd());
        assertEquals(31, ads.get(2).getRange().getStart());
        assertEquals(100, ads.get(2).getRange().getEnd());
        assertTrue(ads.get(2).getRange().contains(64));
    }

    @Test
    public void aNetworkWithoutThatAdTypeIsLeftOutAndTakesNoShare() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<MediationAd> ads = MediationAdFactory.createMediationAds(context, 14, Arrays.asList(
                source(AdNetWork.AD_NETWORK_FACEBOOK, 50), source(AdNetWork.AD_NETWORK_UNITY, 50)), null);
        // For type 14, only one of the two 50 percent sources yields an ad. The other adds no
        // entry, and the kept slice is 1 to 50, which covers only its own fill rate.
        assertEquals(1, ads.size());
        assertEquals(1, ads.get(0).getRange().getStart());
        assertEquals(50, ads.get(0).getRange().getEnd());
    }
}
