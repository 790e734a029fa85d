package com.lantazo.ring.sports;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** The recent overs strip of the match summary: one line per over with its balls. */
public class BallByBallInfoItem extends LinearLayout {
    private Activity activity;

    public BallByBallInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Shows these overs in place of the ones shown before. */
    public void addData(ArrayList<OverItem> overs) {
        removeAllViews();
        for (OverItem over : overs) {
            TextView line = new TextView(activity != null ? activity : getContext());
            line.setText("Over " + over.getOverNumber() + ": " + android.text.TextUtils.join(" ", over.getBalls()));
            addView(line);
        }
    }
}
