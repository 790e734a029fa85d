/*
 * Shows a compact profile card for one user in a live stream as a dialog. From that card the local
 * viewer or publisher can follow the user, start a free or paid live call, subscribe, report,
 * block, mute, invite or change the user's admin status. Arguments name the target user, a role id
 * and a view type. onViewCreated registers for server actions, works out which role the local user
 * plays toward the target and lays the card out for it, and onResume asks the server for fresh
 * details. Replies arrive through onReceivedMessage and the voice-call callback, fill the instance
 * fields and are pushed to the views on the main thread.
 */
package live.ambassador;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.live.utils.CustomImageViewRectangleRound;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.VoiceCallManager;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicesdk.ViewerDTO;
import com.lantazo.wallet.WalletPaymentGatewayActivity;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;
import app.core.model.ServerMessage;
import app.core.live.callback.LiveActivityCallback;
import app.core.live.callback.LiveViewListener;
import app.core.live.api.request.LiveApiRequests;
import app.live.viewer.ViewerListAdapter;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Plays three listener roles. Server replies arrive through ActionReceiveListener, taps through
 * View.OnClickListener, and top-contributor lists through LiveViewListener once the dialog is
 * registered with VoiceCallManager. The host activity must implement LiveActivityCallback, which
 * receives the requests to start calls, stop the live view, report a subscription and share.
 * Stream-wide state lives in the LiveStreamingHelper singleton and in the static blocked and admin
 * collections of LiveUtils, and this dialog both reads and writes them.
 */
public class LiveUserShortDetailsDialog extends DialogFragment implements ActionReceiveListener, View.OnClickListener, LiveViewListener {

    /**
     * Bound to the looper of the thread that builds the dialog. Used only to post the delayed task
     * that hides the loading spinner.
     */
    Handler handler = new Handler();
    /**
     * Inflated once and then reused. onCreateView hands back this same view when it already
     * exists, so the window setup runs only on the first inflation.
     */
    private View rootView;
    // server actions this dialog listens for
    private int[] actionIds = new int[]{1044, 2011, 1063, 1064, 243, 1089};
    /**
     * Table id of the target user, from the "utId" argument. The details, follow and block replies
     * are ignored unless the user id they carry matches this one.
     */
    private long userId;
    /**
     * These count fields start at zero and are filled only by the action 2011 details reply.
     * updateStatsViews shows whatever they hold, so the card reads zero until that reply arrives.
     */
    long giftCoin = 0;
    private String userName;
    private String country;
    int level = 0;
    private long coinCount;
    long starCount = 0;
    long voteCount = 0;
    private long followingCount;
    private long followerCount;
    /**
     * Milliseconds the publisher has already been live, from the arguments. When it is above zero,
     * the chronometer's base is moved back by this amount so that it shows the stream's running
     * time.
     */
    private long publisherLiveActiveTime = 0;
    /**
     * Current follow state. A tap on the follow button sends its negation, and the follow reply
     * handled in handleFollowResponse overwrites it.
     */
    private boolean isFollowing;
    private String profileImgUrl;
    /**
     * Profile acting as the local user: the page profile when roleId names one of the session's
     * own pages, otherwise the personal profile. Its id is compared with the stream publisher's id
     * to decide whether calls are charged, and with the target's id to decide whether the avatar
     * opens a profile.
     */
    private Profile loggedProfile;
    /**
     * Null until the first matching details reply. handleFollowResponse adjusts the shared
     * follower count only once this is set.
     */
    private LiveStreamingUserDTO userDto;
    /**
     * The host activity, cast in onAttach. It receives requests to start a call, stop the live
     * view, report a successful subscription and share to social media.
     */
    private LiveActivityCallback activityListener;
    private Activity activity;
    private ProgressBar loadingProgress;
    private RecyclerView topContributorRecyclerView;
    private LinearLayout startContainer;
    private LinearLayout voteContainer;
    private LinearLayout levelContainer;
    /**
     * Adapter over topContributors. It holds that exact list object, so the list must be refilled
     * in place and never replaced by a new one.
     */
    private ViewerListAdapter topContributorAdapter;
    private LinearLayout audioCallButton;
    private LinearLayout videoCallButton;
    private LinearLayout topContributorContainer;
    private LinearLayout giftCoinContainer;
    public static String TAG = "LiveUserShortDetailsFragment";
    /**
     * Sorted list that the horizontal top-contributor row displays. It is rebuilt from viewerMap
     * on every update.
     */
    ArrayList<StreamingViewerDTO> topContributors = new ArrayList<>();
    private ScrollView mainScrollView;
    private LinearLayout ghostScreen;
    private CustomImageViewRectangleRound ghostBgImage;
    private RelativeLayout ghostBgLayout;

    private LinearLayout publisherCoinHolder;
    private TextView publisherTotalCoin;
    private TextView publisherTotalGoldCoin;
    private TextView publisherTotalLevel;
    private TextView publisherTotalStar;
    private TextView publisherTotalVote;
    private TextView followerText;
    private TextView giftCoinText;
    private TextView followingText;
    private LinearLayout followingFollowerContainer;
    private LinearLayout viewerLevelStarHolder;
    private TextView totalCoinText;
    private TextView totalGoldCoinText;
    private TextView totalStarText;
    private TextView totalLevelText;
    private TextView userNameText;
    private TextView followingCountText;
    private TextView followersCountText;
    TextView inviteText;
    TextView reportText;
    TextView blockText;
    TextView unblockText;
    TextView permanentBannedText;
    TextView makeAdminText;
    TextView muteText;
    TextView unmuteText;
    TextView disconnectPublisherText;
    private TextView noContributorText;
    private TextView locationText;
    private ImageView cancelButton;
    private ImageView dividerLine;
    private Button followButton;
    /**
     * True when the saved preference "prefghostmode" is 1. It blocks the call buttons for anyone
     * who is not the publisher. It is separate from isGhostView, which comes from the arguments.
     */
    private boolean ghostMode;
    private LinearLayout timerHolder;
    private Chronometer publisherTimer;
    private ImageView ghostCancelButton;
    private ImageView reportBlockButton;
    private LinearLayout coinInfoPanel;
    private LinearLayout outgoingCallContainer;
    /**
     * Its state is sent with every call start as 1 when checked and 0 otherwise. It is shown in
     * role 1 and hidden while live video is playing.
     */
    private CheckBox coHostSwitch;
    private CustomImageViewRectangleRound profilePic;
    // 0: publisher on own profile, 1: publisher viewing a viewer, 2: viewer viewing the publisher,
    // 3: viewer viewing another viewer, 4: viewer on own profile
    private static int userRole;
    /**
     * Role id from the arguments. When it is above zero, it is sent with follow and details
     * requests and passed to the report and top-contributor dialogs.
     */
    private long roleId;
    /**
     * Profile type taken from the details reply. It is passed on when opening the full profile or
     * the report dialog.
     */
    private int profileType;
    /**
     * Set when the "user_view_type" argument is 10. The dialog then shows only a coloured
     * placeholder with a close button and never requests details.
     */
    private boolean isGhostView = false;
    private int ghostColor;
    private Bundle topContributorArgs;
    /**
     * Kept so that a tap on a contributor does not open a second copy while the first is still
     * added.
     */
    private TopContributorDialog topContributorDialog;
    private ImageView clockIcon;
    private LinearLayout callChargeContainer;
    private TextView viewerCallCharge;
    private LinearLayout liveCallPanel;
    private LinearLayout subscriptionPanel;
    private TextView subscriptionCoinText;
    private TextView subscriptionText;
    private RelativeLayout subscriptionButton;
    private ProgressBar subscriptionProgress;
    /**
     * While true, the dialog cannot be cancelled and the subscription panel replaces the call
     * panel. The close button then stops the live view instead of dismissing. It is cleared once a
     * subscription succeeds.
     */
    private boolean subscriptionMode = false;
    /**
     * Gold coin balance from the "gCoin" key of the details reply, 0 when the key is missing. A
     * value above 1 selects the plural label, and 0 or 1 selects the singular one.
     */
    private double goldCoin;

