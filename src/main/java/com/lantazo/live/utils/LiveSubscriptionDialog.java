/*
 * Shows a short profile panel for a live-stream user inside a supplied root view, with either a
 * call/stats panel or a paid-subscription panel. The constructor registers for server actions and
 * as the top-contributor callback, sends a user-details request, then binds the views. The 2011
 * reply fills the name, counts and follow state; the 1089 reply completes or fails a subscription;
 * contributor lists arrive through onTopContributorListUpdate. A role number, set in initViews
 * from who is publishing and whose profile is shown, decides which sections are visible.
 * destroySubscriptionView undoes the registrations and then calls the close listener.
 */
package com.lantazo.live.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.VoiceCallManager;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicesdk.ViewerDTO;
import com.lantazo.wallet.WalletPaymentGatewayActivity;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.chat.info.FriendItem;
import app.core.live.callback.LiveActivityCallback;
import app.core.live.callback.LiveSubscriptionCloseListener;
import app.core.live.callback.LiveViewListener;
import app.core.live.api.request.LiveApiRequests;
import app.live.viewer.ViewerListAdapter;
import live.ambassador.LiveUserShortDetailsDialog;
import live.ambassador.ReportBlockDialog;
import live.ambassador.TopContributorDialog;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the server-message listener, the click handler for its own views and the live-view
 * callback for contributor lists, so one instance must be unregistered from both dispatchers when
 * the panel closes.
 */
public class LiveSubscriptionDialog implements ActionReceiveListener, View.OnClickListener, LiveViewListener {

    public static String TAG = "LiveSubscriptionDialog";
    /**
     * Only used by hideProgressDelayed to hide the loading spinner five seconds after the panel is
     * built.
     */
    Handler handler = new Handler();
    private View rootView;
    private Activity activity;
    private CustomImageViewRectangleRound profileImage;
    /**
     * Chooses which panel initViews shows and what the cancel button does; it is set to false
     * after a successful subscription, before the panel is torn down.
     */
    private boolean isSubscriptionView = false;
    /**
     * Carries only subscriptionTimeout, which is removed when a 1089 reply arrives and in
     * destroySubscriptionView.
     */
    private Handler uiHandler = new Handler();
    private String fullName;
    private String profileImagePath;
    private boolean following;
    /**
     * Filled from the 2011 reply; until it arrives these are zero, so the first updateStats call
     * in initViews shows "0 Coin" and zero counts.
     */
    private long followerCount, coinCount, followingCount;
    private double goldCoinCount;
    private String country;
    private LinearLayout liveCallPanel, followingFollowerContainer, outgoingCallContainer, timerHolder, audioCallButton, videoCallButton, viewerLevelStarHolder, topContributorContainer, callChargeContainer, giftCoinContainer, startContainer, voteContainer, levelContainer;
    private LinearLayout subscriptionPanel;
    private ProgressBar subscriptionProgress;
    private RelativeLayout subscriptionButton;
    private TextView blockText, reportText, muteText, invite_text, unblockText, unmuteText, disconnectPublisherText, uadminText, permanentBannedText;
    private TextView userNameText, followingLabelText, followersCountText, followerLabelText, followingCountText, locationText, subscriptionCoinText, subscriptionText;
    private TextView totalCoinText, totalStarText, totalLevelText, viewerCallChargeText, publisherTotalCoin, publisherTotalStar, publisherTotalLevel, publisherTotalVote, giftCoinText;
    private Chronometer publisherTimer;
    private LinearLayout publisherCoinHolder, coinInfoPanel;
    private ImageView clockIcon, dividerLine, reportBlockButton;
    private ImageView cancelButton;
    private Bundle contributorArgs;
    private TopContributorDialog contributorDialog;
    private ViewerListAdapter contributorAdapter;
    /**
     * Like the counts above, these stay zero until the 2011 reply sets them from the user's coin,
     * level, star and vote fields.
     */
    long giftCoinValue = 0;
    int levelValue = 0;
    long starCountValue = 0, voteCountValue = 0;
    /**
     * Backing list of the contributor adapter; it is cleared and rebuilt from viewerMap on each
     * contributor update, so the adapter reference stays the same.
     */
    ArrayList<StreamingViewerDTO> viewers = new ArrayList<StreamingViewerDTO>();
    /**
     * Keyed by viewer id, so a viewer sent again in a later update replaces the earlier entry
     * instead of adding a duplicate.
     */
    private HashMap<Long, StreamingViewerDTO> viewerMap = new HashMap<>();
    private Button followButton;
    private RecyclerView topContributorRecyclerView;
    private TextView noContributorText;
    private ProgressBar shortProfileProgress;
    /**
     * The same array is passed when adding and removing the listener, so both calls cover the same
     * action codes.
     */
    private int[] actionCodes = new int[]{1044, 2011, 1089};
    /**
     * Profile shown by this panel; 0 skips the details request, and each 2011 reply is matched
     * against it so replies for other users are ignored.
     */
    private long liverUtId;
    /**
     * Set from "pType" in the 2011 reply and passed on to the profile launcher and the report
     * dialog; it is 0 if those are used before the reply.
     */
    private int profileType;
    private LiveStreamingUserDTO userDetails;
    /**
     * A value above 0 selects the role-aware versions of the details and follow requests and is
     * passed to the contributor dialog as "user_role_id".
     */
    private long roleId;
    /**
     * Static, so every instance shares one value and the last panel built sets it;
     * updateLayoutForRole and updateStats read it.
     */
    private static int viewerRole;
    /**
     * Called at the end of destroySubscriptionView with no null check, so the caller must supply
     * one.
     */
    private LiveSubscriptionCloseListener closeListener;
    /**
     * Told to stop the live view when the cancel button is pressed in subscription mode, and told
     * when a subscription succeeds.
     */
    LiveActivityCallback subscriptionListener;
    /**
     * The page's profile when roleId is one of the user's pages, otherwise the user's own profile;
     * the picture click compares its id with liverUtId.
     */
    private Profile ownProfile;
    /**
     * Time already elapsed on the stream; updateTimer backdates the chronometer base by this
     * amount so the clock continues instead of starting at zero.
     */
    private long elapsedMillis;
    /**
     * Posted for 15 seconds by sendSubscription; if no 1089 reply cancels it first, it re-enables
     * the subscribe button so the user can retry.
     */
    Runnable subscriptionTimeout = new Runnable() {
        @Override
        public void run() {
            resetSubscribeButton();
        }
    };


