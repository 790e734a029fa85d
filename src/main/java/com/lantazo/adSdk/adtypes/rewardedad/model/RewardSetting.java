package com.lantazo.adSdk.adtypes.rewardedad.model;

/** Reward settings of rewarded video ads, as the ad repository hands them on. */
public class RewardSetting {
}
