/*
 * Shows an app-install ad row. Construction inflates the layout, hides the container and asks
 * AdLoader for an ad. When an ad loads, its AppInfo is bound to the icon, name, description and
 * company views, or the container stays hidden. While attached to a window, the view is registered
 * with DataPacketQueueProcessor for local action 6030, and each such action loads a new ad if the
 * host Activity is not finishing. Tapping the row calls clickAd, which forwards to the loaded ad's
 * showAd only once an ad has arrived.
 */
package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.adSdk.AdAuthServerRepository;
import com.lantazo.adSdk.AdLoader;
import com.lantazo.adSdk.adtypes.appinstallad.AppInstallAd;
import com.lantazo.adSdk.model.AdsException;
import com.lantazo.adSdk.model.AppInfo;
import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.chat.info.ChatUtils;

public class ShowAppTypeAd extends RelativeLayout implements ActionReceiveListener {

    /**
     * Set only when a load succeeds, so clickAd does nothing until the first ad arrives.
     */
    private AppInstallAd appInstallAd;
    private AdLoader adLoader;
    /**
     * The same array is passed to both add and remove on the shared processor, so attach and
     * detach register and unregister the same ids.
     */
    private int[] actionIds = new int[]{6030};

    private SquareImageView appIconView;

    private TextView appNameText;

    private TextView appDescriptionText;

    private TextView companyNameText;

    private RelativeLayout adContainer;

    /**
     * Each constructor casts the Context to Activity, so building this view with any other Context
     * throws ClassCastException.
     */
    private Activity activity;

    public ShowAppTypeAd(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }

    public ShowAppTypeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public ShowAppTypeAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initView();
    }

    public void clickAd() {
        if (appInstallAd != null) {
            appInstallAd.showAd();
        }
    }

    /**
     * Each call replaces the AdLoader with a fresh one, and the result arrives asynchronously in
     * the listener. Errors are ignored, so the container keeps its current visibility, which is
     * hidden after construction.
     */
    public void loadAd() {
        adLoader = new AdLoader();

        adLoader.getAppInstallAd(activity,
                new AdAuthServerRepository(497),
                new AppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(AppInstallAd ad) {
                        appInstallAd = ad;
                        // Binding reads the ad's AppInfo, which bindAppInfo may still reject and
                        // hide.
                        bindAppInfo(appInstallAd.getAppInfo());
                    }

                    @Override
                    public void onError(AdsException adsException) {

                    }

                });
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
        ShareHelper.debugLog("LOAD_AD", "onLocalDataReceived" + action);
        // Only action 6030 reloads, and only while the Activity is alive. Any exception from
        // starting the load is caught so the dispatch does not fail.
        if (action == 6030) {
            if (activity != null && !activity.isFinishing()) {
                try {
                    loadAd();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the registration made on attach, using the same actionIds array.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDetachedFromWindow();
    }

    private void initView() {
        // Inflates into this view so the ids below resolve. The container starts hidden until
        // bindAppInfo decides, and the first load starts straight from the constructor.
        inflate(activity, R.layout.ads_app_item_view, this);
        // Registration happens while the row is attached to a window, so it receives action 6030
        // only during that time.

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAd();
            }
        });
        appIconView = (SquareImageView) findViewById(R.id.app_icon_img_view);
        appNameText = (TextView) findViewById(R.id.app_name_txt);
        appDescriptionText = (TextView) findViewById(R.id.ad_app_description);
        companyNameText = (TextView) findViewById(R.id.ad_app_companyName);
        adContainer = findViewById(R.id.ad_view_relative);

        adContainer.setVisibility(GONE);
        loadAd();
    }

    private void bindAppInfo(final AppInfo appInfo) {
        // Hide the ad when there is nothing to show or the app is already installed
        if (appInfo == null || appInfo.getAppName() == null || ChatUtils.isPackageInstalled(appInfo.getAppId())) {
            adContainer.setVisibility(GONE);
            return;
        }
        adContainer.setVisibility(VISIBLE);
        appNameText.setText(appInfo.getAppName());

        appDescriptionText.setText(appInfo.getShortDescription());
        companyNameText.setText(appInfo.getCompanyName());

        // A custom Glide ViewTarget sets the placeholder, error and final drawables directly on
        // the icon view.
        com.bumptech.glide.request.target.ViewTarget<SquareImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> target = new com.bumptech.glide.request.target.ViewTarget<SquareImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(appIconView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                appIconView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                appIconView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                // getCurrent gives the drawable currently in use, which the view then shows.
                appIconView.setImageDrawable(drawable.getCurrent());
            }
        };
        // Uses the application context, so the request follows the application lifecycle rather
        // than the Activity's. The source image is cached on disk, and the white chat background
        // drawable is shown if loading fails.
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getContext())
                .load(appInfo.getAppIcon());
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.error(R.drawable.select_chat_background_white);
        request.into(target);
    }
}
