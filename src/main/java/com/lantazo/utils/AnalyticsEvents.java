/*
 * Keeps usage events in memory behind one lazily created instance. Every public send method
 * flattens its arguments through record, which logs the line and appends it to a list capped at 50
 * that drops its oldest entry. getRecentEvents hands out a copy. The list lives only as long as
 * the process.
 */
package com.lantazo.utils;

import com.lantazo.ring.ShareHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Usage events (sign-in, purchases ...). There is no analytics service here: each event is logged
 * and kept in a short list of the latest ones.
 */
public class AnalyticsEvents {

    public enum PaymentMethod {GOOGLE_WALLET, PAYPAL, SHAREIT_PAY, SSL_COMMERZ}

    private static AnalyticsEvents instance;
    /**
     * Oldest first; guarded by the instance lock, like every method that touches it.
     */
    private final List<String> recentEvents = new ArrayList<>();

    public static synchronized AnalyticsEvents getInstance() {
        if (instance == null) {
            instance = new AnalyticsEvents();
        }
        return instance;
    }

    protected synchronized void record(String name, Object... values) {
        // For example, record("check_in", 5, true) gives "check_in[5, true]", and null arguments
        // show as null.
        String event = name + Arrays.toString(values);
        ShareHelper.debugLog("AnalyticsEvents", event);
        recentEvents.add(event);
        // Adding the 51st event removes the first, so the list never holds more than 50.
        if (recentEvents.size() > 50) {
            recentEvents.remove(0);
        }
    }

    public synchronized List<String> getRecentEvents() {
        // A copy, so callers can read it while new events are being added.
        return new ArrayList<>(recentEvents);
    }

    /** signInType 0 automatic re-login, 1 ring id and password, 2 phone. */
    public void sendSignInEvent(String userId, String name, int signInType, String responseCode, boolean success) {
        record("sign_in", userId, name, signInType, responseCode, success);
    }

    public void sendOldUserSignInEvent(String userId, String name, String responseCode, boolean success) {
        record("old_user_sign_in", userId, name, responseCode, success);
    }

    public void sendWalletPurchaseEvent(String coinQuantity, PaymentMethod method, double price, String currency, String transactionId, boolean success) {
        // The enum shows by its name, for example PAYPAL.
        record("wallet_purchase", coinQuantity, method, price, currency, transactionId, success);
    }

    public void sendCustomWalletPurchaseEvent(String coinQuantity, PaymentMethod method, double price) {
        record("wallet_purchase_started", coinQuantity, method, price);
    }

    public void sendCheckInEvent(int awardedQuantity, boolean success) {
        record("check_in", awardedQuantity, success);
    }

    public void sendSSLCommerzTransactionFailEvent(String reason, String transactionId) {
        record("sslcommerz_fail", reason, transactionId);
    }

    public void sendSSLCommerzTransactionSuccessEvent(String validationId, String transactionId) {
        record("sslcommerz_success", validationId, transactionId);
    }

    public void sendGiftSendingEvent(String ringId, int productId, String productName, long price, boolean success, int responseCode) {
        record("gift_sending", ringId, productId, productName, price, success, responseCode);
    }

    public void sendAdViewEarnCoinEvent(String adTitle, int coins) {
        record("ad_view_earn_coin", adTitle, coins);
    }

    public void sendStartLiveSessionEvent(boolean success, String publisherName, long startTime, int responseCode) {
        record("start_live_session", success, publisherName, startTime, responseCode);
    }
}
