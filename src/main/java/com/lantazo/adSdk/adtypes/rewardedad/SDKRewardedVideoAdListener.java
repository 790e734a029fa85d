package com.lantazo.adSdk.adtypes.rewardedad;

import com.lantazo.adSdk.adtypes.rewardedad.model.AdvertiseSeenReward;
import com.lantazo.adSdk.adtypes.rewardedad.model.LoadFailState;
import com.lantazo.adSdk.model.AdsException;

/**
 * What a rewarded video tells the screen that shows it: loaded or not, opened, played, closed, and
 * the reward (or why it was refused).
 */
public interface SDKRewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(LoadFailState loadFailState);

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdDisplayCompleted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewarded(AdvertiseSeenReward reward);

    void onRewardedFailed(AdsException adsException);
}
