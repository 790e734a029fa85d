/*
 * Hosts one mediated ad slot. The setters, the listener first, must run before runAd. runAd gets
 * the slot's sources, builds one ad per source with a wrapper listener, and loads the one ad that
 * the draw picks. The wrapper puts that ad's view into this layout on load and forwards every
 * event to the host. dispose detaches the host and clears the views.
 */
package com.lantazo.adSdk.mediation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lantazo.adSdk.AdAuthServerRepository;
import com.lantazo.adSdk.AdEventListener;
import com.lantazo.adSdk.AdSize;
import com.lantazo.adSdk.AuthServerMediationRepository;
import com.lantazo.adSdk.mediation.mediatonad.MediationAd;
import com.lantazo.adSdk.mediation.mediatonad.MediationAdFactory;
import com.lantazo.adSdk.model.AdsException;

import java.util.List;
import java.util.Random;

/**
 * An ad slot in a screen. runAd takes the networks of the slot (with their fill rates), draws a
 * number from 1 to 100 and loads the ad of the network whose range holds it; the loaded ad's view
 * is shown here and the host hears of it through its AdEventListener.
 */
public class MediationAdView extends LinearLayout {
    /**
     * Used both for the source lookup and by the factory that builds the ads.
     */
    private int adType;
    private AdSize adSize = AdSize.BANNER;
    private AdEventListener adEventListener;
    private AdAuthServerRepository adRepository;
    private AuthServerMediationRepository mediationRepository;
    private MediationAd currentAd;
    private final Random random = new Random();

    public MediationAdView(Context context) {
        super(context);
    }

    public MediationAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setAdRepository(AdAuthServerRepository adRepository) {
        this.adRepository = adRepository;
    }

    public void setMediationRepository(AuthServerMediationRepository mediationRepository) {
        this.mediationRepository = mediationRepository;
    }

    public void runAd() {
        // With no repository set, a fresh one is used. Its default list gives the app's own server
        // a fill rate of 100.
        AuthServerMediationRepository repository = mediationRepository != null ? mediationRepository : new AuthServerMediationRepository();
        List<MediationAd> ads = MediationAdFactory.createMediationAds(getContext(), adType, repository.getAdSources(adType), new AdEventListener() {
            @Override
            public void onAdLoaded() {
                // Replaces any earlier ad's view. currentAd is read when the callback fires, so it
                // is the ad picked below.
                removeAllViews();
                View view = currentAd != null ? currentAd.getAdView() : null;
                if (view != null) {
                    addView(view);
                }
                if (adEventListener != null) adEventListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(AdsException adsException) {
                if (adEventListener != null) adEventListener.onAdFailedToLoad(adsException);
            }

            @Override
            public void onAdOpened() {
                if (adEventListener != null) adEventListener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                if (adEventListener != null) adEventListener.onAdClosed();
            }

            @Override
            public void onLeavingApplication() {
                if (adEventListener != null) adEventListener.onLeavingApplication();
            }
        });
        // nextInt(100) + 1 gives 1..100. With ranges [1,60] and [61,100], a draw of 75 picks the
        // second ad. The first ad whose range holds the draw wins, and a range starting at 0 never
        // matches.
        int draw = random.nextInt(100) + 1;
        // Reset so that a previous run's ad is not kept when nothing matches this time.
        currentAd = null;
        for (MediationAd ad : ads) {
            if (ad.getRange().contains(draw)) {
                currentAd = ad;
                break;
            }
        }
        // This happens when no range holds the draw, for example an empty source list. The host
        // hears the failure at once.
        if (currentAd == null) {
            if (adEventListener != null) {
                AdsException none = new AdsException();
                none.setMessage("No ad network for this slot");
                adEventListener.onAdFailedToLoad(none);
            }
            return;
        }
        // The result comes back through the wrapper listener, which then shows the view.
        currentAd.loadAd();
    }

    /**
     * After this, a late load result finds currentAd and the host listener null, so it adds no
     * view and tells no one.
     */
    public void dispose() {
        currentAd = null;
        adEventListener = null;
        removeAllViews();
    }
}
