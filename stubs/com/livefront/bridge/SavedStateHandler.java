// Stand-in for the livefront bridge library's SavedStateHandler (not served): the two callbacks
// the app gives Bridge.initialize.
package com.livefront.bridge;

import android.os.Bundle;

public interface SavedStateHandler {
    void saveInstanceState(Object target, Bundle state);

    void restoreInstanceState(Object target, Bundle state);
}
