package com.lantazo.messenger.common;

import com.lantazo.messenger.common.listener.ContentClickListener;

/** Hands PhoneLinkifier's spans the listener that is current when a link is tapped. */
public interface ClickListenerProvider {

    ContentClickListener getOnClickListener();
}
