package com.lantazo.messenger.common;

import com.lantazo.messenger.common.bubble.BaseMessageCell;

import app.core.chat.model.ChatMessage;

/**
 * The cell that draws a chat message, by message type. Cells are named here rather than linked,
 * so that the message list does not depend on every screen a cell can open.
 */
final class MessageCellFactory {

    private static final String BUBBLE = "com.lantazo.messenger.common.bubble.";

    private MessageCellFactory() {
    }

    static String cellClassName(int messageType) {
        switch (messageType) {
            case 4:
                return BUBBLE + "LocationMessageItem";
            case 5:
                return BUBBLE + "TextMessageItem";
            case 6:
                return BUBBLE + "StickerMessageHolder";
            case 7:
            case 10:
            case 23:
                // photo, ring image, GIF (ImageMessageCell draws 23 as a GIF)
                return BUBBLE + "ImageMessageCell";
            case 8:
                return BUBBLE + "AudioMessageHolder";
            case 9:
                // video (sent with its byte size; the viewer opens it as type_action 9)
                return BUBBLE + "VideoMessageItem";
            case 16:
                return BUBBLE + "CallMessageCell";
            case 25:
            case 26:
                // a GIF (25) or a YouTube video (26)
                return BUBBLE + "MediaLinkMessageCell";
            default:
                return BUBBLE + "PlainMessageHolder";
        }
    }

    static BaseMessageCell create(ChatMessage message) {
        if (message == null) {
            return null;
        }
        BaseMessageCell cell;
        try {
            cell = (BaseMessageCell) Class.forName(cellClassName(message.getMessageType())).newInstance();
        } catch (Exception e) {
            return null;
        }
        cell.setMessageDTO(message);
        return cell;
    }
}
