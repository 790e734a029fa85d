// Stand-in for the Google Play in-app billing helper's purchase record; Play billing is not available here.
package com.lantazo.wallet.iab;

public class IabPurchase {
    private final String sku;
    private final String developerPayload;
    private final String originalJson;

    public IabPurchase(String sku, String developerPayload, String originalJson) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
