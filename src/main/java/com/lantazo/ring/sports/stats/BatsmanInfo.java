/*
 * Serializable holder for one batsman's line, which parseMatchSummary fills from "btsmn". Only the
 * name starts non-null, as an empty string, and the numbers start at zero.
 */
package com.lantazo.ring.sports.stats;

import java.io.Serializable;

/** A batsman at the crease in a match summary (705 "btsmn"): runs, balls, fours, sixes, strike rate. */
public class BatsmanInfo implements Serializable {
    private String name = "";
    private int run;
    private int ballPlayed;
    private int fourCount;
    private int sixCount;
    /**
     * Strike rate comes from the feed's "sr"; it is not computed here from run and ballPlayed.
     */
    private double strikeRate;
    /**
     * Set from "strkr"; marks the batsman currently facing the bowling.
     */
    private boolean striker;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public int getBallPlayed() {
        return ballPlayed;
    }

    public void setBallPlayed(int ballPlayed) {
        this.ballPlayed = ballPlayed;
    }

    public int getFourCount() {
        return fourCount;
    }

    public void setFourCount(int fourCount) {
        this.fourCount = fourCount;
    }

    public int getSixCount() {
        return sixCount;
    }

    public void setSixCount(int sixCount) {
        this.sixCount = sixCount;
    }

    public double getStrikeRate() {
        return strikeRate;
    }

    public void setStrikeRate(double strikeRate) {
        this.strikeRate = strikeRate;
    }

    public boolean isStriker() {
        return striker;
    }

    public void setStriker(boolean striker) {
        this.striker = striker;
    }
}
