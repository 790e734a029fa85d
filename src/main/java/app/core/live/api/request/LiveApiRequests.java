/*
 * Every request takes the same path through request(). It draws a random packet id, newRequest
 * writes the action, session id and packet id, the Fields lambda adds that request's keys, and
 * send wraps the JSON in an OutgoingPacket of type 4 for the communication provider. The short
 * overloads call the full ones with 0, and optional ids such as pgId are written only when greater
 * than 0, so a 0 leaves the key out entirely.
 */
package app.core.live.api.request;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;

import app.messaging.CommunicationProvider;
import app.messaging.packet.OutgoingPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the live streaming screens. Each one builds its JSON with a fresh packet id, sends it
 * and returns that id, so a screen can match the reply ("" when the JSON could not be built).
 */
public class LiveApiRequests {
    public static final String TAG = "LiveApiRequests";

    /**
     * The header every request shares; a field a request adds later under the same key replaces
     * it.
     */
    private static JSONObject newRequest(int action, String packetId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(JsonKeys.action, action);
        obj.put(JsonKeys.senderId, ServerUrls.getSessionId());
        obj.put(JsonKeys.packageId, packetId);
        return obj;
    }

    /**
     * Hands back the very id it was given, the one already written into the JSON.
     */
    private static String send(int action, JSONObject obj, String packetId) {
        OutgoingPacket packet = new OutgoingPacket(packetId, action, 4, obj);
        CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(packet);
        return packetId;
    }

    /**
     * Lets each request add its keys in a lambda that may throw JSONException, which a plain
     * Consumer could not.
     */
    interface Fields {
        void put(JSONObject obj) throws JSONException;
    }

    private static String request(int action, Fields fields) {
        try {
            String packetId = SettingsConstants.getRandromPacketId();
            JSONObject obj = newRequest(action, packetId);
            fields.put(obj);
            return send(action, obj, packetId);
        } catch (JSONException e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }

    /** 1998: registers this user with the live channel server. */
    public static String sendLiveServerRegPacket(String tag, final long utId, final String userIdentity) {
        return request(1998, obj -> {
            obj.put("utId", utId);
            obj.put("uId", userIdentity);
        });
    }

    /** 2051: streams of the featured row. */
    public static String sendFeaturedStreamsRequest(final long startTime, final int type) {
        return request(2051, obj -> {
            obj.put("stTm", startTime);
            obj.put("type", type);
        });
    }

    /** 2005: one page of recent streams, older than startTime (0 for the first page). */
    public static String sendRecentStreamsRequest(final int limit, final long startTime, final int type) {
        // roomId 0 omits rmId: this overload sends only lmt, stTm and type after the header.
        return sendRecentStreamsRequest(limit, startTime, type, 0);
    }

    /** 2005 of one live room (roomId > 0). */
    public static String sendRecentStreamsRequest(final int limit, final long startTime, final int type, final long roomId) {
        return request(2005, obj -> {
            obj.put("lmt", limit);
            obj.put("stTm", startTime);
            obj.put("type", type);
            if (roomId > 0) {
                obj.put("rmId", roomId);
            }
        });
    }

    /** 2000: asks for a stream id and a streaming server before going live. */
    public static String sendInitiateLiveStream() {
        // With pageId 0 the 2000 packet carries only the header.
        return sendInitiateLiveStream(0);
    }

    public static String sendInitiateLiveStream(final long pageId) {
        return request(2000, obj -> {
            if (pageId > 0) {
                obj.put("pgId", pageId);
            }
        });
    }

    /** 2001: the stream is on air. */
    public static String sendStartLiveStreamRequest(String streamId, String title, double lon, double lat, boolean giftOn, boolean chatOn,
                                                    int profileType, JSONObject params) {
        return sendStartLiveStreamRequest(streamId, title, lon, lat, giftOn, chatOn, 0, profileType, params);
    }

    public static String sendStartLiveStreamRequest(final String streamId, final String title, final double lon, final double lat,
                                                    final boolean giftOn, final boolean chatOn, final long pageId, final int profileType,
                                                    final JSONObject params) {
        return request(2001, obj -> {
            obj.put("streamId", streamId);
            obj.put("ttl", title);
            obj.put("lon", lon);
            obj.put("lat", lat);
            // Booleans go out as 1 or 0, not as JSON true or false.
            obj.put("giftOn", giftOn ? 1 : 0);
            obj.put("chatOn", chatOn ? 1 : 0);
            if (pageId > 0) {
                obj.put("pgId", pageId);
            }
            obj.put("pType", profileType);
            // Extra params are copied after the fixed keys, so a params entry "ttl" of "B"
            // replaces a title "A".
            if (params != null) {
                java.util.Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    obj.put(key, params.get(key));
                }
            }
        });
    }

