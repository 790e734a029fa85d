/*
 * Mutable holder for one call-log row, with a getter and a setter per field and no checks or
 * derived values. Every field starts at zero, false or null until it is set.
 */
package com.lantazo.baseclasses;

/**
 * One call with a friend as the call log keeps it, or (isSection) the date heading above a day's
 * calls. callType: 1 outgoing, 2 incoming, 3 missed; mediaType: 1 voice, 2 video.
 */
public class CallLogItem {
    /**
     * A numeric id and a separate string callId. Neither is checked for uniqueness here.
     */
    private long id;
    private String callId;
    private long friendId;
    private String friendName;
    /**
     * The codes are kept as raw ints, so a value outside those listed in the class comment is
     * stored as given.
     */
    private int callType;
    private int mediaType;
    private long duration;
    private long callTime;
    private boolean isSection;
    /**
     * selected is independent of the call data, and no other setter resets it.
     */
    private boolean selected;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCallId() { return callId; }
    public void setCallId(String callId) { this.callId = callId; }
    public long getFriendId() { return friendId; }
    public void setFriendId(long friendId) { this.friendId = friendId; }
    public String getFriendName() { return friendName; }
    public void setFriendName(String friendName) { this.friendName = friendName; }
    public int getCallType() { return callType; }
    public void setCallType(int callType) { this.callType = callType; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getCallTime() { return callTime; }
    public void setCallTime(long callTime) { this.callTime = callTime; }
    public boolean isSection() { return isSection; }
    public void setSection(boolean section) { isSection = section; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
