/*
 * Inflates the live-streaming screen layout once, binds its many views into protected fields and
 * supplies the layout logic that concrete live screens share. That logic covers the header reveal
 * animation, the gift box slide, the coin and gold-coin tabs, the split view for calls and panel
 * resizing by orientation and media type. Most decisions read the current stream state from the
 * LiveStreamingHelper singleton rather than from fields here. The call order is fixed:
 * onCreateView produces rootView, onActivityCreated hands control to the subclass's
 * oncreateActivity, and initUI must run before any other helper because each one dereferences the
 * fields it binds.
 */
package live.streaming.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.adSdk.adtypes.rewardedad.MediationRewardedVideoAd;
import com.lantazo.baseclasses.Profile;
import com.lantazo.common.custom_views.LiveUpThrowAnimationView;
import com.lantazo.live.livechat.LiveChatController;
import com.lantazo.live.services.model.LiveChnlEndReasonDto;
import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.live.ui.customviews.TextImage;
import com.lantazo.live.ui.customviews.LoadingAnimationView;
import com.lantazo.live.ui.customviews.scrollingtextview.ScrollingTextView;
import com.lantazo.live.utils.CircularPulseLayout;
import com.lantazo.live.utils.CallHelper;
import com.lantazo.live.utils.FollowingBubbleHelper;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;

import app.core.user.session.AppPreferences;
import app.core.live.layout.LayoutState;
import app.core.live.view.video.ImageDataView;
import app.chat.info.ServerTimeSync;
import app.image.loader.ImageLoadUtils;
import app.live.viewer.GiftSendListener;
import app.live.viewer.ViewerListAdapter;
import live.ambassador.ChatRenderer;
import live.ambassador.LiveShopDialog;
import live.ambassador.LiveUserShortDetailsDialog;
import live.ambassador.TopContributorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Abstract base for the live screens. Every click listener set in initUI is this fragment, so a
 * concrete subclass must supply onClick and dispatch on the clicked view. Subclasses also own the
 * objects declared here but never assigned in this class, such as the adapters, helpers and
 * giftCallback.
 */
