package com.lantazo.wallet.model;

import com.lantazo.walletcash.GiftProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the lists of the wallet server's replies: payment methods, coin bundles, products. */
public class PaymentMethodParser {

    /** The "paymentMethods" of a 1067 reply (also 3052 and 1097), in server order. */
    public ArrayList<PaymentMethod> parsePaymentMethodList(JSONObject json) {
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
     * The "coinBundles" of a 1038/3051 reply. A discount percentage above 0 lowers each price and
     * keeps the old one as the previous price.
     */
    public ArrayList<CoinBundle> parseCoinBundles(JSONObject json, int discountPercentage) {
        ArrayList<CoinBundle> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("coinBundles");
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            CoinBundle bundle = new CoinBundle();
            bundle.setCoinID(obj.optInt("coinId"));
            bundle.setCoinBundleId(obj.optInt("coinBndlId"));
            bundle.setQuantity(obj.optInt("qty"));
            bundle.setFreeCoinQuantity(obj.optInt("freeQty"));
            bundle.setExchangeRate(obj.optDouble("exchRt", 1));
            bundle.setCurrencyISOCode(obj.optString("curnIso"));
            bundle.setExternalProductId(obj.optString("extPrdctId"));
            bundle.setApplicableForFirstTime(obj.optBoolean("frstTm", false));
            double price = obj.optDouble("prc", 0);
            bundle.setPreviousPrice(price);
            if (discountPercentage > 0) {
                price = price - price * discountPercentage / 100.0;
            }
            bundle.setCoinBundlePrice(price);
            list.add(bundle);
        }
        return list;
    }

    /** The "productList" of a 533 reply. */
    public ArrayList<GiftProduct> parseProductBundles(JSONObject json) {
        ArrayList<GiftProduct> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("productList");
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            GiftProduct product = new GiftProduct();
            product.setProductId(obj.optLong("prdctId"));
            product.setProductName(obj.optString("nm"));
            product.setProductPrice(obj.optDouble("prc", 0));
            product.setCurrencyISOCode(obj.optString("curnIso"));
            list.add(product);
        }
        return list;
    }
}
