/*
 * Declares the actions a chat message list can ask of its host. These cover retrying, cancelling
 * or deleting media transfers, opening media, links, profiles and details, marking messages seen
 * and saving changed messages. It keeps no state and sets no call order, so any ordering comes
 * from implementers and callers.
 */
package com.lantazo.messenger.common;

import com.lantazo.messenger.common.bubble.BaseMessageCell;
import app.core.chat.model.ChatMessage;

public interface ChatCallbacks {

    void startRedownloading(ChatMessage feedModel, int type);
    void startCancelUploading(ChatMessage chatMessage);
    void startCancelDownLoading(ChatMessage chatMessage);
    void deleteTrack(long time, ChatMessage chatMessage);
    void resendImage(ChatMessage chatMessage);
    void openCustomYouTubePlayer(ChatMessage feedModel);
    void showDetailMessage(ChatMessage item);
    /**
     * Both profile-image callbacks receive the MessageViewHolder, so the implementer can fill that
     * row's own image views.
     */
    void setFriendProfileImage(MessageViewHolder holder, ChatMessage chatMessage);
    void setuserProfileImage(MessageViewHolder holder, ChatMessage chatMessage);
    void viewImage(ChatMessage item);
    void calNotifyDataSet();
    void showCallLinkify(String message);
    void showEmailAddress(String mAddress);
    void showWebLinkLinkify(String data, boolean noHttp);
    void SendSeenReq(ChatMessage item);
    void startMainProfile(long friendId);

    void highlightChat(ChatMessage chatMessage);

    void showGifYoutubeFragment(int i);

    void updateMessageInDb(ChatMessage item);

    void emoMessageGenerated(BaseMessageCell cell);

    void startGiftActivity();

    void startCallDetailsActivity();
}
