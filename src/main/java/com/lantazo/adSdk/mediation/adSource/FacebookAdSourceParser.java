package com.lantazo.adSdk.mediation.adSource;

/** Reads a Facebook mediation entry. */
public class FacebookAdSourceParser extends AdSourceParser {
    @Override
    protected AdSource createAdSource() {
        return new FacebookAdSource();
    }
}
