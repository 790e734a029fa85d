package app.core.user.session;

import com.lantazo.newsfeed.helper.TaggedFriendsDto;

import android.content.Context;

import app.messaging.CommunicationProvider;
import app.messaging.packet.OutgoingPacket;

import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.ring.App;
import com.lantazo.ring.BuildConfig;
import com.lantazo.ring.FcmHelper;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds and sends the app's requests to the auth/chat server. Each request is a JSON object with
 * the action (actn), a fresh packet id (pckId) and the session id (sId); each sender returns the
 * packet id, so a screen can match the reply, or "" when nothing was sent.
 */
public class FriendRequestSender {

    private static final String TAG = "FriendRequestSender";

    /** The common fields of a request. */
    public static JSONObject newRequest(int action) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeys.action, action);
            json.put(JsonKeys.packageId, SettingsConstants.getRandromPacketId());
            json.put(JsonKeys.senderId, ServerUrls.getSessionId());
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
        return json;
    }

    /** Sends a request made by newRequest (or one with actn and pckId) with the given request type. */
    public static String send(int requestType, JSONObject json) {
        try {
            int action = json.getInt(JsonKeys.action);
            String packetId = json.optString(JsonKeys.packageId, "");
            if (packetId.length() == 0) {
                packetId = SettingsConstants.getRandromPacketId();
                json.put(JsonKeys.packageId, packetId);
            }
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(new OutgoingPacket(packetId, action, requestType, json));
            return packetId;
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }

    private static String send(JSONObject json) {
        return send(4, json);
    }

    private static JSONObject put(JSONObject json, Object... keysAndValues) {
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
        return json;
    }

    private static JSONArray array(Collection<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                array.put(value);
            }
        }
        return array;
    }

    // ------------------------------------------------------------------ session

    /** A request sent without a session (request type 3, encrypted with the stored password). */
    public static String sendSessionLessPacket(int action, int requestType, JSONObject json) {
        put(json, JsonKeys.action, action);
        if (!json.has(JsonKeys.packageId)) {
            put(json, JsonKeys.packageId, SettingsConstants.getRandromPacketId());
        }
        return send(requestType, json);
    }

    /** Signs in again (action 20) with the stored ring id and password; action tells why. */
    public static String sendLoginRequest(int action) {
        JSONObject json = new JSONObject();
        put(json, JsonKeys.userTableId, PreferenceUtils.getString("prefRingID", ""),
                JsonKeys.userPassword, PreferenceUtils.getString("encrpt_password", ""),
                "did", SettingsConstants.GET_DEVICEID(App.getContext()),
                "lt", 1, JsonKeys.version, "201", JsonKeys.device, 2, "apt", BuildConfig.APP_TYPE,
                "mdlNm", android.os.Build.MODEL, "osVsn", android.os.Build.VERSION.RELEASE,
                "appVsnCd", BuildConfig.VERSION_CODE, "appVsnNm", BuildConfig.VERSION_NAME, "rsn", action);
        String token = FcmHelper.getFCMToken();
        if (token != null && token.length() > 0) {
            put(json, JsonKeys.date, token);
        }
        return sendSessionLessPacket(20, 3, json);
    }

    /** Asks the server whether the stored session still holds (action 76). */
    public static String sendSessionValidationRequest(String tag) {
        return send(newRequest(76));
    }

    /** The away status (action 190, lsts 3) before the connection stops. */
    public static void sendAwayStatus(String tag) {
        if (ServerUrls.getSessionId().length() > 0) {
            CommunicationProvider provider = CommunicationProvider.getCommunicationProvider();
            if (provider != null) {
                provider.sendAwayStatus();
            }
        }
    }

    public static String sendSignOutMsg() {
        return send(newRequest(22));
    }

    /** Address of a side server: 12 market, 13 job, 14 live channel (reply 549). */
    /** Agents (998) whose ringID or name matches ringId, from start, limit at a time. */
    public static String getRingIdAgentList(String ringId, int start, int limit) {
        return send(put(newRequest(998), "rid", ringId == null ? "" : ringId, "st", start, "lmt", limit));
    }

    /** The app's help-desk contacts (30): "suLst" of {utId, name}. */
    public static String getSpecialContactList() {
        return send(newRequest(30));
    }

    public static String getMarketServerIPRequest(int serverType) {
        return send(put(newRequest(549), "type", serverType));
    }

    public static String getVersionUpdate() {
        return send(put(newRequest(298), "apt", BuildConfig.APP_TYPE, JsonKeys.version, BuildConfig.VERSION_CODE));
    }

    // ------------------------------------------------------------------ profile and settings

    public static String sendProfileRequest(long userTableId, boolean viewOnly) {
        return send(put(newRequest(21), "utId", userTableId));
    }

    public static String sendProfileRequest(long userTableId, boolean viewOnly, int profileType, long roleId) {
        JSONObject json = put(newRequest(21), "utId", userTableId, "pType", profileType);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    public static String sendOwnerProfileRequest() {
        return sendProfileRequest(UserSession.getInstance(App.getContext()).getUserTableId(), false);
    }

    public static String sendFetchMySettingsRequest(String tag, String userIdentity) {
        return send(put(newRequest(28), JsonKeys.userTableId, userIdentity));
    }

    public static String sendMyProfileSettingsRequest() {
        return send(newRequest(25));
    }

    /** One on/off setting (action 216): sn the setting number, sv its value. */
    public static String sendACTION_UPDATE_TOGGLE_SETTINGS(String tag, int settingNumber, int value) {
        return send(put(newRequest(216), "sn", settingNumber, "sv", value));
    }

    public static String sendSettingsUpdatedRequest(int settingNumber, boolean value) {
        return sendACTION_UPDATE_TOGGLE_SETTINGS(TAG, settingNumber, value ? 1 : 0);
    }

    /** One profile setting by name (action 227), e.g. "nvldt" feed expiry, "slvl" searchable. */
    public static String sendUpdateProfileSettingRequest(String key, int value) {
        return send(put(newRequest(227), key, value));
    }

    public static String sendDivertRequest(long divertId) {
        return send(put(newRequest(239), "dvrtId", divertId));
    }

    public static String sendMoodChange(int mood) {
        return send(put(newRequest(193), "mood", mood));
    }

    public static String sendUnseenNotificationCount(long userTableId) {
        return send(put(newRequest(113), "cntntOnrId", userTableId));
    }

    public static String makePageDefault(long pageOwnerUtId, long pageUtId) {
        return send(put(newRequest(507), "pgOwnr", pageOwnerUtId, "svcutId", pageUtId));
    }

    public static String sendAccountDeactivateWarningRequest() {
        return send(newRequest(321));
    }

    public static String sendAccountDeactivateRequest(int reason, int type) {
        return send(put(newRequest(289), JsonKeys.reason, reason, "type", type));
    }

    public static String sendWorkListRequest(long userTableId, boolean viewOnly) {
        return send(put(newRequest(234), "utId", userTableId));
    }

    public static String sendEducationListRequest(long userTableId, boolean viewOnly) {
        return send(put(newRequest(235), "utId", userTableId));
    }

    public static String sendSkillListRequest(long userTableId, boolean viewOnly, long roleId) {
        JSONObject json = put(newRequest(236), "utId", userTableId);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** type: NumberFormatter.WORK, EDUCATION or SKILL. */
    public static String sendRemoveWorkEducationSkillRequest(int type, long id, long roleId) {
        JSONObject json = put(newRequest(removeAction(type)), "type", type, "id", id);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** Adds svcutId when the request is made for one of the user's pages. */
    public static void addServiceUtidWithRoleCheck(JSONObject json, long roleId) {
        if (roleId != 0 && roleId != UserSession.getInstance(App.getContext()).getUserTableId()) {
            put(json, "svcutId", roleId);
        }
    }

    /** Adds the app type, which tells the server the request comes from this app. */
    public static void addServiceUtidWithLiveAppCheck(JSONObject json) {
        put(json, "apt", BuildConfig.APP_TYPE);
    }

    // ------------------------------------------------------------------ friends and search

    public static String sendFetchSingleContactRequest(long userTableId) {
        return send(put(newRequest(24), "utId", userTableId));
    }

    public static String sendUserDetailsRequest(long userTableId) {
        return send(put(newRequest(204), "utId", userTableId));
    }

    public static String sendUserDetailsRequest(long userTableId, String userIdentity) {
        return send(put(newRequest(204), "utId", userTableId, JsonKeys.userTableId, userIdentity));
    }

    /** Ids of people the user may know (action 31). */
    public static String sendInitialSuggestionIDsRequest(String tag, Context context) {
        return send(newRequest(31));
    }

    /** Details of the given suggested people (action 32). */
    public static String sendIDsforUserDetails(String tag, Collection<Long> ids) {
        return send(put(newRequest(32), JsonKeys.contactIds, array(ids)));
    }

    /** People and pages search (action 34). */
    public static String generalSearchRequest(String query, int searchType, int start, int limit, long userTableId) {
        return send(put(newRequest(34), JsonKeys.SEARCH_STRING, query, "sc", searchType, "st", start, "lmt", limit, "utId", userTableId));
    }

    public static String sendSpamListRequest(int type) {
        return send(put(newRequest(1036), "type", type));
    }

    // ------------------------------------------------------------------ circles

    public static String groupDetails(long groupId) {
        return send(5, put(newRequest(52), JsonKeys.groupKey, groupId));
    }

    public static String getGroupmember(long groupId, long pivot, long limit) {
        return send(5, put(newRequest(99), JsonKeys.groupKey, groupId, "pvtid", pivot, "lmt", limit));
    }

    public static String leaveGroupRequest(long groupId) {
        return send(put(newRequest(53), JsonKeys.groupKey, groupId));
    }

    public static String deleteGroupRequest(long groupId) {
        return send(put(newRequest(152), JsonKeys.groupKey, groupId));
    }

    public static String sendGroupFeedRequest(long groupId, int arrayAccessAndAddHeader, FeedRequestParams params, int limit) {
        return send(put(newRequest(198), JsonKeys.groupKey, groupId, "lmt", limit));
    }

    // ------------------------------------------------------------------ home hub

    public static String moreFeatureRequest(String tag, int action) {
        return send(newRequest(action));
    }

    public static String getMonetizationList(String tag) {
        return send(newRequest(511));
    }

    public static String sendHomeFeedBannerSettings() {
        return send(newRequest(2007));
    }

    public static String getDubmashSettings() {
        return send(newRequest(2016));
    }

    public static String createChannelRequest(String tag, String channelName, int channelType) {
        return send(put(newRequest(311), JsonKeys.name, channelName, "type", channelType));
    }

    // ------------------------------------------------------------------ password recovery

    /** The ways a password can be recovered for this ring id (action 222). */
    public static String sendRecoverySuggestionRequest(String tag, Context context, String ringId, boolean sessionLess) {
        JSONObject json = put(new JSONObject(), JsonKeys.userTableId, ringId);
        return sendSessionLessPacket(222, 3, json);
    }

    /** Sets a new password after a verified code (action 219). */
    public static String sendResetPasswordRequest(String tag, Context context, String userIdentity, String newPassword, int type, String verifiedCode, String mobileDialingCode, String mobile) {
        JSONObject json = put(new JSONObject(), JsonKeys.userTableId, userIdentity, JsonKeys.newPassword, newPassword, "sb", type, "vc", verifiedCode);
        if (mobile != null) {
            put(json, JsonKeys.mobileDc, mobileDialingCode, JsonKeys.mobilePhone, mobile);
        }
        return sendSessionLessPacket(219, 3, json);
    }

    // ------------------------------------------------------------------ pages and celebrities followed from profile lists

    /** Follows (or unfollows) a celebrity page; the reply (1063) carries utId and follow. */
    public static String FOLLOW_UNFOLLOW_CELEBRITY(boolean follow, long userTableId, long eventId) {
        return send(put(newRequest(1063), "utId", userTableId, "sts", follow ? 1 : 0, "evntId", eventId));
    }

    public static String FOLLOW_UNFOLLOW_CELEBRITY(boolean follow, long userTableId) {
        return FOLLOW_UNFOLLOW_CELEBRITY(follow, userTableId, 0);
    }

    public static String sendNewsportalFollowCatagoryIds(String tag, ArrayList<Long> subscribeIds, ArrayList<Long> unsubscribeIds, long userTableId, int follow, int serviceType, long eventId) {
        return send(put(newRequest(1063), "utId", userTableId, "sts", follow, "type", serviceType,
                JsonKeys.subscribeIds, array(subscribeIds), JsonKeys.unsubscribeIds, array(unsubscribeIds), "evntId", eventId));
    }

    public static String sendPageSubWithCategory(String tag, ArrayList<Long> subscribeIds, ArrayList<Long> unsubscribeIds, long userTableId, int follow, long categoryId, boolean all, long eventId) {
        return send(put(newRequest(1063), "utId", userTableId, "sts", follow, "catId", categoryId,
                JsonKeys.subscribeIds, array(subscribeIds), JsonKeys.unsubscribeIds, array(unsubscribeIds), "evntId", eventId));
    }

    public static String sendUpateForMobileNumberType(long transactionId, int type) {
        return send(put(newRequest(1026), JsonKeys.tranId, transactionId, "type", type));
    }

    // ------------------------------------------------------------------ profile part: feature catalogue, member zone

    /** Feature rows of a sub-category (403) or of a page's feed header (405, pageId set). */
    public static String moreFeatureRequestWithSubCat(String tag, int action, long subCategoryType, long pageId) {
        JSONObject json = newRequest(action);
        if (subCategoryType > 0) {
            put(json, "type", subCategoryType);
        }
        if (pageId > 0) {
            put(json, "pgId", pageId);
        }
        return send(json);
    }

    /** The user's member-zone status (515). */
    public static String getMonetizationStatus(String tag) {
        return send(newRequest(515));
    }

    /** The member-zone memberships, their offers and benefits (512). */
    public static String getMonetizationDetails(String tag) {
        return send(newRequest(512));
    }

    /** Cancels the pending membership offer (518). */
    public static String getCancelMemberOffer(int memberType, int offerType) {
        return send(put(newRequest(518), "mmbrTyp", memberType, com.lantazo.utils.AppConstants.KEY_OFFER_TYPE, offerType));
    }

    /** Buys a membership (513) with the offer's product. */
    public static String sendMemberPurchaseRequest(int memberType, int offerType, int productId) {
        return send(put(newRequest(513), "mmbrTyp", memberType, com.lantazo.utils.AppConstants.KEY_OFFER_TYPE, offerType,
                com.lantazo.utils.AppConstants.KEY_PRODUCT_ID, productId));
    }

    /** The payment methods a purchase can use (1067, to the wallet server's request type 5). */
    public static String sendPaymentMethodListRequest() {
        return send(5, put(newRequest(1067), JsonKeys.device, 2));
    }

    // ------------------------------------------------------------------ profile part: about and privacy

    /** type: NumberFormatter.WORK, EDUCATION or SKILL; id as the list gave it. */
    /** The delete action of an about entry: work 229, education 233, skill 239. */
    private static int removeAction(int type) {
        return type == NumberFormatter.WORK ? 229 : type == NumberFormatter.EDUCATION ? 233 : 239;
    }

    public static String sendRemoveWorkEducationSkillRequest(int type, String id, long roleId) {
        JSONObject json = put(newRequest(removeAction(type)), "type", type, "id", id);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /**
     * Updates profile fields (25): field ids with their new values (1 name, 3 gender, 4 current
     * city, 5 home city, 6 about me) and the birth and wedding dates as day, month, year.
     */
    public static String sendUpdateRequest(String tag, int changeCount, int[] fieldIds, String[] values, ArrayList<Integer> birthValues,
                                           ArrayList<Integer> weddingValues, int profileType, long userTableId) {
        JSONArray ids = new JSONArray();
        JSONArray vals = new JSONArray();
        for (int i = 0; fieldIds != null && i < fieldIds.length; i++) {
            ids.put(fieldIds[i]);
            vals.put(values != null && i < values.length ? values[i] : "");
        }
        JSONObject json = put(newRequest(25), "utId", userTableId, "pType", profileType, "cnt", changeCount, "flds", ids, "vals", vals);
        if (birthValues != null && birthValues.size() == 3) {
            put(json, "bDay", birthValues.get(0), "bMnth", birthValues.get(1), "bYr", birthValues.get(2));
        }
        if (weddingValues != null && weddingValues.size() == 3) {
            put(json, "mDay", weddingValues.get(0), "mMnth", weddingValues.get(1), "mYr", weddingValues.get(2));
        }
        return send(json);
    }

    /** Updates the privacy of profile fields (74): key → 1 only me, 15 friends, 25 public. */
    public static String sendPrivacyRequest(java.util.Map<String, Integer> privacyUpdates) {
        JSONObject json = newRequest(74);
        for (java.util.Map.Entry<String, Integer> e : privacyUpdates.entrySet()) {
            put(json, e.getKey(), e.getValue());
        }
        return send(json);
    }

    // ------------------------------------------------------------------ feed

    /** One page of a post's edit history (1016), limit entries from the pivot (0 for the first page). */
    public static String editHistoryList(String statusId, long pivotId, long roleId, int limit) {
        JSONObject json = put(newRequest(1016), JsonKeys.newsFeedId, statusId, "pvtid", pivotId, "lmt", limit);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    // ------------------------------------------------------------------ profile part: friendship

    /** Sends a friend request (127). */
    public static String sendAddFriendRequest(long userTableId) {
        return send(put(newRequest(127), "utId", userTableId));
    }

    /** Removes a friend, cancels a sent request or declines a received one (128). */
    public static String sendDeleteFriendRequest(long userTableId) {
        return send(put(newRequest(128), "utId", userTableId));
    }

    /** Accepts a friend request (129). */
    public static String sendAcceptFriendRequest(long userTableId) {
        return send(put(newRequest(129), "utId", userTableId));
    }

    /** 48: the ids the floating menu's items map to ("mapping": menu type -> id). */
    public static String directIDMappingRequest(String tag) {
        return send(newRequest(48));
    }

    /** Blocks (bv 0) or unblocks (bv 1) a user or page (243); the reply carries the same bv. */
    public static String sendBlockUnblockRequest(long userTableId, int block) {
        return send(put(newRequest(243), "utId", userTableId, "bv", block));
    }

    /** One access of a friend (82): sn 6 call, 7 chat, 8 feed; sv 1 open, 0 closed. */
    public static String sendUpdateContactAccess(long userTableId, int settingNumber, int value) {
        return send(put(newRequest(82), "utId", userTableId, "sn", settingNumber, "sv", value));
    }

    /** Blocks (0) or unblocks (1) each of these users for the account or page roleId (243): bv is the access they get. */
    public static void sendBlockUnblockRequest(String tag, int block, long[] userTableIds, long roleId) {
        for (long userTableId : userTableIds) {
            JSONObject json = put(newRequest(243), "utId", userTableId, "bv", block);
            addServiceUtidWithRoleCheck(json, roleId);
            send(json);
        }
    }

    // ------------------------------------------------------------------ profile part: agent vote

    /** The agents the user voted for (1056); the first is his agent. */
    public static String getMyVotedAgents() {
        return send(newRequest(1056));
    }

    /** Votes for the agent with this ring id (1057). */
    public static String sendAgentVoteRequest(String ringId) {
        return send(put(newRequest(1057), "uId", ringId));
    }

    // ------------------------------------------------------------------ calls part

    /** Sends a friend request (127) from a screen that names itself by tag. */
    public static String sendFriendRequest(String tag, long userTableId) {
        return sendAddFriendRequest(userTableId);
    }

    /** Declines a received friend request or cancels a sent one (128). */
    public static String sendIgnoreFriendUpdate(String tag, long userTableId) {
        return sendDeleteFriendRequest(userTableId);
    }

    /**
     * Asks the chat server for a one-to-one chat session with a friend (175); the reply carries the
     * chat server's address. pageOwnerId and profileType name a page chat.
     */
    public static String sendFriendChatAuthRequest(long friendId, String tag, long ownerId, long pageOwnerId, int profileType) {
        return send(put(newRequest(175), "fndId", friendId, "utId", ownerId, "pgOwnId", pageOwnerId, "pType", profileType));
    }

    /** Asks the chat server for a group chat session (134). */
    public static String sendGroupChatAuthRequest(long groupId, String tag) {
        return send(put(newRequest(134), "grpId", groupId));
    }

    /** Asks the presence of each group member (199 per member), for the group screens. */
    public static void sendFriendStatusRequestToAuth(ArrayList<com.lantazo.imsdk.MemberDTO> members, long ownerId) {
        if (members == null) {
            return;
        }
        for (com.lantazo.imsdk.MemberDTO member : members) {
            sendFriendOnlineOfflineStatus(member.getMemberIdentity(), 1);
        }
    }

    /** Asks whether a friend (profile type 1) or page is online (199; reply psnc, dvc, lot, mood). */
    public static String sendFriendOnlineOfflineStatus(long userTableId, int profileType) {
        return send(put(newRequest(199), "utId", userTableId, "pType", profileType));
    }

    /**
     * Asks the server for a call to a friend or page (174; callType 1 voice, 2 video). The reply,
     * also action 174, carries the relay address (swIp, swPr) or a reason code (rc).
     */
    public static String sendFriendCallAuthSignalRequest(long friendUtId, int callingMode, String callId, long requestId,
                                                         int retryCount, long pageId, int mediaType) {
        return send(put(newRequest(174), "futId", friendUtId, JsonKeys.CALL_ID, callId, JsonKeys.CALL_TIME, mediaType,
                "clMd", callingMode, "rqId", requestId, "rtCnt", retryCount, "pId", pageId));
    }

    // ------------------------------------------------------------------ profile part: walls, pages, albums, players

    /** A wall's feed: a friend's (110) or the user's own (94), from the params' pivot. */
    public static String sendFriendsNewsfeed(boolean friendsWall, FeedRequestParams params, long userTableId, int scrollType, int limitType, long roleId) {
        JSONObject json = put(newRequest(friendsWall ? 110 : 94), "utId", userTableId, "scl", scrollType, "lmtTyp", limitType);
        if (params != null) {
            put(json, "pvt", params.getMinPivot());
        }
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** The feed of one kind of page (e.g. 15 news portals) (110 with pType). */
    public static String sendPageTypeFeedRequest(int pageType, int order, FeedRequestParams params) {
        JSONObject json = put(newRequest(110), "pType", pageType, "scl", order);
        if (params != null) {
            put(json, "pvt", params.getMinPivot());
        }
        return send(json);
    }

    /** A page's feed (110): the page, its owner, the scroll direction and the page type. */
    public static String sendSingleNewsPortalFeedRequest(boolean pageWall, FeedRequestParams params, long pageId, long ownerId, int scrollType, int profileType) {
        JSONObject json = put(newRequest(110), "utId", pageId, "wOnrId", ownerId, "scl", scrollType, "pType", profileType);
        if (params != null) {
            put(json, "pvt", params.getMinPivot());
        }
        return send(json);
    }

    /** The mutual friends of the user and another user (118). */
    public static String sendMutualFriendRequest(String tag, long userTableId) {
        return send(put(newRequest(118), "utId", userTableId));
    }

    /** A user's friend list, from the given start (211). */
    public static String sendFriendsContactListReq(long userTableId, int start) {
        return send(put(newRequest(211), "utId", userTableId, "st", start));
    }

    /** Drops a suggested friend (33). */
    public static String removeSuggestionFriendRequest(String tag, long userTableId) {
        return send(put(newRequest(33), "utId", userTableId));
    }

    /** A page's short details (204). */
    public static String newsPortalShortDetailsRequest(long pageId, int pageType, long roleId) {
        JSONObject json = put(newRequest(204), "utId", pageId, "pType", pageType);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** A page's breaking news (302). */
    public static String sendBreakingNewsFeedRequest(int pageType, long pageId) {
        return send(put(newRequest(302), "pType", pageType, "utId", pageId));
    }

    /** Becomes (true) or stops being (false) a volunteer of a donation page (2074). */
    public static String sendAddDeleteVolunteerOfDonationPageRequest(long pageId, boolean add) {
        return send(put(newRequest(2074), "utId", pageId, "add", add));
    }

    /** Sets an uploaded picture as the profile's (image type 2, action 63) or cover (type 3, 103) picture. */
    public static String sendProfileOrCoverImageToServer(String tag, com.lantazo.newsfeed.FeedImage image, int profileType, long userTableId) {
        JSONObject json = put(newRequest(image.getImageType() == 3 ? 103 : 63), "utId", userTableId, "pType", profileType,
                "iurl", image.getImageUrlWithoutPrefix(), "imgId", image.getImageId(), "ih", image.getImageHeight(), "iw", image.getImageWidth());
        return send(json);
    }

    /** A user's (or page's) photo albums, a page at a time (96). */
    public static String sendAlbumListRequestWithPageId(long pageId, long ownerId, int pageSize, String nextPageUuid, long roleId) {
        JSONObject json = put(newRequest(96), "utId", ownerId, "pgId", pageId, "lmt", pageSize, "npuuid", nextPageUuid == null ? "" : nextPageUuid);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** The photos of one album (97). */
    public static String sendAllAlbumImageListRequestWithUtid(boolean otherUser, long userTableId, int start, String albumId, String pivot) {
        return send(put(newRequest(97), "utId", userTableId, "st", start, "albId", albumId, "pvtid", pivot));
    }

    /** The photos of one of a page's albums (97). */
    public static String sendAllAlbumImageListRequestWithUtid(boolean owner, long userTableId, int start, String albumId, String pivot, long pageUtId) {
        return send(put(newRequest(97), "utId", userTableId, "st", start, "albId", albumId, "pvtid", pivot, "pgId", pageUtId));
    }

    /** The user's media (audio/video) albums (266). */
    public static String sendMediaAlbumListRequest(String tag, long userTableId, int mediaType, String pivot, int limit, int start) {
        return send(put(newRequest(266), "utId", userTableId, "mdaT", mediaType, "pvtid", pivot, "lmt", limit, "st", start));
    }

    /** More media of a feed post (258). */
    public static String sendMoreFeedMediaRequest(String statusId, int start, int scrollType, int limit) {
        return send(put(newRequest(258), "nfId", statusId, "st", start, "scl", scrollType, "lmt", limit));
    }

    /** A cricket match's score summary (705). */
    public static String getMatchSummary(String tag, String matchId) {
        return send(put(newRequest(705), "mtchId", matchId));
    }

    /** A cricket match's status overview (708). */
    public static String getMatchStatusOverView(String tag, String matchId) {
        return send(put(newRequest(708), "mtchId", matchId));
    }

    private static void putPivot(JSONObject json, com.lantazo.newsfeed.helper.FeedRequestParams params) {
        if (params != null) {
            put(json, "pvt", params.toString(), JsonKeys.SCROLL_TYPE, params.getScrollType());
        }
    }

    /** A page of the home feed (88); scaleFactor 1 asks for the news portal feed, 2 for friends' posts. */
    public static String sendNewsfeedRequest(String tag, com.lantazo.newsfeed.helper.FeedRequestParams params, int scaleFactor) {
        JSONObject json = put(newRequest(88), JsonKeys.scaleFactor, scaleFactor, "lmt", 10);
        putPivot(json, params);
        return send(json);
    }

    /** A page of the media feed (719): order is the tab (feeds, suggestions, following, saved). */
    public static String sendMediaFeedRequest(int order, com.lantazo.newsfeed.helper.FeedRequestParams params, int pageCount) {
        JSONObject json = put(newRequest(719), "ordr", order, "pgCnt", pageCount, "lmt", 10);
        putPivot(json, params);
        return send(json);
    }

    /** One post with its details (114). */
    public static String sendNewsfeedDetailsRequest(String statusId, long wallOwnerUtId, long roleId) {
        JSONObject json = put(newRequest(114), JsonKeys.newsFeedId, statusId, "wOnrId", wallOwnerUtId);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** More pictures of an album post (115), count of them from index start. */
    public static String sendMoreFeedImageRequest(String statusId, long roleId, int start, int mediaType, int count) {
        JSONObject json = put(newRequest(115), JsonKeys.newsFeedId, statusId, "st", start, "mdaTp", mediaType, "lmt", count);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** The mobile number type (1 prepaid, 2 postpaid) for a new-user bonus, by its transaction id. */
    public static String sendUpateForMobileNumberType(String transactionId, int type) {
        return send(put(newRequest(1026), JsonKeys.tranId, transactionId, "type", type));
    }

    /** Sends RingBit to another user (3012); the receiver is named by ring id and user table id. */
    public static String sendRingbitTransferRequest(int amount, String ringId, long toUtId) {
        return send(put(newRequest(3012), "bitAmnt", amount, "rid", ringId, "toUtId", toUtId));
    }

    /** Payout methods of a wallet (1097); type 0 cash, 1 cashback, 2 investment. */
    public static String forCashOutMethods(int type) {
        return send(put(newRequest(1097), "cashType", type));
    }

    /** Pays an invoice from the cash wallet with the uploaded payment screenshot (1103). */
    public static String sendPurchaseProductUsingCashWallet(long invoiceId, String imageUrl) {
        return send(put(newRequest(1103), JsonKeys.tranId, invoiceId, "imgUrl", imageUrl));
    }

    /** A page of a user's media (265), from an album (or all of them when albumId is empty), after the pivot. */
    public static String getAllMediaFrom_all_Album(String albumId, String pivot, int limit, long userTableId) {
        return send(put(newRequest(265), "albId", albumId == null ? "" : albumId, "pvt", pivot == null ? "" : pivot, "lmt", limit, "utId", userTableId));
    }

    /** The events of one kind (1150): 1 ongoing, 2 upcoming, 3 past. */
    public static String sendEventListRequest(int requestType) {
        return send(put(newRequest(1150), "rqTp", requestType));
    }

    // ------------------------------------------------------------------ profile part: people lists

    /** A profile's followers (1068) or the pages it follows (1069); rolePageId asks as that page. */
    public static String sendFollowListRequest(long userTableId, boolean followers, long rolePageId) {
        JSONObject json = put(newRequest(followers ? 1068 : 1069), "utId", userTableId);
        addServiceUtidWithRoleCheck(json, rolePageId);
        return send(json);
    }

    /** A donation page's collectors (type 0) or contributors (1) (2052). */
    public static String sendCollectorListRequest(long pageId, int type) {
        return send(put(newRequest(2052), "utId", pageId, "type", type));
    }

    /** The floating menu of the home header (15). */
    public static String forFloatingHeaderMenu() {
        return send(newRequest(15));
    }

    /** The home screen's message popup (145). */
    public static String getHomeMessage() {
        return send(newRequest(145));
    }

    /** Asks for live match updates (716-718) for the next while (46). */
    public static String forMatchUpdateRegister(String tag) {
        return send(newRequest(46));
    }

    /** The posts the user saved (719 with svd), a page from the pivot. */
    public static String sendSavedFeedRequest(int scrollType, com.lantazo.newsfeed.helper.FeedRequestParams params) {
        JSONObject json = put(newRequest(719), "svd", true, "lmt", 10);
        putPivot(json, params);
        return send(json);
    }

    /** Pages of a kind (1152): listType 1 suggested ones, 2 those the user follows. */
    public static String sendPageListRequest(int pageType, int listType) {
        return send(put(newRequest(1152), "pType", pageType, "lstTp", listType));
    }

    /** Reports a post (type 2), medium (4) or comment (8) with a reason (1154). */
    public static String sendReport(int type, String id, String contentId, String reason) {
        return send(put(newRequest(1154), "rptTp", type, "id", id, "cntntId", contentId == null ? "" : contentId, "rsn", reason));
    }

    /** The people who liked a post or one of its media (92). */
    public static String sendLikeListRequest(String statusId, String contentId, long roleId) {
        JSONObject json = put(newRequest(92), JsonKeys.newsFeedId, statusId == null ? "" : statusId, "cntntId", contentId == null ? "" : contentId);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** Saves (1) or unsaves (2) posts (2101). */
    public static String savedNewsPortal(String[] statusIds, int saveType, int wallOwnerType) {
        return send(put(newRequest(2101), "nfIds", new JSONArray(java.util.Arrays.asList(statusIds)), "svTp", saveType, "wOnrTp", wallOwnerType));
    }

    /** Likes (1) or unlikes (0) a post (184). */
    public static String sendLikeUnlikeStatusUpdate(String tag, String statusId, int like, int wallOwnerType, int feedType, String contentId,
                                                    com.lantazo.newsfeed.helper.NewsfeedViewerContext viewerContext) {
        JSONObject json = put(newRequest(184), JsonKeys.newsFeedId, statusId, "lkd", like, "wOnrTp", wallOwnerType, "type", feedType,
                "cntntId", contentId == null ? "" : contentId);
        addServiceUtidWithRoleCheck(json, viewerContext == null ? 0 : viewerContext.roleId);
        return send(json);
    }

    /** Likes (1) or unlikes (0) a picture of an album (1384). */
    public static String sendLikeUnlikeImageUpdate(String albumId, String imageId, int like, long roleId) {
        JSONObject json = put(newRequest(1384), "albId", albumId == null ? "" : albumId, "imgId", imageId, "lkd", like);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** Likes (1) or unlikes (0) a picture of a post (1384). */
    public static String sendLikeUnlikeImageUpdate(String statusId, String imageId, int wallOwnerType, int feedType, int like, long roleId) {
        JSONObject json = put(newRequest(1384), JsonKeys.newsFeedId, statusId, "imgId", imageId, "lkd", like, "wOnrTp", wallOwnerType, "type", feedType);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** Deletes a post (179). */
    public static String sendDeleteStatusUpdate(String statusId, long postOwnerUtId) throws org.json.JSONException {
        return send(put(newRequest(179), JsonKeys.newsFeedId, statusId, "utId", postOwnerUtId));
    }

    /** Hides (or shows again) a user's posts in the feed (2102). */
    public static String sendHideUnhideUserFeedRequest(String tag, boolean hide, long userTableId, long myUtId) {
        return send(put(newRequest(2102), "utId", userTableId, "hd", hide));
    }

    /** Hides (or shows again) the posts of circles (2103). */
    public static String sendHideUnhideUpdateFromCircleRequest(String tag, boolean hide, java.util.ArrayList<Long> circleIds) {
        return send(put(newRequest(2103), "grpIds", array(circleIds), "hd", hide));
    }

    /** Hides (or shows again) one post (2104). */
    public static String sendHideUnhideFeedRequest(String tag, boolean hide, String statusId, long myUtId) {
        return send(put(newRequest(2104), JsonKeys.newsFeedId, statusId, "hd", hide));
    }

    /** Deletes a picture of an album (2105). */
    public static String deletePicture(String imageId, String albumId) {
        return send(put(newRequest(2105), "imgId", imageId, "albId", albumId == null ? "" : albumId));
    }

    /** The people who shared a post (250). */
    public static String sendShareListRequest(String statusId) {
        return send(put(newRequest(250), JsonKeys.newsFeedId, statusId));
    }

    /** A page of comments (1084) of a post or medium, older than startTime; packetId names the request. */
    public static String sendCommentFeedRequest(String tag, String packetId, String startTime, int pageSize, String contentId, int feedType,
                                                int activityType, long roleId) {
        JSONObject json = put(newRequest(1084), "cntntId", contentId == null ? "" : contentId, JsonKeys.newsFeedId, contentId == null ? "" : contentId,
                "st", startTime == null ? "" : startTime, "lmt", pageSize, "type", feedType, "actvtTp", activityType);
        if (packetId != null && packetId.length() > 0) {
            put(json, JsonKeys.packageId, packetId);
        }
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** The likes of a post or medium (92), count of them from start. */
    public static String sendStatusLikeFetchRequest(String packetId, String contentId, int feedType, int start, int count, int activityType, long roleId) {
        JSONObject json = put(newRequest(92), "cntntId", contentId == null ? "" : contentId, "type", feedType, "st", start, "lmt", count,
                "actvtTp", activityType);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** The rest of a long post's text (114, from startLimit). */
    public static String sendMoreFeedStatusRequest(String statusId, long startLimit) {
        return send(put(newRequest(114), JsonKeys.newsFeedId, statusId, "st", startLimit));
    }

    // ------------------------------------------------------------------ comments
    // A comment of a post (181, edit 1123, delete 187), of a post's picture (1183, 1323, 1189) or
    // of a medium (1381, 1383, 1389); likes of a comment 1116. A media comment carries its file's
    // path on the server (mdaPth), type (uType: 0 text, 1 image, 5 audio, 6 video, 8 sticker),
    // thumbnail and duration.

    static JSONObject commentJson(int action, String statusId, String contentId, TaggedFriendsDto dto, String mediaPath, int uType,
                                  String thumb, long duration, String commentId, long roleId) {
        TaggedFriendsDto text = dto == null ? TaggedFriendsDto.getStatusAndTaggedFriendsDto("") : dto;
        JSONObject json = put(newRequest(action), JsonKeys.newsFeedId, statusId == null ? "" : statusId, "cntntId", contentId == null ? "" : contentId,
                "cmn", text.getFullStatus(), "uType", uType, "mdaPth", mediaPath == null ? "" : mediaPath,
                "thmb", thumb == null ? "" : thumb, "drtn", duration);
        if (commentId != null) {
            put(json, "cmnId", commentId);
        }
        addServiceUtidWithRoleCheck(json, roleId);
        return json;
    }

    public static String sendPostCommentRequest(String tag, String statusId, TaggedFriendsDto dto, String mediaPath, int uType, String thumb,
                                                long duration, int wallOwnerType, int feedType, String contentId, int privacy, long ownerId,
                                                String commentId, long roleId) {
        return send(commentJson(181, statusId, contentId, dto, mediaPath, uType, thumb, duration, commentId, roleId));
    }

    public static String sendPostImageCommentUpdate(TaggedFriendsDto dto, String statusId, String contentId, String text, String mediaPath, int uType,
                                                    String thumb, long duration, int wallType, int feedType, int rootContentType, int privacy,
                                                    long ownerId, String commentId, long roleId) {
        return send(commentJson(1183, statusId, contentId, dto, mediaPath, uType, thumb, duration, commentId, roleId));
    }

    public static String sendLikeUnlikeCommentUpdate(String tag, int like, int activityType, long ownerId, long userTableId, String commentId,
                                                     long mediaType, int rootContentType, String statusId, int privacyType, String text,
                                                     long roleId, String contentId) {
        JSONObject json = put(newRequest(1116), "cmnId", commentId, "lkd", like, JsonKeys.newsFeedId, statusId == null ? "" : statusId,
                "cntntId", contentId == null ? "" : contentId, "actvtTp", activityType);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    public static String sendEditImageCommentUpdate(TaggedFriendsDto dto, String statusId, String contentId, String text, String commentId,
                                                    int rootContentType, int feedType, int wallType, int mediaType, int privacy, long roleId, long userTableId) {
        return send(commentJson(1323, statusId, contentId, dto, null, 1, null, 0, commentId, roleId));
    }

    public static String sendEditStatusCommentUpdate(String tag, String statusId, String commentId, TaggedFriendsDto dto, String contentId,
                                                     int wallOwnerType, int feedType, int privacy, long roleId, long userTableId) {
        return send(commentJson(1123, statusId, contentId, dto, null, 1, null, 0, commentId, roleId));
    }

    public static String sendDeleteCommentUpdate(String tag, int activityType, long ownerId, String commentId, long mediaType, int rootContentType,
                                                 String statusId, int feedType, int privacy, String contentId, String text, long roleId) {
        int action = activityType == 1 ? 187 : mediaType == 3 ? 1189 : 1389;
        JSONObject json = put(newRequest(action), "cmnId", commentId, JsonKeys.newsFeedId, statusId == null ? "" : statusId,
                "cntntId", contentId == null ? "" : contentId);
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** A comment request of the given action (see above). */
    public static String sendCommentOn(int action, String statusId, String contentId, TaggedFriendsDto dto, String mediaPath, int uType,
                                       String thumb, long duration, String commentId, long roleId) {
        return send(commentJson(action, statusId, contentId, dto, mediaPath, uType, thumb, duration, commentId, roleId));
    }

    // ------------------------------------------------------------------ posts

    /**
     * A new post (177) or a share of one (191, statusId the shared post, shareOwnerId its writer):
     * the text with its tags (sts, fTgs), on the user's wall or a friend's (owner) or in a group,
     * with place, validity, link preview, tagged friends, moods, privacy, media ids and album,
     * and a live schedule.
     */
    public static String sendPostStatusRequest(int action, int actionId, TaggedFriendsDto status, com.lantazo.baseclasses.Profile owner,
                                               String locationName, String statusId, long groupId, String groupName, int validity,
                                               Object unusedA, com.lantazo.newsfeed.LinkPreviewData link, Object unusedB,
                                               com.google.android.gms.maps.model.LatLng location, java.util.ArrayList<Long> taggedIds,
                                               java.util.ArrayList<Integer> moodIds, int privacy, java.util.ArrayList<String> mediaIds,
                                               com.lantazo.ringme.AlbumDTO album, long shareOwnerId,
                                               com.lantazo.live.services.model.LiveScheduleDateDto schedule, int currentRole, long roleId) {
        JSONObject json = put(newRequest(action), "actnId", actionId, JsonKeys.status, status == null ? "" : status.getStatus(),
                "fpvc", privacy, "vldt", validity);
        try {
            if (status != null && status.hasTaggedFriends()) {
                JSONArray tags = new JSONArray();
                for (com.lantazo.newsfeed.helper.FeedUser user : status.getStatusFriendTagInfoDTOs()) {
                    tags.put(new JSONObject().put("utId", user.getUserTableId()).put(JsonKeys.fullName, user.getFullName()).put("pos", user.getStartIndex()));
                }
                json.put("fTgs", tags);
            }
            if (action == 191) {
                put(json, "sFId", statusId, "sOwnrId", shareOwnerId);
            }
            if (owner != null) {
                put(json, "wOnrId", owner.getUserTableId());
            }
            if (groupId > 0) {
                put(json, JsonKeys.groupKey, groupId, "grpNm", groupName);
            }
            if (locationName != null && locationName.length() > 0) {
                put(json, "lctn", locationName);
                if (location != null) {
                    put(json, "lat", location.latitude, "lng", location.longitude);
                }
            }
            if (link != null) {
                json.put("lnkDt", new JSONObject().put("ttl", link.getTitle()).put("dsc", link.getDescription())
                        .put("url", link.getMainUrl()).put("img", link.getImageUrl()));
            }
            if (taggedIds != null && !taggedIds.isEmpty()) {
                put(json, "tFrndIds", array(taggedIds));
            }
            if (moodIds != null && !moodIds.isEmpty()) {
                JSONArray moods = new JSONArray();
                for (Integer id : moodIds) {
                    moods.put(new JSONObject().put("id", id));
                }
                json.put("mds", moods);
            }
            if (mediaIds != null) {
                put(json, "mdaIds", array(mediaIds));
            }
            if (album != null) {
                put(json, "albId", album.getAlbId(), JsonKeys.albumName, album.getAlbn());
            }
            if (schedule != null) {
                put(json, "lvTm", schedule.getUtcTime());
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
        addServiceUtidWithRoleCheck(json, roleId);
        return send(json);
    }

    /** An edit of a post (178): only what changed (see EditableFeedData). */
    public static String sendEditStatusRequest(com.lantazo.newsfeed.helper.EditableFeedData data, com.lantazo.model.UserRoleDto role) {
        JSONObject json = put(newRequest(178), JsonKeys.newsFeedId, data.statusId, "wOnrTp", data.wallOwnerType);
        try {
            if (data.statusDto != null) {
                put(json, JsonKeys.status, data.statusDto.getStatus());
            }
            if (data.locationName != null) {
                put(json, "lctn", data.locationName);
            }
            if (data.location != null) {
                put(json, "lat", data.location.latitude, "lng", data.location.longitude);
            }
            if (data.privacy > 0) {
                put(json, "fpvc", data.privacy);
            }
            if (data.validity != 0) {
                put(json, "vldt", data.validity);
            }
            if (data.addedTagIds != null) {
                put(json, "addTgIds", array(data.addedTagIds));
            }
            if (data.removedTagIds != null) {
                put(json, "rmvTgIds", array(data.removedTagIds));
            }
            if (data.moodIds != null) {
                JSONArray moods = new JSONArray();
                for (Integer id : data.moodIds) {
                    moods.put(new JSONObject().put("id", id));
                }
                json.put("mds", moods);
            }
            if (data.removedMediaIds != null && !data.removedMediaIds.isEmpty()) {
                put(json, "rmvMdaIds", array(data.removedMediaIds));
            }
            if (data.newMediaPaths != null) {
                put(json, "mdaIds", array(data.newMediaPaths));
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
        addServiceUtidWithRoleCheck(json, role == null ? 0 : role.getRoleId());
        return send(json);
    }

    // ------------------------------------------------------------------ profile part: news portal follow

    /** Follows (2) or unfollows (1) a news portal (1063), with no category choice. */
    public static String sendNewsportalFollowCatagoryIds(String tag, ArrayList<Long> subscribeIds, ArrayList<Long> unsubscribeIds, long userTableId,
                                                         int follow, int serviceType) {
        return sendNewsportalFollowCatagoryIds(tag, subscribeIds, unsubscribeIds, userTableId, follow, serviceType, 0L);
    }

    /** A page of celebrities (286): of a list type, a country (dialing code or name) and a category. */
    public static String forCelebrityList(String tag, int listType, int dialingCode, int categoryId, long start, int limit, int scrollType,
                                          String countryName, int startIndex) {
        return send(put(newRequest(286), "lstTp", listType, "dlngCd", dialingCode, "catId", categoryId, "st", start, "lmt", limit,
                "cntry", countryName == null ? "" : countryName));
    }
}
