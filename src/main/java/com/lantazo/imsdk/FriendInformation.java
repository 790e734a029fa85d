/*
 * Holds four int fields about a friend, given together in the constructor; they have no setters,
 * so they cannot change after it.
 */
package com.lantazo.imsdk;

public class FriendInformation {
    /**
     * Leaves all four values at 0.
     */
    public FriendInformation() {
    }

    public FriendInformation(int profileType, int friendMood, int friendDeviceType, int friendStatus) {
        this.profileType = profileType;
        this.friendMood = friendMood;
        this.friendDeviceType = friendDeviceType;
        this.friendStatus = friendStatus;
    }

    private int profileType;
    public int getProfileType() { return profileType; }
    private int friendMood;
    public int getFriendMood() { return friendMood; }
    private int friendDeviceType;
    public int getFriendDeviceType() { return friendDeviceType; }
    private int friendStatus;
    public int getFriendStatus() { return friendStatus; }
}
