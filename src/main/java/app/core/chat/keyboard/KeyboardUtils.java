package app.core.chat.keyboard;

import android.content.Context;
import com.lantazo.messenger.customview.RingIdEditText;

public class KeyboardUtils {
    public static void hideSoftInput(Context arg0, RingIdEditText arg1) {}
}