    /**
     * Tears the panel down: stops the timer, cancels the pending timeout, unregisters from message
     * dispatch and the call manager, then notifies the close listener last.
     */
    public void destroySubscriptionView() {
        try {
            if (publisherTimer != null && publisherTimer.isActivated()) {
                publisherTimer.stop();
            }
            uiHandler.removeCallbacks(subscriptionTimeout);
        } catch (Exception e) {

        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        // The call-manager callback is cleared only while it still points to this instance, so a
        // panel opened later keeps its own registration.
        if (VoiceCallManager.getInstance().getTopContributorCallBack() == this)
            VoiceCallManager.getInstance().settopContributorCallBack(null);
        // Runs after every unregistration, so the listener can drop this panel without it
        // receiving further messages.
        closeListener.onClick();
    }

    /**
     * Registers for server messages before sending the details request so the 2011 reply has a
     * receiver; the views are bound after the request is sent, and the UI work from replies is
     * posted with runOnUiThread.
     */
    public LiveSubscriptionDialog(final Activity activity, final View rootView, long liverUtId, long roleId, String fullName, String profileImagePath, boolean isSubscriptionView, long elapsedMillis, final LiveSubscriptionCloseListener closeListener, LiveActivityCallback subscriptionListener) {
        this.activity = activity;
        this.subscriptionListener = subscriptionListener;
        this.rootView = rootView;
        this.liverUtId = liverUtId;
        this.roleId = roleId;
        this.fullName = fullName;
        this.profileImagePath = profileImagePath;
        this.isSubscriptionView = isSubscriptionView;
        this.elapsedMillis = elapsedMillis;
        this.closeListener = closeListener;
        // roleId decides whose profile counts as "own": a page the user manages when roleId is one
        // of their pages, otherwise the user.
        if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(roleId)) {
            this.ownProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(roleId);
        } else {
            this.ownProfile = UserSession.getInstance(App.getContext()).getUserProfile();
        }
        // Without this, the later "" + fullName would display the text "null" in the name field.
        if (this.fullName == null) {
            this.fullName = "";
        }
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        VoiceCallManager.getInstance().settopContributorCallBack(this);
        requestUserDetails();
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_streaming_dialog_cancel:
                if (activity != null && this.rootView != null) {
                    // In subscription mode the caller stops the live view itself; otherwise the
                    // panel closes through destroySubscriptionView.
                    if (isSubscriptionView) {
                        subscriptionListener.stopLiveView(liverUtId);
                    } else {
                        destroySubscriptionView();
                    }
                }
                break;
            case R.id.live_streaming_report_block:
                openReportBlockPopUp(v);
                break;
            case R.id.live_user_details_dialog_pic:
                // the full profile is opened only for someone other than the own profile
                ShareHelper.debugLog(TAG, LiveUserShortDetailsDialog.class.getCanonicalName() + "utid  " + this.ownProfile.getUserTableId() + " ==" + this.liverUtId);

                // Requires a known user (liverUtId above 0) that differs from the own profile's
                // id; for example clicking your own picture, where both ids match, does nothing.
                if (liverUtId > 0 && this.ownProfile.getUserTableId() != liverUtId) {
                    ProfileLauncher.startMainProfile(activity, liverUtId, profileType);
                }
                break;
            case R.id.subscription_btn:
                sendSubscription();
                break;
            case R.id.btn_follow:
                // Asks for the opposite of the current state; following is read from the 2011 reply.
                if (roleId > 0) {
                    LiveApiRequests.sendFollowUnFollowRequest(!following, liverUtId, roleId);
                } else LiveApiRequests.sendFollowUnFollowRequest(!following, liverUtId);
                break;
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        int action = serverMessage.getAction();
        final JSONObject json = serverMessage.getJsonObject();
        // Subscription reply: success applies only when it is about this user's own subscription,
        // failure always shows a toast and re-enables the button.
        if (action == 1089) {
            try {
                if (json.optBoolean(JsonKeys.success)) {
                    // Both ids default to 0 when missing, which fails the match below, so the
                    // success is then ignored and the button stays disabled until the timeout
                    // fires.
                    final long userId = json.optLong(JsonKeys.userId, 0),
                            toUserId = json.optLong("toUserId", 0);
                    // The server's "mg" text is shown when present, otherwise the local
                    // "subscribed" string.
                    final String message = json.optString("mg", activity.getResources().getString(R.string.subscribe_sucs));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Acts only when the sender is the logged-in user and the target is
                            // the stream's own id held in LiveStreamingHelper, so replies about
                            // other subscriptions leave this panel alone.
                            if (userId == UserSession.getInstance(App.getContext()).getUserTableId() && toUserId == LiveStreamingHelper.getInstance().getOwn_id()) {
                                JSONObject informationObj = json.optJSONObject(JsonKeys.information);
                                // Copies the viewer's remaining coins, total subscription coins
                                // and gift coins into the shared helper, so later balance checks
                                // in sendSubscription see the new values.
                                if (informationObj != null) {
                                    long viewerCoins = informationObj.optLong(JsonKeys.myCoin, 0);
                                    long viewerTotalSubCoins = informationObj.optLong(JsonKeys.totalCoin, 0);
                                    long viewerGiftCoins = informationObj.optLong(JsonKeys.giftCoin, 0);
                                    LiveStreamingHelper.getInstance().setGiftCoin(viewerGiftCoins);
                                    LiveStreamingHelper.getInstance().setViewerCoinCount(viewerTotalSubCoins);
                                    LiveStreamingHelper.getInstance().setAvailableCoin(viewerCoins);
                                }
                                ToastHelper.show(activity, message);
                                uiHandler.removeCallbacks(subscriptionTimeout);
                                // Cleared before teardown; destroySubscriptionView is then called
                                // directly rather than through the cancel path that would stop the
                                // live view.
                                isSubscriptionView = false;
                                if (subscriptionListener != null) {
                                    subscriptionListener.subscribeSuccessfully();
                                }
                                destroySubscriptionView();
                            }
                        }
                    });
                } else {
                    // Failure path: the timeout is cancelled and the button re-enabled at once
                    // instead of waiting the 15 seconds.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = json.optString("mg", activity.getResources().getString(R.string.subscribe_failed));
                            ToastHelper.show(activity, message);
                            uiHandler.removeCallbacks(subscriptionTimeout);
                            resetSubscribeButton();
                        }
                    });
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace(TAG, e);
            }
        } else if (action == 2011) {
            try {
                boolean success = serverMessage.getJsonObject().optBoolean(JsonKeys.success);
                if (success) {
                    JSONObject jsonObject = serverMessage.getJsonObject();
                    JSONObject callerData = jsonObject.getJSONObject("user");
                    long userTableID = callerData.optLong("utId");

                    // Replies for other users are skipped, since other panels or screens may
                    // request details for different ids.
                    if (liverUtId == userTableID && success && activity != null) {
                        userDetails = new LiveStreamingUserDTO();
                        userDetails.setName(callerData.optString(JsonKeys.firstName, ""));
                        userDetails.setUtId(userTableID);
                        userDetails.setFollowerCount(callerData.optLong("followerCount"));
                        userDetails.setFollowingCount(callerData.optLong("followingCount"));
                        userDetails.setIsFollowing(callerData.optBoolean("isFollowing"));
                        userDetails.setCountry(callerData.optString("cnty", ""));
                        userDetails.setProfileImgUrl(callerData.optString("prIm", ""));
                        userDetails.setViewCount(callerData.optLong("vwc"));
                        userDetails.setCoinCount(callerData.optLong("cnc"));
                        userDetails.setLevel(callerData.optInt("lbl"));
                        userDetails.setStarCount(callerData.optLong("star"));
                        userDetails.setVoteCount(callerData.optLong("vote"));
                        userDetails.setGiftCoin(callerData.optLong("giftCoin"));

                        profileType = callerData.optInt("pType");
                        // optDouble gives NaN when "gCoin" is absent, and NaN fails the > 1 test
                        // in updateStats, so the singular gold-coin label is used.
                        goldCoinCount = callerData.optDouble("gCoin");

                        // Replaces the name passed to the constructor with the server's first
                        // name; the single-argument optString yields "" when the key is missing.
                        fullName = callerData.optString(JsonKeys.firstName);
                        country = userDetails.getCountry();
                        coinCount = userDetails.getCoinCount();
                        levelValue = userDetails.getLevel();
                        starCountValue = userDetails.getStarCount();
                        voteCountValue = userDetails.getVoteCount();
                        giftCoinValue = userDetails.getGiftCoin();
                        followingCount = userDetails.getFollowingCount();
                        followerCount = userDetails.getFollowerCount();
                        following = userDetails.isFollowing();

                        FriendItem obj = new FriendItem();
                        obj.setUtid(liverUtId);
                        obj.setFriendName(fullName);
                        obj.setImagePath(userDetails.getProfileImgUrl());

                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                // Hides the spinner as soon as details arrive; hideProgressDelayed
                                // hides it after five seconds if they never do.
                                shortProfileProgress.setVisibility(View.GONE);

                                userNameText.setText("" + fullName);

                                // Spaces in the image URL are percent-encoded, for example "a
                                // b.jpg" becomes "a%20b.jpg", the same as initViews does for the
                                // constructor's path.
                                ImageLoadUtils.loadRoundCornerRectangleImage(userDetails.getProfileImgUrl().replaceAll(" ", "%20"), profileImage);

                                // Redraws stats and the follow button from the fields just set;
                                // both read the fields, not userDetails.
                                updateStats();

                                updateFollowButton();
                            }
                        });


                    }
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace(TAG, e);
            }
        }

    }

    /**
     * Builds a new popup on each call and rebinds the item fields to its views; only "report" is
     * visible for everyone, and disconnect and permanent ban are added for system admins.
     */
    public void openReportBlockPopUp(View anchor) {
        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getBaseContext()
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.report_block_popup_view, null);

        reportText = (TextView) popupView.findViewById(R.id.report_text);
        blockText = (TextView) popupView.findViewById(R.id.block_text);
        unblockText = (TextView) popupView.findViewById(R.id.unblock_text);
        invite_text = (TextView) popupView.findViewById(R.id.invite_text);
        muteText = (TextView) popupView.findViewById(R.id.mute_text);
        unmuteText = (TextView) popupView.findViewById(R.id.unmute_text);
        disconnectPublisherText = (TextView) popupView.findViewById(R.id.disconnect_publisher_text);
        uadminText = (TextView) popupView.findViewById(R.id.make_admin_text);
        permanentBannedText = (TextView) popupView.findViewById(R.id.permanet_banned);

        // Wrap-content size, so the popup is as large as its visible items.
        final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Every optional item starts hidden, so only the admin check below can show any of them.
        blockText.setVisibility(View.GONE);
        unblockText.setVisibility(View.GONE);
        invite_text.setVisibility(View.GONE);
        muteText.setVisibility(View.GONE);
        unmuteText.setVisibility(View.GONE);
        disconnectPublisherText.setVisibility(View.GONE);
        uadminText.setVisibility(View.GONE);
        permanentBannedText.setVisibility(View.GONE);

        if (LiveUtils.isSystemAdmin()) {
            disconnectPublisherText.setVisibility(View.VISIBLE);
            permanentBannedText.setVisibility(View.VISIBLE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.report_text:
                        // Opens the report dialog for the shown user with its id, role and profile
                        // type; the cast needs the activity to be a FragmentActivity or it throws
                        // ClassCastException.
                        if (true) {
                            ReportBlockDialog reportBlockDialog = new ReportBlockDialog();
                            Bundle args = new Bundle();
                            args.putLong("utId", liverUtId);
                            args.putLong("roleId", roleId);
                            args.putInt("profileType", profileType);
                            reportBlockDialog.setArguments(args);
                            reportBlockDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                            popup.dismiss();
                        }
                        break;
                    case R.id.disconnect_publisher_text:
                        showDisconnectConfirm();
                        popup.dismiss();
                        break;
                    case R.id.permanet_banned:
                        showBanConfirm();
                        popup.dismiss();
                        break;
                }
            }
        };
        reportText.setOnClickListener(onClickListener);
        disconnectPublisherText.setOnClickListener(onClickListener);
        permanentBannedText.setOnClickListener(onClickListener);

        popup.setBackgroundDrawable(new BitmapDrawable());

        // Touches outside the popup dismiss it, and focusable lets it take key input such as back.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        int OFFSET_X = 0;
        int OFFSET_Y = 0;

        // The popup's top-left corner is put at the anchor's position on screen; both offsets are
        // zero, so it overlaps the anchor.
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Point point = new Point();
        point.x = location[0];
        point.y = location[1];

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, point.x + OFFSET_X, point.y + OFFSET_Y);
    }

    /**
     * Asks for confirmation; on "yes" it sends an admin action with value 5 against the shown user
     * on the current stream, and "no" does nothing.
     */
    private void showDisconnectConfirm() {
        String cancelLabel = this.activity.getResources().getString(R.string.no);
        String postLabel = this.activity.getResources().getString(R.string.yes);
        String title = "";
        String message = this.activity.getResources().getString(R.string.disconnect_live_alert);
        CallDialogs.dialogWithTwoButton(this.activity, cancelLabel, postLabel, title, message, new CallDialogs.ConfirmListener() {
            @Override
            public void ok() {
                // Passes the stream owner's id, the acting user's id, name and image, the target's
                // id, name and image, and the viewer's admin status held in LiveStreamingHelper.
                LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(),
                        UserSession.getInstance(App.getContext()).getUserTableId(), 5,
                        UserSession.getInstance(App.getContext()).getUserFullName(),
                        UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(), liverUtId, fullName, profileImagePath, LiveStreamingHelper.getInstance().getViewerAdminStatus());
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Binds every view from rootView, then computes viewerRole; that order matters because
     * updateLayoutForRole and updateStats read both the views and the role.
     */
    private void initViews() {

        profileImage = (CustomImageViewRectangleRound) rootView.findViewById(R.id.live_user_details_dialog_pic);
        String urlString = "";
        profileImage.setOnClickListener(this);
        // An empty or null path leaves the URL as "", which is then passed to the image loader.
        if (profileImagePath != null && profileImagePath.length() > 0) {
            urlString = profileImagePath.replaceAll(" ", "%20");
        }
        liveCallPanel = (LinearLayout) rootView.findViewById(R.id.live_call_panel);
        subscriptionPanel = (LinearLayout) rootView.findViewById(R.id.subsription_panel);
        subscriptionPanel.setOnClickListener(this);
        subscriptionCoinText = (TextView) rootView.findViewById(R.id.subscription_coin_text);
        subscriptionText = (TextView) rootView.findViewById(R.id.subscription_text);
        subscriptionButton = (RelativeLayout) rootView.findViewById((R.id.subscription_btn));
        subscriptionButton.setOnClickListener(this);
        subscriptionProgress = (ProgressBar) rootView.findViewById(R.id.subscription_progress_bar);
        // Exactly one of the two panels is visible: the subscription panel in subscription mode,
        // the call panel otherwise.
        if (isSubscriptionView) {
            liveCallPanel.setVisibility(View.GONE);
            subscriptionPanel.setVisibility(View.VISIBLE);
        } else {
            liveCallPanel.setVisibility(View.VISIBLE);
            subscriptionPanel.setVisibility(View.GONE);
        }

        followingFollowerContainer = (LinearLayout) rootView.findViewById(R.id.following_follower_conainer);
        ShareHelper.debugLog(TAG, LiveUserShortDetailsDialog.class.getCanonicalName() + "url " + urlString);
        ImageLoadUtils.loadRoundCornerRectangleImage(urlString, profileImage);
        reportBlockButton = (ImageView) rootView.findViewById(R.id.live_streaming_report_block);
        dividerLine = (ImageView) rootView.findViewById(R.id.divider_line);
        followingLabelText = (TextView) rootView.findViewById(R.id.following_text);
        followerLabelText = (TextView) rootView.findViewById(R.id.follower_text);
        userNameText = (TextView) rootView.findViewById(R.id.live_user_details_dialog_name);
        followingCountText = (TextView) rootView.findViewById(R.id.liver_user_details_following);
        locationText = (TextView) rootView.findViewById(R.id.location_text);
        followersCountText = (TextView) rootView.findViewById(R.id.liver_user_details_followers);
        totalCoinText = (TextView) rootView.findViewById(R.id.total_coin);
        cancelButton = (ImageView) rootView.findViewById(R.id.live_streaming_dialog_cancel);
        totalStarText = (TextView) rootView.findViewById(R.id.total_star);
        topContributorContainer = (LinearLayout) rootView.findViewById(R.id.top_contributor_container);
        totalLevelText = (TextView) rootView.findViewById(R.id.total_level);
        callChargeContainer = (LinearLayout) rootView.findViewById(R.id.callcharge_container);
        viewerCallChargeText = (TextView) rootView.findViewById(R.id.viewer_call_charge);

        cancelButton.setOnClickListener(LiveSubscriptionDialog.this);
        publisherTimer = (Chronometer) rootView.findViewById(R.id.publisher_timer);
        coinInfoPanel = (LinearLayout) rootView.findViewById(R.id.coin_info_panel);
        publisherCoinHolder = (LinearLayout) rootView.findViewById(R.id.publisher_coin_holder);
        publisherTotalCoin = (TextView) rootView.findViewById(R.id.publisher_total_coin__);
        // publisherGoldCoin is declared further down the class, next to updateStats which writes
        // it.
        publisherGoldCoin = (TextView) rootView.findViewById(R.id.publisher_total_gold_coin_);
        publisherTotalStar = (TextView) rootView.findViewById(R.id.publisher_total_star);
        publisherTotalLevel = (TextView) rootView.findViewById(R.id.publisher_total_level);
        publisherTotalVote = (TextView) rootView.findViewById(R.id.publisher_total_vote);
        viewerLevelStarHolder = (LinearLayout) rootView.findViewById(R.id.viewer_level_star_holder);
        timerHolder = (LinearLayout) rootView.findViewById(R.id.timer_holder);
        clockIcon = (ImageView) rootView.findViewById(R.id.clock_icon);
        audioCallButton = (LinearLayout) rootView.findViewById(R.id.btn_live_audio_call);
        videoCallButton = (LinearLayout) rootView.findViewById(R.id.btn_live_video_call);
        topContributorRecyclerView = (RecyclerView) rootView.findViewById(R.id.top_contributor_recycle_view);
        // Any click on a contributor row opens the full top-contributor dialog, not the clicked
        // viewer's profile.
        contributorAdapter = new ViewerListAdapter(activity, viewers, new ViewerListAdapter.ViewerClickListener() {
            @Override
            public void onListItemClickListener(StreamingViewerDTO viewerDTO) {
                // Builds a new dialog only when none exists or the last one is no longer added, so
                // repeated taps do not stack dialogs.
                if ((contributorDialog == null || !contributorDialog.isAdded())) {
                    contributorDialog = new TopContributorDialog();
                    contributorArgs = new Bundle();
                    contributorArgs.putLong("user_role_id", roleId);
                    contributorArgs.putInt("extra_contributor_type", 3);
                    contributorArgs.putBoolean("for_top_contributor", true);
                    contributorArgs.putString("dialog_title", activity.getResources().getString(R.string.top_contributors));
                    contributorDialog.setArguments(contributorArgs);
                    contributorDialog.show(activity.getFragmentManager(), null);
                }
            }
        });
        // Horizontal strip, not reversed.
        topContributorRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topContributorRecyclerView.setAdapter(contributorAdapter);
        outgoingCallContainer = (LinearLayout) rootView.findViewById(R.id.live_outgoing_call_container);
        giftCoinText = (TextView) rootView.findViewById(R.id.gift_coin_txt);
        dividerLine = (ImageView) rootView.findViewById(R.id.divider_line);
        followButton = (Button) rootView.findViewById(R.id.btn_follow);
        shortProfileProgress = (ProgressBar) rootView.findViewById(R.id.progressBar_short_profile);
        noContributorText = (TextView) rootView.findViewById(R.id.no_contributor_text);
        giftCoinContainer = (LinearLayout) rootView.findViewById(R.id.gift_coin_container_layout);
        startContainer = (LinearLayout) rootView.findViewById(R.id.start_container_layout);
        voteContainer = (LinearLayout) rootView.findViewById(R.id.vote_container_layout);
        levelContainer = (LinearLayout) rootView.findViewById(R.id.level_container_layout);
        // Fallback in case the details reply never arrives.
        hideProgressDelayed();

        // Roles: 0 publisher viewing self or own page, 2 viewer viewing the stream's host, 1
        // publisher viewing someone else, 4 viewer viewing self or own page, 3 any other case. For
        // example, a viewer tapping the host, whose id equals the helper's utId, gets 2 before the
        // role-4 test is reached.
        if (LiveStreamingHelper.getInstance().isIam_Publisher() && isSelfOrPage()) {
            viewerRole = 0;
        } else if (!LiveStreamingHelper.getInstance().isIam_Publisher() && liverUtId == LiveStreamingHelper.getInstance().getUtId()) {
            viewerRole = 2;
        } else if (LiveStreamingHelper.getInstance().isIam_Publisher() && !isSelfOrPage()) {
            viewerRole = 1;
        } else if (!LiveStreamingHelper.getInstance().isIam_Publisher() && isSelfOrPage()) {
            viewerRole = 4;
        } else {
            viewerRole = 3;
        }

        applyTextShadows();

        updateLayoutForRole();

        reportBlockButton.setOnClickListener(this);
        audioCallButton.setOnClickListener(this);
        videoCallButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        // Shows the constructor's name at once; the 2011 reply overwrites it with the server's
        // name.
        userNameText.setText("" + fullName);

        // Runs with following still false, so the button says "follow" unless the user is a
        // friend, until the reply updates it.
        updateFollowButton();

        updateStats();


    }

    /**
     * True when the shown user is the logged-in user or one of the pages that user manages.
     */
    private boolean isSelfOrPage() {
        return UserSession.getInstance(activity).isMySelf(liverUtId) || UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(liverUtId);
    }

    /**
     * Same flow as showDisconnectConfirm but sends action value 12 and uses the ban warning text.
     */
    private void showBanConfirm() {
        String cancelLabel = this.activity.getResources().getString(R.string.no);
        String postLabel = this.activity.getResources().getString(R.string.yes);
        String title = "";
        String message = this.activity.getResources().getString(R.string.banned_alert_msg);
        CallDialogs.dialogWithTwoButton(this.activity, cancelLabel, postLabel, title, message, new CallDialogs.ConfirmListener() {
            @Override
            public void ok() {
                ShareHelper.debugLog(TAG, " " + LiveStreamingHelper.getInstance().getUtId() + " = " + liverUtId);
                LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(),
                        UserSession.getInstance(App.getContext()).getUserTableId(), 12,
                        UserSession.getInstance(App.getContext()).getUserFullName(),
                        UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(), liverUtId, fullName, profileImagePath, LiveStreamingHelper.getInstance().getViewerAdminStatus());
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Returns early without a root view or activity; the posted runnable is not tied to the
     * details reply, so it hides the spinner five seconds later even if the reply already did.
     */
    private void hideProgressDelayed() {
        if (rootView == null || activity == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shortProfileProgress.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Reverses the three changes sendSubscription made: spinner hidden, button enabled, label
     * opacity back to full.
     */
    private void resetSubscribeButton() {
        subscriptionProgress.setVisibility(View.GONE);
        subscriptionButton.setEnabled(true);
        subscriptionText.setAlpha(1.0f);
    }

    /**
     * Checks network first, then balance. For example, with a price of 50 and a balance of 40 the
     * insufficient-balance dialog appears; with a balance of 50 the request is sent, the button is
     * disabled and dimmed to 0.2, and the 15-second timeout is posted.
     */
    private void sendSubscription() {
        if (NetworkUtils.isConnectedToInternet(activity)) {
            if (LiveStreamingHelper.getInstance().getViewerCoinCount() >= LiveStreamingHelper.getInstance().getLiveSubAmount()) {
                // All request values come from the shared LiveStreamingHelper: price, stream id,
                // own id, host id, donation page and currency.
                LiveApiRequests.sendStreamSubscriptionRequest(LiveStreamingHelper.getInstance().getLiveSubAmount(), LiveStreamingHelper.getInstance().getStreamId(), LiveStreamingHelper.getInstance().getOwn_id(), LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getDonationPageId(), LiveStreamingHelper.getInstance().getSubscriptionCurrency());
                subscriptionProgress.setVisibility(View.VISIBLE);
                subscriptionButton.setEnabled(false);
                subscriptionText.setAlpha(0.2f);
                uiHandler.postDelayed(subscriptionTimeout, 15000);
            } else {
                showInsufficientBalanceDialog();
            }
        } else {
            Toast.makeText(activity, R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the details request only for a non-zero id, with the role variant when roleId is
     * positive; the spam-list request is sent in either case.
     */
    private void requestUserDetails() {
        if (liverUtId != 0) {
            if (this.roleId > 0) {
                LiveApiRequests.sendLiveStreamingUserDetailsRequest(liverUtId, roleId);
            } else {
                LiveApiRequests.sendLiveStreamingUserDetailsRequest(liverUtId);
            }
        }
        FriendRequestSender.sendSpamListRequest(1);
    }

    /**
     * With contributors the adapter is told to redraw; with none, the "no contributors" text is
     * shown.
     */
    private void refreshContributors() {
        if (viewers.size() > 0) {
            if (contributorAdapter != null) {
                contributorAdapter.notifyDataSetChanged();
            }
        } else {
            noContributorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The right ("buy") button opens the wallet payment screen with the current viewer coin count;
     * the left button has no action of its own.
     */
    private void showInsufficientBalanceDialog() {
        DialogUtils.showDialogWithDoubleBtn(activity, activity.getResources().getString(R.string.live_call_insufficient_balance_title), activity.getResources().getString(R.string.live_call_insufficient_balance_body), activity.getResources().getString(R.string.Ok), activity.getResources().getString(R.string.buy), new DialogUtils.DialogButtonListener() {
            @Override
            public void onRightButtonClick(View view) {
                WalletPaymentGatewayActivity.startActivity(activity, LiveStreamingHelper.getInstance().getViewerCoinCount(), true, false);
            }

            @Override
            public void onLeftButtonClick(View view) {

            }
        }, true);
    }

    /**
     * Two modes: for played video the fixed duration is formatted once, otherwise a tick listener
     * formats the time since the chronometer base. Both use HH:MM:SS with zero padding; for
     * example 3,725,000 ms gives 1 hour, 125,000 ms left, so 2 minutes and 5 seconds, shown as
     * "01:02:05".
     */
    private void updateTimer() {
        if (LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
            timerHolder.setVisibility(View.VISIBLE);
            long millis = LiveStreamingHelper.getInstance().getVideoDuration();
            // Hours are not capped, so 100 hours or more show three digits; the int casts are
            // within range because the remainder is below one hour.
            String hours = (int) (millis / (1000 * 60 * 60)) + "";
            int rem = (int) (millis % (1000 * 60 * 60));
            String minutes = (rem / (1000 * 60)) + "";
            rem = rem % (1000 * 60);
            String seconds = (rem / 1000) + "";
            if (Integer.parseInt(hours) < 10) hours = "0" + hours;
            if (Integer.parseInt(minutes) < 10) minutes = "0" + minutes;
            if (Integer.parseInt(seconds) < 10) seconds = "0" + seconds;
            publisherTimer.setText(hours + ":" + minutes + ":" + seconds);
        } else {
            publisherTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer cArg) {
                    long time = SystemClock.elapsedRealtime() - cArg.getBase();
                    String hours = (int) (time / (1000 * 60 * 60)) + "";
                    int rem = (int) (time % (1000 * 60 * 60));
                    String minutes = (rem / (1000 * 60)) + "";
                    rem = rem % (1000 * 60);
                    String seconds = (rem / 1000) + "";
                    if (Integer.parseInt(hours) < 10) hours = "0" + hours;
                    if (Integer.parseInt(minutes) < 10) minutes = "0" + minutes;
                    if (Integer.parseInt(seconds) < 10) seconds = "0" + seconds;
                    cArg.setText(hours + ":" + minutes + ":" + seconds);
                }
            });
            // With no elapsed time the chronometer is neither started nor shown here, and the
            // holder keeps its layout visibility.
            if (elapsedMillis > 0) {
                timerHolder.setVisibility(View.VISIBLE);
                publisherTimer.start();
                // The base is moved back by elapsedMillis so the first tick shows the elapsed
                // time; for example 90,000 ms shows "00:01:30".
                publisherTimer.setBase(SystemClock.elapsedRealtime() - elapsedMillis);
            }
        }
    }

    private TextView publisherGoldCoin;

    /**
     * Called once from initViews with zero values and again after the 2011 reply; it returns early
     * without a root view or activity.
     */
    private void updateStats() {
        if (rootView == null || activity == null) {
            return;
        }

        // Only values above 1 get the plural label, so both 0 and 1 read "Coin"; the same rule
        // applies to gift and gold coins and the subscription price.
        if (coinCount > 1)

            totalCoinText.setText(CountFormatter.getTotalCount(coinCount) + " Coins");
        else
            totalCoinText.setText(CountFormatter.getTotalCount(coinCount) + " Coin");

        if (coinCount > 1) {
            publisherTotalCoin.setText(CountFormatter.getTotalCount(coinCount) + " Coins");
        } else {
            publisherTotalCoin.setText(CountFormatter.getTotalCount(coinCount) + " Coin");
        }

        if (giftCoinValue > 1) {
            giftCoinText.setText(CountFormatter.getTotalCount(giftCoinValue) + " Gift Coins");
        } else {
            giftCoinText.setText(CountFormatter.getTotalCount(giftCoinValue) + " Gift Coin");
        }

        if (goldCoinCount > 1) {
            publisherGoldCoin.setText(CountFormatter.getTotalCount(goldCoinCount) + " " + activity.getString(R.string.gold_coins_label));
        } else {
            publisherGoldCoin.setText(CountFormatter.getTotalCount(goldCoinCount) + " " + activity.getString(R.string.gold_coin));
        }

        followersCountText.setText(CountFormatter.getTotalCount(followerCount));
        followingCountText.setText(CountFormatter.getTotalCount(followingCount));
        totalLevelText.setText(CountFormatter.getTotalCount(levelValue) + " Level");
        totalStarText.setText(CountFormatter.getTotalCount(starCountValue) + " Star ");
        publisherTotalStar.setText(CountFormatter.getTotalCount(starCountValue) + " Star ");
        publisherTotalLevel.setText(CountFormatter.getTotalCount(levelValue) + " Level");
        publisherTotalVote.setText(CountFormatter.getTotalCount(voteCountValue) + " Vote ");
        // Call charge comes from the shared helper, not from the reply; a tariff of 0 or less
        // shows " Free ".
        if (LiveStreamingHelper.getInstance().getTarrifAmount() > 0) {
            viewerCallChargeText.setText(LiveStreamingHelper.getInstance().getTarrifAmount() + " Coins / min");
        } else {
            viewerCallChargeText.setText(" Free ");
        }
        // For roles 0 and 2 the panel shows the stream owner, so the country comes from the shared
        // helper; other roles use the reply's "cnty", and both fall back to "not set" when empty.
        if (viewerRole == 0 || viewerRole == 2) {
            if (LiveStreamingHelper.getInstance().getCountry() != null && LiveStreamingHelper.getInstance().getCountry().length() > 0) {
                locationText.setText(LiveStreamingHelper.getInstance().getCountry());
            } else {
                locationText.setText(R.string.not_set);
            }
        } else {
            if (country != null && country.length() > 0) {
                locationText.setText("" + country);
            } else {
                locationText.setText(R.string.not_set);
            }
        }

        // Currency 2 uses the gold-coin labels, and any other value uses plain coin wording.
        if (LiveStreamingHelper.getInstance().getSubscriptionCurrency() == 2) {
            if (LiveStreamingHelper.getInstance().getLiveSubAmount() > 1)
                subscriptionCoinText.setText(LiveStreamingHelper.getInstance().getLiveSubAmount() + " " + activity.getString(R.string.gold_coins_label));

            else
                subscriptionCoinText.setText(LiveStreamingHelper.getInstance().getLiveSubAmount() + " " + activity.getString(R.string.gold_coin));
        } else {
            if (LiveStreamingHelper.getInstance().getLiveSubAmount() > 1)
                subscriptionCoinText.setText(LiveStreamingHelper.getInstance().getLiveSubAmount() + " Coins");
            else
                subscriptionCoinText.setText(LiveStreamingHelper.getInstance().getLiveSubAmount() + " Coin");
        }

    }

    /**
     * Sets section visibility for the role chosen in initViews; views that a case does not touch
     * keep their layout visibility.
     */
    private void updateLayoutForRole() {
        if (rootView == null || activity == null) {
            return;
        }
        switch (viewerRole) {
            case 0:
                publisherCoinHolder.setVisibility(View.VISIBLE);
                coinInfoPanel.setVisibility(View.GONE);
                outgoingCallContainer.setVisibility(View.GONE);
                topContributorContainer.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                viewerLevelStarHolder.setVisibility(View.GONE);
                followingFollowerContainer.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the button's space in the layout while hiding
                // it from the user's own view.
                reportBlockButton.setVisibility(View.INVISIBLE);
                giftCoinContainer.setVisibility(View.GONE);
                // The call charge is shown only while incoming calls are on.
                if (LiveStreamingHelper.getInstance().isIncomingCallOn()) {
                    callChargeContainer.setVisibility(View.VISIBLE);
                } else {
                    callChargeContainer.setVisibility(View.GONE);
                }
                // Roles 0 and 2 show the stream clock; roles 1 and 3 hide it, and role 4 leaves it
                // as laid out.
                updateTimer();
                break;
            case 1:
                publisherCoinHolder.setVisibility(View.GONE);
                coinInfoPanel.setVisibility(View.VISIBLE);
                topContributorContainer.setVisibility(View.GONE);
                timerHolder.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                followingFollowerContainer.setVisibility(View.GONE);
                viewerLevelStarHolder.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                outgoingCallContainer.setVisibility(View.VISIBLE);
                giftCoinContainer.setVisibility(View.VISIBLE);
                voteContainer.setVisibility(View.GONE);
                reportBlockButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                publisherCoinHolder.setVisibility(View.VISIBLE);
                coinInfoPanel.setVisibility(View.GONE);

                reportBlockButton.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
                followingFollowerContainer.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                // Set visible here, then replaced just below by the incoming-call state, so the
                // call buttons follow that flag for this role.
                outgoingCallContainer.setVisibility(View.VISIBLE);
                topContributorContainer.setVisibility(View.VISIBLE);
                giftCoinContainer.setVisibility(View.GONE);
                viewerLevelStarHolder.setVisibility(View.GONE);
                if (LiveStreamingHelper.getInstance().isIncomingCallOn()) {
                    callChargeContainer.setVisibility(View.VISIBLE);
                    outgoingCallContainer.setVisibility(View.VISIBLE);
                } else {
                    callChargeContainer.setVisibility(View.GONE);
                    outgoingCallContainer.setVisibility(View.GONE);
                }
                updateTimer();
                break;
            case 3:
                publisherCoinHolder.setVisibility(View.GONE);
                coinInfoPanel.setVisibility(View.VISIBLE);
                topContributorContainer.setVisibility(View.GONE);
                timerHolder.setVisibility(View.GONE);
                outgoingCallContainer.setVisibility(View.GONE);
                viewerLevelStarHolder.setVisibility(View.VISIBLE);
                giftCoinContainer.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                followingFollowerContainer.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                voteContainer.setVisibility(View.GONE);
                reportBlockButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                publisherCoinHolder.setVisibility(View.GONE);
                coinInfoPanel.setVisibility(View.VISIBLE);
                topContributorContainer.setVisibility(View.GONE);
                outgoingCallContainer.setVisibility(View.GONE);
                viewerLevelStarHolder.setVisibility(View.VISIBLE);
                giftCoinContainer.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                followingFollowerContainer.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                reportBlockButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Sets the text and colour from the following flag; a friend always shows "following" in green
     * and the button is disabled, whatever the flag says.
     */
    private void updateFollowButton() {
        if (rootView == null || activity == null) {
            return;
        }
        if (following) {
            followButton.setText(R.string.user_short_profile_following);
            followButton.setTextColor(activity.getResources().getColor(R.color.green_following_button));
        } else {
            followButton.setText(R.string.user_short_profile_follow);
            followButton.setTextColor(activity.getResources().getColor(R.color.ringIDColor));
        }

        if (UserSession.getInstance(App.getContext()).isFriend(liverUtId)) {
            followButton.setText(R.string.user_short_profile_following);
            followButton.setTextColor(activity.getResources().getColor(R.color.green_following_button));
            followButton.setEnabled(false);
        }
    }

    /**
     * Gives each main label a black shadow with radius 2 and no offset; it must run after
     * initViews has bound these views.
     */
    private void applyTextShadows() {
        userNameText.setShadowLayer(2, 0, 0, Color.BLACK);
        followingCountText.setShadowLayer(2, 0, 0, Color.BLACK);
        followersCountText.setShadowLayer(2, 0, 0, Color.BLACK);
        totalCoinText.setShadowLayer(2, 0, 0, Color.BLACK);
        followingLabelText.setShadowLayer(2, 0, 0, Color.BLACK);
        followerLabelText.setShadowLayer(2, 0, 0, Color.BLACK);
        totalStarText.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTimer.setShadowLayer(2, 0, 0, Color.BLACK);
        totalLevelText.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalCoin.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalStar.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalLevel.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalVote.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    /**
     * Merges the new contributors into viewerMap, then rebuilds viewers sorted by
     * StreamingViewerDTO's own ordering, and posts the adapter refresh to the UI thread; entries
     * from earlier calls stay in the map.
     */
    @Override
    public void onTopContributorListUpdate(long tableId, ArrayList<ViewerDTO> dtoList) {
        try {
            for (int i = 0; i < dtoList.size(); i++) {
                ViewerDTO dto = dtoList.get(i);
                StreamingViewerDTO streamingViewerDTO = new StreamingViewerDTO();
                streamingViewerDTO.setPublisherId(tableId);
                streamingViewerDTO.setViewerId(dto.getViewerId());
                streamingViewerDTO.setViewerFullName(dto.getViewerFullName());
                streamingViewerDTO.setProfileImageURL(dto.getProfileImageURL());
                streamingViewerDTO.setRank(dto.getRank());
                int viewerType = dto.getViewerStatus();
                // A status of 0 is stored as viewer type 1, so every entry has a non-zero type.
                if (viewerType == 0) {
                    viewerType = 1;
                }
                streamingViewerDTO.setViewerType(viewerType);
                // Done before the entry goes into the map so the stored copy already has its
                // position.
                LiveUtils.findViewerPosition(streamingViewerDTO);
                viewerMap.put(streamingViewerDTO.getViewerId(), streamingViewerDTO);
            }
            viewers.clear();
            viewers.addAll(viewerMap.values());
            Collections.sort(viewers);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshContributors();
                }
            });
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    public void onEventTopContributorListUpdate(long tableId, ArrayList<ViewerDTO> dtoList) {

    }

    @Override
    public void onDonationCollectionListUpdate(long tableID, ArrayList<ViewerDTO> dtoList) {

    }

    @Override
    public void onLocalDataReceived(int action, Object newData) {

    }

    @Override
    public void onTopContributorsByCoinType(long ownerTableId, int coinType, ArrayList<ViewerDTO> contributors, boolean contributorFetchError) {

    }
}
