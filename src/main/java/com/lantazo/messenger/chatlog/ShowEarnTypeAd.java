/*
 * Shows a coin-earning banner whose content comes from a server reply. Construction inflates the
 * layout, hides the container, registers for action 1026 and sends a wallet info request, because
 * no banner is held yet. When a 1026 message arrives, onReceivedMessage copies banner.coin from
 * its JSON into a CashWallet and binds it on the UI thread. Binding shows the header text and an
 * image loaded from the image server base URL. Only the first parsed banner is kept, and tapping
 * the bound row opens the wallet screen.
 */
package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.model.CashWallet;
import com.lantazo.wallet.request.WalletRequests;

import org.json.JSONObject;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

public class ShowEarnTypeAd extends RelativeLayout implements ActionReceiveListener {

    /**
     * Null until a 1026 reply parses. Once set, onReceivedMessage returns early, so later replies
     * do not rebuild the banner.
     */
    private CashWallet coinBanner;

    private int[] actionIds = new int[]{1026};

    private ImageView bannerImageView;
    private TextView headerTextView;

    private RelativeLayout adContainer;

    private Activity activity;

    public ShowEarnTypeAd(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }

    public ShowEarnTypeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public ShowEarnTypeAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initView();
    }

    /**
     * Delegates straight to bindBanner, so a caller can also supply a banner directly.
     */
    public void loadAd(CashWallet cashWallet) {
        bindBanner(cashWallet);
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        if (coinBanner != null) {
            return;
        }

        JSONObject fullObj = serverMessage.getJsonObject();
        int action = serverMessage.getAction();
        if (action == 1026) {
            try {
                if (activity != null && !activity.isFinishing()) {
                    // getJSONObject throws when banner or coin is missing. The catch then leaves
                    // coinBanner null, so a later 1026 message can still fill it.
                    JSONObject bannerGroupObj = fullObj.getJSONObject("banner");
                    JSONObject imgObj = bannerGroupObj.getJSONObject("coin");
                    coinBanner = new CashWallet();
                    // optString yields an empty string for a missing img. bindBanner treats that
                    // as no banner and keeps the container hidden.
                    coinBanner.setHeaderImageUrl(imgObj.optString("img"));
                    coinBanner.setHeaderText(imgObj.optString("header"));
                    coinBanner.setHeaderBody(imgObj.optString("body"));

                    // runOnUiThread runs at once when already on the UI thread and posts
                    // otherwise, so the views are only touched there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(coinBanner);
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
        ShareHelper.debugLog("LOAD_AD", "onLocalDataReceived" + action);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is removed on detach, so a view attached again listens again.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    private void initView() {
        inflate(activity, R.layout.earn_type_ads_item_view, this);
        // Registers here as well as in onAttachedToWindow. Because this happens before the request
        // below is sent, the 1026 reply can be received even if the view is not yet attached.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        if (coinBanner == null) {
            WalletRequests.sendWalletInfoRequest();
        }

        bannerImageView = (ImageView) findViewById(R.id.iv_banner);
        headerTextView = (TextView) findViewById(R.id.tv_header);

        adContainer = findViewById(R.id.ad_view_relative);
        adContainer.setVisibility(GONE);

    }

    private void bindBanner(final CashWallet banner) {
        // A null or empty image path hides the container; header text alone does not show the
        // banner.
        if (banner == null || banner.getHeaderImageUrl() == null || banner.getHeaderImageUrl().length() == 0) {
            adContainer.setVisibility(GONE);
            return;
        }
        adContainer.setVisibility(VISIBLE);
        // A null header shows as an empty string; otherwise surrounding whitespace is trimmed.
        headerTextView.setText(banner.getHeaderText() != null ? banner.getHeaderText().trim() : "");
        com.bumptech.glide.request.target.ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> target = new com.bumptech.glide.request.target.ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(bannerImageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                bannerImageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                bannerImageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                bannerImageView.setImageDrawable(drawable.getCurrent());
            }
        };
        // The stored path is appended directly to the base URL, with no separator added.
        String url = ServerUrls.getImageServerBaseUrl()+banner.getHeaderImageUrl();
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getContext())
                .load(url);
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.error(R.drawable.select_chat_background_white);
        request.into(target);

        // The click listener is installed only after a banner passes the checks above.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWalletActivity.startActivity(activity);
            }
        });
    }

}
