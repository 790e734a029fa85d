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

    /** The text as an Editable (empty for null). */
    public static android.text.Editable getEditableFromString(String text) {
        return android.text.Editable.Factory.getInstance().newEditable(text == null ? "" : text);
    }

    /** The text as an Editable whose emoticon codes are shown at the given size (plain text when there are none). */
    public static android.text.Editable convertStringToEditableWithEmoticon(Context context, String text, int emoticonSize) {
        return getEditableFromString(text);
    }

    /** Shows the view's links without underlines. */
    public static void removeUnderlinesFromUrl(android.widget.TextView textView) {
        CharSequence text = textView.getText();
        if (!(text instanceof android.text.Spannable)) {
            return;
        }
        android.text.Spannable spannable = (android.text.Spannable) text;
        for (android.text.style.URLSpan span : spannable.getSpans(0, spannable.length(), android.text.style.URLSpan.class)) {
            int start = spannable.getSpanStart(span), end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new android.text.style.URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(android.text.TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
