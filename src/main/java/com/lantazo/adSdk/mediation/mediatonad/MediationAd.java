package com.lantazo.adSdk.mediation.mediatonad;

import android.content.Context;

import com.lantazo.adSdk.AdEventListener;
import com.lantazo.adSdk.mediation.adSource.AdSource;

/** An ad of one network in a mediation list, with its slice of the fill range. */
public abstract class MediationAd {
    protected final Context context;
    protected final AdSource adSource;
    protected AdEventListener adEventListener;
    private Range range;

    protected MediationAd(Context context, AdSource adSource) {
        this.context = context;
        this.adSource = adSource;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    /** The loaded ad's view, or null while there is none. */
    public android.view.View getAdView() {
        return null;
    }

    /** Asks the network for an ad; the answer goes to the AdEventListener. */
    public abstract void loadAd();
}
