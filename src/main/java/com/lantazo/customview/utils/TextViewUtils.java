package com.lantazo.customview.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;

/** Text helpers for text views. */
public class TextViewUtils {

    /** The text drawn at the given proportion of the view's text size. */
    public static SpannableString getRelativeSpanText(String text, float proportion) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new RelativeSizeSpan(proportion), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static int convertSpToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** The text marked left-to-right, so names show in order inside right-to-left text too. */
    public static String getLeftToRightFormattedString(String text) {
        return "\u200E" + (text == null ? "" : text) + "\u200E";
    }

    public static String getLeftToRightFormattedString(Context context, String text) {
        return getLeftToRightFormattedString(text);
    }
}
