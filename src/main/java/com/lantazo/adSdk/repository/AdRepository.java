/*
 * Defines the contract for fetching ads and reward data. Subclasses implement the abstract
 * operations and deliver their results through AdRepositoryCallback rather than through return
 * values. They use the activity and callback that callers set beforehand.
 */
package com.lantazo.adSdk.repository;

import android.app.Activity;

import com.lantazo.adSdk.adtypes.rewardedad.model.AdvertiseSeenReward;
import com.lantazo.adSdk.adtypes.rewardedad.model.RewardSetting;
import com.lantazo.adSdk.model.AdInfo;
import com.lantazo.adSdk.model.AdsException;

import java.util.List;

public abstract class AdRepository {

    /**
     * Each request method answers through one of these methods, and failures from any request
     * arrive at onError.
     */
    public interface AdRepositoryCallback {
        void onGetAds(List<AdInfo> adList);

        void onGetAd(AdInfo adInfo);

        void onError(AdsException adsException);

        void onAdvertiseSeen(AdvertiseSeenReward advertiseSeenReward);

        void onRewardSetting(RewardSetting rewardSetting);
    }

    protected Activity activity;
    /**
     * Must be set before a request is made; AdRepositoryImpl calls it without a null check.
     */
    protected AdRepositoryCallback adRepositoryCallback;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdRepositoryCallback(AdRepositoryCallback adRepositoryCallback) {
        this.adRepositoryCallback = adRepositoryCallback;
    }

    public abstract void getAds(int adType, int pageSize, int offset);

    public abstract void getAd(int adType);

    public abstract void dispose();

    public abstract void sendAdvertiseSeen(int adType, String adId, int value);

    public abstract void getRewardSetting();

}
