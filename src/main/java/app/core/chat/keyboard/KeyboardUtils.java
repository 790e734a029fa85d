package app.core.chat.keyboard;

import android.content.Context;
import com.lantazo.messenger.customview.RingIdEditText;

public class KeyboardUtils {
    /** Closes the soft keyboard opened for the chat's message box. */
    public static void hideSoftInput(Context context, RingIdEditText editText) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
