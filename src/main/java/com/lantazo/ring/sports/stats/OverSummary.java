package com.lantazo.ring.sports.stats;

import java.io.Serializable;

/** Runs and wickets of the last N overs (705 "ovrSmry", N in "cnt"). */
public class OverSummary implements Serializable {
    private int runs;
    private int wicket;

    public OverSummary(int runs, int wicket) {
        this.runs = runs;
        this.wicket = wicket;
    }

    public int getRuns() {
        return runs;
    }

    public int getWicket() {
        return wicket;
    }
}
