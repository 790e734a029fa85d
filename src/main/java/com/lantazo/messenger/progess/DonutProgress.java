/*
 * A View that keeps its own copy of the visibility and a progress value. setVisibility both stores
 * the value and applies it to the view; getVisibility returns the stored copy, which is 0 until
 * setVisibility is called.
 */
package com.lantazo.messenger.progess;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;

public class DonutProgress extends View {

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int visibility;
    public void setVisibility(int visibility) { this.visibility = visibility; super.setVisibility(visibility); }
    public int getVisibility() { return visibility; }
    private int progress;
    public void setProgress(int progress) { this.progress = progress; }
}
