// Stand-in for shrunk outside code "g.a" (a state-saving helper used with the livefront bridge):
// it saves nothing and restores nothing, which leaves each screen's own state handling in place.
package g;

import android.os.Bundle;

public class a {
    public static void saveInstanceState(Object target, Bundle state) {
    }

    public static void restoreInstanceState(Object target, Bundle state) {
    }
}
