package com.lantazo.channel.utils;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;

import app.messaging.CommunicationProvider;
import app.messaging.packet.OutgoingPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the channel screens. Each returns its packet id ("" when the JSON could not be
 * built), so a screen can match the reply.
 */
public class ChannelRequestBuilder {
    private static final String TAG = "ChannelRequestBuilder";

    private static String send(int action, JSONObject obj) {
        try {
            String packetId = SettingsConstants.getRandromPacketId();
            obj.put(JsonKeys.action, action);
            obj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            obj.put(JsonKeys.packageId, packetId);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(new OutgoingPacket(packetId, action, 4, obj));
            return packetId;
        } catch (JSONException e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }

    /** 2016: the channel categories. */
    public static String getChannelCategoryList() {
        return send(2016, new JSONObject());
    }

    /** 2090: channels of a category grouped by mode (2 media, 3 live); limit -1 for all. */
    public static String getGroupedChannels(int mode, int categoryId, int limit) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("mode", mode);
            obj.put("catId", categoryId);
            obj.put("lmt", limit);
            return send(2090, obj);
        } catch (JSONException e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }

    /** 2022: follows (subVal 1) or unfollows (2) a channel. */
    public static String followUnfollowChannel(String channelId, int subVal) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("chnlId", channelId);
            obj.put("subVal", subVal);
            return send(2022, obj);
        } catch (JSONException e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }
}
