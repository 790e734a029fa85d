package com.lantazo.ring.sports;

import com.lantazo.utils.ServerUrls;

import java.io.Serializable;

/** A side of a match (705 "tms"): its key ("a" or "b"), short name and flag image path. */
public class TeamInfo implements Serializable {
    private String key = "";
    private String shortName = "";
    private String flag = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /** The flag's full address on the image server. */
    public String getFlagWithPrefix() {
        return ServerUrls.getImageServerBaseUrl() + flag;
    }
}
