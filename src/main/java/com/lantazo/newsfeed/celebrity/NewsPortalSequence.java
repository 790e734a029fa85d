package com.lantazo.newsfeed.celebrity;

import android.view.View;

/**
 * The news-portal page header's parts.
 */
public class NewsPortalSequence {

    /** The contestant card of a special-event page's header. */
    public static class SpecialEventHolder extends SpecialEventAdapter.SpecialEventHolder {
        public SpecialEventHolder(View itemView) {
            super(itemView);
        }
    }
}
