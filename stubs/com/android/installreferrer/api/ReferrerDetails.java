// Stand-in for Play's install-referrer library (not served): what a referrer query returns.
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String installReferrer;
    private final long clickTimestampSeconds;
    private final long installBeginTimestampSeconds;

    /**
     * Takes plain values; the Play library builds this class itself from the service's reply
     * instead.
     */
    public ReferrerDetails(String installReferrer, long clickTimestampSeconds, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.clickTimestampSeconds = clickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }
}
