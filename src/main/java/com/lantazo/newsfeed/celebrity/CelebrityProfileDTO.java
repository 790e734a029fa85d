package com.lantazo.newsfeed.celebrity;

public class CelebrityProfileDTO {
    private String categoryString;

    public String getCategoryString() {
        return categoryString;
    }

    public void setCategoryString(String categoryString) {
        this.categoryString = categoryString;
    }

    private String fullName;

    public CelebrityProfileDTO() {
    }

    public CelebrityProfileDTO(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    private long userTableId;

    public long getUserTableId() {
        return userTableId;
    }

    public void setUserTableId(long userTableId) {
        this.userTableId = userTableId;
    }

    private String userIdentity;

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    private int pCount;

    public int getpCount() {
        return pCount;
    }

    public void setpCount(int pCount) {
        this.pCount = pCount;
    }

    private int fCount;

    public int getfCount() {
        return fCount;
    }

    public void setfCount(int fCount) {
        this.fCount = fCount;
    }

    private boolean isFollower;

    public boolean getIsFollower() {
        return isFollower;
    }

    public void setIsFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }

    private long olt;

    public long getOlt() {
        return olt;
    }

    public void setOlt(long olt) {
        this.olt = olt;
    }

    private int chatEnabled;

    public int getChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(int chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    private String[] cat;

    public String[] getCat() {
        return cat;
    }

    public void setCat(String[] cat) {
        this.cat = cat;
    }

    private String moodMSG;

    /** The name (the list's "fn"). */
    public void setFirstName(String firstName) {
        this.fullName = firstName;
    }

    public String getMoodMSG() {
        return moodMSG;
    }

    public void setMoodMSG(String moodMSG) {
        this.moodMSG = moodMSG;
    }
}
