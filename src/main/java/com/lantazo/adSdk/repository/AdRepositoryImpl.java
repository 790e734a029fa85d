/*
 * Fetches a single ad over HTTP. getAd builds the request URL with AdURLBuilder, makes a blocking
 * call, and parses the JSON with AdInfoParser. It then hands the first ad, or an AdsException, to
 * the callback set on the base class. The other repository operations have empty bodies here and
 * produce no callback.
 */
package com.lantazo.adSdk.repository;

import android.util.Log;

import com.lantazo.adSdk.AdSdkConfig;
import com.lantazo.adSdk.logger.Logger;
import com.lantazo.adSdk.model.AdInfo;
import com.lantazo.adSdk.model.AdsException;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRepositoryImpl extends AdRepository {
    private OkHttpClient okHttpClient;
    String TAG = "AdRepositoryImpl";

    /**
     * Each phase of a call (connect, read, write) gets 30 seconds, so a stalled server makes getAd
     * fail through the IOException branch.
     */
    public AdRepositoryImpl() {
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    @Override
    public void getAds(int adType, int pageSize, int offset) {

    }

    @Override
    public void getAd(int adType) {
        Logger.log(TAG, "adType: " + adType);
        AdsException adsException = new AdsException();
        try {
            // Page size and offset are passed as 0 because only one ad is wanted.
            URL url = AdURLBuilder.buildURL(adType, 0, 0);
            // AdURLBuilder returns null when the base URL cannot be parsed, and that case is
            // reported as reason code 11.
            if (url == null) {
                adsException.setReasonCode(11);
                adsException.setMessage(AdSdkConfig.BASE_URL + " not a valid URL");
                adRepositoryCallback.onError(adsException);
                return;
            }
            Request.Builder builder = new Request.Builder();
            builder.url(url);

            Request request = builder.build();
            Response response = okHttpClient.newCall(request).execute();
            String adInfo = response.body().string();

            JSONObject jsonObject = new JSONObject(adInfo);
            // The status field inside the JSON body decides success, not the HTTP code. A missing
            // "status" key throws JSONException and ends with reason code 10.
            if (jsonObject.getInt("status") == 200) {
                List<AdInfo> ads = AdInfoParser.parse(jsonObject);
                if (ads.isEmpty()) {
                    // "No ad" keeps the reason code that a new AdsException starts with.
                    adsException.setMessage("No ad");
                    adRepositoryCallback.onError(adsException);
                    return;
                }
                // Only the first ad is delivered, even when the server returned several.
                adRepositoryCallback.onGetAd(ads.get(0));
            } else {
                adsException.setMessage(jsonObject.optString("message"));
                adRepositoryCallback.onError(adsException);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            // Code 10 marks a malformed or unexpected response body. Code 11 below marks a network
            // failure, the same code used for an invalid base URL.
            adsException.setReasonCode(10);
            adsException.setMessage(e.getMessage());
            adRepositoryCallback.onError(adsException);
        } catch (IOException e) {
            e.printStackTrace();
            adsException.setReasonCode(11);
            adsException.setMessage("Unable to load ad from server");
            adRepositoryCallback.onError(adsException);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void sendAdvertiseSeen(int adId, String advertiseId, int spentGold) {

    }

    @Override
    public void getRewardSetting() {

    }
}
