package com.lantazo.walletgold.utils;

import com.lantazo.walletgold.model.DrawDateItem;
import com.lantazo.walletgold.model.LotteryItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/** Formats coin amounts and reads the lottery lists of the gold wallet server. */
public class CoinFormatter {

    /** Up to two decimals, without trailing zeros: 12.5 gives "12.5", 3.0 gives "3". */
    public static String getFormattedAmount(double amount) {
        return new DecimalFormat("#0.##").format(amount);
    }

    /**
     * Reads the "lotteryList" of a 3201 reply. With a cache, entries already seen are skipped, so
     * a repeated page adds nothing.
     */
    public static ArrayList<LotteryItem> parseLotteryDTOArray(JSONObject json, HashMap<Long, LotteryItem> cache) {
        ArrayList<LotteryItem> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("lotteryList");
        if (array == null) return items;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            LotteryItem item = new LotteryItem();
            item.setLotteryId(obj.optLong("lotteryId"));
            item.setPageId(obj.optLong("pageId"));
            item.setProfileType(obj.optInt("pType"));
            item.setEventType(obj.optInt("evntTyp"));
            item.setPackageId(obj.optLong("pkgId"));
            item.setName(obj.optString("nm"));
            item.setImageUrl(obj.optString("img"));
            item.setPrice(obj.optDouble("prc", 0));
            item.setDrawTime(obj.optLong("drawTm"));
            if (cache != null) {
                if (cache.containsKey(item.getLotteryId())) continue;
                cache.put(item.getLotteryId(), item);
            }
            items.add(item);
        }
        return items;
    }

    /** Reads the "drawList" of a 3208 reply, skipping draws already in the cache. */
    public static ArrayList<DrawDateItem> parseLotteryDrawDTO(JSONObject json, HashMap<Long, DrawDateItem> cache) {
        ArrayList<DrawDateItem> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("drawList");
        if (array == null) return items;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            DrawDateItem item = new DrawDateItem();
            item.setLotteryID(obj.optLong("lotteryId"));
            item.setDrawTime(obj.optLong("drawTm"));
            item.setTitle(obj.optString("nm"));
            item.setStatus(obj.optInt("sts"));
            if (cache != null) {
                if (cache.containsKey(item.getLotteryID())) continue;
                cache.put(item.getLotteryID(), item);
            }
            items.add(item);
        }
        return items;
    }
}
