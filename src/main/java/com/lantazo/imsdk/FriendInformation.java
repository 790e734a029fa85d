package com.lantazo.imsdk;

public class FriendInformation {
    private Object profileType;
    public Object getProfileType() { return profileType; }
    private Object friendMood;
    public Object getFriendMood() { return friendMood; }
    private String friendDeviceType;
    public String getFriendDeviceType() { return friendDeviceType; }
    private int friendStatus;
    public int getFriendStatus() { return friendStatus; }
}
