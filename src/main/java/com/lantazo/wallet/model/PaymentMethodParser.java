/*
 * Turns JSON replies into model lists: each method looks up one array key, walks it in order,
 * skips entries that are not objects and fills a new model per entry through setters or
 * PaymentMethod.parse. A missing array gives an empty list, or null from parseAdsRule, and each
 * method needs a non-null reply object.
 */
package com.lantazo.wallet.model;

import com.lantazo.walletcash.GiftProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the lists of the wallet server's replies: payment methods, coin bundles, products. */
public class PaymentMethodParser {

    /** The "paymentMethods" of a 1067 reply (also 3052 and 1097), in server order. */
    public ArrayList<PaymentMethod> parsePaymentMethodList(JSONObject json) {
        // Entries that PaymentMethod.parse rejects are dropped, so the list may be shorter than
        // the array.
        ArrayList<PaymentMethod> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("paymentMethods");
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            PaymentMethod method = PaymentMethod.parse(array.optJSONObject(i));
            if (method != null) list.add(method);
        }
        return list;
    }

    /**
     * The "coinBundle" list of a 1038/3051 reply. A discount percentage above 0 lowers each price and
     * keeps the old one as the previous price.
     */
    public ArrayList<CoinBundle> parseCoinBundles(JSONObject json, int discountPercentage) {
        ArrayList<CoinBundle> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("coinBundle");
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            CoinBundle bundle = new CoinBundle();
            bundle.setCoinID(obj.optInt("coinId"));
            bundle.setCoinBundleId(obj.optInt("coinBndlId"));
            bundle.setQuantity(obj.optInt("qty"));
            bundle.setFreeCoinQuantity(obj.optInt("freeQty"));
            // A missing rate becomes 1 instead of 0.
            bundle.setExchangeRate(obj.optDouble("exchRt", 1));
            bundle.setCurrencyISOCode(obj.optString("curnIso"));
            bundle.setExternalProductId(obj.optString("extPrdctId"));
            bundle.setApplicableForFirstTime(obj.optBoolean("frstTm", false));
            double price = obj.optDouble("prc", 0);
            // The undiscounted price is stored before any discount, so previousPrice equals
            // coinBundlePrice when no discount applies.
            bundle.setPreviousPrice(price);
            // A percentage of 0 or below leaves the price as is; e.g. price 200 with 15 gives 200
            // - 200 * 15 / 100.0 = 170.0, and 100 gives 0.0.
            if (discountPercentage > 0) {
                price = price - price * discountPercentage / 100.0;
            }
            bundle.setCoinBundlePrice(price);
            list.add(bundle);
        }
        return list;
    }

    /** The "productBundles" of a 533 reply. */
    public ArrayList<GiftProduct> parseProductBundles(JSONObject json) {
        ArrayList<GiftProduct> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("productBundles");
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            GiftProduct product = new GiftProduct();
            // prdctId is read as a long; missing numbers become 0 and missing strings empty.
            product.setProductId(obj.optLong("prdctId"));
            product.setProductName(obj.optString("nm"));
            product.setProductPrice(obj.optDouble("prc", 0));
            product.setCurrencyISOCode(obj.optString("curnIso"));
            list.add(product);
        }
        return list;
    }

    /** The rewarded-video rule (rule item 6) of a 1045 reply's rule list, or null when there is none. */
    public RuleDto parseAdsRule(JSONObject json) {
        JSONArray array = json.optJSONArray(com.lantazo.utils.JsonKeys.rulesList);
        if (array == null) return null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Only the first entry with rule item id 6 is used; later ones are ignored.
            if (object == null || object.optInt(com.lantazo.utils.JsonKeys.ruleItemId) != 6) continue;
            RuleDto rule = new RuleDto();
            rule.setRuleItemId(6);
            rule.setRewardType(object.optInt(com.lantazo.utils.JsonKeys.rewardType));
            // The quantity key depends on the reward type just read: type 1 reads the cash
            // quantity key, every other type the coin quantity key, so setRewardType must run
            // before this line.
            rule.setQuantity(object.optInt(rule.getRewardType() == 1 ? com.lantazo.utils.JsonKeys.cashQuantity : com.lantazo.utils.JsonKeys.coinQuantity));
            rule.setRuleName(object.optString(com.lantazo.utils.JsonKeys.ruleName));
            // ruleCurr, ruleType, color and drawable are left at their defaults.
            rule.setRuleDescription(object.optString(com.lantazo.utils.JsonKeys.description2));
            return rule;
        }
        return null;
    }
}
