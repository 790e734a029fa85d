/*
 * Builds and keeps up to date the header views shown above a page's feed. Two inflated header
 * layouts are handed to the FeedAdapter, and a third, special-event header may be added later. The
 * constructor registers for server actions, fills the views from the page profile cached in the
 * user session, and sends a profile request. Replies arrive in onReceivedMessage, which updates
 * the shared profile and related fields and then refreshes the views through runOnUiThread. Taps
 * on header views come to onClick, which mostly opens another activity for this page. The hosting
 * screen must forward onResume, onPause and onDestroy so the listener registration and the
 * isPaused flag follow its lifecycle.
 */
package com.lantazo.ring.profile.ui.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;
import com.lantazo.mediaplayer.RingExoPlayerController;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FullImageActivity;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.celebrity.CelebrityProfileDTO;
import com.lantazo.newsfeed.celebrity.NewsPortalSequence;
import com.lantazo.newsfeed.celebrity.SpecialEventModel;
import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.newsfeed.helper.FeedHeaderItem;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.CollectorListActivity;
import com.lantazo.ring.profile.ui.FollowListActivity;
import com.lantazo.ring.profile.ui.NewProfileAboutActivity;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.profile.ui.ProfileMediaActivity;
import com.lantazo.ring.profile.ui.helper.ProfileDataUtils;
import com.lantazo.ring.profile.ui.listener.ProfileDetailsCallback;
import com.lantazo.ring.profile.ui.parsing.ProfileJsonParser;
import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.presentation.MarketCelebrityBasketMainActivity;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.wallet.GiveDonationActivity;
import com.lantazo.walletgold.MyLotteryActivity;
import com.lantazo.walletgold.PrizeDetailsActivity;
import com.lantazo.widgets.ProfileImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONObject;

public class PageProfileHeader extends ProfileHeaderBase implements View.OnClickListener, ActionReceiveListener {
    private Activity activity;
    private ProfileDetailsCallback detailsListener;
    private View firstHeaderView;
    private View lastHeaderView;
    /**
     * pageUtId is copied from userTableId in initProfile. It is the key used by loadPageProfile,
     * by the settings screen and by the role dtos built in onClick.
     */
    private long userTableId, pageUtId;
    /**
     * The same actionCodes array is passed when registering in the constructor and onResume and
     * when removing in onDestroy, so a code listed here is both subscribed and unsubscribed.
     * requestType goes into every profile request and also decides whether updateFollowingCount
     * does anything.
     */
    private int requestType, actionCodes[] = {199, 63, 21, 97, 103, 2048, 41};
    /**
     * Working copy of the page profile. initProfile loads it from the session cache, an action 21
     * reply fills it from the server data, and actions 63 and 103 replace it with a freshly cached
     * copy.
     */
    private Profile profile;
    /**
     * albumId stays empty until an action 21 reply carries albId. Action 97 replies are applied
     * only when their album id matches it, ignoring case.
     */
    private String albumId = "", source;
    /**
     * isPaused starts true, so the first onResume is treated like a return from pause. The flag
     * also decides whether failed vote messages are shown as toasts.
     */
    private boolean isPaused = true, isOwner;
    private ArrayList<String> professions;
    private ProfileImageView aboutImageView, feedProfileImageView, profilePhotoView;
    /**
     * audioMediaDto stays null until an action 21 reply yields streaming data. It is the value the
     * play button hands to the player.
     */
    private MediaDTO audioMediaDto;

    private TextView nameHintText, ringIdText, nameText;
    private TextView placeNameText, aboutPlaceText;
    private View followingView, followersView;
    private ImageView photosDefaultImage;
    private View newPhotosDefaultView;
    private TextView followingCountText, followersCountText, professionText;
    private TextView followCountText, followUnfollowText, categoryText;
    private ImageView coverPhotoView, myPageIcon, vipIcon, verifiedIcon;
    private View headerOverlayView, ringIdFreeSmsView;
    private LinearLayout firstLinearLayout, audioPlayerHolder, followingLayout;
    private ImageView playPauseButton;
    private UserRoleDto roleDto;
    private TextView volunteerText, fundDetailText, collectorText, contributorText, callChargeText, lotteryText, prizeDetailText;
    private Button donateButton;
    private Button purchaseButton;
    private ImageView nameRightIcon;
    private RelativeLayout donationHolder, followMessageHolder;
    /**
     * Created by the first updateCelebrityView call that has a celebrity and reused afterwards, so
     * the special-event header is added to the adapter only once.
     */
    public NewsPortalSequence.SpecialEventHolder celebrityHolder;
    /**
     * celebrityDto is set only for profile type 10 and feeds updateCategory. celebrity is built
     * only for profile type 6, and action 2048 updates its vote fields.
     */
    private CelebrityProfileDTO celebrityDto;
    private SpecialEventModel celebrity;
    private FeedAdapter feedAdapter;

