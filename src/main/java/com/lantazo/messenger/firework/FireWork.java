package com.lantazo.messenger.firework;

import android.graphics.Canvas;

public class FireWork {
    private int state;
    public void setState(int state) { this.state = state; }
    public int getState() { return state; }
    private boolean alive;
    public boolean isAlive() { return alive; }
    public void draw(Canvas arg0) {}
    public void updateAsCircle() {}
    public FireWork(int arg0, int arg1, int arg2, int arg3, int arg4) {
    }
}
