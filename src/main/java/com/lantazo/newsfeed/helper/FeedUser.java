package com.lantazo.newsfeed.helper;

import com.lantazo.baseclasses.BasicProfile;

/** A friend tagged in a status, with the index in the status text where the name stands. */
public class FeedUser extends BasicProfile {
    private int startIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
