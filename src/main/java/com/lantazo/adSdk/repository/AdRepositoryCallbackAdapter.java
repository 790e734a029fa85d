/*
 * Implements every AdRepositoryCallback method as a no-op, so a caller can subclass it and
 * override only the results it cares about.
 */
package com.lantazo.adSdk.repository;

import com.lantazo.adSdk.adtypes.rewardedad.model.AdvertiseSeenReward;
import com.lantazo.adSdk.adtypes.rewardedad.model.RewardSetting;
import com.lantazo.adSdk.model.AdInfo;
import com.lantazo.adSdk.model.AdsException;

import java.util.List;

public class AdRepositoryCallbackAdapter implements AdRepository.AdRepositoryCallback {
    @Override
    public void onGetAds(List<AdInfo> adList) {

    }

    @Override
    public void onGetAd(AdInfo adInfo) {

    }

    @Override
    public void onError(AdsException adsException) {

    }

    @Override
    public void onAdvertiseSeen(AdvertiseSeenReward advertiseSeenReward) {

    }

    @Override
    public void onRewardSetting(RewardSetting rewardSetting) {

    }
}
