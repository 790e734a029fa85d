package com.lantazo.ring.profile.ui.header;

import com.lantazo.baseclasses.Profile;

/**
 * A profile screen's header (user, page or news-portal page): the profile it shows and the screen
 * lifecycle it follows.
 */
public abstract class ProfileHeaderBase {
    /** The profile shown, possibly a placeholder until the server's details arrive. */
    public abstract Profile getProfile();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
