package com.lantazo.channel.services.model;

/**
 * Reply to a channel follow or unfollow (2022): success, the channel, 1 followed / 2 unfollowed, the server's message on failure.
 */
public class FollowUnfollowResponse {
    private boolean sucs;
    private String chnlId = "";
    private int subVal;
    private String errorMessage = "";

    public boolean getSucs() {
        return sucs;
    }

    public void setSucs(boolean sucs) {
        this.sucs = sucs;
    }

    public String getChnlId() {
        return chnlId;
    }

    public void setChnlId(String chnlId) {
        this.chnlId = chnlId;
    }

    public int getSubVal() {
        return subVal;
    }

    public void setSubVal(int subVal) {
        this.subVal = subVal;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
