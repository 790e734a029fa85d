package com.lantazo.ringMarketPlace;

import android.net.Uri;
import android.text.TextUtils;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.utils.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Market keys, the current user's cached basket and wish list, and small market helpers.
 */
public class MarketConfig {
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String PRODUCT_SKU = "sku";
    public static final String PRODUCT_SKU_KEY = "pSku";
    public static final String productId = "sku";
    public static final String stockItem = "stock_item";
    public static final String amount = "amnt";
    public static final String discountPercentage = "dscntPrcnt";
    public static final String transactionTime = "trnsTm";

    /**
     * The current page's basket (type 0) and wish list (type 1), once known.
     */
    public static CelebrityBasketDto basketDto;
    public static CelebrityBasketDto wishListDto;

    private static final String PRODUCT_URL_PATH = "/market/product/";

    public static String getCurrency() {
        return "BDT";
    }

    /**
     * Full URL of a product image from its stored path; a full URL stays as it is.
     */
    public static String getProductCropImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("http") || imageUrl.startsWith("file:")) {
            return imageUrl;
        }
        return ServerUrls.getImageServerBaseUrl() + imageUrl;
    }

    /**
     * Percentage of price off marketPrice, rounded: 80 of 100 gives 20.
     */
    public static int calculatePercentage(double price, double marketPrice) {
        if (marketPrice <= 0) {
            return 0;
        }
        return (int) Math.round((marketPrice - price) * 100.0 / marketPrice);
    }

    /**
     * Turns "\\u09f3"-style escapes the server sends for currency signs into the characters.
     */
    public static String convertUnicodeString(String text) {
        if (text == null || !text.contains("\\u")) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    builder.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignore) {
                }
            }
            builder.append(text.charAt(i));
            i++;
        }
        return builder.toString();
    }

    public static boolean isMarketProductUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains(PRODUCT_URL_PATH);
    }

    /**
     * The SKU is the path part after /market/product/ (".html" dropped).
     */
    public static String getProductSKUfromUrl(String url) {
        try {
            String path = Uri.parse(url).getPath();
            String sku = path.substring(path.indexOf(PRODUCT_URL_PATH) + PRODUCT_URL_PATH.length());
            if (sku.endsWith(".html")) {
                sku = sku.substring(0, sku.length() - 5);
            }
            if (sku.endsWith("/")) {
                sku = sku.substring(0, sku.length() - 1);
            }
            return sku;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Agents of a 998 reply ("agntLst"); an agent already collected (by user table id) is left out.
     */
    public static ArrayList<Profile> parseAgentList(JSONObject json, HashMap<Long, Profile> profilesById) {
        ArrayList<Profile> agents = new ArrayList<>();
        JSONArray array = json.optJSONArray("agntLst");
        if (array == null) {
            return agents;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            Profile profile = Profile.getProfileFromJsonObject("MarketConfig", object);
            if (profile != null && !profilesById.containsKey(profile.getUserTableId())) {
                profilesById.put(profile.getUserTableId(), profile);
                agents.add(profile);
            }
        }
        return agents;
    }
}
