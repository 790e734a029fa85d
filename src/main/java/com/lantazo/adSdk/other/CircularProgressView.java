/*
 * Inflates a layout holding a ProgressBar and a TextView and keeps the two in step: updateProgress
 * sets the bar's value and shows the same number as text. Both constructors inflate the layout, so
 * the child references exist before any setter runs.
 */
package com.lantazo.adSdk.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantazo.vendor.R;

public class CircularProgressView extends RelativeLayout {
    private String TAG = "CircularProgressView";
    private ProgressBar pbCircular;
    private TextView tvProgress;

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CircularProgressView(Context context) {
        super(context);
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context
     *            the current context for the view.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root makes the inflated views children of this layout, which is why
        // findViewById on this finds them next.
        inflater.inflate(R.layout.circ_progress_view, this);
        pbCircular = (ProgressBar) findViewById(R.id.pb_circular);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
    }

    public void setMaxProgress(int maxProgress){
        pbCircular.setMax(maxProgress);
    }

    public void setTextSize(float textValue){
        tvProgress.setTextSize(textValue);
    }

    public void updateProgress(int progressValue){
        pbCircular.setProgress(progressValue);
        // Appending "" turns the int into decimal text. The text shows the raw value, not a share
        // of the maximum: with max 200 and progress 50 it shows "50".
        tvProgress.setText(progressValue+"");
    }
}
