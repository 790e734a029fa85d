/*
 * Records each signalling call as a string in the shared calls list, under its lock, and opens no
 * connection. Only the three registrations answer, all through VoiceCallManager: publisherRegister
 * posts live SDK event 67; viewerRegisterForLiveStreaming delivers onViewerRegisterSuccessful with
 * the publisher id and 0, then posts 1010; mediaStreamRegister posts 134. A record keeps just the
 * call's name and a few of its arguments, so viewer registration for publisher 42 on stream s1
 * appears as "viewerRegister 42 s1".
 */
package com.lantazo.live.utils;

import com.lantazo.voicecall.VoiceCallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the live engine's signalling over the streaming server (register as publisher or
 * viewer, gifts, votes, moderation, live calls). Nothing goes on the network: each call is recorded
 * in calls, and the registrations answer as the engine would, through VoiceCallManager's live
 * listeners: a publisher registration posts event 67 (published), a viewer registration
 * onViewerRegisterSuccessful and then 1010 (first frame), a recording registration 134 (ready).
 */
public class LiveInviteHelper {
    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public static void publisherRegister(String streamServerIp, int streamServerPort, String authIp, int authPort, String sessionId,
                                         String streamId, int mediaType, int appType, int tariff, int voteCount, long ownerUtId,
                                         int codec, double goldTariff) {
        record("publisherRegister " + streamId);
        VoiceCallManager.getInstance().postLiveSdkEvent(67);
    }

    public static void publisherUnregister(long viewCount, long coinCount, long followerCount) {
        record("publisherUnregister");
    }

    public static void viewerRegisterForLiveStreaming(final long publisherUtId, String ip, int port, String videoIp, int videoPort,
                                                      String fullName, String profileImage, String streamId, int regType, int appType,
                                                      long ownerUtId) {
        record("viewerRegister " + publisherUtId + " " + streamId);
        VoiceCallManager.getInstance().postLiveEvent(new VoiceCallManager.LiveEvent() {
            @Override
            public void deliver(app.core.live.callback.LiveViewerListener listener) {
                listener.onViewerRegisterSuccessful(publisherUtId, 0);
            }
        });
        VoiceCallManager.getInstance().postLiveSdkEvent(1010);
    }

    public static void viewerUnregister(long publisherUtId, int reason) {
        record("viewerUnregister " + publisherUtId);
    }

    public static void mediaStreamRegister(String ip, int port, String url, String streamId, long duration, int regType, int codec) {
        record("mediaStreamRegister " + streamId);
        VoiceCallManager.getInstance().postLiveSdkEvent(134);
    }

    public static void mediaStreamPause(int position) {
        record("mediaStreamPause " + position);
    }

    public static void mediaStreamSeek(long position) {
        record("mediaStreamSeek " + position);
    }

    public static void sendLiveGift(long receiverUtId, String fullName, String profileImage, int level, int star, long productId,
                                    String productName, double price, int viewerType, int giftType, double priceDouble) {
        record("sendLiveGift " + receiverUtId + " " + productId);
    }

    public static void sendVoteToPublisher(long publisherUtId, String fullName, String profileImage, long roomId, int level, int star,
                                           int weight, int viewerType) {
        record("sendVoteToPublisher " + publisherUtId);
    }

    public static void sendViewerContributionToPublisher(long publisherUtId, long coinByPublisher, int notBlocked, int level, int star,
                                                         int weight, float videoScale, int appType, double goldCoinByPublisher) {
        record("sendViewerContributionToPublisher " + publisherUtId);
    }

    public static void sendLiveInfoMessage(long publisherUtId, String fullName, int level, int star, int infoType, String message,
                                           int viewerType) {
        record("sendLiveInfoMessage " + infoType + " " + message);
    }

    public static void sendPopUpInfoRequest(int popupType) {
        record("sendPopUpInfoRequest " + popupType);
    }

    public static void sendPublisherExtraInfo(int roomId, int coinCount, int voteCount, int level, int star, int giftSoundOff,
                                              int chatOff, int incomingCallOn, int pageType, long pageId, String pageName,
                                              long pageCoin, double amount, boolean recordLive, double goldCoin) {
        record("sendPublisherExtraInfo");
    }

    public static void SendGeneralEncryptedPacket(long publisherUtId, String message) {
        record("SendGeneralEncryptedPacket " + message);
    }

    public static void inviteFromAdmin(long publisherUtId, long userTableId, int actionType, String name, String image, long userId,
                                       String userName, String message, int status) {
        record("inviteFromAdmin " + actionType + " " + userId);
    }

    public static void liveViewerBlock(long publisherUtId, long userId, String ringId, String toCallId, int blockType, int userState,
                                       long userTableId, String name) {
        record("liveViewerBlock " + blockType + " " + userId);
    }

    public static void viewerList(long publisherUtId, int start) {
        record("viewerList " + start);
    }

    public static void getTopContributors(long publisherUtId, int start) {
        record("getTopContributors " + publisherUtId);
    }

    public static void startLiveCall(long utId, int mediaType, String fullName, String profileImage, int splitType) {
        record("startLiveCall " + utId + " " + mediaType);
    }

    public static void answerLiveCallAsAudio(long publisherUtId, int coHost) {
        record("answerLiveCallAsAudio " + publisherUtId);
    }

    public static void answerLiveCallAsVideo(long publisherUtId, int coHost) {
        record("answerLiveCallAsVideo " + publisherUtId);
    }

    public static void busyLiveCall(long utId) {
        record("busyLiveCall " + utId);
    }

    public static void byeLiveCall(long utId) {
        record("byeLiveCall " + utId);
    }

    public static void interrupt() {
        record("interrupt");
    }

    public static void interruptOver() {
        record("interruptOver");
    }

    public static void stopSelfCameraView() {
        record("stopSelfCameraView");
    }
}
