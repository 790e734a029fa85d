/*
 * Runs the broadcaster's side of a live stream. onActivityReady resets shared state, registers
 * listeners, starts a camera preview and shows LiveBeginFragment. begin then sends an initiate
 * request and either counts down straight away or shows a setup screen, and startLive resumes from
 * that screen. Three handlers coordinate the start: countDownRunnable polls each second until a
 * successful action 2000 reply sets isLive, streamStartRunnable polls until SDK event 67 sets
 * isLoadingViewers, and timeoutRunnable fires after thirty seconds unless the successful action
 * 2001 reply cancels it. Server replies, SDK events and voice-call callbacks can arrive off the
 * main thread, so view changes are posted through hostActivity.runOnUiThread. Stream state is
 * shared through the LiveStreamingHelper singleton.
 */
package app.live.begin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveEventDTO;
import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.live.services.model.LiveInfoMessageDto;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingParser;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.live.ui.customviews.custompager.CustomPagerCallback;
import com.lantazo.live.utils.CountDownView;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.live.livechat.LiveChatMessage;
import com.lantazo.messenger.chatlog.ChatLogStats;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.VoiceCallManager;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicecall.audio.AudioModeManager;
import com.lantazo.voicecall.sdk.VoiceSdkBridge;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.voicesdk.ViewerDTO;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.BitWalletBundleDTO;

import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;
import app.core.live.api.request.LiveApiRequests;
import app.callbacks.ActivityEventListener;
import app.callbacks.LiveErrorDialogCallback;
import app.core.live.media.LiveCameraManager;
import live.streaming.view.LiveStreamingBaseFragment;
import live.ambassador.LiveShopDialog;
import live.ambassador.LiveUserShortDetailsDialog;
import live.ambassador.TopContributorDialog;
import app.core.live.view.video.ImageDataView;
import app.core.live.layout.LayoutState;
import app.core.live.type.LiveDialogType;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import com.bumptech.glide.Priority;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pager, activity and countdown callbacks for the publisher screen, and registers itself
 * for server actions and voice-call events in showNextGiftBannerRegister. The pager callbacks
 * onPageSelected and onPageScrollStateChanged have empty bodies. Most view fields and helpers used
 * here, such as chatController, hostActivity and userProfile, belong to
 * LiveStreamingParentFragment.
 */
public class LivePublisherFragment extends LiveStreamingParentFragment implements CustomPagerCallback, ActivityEventListener, CountDownView.CountDownListener {

    /**
     * Log tag used throughout this class. leaveViewing returns the same value, and some log calls
     * use that instead.
     */
    private static String TAG4 = "LivePublisherFragment";
    /**
     * Becomes true the first time a 2001 reply arrives with response code 85. After that, later
     * code-85 replies only show the interrupt text and do not resend the start request. The retry
     * button in the code-84 dialog also checks this flag but does not set it.
     */
    private boolean streamReady = false;
    /**
     * Parameters handed to begin. Every start-stream request built in setupGiftBoxRecyclerForStart
     * passes this object on unchanged, so it must be set before streamStartRunnable can send a
     * request.
     */
    private JSONObject startParams;
    /**
     * Created lazily by measureGiftBubbleWidth, so the same instance holds both the listener and
     * the running animation.
     */
    private CountDownView countDownView;
    /**
     * Only posts and removes countDownRunnable. activityOnDestroy removes that runnable so it
     * cannot poll after teardown.
     */
    private final Handler countDownHandler = new Handler();
    /**
     * Replaced by a new Handler in showFollowingBubbleOut. startTimeout and cancelTimeout must use
     * the same instance, because Handler.removeCallbacks only drops messages that this handler
     * posted.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Carries streamStartRunnable. That runnable is posted from countDownRunnable and startLive,
     * and removed by activityOnDestroy and by the registration-failure dialog in timeoutRunnable.
     */
    Handler endHandler = new Handler();
    /**
     * The dialog for the publisher's own profile, kept so that a second tap while it is added
     * returns instead of stacking another copy.
     */
    private LiveUserShortDetailsDialog profileDialog;
    /**
     * Client packet id of the last chat on/off request sent from the comment button. The 1999
     * handler compares each reply's packet id with it.
     */
    private String commentRequestId = "";
    /**
     * Text of the last share, follow or like line built in onLiveInfoMessage before it is handed
     * to chatController.
     */
    String infoMessage;
    /**
     * Set to true only by a successful 2001 reply. timeoutRunnable reads it to choose between the
     * registration-failure dialog and hiding the interrupt text, and updateLiveViews reads it to
     * keep the interrupt text visible until then.
     */
    private boolean isChatEnabled;
    /**
     * Makes onServerNotification show its dialog at most once per fragment instance. The flag is
     * set before the JSON is parsed, so a malformed first notification still blocks later ones.
     */
    private boolean serverNotificationShown;
    private boolean endRequested;
    private boolean isRetrying;

