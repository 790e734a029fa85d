package com.lantazo.ringme;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a text, in the given colour, that tells its listener when tapped.
 */
public class ClickSpan extends ClickableSpan {

    public interface Listener {
        void onClick();
    }

    /** The same callback under the name the home screen uses. */
    public interface ClickListener extends Listener {
    }

    private final Listener listener;
    private final int color;

    public ClickSpan(Listener listener, int color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
