package com.lantazo.adSdk.mediation.adSource;

/** Reads a RingId mediation entry. */
public class RingIdAdSourceParser extends AdSourceParser {
    @Override
    protected AdSource createAdSource() {
        return new RingIdAdSource();
    }
}