    public PageProfileHeader(Fragment fragment, FeedAdapter feedAdapter, String source, long userTableId, UserRoleDto roleDto, int requestType, ProfileDetailsCallback listener) {
        activity = fragment.getActivity();
        this.detailsListener = listener;
        this.feedAdapter = feedAdapter;
        this.source = source;
        this.userTableId = userTableId;
        this.roleDto = roleDto;
        this.requestType = requestType;
        // Registering before initProfile sends its profile request lets the reply reach
        // onReceivedMessage.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        // The views must exist before initProfile, because updateWriteHint and updateHeaderInfo
        // write into them.
        addHeaders();
        initProfile();
        // The photo updates run after initProfile so that they read the cached profile it loaded.
        updateCoverPhoto();
        updateProfilePhoto();
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    @SuppressLint("UseSparseArrays")
    private void initProfile() {
        // pageUtId must be set first, since loadPageProfile looks the profile up by it.
        this.pageUtId = this.userTableId;
        profile = loadPageProfile();
        // isOwner is set false before updateWriteHint reads it, so the owner-only hint is not
        // written here.
        this.isOwner = false;
        // The signed-in owner's id is stored on the profile. The photos tile later passes it to
        // ProfileMediaActivity as PAGE_OWNER_UT_ID.
        profile.setPageOwnerUtId(UserSession.getInstance(activity).getOwnerUserTableId());
        updateWriteHint();
        updateHeaderInfo();
        // Until a reply to this request is handled in onReceivedMessage, the views show only the
        // cached data filled in above.
        FriendRequestSender.sendProfileRequest(userTableId, false, requestType, pageUtId);
    }

    private void addHeaders() {
        initFirstHeader();
        initLastHeader();
        // The order of the addFeedHeader calls sets the on-screen order: the first header, then
        // the last one. updateCelebrityView may append a third later.
        feedAdapter.addFeedHeader(new FeedHeaderItem(firstHeaderView));
        feedAdapter.addFeedHeader(new FeedHeaderItem(lastHeaderView));
    }

    @SuppressLint("InflateParams")
    private void initFirstHeader() {
        // The layout is inflated without a parent because the view is handed to the feed adapter
        // as a header item rather than attached here.
        firstHeaderView = activity.getLayoutInflater().inflate(R.layout.live_profile_first_header, null, false);
        vipIcon = firstHeaderView.findViewById(R.id.img_view_vip);
        vipIcon.setVisibility(View.GONE);
        headerOverlayView = firstHeaderView.findViewById(R.id.header_overlay_view);
        profilePhotoView = firstHeaderView.findViewById(R.id.p_profilePhoto);
        profilePhotoView.setTextSize(22);
        coverPhotoView = firstHeaderView.findViewById(R.id.p_profileCoverPhoto);
        followUnfollowText = firstHeaderView.findViewById(R.id.followUnfollowTV);
        ringIdFreeSmsView = firstHeaderView.findViewById(R.id.p_ring_id_free_sms);
        nameText = firstHeaderView.findViewById(R.id.lpfh_name);
        professionText = firstHeaderView.findViewById(R.id.txt_profession);
        ringIdText = firstHeaderView.findViewById(R.id.txt_ringID_no);
        followCountText = firstHeaderView.findViewById(R.id.lpfh_followCount_TV);
        audioPlayerHolder = firstHeaderView.findViewById(R.id.audio_player_holder);
        playPauseButton = firstHeaderView.findViewById(R.id.play_pause_btn);
        playPauseButton.setOnClickListener(this);
        // The starting play/pause icon follows the shared player: the pause icon while the player
        // reports isResume, otherwise the play icon.
        if (RingExoPlayerController.getPlayer() != null && RingExoPlayerController.getPlayer().isResume()) {
            playPauseButton.setImageResource(R.drawable.pause_icon_radio_player);
        } else {
            playPauseButton.setImageResource(R.drawable.play_icon_radio_player);
        }
        verifiedIcon = firstHeaderView.findViewById(R.id.lpfh_verified_icon);
        myPageIcon = firstHeaderView.findViewById(R.id.lpfh_my_page_icon);
        categoryText = firstHeaderView.findViewById(R.id.lpfh_category_TV);
        followingLayout = firstHeaderView.findViewById(R.id.lpfh_following_LL);
        volunteerText = firstHeaderView.findViewById(R.id.lpfh_volunteer_TV);
        fundDetailText = firstHeaderView.findViewById(R.id.lpfh_fund_detail_TV);
        nameRightIcon = firstHeaderView.findViewById(R.id.lpfh_name_right_icon);
        donateButton = firstHeaderView.findViewById(R.id.lpfh_donate_TV);
        purchaseButton = firstHeaderView.findViewById(R.id.lpfh_purchase_TV);
        lotteryText = firstHeaderView.findViewById(R.id.lpfh_my_lottery_TV);
        prizeDetailText = firstHeaderView.findViewById(R.id.lpfh_prize_detail_TV);
        donationHolder = firstHeaderView.findViewById(R.id.lpfh_follow_message_donation_holder_RL);
        followMessageHolder = firstHeaderView.findViewById(R.id.lpfh_follow_message_holder_RL);
        collectorText = firstHeaderView.findViewById(R.id.lpfh_colletor_TV);
        collectorText.setVisibility(View.GONE);
        contributorText = firstHeaderView.findViewById(R.id.lpfh_contributor_TV);
        contributorText.setVisibility(View.GONE);
        callChargeText = firstHeaderView.findViewById(R.id.lpfh_call_charge_TV);
        callChargeText.setVisibility(View.GONE);
        Spanned chargeText = ProfileJsonParser.getCallChargeText(activity, false);
        // The call charge row is shown only when there is charge text. onResume repeats this
        // check and attaches the click listener as well.
        if (!TextUtils.isEmpty(chargeText)) {
            callChargeText.setText(chargeText);
            callChargeText.setOnClickListener(this);
            callChargeText.setVisibility(View.VISIBLE);
        }
        // The role-specific rows all start hidden. updateRoleViews, updateCategory and the other
        // refresh methods reveal them once a profile reply has been parsed.
        verifiedIcon.setVisibility(View.GONE);
        myPageIcon.setVisibility(View.GONE);
        categoryText.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);
        followUnfollowText.setVisibility(View.GONE);
        volunteerText.setVisibility(View.GONE);
        fundDetailText.setVisibility(View.GONE);
        nameRightIcon.setVisibility(View.GONE);
        donateButton.setVisibility(View.GONE);
        collectorText.setVisibility(View.GONE);
        contributorText.setVisibility(View.GONE);
        donationHolder.setVisibility(View.GONE);
        followMessageHolder.setVisibility(View.GONE);
        // Every clickable view routes to this object's onClick, which dispatches on the view id.
        profilePhotoView.setOnClickListener(this);
        coverPhotoView.setOnClickListener(this);
        followUnfollowText.setOnClickListener(this);
        followCountText.setOnClickListener(this);
        volunteerText.setOnClickListener(this);
        fundDetailText.setOnClickListener(this);
        donateButton.setOnClickListener(this);
        collectorText.setOnClickListener(this);
        contributorText.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        lotteryText.setOnClickListener(this);
        prizeDetailText.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void initLastHeader() {
        // Inflated with no parent for the same reason as the first header: the feed adapter
        // receives it as a header item.
        lastHeaderView = activity.getLayoutInflater().inflate(R.layout.new_profile_last_header, null, false);

        final View updateText = lastHeaderView.findViewById(R.id.write_post_panel);
        nameHintText = lastHeaderView.findViewById(R.id.bookHomeProfileName);
        feedProfileImageView = lastHeaderView.findViewById(R.id.feed_update_header_ProfileImage);
        firstLinearLayout = lastHeaderView.findViewById(R.id.nplh_first_LL);
        followersView = lastHeaderView.findViewById(R.id.ll_followers);
        followersCountText = lastHeaderView.findViewById(R.id.pFollowersCount);
        followingView = lastHeaderView.findViewById(R.id.ll_following);
        followingCountText = lastHeaderView.findViewById(R.id.pFollowingCount);
        // The follower and following tiles start hidden. Only updateFollowingCount can show the
        // following tile, and only when requestType is 1.
        followersView.setVisibility(View.GONE);
        followingView.setVisibility(View.GONE);
        placeNameText = lastHeaderView.findViewById(R.id.aboutPlaceName);
        aboutPlaceText = lastHeaderView.findViewById(R.id.about_place_text);
        final View photosView = lastHeaderView.findViewById(R.id.photosRectangle);
        photosDefaultImage = lastHeaderView.findViewById(R.id.photos_default_image);
        newPhotosDefaultView = lastHeaderView.findViewById(R.id.new_photos_default_image);
        final View aboutView = lastHeaderView.findViewById(R.id.aboutRectangle);
        aboutImageView = lastHeaderView.findViewById(R.id.about_default_image);
        final View musicView = lastHeaderView.findViewById(R.id.musicRectangle);
        // The music tile is forced visible and opens the market basket in onClick, while the
        // neighbouring sections are hidden.
        musicView.setVisibility(View.VISIBLE);
        lastHeaderView.findViewById(R.id.mId).setVisibility(View.GONE);
        lastHeaderView.findViewById(R.id.musicVediosBtn).setVisibility(View.GONE);
        lastHeaderView.findViewById(R.id.newfriendsRectangle).setVisibility(View.GONE);
        // The write-post panel is hidden but still gets the click listener, so making it visible
        // later is enough to make it work.
        updateText.setVisibility(View.GONE);
        updateText.setOnClickListener(this);
        followersView.setOnClickListener(this);
        followingView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        photosView.setOnClickListener(this);
        aboutView.setOnClickListener(this);

        firstLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Every branch that reads profile checks it for null first. The only exception is the call
        // charge row, which needs no profile data.
        switch (view.getId()) {
            case R.id.write_post_panel:
                if (profile != null)
                    MyBookActivity.startActivityForOtherWallPost(activity, profile, new PrivacyOption(), 1);
                break;
            case R.id.p_profilePhoto:
                // While isOwner is false, tapping the profile photo opens settings for the page.
                // Otherwise the photo opens full screen only when it has a non-empty image id and
                // the friendship status is 1.
                if (!isOwner) {
                    SettingsParentActivity.startActivity(activity, pageUtId);
                } else {
                    if (profile != null && profile.getProfileImageId() != null && profile.getProfileImageId().length() > 0 && profile.getFriendShipStatus() == 1) {
                        // FullImageActivity gets a one-item list opened at index 0, a role dto
                        // whose role id is pageUtId, and userTableId.
                        FeedImage feedImage = new FeedImage();
                        feedImage.setImageId(profile.getProfileImageId());
                        UserRoleDto roleDto = new UserRoleDto();
                        roleDto.setRoleId(pageUtId);
                        ArrayList<FeedImage> feedImages = new ArrayList<>();
                        feedImages.add(feedImage);
                        FullImageActivity.startActivity(activity, feedImages, 0, roleDto, userTableId);
                    }
                }
                break;
            case R.id.p_profileCoverPhoto:
                if (!isOwner) {
                    SettingsParentActivity.startActivity(activity, pageUtId);
                } else {
                    // The cover photo follows the profile photo pattern but skips the friendship
                    // status check.
                    if (profile != null && profile.getCoverImageId() != null && profile.getCoverImageId().length() > 0) {
                        FeedImage feedImage = new FeedImage();
                        feedImage.setImageId(profile.getCoverImageId());
                        UserRoleDto userRoleDto = new UserRoleDto();
                        userRoleDto.setRoleId(pageUtId);
                        ArrayList<FeedImage> feedImages = new ArrayList<>();
                        feedImages.add(feedImage);
                        FullImageActivity.startActivity(activity, feedImages, 0, userRoleDto, userTableId);
                    }
                }
                break;
            case R.id.ll_followers:
            // The followers tile and the follow count text both open the follow list with true,
            // and the following tile passes false. Each passes a freshly cached page profile next
            // to the working profile.
            case R.id.lpfh_followCount_TV:
                if (profile != null) {
                    FollowListActivity.startActivity(activity, profile, loadPageProfile(), true);
                }
                break;
            case R.id.ll_following:
                if (profile != null) {
                    FollowListActivity.startActivity(activity, profile, loadPageProfile(), false);
                }
                break;
            case R.id.aboutRectangle:
                if (profile != null) {
                    NewProfileAboutActivity.startActivity(activity, profile, loadPageProfile());
                }
                break;
            case R.id.musicRectangle:
                if (profile != null) {
                    long marketPlaceId = profile.getPageOwnerUtId();
                    long utid = profile.getUserTableId();
                    // The basket screen receives only the page's user table id and its profile
                    // image url.
                    CelebrityBasketDto celebrityBasketDto = new CelebrityBasketDto();
                    celebrityBasketDto.setUtId(utid);
                    celebrityBasketDto.setImgUrl(profile.getProfileImageWithProperCheck());
                    MarketCelebrityBasketMainActivity.start(activity, celebrityBasketDto);
                }
                break;
            case R.id.photosRectangle:
                // Needs a positive userTableId as well as a profile. The intent carries both ids,
                // the source string, the name from getEllipsizeName(16), the image path and the
                // role dto given to the constructor.
                if (userTableId > 0 && profile != null) {
                    ShareHelper.debugLog("HeaderOwnPage", "OPening ProfileMediaActivity : ");
                    Intent intent = new Intent(activity, ProfileMediaActivity.class);
                    intent.putExtra(ProfileLauncher.PAGE_OWNER_UT_ID, profile.getPageOwnerUtId());
                    intent.putExtra(ProfileLauncher.USER_TABLE_ID, profile.getUserTableId());
                    intent.putExtra(ProfileMediaActivity.SOURCE, source);
                    intent.putExtra(ProfileMediaActivity.NAME, profile.getEllipsizeName(16));
                    intent.putExtra(ProfileMediaActivity.IMAGE_PATH, profile.getImagePathWithOutPrefix());
                    intent.putExtra("extRoleDto", roleDto);
                    activity.startActivity(intent);
                }
                break;

            case R.id.play_pause_btn:
                // The icon is flipped from the current player state before start is called, so it
                // shows the state the tap is expected to produce.
                if (RingExoPlayerController.getPlayer() != null && RingExoPlayerController.getPlayer().isResume()) {
                    playPauseButton.setImageResource(R.drawable.play_icon_radio_player);
                } else {
                    playPauseButton.setImageResource(R.drawable.pause_icon_radio_player);
                }
                RingExoPlayerController.start(activity, audioMediaDto);
                break;

            case R.id.lpfh_fund_detail_TV:
                if (profile != null) {
                    // The actions from here on check connectivity first and return early with a
                    // toast when offline. Return and break have the same effect, since nothing
                    // follows the switch.
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }
                    // The fund url is built from the profile's fund url, the signed-in user's
                    // table id and the page's table id.
                    LoadUrlActivityNormal.startActivity(activity, activity.getResources().getString(R.string.lpfh_fund_details),
                            NumberFormatter.getFundDetailUrl(profile.getFundDetailUrl(), UserSession.getInstance(activity).getUserTableId(), profile.getUserTableId()));
                }
                break;
            case R.id.lpfh_call_charge_TV:
                // Opens settings directly at tab index 2.
                SettingsParentActivity.startActivitySpecificTab(activity, 2);
                break;
            case R.id.lpfh_donate_TV:
                if (profile != null) {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }
                    GiveDonationActivity.startActivity(activity, profile.getUserTableId(), profile.getFullName());
                }
                break;
            case R.id.lpfh_purchase_TV:
                if (profile != null) {
                    // When online, this branch does nothing more than the connectivity check.
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }
                }
                break;
            case R.id.lpfh_my_lottery_TV:
                if (profile != null) {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }
                    MyLotteryActivity.startMyLotteryActivity(activity);
                }
                break;
            case R.id.lpfh_prize_detail_TV:
                if (profile != null) {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }
                    // Prize details open for this page's id, with zero for the remaining long and
                    // int arguments.
                    PrizeDetailsActivity.startPrizeDetailsActivity(activity, profile.getUserTableId(), 0L, 0);
                }
                break;
            case R.id.lpfh_colletor_TV:
                if (profile != null) {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }
                    // Collectors and contributors share one list activity; the third argument, 0
                    // or 1, tells them apart.
                    CollectorListActivity.startActivity(activity, profile, 0, null);
                }
                break;
            case R.id.lpfh_contributor_TV:
                if (profile != null) {
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }
                    CollectorListActivity.startActivity(activity, profile, 1, null);
                }
                break;
        }
    }

    @Override
    public void onLocalDataReceived(int actionID, Object metaData) {

    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        JSONObject jsonObject = serverMessage.getJsonObject();
        int action = serverMessage.getAction();
        ShareHelper.errorLog("HeaderOwnPage", " <action> " + action + " JsonObject : " + jsonObject);
        // A required key read with getBoolean, getLong or getInt throws when it is missing. The
        // outer catch then logs a parse error and skips the rest of that case.
        try {
            switch (action) {
                case 63: {
                    boolean success = jsonObject.getBoolean(JsonKeys.success);
                    // The page id comes from svcutId, or from wOnrId when svcutId is absent or
                    // zero; both default to 0. A successful reply whose id equals the working
                    // profile's id reloads the profile from cache and redraws the photo views on
                    // the UI thread.
                    long futId = jsonObject.optLong("svcutId", 0);
                    if (futId == 0) {
                        futId = jsonObject.optLong("wOnrId", 0);
                    }
                    if (success && (futId == profile.getUserTableId())) {
                        profile = loadPageProfile();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProfilePhoto();
                            }
                        });
                    }
                }
                break;
                case 103: {
                    boolean success = jsonObject.getBoolean(JsonKeys.success);
                    // Matched the same way as action 63, but the cover photo is redrawn instead of
                    // the profile photo.
                    long futId = jsonObject.optLong("svcutId", 0);
                    if (futId == 0) {
                        futId = jsonObject.optLong("wOnrId", 0);
                    }
                    if (success && (futId == profile.getUserTableId())) {
                        profile = loadPageProfile();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCoverPhoto();
                            }
                        });
                    }
                }
                break;
                case 21: {
                    boolean success = jsonObject.getBoolean(JsonKeys.success);
                    // The fallback argument is evaluated before optLong runs, so pDTO.utId is read
                    // whenever pDTO exists. It is used only when svcutId is missing or not a
                    // number, and 0 is used when pDTO is absent too.
                    long futId = jsonObject.optLong("svcutId", jsonObject.has("pDTO") ? jsonObject.getJSONObject("pDTO").optLong("utId") : 0);
                    if (success && (futId == profile.getUserTableId())) {
                        if (jsonObject.has("isufhdn")) {
                            profile.setIsuserHidden(jsonObject.getBoolean("isufhdn"));
                        }
                        if (jsonObject.has("albId")) {
                            // A new album id triggers a request for that album's images. The later
                            // action 97 reply is matched against this id.
                            albumId = jsonObject.getString("albId");
                            FriendRequestSender.sendAllAlbumImageListRequestWithUtid(isOwner, userTableId, 0, albumId, "", pageUtId);
                        }
                        // parseMyProfile fills the working profile from the reply. The image path,
                        // update time and image id are then copied back from the cached page
                        // profile, so the photos drawn keep matching the cache rather than the
                        // reply.
                        ProfileJsonParser.parseMyProfile(activity, jsonObject, this.profile);
                        // The professions list is replaced on every reply, not appended to.
                        professions = new ArrayList<>();
                        ProfileDataUtils.parsePageProfessions(jsonObject, professions);
                        audioMediaDto = ProfileDataUtils.getMediaDtoForAudioStreaming(jsonObject);
                        Profile tempProfile = loadPageProfile();
                        profile.setImagePath(tempProfile.getImagePathWithOutPrefix());
                        profile.setUpdateTime(tempProfile.getUpdateTime());
                        profile.setProfileImageId(tempProfile.getProfileImageId());
                        // Celebrity data is parsed inside its own try, so a malformed part is only
                        // logged and the UI refresh below still runs.
                        try {
                            if (this.profile.getProfileType() == 10) {
                                celebrityDto = NumberFormatter.getCelebrityProfileDto("HeaderOwnPage", jsonObject, this.userTableId);
                            }
                            if (this.profile.getProfileType() == 6) {
                                SpecialEventModel eventModel = new SpecialEventModel();
                                eventModel.setUtId(this.profile.getUserTableId());
                                eventModel.setName(this.profile.getFullName());
                                eventModel.setProfileImgUrl(this.profile.getImagePathWithOutPrefix());
                                // The vote fields use opt getters, so missing keys give 0 or an
                                // empty string instead of an exception.
                                eventModel.setTotalVote(jsonObject.optLong("vote"));
                                eventModel.voteByMe(jsonObject.optInt("isVoted"));
                                eventModel.setHomeCity(jsonObject.optString("hc"));
                                celebrity = eventModel;
                            }
                        } catch (Exception e) {
                            ShareHelper.printStackTrace("HeaderOwnPage", e);
                        }
                        ShareHelper.errorLog("HeaderOwnPage", "Profile object: " + profile.isuserHidden() + " ");
                        // All view work for this reply is posted to the UI thread in one runnable.
                        // The listener callback comes last, so it sees the profile and the views
                        // already updated.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProfilePhoto();
                                updateCoverPhoto();
                                updateLocation();
                                updateFollowerCount();
                                updateFollowingCount();
                                hideFollowButtons();
                                updateHeaderInfo();
                                ProfileDataUtils.updateProfessionText(professionText, professions);
                                ProfileDataUtils.setMediaPlayerData(audioPlayerHolder, audioMediaDto, profile);
                                updateCategory();
                                updateRoleViews();
                                updateCelebrityView();
                                try {
                                    // When there is a royal member image, Glide loads it from the
                                    // image server base url into the VIP icon. Any failure is
                                    // ignored and leaves the icon as updateHeaderInfo set it.
                                    if (!TextUtils.isEmpty(profile.getRoyalMemberImage())) {
                                        DrawableRequestBuilder loadRequest = Glide.with(App.getContext()).load(ServerUrls.getImageServerBaseUrl() + profile.getRoyalMemberImage());
                                        loadRequest.dontAnimate();
                                        loadRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                                        loadRequest.into(vipIcon);
                                        vipIcon.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ignored) {
                                }
                                if (detailsListener != null) {
                                    detailsListener.onProfileDetailsReceived(profile);
                                }
                            }
                        });
                    }
                }
                break;

                case 199: {
                    try {
                        boolean success = jsonObject.getBoolean(JsonKeys.success);
                        long friendUtId = jsonObject.optLong("futId");
                        // Returning ends onReceivedMessage. For service type pages the VIP icon
                        // keeps the page type image set by updateHeaderInfo.
                        if (BasicProfile.isServiceTypePage(profile.getProfileType())) {
                            return;
                        }
                        // The reply is applied only when it is about the signed-in user and no
                        // royal member image is set, so the image loaded for action 21 is not
                        // replaced.
                        if (success && friendUtId == UserSession.getInstance(App.getContext()).getUserTableId()
                                && TextUtils.isEmpty(profile.getRoyalMemberImage())) {
                            final int vipStatus = jsonObject.optInt("vipSts");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // vipSts values 2 to 5 each pick their own drawable, and any
                                    // other value hides the icon. For example, vipSts 4 shows
                                    // profile_icon_silver.
                                    if (vipStatus == 2) {
                                        vipIcon.setImageResource(R.drawable.profile_vip_new_icon);
                                        vipIcon.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 3) {
                                        vipIcon.setImageResource(R.drawable.profile_vvip_new_icon);
                                        vipIcon.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 4) {
                                        vipIcon.setImageResource(R.drawable.profile_icon_silver);
                                        vipIcon.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 5) {
                                        vipIcon.setImageResource(R.drawable.profile_icon_bronze);
                                        vipIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        vipIcon.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                }

                case 2048: {
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        final long utId = jsonObject.getLong("utId");
                        final long vote = jsonObject.getLong("vote");
                        final int isVoted = jsonObject.getInt("isVoted");
                        // A successful vote reply changes the celebrity model only when a model
                        // exists and the reply's utId equals this page's userTableId.
                        if (celebrity != null && utId == userTableId) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    celebrity.setTotalVote(vote);
                                    celebrity.voteByMe(isVoted);
                                    updateCelebrityView();
                                }
                            });
                        }
                    } else {
                        // On failure the text comes from msg, then from mg, then the empty string.
                        // It is toasted only when non-empty and while the header is not paused.
                        final String msg = jsonObject.optString("msg", jsonObject.optString("mg", ""));
                        if (!TextUtils.isEmpty(msg) && !isPaused) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareHelper.toastShort(activity, msg);
                                }
                            });
                        }
                    }
                    break;
                }
                case 97: {
                    boolean response = jsonObject.optBoolean(JsonKeys.success);
                    // A missing albId defaults to noAlbum, so a reply without one cannot match.
                    // For example, while albumId is still "", comparing noAlbum with "" fails and
                    // the reply is ignored.
                    String responseAlbumId = jsonObject.optString("albId", "noAlbum");

                    if (response && responseAlbumId.equalsIgnoreCase(albumId)) {
                        // newsfeedById is cleared before getAllImagesList runs, and the UI update
                        // then reads the shared SettingsConstants.newsfeedList.
                        SettingsConstants.newsfeedById = null;
                        ProfileJsonParser.getAllImagesList(jsonObject, null, null);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePhotosView(SettingsConstants.newsfeedList);
                            }
                        });

                    }
                }
            }
        } catch (Exception e) {
            ShareHelper.errorLog("HeaderOwnPage", "Json Parse Error - " + e.getMessage());
        }

    }

    @Override
    public void onResume() {
        // Registration is repeated on every resume, using the same array as the constructor.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        // Because isPaused starts true, the first onResume also sends a profile request and an
        // online status request, on top of the profile request from initProfile.
        if (isPaused && !isOwner) {
            FriendRequestSender.sendProfileRequest(userTableId, false, requestType, pageUtId);
            FriendRequestSender.sendFriendOnlineOfflineStatus(UserSession.getInstance(App.getContext()).getUserTableId(), 1);
        }
        // Cleared after the check, so only resumes that follow an onPause send these requests
        // again.
        isPaused = false;
        if (!isOwner) {
            // The call charge text is checked again on each resume, so a charge text that becomes
            // available later is then shown.
            Spanned chargeText = ProfileJsonParser.getCallChargeText(activity, false);
            if (!TextUtils.isEmpty(chargeText)) {
                callChargeText.setText(chargeText);
                callChargeText.setOnClickListener(this);
                callChargeText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same action array as registration. After this call, replies no longer reach
        // this header.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    public void onPause() {
        // Only the flag changes. The listener stays registered until onDestroy, so replies are
        // still applied while paused, with vote failure toasts suppressed.
        isPaused = true;
    }

    private synchronized void updateProfilePhoto() {
        if (profile != null) {
            ShareHelper.debugLog("HeaderOwnPage", "updateProfilePhoto " + profile.getProfileImageWithProperCheck());
            // The about tile and the main photo draw from the working profile, using the checked
            // path and the cropped path respectively. The write-post avatar below draws from a
            // freshly cached page profile. Each call also passes the name, colour and update time.
            ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), aboutImageView, profile.getProfileImageWithProperCheck(), profile.getFullName(), profile.getProfileColor(), profile.getUpdateTime());
            ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), profilePhotoView, profile.getProfileImagePathCrop(), profile.getFullName(), profile.getProfileColor(), profile.getUpdateTime());
            Profile tempProfile = loadPageProfile();
            ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), feedProfileImageView, tempProfile.getProfileImagePathCrop(), tempProfile.getFullName(), tempProfile.getProfileColor(), tempProfile.getUpdateTime());
        }
    }

    private synchronized void updateCoverPhoto() {
        if (profile != null) {
            ShareHelper.debugLog("HeaderOwnPage", "updateCoverPhoto " + profile.getCoverImageWithProperCheck());
            // Cover drawing is delegated to FriendActions together with the owner flag and the
            // profile's update time.
            FriendActions.setCoverImageFromPrrofile(App.getContext(), coverPhotoView, profile, isOwner, profile.getUpdateTime());
        }
    }

    private void updateCategory() {
        // The category is shown only when celebrityDto exists and has a non-empty category string.
        // Otherwise it is cleared and hidden, so a later reply without one removes the old
        // category.
        if (celebrityDto != null && !TextUtils.isEmpty(celebrityDto.getCategoryString())) {
            categoryText.setText(celebrityDto.getCategoryString());
            categoryText.setVisibility(View.VISIBLE);
        } else {
            categoryText.setText("");
            categoryText.setVisibility(View.GONE);
        }
    }

    private void updateFollowerCount() {
        long followers = profile.getFollowerCount();
        // Zero or negative counts hide the text. Positive counts are formatted by NumberFormatter
        // using the activity's resources.
        if (followers > 0) {
            followCountText.setVisibility(View.VISIBLE);
            followCountText.setText(NumberFormatter.getFollowerCountString(followers, activity));
        } else {
            followCountText.setVisibility(View.GONE);
        }
    }

    private void updateFollowingCount() {
        // For any other requestType the following tile stays as initLastHeader left it: hidden.
        if (requestType == 1) {
            long followings = profile.getFollowingCount();
            if (followings > 0) {
                followingView.setVisibility(View.VISIBLE);
                followingCountText.setText(String.valueOf(followings));
            } else
                followingView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void hideFollowButtons() {
        // Both follow controls are hidden whatever the profile contains.
        followingLayout.setVisibility(View.GONE);
        followUnfollowText.setVisibility(View.GONE);
    }

    private void updateRoleViews() {
        if (profile != null) {
            // Type 5 shows the collector and contributor counts, plus the fund detail link only
            // when a fund url exists. This check stands apart from the chain below, which matches
            // neither 40 nor 6 for type 5.
            if (profile.getProfileType() == 5) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageResource(R.drawable.page_donation_icon);
                donateButton.setVisibility(View.GONE);
                followMessageHolder.setVisibility(View.VISIBLE);
                donationHolder.setVisibility(View.VISIBLE);
                collectorText.setVisibility(View.VISIBLE);
                collectorText.setText(NumberFormatter.getCollectorCountString(profile.getCollectorCount(), activity));
                contributorText.setVisibility(View.VISIBLE);
                contributorText.setText(NumberFormatter.getContributorCountString(profile.getContributorCount(), activity));
                if (TextUtils.isEmpty(profile.getFundDetailUrl())) {
                    fundDetailText.setVisibility(View.GONE);
                } else {
                    fundDetailText.setVisibility(View.VISIBLE);
                }
                volunteerText.setVisibility(View.GONE);
            }
            // Type 40 shows the lottery and prize rows with the green verified icon. Type 6 only
            // shows the green verified icon.
            if (profile.getProfileType() == 40) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageResource(R.drawable.green_verified_icon_profile);
                donateButton.setVisibility(View.GONE);
                purchaseButton.setVisibility(View.GONE);
                followMessageHolder.setVisibility(View.VISIBLE);
                donationHolder.setVisibility(View.VISIBLE);
                fundDetailText.setVisibility(View.GONE);
                prizeDetailText.setVisibility(View.VISIBLE);
                volunteerText.setVisibility(View.GONE);
                lotteryText.setVisibility(View.VISIBLE);
            } else if (profile.getProfileType() == 6) {
                verifiedIcon.setVisibility(View.VISIBLE);
                verifiedIcon.setImageResource(R.drawable.green_verified_icon_profile);
            }
        }
    }

    private synchronized void updateHeaderInfo() {
        if (profile != null) {
            // Service type pages show their page type image in the VIP icon. Other pages hide it
            // here, which leaves action 199 or the royal member image free to show it later.
            if (BasicProfile.isServiceTypePage(profile.getProfileType())) {
                vipIcon.setImageResource(BasicProfile.getPageTypeImage(profile.getProfileType()));
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            nameText.setText(profile.getFullName());
            ringIdText.setText(activity.getResources().getString(R.string.pageIDWithPageId, profile.getFormatedUId()));
            myPageIcon.setVisibility(View.VISIBLE);
            // Only status 1 shows the verified icon; 0 and every other value hide it. In the
            // action 21 refresh, updateRoleViews runs after this, so types 5, 40 and 6 show the
            // icon anyway.
            if (profile.getVerificationStatus() == 1) {
                verifiedIcon.setVisibility(View.VISIBLE);
            } else if (profile.getVerificationStatus() == 0) {
                verifiedIcon.setVisibility(View.GONE);
            } else {
                verifiedIcon.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLocation() {
        // The city counts only when it is non-null and non-empty. For example, "Paris" gives
        // "Lives in " and "Paris", while null or "" gives the locationnotfound text and an empty
        // place name.
        if ((profile.getCurrentCity() != null && (!profile.getCurrentCity().equalsIgnoreCase(""))) && profile.getCurrentCity().length() >= 1) {
            aboutPlaceText.setText("Lives in ");
            placeNameText.setText("" + profile.getCurrentCity());
        } else {
            aboutPlaceText.setText(activity.getResources().getString(R.string.locationnotfound));
            placeNameText.setText("");
        }
    }

    private synchronized void updateWriteHint() {
        // The hint is written only for the owner. Otherwise it keeps the layout's own text.
        if (profile != null && isOwner) {
            nameHintText.setText(activity.getResources().getString(R.string.write_something_hint_profile) + " " + profile.getFirstName());
        }
    }

    private Profile loadPageProfile() {
        // Every call asks the session's page helper again, so callers get its current cached copy
        // for pageUtId rather than the working profile.
        return UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(pageUtId);
    }

    private void updateCelebrityView() {
        // Nothing happens until an action 21 reply for a type 6 profile has built the celebrity
        // model.
        if (celebrity == null) {
            return;
        }
        if (celebrityHolder == null) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.special_event_single_item, null, false);
            celebrityHolder = new NewsPortalSequence.SpecialEventHolder(itemView);
            feedAdapter.addFeedHeader(new FeedHeaderItem(celebrityHolder.itemView));
        }
        // The click listener is cleared and the action view disabled after every updateUI call, so
        // they override whatever updateUI sets on that view.
        celebrityHolder.updateUI(celebrity, activity);
        celebrityHolder.actionView.setOnClickListener(null);
        celebrityHolder.actionView.setEnabled(false);
    }

    private void updatePhotosView(ArrayList<FeedImage> imageList) {
        // Hides the old default photos image and shows the new default view instead.
        photosDefaultImage.setVisibility(View.GONE);
        newPhotosDefaultView.setVisibility(View.VISIBLE);
    }
}
