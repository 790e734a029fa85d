package com.lantazo.imsdk;

/**
 * A member of a chat group: user table id (memberIdentity), ring id, name, role (status, see
 * MemberStatus), who added them and when they last saw the group's messages.
 */
public class MemberDTO {
    private long memberIdentity;
    private long ringId;
    private String fullName;
    private int status;
    private long addedBy;
    private long seenTime;

    public long getMemberIdentity() { return memberIdentity; }
    public void setMemberIdentity(long memberIdentity) { this.memberIdentity = memberIdentity; }
    public long getRingId() { return ringId; }
    public void setRingId(long ringId) { this.ringId = ringId; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getAddedBy() { return addedBy; }
    public void setAddedBy(long addedBy) { this.addedBy = addedBy; }
    public long getSeenTime() { return seenTime; }
    public void setSeenTime(long seenTime) { this.seenTime = seenTime; }
}
