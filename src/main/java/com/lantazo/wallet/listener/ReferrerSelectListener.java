/*
 * Receives the profile picked in a search-only referrer search.
 */
package com.lantazo.wallet.listener;

import com.lantazo.baseclasses.Profile;

public interface ReferrerSelectListener {
    void onReferrerSelected(Profile profile);
}
