/*
 * Serializable carrier for one long, utcTime, which starts at 0 and is stored and returned
 * unchanged.
 */
package com.lantazo.live.services.model;

public class LiveScheduleDateDto implements java.io.Serializable {
    private long utcTime;

    public long getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

}
