package com.lantazo.adSdk.other;

import com.lantazo.wallet.model.AdVideoItem;

/** Told when a ready ad of the watch-ads list is tapped. */
public interface AdClickListener {
    void onClickedAd(AdVideoItem adVideoItem);
}
