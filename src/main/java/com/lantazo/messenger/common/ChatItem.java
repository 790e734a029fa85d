package com.lantazo.messenger.common;

import app.core.chat.model.ChatMessage;

public class ChatItem {
    private ChatMessage messageDTO;
    public void setMessageDTO(ChatMessage messageDTO) { this.messageDTO = messageDTO; }
    private int mOperationTipe;
    public void setmOperationTipe(int mOperationTipe) { this.mOperationTipe = mOperationTipe; }
    private int position_on_adapter;
    public void setPosition_on_adapter(int position_on_adapter) { this.position_on_adapter = position_on_adapter; }
    private int last_seen_postion;
    public void setLast_seen_postion(int last_seen_postion) { this.last_seen_postion = last_seen_postion; }
    private int last_delivered_postion;
    public void setLast_delivered_postion(int last_delivered_postion) { this.last_delivered_postion = last_delivered_postion; }
    public ChatMessage getMessageDTO() { return messageDTO; }
    private boolean mMessageContent;
    public boolean getmMessageContent() { return mMessageContent; }
    private boolean needtoStartDownload;
    public boolean isNeedtoStartDownload() { return needtoStartDownload; }
    public String createBaseMessage() { return null; }
}
