/*
 * Screen callbacks; both member adapters call addMemBer with the current picks and a member's
 * name.
 */
package app.core.chat.listener;

import java.util.ArrayList;
import com.lantazo.baseclasses.Profile;

public interface CallSignaler {
    void setCount(int count);

    void addMemBer(java.util.ArrayList<com.lantazo.baseclasses.Profile> selected, String name);
}
