/*
 * Holds the views the controller works with, each set separately by the screen: the anchor, the
 * focus field and the emoticon frame. The setters can be called in any order and replace the
 * earlier view; an unset view reads as null, which the controller checks.
 */
package e.core.keyboard.virtual.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Where the virtual keyboard (emoticons) goes: its frame, the view it opens under and the field it types into. */
public class VirtualKeyboardLayoutManager {
    private final Context context;
    private final KeyboardActivityDelegate delegate;
    private View anchorView;
    private View focusView;
    private FrameLayout keyboardView;

    public VirtualKeyboardLayoutManager(Context context, KeyboardActivityDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setSoftInputFocusView(View focusView) {
        this.focusView = focusView;
    }

    public void setVirtualKeyboardView(FrameLayout keyboardView) {
        this.keyboardView = keyboardView;
    }

    /**
     * Package-private, so only classes in this package read the views back.
     */
    FrameLayout getKeyboardView() {
        return keyboardView;
    }

    View getFocusView() {
        return focusView;
    }
}
