/*
 * Serializable holder of one bowler's figures, which parseMatchSummary fills from "bwlr". The name
 * and overs start as empty strings, and the numbers start at zero.
 */
package com.lantazo.ring.sports.stats;

import java.io.Serializable;

/** A current bowler in a match summary (705 "bwlr"): overs as shown ("5.2"), maidens, runs, wickets, economy. */
public class BowlerInfo implements Serializable {
    private String name = "";
    /**
     * Kept as text because overs are written as overs.balls: "5.2" means five overs and two balls,
     * not a decimal fraction.
     */
    private String overCount = "";
    private int maiden;
    private int runs;
    private int wickets;
    /**
     * Economy comes from the feed's "eco"; it is not computed here from runs and overs.
     */
    private double economy;
    /**
     * Set from "bwlng"; marks the bowler currently bowling.
     */
    private boolean bowling;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverCount() {
        return overCount;
    }

    public void setOverCount(String overCount) {
        this.overCount = overCount;
    }

    public int getMaiden() {
        return maiden;
    }

    public void setMaiden(int maiden) {
        this.maiden = maiden;
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public int getWickets() {
        return wickets;
    }

    public void setWickets(int wickets) {
        this.wickets = wickets;
    }

    public double getEconomy() {
        return economy;
    }

    public void setEconomy(double economy) {
        this.economy = economy;
    }

    public boolean isBowling() {
        return bowling;
    }

    public void setBowling(boolean bowling) {
        this.bowling = bowling;
    }
}
