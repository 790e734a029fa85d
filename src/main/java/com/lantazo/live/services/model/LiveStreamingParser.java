/*
 * Turns JSON replies into live DTOs using org.json's opt reads, so a missing key yields 0, false,
 * an empty string or the stated default instead of an exception. parseLiveUser is the shared
 * per-stream reader, and the stream-list and notification parsers both go through it. The gift and
 * room parsers return nothing: they push their results into LiveUtils.giftProductStore and
 * LiveRoomManager.
 */
package com.lantazo.live.services.model;

import com.lantazo.live.utils.LiveRoomManager;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the live server's replies into the live DTOs.
 */
public class LiveStreamingParser {
    /**
     * Log tag passed to ShareHelper.printStackTrace when parseRoomList fails.
     */
    private static final String TAG = "LiveStreamingParser";

    /**
     * obj must be non-null, since every field is read directly from it. The name comes from
     * JsonKeys.firstName when that key is present and otherwise from "nm". order and displayOrder
     * fall back to -1 when absent, while every other missing number becomes 0.
     */
    public static LiveStreamingUserDTO parseLiveUser(JSONObject obj) {
        LiveStreamingUserDTO dto = new LiveStreamingUserDTO();
        dto.setUtId(obj.optLong("utId"));
        dto.setName(obj.optString(JsonKeys.firstName, obj.optString("nm")));
        dto.setProfileImgUrl(obj.optString(JsonKeys.profileImage));
        dto.setStreamId(obj.optString("streamId"));
        dto.setTitle(obj.optString("ttl"));
        dto.setCountry(obj.optString("cnty"));
        dto.setCoinCount(obj.optLong("cnc"));
        dto.setGiftCoin(obj.optLong("giftCoin"));
        dto.setFollowerCount(obj.optLong("followerCount"));
        dto.setFollowingCount(obj.optLong("followingCount"));
        dto.setIsFollowing(obj.optBoolean("isFollowing"));
        dto.setLevel(obj.optInt("lbl"));
        dto.setStarCount(obj.optInt("str"));
        dto.setVoteCount(obj.optInt("vtCnt"));
        dto.setViewCount(obj.optLong("vwc"));
        dto.setStartTime(obj.optLong("stTm"));
        dto.setMediaType(obj.optInt("mType"));
        dto.setVideoUrl(obj.optString("url"));
        dto.setVideoDuration(obj.optLong("drtn"));
        dto.setRoomId(obj.optLong("rmId"));
        dto.setDonation_page_id(obj.optLong("dnPgId"));
        dto.setDonation_page_name(obj.optString("dnPgNm"));
        dto.setLotteryId(obj.optLong("ltrId"));
        dto.setOrder(obj.optInt("ordr", -1));
        dto.setDisplayOrder(obj.optInt("dOrdr", -1));
        return dto;
    }

    /**
     * Streams of a 2051 or 2005 reply ("streamList"). Streams whose utId is already in ids are
     * skipped; the others are added to ids, as String.valueOf(utId).
     */
    public static ArrayList<LiveStreamingUserDTO> parseLiveUserStreamsList(JSONObject json, HashSet<String> ids) {
        // ids is both read and extended, so passing the same set across pages drops streams
        // already seen; it must not be null. Example: ids {"5"} with streamList utIds 5, 7, 7
        // returns only the first 7 and leaves ids as {"5", "7"}.
        ArrayList<LiveStreamingUserDTO> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("streamList");
        // A reply without streamList gives an empty list and leaves ids untouched.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            LiveStreamingUserDTO dto = parseLiveUser(obj);
            String id = String.valueOf(dto.getUtId());
            if (ids.contains(id)) {
                continue;
            }
            ids.add(id);
            list.add(dto);
        }
        return list;
    }

    /** A "user went live" notice (2006). */
    public static LiveStreamingUserDTO parseNotification(JSONObject json) {
        // Falls back to reading the whole reply when streamDetails is missing or is not an object.
        JSONObject obj = json.optJSONObject("streamDetails");
        return parseLiveUser(obj != null ? obj : json);
    }

    /** The gift catalogue of a 1096 reply ("gftPrdcts"), grouped by each gift's "ctgry". */
    public static void parseGiftProducts(JSONObject json) {
        JSONArray array = json.optJSONArray("gftPrdcts");
        if (array == null) {
            return;
        }
        // The old catalogue is cleared only after the array has been found, so a reply without
        // gftPrdcts keeps the previous gifts.
        LiveUtils.giftProductStore.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            LiveGiftProductDTO gift = new LiveGiftProductDTO();
            gift.setProductId(obj.optInt("prdctId"));
            gift.setProductName(obj.optString("prdctNm"));
            gift.setProductTypeId(obj.optInt("prdctTypId"));
            gift.setGiftType(obj.optInt("gftTyp"));
            // prcCnQty is read twice: optLong drops any fraction, so 2.5 is stored as 2 here and
            // as 2.5 in the double field on the next line.
            gift.setPriceCoinQuantity(obj.optLong("prcCnQty"));
            gift.setPriceCoinQuantityDouble(obj.optDouble("prcCnQty", 0));
            gift.setPriceCurrency(obj.optInt("prcCurn"));
            gift.setEquivalentPrice(obj.optDouble("eqvPrc", 0));
            gift.setProductImageUrl(obj.optString("img"));
            // Gifts without ctgry are filed under CATEGORY_ONLINE, and a missing pkgId is passed
            // as 0.
            LiveUtils.giftProductStore.add(obj.optInt("ctgry", LiveUtils.GiftProductStore.CATEGORY_ONLINE), obj.optLong("pkgId"), gift);
        }
        // Without updtTm, the local clock at parse time is stored as the update time.
        LiveUtils.giftProductStore.setUpdateTime(json.optLong("updtTm", System.currentTimeMillis()));
    }

    public static HelpDeskCategoryDTO parseHelpDeskCategoryDTO(JSONObject obj) {
        // A null obj still yields a DTO, with all of its fields left at their defaults.
        HelpDeskCategoryDTO dto = new HelpDeskCategoryDTO();
        if (obj != null) {
            dto.setId(obj.optLong("id"));
            dto.setName(obj.optString("nm"));
            dto.setDescription(obj.optString("desc"));
            dto.setLogoTypeImg(obj.optString("img"));
        }
        return dto;
    }

    /** The live rooms of a 2007 reply ("rmList"), kept by LiveRoomManager. */
    public static void parseRoomList(JSONObject json) {
        try {
            ArrayList<LiveStreamCategoryDTO> rooms = new ArrayList<>();
            JSONArray array = json.optJSONArray("rmList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on an entry that is not an object; the catch below then
                    // skips setRooms, so a single bad entry means LiveRoomManager is not updated
                    // at all.
                    JSONObject obj = array.getJSONObject(i);
                    LiveStreamCategoryDTO room = new LiveStreamCategoryDTO();
                    room.setRoomId(obj.optLong("rmId"));
                    room.setRoomName(obj.optString("rmNm"));
                    room.setDescription(obj.optString("desc"));
                    room.setBannerImage(obj.optString("bnr"));
                    rooms.add(room);
                }
            }
            // Also runs when rmList is absent, in which case an empty list is passed.
            LiveRoomManager.getInstance().setRooms(rooms);
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }
}
