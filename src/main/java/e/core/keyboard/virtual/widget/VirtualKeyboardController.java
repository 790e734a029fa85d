/*
 * Reads and changes the emoticon frame held by a VirtualKeyboardLayoutManager; before
 * setLayoutManager is called, the frame counts as hidden and hiding does nothing. Hiding can also
 * give input back to the system keyboard on the manager's focus field.
 */
package e.core.keyboard.virtual.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the virtual keyboard (emoticons) in the frame its layout manager names. */
public class VirtualKeyboardController {
    private final Context context;
    private VirtualKeyboardLayoutManager layoutManager;

    public VirtualKeyboardController(Context context) {
        this.context = context;
    }

    public void setLayoutManager(VirtualKeyboardLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE, GONE, or a missing manager or frame all give false.
     */
    public boolean isVirtualKeyboardShown() {
        return layoutManager != null && layoutManager.getKeyboardView() != null
                && layoutManager.getKeyboardView().getVisibility() == View.VISIBLE;
    }

    /** Hides it; showSoftInput brings the phone's keyboard back instead. */
    public void hideVirtualKeyboard(boolean showSoftInput) {
        if (layoutManager != null && layoutManager.getKeyboardView() != null) {
            layoutManager.getKeyboardView().setVisibility(View.GONE);
        }
        if (showSoftInput && layoutManager != null && layoutManager.getFocusView() != null) {
            // The field takes focus first so that the keyboard opened next types into it; with no
            // focus field no system keyboard is asked for.
            layoutManager.getFocusView().requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(layoutManager.getFocusView(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
