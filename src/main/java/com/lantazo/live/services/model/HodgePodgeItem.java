package com.lantazo.live.services.model;

import com.lantazo.newsfeed.hodgepodge.HodgePodgeData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One tile of a server-sent feature section ("featured", "rect", "circle", "lst" ...): a room or
 * page with a name and images. convertJsonToData turns a section's array into items keyed by
 * their position ("ps", else the array index), so TreeMap.values() keeps the server's order.
 */
public class HodgePodgeItem {
    protected TreeMap<Integer, HodgePodgeItem> hodgePodgeItemMap = new TreeMap<>();
    private int itemType;
    private long itemId;
    private long roomId;
    private String roomName;
    private ArrayList<String> imageList = new ArrayList<>();
    private int currentImageIndex;
    private long lastUpdateTime;

    /**
     * Parses json[key] (an array of tiles) into a HodgePodgeData whose map holds one item per tile,
     * each of its own "type" (what a tap opens), else the given item type. A missing or malformed
     * key gives an empty map.
     */
    public static HodgePodgeData convertJsonToData(JSONObject json, String key, int itemType) {
        HodgePodgeData data = new HodgePodgeData();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return data;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            HodgePodgeItem item = new HodgePodgeItem();
            item.itemType = o.optInt("type", itemType);
            item.itemId = o.optLong("id");
            item.roomId = o.optLong("rmId", item.itemId);
            item.roomName = o.optString("nm", "");
            JSONArray images = o.optJSONArray("imgs");
            if (images != null) {
                for (int j = 0; j < images.length(); j++) {
                    item.imageList.add(images.optString(j));
                }
            } else if (o.has("img")) {
                item.imageList.add(o.optString("img"));
            }
            item.intervalTime = o.optLong("intrvl");
            item.btnType = o.optInt("btnTp");
            item.btnBgColor = o.optString("btnBg", "#1E88E5");
            item.btnTxtColor = o.optString("btnTxt", "#FFFFFF");
            item.webUrl = o.optString("url", "");
            item.pageType = o.optInt("pType");
            item.shouldShowOnlyContent = o.optBoolean("onlyCntnt");
            item.appPackageName = o.optString("pkg", "");
            item.serverLiveProperties = o.optString("lvPrp", "");
            item.serverDynamicAction = o.optString("dynActn", "");
            item.targetIDString = o.optString("trgt", "");
            item.pageProfileImageWithOutPrefix = o.optString("prIm", "");
            item.openWebLinkType = o.optInt("wbLnkTp");
            item.subType = o.optInt("sbTp");
            data.hodgePodgeItemMap.put(o.optInt("ps", i), item);
        }
        return data;
    }

    public TreeMap<Integer, HodgePodgeItem> getHodgePodgeItemMap() {
        return hodgePodgeItemMap;
    }

    public int getItemType() {
        return itemType;
    }

    public long getItemId() {
        return itemId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    /** The image to show now; each call after the first moves on to the next one. */
    public String getCurrentImage() {
        if (imageList.isEmpty()) {
            return "";
        }
        String image = imageList.get(currentImageIndex % imageList.size());
        currentImageIndex++;
        return image;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    // What a tile does when tapped and how its button looks (the feed header's tiles).
    private long intervalTime;
    private int btnType, pageType, openWebLinkType, subType;
    private String btnBgColor, btnTxtColor, webUrl, appPackageName, serverLiveProperties, serverDynamicAction, targetIDString,
            pageProfileImageWithOutPrefix;
    private boolean shouldShowOnlyContent;

    /** Seconds between image changes of the tile. */
    public long getIntervalTime() {
        return intervalTime;
    }

    public int getBtnType() {
        return btnType;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    public String getBtnTxtColor() {
        return btnTxtColor;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getPageType() {
        return pageType;
    }

    public boolean isShouldShowOnlyContent() {
        return shouldShowOnlyContent;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getServerLiveProperties() {
        return serverLiveProperties;
    }

    public String getServerDynamicAction() {
        return serverDynamicAction;
    }

    public String getTargetIDString() {
        return targetIDString;
    }

    public String getPageProfileImageWithOutPrefix() {
        return pageProfileImageWithOutPrefix;
    }

    public int getOpenWebLinkType() {
        return openWebLinkType;
    }

    public int getSubType() {
        return subType;
    }
}
