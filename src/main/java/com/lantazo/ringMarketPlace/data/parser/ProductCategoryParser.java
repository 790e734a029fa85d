package com.lantazo.ringMarketPlace.data.parser;

import com.lantazo.ringMarketPlace.model.MarketCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Set;

/**
 * Parses the categories of a 4121 reply ("catLst": {id, nm, img, prntId, hasNxt}).
 */
public class ProductCategoryParser {

    /**
     * Categories whose id is already in loadedIds are left out, and the new ids are added to it
     * (when it is given). subCategories marks the parsed items as children of the reply's parent.
     */
    public static ArrayList<MarketCategory> parseProdCat(JSONObject json, boolean subCategories, Set<Long> loadedIds) {
        ArrayList<MarketCategory> categories = new ArrayList<>();
        JSONArray array = json.optJSONArray("catLst");
        if (array == null) {
            return categories;
        }
        long parentId = json.optLong("catId", 0);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            long id = object.optLong("id");
            if (loadedIds != null && !loadedIds.add(id)) {
                continue;
            }
            MarketCategory category = new MarketCategory();
            category.setId(id);
            category.setName(object.optString("nm", ""));
            category.setImgUrl(object.optString("img", ""));
            category.setHasNext(object.optBoolean("hasNxt", false));
            category.setParentId(subCategories ? parentId : object.optLong("prntId", 0));
            categories.add(category);
        }
        return categories;
    }
}
