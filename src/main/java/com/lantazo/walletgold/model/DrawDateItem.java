/*
 * Holds one draw read by CoinFormatter.parseLotteryDrawDTO from a "drawList" entry, where missing
 * numbers become 0 and a missing name becomes "". DrawDateAdapter shows its time and title and
 * passes it to the click listener.
 */
package com.lantazo.walletgold.model;

import java.io.Serializable;

public class DrawDateItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Serves as the key the parser's cache uses to skip draws it has already seen.
     */
    private long lotteryID;
    /**
     * Holds milliseconds since the epoch, as DrawDateAdapter wraps it in a Date.
     */
    private long drawTime;
    private String title;
    private int status;

    public long getLotteryID() {
        return lotteryID;
    }

    public void setLotteryID(long lotteryID) {
        this.lotteryID = lotteryID;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
