package com.lantazo.messenger.common;

import com.lantazo.messenger.common.bubble.BaseMessageCell;

import app.core.chat.model.ChatMessage;

/**
 * One entry of a chat screen's list (and of its send queue): the message, the cell that draws it,
 * what is to be done with it (mOperationTipe) and where it sits in the list.
 */
public class ChatItem {
    private ChatMessage messageDTO;
    private BaseMessageCell mMessageContent;
    private int mOperationTipe;
    private int position_on_adapter;
    private int last_seen_postion;
    private int last_delivered_postion;
    private boolean needtoStartDownload;

    public ChatMessage getMessageDTO() { return messageDTO; }
    public void setMessageDTO(ChatMessage messageDTO) { this.messageDTO = messageDTO; }
    public BaseMessageCell getmMessageContent() { return mMessageContent; }
    public void setmMessageContent(BaseMessageCell cell) { this.mMessageContent = cell; }
    public int getmOperationTipe() { return mOperationTipe; }
    public void setmOperationTipe(int mOperationTipe) { this.mOperationTipe = mOperationTipe; }
    public int getPosition_on_adapter() { return position_on_adapter; }
    public void setPosition_on_adapter(int position_on_adapter) { this.position_on_adapter = position_on_adapter; }
    public int getLast_seen_postion() { return last_seen_postion; }
    public void setLast_seen_postion(int last_seen_postion) { this.last_seen_postion = last_seen_postion; }
    public int getLast_delivered_postion() { return last_delivered_postion; }
    public void setLast_delivered_postion(int last_delivered_postion) { this.last_delivered_postion = last_delivered_postion; }
    public boolean isNeedtoStartDownload() { return needtoStartDownload; }
    public void setNeedtoStartDownload(boolean needtoStartDownload) { this.needtoStartDownload = needtoStartDownload; }

    /** Builds the cell that draws the message, by its message type. */
    public void createBaseMessage() {
        mMessageContent = MessageCellFactory.create(messageDTO);
        if (mMessageContent != null) {
            mMessageContent.setPosition_on_adapter(position_on_adapter);
        }
    }
}