    /**
     * Stores the page id in the argument Bundle under "page_utid". Android restores fragment
     * arguments when it recreates the fragment, so the value lasts longer than a constructor field
     * would.
     */
    public static LivePublisherFragment newInstance(long pageUtId) {
        Bundle args = new Bundle();
        args.putLong("page_utid", pageUtId);
        LivePublisherFragment fragment = new LivePublisherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void activityOnConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Tears down the broadcast in order. It destroys the shared helper state, stops camera and
     * player media, then removes all three pending runnables so none of them fires after the
     * activity is gone. onBackPress calls this too. Any exception is only logged, so a failure
     * partway through leaves the later steps undone.
     */
    @Override
    public void activityOnDestroy() {
        try {
            LiveStreamingHelper.getInstance().destroy(0);
            LiveCameraManager.getInstance().stopAllMedia();
            endHandler.removeCallbacks(streamStartRunnable);
            countDownHandler.removeCallbacks(countDownRunnable);
            timeoutHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
            ShareHelper.errorLog(TAG4, "onDestroy " + e.toString());
        }
    }

    /**
     * Stops the notification service that activityOnpause starts for audio-only streams when the
     * screen leaves the foreground.
     */
    @Override
    public void activityOnResume() {
        stopLiveNotificationService();
    }

    /**
     * Back closes the topmost layer first. It closes the chat input if open, otherwise the
     * settings panel, otherwise asks for confirmation once SDK event 67 has set isLoadingViewers,
     * and only then finishes the activity. The method returns false in every case, including for
     * keys other than back.
     */
    @Override
    public boolean activityOnkeyDown(int keyCode, KeyEvent event, StreamViewingParams streamViewingParams) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatBottomView.getVisibility() == View.VISIBLE) {
                goneChatView();
            } else if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                closePublisherSetting();
            } else if (isLoadingViewers) {
                showConfirmationDialog(true);
            } else {
                hostActivity.finish();
            }
        }
        return false;
    }

    /**
     * A logged-in publisher keeps streaming: an audio-only stream gets a foreground notification,
     * and a video stream gets nothing here. If the session is no longer logged in, the broadcast
     * is ended.
     */
    @Override
    public void activityOnpause(StreamViewingParams streamViewingParams) {
        if (UserSession.isLoogedIn(App.getContext())) {
            if (isAudioOnly) {
                startLiveNotificationService(true, null);
            }
        } else if (!UserSession.isLoogedIn(App.getContext())) {
            quiitBroadcasting();
        }
    }

    /**
     * Entry point once the begin screen is done. It stores the start parameters, removes
     * LiveBeginFragment, records the publisher's id in the helper and sends the initiate request
     * through showNextGiftGif. Profile type 10 and service-type pages skip the setup screen and go
     * straight to the countdown and the isLive polling. Other profiles get
     * LivePublisherSetupFragment, and startLive carries on from there.
     */
    @Override
    public void begin(JSONObject startParams) {
        this.startParams = startParams;
        removeFragmentByTag(LiveBeginFragment.class.getName());
        LiveStreamingHelper.getInstance().setUtId(userProfile.getUserTableId());
        // For example, a profile of type 10 goes down the countdown branch and is marked
        // audio-only, while any other type that is not a service page sees the setup fragment
        // first.
        if (userProfile.getProfileType() == 10 || BasicProfile.isServiceTypePage(userProfile.getProfileType())) {
            showNextGiftGif();
            animText.setVisibility(View.VISIBLE);
            // measureGiftBubbleWidth returns the lazily created CountDownView, so both calls act
            // on one instance. Setting the listener before starting the animation makes
            // onCountDownEnd fire when the count reaches its end.
            measureGiftBubbleWidth().setCountDownListener(this);
            measureGiftBubbleWidth().startCountDownAnimation();
            // The first isLive check runs one second after begin. countDownRunnable then keeps
            // re-posting itself on this handler.
            countDownHandler.postDelayed(countDownRunnable, 1000);
            isAudioOnly = true;
        } else {
            showNextGiftGif();
            replaceFragment(LivePublisherSetupFragment.newInstance(userProfile), LivePublisherSetupFragment.class.getName(), R.anim.bounce_in, R.anim.bounce_in);
        }
    }

    /**
     * Does nothing until createGesture has set gestureListener, which happens in onCountDownEnd.
     * After that, a press that starts inside chatPanel is also forwarded to the chat controller,
     * and every event reaches the gesture detector.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        if (gestureListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (isClickInsideView(ev, chatPanel)) {
                    chatController.disPatchEvent(ev);
                }
            }
            gestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public void exitChannelView() {

    }

    @Override
    public void facebookShare(boolean showToast) {

    }

    /**
     * Only the first call resizes the layout. isCallConnecting is set to true before posting and
     * this method never resets it, so later size reports return at once.
     */
    @Override
    public void insetSize(int width, int height) {
        if (isCallConnecting) {
            return;
        }
        isCallConnecting = true;
        hostActivity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        // The resize changes views, so it runs on the UI thread. It uses the
                        // current split status from CallProperty when the runnable runs, not when
                        // insetSize was called.
                        resizeLiveCallLayout(2, width, height, CallProperty.getInstance().getLiveCallVideoSplitStatus());
                    }
                }
        );
    }

    /**
     * Only process type 6 matters here. It reports device information with the given audio length,
     * and the audio samples are ignored.
     */
    @Override
    public void notifyClientMethodWithAudioAlarm(int processType, int[] audioData, int audioLength) {
        if (processType == 6) {
            LiveUtils.sendDeviceInfo(userProfile, audioLength);
        }
    }

    /**
     * All screen setup waits until the host activity is ready. The work is in
     * showFollowingBubbleOut.
     */
    @Override
    protected void onActivityReady(Bundle savedInstanceState) {
        showFollowingBubbleOut();
    }

    /**
     * Stores the host and registers this fragment as the LivePublisherActivity listener before
     * super.onAttach runs. Attaching to any other activity throws a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        hostActivity = (Activity) context;
        if (context instanceof LivePublisherActivity) {
            LivePublisherActivity activityCallback = (LivePublisherActivity) hostActivity;
            activityCallback.setListener(this);
        } else {
            throw new RuntimeException(getContext().toString() + " must implement ActivityToFragmentCallback and IFragmenttoActivity");
        }
        super.onAttach(context);
    }

    /**
     * Back navigation through the activity runs the same teardown as activity destruction.
     */
    @Override
    public void onBackPress() {
        activityOnDestroy();
    }

    /**
     * Adds a live-call charge to the publisher's coin total. It only does so when the charge names
     * this publisher and the call id matches the current call participant, and never for donation
     * pages. For example, a total of 1000 and a charge of 25 store 1025, then the coin views
     * refresh with source 9.
     */
    @Override
    public void onCallChargeForLiveCall(final long userTableID, final long callID, final int coin) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userTableID == userProfile.getUserTableId() && callID == LiveStreamingHelper.getInstance().getLiveCallUtID()) {

                    if (!LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                        long totalPublisherCoin = LiveStreamingHelper.getInstance().getPublisherCoinCount();
                        totalPublisherCoin += coin;
                        LiveStreamingHelper.getInstance().setPublisherCoinCount(totalPublisherCoin);
                        updateCoinInformation(9);
                    }
                }
            }
        });
    }

    /**
     * Skipped when detached. Otherwise it shows an error dialog whose ok button ends the
     * broadcast.
     */
    @Override
    public void onCameraError() {
        if (hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = getResources().getString(R.string.camera_error_title);
                    String message = getResources().getString(R.string.camera_error_text);
                    LiveErrorDialogCallback callback = new LiveErrorDialogCallback() {
                        @Override
                        public void ok() {
                            quiitBroadcasting();
                        }
                    };
                    liveErrorDialog(callback, title, message, getResources().getString(R.string.ok));
                }
            });
        }
    }

    /**
     * Dispatches clicks by view id. Several buttons close the settings panel first so it does not
     * stay open over the dialog they open. Handlers that guard against a dialog already being
     * added return early, which ends onClick just as break would.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.live_streaming_share_iv:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                shareLive(true);
                break;
            // Flips the mute state from its current value. AudioModeManager receives muteButton,
            // so it can update the icon itself.
            case R.id.live_mute:
                if (AudioModeManager.getInstance().isLiveAudioMute()) {
                    AudioModeManager.getInstance().setLiveAudioMute(hostActivity, muteButton, false);
                } else {
                    AudioModeManager.getInstance().setLiveAudioMute(hostActivity, muteButton, true);
                }
                break;
            // Asks the server for the opposite of the current chat state: 0 while chat is on, 1
            // while it is off. The local flag and the icon stay unchanged until the matching 1999
            // reply arrives and updateGiftGridSpan applies the new status.
            case R.id.live_comment:
                try {
                    if (LiveStreamingHelper.getInstance().isChatEnable()) {
                        commentRequestId = LiveApiRequests.updateLiveStreamingIMStatus(0, LiveStreamingHelper.getInstance().getStreamId());
                    } else {
                        commentRequestId = LiveApiRequests.updateLiveStreamingIMStatus(1, LiveStreamingHelper.getInstance().getStreamId());
                    }

                } catch (Exception e) {
                    ShareHelper.printStackTrace(TAG4, e);
                }
                break;
            // The chat input opens only while chat is enabled, and the bottom bar is hidden to
            // make room. Otherwise a short toast explains that chat access is off.
            case R.id.live_streaming_typebox_ll:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                if (LiveStreamingHelper.getInstance().isChatEnable()) {
                    bottomViewHolder.setVisibility(View.GONE);
                    openSendChatView();
                } else {
                    Toast.makeText(hostActivity, getString(R.string.live_chat_access), Toast.LENGTH_SHORT).show();
                }
                break;
            // Cancels the outgoing call by sending bye to the id stored by startLiveCall, then
            // hides the calling panel.
            case R.id.endImage:
                LiveInviteHelper.byeLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
                outgoingCallContainer.setVisibility(View.GONE);
                break;
            // The dialog opens at once with whatever popup text is cached, which may be null or
            // empty. When nothing is cached, a type-1 request is sent, and onPopUpInfoResponse
            // later stores the text and calls updateStarLevelDialog.
            case R.id.live_streaming_level_holder:
                String level = String.format(hostActivity.getResources().getString(R.string.level_title), "" + LiveStreamingHelper.getInstance().getLevel());
                String levelMsg = LiveStreamingHelper.getInstance().getLevel_popup_msg();
                if (levelMsg == null || levelMsg.length() < 1) {
                    LiveInviteHelper.sendPopUpInfoRequest(1);
                }
                liveLeveORstarlDialog(level, levelMsg, LiveDialogType.LEVEL);
                break;
            // Opens the top contributors list with contributor type 3. giftSelector is shared by
            // every contributor and viewer list here, so any one of them already being added
            // blocks the others.
            case R.id.live_streaming_total_coin_holder:

                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle mBundle = new Bundle();
                    // "user_role_id" gets callStartOffset, which switchAccount sets to the active
                    // profile's user table id.
                    mBundle.putLong("user_role_id", callStartOffset);
                    mBundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    mBundle.putInt("extra_contributor_type", 3);
                    mBundle.putBoolean("for_top_contributor", true);
                    giftSelector.setArguments(mBundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Opens the main profile for the event page id and name stored in the helper, with
            // type 40.
            case R.id.donation_page_name_holder:
                pressAnimationOnView(donationPageNameHolder);
                ProfileLauncher.startMainProfile(hostActivity, LiveStreamingHelper.getInstance().getEventPageId(), "", LiveStreamingHelper.getInstance().getEventPageName(), 40);
                break;
            // What opens depends on the selected gift type: type 40 opens the event page profile,
            // type 5 opens the donation page, and any other type shows short details of the gift
            // recipient. For the recipient case, the publisher's own name and image are passed
            // when the recipient is the publisher; otherwise only the recipient id is passed.
            case R.id.lottery_page_name_holder:
                pressAnimationOnView(lotteryPageNameHolder);

                if (LiveStreamingHelper.getInstance().getSelectedGiftType() == 40) {
                    ProfileLauncher.startMainProfile(hostActivity, LiveStreamingHelper.getInstance().getEventPageId(), "", LiveStreamingHelper.getInstance().getEventPageName(), 40);

                } else if (LiveStreamingHelper.getInstance().getSelectedGiftType() == 5) {
                    ProfileLauncher.startMainProfile(hostActivity, LiveStreamingHelper.getInstance().getDonationPageId(), "", LiveStreamingHelper.getInstance().getEventPageName(), 5);

                } else {
                    try {
                        // This dialog is kept in chatAdapter, the same field the split-view name
                        // taps check, so an open copy blocks those taps. This branch itself does
                        // not check for an open copy before creating a new one.
                        chatAdapter = new LiveUserShortDetailsDialog();
                        Bundle mBundle = new Bundle();
                        if (LiveStreamingHelper.getInstance().getGiftRecipientId() == LiveStreamingHelper.getInstance().getUtId()) {
                            mBundle.putLong("utId", LiveStreamingHelper.getInstance().getUtId());
                            mBundle.putString("userName", LiveStreamingHelper.getInstance().getPublisherName());
                            mBundle.putString("pro_img", LiveStreamingHelper.getInstance().getProfileImgUrl());
                        } else {
                            mBundle.putLong("utId", LiveStreamingHelper.getInstance().getGiftRecipientId());
                        }
                        mBundle.putLong("user_role_id", callStartOffset);
                        long starTime = LiveStreamingHelper.getInstance().getStartTime();
                        // Active time is the server-synced clock minus the stream's start time.
                        // For example, 1,000,000 minus 940,000 gives 60,000. The key is left out
                        // while the start time is still 0, before sdk event 67 or the 2001 reply
                        // has set it.
                        if (starTime > 0) {
                            mBundle.putLong("publisherLiveActiveTime", ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getStartTime());
                        }
                        chatAdapter.setArguments(mBundle);
                        chatAdapter.show(hostActivity.getFragmentManager(), null);
                    } catch (Exception e) {
                        ShareHelper.errorLog(TAG4, "" + e.toString());
                    }
                }
                break;
            // Opens the shop dialog through showNextGiftBannerAmbassador, which itself ignores a
            // second open.
            case R.id.live_ambassador:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                showNextGiftBannerAmbassador();
                break;
            // Works like the level tap, with popup type 2 and the star count in the title.
            case R.id.live_streaming_star_holder:
                String starTitle = String.format(hostActivity.getResources().getString(R.string.star_title), "" + LiveStreamingHelper.getInstance().getStarCount());
                String starMsg = LiveStreamingHelper.getInstance().getStar_popup_msg();
                if (starMsg == null || starMsg.length() < 1) {
                    LiveInviteHelper.sendPopUpInfoRequest(2);
                }
                liveLeveORstarlDialog(starTitle, starMsg, LiveDialogType.STAR);
                break;
            // Shows donation collectors. The "for_donnation" flag separates this list from the
            // plain contributor list, and both still use contributor type 3.
            case R.id.donate_total_coin_holder:

                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("user_role_id", callStartOffset);
                    mBundle.putString("dialog_title", getResources().getString(R.string.top_donation_collector));
                    mBundle.putInt("extra_contributor_type", 3);
                    mBundle.putBoolean("for_donnation", true);
                    giftSelector.setArguments(mBundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);

                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Adds "for_donnation_contributor" on top of the donation flag to ask for the
            // individual donors list.
            case R.id.donate_individual_coin_holder:
                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("user_role_id", callStartOffset);
                    mBundle.putInt("extra_contributor_type", 3);
                    mBundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    mBundle.putBoolean("for_donnation", true);
                    mBundle.putBoolean("for_donnation_contributor", true);
                    giftSelector.setArguments(mBundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);

                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Both lottery holders open the same top buyers list, with contributor type 6 and the
            // lottery flag.
            case R.id.lottery_individual_coin_holder_for_gift:
            case R.id.lottery_individual_coin_holder:

                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("user_role_id", callStartOffset);
                    mBundle.putString("dialog_title", getResources().getString(R.string.top_buyers));
                    mBundle.putInt("extra_contributor_type", 6);
                    mBundle.putBoolean("for_lottery", true);
                    giftSelector.setArguments(mBundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);

                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            case R.id.lottery_total_coin_holder:

                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("user_role_id", callStartOffset);
                    mBundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    mBundle.putInt("extra_contributor_type", 3);
                    mBundle.putBoolean("for_top_contributor", true);
                    giftSelector.setArguments(mBundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);

                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Switching coin tabs rebuilds the gift grid without the forced-gift filter, the same
            // false argument used when no "forceGiftIds" arrive.
            case R.id.goldCoinTab:
                goldCoinTabSelected();
                setupGiftBoxRecycler(false);
                break;
            case R.id.coinTab:
                coinTabSelected();
                setupGiftBoxRecycler(false);
                break;
            // Both the centre pulse view and the streamer avatar show the publisher's own short
            // profile. The live duration is added only after the start time is known.
            case R.id.centerCircularPulseLayout:
            case R.id.streamer:
                if (profileDialog != null && profileDialog.isAdded()) {
                    return;
                }
                try {
                    profileDialog = new LiveUserShortDetailsDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("utId", userProfile.getUserTableId());
                    mBundle.putString("userName", userProfile.getEllipsizedName());
                    mBundle.putString("pro_img", userProfile.getImagePathWithOutPrefix());
                    mBundle.putLong("user_role_id", callStartOffset);
                    long starTime = LiveStreamingHelper.getInstance().getStartTime();
                    if (starTime > 0) {
                        mBundle.putLong("publisherLiveActiveTime", ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getStartTime());
                    }
                    profileDialog.setArguments(mBundle);
                    profileDialog.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Opens the top viewers list. It sets "extra_top_viewers" and no contributor type.
            case R.id.live_streaming_top_viewer_holder:

                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("user_role_id", callStartOffset);
                    mBundle.putString("dialog_title", getResources().getString(R.string.top_viewers));
                    mBundle.putBoolean("extra_top_viewers", true);
                    giftSelector.setArguments(mBundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);

                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Opens the contributor list with type 7, the value used for the gold coin total
            // holder.
            case R.id.live_streaming_total_gold_coin_holder:

                if (giftSelector != null && giftSelector.isAdded()) {
                    return;
                }
                try {
                    giftSelector = new TopContributorDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("user_role_id", callStartOffset);
                    mBundle.putInt("extra_contributor_type", 7);
                    mBundle.putBoolean("for_top_contributor", true);
                    mBundle.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    giftSelector.setArguments(mBundle);
                    giftSelector.show(hostActivity.getFragmentManager(), null);

                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Animates the close button, then asks for confirmation rather than ending the
            // broadcast at once.
            case R.id.live_streaming_cross_iv:
                animateCrossButton();
                showConfirmationDialog(true);
                break;
            case R.id.gift_send:
                sendGiftPacket();
                break;
            case R.id.live_switch_camera:
                switchLiveCamera();
                break;

            case R.id.live_vote_holder:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                break;
            // Toggles the settings panel. While the live media type is 1, the switch-camera button
            // is dimmed to 0.4 and disabled, matching what switchAudioVideo does when its box is
            // checked.
            case R.id.live_publisher_setting:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                } else {
                    if (LiveStreamingHelper.getInstance().getLiveMediaType() == 1) {
                        switchCameraButton.setEnabled(false);
                        switchCameraButton.setAlpha((float) 0.4);
                    } else {
                        switchCameraButton.setEnabled(true);
                        switchCameraButton.setAlpha((float) 1.0);
                    }
                    publisherSettingHolder.setVisibility(View.VISIBLE);
                    settingsArrowImage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_publisher_setting_expand:
                closePublisherSetting();
                break;
            case R.id.footer_lottery_icon_holder:
                if (publisherSettingHolder.getVisibility() == View.VISIBLE) {
                    closePublisherSetting();
                }
                // Event types 42 to 46 open the shop dialog. Other events only act on lottery
                // pages: they point the gift box at the event page with type 40 and open it once.
                if (LiveStreamingHelper.getInstance().getLiveEventType() == 46
                        || LiveStreamingHelper.getInstance().getLiveEventType() == 45
                        || LiveStreamingHelper.getInstance().getLiveEventType() == 44
                        || LiveStreamingHelper.getInstance().getLiveEventType() == 42
                        || LiveStreamingHelper.getInstance().getLiveEventType() == 43) {
                    showNextGiftBannerAmbassador();
                } else {
                    if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {
                        setupGiftBox(40, false, LiveStreamingHelper.getInstance().getEventPageId(), LiveStreamingHelper.getInstance().getEventPageName(), LiveStreamingHelper.getInstance().getLotteryPageProfileImage());
                        pressAnimationOnView(lotteryIconButton);
                        // isGiftBoxShown stops the box from being shown again while it is already
                        // open. The role is set so later gift sends know the box was opened by the
                        // publisher.
                        if (!isGiftBoxShown) {
                            isGiftBoxShown = true;
                            currentRole = LiveStreamingBaseFragment.LiveRole.PUBLISHER;
                            showHideGiftBoxView(true, giftBoxHolder);
                        }
                    }
                }
                break;
            // Tapping the right half of the split view shows the call participant stored in the
            // helper. It uses the chatAdapter field and its added check to avoid a second copy.
            case R.id.right_name_time_ll:
            case R.id.right_split_pulseview:
                if (chatAdapter != null && chatAdapter.isAdded()) {
                    return;
                }
                try {
                    chatAdapter = new LiveUserShortDetailsDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("utId", LiveStreamingHelper.getInstance().getLiveCallUtID());
                    mBundle.putString("userName", LiveStreamingHelper.getInstance().getLiveCalleeName());
                    mBundle.putString("pro_img", LiveStreamingHelper.getInstance().getLiveCalleImageurl());
                    mBundle.putLong("user_role_id", callStartOffset);

                    chatAdapter.setArguments(mBundle);
                    chatAdapter.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // Points the gift box at the current call participant. On the first open, the product
            // list is requested unless a 1096 reply has already set isSplitViewActive: request
            // type 2 when a donation page id is set, otherwise type 1. The left-side gift button
            // stays dimmed and disabled while the box is open as co-host.
            case R.id.right_split_gift_iv:
                setupGiftBox(1, false, LiveStreamingHelper.getInstance().getLiveCallUtID(), LiveStreamingHelper.getInstance().getLiveCalleeName(), LiveStreamingHelper.getInstance().getLiveCalleImageurl());

                if (!isGiftBoxShown) {
                    isGiftBoxShown = true;
                    if (!isSplitViewActive) {
                        if (LiveStreamingHelper.getInstance().getDonationPageId() > 0) {
                            sendGiftProductReq(2, 0);
                        } else {
                            sendGiftProductReq(1, 0);
                        }
                        giftListProgressBar.setVisibility(View.VISIBLE);
                    }
                    currentRole = LiveStreamingBaseFragment.LiveRole.CO_HOST;
                    showHideGiftBoxView(true, giftBoxHolder);
                    leftSplitGiftImage.setAlpha((float) 0.5);
                    leftSplitGiftImage.setEnabled(false);
                }
                break;
            // Both left-half targets show the publisher's own details from the helper, including
            // live duration once a start time exists.
            case R.id.left_name_time_ll:

            case R.id.left_split_pulseview:

                if (chatAdapter != null && chatAdapter.isAdded()) {
                    return;
                }
                try {
                    chatAdapter = new LiveUserShortDetailsDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("utId", LiveStreamingHelper.getInstance().getUtId());
                    mBundle.putString("userName", LiveStreamingHelper.getInstance().getPublisherName());
                    mBundle.putString("pro_img", LiveStreamingHelper.getInstance().getProfileImgUrl());
                    mBundle.putLong("user_role_id", callStartOffset);
                    long starTime = LiveStreamingHelper.getInstance().getStartTime();
                    if (starTime > 0) {
                        mBundle.putLong("publisherLiveActiveTime", ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getStartTime());
                    }
                    chatAdapter.setArguments(mBundle);
                    chatAdapter.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;

            // Shows the connected caller's details. It guards with the eventAdapter field, which
            // is separate from the split-view dialog field.
            case R.id.live_connected_call_pro_pic:


                if (eventAdapter != null && eventAdapter.isAdded()) {
                    return;
                }
                try {
                    eventAdapter = new LiveUserShortDetailsDialog();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("utId", LiveStreamingHelper.getInstance().getLiveCallUtID());
                    mBundle.putString("userName", LiveStreamingHelper.getInstance().getLiveCalleeName());
                    mBundle.putString("pro_img", LiveStreamingHelper.getInstance().getLiveCalleImageurl());
                    mBundle.putLong("user_role_id", callStartOffset);
                    eventAdapter.setArguments(mBundle);
                    eventAdapter.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "" + e.toString());
                }
                break;
            // All three reject buttons end the call with reason 1. onInviteFromAdmin uses 3 and
            // sdk event 120 uses 2.
            case R.id.live_connected_call_reject_btn:
            case R.id.left_live_connected_call_reject_btn:
            case R.id.right_live_connected_call_reject_btn:
                endLiveCallFromPublisher(1);
                break;
            // The timer overlay toggles only while a call is connected with this publisher and
            // that call's media type is 2.
            case R.id.live_connected_call_layout_container:
                if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe() && LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2) {
                    liveCallConnectedTimerViewOnOff();
                }
                break;
            case R.id.shareFacebook:
                liveFacebookShare(liveShareUrl(), getActivity());
                break;
            case R.id.shareTwitter:
                liveTwitterShare(liveShareUrl(), getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the countdown finishes. On the UI thread it first creates the gesture handling
     * that dispatchTouchEvent depends on, then shows the live panels. If recording or sharing is
     * on, it also prompts to share. Errors from posting are only logged.
     */
    @Override
    public void onCountDownEnd(CountDownView countDown) {
        try {
            hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    createGesture();
                    updateLiveViews();

                    if (LiveStreamingHelper.getInstance().isLiveRecordOn() || LiveStreamingHelper.getInstance().getIsShareOn() == 1) {
                        String title = getResources().getString(R.string.live_share_on_fb_title);
                        String message = getResources().getString(R.string.live_share_on_fb_message);
                        liveShareDialog(title, message);
                    }
                }
            });
        } catch (Exception e) {
            ShareHelper.errorLog(TAG4, "onCountDownEnd " + e.toString());
        }
    }

    /**
     * Clears the host reference. The handlers that check hostActivity for null, such as
     * onCameraError, onGeneralEncryptedPacket and some onReceivedMessage branches, stop at that
     * check afterwards.
     */
    @Override
    public void onDetach() {
        hostActivity = null;
        super.onDetach();
    }

    @Override
    public void onFragmentInvisible() {

    }

    @Override
    public void onFragmentVisible() {

    }

    @Override
    public void onGeneralEncryptedPacket(final long fromUtId, String msgLog) {

        // Stops before posting when either the stored host or the current activity is missing.
        if (hostActivity == null || getActivity() == null) {
            return;
        }
        final String message = msgLog;
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveStreamingHelper.getInstance().getUtId() == fromUtId) {
                    try {
                        if (!TextUtils.isEmpty(message)) {
                            JSONObject object = new JSONObject(message);
                            int type = object.optInt("type");
                            int isOn = object.optInt("isOn");
                        }
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(TAG4, e);
                    }

                }
            }
        });
    }

    /**
     * Remembers the chosen gift. A deselected gift dims the send button to 0.4 and clears the
     * name, while a selected one restores full opacity and shows the trimmed product name. The
     * button stays clickable in both cases, because only alpha changes.
     */
    @Override
    public void onGiftSeleted(LiveGiftProductDTO giftProduct) {
        selectedGift = giftProduct;
        if (!giftProduct.isGiftSelected()) {
            sendGiftButton.setAlpha((float) 0.4);
            selectedGiftNameText.setText("");

        } else {
            selectedGiftNameText.setText(giftProduct.getProductName().trim());
            sendGiftButton.setAlpha(1.0f);
        }
        ShareHelper.debugLog(TAG4, "onGiftSeleted: " + selectedGift.toString());

    }

    /**
     * Handles only calls addressed to this publisher. The caller's id, name and image go into the
     * helper as the current call participant, with the publisher as callee, before the
     * incoming-call dialog opens with the current split status.
     */
    @Override
    public void onIncomingLiveCall(final long fromUserId, final long publisherUtId, final int mediaType, final String fullName, final String imageUrl) {

        try {
            hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (publisherUtId == userProfile.getUserTableId()) {
                        LiveStreamingHelper.getInstance().setLiveCalleImageurl(imageUrl);
                        LiveStreamingHelper.getInstance().setLiveCalleeName(fullName);
                        LiveStreamingHelper.getInstance().setLiveCallUtID(fromUserId);
                        LiveStreamingHelper.getInstance().setLiveCalleeUtID(userProfile.getUserTableId());
                        LiveStreamingHelper.getInstance().setLiveCallerName(fullName);
                        liveIncomingCallDialog(fromUserId, true, mediaType, fullName, imageUrl, CallProperty.getInstance().getLiveCallVideoSplitStatus());
                    }
                }
            });

        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG4, e);
        }
    }

    /**
     * Applies moderation actions only for this publisher's stream. Each action type runs its own
     * case, and types not listed do nothing. Block (2) adds the viewer to both the blocked and
     * muted sets, mute (3) adds them to the muted set, unblock (10) removes them from both, and
     * unmute (11) from the muted set only. The status passed to liveViewerBlock is 0, 2 and 1 for
     * those cases.
     */
    @Override
    public void onInviteFromAdmin(final long publisherUtId, final long userTableID, final int actionType, final String name, final String img, final long userId, final String ringId, final String toCallId, final int userState) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (publisherUtId == LiveStreamingHelper.getInstance().getUtId()) {
                            switch (actionType) {
                                case 1:
                                    // Only one invite dialog is kept. An open one is dismissed
                                    // before the new invite is shown.
                                    if (inviteDialog != null && inviteDialog.isShowing()) {
                                        inviteDialog.dismiss();
                                    }
                                    invitePublisherDialog(publisherUtId, userTableID, actionType, name, img, userId, ringId, toCallId);
                                    break;
                                case 2:
                                    ChatUtils.blockNonFriend(userId, ringId, toCallId, callStartOffset);
                                    LiveInviteHelper.liveViewerBlock(LiveStreamingHelper.getInstance().getUtId(), userId, ringId, toCallId, 0, userState, userTableID, name);
                                    LiveUtils.blockedViewerIds.add(userId);
                                    LiveUtils.mutedViewerIds.add(userId);
                                    break;
                                case 3:
                                    LiveInviteHelper.liveViewerBlock(LiveStreamingHelper.getInstance().getUtId(), userId, ringId, toCallId, 2, userState, userTableID, name);
                                    LiveUtils.mutedViewerIds.add(userId);
                                    break;
                                case 4:
                                    endLiveCallFromPublisher(3);
                                    break;
                                case 5:
                                    endRequested = true;
                                    quiitBroadcasting();
                                    break;
                                // Accepting a moderator sends the add request, posts a chat line,
                                // and records the viewer in moderatorMap with only the viewer id
                                // filled in.
                                case 7:
                                    LiveApiRequests.sendAdminAddRemoveRequest(userId, 1);
                                    String viewName = getResources().getString(R.string.admin_accept_msg);
                                    chatController.sendNewViewerJoinedChat(ringId, userId, 0, 0, viewName, 1);
                                    StreamingViewerDTO dto = new StreamingViewerDTO();
                                    dto.setViewerId(userId);
                                    LiveUtils.moderatorMap.put(userId, dto);
                                    break;
                                case 8:
                                    viewName = getResources().getString(R.string.admin_reject_msg);
                                    chatController.sendNewViewerJoinedChat(ringId, userId, 0, 0, viewName, 1);
                                    break;
                                case 10:
                                    LiveInviteHelper.liveViewerBlock(LiveStreamingHelper.getInstance().getUtId(), userId, ringId, toCallId, 1, userState, userTableID, name);
                                    LiveUtils.blockedViewerIds.remove(userId);
                                    LiveUtils.mutedViewerIds.remove(userId);
                                    break;
                                case 11:
                                    LiveInviteHelper.liveViewerBlock(LiveStreamingHelper.getInstance().getUtId(), userId, ringId, toCallId, 1, userState, userTableID, name);
                                    LiveUtils.mutedViewerIds.remove(userId);
                                    break;
                                case 12:
                                    endRequested = true;
                                    quiitBroadcasting();
                                    break;
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onLiveCallConnectedStatus(final long publisherID, final long uID, final int callMediaType, final String fullName, final String profileImage, final int level, final long userTableID, final int star) {

    }

    /**
     * Builds a gift notice for coin gifts sent to the publisher or to the current callee, and
     * ignores all others. A gift type of 0 is stored as viewer type 1. On donation pages the
     * notice is flagged as a donation before prepareGift handles it. The amount is stored as a
     * floating value through setGiftAmountDouble.
     */
    @Override
    public void onLiveCoinGift(final long orderID, final long userTableid, final String fullName, final String profileImageUrl, final int starCount, final int level, final int voteCount, final long totalCoin, final String activemembertype, final float giftAmount, final int giftType, final boolean isPurchaseTicket) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (userTableid == LiveStreamingHelper.getInstance().getUtId() || userTableid == LiveStreamingHelper.getInstance().getLiveCalleeUtID()) {
                            LiveInfoMessageDto messageDto = new LiveInfoMessageDto();
                            messageDto.setUtid(orderID);
                            messageDto.setFullName(fullName);
                            messageDto.setProfileImage(profileImageUrl);
                            messageDto.setLevel(starCount);
                            messageDto.setStar(level);
                            messageDto.setGiftId(totalCoin);
                            messageDto.setGiftName(activemembertype);
                            messageDto.setGiftAmountDouble(giftAmount);

                            messageDto.setViewerType(giftType == 0 ? 1 : giftType);

                            if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                                messageDto.setDonation(true);
                            }

                            prepareGift(messageDto, orderID, userTableid, isPurchaseTicket);

                        }
                    }
                }
        );
    }

    /**
     * Same filtering and mapping as onLiveCoinGift, except that the amount is an int and goes
     * through setGiftAmount.
     */
    @Override
    public void onLiveGift(final long orderID, final long userTableid, final String fullName, final String profileImageUrl, final int starCount, final int level, final long totalCoin, final String activemembertype, final int giftAmount, final int giftType, final boolean isPurchaseTicket) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (userTableid == LiveStreamingHelper.getInstance().getUtId() || userTableid == LiveStreamingHelper.getInstance().getLiveCalleeUtID()) {
                            LiveInfoMessageDto messageDto = new LiveInfoMessageDto();
                            messageDto.setUtid(orderID);
                            messageDto.setFullName(fullName);
                            messageDto.setProfileImage(profileImageUrl);
                            messageDto.setLevel(starCount);
                            messageDto.setStar(level);
                            messageDto.setGiftId(totalCoin);
                            messageDto.setGiftName(activemembertype);
                            messageDto.setGiftAmount(giftAmount);


                            messageDto.setViewerType(giftType == 0 ? 1 : giftType);

                            if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                                messageDto.setDonation(true);
                            }

                            prepareGift(messageDto, orderID, userTableid, isPurchaseTicket);
                        }
                    }
                }
        );
    }

    /**
     * Turns info events into chat lines according to activemembertype. Types without a case are
     * ignored. Some cases check that the event belongs to this publisher's stream, while the
     * share, follow and like cases do not.
     */
    @Override
    public void onLiveInfoMessage(final long orderID, final long userTableid, final String fullName, final int starCount, final int level, final int activemembertype, final String extra, final int viewerType) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        switch (activemembertype) {

                            case 1:
                                // extra names where the stream was shared. For example, "Twitter"
                                // gives "has shared this LIVE on Twitter", and a null or empty
                                // extra leaves the platform out.
                                if (extra != null && extra.length() > 0) {
                                    infoMessage = "has shared this LIVE on " + extra;
                                } else {
                                    infoMessage = "has shared this LIVE ";
                                }
                                chatController.sendSharedVideo(fullName, orderID, infoMessage, level, starCount, viewerType);
                                break;
                            case 2:
                                // A new follower shows both a chat line and a bubble. Bubble type
                                // 1 marks following, while votes use type 2 in
                                // onViewerVoteToPublisher.
                                StreamingViewerDTO viewerDTO = new StreamingViewerDTO();
                                viewerDTO.setViewerFullName(fullName);
                                viewerDTO.setViewerId(orderID);
                                viewerDTO.setPublisherId(userTableid);
                                viewerDTO.setProfileImageURL(extra);
                                viewerDTO.setViewerType(viewerType == 0 ? 1 : viewerType);
                                viewerDTO.setBubbleType(1);
                                infoMessage = " is following the publisher";
                                chatController.sendFollowing(fullName, orderID, infoMessage, level, starCount, viewerType);
                                prepareFollowingmessage(viewerDTO);
                                break;
                            case 3:
                                chatController.sendSharedVideo(fullName, orderID, "shared LIVE recorded video", level, starCount, viewerType);
                                break;
                            case 4:
                                // extra carries the like count. For example, "15" gives " sent 15
                                // likes".
                                infoMessage = " sent " + extra + " likes";
                                chatController.sendLikesChat(fullName, orderID, infoMessage, level, starCount, viewerType);
                                break;
                            case 6:
                                // Chat messages are shown only when they come from someone other
                                // than the publisher and belong to this stream. This keeps the
                                // publisher's own echo out of the list.
                                if (orderID != userProfile.getUserTableId() && userTableid == LiveStreamingHelper.getInstance().getUtId()) {
                                    if (!LiveUtils.blockedViewerIds.contains(orderID)) {
                                        LiveChatMessage liveMessage = new LiveChatMessage();
                                        liveMessage.setPublisherId(userTableid);
                                        liveMessage.setMessage(extra);
                                        liveMessage.setName(fullName);
                                        liveMessage.setViewType(1);
                                        liveMessage.setMemberId(orderID);
                                        liveMessage.setStar(level);
                                        liveMessage.setLevel(starCount);
                                        liveMessage.setViewerType(viewerType != 0 ? viewerType : 1);
                                        chatController.processChatMessage(6, liveMessage);
                                    } else {
                                        // Messages from a blocked viewer are answered with a block instead of being shown
                                        LiveInviteHelper.liveViewerBlock(LiveStreamingHelper.getInstance().getUtId(), orderID, fullName, "", 0, 3, userProfile.getUserTableId(), userProfile.getFullName());
                                    }
                                }

                                break;
                            // New-viewer lines are added only for this publisher's stream, using
                            // the new_joined string.
                            case 9:
                                if (userTableid == LiveStreamingHelper.getInstance().getUtId()) {
                                    String viewName = getResources().getString(R.string.new_joined);
                                    chatController.sendNewViewerJoinedChat(fullName, orderID, level, starCount, viewName, viewerType);
                                }
                                break;
                            // Both product event types go through formatGiftText, which parses
                            // extra as JSON.
                            case 11:
                            case 13:
                                if (userTableid == LiveStreamingHelper.getInstance().getUtId()) {
                                    formatGiftText(extra);
                                }
                                break;

                            case 12:
                                if (userTableid == LiveStreamingHelper.getInstance().getUtId()) {
                                    sendRingbitMessage(extra);
                                }
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Reacts only when the missing-data report is for this publisher's stream.
     */
    @Override
    public void onLiveStreamingNoStreamData(final long utId) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveStreamingHelper.getInstance().getUtId() == utId) {
                    processNoStreamData(true);
                }
            }
        });
    }

    /**
     * Here orderID carries the stream owner's id, so events for other streams are skipped. level
     * chooses block (0), mute (2) or ban (12), and other levels post nothing. viewerType picks the
     * wording: 2 fills in the admin label, 1 the system label, 3 the plain message, and anything
     * else the general message.
     */
    @Override
    public void onLiveViewerBlocked(final long orderID, final long userTableid, final String fullName, final String starCount, final int level, final int viewerType, final long blockerIdTableId, final String blockerName) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (orderID == LiveStreamingHelper.getInstance().getUtId()) {
                            if (level == 0) {

                                String text;
                                if (viewerType == 2) {
                                    text = String.format(hostActivity.getResources().getString(R.string.live_chat_block_msg_by_admin_sys), getResources().getString(R.string.admin));
                                } else if (viewerType == 1) {
                                    text = String.format(hostActivity.getResources().getString(R.string.live_chat_block_msg_by_admin_sys), getResources().getString(R.string.system));
                                } else if (viewerType == 3) {
                                    text = getResources().getString(R.string.live_chat_block_msg);
                                } else {
                                    text = getResources().getString(R.string.live_chat_block_msg_general);
                                }

                                chatController.sendBlockChat(fullName, userTableid, text, 0, 0, 1);
                            } else if (level == 2) {
                                String text;
                                if (viewerType == 2) {
                                    text = String.format(hostActivity.getResources().getString(R.string.live_chat_mute_msg_by_admin_sys), getResources().getString(R.string.admin));
                                } else if (viewerType == 1) {
                                    text = String.format(hostActivity.getResources().getString(R.string.live_chat_mute_msg_by_admin_sys), getResources().getString(R.string.system));
                                } else if (viewerType == 3) {
                                    text = getResources().getString(R.string.live_chat_mute_msg);
                                } else {
                                    text = getResources().getString(R.string.live_chat_mute_msg_general);
                                }
                                chatController.sendBlockChat(fullName, userTableid, text, 0, 0, 1);
                            } else if (level == 12) {
                                try {
                                    String text;
                                    if (viewerType == 2) {
                                        text = String.format(hostActivity.getResources().getString(R.string.live_chat_banned_msg_by_admin_sys), getResources().getString(R.string.admin));
                                    } else if (viewerType == 1) {
                                        text = String.format(hostActivity.getResources().getString(R.string.live_chat_banned_msg_by_admin_sys), getResources().getString(R.string.system));
                                    } else if (viewerType == 3) {
                                        text = getResources().getString(R.string.live_chat_block_msg);
                                    } else {
                                        text = getResources().getString(R.string.live_chat_block_msg_general);
                                    }
                                    chatController.sendBlockChat(fullName, userTableid, text, 0, 0, 1);
                                } catch (Exception e) {
                                    ShareHelper.errorLog(leaveViewing(), "onLiveViewerBlocked " + e.toString());
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Caches the popup text as the level message for type 1 or the star message for type 2. Any
     * other type is not cached, but the open dialog is updated with the text either way.
     */
    @Override
    public void onPopUpInfoResponse(long publisherID, final int popupType, final String message) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupType == 1) {
                    LiveStreamingHelper.getInstance().setLevel_popup_msg(message);
                } else if (popupType == 2) {
                    LiveStreamingHelper.getInstance().setStar_popup_msg(message);
                }
                updateStarLevelDialog(message);
            }
        });
    }

    /**
     * Ignores lists for other streams before posting. Each admin is copied into a
     * StreamingViewerDTO, with a viewer status of 0 stored as 1. Only viewers missing from
     * moderatorMap get a position and are inserted, so existing entries are not updated. An empty
     * list changes nothing.
     */
    @Override
    public void onPublisherAdminListUpdate(final long utId, final ArrayList<ViewerDTO> adminList, boolean isAdmin) {
        try {
            if (utId != LiveStreamingHelper.getInstance().getUtId()) {
                return;
            }

            hostActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (adminList.size() > 0) {
                                for (int i = 0; i < adminList.size(); i++) {
                                    ViewerDTO viewerDTO = adminList.get(i);
                                    StreamingViewerDTO viewerAsGuest = new StreamingViewerDTO();
                                    viewerAsGuest.setPublisherId(utId);
                                    viewerAsGuest.setViewerId(viewerDTO.getViewerId());
                                    viewerAsGuest.setViewerFullName(viewerDTO.getViewerFullName());
                                    viewerAsGuest.setProfileImageURL(viewerDTO.getProfileImageURL());
                                    viewerAsGuest.setRank(viewerDTO.getRank());
                                    viewerAsGuest.setTotalContribution(viewerDTO.getContribution());
                                    viewerAsGuest.setTotalStar(viewerDTO.getStar());
                                    viewerAsGuest.setTotalLevel(viewerDTO.getLevel());
                                    viewerAsGuest.setViewerType(viewerDTO.getViewerStatus() == 0 ? 1 : viewerDTO.getViewerStatus());
                                    if (!LiveUtils.moderatorMap.containsKey(viewerAsGuest.getViewerId())) {
                                        LiveUtils.findViewerPosition(viewerAsGuest);
                                        LiveUtils.moderatorMap.put(viewerAsGuest.getViewerId(), viewerAsGuest);
                                    }
                                }
                            }
                        }
                    }
            );
        } catch (Exception pe) {
            ShareHelper.errorLog(TAG4, "onPublisherAdminListUpdate " + pe.toString());
        }
    }

    /**
     * Only a status of 0 for this publisher's stream opens the unavailable dialog. Other statuses
     * are ignored without posting.
     */
    @Override
    public void onPublisherLiveStatus(final long utId, final int liveStatus) {
        if (liveStatus == 0) {
            hostActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (LiveStreamingHelper.getInstance().getUtId() == utId) {
                                showunavailableDialogPublisher();
                            }
                        }
                    }
            );
        }
    }


    /**
     * Handles server replies by action number. Each handled action returns at the end of its
     * branch, unknown actions fall through doing nothing, and any exception raised while
     * dispatching is logged by the outer catch.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {

        JSONObject data;

        try {
            data = message.getJsonObject();
            int action = message.getAction();

            // Action 120 ends the broadcast at once and reads nothing else from the payload.
            if (action == 120) {
                quiitBroadcasting();
                return;
            }

            // Reads four balances into inherited fields and passes them on in this order: myCoin
            // into likeCount, giftCoin into shareCount, totalCoin into giftCount, goldCoin into
            // coinBalance. updateCoinViews receives them as myCoin, giftCoin, totalCoin and gold
            // balance. A failed reply changes nothing.
            if (action == 1026) {
                if (hostActivity == null) {
                    return;
                }
                isSuccess = data.optBoolean(JsonKeys.success);
                if (isSuccess) {

                    JSONObject object = data.getJSONObject(JsonKeys.information);
                    likeCount = object.optInt(JsonKeys.myCoin);
                    shareCount = object.optInt(JsonKeys.giftCoin);
                    giftCount = object.optInt(JsonKeys.totalCoin);

                    coinBalance = object.optDouble(JsonKeys.goldCoin);

                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCoinViews(likeCount, shareCount, giftCount, coinBalance);
                        }
                    });
                }
                return;
            }

            // Both gift-send reply actions share this path. The pending product and the prepared
            // chat notice are looked up by client packet id and removed before anything else, so a
            // repeated reply for the same packet finds nothing.
            if (action == 1040 || action == 1078) {
                try {
                    int responseCode = 0;
                    if (data.has("rc")) {
                        responseCode = data.getInt("rc");
                    }
                    LiveGiftProductDTO giftProductDTO = pendingGiftPackets.get(message.getClientPacketID());
                    LiveInfoMessageDto liveInfoMessageDto = sentGiftMessages.get(message.getClientPacketID());
                    long sourceId = data.optLong(JsonKeys.fromUtId);

                    pendingGiftPackets.remove(message.getClientPacketID());
                    sentGiftMessages.remove(message.getClientPacketID());

                    ShareHelper.debugLog(TAG4, "onReceivedMessage: " + liveInfoMessageDto);
                    // Replies whose packet id has no pending gift stop here, without a toast, a
                    // balance update or an analytics event.
                    if (giftProductDTO == null) {
                        return;
                    }
                    // When the send succeeds, the receiver comes from "toUserId", or 0 if absent.
                    // The gift is broadcast with the sender's profile, level, star and product
                    // data unless a recorded video is playing.
                    if (data.optBoolean(JsonKeys.success)) {
                        giftReceiverId = data.optLong("toUserId", 0);
                        JSONObject information = data.optJSONObject(JsonKeys.information);
                        if (!LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
                            LiveInviteHelper.sendLiveGift(giftReceiverId,
                                    userProfile.getFullName(),
                                    userProfile.getImagePathWithOutPrefix(),
                                    LiveStreamingHelper.getInstance().getViewerOwnLevel(),
                                    LiveStreamingHelper.getInstance().getViewerOwnStar(),
                                    giftProductDTO.getProductId(),
                                    giftProductDTO.getProductName(),
                                    giftProductDTO.getPriceCoinQuantity(),
                                    LiveStreamingHelper.getInstance().getViewerType(),
                                    giftProductDTO.getGiftType(),
                                    giftProductDTO.getPriceCoinQuantityDouble());
                        }
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long coin = information.optLong(JsonKeys.myCoin, 0);
                                long totalCoin = information.optLong(JsonKeys.totalCoin, 0);
                                long giftCoin = information.optLong(JsonKeys.giftCoin, 0);
                                // A coin type of 2 updates only the gold balance. Any other type
                                // updates the gift coin, the total and the available coin.
                                int coinType = data.optInt("cnTyp", 0);
                                if (coinType == 2) {
                                    double coinDouble = information.optDouble(JsonKeys.totalCoin, 0);
                                    LiveStreamingHelper.getInstance().setViewerGoldCoin(coinDouble);
                                } else {
                                    LiveStreamingHelper.getInstance().setGiftCoin(giftCoin);
                                    LiveStreamingHelper.getInstance().setViewerCoinCount(totalCoin);
                                    LiveStreamingHelper.getInstance().setAvailableCoin(coin);
                                }

                                // The gift's profile type sets the toast. Type 5 also flags the
                                // notice as a donation, and type 40 also stores the new gold
                                // balance from the reply's total.
                                if (LiveUtils.getGiftProfileTypeById(giftProductDTO.getProductId()) == 5) {
                                    liveInfoMessageDto.setDonation(true);
                                    Toast.makeText(hostActivity, "Investment send successful", Toast.LENGTH_SHORT).show();
                                } else if (LiveUtils.getGiftProfileTypeById(giftProductDTO.getProductId()) == 40) {
                                    Toast.makeText(hostActivity, "Ticket purchase successful", Toast.LENGTH_SHORT).show();
                                    double coinDouble = information.optDouble(JsonKeys.totalCoin, 0);
                                    LiveStreamingHelper.getInstance().setViewerGoldCoin(coinDouble);

                                } else {
                                    Toast.makeText(hostActivity, "Gift send successful", Toast.LENGTH_SHORT).show();
                                }
                                // The local gift notice is shown only when the reply names the
                                // logged-in owner as sender and a prepared notice exists for the
                                // packet.
                                if (sourceId == UserSession.getInstance(App.getContext()).getUserTableId()) {
                                    if (liveInfoMessageDto != null) {
                                        prepareGift(liveInfoMessageDto, userProfile.getUserTableId(), giftReceiverId, false);

                                    }
                                }
                                updateCoinInformation(12);
                                if (giftCallback != null)
                                    giftCallback.notifyAfterGiftSending();
                                selectedGiftNameText.setText("");
                            }
                        });

                    } else {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Failure dialogs are titled by gift type: 5 for investment, 40
                                // for a ticket, anything else for a gift. Response code 120 shows
                                // the not-enough-coin alert with the current coin count. Any other
                                // code shows the insufficient-balance alert with the server's
                                // message.
                                int errorCode = data.optInt("rc", 0);
                                String msg = data.optString("mg");
                                String giftingDialogTitle = "Gift sent failed";
                                boolean isTicket = false;

                                if (LiveUtils.getGiftProfileTypeById(giftProductDTO.getProductId()) == 5) {
                                    giftingDialogTitle = "Investment sent failed";
                                } else if (LiveUtils.getGiftProfileTypeById(giftProductDTO.getProductId()) == 40) {
                                    giftingDialogTitle = "Ticket purchase failed";
                                    isTicket = true;
                                }

                                if (errorCode == 120) {
                                    String giftGiving = getResources().getString(R.string.insufficient_balance);
                                    getLiveCustomDialog();
                                    GiftPanelHelper.getNotEnoughCoinAlert(hostActivity, msg, LiveStreamingHelper.getInstance().getViewerCoinCount(), isTicket);
                                } else {
                                    getLiveCustomDialog().getInsufficientBalanceAlert(hostActivity, giftingDialogTitle, msg, LiveStreamingHelper.getInstance().getViewerCoinCount(), isTicket);
                                }
                            }
                        });
                    }
                    // Sent for both outcomes of a matched packet. The response code is 0 when the
                    // reply has no "rc".
                    AnalyticsEvents.getInstance().sendGiftSendingEvent(LiveStreamingHelper.getInstance().getRingID(), giftProductDTO.getProductId(), giftProductDTO.getProductName(), giftProductDTO.getPriceCoinQuantity(), data.optBoolean(JsonKeys.success), responseCode);
                } catch (JSONException e) {
                    ShareHelper.errorLog(TAG4, " ACTION_SEND_GIFT " + e.toString());
                } catch (Resources.NotFoundException e1) {
                    ShareHelper.errorLog(TAG4, " ACTION_SEND_GIFT " + e1.toString());
                }
                return;
            } else if (action == 3005) {
                final String messageText = "" + data.optString("mg");
                long broadcasterUtId = data.optLong("brdcstrId");
                ShareHelper.debugLog(TAG4, "broadcasterUtid is " + broadcasterUtId);
                ShareHelper.debugLog(TAG4, "currentPublisherUtid id is " + UserSession.getInstance(App.getContext()).getUserTableId());
                if (broadcasterUtId != UserSession.getInstance(App.getContext()).getUserTableId() || hostActivity == null) {
                    return;
                }
                isSuccess = data.optBoolean(JsonKeys.success);
                hostActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(messageText)) {
                                    ToastHelper.show(hostActivity, messageText);
                                }

                                if (isSuccess && data.has("curBlnc")) {
                                    double curBalance = data.optDouble("curBlnc");
                                    LiveStreamingHelper.getInstance().setViewerGoldCoin(curBalance);
                                    goldCoinText.setText(hostActivity.getString(R.string.gold_coin_format, LiveStreamingHelper.getInstance().getViewerGoldCoin()));


                                }
                            }
                        }
                );

                if (!isSuccess) {
                    return;
                }
                // The bundle is looked up by packet id, and the posted runnable looks it up again
                // when it runs. A missing bundle at either point means no chat line is sent.
                BitWalletBundleDTO bundleDTO = LiveStreamingHelper.getInstance().getRingbitPacketHashMap(message.getClientPacketID());
                try {

                    if (bundleDTO != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BitWalletBundleDTO bundleDTO = LiveStreamingHelper.getInstance().getRingbitPacketHashMap(message.getClientPacketID());
                                if (bundleDTO != null) {
                                    String ringbitMessage = LiveUtils.ringbitMsgLogJson(bundleDTO, LiveStreamingHelper.getInstance().getUtId());
                                    sendRingbitMessage(ringbitMessage);
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    ShareHelper.printStackTrace(TAG4, e);
                }
                return;
            } else if (action == 4158) {
                final String messageText = "" + data.optString("mg");
                String toRingId = "" + data.optString("toRingID");
                String currrentRingId = LiveStreamingHelper.getInstance().getRingID();
                ShareHelper.debugLog(TAG4, "publisher id is " + toRingId);
                ShareHelper.debugLog(TAG4, "currentPublisherRingId id is " + LiveStreamingHelper.getInstance().getRingID());
                if (!toRingId.equalsIgnoreCase(currrentRingId) || hostActivity == null) {
                    return;
                }
                isSuccess = data.optBoolean(JsonKeys.success);
                hostActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(messageText)) {
                                    ToastHelper.show(hostActivity, messageText);
                                }

                                if (isSuccess && data.has("coinAmount")) {
                                    double curBalance = data.optDouble("coinAmount");
                                    LiveStreamingHelper.getInstance().setViewerGoldCoin(curBalance);
                                    goldCoinText.setText(hostActivity.getString(R.string.gold_coin_format, LiveStreamingHelper.getInstance().getViewerGoldCoin()));


                                }
                            }
                        }
                );

                if (!isSuccess) {
                    return;
                }
                if (data.has("ordrLst")) {
                    JSONArray packets = data.optJSONArray("ordrLst");
                    if (packets != null && packets.length() > 0) {
                        try {
                            for (int i = 0; i < packets.length(); i++) {
                                JSONObject jsonObject = packets.getJSONObject(i);
                                String sKUProductID = jsonObject.optString(MarketConfig.PRODUCT_SKU_KEY);
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProductDto gifitProduct = LiveStreamingHelper.getInstance().getProductDtoHashMap(sKUProductID);
                                        if (gifitProduct != null) {
                                            String generateProducttMsgLogJson = LiveUtils.generateProducttMsgLogJson(gifitProduct, LiveStreamingHelper.getInstance().getUtId(), 44);
                                            formatGiftText(generateProducttMsgLogJson);
                                        }
                                    }
                                });

                            }
                        } catch (Exception e) {
                            ShareHelper.printStackTrace(TAG4, e);
                        }
                    }
                }
                return;
            } else if (action == 4185 || action == 4197) {
                final String messageText = "" + data.optString("mg");
                long fromUserId = data.optLong("fromUserId");
                long currentUtId = LiveStreamingHelper.getInstance().getUtId();
                ShareHelper.debugLog(TAG4, "publisher id is " + fromUserId);
                ShareHelper.debugLog(TAG4, "currentPublisherRingId id is " + LiveStreamingHelper.getInstance().getUtId());
                if (fromUserId != currentUtId || hostActivity == null) {
                    return;
                }
                isSuccess = data.optBoolean(JsonKeys.success);
                if (isSuccess) {
                    final String productSku = data.optString(MarketConfig.PRODUCT_SKU_KEY);
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(messageText)) {
                                DialogUtils.showDialogWithSingleBtnNoTitle(hostActivity, messageText, getResources().getString(R.string.ok), null, true);
                            }
                            ProductDto product = LiveStreamingHelper.getInstance().getProductDtoHashMap(productSku);
                            if (product != null) {
                                String productMessage = LiveUtils.generateProducttMsgLogJson(product, LiveStreamingHelper.getInstance().getUtId(), 46);
                                formatGiftText(productMessage);
                            }
                        }
                    });
                    return;
                }
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String title = getString(R.string.fail);
                        if (!TextUtils.isEmpty(messageText)) {
                            DialogUtils.showDialogWithSingleBtn(hostActivity, title, messageText, App.getContext().getResources().getString(R.string.Ok), null, true);
                        }
                    }
                });
                return;
            } else if (action == 1999) {
                final String messageText = "" + data.optString("mg");
                isSuccess = data.optBoolean(JsonKeys.success);
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(messageText)) {
                            ToastHelper.show(hostActivity, messageText);
                        }
                    }
                });
                // Only the response to this fragment's own chat on/off request updates the chat state
                if (isSuccess && commentRequestId.equalsIgnoreCase(message.getClientPacketID())) {
                    // The status is first sent to peers through sendMediaStatus, then applied
                    // locally by updateGiftGridSpan. For example, an imStatus of 0 sends isOn 0
                    // and disables chat.
                    final int chatStatus = data.optInt(JsonKeys.imStatus);
                    try {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendMediaStatus(chatStatus);
                                updateGiftGridSpan(chatStatus);
                            }
                        });
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(TAG4, e);
                    }
                }
                return;
            } else if (action == 2000) {
                try {
                    isSuccess = data.optBoolean(JsonKeys.success);
                    if (isSuccess) {
                        isLive = true;
                        LiveStreamingHelper.getInstance().setStreamId(data.optString("streamId"));
                        LiveStreamingHelper.getInstance().setVoteCount(data.optInt("vote"));
                        LiveStreamingHelper.getInstance().setCodec(data.optInt("codec"));

                        JSONObject serverSettings = data.getJSONObject("strmSrvrDto");
                        LiveStreamingHelper.getInstance().setStreamingServerIp(serverSettings.optString("streamIp"));
                        LiveStreamingHelper.getInstance().setStreamingServerPort(serverSettings.optInt("streamPort"));

                        hostActivity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        updateVoteCount(LiveStreamingHelper.getInstance().getVoteCount());
                                    }
                                }
                        );

                    }

                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, " 2000 " + e.toString());
                }
                return;
            } else if (action == 2001) {
                try {
                    isSuccess = data.optBoolean(JsonKeys.success);
                    int responseCode = data.optInt("rc");
                    ShareHelper.errorLog(LiveApiRequests.TAG, "isSuccess == " + isSuccess);
                    if (isSuccess) {
                        isChatEnabled = true;

                        JSONObject streamDetails = data.getJSONObject("streamDetails");
                        LiveStreamingHelper.getInstance().setUtId(streamDetails.optLong("utId"));
                        LiveStreamingHelper.getInstance().setViewCount(streamDetails.optLong("vwc"));
                        LiveStreamingHelper.getInstance().setStreamId(streamDetails.optString("streamId"));
                        LiveStreamingHelper.getInstance().setTitle(streamDetails.optString("ttl"));
                        LiveStreamingHelper.getInstance().setFollowerCount(streamDetails.optLong("followerCount"));
                        LiveStreamingHelper.getInstance().setFollowingCount(streamDetails.optLong("followingCount"));
                        LiveStreamingHelper.getInstance().setCountry(streamDetails.optString("cnty"));
                        LiveStreamingHelper.getInstance().setStartTime(streamDetails.optLong("stTm"));
                        LiveStreamingHelper.getInstance().setIncomingCallOn(streamDetails.optInt("inCallOn") == 1);
                        LiveStreamingHelper.getInstance().setLiveMediaType(streamDetails.optInt("mType"));
                        LiveStreamingHelper.getInstance().setRoomID(streamDetails.optLong("rmid"));
                        LiveStreamingHelper.getInstance().setLiveRecordOn(streamDetails.optBoolean("rcLive", false));
                        LiveStreamingHelper.getInstance().setIsShareOn(streamDetails.optInt("shrSts", 0));
                        LiveStreamingHelper.getInstance().setLiveEventType(streamDetails.optInt("eTyp"));
                        LiveStreamingHelper.getInstance().setPublisherGoldCoin(streamDetails.optDouble("gCoin"));


                        // The package id comes from the stream details only for event type 46. For
                        // lottery pages it is overwritten later from "dnPg".
                        if (LiveStreamingHelper.getInstance().getLiveEventType() == 46) {
                            LiveStreamingHelper.getInstance().setPackageId(streamDetails.optLong("pkgId", 0));
                        }
                        if (streamDetails.has("evntDtls")) {
                            try {
                                JSONObject liveEventDetails = streamDetails.optJSONObject("evntDtls");
                                if (liveEventDetails != null) {
                                    LiveEventDTO liveEventDTO = new LiveEventDTO();
                                    liveEventDTO.setName(liveEventDetails.optString("nm"));
                                    liveEventDTO.setEventType(liveEventDetails.optInt("eTyp"));
                                    liveEventDTO.setTargetId(liveEventDetails.optInt("trgtId"));
                                    liveEventDTO.setImage(liveEventDetails.optString("img"));
                                    LiveStreamingHelper.getInstance().setLiveEventDTO(liveEventDTO);
                                }
                            } catch (Exception e) {

                            }
                        }
                        if (streamDetails.has("spId")) {
                            LiveStreamingHelper.getInstance().setShopId(streamDetails.optLong("spId", 0));
                        }
                        boolean isRecordLive = streamDetails.optBoolean("rcLive", false);
                        float amount = (float) streamDetails.optDouble("subFee");


                        JSONObject userData = data.optJSONObject("user");

                        int coinByPublisher = userData.optInt("cnByPblshr");
                        LiveStreamingHelper.getInstance().setCoinGiftedbypublisher(coinByPublisher);
                        LiveStreamingHelper.getInstance().setWeight(userData.optInt("wgt", 0));
                        LiveStreamingHelper.getInstance().setVoted(userData.optInt("isVoted") == 1);
                        LiveStreamingHelper.getInstance().setStarCount(userData.optInt("star"));
                        LiveStreamingHelper.getInstance().setLevel(userData.optInt("lbl"));

                        // Lottery pages take the publisher coin count from the top-level "cnc".
                        // Every other page takes it from the user object's "cnc".
                        if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {
                            LiveStreamingHelper.getInstance().setLotteryCoinByPublisher(userData.optInt("coin"));
                            LiveStreamingHelper.getInstance().setPublisherCoinCount(data.optLong("cnc"));

                        } else {
                            LiveStreamingHelper.getInstance().setPublisherCoinCount(userData.optLong("cnc"));
                        }

                        LiveStreamingHelper.getInstance().setGiftCoin(userData.optLong("giftCoin"));
                        // Available coins are the publisher coins minus the gift coins, floored at
                        // zero. For example, 500 minus 200 gives 300, while 100 minus 250 gives 0
                        // instead of -150.
                        long availableCoin = LiveStreamingHelper.getInstance().getPublisherCoinCount() - LiveStreamingHelper.getInstance().getGiftCoin();
                        availableCoin = availableCoin > 0 ? availableCoin : 0;
                        LiveStreamingHelper.getInstance().setAvailableCoin(availableCoin);

                        LiveStreamingHelper.getInstance().setViewerType(userData.optInt("vip", 1));
                        // Despite their names, these hold 1 when the feature is enabled and 0 when
                        // it is not. Those values are what sendPublisherExtraInfo receives.
                        int chatDisable = LiveStreamingHelper.getInstance().isChatEnable() ? 1 : 0;
                        int giftSoundsDisable = LiveStreamingHelper.getInstance().isGiftEnable() ? 1 : 0;
                        LiveStreamingHelper.getInstance().getWeight();

                        // The "dnPg" object fills the donation fields for donation pages or the
                        // event and lottery fields for lottery pages. A page of any other type
                        // reads nothing from it.
                        if (data.has("dnPg")) {

                            JSONObject page = data.optJSONObject("dnPg");

                            if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
                                LiveStreamingHelper.getInstance().setDonationPageId(page.optLong("utId"));
                                LiveStreamingHelper.getInstance().setDonationPageName(page.optString(JsonKeys.firstName));
                                LiveStreamingHelper.getInstance().setDonatePageTotalCoin(page.optInt("cnc", 0));
                                LiveStreamingHelper.getInstance().setConversionCurn(page.optString("cnvrsnCurn"));
                                LiveStreamingHelper.getInstance().setConversionRate(page.optDouble("cnvrsnRate"));
                            }
                            if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {
                                LiveStreamingHelper.getInstance().setEventPageId(page.optLong("utId"));
                                LiveStreamingHelper.getInstance().setEventPageName(page.optString(JsonKeys.firstName));
                                LiveStreamingHelper.getInstance().setPackageId(page.optLong("pkgId"));
                                LiveStreamingHelper.getInstance().setLotteryPageProfileImage(page.optString(JsonKeys.profileImage));
                            }

                        }
                        // Page type is sent as 1 for donation, 2 for lottery and 0 otherwise. The
                        // page id, name and coin values come from the matching set of fields. The
                        // room id and the coin and vote counts are cast to int, so values above
                        // Integer.MAX_VALUE wrap around.
                        LiveInviteHelper.sendPublisherExtraInfo((int) LiveStreamingHelper.getInstance().getRoomID(),
                                (int) LiveStreamingHelper.getInstance().getPublisherCoinCount(),
                                (int) LiveStreamingHelper.getInstance().getVoteCount(),
                                LiveStreamingHelper.getInstance().getLevel(),
                                LiveStreamingHelper.getInstance().getStarCount(),
                                giftSoundsDisable,
                                chatDisable,
                                LiveStreamingHelper.getInstance().isIncomingCallOn() ? 1 : 0,
                                (LiveStreamingHelper.getInstance().isPageTypeDonation() ? 1
                                        : (LiveStreamingHelper.getInstance().isPageTypeLottery() ? 2 : 0)),
                                LiveStreamingHelper.getInstance().isPageTypeDonation() ? LiveStreamingHelper.getInstance().getDonationPageId() : LiveStreamingHelper.getInstance().getEventPageId(),
                                LiveStreamingHelper.getInstance().isPageTypeDonation() ? LiveStreamingHelper.getInstance().getDonationPageName() : LiveStreamingHelper.getInstance().getEventPageName(),
                                LiveStreamingHelper.getInstance().isPageTypeDonation() ? LiveStreamingHelper.getInstance().getDonatePageTotalCoin() : LiveStreamingHelper.getInstance().getLotteryCoinByPublisher(),
                                amount,
                                isRecordLive,
                                LiveStreamingHelper.getInstance().getPublisherGoldCoin()
                        );
                        hostActivity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling first stops the thirty-second timeout from
                                        // showing the registration-failure dialog after the stream
                                        // has started.
                                        cancelTimeout();
                                        totalViewerText.setText("" + LiveStreamingHelper.getInstance().getViewCount());
                                        totalStarText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getStarCount()));
                                        levelText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getLevel()));
                                        updateStar();
                                        updateCoinInformation(7);


                                        Log.e(leaveViewing(),
                                                "total donation from 2 : " + LiveStreamingHelper.getInstance().getDonatePageTotalCoin());

                                        // Donation totals are shown in the page's currency. For
                                        // example, 1200 coins at a rate of 0.05 display as 60
                                        // followed by the currency code.
                                        double donatePageTotalCoin = LiveStreamingHelper.getInstance().getDonatePageTotalCoin() * LiveStreamingHelper.getInstance().getConversionRate();
                                        donateTotalCoinText.setText(LiveUtils.getFormatedDigit(donatePageTotalCoin) + " " + LiveStreamingHelper.getInstance().getConversionCurn());

                                        double totalCoinCount = (double) LiveStreamingHelper.getInstance().getPublisherCoinCount() * LiveStreamingHelper.getInstance().getConversionRate();
                                        donateIndividualCoinText.setText(LiveUtils.getFormatedDigit(totalCoinCount) + " " + LiveStreamingHelper.getInstance().getConversionCurn());

                                        lotteryTotalCoinText.setText(LiveStreamingHelper.getInstance().getPublisherCoinCount() + "");
                                        lotteryIndividualCoinText.setText(LiveStreamingHelper.getInstance().getLotteryCoinByPublisher() + "");
                                        lotteryIndividualCoinTextForGift.setText(LiveStreamingHelper.getInstance().getLotteryCoinByPublisher() + "");
                                        myCoinText.setText(LiveStreamingHelper.getInstance().getAvailableCoin() + "");
                                        myGiftCoinText.setText(LiveStreamingHelper.getInstance().getGiftCoin() + "");
                                        goldCoinText.setText(hostActivity.getString(R.string.gold_coin_format, LiveStreamingHelper.getInstance().getViewerGoldCoin()));

                                        // Both branches load the lottery page image into the event
                                        // page view. Lottery pages also rebuild the gift grid.
                                        if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {

                                            setupGiftBoxRecycler(false);
                                            ImageLoadUtils.loadCircleThumpImage(LiveStreamingHelper.getInstance().getLotteryPageProfileImage(), eventPageProfileImage, Priority.NORMAL);

                                        } else {
                                            ImageLoadUtils.loadCircleThumpImage(
                                                    LiveStreamingHelper.getInstance().getLotteryPageProfileImage(), eventPageProfileImage, Priority.NORMAL);

                                        }
                                    }
                                }
                        );
                    } else if (responseCode == 85) {
                        if (!streamReady) {
                            streamReady = true;
                            showNextGiftGif();
                            setupGiftBoxRecyclerForStart();
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                            startTimeout();
                        }
                        hostActivity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        interruptText.setVisibility(View.VISIBLE);
                                    }
                                }
                        );
                    } else if (responseCode == 84) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                CallDialogs.dialogWithTwoButton(hostActivity, getResources().getString(R.string.cancel), getResources().getString(R.string.retry), "", getResources().getString(R.string.live_fail_msg), new CallDialogs.ConfirmListener() {
                                    @Override
                                    public void ok() {
                                        if (!streamReady) {
                                            setupGiftBoxRecyclerForStart();
                                            timeoutHandler.removeCallbacks(timeoutRunnable);
                                            startTimeout();
                                        }
                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                interruptText.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void cancel() {
                                        hostActivity.finish();
                                    }
                                });

                            }
                        });

                        String failMessage = data.optString("mg", "");
                        getLiveCustomDialog().registerFailDialog(hostActivity, failMessage, 0);
                    }
                    // Reports every 2001 reply that got this far, successful or not, with its
                    // response code.
                    AnalyticsEvents.getInstance().sendStartLiveSessionEvent(isSuccess, LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getStartTime(), responseCode);
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, "onReceivedMessage 2001" + e.toString());
                }
                return;
            } else if (action == 2002) {
                isSuccess = data.optBoolean(JsonKeys.success);
                data.optInt("rc");
                return;
            } else if (action == 1096) {
                try {

                    if (data.optBoolean(JsonKeys.success)) {
                        hostActivity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        LiveStreamingParser.parseGiftProducts(data);
                                        if (data.has("forceGiftIds")) {
                                            setupGiftBoxRecycler(true);
                                        } else {
                                            setupGiftBoxRecycler(false);
                                        }
                                        isSplitViewActive = true;
                                        setupGiftBox(1, false, 0, "", "");
                                    }
                                }
                        );
                    }
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG4, " ACTION_GET_GIFT_PRODUCTS_BY_UPDATETIME " + e.toString());
                }
                return;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG4, e);
        }
    }

    /**
     * Applies a publisher summary only for this stream. It refreshes viewer, star, level, vote,
     * like and coin figures, then the donation or lottery totals for those page types. A
     * coinTypeCoin of 0 turns bubble animations off and clears all queued viewer updates, and any
     * other value turns them back on.
     */
    @Override
    public void onReceivingPublisherSummary(final long publisherId, final int viewerCount, final int likeCount, final int voteCount, final int starCount, final int coinTypeCoin, final int coinTypeLottery, final int level, final int totalCoin, final float goldCoin) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveStreamingHelper.getInstance().getUtId() == publisherId) {
                    updateViewerCount(viewerCount, 0);
                    LiveStreamingHelper.getInstance().setStarCount(totalCoin);
                    LiveStreamingHelper.getInstance().setLevel(level);
                    totalStarText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getStarCount()));
                    levelText.setText(CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getLevel()));
                    updateStar();
                    updateVoteCount(voteCount);
                    LiveStreamingHelper.getInstance().setLikeCount(likeCount);
                    LiveStreamingHelper.getInstance().setPublisherCoinCount(starCount);
                    LiveStreamingHelper.getInstance().setPublisherGoldCoin(goldCoin);
                    updateCoinInformation(10);

                    if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {

                        LiveStreamingHelper.getInstance().setDonatePageTotalCoin(coinTypeLottery);
                        Log.e(leaveViewing(),
                                "total donation from 1 : " + LiveStreamingHelper.getInstance().getDonatePageTotalCoin());

                        double donatePageTotalCoin = LiveStreamingHelper.getInstance().getDonatePageTotalCoin() * LiveStreamingHelper.getInstance().getConversionRate();
                        donateTotalCoinText.setText(LiveUtils.getFormatedDigit(donatePageTotalCoin) + " " + LiveStreamingHelper.getInstance().getConversionCurn());

                        double totalCoinCount = (double) LiveStreamingHelper.getInstance().getPublisherCoinCount() * LiveStreamingHelper.getInstance().getConversionRate();
                        donateIndividualCoinText.setText(LiveUtils.getFormatedDigit(totalCoinCount) + " " + LiveStreamingHelper.getInstance().getConversionCurn());
                    } else if (LiveStreamingHelper.getInstance().isPageTypeLottery()) {
                        lotteryTotalCoinText.setText(starCount + "");
                        lotteryIndividualCoinText.setText(coinTypeLottery + "");
                        lotteryIndividualCoinTextForGift.setText(coinTypeLottery + "");

                    }


                    if (coinTypeCoin == 0) {
                        LiveStreamingHelper.getInstance().setAnimatiOff(true);
                        pendingViewerQueue.clear();
                        viewerUpdateQueue.clear();
                        pendingViewersMap.clear();
                    } else {
                        LiveStreamingHelper.getInstance().setAnimatiOff(false);
                    }
                }
            }
        });

    }

    /**
     * Shows at most one server notification dialog. Cancel and close-session end the broadcast,
     * and ok does nothing. Download suppresses the end screen before ending the broadcast, then
     * opens the app store page.
     */
    @Override
    public void onServerNotification(final String message) {
        if (!serverNotificationShown) {
            serverNotificationShown = true;
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject(message);
                        showServerMessageDialog(data, new CallDialogs.ServerDialogCallback() {

                            @Override
                            public void cancel() {
                                quiitBroadcasting();
                            }

                            @Override
                            public void ok() {

                            }

                            @Override
                            public void downLoad() {
                                if (endReason != null) {
                                    endReason.setDontshowEndScreen(true);
                                }
                                quiitBroadcasting();
                                AppUtils.openRingIDFromPlaystore(getActivity());
                            }

                            @Override
                            public void closeSession() {
                                quiitBroadcasting();
                            }
                        });
                    } catch (Exception e) {
                        ShareHelper.errorLog(leaveViewing(), "onServerNotification " + e.toString());
                    }

                }
            });
        }
    }

    /**
     * Wraps each top-viewer update in a StreamingViewerDTO stamped with the local time. The vote
     * is stored as weight and a viewer type of 0 as 1, and addViewerData takes it from there.
     * Unlike most callbacks here, it does not compare the stream id.
     */
    @Override
    public void onTopLevelAndStarViewerCountUpdate(final long utid, final int totalCount, final long userTableId, final String fullName, final String imageUrl, final int contribution, final int rank, final int level, final int star, final ArrayList<ViewerDTO> nowShowingList, final int vote, final int viewerType) {
        try {
            hostActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            StreamingViewerDTO viewerAsGuest = new StreamingViewerDTO();
                            viewerAsGuest.setTotalCount(totalCount);
                            viewerAsGuest.setPublisherId(utid);
                            viewerAsGuest.setViewerId(userTableId);
                            viewerAsGuest.setRank(rank);
                            viewerAsGuest.setAddedTime(System.currentTimeMillis());
                            viewerAsGuest.setViewerFullName(fullName);
                            viewerAsGuest.setProfileImageURL(imageUrl);
                            viewerAsGuest.setTotalContribution(contribution);
                            viewerAsGuest.setTotalLevel(level);
                            viewerAsGuest.setTotalStar(star);
                            viewerAsGuest.setWeight(vote);
                            viewerAsGuest.setViewerType(viewerType == 0 ? 1 : viewerType);

                            addViewerData(viewerAsGuest);
                        }
                    }
            );
        } catch (Exception pe) {
            ShareHelper.printStackTrace(TAG4, pe);
        }
    }

    @Override
    public void onViewerRegisterFailure(long utid) {

    }

    @Override
    public void onViewerRegisterSuccessful(long utid, int mediaType) {

    }

    /**
     * Removes a viewer who left this stream. If that viewer is the connected call participant, the
     * call also gets a bye, the call layout is collapsed, the player is stopped and a call-ended
     * line is posted.
     */
    @Override
    public void onViewerUnregister(long fromUtid, final long utid, final int eventType) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (utid == LiveStreamingHelper.getInstance().getUtId()) {

                            StreamingViewerDTO viewerAsGuest = new StreamingViewerDTO();
                            viewerAsGuest.setViewerId(fromUtid);
                            viewerAsGuest.setPublisherId(utid);

                            removeViewer(viewerAsGuest, eventType);

                            if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe() && fromUtid == LiveStreamingHelper.getInstance().getLiveCallUtID()) {
                                LiveInviteHelper.byeLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
                                liveCallConnectedUI(false, false);
                                LiveCameraManager.getInstance().stopPlayer(25);
                                chatController.sendCallEnded(LiveStreamingHelper.getInstance().getLiveCalleeName(), fromUtid, System.currentTimeMillis(), 1);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Confirmation of unregistering closes the screen. The name and moderator flag are not used.
     */
    @Override
    public void onViewerUnregisterConfirmation(final long fromUTID, final String fullName, boolean isModeratorTaken) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        hostActivity.finish();
                    }
                }
        );
    }


    /**
     * Here fromUtId carries the stream owner's id. A vote for this stream updates the stored and
     * shown vote count, shows a type-2 bubble and posts a vote line to chat.
     */
    @Override
    public void onViewerVoteToPublisher(final long fromUtId, final long utid, final String fullName, final String smallImageUrl, final int totalCount, final int level, final int star, final int weight, final int viewerType) {
        hostActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (LiveStreamingHelper.getInstance().getUtId() == fromUtId) {
                            LiveStreamingHelper.getInstance().setVoteCount(totalCount);
                            updateVoteCount(totalCount);
                            StreamingViewerDTO viewerDTO = new StreamingViewerDTO();
                            viewerDTO.setViewerFullName(fullName);
                            viewerDTO.setViewerId(utid);
                            viewerDTO.setPublisherId(fromUtId);
                            viewerDTO.setProfileImageURL(smallImageUrl);
                            viewerDTO.setViewerType(viewerType == 0 ? 1 : viewerType);
                            viewerDTO.setBubbleType(2);
                            prepareFollowingmessage(viewerDTO);
                            chatController.sendVoteChat(fullName, utid, getResources().getString(R.string.vote_message), viewerType);
                        }
                    }
                }
        );
    }

    /**
     * 11 or 420 pause the stream and 33 or 422 end it. 22 or 421 resume it after a two-second
     * delay.
     */
    @Override
    public void receiverCallBack(int eventType) {
        switch (eventType) {
            case 11:
            case 420:
                pauseLiveStreaming();
                shareSocialMedia(5);
                break;
            case 22:
            case 421:
                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must run on a thread that has one, or the constructor throws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumePublisherLiveStreaming();
                        shareSocialMedia(6);
                    }
                }, 2000);
                break;
            case 33:
            case 422:
                quiitBroadcasting();
                break;
        }
    }

    /**
     * Handles SDK events by number. Events without a case are ignored.
     */
    @Override
    public void sdkEventCallBack(int eventType) {

        switch (eventType) {
            case 67:
                // Event 67 sets isLoadingViewers, which streamStartRunnable waits for before
                // sending the start request. The start time recorded here is the local clock and
                // is later replaced by the server's value from the 2001 reply.
                isLoadingViewers = true;
                ChatLogStats.setNoOfLivePublish();
                LiveStreamingHelper.getInstance().setStartTime(System.currentTimeMillis());
                LiveCameraManager.getInstance().startRecorder(1);

                LiveInviteHelper.stopSelfCameraView();

                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interruptText.setVisibility(View.GONE);
                    }
                });
                break;

            // Events 95 and 96 post the interruption-ended and interruption messages to chat under
            // the publisher's name.
            case 95:
                hostActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                String text = getResources().getString(R.string.live_interrupt_over_msg);
                                chatController.sendSpecialChatWithoutName(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getUtId(), text, 1);
                            }
                        }
                );
                break;
            case 96:
                hostActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                String text = getResources().getString(R.string.live_interrupt_msg);
                                chatController.sendSpecialChatWithoutName(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getUtId(), text, 1);
                            }
                        }
                );
                break;

            case 69:
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showunavailableDialogPublisher();
                    }
                });
                break;
            case 78:
                hostActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                hostActivity.finish();
                            }
                        }
                );
                break;

            // Events 93 and 86 post the call-connected line at most once, guarded by the connected
            // flag, then set up video for 93 and voice for 86.
            case 93:
                if (!LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    chatController.sendCallConnected(LiveStreamingHelper.getInstance().getLiveCalleeName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                    LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(true);
                }
                processCallAnswerWithVideo();
                break;

            case 120:
                endLiveCallFromPublisher(2);
                break;

            case 85:

                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callingStateText.setText(getResources().getString(R.string.ringing));
                    }
                });
                break;

            case 86:
                if (!LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    chatController.sendCallConnected(LiveStreamingHelper.getInstance().getLiveCalleeName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                    LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(true);
                }
                processCallAnswerWithVoice();
                break;

            // Events 88 and 90 post the call-ended line only if a connected line was posted, reset
            // the call media type to 0, then clean up the call.
            case 88:
            case 90:
                if (LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    chatController.sendCallEnded(LiveStreamingHelper.getInstance().getLiveCalleeName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                    LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(false);
                }
                LiveStreamingHelper.getInstance().setLiveCallMediaType(0);
                processCallByeOrDisconnectedForPublisher();
                break;

            // Event 89 picks the answer path from the stored call media type: 1 goes to voice and
            // anything else to video.
            case 89:
                if (!LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    chatController.sendCallConnected(LiveStreamingHelper.getInstance().getLiveCalleeName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
                    LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(true);
                }
                if (LiveStreamingHelper.getInstance().getLiveCallMediaType() == 1) {
                    processCallAnswerWithVoice();
                } else {
                    processCallAnswerWithVideo();
                }
                break;

            // All these events simply hide the outgoing-call panel.
            case 87:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        outgoingCallContainer.setVisibility(View.GONE);
                    }
                });
                break;

            // Event 106 hides the reconnecting view, resets the retry state and dismisses the
            // common dialog if it is showing.
            case 106:
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reconnectingView.setVisibility(View.GONE);
                        retryCount = 0;
                        isRetrying = false;
                        if (commonDialog != null && commonDialog.isShowing()) {
                            isCommonDialogShowing = false;
                            commonDialog.dismiss();
                        }
                    }
                });
                break;
        }
    }


    @Override
    public void onLocalDataReceived(int videoType, Object data) {

    }

    @Override
    public void onPublisherNotAvailable(long userTableid) {

    }

    @Override
    public void onPublisherStatus(long userTableid, int availableCoins, int pageType, int publisherLevel, int starCount, int vote, int weight, long giftCoin, String profileImageUrl, int onCall, int viewCount) {

    }

    @Override
    public void onPublisherUnregister(long fromUtId, int errorCode, int broadCastId, int contributor, long module) {

    }

    @Override
    public void onMediaStreamDataPlayTime(String serialNo, long timeStamp) {

    }

    @Override
    public void onActionFailed(long utId, int errorCode, String message) {

    }

    @Override
    public void onTopLevelAndStarViewerListUpdate(long publisherID, ArrayList<ViewerDTO> topLevelList, int starCount) {

    }

    /**
     * Options 1 to 3 send info type 3 with a platform name as extra, and option 4 sends type 2
     * with the profile image. Any other option, including 5 and 6 from receiverCallBack, sends
     * nothing.
     */
    @Override
    public void shareSocialMedia(int shareOption) {
        int star = LiveStreamingHelper.getInstance().getStarCount();
        int level = LiveStreamingHelper.getInstance().getLevel();
        switch (shareOption) {
            case 1:
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), level, star, 3, "Facebook", LiveStreamingHelper.getInstance().getViewerType());
                break;
            case 2:
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), level, star, 3, "ringID", LiveStreamingHelper.getInstance().getViewerType());
                break;
            case 3:
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), level, star, 3, "Twitter", LiveStreamingHelper.getInstance().getViewerType());
                break;
            case 4:
                LiveInviteHelper.sendLiveInfoMessage(LiveStreamingHelper.getInstance().getUtId(), userProfile.getFullName(), level, star, 2, userProfile.getImagePathWithOutPrefix(), LiveStreamingHelper.getInstance().getViewerType());
                break;
        }
    }

    /**
     * Continues from the setup screen. If the initiate reply has already set isLive, it registers
     * with the streaming server, schedules streamStartRunnable, arms the timeout and starts the
     * countdown. Otherwise it resends the initiate request and shows a toast, so the user has to
     * start again.
     */
    @Override
    public void startLive() {
        if (isLive) {
            publishRegister();
            endHandler.postDelayed(streamStartRunnable, 1000);
            startTimeout();
            isAudioOnly = true;
            removeFragmentByTag(LivePublisherSetupFragment.class.getName());
            animText.setVisibility(View.VISIBLE);
            measureGiftBubbleWidth().setCountDownListener(this);
            measureGiftBubbleWidth().startCountDownAnimation();
        } else {
            showNextGiftGif();
            ToastHelper.show(hostActivity, getResources().getString(R.string.initiate_live_msg));
        }

    }

    /**
     * Refuses with a toast while a call is already connected. Otherwise it stores the media type,
     * sends the call request with the owner's name and image, shows the calling panel and records
     * the target as both the call and callee id.
     */
    @Override
    public void startLiveCall(final long mProfileUTID, String mProfileNAME, String mProfileIMG, final int mMediaType, int payType) {
        if (!LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {

            LiveStreamingHelper.getInstance().setLiveCallMediaType(mMediaType);
            LiveInviteHelper.startLiveCall(mProfileUTID, mMediaType, UserSession.getInstance(App.getContext()).getOwnerFullName(), UserSession.getInstance(App.getContext()).getOwnerProfile().getImagePathWithOutPrefix(), payType);


            outgoingCallContainer.setVisibility(View.VISIBLE);
            LiveStreamingHelper.getInstance().setLiveCallUtID(mProfileUTID);
            LiveStreamingHelper.getInstance().setLiveCalleeUtID(mProfileUTID);
            LiveStreamingHelper.getInstance().setLiveCalleeName(mProfileNAME);
            LiveStreamingHelper.getInstance().setLiveCalleImageurl(mProfileIMG);

            calleeName.setText(mProfileNAME);
            callingStateText.setText(getResources().getString(R.string.calling));

            // Spaces in the image path are encoded before loading. For example, " a b.jpg "
            // becomes "a%20b.jpg".
            if (mProfileIMG != null) {
                mProfileIMG = mProfileIMG.trim();
                mProfileIMG = mProfileIMG.replaceAll(" ", "%20");
                ImageLoadUtils.loadCircleThumpImage(mProfileIMG, calleeImage, Priority.HIGH);
            }

            // An open contributor list is dismissed so the calling panel is not hidden under it.
            if (giftSelector != null && giftSelector.isAdded()) {
                giftSelector.dismiss();
            }
        } else {
            Toast.makeText(App.getContext(), hostActivity.getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches to another profile. callStartOffset becomes the new profile's id, which the start
     * requests and the "user_role_id" dialog arguments then use. The profile is rebound and the
     * chat controller is updated.
     */
    @Override
    public void switchAccount(Profile profile) {

        this.userProfile = profile;
        callStartOffset = profile.getUserTableId();
        bindPublisherProfile();
        chatController.setDataAfterSwitchAcc(profile, callStartOffset);
        ShareHelper.debugLog(TAG4, " " + callStartOffset + " " + UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getUserTableId() + " " + userProfile.getUserTableId());
    }

    /**
     * Checked hides the preview, stops the camera and disables switching. Unchecked restarts the
     * camera with false as the flag, where setupCameraPreview passes true, and re-enables
     * switching.
     */
    @Override
    public void switchAudioVideo(boolean isChecked) {

        if (isChecked) {
            viewFrameLayout.setVisibility(View.GONE);
            switchCameraButton.setEnabled(false);
            switchCameraButton.setAlpha((float) 0.4);
            LiveCameraManager.getInstance().stopCamera();
        } else {
            viewFrameLayout.setVisibility(View.VISIBLE);
            switchCameraButton.setEnabled(true);
            switchCameraButton.setAlpha((float) 1.0);
            LiveCameraManager.getInstance().startCamera(hostActivity, false);
        }
    }

    @Override
    public void switchCamera() {
        switchLiveCamera();
    }

    @Override
    public void unRegister() {

    }

    @Override
    public void subscribeSuccessfully() {

    }

    @Override
    public void stopLiveView(long uTId) {

    }

    /**
     * Removes the tagged fragment if it is present. Any exception, such as a missing activity, is
     * only logged, using the tag as log tag.
     */
    private void removeFragmentByTag(String name) {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(name);
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(name, e);
        }
    }

    /**
     * Swaps the fragment into fragment_container without adding to the back stack, so the back key
     * does not return to the previous screen. Failures are only logged.
     */
    private void replaceFragment(Fragment fragment, String name, int enter, int exit) {
        try {
            getActivity()
                    .getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(enter, exit)
                    .replace(R.id.fragment_container, fragment, name)
                    .disallowAddToBackStack()
                    .commit();
        } catch (Exception e) {
            ShareHelper.printStackTrace(name, e);
        }
    }

    /**
     * One-time screen setup. It clears shared state, then aborts and finishes if a channel is
     * running. Otherwise it registers the listeners, marks this user as publisher, binds the
     * profile and hides the live panels until the countdown ends. It then opens the camera preview
     * and begin screen and registers the receivers.
     */
    private void showFollowingBubbleOut() {
        LiveStreamingHelper.getInstance().destroy(5);
        LiveUtils.mutedViewerIds.clear();
        // This check comes before any listener or receiver is registered, so an aborted start
        // leaves nothing to unregister.
        if (LiveStreamingHelper.getInstance().isChannelRunning()) {
            Toast.makeText(App.getContext(), hostActivity.getResources().getString(R.string.engage_notice_for_channel), Toast.LENGTH_SHORT).show();
            hostActivity.finish();
            return;
        }
        showNextGiftBannerRegister();
        LiveStreamingHelper.getInstance().setIam_Publisher(true);
        bindPublisherProfile();
        LiveUtils.unlockScreen(getActivity());
        liveInfoPanel.setVisibility(View.GONE);
        chatPanel.setVisibility(View.GONE);
        setupCameraPreview();
        replaceFragment(LiveBeginFragment.newInstance(userProfile), LiveBeginFragment.class.getName(), 0, 0);
        // A fresh handler is created before any timeout can be posted. timeoutRunnable is
        // therefore posted and removed on this instance.
        timeoutHandler = new Handler();
        voteHolder.setEnabled(true);
        voteHolder.setImage(R.drawable.live_vote);
        resizeTopAndBottomPanel(LayoutState.ON_READY, CallProperty.getInstance().getLiveCallVideoSplitStatus());
        registerScreenOnOff();
        registerBroadCastReceiver();

    }

    /**
     * Registers with the streaming server using the address and stream id stored from the 2000
     * reply. The tariff goes to one of two slots by currency: with currency 1 and amount 12.5, the
     * int slot gets 12 and the double slot 0.0; with currency 2 the int slot gets 0 and the double
     * slot 12.5.
     */
    private void publishRegister() {
        LiveStreamingHelper instance = LiveStreamingHelper.getInstance();
        LiveInviteHelper.publisherRegister(
                instance.getStreamingServerIp(), instance.getStreamingServerPort(),
                ServerUrls.getAuthServerIp(), ServerUrls.getComPort(),
                ServerUrls.getSessionId(), instance.getStreamId(),
                LiveStreamingHelper.getInstance().getLiveMediaType(),
                7,
                (LiveStreamingHelper.getInstance().getTarrifCurrency() == 1) ?
                        (int) LiveStreamingHelper.getInstance().getTarrifAmount() : 0,
                (int) LiveStreamingHelper.getInstance().getVoteCount(),
                UserSession.getInstance(App.getContext()).getOwnerUserTableId(),
                LiveStreamingHelper.getInstance().getCodec(),
                (LiveStreamingHelper.getInstance().getTarrifCurrency() == 2) ?
                        LiveStreamingHelper.getInstance().getTarrifAmount() : 0.0);
    }

    /**
     * Sends the start-stream request with the stream settings, then a wallet info request. The
     * overload with callStartOffset is used when that id is positive. Both inner branches pass the
     * same profile type value, because a type-10 profile sends the literal 10.
     */
    private void setupGiftBoxRecyclerForStart() {
        LiveStreamingHelper instance = LiveStreamingHelper.getInstance();

        if (callStartOffset > 0) {

            if (userProfile.getProfileType() == 10) {
                LiveApiRequests.sendStartLiveStreamRequest(
                        instance.getStreamId(), instance.getTitle(),
                        instance.getLon(), instance.getLat(),
                        instance.isGiftEnable(), instance.isChatEnable(),
                        callStartOffset, 10, startParams);
            } else {
                LiveApiRequests.sendStartLiveStreamRequest(
                        instance.getStreamId(), instance.getTitle(),
                        instance.getLon(), instance.getLat(),
                        instance.isGiftEnable(), instance.isChatEnable(),
                        callStartOffset, userProfile.getProfileType(), startParams);
            }
        } else {

            if (userProfile.getProfileType() == 10) {
                LiveApiRequests.sendStartLiveStreamRequest(
                        instance.getStreamId(), instance.getTitle(),
                        instance.getLon(), instance.getLat(),
                        instance.isGiftEnable(), instance.isChatEnable(),
                        10, startParams);
            } else {
                LiveApiRequests.sendStartLiveStreamRequest(
                        instance.getStreamId(), instance.getTitle(),
                        instance.getLon(), instance.getLat(),
                        instance.isGiftEnable(), instance.isChatEnable(),
                        userProfile.getProfileType(), startParams);
            }
        }
        WalletRequests.sendWalletInfoRequest();
    }

    /**
     * Sends the initiate request, adding callStartOffset when positive. countDownRunnable and
     * startLive wait for isLive, which the successful action 2000 reply sets.
     */
    private void showNextGiftGif() {
        if (callStartOffset > 0) {
            LiveApiRequests.sendInitiateLiveStream(callStartOffset);
        } else {
            LiveApiRequests.sendInitiateLiveStream();
        }
    }

    /**
     * Must run before any request is sent, so that replies for the actions in giftTypeIds reach
     * onReceivedMessage. It also hooks the voice-call callbacks and marks the live session as
     * running.
     */
    private void showNextGiftBannerRegister() {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(giftTypeIds, this);
        VoiceCallManager.getInstance().setLiveCallBackListener(this);
        VoiceCallManager.getInstance().setLiveInfoUpdateCallback(this);
        LiveStreamingHelper.getInstance().setLiveSessionRunning(true);
    }

    /**
     * Initialises the voice SDK for the profile and copies its name into both the publisher name
     * and the title. A null image path is stored as an empty string. Spaces in the URL are encoded
     * before the circle and blurred images load.
     */
    private void bindPublisherProfile() {
        VoiceSdkBridge.initiateVoiceSdk(userProfile.getUserTableId());
        LiveStreamingHelper.getInstance().setPublisherName(userProfile.getEllipsizedName().toString().trim());
        LiveStreamingHelper.getInstance().setRingID(userProfile.getUserIdentity());
        LiveStreamingHelper.getInstance().setTitle(userProfile.getEllipsizedName().toString().trim());
        LiveStreamingHelper.getInstance().setProfileImgUrl(userProfile.getImagePathWithOutPrefix() == null ? "" : userProfile.getImagePathWithOutPrefix());
        publisherNameText.setText(LiveStreamingHelper.getInstance().getPublisherName());
        String imageUrl = "";

        if (LiveStreamingHelper.getInstance().getProfileImgUrl() != null && LiveStreamingHelper.getInstance().getProfileImgUrl().length() > 0) {
            imageUrl = LiveStreamingHelper.getInstance().getProfileImgUrl().trim();
            imageUrl = imageUrl.replaceAll(" ", "%20");
        }
        ImageLoadUtils.loadCircleThumpImage(imageUrl, publisherProfileImage, Priority.IMMEDIATE);
        ImageLoadUtils.loadBlurImage(imageUrl, profileImageView, Priority.IMMEDIATE);
    }

    /**
     * Creates the frame view, attaches it to the preview container, starts the camera and routes
     * incoming image frames to that view.
     */
    private void setupCameraPreview() {

        videoView = new ImageDataView(hostActivity, true, false);
        viewFrameLayout.addView(videoView);
        viewFrameLayout.setVisibility(View.VISIBLE);
        LiveCameraManager.getInstance().startCamera(hostActivity, true);
        VoiceCallManager.getInstance().setImageDataReceiveCallback(videoView);
    }

    /**
     * Thirty seconds is 1000 × 30 = 30,000 ms.
     */
    private void startTimeout() {
        timeoutHandler.postDelayed(timeoutRunnable, 1000 * 30);
    }

    private void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    private void checkMediaType() {
        int mediaType = LiveStreamingHelper.getInstance().getLiveMediaType();
    }

    /**
     * Shows the live panels once the countdown ends. The interrupt text stays visible until a
     * successful start reply has set isChatEnabled. Media type 1 shows the pulse layout with the
     * camera-off text. The mute and comment icons follow the current state, and the share button
     * appears only when sharing or recording is on.
     */
    private void updateLiveViews() {

        if (!isChatEnabled) {
            interruptText.setVisibility(View.VISIBLE);
        }

        liveInfoPanel.setVisibility(View.VISIBLE);
        chatPanel.setVisibility(View.VISIBLE);

        if (LiveStreamingHelper.getInstance().getLiveMediaType() == 1) {
            centerPulseLayout.setVisibility(View.VISIBLE);
            centerPulseLayout.startOver();
            interruptText.setVisibility(View.VISIBLE);
            interruptText.setText(getResources().getString(R.string.publisher_camera_off));
            checkMediaType();
            ImageLoadUtils.loadCircleThumpImage(LiveStreamingHelper.getInstance().getProfileImgUrl(), centerPulseProfileImage, Priority.HIGH);
        } else {
            interruptText.setVisibility(View.GONE);
        }

        if (AudioModeManager.getInstance().isLiveAudioMute()) {
            muteButton.setBackgroundResource(R.drawable.live_mute_voice_new);
        } else {
            muteButton.setBackgroundResource(R.drawable.live_voice_new);
        }

        if (LiveStreamingHelper.getInstance().isChatEnable()) {
            commentButton.setBackgroundResource(R.drawable.live_comment_new);
        } else {
            commentButton.setBackgroundResource(R.drawable.live_no_comment_new);
        }
        donationPageNameText.setText("" + LiveStreamingHelper.getInstance().getDonationPageName());
        if (LiveStreamingHelper.getInstance().getIsShareOn() == 1 || LiveStreamingHelper.getInstance().isLiveRecordOn()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        updateHeaderAndFooterView(true);
    }

    /**
     * Returns TAG4. Static and package-visible, it serves as a log tag inside anonymous classes
     * here.
     */
    static String leaveViewing() {
        return LivePublisherFragment.TAG4;
    }


    /**
     * Plays the press animation and shows the shop dialog. A second call while it is added returns
     * after the animation.
     */
    private void showNextGiftBannerAmbassador() {

        pressAnimationOnView(lotteryIconButton);

        if (liveShopDialog != null && liveShopDialog.isAdded()) {
            return;
        }
        liveShopDialog = LiveShopDialog.newInstance();
        liveShopDialog.show(hostActivity.getFragmentManager(), "AmbassadorDialog");
    }

    // Waits until the app server has registered the stream, then registers with the streaming server
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts itself again each second for as long as isLive is false, with no limit. Once
            // isLive is set, it registers with the streaming server, schedules streamStartRunnable
            // and arms the timeout, and then stops posting itself.
            if (!isLive) {
                countDownHandler.postDelayed(this, 1000);
            } else {
                publishRegister();
                endHandler.postDelayed(streamStartRunnable, 1000);
                startTimeout();
            }
        }
    };

    // Waits until the recorder has started, then asks the server to start the live stream
    Runnable streamStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends the start request once and stops after isLoadingViewers is true. Until then it
            // posts itself again every second.
            if (isLoadingViewers) {
                setupGiftBoxRecyclerForStart();
            } else {
                endHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Stays silent while a common dialog is up. Without a successful start reply, it offers a
     * close dialog whose ok callback stops the start polling and ends the broadcast. After a
     * successful start with live media type 2, it only hides the interrupt text.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isCommonDialogShowing) {
                    return;
                }
                if (!isChatEnabled) {
                    String message = getResources().getString(R.string.registration_fail_msg);
                    String cancel = getResources().getString(R.string.close);
                    commonDialog(null, message, cancel, null, new CallDialogs.ConfirmListener() {
                        @Override
                        public void ok() {
                            endHandler.removeCallbacks(streamStartRunnable);
                            quiitBroadcasting();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else if (LiveStreamingHelper.getInstance().getLiveMediaType() == 2) {
                    interruptText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace(leaveViewing(), e);
            }
        }
    };

    /**
     * Builds the CountDownView on animText with 3 on first use and returns the same instance
     * afterwards.
     */
    private CountDownView measureGiftBubbleWidth() {

        if (countDownView == null) {
            countDownView = new CountDownView(animText, 3);
        }
        return countDownView;
    }

    /**
     * Builds a ringbit chat item from JSON with keys such as "fn", "prIm", "lbl", "star" and
     * "prodNm". The gift id and viewer type are not set from the JSON, so the DTO's own values are
     * passed on. Null or empty input does nothing, and malformed JSON is only logged.
     */
    private void sendRingbitMessage(String packetData) {
        try {
            if (!TextUtils.isEmpty(packetData)) {
                JSONObject object = new JSONObject(packetData);
                int eventType = object.optInt("eTyp");
                long ringbitImageID = object.optLong("utId");

                LiveInfoMessageDto messageDto = new LiveInfoMessageDto();
                messageDto.setUtid(ringbitImageID);
                messageDto.setFullName("" + object.optString("fn"));
                messageDto.setProfileImage("" + object.optString("prIm"));
                messageDto.setLevel(object.optInt("lbl"));
                messageDto.setStar(object.optInt("star"));
                messageDto.seteType(eventType);
                messageDto.setProductPrice("" + object.optString("prodPrc"));
                messageDto.setProductSku("" + object.optString(MarketConfig.PRODUCT_SKU_KEY));
                messageDto.setProductImageUrl("" + object.optString("prodImg"));
                messageDto.setGiftName("" + object.optString("prodNm"));

                chatController.sendRingbitItem(messageDto.getFullName(), messageDto.getUtid(), messageDto.getGiftName(), messageDto.getGiftId(), messageDto.getProductImageUrl(), messageDto.getProfileImage(), messageDto.getStar(), messageDto.getLevel(), messageDto.getViewerType(), messageDto.getProductSku(), messageDto.getProductPrice());
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG4, e);
        }
    }

    /**
     * Same parsing as sendRingbitMessage, but the event type from "eTyp" goes first into
     * productTypeMsgItem. That way events 44 and 46 from the order replies reach the chat with
     * their own type.
     */
    private void formatGiftText(String packetData) {
        try {
            if (!TextUtils.isEmpty(packetData)) {
                JSONObject object = new JSONObject(packetData);
                int eventType = object.optInt("eTyp");
                long ringbitImageID = object.optLong("utId");

                LiveInfoMessageDto messageDto = new LiveInfoMessageDto();
                messageDto.setUtid(ringbitImageID);
                messageDto.setFullName("" + object.optString("fn"));
                messageDto.setProfileImage("" + object.optString("prIm"));
                messageDto.setLevel(object.optInt("lbl"));
                messageDto.setStar(object.optInt("star"));
                messageDto.seteType(eventType);
                messageDto.setProductPrice("" + object.optString("prodPrc"));
                messageDto.setProductSku("" + object.optString(MarketConfig.PRODUCT_SKU_KEY));
                messageDto.setProductImageUrl("" + object.optString("prodImg"));
                messageDto.setGiftName("" + object.optString("prodNm"));

                chatController.productTypeMsgItem(messageDto.geteType(), messageDto.getFullName(), messageDto.getUtid(), messageDto.getGiftName(), messageDto.getGiftId(), messageDto.getProductImageUrl(), messageDto.getProfileImage(), messageDto.getStar(), messageDto.getLevel(), messageDto.getViewerType(), messageDto.getProductSku(), messageDto.getProductPrice());
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG4, e);
        }
    }


    /**
     * Tells peers the chat state through an encrypted packet addressed to the publisher's own id.
     * For example, a status of 1 sends {"type":1,"isOn":1}. A JSON error only logs.
     */
    private void sendMediaStatus(int extra) {

        try {
            JSONObject object = new JSONObject();
            object.put("type", 1);
            object.put("isOn", extra);

            String message = object.toString();
            ShareHelper.debugLog(TAG4, "" + message);
            LiveInviteHelper.SendGeneralEncryptedPacket(LiveStreamingHelper.getInstance().getUtId(), message);
        } catch (Exception e) {

            ShareHelper.printStackTrace(TAG4, e);
        }

    }

    /**
     * Stores all four balances in the helper, then shows them on the coin, gift coin and gold coin
     * texts. The text values are read back from the helper rather than taken from the arguments.
     */
    private void updateCoinViews(int myCoin, int giftCoin, int totalCoin, double goldCoinBalance) {
        LiveStreamingHelper.getInstance().setViewerCoinCount(totalCoin);
        LiveStreamingHelper.getInstance().setGiftCoin(giftCoin);
        LiveStreamingHelper.getInstance().setAvailableCoin(myCoin);
        LiveStreamingHelper.getInstance().setViewerGoldCoin(goldCoinBalance);
        myCoinText.setText(LiveStreamingHelper.getInstance().getAvailableCoin() + "");
        myGiftCoinText.setText(LiveStreamingHelper.getInstance().getGiftCoin() + "");
        goldCoinText.setText(hostActivity.getString(R.string.gold_coin_format, LiveStreamingHelper.getInstance().getViewerGoldCoin()));

    }


    /**
     * Does nothing once detached. Status 1 enables chat, sets the comment icon and posts the
     * enabled notice. Any other value disables chat and posts the disabled notice.
     */
    private void updateGiftGridSpan(int chatStatus) {
        if (hostActivity == null) {
            return;
        }

        LiveStreamingHelper.getInstance().setChatEnable(chatStatus == 1);
        if (LiveStreamingHelper.getInstance().isChatEnable()) {
            commentButton.setBackgroundResource(R.drawable.live_comment_new);
            chatController.sendChat(hostActivity.getResources().getString(R.string.live_msg_access_enabled));
        } else {
            commentButton.setBackgroundResource(R.drawable.live_no_comment_new);
            chatController.sendChat(hostActivity.getResources().getString(R.string.live_msg_access_disabled));
        }
    }
}
