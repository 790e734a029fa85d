package com.lantazo.adSdk.mediation.adSource;

import com.lantazo.adSdk.mediation.AdNetWork;

/** Mediation entry for Facebook ads. */
public class FacebookAdSource extends AdSource {
    public FacebookAdSource() {
        super(AdNetWork.AD_NETWORK_FACEBOOK);
    }
}