public abstract class LiveStreamingBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag passed to ShareHelper.printStackTrace when getTopPanelCalculatedHeght falls back after a
     * resource lookup fails.
     */
    protected String logTag = "LiveViewContainer";

    protected RelativeLayout streamerHolder;
    protected TextView typeBoxText;
    protected CircleImageView publisherProfileImage;
    protected TextView publisherNameText;
    protected ImageView donationIconButton, lotteryIconButton;
    protected CircleImageView eventPageProfileImage;
    protected TextView followingBubbleText;
    protected CircleImageView blockBubbleImage;
    protected LinearLayout followingMessageHolder;
    protected ImageView crossImage;
    protected RelativeLayout topViewerHolder;
    protected ScrollingTextView totalViewerText;
    protected ScrollingTextView videoTotalViewerText;
    protected ImageView commentButton;
    protected ImageView muteButton;
    protected LinearLayout publisherSettingHolder;
    protected LinearLayout viewerCountHolder;
    protected ScrollingTextView totalCoinText;
    protected ImageView giftButton;
    protected ImageView callButton;
    protected RelativeLayout footerIconHolder;
    protected CircularPulseLayout centerPulseLayout;
    protected CircleImageView centerPulseProfileImage;
    protected RecyclerView chatRecyclerView;
    protected EditText chatEditText;
    protected LiveUpThrowAnimationView upDownAnimationView;
    protected RelativeLayout dialogHolder, noDataDialogHolder;
    protected Bundle savedInstanceState;
    protected RelativeLayout videoReplayHolder;
    protected TextView videoReplayText;
    protected ProgressBar videoReplayProgressBar;
    protected TextView noStreamMessageText, noStreamContinueText, noStreamCloseText;
    protected View rootView;
    protected LinearLayout viewFrameLayout;
    protected RecyclerView viewersRecyclerView;
    protected ImageView profileImageView;
    protected RelativeLayout parentLayout;
    protected TextView animText;
    /**
     * Dimmed to alpha 0.4 by initUI and again whenever selectedGift is cleared, so its look tracks
     * whether a gift is currently chosen.
     */
    protected Button sendGiftButton;

    protected TopContributorDialog giftSelector;
    protected TextView goldCoinText;
    protected ScrollingTextView totalGoldCoinText;

    protected RelativeLayout coinInfoHolder;

    protected ImageView playPauseButton;
    protected CircularPulseLayout pulseLayout;

    protected LinearLayout streamingHeader;
    protected LinearLayout footerHolder;
    protected LinearLayout chatBottomView;
    protected LinearLayout bottomViewHolder;
    protected ScrollView liveEndScreen;
    protected LinearLayout liveEndHolder;
    protected LinearLayout helpDeskHolder;
    protected LinearLayout followPublisherHolder;
    protected LinearLayout backToHomeHolder;
    protected LinearLayout levelHolder;
    protected LinearLayout starHolder;
    protected TextImage voteHolder;
    protected LinearLayout horizontalAnimViewHolder;
    // Views the live screens show and hide (bound in initUI).
    protected View giftBannerLayout;
    protected View reconnectingView;
    protected View streamInfoBanner;
    protected View giftAnimationHolder;
    protected View bubbleAnimationHolder;
    protected View headerInfoPanel;
    protected View starInfoPanel;
    protected View levelInfoPanel;
    protected View headerActionPanel;
    protected View lotteryPageHolder;
    protected View chatPanel;
    protected View liveInfoPanel;
    protected View startupOverlay;
    protected View bannerHolder;
    protected View publisherSettingOverlay;
    protected View liveEndShade;
    protected LoadingAnimationView loadingAnimationView;
    protected LinearLayout outgoingCallContainer;
    protected LinearLayout connectedCallContainer;
    protected LinearLayout connectedCallLayout;
    protected LinearLayout footerIconsHolder;
    protected LinearLayout viewerCountForVideoHolder;
    protected LiveUserShortDetailsDialog eventAdapter;
    protected ImageView liveFollowerImage;
    protected RelativeLayout ghostImageHolder;

    protected RelativeLayout leftSplitHolder;
    protected RelativeLayout rightSplitHolder;
    protected TextImage likeButton;
    protected Chronometer connectedCallTimer;
    protected ImageView connectedCallRejectButton;
    protected Chronometer leftCallTimer;
    protected ImageView leftCallRejectButton;
    protected ImageView rightCallRejectButton;
    protected CircularPulseLayout leftSplitPulseView;
    protected CircleImageView leftSplitPulseImage;
    /**
     * Private, unlike the other fields. It is written only by processSplitView from the live and
     * call media types and read by that method's own switch, so subclasses cannot see or change
     * it.
     */
    private SplitLayoutType splitLayoutType;
    protected ImageView leftSplitProfileImage;
    protected ImageView rightSplitProfileImage;
    protected ImageView leftSplitGiftImage, rightSplitGiftImage;
    protected CircleImageView rightSplitPulseImage;
    protected TextView leftCallNameText;
    protected TextView connectedCallName;
    protected TextView rightCallNameText;
    protected ImageView rotateButton;
    protected ImageView helpDeskImage;

    protected Chronometer rightCallTimer;
    protected CircularPulseLayout rightSplitPulseView;
    protected RecyclerView giftBoxRecyclerView;
    protected LinearLayout giftBoxHolder;
    protected ProgressBar giftListProgressBar;

    protected LinearLayout rightNameTimeHolder, leftNameTimeHolder, splitViewHolder;
    protected RelativeLayout leftCallTimerHolder, rightCallTimerHolder;
    /**
     * Adds a black shadow with a 4-pixel blur and no offset, so the text keeps an outline on any
     * background. initUI applies it to interruptText.
     */
    protected void appyShadowOnTextview(TextView v) {
        v.setShadowLayer(4, 0, 0, Color.BLACK);
    }


    protected SeekBar videoSeekBar;
    protected TextView videoPlayedTimeText;
    protected TextView videoTotalDurationText;
    protected LinearLayout seekHolder;

    protected int count = 0;

    protected LinearLayout coinTabHolder;
    protected LinearLayout goldCoinTabHolder;
    protected ImageView goldCoinBottomBar;
    protected ImageView coinBottomBar;
    protected TextView cointTabText;
    protected TextView goldCoinTabText;

    protected TextView myCoinText;
    protected TextView myGiftCoinText;

    protected ImageView publisherSettingButton;
    protected ImageView settingsArrowImage;

    protected RelativeLayout donationHeaderPanel, lotteryHeaderPanel;

    protected LinearLayout donateTotalCoinHolder;
    protected ScrollingTextView donateTotalCoinText;
    protected LinearLayout donateIndividualCoinHolder;
    protected ScrollingTextView donateIndividualCoinText;
    protected LinearLayout donationPageNameHolder;
    protected TextView donationPageNameText;


    protected LinearLayout lotteryTotalCoinHolder;
    protected ScrollingTextView lotteryTotalCoinText;
    protected LinearLayout lotteryIndividualCoinHolder;
    protected ScrollingTextView lotteryIndividualCoinText;
    protected LinearLayout lotteryPageNameHolder;
    protected TextView lotteryPageNameText;

    protected TextView liveFollowerName;

    /**
     * Viewer bookkeeping. viewerMap and viewerList are plain collections and must stay on one
     * thread. pendingViewersMap and both queues are concurrent types, so producers may add to them
     * without outside locking while a consumer drains them.
     */
    protected HashMap<Long, StreamingViewerDTO> viewerMap = new HashMap<>();
    protected ConcurrentHashMap<Long, ArrayList<StreamingViewerDTO>> pendingViewersMap = new ConcurrentHashMap<>();
    protected ArrayList<StreamingViewerDTO> viewerList = new ArrayList<>();
    protected ViewerListAdapter liveRepository;
    protected ConcurrentLinkedQueue<StreamingViewerDTO> pendingViewerQueue = new ConcurrentLinkedQueue<>();
    protected ConcurrentLinkedQueue<StreamingViewerDTO> viewerUpdateQueue = new ConcurrentLinkedQueue<>();
    /**
     * Built in createHeaderFooterAnimations, which initUI calls. updateHeaderAndFooterView starts
     * it without a null check, so initUI must have run first.
     */
    protected ValueAnimator headerAnimator;
    protected ValueAnimator footerAnimator;
    /**
     * Set by updateHeaderAndFooterView just before it starts headerAnimator. Nothing in this class
     * clears it, so the reveal animation plays at most once per fragment instance unless a
     * subclass resets it.
     */
    protected boolean isHeaderShown = false;

    protected ImageView ambassadorImage;
    protected RelativeLayout viewerListHeader;
    protected LinearLayout avGiftCoinHolder, goldCoinHolder, totalCoinHolder, totalGoldCoinHolder;

    protected LinearLayout lotteryIndividualCoinHolderForGift;
    protected ScrollingTextView lotteryIndividualCoinTextForGift;

    protected GiftPanelHelper giftPanelHelper;
    /**
     * Reset to UNDEFINED whenever the gift box is hidden, so any role chosen while the box was
     * open does not outlive it.
     */
    protected LiveRole currentRole;

    protected CircleImageView calleeImage;
    protected TextView calleeName;
    protected TextView callingStateText;
    protected ImageView endCallImage;
    protected CircleImageView connectedCallProfileImage;
    protected String liveStreamId;
    protected FollowingBubbleHelper streamHelper;
    protected LiveUserShortDetailsDialog giftAdapter;
    protected int selectedTabIndex;

    protected TextView levelForGiftText;
    protected TextView levelText;
    protected TextView totalStarForGiftText;
    protected TextView totalStarText;

    protected GiftSendListener giftCallback;
    /**
     * Null means no gift is chosen. Switching either coin tab and closing the gift box both set it
     * back to null and dim sendGiftButton.
     */
    protected LiveGiftProductDTO selectedGift;
    protected TextView selectedGiftNameText;
    protected ImageView giftImage;
    protected ImageView giftReceivedImage;
    protected TextView giftNameText;
    protected TextView freeCoinButton;


    protected LiveUserShortDetailsDialog chatAdapter;
    protected ChatRenderer chatRenderer;
    protected CustomLinearLayoutManager viewerLayoutManager;
    protected CallHelper callHelper;
    protected ImageView switchCameraButton;
    protected Point screenSize = new Point();
    protected GridLayoutManager giftLayoutManager;

    protected ImageView shareButton;
    protected TextView giftSenderName;

    protected CircleImageView giftSenderImage;
    protected CircleImageView giftGhostIcon;
    protected boolean isGhostViewHidden = false;
    protected int[] giftTypeIds = {1999, 2000, 2001, 1044, 1039, 4158, 4197, 4185, 3005, 1026, 1040, 1078, 203, 1052,
            2003, 2002, 120, 2048, 2084, 2085, 1096, 1045};

    /**
     * When this is true, resizeTopAndBottomPanel closes the gift box and restores the footer on a
     * switch to portrait, then clears the flag.
     */
    protected boolean isGiftBoxShown = false;

    /**
     * Stays null until a subclass attaches a player. getVideoViewAspectRatio returns 0 while it is
     * null, and the portrait and landscape branches for media types 2 and 3 skip video sizing in
     * that case.
     */
    protected ImageDataView videoView = null;
    protected Handler videoProgressHandler;
    protected Runnable progressRunnable;

    protected boolean isLoadingShown = false;

    protected boolean isSplitShown = false;

    protected Profile userProfile;
    public Activity hostActivity;

    public long lastSyncTime;
    protected long lastUpdateTime;
    protected boolean isTimerRunning = false;

    protected boolean isCallActive = false;
    protected long callStartOffset;

    protected int mediaState;

    protected AlertDialog.Builder alertBuilder = null;
    protected LiveShopDialog liveShopDialog = null;
    protected boolean isLiveEnded;
    /**
     * Both handlers use the no-argument Handler constructor, so each binds to the looper of the
     * thread that constructs the fragment.
     */
    protected Handler delayHandler = new Handler();
    protected Handler animationHandler = new Handler();
    public LiveChnlEndReasonDto endReason = new LiveChnlEndReasonDto();

    protected boolean isLiveCallAccepted;
    protected boolean isLiveCallConnected;
    protected boolean isYoutube;
    protected boolean isPublisherView;

    protected boolean isPortraitMode;
    public LiveChatController chatController;
    protected boolean isSplitModeOn = false;

    protected int minPanelHeight = 90;
    protected int maxPanelHeight = 150;

    protected float animationProgress = 0.0f;

    protected MediationRewardedVideoAd rewardedVideoAd;

    /**
     * UNDEFINED is the neutral value that showHideGiftBoxView restores when the gift box closes.
     */
    public enum LiveRole {
        PUBLISHER,
        CO_HOST,
        UNDEFINED
    }

    /**
     * Left always means the stream's own media (the publisher side) and right means the call media
     * (the callee side). processSplitView loads the publisher's images on the left and the
     * callee's on the right, and each audio side gets a blurred profile image and a pulse view
     * instead of video.
     */
    public enum SplitLayoutType {
        BOTH_VIDEO,
        LEFT_VIDEO_RIGHT_AUDIO,
        LEFT_AUDIO_RIGHT_VIDEO,
        LEFT_AUDIO_RIGHT_AUDIO,
    }

    protected ImageView updateCountAnimImage;

    protected boolean isFollowing;


    protected TextView interruptText;
    protected boolean isAudioOnly;
    protected boolean isLoadingViewers = false;


    /**
     * Makes the coin tab active. It highlights the tab text and shows its underline bar, stores 1
     * under pref_gift_tab_selected so the choice persists, and shows the coin holder instead of
     * the gold-coin holder. It then clears any chosen gift and dims the send button, because a
     * gift picked on the other tab no longer applies. Finally it calls
     * giftCallback.notifyAfterGiftSending so the listener refreshes its state. giftCallback is
     * dereferenced without a null check, so it must be set before either tab is tapped.
     */
    protected void coinTabSelected(){
        cointTabText.setTextColor(getResources().getColor(R.color.gift_tab_selected_color));
        goldCoinTabText.setTextColor(getResources().getColor(R.color.white));
        coinBottomBar.setVisibility(View.VISIBLE);
        goldCoinBottomBar.setVisibility(View.INVISIBLE);
        AppPreferences.getInstance(getContext()).setInt("pref_gift_tab_selected", 1);
        avGiftCoinHolder.setVisibility(View.VISIBLE);
        goldCoinHolder.setVisibility(View.GONE);
        sendGiftButton.setAlpha(0.4f);
        selectedGiftNameText.setText("");

        selectedGift = null;
        giftCallback.notifyAfterGiftSending();
    }

    /**
     * Mirror of coinTabSelected for the gold-coin tab. It swaps the highlight and underline,
     * stores 2 under pref_gift_tab_selected, shows goldCoinHolder, clears the gift selection and
     * notifies giftCallback, which again must be non-null.
     */
    protected void goldCoinTabSelected(){

        cointTabText.setTextColor(getResources().getColor(R.color.white));
        goldCoinTabText.setTextColor(getResources().getColor(R.color.gift_tab_selected_color));
        coinBottomBar.setVisibility(View.INVISIBLE);
        goldCoinBottomBar.setVisibility(View.VISIBLE);
        AppPreferences.getInstance(getContext()).setInt("pref_gift_tab_selected", 2);
        avGiftCoinHolder.setVisibility(View.GONE);
        goldCoinHolder.setVisibility(View.VISIBLE);
        sendGiftButton.setAlpha(0.4f);
        selectedGiftNameText.setText("");
        selectedGift = null;
        giftCallback.notifyAfterGiftSending();
    }

    /**
     * Builds the header and footer reveal: a linear animation from 0 to 1 over 400 ms. On each
     * frame the current value is applied as alpha and as X and Y scale to the visible header and
     * footer controls, so they fade in and grow from their centres together. For example, at 200
     * ms the value is 0.5 and every affected view is half transparent and half size. The animator
     * is only built here; updateHeaderAndFooterView starts it.
     */
    protected void createHeaderFooterAnimations() {
        headerAnimator = ValueAnimator.ofFloat(0, 1);
        headerAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The listener dereferences view fields on every frame, so those views
                        // must be bound before the animator starts, though not before it is built.
                        float animationValue = (float) animation.getAnimatedValue();
                        // Only one header group animates: the coin group wins when coinInfoHolder
                        // is visible, and the donation group is used otherwise if its panel is
                        // visible. The holders inside the chosen group are scaled without their
                        // own visibility checks.
                        if (coinInfoHolder.getVisibility() == View.VISIBLE) {
                            totalCoinHolder.setAlpha(animationValue);
                            totalCoinHolder.setScaleY(animationValue);
                            totalCoinHolder.setScaleX(animationValue);
                            totalGoldCoinHolder.setAlpha(animationValue);
                            totalGoldCoinHolder.setScaleY(animationValue);
                            totalGoldCoinHolder.setScaleX(animationValue);
                            starHolder.setAlpha(animationValue);
                            starHolder.setScaleY(animationValue);
                            starHolder.setScaleX(animationValue);
                            levelHolder.setAlpha(animationValue);
                            levelHolder.setScaleY(animationValue);
                            levelHolder.setScaleX(animationValue);

                        } else if (donationHeaderPanel.getVisibility() == View.VISIBLE) {
                            donateTotalCoinHolder.setAlpha(animationValue);
                            donateTotalCoinHolder.setScaleY(animationValue);
                            donateTotalCoinHolder.setScaleX(animationValue);
                            donateIndividualCoinHolder.setAlpha(animationValue);
                            donateIndividualCoinHolder.setScaleY(animationValue);
                            donateIndividualCoinHolder.setScaleX(animationValue);
                            donationPageNameHolder.setAlpha(animationValue);
                            donationPageNameHolder.setScaleY(animationValue);
                            donationPageNameHolder.setScaleX(animationValue);
                        }

                        // Each footer and header button is checked separately. A button hidden
                        // when a frame runs keeps whatever alpha and scale it had, and one that
                        // becomes visible mid-animation joins in at the current value.
                        if (giftButton.getVisibility() == View.VISIBLE) {
                            giftButton.setAlpha(animationValue);
                            giftButton.setScaleX(animationValue);
                            giftButton.setScaleY(animationValue);
                        }
                        if (publisherSettingButton.getVisibility() == View.VISIBLE) {
                            publisherSettingButton.setAlpha(animationValue);
                            publisherSettingButton.setScaleX(animationValue);
                            publisherSettingButton.setScaleY(animationValue);
                        }
                        if (switchCameraButton.getVisibility() == View.VISIBLE) {
                            switchCameraButton.setAlpha(animationValue);
                            switchCameraButton.setScaleX(animationValue);
                            switchCameraButton.setScaleY(animationValue);
                        }
                        if (donationIconButton.getVisibility() == View.VISIBLE) {
                            donationIconButton.setAlpha(animationValue);
                            donationIconButton.setScaleX(animationValue);
                            donationIconButton.setScaleY(animationValue);
                        }
                        if (shareButton.getVisibility() == View.VISIBLE) {
                            shareButton.setAlpha(animationValue);
                            shareButton.setScaleX(animationValue);
                            shareButton.setScaleY(animationValue);
                        }
                        if (voteHolder.getVisibility() == View.VISIBLE) {
                            voteHolder.setAlpha(animationValue);
                            voteHolder.setScaleX(animationValue);
                            voteHolder.setScaleY(animationValue);
                        }
                        if (lotteryIconButton.getVisibility() == View.VISIBLE) {
                            lotteryIconButton.setAlpha(animationValue);
                            lotteryIconButton.setScaleX(animationValue);
                            lotteryIconButton.setScaleY(animationValue);
                        }
                    }
                });
        // The 400 ms duration and the linear interpolator give a constant-speed reveal, so the
        // value is proportional to elapsed time.
        headerAnimator.setDuration(400);
        headerAnimator.setInterpolator(new LinearInterpolator());
    }

    // Header height = 27dp padding + crow layout height
    protected int getTopPanelCalculatedHeght() {
        // Adds the 27 dp padding in pixels to the crow layout dimension. getDimension returns a
        // float in pixels, and the compound += onto an int truncates it; with dpToPx(27) at 54 and
        // a dimension of 120.7 the result is 174. If the lookup throws, for example because
        // getResources is called while the fragment is not attached, the catch logs the error and
        // uses the 27 dp padding plus 70 raw pixels.
        int panelHeight = 0;
        try {
            panelHeight += AppUtils.dpToPx(27);
            panelHeight += getResources().getDimension(R.dimen.crow_layout_height);
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
            panelHeight = AppUtils.dpToPx(27);
            panelHeight += 70;
        }

        return panelHeight;
    }

    /**
     * Returns width divided by height of the decoded video, for example 1280x720 gives about 1.78
     * and 720x1280 gives 0.5625. It returns 0 when there is no player or either dimension is not
     * yet known, which also keeps the division away from a zero height. Callers treat values above
     * 1 as landscape video, so 0 drops into their portrait or fill branches.
     */
    protected float getVideoViewAspectRatio() {
        if (videoView != null && videoView.getmVideoWidth()>0 && videoView.getmVideoHeight()>0) {
            return (float) videoView.getmVideoWidth() / videoView.getmVideoHeight();
        }
        return 0;
    }

    /**
     * Looks up views inside rootView, so initUI only works after onCreateView has inflated it.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again if the fragment's view is recreated, so the
        // bound fields keep pointing at the same view tree instead of being rebound to a fresh
        // copy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_streaming_screen, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        oncreateActivity(savedInstanceState);
    }

    /**
     * Subclass setup hook. Because every helper here reads fields that initUI binds, the
     * implementation has to call initUI before any of them.
     */
    abstract protected void oncreateActivity(@Nullable Bundle savedInstanceState);

    /**
     * Binds every view field from rootView and registers this fragment as the click listener on
     * the interactive ones. It also sets the starting states: the publisher setting holder, help
     * desk holder, settings arrow and ambassador image start GONE, and the send button starts
     * dimmed. The gift grid gets a two-row horizontal layout. Near the end it builds the header
     * animator, whose listener reads fields only when frames run, so fields bound after that call
     * still work as long as they are bound before the animator starts.
     */
    protected void initUI() {
        viewerListHeader = (RelativeLayout) findViewById(R.id.viewerListheader);
        viewFrameLayout = (LinearLayout) findViewById(R.id.viewFrameLayout);
        profileImageView = (ImageView) findViewById(R.id.profile_image_view);
        upDownAnimationView = (LiveUpThrowAnimationView) findViewById(R.id.up_down_animation);
        giftBannerLayout = findViewById(R.id.gift_banner_layout);
        reconnectingView = findViewById(R.id.reconnecting_view);
        streamInfoBanner = findViewById(R.id.stream_info_banner);
        giftAnimationHolder = findViewById(R.id.gift_animation_holder);
        bubbleAnimationHolder = findViewById(R.id.bubble_animation_holder);
        headerInfoPanel = findViewById(R.id.header_info_panel);
        starInfoPanel = findViewById(R.id.star_info_panel);
        levelInfoPanel = findViewById(R.id.level_info_panel);
        headerActionPanel = findViewById(R.id.header_action_panel);
        lotteryPageHolder = findViewById(R.id.lottery_page_holder);
        chatPanel = findViewById(R.id.chat_panel);
        liveInfoPanel = findViewById(R.id.live_info_panel);
        startupOverlay = findViewById(R.id.startup_overlay);
        bannerHolder = findViewById(R.id.banner_holder);
        publisherSettingOverlay = findViewById(R.id.publisher_setting_overlay);
        liveEndShade = findViewById(R.id.live_end_shade);
        loadingAnimationView = (LoadingAnimationView) findViewById(R.id.loading_animation_view);

        animText = (TextView) findViewById(R.id.ani);
        videoReplayText = (TextView) findViewById(R.id.live_video_replay);
        videoReplayProgressBar = (ProgressBar) findViewById(R.id.video_replay_progressbar);
        videoReplayHolder = (RelativeLayout) findViewById(R.id.live_video_replay_holder);
        playPauseButton = (ImageView) findViewById(R.id.play_pause_video);
        pulseLayout = (CircularPulseLayout) findViewById(R.id.circularPulseLayout);
        centerPulseLayout = (CircularPulseLayout) findViewById(R.id.centerCircularPulseLayout);
        // Taps on the replay holder, the play/pause button and the centre pulse all reach this
        // fragment's onClick.
        videoReplayHolder.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);


        centerPulseLayout.setOnClickListener(this);

        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        followingMessageHolder = (LinearLayout) findViewById(R.id.following_message_showing_holder);
        blockBubbleImage =  (CircleImageView)findViewById(R.id.block_bubble_image);
        followingBubbleText = (TextView)findViewById(R.id.following_bubble_text);
        giftReceivedImage = (ImageView)findViewById(R.id.gift_received_image);
        updateCountAnimImage = (ImageView)findViewById(R.id.live_update_count_anim_image);

        publisherSettingHolder = (LinearLayout)findViewById(R.id.linear_publisher_setting_expand);
        // Starts collapsed; only a subclass reacting to the settings button can open it.
        publisherSettingHolder.setVisibility(View.GONE);
        publisherSettingHolder.setOnClickListener(this);
        muteButton = (ImageView)findViewById(R.id.live_mute);
        muteButton.setOnClickListener(this);
        commentButton = (ImageView)findViewById(R.id.live_comment);
        commentButton.setOnClickListener(this);


        viewerCountHolder = (LinearLayout)findViewById(R.id.viewer_count_holder);
        viewerCountForVideoHolder = (LinearLayout)findViewById(R.id.viewerCount_for_livevideo);
        videoTotalViewerText = (ScrollingTextView) findViewById(R.id.live_streaming_total_viewer_video);

        coinInfoHolder = (RelativeLayout) findViewById(R.id.header_user_coin_info_holder);
        donationHeaderPanel = (RelativeLayout) findViewById(R.id.donation_header_panel_holder);

        donateTotalCoinText = (ScrollingTextView) findViewById(R.id.donate_total_coin);
        donateIndividualCoinText = (ScrollingTextView) findViewById(R.id.donate_individual_total_coin);
        donationPageNameText = (TextView) findViewById(R.id.donation_page_name_text);

        lotteryHeaderPanel = (RelativeLayout) findViewById(R.id.lottery_header_panel_holder);

        lotteryTotalCoinText = (ScrollingTextView) findViewById(R.id.lottery_total_coin);
        lotteryIndividualCoinText = (ScrollingTextView) findViewById(R.id.lottery_individual_total_coin);
        lotteryIndividualCoinTextForGift = (ScrollingTextView) findViewById(R.id.lottery_individual_total_coin_for_gift);
        lotteryPageNameText = (TextView) findViewById(R.id.lottery_page_name_text);

        interruptText = (TextView)findViewById(R.id.interrupt_textview);

        // A tap on the video frame also reaches onClick, so a subclass can treat a tap on the
        // video as its own action.
        viewFrameLayout.setOnClickListener(this);

        streamingHeader = (LinearLayout) findViewById(R.id.live_streaming_header);
        footerHolder = (LinearLayout)findViewById(R.id.footer_view_holder);
        chatBottomView = (LinearLayout)findViewById(R.id.chat_bottom_view);

        starHolder = (LinearLayout) findViewById(R.id.live_streaming_star_holder);
        levelHolder = (LinearLayout) findViewById(R.id.live_streaming_level_holder);
        voteHolder = (TextImage) findViewById(R.id.live_vote_holder);
        // The vote, star and level holders are clickable as well as animated by headerAnimator.
        voteHolder.setOnClickListener(this);
        starHolder.setOnClickListener(this);
        levelHolder.setOnClickListener(this);
        totalStarText = (TextView) findViewById(R.id.live_streaming_total_start);
        levelText = (TextView) findViewById(R.id.live_streaming_level);

        totalStarForGiftText = (TextView) findViewById(R.id.live_streaming_total_start_for_gift);
        levelForGiftText = (TextView) findViewById(R.id.live_streaming_level_for_gift);

        horizontalAnimViewHolder = (LinearLayout) findViewById(R.id.horizontal_anim_view_holder);
        giftSenderName = (TextView) findViewById(R.id.giftsenderName);
        giftSenderImage = (CircleImageView) findViewById(R.id.gift_sender_image);
        giftGhostIcon = (CircleImageView) findViewById(R.id.gift_ghost_icon);
        eventPageProfileImage = (CircleImageView) findViewById(R.id.event_page_pro_pic);
        giftNameText = (TextView)findViewById(R.id.giftName);
        freeCoinButton = (TextView)findViewById(R.id.free_coin_btn);
        // The free-coin button is routed through onClick like the other gift box controls.
        freeCoinButton.setOnClickListener(this);




        selectedGiftNameText = (TextView)findViewById(R.id.txt_gift_name);
        giftImage = (ImageView)findViewById(R.id.gift_image);



        seekHolder = (LinearLayout)findViewById(R.id.seek_holder);


        videoPlayedTimeText = (TextView)findViewById(R.id.video_played_time);
        videoTotalDurationText = (TextView)findViewById(R.id.video_total_duration);
        videoSeekBar = (SeekBar)findViewById(R.id.live_video_seekbar);


        topViewerHolder = (RelativeLayout)findViewById(R.id.live_streaming_top_viewer_holder);
        // The top-viewer area is clickable as a whole.
        topViewerHolder.setOnClickListener(this);

        helpDeskHolder = (LinearLayout) findViewById(R.id.linear_help_desk);
        // The help desk holder starts hidden, but both it and its image are wired to onClick so
        // either can react once shown.
        helpDeskHolder.setVisibility(View.GONE);
        helpDeskHolder.setOnClickListener(this);
        helpDeskImage = (ImageView) findViewById(R.id.img_view_help_desk);
        helpDeskImage.setOnClickListener(this);





        viewersRecyclerView = (RecyclerView) findViewById(R.id.rv_live_streaming_viewers);
        publisherProfileImage = (CircleImageView) findViewById(R.id.live_streaming_publisher_pro_pic);
        streamerHolder = (RelativeLayout) findViewById(R.id.streamer);
        // The streamer area and both total-coin holders are clickable so a subclass can open
        // details from the header.
        streamerHolder.setOnClickListener(this);
        totalCoinHolder = (LinearLayout) findViewById(R.id.live_streaming_total_coin_holder);
        totalCoinHolder.setOnClickListener(this);
        totalGoldCoinHolder = (LinearLayout) findViewById(R.id.live_streaming_total_gold_coin_holder);
        totalGoldCoinHolder.setOnClickListener(this);
        publisherNameText = (TextView) findViewById(R.id.live_streaming_publisher_name);
        totalCoinText = (ScrollingTextView) findViewById(R.id.live_streaming_total_coin);
        totalViewerText = (ScrollingTextView) findViewById(R.id.live_streaming_total_viewer);
        totalGoldCoinText = (ScrollingTextView) findViewById(R.id.live_streaming_total_gold_coin);
        typeBoxText = (TextView) findViewById(R.id.live_streaming_typebox_ll);
        typeBoxText.setOnClickListener(this);

        giftButton = (ImageView) findViewById(R.id.live_streaming_gift_iv);
        shareButton = (ImageView)findViewById(R.id.live_streaming_share_iv);
        crossImage = (ImageView)findViewById(R.id.live_streaming_cross_iv);
        callButton = (ImageView)findViewById(R.id.live_call_btn);

        // The gift, share, close and call buttons all go through the same onClick dispatcher.
        giftButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        crossImage.setOnClickListener(this);
        callButton.setOnClickListener(this);



        giftBoxHolder = (LinearLayout)findViewById(R.id.gift_box_holder);
        giftListProgressBar = (ProgressBar) findViewById(R.id.gift_list_progressbar);
        chatEditText = (EditText)findViewById(R.id.edit_text_chat_message);

        settingsArrowImage = (ImageView) findViewById(R.id.img_view_settings_arrow);
        settingsArrowImage.setVisibility(View.GONE);
        switchCameraButton = (ImageView)findViewById(R.id.live_switch_camera);
        switchCameraButton.setOnClickListener(this);
        publisherSettingButton = (ImageView)findViewById(R.id.live_publisher_setting);
        publisherSettingButton.setOnClickListener(this);

        myCoinText = (TextView)findViewById(R.id.live_my_coin_text);
        myGiftCoinText = (TextView)findViewById(R.id.live_my_gift_coin_text);
        goldCoinText = (TextView)findViewById(R.id.live_gold_coin_text);

        avGiftCoinHolder = (LinearLayout)findViewById(R.id.av_gift_coin_holder);
        avGiftCoinHolder.setOnClickListener(this);
        goldCoinHolder = (LinearLayout)findViewById(R.id.gold_coin_holder);
        goldCoinHolder.setOnClickListener(this);
        giftBoxRecyclerView = (RecyclerView) findViewById(R.id.gift_box_recycler_view);
        // Two rows that scroll sideways: with 2 spans and HORIZONTAL orientation, gifts fill
        // columns of two and the list pages left and right.
        giftLayoutManager = new GridLayoutManager(giftBoxRecyclerView.getContext(),2, GridLayoutManager.HORIZONTAL, false);
        giftBoxRecyclerView.setLayoutManager(giftLayoutManager);



        sendGiftButton = (Button)findViewById(R.id.gift_send);
        sendGiftButton.setOnClickListener(this);
        // Dimmed until a gift is chosen. The alpha only changes the look and does not disable the
        // button, so onClick still receives taps.
        sendGiftButton.setAlpha(0.4f);



        bottomViewHolder = (LinearLayout)findViewById(R.id.live_streaming_bottom_view);
        chatRecyclerView = (RecyclerView) findViewById(R.id.live_streaming_chat_rv);



        outgoingCallContainer = (LinearLayout)findViewById(R.id.live_outgoing_layout_container);
        calleeImage = (CircleImageView)findViewById(R.id.calleeImage);
        calleeName = (TextView)findViewById(R.id.calleeName);
        callingStateText = (TextView)findViewById(R.id.calling_state_txt);
        endCallImage = (ImageView)findViewById(R.id.endImage);

        connectedCallContainer = (LinearLayout)findViewById(R.id.live_connected_call_layout_container);
        connectedCallLayout = (LinearLayout)findViewById(R.id.live_connected_call_layout);
        connectedCallProfileImage = (CircleImageView)findViewById(R.id.live_connected_call_pro_pic);
        // The connected-call picture, its reject button, the end-call image and the connected
        // container all report taps to onClick.
        connectedCallProfileImage.setOnClickListener(this);
        centerPulseProfileImage = (CircleImageView)findViewById(R.id.centerCircularPulse_profile_pic);
        connectedCallName = (TextView)findViewById(R.id.live_connected_call_name);
        connectedCallTimer = (Chronometer) findViewById(R.id.live_connected_call_timer);
        connectedCallRejectButton = (ImageView)findViewById(R.id.live_connected_call_reject_btn);
        connectedCallRejectButton.setOnClickListener(this);

        endCallImage.setOnClickListener(this);
        connectedCallContainer.setOnClickListener(this);

        liveFollowerImage = (ImageView)findViewById(R.id.live_follower_img);
        ghostImageHolder = (RelativeLayout)findViewById(R.id.relative_ghost_img_view);
        liveFollowerName = (TextView)findViewById(R.id.live_follower_name);
        likeButton = (TextImage)findViewById(R.id.live_like);
        footerIconHolder = (RelativeLayout)findViewById(R.id.footer_icon_holder);
        donationIconButton = (ImageView)findViewById(R.id.footer_donation_icon_holder);
        donationIconButton.setOnClickListener(this);
        lotteryIconButton = (ImageView)findViewById(R.id.footer_lottery_icon_holder);
        lotteryIconButton.setOnClickListener(this);
        ambassadorImage = (ImageView)findViewById(R.id.live_ambassador);
        // The ambassador image starts hidden.
        ambassadorImage.setVisibility(View.GONE);


        donateTotalCoinHolder = (LinearLayout)findViewById(R.id.donate_total_coin_holder);
        donateIndividualCoinHolder = (LinearLayout)findViewById(R.id.donate_individual_coin_holder);
        donationPageNameHolder = (LinearLayout)findViewById(R.id.donation_page_name_holder);
        footerIconsHolder = (LinearLayout)findViewById(R.id.footer_icons_ll);
        // The donation and lottery header holders, including the lottery holder in the gift box,
        // are wired so taps on those totals reach onClick.
        donateTotalCoinHolder.setOnClickListener(this);
        donationPageNameHolder.setOnClickListener(this);
        donateIndividualCoinHolder.setOnClickListener(this);
        lotteryTotalCoinHolder = (LinearLayout)findViewById(R.id.lottery_total_coin_holder);
        lotteryIndividualCoinHolder = (LinearLayout)findViewById(R.id.lottery_individual_coin_holder);
        lotteryPageNameHolder = (LinearLayout)findViewById(R.id.lottery_page_name_holder);
        lotteryIndividualCoinHolderForGift = (LinearLayout)findViewById(R.id.lottery_individual_coin_holder_for_gift);

        lotteryTotalCoinHolder.setOnClickListener(this);
        lotteryPageNameHolder.setOnClickListener(this);
        lotteryIndividualCoinHolder.setOnClickListener(this);
        lotteryIndividualCoinHolderForGift.setOnClickListener(this);

        likeButton.setOnClickListener(this);
        // The interruption text gets the black outline so it stays readable over video.
        appyShadowOnTextview(interruptText);


        liveEndHolder = (LinearLayout)findViewById(R.id.live_end_holder);
        liveEndScreen = (ScrollView)findViewById(R.id.live_end_screen_viewer);
        followPublisherHolder = (LinearLayout)findViewById(R.id.follow_publisher_ll);
        backToHomeHolder = (LinearLayout)findViewById(R.id.back_to_home_ll);
        dialogHolder = (RelativeLayout) findViewById(R.id.dialog_holder_layout);
        noDataDialogHolder = (RelativeLayout) findViewById(R.id.no_data_dialog_holder_layout);
        noStreamMessageText = (TextView) findViewById(R.id.no_stream_tv_message);
        noStreamContinueText = (TextView) findViewById(R.id.no_stream_tv_continue);
        noStreamCloseText = (TextView) findViewById(R.id.no_stream_tv_close);
        // Built here so that headerAnimator is non-null before updateHeaderAndFooterView can start
        // it.
        createHeaderFooterAnimations();

        rightSplitHolder = (RelativeLayout)findViewById(R.id.right_split_ll);
        rightNameTimeHolder = (LinearLayout)findViewById(R.id.right_name_time_ll);
        leftNameTimeHolder = (LinearLayout)findViewById(R.id.left_name_time_ll);
        leftCallTimerHolder = (RelativeLayout)findViewById(R.id.left_call_timer_holder);
        rightCallTimerHolder = (RelativeLayout)findViewById(R.id.right_call_timer_holder);
        leftSplitHolder = (RelativeLayout)findViewById(R.id.left_split_ll);
        splitViewHolder = (LinearLayout)findViewById(R.id.split_view_holder_ll);
        leftSplitProfileImage = (ImageView)findViewById(R.id.left_split_pImg);
        leftSplitGiftImage = (ImageView)findViewById(R.id.left_split_gift_iv);
        rightSplitProfileImage = (ImageView)findViewById(R.id.right_split_pImg);
        rightSplitGiftImage = (ImageView)findViewById(R.id.right_split_gift_iv);
        leftSplitPulseView = (CircularPulseLayout)findViewById(R.id.left_split_pulseview);
        rightSplitPulseView = (CircularPulseLayout)findViewById(R.id.right_split_pulseview);

        leftSplitPulseImage = (CircleImageView)findViewById(R.id.left_split_pulseview_img);
        rightSplitPulseImage = (CircleImageView)findViewById(R.id.right_split_pulseview_img);

        leftCallRejectButton = (ImageView)findViewById(R.id.left_live_connected_call_reject_btn);
        rightCallRejectButton = (ImageView)findViewById(R.id.right_live_connected_call_reject_btn);
        leftCallNameText = (TextView)findViewById(R.id.left_live_connected_call_name);
        rightCallNameText = (TextView)findViewById(R.id.right_live_connected_call_name);
        leftCallTimer = (Chronometer)findViewById(R.id.left_live_connected_call_timer);
        rightCallTimer = (Chronometer)findViewById(R.id.right_live_connected_call_timer);

        // The split-view reject buttons, gift images, pulse views and name/time holders all
        // dispatch to onClick, and the subclass tells left from right by the view it receives.
        rightCallRejectButton.setOnClickListener(this);
        leftCallRejectButton.setOnClickListener(this);
        rightSplitGiftImage.setOnClickListener(this);
        leftSplitGiftImage.setOnClickListener(this);
        leftSplitPulseView.setOnClickListener(this);
        rightSplitPulseView.setOnClickListener(this);
        leftNameTimeHolder.setOnClickListener(this);
        rightNameTimeHolder.setOnClickListener(this);

        rotateButton = (ImageView)findViewById(R.id.rotateBtn);
        rotateButton.setOnClickListener(this);

        coinTabHolder = (LinearLayout)findViewById(R.id.coinTab);
        goldCoinTabHolder = (LinearLayout)findViewById(R.id.goldCoinTab);
        coinBottomBar = (ImageView)findViewById(R.id.coinBottomBar);
        goldCoinBottomBar = (ImageView)findViewById(R.id.goldCoinBottomBar);
        cointTabText = (TextView)findViewById(R.id.coinTabTV);

        goldCoinTabText = (TextView)findViewById(R.id.goldCoinTabTV);

        // The two tab holders reach onClick, which presumably calls coinTabSelected or
        // goldCoinTabSelected; those methods do the visual switch.
        coinTabHolder.setOnClickListener(this);
        goldCoinTabHolder.setOnClickListener(this);
    }

    /**
     * Shows the two-sided call view with the publisher on the left and the callee on the right. It
     * picks a SplitLayoutType from the two media types, sets which gift, reject and timer controls
     * show for the current user's role, sizes the holder to half the screen height, and loads both
     * sides' images and names. checkAdmin only affects the viewer path: when it is true, the left
     * reject button is shown only to admins who are not playing a recorded video.
     */
    protected void processSplitView(LayoutState layoutState, boolean checkAdmin) {
        splitViewHolder.setVisibility(View.VISIBLE);
        // Image URLs are trimmed and their spaces encoded before loading. For example " a b.jpg "
        // becomes "a%20b.jpg"; other characters are left as they are.
        String publisherImageUrl = LiveStreamingHelper.getInstance().getProfileImgUrl().trim().replaceAll(" ", "%20");
        String calleeImageUrl = LiveStreamingHelper.getInstance().getLiveCalleImageurl().trim().replaceAll(" ", "%20");
        String liveCalleeName = LiveStreamingHelper.getInstance().getLiveCalleeName();
        RelativeLayout.LayoutParams splitParams = (RelativeLayout.LayoutParams) splitViewHolder.getLayoutParams();
        // media type 2 = video, 1 = audio
        if (LiveStreamingHelper.getInstance().getLiveMediaType() == 2
                && LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2) {
            // Trace: live media 2 with call media 1 gives LEFT_VIDEO_RIGHT_AUDIO, and 1 with 2
            // gives LEFT_AUDIO_RIGHT_VIDEO. Any pair not listed, including a type other than 1 or
            // 2 on either side, falls to LEFT_AUDIO_RIGHT_AUDIO.
            splitLayoutType = SplitLayoutType.BOTH_VIDEO;
        } else if (LiveStreamingHelper.getInstance().getLiveMediaType() == 2
                && LiveStreamingHelper.getInstance().getLiveCallMediaType() == 1) {
            splitLayoutType = SplitLayoutType.LEFT_VIDEO_RIGHT_AUDIO;
        } else if (LiveStreamingHelper.getInstance().getLiveMediaType() == 1
                && LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2) {
            splitLayoutType = SplitLayoutType.LEFT_AUDIO_RIGHT_VIDEO;
        } else {
            splitLayoutType = SplitLayoutType.LEFT_AUDIO_RIGHT_AUDIO;
        }
        // Both gift images get the selector background before their visibility is decided by role
        // below.
        leftSplitGiftImage.setBackgroundResource(R.drawable.live_gift_selector);
        rightSplitGiftImage.setBackgroundResource(R.drawable.live_gift_selector);
        // Publisher path: only the callee side shows a gift image and a reject button, and the
        // call timer runs on the right.
        if (LiveStreamingHelper.getInstance().isIam_Publisher()) {
            leftSplitGiftImage.setVisibility(View.INVISIBLE);
            rightSplitGiftImage.setVisibility(View.VISIBLE);
            leftCallRejectButton.setVisibility(View.INVISIBLE);
            rightCallRejectButton.setVisibility(View.VISIBLE);
            rightCallTimer.setVisibility(View.VISIBLE);
            leftCallTimer.setVisibility(View.GONE);
            // A Chronometer shows elapsedRealtime minus its base. Setting the base back by the
            // server-synced time since the call was received makes it show the real call length.
            // For example, server time 100000 ms and receive time 40000 ms give a base 60000 ms in
            // the past, so it starts at 01:00. With no receive time, meaning 0 or less, it starts
            // from 00:00.
            if (LiveStreamingHelper.getInstance().getLiveCallReceiveTime() > 0) {
                rightCallTimer.setBase(SystemClock.elapsedRealtime() - (ServerTimeSync.getInstance().getCurrentServerSyncedTime()
                        - LiveStreamingHelper.getInstance().getLiveCallReceiveTime()));
            } else {
                rightCallTimer.setBase(SystemClock.elapsedRealtime());
            }
            rightCallTimer.start();
        } else {
            rightCallRejectButton.setVisibility(View.INVISIBLE);
            // Viewer path. With checkAdmin false the left reject button is always shown; with it
            // true, only admins see it, and only while no recorded video is playing.
            if (checkAdmin) {
                if (LiveUtils.isAdmin()) {
                    if (!LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
                        leftCallRejectButton.setVisibility(View.VISIBLE);
                    } else {
                        leftCallRejectButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    leftCallRejectButton.setVisibility(View.INVISIBLE);
                }
            } else {
                leftCallRejectButton.setVisibility(View.VISIBLE);
            }
            // When the call is connected with this user, only the publisher's left gift image
            // shows. Other viewers see gift images on both sides. The right timer is hidden in
            // both cases because the viewer path runs its timer on the left.
            if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {
                rightSplitGiftImage.setVisibility(View.INVISIBLE);
                leftSplitGiftImage.setVisibility(View.VISIBLE);
                rightCallTimer.setVisibility(View.GONE);
            } else {
                rightCallTimer.setVisibility(View.GONE);
                rightSplitGiftImage.setVisibility(View.VISIBLE);
                leftSplitGiftImage.setVisibility(View.VISIBLE);
            }
            leftCallTimer.setVisibility(View.VISIBLE);
            // Same base calculation as the publisher path, so viewer and publisher timers agree
            // when both sync to server time.
            if (LiveStreamingHelper.getInstance().getLiveCallReceiveTime() > 0) {
                leftCallTimer.setBase(SystemClock.elapsedRealtime() - (ServerTimeSync.getInstance().getCurrentServerSyncedTime()
                        - LiveStreamingHelper.getInstance().getLiveCallReceiveTime()));
            } else {
                leftCallTimer.setBase(SystemClock.elapsedRealtime());
            }
            leftCallTimer.start();
        }
        // Video sides hide their blurred profile image and pulse so the video shows through. Audio
        // sides show both and call startOver so the pulse restarts from the beginning on every
        // redraw of the split view.
        switch (splitLayoutType) {
            case BOTH_VIDEO:
                leftSplitProfileImage.setVisibility(View.GONE);
                rightSplitProfileImage.setVisibility(View.GONE);
                leftSplitPulseView.setVisibility(View.GONE);
                rightSplitPulseView.setVisibility(View.GONE);
                break;
            case LEFT_VIDEO_RIGHT_AUDIO:
                leftSplitProfileImage.setVisibility(View.GONE);
                rightSplitProfileImage.setVisibility(View.VISIBLE);
                leftSplitPulseView.setVisibility(View.GONE);
                rightSplitPulseView.setVisibility(View.VISIBLE);
                rightSplitPulseView.startOver();
                break;
            case LEFT_AUDIO_RIGHT_VIDEO:
                leftSplitProfileImage.setVisibility(View.VISIBLE);
                rightSplitProfileImage.setVisibility(View.GONE);
                leftSplitPulseView.setVisibility(View.VISIBLE);
                leftSplitPulseView.startOver();
                rightSplitPulseView.setVisibility(View.GONE);
                break;
            case LEFT_AUDIO_RIGHT_AUDIO:
                // Only the all-audio layout sets this 20-pixel top padding; the other cases leave
                // the holder's padding as it was.
                splitViewHolder.setPadding(0, 20, 0, 0);
                leftSplitProfileImage.setVisibility(View.VISIBLE);
                rightSplitProfileImage.setVisibility(View.VISIBLE);
                leftSplitPulseView.setVisibility(View.VISIBLE);
                leftSplitPulseView.startOver();
                rightSplitPulseView.setVisibility(View.VISIBLE);
                rightSplitPulseView.startOver();
                break;
            default:
                break;
        }
        layoutState.ordinal();
        // Runs after the role logic on purpose: on a donation page both gift images are hidden no
        // matter what the branches above decided.
        if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
            leftSplitGiftImage.setVisibility(View.GONE);
            rightSplitGiftImage.setVisibility(View.GONE);
        }
        // The split holder takes exactly half the device height. For example, a 2400-pixel tall
        // screen gets a 1200-pixel holder.
        splitParams.height = LiveUtils.getDeviceHeight() / 2;
        splitViewHolder.setLayoutParams(splitParams);
        // The large blurred backgrounds load at IMMEDIATE priority and the small round thumbnails
        // at NORMAL, so the backgrounds appear first.
        ImageLoadUtils.loadBlurImage(publisherImageUrl, leftSplitProfileImage, com.bumptech.glide.Priority.IMMEDIATE);
        ImageLoadUtils.loadCircleThumpImage(publisherImageUrl, leftSplitPulseImage, com.bumptech.glide.Priority.NORMAL);
        ImageLoadUtils.loadBlurImage(calleeImageUrl, rightSplitProfileImage, com.bumptech.glide.Priority.IMMEDIATE);
        ImageLoadUtils.loadCircleThumpImage(calleeImageUrl, rightSplitPulseImage, com.bumptech.glide.Priority.NORMAL);
        leftCallNameText.setText(LiveStreamingHelper.getInstance().getPublisherName());
        rightCallNameText.setText(liveCalleeName);
    }

    /**
     * Resizes the header and footer, and the video frame where needed, for the given layout state.
     * callLayoutMode 1 means the split view is the call container; any other value means the
     * single connected-call container. PORTRAIT and ON_READY use a height-based footer, LANDSCAPE
     * uses width-based sizes that depend on media type and video aspect, and any other state
     * returns without changes.
     */
    protected void resizeTopAndBottomPanel(LayoutState layoutState, int callLayoutMode) {
        int deviceHeight = LiveUtils.getDeviceHeight();
        int deviceWidth = LiveUtils.getDeviceWidth();
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) streamingHeader.getLayoutParams();
        RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footerHolder.getLayoutParams();
        switch (layoutState) {
            case PORTRAIT: {
                // During a call, portrait shows the call container that landscape hid with
                // INVISIBLE; landscape keeps its space so the layout does not jump.
                if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()
                        || LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    if (callLayoutMode == 1) {
                        splitViewHolder.setVisibility(View.VISIBLE);
                    } else {
                        connectedCallContainer.setVisibility(View.VISIBLE);
                    }
                }
                // The footer takes 45 percent of the screen height in dp, converted back to
                // pixels. For example, an 800 dp tall screen gets a 360 dp footer.
                double heightDp = AppUtils.pxToDp(deviceHeight);
                // Anchoring RIGHT_OF to id 0 clears the relation that the portrait-video landscape
                // branch sets, so the header and footer span the full width again.
                headerParams.addRule(RelativeLayout.RIGHT_OF, 0);
                footerParams.addRule(RelativeLayout.RIGHT_OF, 0);
                headerParams.height = getTopPanelCalculatedHeght();
                // The header's top margin is the status bar height minus 3 dp, so it sits just
                // under the status bar and overlaps it slightly.
                headerParams.setMargins(10,
                        AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(3), 10, 0);
                streamingHeader.setLayoutParams(headerParams);
                footerParams.height = AppUtils.dpToPx((int) (heightDp * 0.45));
                footerHolder.setLayoutParams(footerParams);
                RelativeLayout.LayoutParams profileParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                profileParams.addRule(RelativeLayout.RIGHT_OF, 0);
                profileImageView.setLayoutParams(profileParams);
                int liveMediaType = LiveStreamingHelper.getInstance().getLiveMediaType();
                // Landscape-shaped video (aspect above 1) is fitted to the device width with its
                // height scaled to match. For example, on a 1080-pixel wide screen a 1280x720
                // video scales by 0.84375 to a height of 608, and the profile image is hidden.
                // Portrait video, or video whose size is still unknown, fills the screen.
                if (liveMediaType == 2 || liveMediaType == 3) {
                    if (videoView != null) {
                        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
                        if (getVideoViewAspectRatio() > 1.0f) {
                            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            float scale = (float) deviceWidth / videoView.getmVideoWidth();
                            videoParams.height = Math.round(videoView.getmVideoHeight() * scale);
                            profileImageView.setVisibility(View.INVISIBLE);
                        } else {
                            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        videoView.setLayoutParams(videoParams);
                        // The frame wraps the video and is centred, so a fitted video sits
                        // mid-screen with equal space above and below.
                        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        viewFrameLayout.setLayoutParams(frameParams);
                    }
                } else if (liveMediaType == 4) {
                    ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
                    videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    float scale = (float) deviceWidth / videoView.getmVideoWidth();
                    videoParams.height = Math.round(videoView.getmVideoHeight() * scale);
                    videoView.setLayoutParams(videoParams);
                }
                // Returning to portrait closes an open gift box and brings the footer back.
                if (isGiftBoxShown) {
                    isGiftBoxShown = false;
                    showHideGiftBoxView(false, giftBoxHolder);
                    footerHolder.setVisibility(View.VISIBLE);
                }
                break;
            }
            case LANDSCAPE: {
                if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()
                        || LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived()) {
                    if (callLayoutMode == 1) {
                        // In landscape the call container is hidden but keeps its space, so the
                        // portrait case can reveal it again.
                        splitViewHolder.setVisibility(View.INVISIBLE);
                    } else {
                        connectedCallContainer.setVisibility(View.INVISIBLE);
                    }
                }
                int liveMediaType = LiveStreamingHelper.getInstance().getLiveMediaType();
                if (liveMediaType == 2 || liveMediaType == 3) {
                    if (videoView != null) {
                        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
                        float aspectRatio = getVideoViewAspectRatio();
                        // A portrait video in landscape keeps its own shape on the left, with the
                        // header and footer placed to its right. The video height is set to the
                        // display's pixel height and its width scaled to match; for example, a
                        // 1080-pixel tall display and a 720x1280 video give a width of 608. The
                        // header is 25 percent of the screen width in dp, the footer is derived
                        // from 75 percent of it, and the profile image is removed.
                        if (aspectRatio > 0.0f && aspectRatio <= 1.0f) {
                            // portrait video: keep it on the left, panels on its right
                            double widthDp = AppUtils.pxToDp(deviceWidth);
                            int footerHeightDp = (int) (widthDp * 0.75) - AppUtils.dpToPx(10);
                            headerParams.addRule(RelativeLayout.RIGHT_OF, viewFrameLayout.getId());
                            footerParams.addRule(RelativeLayout.RIGHT_OF, viewFrameLayout.getId());
                            headerParams.height = AppUtils.dpToPx((int) (widthDp * 0.25));
                            headerParams.setMargins(10,
                                    AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(3), 10, 0);
                            streamingHeader.setLayoutParams(headerParams);
                            footerParams.height = AppUtils.dpToPx(footerHeightDp);
                            footerHolder.setLayoutParams(footerParams);
                            videoParams.height = Resources.getSystem().getDisplayMetrics().heightPixels;
                            float scale = (float) videoParams.height / videoView.getmVideoHeight();
                            videoParams.width = Math.round(videoView.getmVideoWidth() * scale);
                            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            frameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            viewFrameLayout.setLayoutParams(frameParams);
                            RelativeLayout.LayoutParams profileParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            profileParams.addRule(RelativeLayout.RIGHT_OF, viewFrameLayout.getId());
                            profileImageView.setLayoutParams(profileParams);
                            profileImageView.setVisibility(View.GONE);
                        } else {
                            // Landscape or unknown-size video fills the screen. The header takes
                            // 25 percent of the width in dp, and the footer is derived from 60
                            // percent instead of 75, because nothing sits beside the video.
                            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            double widthDp = AppUtils.pxToDp(deviceWidth);
                            int footerHeightDp = (int) (widthDp * 0.6) - AppUtils.dpToPx(10);
                            headerParams.height = AppUtils.dpToPx((int) (widthDp * 0.25));
                            headerParams.setMargins(10,
                                    AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(3), 10, 0);
                            streamingHeader.setLayoutParams(headerParams);
                            footerParams.height = AppUtils.dpToPx(footerHeightDp);
                            footerHolder.setLayoutParams(footerParams);
                        }
                        videoView.setLayoutParams(videoParams);
                    }
                } else if (liveMediaType == 4) {
                    // Type 4 fills the height, and its width is the video width times device width
                    // divided by video height.
                    ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
                    videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    float scale = (float) deviceWidth / videoView.getmVideoHeight();
                    videoParams.width = Math.round(videoView.getmVideoWidth() * scale);
                    videoView.setLayoutParams(videoParams);
                    double widthDp = AppUtils.pxToDp(deviceWidth);
                    int footerHeightDp = (int) (widthDp * 0.6) - AppUtils.dpToPx(10);
                    headerParams.height = AppUtils.dpToPx((int) (widthDp * 0.25));
                    headerParams.setMargins(10,
                            AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(3), 10, 0);
                    streamingHeader.setLayoutParams(headerParams);
                    footerParams.height = AppUtils.dpToPx(footerHeightDp);
                    footerHolder.setLayoutParams(footerParams);
                } else if (liveMediaType == 1 || liveMediaType == 5) {
                    double widthDp = AppUtils.pxToDp(deviceWidth);
                    int footerHeightDp = (int) (widthDp * 0.75) - AppUtils.dpToPx(10);
                    headerParams.height = AppUtils.dpToPx((int) (widthDp * 0.25));
                    headerParams.setMargins(10,
                            AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(3), 10, 0);
                    streamingHeader.setLayoutParams(headerParams);
                    footerParams.height = AppUtils.dpToPx(footerHeightDp);
                    footerHolder.setLayoutParams(footerParams);
                } else {
                    // For any other media type the profile image is shown and the call container
                    // is hidden.
                    if (profileImageView.getVisibility() != View.VISIBLE) {
                        profileImageView.setVisibility(View.VISIBLE);
                    }
                    connectedCallContainer.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case ON_READY: {
                // Same header and footer sizing as portrait, without touching the video, call
                // containers or gift box.
                double heightDp = AppUtils.pxToDp(deviceHeight);
                headerParams.addRule(RelativeLayout.RIGHT_OF, 0);
                footerParams.addRule(RelativeLayout.RIGHT_OF, 0);
                headerParams.height = getTopPanelCalculatedHeght();
                headerParams.setMargins(10,
                        AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(3), 10, 0);
                streamingHeader.setLayoutParams(headerParams);
                footerParams.height = AppUtils.dpToPx((int) (heightDp * 0.45));
                footerHolder.setLayoutParams(footerParams);
                break;
            }
            default:
                return;
        }
    }

    protected void shouldShowFooterEventCampaign() {
        // Shows the lottery footer icon when the page type is lottery or the event type is 42, 43,
        // 44, 45 or 46; otherwise it hides the icon. When the icon shows, the footer icon row gets
        // fresh layout params aligned bottom-left, which replace whatever params the layout file
        // gave it.
        if (!LiveStreamingHelper.getInstance().isPageTypeLottery()
                && LiveStreamingHelper.getInstance().getLiveEventType() != 46
                && LiveStreamingHelper.getInstance().getLiveEventType() != 45
                && LiveStreamingHelper.getInstance().getLiveEventType() != 44
                && LiveStreamingHelper.getInstance().getLiveEventType() != 42
                && LiveStreamingHelper.getInstance().getLiveEventType() != 43) {
            lotteryIconButton.setVisibility(View.GONE);
        } else {
            lotteryIconButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            footerIconsHolder.setLayoutParams(params);
        }
    }

    /**
     * Slides the gift box in or out over 500 ms while the footer moves the opposite way. Showing
     * makes the box visible, slides the footer down by its own height and slides the box up from
     * its height to 0. Hiding returns at once if the box is not visible, runs the reverse slides,
     * and then resets the gift state. Heights are read at call time, so a view that has not been
     * laid out yet has height 0 and does not move.
     */
    public void showHideGiftBoxView(boolean show, LinearLayout layout) {
        if (show) {
            if (layout.getVisibility() == View.GONE) {
                layout.setVisibility(View.VISIBLE);
            }
            try {
                // The footer stays VISIBLE but is moved down by its own height, so the gift box
                // appears in its place.
                ObjectAnimator footerSlide = ObjectAnimator.ofFloat(footerHolder, "translationY", 0.0f, footerHolder.getHeight());
                footerSlide.setDuration(500);
                footerSlide.start();
                ObjectAnimator layoutSlide = ObjectAnimator.ofFloat(layout, "translationY", layout.getHeight(), 0.0f);
                layoutSlide.setDuration(500);
                layoutSlide.start();
            } catch (Exception e) {
                if (footerHolder.getVisibility() == View.VISIBLE) {
                    footerHolder.setVisibility(View.GONE);
                }
            }
        } else {
            if (layout.getVisibility() != View.VISIBLE) {
                return;
            }
            try {
                ObjectAnimator footerSlide = ObjectAnimator.ofFloat(footerHolder, "translationY", footerHolder.getHeight(), 0.0f);
                footerSlide.setDuration(500);
                footerSlide.start();
                // After hiding, the box keeps VISIBLE and is only moved down by its height; only
                // the catch path below actually sets it to GONE.
                ObjectAnimator layoutSlide = ObjectAnimator.ofFloat(layout, "translationY", 0.0f, layout.getHeight());
                layoutSlide.setDuration(500);
                layoutSlide.start();
            } catch (Exception e) {
                if (layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                }
                if (footerHolder.getVisibility() != View.VISIBLE) {
                    footerHolder.setVisibility(View.VISIBLE);
                }
            }
            // Closing the gift box clears the role, re-enables both split gift images at full
            // alpha, drops the chosen gift and dims the send button. It also notifies the
            // callback, here with a null check unlike the tab methods.
            currentRole = LiveRole.UNDEFINED;
            rightSplitGiftImage.setAlpha(1.0f);
            rightSplitGiftImage.setEnabled(true);
            leftSplitGiftImage.setAlpha(1.0f);
            leftSplitGiftImage.setEnabled(true);
            selectedGift = null;
            sendGiftButton.setAlpha(0.4f);
            if (giftCallback != null) {
                giftCallback.notifyAfterGiftSending();
            }
        }
    }

    /**
     * Sets which header panel and footer buttons are visible for the page type and the user's
     * role, then runs the header reveal the first time. Visibilities are set before the animator
     * starts because its listener checks visibility on each frame to decide what to animate.
     */
    public void updateHeaderAndFooterView(boolean isPublisher) {
        // Donation page: the donation header replaces the coin header, and the lottery panel and
        // lottery icon are hidden.
        if (LiveStreamingHelper.getInstance().isPageTypeDonation()) {
            donationHeaderPanel.setVisibility(View.VISIBLE);
            coinInfoHolder.setVisibility(View.GONE);
            footerIconHolder.setVisibility(View.VISIBLE);
            lotteryHeaderPanel.setVisibility(View.GONE);
            lotteryIconButton.setVisibility(View.GONE);
            // Viewers on a donation page get the donation icon, and the footer icon row is aligned
            // bottom-left with fresh params.
            if (!LiveStreamingHelper.getInstance().isIam_Publisher()) {
                donationIconButton.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                footerIconsHolder.setLayoutParams(params);
            }
            // Share shows when sharing is set to 1 or the stream is being recorded; otherwise it
            // is hidden. The regular branch below uses the same rule.
            if (LiveStreamingHelper.getInstance().getIsShareOn() != 1
                    && !LiveStreamingHelper.getInstance().isLiveRecordOn()) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
            // On donation pages the settings button shows for the publisher and for a viewer who
            // is connected on a call.
            if (!isPublisher && !LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {
                publisherSettingButton.setVisibility(View.GONE);
            } else {
                publisherSettingButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Regular page: the coin header and vote holder show, and donation and lottery
            // controls are hidden until shouldShowFooterEventCampaign decides on the lottery icon.
            coinInfoHolder.setVisibility(View.VISIBLE);
            lotteryHeaderPanel.setVisibility(View.GONE);
            donationHeaderPanel.setVisibility(View.GONE);
            footerIconHolder.setVisibility(View.VISIBLE);
            donationIconButton.setVisibility(View.GONE);
            lotteryIconButton.setVisibility(View.GONE);
            if (LiveStreamingHelper.getInstance().getIsShareOn() != 1
                    && !LiveStreamingHelper.getInstance().isLiveRecordOn()) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
            voteHolder.setVisibility(View.VISIBLE);
            // The publisher gets settings but no gift button, and viewers get the reverse.
            if (isPublisher) {
                giftButton.setVisibility(View.GONE);
                publisherSettingButton.setVisibility(View.VISIBLE);
            } else {
                giftButton.setVisibility(View.VISIBLE);
                publisherSettingButton.setVisibility(View.GONE);
            }
            shouldShowFooterEventCampaign();
        }
        // isHeaderShown is set before the animation starts and nothing here clears it, so later
        // calls only update visibilities without replaying the reveal.
        if (!isHeaderShown) {
            isHeaderShown = true;
            headerAnimator.start();
        }
    }

}