    /** 1999: tells the chat server whether this user is live (1) or not (0). */
    public static String updateLiveStreamingIMStatus(final int status, final String streamId) {
        return request(1999, obj -> {
            obj.put("sts", status);
            obj.put("streamId", streamId);
        });
    }

    /** 2002: the publisher ended the stream. callOffset is the time a live call started, if any. */
    public static String sendEndSignaltoAuth(String streamId, long likeCount, long coinCount) {
        // callOffset 0 leaves clOfst out.
        return sendEndSignaltoAuth(streamId, likeCount, coinCount, 0);
    }

    public static String sendEndSignaltoAuth(final String streamId, final long likeCount, final long coinCount, final long callOffset) {
        return request(2002, obj -> {
            obj.put("streamId", streamId);
            obj.put("lkc", likeCount);
            obj.put("cnc", coinCount);
            if (callOffset > 0) {
                obj.put("clOfst", callOffset);
            }
        });
    }

    /** 2003: details of a live stream, to watch it. */
    public static String sendLiveStreamViewRequest(final String streamId, final long roomId) {
        return request(2003, obj -> {
            obj.put("streamId", streamId);
            // rmId is always written here, even when 0, unlike in request 2005.
            obj.put("rmId", roomId);
        });
    }

    /** 2084: details of a recorded stream. */
    public static String sendLiveRecordStreamRequest(final String streamId, final int mediaType) {
        return request(2084, obj -> {
            obj.put("streamId", streamId);
            obj.put("mType", mediaType);
        });
    }

    /** 2011: a live user's short profile and stats. */
    public static String sendLiveStreamingUserDetailsRequest(long utId) {
        return sendLiveStreamingUserDetailsRequest(utId, 0);
    }

    public static String sendLiveStreamingUserDetailsRequest(final long utId, final long pageId) {
        return request(2011, obj -> {
            obj.put("utId", utId);
            if (pageId > 0) {
                obj.put("pgId", pageId);
            }
        });
    }

    /** 1063: follow (true) or unfollow a user or, with pageId, a page. */
    public static String sendFollowUnFollowRequest(boolean follow, long utId) {
        return sendFollowUnFollowRequest(follow, utId, 0);
    }

    public static String sendFollowUnFollowRequest(final boolean follow, final long utId, final long pageId) {
        return request(1063, obj -> {
            obj.put("utId", utId);
            // follow true sends sts 1, false sends sts 0.
            obj.put("sts", follow ? 1 : 0);
            if (pageId > 0) {
                obj.put("pgId", pageId);
            }
        });
    }

    /** 1096: gift products of the live screens. */
    public static String sendGiftProductsListUpdate() {
        // All zeros: none of the three ids is written, only the header.
        return sendGiftProductsListUpdate(0, 0, 0);
    }

    public static String sendGiftProductsListUpdate(final long publisherUtId, final long packageId, final long utId) {
        return request(1096, obj -> {
            if (publisherUtId > 0) {
                obj.put("pblshrId", publisherUtId);
            }
            if (packageId > 0) {
                obj.put("pkgId", packageId);
            }
            if (utId > 0) {
                obj.put("utId", utId);
            }
        });
    }

    /** 2007: live rooms (categories). */
    public static String sendRoomListRequest(final long startTime) {
        return request(2007, obj -> obj.put("stTm", startTime));
    }

    /** 1089: pays the subscription of a stream. */
    public static String sendStreamSubscriptionRequest(final float amount, final String streamId, final long ownId, final long utId,
                                                       final long pageId, final int currency) {
        return request(1089, obj -> {
            obj.put("amnt", amount);
            obj.put("streamId", streamId);
            obj.put("ownId", ownId);
            obj.put("utId", utId);
            // The page id always goes out under dnPgId, even when 0.
            obj.put("dnPgId", pageId);
            obj.put("scurn", currency);
        });
    }

    /** 2048: a vote for the publisher. */
    public static String sendVoteRequest(final int type, final long utId, final String streamId) {
        return request(2048, obj -> {
            obj.put("type", type);
            obj.put("utId", utId);
            obj.put("streamId", streamId);
        });
    }

    /** 2049: makes a viewer an admin (1) or removes it (3). */
    public static String sendAdminAddRemoveRequest(final long utId, final int type) {
        return request(2049, obj -> {
            obj.put("utId", utId);
            // type is sent unchanged; it is not checked against 1 or 3.
            obj.put("type", type);
        });
    }
}
