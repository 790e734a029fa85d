package app.core.chat.keyboard;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class EmoticonRecyclerView extends RecyclerView {

    public EmoticonRecyclerView(android.content.Context context) {
        super(context);
    }

    private KeyboardPopup layoutManager;
    public void setLayoutManager(KeyboardPopup layoutManager) { this.layoutManager = layoutManager; }
    private boolean virtualKeyboardShown;
    public boolean isVirtualKeyboardShown() { return virtualKeyboardShown; }
    public void openEmoticonCameraView() {}
    public void hideVirtualKeyboard(boolean arg0) {}
}
