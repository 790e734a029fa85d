/*
 * Fetches one ad from the app's own ad server on a background thread and shows its text as a
 * tappable view. loadAd makes an AdRepositoryImpl whose callback posts each result to the main
 * looper, so adInfo and the listener are touched on the UI thread. getAdView then builds its view
 * from adInfo. A subclass can change adType in its constructor to ask for another kind of ad.
 */
package com.lantazo.adSdk.adtypes.bannerad.ringid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantazo.adSdk.mediation.adSource.RingIdAdSource;
import com.lantazo.adSdk.mediation.mediatonad.MediationAd;
import com.lantazo.adSdk.model.AdInfo;
import com.lantazo.adSdk.model.AdsException;
import com.lantazo.adSdk.repository.AdRepositoryCallbackAdapter;
import com.lantazo.adSdk.repository.AdRepositoryImpl;

/** A banner from the app's own ad server, fetched through AdRepositoryImpl. */
public class RingIdBannerAd extends MediationAd {
    /**
     * Ad type passed to the repository. A subclass sets it after super(), for example 11 for
     * rewarded video.
     */
    protected int adType = 9;
    private AdInfo adInfo;

    public RingIdBannerAd(Context context, RingIdAdSource adSource) {
        super(context, adSource);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** The ad's text; a tap opens its link. */
    @Override
    public android.view.View getAdView() {
        // Until onGetAd's posted runnable has run, adInfo is null and no view is offered.
        if (adInfo == null) {
            return null;
        }
        android.widget.TextView view = new android.widget.TextView(context);
        view.setText(adInfo.getContent());
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // A tap with no click URL does nothing. FLAG_ACTIVITY_NEW_TASK lets the start work
                // when the context is not an activity.
                if (adInfo.getClickUrl() != null && adInfo.getClickUrl().length() > 0) {
                    android.content.Intent open = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(adInfo.getClickUrl()));
                    open.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(open);
                    if (adEventListener != null) adEventListener.onLeavingApplication();
                }
            }
        });
        return view;
    }

    @Override
    public void loadAd() {
        // Whatever thread the repository calls back on, results are handed to the UI thread here.
        final Handler handler = new Handler(Looper.getMainLooper());
        final AdRepositoryImpl repository = new AdRepositoryImpl();
        repository.setAdRepositoryCallback(new AdRepositoryCallbackAdapter() {
            @Override
            public void onGetAd(final AdInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // adInfo is set before onAdLoaded, so a listener that calls getAdView at
                        // once gets the view.
                        adInfo = info;
                        if (adEventListener != null) adEventListener.onAdLoaded();
                    }
                });
            }

            @Override
            public void onError(final AdsException adsException) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure leaves any earlier adInfo in place.
                        if (adEventListener != null) adEventListener.onAdFailedToLoad(adsException);
                    }
                });
            }
        });
        // getAd runs off the main thread, and its result comes back only through the callback
        // above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                repository.getAd(adType);
            }
        }).start();
    }
}
