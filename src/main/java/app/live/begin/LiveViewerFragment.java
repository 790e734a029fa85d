/*
 * Runs the viewer side of one live or recorded stream as a page of a custom pager. The streamer
 * DTO and session type come from the arguments. setUpViewerSession then hooks this fragment into
 * the packet, call and SDK managers, adds the video view, and sends the viewer-register and
 * stream-detail requests. Replies and SDK events arrive through onReceivedMessage,
 * sdkEventCallBack and the many on... callbacks; each filters by the current publisher or stream
 * id and posts its UI work with runOnUiThread. Session state lives in the LiveStreamingHelper
 * singleton and in view fields inherited from LiveStreamingParentFragment. onFragmentVisible and
 * onFragmentInvisible pair setUpViewerSession with releaseViewerSession, which removes the
 * listeners and ends in cleanUpViewerSession.
 */
package app.live.begin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.lantazo.baseclasses.Profile;
import com.lantazo.live.livechat.LiveChatMessage;
import com.lantazo.live.services.model.LiveEventDTO;
import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.live.services.model.LiveInfoMessageDto;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingParser;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.live.ui.customviews.custompager.CustomPagerCallback;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.live.utils.LiveSubscriptionDialog;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.messenger.chatlog.ChatLogStats;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.VoiceCallManager;
import com.lantazo.voicecall.audio.AudioModeManager;
import com.lantazo.voicecall.cache.LiveStreamCache;
import com.lantazo.voicecall.receiver.CallReceiverManager;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.ViewerDTO;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.WalletPaymentGatewayActivity;
import com.lantazo.wallet.model.BitWalletBundleDTO;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.model.RuleDto;
import com.lantazo.wallet.request.WalletRequests;

import app.core.user.session.UserSession;
import app.messaging.DataPacketQueueProcessor;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;
import app.core.model.ServerMessage;
import app.chat.info.ServerTimeSync;

import app.core.live.api.request.LiveApiRequests;
import app.callbacks.ActivityEventListener;
import app.callbacks.LiveErrorDialogCallback;
import app.core.live.callback.LiveSubscriptionCloseListener;
import live.streaming.view.LiveBubbleManager;
import live.ambassador.ChatRenderer;
import live.ambassador.LiveShopDialog;
import live.ambassador.LiveUserShortDetailsDialog;
import live.ambassador.TopContributorDialog;
import live.streaming.view.LiveStreamingBaseFragment.LiveRole;
import app.core.live.view.video.ImageDataView;
import app.core.live.media.LiveCameraManager;
import app.core.live.layout.LayoutState;
import app.core.live.type.LiveDialogType;
import app.live.session.LiveSessionType;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the page callback for the pager and as the listener the host activity forwards its
 * lifecycle, key and configuration events to through the activityOn... methods. Most view and
 * state fields used below are inherited from LiveStreamingParentFragment, not declared here.
 */
public class LiveViewerFragment extends LiveStreamingParentFragment implements CustomPagerCallback, ActivityEventListener {

    /**
     * Read back from the arguments in readArguments. It picks the START_WITH_NEW_SESSION or
     * START_WITH_OLD_SESSION branch in setUpViewerSession, requestStreamData and the
     * stream-details reply. releaseViewerSession resets it to START_WITH_NEW_SESSION, so a page
     * that becomes visible again goes through the full registration path.
     */
    LiveSessionType sessionType;
    /**
     * The streamer this page was created for. When it is null, onActivityReady shows an error
     * toast and finishes the activity. applyStreamDetails uses its page id, lottery id and page
     * name as fallbacks when the server leaves those keys out.
     */
    private LiveStreamingUserDTO streamerDto;
    /**
     * Created at most once by showSubscriptionView. releaseViewerSession destroys it and sets it
     * back to null, so the next session can build a new one.
     */
    private LiveSubscriptionDialog subscriptionView;
    /**
     * Holds the last chat info text built in onLiveInfoMessage, or the server "mg" text of several
     * replies. The runnables posted from onReceivedMessage read it later on the UI thread.
     */
    String lastInfoMessage;
    /**
     * Keyed by stream id. The stream-details reply is stored here, and requestStreamData reads it
     * back for a recorded video so playback can start from cached details before the fresh reply
     * arrives.
     */
    private LiveStreamCache streamCache = new LiveStreamCache(App.getContext());
    /**
     * Built in onLiveViewerBlocked from the actionType, then passed to sendBlockChat as the chat
     * line.
     */
    String banChatMessage = "";
    /**
     * Either "You ( name )" when the blocked subscriber is this user, or the other viewer's full
     * name; it is shown as the sender of the block or mute chat line.
     */
    String bannedUserLabel = "";
    /**
     * Set to true once the gift recycler has been built, from the cache in applyStreamDetails or
     * from the gift-product reply. While it is false, opening the gift box also shows
     * giftListProgressBar.
     */
    boolean giftProductsLoaded;
    /**
     * Set to true in requestStreamData when cached stream details were applied and the media
     * stream was already registered. The stream-details reply then skips registerMediaStream, so
     * the stream is not registered twice.
     */
    private boolean isLiveEnded2;
    /**
     * Set once the server confirms this viewer's registration for the current publisher.
     */
    private boolean isViewerRegistered;
    /**
     * Gold coin balance parsed from the wallet reply (action 1026) on the receiving thread, then
     * handed to updateCoinBalance inside the posted runnable.
     */
    private double goldCoinBalance;

