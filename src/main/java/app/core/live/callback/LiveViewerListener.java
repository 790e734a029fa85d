/*
 * Callbacks only, with no state or default behaviour. An implementer receives every method,
 * grouped by concern: viewer and publisher registration, publisher status and summaries, gifts and
 * votes, notices and blocking, top viewers and admins, live calls, and server messages. The
 * interface fixes no order between calls.
 */
package app.core.live.callback;

import com.lantazo.voicesdk.ViewerDTO;

import java.util.ArrayList;

/**
 * What the live engine tells a live screen about the stream: registrations, the publisher's state
 * and summary, gifts, votes, chat notices, moderation and live calls. utIds name users; the first
 * argument is the stream's publisher unless its name says otherwise.
 */
public interface LiveViewerListener {
    void onViewerRegisterSuccessful(long utid, int mediaType);
    void onViewerRegisterFailure(long utid);
    void onViewerUnregister(long fromUtid, long utid, int eventType);
    void onViewerUnregisterConfirmation(long fromUTID, String fullName, boolean isModeratorTaken);
    /**
     * The publisher's own unregister carries an error code, broadcast id, contributor value and
     * module beside the sender.
     */
    void onPublisherUnregister(long fromUtId, int errorCode, int broadCastId, int contributor, long module);
    void onPublisherNotAvailable(long userTableid);
    void onPublisherLiveStatus(long utId, int liveStatus);
    void onPublisherStatus(long userTableid, int availableCoins, int pageType, int publisherLevel, int starCount, int vote, int weight, long giftCoin, String profileImageUrl, int onCall, int viewCount);
    void onReceivingPublisherSummary(long publisherId, int viewerCount, int likeCount, int voteCount, int starCount, int coinTypeCoin, int coinTypeLottery, int level, int totalCoin, float goldCoin);
    void onLiveGift(long orderID, long userTableid, String fullName, String profileImageUrl, int starCount, int level, long totalCoin, String activemembertype, int giftAmount, int giftType, boolean isPurchaseTicket);
    /**
     * Differs from onLiveGift by an extra voteCount and a float giftAmount.
     */
    void onLiveCoinGift(long orderID, long userTableid, String fullName, String profileImageUrl, int starCount, int level, int voteCount, long totalCoin, String activemembertype, float giftAmount, int giftType, boolean isPurchaseTicket);
    /**
     * activemembertype is an int here but a String in the two gift callbacks.
     */
    void onLiveInfoMessage(long orderID, long userTableid, String fullName, int starCount, int level, int activemembertype, String extra, int viewerType);
    void onLiveViewerBlocked(long orderID, long userTableid, String fullName, String starCount, int level, int viewerType, long blockerIdTableId, String blockerName);
    void onViewerVoteToPublisher(long fromUtId, long utid, String fullName, String smallImageUrl, int totalCount, int level, int star, int weight, int viewerType);
    /**
     * Carries one viewer's rank and contribution together with the whole nowShowingList.
     */
    void onTopLevelAndStarViewerCountUpdate(long utid, int totalCount, long userTableId, String fullName, String imageUrl, int contribution, int rank, int level, int star, ArrayList<ViewerDTO> nowShowingList, int vote, int viewerType);
    void onTopLevelAndStarViewerListUpdate(long publisherID, ArrayList<ViewerDTO> topLevelList, int starCount);
    /**
     * Delivers the full admin list at once, plus the isAdmin flag.
     */
    void onPublisherAdminListUpdate(long utId, ArrayList<ViewerDTO> adminList, boolean isAdmin);
    void onInviteFromAdmin(long publisherUtId, long userTableID, int actionType, String name, String img, long userId, String ringId, String toCallId, int userState);
    void onIncomingLiveCall(long fromUserId, long publisherUtId, int mediaType, String fullName, String imageUrl);
    void onLiveCallConnectedStatus(long publisherID, long uID, int callMediaType, String fullName, String profileImage, int level, long userTableID, int star);
    void onCallChargeForLiveCall(long userTableID, long callID, int coin);
    void onGeneralEncryptedPacket(long fromUtId, String msgLog);
    void onPopUpInfoResponse(long publisherID, int popupType, String message);
    void onServerNotification(String message);
    /**
     * Reports a failed action with the server's error code and message text.
     */
    void onActionFailed(long utId, int errorCode, String message);
    void onLiveStreamingNoStreamData(long utId);
}
