package com.lantazo.messenger.firework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * One burst: particles start at the centre and fly out evenly round a circle, fading, until they
 * reach the radius (the view's half width). state 1 marks it finished.
 */
public class FireWork {
    /** Steps a particle takes from the centre to the radius. */
    private static final int STEPS = 12;
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.rgb(255, 165, 0)};

    private int state;
    public void setState(int state) { this.state = state; }
    public int getState() { return state; }
    private boolean alive;
    public boolean isAlive() { return alive; }

    private final int cx;
    private final int cy;
    private final int radius;
    private final float[] angles;
    private float distance;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Draws the particles where they are now, fading as they near the radius. */
    public void draw(Canvas canvas) {
        if (!alive || radius <= 0) {
            return;
        }
        float dotRadius = Math.max(2f, radius / 20f);
        int alpha = (int) (255 * (1f - distance / radius));
        for (int i = 0; i < angles.length; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            paint.setAlpha(Math.max(alpha, 0));
            canvas.drawCircle(cx + (float) Math.cos(angles[i]) * distance, cy + (float) Math.sin(angles[i]) * distance, dotRadius, paint);
        }
    }

    /** Moves every particle one step outwards; at the radius the burst is over. */
    public void updateAsCircle() {
        distance += Math.max(1f, radius / (float) STEPS);
        if (distance >= radius) {
            alive = false;
            state = 1;
        }
    }

    /** size particles round (cx, cy), flying out to radius; state as it starts (0 running). */
    public FireWork(int size, int cx, int cy, int radius, int state) {
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
        this.state = state;
        angles = new float[Math.max(size, 1)];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = (float) (2 * Math.PI * i / angles.length);
        }
        alive = state != 1;
    }
}
