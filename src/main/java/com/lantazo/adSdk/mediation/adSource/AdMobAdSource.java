package com.lantazo.adSdk.mediation.adSource;

import com.lantazo.adSdk.mediation.AdNetWork;

/** Mediation entry for AdMob ads. */
public class AdMobAdSource extends AdSource {
    public AdMobAdSource() {
        super(AdNetWork.AD_NETWORK_ADMOB);
    }
}
