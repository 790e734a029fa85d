package com.lantazo.photolab.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** Picks a number of days (0 = no limit) for how long a post stays up. */
public class CustomNumberPickerView extends NumberPicker {

    public CustomNumberPickerView(Context context) {
        this(context, null);
    }

    public CustomNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(0);
        setMaxValue(30);
    }

    public void setSelectionNumber(int number) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), number)));
    }

    public int getSelectionNumber() {
        return getValue();
    }
}
