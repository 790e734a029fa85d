/*
 * Turns the ad server's JSON into AdInfo objects. parse walks the "ads" array and builds one
 * AdInfo per entry through parseSingleAdInfo, keeping the server's order.
 */
package com.lantazo.adSdk.repository;

import com.lantazo.adSdk.model.AdInfo;
import com.lantazo.adSdk.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoParser {
    public static List<AdInfo> parse(JSONObject jsonObject) throws JSONException {
        List<AdInfo> ads = new ArrayList<>();
        // getJSONArray throws JSONException when "ads" is missing or is not an array, so callers
        // get an exception rather than an empty list.
        JSONArray jsonAds = jsonObject.getJSONArray("ads");
        for (int i = 0; i < jsonAds.length(); i++) {
            JSONObject jsonAd = (JSONObject) jsonAds.get(i);
            AdInfo adInfo = parseSingleAdInfo(jsonAd);
            ads.add(adInfo);
        }
        return ads;
    }

    public static AdInfo parseSingleAdInfo(JSONObject jsonObject) throws JSONException {
        AdInfo adInfo = new AdInfo();
        // The opt methods give 0 for a missing int and "" for a missing string, so an ad with
        // absent top-level fields still parses.
        adInfo.setType(jsonObject.optInt("type"));
        adInfo.setHeight(jsonObject.optInt("height"));
        adInfo.setWidth(jsonObject.optInt("width"));
        adInfo.setAdId(jsonObject.optInt("adId"));
        adInfo.setCampaignId(jsonObject.optInt("campaignId"));
        adInfo.setClickUrl(jsonObject.optString("clickURL"));
        adInfo.setCallbackUrl(jsonObject.optString("callBackURL"));
        adInfo.setContent(jsonObject.optString("content"));
        adInfo.setLogImpressionURL(jsonObject.optString("logImpressionURL"));
        adInfo.setLogClickURL(jsonObject.optString("logClickURL"));
        JSONObject appInfoJson = jsonObject.optJSONObject("appInfo");
        // The appInfo block itself may be absent. Once it is present, all six of its fields must
        // exist, because getString throws JSONException on a missing key.
        if (appInfoJson != null) {
            AppInfo info = new AppInfo();
            info.setAppIcon(appInfoJson.getString("appIcon"));
            info.setAppName(appInfoJson.getString("appName"));
            info.setTitle(appInfoJson.getString("title"));
            info.setShortDescription(appInfoJson.getString("shortDescription"));
            info.setCompanyName(appInfoJson.getString("companyName"));
            info.setAppId(appInfoJson.getString("appID"));
            adInfo.setAppInfo(info);
        }

        return adInfo;
    }
}
