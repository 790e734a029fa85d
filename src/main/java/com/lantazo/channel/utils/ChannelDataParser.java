/*
 * Turns channel server JSON into ChannelDTO and category objects stored in ChannelHelper's static
 * maps and list, which screens read directly. Grouped replies accumulate per mode and merge their
 * channels into the shared list by id. A category reply replaces the whole category map.
 */
package com.lantazo.channel.utils;

import com.lantazo.channel.services.model.ChannelCategoryDTODummy;
import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.utils.JsonKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the channel server's replies into ChannelHelper's shared state.
 */
public class ChannelDataParser {

    /**
     * The opt getters read missing keys as empty strings and zeros, so a partial object still
     * yields a usable DTO.
     */
    public static ChannelDTO parseChannel(JSONObject obj) {
        ChannelDTO dto = new ChannelDTO();
        dto.setChannelId(obj.optString("chnlId"));
        dto.setChannelTitle(obj.optString("ttl"));
        dto.setChannelDescription(obj.optString("desc"));
        dto.setChannelOwnerId(obj.optLong("ownrId"));
        dto.setCreationTime(obj.optLong("crtTm"));
        dto.setProfileImageUrl(obj.optString(JsonKeys.profileImage));
        dto.setPublisherId(obj.optLong("pblshrId"));
        dto.setSubscriptionTime(obj.optLong("subTm"));
        dto.setViewCount(obj.optLong("vwc"));
        dto.setStreamIp(obj.optString("strmIp"));
        dto.setStreamPort(obj.optInt("strmPrt"));
        return dto;
    }

    /**
     * 2090: each group ("chnlGrps": mode, chnlList) goes into channelGroupsByMode under its mode; a
     * later packet of the same reply adds to the group. The channels also join channelList.
     */
    public static void parseGroupChannelDataNewImpl(JSONObject json) {
        JSONArray groups = json.optJSONArray("chnlGrps");
        // A reply without the array leaves the stored groups untouched.
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group == null) {
                continue;
            }
            int mode = group.optInt("mode");
            // Looking groups up by mode makes a later packet's channels append to the existing
            // group. The same channel sent twice appears twice in the group but once in
            // channelList.
            ChannelCategoryDTODummy dummy = ChannelHelper.channelGroupsByMode.get(mode);
            if (dummy == null) {
                dummy = new ChannelCategoryDTODummy();
                dummy.setCategoryId(mode);
                ChannelHelper.channelGroupsByMode.put(mode, dummy);
            }
            JSONArray channels = group.optJSONArray("chnlList");
            for (int j = 0; channels != null && j < channels.length(); j++) {
                ChannelDTO channel = parseChannel(channels.optJSONObject(j));
                dummy.getChannelDTOs().add(channel);
                addToChannelList(channel);
            }
        }
    }

    /** 2016: the channel categories ("catList": id, nm) go into categoriesById. */
    public static void getChannelCategoryDTOList(JSONObject json) {
        JSONArray categories = json.optJSONArray("catList");
        if (categories == null) {
            return;
        }
        // The map is cleared only once the array is present, so a reply without it keeps the
        // previous categories.
        ChannelHelper.categoriesById.clear();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject obj = categories.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ChannelCategoryDTODummy category = new ChannelCategoryDTODummy();
            category.setCategoryId(obj.optInt("id"));
            category.setCategory(obj.optString("nm"));
            // A repeated id overwrites the earlier entry, so the last one in the array wins.
            ChannelHelper.categoriesById.put(category.getCategoryId(), category);
        }
    }

    private static void addToChannelList(ChannelDTO channel) {
        // Holding the list's lock over the whole scan and insert makes the id check and the add
        // one step for any other code that locks the same list.
        synchronized (ChannelHelper.channelList) {
            for (int i = 0; i < ChannelHelper.channelList.size(); i++) {
                if (ChannelHelper.channelList.get(i).getChannelId().equals(channel.getChannelId())) {
                    // A known id is replaced in place and keeps its position; a new id goes to the
                    // end.
                    ChannelHelper.channelList.set(i, channel);
                    return;
                }
            }
            ChannelHelper.channelList.add(channel);
        }
    }
}
