/*
 * Models a basket or wish list row and builds it from JSON. The single-object parser reads each
 * key through optString, optInt or optLong with defaults, so missing keys give empty strings and
 * zeros. The list method walks an array and hands each object to that parser.
 */
package com.lantazo.ringMarketPlace.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's (or page's) basket (type 0, "ambassador" products) or wish list (type 1).
 */
public class CelebrityBasketDto extends BasketDto {
    /**
     * Read from "bsktId"; empty when the key is missing.
     */
    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private int basketType;
    private int userType;
    private long createTime;
    private int productCount;

    public int getBasketType() {
        return basketType;
    }

    public void setBasketType(int basketType) {
        this.basketType = basketType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
    /**
     * Fixes market view type 6 for every instance, so parsed baskets take no view type from the
     * JSON.
     */
    public CelebrityBasketDto() {
        setMarketViewType(6);
    }

    /**
     * Expects a non-null object; a null argument throws NullPointerException at the first
     * optString call.
     */
    public static CelebrityBasketDto parseMarketCelebrityBasketDTO(JSONObject json) {
        CelebrityBasketDto dto = new CelebrityBasketDto();
        dto.setId(json.optString("bsktId", ""));
        dto.setName(json.optString("nm", ""));
        dto.setUtId(json.optLong("utId", 0));
        dto.setImgUrl(json.optString("img", ""));
        dto.setBasketType(json.optInt("type", 0));
        dto.setUserType(json.optInt("uType", 0));
        dto.setCreateTime(json.optLong("crTm", 0));
        dto.setProductCount(json.optInt("cnt", 0));
        return dto;
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped, so the
     * result can be shorter than the array.
     */
    public static ArrayList<CelebrityBasketDto> getMarketCelebrityBasketDtoList(JSONArray array) {
        ArrayList<CelebrityBasketDto> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    list.add(parseMarketCelebrityBasketDTO(json));
                }
            }
        }
        return list;
    }
}
