package com.lantazo.adSdk.mediation.adSource;

/** Reads a Unity mediation entry. */
public class UnityAdSourceParser extends AdSourceParser {
    @Override
    protected AdSource createAdSource() {
        return new UnityAdSource();
    }
}
