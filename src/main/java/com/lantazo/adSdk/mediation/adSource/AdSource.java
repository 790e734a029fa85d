package com.lantazo.adSdk.mediation.adSource;

/**
 * One ad network of a mediation list: its network id (see AdNetWork), the placement the app has
 * there, and the share of requests (fill rate, out of 100) that go to it.
 */
public abstract class AdSource {
    private final String adNetworkId;
    private String placementId;
    private int fillRate;

    protected AdSource(String adNetworkId) {
        this.adNetworkId = adNetworkId;
    }

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getFillRate() {
        return fillRate;
    }

    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }
}
