package com.lantazo.adSdk.mediation.adSource;

import com.lantazo.adSdk.mediation.AdNetWork;

/** Mediation entry for Unity ads. */
public class UnityAdSource extends AdSource {
    public UnityAdSource() {
        super(AdNetWork.AD_NETWORK_UNITY);
    }
}
