package com.lantazo.newsfeed.celebrity;

import java.io.Serializable;

/**
 * A contestant of a special event (a type 6 page): name, picture, home city and votes, and
 * whether the user voted for it.
 */
public class SpecialEventModel implements Serializable {
    private long utId;
    private String name;
    private String profileImgUrl;
    private String homeCity;
    private long totalVote;
    private boolean votedByMe;

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }

    public long getTotalVote() {
        return totalVote;
    }

    public void setTotalVote(long totalVote) {
        this.totalVote = totalVote;
    }

    public boolean isVotedByMe() {
        return votedByMe;
    }

    /** isVoted 1: the user voted for this contestant. */
    public void voteByMe(int isVoted) {
        this.votedByMe = isVoted == 1;
    }
}
