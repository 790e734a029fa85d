package com.lantazo.imsdk;

public class MemberDTO {
    private long memberIdentity;
    public void setMemberIdentity(long memberIdentity) { this.memberIdentity = memberIdentity; }
    private String fullName;
    public void setFullName(String fullName) { this.fullName = fullName; }
    private long ringId;
    public long getRingId() { return ringId; }
    public long getMemberIdentity() { return memberIdentity; }
    public String getFullName() { return fullName; }
    private int status;
    public int getStatus() { return status; }
    private long addedBy;
    public long getAddedBy() { return addedBy; }
    private long seenTime;
    public long getSeenTime() { return seenTime; }
    public void setStatus(int status) { this.status = status; }
    public void setAddedBy(long addedBy) { this.addedBy = addedBy; }
}
