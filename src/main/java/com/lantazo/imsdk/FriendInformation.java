package com.lantazo.imsdk;

public class FriendInformation {
    private int profileType;
    public int getProfileType() { return profileType; }
    private int friendMood;
    public int getFriendMood() { return friendMood; }
    private int friendDeviceType;
    public int getFriendDeviceType() { return friendDeviceType; }
    private int friendStatus;
    public int getFriendStatus() { return friendStatus; }
}
