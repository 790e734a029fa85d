package com.lantazo.ring.ui;

import com.lantazo.baseclasses.Profile;

/**
 * Told which user was picked from a list.
 */
public interface UserSelectListener {
    void onUserSelect(Profile profile);
}
