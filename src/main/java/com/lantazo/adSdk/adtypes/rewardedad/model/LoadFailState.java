package com.lantazo.adSdk.adtypes.rewardedad.model;

/**
 * Why no rewarded video could be loaded.
 */
public enum LoadFailState {
    NO_FILL,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