    /**
     * Puts the DTO and the session enum into the arguments under "extra_live_dto" and
     * "extra_live_enum". readArguments later reads these same keys from savedInstanceState, so
     * both must stay Serializable and the keys must match.
     */
    public static LiveViewerFragment newInstance(LiveStreamingUserDTO liveStreamingDto, LiveSessionType sessionType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_live_dto", liveStreamingDto);
        bundle.putSerializable("extra_live_enum", sessionType);
        LiveViewerFragment fragment = new LiveViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only landscape and portrait resize the top and bottom panels, each with the current video
     * split type; any other orientation value leaves the layout as it is.
     */
    @Override
    public void activityOnConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resizeTopAndBottomPanel(LayoutState.LANDSCAPE, LiveStreamingHelper.getInstance().getVideoSplitType());

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resizeTopAndBottomPanel(LayoutState.PORTRAIT, LiveStreamingHelper.getInstance().getVideoSplitType());
        }
    }

    /**
     * Same steps as onResume: removes the floating live bubble and stops the notification service
     * that activityOnpause may have started.
     */
    @Override
    public void activityOnResume() {
        LiveBubbleManager.getInstance().removeLiveBubbleView();
        stopLiveNotificationService();
    }

    /**
     * Handles back only while isFollowing is true and isRecordingOn is false, so the back key does
     * nothing here until stream details are applied and while the subscription prompt is pending.
     * Each open layer is closed first, in order: chat input, publisher settings, gift box. Only
     * then does the method decide how to leave.
     */
    @Override
    public boolean activityOnkeyDown(int keyCode, KeyEvent event, StreamViewingParams streamViewingParams) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isFollowing && !isRecordingOn) {

            // Each of these first three branches returns after closing one layer, so a single back
            // press never closes two layers.
            if (chatBottomView.getVisibility() == View.VISIBLE) {
                goneChatView();
                return false;
            } else if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                closePublisherSetting();
                return false;
            } else if (isGiftBoxShown) {
                isGiftBoxShown = false;
                showHideGiftBoxView(false, giftBoxHolder);
                footerHolder.setVisibility(View.VISIBLE);
                return false;
            } else if (!isLiveCallActive) {
                if (reconnectingView.getVisibility() != View.VISIBLE) {
                    // A recorded video that is not in state 1 (playing) quits directly. A playing
                    // recorded video falls through to the later branches.
                    if (LiveStreamingHelper.getInstance().isPlayLiveVideo() && LiveStreamingHelper.getInstance().getRecordedVideoState() != 1) {
                        quitViewing();
                    } else if (isCoHostActive) {
                        // When requireOverlayPermission returns false, the receivers and the
                        // packet listener are detached first. The video size is then handed to the
                        // bubble manager so the stream keeps showing in a floating view, and the
                        // activity is finished.
                        if (!requireOverlayPermission()) {
                            unregisterBroadCastReceiver();
                            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(giftTypeIds, this);
                            LiveBubbleManager.getInstance().addView(userProfile, videoView.getmVideoWidth(), videoView.getmVideoHeight(), streamViewingParams);
                            hostActivity.finish();
                        }
                    } else {
                        showConfirmationDialog(false);
                    }
                }
            } else {
                quitViewing();
            }
        }
        // Every path returns false, including those that closed a layer or quit.
        return false;
    }

    /**
     * A running session with a logged-in user keeps going in the notification service. A
     * logged-out user quits viewing. A session that is not running, with a logged-in user, is left
     * as it is.
     */
    @Override
    public void activityOnpause(StreamViewingParams streamViewingParams) {
        if (LiveStreamingHelper.getInstance().isLiveSessionRunning() && UserSession.isLoogedIn(App.getContext())) {
            startLiveNotificationService(false, streamViewingParams);
        } else if (!UserSession.isLoogedIn(App.getContext())) {
            quitViewing();
        }
    }

    /**
     * On ACTION_DOWN only, the host's scrolling is turned off when the touch lands inside the
     * header, or inside the gift box while it is shown; any other touch turns scrolling back on.
     * Every event, including moves and ups, is then passed to the gesture detector.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent touchEvent) {

        if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if ((hostActivity != null && hostActivity instanceof LiveViewerActivity && isClickInsideView(touchEvent, streamingHeader)) || (isGiftBoxShown && isClickInsideView(touchEvent, giftBoxHolder))) {
                ((LiveViewerActivity) hostActivity).disableEnableScroll(false);
            } else {
                ((LiveViewerActivity) hostActivity).disableEnableScroll(true);
            }
        }
        gestureDetector.onTouchEvent(touchEvent);
    }

    @Override
    public void insetSize(final int width, final int height) {
        // isCallConnecting is set before posting, so only the first inset size after it was last
        // cleared resizes the call layout; later calls are ignored until something else resets the
        // flag.
        if (!isCallConnecting && hostActivity != null && getActivity() != null) {
            isCallConnecting = true;
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Layout mode 3 with the reported inset width and height, using the current
                    // video split type.
                    resizeLiveCallLayout(3, width, height, LiveStreamingHelper.getInstance().getVideoSplitType());
                }
            });
        }
    }

    @Override
    public void notifyClientMethodWithAudioAlarm(int eventType, int[] values, int deviceInfo) {
        // Only event type 6 is acted on; it forwards the device info for this user. Other event
        // types are dropped.
        if (eventType == 6) {
            LiveUtils.sendDeviceInfo(userProfile, deviceInfo);
        }
    }

    /**
     * Ignored unless the failure belongs to the publisher being watched. The work is posted to the
     * UI thread because it touches voteHolder.
     */
    @Override
    public void onActionFailed(long publisherUtId, final int action, final String message) {
        if (hostActivity != null && getActivity() != null) {
            if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Actions 6, 7 and 8 restore the vote state: voted is set to true, the
                        // vote holder is re-enabled after the click handler disabled it, and the
                        // server message is shown. Every other action is ignored.
                        switch (action) {
                            case 6:
                            case 7:
                            case 8:
                                LiveStreamingHelper.getInstance().setVoted(true);
                                voteHolder.setEnabled(true);
                                ToastHelper.show(hostActivity, message);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs before the session is set up. readArguments must come first, because everything below
     * depends on streamerDto.
     */
    @Override
    protected void onActivityReady(Bundle savedInstanceState) {

        readArguments();
        resizeTopAndBottomPanel(LayoutState.ON_READY, LiveStreamingHelper.getInstance().getVideoSplitType());
        // A missing DTO cannot be recovered here: a toast is shown, the activity finishes, and the
        // method returns before touching any view.
        if (streamerDto == null) {
            ToastHelper.showShort(hostActivity, getResources().getString(R.string.some_went_wrong));
            hostActivity.finish();
            return;
        }
        // An empty image string is passed on when the DTO has no profile URL; the image loader
        // gets "" rather than null.
        String image = "";
        if (streamerDto.getProfileImgUrl() != null && streamerDto.getProfileImgUrl().length() > 0) {
            // Trims the URL, then encodes each remaining space, for example " a b.jpg " becomes
            // "a%20b.jpg". The same image feeds both the blurred background and the round
            // thumbnail.
            image = streamerDto.getProfileImgUrl().trim().replaceAll(" ", "%20");
        }
        ImageLoadUtils.loadBlurImage(image, profileImageView, Priority.IMMEDIATE);
        ImageLoadUtils.loadCircleThumpImage(image, publisherProfileImage, Priority.IMMEDIATE);
        publisherNameText.setText(streamerDto.getName() != null ? streamerDto.getName() : "");
        startupOverlay.setVisibility(View.GONE);
    }

    /**
     * hostActivity is the object every callback below posts to with runOnUiThread. The cast throws
     * a ClassCastException if the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    /**
     * Applies a per-call charge reported by the call SDK, but only when the publisher is the one
     * being watched and the charged user is this viewer.
     */
    @Override
    public void onCallChargeForLiveCall(final long publisherUtId, final long userTableId, final int coin) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (publisherUtId == LiveStreamingHelper.getInstance().getUtId() && userTableId == userProfile.getUserTableId()) {
                        // On non-donation pages the charge is also added to the publisher's coin
                        // count and the header coin views are redrawn. The viewer's own balance is
                        // reduced in every matching case by updateGiftGridSpan.
                        if (!LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                            LiveStreamingHelper.getInstance().setPublisherCoinCount(LiveStreamingHelper.getInstance().getPublisherCoinCount() + coin);
                            updateCoinInformation(12);
                        }
                        updateGiftGridSpan(coin);

                    }

                }
            });
        }

    }

    /**
     * Shows an error dialog with the camera error title and text; pressing OK quits viewing.
     */
    @Override
    public void onCameraError() {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = getResources().getString(R.string.camera_error_title);
                    String message = getResources().getString(R.string.camera_error_text);

                    LiveErrorDialogCallback liveDialogCallback = new LiveErrorDialogCallback() {
                        @Override
                        public void ok() {
                            quitViewing();

                        }
                    };
                    liveErrorDialog(liveDialogCallback, title, message, getResources().getString(R.string.ok));

                }
            });
        }
    }

    /**
     * Routes every click on the viewer screen. Most cases open a dialog with a bundle of user
     * details, send a request, or open the gift box with a gift type and a recipient.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_switch_camera:
                switchLiveCamera();
                break;

            case R.id.streamer:
            case R.id.centerCircularPulseLayout:
                // If the details dialog is already attached, a second tap does nothing, so two
                // copies cannot stack.
                if (chatAdapter != null && chatAdapter.isAdded()) {
                    return;
                }
                try {
                    chatAdapter = new LiveUserShortDetailsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("utId", LiveStreamingHelper.getInstance().getUtId());
                    bundle.putString("userName", LiveStreamingHelper.getInstance().getPublisherName());
                    bundle.putString("pro_img", LiveStreamingHelper.getInstance().getProfileImgUrl());
                    // callStartOffset is passed under the key "user_role_id" in every dialog
                    // bundle built in this method.
                    bundle.putLong("user_role_id", callStartOffset);
                    // The live-time extra is added only when a start time is known. For example,
                    // start 1,000,000 and synced server time 1,060,000 give 60,000 ms live.
                    if (LiveStreamingHelper.getInstance().getStartTime() > 0) {
                        long liveTimer = ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getStartTime();
                        bundle.putLong("publisherLiveActiveTime", liveTimer);
                    }
                    chatAdapter.setArguments(bundle);
                    // Any exception while building or showing the dialog is logged and the click
                    // is dropped.
                    chatAdapter.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            case R.id.donation_page_name_holder:
                pressAnimationOnView(donationPageNameHolder);
                // Opens the donation page profile with type 5.
                ProfileLauncher.startMainProfile(hostActivity, LiveStreamingHelper.getInstance().getDonationPageId(), "", LiveStreamingHelper.getInstance().getDonationPageName(), 5);

                break;
            case R.id.lottery_page_name_holder:
                pressAnimationOnView(lotteryPageNameHolder);
                // Gift type 40 opens the event page, and type 5 opens the donation page id with
                // the event page name. Any other type shows details of the gift recipient instead.
                if (LiveStreamingHelper.getInstance().getSelectedGiftType() == 40) {
                    ProfileLauncher.startMainProfile(hostActivity, LiveStreamingHelper.getInstance().getEventPageId(), "", LiveStreamingHelper.getInstance().getEventPageName(), 40);
                } else if (LiveStreamingHelper.getInstance().getSelectedGiftType() == 5) {
                    ProfileLauncher.startMainProfile(hostActivity, LiveStreamingHelper.getInstance().getDonationPageId(), "", LiveStreamingHelper.getInstance().getEventPageName(), 5);
                } else {
                    try {
                        chatAdapter = new LiveUserShortDetailsDialog();
                        Bundle bundle = new Bundle();
                        // The name and picture are only added when the recipient is the publisher;
                        // for any other recipient only the id is sent, so the dialog must load the
                        // rest itself.
                        if (LiveStreamingHelper.getInstance().getGiftRecipientId() == LiveStreamingHelper.getInstance().getUtId()) {
                            bundle.putLong("utId", LiveStreamingHelper.getInstance().getUtId());
                            bundle.putString("userName", LiveStreamingHelper.getInstance().getPublisherName());
                            bundle.putString("pro_img", LiveStreamingHelper.getInstance().getProfileImgUrl());
                        } else
                            bundle.putLong("utId", LiveStreamingHelper.getInstance().getGiftRecipientId());
                        bundle.putLong("user_role_id", callStartOffset);
                        if (LiveStreamingHelper.getInstance().getStartTime() > 0) {
                            long liveTimer = ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getStartTime();
                            bundle.putLong("publisherLiveActiveTime", liveTimer);
                        }
                        chatAdapter.setArguments(bundle);
                        chatAdapter.show(hostActivity.getFragmentManager(), null);
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                    }
                }

                break;
            case R.id.live_streaming_typebox_ll:
                // The settings panel is closed first so it never stays open under the chat input.
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }

                // Ghost mode is read from the "prefghostmode" preference, where 1 means on; it
                // blocks chat before any other check.
                boolean ghostMode = PreferenceUtils.getInt("prefghostmode", 0) == 1;

                if (ghostMode) {
                    ToastHelper.show(hostActivity, R.string.live_chat_ghost_mode_msg);
                } else {
                    // The checks run in order: ghost mode, then blocked by the publisher, then
                    // chat turned off for the stream. Only when all three pass is the banner
                    // hidden and the chat input opened.
                    if (LiveStreamingHelper.getInstance().isViewerBlockbyPublisher()) {
                        ToastHelper.show(hostActivity, R.string.live_chat_access_block_msg);
                    } else if (!LiveStreamingHelper.getInstance().isChatEnable()) {
                        ToastHelper.show(hostActivity, R.string.live_chat_access);
                    } else {
                        bannerHolder.setVisibility(View.GONE);
                        openSendChatView();
                    }
                }
                break;
            case R.id.img_view_help_desk:
            case R.id.linear_help_desk:
                try {
                    // Returns early when no host activity is attached, since the dialog needs one.
                    if (hostActivity == null) {
                        return;
                    }
                    String title = App.getContext().getResources().getString(R.string.help_desk_dialog_title);
                    String body = App.getContext().getResources().getString(R.string.help_desk_dialog_body_msg);
                    // Starts from the default title and body and replaces each one only when the
                    // help desk DTO has a non-empty value for it.
                    if (LiveStreamingHelper.getInstance().getHlpDeskCatDTO() != null) {
                        if (!TextUtils.isEmpty(LiveStreamingHelper.getInstance().getHlpDeskCatDTO().getName())) {
                            title = LiveStreamingHelper.getInstance().getHlpDeskCatDTO().getName();
                        }
                        if (!TextUtils.isEmpty(LiveStreamingHelper.getInstance().getHlpDeskCatDTO().getDescription())) {
                            body = LiveStreamingHelper.getInstance().getHlpDeskCatDTO().getDescription();
                        }
                    }
                    DialogUtils.showDialogWithSingleBtn(hostActivity, title, body, App.getContext().getResources().getString(R.string.ok), null, true);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            case R.id.gift_send:
                sendGiftPacket();
                break;
            case R.id.live_streaming_share_iv:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                // The settings panel is closed before sharing so it does not stay on screen.
                shareLive(false);
                break;
            case R.id.live_streaming_cross_iv:
                animateCrossButton();
                quitViewing();
                break;
            case R.id.shareFacebook:
                String facebookShareUrl = liveShareUrl();
                liveFacebookShare(facebookShareUrl, getActivity());
                break;
            case R.id.shareTwitter:
                String twitterShareUrl = liveShareUrl();
                liveTwitterShare(twitterShareUrl, getActivity());
                break;
            case R.id.live_streaming_star_holder:
                // Builds the title from the star count. When no popup text is stored yet, a
                // request is sent and the dialog is still shown at once; onPopUpInfoResponse fills
                // the text in later through updateStarLevelDialog.
                String starCount = String.format(hostActivity.getResources().getString(R.string.star_title), (LiveStreamingHelper.getInstance().getStarCount() + ""));
                String star_popup_msg = LiveStreamingHelper.getInstance().getStar_popup_msg();
                if (TextUtils.isEmpty(star_popup_msg) || star_popup_msg.length() < 1) {
                    LiveInviteHelper.sendPopUpInfoRequest(2);//sending request for star popup text update
                }
                liveLeveORstarlDialog(starCount, star_popup_msg, LiveDialogType.STAR);
                break;
            case R.id.live_streaming_level_holder:
                // Same flow as the star holder, but for the level, with popup request type 1.
                String level = String.format(hostActivity.getResources().getString(R.string.level_title), (LiveStreamingHelper.getInstance().getLevel() + ""));
                String level_popup_msg = LiveStreamingHelper.getInstance().getLevel_popup_msg();
                if (TextUtils.isEmpty(level_popup_msg) || level_popup_msg.length() < 1) {
                    LiveInviteHelper.sendPopUpInfoRequest(1);//sending request for level popup text update
                }
                liveLeveORstarlDialog(level, level_popup_msg, LiveDialogType.LEVEL);
                break;
            case R.id.live_streaming_total_coin_holder:
                // All contributor-style dialogs share the giftSelector slot, so only one of them
                // can be attached at a time.
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_role_id", callStartOffset);
                    // Contributor type 3 marks this as the coin contributor list.
                    bundle.putInt("extra_contributor_type", 3);
                    bundle.putBoolean("for_top_contributor", true);
                    bundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    giftSelector.setArguments(bundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }

                break;
            case R.id.live_streaming_total_gold_coin_holder:
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_role_id", callStartOffset);
                    // Contributor type 7 is used for the gold coin contributor list; the rest of
                    // the bundle matches the coin holder.
                    bundle.putInt("extra_contributor_type", 7);
                    bundle.putBoolean("for_top_contributor", true);
                    bundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    giftSelector.setArguments(bundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }

                break;
            case R.id.live_streaming_top_viewer_holder:
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle bundle = new Bundle();
                    // Top viewers: no contributor type and no flags, only the title.
                    bundle.putLong("user_role_id", callStartOffset);
                    bundle.putString("dialog_title", getResources().getString(R.string.top_viewers));
                    giftSelector.setArguments(bundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }

                break;
            case R.id.lottery_individual_coin_holder:
            case R.id.lottery_individual_coin_holder_for_gift:
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_role_id", callStartOffset);
                    bundle.putString("dialog_title", getResources().getString(R.string.top_buyers));
                    // Lottery buyers are marked with the "for_lottery" flag instead of a
                    // contributor type.
                    bundle.putBoolean("for_lottery", true);
                    giftSelector.setArguments(bundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            // The left split view shows the publisher, with the live-time extra when a start time
            // is known.
            case R.id.left_name_time_ll:
            case R.id.left_split_pulseview:
                if (chatAdapter != null && chatAdapter.isAdded()) {
                    return;
                }
                try {
                    chatAdapter = new LiveUserShortDetailsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("utId", LiveStreamingHelper.getInstance().getUtId());
                    bundle.putString("userName", LiveStreamingHelper.getInstance().getPublisherName());
                    bundle.putString("pro_img", LiveStreamingHelper.getInstance().getProfileImgUrl());
                    bundle.putLong("user_role_id", callStartOffset);
                    if (LiveStreamingHelper.getInstance().getStartTime() > 0) {
                        long liveTimer = ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getStartTime();
                        bundle.putLong("publisherLiveActiveTime", liveTimer);
                    }
                    chatAdapter.setArguments(bundle);
                    chatAdapter.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            // The right split view shows the live-call callee, without a live-time extra.
            case R.id.right_name_time_ll:
            case R.id.right_split_pulseview:
                if (chatAdapter != null && chatAdapter.isAdded()) {
                    return;
                }
                try {
                    chatAdapter = new LiveUserShortDetailsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("utId", LiveStreamingHelper.getInstance().getLiveCalleeUtID());
                    bundle.putString("userName", LiveStreamingHelper.getInstance().getLiveCalleeName());
                    bundle.putString("pro_img", LiveStreamingHelper.getInstance().getLiveCalleImageurl());
                    bundle.putLong("user_role_id", callStartOffset);
                    chatAdapter.setArguments(bundle);
                    chatAdapter.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            // Uses eventAdapter as a separate dialog slot, so it is checked apart from
            // chatAdapter.
            case R.id.live_connected_call_pro_pic:
                if (eventAdapter != null && eventAdapter.isAdded()) {
                    return;
                }
                try {
                    eventAdapter = new LiveUserShortDetailsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("utId", LiveStreamingHelper.getInstance().getLiveCalleeUtID());
                    bundle.putString("userName", LiveStreamingHelper.getInstance().getLiveCalleeName());
                    bundle.putString("pro_img", LiveStreamingHelper.getInstance().getLiveCalleImageurl());
                    bundle.putLong("user_role_id", callStartOffset);
                    eventAdapter.setArguments(bundle);
                    eventAdapter.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            case R.id.endImage:
                // Sends bye to the current live-call target and hides all call controls right
                // away, without waiting for an end event from the SDK.
                LiveInviteHelper.byeLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
                outgoingCallContainer.setVisibility(View.GONE);
                connectedCallContainer.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                publisherSettingButton.setVisibility(View.GONE);
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                break;
            case R.id.live_connected_call_reject_btn:
            case R.id.left_live_connected_call_reject_btn:
            case R.id.right_live_connected_call_reject_btn:
                endLiveCallFromViewer();
                break;
            case R.id.live_connected_call_layout_container:
                // The timer view toggles only while a call is connected, either with this viewer
                // or by status report, and only for media type 2.
                if ((LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe() || LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived())
                        && LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2) {
                    liveCallConnectedTimerViewOnOff();
                }
                break;

            case R.id.live_streaming_gift_iv:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                // Gifts for the main publisher use gift type 1. The box opens only when it is not
                // already shown, with the role set to PUBLISHER.
                if (LiveStreamingHelper.getInstance().isGiftEnable()) {
                    setupGiftBox(1, false, LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getPublisherName(),
                            LiveStreamingHelper.getInstance().getProfileImgUrl());
                    if (!isGiftBoxShown) {
                        isGiftBoxShown = true;
                        // The progress bar stays until the gift products are loaded; the
                        // gift-product reply or applyStreamDetails sets giftProductsLoaded.
                        if (!giftProductsLoaded) {
                            giftListProgressBar.setVisibility(View.VISIBLE);
                        }
                        currentRole = LiveRole.PUBLISHER;
                        showHideGiftBoxView(true, giftBoxHolder);
                    }
                } else {
                    ToastHelper.show(hostActivity, R.string.gift_send_message);
                }

                break;
            case R.id.left_split_gift_iv:
                if (LiveStreamingHelper.getInstance().isGiftEnable()) {
                    // Unlike the main gift icon, the recipient comes from streamerDto rather than
                    // the helper. The icon is dimmed to 0.5 and disabled while the box is open.
                    setupGiftBox(1, false, streamerDto.getUtId(), streamerDto.getName(),
                            streamerDto.getProfileImgUrl());
                    if (!isGiftBoxShown) {
                        isGiftBoxShown = true;
                        if (!giftProductsLoaded) {
                            giftListProgressBar.setVisibility(View.VISIBLE);
                        }
                        currentRole = LiveRole.PUBLISHER;
                        showHideGiftBoxView(true, giftBoxHolder);
                        leftSplitGiftImage.setAlpha(0.5f);
                        leftSplitGiftImage.setEnabled(false);
                    }
                } else {
                    ToastHelper.show(hostActivity, R.string.gift_send_message);
                }

                break;
            case R.id.right_split_gift_iv:
                // Targets the live-call callee with role CO_HOST, and dims and disables the right
                // split icon the same way.
                setupGiftBox(1, false, LiveStreamingHelper.getInstance().getLiveCalleeUtID(),
                        LiveStreamingHelper.getInstance().getLiveCalleeName(), LiveStreamingHelper.getInstance().getLiveCalleImageurl());
                if (!isGiftBoxShown) {
                    isGiftBoxShown = true;
                    if (!giftProductsLoaded) {
                        giftListProgressBar.setVisibility(View.VISIBLE);
                    }
                    currentRole = LiveRole.CO_HOST;
                    showHideGiftBoxView(true, giftBoxHolder);
                    rightSplitGiftImage.setAlpha(0.5f);
                    rightSplitGiftImage.setEnabled(false);
                }

                break;
            case R.id.live_video_replay_holder:
                // Replay restarts from position 0, shows the loading state, and clears chat
                // history so replayed chat starts fresh.
                seekTo(0);
                setPlayerState(1);
                chatController.removePreviousChatHistory();
                break;
            case R.id.play_pause_video:
                // recorded video states: 0 and 3 restart, 1 playing, 2 paused
                switch (LiveStreamingHelper.getInstance().getRecordedVideoState()) {
                    case 1:
                        // Pausing disables the seek bar and sends a pause at the current position.
                        // The position is saved in viewCount, so event 134 can seek back there if
                        // the video has to be registered again.
                        videoSeekBar.setEnabled(false);
                        LiveInviteHelper.mediaStreamPause(videoSeekBar.getProgress());
                        viewCount = videoSeekBar.getProgress();
                        playPauseButton.setBackgroundResource(R.drawable.player_play);
                        LiveStreamingHelper.getInstance().setRecordedVideoState(2);
                        break;
                    case 2:
                        // Resuming seeks to where the seek bar was left, then shows the loading
                        // state until play time arrives.
                        videoSeekBar.setEnabled(true);
                        seekTo(videoSeekBar.getProgress());
                        setPlayerState(1);
                        LiveStreamingHelper.getInstance().setRecordedVideoState(1);
                        playPauseButton.setBackgroundResource(R.drawable.player_pause);
                        break;
                    case 0:
                    // Both state 0 and state 3 restart from position 0 through seekTo, which
                    // re-registers the stream when the helper asks for it.
                    case 3:
                        videoSeekBar.setEnabled(true);
                        seekTo(0);
                        setPlayerState(1);
                        LiveStreamingHelper.getInstance().setRecordedVideoState(1);
                        playPauseButton.setBackgroundResource(R.drawable.player_pause);
                        break;
                }

                break;

            case R.id.live_call_btn:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                // A call request is only offered when the publisher accepts incoming calls and the
                // stream is not a recorded video; otherwise a toast explains that calls cannot be
                // sent.
                if (LiveStreamingHelper.getInstance().isIncomingCallOn() && !LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
                    // One ChatRenderer dialog at a time, filled with the publisher's id, name and
                    // picture.
                    if (chatRenderer != null && chatRenderer.isAdded()) {
                        return;
                    }
                    try {
                        chatRenderer = new ChatRenderer();
                        Bundle bundle = new Bundle();
                        bundle.putLong("utId", LiveStreamingHelper.getInstance().getUtId());
                        bundle.putString("userName", LiveStreamingHelper.getInstance().getPublisherName());
                        bundle.putString("pro_img", LiveStreamingHelper.getInstance().getProfileImgUrl());
                        bundle.putLong("user_role_id", callStartOffset);
                        chatRenderer.setArguments(bundle);
                        chatRenderer.show(hostActivity.getFragmentManager(), null);
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                    }
                } else {
                    ToastHelper.show(hostActivity, R.string.call_send_message);
                }
                break;
            case R.id.live_ambassador:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                showLiveShopDialog();
                break;
            case R.id.live_mute:
                // Flips the live audio mute state; the audio mode manager also updates muteButton.
                if (AudioModeManager.getInstance().isLiveAudioMute()) {
                    AudioModeManager.getInstance().setLiveAudioMute(hostActivity, muteButton, false);
                } else {
                    AudioModeManager.getInstance().setLiveAudioMute(hostActivity, muteButton, true);
                }
                break;
            case R.id.live_publisher_setting:
                // Toggles the settings panel and its overlay together; closePublisherSetting
                // handles hiding both.
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                } else {
                    publisherSettingHolder.setVisibility(View.VISIBLE);
                    publisherSettingOverlay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.live_vote_holder:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                // A viewer who already voted only gets the limit toast; no request is sent.
                if (LiveStreamingHelper.getInstance().isVoted()) {
                    ToastHelper.show(hostActivity, getResources().getString(R.string.vote_limit_msg));
                    return;
                }
                // Recorded videos vote through the API, with the stream id and 0 as the first
                // argument. Live streams send a vote packet carrying this viewer's name, image,
                // room, level, star, weight and viewer type.
                if (LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
                    LiveApiRequests.sendVoteRequest(0, LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getStreamId());
                } else {
                    LiveInviteHelper.sendVoteToPublisher(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), userProfile.getImagePathWithOutPrefix(),
                            LiveStreamingHelper.getInstance().getRoomID(), LiveStreamingHelper.getInstance().getViewerOwnLevel(), LiveStreamingHelper.getInstance().getViewerOwnStar(),
                            LiveStreamingHelper.getInstance().getWeight(), LiveStreamingHelper.getInstance().getViewerType());
                }
                // The holder is disabled right after sending and fades from 0.1 back to full over
                // 500 ms. onActionFailed re-enables it for actions 6 to 8.
                voteHolder.setEnabled(false);
                voteHolder.setAlpha((float) .1);
                voteHolder.animate().setDuration(500).alpha(1).alphaBy(1);

                break;
            case R.id.lottery_total_coin_holder:
                // Same coin contributor dialog as the total coin holder, opened from the lottery
                // total.
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_role_id", callStartOffset);
                    bundle.putInt("extra_contributor_type", 3);
                    bundle.putBoolean("for_top_contributor", true);
                    bundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    giftSelector.setArguments(bundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }

                break;

            case R.id.linear_publisher_setting_expand:
                closePublisherSetting();
                break;
            case R.id.donate_individual_coin_holder:
                // Donation contributors: type 3 with both donation flags set.
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_role_id", callStartOffset);
                    bundle.putInt("extra_contributor_type", 3);
                    bundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    bundle.putBoolean("for_donnation", true);
                    bundle.putBoolean("for_donnation_contributor", true);
                    giftSelector.setArguments(bundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            case R.id.donate_total_coin_holder:
                // Donation collectors: only the "for_donnation" flag, with its own title.
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_role_id", callStartOffset);
                    bundle.putString("dialog_title", getResources().getString(R.string.top_donation_collector));
                    bundle.putBoolean("for_donnation", true);
                    giftSelector.setArguments(bundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog("LiveViewerFragment", "" + e.toString());
                }
                break;
            case R.id.rotateBtn:
                try {
                    // Asks for the opposite of the current orientation, using sensor portrait or
                    // sensor landscape; onConfigurationChanged then resizes the panels.
                    int stateConfig = hostActivity.getResources().getConfiguration().orientation;
                    if (stateConfig == Configuration.ORIENTATION_LANDSCAPE) {
                        hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace("LiveViewerFragment", e);
                }
                break;

            case R.id.coinTab:
                // After switching tabs the recycler is rebuilt without the force-gift flag.
                coinTabSelected();
                setupGiftBoxRecycler(false);
                break;
            case R.id.goldCoinTab:
                goldCoinTabSelected();
                setupGiftBoxRecycler(false);
                break;
            case R.id.free_coin_btn:
                pressAnimationOnView(freeCoinButton);
                // A reward ad is only started when the device is online; otherwise a long toast
                // asks the user to retry.
                if (!NetworkUtils.isConnectedToInternet(getActivity())) {
                    Toast.makeText(hostActivity, getString(R.string.check_network_and_retry_later), Toast.LENGTH_LONG).show();
                } else {
                    handleVastAd();
                }
                break;
            case R.id.gold_coin_holder:
                WalletPaymentGatewayActivity.startActivityGoldCoin(getActivity(), LiveStreamingHelper.getInstance().getViewerGoldCoin(), false, true);
                break;
            case R.id.av_gift_coin_holder:
            case R.id.live_my_coin_text:
                HomeWalletActivity.startActivity(getActivity());
                break;
            case R.id.footer_donation_icon_holder:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                // Donation gifts use type 5, with the donation page id, the event page name and
                // the lottery page image as the recipient.
                setupGiftBox(5, false, LiveStreamingHelper.getInstance().getDonationPageId(), LiveStreamingHelper.getInstance().getEventPageName(),
                        LiveStreamingHelper.getInstance().getLotteryPageProfileImage());
                pressAnimationOnView(donationIconButton);
                if (!isGiftBoxShown) {
                    isGiftBoxShown = true;
                    if (!giftProductsLoaded) {
                        giftListProgressBar.setVisibility(View.VISIBLE);
                    }
                    currentRole = LiveRole.PUBLISHER;
                    showHideGiftBoxView(true, giftBoxHolder);
                }
                break;
            case R.id.footer_lottery_icon_holder:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                // Event types 42 to 46 open the shop dialog instead of the gift box.
                if (LiveStreamingHelper.getInstance().getLiveEventType() == 46 || LiveStreamingHelper.getInstance().getLiveEventType() == 45
                        || LiveStreamingHelper.getInstance().getLiveEventType() == 44 || LiveStreamingHelper.getInstance().getLiveEventType() == 42
                        || LiveStreamingHelper.getInstance().getLiveEventType() == 43) {
                    showLiveShopDialog();
                } else {
                    // Otherwise the box opens with gift type 40 only when the page is a lottery;
                    // on other pages the click does nothing.
                    if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {
                        setupGiftBox(40, false, LiveStreamingHelper.getInstance().getEventPageId(), LiveStreamingHelper.getInstance().getEventPageName(),
                                LiveStreamingHelper.getInstance().getLotteryPageProfileImage());
                        pressAnimationOnView(lotteryIconButton);
                        if (!isGiftBoxShown) {
                            isGiftBoxShown = true;
                            if (!giftProductsLoaded) {
                                giftListProgressBar.setVisibility(View.VISIBLE);
                            }
                            currentRole = LiveRole.PUBLISHER;
                            showHideGiftBoxView(true, giftBoxHolder);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ads are disposed after the base class has been destroyed.
        disposeAds();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the stored bundle on detach so its extras are not read again.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    public void onFragmentInvisible() {
        // releaseOnInvisible is a one-shot flag set elsewhere; setUpViewerSession clears it again.
        if (LiveUtils.releaseOnInvisible) {
            releaseViewerSession();
        }
    }

    @Override
    public void onFragmentVisible() {
        // resumeOnVisible gates setup in the same way and is cleared again inside
        // setUpViewerSession.
        if (LiveUtils.resumeOnVisible) {
            setUpViewerSession();
        }
    }

    @Override
    public void onGeneralEncryptedPacket(final long utId, final String json) {
        ShareHelper.debugLog("LiveViewerFragment", "onGeneralEncryptedPacket " + json);
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only packets for the publisher being watched are applied.
                    if (LiveStreamingHelper.getInstance().getUtId() == utId) {
                        try {
                            if (!TextUtils.isEmpty(json)) {
                                JSONObject encryptedRes = new JSONObject(json);
                                final int encryptType = encryptedRes.optInt("type");
                                final int isOn = encryptedRes.optInt("isOn");
                                switch (encryptType) {
                                    case 1:
                                        // Type 1 sets chat on or off. A JSON boolean true enables
                                        // chat directly. A numeric 1 reads as false in optBoolean,
                                        // so it is caught by the fallback isOn == 1, which gives
                                        // true. Other types are ignored.
                                        boolean chatOn = encryptedRes.optBoolean("isOn", false);
                                        if (chatOn) {
                                            LiveStreamingHelper.getInstance().setChatEnable(chatOn);
                                        } else {
                                            LiveStreamingHelper.getInstance().setChatEnable(isOn == 1);
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            ShareHelper.printStackTrace("LiveViewerFragment", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onGiftSeleted(LiveGiftProductDTO selected) {
        // Keeps the selection for sendGiftPacket. An unselected gift dims the send button to 0.4
        // and clears the name; a selected one shows the trimmed product name at full opacity.
        selectedGift = selected;
        if (!selected.isGiftSelected()) {
            sendGiftButton.setAlpha(0.4f);
            selectedGiftNameText.setText("");
        } else {
            selectedGiftNameText.setText(selected.getProductName().trim());
            sendGiftButton.setAlpha(1.0f);
        }
    }

    @Override
    public void onIncomingLiveCall(final long publisherUtId, final long subscriberId, final int mediaType, String callerName, String pic) {
        try {
            if (hostActivity != null && getActivity() != null) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only when this viewer is the one being called. The helper is filled
                        // with this user as callee and the publisher as caller before the
                        // incoming-call dialog opens with the split status stored in CallProperty.
                        if (subscriberId == userProfile.getUserTableId()) {
                            LiveStreamingHelper.getInstance().setLiveCalleImageurl(userProfile.getImagePathWithOutPrefix());
                            LiveStreamingHelper.getInstance().setLiveCalleeName(userProfile.getFullName());
                            LiveStreamingHelper.getInstance().setLiveCallUtID(publisherUtId);
                            LiveStreamingHelper.getInstance().setLiveCalleeUtID(userProfile.getUserTableId());
                            LiveStreamingHelper.getInstance().setLiveCallerName(LiveStreamingHelper.getInstance().getPublisherName());
                            LiveStreamingHelper.getInstance().setLiveCallerImageurl(LiveStreamingHelper.getInstance().getProfileImgUrl());

                            liveIncomingCallDialog(publisherUtId, true, mediaType, LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getProfileImgUrl(), CallProperty.getInstance().getLiveCallVideoSplitStatus());
                        }
                    }
                });
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("LiveViewerFragment", e);
        }

    }

    @Override
    public void onInviteFromAdmin(final long fromUtId, final long toUserId, final int enivteType, final String name, final String profileId, final long roomUtId, final String channelName, final String channelImage, final int myChanlRole) {
        if (hostActivity != null && getActivity() != null) {
            // All the admin invite data goes to a ViewerAdminTask run on the UI thread.
            hostActivity.runOnUiThread(new ViewerAdminTask(LiveViewerFragment.this, fromUtId, enivteType, myChanlRole, toUserId, name, profileId, roomUtId, channelName, channelImage));

        }
    }

    @Override
    public void onLiveCallConnectedStatus(final long publisherUtId, final long subscriberId, final int status, final String terminatorName, final String terminatorImage, final int mediaType, final long time, final int videoSplitStatus) {

        if (hostActivity != null && getActivity() != null) {
            // Handles call status between the publisher being watched and some other subscriber;
            // status for this user's own call comes through sdkEventCallBack.
            if (subscriberId != userProfile.getUserTableId() && publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 records the subscriber as the new callee. Any other status is
                        // applied only when it concerns the callee already recorded, so an end
                        // report for an unrelated subscriber is ignored.
                        if (status == 1) {
                            LiveStreamingHelper.getInstance().setLiveCalleeUtID(subscriberId);
                            handleLiveCallStatus(publisherUtId, subscriberId, status, terminatorName, terminatorImage, mediaType, time, videoSplitStatus);
                        } else if (subscriberId == LiveStreamingHelper.getInstance().getLiveCalleeUtID()) {
                            handleLiveCallStatus(publisherUtId, subscriberId, status, terminatorName, terminatorImage, mediaType, time, videoSplitStatus);
                        }
                    }
                });
            }

        }

    }

    @Override
    public void onLiveCoinGift(final long subscriberId, final long publisherUtId, final String fullName, final String profileUrl, final int level, final int star,
                               final int giftType, final long giftId, final String giftName, final float giftCount, final int viewerType, final boolean isForDonation) {
        ShareHelper.debugLog("LiveViewerFragment", "onLiveCoinGift: " + giftCount);
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gifts for either the publisher or the current live-call callee are
                        // shown; any other recipient is dropped.
                        if (publisherUtId != LiveStreamingHelper.getInstance().getUtId() && publisherUtId != LiveStreamingHelper.getInstance().getLiveCalleeUtID()) {
                            return;
                        }
                        LiveInfoMessageDto liveGiftMessagec = new LiveInfoMessageDto();
                        liveGiftMessagec.setUtid(subscriberId);
                        liveGiftMessagec.setFullName(fullName);
                        liveGiftMessagec.setProfileImage(profileUrl);
                        liveGiftMessagec.setLevel(level);
                        liveGiftMessagec.setStar(star);
                        liveGiftMessagec.setGiftId(giftId);
                        liveGiftMessagec.setGiftName(giftName);
                        // The coin gift carries a float amount and uses setGiftAmountDouble, while
                        // onLiveGift uses the int setter.
                        liveGiftMessagec.setGiftAmountDouble(giftCount);
                        // A viewer type of 0 is stored as 1; every viewer DTO and message built in
                        // this method set applies the same rule.
                        liveGiftMessagec.setViewerType(viewerType == 0 ? 1 : viewerType);
                        // On a donation page, every incoming gift message is flagged as a
                        // donation, whatever isForDonation says; the flag is still passed to
                        // prepareGift.
                        if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                            liveGiftMessagec.setDonation(true);
                        }
                        prepareGift(liveGiftMessagec, subscriberId, publisherUtId, isForDonation);
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "onLiveGift " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Same flow as onLiveCoinGift, but with an integer gift count.
     */
    @Override
    public void onLiveGift(final long subscriberId, final long publisherUtId, final String fullName, final String profileUrl, final int level, final int star, final long giftId,
                           final String giftName, final int giftCount, final int viewerType, final boolean isForDonation) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (publisherUtId != LiveStreamingHelper.getInstance().getUtId() && publisherUtId != LiveStreamingHelper.getInstance().getLiveCalleeUtID()) {
                            return;
                        }
                        LiveInfoMessageDto liveGiftMessagec = new LiveInfoMessageDto();
                        liveGiftMessagec.setUtid(subscriberId);
                        liveGiftMessagec.setFullName(fullName);
                        liveGiftMessagec.setProfileImage(profileUrl);
                        liveGiftMessagec.setLevel(level);
                        liveGiftMessagec.setStar(star);
                        liveGiftMessagec.setGiftId(giftId);
                        liveGiftMessagec.setGiftName(giftName);
                        liveGiftMessagec.setGiftAmount(giftCount);
                        liveGiftMessagec.setViewerType(viewerType == 0 ? 1 : viewerType);
                        if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                            liveGiftMessagec.setDonation(true);
                        }
                        prepareGift(liveGiftMessagec, subscriberId, publisherUtId, isForDonation);
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "onLiveGift " + e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onLiveInfoMessage(final long subscriberId, final long publisherUtId, final String fullName, final int level, final int star, final int infomrationType, final String message, final int viewerType) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds a chat or bubble entry according to the info type. Types that
                        // name a publisher only act for the publisher being watched; type 1 has no
                        // such check.
                        switch (infomrationType) {
                            case 1:
                                if (message != null && message.length() > 0) {
                                    // An empty platform name gives "has shared this LIVE " without
                                    // a platform.
                                    lastInfoMessage = "has shared this LIVE on " + message;
                                } else {
                                    lastInfoMessage = "has shared this LIVE ";
                                }
                                chatController.sendSharedVideo(fullName, subscriberId, lastInfoMessage, star, level, viewerType);
                                break;
                            case 2:
                                if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {

                                    StreamingViewerDTO liveComing = new StreamingViewerDTO();
                                    liveComing.setViewerFullName(fullName);
                                    liveComing.setViewerId(subscriberId);
                                    liveComing.setPublisherId(publisherUtId);
                                    // For type 2 the message field carries the follower's profile
                                    // image URL, which becomes the bubble image.
                                    liveComing.setProfileImageURL(message);
                                    liveComing.setBubbleType(1);
                                    liveComing.setViewerType(viewerType == 0 ? 1 : viewerType);
                                    lastInfoMessage = " is following the publisher";
                                    chatController.sendFollowing(fullName, subscriberId, lastInfoMessage, star, level, viewerType);
                                    prepareFollowingmessage(liveComing);
                                }
                                break;
                            case 3:
                                if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                                    lastInfoMessage = " shared LIVE recorded video on " + message;
                                    chatController.sendSharedVideo(fullName, subscriberId, lastInfoMessage, star, level, viewerType);
                                }
                                break;
                            case 4:
                                if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                                    lastInfoMessage = " sent " + message + " likes";
                                    chatController.sendLikesChat(fullName, subscriberId, lastInfoMessage, star, level, viewerType);
                                }
                                break;
                            case 6:
                                // On a live stream, this viewer's own chat line is skipped because
                                // the message came back from the server; on a recorded video every
                                // line is shown, including this viewer's own.
                                boolean hasAlradyAdd = !LiveStreamingHelper.getInstance().isPlayLiveVideo() && subscriberId == userProfile.getUserTableId();
                                if (hasAlradyAdd == false && publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                                    LiveChatMessage liveChatMessage = new LiveChatMessage();
                                    liveChatMessage.setPublisherId(publisherUtId);
                                    liveChatMessage.setMessage(message);
                                    liveChatMessage.setName(fullName);
                                    liveChatMessage.setViewType(1);
                                    liveChatMessage.setMemberId(subscriberId);
                                    liveChatMessage.setStar(star);
                                    liveChatMessage.setLevel(level);
                                    liveChatMessage.setViewerType(viewerType == 0 ? 1 : viewerType);
                                    // A line sent by the publisher is marked as the broadcaster's.
                                    if (subscriberId == LiveStreamingHelper.getInstance().getUtId()) {
                                        liveChatMessage.setBroadcaster(true);
                                    }
                                    chatController.processChatMessage(6, liveChatMessage);

                                }

                                break;
                            case 9:
                                // The joined notice is shown for other viewers only, never for
                                // this viewer's own join.
                                if (publisherUtId == LiveStreamingHelper.getInstance().getUtId() && subscriberId != userProfile.getUserTableId()) {
                                    String msgStatic = getResources().getString(R.string.new_joined);
                                    chatController.sendNewViewerJoinedChat(fullName, subscriberId, star, level, msgStatic, viewerType);
                                }
                                break;
                            case 11:
                            case 13:
                                if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                                    showProductMessage(message);
                                }
                                break;
                            case 12:
                                if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                                    showRingbitMessage(message);
                                }
                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "onLiveInfoMessage " + e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onLiveStreamingNoStreamData(final long publisherUtId) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveStreamingHelper.getInstance().getUtId() == publisherUtId) {
                        // Runs processNoStreamData for the current publisher only.
                        processNoStreamData(false);
                    }
                }
            });
        }
    }

    @Override
    public void onLiveViewerBlocked(final long publisherUtId, final long subscriberId, final String fullName, final String message, final int messageType, final int actionType, long time, String liveMessageEvent) {
        if (hostActivity != null && getActivity() != null) {

            // Messages about other publishers are ignored before any branch runs.
            if (publisherUtId != LiveStreamingHelper.getInstance().getUtId()) {
                return;
            }
            // action types: 1 system, 2 admin, 3 publisher
            switch (messageType) {
                // Message type 0 uses the block texts and a bubble of type 3. If the subscriber is
                // this user, gifts are turned off and the viewer is marked as blocked by the
                // publisher.
                case 0:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (subscriberId == userProfile.getUserTableId()) {
                                    LiveStreamingHelper.getInstance().setGiftEnable(false);
                                    LiveStreamingHelper.getInstance().setViewerBlockbyPublisher(true);
                                    bannedUserLabel = "You ( " + userProfile.getFullName() + " )";
                                } else {
                                    bannedUserLabel = fullName;
                                }
                                if (actionType == 2) {
                                    banChatMessage = String.format(hostActivity.getResources().getString(R.string.live_chat_block_msg_by_admin_sys), getResources().getString(R.string.admin));
                                } else if (actionType == 1) {
                                    banChatMessage = String.format(hostActivity.getResources().getString(R.string.live_chat_block_msg_by_admin_sys), getResources().getString(R.string.system));
                                } else if (actionType == 3) {
                                    banChatMessage = getResources().getString(R.string.live_chat_block_msg);
                                } else {
                                    banChatMessage = getResources().getString(R.string.live_chat_block_msg_general);
                                }
                                chatController.sendBlockChat(bannedUserLabel, subscriberId, banChatMessage, 0, 0, 1);
                                StreamingViewerDTO liveStreamingViewerDTO = new StreamingViewerDTO();
                                liveStreamingViewerDTO.setViewerFullName(fullName);
                                liveStreamingViewerDTO.setViewerId(subscriberId);
                                liveStreamingViewerDTO.setPublisherId(publisherUtId);
                                liveStreamingViewerDTO.setProfileImageURL(message);
                                liveStreamingViewerDTO.setViewerType(1);
                                liveStreamingViewerDTO.setBubbleType(3);
                                prepareFollowingmessage(liveStreamingViewerDTO);

                            } catch (Exception e) {
                                ShareHelper.errorLog("LiveViewerFragment", "onLiveViewerBlocked " + e.toString());
                            }
                        }
                    });
                    break;
                // Message type 1 runs directly on the calling thread and only turns gifts back on
                // and clears the blocked flag; no chat line or bubble is made.
                case 1:
                    LiveStreamingHelper.getInstance().setGiftEnable(true);
                    LiveStreamingHelper.getInstance().setViewerBlockbyPublisher(false);
                    break;
                // Message type 2 uses the mute texts and bubble type 4, and blocks this user in
                // the same way when the subscriber is this viewer.
                case 2:
                    if (hostActivity != null && getActivity() != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (subscriberId == userProfile.getUserTableId()) {
                                        LiveStreamingHelper.getInstance().setGiftEnable(false);
                                        LiveStreamingHelper.getInstance().setViewerBlockbyPublisher(true);
                                        bannedUserLabel = "You ( " + userProfile.getFullName() + " )";
                                    } else {
                                        bannedUserLabel = fullName;
                                    }
                                    if (actionType == 2) {
                                        banChatMessage = String.format(hostActivity.getResources().getString(R.string.live_chat_mute_msg_by_admin_sys), getResources().getString(R.string.admin));
                                    } else if (actionType == 1) {
                                        banChatMessage = String.format(hostActivity.getResources().getString(R.string.live_chat_mute_msg_by_admin_sys), getResources().getString(R.string.system));
                                    } else if (actionType == 3) {
                                        banChatMessage = getResources().getString(R.string.live_chat_mute_msg);
                                    } else {
                                        banChatMessage = getResources().getString(R.string.live_chat_mute_msg_general);
                                    }
                                    chatController.sendBlockChat(bannedUserLabel, subscriberId, banChatMessage, 0, 0, 1);
                                    StreamingViewerDTO liveStreamingViewerDTO = new StreamingViewerDTO();
                                    liveStreamingViewerDTO.setViewerFullName(fullName);
                                    liveStreamingViewerDTO.setViewerId(subscriberId);
                                    liveStreamingViewerDTO.setPublisherId(publisherUtId);
                                    liveStreamingViewerDTO.setProfileImageURL(message);
                                    liveStreamingViewerDTO.setViewerType(1);
                                    liveStreamingViewerDTO.setBubbleType(4);
                                    prepareFollowingmessage(liveStreamingViewerDTO);

                                } catch (Exception e) {
                                    ShareHelper.errorLog("LiveViewerFragment", "MUTE_VALUE " + e.toString());
                                }
                            }
                        });

                    }

                    break;
                // Message type 12 uses the banned texts for admin and system actions and writes a
                // chat line only, with no bubble.
                case 12:
                    if (hostActivity != null && getActivity() != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (subscriberId == userProfile.getUserTableId()) {
                                        LiveStreamingHelper.getInstance().setGiftEnable(false);
                                        LiveStreamingHelper.getInstance().setViewerBlockbyPublisher(true);
                                        bannedUserLabel = "You ( " + userProfile.getFullName() + " )";
                                    } else {
                                        bannedUserLabel = fullName;
                                    }
                                    if (actionType == 2) {
                                        banChatMessage = String.format(hostActivity.getResources().getString(R.string.live_chat_banned_msg_by_admin_sys), getResources().getString(R.string.admin));
                                    } else if (actionType == 1) {
                                        banChatMessage = String.format(hostActivity.getResources().getString(R.string.live_chat_banned_msg_by_admin_sys), getResources().getString(R.string.system));
                                    } else if (actionType == 3) {
                                        banChatMessage = getResources().getString(R.string.live_chat_block_msg);
                                    } else {
                                        banChatMessage = getResources().getString(R.string.live_chat_block_msg_general);
                                    }
                                    chatController.sendBlockChat(bannedUserLabel, subscriberId, banChatMessage, 0, 0, 1);

                                } catch (Exception e) {
                                    ShareHelper.errorLog("LiveViewerFragment", "onLiveViewerBlocked " + e.toString());
                                }
                            }
                        });
                    }

                    break;
            }
        }
    }

    @Override
    public void onMediaStreamDataPlayTime(final String streamId, final long playedTime) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only play time for the current stream id is applied.
                    if (streamId != null && streamId.equals(LiveStreamingHelper.getInstance().getStreamId())) {
                        // Progress is moved only while the seek bar is enabled. It is disabled
                        // during pause and during re-registration, so those positions are not
                        // overwritten.
                        if (videoSeekBar.isEnabled()) {
                            videoSeekBar.setProgress((int) playedTime);
                        }
                        // The first play-time report after a seek or replay hides the loading or
                        // replay holder.
                        if (videoReplayHolder.getVisibility() == View.VISIBLE) {
                            videoReplayHolder.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any non-idle scroll state makes the video frame almost invisible (alpha 0.01); idle
        // brings it back to full opacity.
        if (state > 0) {
            viewFrameLayout.setAlpha(.01f);
        } else {
            viewFrameLayout.setAlpha(1.0f);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPopUpInfoResponse(final long publisherUtId, final int infoType, final String msg) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Info type 1 stores the level popup text and type 2 the star popup text. Both
                    // update the open star or level dialog with the text received.
                    if (infoType == 1) {
                        LiveStreamingHelper.getInstance().setLevel_popup_msg(msg);
                    } else if (infoType == 2) {
                        LiveStreamingHelper.getInstance().setStar_popup_msg(msg);
                    }
                    updateStarLevelDialog(msg);
                }
            });
        }
    }

    @Override
    public void onPublisherLiveStatus(final long publisherUtId, int status) {
        // Only status 0 is acted on: for the current publisher it shows the unavailable dialog of
        // kind 2 with the registration failure text.
        if (status == 0 && hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveStreamingHelper.getInstance().getUtId() == publisherUtId) {
                        showunavailableDialog(2, getResources().getString(R.string.registration_fail_msg));
                    }
                }
            });
        }
    }

    @Override
    public void onPublisherNotAvailable(final long publisherUtId) {
        if (hostActivity != null && getActivity() != null) {
            if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the end as not ended by the publisher before opening the end
                        // screen with reason 4.
                        endReason.setPublisher(false);
                        startLiveEndActivity(4);
                    }
                });
            }
        }
    }

    @Override
    public void onPublisherStatus(final long publisherUtId, final int coinCount, final int numberVotes, final int numberLikes, final int viewerCount, final int level, final int numberStars, final long donateId,
            final String donateName, final int donateTotalCoin, final int viewerAdminStatus) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refreshes the whole header from one status report about the publisher being
                    // watched.
                    if (LiveStreamingHelper.getInstance().getUtId() == publisherUtId) {
                        updateViewerCount(viewerCount, 1);
                        LiveStreamingHelper.getInstance().setStarCount(numberStars);
                        LiveStreamingHelper.getInstance().setLevel(level);
                        LiveStreamingHelper.getInstance().setPublisherCoinCount(coinCount);
                        Log.e("LiveViewerFragment", "total donation from 11 : " + donateTotalCoin);
                        // The same donateTotalCoin value fills both the donation page total and
                        // the lottery coin count.
                        LiveStreamingHelper.getInstance().setDonatePageTotalCoin(donateTotalCoin);
                        LiveStreamingHelper.getInstance().setLotteryCoinByPublisher(donateTotalCoin);
                        LiveStreamingHelper.getInstance().setVoteCount(numberVotes);
                        LiveStreamingHelper.getInstance().setLikeCount(numberLikes);

                        totalStarText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getStarCount()));
                        levelText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getLevel()));
                        updateStar();

                        updateCoinInformation(11);

                        Log.e("LiveViewerFragment", "total donation from 3 : " + LiveStreamingHelper.getInstance().getDonatePageTotalCoin());
                        // Shown values are coins times the conversion rate, followed by the
                        // currency, for example 200 coins at rate 0.5 with currency "XYZ" formats
                        // 100 followed by " XYZ".
                        donateIndividualCoinText.setText(LiveUtils.getFormatedDigit((double) LiveStreamingHelper.getInstance().getPublisherCoinCount() * LiveStreamingHelper.getInstance().getConversionRate()) + " " + LiveStreamingHelper.getInstance().getConversionCurn());
                        donateTotalCoinText.setText(LiveUtils.getFormatedDigit((double) LiveStreamingHelper.getInstance().getDonatePageTotalCoin() * LiveStreamingHelper.getInstance().getConversionRate()) + " " + LiveStreamingHelper.getInstance().getConversionCurn());
                        updateVoteCount(numberVotes);
                        LiveStreamingHelper.getInstance().setViewerAdminStatus(viewerAdminStatus);
                        // For an admin viewer during a connected call, the reject button appears
                        // on the left for split type 1 and in the center otherwise.
                        if (LiveUtils.isAdmin() && LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                            if (LiveStreamingHelper.getInstance().getVideoSplitType() == 1) {
                                leftCallRejectButton.setVisibility(View.VISIBLE);
                            } else {
                                connectedCallRejectButton.setVisibility(View.VISIBLE);
                            }
                        }

                        // A positive page id sets both the donation and the event page to it. Zero
                        // or less clears both and the lottery id.
                        if (donateId > 0) {
                            LiveStreamingHelper.getInstance().setDonationPageId(donateId);
                            LiveStreamingHelper.getInstance().setDonationPageName(donateName);
                            LiveStreamingHelper.getInstance().setEventPageId(donateId);
                            LiveStreamingHelper.getInstance().setEventPageName(donateName);
                        } else {
                            LiveStreamingHelper.getInstance().setDonationPageId(0);
                            LiveStreamingHelper.getInstance().setDonationPageName("");
                            LiveStreamingHelper.getInstance().setEventPageId(0);
                            LiveStreamingHelper.getInstance().setEventPageName("");
                            LiveStreamingHelper.getInstance().setLotteryId(0);
                        }
                        updateHeaderAndFooterView(false);
                        updateLiveStreamData();
                        isCoHostActive = true;
                        if (donateId > 0) {
                            // The viewer coin fields are reset from the last wallet reply:
                            // giftCount holds totalCoin, likeCount holds myCoin and shareCount
                            // holds giftCoin, as set in the action 1026 case.
                            LiveStreamingHelper.getInstance().setViewerCoinCount(giftCount);
                            LiveStreamingHelper.getInstance().setAvailableCoin(likeCount);
                            LiveStreamingHelper.getInstance().setGiftCoin(shareCount);
                            updateCoinInformation(5);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onPublisherUnregister(final long publisherUtId, final int viewerCount, final int coinCount, final int numberFollow, final long duration) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                            // Stores the end summary, hides the keyboard and call layout, and
                            // opens the end screen with reason 3 before stopping the recorder and
                            // the player.
                            AppUtils.hideKeyboardFromWindow(hostActivity, (EditText) findViewById(R.id.edit_text_chat_message));
                            LiveStreamingHelper.getInstance().setViewCount(viewerCount);
                            LiveStreamingHelper.getInstance().setPublisherCoinCount(coinCount);
                            LiveStreamingHelper.getInstance().setFollowerCount(numberFollow);
                            LiveStreamingHelper.getInstance().setDuration(duration);
                            liveCallConnectedUI(false, false);
                            endReason.setPublisher(false);
                            startLiveEndActivity(3);
                            LiveCameraManager.getInstance().stopRecorder();
                            LiveCameraManager.getInstance().stopPlayer(24);
                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "onPublisherUnregister " + e.toString());
                    }

                }
            });
        }
    }

    @Override
    public void onReceivedMessage(final ServerMessage message) {
        try {
            if (hostActivity != null && getActivity() != null) {
                // Runs on the thread that delivered the message. Each case that touches views
                // posts a runnable, while cases that only parse or check ids do that work here.
                final JSONObject responseObj = message.getJsonObject();
                switch (message.getAction()) {
                    case 1096:
                        try {
                            // Either outcome builds the gift recycler and marks the products
                            // loaded; on failure the recycler is built from the data already held.
                            if (responseObj.optBoolean(JsonKeys.success)) {
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LiveStreamingParser.parseGiftProducts(responseObj);
                                        // "forceGiftIds" in the reply makes the recycler be built
                                        // in forced mode.
                                        if (responseObj.has("forceGiftIds")) {
                                            setupGiftBoxRecycler(true);
                                        } else {
                                            setupGiftBoxRecycler(false);
                                        }
                                        giftProductsLoaded = true;
                                    }
                                });
                            } else {
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setupGiftBoxRecycler(false);
                                        giftProductsLoaded = true;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ShareHelper.errorLog("LiveViewerFragment", " ACTION_GET_GIFT_PRODUCTS_BY_UPDATETIME " + e.toString());
                        }
                        break;
                    case 2084:
                            if (responseObj.optBoolean(JsonKeys.success)) {
                                final JSONObject obj = responseObj.optJSONObject("streamDetails");
                                // A reply for another stream id is ignored. A missing
                                // "streamDetails" or "streamId" throws and is logged by the outer
                                // catch.
                                if (LiveStreamingHelper.getInstance().getStreamId().equals(obj.getString("streamId"))) {
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyStreamDetails(responseObj, obj);
                                            // Skips the media registration that requestStreamData
                                            // already did from the cache.
                                            if (!LiveViewerFragment.this.isLiveEnded2) {
                                                registerMediaStream();
                                            }
                                            // The full reply is cached under the stream id so the
                                            // next open of this recorded video can start from it.
                                            streamCache.addJSONCacheData(LiveStreamingHelper.getInstance().getStreamId(), responseObj);
                                            updateLiveStreamData();
                                            updatePublisherInfo();
                                            setUpRecordedVideoViews();
                                            // For new sessions on someone else's stream,
                                            // isLiveEnded holds "isSub" and videoScale holds
                                            // "subFee". For example, isSub false and subFee 2.5
                                            // set isRecordingOn, so the subscription view is shown
                                            // with amount 2.5. isSub true clears the flag and the
                                            // fee.
                                            if (sessionType == LiveSessionType.START_WITH_NEW_SESSION || sessionType == LiveSessionType.UNDEFINED) {
                                                if (LiveStreamingHelper.getInstance().getOwn_id() != UserSession.getInstance(App.getContext()).getUserTableId()) {
                                                    if (!isLiveEnded && videoScale > 0) {
                                                        isRecordingOn = true;
                                                    } else {
                                                        isRecordingOn = false;
                                                        videoScale = 0.0f;
                                                    }
                                                }
                                            }

                                            if (isRecordingOn) {
                                                LiveStreamingHelper.getInstance().setLiveSubAmount(videoScale);
                                                showSubscriptionView();
                                            }
                                        }
                                    });
                                }
                            } else {
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed reply shows the unavailable dialog of kind 3
                                        // with the server "mg" text, or the default
                                        // video-not-available text.
                                        String msg = responseObj.optString("mg", getResources().getString(R.string.video_not_available));
                                        showunavailableDialog(3, msg);
                                    }
                                });
                            }

                        break;
                    case 2048:
                        try {
                            if (responseObj.optBoolean(JsonKeys.success)) {
                                hostActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToastHelper.show(hostActivity, getResources().getString(R.string.vote_successfull));
                                        long voteCount = responseObj.optLong("vote", 0);
                                        // The server's isVoted value decides the vote icon, and
                                        // the returned count replaces the stored vote count.
                                        int isVoted = responseObj.optInt("isVoted", 0);
                                        updateVotedState(isVoted == 1);
                                        LiveStreamingHelper.getInstance().setVoteCount(voteCount);
                                        updateVoteCount(voteCount);

                                    }
                                });
                            } else {
                                // toast message failed
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                      // The failure toast uses the server text, or the vote limit
                                      // text when there is none.
                                      String voteMg =  responseObj.optString("mg",getResources().getString(R.string.vote_limit_msg));
                                        ToastHelper.show(hostActivity, voteMg);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ShareHelper.errorLog("LiveViewerFragment", "ACTION_UPDATE_USER_VOTE " + e.toString());
                        }

                        break;
                    case 1026:
                        if (hostActivity != null && getActivity() != null) {
                            // isSuccess holds the success flag of the last response in this
                            // and the following cases. The coin fields are set here and then shown
                            // on the UI thread.
                            isSuccess = responseObj.optBoolean(JsonKeys.success);
                            if (isSuccess) {
                                JSONObject information = responseObj.getJSONObject(JsonKeys.information);
                                likeCount = information.optInt(JsonKeys.myCoin);
                                shareCount = information.optInt(JsonKeys.giftCoin);
                                giftCount = information.optInt(JsonKeys.totalCoin);
                                goldCoinBalance = information.optDouble(JsonKeys.goldCoin);
                                hostActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                       updateCoinBalance(likeCount, shareCount, giftCount, goldCoinBalance);
                                    }
                                });
                            }
                        }
                        break;
                    case 1045:
                        if (hostActivity != null && getActivity() != null) {
                            if (responseObj.optBoolean(JsonKeys.success)) {
                                // The rewarded ad is set up only when the reply parses into a
                                // rule.
                                final RuleDto dto = new PaymentMethodParser().parseAdsRule(responseObj);
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dto != null) {
                                            initializeRewardedVideoAd();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case 3005:
                        lastInfoMessage = "" + responseObj.optString("mg");
                        long broadcasterId = responseObj.optLong("brdcstrId");
                        ShareHelper.debugLog("LiveViewerFragment", "broadcasterUtid is " + broadcasterId);
                        ShareHelper.debugLog("LiveViewerFragment", "currentPublisherUtid id is " + LiveStreamingHelper.getInstance().getOwn_id());
                        // Replies are matched against getOwn_id, the owner id taken from "ownId"
                        // in the stream details.
                        if (broadcasterId == LiveStreamingHelper.getInstance().getOwn_id() && hostActivity != null) {
                            isSuccess = responseObj.optBoolean(JsonKeys.success);
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!TextUtils.isEmpty(lastInfoMessage) && isSuccess) {
                                        ToastHelper.show(hostActivity, lastInfoMessage);
                                    }
                                    // A successful reply with "curBlnc" replaces the viewer's gold
                                    // coin balance and redraws the coin views.
                                    if (isSuccess && responseObj.has("curBlnc")) {
                                        double coinCount = responseObj.optDouble("curBlnc");
                                        LiveStreamingHelper.getInstance().setViewerGoldCoin(coinCount);
                                        updateCoinInformation(4);
                                    }
                                }
                            });
                            // When a bundle was stored under this packet id, a chat log entry for
                            // it is written on the UI thread.
                            if (isSuccess && LiveStreamingHelper.getInstance().getRingbitPacketHashMap(message.getClientPacketID()) != null) {
                                try {
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            BitWalletBundleDTO walletBundleDTO = LiveStreamingHelper.getInstance().getRingbitPacketHashMap(message.getClientPacketID());
                                            if (walletBundleDTO != null) {
                                                LiveUtils.ringbitMsgLogJson(walletBundleDTO, LiveStreamingHelper.getInstance().getUtId());
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    ShareHelper.printStackTrace("LiveViewerFragment", e);
                                }
                            } else {
                                if (!isSuccess) {

                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            int rc = responseObj.optInt("rc", 0);
                                            String title = getString(R.string.ringbit_purchase_failed_title);
                                            // rc 120 shows the not-enough-coin alert with the gold
                                            // balance. Any other failure shows a dialog only when
                                            // there is server text.
                                            if (rc == 120) {
                                                getLiveCustomDialog();
                                                GiftPanelHelper.getNotEnoughCoinAlert(hostActivity, lastInfoMessage, LiveStreamingHelper.getInstance().getViewerGoldCoin(), true);

                                            } else if (!TextUtils.isEmpty(lastInfoMessage)) {
                                                DialogUtils.showDialogWithSingleBtn(hostActivity, title, lastInfoMessage, getString(R.string.Ok), null, true);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        break;
                    case 4158:
                        lastInfoMessage = "" + responseObj.optString("mg");
                        String toRingId = "" + responseObj.optString("toRingID");
                        String ringID = LiveStreamingHelper.getInstance().getRingID();
                        ShareHelper.debugLog("LiveViewerFragment", "publisher id is " + toRingId);
                        ShareHelper.debugLog("LiveViewerFragment", "currentPublisherRingId id is " + LiveStreamingHelper.getInstance().getRingID());
                        // A reply for another publisher ring id, compared without case, ends the
                        // whole method here.
                        if (!toRingId.equalsIgnoreCase(ringID)) {
                            return;
                        }
                        isSuccess = responseObj.optBoolean(JsonKeys.success);
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(lastInfoMessage) && isSuccess) {
                                    ToastHelper.show(hostActivity, lastInfoMessage);
                                }
                                // "coinAmount" becomes the new gold balance and is written
                                // straight into goldCoinText.
                                if (isSuccess && responseObj.has("coinAmount")) {
                                    double coinCount = responseObj.optDouble("coinAmount");
                                    LiveStreamingHelper.getInstance().setViewerGoldCoin(coinCount);
                                    goldCoinText.setText(hostActivity.getString(R.string.gold_coin_format, Double.valueOf(LiveStreamingHelper.getInstance().getViewerGoldCoin())));
                                }
                            }
                        });
                        if (isSuccess && responseObj.has("ordrLst")) {
                            JSONArray array = responseObj.optJSONArray("ordrLst");
                            if (array != null && array.length() > 0) {
                                try {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each ordered SKU is captured as a final local so every
                                        // posted runnable logs its own product, with log type 44.
                                        final String pSKU = array.getJSONObject(i).optString(MarketConfig.PRODUCT_SKU);

                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                ProductDto productDto = LiveStreamingHelper.getInstance().getProductDtoHashMap(pSKU);
                                                if (productDto != null) {
                                                    LiveUtils.generateProducttMsgLogJson(productDto, LiveStreamingHelper.getInstance().getUtId(), 44);
                                                }

                                            }
                                        });

                                    }

                                } catch (Exception e) {
                                    ShareHelper.printStackTrace("LiveViewerFragment", e);
                                }
                            }

                        } else {
                            if (!isSuccess) {

                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Same failure handling as above, under the
                                        // wishlist-failed title.
                                        int rc = responseObj.optInt("rc", 0);
                                        String title = getString(R.string.wishlist_send_failed_title);
                                        if (rc == 120) {
                                            getLiveCustomDialog();
                                            GiftPanelHelper.getNotEnoughCoinAlert(hostActivity, lastInfoMessage, LiveStreamingHelper.getInstance().getViewerGoldCoin(), true);

                                        } else if (!TextUtils.isEmpty(lastInfoMessage)) {
                                            DialogUtils.showDialogWithSingleBtn(hostActivity, title, lastInfoMessage, getString(R.string.Ok), null, true);
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case 1040:
                    case 1078:
                        // rc defaults to 0 when missing, and is passed to the analytics event
                        // below.
                        final int rc1 = responseObj.has("rc") ? responseObj.getInt("rc") : 0;
                        final LiveGiftProductDTO pendingGift = pendingGiftPackets.get(message.getClientPacketID());
                        final LiveInfoMessageDto giftMessage = sentGiftMessages.get(message.getClientPacketID());
                        responseObj.optInt(JsonKeys.userId);
                        // Both maps are emptied for this packet id before anything else, so each
                        // reply is consumed once. A repeated or unknown reply finds no pending
                        // gift and returns without analytics.
                        pendingGiftPackets.remove(message.getClientPacketID());
                        sentGiftMessages.remove(message.getClientPacketID());

                        if (pendingGift == null) {
                            return;
                        }
                        if (responseObj.optBoolean(JsonKeys.success)) {
                            giftReceiverId = responseObj.optLong("toUserId", 0);
                            // A receiver id equal to the stream owner id is mapped to the
                            // publisher utId, for example toUserId equal to getOwn_id() is sent on
                            // as getUtId().
                            if (giftReceiverId == LiveStreamingHelper.getInstance().getOwn_id()) {
                                giftReceiverId = LiveStreamingHelper.getInstance().getUtId();
                            }
                            final JSONObject information = responseObj.optJSONObject(JsonKeys.information);

                            // Only live streams relay the gift to the others. Gifts of profile
                            // type 40 send the total price and the lottery viewer type instead of
                            // the unit coin quantity and the normal viewer type.
                            if (!LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
                                if (LiveUtils.getGiftProfileTypeById(pendingGift.getProductId()) != 40) {
                                    LiveInviteHelper.sendLiveGift(giftReceiverId, userProfile.getFullName(), userProfile.getImagePathWithOutPrefix(), LiveStreamingHelper.getInstance().getViewerOwnLevel(),
                                            LiveStreamingHelper.getInstance().getViewerOwnStar(), pendingGift.getProductId(), pendingGift.getProductName(), pendingGift.getPriceCoinQuantity(),
                                            LiveStreamingHelper.getInstance().getViewerType(), pendingGift.getGiftType(), pendingGift.getPriceCoinQuantityDouble());
                                } else {
                                    LiveInviteHelper.sendLiveGift(giftReceiverId, userProfile.getFullName(), userProfile.getImagePathWithOutPrefix(), LiveStreamingHelper.getInstance().getViewerOwnLevel(),
                                            LiveStreamingHelper.getInstance().getViewerOwnStar(), pendingGift.getProductId(), pendingGift.getProductName(), pendingGift.getmTotalPrice(),
                                            LiveStreamingHelper.getInstance().getViewerTypeForLottery(), pendingGift.getGiftType(), pendingGift.getPriceCoinQuantityDouble());
                                }

                            }
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long myCoin = information.optLong(JsonKeys.myCoin, 0);
                                    long totalCoin = information.optLong(JsonKeys.totalCoin, 0);
                                    // The same totalCoin key is read both as a long and as a
                                    // double; the double is used wherever the reply is a gold coin
                                    // payment.
                                    double totalGoldCoin = information.optDouble(JsonKeys.totalCoin, 0);
                                    long giftCoin = information.optLong(JsonKeys.giftCoin, 0);
                                    if (responseObj.optInt("cnTyp", 0) == 2) {
                                        LiveStreamingHelper.getInstance().setViewerGoldCoin(totalGoldCoin);
                                    }
                                    // Profile type 5 only updates the gold balance and skips the
                                    // coin redraw.
                                    if (LiveUtils.getGiftProfileTypeById(pendingGift.getProductId()) == 5) {
                                        LiveStreamingHelper.getInstance().setViewerGoldCoin(totalGoldCoin);
                                    } else  {

                                        // Responses that carry "ltrDtls", and gold-coin payments (whose
                                        // totalCoin is the gold balance), leave the regular coin
                                        // balances as they were and only refresh the display.
                                        if (!information.has("ltrDtls") && responseObj.optInt("cnTyp", 0) != 2) {

                                            LiveStreamingHelper.getInstance().setGiftCoin(giftCoin);
                                            LiveStreamingHelper.getInstance().setViewerCoinCount(totalCoin);
                                            LiveStreamingHelper.getInstance().setAvailableCoin(myCoin);
                                        }
                                        updateCoinInformation(3);
                                    }

                                    if (LiveUtils.getGiftProfileTypeById(pendingGift.getProductId()) == 5) {
                                        giftMessage.setDonation(true);
                                        Toast.makeText(hostActivity, "Investment send successful", Toast.LENGTH_SHORT).show();
                                    }else if (LiveUtils.getGiftProfileTypeById(pendingGift.getProductId()) == 40) {
                                        Toast.makeText(hostActivity, "Ticket purchase successful", Toast.LENGTH_SHORT).show();
                                        // For type 40 the gold balance is overwritten again with
                                        // the long totalCoin, after updateCoinInformation has run.
                                        LiveStreamingHelper.getInstance().setViewerGoldCoin(totalCoin);
                                    }else {
                                        Toast.makeText(hostActivity, "Gift send successful", Toast.LENGTH_SHORT).show();
                                    }
                                    // The callback is told after each successful send, whatever
                                    // the gift type.
                                    if (giftCallback != null) {
                                        giftCallback.notifyAfterGiftSending();
                                    }
                                    selectedGiftNameText.setText("");

                                }
                            });
                        } else {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int rc = responseObj.optInt("rc", 0);
                                    String message = responseObj.optString("mg");
                                    // The failure alert depends on the profile type and on rc.
                                    // Types 5 and 40 show the gold balance, other gifts show the
                                    // regular coin balance, and rc 120 uses the not-enough alerts
                                    // instead of the generic failure alert.
                                    if (LiveUtils.getGiftProfileTypeById(pendingGift.getProductId()) == 5) {
                                        if (rc == 120) {
                                            getResources().getString(R.string.insufficient_balance);
                                            getLiveCustomDialog();
                                            GiftPanelHelper.getNotEnoughGoldCoinAlert(hostActivity, message, LiveStreamingHelper.getInstance().getViewerGoldCoin());
                                        } else {
                                            getLiveCustomDialog().getInsufficientBalanceAlert(hostActivity, "Investment sent failed", message, LiveStreamingHelper.getInstance().getViewerGoldCoin(), true);
                                        }
                                    } else if (LiveUtils.getGiftProfileTypeById(pendingGift.getProductId()) == 40) {
                                        if (rc == 120) {
                                            getResources().getString(R.string.insufficient_balance);
                                            getLiveCustomDialog();
                                            GiftPanelHelper.getNotEnoughCoinAlert(hostActivity, message, LiveStreamingHelper.getInstance().getViewerGoldCoin(), true);
                                        } else {
                                            getLiveCustomDialog().getInsufficientBalanceAlert(hostActivity, "Ticket purchase failed", message, LiveStreamingHelper.getInstance().getViewerGoldCoin(), true);
                                        }
                                    }else {
                                        if (rc == 120) {
                                            getResources().getString(R.string.insufficient_balance);
                                            getLiveCustomDialog();
                                            GiftPanelHelper.getNotEnoughCoinAlert(hostActivity, message, LiveStreamingHelper.getInstance().getViewerCoinCount(), false);
                                        } else {
                                            getLiveCustomDialog().getInsufficientBalanceAlert(hostActivity, "Gift sent failed", message, LiveStreamingHelper.getInstance().getViewerCoinCount(), false);
                                        }
                                    }

                                }
                            });
                        }
                        // Sent for every reply that matched a pending gift, success or failure.
                        // isSuccess is not set in this case, so it carries whatever the last
                        // other response stored.
                        AnalyticsEvents.getInstance().sendGiftSendingEvent(LiveStreamingHelper.getInstance().getRingID(), pendingGift.getProductId(), pendingGift.getProductName()
                                , pendingGift.getPriceCoinQuantity(), isSuccess, rc1);
                        break;
                    case 4185:
                    case 4197:
                        lastInfoMessage = "" + responseObj.optString("mg");
                        long fromUserId = responseObj.optLong("fromUserId");
                        long utId = LiveStreamingHelper.getInstance().getUtId();
                        ShareHelper.debugLog("LiveViewerFragment", "publisher id is " + fromUserId);
                        ShareHelper.debugLog("LiveViewerFragment", "currentPublisherRingId id is " + LiveStreamingHelper.getInstance().getUtId());
                        // Only replies coming from the publisher being watched are shown.
                        if (fromUserId == utId && hostActivity != null) {
                            isSuccess = responseObj.optBoolean(JsonKeys.success);
                            if (isSuccess) {
                                final String productSku = responseObj.optString(MarketConfig.PRODUCT_SKU);
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(lastInfoMessage)) {
                                            DialogUtils.showDialogWithSingleBtnNoTitle(hostActivity, lastInfoMessage,
                                                    App.getContext().getResources().getString(R.string.ok), null, true);
                                        }
                                        // A successful reply with a SKU writes a product log entry
                                        // with type 46 when the product is known locally.
                                        if (!TextUtils.isEmpty(productSku)) {
                                            ProductDto productDto = LiveStreamingHelper.getInstance().getProductDtoHashMap(productSku);
                                            if (productDto != null) {
                                                LiveUtils.generateProducttMsgLogJson(productDto, LiveStreamingHelper.getInstance().getUtId(), 46);
                                            }
                                        }
                                    }
                                });
                            } else {
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String title = getString(R.string.fail);
                                        if (!TextUtils.isEmpty(lastInfoMessage)) {
                                            DialogUtils.showDialogWithSingleBtn(hostActivity, title, lastInfoMessage, getString(R.string.Ok), null, true);
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case 2003:
                      // Stream details for action 2003 are handled by StreamDetailsTask on the UI
                      // thread.
                      hostActivity.runOnUiThread(new StreamDetailsTask(this, responseObj));
                        break;
                    case 120:
                        // Action 120 quits viewing directly on the receiving thread.
                        quitViewing();
                         break;
                }
            }
        } catch (Exception e) {
            // Any parsing or state exception on the receiving thread is logged, and the message is
            // dropped.
            ShareHelper.errorLog("LiveViewerFragment", "onReceivedMessage Exception" + e.toString());
        }
    }

    @Override
    public void onReceivingPublisherSummary(final long publisherUtId, final int viewerCount, final int numberLikes, final int numberVotes, final int coinCount, final int viewStatus,
                                            final int donateTotalCoin, final int level, final int numberStars, final float goldCoinCount) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (LiveStreamingHelper.getInstance().getUtId() != publisherUtId) {
                            return;
                        }
                        updateViewerCount(viewerCount, 3);
                        LiveStreamingHelper.getInstance().setStarCount(numberStars);
                        LiveStreamingHelper.getInstance().setLevel(level);
                        totalStarText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getStarCount()));
                        levelText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getLevel()));
                        updateStar();
                        updateVoteCount(numberVotes);
                        LiveStreamingHelper.getInstance().setLikeCount(numberLikes);
                        LiveStreamingHelper.getInstance().setPublisherCoinCount(coinCount);
                        LiveStreamingHelper.getInstance().setPublisherGoldCoin(goldCoinCount);
                        updateCoinInformation(13);
                        // On a donation page the donation totals are redrawn with the conversion
                        // rate. On a lottery page coinCount goes to the lottery total. Both
                        // lottery individual texts are always set from donateTotalCoin.
                        if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                            LiveStreamingHelper.getInstance().setDonatePageTotalCoin(donateTotalCoin);
                            Log.e("LiveViewerFragment", "total donation from 1 : " + LiveStreamingHelper.getInstance().getDonatePageTotalCoin());
                            donateTotalCoinText.setText(LiveUtils.getFormatedDigit((double) LiveStreamingHelper.getInstance().getDonatePageTotalCoin() * LiveStreamingHelper.getInstance().getConversionRate()) + " " + LiveStreamingHelper.getInstance().getConversionCurn());
                            donateIndividualCoinText.setText(LiveUtils.getFormatedDigit((double) LiveStreamingHelper.getInstance().getPublisherCoinCount() * LiveStreamingHelper.getInstance().getConversionRate()) + " " + LiveStreamingHelper.getInstance().getConversionCurn());
                        } else if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {
                            lotteryTotalCoinText.setText("" + coinCount);
                        }

                        lotteryIndividualCoinText.setText("" + donateTotalCoin);
                        lotteryIndividualCoinTextForGift.setText("" + donateTotalCoin);
                        // viewStatus 0 turns animations off and empties every pending viewer
                        // queue, so no queued bubble plays later.
                        if (viewStatus == 0) {
                            LiveStreamingHelper.getInstance().setAnimatiOff(true);
                            pendingViewersMap.clear();
                            pendingViewerQueue.clear();
                            viewerUpdateQueue.clear();
                        } else {
                            LiveStreamingHelper.getInstance().setAnimatiOff(false);
                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "onReceivingPublisherSummary " + e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LiveBubbleManager.getInstance().removeLiveBubbleView();
        stopLiveNotificationService();
    }

    @Override
    public void onServerNotification(final String response) {
        if (hostActivity != null && getActivity() != null) {
            // isCallRinging is set before the first dialog and never cleared here, so only the
            // first notification shows a dialog.
            if (!isCallRinging) {
                isCallRinging = true;
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            showServerMessageDialog(responseObject, new CallDialogs.ServerDialogCallback() {
                                @Override
                                public void ok() {

                                }

                                @Override
                                public void closeSession() {
                                    quitViewing();
                                }

                                @Override
                                public void cancel() {
                                    quitViewing();
                                }

                                @Override
                                public void downLoad() {
                                    AppUtils.openRingIDFromPlaystore(getActivity());
                                    quitViewing();
                                }
                            });
                        } catch (Exception e) {
                            ShareHelper.errorLog("LiveViewerFragment", "onServerNotification " + e.toString());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onTopLevelAndStarViewerCountUpdate(final long publisherUtId, final int totalCount, final long viewerId, final String fullName, final String profileImageUrl, final int totalContribution, final int rank, final int totalLevel, final int totalStar, ArrayList<ViewerDTO> topViewers, final int weight, final int viewerType) {
        if (hostActivity != null && getActivity() != null && publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
            try {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final StreamingViewerDTO streamingViewerDTO = new StreamingViewerDTO();
                        streamingViewerDTO.setTotalCount(totalCount);
                        streamingViewerDTO.setPublisherId(publisherUtId);
                        streamingViewerDTO.setViewerId(viewerId);
                        streamingViewerDTO.setRank(rank);
                        // Each update is stamped with the local time before addViewerData receives
                        // it.
                        streamingViewerDTO.setAddedTime(System.currentTimeMillis());
                        streamingViewerDTO.setViewerFullName(fullName);
                        streamingViewerDTO.setProfileImageURL(profileImageUrl);
                        streamingViewerDTO.setTotalContribution(totalContribution);
                        streamingViewerDTO.setTotalLevel(totalLevel);
                        streamingViewerDTO.setTotalStar(totalStar);
                        streamingViewerDTO.setWeight(weight);
                        streamingViewerDTO.setViewerType(viewerType == 0 ? 1 : viewerType);
                        addViewerData(streamingViewerDTO);
                    }
                });
            } catch (Exception e) {
                ShareHelper.printStackTrace("LiveViewerFragment", e);
            }
        }
    }

    @Override
    public void onTopLevelAndStarViewerListUpdate(final long publisherUtId, final ArrayList<ViewerDTO> viewers, final int count) {
        try {
            if (hostActivity != null && getActivity() != null && publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                // The loading flag is cleared even when the list is null.
                isLoadingViewers = false;
                if (viewers != null) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < viewers.size(); i++) {
                                ViewerDTO viewerDTO = viewers.get(i);
                                final StreamingViewerDTO streamingViewerDTO = new StreamingViewerDTO();
                                streamingViewerDTO.setPublisherId(publisherUtId);
                                streamingViewerDTO.setViewerId(viewerDTO.getViewerId());
                                streamingViewerDTO.setViewerFullName(viewerDTO.getViewerFullName());
                                streamingViewerDTO.setProfileImageURL(viewerDTO.getProfileImageURL());
                                streamingViewerDTO.setRank(viewerDTO.getRank());
                                streamingViewerDTO.setAddedTime(System.currentTimeMillis());
                                streamingViewerDTO.setTotalLevel(viewerDTO.getLevel());
                                streamingViewerDTO.setTotalStar(viewerDTO.getStar());
                                streamingViewerDTO.setWeight(viewerDTO.getWeight());
                                streamingViewerDTO.setViewerType(viewerDTO.getViewerStatus() == 0 ? 1 : viewerDTO.getViewerStatus());
                                // New viewers get a position and are appended. A viewer already in
                                // the map is found by a linear scan and replaced in both the list
                                // and the map, so duplicates collapse to one entry.
                                if (!viewerMap.containsKey(streamingViewerDTO.getViewerId())) {
                                    LiveUtils.findViewerPosition(streamingViewerDTO);
                                    viewerList.add(streamingViewerDTO);
                                    viewerMap.put(streamingViewerDTO.getViewerId(), streamingViewerDTO);
                                } else {
                                    try {
                                        for (int viewerIndex = 0; viewerIndex < viewerList.size(); viewerIndex++) {
                                            StreamingViewerDTO dto = viewerList.get(viewerIndex);
                                            if (dto.getViewerId() == streamingViewerDTO.getViewerId()) {
                                                viewerList.remove(viewerIndex);
                                                viewerMap.remove(Long.valueOf(streamingViewerDTO.getViewerId()));
                                                LiveUtils.findViewerPosition(streamingViewerDTO);
                                                viewerList.add(streamingViewerDTO);
                                                viewerMap.put(streamingViewerDTO.getViewerId(), streamingViewerDTO);
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        ShareHelper.printStackTrace("LiveViewerFragment", e);
                                    }
                                }
                            }

                            // The list is sorted by the natural order of StreamingViewerDTO after
                            // every update, before the adapter is told.
                            Collections.sort(viewerList);
                            // The count is applied only for an old session and only when positive.
                            if (LiveViewerFragment.this.sessionType == LiveSessionType.START_WITH_OLD_SESSION && count > 0) {
                                updateViewerCount(count, 2);
                            }
                            notifyViewerAdapter();

                        }
                    });
                }

            }
        } catch (Exception e) {
            ShareHelper.errorLog("LiveViewerFragment", "onViewerListUpdate " + e.toString());
        }

    }

    @Override
    public void onViewerRegisterFailure(final long publisherUtId) {

        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveStreamingHelper.getInstance().getUtId() == publisherUtId) {
                        // Shows the unavailable dialog of kind 1 for the current publisher only.
                        showunavailableDialog(1, getResources().getString(R.string.registration_fail_msg));
                    }
                }
            });
        }
    }

    @Override
    public void onViewerRegisterSuccessful(final long publisherUtId, int teamRegStatus) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {

                            // Records when registration happened and marks it in both this
                            // fragment and the helper.
                            lastUpdateTime = System.currentTimeMillis();
                            ChatLogStats.setNoOfLiveView();
                            isViewerRegistered = true;
                            LiveStreamingHelper.getInstance().setViewerRegisterSuccess(true);
                            // The contribution is sent only once details have been applied, since
                            // applyStreamDetails sets isFollowing.
                            if (isFollowing) {
                                sendViewerContribution();
                            }
                            // Starts audio playback as 8000 Hz mono 16-bit PCM with the stream's
                            // codec, and makes the volume keys control the music stream.
                            LiveCameraManager.getInstance().startPlayer(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, LiveStreamingHelper.getInstance().getCodec());
                            hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "onViewerRegisterSuccessful " + e.toString());
                    }
                }
            });

        }
    }

    @Override
    public void onViewerUnregister(final long viewerId, final long publisherUtId, final int type) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                        StreamingViewerDTO dto = new StreamingViewerDTO();
                        dto.setViewerId(viewerId);
                        dto.setPublisherId(publisherUtId);
                        // Removal goes by viewer id and publisher id, passing the unregister type
                        // on.
                        removeViewer(dto, type);
                    }
                }
            });
        }
    }

    @Override
    public void onViewerVoteToPublisher(final long publisherUtId, final long votedViewerUtId, final String votedViewerFullname, final String votedViewerProfileImage, final int voteCount, int level, int star, int weight, final int viewerType) {
        if (hostActivity != null && getActivity() != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (LiveStreamingHelper.getInstance().getUtId() == publisherUtId) {
                            // Stores the new total, adds a vote bubble of type 2 and a vote chat
                            // line, and marks this viewer as voted when the voter is this user.
                            LiveStreamingHelper.getInstance().setVoteCount(voteCount);
                            updateVoteCount(voteCount);
                            StreamingViewerDTO liveComing = new StreamingViewerDTO();
                            liveComing.setViewerFullName(votedViewerFullname);
                            liveComing.setViewerId(votedViewerUtId);
                            liveComing.setPublisherId(publisherUtId);
                            liveComing.setProfileImageURL(votedViewerProfileImage);
                            liveComing.setBubbleType(2);
                            liveComing.setViewerType(viewerType == 0 ? 1 : viewerType);
                            prepareFollowingmessage(liveComing);
                            StringBuilder builder = new StringBuilder();
                            builder.append(getResources().getString(R.string.vote_message));
                            chatController.sendVoteChat(votedViewerFullname, votedViewerUtId, builder.toString(), viewerType);
                            if (votedViewerUtId == userProfile.getUserTableId()) {
                                updateVotedState(true);
                            }

                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog("LiveViewerFragment", "onViewerVoteToPublisher " + e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void receiverCallBack(int eventType) {

        switch (eventType) {
            // Events 22 and 421 resume streaming, and event 420 pauses it, only while a call with
            // this viewer is connected. Events 33 and 422 quit viewing in every case.
            case 22:
            case 421:
                if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {
                    resumeViewerLiveStreaming();
                    shareSocialMedia(6);
                }
                break;
            case 420:
                if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {
                    pauseLiveStreaming();
                    shareSocialMedia(5);
                }
                break;
            case 33:
            case 422:
                quitViewing();
                break;
        }
    }

    @Override
    public void sdkEventCallBack(int msg) {
        if (hostActivity != null && getActivity() != null) {
            switch (msg) {
                // Each SDK event code starts its own branch below; unlisted codes do nothing.
                case 85:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callingStateText.setText(getResources().getString(R.string.ringing));
                        }
                    });
                    break;
                case 86:
                    // Events 86, 89 and 93 add the connected chat line only the first time, using
                    // the helper flag, then show voice or video as the case requires.
                    if (!LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                        chatController.sendCallConnected(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                        LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(true);
                    }
                    processCallAnswerWithVoice();
                    break;
                case 87:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            outgoingCallContainer.setVisibility(View.GONE);
                        }
                    });
                    break;
                case 88:
                case 90:
                    // Events 88 and 90 add the ended line only if a connected line was added,
                    // clear the call media type, and run the viewer's disconnect handling.
                    if (LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                        chatController.sendCallEnded(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                        LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(false);
                    }
                    LiveStreamingHelper.getInstance().setLiveCallMediaType(0);
                    processByeOrDisconnedtedForViewer();
                    break;
                case 89:
                    if (!LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                        chatController.sendCallConnected(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                        LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(true);
                    }
                    // Media type 1 answers with voice; any other type answers with video.
                    if (LiveStreamingHelper.getInstance().getLiveCallMediaType() == 1) {
                        processCallAnswerWithVoice();
                    } else {
                        processCallAnswerWithVideo();
                    }
                    break;
                case 93:
                    if (!LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                        chatController.sendCallConnected(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                        LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(true);
                    }
                    processCallAnswerWithVideo();
                    break;
                case 95:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatController.sendSpecialChatWithoutName(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getUtId(), getResources().getString(R.string.live_interrupt_over_msg), 1);
                        }
                    });
                    break;
                case 96:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatController.sendSpecialChatWithoutName(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getUtId(), getResources().getString(R.string.live_interrupt_msg), 1);
                        }
                    });
                    break;
                case 98:
                case 99:
                case 100:
                case 101:
                case 102:
                    // Events 98 to 102 hide the outgoing call view and then call
                    // liveIncomingCallDialog with no arguments.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (outgoingCallContainer.getVisibility() == View.VISIBLE) {
                                outgoingCallContainer.setVisibility(View.GONE);
                            }
                            liveIncomingCallDialog();
                        }
                    });
                    break;
                case 103:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveIncomingCallDialog();
                        }
                    });
                    break;
                case 106:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (outgoingCallContainer.getVisibility() == View.VISIBLE) {
                                outgoingCallContainer.setVisibility(View.GONE);
                            }
                            Toast.makeText(hostActivity, getResources().getString(R.string.publisher_in_call), Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
                case 118:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            reconnectingView.setVisibility(View.GONE);
                            // Clears the reconnecting state, resets the retry count and isLive,
                            // and dismisses the common dialog when it is showing.
                            retryCount = 0;
                            isLive = false;
                            if (commonDialog != null && commonDialog.isShowing()) {
                                isCommonDialogShowing = false;
                                commonDialog.dismiss();
                            }
                        }
                    });
                    break;
                case 120:

                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Event 120 ends the call first, then shows the insufficient balance
                            // dialog unless a common dialog is already showing; both listener
                            // methods do nothing.
                            endLiveCallFromViewer();
                            if (!isCommonDialogShowing) {
                                String message = getResources().getString(R.string.live_call_insufficient_balance);
                                String close = getResources().getString(R.string.ok);
                                CallDialogs.ConfirmListener confirmListener = new CallDialogs.ConfirmListener() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void ok() {
                                    }
                                };
                                commonDialog(null, message, null, close, confirmListener);
                            }
                        }
                    });
                    break;
                case 134:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveStreamingHelper.getInstance().setRecordedVideoState(1);
                            // When the video had to be registered again, the position saved in
                            // viewCount is sought to once and then cleared. Playback then restarts
                            // audio and re-enables the seek bar.
                            if (LiveStreamingHelper.getInstance().isNeedToReregistreLiveVideo()) {
                                LiveInviteHelper.mediaStreamSeek(viewCount);
                                viewCount = 0;
                                LiveStreamingHelper.getInstance().setNeedToReregistreLiveVideo(false);
                            }
                            LiveCameraManager.getInstance().startPlayer(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, LiveStreamingHelper.getInstance().getCodec());
                            hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                            isCoHostActive = true;
                            videoSeekBar.setEnabled(true);
                        }
                    });
                    break;
                case 135:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showunavailableDialog(3, getResources().getString(R.string.video_not_available));
                        }
                    });
                    break;
                case 140:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Event 140 marks playback as state 3 and shows the replay button.
                            LiveStreamingHelper.getInstance().setRecordedVideoState(3);
                            setPlayerState(0);
                        }
                    });
                    break;
                case 141:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveStreamingHelper.getInstance().setRecordedVideoState(3);
                            // Event 141 also marks state 3 and asks for re-registration, so the
                            // next seekTo registers the media stream again instead of seeking.
                            LiveStreamingHelper.getInstance().setNeedToReregistreLiveVideo(true);

                        }
                    });

                    break;
                case 1010:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingAnimation();
                            // Event 1010 hides the loading animation and shows the video frame.
                            // The background profile image is hidden only when the video is wider
                            // than it is tall.
                            if (viewFrameLayout.getVisibility() != View.VISIBLE) {
                                viewFrameLayout.setVisibility(View.VISIBLE);
                            }
                            if (getVideoViewAspectRatio() > 1) {
                                profileImageView.setVisibility(View.INVISIBLE);
                            }

                        }
                    });

                    break;
                case 1011:
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingAnimation();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void shareSocialMedia(int privacy) {
        int starCount = LiveStreamingHelper.getInstance().getStarCount();
        int levelCount = LiveStreamingHelper.getInstance().getLevel();
        switch (privacy) {

            case 1:
                // Privacy values 1 to 3 send info type 3 with a platform label; value 4 sends type
                // 2 with this user's image path. onLiveInfoMessage reads the same two types on the
                // receiving side. Other values send nothing.
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), levelCount, starCount,
                        3, "Facebook", LiveStreamingHelper.getInstance().getViewerType());
                break;
            case 2:
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), levelCount, starCount,
                        3, "ringID", LiveStreamingHelper.getInstance().getViewerType());
                break;
            case 3:
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), levelCount, starCount,
                        3, "Twitter", LiveStreamingHelper.getInstance().getViewerType());

                break;
            case 4:
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), levelCount, starCount,
                        2, userProfile.getImagePathWithOutPrefix(), LiveStreamingHelper.getInstance().getViewerType());
                break;
        }
    }

    @Override
    public void startLiveCall(long callerPairId, String name, String ProfileUrl, int mediaType, int splitStatus) {
        // OTP status 1 or 2 stops the call before anything is sent.
        int status =  LiveUtils.checkOTPVerification(getActivity());
        if (status == 2 || status == 1) {
           return;
       }
        // A new call is only started when none is connected with this viewer. The call target is
        // the given id and this user is recorded as the callee.
        if (!LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {
            LiveStreamingHelper.getInstance().setLiveCallMediaType(mediaType);
            LiveInviteHelper.startLiveCall(callerPairId, mediaType, UserSession.getInstance(App.getContext()).getOwnerFullName(),
                    UserSession.getInstance(App.getContext()).getOwnerProfile().getImagePathWithOutPrefix(), splitStatus);
            outgoingCallContainer.setVisibility(View.VISIBLE);
            LiveStreamingHelper.getInstance().setLiveCallUtID(callerPairId);
            LiveStreamingHelper.getInstance().setLiveCalleeUtID(userProfile.getUserTableId());
            LiveStreamingHelper.getInstance().setLiveCalleeName(userProfile.getFullName());
            LiveStreamingHelper.getInstance().setLiveCalleImageurl(userProfile.getImagePathWithOutPrefix());
            calleeName.setText(name);
            // Spaces in the picture URL are encoded the same way as in onActivityReady.
            String tempImgUrl = ProfileUrl.trim().replaceAll(" ", "%20");
            ImageLoadUtils.loadCircleThumpImage(tempImgUrl, calleeImage, Priority.NORMAL);
            // An open contributor dialog is dismissed so it does not cover the outgoing call view.
            if (giftSelector != null && giftSelector.isAdded()) {
                giftSelector.dismiss();
            }
        } else {
            Toast.makeText(App.getContext(), hostActivity.getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void stopLiveView(long publisherUtId) {
        // Quits viewing whatever publisher id is given.
        quitViewing();
    }

    @Override
    public void subscribeSuccessfully() {
        // isRecordingOn must be cleared before sendViewerContribution, which sends nothing while
        // that flag is set.
        isRecordingOn = false;
        updateCoinInformation(7);
        sendViewerContribution();
    }

    /**
     * The empty overrides from here to onPublisherAdminListUpdate have no effect in the viewer.
     */
    @Override
    public void switchAccount(Profile profile) {

    }

    @Override
    public void switchAudioVideo(boolean disableVideo) {

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void begin(JSONObject jObject) {

    }

    @Override
    public void exitChannelView() {

    }

    @Override
    public void facebookShare(boolean issuccessfull) {

    }

    @Override
    public void onBackPress() {

    }

    @Override
    public void startLive() {

    }

    @Override
    public void unRegister() {

    }

    @Override
    public void activityOnDestroy() {

    }

    @Override
    public void onLocalDataReceived(int type, Object object) {

    }

    @Override
    public void onViewerUnregisterConfirmation(long publisherUtId, String message, boolean isUnregistered) {

    }

    @Override
    public void onPublisherAdminListUpdate(long publisherUtId, ArrayList<ViewerDTO> adminList, boolean isBroadcast) {

    }

    private void cleanUpViewerSession() {

        // A call connected with this viewer is ended before the viewer unregisters.
        if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {
            LiveInviteHelper.byeLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
        }
        liveCallConnectedUI(false, false);
        if (streamHelper != null) {
            streamHelper.reset();
        }
        // Unregisters with reason 5 while the helper still holds the publisher id.
        LiveInviteHelper.viewerUnregister(LiveStreamingHelper.getInstance().getUtId(), 5);

        removeFollowingVoteBubble();
        LiveStreamingHelper.getInstance().setLikeCount(0);
        if (callHelper != null) {
            callHelper.destroy();
            callHelper = null;
        }

        if (endReason != null) {
            endReason.destroy();
        }
        resetViewerViews();
        restartViewerMediaOnSwipe();
        // The helper is destroyed last because every step above reads its ids.
        LiveStreamingHelper.getInstance().destroy(7);

    }

    private void setUpViewerSession() {
        if (hostActivity != null && getActivity() != null) {
            // The host must be a LiveViewerActivity; any other host throws a RuntimeException.
            if (hostActivity instanceof LiveViewerActivity) {
                ((LiveViewerActivity) hostActivity).setListener(this);
            } else {
                throw new RuntimeException(getContext().toString()
                        + " must implement ActivityToFragmentCallback and IFragmenttoActivity");
            }
            // Listeners and receivers are added before any request is sent, so no early reply is
            // missed.
            addListeners();
            registerBroadCastReceiver();
            createGesture();
            WalletRequests.sendCoinEarningRuleListRequest();
            LiveViewerActivity.setUpuserDetails(streamerDto);
            addVideoView();
            switch (sessionType) {
                case START_WITH_NEW_SESSION:
                case UNDEFINED:
                    // The loading animation is posted to the layout so it starts after the view is
                    // laid out.
                    parentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingAnimation();
                        }
                    });
                    // Only live streams register as a viewer; recorded videos register a media
                    // stream once details arrive.
                    if (!LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
                        registerViewer();
                    }
                    LiveUtils.pendingRestart = false;
                    LiveUtils.pendingReset = false;
                    checkPhoneStatePermission();
                    LiveUtils.giftHistoryList.clear();
                    break;
                case START_WITH_OLD_SESSION:
                    // An old session reuses the running stream: it asks for the viewer list from 0
                    // and redraws from the helper state.
                    isCoHostActive = true;
                    LiveInviteHelper.viewerList(LiveStreamingHelper.getInstance().getUtId(), 0);

                    updateHeaderAndFooterView(false);
                    updateLiveStreamData();
                    // A call with this viewer restores the connected UI when the callee is this
                    // user or the publisher. Otherwise a call reported by status is replayed
                    // through handleLiveCallStatus with time 0.
                    if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe() &&
                            (LiveStreamingHelper.getInstance().getLiveCalleeUtID() == userProfile.getUserTableId() || LiveStreamingHelper.getInstance().getLiveCalleeUtID() == LiveStreamingHelper.getInstance().getUtId())) {
                        liveCallConnectedUI(true, true, false, LiveStreamingHelper.getInstance().getVideoSplitType());
                    } else if (LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                        handleLiveCallStatus(LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getLiveCalleeUtID(), 1,
                                LiveStreamingHelper.getInstance().getLiveCalleeName(), LiveStreamingHelper.getInstance().getLiveCalleImageurl(), LiveStreamingHelper.getInstance().getLiveCallMediaType(), 0, LiveStreamingHelper.getInstance().getVideoSplitType());
                    }

                    // savedInstanceState must be non-null in an old session, since it is read here
                    // without a check. A pending incoming call is shown again only when a caller
                    // id above 0 was saved.
                    if (savedInstanceState.containsKey(LiveBubbleManager.KEY_INCOMING_CALL) && savedInstanceState.getBoolean(LiveBubbleManager.KEY_INCOMING_CALL, true)) {
                        long calerId = savedInstanceState.getLong(LiveBubbleManager.KEY_CALLER_UT_ID, 0);
                        int mediaType = savedInstanceState.getInt(LiveBubbleManager.KEY_CALL_MEDIA_TYPE, 1);
                        if (calerId > 0) {
                            liveIncomingCallDialog(calerId, true, mediaType, LiveStreamingHelper.getInstance().getLiveCallerName(),
                                    LiveStreamingHelper.getInstance().getLiveCallerImageurl(), CallProperty.getInstance().getLiveCallVideoSplitStatus());
                        }

                    }

                    // For video media type 2 on a screen wider than it is tall, the background
                    // image is hidden.
                    if (LiveStreamingHelper.getInstance().getLiveMediaType() == 2
                            && (float) LiveUtils.screenWidth / LiveUtils.screenHeight > 1) {
                        profileImageView.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }

            // Any failure while requesting stream data or setting up the seek bar finishes the
            // activity.
            try {
                requestStreamData(LiveStreamingHelper.getInstance().getStreamId(), LiveStreamingHelper.getInstance().getRoomID());
                setUpSeekBar();
                // Both one-shot flags are cleared after setup.
                LiveUtils.resumeOnVisible = false;
                LiveUtils.releaseOnInvisible = false;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    resizeTopAndBottomPanel(LayoutState.LANDSCAPE, LiveStreamingHelper.getInstance().getVideoSplitType());
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace("LiveViewerFragment", e);
                hostActivity.finish();
            }

        }
    }

    void registerMediaStream() {
        LiveStreamingHelper singleton = LiveStreamingHelper.getInstance();
        String videoIp = singleton.getStreamingServerIp();
        int videoPort = singleton.getStreamingServerPort();
        String liveUrl = singleton.getVideoUrl();
        String streamID = singleton.getStreamId();
        long videoDuration = singleton.getVideoDuration();
        int regType = singleton.getRegType();
        int codecType = singleton.getCodec();
        // Registration is skipped without notice when no streaming server address or port is known
        // yet.
        if (videoIp != null && videoIp.length() > 0 && videoPort > 0) {
            LiveInviteHelper.mediaStreamRegister(videoIp, videoPort, liveUrl, streamID, videoDuration, regType, codecType);
        }
    }

    final void registerViewer() {
        LiveStreamingHelper helper = LiveStreamingHelper.getInstance();
        String ip = helper.getStreamingServerIp();
        int port = helper.getStreamingServerPort();
        String vIp = helper.getViewerServerIp();
        int vPort = helper.getViewerServerPort();
        // Without a streaming server address the viewer is not registered, and isGiftBoxBusy is
        // set instead.
        if (ip != null && ip.length() > 0 && port > 0) {
            LiveInviteHelper.viewerRegisterForLiveStreaming(helper.getUtId(), ip, port, vIp, vPort, userProfile.getFullName(), userProfile.getImagePathWithOutPrefix(),
                    helper.getStreamId(), LiveStreamingHelper.getInstance().getRegType(), 7, UserSession.getInstance(App.getContext()).getOwnerUserTableId());
        } else {
            isGiftBoxBusy = true;
        }

    }

    private void resetViewerViews() {
        liveEndHolder.setVisibility(View.GONE);
        liveEndHolder.setVisibility(View.GONE);
        liveEndShade.setVisibility(View.GONE);
        if (streamInfoBanner.getVisibility() == View.VISIBLE) {
            streamInfoBanner.setVisibility(View.GONE);
        }
        if (giftAnimationHolder.getVisibility() == View.VISIBLE) {
            giftAnimationHolder.setVisibility(View.GONE);
        }
        if (bubbleAnimationHolder.getVisibility() == View.VISIBLE) {
            bubbleAnimationHolder.setVisibility(View.GONE);
        }
        chatController.removePreviousChatHistory();
        // The call timer is reset to now and stopped so a later call starts from zero.
        connectedCallTimer.setBase(SystemClock.elapsedRealtime());
        connectedCallTimer.stop();
        liveIncomingCallDialog();
        LiveStreamingHelper.getInstance().setLiveCallReceiveTime(0);
        notifyViewerAdapter();
        profileImageView.setVisibility(View.VISIBLE);
        viewFrameLayout.setVisibility(View.GONE);
        interruptText.setVisibility(View.GONE);
        reconnectingView.setVisibility(View.GONE);
        centerPulseLayout.stop();
        centerPulseLayout.setVisibility(View.GONE);
        videoTotalViewerText.setText("");
        totalViewerText.setText("");
        hideLoadingAnimation();
        // Offline at reset shows a short toast and quits viewing.
        if (!NetworkUtils.isConnectedToInternet(getActivity())) {
            ToastHelper.showShort(App.getContext(), hostActivity.getResources().getString(R.string.check_network));
            quitViewing();
        }
    }

    final void sendViewerContribution() {
        // Nothing is sent while the subscription prompt is pending. In ghost mode the viewer type
        // is sent as 10 instead of this viewer's own type; a viewer blocked by the publisher sends
        // 0 in the third argument, any other viewer sends 1.
        if (!isRecordingOn) {
            if (PreferenceUtils.getInt("prefghostmode", 0) == 1) {
                LiveInviteHelper.sendViewerContributionToPublisher(LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getCoinGiftedbypublisher(),
                        LiveStreamingHelper.getInstance().isViewerBlockbyPublisher() ? 0 : 1, LiveStreamingHelper.getInstance().getViewerOwnLevel(), LiveStreamingHelper.getInstance().getViewerOwnStar(),
                        LiveStreamingHelper.getInstance().getWeight(), videoScale, 10, LiveStreamingHelper.getInstance().getGoldCoinByPublisher());
            } else {
                LiveInviteHelper.sendViewerContributionToPublisher(LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getCoinGiftedbypublisher(),
                        LiveStreamingHelper.getInstance().isViewerBlockbyPublisher() ? 0 : 1, LiveStreamingHelper.getInstance().getViewerOwnLevel(), LiveStreamingHelper.getInstance().getViewerOwnStar(),
                        LiveStreamingHelper.getInstance().getWeight(), videoScale, LiveStreamingHelper.getInstance().getViewerType(), LiveStreamingHelper.getInstance().getGoldCoinByPublisher());
            }
        }
    }

    private void addListeners() {

        // Also marks the session as running, which activityOnpause checks.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(giftTypeIds, this);
        VoiceCallManager.getInstance().setLiveCallBackListener(this);
        VoiceCallManager.getInstance().setLiveInfoUpdateCallback(this);
        LiveStreamingHelper.getInstance().setLiveSessionRunning(true);
    }

    private void showLoadingAnimation() {
        loadingAnimationView.startAnimation();
        loadingAnimationView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingAnimation() {
        // The animation is stopped before the view is hidden; INVISIBLE keeps its place in the
        // layout.
        loadingAnimationView.stopAnimation();
        if (loadingAnimationView.getVisibility() == View.VISIBLE) {
            loadingAnimationView.setVisibility(View.INVISIBLE);
        }
    }

    void setUpRecordedVideoViews() {
        updateHeaderAndFooterView(false);
        // Recorded videos disable the chat box and dim the header holders to 0.5, and show a
        // separate viewer count holder.
        typeBoxText.setAlpha(0.5f);
        typeBoxText.setClickable(false);
        typeBoxText.setEnabled(false);
        viewerCountForVideoHolder.setVisibility(View.VISIBLE);
        topViewerHolder.setVisibility(View.GONE);
        helpDeskHolder.setVisibility(View.GONE);
        viewerCountHolder.setVisibility(View.GONE);
        headerActionPanel.setEnabled(false);
        totalCoinHolder.setEnabled(false);
        totalCoinHolder.setAlpha(.5f);
        totalGoldCoinHolder.setEnabled(false);
        totalGoldCoinHolder.setAlpha(.5f);
        starHolder.setEnabled(false);
        starHolder.setAlpha(.5f);
        levelHolder.setEnabled(false);
        levelHolder.setAlpha(.5f);

        if (LiveStreamingHelper.getInstance().getIsShareOn() == 1 || LiveStreamingHelper.getInstance().isLiveRecordOn()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }


        donationIconButton.setVisibility(View.GONE);

        // On the viewer's own stream, the gift and vote controls are dimmed and not clickable. For
        // other streams the gift button is shown only when there is no donation page, and vote is
        // always shown.
        if (LiveStreamingHelper.getInstance().getOwn_id() == userProfile.getUserTableId()) {
            donationIconButton.setVisibility(View.GONE);
            giftButton.setAlpha(.5f);
            giftButton.setClickable(false);
            voteHolder.setAlpha(.5f);
            voteHolder.setClickable(false);
        } else {
            if(LiveStreamingHelper.getInstance().getDonationPageId()> 0){
                this.donationIconButton.setVisibility(View.GONE);
            }else {
                giftButton.setVisibility(View.VISIBLE);
            }
            voteHolder.setVisibility(View.VISIBLE);
            voteHolder.setVisibility(View.VISIBLE);
        }
        lotteryIconButton.setVisibility(View.GONE);
    }

    final void updateLiveStreamData() {

        try {
            // The vote icon shows live_vote_h until the viewer has voted.
            if (!LiveStreamingHelper.getInstance().isVoted()) {
                voteHolder.setImage(R.drawable.live_vote_h);
            } else {
                voteHolder.setImage(R.drawable.live_vote);
            }
            totalStarText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getStarCount()));
            updateCoinInformation(1);
            updateStar();

            levelText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getLevel()));
            voteHolder.setText(LiveUtils.getFormatedVoteCount(LiveStreamingHelper.getInstance().getVoteCount()));
            totalViewerText.setText(LiveStreamingHelper.getInstance().getViewCount() + "");
            this.donationPageNameText.setText(LiveStreamingHelper.getInstance().getDonationPageName() + "");
            Log.e("LiveViewerFragment", "total donation from 2 : " + LiveStreamingHelper.getInstance().getDonatePageTotalCoin());
            this.donateIndividualCoinText.setText(LiveUtils.getFormatedDigit((double) LiveStreamingHelper.getInstance().getPublisherCoinCount() * LiveStreamingHelper.getInstance().getConversionRate()) + " " + LiveStreamingHelper.getInstance().getConversionCurn());
            this.donateTotalCoinText.setText(LiveUtils.getFormatedDigit((double) LiveStreamingHelper.getInstance().getDonatePageTotalCoin() * LiveStreamingHelper.getInstance().getConversionRate()) + " " + LiveStreamingHelper.getInstance().getConversionCurn());
            this.lotteryPageNameText.setText(LiveStreamingHelper.getInstance().getEventPageName() + "");
            this.lotteryIndividualCoinText.setText(LiveStreamingHelper.getInstance().getLotteryCoinByPublisher() + "");
            this.lotteryTotalCoinText.setText(LiveStreamingHelper.getInstance().getPublisherCoinCount() + "");
            this.lotteryIndividualCoinTextForGift.setText(LiveStreamingHelper.getInstance().getLotteryCoinByPublisher() + "");
            callButton.setVisibility(View.VISIBLE);
            if (LiveStreamingHelper.getInstance().getIsShareOn() == 1 || LiveStreamingHelper.getInstance().isLiveRecordOn()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
            // The help desk button shows only when its status is above 0 and its DTO has a logo
            // image, loaded from the image server base URL.
            if (LiveStreamingHelper.getInstance().getHeldDeskStatus() > 0 && LiveStreamingHelper.getInstance().getHlpDeskCatDTO() != null) {
                if (!TextUtils.isEmpty(LiveStreamingHelper.getInstance().getHlpDeskCatDTO().getLogoTypeImg())) {
                    helpDeskHolder.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadGiftImageImage(ServerUrls.getImageServerBaseUrl() +
                            LiveStreamingHelper.getInstance().getHlpDeskCatDTO().getLogoTypeImg(), helpDeskImage, Priority.NORMAL, App.getContext().getResources().getColor(R.color.transparent));
                } else {
                    helpDeskHolder.setVisibility(View.GONE);
                }
            } else {
                helpDeskHolder.setVisibility(View.GONE);
            }
            // Media type 1 shows the camera-off text and the pulse around the publisher picture,
            // unless a connected call uses split type 1.
            if (LiveStreamingHelper.getInstance().getLiveMediaType() == 1) {
                interruptText.setVisibility(View.VISIBLE);
                interruptText.setText(getResources().getString(R.string.publisher_camera_off));
                if ((LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe() || LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) && (LiveStreamingHelper.getInstance().getVideoSplitType() == 1)) {
                    centerPulseLayout.setVisibility(View.INVISIBLE);
                    centerPulseLayout.stop();
                    interruptText.setVisibility(View.INVISIBLE);

                } else {
                    centerPulseLayout.setVisibility(View.VISIBLE);
                    centerPulseLayout.startOver();
                    interruptText.setVisibility(View.VISIBLE);
                }
                ImageLoadUtils.loadCircleThumpImage(LiveStreamingHelper.getInstance().getProfileImgUrl(), centerPulseProfileImage, Priority.HIGH);
                // During a call, media type 2 shows the video frame and any other call type shows
                // the profile image.
                if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe() || (LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived())) {
                    if (LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2) {
                        viewFrameLayout.setVisibility(View.VISIBLE);
                        profileImageView.setVisibility(View.INVISIBLE);
                    } else {
                        viewFrameLayout.setVisibility(View.INVISIBLE);
                        profileImageView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // For other media types only an old session makes the frame visible here; a new
                // session waits for SDK event 1010.
                if (sessionType == LiveSessionType.START_WITH_OLD_SESSION) {
                    viewFrameLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            ShareHelper.errorLog("LiveViewerFragment", " updateLiveStreamData " + e.toString());
        }

    }

    private void addVideoView() {
        // The new ImageDataView receives frames from the call manager. releaseViewerSession
        // removes it again with removeAllViews.
        videoView = new ImageDataView(hostActivity, false, false);
        VoiceCallManager.getInstance().setImageDataReceiveCallback(videoView);
        viewFrameLayout.addView(videoView);
    }

    final void showSubscriptionView() {
        // Built only once per session. The time passed since the stream started is handed to the
        // dialog, and its close listener hides the holder.
        if (subscriptionView == null) {
            dialogHolder.setVisibility(View.VISIBLE);
            subscriptionView = new LiveSubscriptionDialog(hostActivity, dialogHolder, LiveStreamingHelper.getInstance().getUtId(), callStartOffset, LiveStreamingHelper.getInstance().getPublisherName(),
                    LiveStreamingHelper.getInstance().getProfileImgUrl(), true, (ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getStartTime()),
                    new LiveSubscriptionCloseListener() {
                        @Override
                        public void onClick() {
                            dialogHolder.setVisibility(View.GONE);
                        }
                    }, this);
        }
    }

    private void readArguments() {
        // With no bundle both fields stay null, and onActivityReady then finishes the activity.
        if (savedInstanceState == null)
            return;
        sessionType = (LiveSessionType) savedInstanceState.get("extra_live_enum");
        streamerDto = (LiveStreamingUserDTO) savedInstanceState.get("extra_live_dto");
    }

    private void releaseViewerSession() {
        // Resets the flags first so later callbacks see no call and no subscription prompt, then
        // detaches every listener before cleanUpViewerSession.
        isLiveCallActive = false;
        isRecordingOn = false;
        sessionType = LiveSessionType.START_WITH_NEW_SESSION;

        unregisterBroadCastReceiver();
        viewFrameLayout.removeAllViews();
        if (viewFrameLayout.getVisibility() == View.VISIBLE) {
            viewFrameLayout.setVisibility(View.GONE);
        }
        profileImageView.setVisibility(View.VISIBLE);
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(giftTypeIds, this);
        CallReceiverManager.getInstance().removeReceiverListener(this);
        VoiceCallManager.getInstance().setLiveCallBackListener(null);
        VoiceCallManager.getInstance().setLiveInfoUpdateCallback(null);
        VoiceCallManager.getInstance().setChannelVideoChangeListener(null);
        // The subscription view is destroyed and cleared so the next showSubscriptionView can
        // build a new one.
        if (subscriptionView != null) {
            subscriptionView.destroySubscriptionView();
            dialogHolder.setVisibility(View.GONE);
            subscriptionView = null;
        }
        hideHeaderViews();
        hideEventPanels();
        cleanUpViewerSession();
    }

    private String formatDuration(int milliSeconds) {
        StringBuilder builder;
        // Splits milliseconds into parts, for example 3,725,000 gives 1 h, 2 min, 5 s, shown as
        // "01:02:05", while 65,000 gives "01:05". The hour part only appears when above 0, and
        // leftover milliseconds are dropped.
        int hours = milliSeconds / 3600000;
        int minutes = (milliSeconds - hours * 3600000) / 60000;
        int seconds = (milliSeconds - (hours * 3600000) - (minutes * 60000)) / 1000;
        String hourString;
        String minuteString;
        String secondString;
        String timerText = "";

        if (hours < 10) {
            builder = new StringBuilder();
            builder.append("0");
            builder.append(hours);
        } else {
            builder = new StringBuilder();
            builder.append(hours).append("");
        }
        hourString = builder.toString();

        if (minutes < 10) {
            builder = new StringBuilder();
            builder.append("0");
            builder.append(minutes);
        } else {
            builder = new StringBuilder();
            builder.append(minutes).append("");
        }
        minuteString = builder.toString();

        if (seconds < 10) {
            secondString = "0" + seconds;
        } else {
            secondString = "" + seconds;
        }

        if (hours > 0) {
            timerText = hourString + ":" + minuteString + ":" + secondString;
        } else {
            timerText = minuteString + ":" + secondString;
        }
        return timerText;
    }

    private void setPlayerState(final int videoState) {
        // State 0 shows the replay text with a play icon. State 1 shows the progress spinner with
        // a pause icon. Both keep the holder visible until play time arrives; other values do
        // nothing.
        switch (videoState) {
            case 0: {
                videoReplayHolder.setVisibility(View.VISIBLE);
                videoReplayText.setVisibility(View.VISIBLE);
                videoReplayProgressBar.setVisibility(View.GONE);
                playPauseButton.setBackgroundResource(R.drawable.player_play);
            }
            break;
            case 1: {
                videoReplayHolder.setVisibility(View.VISIBLE);
                videoReplayText.setVisibility(View.GONE);
                videoReplayProgressBar.setVisibility(View.VISIBLE);
                playPauseButton.setBackgroundResource(R.drawable.player_pause);

            }
            break;
        }
    }

    final void setUpSeekBar() {
        // Only recorded videos get a seek bar. Its maximum is the video duration in milliseconds,
        // the same unit formatDuration expects.
        if (LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
            seekHolder.setVisibility(View.VISIBLE);
            videoSeekBar.setMax((int) LiveStreamingHelper.getInstance().getVideoDuration());
            videoTotalDurationText.setText(formatDuration((int) LiveStreamingHelper.getInstance().getVideoDuration()));
            videoSeekBar.setProgress(0);
            videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the thumb shows the loading state and seeks to the chosen
                    // position.
                    LiveViewerFragment.this.setPlayerState(1);
                    seekTo(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    String timerText = formatDuration(progress);
                    videoPlayedTimeText.setText(timerText);
                }
            });

        } else {
            seekHolder.setVisibility(View.GONE);
        }
    }

    private void seekTo(int position) {
        // When re-registration is needed, the position is saved in viewCount and the stream is
        // registered again with the seek bar disabled; SDK event 134 later seeks to the saved
        // position.
        if (LiveStreamingHelper.getInstance().isNeedToReregistreLiveVideo()) {
            viewCount = position;
            registerMediaStream();
            isCoHostActive = false;
            videoSeekBar.setEnabled(false);

        } else {
            LiveInviteHelper.mediaStreamSeek(position);
        }

    }

    private void showLiveShopDialog() {
        // The lottery icon gets the press animation even when the shop is opened from another
        // button; only one shop dialog is attached at a time.
        pressAnimationOnView(lotteryIconButton);
        if (liveShopDialog != null && liveShopDialog.isAdded()) {
            return;
        }
        liveShopDialog = LiveShopDialog.newInstance();
        liveShopDialog.show(hostActivity.getFragmentManager(), liveShopDialog.getTag());
    }

    private void hideHeaderViews() {
        // Each header and footer control is made fully transparent and its animation cleared; the
        // header animator is cancelled and the header marked hidden.
        headerActionPanel.setAlpha(0.0f);
        headerActionPanel.clearAnimation();

        headerInfoPanel.setAlpha(0.0f);
        headerInfoPanel.clearAnimation();

        starInfoPanel.setAlpha(0.0f);
        starInfoPanel.clearAnimation();

        levelInfoPanel.setAlpha(0.0f);
        levelInfoPanel.clearAnimation();

        totalCoinHolder.setAlpha(0.0f);
        totalCoinHolder.clearAnimation();

        totalGoldCoinHolder.setAlpha(0.0f);
        totalGoldCoinHolder.clearAnimation();

        donationPageNameHolder.setAlpha(0.0f);
        donationPageNameHolder.clearAnimation();

        if (headerAnimator != null) {
            headerAnimator.cancel();
        }

        giftButton.setAlpha(0.0f);
        giftButton.clearAnimation();
        publisherSettingButton.setAlpha(0);
        publisherSettingButton.clearAnimation();

        donationIconButton.setAlpha(0);
        donationIconButton.clearAnimation();

        shareButton.setAlpha(0.0f);
        shareButton.clearAnimation();

        voteHolder.setAlpha(0.0f);
        voteHolder.clearAnimation();
        isHeaderShown = false;

    }

    private void hideEventPanels() {
        donationHeaderPanel.setVisibility(View.GONE);
        donationIconButton.setVisibility(View.GONE);
        coinInfoHolder.setVisibility(View.GONE);
        footerIconHolder.setVisibility(View.GONE);

    }

    final void updatePublisherInfo() {
        String image = "";
        // Spaces in the publisher picture URL are encoded as "%20" before loading.
        if (LiveStreamingHelper.getInstance().getProfileImgUrl() != null && LiveStreamingHelper.getInstance().getProfileImgUrl().length() > 0) {
            image = LiveStreamingHelper.getInstance().getProfileImgUrl().trim().replaceAll(" ", "%20");
        }
        ImageLoadUtils.loadCircleThumpImage(image, publisherProfileImage, Priority.IMMEDIATE);
        publisherNameText.setText(LiveStreamingHelper.getInstance().getPublisherName());
    }

    private void requestStreamData(String streamId, long roomId) {
        if (LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
            // For a new recorded session, cached details are applied and the stream registered at
            // once; isLiveEnded2 then stops the fresh reply from registering again. The record
            // request is sent in both cases.
            if (sessionType == LiveSessionType.START_WITH_NEW_SESSION || sessionType == LiveSessionType.UNDEFINED) {
                JSONObject json = streamCache.getCacheJson(LiveStreamingHelper.getInstance().getStreamId());
                if (json != null && json.length() > 0) {
                    LiveViewerFragment.this.isLiveEnded2 = true;
                    JSONObject obj = json.optJSONObject("streamDetails");
                    LiveViewerFragment.this.applyStreamDetails(json, obj);
                    LiveViewerFragment.this.registerMediaStream();
                }
                LiveApiRequests.sendLiveRecordStreamRequest(streamId, LiveStreamingHelper.getInstance().getLiveMediaType());
            } else {
                // An old recorded session keeps playing, showing the replay state only when it is
                // not in state 1.
                isFollowing = true;
                if (LiveStreamingHelper.getInstance().getRecordedVideoState() != 1) {
                    setPlayerState(0);
                }
            }
            setUpRecordedVideoViews();
        } else {
            LiveApiRequests.sendLiveStreamViewRequest(streamId, roomId);
        }
        // A wallet info request is sent for both live and recorded streams.
        WalletRequests.sendWalletInfoRequest();
    }

    private void updateVotedState(boolean isVoted) {
        // Passing false stores the flag but leaves the current icon as it is.
        LiveStreamingHelper.getInstance().setVoted(isVoted);
        if (isVoted) {
            voteHolder.setImage(R.drawable.live_vote);
        }
    }

    void applyStreamDetails(final JSONObject response, final JSONObject obj) {
        // isFollowing is set here, which enables the back key handling in activityOnkeyDown.
        isFollowing = true;
        long currentGiftUpdateTime = response.optLong("giftUt", 0);
        LiveStreamingHelper.getInstance().setUtId(obj.optLong("utId"));
        LiveStreamingHelper.getInstance().setStreamingServerIp(obj.optString("streamIp"));
        LiveStreamingHelper.getInstance().setStreamingServerPort(obj.optInt("streamPort"));
        LiveStreamingHelper.getInstance().setViewerServerIp(obj.optString("vwrIp"));
        LiveStreamingHelper.getInstance().setViewerServerPort(obj.optInt("vwrPort"));
        // Duration is end time minus start time, for example stTm 1,000 and endTm 61,000 give
        // 60,000.
        LiveStreamingHelper.getInstance().setDuration(obj.optLong("endTm") - obj.optLong("stTm"));
        LiveStreamingHelper.getInstance().setViewCount(obj.optLong("vwc"));
        LiveStreamingHelper.getInstance().setStartTime(obj.optLong("stTm"));
        LiveStreamingHelper.getInstance().setIncomingCallOn(obj.optInt("inCallOn") == 1);
        LiveStreamingHelper.getInstance().setLiveMediaType(obj.optInt("mType"));
        LiveStreamingHelper.getInstance().setRoomID(obj.optLong("rmid"));

        LiveStreamingHelper.getInstance().setRingID(obj.optString(JsonKeys.userUid));
        LiveStreamingHelper.getInstance().setTarrifAmount(obj.optDouble("tariff"));
        LiveStreamingHelper.getInstance().setOwn_id(obj.optLong("ownId"));
        LiveStreamingHelper.getInstance().setProfileImgUrl(obj.optString(JsonKeys.profileImage));
        LiveStreamingHelper.getInstance().setLiveEventType(obj.optInt("eTyp"));
        if (LiveStreamingHelper.getInstance().getLiveEventType() == 46) {
            LiveStreamingHelper.getInstance().setPackageId(obj.optLong("pkgId", 0));
        }

        if (obj.has("hlpDskSts")) {
            LiveStreamingHelper.getInstance().setHeldDeskStatus(obj.optInt("hlpDskSts"));
        }
        if (obj.has("hlpDskCat")) {
            LiveStreamingHelper.getInstance().setHlpDeskCatDTO(LiveStreamingParser.parseHelpDeskCategoryDTO(obj.optJSONObject("hlpDskCat")));
        }
        if (obj.has("evntDtls")) {
            try {
                JSONObject liveEventObj = obj.optJSONObject("evntDtls");
                if (liveEventObj != null) {
                    LiveEventDTO liveEventDTO = new LiveEventDTO();
                    liveEventDTO.setName(liveEventObj.optString("nm"));
                    liveEventDTO.setEventType(liveEventObj.optInt("eTyp"));
                    liveEventDTO.setTargetId(liveEventObj.optInt("trgtId"));
                    liveEventDTO.setImage(liveEventObj.optString("img"));
                    LiveStreamingHelper.getInstance().setLiveEventDTO(liveEventDTO);
                }
            } catch (Exception ex) {

            }
        }

        if (obj.has("dnPgInfo")) {
            JSONObject donationObj = obj.optJSONObject("dnPgInfo");
            // Page type 5 marks a donation page with its currency and conversion rate. Type 40
            // marks a lottery page with ids that fall back to streamerDto. Any other type resets
            // the event page info.
            int pageType = donationObj.optInt("pType");
            if (pageType == 5) {
                LiveStreamingHelper.getInstance().setPageTypeDonation(true);
                LiveStreamingHelper.getInstance().setDonationPageId(obj.optLong("dnPgId", 0));
                LiveStreamingHelper.getInstance().setConversionCurn(donationObj.optString("cnvrsnCurn"));
                LiveStreamingHelper.getInstance().setConversionRate(donationObj.optDouble("cnvrsnRate"));
                if(donationObj.has("fn")){
                    LiveStreamingHelper.getInstance().setDonationPageName(donationObj.optString("fn"));
                }
            } else if (pageType == 40) {
                LiveStreamingHelper.getInstance().setPageTypeLottery(true);
                LiveStreamingHelper.getInstance().setEventPageId(obj.optLong("dnPgId", streamerDto.getDonation_page_id()));
                LiveStreamingHelper.getInstance().setLotteryId(obj.optLong("ltrId", streamerDto.getLotteryId()));
                LiveStreamingHelper.getInstance().setPackageId(obj.optLong("pkgId", 0));
            } else {
                LiveStreamingHelper.getInstance().resetEventPageInfo();
            }
            // The event page name comes from the currency code key, with the streamer DTO's page
            // name as the fallback.
            LiveStreamingHelper.getInstance().setEventPageName(donationObj.optString(JsonKeys.currencyCode, streamerDto.getDonation_page_name()));
            LiveStreamingHelper.getInstance().setLotteryPageProfileImage(donationObj.optString(JsonKeys.profileImage));
        } else {
            LiveStreamingHelper.getInstance().resetEventPageInfo();
        }
        LiveStreamingHelper.getInstance().setLiveRecordOn(obj.optBoolean("rcLive", false));
        LiveStreamingHelper.getInstance().setSmartChannel(obj.optBoolean("smrtChnl", false));
        LiveStreamingHelper.getInstance().setIsShareOn(obj.optInt("shrSts", 0));
        if (obj.has("spId")) {
            LiveStreamingHelper.getInstance().setShopId(obj.optLong("spId", 0));
        }

        lastSyncTime = obj.optLong("endTm");
        LiveStreamingHelper.getInstance().setChatEnable(obj.optInt("chatOn") == 1);
        LiveStreamingHelper.getInstance().setGiftEnable(obj.optInt("giftOn") == 1);
        int codec = obj.optInt("codec");
        // The audio player is updated only when the codec differs from the one stored.
        if (codec != LiveStreamingHelper.getInstance().getCodec()) {
            LiveStreamingHelper.getInstance().setCodec(codec);
            updateAudioPlayerCodec();

        }


        // isLiveEnded holds "isSub" and videoScale holds "subFee"; the stream-details reply reads
        // both to decide whether a subscription is needed.
        isLiveEnded = obj.optBoolean("isSub", false);
        videoScale = (float) obj.optDouble("subFee", 0.0);
        if (obj.has("curn")) {
            LiveStreamingHelper.getInstance().setTarrifCurrency(obj.optInt("curn"));
        }
        if (obj.has("scurn")) {
            LiveStreamingHelper.getInstance().setSubscriptionCurrency(obj.optInt("scurn"));
        }


        JSONObject uObj = response.optJSONObject("user");

        // A "bv" value of 0 marks this viewer as blocked by the publisher.
        LiveStreamingHelper.getInstance().setViewerBlockbyPublisher(uObj.optInt("bv") == 0);
        LiveStreamingHelper.getInstance().setVoted(uObj.optInt("isVoted") == 1);
        LiveStreamingHelper.getInstance().setFollowing(uObj.optBoolean("isFollowing"));
        LiveStreamingHelper.getInstance().setCoinGiftedbypublisher(uObj.optInt("cnByPblshr", 0));
        LiveStreamingHelper.getInstance().setGoldCoinByPublisher(uObj.optDouble("gldCnByPblshr", 0.0));
        LiveStreamingHelper.getInstance().setpType(uObj.optInt("pType"));
        LiveStreamingHelper.getInstance().setPublisherName(uObj.optString(JsonKeys.firstName));
        LiveStreamingHelper.getInstance().setVoteCount(uObj.optInt("vote"));
        LiveStreamingHelper.getInstance().setStarCount(uObj.optInt("star"));
        LiveStreamingHelper.getInstance().setLevel(uObj.optInt("lbl"));
        LiveStreamingHelper.getInstance().setPublisherCoinCount(uObj.optInt("cnc"));

        if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {
            LiveStreamingHelper.getInstance().setLotteryCoinByPublisher(uObj.optInt("cnByPblshr", 0));
        }

        try {
            JSONObject ownUserObj = response.optJSONObject("ownUser");
            // A missing "ownUser" object is logged and leaves the viewer's own level, star, weight
            // and type as they were.
            LiveStreamingHelper.getInstance().setViewerOwnLevel(ownUserObj.optInt("lbl", 0));
            LiveStreamingHelper.getInstance().setViewerOwnStar(ownUserObj.optInt("star", 0));
            LiveStreamingHelper.getInstance().setWeight(ownUserObj.optInt("wgt", 0));
            LiveStreamingHelper.getInstance().setViewerType(ownUserObj.optInt("vip", 1));
        } catch (Exception e) {
            ShareHelper.errorLog("LiveViewerFragment", "setViewerOwnLevel " + e.toString());
        }

        try {
            // Gift products are requested again only when the server update time is newer than the
            // cache, with type 2 when a donation page is set and 1 otherwise. Otherwise the
            // recycler is built from the cache right away.
            if (currentGiftUpdateTime > LiveUtils.giftProductCache.getUpdateTime()) {
                if(LiveStreamingHelper.getInstance().getDonationPageId()>0) {
                    sendGiftProductReq(2, LiveUtils.giftProductCache.getUpdateTime());
                }else {
                    sendGiftProductReq(1, LiveUtils.giftProductCache.getUpdateTime());
                }
            } else {
                setupGiftBoxRecycler(false);
                giftProductsLoaded = true;
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace("LiveViewerFragment", ex);
        }

    }

    private void showRingbitMessage(final String tempMessage) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message is a JSON object; "" + optString keeps missing keys as empty
                    // strings, and parse errors are logged.
                    if (!TextUtils.isEmpty(tempMessage)) {
                        JSONObject lotteryMsgObj = new JSONObject(tempMessage);
                        int messageTYpe = lotteryMsgObj.optInt("eTyp");
                        long utId = lotteryMsgObj.optLong("utId");
                        LiveInfoMessageDto infoMessage = new LiveInfoMessageDto();
                        infoMessage.setUtid(utId);
                        infoMessage.setFullName("" + lotteryMsgObj.optString("fn"));
                        infoMessage.setProfileImage("" + lotteryMsgObj.optString("prIm"));
                        infoMessage.setLevel(lotteryMsgObj.optInt("lbl"));
                        infoMessage.setStar(lotteryMsgObj.optInt("star"));
                        infoMessage.seteType(messageTYpe);
                        infoMessage.setProductSku("" + lotteryMsgObj.optString(MarketConfig.PRODUCT_SKU));
                        infoMessage.setGiftName("" + lotteryMsgObj.optString("prodNm"));
                        chatController.sendRingbitItem(infoMessage.getFullName(), infoMessage.getUtid(),
                                infoMessage.getGiftName(), infoMessage.getGiftId(), infoMessage.getProductImageUrl(),
                                infoMessage.getProfileImage(), infoMessage.getStar(), infoMessage.getLevel(),infoMessage.getViewerType(),infoMessage.getProductSku(),infoMessage.getProductPrice());

                    }
                } catch (Exception e) {
                  ShareHelper.printStackTrace("LiveViewerFragment", e);
                }

            }
        });
    }

    private void updateCoinBalance(final int availableCoin, final int giftCoin, final int totalCoin, final double coinBalance){
        // Writes all four balances into the helper, then redraws the coin views.
        LiveStreamingHelper.getInstance().setViewerCoinCount(totalCoin);
        LiveStreamingHelper.getInstance().setGiftCoin(giftCoin);
        LiveStreamingHelper.getInstance().setAvailableCoin(availableCoin);
        LiveStreamingHelper.getInstance().setViewerGoldCoin(coinBalance);
        updateCoinInformation(2);
    }

    private void handleLiveCallStatus(final long publisherUtId, final long subscriberId, final int status, final String calleeName, final String calleeImageurl, final int mediaType, final long time, int videoSplitStatus) {

        try {
            if (status == 1) {
                // The connected chat line and receive time are written only when the connected
                // flag is not yet set.
                if (!LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    chatController.sendCallConnected(calleeName, subscriberId, time, 1);
                    LiveStreamingHelper.getInstance().setLiveCallReceiveTime(time);
                }
                // An empty callee name keeps the name already stored, while the picture, ids and
                // media type are always replaced.
                if (calleeName != null && calleeName.length() > 0) {
                    LiveStreamingHelper.getInstance().setLiveCalleeName(calleeName);
                }
                LiveStreamingHelper.getInstance().setLiveCalleImageurl(calleeImageurl);
                LiveStreamingHelper.getInstance().setLiveCalleeUtID(subscriberId);
                LiveStreamingHelper.getInstance().setLiveCallUtID(subscriberId);
                LiveStreamingHelper.getInstance().setLiveCallMediaType(mediaType);
                liveCallConnectedUI(true, true, true, videoSplitStatus);
            } else {
                // For an end status, the ended line is written only when a connected line was
                // shown; the call layout is hidden in either case.
                if (LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    LiveViewerFragment.this.chatController.sendCallEnded(calleeName, subscriberId, time, 1);
                }
                liveCallConnectedUI(false, false, true, videoSplitStatus);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("LiveViewerFragment",  e);
        }
    }


    /* deducts a live call charge from the viewer's own coins first, then from gift coins */
    private void updateGiftGridSpan(int giftAmount) {
        // Nothing changes unless the total stays above zero after the charge, for example a total
        // of 40 and a charge of 40 leave every balance as it was.
        if ((LiveStreamingHelper.getInstance().getViewerCoinCount() - giftAmount) > 0) {
            LiveStreamingHelper.getInstance().setViewerCoinCount(LiveStreamingHelper.getInstance().getViewerCoinCount() - giftAmount);
            long remainingCoin = 0;
            long availableCoin = LiveStreamingHelper.getInstance().getAvailableCoin();
            long remoteCoin = LiveStreamingHelper.getInstance().getGiftCoin();
            // Own coins are used first, then gift coins, which stop at zero. For example, a total
            // of 100, own coins 30, gift coins 50 and a charge of 40 leave total 60, own coins 0
            // and gift coins 40.
            if (availableCoin >= giftAmount) {
                remainingCoin = availableCoin - giftAmount;
                availableCoin = remainingCoin;
            } else {
                remainingCoin = giftAmount - availableCoin;
                availableCoin = 0;
                if (remoteCoin < remainingCoin) {
                    remoteCoin = 0;
                } else {
                    remoteCoin = remoteCoin - remainingCoin;
                }
            }
            LiveStreamingHelper.getInstance().setGiftCoin(remoteCoin);
            LiveStreamingHelper.getInstance().setAvailableCoin(availableCoin);
            updateCoinInformation(6);
        }
    }

    private void showProductMessage(final String tempMessage) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parses the product message like showRingbitMessage, adding price and image,
                    // and passes its event type to productTypeMsgItem.
                    if (!TextUtils.isEmpty(tempMessage)) {
                        JSONObject lotteryMsgObj = new JSONObject(tempMessage);
                        int messageTYpe = lotteryMsgObj.optInt("eTyp");
                        long utId = lotteryMsgObj.optLong("utId");

                        LiveInfoMessageDto infoMessage = new LiveInfoMessageDto();
                        infoMessage.setUtid(utId);
                        infoMessage.setFullName("" + lotteryMsgObj.optString("fn"));
                        infoMessage.setProfileImage("" + lotteryMsgObj.optString("prIm"));
                        infoMessage.setLevel(lotteryMsgObj.optInt("lbl"));
                        infoMessage.setStar(lotteryMsgObj.optInt("star"));
                        infoMessage.seteType(messageTYpe);
                        infoMessage.setProductPrice("" + lotteryMsgObj.optString("prodPrc"));
                        infoMessage.setProductSku("" + lotteryMsgObj.optString(MarketConfig.PRODUCT_SKU));
                        infoMessage.setProductImageUrl("" + lotteryMsgObj.optString("prodImg"));
                        infoMessage.setGiftName("" + lotteryMsgObj.optString("prodNm"));

                        chatController.productTypeMsgItem(infoMessage.geteType(), infoMessage.getFullName(), infoMessage.getUtid(),
                                infoMessage.getGiftName(), infoMessage.getGiftId(), infoMessage.getProductImageUrl(),
                                infoMessage.getProfileImage(), infoMessage.getStar(), infoMessage.getLevel(),infoMessage.getViewerType(),infoMessage.getProductSku(),infoMessage.getProductPrice());

                    }
                } catch (Exception e) {
                  ShareHelper.printStackTrace("LiveViewerFragment", e);
                }

            }
        });
    }

}
