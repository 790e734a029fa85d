/*
 * Exercises the ad repository against the stub server's ads endpoint. Each test builds a fresh
 * repository whose callback stores the ad or the error in fields, calls getAd, then checks those
 * fields at once. The fields are read straight after getAd returns, so the tests depend on the
 * callback having fired by then. Server data is changed through the stub's static ad list before
 * the call.
 */
package com.lantazo.adSdk.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lantazo.adSdk.AdSdkConfig;
import com.lantazo.adSdk.model.AdInfo;
import com.lantazo.adSdk.model.AdsException;
import com.lantazo.server.AdsActions;
import com.lantazo.server.StubServer;
import com.lantazo.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRepositoryImplTest {
    private TestServer ts;
    private AdInfo gotAd;
    private AdsException gotError;

    @Before
    public void setUp() throws Exception {
        ts = TestServer.start();
        AdSdkConfig.BASE_URL = "http://" + StubServer.HOST + ":" + ts.server.getHttpPort() + "/ads/";
        AdSdkConfig.USER_TABLE_ID = 42;
    }

    @After
    public void tearDown() {
        ts.stop();
    }

    /**
     * Only one of the two fields is expected to be set per call. The other stays null, because
     * JUnit builds a new test instance for each test.
     */
    private AdRepositoryImpl repository() {
        AdRepositoryImpl repository = new AdRepositoryImpl();
        repository.setAdRepositoryCallback(new AdRepositoryCallbackAdapter() {
            @Override
            public void onGetAd(AdInfo adInfo) {
                gotAd = adInfo;
            }

            @Override
            public void onError(AdsException adsException) {
                gotError = adsException;
            }
        });
        return repository;
    }

    @Test
    public void getAdFetchesAndParsesTheFirstAd() {
        // With the stub's default list, the first ad has id 1 and the asserted content. The
        // requested type 9 comes back as the ad's type.
        repository().getAd(9);
        assertNull(gotError);
        assertNotNull(gotAd);
        assertEquals(1, gotAd.getAdId());
        assertEquals(9, gotAd.getType());
        assertEquals("Try the new gold coin offers", gotAd.getContent());
    }

    @Test
    public void aReplyWithNoAdsIsAnErrorNotACrash() {
        // With the stub's list empty, the reply holds no ads. The repository reports this through
        // onError with the message "No ad" instead of throwing.
        AdsActions.ads.clear();
        repository().getAd(9);
        assertNull(gotAd);
        assertNotNull(gotError);
        assertEquals("No ad", gotError.getMessage());
    }

    /** An ad whose appInfo the server sends as JSON null loads as an ad without app info. */
    @Test
    public void anAdWithANullAppInfoStillLoads() throws Exception {
        // Sends an explicit JSON null rather than a missing key; the ad must still parse, with no
        // app info.
        AdsActions.ads.get(0).put("appInfo", JSONObject.NULL);
        repository().getAd(9);
        assertNull(gotError);
        assertNotNull(gotAd);
        assertEquals(1, gotAd.getAdId());
        assertNull(gotAd.getAppInfo());
    }

    @Test
    public void anUnreachableAdServerGivesReasonCode11() {
        // Points the SDK at port 1 on the stub host, which the test expects nothing to answer. The
        // failed connection must come back as reason code 11.
        AdSdkConfig.BASE_URL = "http://" + StubServer.HOST + ":1/ads/";
        repository().getAd(9);
        assertNotNull(gotError);
        assertEquals(11, gotError.getReasonCode());
    }
}
