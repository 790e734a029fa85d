/*
 * Serializable value holder for one chat message or event: ids, text, integer type and status
 * codes, group and member data, location, media progress and list-screen state. Accessors store
 * and return fields as they are, with no checks or derived values; fields start at 0, false or
 * null. List setters keep the caller's list, so later changes to it show through this message.
 */
package app.core.chat.model;

import java.io.Serializable;

import java.util.ArrayList;
import com.lantazo.imsdk.MemberDTO;

/**
 * With no serialVersionUID declared, the runtime derives one from the class's members, so adding,
 * removing or retyping a field makes previously serialized messages fail to read with
 * InvalidClassException.
 */
public class ChatMessage implements java.io.Serializable {
    private long tagId;
    public void setTagId(long tagId) { this.tagId = tagId; }
    private String tagName;
    public void setTagName(String tagName) { this.tagName = tagName; }
    /**
     * Null until set; callers of getMessage must allow for that.
     */
    private String message;
    public void setMessage(String message) { this.message = message; }
    /**
     * Type and status codes are plain ints with no range check; any value is kept as given.
     */
    private int messageType;
    public void setMessageType(int messageType) { this.messageType = messageType; }
    private long userId;
    public void setUserId(long userId) { this.userId = userId; }
    /**
     * The list passed in, not a copy; null until set.
     */
    private ArrayList<Long> memberIDList;
    public void setMemberIDList(ArrayList<Long> memberIDList) { this.memberIDList = memberIDList; }
    /**
     * Serialization writes this list too, so a non-null list needs MemberDTO to be Serializable or
     * writing throws NotSerializableException.
     */
    private ArrayList<MemberDTO> memberDTOList;
    public void setMemberDTOList(ArrayList<MemberDTO> memberDTOList) { this.memberDTOList = memberDTOList; }
    public ArrayList<MemberDTO> getMemberDTOList() { return memberDTOList; }
    private String groupPictureUrl;
    public void setGroupPictureUrl(String groupPictureUrl) { this.groupPictureUrl = groupPictureUrl; }
    private int packetType;
    public void setPacketType(int packetType) { this.packetType = packetType; }
    private int messageStatus;
    public void setMessageStatus(int messageStatus) { this.messageStatus = messageStatus; }
    private long friendId;
    public void setFriendId(long friendId) { this.friendId = friendId; }
    /**
     * Nested messages; serializing this one writes every message in the list as well.
     */
    private ArrayList<ChatMessage> messageList;
    public void setMessageList(ArrayList<ChatMessage> messageList) { this.messageList = messageList; }
    /**
     * Screen state such as selection, scroll and list headers is not transient, so it is
     * serialized along with the message.
     */
    private boolean isSelected;
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
    private boolean secretVisibilityOrActivityType;
    public void setSecretVisibilityOrActivityType(boolean secretVisibilityOrActivityType) { this.secretVisibilityOrActivityType = secretVisibilityOrActivityType; }
    /**
     * An int with no unit fixed here; 0 until set.
     */
    private int timeout;
    public void setTimeout(int timeout) { this.timeout = timeout; }
    private boolean favorite;
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    private int file_down_status;
    public void setFile_down_status(int file_down_status) { this.file_down_status = file_down_status; }
    /**
     * String id, separate from the numeric ids; null until set.
     */
    private String packetID;
    public void setPacketID(String packetID) { this.packetID = packetID; }
    private boolean secrateAudioOpen;
    public void setSecrateAudioOpen(boolean secrateAudioOpen) { this.secrateAudioOpen = secrateAudioOpen; }
    private boolean groupMessage;
    public void setGroupMessage(boolean groupMessage) { this.groupMessage = groupMessage; }
    public long getTagId() { return tagId; }
    public int getMessageType() { return messageType; }
    public String getGroupPictureUrl() { return groupPictureUrl; }
    public String getTagName() { return tagName; }
    public String getMessage() { return message; }
    public String getPacketID() { return packetID; }
    public long getUserId() { return userId; }
    public int getTimeout() { return timeout; }
    private long firstLongPressed;
    public long getFirstLongPressed() { return firstLongPressed; }
    private int readStatus;
    public int getReadStatus() { return readStatus; }
    public int getMessageStatus() { return messageStatus; }
    public int getPacketType() { return packetType; }
    public ArrayList<ChatMessage> getMessageList() { return messageList; }
    /**
     * A long with no unit fixed here; default 0.
     */
    private long messageDate;
    public long getMessageDate() { return messageDate; }
    private String remoteUrl;
    public String getRemoteUrl() { return remoteUrl; }
    public int getFile_down_status() { return file_down_status; }
    private int percentUploadOrDown;
    public int getPercentUploadOrDown() { return percentUploadOrDown; }
    public boolean isSecrateAudioOpen() { return secrateAudioOpen; }
    private int callTypeCount;
    public int getCallTypeCount() { return callTypeCount; }
    /**
     * Coordinates default to 0.0 and are not range-checked.
     */
    private double latitude;
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    private double longitude;
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public boolean isFavorite() { return favorite; }
    public boolean isGroupMessage() { return groupMessage; }
    private int scroll;
    public int getScroll() { return scroll; }
    public ArrayList<Long> getMemberIDList() { return memberIDList; }
    public boolean getIsSelected() { return isSelected; }
    public boolean getSecretVisibilityOrActivityType() { return secretVisibilityOrActivityType; }
    public long getFriendId() { return friendId; }
    public void setMessageDate(long messageDate) { this.messageDate = messageDate; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    public void setFirstLongPressed(long firstLongPressed) { this.firstLongPressed = firstLongPressed; }
    private long mViewdTime;
    public long getmViewdTime() { return mViewdTime; }
    private long adapterHeaderId;
    public long getAdapterHeaderId() { return adapterHeaderId; }
    private String adapterHeaderText;
    public String getAdapterHeaderText() { return adapterHeaderText; }
    /**
     * Header id and text are set separately, so callers must update both to keep them in step.
     */
    public void setAdapterHeaderId(long adapterHeaderId) { this.adapterHeaderId = adapterHeaderId; }
    public void setAdapterHeaderText(String adapterHeaderText) { this.adapterHeaderText = adapterHeaderText; }
    private long ownerId;
    public void setOwnerId(long ownerId) { this.ownerId = ownerId; }
    public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
}