    /**
     * Rejects a host that does not implement LiveActivityCallback by throwing a RuntimeException.
     * When this method completes, activityListener is set. The activity field is taken from
     * getActivity(), which by this point is the activity being attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = this.getActivity();
        if (!(activity instanceof LiveActivityCallback)) {
            throw new RuntimeException(activity.toString() + " must implement IFragmenttoActivity");
        }
        activityListener = (LiveActivityCallback) activity;
    }

    /**
     * Passes straight to the platform Fragment. Its onAttach(Context) forwards to
     * onAttach(Activity) when a host activity exists, so the callback check above still runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns true only when both camera and audio permissions are already granted. Otherwise it
     * requests camera, audio and phone-state permissions with request code 7 and returns false.
     * Callers then drop the current tap, so the user has to tap again after granting.
     */
    protected boolean checkPermission() {
        if (PermissionUtils.check_CAMERA_Permission(this.getActivity())
                && PermissionUtils.check_RECORD_AUDIO_Permission(this.getActivity())) {
            return true;
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE},
                    7);
            return false;
        }
    }

    /**
     * Stops the publisher chronometer if it reports activated and cancels any pending subscription
     * timeout. Exceptions from those two steps are swallowed so that the dialog still unregisters
     * from server actions. Once the subscription reply has run this, later replies no longer reach
     * this dialog.
     */
    public void destroySubscriptionView() {
        try {
            if (publisherTimer != null && publisherTimer.isActivated()) {
                publisherTimer.stop();
            }
            timeoutHandler.removeCallbacks(subscriptionTimeout);
        } catch (Exception e) {
        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    /**
     * Dispatches every tap registered with this listener by view id. The call buttons run three
     * checks in order: ghost mode, then permissions, then pricing. The permission check returns
     * early because a system permission prompt has just been shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_live_audio_call:
                if (ghostMode && !LiveStreamingHelper.getInstance().isIam_Publisher()) {
                    ToastHelper.show(activity, R.string.live_chat_ghost_mode_msg);
                } else {
                    if (!checkPermission()) {
                        return;
                    }
                    // When the stream publisher's id equals the acting profile's id, the local
                    // user is the publisher, and the call starts with no charge check.
                    if (LiveStreamingHelper.getInstance().getUtId() == loggedProfile.getUserTableId()) {
                        startAudioCall();
                    } else if (LiveStreamingHelper.getInstance().getTarrifAmount() > 0) {
                        if (LiveStreamingHelper.getInstance().getViewerCoinCount() >= LiveStreamingHelper.getInstance().getTarrifAmount()) {
                            // tariffType carries the call kind to the charge dialog's confirm
                            // button, which reads it later to start an audio call (1) or a video
                            // call (2).
                            tariffType = 1;
                            showCallChargeDialog();
                        } else {
                            showInsufficientBalanceDialog();
                        }
                    } else {
                        startAudioCall();
                    }
                }
                break;
            case R.id.btn_live_video_call:
                if (ghostMode && !LiveStreamingHelper.getInstance().isIam_Publisher()) {
                    ToastHelper.show(activity, R.string.live_chat_ghost_mode_msg);
                } else {
                    if (!checkPermission()) {
                        return;
                    }
                    // Same rules as the audio branch. Here tariffType becomes 2, so the charge
                    // dialog starts a video call.
                    if (LiveStreamingHelper.getInstance().getUtId() == loggedProfile.getUserTableId()) {
                        startVideoCall();
                    } else if (LiveStreamingHelper.getInstance().getTarrifAmount() > 0) {
                        if (LiveStreamingHelper.getInstance().getViewerCoinCount() >= LiveStreamingHelper.getInstance().getTarrifAmount()) {
                            tariffType = 2;
                            showCallChargeDialog();
                        } else {
                            showInsufficientBalanceDialog();
                        }
                    } else {
                        startVideoCall();
                    }
                }
                break;
            case R.id.live_streaming_report_block:
                openReportBlockPopUp(view);
                break;
            case R.id.live_streaming_dialog_cancel:
                if (activity != null && isAdded()) {
                    // In subscription mode the dialog is not cancelable. Closing it asks the host
                    // to stop viewing this user's stream instead of just dismissing the card.
                    if (!subscriptionMode) {
                        this.dismiss();
                    } else {
                        activityListener.stopLiveView(userId);
                    }
                }
                break;
            case R.id.live_streaming_ghost_dialog_cancel:
                try {
                    this.dismiss();
                } catch (Exception e) {
                    ShareHelper.printStackTrace(TAG, e);
                }
                break;
            // The full profile opens only for a known user (id above 0) who is not the acting
            // profile. Tapping one's own avatar does nothing.
            case R.id.live_user_details_dialog_pic:

                if (userId > 0) {
                    if (loggedProfile.getUserTableId() != userId) {
                        ProfileLauncher.startMainProfile(activity, userId, profileType);
                    }
                }
                break;
            case R.id.btn_follow:
                // Sends the opposite of the current follow state, adding the role id only when it
                // is positive. The button label does not change until the action 1063 reply comes
                // back.
                if (roleId > 0) {
                    LiveApiRequests.sendFollowUnFollowRequest(!isFollowing, userId, roleId);
                } else LiveApiRequests.sendFollowUnFollowRequest(!isFollowing, userId);
                break;
            case R.id.subscription_btn:
                subscribe();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_user_deatails_dialog_layout, container, false);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (publisherTimer != null && publisherTimer.isActivated()) {
                publisherTimer.stop();
            }
            timeoutHandler.removeCallbacks(subscriptionTimeout);
        } catch (Exception e) {
        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onDonationCollectionListUpdate(long l, ArrayList<ViewerDTO> arrayList) {

    }

    @Override
    public void onEventTopContributorListUpdate(long l, ArrayList<ViewerDTO> arrayList) {

    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    @Override
    public void onReceivedMessage(ServerMessage mesg) {
        final JSONObject object = mesg.getJsonObject();
        switch (mesg.getAction()) {
            case 243:

                try {
                    // On success, the first id in "idList" and the "bv" value are read. A live
                    // block is lifted only when three things hold: the reply concerns this
                    // dialog's user, the acting profile is the stream publisher, and bv is 1. On
                    // failure, the server's "mg" text is shown, or the local block-failed string
                    // when it is absent.
                    if (object.optBoolean(JsonKeys.success)) {
                        final long blockedUtId = object.getJSONArray("idList").getLong(0);
                        final int blockValue = object.getInt("bv");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (blockedUtId == userId) {
                                    // This compares the stream publisher's id with the acting
                                    // profile, so a viewer who receives the same reply changes
                                    // nothing.
                                    if (LiveStreamingHelper.getInstance().getUtId() == loggedProfile.getUserTableId() && blockValue == 1) {
                                        liftLiveBlock();
                                    }
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = object.optString("mg", activity.getResources().getString(R.string.block_fail));
                                ToastHelper.show(activity, msg);
                            }
                        });
                    }

                } catch (Exception e) {
                    ShareHelper.printStackTrace(TAG, e);
                }
                break;

            case 1063:
                // Follow replies are handled in one place, which updates both the shared helper
                // state and the button.
                handleFollowResponse(mesg.getJsonObject());
                break;

            case 2011:
                // Details reply. It is used only when it succeeds and its "user" object carries
                // this dialog's user id, so replies about other users on the same action are
                // ignored.
                try {
                    boolean success = object.optBoolean(JsonKeys.success);

                    if (success) {
                        JSONObject data = mesg.getJsonObject().getJSONObject("user");

                        // This local shadows the userId field, which is why the check below
                        // compares against this.userId.
                        final long userId = data.optLong("utId");

                        if (this.userId == userId && success) {
                            if (activity != null) {

                                // The reply is copied into a fresh DTO and then into plain fields,
                                // because updateStatsViews and updateFollowButton read the fields
                                // rather than the DTO.
                                userDto = new LiveStreamingUserDTO();
                                userDto.setName(data.optString(JsonKeys.currencyCode,""));
                                userDto.setUtId(userId);
                                userDto.setFollowerCount(data.optLong("followerCount"));
                                userDto.setFollowingCount(data.optLong("followingCount"));
                                userDto.setIsFollowing(data.optBoolean("isFollowing"));
                                userDto.setCountry(data.optString("cnty", ""));
                                userDto.setProfileImgUrl(data.optString("prIm", ""));
                                userDto.setViewCount(data.optLong("vwc"));
                                userDto.setCoinCount(data.optLong("cnc"));
                                userDto.setLevel(data.optInt("lbl"));
                                userDto.setStarCount(data.optLong("star"));
                                userDto.setVoteCount(data.optLong("vote"));
                                userDto.setGiftCoin(data.optLong("giftCoin"));
                                // pType and gCoin are read straight from the JSON and not through
                                // the DTO. gCoin falls back to 0 when the key is missing.
                                profileType = data.optInt("pType");
                                goldCoin = data.optDouble("gCoin", 0);


                                // The display name comes from the first-name key and replaces the
                                // name that was passed in the arguments.
                                userName = data.optString(JsonKeys.firstName);

                                country = userDto.getCountry();
                                coinCount = userDto.getCoinCount();
                                level = userDto.getLevel();
                                starCount = userDto.getStarCount();
                                voteCount = userDto.getVoteCount();
                                giftCoin = userDto.getGiftCoin();

                                followingCount = userDto.getFollowingCount();
                                followerCount = userDto.getFollowerCount();
                                isFollowing = userDto.isFollowing();


                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The spinner is hidden as soon as details arrive, earlier
                                        // than the five-second fallback in hideLoadingDelayed.
                                        loadingProgress.setVisibility(View.GONE);
                                        userNameText.setText("" + userName);
                                        String url = "";
                                        if (userDto.getProfileImgUrl() != null) {
                                            // Spaces in the image URL are encoded, so "a b.jpg"
                                            // becomes "a%20b.jpg". A null URL loads as the empty
                                            // string.
                                            url = userDto.getProfileImgUrl().replaceAll(" ", "%20");
                                        }
                                        ImageLoadUtils.loadRoundCornerRectangleImage(url, profilePic);
                                        updateStatsViews();
                                        updateFollowButton();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace(TAG, e);
                }
                break;

            case 1089:
                // Subscription result. The success path acts only when the donor is the session
                // user and the target equals the stream owner id in LiveStreamingHelper, so other
                // viewers' subscriptions on the same action change nothing here.
                try {
                    JSONObject jsonObject = mesg.getJsonObject();
                    if (jsonObject.optBoolean(JsonKeys.success)) {
                        final long donorUtID = jsonObject.optLong(JsonKeys.userId, 0);
                        final long subscriberID = jsonObject.optLong("toUserId", 0);
                        final String msg = jsonObject.optString("mg", activity.getResources().getString(R.string.subscribe_sucs));
                        ShareHelper.debugLog(TAG, "  " + LiveStreamingHelper.getInstance().getOwn_id() + "  " + LiveStreamingHelper.getInstance().getUtId() + " " + UserSession.getInstance(App.getContext()).getUserTableId());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (donorUtID == UserSession.getInstance(App.getContext()).getUserTableId() && subscriberID == LiveStreamingHelper.getInstance().getOwn_id()) {
                                    // When the reply carries an "information" object, the helper's
                                    // gift coin, viewer coin count and available coin are replaced
                                    // with its values. Later balance checks in this dialog then
                                    // use the new figures.
                                    JSONObject data = jsonObject.optJSONObject(JsonKeys.information);
                                    if (data != null) {
                                        long availableCoin = data.optLong(JsonKeys.myCoin, 0);
                                        long rcvTotalCoin = data.optLong(JsonKeys.totalCoin, 0);
                                        long publisherGiftCoin = data.optLong(JsonKeys.giftCoin, 0);
                                        LiveStreamingHelper.getInstance().setGiftCoin(publisherGiftCoin);
                                        LiveStreamingHelper.getInstance().setViewerCoinCount(rcvTotalCoin);
                                        LiveStreamingHelper.getInstance().setAvailableCoin(availableCoin);
                                    }
                                    ToastHelper.show(activity, msg);

                                    // The timeout is cancelled before subscriptionMode is cleared,
                                    // so a late timeout cannot re-enable the button. The host is
                                    // then told, and destroySubscriptionView unregisters the
                                    // dialog from server actions.
                                    timeoutHandler.removeCallbacks(subscriptionTimeout);
                                    subscriptionMode = false;
                                    if (activityListener != null) {
                                        activityListener.subscribeSuccessfully();
                                    }
                                    destroySubscriptionView();
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failure: shows the server message or the local failure text,
                                // cancels the timeout and restores the subscribe button so the
                                // user can try again.
                                String msg = jsonObject.optString("mg", activity.getResources().getString(R.string.subscribe_failed));
                                ToastHelper.show(activity, msg);

                                timeoutHandler.removeCallbacks(subscriptionTimeout);
                                resetSubscribeButton();
                            }
                        });
                    }

                } catch (Exception e) {
                    ShareHelper.printStackTrace(TAG, e);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isGhostView) {
            requestUserDetails();
        }
    }

    @Override
    public void onTopContributorsByCoinType(long l, int i, ArrayList<ViewerDTO> arrayList, boolean b) {

    }

    @Override
    public void onTopContributorListUpdate(long publisherId, ArrayList<ViewerDTO> viewerList) {
        try {
            for (int i = 0; i < viewerList.size(); i++) {
                ViewerDTO dto = viewerList.get(i);
                StreamingViewerDTO viewer = new StreamingViewerDTO();
                viewer.setPublisherId(publisherId);
                viewer.setViewerId(dto.getViewerId());
                viewer.setViewerFullName(dto.getViewerFullName());
                viewer.setProfileImageURL(dto.getProfileImageURL());
                viewer.setRank(dto.getRank());
                // A viewer status of 0 is stored as type 1. Any other status is kept unchanged.
                int viewerStatus = dto.getViewerStatus() == 0 ? 1 : dto.getViewerStatus();
                viewer.setViewerType(viewerStatus);

                LiveUtils.findViewerPosition(viewer);
                viewerMap.put(viewer.getViewerId(), viewer);
            }

            // Cleared and refilled in place because the adapter holds this same list object.
            topContributors.clear();
            topContributors.addAll(viewerMap.values());
            Collections.sort(topContributors);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTopContributors();
                }
            });
        } catch (Exception ex) {
            ShareHelper.printStackTrace(TAG, ex);
        }
    }

    /**
     * Contributors keyed by viewer id and kept across updates. In this class, entries are only
     * ever added or replaced, never removed.
     */
    private HashMap<Long, StreamingViewerDTO> viewerMap = new HashMap<Long, StreamingViewerDTO>();

    /**
     * Runs 15 seconds after subscribe unless a reply cancels it first. It re-enables the subscribe
     * button so the user is not left waiting on the spinner.
     */
    Runnable subscriptionTimeout = new Runnable() {
        @Override
        public void run() {
            resetSubscribeButton();
        }
    };
    /**
     * A handler kept separate from the one for the spinner task. Calling removeCallbacks on it
     * only affects the subscription timeout.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * 0 until a paid call is requested, then 1 for audio or 2 for video. The charge dialog's
     * confirm button reads it.
     */
    private int tariffType = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        ghostMode = PreferenceUtils.getInt("prefghostmode", 0) == 1;

        Bundle bundle = getArguments();
        userId = bundle.getLong("utId");

        roleId = bundle.getLong("user_role_id");
        if (bundle.containsKey("user_view_type")) {
            // View type 10 selects the ghost placeholder. The ghost colour is read only when a
            // view type is given, and defaults to 0.
            if (bundle.getInt("user_view_type") == 10) {
                isGhostView = true;
            }
            if (bundle.containsKey("user_view_ghost_color")) {
                ghostColor = bundle.getInt("user_view_ghost_color", 0);
            }
        }

        subscriptionMode = bundle.getBoolean("extra_subscribtion", false);
        // With cancelable off, back presses and outside touches cannot dismiss the card while a
        // subscription is on offer.
        if (subscriptionMode) {
            setCancelable(false);
        }

        // When roleId is one of the session's own pages, that page's profile acts as the local
        // user. Otherwise the personal profile does.
        if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(roleId)) {
            loggedProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(roleId);
        } else {
            loggedProfile = UserSession.getInstance(App.getContext()).getUserProfile();
        }

        userName = bundle.getString("userName");
        if (userName == null) {
            userName = "";
        }
        publisherLiveActiveTime = bundle.getLong("publisherLiveActiveTime");
        profileImgUrl = bundle.getString("pro_img");

        // Registers with VoiceCallManager so that top-contributor lists are delivered to
        // onTopContributorListUpdate.
        VoiceCallManager.getInstance().settopContributorCallBack(this);
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Inflates the moderation popup and sets each item's visibility from userRole, which initViews
     * sets. Roles 0 and 4 keep the layout's default visibility, and in those roles the report
     * button itself is invisible. Each item runs its action and then dismisses the popup.
     */
    public void openReportBlockPopUp(View layout) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpLayout = layoutInflater.inflate(R.layout.report_block_popup_view, null);
        final PopupWindow popUpWindow = new PopupWindow(
                popUpLayout,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        reportText = (TextView) popUpLayout.findViewById(R.id.report_text);
        blockText = (TextView) popUpLayout.findViewById(R.id.block_text);
        unblockText = (TextView) popUpLayout.findViewById(R.id.unblock_text);
        inviteText = (TextView) popUpLayout.findViewById(R.id.invite_text);
        muteText = (TextView) popUpLayout.findViewById(R.id.mute_text);
        unmuteText = (TextView) popUpLayout.findViewById(R.id.unmute_text);
        disconnectPublisherText = (TextView) popUpLayout.findViewById(R.id.disconnect_publisher_text);
        makeAdminText = (TextView) popUpLayout.findViewById(R.id.make_admin_text);
        permanentBannedText = (TextView) popUpLayout.findViewById(R.id.permanet_banned);

        // The admin item reads "remove admin" when the user is in LiveUtils.adminMap, and "make
        // admin" otherwise.
        if (LiveUtils.adminMap.containsKey(userId)) {
            makeAdminText.setText(getResources().getString(R.string.remove_admin));
        } else {
            makeAdminText.setText(getResources().getString(R.string.make_admin));
        }


        switch (userRole) {

            // Publisher viewing a viewer: block, unblock, mute, unmute and admin items are shown.
            // Disconnect, invite and permanent ban are hidden.
            case 1:

                disconnectPublisherText.setVisibility(View.GONE);
                blockText.setVisibility(View.VISIBLE);
                unblockText.setVisibility(View.VISIBLE);
                muteText.setVisibility(View.VISIBLE);
                unmuteText.setVisibility(View.VISIBLE);
                makeAdminText.setVisibility(View.VISIBLE);
                inviteText.setVisibility(View.GONE);
                permanentBannedText.setVisibility(View.GONE);

                break;

            // Viewer looking at the publisher: the viewer moderation items are hidden. System
            // admins additionally get disconnect and permanent ban.
            case 2:

                makeAdminText.setVisibility(View.GONE);
                muteText.setVisibility(View.GONE);
                blockText.setVisibility(View.GONE);
                unmuteText.setVisibility(View.GONE);
                unblockText.setVisibility(View.GONE);
                inviteText.setVisibility(View.GONE);

                if (LiveUtils.isSystemAdmin()) {
                    disconnectPublisherText.setVisibility(View.VISIBLE);
                    permanentBannedText.setVisibility(View.VISIBLE);
                } else {
                    disconnectPublisherText.setVisibility(View.GONE);
                    permanentBannedText.setVisibility(View.GONE);
                }

                break;

            // Viewer looking at another viewer: stream admins get block, unblock, mute, unmute and
            // invite. System admins also get permanent ban, whatever their stream-admin status.
            case 3:

                disconnectPublisherText.setVisibility(View.GONE);
                makeAdminText.setVisibility(View.GONE);

                if (LiveUtils.isAdmin()) {

                    blockText.setVisibility(View.VISIBLE);
                    unblockText.setVisibility(View.VISIBLE);
                    muteText.setVisibility(View.VISIBLE);
                    unmuteText.setVisibility(View.VISIBLE);
                    inviteText.setVisibility(View.VISIBLE);
                } else {
                    blockText.setVisibility(View.GONE);
                    unblockText.setVisibility(View.GONE);
                    muteText.setVisibility(View.GONE);
                    unmuteText.setVisibility(View.GONE);
                    inviteText.setVisibility(View.GONE);
                }

                if (LiveUtils.isSystemAdmin()) {
                    permanentBannedText.setVisibility(View.VISIBLE);
                } else {
                    permanentBannedText.setVisibility(View.GONE);
                }

                break;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.report_text:
                        // Opens ReportBlockDialog with the user, role and profile type. The cast
                        // means the host has to be a FragmentActivity.
                        ReportBlockDialog blockDialog = new ReportBlockDialog();
                        Bundle bundle = new Bundle();
                        bundle.putLong("utId", userId);
                        bundle.putLong("roleId", roleId);
                        bundle.putInt("profileType", profileType);
                        blockDialog.setArguments(bundle);
                        blockDialog.show((((FragmentActivity) activity).getSupportFragmentManager()), null);
                        popUpWindow.dismiss();
                        break;

                    case R.id.block_text:
                        showBlockDialog();
                        popUpWindow.dismiss();
                        break;

                    case R.id.invite_text:
                        inviteUserFromAdmin();
                        popUpWindow.dismiss();
                        break;

                    case R.id.mute_text:
                        showMuteDialog();
                        popUpWindow.dismiss();
                        break;

                    case R.id.unblock_text:
                        unblockViewer();
                        popUpWindow.dismiss();
                        break;

                    case R.id.unmute_text:
                        unmuteViewer();
                        popUpWindow.dismiss();
                        break;

                    case R.id.disconnect_publisher_text:
                        showDisconnectDialog();
                        popUpWindow.dismiss();
                        break;

                    case R.id.make_admin_text:
                        toggleAdminStatus();
                        popUpWindow.dismiss();
                        break;

                    case R.id.permanet_banned:
                        showBanDialog();
                        popUpWindow.dismiss();
                        break;
                }
            }
        };

        reportText.setOnClickListener(listener);
        blockText.setOnClickListener(listener);
        inviteText.setOnClickListener(listener);
        muteText.setOnClickListener(listener);
        unblockText.setOnClickListener(listener);
        unmuteText.setOnClickListener(listener);
        disconnectPublisherText.setOnClickListener(listener);
        makeAdminText.setOnClickListener(listener);
        permanentBannedText.setOnClickListener(listener);

        // A background drawable together with outside-touchable and focusable lets the popup close
        // on an outside tap or a back press.
        popUpWindow.setBackgroundDrawable(new BitmapDrawable());
        popUpWindow.setOutsideTouchable(true);
        popUpWindow.setFocusable(true);
        int[] location = new int[2];
        layout.getLocationOnScreen(location);

        Point p = new Point();
        p.x = location[0];
        p.y = location[1];
        // Shown at offset 0,0 with no gravity, so it sits at the top-left corner of the window
        // that holds the tapped view.
        popUpWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
    }

    private void updateFollowButton() {
        // Shows "following" in green when isFollowing is true, and "follow" in the accent colour
        // otherwise. A friend of the session user always shows "following" with the button
        // disabled, and nothing in this class enables it again. Nothing happens while the dialog
        // is detached, because getResources needs an attached fragment.
        if (isAdded() && activity != null) {
            if (isFollowing) {
                followButton.setText(R.string.user_short_profile_following);
                followButton.setTextColor(getResources().getColor(R.color.green_following_button));
            } else {
                followButton.setText(R.string.user_short_profile_follow);
                followButton.setTextColor(getResources().getColor(R.color.ringIDColor));
            }

            if (UserSession.getInstance(App.getContext()).isFriend(userId)) {
                followButton.setText(R.string.user_short_profile_following);
                followButton.setTextColor(getResources().getColor(R.color.green_following_button));
                followButton.setEnabled(false);
            }
        }
    }

    private void applyTextShadows() {
        // Gives the name, counts, timer and publisher stats a black shadow of radius 2 with no
        // offset. Every view here must already be looked up, so this runs after initViews has
        // found them.
        userNameText.setShadowLayer(2, 0, 0, Color.BLACK);

        followingCountText.setShadowLayer(2, 0, 0, Color.BLACK);
        followersCountText.setShadowLayer(2, 0, 0, Color.BLACK);
        totalCoinText.setShadowLayer(2, 0, 0, Color.BLACK);
        followingText.setShadowLayer(2, 0, 0, Color.BLACK);
        followerText.setShadowLayer(2, 0, 0, Color.BLACK);
        totalStarText.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTimer.setShadowLayer(2, 0, 0, Color.BLACK);
        totalLevelText.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalCoin.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalStar.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalLevel.setShadowLayer(2, 0, 0, Color.BLACK);
        publisherTotalVote.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    private void showDisconnectDialog() {
        // Asks for confirmation before disconnecting the publisher. On confirm, inviteFromAdmin is
        // called with code 5 from the session user only when the local user is a stream admin
        // viewing the publisher (role 2). The card closes on confirm either way.
        String negativeBtnTitle = this.getResources().getString(R.string.no);
        String positiveBtnTitle = this.getResources().getString(R.string.yes);
        String msg = this.getResources().getString(R.string.disconnect_live_alert);
        String title = "";

        CallDialogs.dialogWithTwoButton(this.getActivity(), negativeBtnTitle,
                positiveBtnTitle, title, msg, new CallDialogs.ConfirmListener() {
                    @Override
                    public void ok() {
                        if (LiveUtils.isAdmin() && userRole == 2) {
                            LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                                    5, UserSession.getInstance(App.getContext()).getUserFullName(),
                                    UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
                                    userId, userName, profileImgUrl, LiveStreamingHelper.getInstance().getViewerAdminStatus());
                        }

                        dismiss();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void initViews() {

        mainScrollView = (ScrollView) rootView.findViewById(R.id.scrollview_main_user_details);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.progressBar_short_profile);
        if (!isGhostView) {
            mainScrollView.setVisibility(View.VISIBLE);

            profilePic = (CustomImageViewRectangleRound) rootView.findViewById(R.id.live_user_details_dialog_pic);
            profilePic.setOnClickListener(this);
            String url = "";
            if (profileImgUrl != null && profileImgUrl.length() > 0) {
                url = profileImgUrl.replaceAll(" ", "%20");
            }
            liveCallPanel = (LinearLayout) rootView.findViewById(R.id.live_call_panel);
            subscriptionPanel = (LinearLayout) rootView.findViewById(R.id.subsription_panel);

            // Top contributors are not requested in subscription mode, so that row stays empty
            // there.
            if (subscriptionMode) {
                liveCallPanel.setVisibility(View.GONE);
                subscriptionPanel.setVisibility(View.VISIBLE);
            } else {
                liveCallPanel.setVisibility(View.VISIBLE);
                subscriptionPanel.setVisibility(View.GONE);
                fetchTopContributors();
            }

            subscriptionCoinText = (TextView) rootView.findViewById(R.id.subscription_coin_text);
            subscriptionText = (TextView) rootView.findViewById(R.id.subscription_text);
            subscriptionButton = (RelativeLayout) rootView.findViewById(R.id.subscription_btn);
            subscriptionButton.setOnClickListener(this);
            subscriptionProgress = (ProgressBar) rootView.findViewById(R.id.subscription_progress_bar);

            followingFollowerContainer = (LinearLayout) rootView.findViewById(R.id.following_follower_conainer);

            ShareHelper.debugLog(TAG, LiveUserShortDetailsDialog.class.getCanonicalName() + "url " + url);
            ImageLoadUtils.loadRoundCornerRectangleImage(url, profilePic);

            reportBlockButton = (ImageView) rootView.findViewById(R.id.live_streaming_report_block);
            dividerLine = (ImageView) rootView.findViewById(R.id.divider_line);

            followingText = (TextView) rootView.findViewById(R.id.following_text);
            followerText = (TextView) rootView.findViewById(R.id.follower_text);
            userNameText = (TextView) rootView.findViewById(R.id.live_user_details_dialog_name);
            followingCountText = (TextView) rootView.findViewById(R.id.liver_user_details_following);
            locationText = (TextView) rootView.findViewById(R.id.location_text);
            followersCountText = (TextView) rootView.findViewById(R.id.liver_user_details_followers);
            totalCoinText = (TextView) rootView.findViewById(R.id.total_coin);
            totalGoldCoinText = (TextView) rootView.findViewById(R.id.total_gold_coin_);
            cancelButton = (ImageView) rootView.findViewById(R.id.live_streaming_dialog_cancel);
            totalStarText = (TextView) rootView.findViewById(R.id.total_star);
            topContributorContainer = (LinearLayout) rootView.findViewById(R.id.top_contributor_container);
            totalLevelText = (TextView) rootView.findViewById(R.id.total_level);
            callChargeContainer = (LinearLayout) rootView.findViewById(R.id.callcharge_container);
            viewerCallCharge = (TextView) rootView.findViewById(R.id.viewer_call_charge);

            cancelButton.setOnClickListener(this);

            publisherTimer = (Chronometer) rootView.findViewById(R.id.publisher_timer);
            coinInfoPanel = (LinearLayout) rootView.findViewById(R.id.coin_info_panel);
            publisherCoinHolder = (LinearLayout) rootView.findViewById(R.id.publisher_coin_holder);
            publisherTotalCoin = (TextView) rootView.findViewById(R.id.publisher_total_coin__);
            publisherTotalGoldCoin = (TextView) rootView.findViewById(R.id.publisher_total_gold_coin_);
            publisherTotalStar = (TextView) rootView.findViewById(R.id.publisher_total_star);
            publisherTotalLevel = (TextView) rootView.findViewById(R.id.publisher_total_level);
            publisherTotalVote = (TextView) rootView.findViewById(R.id.publisher_total_vote);
            viewerLevelStarHolder = (LinearLayout) rootView.findViewById(R.id.viewer_level_star_holder);
            timerHolder = (LinearLayout) rootView.findViewById(R.id.timer_holder);
            clockIcon=(ImageView)rootView.findViewById(R.id.clock_icon);

            audioCallButton = (LinearLayout) rootView.findViewById(R.id.btn_live_audio_call);
            videoCallButton = (LinearLayout) rootView.findViewById(R.id.btn_live_video_call);
            topContributorRecyclerView = (RecyclerView) rootView.findViewById(R.id.top_contributor_recycle_view);
            topContributorAdapter = new ViewerListAdapter(getActivity(), topContributors, new ViewerListAdapter.ViewerClickListener() {
                // Tapping any contributor opens the full list dialog with type 3, top-contributor
                // mode and this role id. A tap while that dialog is still added is ignored.
                @Override
                public void onListItemClickListener(StreamingViewerDTO viewerDTO) {
                    if(topContributorDialog!=null && topContributorDialog.isAdded())
                        return;
                    topContributorDialog = new TopContributorDialog();
                    topContributorArgs = new Bundle();
                    topContributorArgs.putLong("user_role_id", roleId);
                    topContributorArgs.putInt("extra_contributor_type", 3);
                    topContributorArgs.putBoolean("for_top_contributor", true);
                    topContributorArgs.putString("dialog_title", getResources().getString(R.string.top_contributors));
                    topContributorDialog.setArguments(topContributorArgs);
                    topContributorDialog.show(getFragmentManager(),null);
                }
            });
            topContributorRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            topContributorRecyclerView.setAdapter(topContributorAdapter);

            outgoingCallContainer = (LinearLayout) rootView.findViewById(R.id.live_outgoing_call_container);
            giftCoinText = (TextView) rootView.findViewById(R.id.gift_coin_txt);
            dividerLine = (ImageView) rootView.findViewById(R.id.divider_line);

            followButton = (Button) rootView.findViewById(R.id.btn_follow);

            noContributorText = (TextView) rootView.findViewById(R.id.no_contributor_text);
            giftCoinContainer = (LinearLayout) rootView.findViewById(R.id.gift_coin_container_layout);
            startContainer = (LinearLayout) rootView.findViewById(R.id.start_container_layout);
            voteContainer = (LinearLayout) rootView.findViewById(R.id.vote_container_layout);
            levelContainer = (LinearLayout) rootView.findViewById(R.id.level_container_layout);
            coHostSwitch = (CheckBox) rootView.findViewById(R.id.co_host_switch);

            // The spinner is hidden after five seconds even if no details reply arrives.
            hideLoadingDelayed();
            // The checks run in order and the first match wins. A publisher gets role 0 on their
            // own profile and 1 on anyone else's. A viewer gets 2 for the stream publisher, 4 for
            // their own profile and 3 for any other viewer. Because the publisher check is tested
            // before the own-profile check, role 2 wins for a non-publisher whenever the target is
            // the publisher.
            if (LiveStreamingHelper.getInstance().isIam_Publisher() && isOwnProfile()) {
                userRole = 0;
            } else if (!LiveStreamingHelper.getInstance().isIam_Publisher() && userId == LiveStreamingHelper.getInstance().getUtId()) {
                userRole = 2;
            } else if (LiveStreamingHelper.getInstance().isIam_Publisher() && !isOwnProfile()) {
                userRole = 1;
            } else if (!LiveStreamingHelper.getInstance().isIam_Publisher() && isOwnProfile()) {
                userRole = 4;
            } else {
                userRole = 3;
            }

            applyTextShadows();
            // updateLayoutForRole reads userRole, so the role must be decided before this call.
            updateLayoutForRole();
            reportBlockButton.setOnClickListener(this);
            audioCallButton.setOnClickListener(this);
            videoCallButton.setOnClickListener(this);
            followButton.setOnClickListener(this);
            // The argument name is shown until the details reply replaces it.
            userNameText.setText("" + userName);
            updateFollowButton();
            updateStatsViews();
        } else {
            // Ghost view wires up only the coloured placeholder and its close button. None of the
            // card's views are looked up, so methods that touch them must not run in this mode.
            // This holds because onResume skips the details request here.
            ghostBgImage = (CustomImageViewRectangleRound) rootView.findViewById(R.id.ghost_bg_img);
            mainScrollView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            ghostScreen = (LinearLayout) rootView.findViewById(R.id.linear_ghost_screen);
            ghostScreen.setVisibility(View.VISIBLE);
            ghostBgLayout = (RelativeLayout) rootView.findViewById(R.id.relative_ghost_bg);
            ghostBgImage.setImageDrawable(new ColorDrawable(ghostColor));
            ghostCancelButton = (ImageView) rootView.findViewById(R.id.live_streaming_ghost_dialog_cancel);
            ghostCancelButton.setOnClickListener(this);
        }

    }

    /**
     * Calls LiveInviteHelper.inviteFromAdmin with code 1, with the stream publisher's id as the
     * stream and the session user as sender. The target's id, name and image are passed along with
     * the viewer's admin status.
     */
    private void inviteUserFromAdmin() {

        LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                1, UserSession.getInstance(App.getContext()).getUserFullName(),
                UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
                userId, userName, profileImgUrl, LiveStreamingHelper.getInstance().getViewerAdminStatus());
    }

    /**
     * True when the target is the session user or one of the session's own pages.
     */
    private boolean isOwnProfile() {
        return UserSession.getInstance(activity).isMySelf(userId) || UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(userId);
    }

    /**
     * If the user is in adminMap, it sends code 9 with the publisher as both stream and sender,
     * calls sendAdminAddRemoveRequest with type 3 and drops the local entry. Otherwise it sends
     * code 6 only, and the local map is not changed here.
     */
    private void toggleAdminStatus() {
        if (LiveUtils.adminMap.containsKey(userId)) {
            LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getUtId(),
                    9, LiveStreamingHelper.getInstance().getPublisherName()
                    , LiveStreamingHelper.getInstance().getProfileImgUrl(), userId, userName, profileImgUrl, 3);
            LiveApiRequests.sendAdminAddRemoveRequest(userId, 3);
            LiveUtils.adminMap.remove(userId);
        } else {
            LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getUtId(),
                    6, LiveStreamingHelper.getInstance().getPublisherName()
                    , LiveStreamingHelper.getInstance().getProfileImgUrl(), userId, userName, profileImgUrl, 3);
        }
    }

    /**
     * Asks for confirmation of a permanent ban. On confirm it calls inviteFromAdmin with code 12
     * from the session user. Cancel does nothing.
     */
    private void showBanDialog() {
        String negativeBtnTitle = activity.getResources().getString(R.string.no);
        String positiveBtnTitle = activity.getResources().getString(R.string.yes);
        String msg = activity.getResources().getString(R.string.banned_alert_msg);
        String title = "";

        CallDialogs.dialogWithTwoButton(activity, negativeBtnTitle,
                positiveBtnTitle, title, msg, new CallDialogs.ConfirmListener() {
                    @Override
                    public void ok() {
                        LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                                12, UserSession.getInstance(App.getContext()).getUserFullName(),
                                UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
                                userId, userName, profileImgUrl, LiveStreamingHelper.getInstance().getViewerAdminStatus());
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }


    /**
     * Starts an audio call (type 1) through the host with the co-host flag, then closes the card.
     * This happens only when no live call is already connected with the local user. If one is
     * connected, only a notice toast appears and the card stays open.
     */
    private void startAudioCall() {
        if (!LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {

            if (activityListener != null) {
                activityListener.startLiveCall(userId, userName, profileImgUrl, 1, coHostSwitch.isChecked() ? 1 : 0);

            }
            if (activity != null && isAdded()) {
                this.dismiss();
            }
        } else {
            Toast.makeText(App.getContext(), activity.getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as startAudioCall, with call type 2 for video.
     */
    private void startVideoCall() {
        if (!LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe()) {

            if (activityListener != null) {
                activityListener.startLiveCall(userId, userName, profileImgUrl, 2, coHostSwitch.isChecked() ? 1 : 0);
            }
            if (activity != null && isAdded()) {
                this.dismiss();
            }
        } else {
            Toast.makeText(App.getContext(), activity.getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideLoadingDelayed() {
        // The five-second hide task is posted only when the dialog is added.
        if (isAdded() && activity != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingProgress.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    /**
     * Undoes the pending state that subscribe set: it hides the progress bar, re-enables the
     * button and restores full text opacity.
     */
    private void resetSubscribeButton() {
        subscriptionProgress.setVisibility(View.GONE);
        subscriptionButton.setEnabled(true);
        subscriptionText.setAlpha((float) 1);
    }

    private void showBlockDialog() {
        // Block confirmation whose title includes the user's name. A stream admin viewing another
        // viewer (role 3) sends code 2 through the admin path. Anyone else blocks the user as a
        // non-friend and applies a live block of type 0.
        String negativeBtnTitle = getResources().getString(R.string.cancel);
        String positiveBtnTitle = getResources().getString(R.string.ok);
        String msg = getResources().getString(R.string.live_chat_block_message);
        String title = String.format(getResources().getString(R.string.live_chat_block_title), userName);

        CallDialogs.dialogWithTwoButton(this.getActivity(), negativeBtnTitle,
                positiveBtnTitle, title, msg, new CallDialogs.ConfirmListener() {
                    @Override
                    public void ok() {

                        if (LiveUtils.isAdmin() && userRole == 3) {
                            LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                                    2, UserSession.getInstance(App.getContext()).getUserFullName(),
                                    UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
                                    userId, userName, profileImgUrl, LiveStreamingHelper.getInstance().getViewerAdminStatus());

                        } else {
                            ChatUtils.blockNonFriend(userId, userName, profileImgUrl, roleId);
                            blockViewer(0);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void showMuteDialog() {
        // Mute confirmation with the same split as blocking. Stream admins in role 3 send code 3.
        // Anyone else applies a live block of type 2, which also adds the user to both local
        // blocked sets.
        String negativeBtnTitle = getResources().getString(R.string.cancel);
        String positiveBtnTitle = getResources().getString(R.string.ok);
        String msg = getResources().getString(R.string.live_chat_mute_message);
        String title = String.format(getResources().getString(R.string.live_chat_mute_title), userName);

        CallDialogs.dialogWithTwoButton(this.getActivity(), negativeBtnTitle,
                positiveBtnTitle, title, msg, new CallDialogs.ConfirmListener() {
                    @Override
                    public void ok() {
                        if (LiveUtils.isAdmin() && userRole == 3) {
                            LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                                    3, UserSession.getInstance(App.getContext()).getUserFullName(),
                                    UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
                                    userId, userName, profileImgUrl, LiveStreamingHelper.getInstance().getViewerAdminStatus());
                        } else {
                            blockViewer(2);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void subscribe() {
        // Subscribing needs a connection and a coin count of at least the subscription amount. For
        // example, with an amount of 50, a count of 40 shows the insufficient-balance dialog. A
        // count of 50 sends the request with the stream, owner, publisher, page and currency.
        if (NetworkUtils.isConnectedToInternet(activity)) {
            if (LiveStreamingHelper.getInstance().getViewerCoinCount() >= LiveStreamingHelper.getInstance().getLiveSubAmount()) {
                LiveApiRequests.sendStreamSubscriptionRequest(LiveStreamingHelper.getInstance().getLiveSubAmount(),
                        LiveStreamingHelper.getInstance().getStreamId(), LiveStreamingHelper.getInstance().getOwn_id(),
                        LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getDonationPageId(),
                        LiveStreamingHelper.getInstance().getSubscriptionCurrency());

                // The pending state dims the text to 0.2 and disables the button until the reply
                // or the 15-second timeout restores it.
                subscriptionProgress.setVisibility(View.VISIBLE);
                subscriptionButton.setEnabled(false);
                subscriptionText.setAlpha((float) 0.2);
                timeoutHandler.postDelayed(subscriptionTimeout, 15000);
            } else {
                showInsufficientBalanceDialog();
            }

        } else Toast.makeText(activity, R.string.check_network, Toast.LENGTH_SHORT).show();
    }

    private void fetchTopContributors() {
        // Requests contributors for this user with type 0. Results come back through
        // onTopContributorListUpdate. Without a connection, a toast appears and nothing is
        // requested.
        if (NetworkUtils.isConnectedToInternet(activity)) {
            LiveInviteHelper.getTopContributors(userId, 0);
        } else {
            Toast.makeText(activity, R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void liftLiveBlock() {
        // The publisher is never targeted. For anyone else, the publisher lifts the live block
        // (type 1), and the user is removed from both local blocked sets.
        if (userId != LiveStreamingHelper.getInstance().getUtId()) {
            LiveInviteHelper.liveViewerBlock(LiveStreamingHelper.getInstance().getUtId(), userId, userName, profileImgUrl,
                    1, 3, LiveStreamingHelper.getInstance().getUtId(),
                    LiveStreamingHelper.getInstance().getPublisherName());
            LiveUtils.blockedViewerIds.remove(userId);
            LiveUtils.blockedUserIds.remove(userId);
        }
    }

    private void unmuteViewer() {
        // Stream admins in role 3 send code 11. Anyone else lifts the live block directly.
        if (LiveUtils.isAdmin() && userRole == 3) {
            LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                    11, UserSession.getInstance(App.getContext()).getUserFullName(),
                    UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
                    userId, userName, profileImgUrl, LiveStreamingHelper.getInstance().getViewerAdminStatus());
        } else {
            liftLiveBlock();
        }
    }

    private void unblockViewer() {
        // Stream admins in role 3 send code 10. Anyone else unblocks the user as a non-friend
        // under the current role id.
        if (LiveUtils.isAdmin() && userRole == 3) {
            LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                    10, UserSession.getInstance(App.getContext()).getUserFullName(),
                    UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
                    userId, userName, profileImgUrl, LiveStreamingHelper.getInstance().getViewerAdminStatus());
        } else {
            ChatUtils.unblockNonFriend(userId, roleId);
        }
    }

    private void requestUserDetails() {
        // The details request is skipped for a user id of 0, and the role id is sent only when
        // positive. The spam list request is sent on every call, whether or not details were
        // requested.
        if (userId != 0) {
            if (roleId > 0) {
                LiveApiRequests.sendLiveStreamingUserDetailsRequest(userId, roleId);
            } else {
                LiveApiRequests.sendLiveStreamingUserDetailsRequest(userId);
            }
        }

        FriendRequestSender.sendSpamListRequest(1);
    }

    private void refreshTopContributors() {
        // The placeholder text is shown only when the list is empty. With entries, it is hidden
        // and the adapter is notified.
        if (topContributors.size() > 0) {
            noContributorText.setVisibility(View.GONE);
            if (topContributorAdapter != null) {
                topContributorAdapter.notifyDataSetChanged();
            }
        } else {
            noContributorText.setVisibility(View.VISIBLE);
        }
    }

    private void showCallChargeDialog() {
        // Builds the charge notice. Currency 2 selects gold-coin wording, and other currencies
        // select coin wording. Amounts above 1 take the plural form, so an amount of 1 in coins
        // uses the singular "coin per minute" string.
        String label = "";
        if (LiveStreamingHelper.getInstance().getTarrifAmount() > 1) {
            if (LiveStreamingHelper.getInstance().getTarrifCurrency() == 2) {
                label = activity.getResources().getString(R.string.you_will_be_charged) + " " + LiveStreamingHelper.getInstance().getTarrifAmount() + " " + getString(R.string.gold_coins_per_min);
            } else {
                label = activity.getResources().getString(R.string.you_will_be_charged) + " " + LiveStreamingHelper.getInstance().getTarrifAmount() + " " + getString(R.string.coins_per_min);
            }
        } else {
            if (LiveStreamingHelper.getInstance().getTarrifCurrency() == 2) {
                label = activity.getResources().getString(R.string.you_will_be_charged) + " " + LiveStreamingHelper.getInstance().getTarrifAmount() + " " + getString(R.string.gold_coin_per_min);
            } else {
                label = activity.getResources().getString(R.string.you_will_be_charged) + " " + LiveStreamingHelper.getInstance().getTarrifAmount() + " " + getString(R.string.coin_per_min);
            }
        }
        DialogUtils.showDialogWithDoubleBtn(activity, getResources().getString(R.string.live_call_charge_title),
                label, getResources().getString(R.string.cancel),
                getResources().getString(R.string.call),
                new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onLeftButtonClick(View v) {
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        // Confirm starts the call kind stored in tariffType. When it is 0, nothing
                        // starts. Cancel only closes.
                        if (tariffType == 1) {
                            startAudioCall();
                        } else if (tariffType == 2) {
                            startVideoCall();
                        }
                    }
                }, true);
    }

    private void showInsufficientBalanceDialog() {
        DialogUtils.showDialogWithDoubleBtn(activity, getResources().getString(R.string.live_call_insufficient_balance_title),
                getResources().getString(R.string.live_call_insufficient_balance_body),
                getResources().getString(R.string.Ok),
                getResources().getString(R.string.buy), new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onLeftButtonClick(View v) {
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        // Buy opens the wallet payment screen with the viewer's current coin
                        // count. Ok just closes.
                        WalletPaymentGatewayActivity.startActivity(getActivity(), LiveStreamingHelper.getInstance().getViewerCoinCount(), true, false);
                    }
                }, true);
    }

    private void updateCallTimer() {
        // While live video is playing, it shows the fixed video duration once and hides the
        // co-host switch. Otherwise it attaches a ticking formatter to the chronometer and starts
        // it only when publisherLiveActiveTime is above zero.
        if (LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
            timerHolder.setVisibility(View.VISIBLE);
            coHostSwitch.setVisibility(View.GONE);
            long callTime = LiveStreamingHelper.getInstance().getVideoDuration();
            // For example, 3,725,000 ms gives 1 hour, leaving 125,000 ms. That is 2 minutes,
            // leaving 5,000 ms, which is 5 seconds, so the text reads "01:02:05". Once the hours
            // are removed, the remainder is under an hour, so the int casts cannot overflow. Hours
            // of 100 or more print with three digits.
            int hours = (int) (callTime / (1000 * 60 * 60));
            callTime -= hours * (1000 * 60 * 60);
            int minutes = (int) callTime / (1000 * 60);
            callTime -= minutes * (1000 * 60);
            int seconds = (int) callTime / (1000);
            String hourText = "", minuteText = "", secondText = "";

            // Parts below 10 get a leading zero so each field is at least two digits wide.
            if (hours < 10) {
                hourText = "0" + hours;
            } else {
                hourText = "" + hours;
            }
            if (minutes < 10) {
                minuteText = "0" + minutes;
            } else {
                minuteText = "" + minutes;
            }
            if (seconds < 10) {
                secondText = "0" + seconds;
            } else {
                secondText = "" + seconds;
            }
            publisherTimer.setText(hourText + ":" + minuteText + ":" + secondText);
        } else {
            Chronometer.OnChronometerTickListener onChronometerTickListener = new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Elapsed time since the chronometer base, split into hours, minutes and
                    // seconds in the same way as the fixed duration above.
                    long currentTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                    int hours = (int) (currentTime / (1000 * 60 * 60));
                    currentTime -= hours * (1000 * 60 * 60);
                    int minutes = (int) currentTime / (1000 * 60);
                    currentTime -= minutes * (1000 * 60);
                    int seconds = (int) currentTime / (1000);
                    String hourText = "", minuteText = "", secondText = "";

                    if (hours < 10) {
                        hourText = "0" + hours;
                    } else {
                        hourText = "" + hours;
                    }
                    if (minutes < 10) {
                        minuteText = "0" + minutes;
                    } else {
                        minuteText = "" + minutes;
                    }
                    if (seconds < 10) {
                        secondText = "0" + seconds;
                    } else {
                        secondText = "" + seconds;
                    }
                    chronometer.setText(hourText + ":" + minuteText + ":" + secondText);
                }
            };
            publisherTimer.setOnChronometerTickListener(onChronometerTickListener);
            // setBase moves the start back by the active time, so 90,000 ms shows "00:01:30" on
            // the first tick. With an active time of 0, the chronometer never starts and the timer
            // holder keeps its current visibility.
            if (publisherLiveActiveTime > 0) {
                timerHolder.setVisibility(View.VISIBLE);
                publisherTimer.start();
                publisherTimer.setBase(SystemClock.elapsedRealtime() - publisherLiveActiveTime);
            }
        }
    }

    private void updateStatsViews() {
        // Writes the same fields into both the viewer and the publisher stat views, because the
        // role decides which holder is visible. Nothing happens while the dialog is detached.
        if (isAdded() && activity != null) {
            // Only counts above 1 take the plural label, so 0 and 1 coins read singular and 2
            // reads plural.
            if (coinCount > 1) {
                totalCoinText.setText(CountFormatter.getTotalCount(coinCount) + " " + activity.getResources().getString(R.string.coins_text));
                publisherTotalCoin.setText(CountFormatter.getTotalCount(coinCount) + " " + activity.getResources().getString(R.string.coins_text));
            } else {
                totalCoinText.setText(CountFormatter.getTotalCount(coinCount) + " " + activity.getResources().getString(R.string.txt_coin));
                publisherTotalCoin.setText(CountFormatter.getTotalCount(coinCount) + " " + activity.getResources().getString(R.string.txt_coin));
            }

            if (giftCoin > 1) {
                giftCoinText.setText(CountFormatter.getTotalCount(giftCoin) + " " + activity.getResources().getString(R.string.gift_coins));
            } else {
                giftCoinText.setText(CountFormatter.getTotalCount(giftCoin) + " " + activity.getResources().getString(R.string.gift_coins_text));
            }

            if (goldCoin>1) {
                publisherTotalGoldCoin.setText(CountFormatter.getTotalCount(goldCoin) + " " + getString(R.string.gold_coins_label));
                totalGoldCoinText.setText(CountFormatter.getTotalCount(goldCoin) + " " + getString(R.string.gold_coins_label));
            } else {
                publisherTotalGoldCoin.setText(CountFormatter.getTotalCount(goldCoin)+ " "+ getString(R.string.gold_coin));
                totalGoldCoinText.setText(CountFormatter.getTotalCount(goldCoin)+ " "+ getString(R.string.gold_coin));
            }

            followersCountText.setText(CountFormatter.getTotalCount(followerCount));
            followingCountText.setText(CountFormatter.getTotalCount(followingCount));

            totalLevelText.setText(CountFormatter.getTotalCount(level)+ " "+  activity.getResources().getString(R.string.level));
            totalStarText.setText(CountFormatter.getTotalCount(starCount)+ " "+  activity.getResources().getString(R.string.star));

            publisherTotalStar.setText(CountFormatter.getTotalCount(starCount) + " " + activity.getResources().getString(R.string.star) + " ");
            publisherTotalLevel.setText(CountFormatter.getTotalCount(level)+ " "+  activity.getResources().getString(R.string.level) + " ");
            publisherTotalVote.setText(CountFormatter.getTotalCount(voteCount) + " " + activity.getResources().getString(R.string.vote) + " ");
            // Call charge line: gold amounts go through LiveUtils formatting, and coin amounts
            // print as they are. A tariff of 0 or less shows " Free ".
            if (LiveStreamingHelper.getInstance().getTarrifAmount() > 0) {

                if (LiveStreamingHelper.getInstance().getTarrifCurrency() == 2) {
                    if (LiveStreamingHelper.getInstance().getTarrifAmount() > 1) {
                        viewerCallCharge.setText(String.valueOf(LiveUtils.getFormattedCallChargeAmount(LiveStreamingHelper.getInstance().getTarrifAmount())) + " " + getString(R.string.gold_coins_per_min));
                    } else {
                        viewerCallCharge.setText(String.valueOf(LiveUtils.getFormattedCallChargeAmount(LiveStreamingHelper.getInstance().getTarrifAmount())) + " " + getString(R.string.gold_coin_per_min));
                    }

                } else {
                    if (LiveStreamingHelper.getInstance().getTarrifAmount() > 1) {
                        viewerCallCharge.setText(LiveStreamingHelper.getInstance().getTarrifAmount() + " " + getString(R.string.coins_per_min));
                    } else {
                        viewerCallCharge.setText(LiveStreamingHelper.getInstance().getTarrifAmount() + " " + getString(R.string.coin_per_minute));
                    }
                }
            } else {
                viewerCallCharge.setText(" Free ");
            }
            // Roles 0 and 2 describe the publisher, so the country comes from the stream helper.
            // Other roles use the country from the details reply. Null or empty shows "not set".
            if (userRole == 0 || userRole == 2) {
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

            // Shows the subscription amount, which subscribe compares against the viewer's coin
            // count.
            subscriptionCoinText.setText("" + LiveStreamingHelper.getInstance().getLiveSubAmount());
        }
    }


    private void updateLayoutForRole() {
        // Shows or hides card sections for roles 0 to 4. Views a case does not touch keep their
        // layout default, and nothing happens while the dialog is detached.
        if (isAdded() && activity != null) {
            switch (userRole) {
                case 0:
                    publisherCoinHolder.setVisibility(View.VISIBLE);
                    coinInfoPanel.setVisibility(View.GONE);
                    outgoingCallContainer.setVisibility(View.GONE);
                    topContributorContainer.setVisibility(View.VISIBLE);
                    followButton.setVisibility(View.GONE);
                    viewerLevelStarHolder.setVisibility(View.GONE);
                    followingFollowerContainer.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.GONE);
                    reportBlockButton.setVisibility(View.INVISIBLE);
                    giftCoinContainer.setVisibility(View.GONE);
                    // In role 0 the call-charge line appears only while incoming calls are on, and
                    // the running stream timer is set up.
                    if (LiveStreamingHelper.getInstance().isIncomingCallOn()) {
                        callChargeContainer.setVisibility(View.VISIBLE);
                    } else {
                        callChargeContainer.setVisibility(View.GONE);
                    }

                    updateCallTimer();
                    break;

                case 1:
                    coHostSwitch.setVisibility(View.VISIBLE);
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
                    // In role 2 the call and charge rows appear only when incoming calls are on
                    // and live video is not playing. For example, incoming calls on with video
                    // playing hides both.
                    if (LiveStreamingHelper.getInstance().isIncomingCallOn() && !LiveStreamingHelper.getInstance().isPlayLiveVideo()) {
                        callChargeContainer.setVisibility(View.VISIBLE);
                        outgoingCallContainer.setVisibility(View.VISIBLE);
                    } else {
                        callChargeContainer.setVisibility(View.GONE);
                        outgoingCallContainer.setVisibility(View.GONE);
                    }
                    topContributorContainer.setVisibility(View.VISIBLE);
                    giftCoinContainer.setVisibility(View.GONE);
                    viewerLevelStarHolder.setVisibility(View.GONE);
                    updateCallTimer();
                    reportBlockButton.setVisibility(View.VISIBLE);
                    followButton.setVisibility(View.VISIBLE);
                    followingFollowerContainer.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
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
                    reportBlockButton.setVisibility(View.VISIBLE);
                    voteContainer.setVisibility(View.GONE);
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
    }

    private void handleFollowResponse(final JSONObject object) {
        // Accepts a successful reply only for this user while attached, then stores the new state
        // in the helper and the field. On the main thread it adjusts the helper's follower count
        // by one from userDto. For example, 10 becomes 11 on follow and 9 on unfollow, while 0
        // stays 0. A failed reply shows a message. Successful replies for other users are ignored,
        // and exceptions are swallowed.
        try {
            final boolean success = object.optBoolean(JsonKeys.success);
            final long utId = object.optLong("utId");
            if (this.userId == utId && success && activity != null) {

                boolean isTrue = object.optBoolean("follow");

                LiveStreamingHelper.getInstance().setFollowing(isTrue);
                this.isFollowing = isTrue;

                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFollowing) {

                            if (userDto != null) {
                                LiveStreamingHelper.getInstance().setFollowerCount(userDto.getFollowerCount() + 1);
                            }
                            // Following the stream publisher asks the host to share with type 4.
                            if (isFollowing && utId == LiveStreamingHelper.getInstance().getUtId()) {
                                activityListener.shareSocialMedia(4);
                            }

                        } else {

                            if (userDto != null && userDto.getFollowerCount() > 0) {
                                LiveStreamingHelper.getInstance().setFollowerCount(userDto.getFollowerCount() - 1);
                            }
                        }
                        // The button label is refreshed here. The follower count text in this
                        // dialog keeps its old value until the next details reply.
                        updateFollowButton();
                    }
                });
            } else if (!success) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = object.optString("mg", activity.getResources().getString(R.string.following_failed));
                        ToastHelper.show(App.getContext(), msg);
                    }
                });

            }
        } catch (Exception ex) {
        }
    }

    private void blockViewer(int blockType) {
        // The publisher is never blocked. Any other user gets a live block of the given type from
        // the publisher and is added to both local blocked sets. The block dialog passes 0 and the
        // mute dialog passes 2.
        if (userId != LiveStreamingHelper.getInstance().getUtId()) {
            LiveInviteHelper.liveViewerBlock(LiveStreamingHelper.getInstance().getUtId(), userId, userName, profileImgUrl,
                    blockType, 3, LiveStreamingHelper.getInstance().getUtId(),
                    LiveStreamingHelper.getInstance().getPublisherName());
            LiveUtils.blockedViewerIds.add(userId);
            LiveUtils.blockedUserIds.add(userId);
        }

    }
}
