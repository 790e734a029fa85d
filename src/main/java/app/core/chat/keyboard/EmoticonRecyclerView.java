/*
 * RecyclerView tracking whether the emoticon keyboard is shown; hideVirtualKeyboard clears that
 * flag and dismisses the stored KeyboardPopup.
 */
package app.core.chat.keyboard;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class EmoticonRecyclerView extends RecyclerView {

    public EmoticonRecyclerView(android.content.Context context) {
        super(context);
    }

    private KeyboardPopup layoutManager;
    /**
     * An overload, not RecyclerView's setLayoutManager: it only stores the popup.
     */
    public void setLayoutManager(KeyboardPopup layoutManager) { this.layoutManager = layoutManager; }
    private boolean virtualKeyboardShown;
    public boolean isVirtualKeyboardShown() { return virtualKeyboardShown; }
    public void openEmoticonCameraView() {}
    /** Closes the emoticon keyboard (its popup); smooth is how the caller would like it to go. */
    public void hideVirtualKeyboard(boolean smooth) {
        // Cleared even when no popup is set or showing.
        virtualKeyboardShown = false;
        if (layoutManager != null && layoutManager.isShowing()) {
            layoutManager.dismiss();
        }
    }
}
