/*
 * Serializable data holder for one circle member, whose getters and setters store and return
 * values unchanged.
 */
package com.lantazo.ring.ui.group;

/**
 * One member of a circle.
 */
public class GroupMember implements java.io.Serializable {

    /**
     * Every String field defaults to "", so unset ones read as empty text rather than null.
     */
    private String userIdentity = "";
    /**
     * Numeric ids and times default to 0 until set.
     */
    private long userTableId;
    private boolean admin;
    private String firstName = "";
    private long updateTime;
    private String mobilePhone = "";
    private long groupId;
    private String gender = "";
    private String urlImage = "";

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public long getUserTableId() {
        return userTableId;
    }

    public void setUserTableId(long userTableId) {
        this.userTableId = userTableId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }


    /** The member's picture path. */
    public String getImagePath() {
        // Returns the same field as getUrlImage, so setting the image URL changes both.
        return urlImage;
    }

    public String getFullName() {
        // The full name is just firstName; no other name part is stored.
        return firstName;
    }
}
