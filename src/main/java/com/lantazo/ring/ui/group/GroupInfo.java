/*
 * Serializable data holder for a circle's fields, whose getters and setters store and return
 * values as given.
 */
package com.lantazo.ring.ui.group;

import java.util.HashMap;

/**
 * A circle: its id, name, super admin, member count and the members known so far, by user identity.
 */
public class GroupInfo implements java.io.Serializable {

    private long groupId;
    /**
     * String fields start empty rather than null, so reads before any set return "".
     */
    private String groupName = "";
    private String superAdmin = "";
    private int memberCount;
    private long updateTime;
    /**
     * Keyed by user identity; getMembers returns this live map, so edits through it change the
     * circle, and setMembers replaces the map object rather than merging into it.
     */
    private HashMap<String, GroupMember> members = new HashMap<>();

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public HashMap<String, GroupMember> getMembers() {
        return members;
    }

    public void setMembers(HashMap<String, GroupMember> members) {
        this.members = members;
    }

}
