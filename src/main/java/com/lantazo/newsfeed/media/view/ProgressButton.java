package com.lantazo.newsfeed.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The round progress shown over a comment's media while it uploads. */
public class ProgressButton extends ProgressBar {
    public ProgressButton(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
