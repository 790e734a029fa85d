package com.lantazo.adSdk.mediation.adSource;

import com.lantazo.adSdk.mediation.AdNetWork;

/** Mediation entry for RingId ads. */
public class RingIdAdSource extends AdSource {
    public RingIdAdSource() {
        super(AdNetWork.AD_NETWORK_RINGID);
    }
}
