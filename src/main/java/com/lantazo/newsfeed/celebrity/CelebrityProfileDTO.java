/*
 * Extends Profile with celebrity list fields: a category string, counts, a follower flag, chat and
 * call switches, a category array and a mood message; every instance starts as profile type 10.
 */
package com.lantazo.newsfeed.celebrity;

import com.lantazo.baseclasses.Profile;

/** A celebrity page: its profile plus the list's counts, category and chat/call switches. */
public class CelebrityProfileDTO extends Profile {
    private String categoryString;

    public String getCategoryString() {
        return categoryString;
    }

    public void setCategoryString(String categoryString) {
        this.categoryString = categoryString;
    }

    public CelebrityProfileDTO() {
        setProfileType(10);
    }

    public CelebrityProfileDTO(String fullName) {
        this();
        // The whole name goes into the first name; no last name is set here.
        setFirstName(fullName);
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

    /**
     * Read and written through getIsFollower and setIsFollower rather than is-prefixed names.
     */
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

    /**
     * Chat and call switches are kept as ints; nothing here limits their values.
     */
    private int chatEnabled;

    public int getChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(int chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    private int callEnabled;

    public int getCallEnabled() {
        return callEnabled;
    }

    public void setCallEnabled(int callEnabled) {
        this.callEnabled = callEnabled;
    }

    private String[] cat;

    public String[] getCat() {
        return cat;
    }

    public void setCat(String[] cat) {
        this.cat = cat;
    }

    private String moodMSG;

    public String getMoodMSG() {
        return moodMSG;
    }

    /**
     * Sets the mood on Profile and also keeps its own copy, which getMoodMSG returns, so both
     * match when set through this method.
     */
    @Override
    public void setMoodMSG(String moodMSG) {
        super.setMoodMSG(moodMSG);
        this.moodMSG = moodMSG;
    }
}
