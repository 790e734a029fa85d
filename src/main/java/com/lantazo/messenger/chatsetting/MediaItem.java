package com.lantazo.messenger.chatsetting;

import com.lantazo.messenger.common.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.chat.model.ChatMessage;

/**
 * One cell of the media history grid: a date header (isContent false) or an image/video of the
 * chat (packet id, file path, video flag) with the day it was sent.
 */
public class MediaItem {
    private boolean isContent;
    private String creationDate;
    private String packetId;
    private String path;
    private boolean video;

    /** The media cell of a chat message; its date is the message's day. */
    public static MediaItem fromMessage(ChatMessage message) {
        MediaItem item = new MediaItem();
        item.packetId = message.getPacketID();
        String url = MessageUtils.getOnlyUrlFromMessage(message.getMessage());
        item.path = url != null ? url : message.getRemoteUrl();
        item.video = message.getMessageType() == 10 || message.getMessageType() == 23;
        item.creationDate = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(message.getMessageDate()));
        return item;
    }

    public boolean isContent() { return isContent; }
    public void setIsContent(boolean isContent) { this.isContent = isContent; }
    public String getCreationDate() { return creationDate; }
    public void setCreationDate(String creationDate) { this.creationDate = creationDate; }
    public String getPacketId() { return packetId; }
    public String getPath() { return path; }
    public boolean isVideo() { return video; }
}
