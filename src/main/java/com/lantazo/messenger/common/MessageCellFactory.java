package com.lantazo.messenger.common;

import com.lantazo.messenger.common.bubble.AudioMessageHolder;
import com.lantazo.messenger.common.bubble.BaseMessageCell;
import com.lantazo.messenger.common.bubble.CallMessageCell;
import com.lantazo.messenger.common.bubble.ImageMessageCell;
import com.lantazo.messenger.common.bubble.LocationMessageItem;
import com.lantazo.messenger.common.bubble.MediaLinkMessageCell;
import com.lantazo.messenger.common.bubble.PlainMessageHolder;
import com.lantazo.messenger.common.bubble.StickerMessageHolder;
import com.lantazo.messenger.common.bubble.TextMessageItem;
import com.lantazo.messenger.common.bubble.VideoMessageItem;

import app.core.chat.model.ChatMessage;

/** The cell that draws a chat message, by message type. */
final class MessageCellFactory {

    private MessageCellFactory() {
    }

    static BaseMessageCell create(ChatMessage message) {
        if (message == null) {
            return null;
        }
        BaseMessageCell cell;
        switch (message.getMessageType()) {
            case 4:
                cell = new LocationMessageItem();
                break;
            case 5:
                cell = new TextMessageItem();
                break;
            case 6:
                cell = new StickerMessageHolder();
                break;
            case 7:
            case 9:
                cell = new ImageMessageCell();
                break;
            case 8:
                cell = new AudioMessageHolder();
                break;
            case 10:
            case 23:
                cell = new VideoMessageItem();
                break;
            case 16:
                cell = new CallMessageCell();
                break;
            case 25:
                cell = new MediaLinkMessageCell();
                break;
            default:
                cell = new PlainMessageHolder();
                break;
        }
        cell.setMessageDTO(message);
        return cell;
    }
}
