package com.lantazo.adSdk.mediation.adSource;

/** Reads a AdMob mediation entry. */
public class AdMobAdSourceParser extends AdSourceParser {
    @Override
    protected AdSource createAdSource() {
        return new AdMobAdSource();
    }
}
