/*
 * Plain holder of a conversation's type and its group and friend ids; nothing is checked, and
 * fields that were never set read 0.
 */
package com.lantazo.imsdk;

public class ConversationDTO {
    private int conversationType;
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    private long groupId;
    public void setGroupId(long groupId) { this.groupId = groupId; }
    private long friendId;
    public void setFriendId(long friendId) { this.friendId = friendId; }
    public int getConversationType() { return conversationType; }
    public long getGroupId() { return groupId; }
    public long getFriendId() { return friendId; }
}
