/*
 * Handles the two buttons of the confirmation dialog that ForwardItemClickListener opens for
 * forwards other than chat messages. It reads everything through the click listener it was built
 * with: the tapped ContactItem and its row position, the profile shown in that row, and the
 * adapter's enclosing fragment, which holds the forward type, sender id and payload. The left
 * button undoes the row's selection. The right button either opens a chat carrying the payload or
 * hands a ForwardDto to the hosting ChatForwardActivity.
 */
package com.lantazo.messenger.recent;

import android.content.Intent;
import android.view.View;

import com.lantazo.utils.DialogUtils;

import app.chat.info.ChatConstants;
import app.chat.info.ChatUtils;

import app.core.chat.model.ForwardDto;

class ForwardDialogListener implements DialogUtils.DialogButtonListener {

    /**
     * Source of the contact, row position and fragment state; the row selection it made before the
     * dialog opened is what the left button clears.
     */
    final ForwardItemClickListener listener;

    ForwardDialogListener(ForwardItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLeftButtonClick(View v) {
        // Clears the flag that was set just before the dialog appeared and redraws only that row,
        // so its checkbox and highlight turn off.
        listener.contactItem.setIsSelectedForForward(false);
        listener.adapter.notifyItemChanged(listener.position);
    }

    @Override
    public void onRightButtonClick(View v) {
        // Feed forwards check the payloads in a fixed order: mediaDto, then feedItem, then
        // linkMessage, then a non-empty imageUrls list. The first one present is sent and the rest
        // are ignored; if none is present nothing happens and the row stays selected.
        if(listener.adapter.fragment.forwardType == ChatConstants.forwardTypeFeed){
            if(listener.adapter.fragment.mediaDto != null) {
                // Each feed branch builds the same extras apart from the payload key. It then
                // starts the chat with the chosen friend and finishes the hosting activity, so the
                // picker closes after a single send.
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, listener.adapter.fragment.forwardType);
                intent.putExtra("CallingFrom", ChatConstants.callingFromForward);
                intent.putExtra(ChatConstants.mediaDtoKey, listener.adapter.fragment.mediaDto);
                // friendId and contactName come from the row's profile, which may be the session's
                // stored friend profile rather than the ContactItem's own.
                intent.putExtra("friendId", listener.profile.getUserTableId());
                intent.putExtra("contactName", listener.profile.getFullName());
                intent.putExtra("current_sender",listener.adapter.fragment.senderId);
                ChatUtils.startChatActivity(listener.adapter.fragment.activity, intent, listener.adapter.fragment.senderId);
                listener.adapter.fragment.activity.finish();
            } else if(listener.adapter.fragment.feedItem != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, listener.adapter.fragment.forwardType);
                intent.putExtra("CallingFrom", ChatConstants.callingFromForward);
                intent.putExtra(ChatConstants.imageDtoKey, listener.adapter.fragment.feedItem);
                intent.putExtra("friendId", listener.profile.getUserTableId());
                intent.putExtra("contactName", listener.profile.getFullName());
                intent.putExtra("current_sender",listener.adapter.fragment.senderId);
                ChatUtils.startChatActivity(listener.adapter.fragment.activity, intent, listener.adapter.fragment.senderId);
                listener.adapter.fragment.activity.finish();
            } else if(listener.adapter.fragment.linkMessage != null) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, listener.adapter.fragment.forwardType);
                intent.putExtra("CallingFrom", ChatConstants.callingFromForward);
                intent.putExtra(ChatConstants.linkMessageType, listener.adapter.fragment.linkMessage);
                intent.putExtra("friendId", listener.profile.getUserTableId());
                intent.putExtra("contactName", listener.profile.getFullName());
                intent.putExtra("current_sender",listener.adapter.fragment.senderId);
                ChatUtils.startChatActivity(listener.adapter.fragment.activity, intent, listener.adapter.fragment.senderId);
                listener.adapter.fragment.activity.finish();
            } else if(listener.adapter.fragment.imageUrls.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra(ChatConstants.chatTypeFromKey, listener.adapter.fragment.forwardType);
                intent.putExtra("CallingFrom", ChatConstants.callingFromForward);
                intent.putExtra(ChatConstants.imageVideoPostType, listener.adapter.fragment.imageUrls);
                intent.putExtra(ChatConstants.imageVideoCaptionKey, listener.adapter.fragment.feedText);
                intent.putExtra("friendId", listener.profile.getUserTableId());
                intent.putExtra("contactName", listener.profile.getFullName());
                intent.putExtra("current_sender",listener.adapter.fragment.senderId);
                ChatUtils.startChatActivity(listener.adapter.fragment.activity, intent, listener.adapter.fragment.senderId);
                listener.adapter.fragment.activity.finish();
            }
        } else if(listener.adapter.fragment.forwardType == 3 || listener.adapter.fragment.forwardType == ChatConstants.forwardTypeSharedMedia){
            // Type 3 and shared media forwards do not open a chat here. Receiver and name come
            // from the ContactItem's own profile, and sending is left to the activity, which must
            // be a ChatForwardActivity for the cast to succeed.
            ForwardDto forwardDto = new ForwardDto();
            forwardDto.setChatType(20);
            forwardDto.setReceiverId(listener.contactItem.getProfile().getUserTableId());
            forwardDto.setDisplayName(listener.contactItem.getProfile().getFullName());
            ((ChatForwardActivity) listener.adapter.fragment.activity).sendFromHeader(forwardDto);
        }
    }
}
