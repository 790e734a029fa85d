/*
 * Builds the ad request URL by appending a fixed relative path to the configured base URL. It then
 * adds the ad type, user table ID, page size and offset as query parameters, which HttpUrl
 * encodes.
 */
package com.lantazo.adSdk.repository;

import com.lantazo.adSdk.AdSdkConfig;

import com.squareup.okhttp.HttpUrl;

import java.net.URL;

class AdURLBuilder {
    private static final String RELATIVE_PATH = "v3/www/delivery/ads.php";
    private static final String AD_TYPE = "adType";
    private static final String USER_TABLE_ID = "utid";
    private static final String PAGE_SIZE = "pagesize";
    private static final String OFFSET = "offset";
    public static URL buildURL(int adType, int pageSize, int offset) {
        try {
            // HttpUrl.parse returns null for a string it cannot parse, so newBuilder then throws.
            // The catch turns that into a null result, which callers check.
            HttpUrl parsedUrl = HttpUrl.parse(AdSdkConfig.BASE_URL + RELATIVE_PATH);
            HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();
            urlBuilder.addQueryParameter(AD_TYPE, "" + adType);
            urlBuilder.addQueryParameter(USER_TABLE_ID, "" + AdSdkConfig.USER_TABLE_ID);
            urlBuilder.addQueryParameter(PAGE_SIZE, ""+pageSize);
            urlBuilder.addQueryParameter(OFFSET, ""+offset);

            return urlBuilder.build().url();
        } catch (Exception exp) {
            return null;
        }
    }
}
