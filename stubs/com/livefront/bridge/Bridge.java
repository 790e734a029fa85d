// Stand-in for the livefront bridge library's Bridge (not served). It keeps the handler the app
// gives it and passes save/restore calls to it; the real library also moves large states to disk.
package com.livefront.bridge;

import android.content.Context;
import android.os.Bundle;

public class Bridge {
    private static SavedStateHandler handler;

    public static void initialize(Context context, SavedStateHandler savedStateHandler) {
        handler = savedStateHandler;
    }

    public static void saveInstanceState(Object target, Bundle state) {
        if (handler != null) {
            handler.saveInstanceState(target, state);
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (handler != null) {
            handler.restoreInstanceState(target, state);
        }
    }

    public static void clear(Object target) {
    }
}
