/*
 * Renders a feed banner as a static image or an animated GIF and, when tapped, opens a screen
 * chosen by the action type given at construction. The constructor stores actionType and
 * smallImage, inflates the layout and sets the header's clickability. updateUI loads the image
 * described by a GeneralBannerDTO and installs the click handler. handleAction switches on
 * actionType and reads target ids, titles, URLs or package names from the DTO. updateList keeps
 * the feed list that action 1000 passes on, so it must run before such a tap for that screen to
 * get real data. Action type 26 leaves the banner without a listener and not clickable.
 */
package com.lantazo.newsfeed.banner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.lantazo.channel.ui.activity.ChannelCategoryListActivity;
import com.lantazo.channel.ui.activity.ChannelHomeActivity;
import com.lantazo.discountzone.CategorizedDiscountItemListActivity;
import com.lantazo.discountzone.DiscountHomeActivity;
import com.lantazo.live.ui.activity.LiveStreamersListActivity;
import com.lantazo.model.BannerImageType;
import com.lantazo.newsfeed.FeedItem;
import com.lantazo.newsfeed.ViralFeedsActivity;
import com.lantazo.newsfeed.celebrity.RingCelebrityMainActivity;
import com.lantazo.newsfeed.header.model.GeneralBannerDTO;
import com.lantazo.newsfeed.media.feed.RingMediaFeedActivity;
import com.lantazo.newsfeed.occasionalevents.OccationalEventsHomeActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.AppLog;
import com.lantazo.ring.Media.MediaMainActivity;
import com.lantazo.ring.PageBaseActivity;
import com.lantazo.ring.agent.RingAgentHomeActivity;
import com.lantazo.ring.monetization.MemberZoneHomeActivity;
import com.lantazo.ring.morefeature.FeedHeaderItemMoreActivty;
import com.lantazo.ring.morefeature.GeneralSubCatFMActivity;
import com.lantazo.ring.nrbagent.RingNrbAgentHomeActivity;
import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.presentation.CategoryWiseMarketHomeActivity;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.studio.activity.CreateVideoActivity;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.walletgold.EventLotteryHomeActivity;

