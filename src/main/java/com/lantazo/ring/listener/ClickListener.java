/*
 * Forwards each view click to a Callback along with the int fixed at construction, which the
 * channel item binding sets to source id 1 rather than a list position.
 */
package com.lantazo.ring.listener;

public final class ClickListener implements android.view.View.OnClickListener {
    final Callback callback;
    final int position;

    public ClickListener(Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }


    @Override
    public void onClick(android.view.View view) {
        callback._internalCallbackOnClick(position, view);
    }

    public interface Callback {

        void _internalCallbackOnClick(int position, android.view.View view);
    }
}
