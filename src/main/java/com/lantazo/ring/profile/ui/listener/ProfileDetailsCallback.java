package com.lantazo.ring.profile.ui.listener;

import com.lantazo.baseclasses.Profile;

/**
 * Told when a profile header has the profile's details from the server.
 */
public interface ProfileDetailsCallback {
    void onProfileDetailsReceived(Profile profile);
}