import app.image.loader.ImageLoadUtils;
import app.messaging.DataPacketQueueProcessor;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GeneralBannerView extends FrameLayout implements FeedItemView {
    private Activity activity;
    private View rootView;
    private ImageView bannerImage;
    private View headerHolder;
    /**
     * Starts empty rather than null, so action 1000 passes an empty list if updateList was never
     * called with data.
     */
    private ArrayList<FeedItem> feedItems = new ArrayList<>();
    /**
     * Fixed for the life of the view; bindViews, updateUI and handleAction all read it to decide
     * clickability and the click destination.
     */
    private int actionType;
    /**
     * Selects which default drawable is the placeholder for both the image and the GIF path.
     */
    private boolean smallImage;

    public GeneralBannerView(Activity activity, int actionType, boolean smallImage) {
        super(activity);
        this.activity = activity;
        this.actionType = actionType;
        this.smallImage = smallImage;
        inflateLayout();
    }

    private void bindViews() {
        bannerImage = rootView.findViewById(R.id.wallet_banner_img);
        headerHolder = rootView.findViewById(R.id.wallet_header_holder);
        // Only action type 26 turns clickability off; updateUI also skips the listener for it,
        // because setting a listener would make the view clickable again.
        if (actionType == 26) {
            headerHolder.setClickable(false);
        } else {
            headerHolder.setClickable(true);
        }
    }

    /**
     * Returns true at once below API 23, where permissions are granted at install time. Otherwise
     * it needs both camera and storage read to be granted.
     */
    public boolean isCameraPermiTaken() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // The request is asynchronous and its result goes to the activity under request code
            // 123. The method returns false now, so the caller's action is dropped and the user
            // must tap again after granting.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            return false;
        }
        return true;
    }

    @Override
    public void updateList(ArrayList<FeedItem> feeds) {
        // A null list is ignored, so the previous list, or the initial empty one, stays in place.
        if (feeds != null)
            this.feedItems = feeds;
    }

    @Override
    public void updateUI(int position, FeedItem feedItem) {
        final GeneralBannerDTO generalBannerDTO = feedItem.getGeneralBannerDTO();

        // Image types other than IMAGE and GIF load nothing, which leaves whatever a recycled view
        // showed before.
        if (generalBannerDTO.getImageType() == BannerImageType.IMAGE) {
            MediaHelper.startAnim(MediaHelper.AnimationType.NO_ANIM, headerHolder);

            if (smallImage) {
                ImageLoadUtils.loadRatioImage(generalBannerDTO.getImgUrl(), bannerImage, R.drawable.default_cover_image);
            } else {
                ImageLoadUtils.loadRatioImage(generalBannerDTO.getImgUrl(), bannerImage, R.drawable.default_cover_image_small);

            }
        } else if (generalBannerDTO.getImageType() == BannerImageType.GIF) {
            try {
                int defaultImageId;
                if (smallImage) {
                    defaultImageId = R.drawable.default_cover_image;
                } else {
                    defaultImageId = R.drawable.default_cover_image_small;
                }
                // Glide loads the URL as an animated GIF with the chosen placeholder and a
                // cross-fade, scoped to the activity's lifecycle. Any exception is swallowed, so a
                // failed GIF setup leaves the image view unchanged.
                GifTypeRequest<String> requestBuilder = Glide.with(activity).load(generalBannerDTO.getImgUrl()).asGif();
                requestBuilder.placeholder(defaultImageId);
                requestBuilder.crossFade();
                requestBuilder.into(bannerImage);
            } catch (Exception e) {

            }
        }

        // For action type 26 no click listener is set, and bindViews has already made the header
        // non-clickable.
        if (this.actionType == 26) {
        } else {
            headerHolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleAction(generalBannerDTO, actionType);
                }
            });
        }
    }

    @Override
    public void visibilityState(boolean foreground) {

    }

    public int getType() {
        return 4;
    }

    private void inflateLayout() {
        // inflating view
        rootView = LayoutInflater.from(activity).inflate(R.layout.wallet_banner_layout, null);
        // init views
        bindViews();
        addView(rootView);
    }

    private void handleAction(GeneralBannerDTO generalBannerDTO, int actionType) {
        // Each case opens one destination; unmatched values fall to default and do nothing. The
        // DTO is captured per bind, so the tap uses the banner currently shown.
        switch (actionType) {
            case 8:
                ProfileLauncher.startMainProfile(activity, generalBannerDTO.getTargetId(),
                        generalBannerDTO.getpType());
                break;
            case 9:
                Intent intent;
                intent = new Intent(activity, HomeWalletActivity.class);
                AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
                break;
            case 21:
                // Nothing opens when the web URL is empty. Otherwise user data is added to it
                // first, and openWebLinkType chooses the route: 2 sends the logged-in user's
                // information as POST data to the in-app page, 1 hands off to an external viewer,
                // and any other value loads the in-app page normally.
                if (!TextUtils.isEmpty(generalBannerDTO.getWebUrl())) {
                    String url = AppUtils.getFormatedWebURL_WithUserData(App.getContext(), generalBannerDTO.getWebUrl());
                    if (generalBannerDTO.getOpenWebLinkType() == 2) {
                        String postData = AppUtils.getLoggedUserInformation();
                        LoadUrlActivityNormal.startActivityWithPostData(activity, generalBannerDTO.getHeaderTitle(), url, postData);
                    } else if (generalBannerDTO.getOpenWebLinkType() == 1) {
                        openUrl(url);
                    } else {
                        LoadUrlActivityNormal.startActivity(activity, generalBannerDTO.getHeaderTitle(), url);
                    }
                }
                break;
            case 11:
                PageBaseActivity.startPageActivity(activity, BreakingNewsFeed.TYPE_NEWS_PORTAL);
                break;
            case 14:
                PageBaseActivity.startPageActivity(activity, 7);
                break;
            case 16:
                // Prefixing "" makes a null title become the text "null" rather than a null
                // reference.
                String categoryName = "" + generalBannerDTO.getHeaderTitle();
                ViralFeedsActivity.stratActivityForViralFeed(categoryName, generalBannerDTO.getTargetId(), generalBannerDTO.getpType(), true, activity);
                break;

            case 1000:
                // Sends the list stored by updateList, not the current banner's DTO.
                FeedHeaderItemMoreActivty.startFeedHeaderItemMoreActivity(activity, feedItems);
                break;
            case 29:
                try {
                    // Both 29 and 42 notify listeners with event 6011. Case 29 always sends 1 and
                    // guards with try/catch; case 42 sends the DTO's target id cast to int, which
                    // cuts off values outside int range.
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6011, 1);
                } catch (Exception e) {
                    AppLog.printStackTrace("GeneralBannerView", e);
                }
                break;
            case 42:
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6011, (int) generalBannerDTO.getTargetId());
                break;
            case 27:
                // A positive target id opens that channel category; zero or negative opens the
                // channel home with the title.
                if (generalBannerDTO.getTargetId() > 0) {
                    ChannelCategoryListActivity.startChannelCategoryListActivity(activity, null, generalBannerDTO.getHeaderTitle(), (int) generalBannerDTO.getTargetId());
                } else {
                    ChannelHomeActivity.startActivity(activity, generalBannerDTO.getHeaderTitle());
                }
                break;
            case 25:
                ProductDto productDto = new ProductDto();
                // Only the product id is set on a fresh ProductDto, so the detail screen receives
                // no other product fields.
                productDto.setProductId(generalBannerDTO.getTarget());
                MarketProductDetailsActivity.start(activity, productDto);
                break;
            case 24:
                // A DTO type of 1 opens the market in mega-sale mode for the target id; any other
                // type opens it at the target category with its title.
                if (generalBannerDTO.getType() == 1) { // Mega Sale
                    NewMarketHomeActivity.startForMegaSale(activity, generalBannerDTO.getTargetId());
                } else {
                    NewMarketHomeActivity.startWithCategory(activity, generalBannerDTO.getTargetId(), generalBannerDTO.getHeaderTitle());
                }
                break;

            case 10:
                CategoryWiseMarketHomeActivity.start(activity, generalBannerDTO.getTargetId(), generalBannerDTO.getHeaderTitle());
                break;

            case 32:
                OccationalEventsHomeActivity.start(activity, generalBannerDTO.getHeaderTitle());
                break;

            case 31:
                DiscountHomeActivity.start(activity);
                break;
            case 30:
                RingNrbAgentHomeActivity.start(activity);
                break;
            case 33:
                LiveStreamersListActivity.startLiveStreamersListActivity(activity, generalBannerDTO.getHeaderTitle(), generalBannerDTO.getTargetId());
                break;
            case 28:
                try {
                    // If the package is installed its launch intent is started, and a null launch
                    // intent silently does nothing. If it is not installed, a store listing URL
                    // built from the package name is opened instead. Any exception, such as no app
                    // handling the intent, is logged rather than thrown.
                    if (AppUtils.isAppInstalled(activity, generalBannerDTO.getAppPackageName())) {
                        Intent LaunchIntent = activity.getPackageManager()
                                .getLaunchIntentForPackage(generalBannerDTO.getAppPackageName());
                        if (LaunchIntent != null) {
                            activity.startActivity(LaunchIntent);
                        }
                    } else {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + generalBannerDTO.getAppPackageName()));
                        activity.startActivity(intent2);
                    }
                } catch (Exception e) {
                    AppLog.printStackTrace("GeneralBannerView", e);
                }
                break;
            case 22:
                RingAgentHomeActivity.start(activity);
                break;
            case 23:
                MemberZoneHomeActivity.startMemberZoneActivity(activity, generalBannerDTO.getHeaderTitle());
                break;
            case 17:
                Intent homeIntent = new Intent(activity, EventLotteryHomeActivity.class);
                AnimUtils.startAnim(activity, homeIntent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
                break;
            case 15:
                RingMediaFeedActivity.startActivity(activity);
                break;
            case 12:
                RingCelebrityMainActivity.startActivity(activity);
                break;
            case 13:
                MediaMainActivity.startMusicActivity(activity);
                break;
            case 1:
                // The video creator opens only when permissions were already granted; the first
                // tap with missing permissions only triggers the request.
                if (isCameraPermiTaken()) {
                    if (activity != null)
                        activity.startActivity(new Intent(activity, CreateVideoActivity.class));
                }
                break;
            case 37:
                try {
                    // Cases 37, 38 and 39 catch and log any exception from starting their screen.
                    // Case 38 passes a fixed page type of 60, while 39 uses the target id cast to
                    // int.
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, generalBannerDTO.getHeaderTitle(), (int) generalBannerDTO.getTargetId());
                } catch (Exception e) {
                    AppLog.printStackTrace("GeneralBannerView", e);
                }
                break;
            case 38:
                try {
                    PageBaseActivity.startPageActivityWithName(activity, 60, generalBannerDTO.getHeaderTitle());
                } catch (Exception e) {
                    AppLog.printStackTrace("GeneralBannerView", e);
                }
                break;
            case 39:
                try {
                    PageBaseActivity.startPageActivityWithName(activity, (int) generalBannerDTO.getTargetId(), generalBannerDTO.getHeaderTitle());
                } catch (Exception e) {
                    AppLog.printStackTrace("GeneralBannerView", e);
                }
                break;
            case 40:
                CategorizedDiscountItemListActivity.start(activity, (int) generalBannerDTO.getTargetId(), null, generalBannerDTO.getHeaderTitle());
                break;
            default:
                break;
        }
    }

    private void openUrl(String url) {
        // Empty URLs are skipped. Starting the view intent can throw when no activity handles the
        // URI, so failures are logged instead of crashing the tap.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(browserIntent);
            } catch (Exception e) {
                AppLog.printStackTrace("GeneralBannerView", e);
            }
        }
    }

    @Override
    public View getView() {
        // The FrameLayout itself is the row view, holding the inflated layout as its only child.
        return this;
    }
}
