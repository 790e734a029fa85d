package com.lantazo.ringMarketPlace.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A brand or store (shop page) shown in the market strips: view type 8 brands, 4 stores, 5
 * celebrity stores.
 */
public class BrandItem extends BasketDto {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    private long pageId;
    private String coverUrl = "";
    private int productCount;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
    /**
     * Parses brand/store "items" ({"id", "nm", "img", "cvr", "cnt"}). A brand already in the map is
     * updated and reused, so the same page object stays in open lists.
     */
    public static ArrayList<BrandItem> getMarketMarketBrandPageDTOList(HashMap<Long, BrandItem> cache, int viewType, JSONArray items) {
        ArrayList<BrandItem> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.optJSONObject(i);
            if (json == null) {
                continue;
            }
            long pageId = json.optLong("id", 0);
            BrandItem item = cache != null ? cache.get(pageId) : null;
            if (item == null) {
                item = new BrandItem();
                if (cache != null) {
                    cache.put(pageId, item);
                }
            }
            item.setPageId(pageId);
            item.setId(pageId);
            item.setUtId(pageId);
            item.setName(json.optString("nm", ""));
            item.setImgUrl(json.optString("img", ""));
            item.setCoverUrl(json.optString("cvr", ""));
            item.setProductCount(json.optInt("cnt", 0));
            item.setMarketViewType(viewType);
            list.add(item);
        }
        return list;
    }
}
