/*
 * Holds one user record's fields, each paired with a has-flag that its setter turns on. The flag
 * is what tells a carried value from an absent one: getters of unset fields return 0 or an empty
 * string, which a packet could also carry. Flags are never turned off, so an object reused for a
 * second record keeps the first record's flags.
 */
package external.data.packet;

/**
 * Fields of one user record in a binary packet; each has a flag telling whether the packet carried it.
 * PacketParser fills them by attribute code (the numbers in ATTRIBUTE_CODES order).
 */
public class CommonPacketAttributes {

    /** Attribute codes, in the order of the fields below. */
    public static final int ATTR_USER_ID = 1, ATTR_USER_IDENTITY = 2, ATTR_USER_NAME = 3, ATTR_PROFILE_IMAGE = 4, ATTR_PROFILE_IMAGE_ID = 5, ATTR_UPDATE_TIME = 6, ATTR_CONTACT_UPDATE_TIME = 7, ATTR_CONTACT_TYPE = 8, ATTR_DELETED = 9, ATTR_FRIENDSHIP_STATUS = 10, ATTR_MUTUAL_FRIEND_COUNT = 11, ATTR_FEED_ACCESS = 12, ATTR_CALL_ACCESS = 13, ATTR_CHAT_ACCESS = 14, ATTR_CONTACT_ADDED_TIME = 15, ATTR_MOBILE_NUMBER = 16, ATTR_FEATURE_TYPE = 17;

    /**
     * 0 until set; read isHasUserID to tell an absent id from a real 0.
     */
    private long userID;
    private boolean hasUserID;
    /**
     * Text fields start as "" rather than null, so the getter of an unset text field never returns
     * null.
     */
    private String userIdentity = "";
    private boolean hasUserIdentity;
    private String userName = "";
    private boolean hasUserName;
    private String profileImage = "";
    private boolean hasProfileImage;
    private String profileImageId = "";
    private boolean hasProfileImageId;
    /**
     * Time fields are longs and stay 0 until set.
     */
    private long updateTime;
    private boolean hasUpdateTime;
    private long contactUpdateTime;
    private boolean hasContactUpdateTime;
    /**
     * Int fields such as this one are 0 until set.
     */
    private int contactType;
    private boolean hasContactType;
    private int deleted;
    private boolean hasDeleted;
    private int friendshipStatus;
    private boolean hasFriendshipStatus;
    private int mutualFriendCount;
    private boolean hasMutualFriendCount;
    private int feedAccess;
    private boolean hasFeedAccess;
    private int callAccess;
    private boolean hasCallAccess;
    private int chatAccess;
    private boolean hasChatAccess;
    private long contactAddedTime;
    private boolean hasContactAddedTime;
    private String mobileNumber = "";
    private boolean hasMobileNumber;
    private int featureType;
    private boolean hasFeatureType;

    /**
     * True once setUserID has run, even if the id it was given was 0.
     */
    public boolean isHasUserID() {
        return hasUserID;
    }

    public long getUserID() {
        return userID;
    }

    /**
     * Stores the value and marks it carried in one step; nothing in the class clears the mark
     * again.
     */
    public void setUserID(long userID) {
        this.userID = userID;
        this.hasUserID = true;
    }

    public boolean isHasUserIdentity() {
        return hasUserIdentity;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    /**
     * Stores null as given; hasUserIdentity is still set, and the getter then returns null.
     */
    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
        this.hasUserIdentity = true;
    }

    public boolean isHasUserName() {
        return hasUserName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        this.hasUserName = true;
    }

    public boolean isHasProfileImage() {
        return hasProfileImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * Any string is kept unchanged, the empty one included; the flag turns on either way.
     */
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
        this.hasProfileImage = true;
    }

    public boolean isHasProfileImageId() {
        return hasProfileImageId;
    }

    public String getProfileImageId() {
        return profileImageId;
    }

    public void setProfileImageId(String profileImageId) {
        this.profileImageId = profileImageId;
        this.hasProfileImageId = true;
    }

    public boolean isHasUpdateTime() {
        return hasUpdateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Calling again overwrites the value; the flag stays true.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        this.hasUpdateTime = true;
    }

    public boolean isHasContactUpdateTime() {
        return hasContactUpdateTime;
    }

    public long getContactUpdateTime() {
        return contactUpdateTime;
    }

    public void setContactUpdateTime(long contactUpdateTime) {
        this.contactUpdateTime = contactUpdateTime;
        this.hasContactUpdateTime = true;
    }

    public boolean isHasContactType() {
        return hasContactType;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
        this.hasContactType = true;
    }

    public boolean isHasDeleted() {
        return hasDeleted;
    }

    public int getDeleted() {
        return deleted;
    }

    /**
     * Stores the int as given; no range is checked.
     */
    public void setDeleted(int deleted) {
        this.deleted = deleted;
        this.hasDeleted = true;
    }

    public boolean isHasFriendshipStatus() {
        return hasFriendshipStatus;
    }

    public int getFriendshipStatus() {
        return friendshipStatus;
    }

    public void setFriendshipStatus(int friendshipStatus) {
        this.friendshipStatus = friendshipStatus;
        this.hasFriendshipStatus = true;
    }

    /**
     * The flag getters follow the isHas pattern, one for each of the seventeen attribute codes.
     */
    public boolean isHasMutualFriendCount() {
        return hasMutualFriendCount;
    }

    public int getMutualFriendCount() {
        return mutualFriendCount;
    }

    /**
     * A negative count is stored as it is.
     */
    public void setMutualFriendCount(int mutualFriendCount) {
        this.mutualFriendCount = mutualFriendCount;
        this.hasMutualFriendCount = true;
    }

    public boolean isHasFeedAccess() {
        return hasFeedAccess;
    }

    public int getFeedAccess() {
        return feedAccess;
    }

    /**
     * The three access fields are plain ints set independently; setting one leaves the other two
     * flags off.
     */
    public void setFeedAccess(int feedAccess) {
        this.feedAccess = feedAccess;
        this.hasFeedAccess = true;
    }

    public boolean isHasCallAccess() {
        return hasCallAccess;
    }

    public int getCallAccess() {
        return callAccess;
    }

    public void setCallAccess(int callAccess) {
        this.callAccess = callAccess;
        this.hasCallAccess = true;
    }

    public boolean isHasChatAccess() {
        return hasChatAccess;
    }

    public int getChatAccess() {
        return chatAccess;
    }

    public void setChatAccess(int chatAccess) {
        this.chatAccess = chatAccess;
        this.hasChatAccess = true;
    }

    public boolean isHasContactAddedTime() {
        return hasContactAddedTime;
    }

    public long getContactAddedTime() {
        return contactAddedTime;
    }

    /**
     * As with the other times, a 0 here is a real value once the flag is on.
     */
    public void setContactAddedTime(long contactAddedTime) {
        this.contactAddedTime = contactAddedTime;
        this.hasContactAddedTime = true;
    }

    public boolean isHasMobileNumber() {
        return hasMobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Stored as given, with no format check.
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        this.hasMobileNumber = true;
    }

    /**
     * False for a record that left this attribute out, even though getFeatureType then returns 0.
     */
    public boolean isHasFeatureType() {
        return hasFeatureType;
    }

    public int getFeatureType() {
        return featureType;
    }

    /**
     * Matches the last attribute code, 17.
     */
    public void setFeatureType(int featureType) {
        this.featureType = featureType;
        this.hasFeatureType = true;
    }

}
