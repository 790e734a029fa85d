/*
 * Base for senders of an ad's click and impression logs. A subclass sends the given URL and
 * reports through the callback set beforehand.
 */
package com.lantazo.adSdk.repository;

import com.lantazo.adSdk.model.AdsException;

/** Sends an ad's click and impression log URLs. */
public abstract class AdLogRepository {

    public interface AdLogRepositoryCallback {
        void onSendClickEvent();

        void onSendAdImpressionEvent();

        void onError(AdsException adsException);
    }

    /**
     * Shared with subclasses, which report each send's outcome through it. It stays null until the
     * setter runs.
     */
    protected AdLogRepositoryCallback adLogRepositoryCallback;

    public void setAdLogRepositoryCallback(AdLogRepositoryCallback adLogRepositoryCallback) {
        this.adLogRepositoryCallback = adLogRepositoryCallback;
    }

    public abstract void sendAdClickEvent(String logClickUrl);

    public abstract void sendAdImpressionEvent(String logImpressionUrl);
}
