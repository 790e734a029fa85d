package com.lantazo.ring.sports;

import java.io.Serializable;
import java.util.ArrayList;

/** One recent over (705 "rcntOvrs"): its number and what each ball gave ("1", "4", "W", ...). */
public class OverItem implements Serializable {
    private int overNumber;
    private ArrayList<String> balls = new ArrayList<>();

    public int getOverNumber() {
        return overNumber;
    }

    public void setOverNumber(int overNumber) {
        this.overNumber = overNumber;
    }

    public ArrayList<String> getBalls() {
        return balls;
    }
}
