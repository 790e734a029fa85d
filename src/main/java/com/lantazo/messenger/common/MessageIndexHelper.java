package com.lantazo.messenger.common;

import android.view.View;

import java.util.Vector;

/** Finding messages in a chat list. */
public class MessageIndexHelper {

    /** The index of the item with the same packet id, or -1. */
    public static int getIndexOfMessageOnVector(ChatItem item, Vector<ChatItem> items) {
        if (items == null || item.getMessageDTO() == null) {
            return -1;
        }
        String packetId = item.getMessageDTO().getPacketID();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessageDTO() != null && items.get(i).getMessageDTO().getPacketID().equals(packetId)) {
                return i;
            }
        }
        return -1;
    }

    /** "Delete for everyone" is offered (VISIBLE) only when every chosen message is the user's own and went out. */
    public int getBothDeviceVisibilty(Vector<ChatItem> items) {
        long me = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getUserTableId();
        boolean any = false;
        for (ChatItem item : items) {
            if (item.getMessageDTO() != null && item.getMessageDTO().getIsSelected()) {
                any = true;
                int status = item.getMessageDTO().getMessageStatus();
                if (item.getMessageDTO().getUserId() != me || status == 102 || status == 104) {
                    return View.GONE;
                }
            }
        }
        return any ? View.VISIBLE : View.GONE;
    }
}
