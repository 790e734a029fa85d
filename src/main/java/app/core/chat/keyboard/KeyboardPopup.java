/*
 * PopupWindow that only stores, through its setters, an anchor view, a message box and a frame for
 * the keyboard view. Its constructor keeps neither argument and builds the window through
 * PopupWindow's no-argument constructor.
 */
package app.core.chat.keyboard;

import android.content.Context;
import android.widget.FrameLayout;
import com.lantazo.messenger.customview.RingIdEditText;
import android.view.View;

import android.widget.PopupWindow;

public class KeyboardPopup extends PopupWindow {
    private View anchorView;
    public void setAnchorView(View anchorView) { this.anchorView = anchorView; }
    private RingIdEditText softInputFocusView;
    public void setSoftInputFocusView(RingIdEditText softInputFocusView) { this.softInputFocusView = softInputFocusView; }
    private FrameLayout virtualKeyboardView;
    public void setVirtualKeyboardView(FrameLayout virtualKeyboardView) { this.virtualKeyboardView = virtualKeyboardView; }
    public KeyboardPopup(Context context, CallStateManager callStateManager) {
    }
}
