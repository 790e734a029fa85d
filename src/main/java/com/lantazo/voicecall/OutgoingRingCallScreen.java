package com.lantazo.voicecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.chat.info.ChatLauncher;
import app.chat.info.ChatUtils;
import app.core.chat.settings.ChatBackgroundStore;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.baseclasses.Profile;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.messenger.chatlog.ChatLogStore;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.mediaplayer.RomPermissionHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.audio.AudioModeManager;
import com.lantazo.voicecall.bubble.CallBubbleView;
import com.lantazo.voicecall.bubble.OverlayAnimator;
import com.lantazo.voicecall.customview.ShimmerAnimator;
import com.lantazo.voicecall.customview.ShimmerTextView;
import com.lantazo.voicecall.notification.CallNotificationController;
import com.lantazo.voicecall.receiver.CallReceiverManager;
import com.lantazo.voicecall.receiver.ProximitySensorProcessor;
import com.lantazo.voicecall.sdk.CallAction;
import com.lantazo.voicecall.event.CallEventListener;
import com.lantazo.voicecall.cache.LiveStreamCache;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicecall.video.CameraCallback;
import com.lantazo.voicecall.video.CameraController;
import com.lantazo.voicecall.video.VideoRendererView;
import com.lantazo.voicesdk.CallProperty;

import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the bound service connection, SDK call events,
 * camera errors, charge updates and headset or hold changes, so every callback below arrives on
 * this one instance and reads and writes the same fields.
 */
public class OutgoingRingCallScreen extends LocalizedActivity implements DialogUtils.PermissionDialogListener,
        View.OnClickListener, ServiceConnection, CallEventListener, RingOutgoingCallService.CallServiceListener, CameraCallback, CallChargeListener, CallReceiverManager.ReceiverCallback {
    public static String TAG = "OutgoingRingCallScreen";
    /**
     * Set in onServiceConnected once the bind started by bindCallService completes; until then it
     * is null, and it is only used to register this activity as the service's client.
     */
    RingOutgoingCallService callService;
    /**
     * For a restored call this comes from the intent extras and is pushed into CallController;
     * otherwise it is read back from CallController. It is passed on to the service intent and to
     * the auth request.
     */
    String callId;
    /**
     * Name from the launch intent, used as the fallback name when the friend profile is looked up
     * in getCalleeName; stays empty when the extra is absent.
     */
    private String calleeName = "";
    /**
     * Compared with the button index the turn-on-video dialog reports; -1 is the value of
     * DialogInterface.BUTTON_POSITIVE, so only the positive ("turn on") button starts the camera.
     */
    private int dialogButtonIndex = -1;
    /**
     * Set by dragView to true when a touch on the small preview lasted under 150 ms;
     * swapVideoViews does nothing unless it is true, and stopOwnVideoCall sets it to force a swap.
     */
    boolean isDragging = false;
    /**
     * callMediaType and callRetryCount come from the intent and are forwarded to redial and auth
     * requests; screenWidth and screenHeight bound the preview drag and are swapped on each
     * configuration change; touchOffsetX/Y hold the finger's distance from the preview's margins
     * at ACTION_DOWN.
     */
    private int callMediaType, callRetryCount, screenWidth, screenHeight, touchOffsetX, touchOffsetY;
    /**
     * Stays 0 when the platform status bar dimension cannot be found; dragView adds it to the
     * preview's bottom edge before comparing with the screen height.
     */
    private int statusBarHeight = 0;
    private TableRow callingStateRow;
    private LinearLayout topOverlayContainer, topOverlayFirstRow, callChargeLayout, bottomOverlayContainer;
    private LinearLayout topOverlayView,
            bottomOverlayView, blackBackgroundLayout, networkQualityContainer, networkQualityContainerLandscape;
    private FrameLayout rootLayout, largeVideoContainer, smallVideoContainer;
    private RelativeLayout videoViewsContainer;
    private TextView callerNameText, callHoldText, networkQualityText,
            networkTextView, callChargeText, callChargeMessageText, networkQualityTextLandscape, networkTextLandscape, notificationCounterText;
    private ImageView callingIconView, chatButton, calleeProfilePhoto, muteButton, loudSpeakerButton,
            videoToggleButton, minimizeButton, rejectButton, rejectLandscapeButton, gainSettingsIcon;
    /** The camera switch with its word under it: the icon and the word hide and show together. */
    private View switchCameraButton;
    private ShimmerTextView shimmerStatusText;
    private ShimmerAnimator shimmerAnimator;
    /**
     * Wall-clock time of the last ACTION_DOWN on the small preview; dragDuration is the gap to the
     * following up event, and a gap under 150 ms counts as a tap.
     */
    long dragStartTime = 0l;
    long dragDuration = 0l;
    /**
     * ignoreNextPause and skipLeaveHint are raised before a runtime permission request so the
     * pause and leave hint caused by the system dialog are not treated as the user leaving.
     * isRestoredCall comes from the intent and switches setup to start the service and send the
     * auth request. userRejected marks a local hang-up so the later call-end event does not redo
     * the end UI. overlayEnabled is handed to OverlayAnimator each time overlays are toggled.
     */
    private boolean ignoreNextPause = false, isRestoredCall = false, userRejected = false, overlayEnabled = true;
    private boolean pendingVideoRequest;
    /**
     * friendUserId keeps the user id when friendUtId is replaced by a page id for a restored call.
     * lastVideoToggleTime and toggleGapSeconds serve shouldToggleVideo; setting
     * lastVideoToggleTime to 0 allows the next toggle at once. callRequestId and callLogId come
     * from the intent and go to the auth request, the redial and the call log.
     */
    private long friendUserId, currentTime, friendUtId, friendPageId, lastVideoToggleTime, toggleGapSeconds, callRequestId, callLogId;
    /**
     * vibrateAnimation is loaded lazily on the first ringing event and never reloaded, which keeps
     * the vibrate thread from being started twice; clickAnimation is the press effect on buttons.
     */
    private Animation vibrateAnimation, clickAnimation;
    private Chronometer callTimer;
    private Intent callIntent;
    private Profile calleeProfile;
    private String calleeFullName = "";
    /**
     * Created on the main thread in onCreate before setup runs; it carries the delayed finish, the
     * delayed overlay toggle after a tap and the rotation observer, and onDestroy clears all its
     * pending messages.
     */
    private Handler uiHandler;
    private ContentObserver rotationObserver;
    /**
     * Set in onCreate and nulled after the delayed finish; used as the context for dialogs, audio
     * calls and the OverlayAnimator singleton.
     */
    private OutgoingRingCallScreen activityInstance;
    private String signalTag = "CallOutgoingSignalReceiver";
    private LiveStreamCache unseenCallStore;
    /**
     * lastTapTime, isFirstTap and isDoubleTapHandled implement the 250 ms double-tap test on the
     * large video container in onClick.
     */
    private long lastTapTime = 0;
    private boolean isFirstTap = false;
    private boolean isDoubleTapHandled = false;
    /**
     * True when the local camera renderer fills the large container, false when the remote one
     * does or no video is shown; every resize and swap decision below branches on it.
     */
    private boolean isOwnCameraLarge = false;
    private boolean skipLeaveHint = false;
    /**
     * Sixty-second timer started in onCreate while the call is not yet connected; null whenever it
     * is not running, so cancelCallTimer can be called any number of times.
     */
    private CountDownTimer callTimeoutTimer = null;
    /**
     * Kept so the permission dialog is not shown a second time while it is already on screen.
     */
    private Dialog permissionDialog;
    /**
     * Kept so onDestroy can dismiss the gain dialog and not leak its window.
     */
    private AlertDialog gainDialog = null;
    /**
     * frontCameraView (type 1) and defaultCameraView (type 0, or 9 in full-mode camera) draw the
     * local camera; backCameraView (type 2) is the renderer registered with VoiceCallManager as
     * the remote video listener. activeCameraView points at whichever local renderer matches the
     * current camera id.
     */
    private VideoRendererView activeCameraView = null, frontCameraView = null, backCameraView = null, defaultCameraView = null;
    /**
     * Starts as this activity and is set to null after unbinding, which is how unbindCallService
     * skips a second unbind.
     */
    private ServiceConnection serviceConnection = this;
    /**
     * Blocks a new camera switch until the previous one has finished on the UI thread.
     */
    boolean isSwitchingCamera = false;
    /**
     * True while closeCamera3's background thread runs; it stops both a second close and
     * startOwnVideoCall2 from starting the camera mid-close.
     */
    private boolean isClosingCamera = false;
    /**
     * Balance parsed from the server information in generalInformation and shown in the
     * not-enough-coins alert; 0.0 when the value is missing.
     */
    private double callChargeRate = 0.0;

    /**
     * Reads the current display size in pixels into screenWidth and screenHeight and the status
     * bar height from the platform dimension; these three numbers bound where the small preview
     * may be dragged.
     */
    private void readWindowSize() {
        ShareHelper.debugLog(TAG, "windowSize  ");
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        // getIdentifier returns 0 when the dimension does not exist, so statusBarHeight then keeps
        // its initial 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Single teardown path for the screen. callFrom is only logged, so callers pass distinct
     * numbers to tell exits apart in logs. The finishing flag lives in CallController, so repeated
     * end events (for example a hang-up click followed by the SDK's call-end event) run the
     * teardown only once. The actual finish is delayed by 1000 ms so the blinking end status stays
     * visible briefly.
     */
    private void finishCallScreen(final int callFrom) {
        try {
            ShareHelper.debugLog(TAG, "finishCallScreen callfrom ===" + callFrom);
            // A second call while the first is still inside its one-second delay returns here
            // without touching anything.
            if (CallController.getInstace().isFinishingActivity()) {
                ShareHelper.debugLog(TAG, "returning from finishCallScreen" + " already finishing once,callfrom ===" + callFrom);
                return;
            }
            // Raised before any teardown step so a re-entrant call made by one of the steps below
            // returns at the guard.
            CallController.getInstace().setFinishingActivity(true);
            // Cancelled first so the timeout's onFinish cannot start another teardown.
            cancelCallTimer();
            stopService();
            CallDialogs.destroyshowAlertDialog();
            closeCamera3();
            CameraController.getInstance().resetCurrentCameraID();
            // Remote frames and camera callbacks are detached before the renderers' own callbacks
            // are removed, so no frame reaches a renderer that is being torn down.
            VoiceCallManager.getInstance().setVideoListener(null, 9);
            CameraController.getInstance().cameraCallBack(null, null);
            removeVideoCallbacks();
            // Marks the screen inactive, which onUserLeaveHint checks before offering a bubble.
            CallController.getInstace().setCallScreenActive(false);
            if (rootLayout != null) {
                // Sets the root's foreground drawable to alpha 125 of 255 to dim the screen during
                // the one-second wait; initViews sets it to 0 at start.
                rootLayout.getForeground().setAlpha(125);
            }
            OverlayAnimator.getInstance(activityInstance).setIsAnimated(false);
            // Below API 21, when this activity is the root of its task,
            // ExitActivity.exitApplication is also called.
            if (isTaskRoot()) {
                if (Build.VERSION.SDK_INT < 21) {
                    ExitActivity.exitApplication(this);
                }
            }
            // uiHandler is created in onCreate before initCallSetup, so even the early exit from
            // readIntentExtras reaches this delayed finish.
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.debugLog(TAG, "finishCallScreen executing handler");
                        finish();
                        // The shared flag is lowered only after finish(), so the next call screen
                        // can run its own teardown.
                        CallController.getInstace().setFinishingActivity(false);
                        activityInstance = null;
                    }
                }, 1000);
            }
        } catch (Exception e) {
            finish();
            activityInstance = null;
        }
    }

    private void startClickAnimation(View view) {
        view.startAnimation(clickAnimation);
    }

    /**
     * Only acts while the own video is on and no switch is in progress. The worker thread
     * immediately posts the switch back to the UI thread, so CameraController.switchCamera, the
     * flag reset and switchCameraView all run there in that order; switchCameraView must follow
     * the switch because it picks the renderer from the new camera id.
     */
    private void switchCamera() {
        ShareHelper.debugLog(TAG, "isSwitchingCamera " + isSwitchingCamera);
        if (CallController.getInstace().isMyVideoOn() && !isSwitchingCamera) {
            isSwitchingCamera = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.debugLog(TAG, "Camera Switching ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CameraController.getInstance().switchCamera();
                            isSwitchingCamera = false;
                            ShareHelper.debugLog(TAG, "Camera Switching Complete");
                            switchCameraView();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Shows the floating bubble only when requireOverlayPermission did not have to open a
     * permission screen; callFrom does not change the outcome.
     */
    public void checkBubblePermission(int callFrom) {
        if (!requireOverlayPermission()) {
            showBubbleView();
        }
    }

    /**
     * On the volume keys it only logs the voice-call stream levels; every key, volume or not, is
     * passed to the default dispatch, which adjusts STREAM_VOICE_CALL because onCreate set that as
     * the volume control stream.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getKeyCode();
        AudioManager audio_manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (action) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                int maxVolume = audio_manager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int currentVolume = audio_manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                ShareHelper.debugLog(TAG, "volume_level " + currentVolume + " maxValue=" + maxVolume);

                return super.dispatchKeyEvent(event);

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                int currentVolume1 = audio_manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                ShareHelper.debugLog(TAG, "volume_level1 " + currentVolume1);
                return super.dispatchKeyEvent(event);

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Type 1 ends the call: a bye is sent, the balance is parsed from the JSON text and, on the UI
     * thread, the not-enough-coins alert is shown before the screen finishes. Every other type is
     * only logged.
     */
    @Override
    public void generalInformation(long callId, long friendId, int type, String data) {
        if (type == 1) {
            CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optDouble falls back to 0.0 when the key is missing; for example a value of 12.5
                // under JsonKeys.balanceValue gives a rate of 12.5. Text that is not valid JSON
                // throws, is logged, and leaves the earlier rate in place.
                callChargeRate = jsonObject.optDouble(JsonKeys.balanceValue, 0.0);
            } catch (Exception e) {
                ShareHelper.printStackTrace(TAG, e);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GiftPanelHelper.getNotEnoughGoldCoinAlert(App.getContext(), getResources().getString(R.string.not_enough_gold_coin), callChargeRate);
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(TAG, e);
                    }
                    // Runs after the alert call, and also when the alert throws, since the catch
                    // only logs.
                    finishCallScreen(12);
                }
            });
        }
        ShareHelper.debugLog(TAG, "generalInformation: " + callId + " FID: " + friendId + " Type: " + type + " Info: " + data);
    }

    /**
     * Called from outside this screen when the call must close; it goes through the same guarded
     * teardown as every other exit.
     */
    @Override
    public void notifyCallScreenForFinish() {
        ShareHelper.debugLog(VoiceCallManager.TAG, "notifyCallScreenForFinish 3");

        finishCallScreen(1);
    }

    /**
     * Only logs the request code; the activity takes no further step for any result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.debugLog(TAG, "onActivityResult requestCode: " + requestCode);
    }

    /**
     * Posted to the UI thread because views may only change there; a rate of 2.5 shows "2.5 Gold
     * Coin / min" and reveals the charge row, which stays hidden until the first update.
     */
    @Override
    public void onCallCharging(final float callRate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callChargeText.setText(callRate + " Gold Coin / min");
                callChargeLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The camera error dialog is shown on the UI thread with the activity as its owner window.
     */
    @Override
    public void onCameraError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareHelper.debugLog(TAG, "Camera Error Found ");
                CallDialogs.showCameraAlert(activityInstance, getResources().getString(R.string.ok), getResources().getString(R.string.camera_error_title), getResources().getString(
                        R.string.camera_error_text));
            }
        });

    }

    /**
     * Dispatches clicks by view id; the log line resolves the id to its resource name, so every
     * registered view must have an id.
     */
    @Override
    public void onClick(View view) {
        ShareHelper.debugLog(TAG, "onClick " + view.getResources().getResourceName(view.getId()));

        switch (view.getId()) {
            case R.id.gain_settings_icon:
                showGainDialog();
                ShareHelper.debugLog(TAG, "gain_settings_icon");
                break;
            // Minimizing keeps the call and its service running; the activity finishes after the
            // bubble check, whether or not the bubble was shown.
            case R.id.img_minimize_screen:
                startClickAnimation(minimizeButton);
                ShareHelper.debugLog(TAG, "img_minimize_screen");

                checkBubblePermission(2);

                finish();
                break;
            // Toggles the current mute state; the button is passed so AudioModeManager can update
            // its icon.
            case R.id.img_mute_on_off:
                startClickAnimation(muteButton);
                AudioModeManager.getInstance().setMute(activityInstance, muteButton, !AudioModeManager.getInstance().isMute());
                ShareHelper.debugLog(TAG, "img_mute_on_off");
                break;

            // Flips the loudspeaker using the live audio route state rather than a cached flag.
            case R.id.img_loud_speaker:
                startClickAnimation(loudSpeakerButton);
                AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton,
                        !AudioModeManager.getInstance().isLoudSpeaker(App.getContext()), 5);
                ShareHelper.debugLog(TAG, "img_loud_speaker");

                break;

            case R.id.img_switch_camera:
                startClickAnimation(switchCameraButton);
                switchCamera();
                ShareHelper.debugLog(TAG, "onClick switchCamera");
                break;
            // Only when the callee profile is known: opens the one-to-one chat with that user and
            // finishes this screen without ending the call.
            case R.id.img_switch_to_chat_screen:
                startClickAnimation(chatButton);
                if (calleeProfile != null) {
                    ChatLauncher.startSingleFriendChatActivity(activityInstance, calleeProfile.getUserTableId(), calleeProfile
                            .getFullName(), false, false, UserSession.getInstance(App.getContext()).getUserTableId(), calleeProfile
                            .getProfileType());
                    finish();
                }
                ShareHelper.debugLog(TAG, "img_switch_to_chat_screen");

                break;

            // userRejected is set before anything else so the SDK's later call-end event returns
            // early instead of repeating this UI. If the call timer was visible (call connected)
            // the end text replaces it in the hold text view; otherwise it goes to the shimmer
            // status text. Both then blink until the delayed finish.
            case R.id.img_reject_call:
                userRejected = true;
                startClickAnimation(rejectButton);
                CallAction.callEnd(friendUtId, calleeFullName, CallController.getInstace().getCallingMode(), callLogId);
                if (callTimer.getVisibility() == View.VISIBLE) {
                    setViewVisibility(callTimer, false);
                    setViewVisibility(callHoldText, true);
                    setTextAndShow(callHoldText, getResources().getString(R.string.call_end));
                    startTextBlink(shimmerAnimator, callHoldText);
                } else {
                    setTextAndShow(shimmerStatusText, getResources().getString(R.string.call_end));
                    startTextBlink(shimmerAnimator, shimmerStatusText);
                }
                ShareHelper.debugLog(TAG, "img_reject_call");
                finishCallScreen(25);
                break;
            // Same steps as the portrait hang-up button; only one of the two buttons is visible at
            // a time, chosen by orientation.
            case R.id.img_reject_call_landscape:
                userRejected = true;
                startClickAnimation(rejectLandscapeButton);
                CallAction.callEnd(friendUtId, calleeFullName, CallController.getInstace().getCallingMode(), callLogId);
                if (callTimer.getVisibility() == View.VISIBLE) {
                    setViewVisibility(callTimer, false);
                    setViewVisibility(callHoldText, true);
                    setTextAndShow(callHoldText, getResources().getString(R.string.call_end));
                    startTextBlink(shimmerAnimator, callHoldText);
                } else {
                    setTextAndShow(shimmerStatusText, getResources().getString(R.string.call_end));
                    startTextBlink(shimmerAnimator, shimmerStatusText);
                }
                ShareHelper.debugLog(TAG, "img_reject_call_landscape");
                finishCallScreen(26);
                break;


            case R.id.img_stop_or_start_video:
                ShareHelper.debugLog(TAG, "img_stop_or_start_video");
                toggleVideo();
                break;
            // Taps on the black background only toggle the overlays once a video call is
            // established; before that they do nothing.
            case R.id.blackBackGroundOutgoing:
                ShareHelper.debugLog(TAG, "blackBackGroundOutgoing");
                if (CallProperty.getInstance().isVideoCallEstablished()) {
                    OverlayAnimator.getInstance(activityInstance).showHideOverlayOnVideoCallView(topOverlayContainer,
                            (bottomOverlayContainer), largeVideoContainer, overlayEnabled);
                }
                break;

            case R.id.call_top_overlay_view_first_row:
                ShareHelper.debugLog(TAG, "call_top_overlay_view");
                break;
            case R.id.call_bottom_overlay_view:
                ShareHelper.debugLog(TAG, "call_bottom_overlay_view");
                break;
            // swapVideoViews only acts if dragView marked the touch as a short tap, so ending a
            // drag on the preview does not swap the views.
            case R.id.smallVideoRenderLayoutOutgoing:
                ShareHelper.debugLog(TAG, "onClick smallVideoRenderLayoutOutgoing isOwnCameraViewLarge=" + isOwnCameraLarge);
                swapVideoViews();
                break;
            // Double-tap test with a 250 ms window. Example: a tap at t=0 sets isFirstTap; a tap
            // at t=180 finds a gap under 250, flips the zoom flag and resizes the large renderer.
            // A tap at t=400 instead exceeds 250 in the first check, clears the state and starts
            // over as a first tap.
            case R.id.largeVideoRenderLayoutOutgoing:
                isDoubleTapHandled = false;
                if (isFirstTap) {
                    if ((System.currentTimeMillis() - lastTapTime) > 250) {
                        isFirstTap = false;
                        lastTapTime = 0;

                    }
                }
                if (!isFirstTap) {
                    isFirstTap = true;
                    lastTapTime = System.currentTimeMillis();
                } else {
                    if ((System.currentTimeMillis() - lastTapTime) < 250) {
                        // Flips the shared static zoom flag on every detected double tap; the
                        // resize below reads the new value.
                        if (!CallSettings.isDoubleTapZoomed) {
                            CallSettings.isDoubleTapZoomed = true;
                        } else {
                            CallSettings.isDoubleTapZoomed = false;
                        }
                        isFirstTap = false;
                        lastTapTime = 0;
                        isDoubleTapHandled = true;
                        ShareHelper.debugLog(TAG, "oncLick largeVideoRenderLayoutOutgoing double tap occured " + CallSettings.isDoubleTapZoomed);
                        ShareHelper.debugLog(TAG, "isVideoCallEstablished " + CallProperty.getInstance().isVideoCallEstablished() + " isOwnCameraViewLarge= " + isOwnCameraLarge);
                        // Resizes whichever renderer fills the large container: the own camera
                        // when isOwnCameraLarge, otherwise the remote one; before the video call
                        // is established only the own camera can be there.
                        if (CallProperty.getInstance().isVideoCallEstablished()) {
                            if (isOwnCameraLarge) {

                                activeCameraView.resizeSelf(33);
                            } else {
                                backCameraView.resizeSelf(34);
                            }
                        } else {
                            activeCameraView.resizeSelf(35);
                        }
                    } else {
                        lastTapTime = 0;
                        isFirstTap = false;
                    }
                }
                // Each tap posts an overlay toggle 300 ms later. isDoubleTapHandled is cleared at
                // the start of every click and set by a double tap, so for a double tap both
                // posted runnables find it true and skip; a lone tap toggles the overlays once.
                if (CallProperty.getInstance().isVideoCallEstablished()) {
                    if (uiHandler != null) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDoubleTapHandled) {
                                    OverlayAnimator.getInstance(activityInstance).showHideOverlayOnVideoCallView(topOverlayContainer,
                                            bottomOverlayContainer, largeVideoContainer, overlayEnabled);
                                }
                            }
                        }, 300);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the locale, recomputes the orientation codes, swaps the stored screen size and
     * resets the preview position, then resizes the renderers and shows the portrait or landscape
     * variants of the hang-up button and network widgets.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        LocaleHelper.onCreate(this);
        updateOrientationState();

        // Swaps instead of re-reading the display: a 1080x1920 portrait size becomes 1920x1080 for
        // landscape; it also moves the preview back to the top-left corner.
        swapScreenDimensions();
        if (CallController.getInstace().isMyVideoOn()) {
            if (isOwnCameraLarge) {
                if (CallSettings.isOpponentVideoOn) {
                    backCameraView.resizeViewToSmall(16);
                }
            } else {
                activeCameraView.resizeViewToSmall(17);
            }
        }
        // The network quality rows switch only while connected, because before connection both
        // stay hidden.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rejectButton.setVisibility(View.VISIBLE);
            rejectLandscapeButton.setVisibility(View.GONE);
            if (CallProperty.getInstance().isConnected()) {
                networkQualityContainerLandscape.setVisibility(View.GONE);
                networkQualityContainer.setVisibility(View.VISIBLE);
            }
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rejectButton.setVisibility(View.GONE);
            rejectLandscapeButton.setVisibility(View.VISIBLE);
            if (CallProperty.getInstance().isConnected()) {
                networkQualityContainerLandscape.setVisibility(View.VISIBLE);
                networkQualityContainer.setVisibility(View.GONE);
            }
        }


        // With both sides on video the large renderer is resized to the new shape and, when own
        // camera is large, the remote one is resized as the small inset; otherwise only the local
        // camera is resized. Failures are logged so the orientation change still completes.
        if (CallProperty.getInstance().isConnected() && CallProperty.getInstance().isVideoCallEstablished()) {
            try {
                if (isOwnCameraLarge) {
                    activeCameraView.resizeSelf(26);
                    backCameraView.resizeViewToSmall(18);
                } else {
                    backCameraView.resizeSelf(27);
                }

            } catch (Exception e) {
                ShareHelper.printStackTrace(TAG, e);
            }

        } else {
            try {
                activeCameraView.resizeSelf(28);
            } catch (Exception e) {
                ShareHelper.printStackTrace(TAG, e);
            }
        }
    }

    /**
     * The order matters: the layout must exist and uiHandler and activityInstance must be set
     * before initCallSetup finds views, registers the rotation observer and uses OverlayAnimator.
     * The 60-second no-answer timeout starts only when the call is not connected yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts locked to portrait; setupAutoRotation and onCallAnswered move it to sensor
        // orientation when system auto-rotate is on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateOrientationState();
        setContentView(R.layout.outgoing_call_screen);
        uiHandler = new Handler();
        activityInstance = this;
        CallSettings.sendBroadCastForIncommingRingCall();
        initCallSetup();
        readWindowSize();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        if (!CallProperty.getInstance().isConnected()) {
            startCallTimeout();
        }
    }

    /**
     * Unregisters the rotation observer and orientation listener, removes renderer callbacks and
     * pending handler messages, dismisses the gain dialog, stops the proximity sensor and unbinds
     * the service. Any failure is logged so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            cancelCallTimer();
            if (rotationObserver != null) {
                getContentResolver().unregisterContentObserver(rotationObserver);
            }
            VoiceCallManager.getInstance().setOpponentDeviceOrientationChangeListener(null);
            // A bubble shown on leaving has put its own views in place of these; they stay.
            if (VoiceCallManager.getInstance().getVideoListener() == backCameraView) {
                VoiceCallManager.getInstance().setVideoListener(null, 9);
                CameraController.getInstance().cameraCallBack(null, null);
            }
            removeVideoCallbacks();
            if (uiHandler != null) {
                // Passing null removes every pending runnable, including overlay toggles still
                // waiting from recent taps.
                uiHandler.removeCallbacksAndMessages(null);
            }
            if (gainDialog != null) {
                gainDialog.dismiss();
            }
            // Unregistered here because the sensor is set up by this screen for voice-only calls.
            ProximitySensorProcessor.getInstance().unregisterSensor();
            unbindCallService();
        } catch (Exception e) {
            ShareHelper.debugLog(TAG, e.toString());
        }
        super.onDestroy();
        ShareHelper.debugLog(TAG, "onDestroy  ");
    }

    @Override
    public void onNegetiveButtonClick() {
        ShareHelper.debugLog(TAG, "onNegetiveButtonClick");
        finishCallScreen(100);
    }

    /**
     * Maps the SDK strength codes to text and colour: 202 good, 203 average, 204 excellent. Any
     * other code leaves the last shown quality unchanged.
     */
    @Override
    public void onNetworkStrengthUpdate(int networkStrength) {
        switch (networkStrength) {
            case 202:
                showNetworkQuality(CallSettings.networkGoodText, App.getContext().getResources().getColor(R.color.network_good));
                break;
            case 203:
                showNetworkQuality(CallSettings.networkAverageText, App.getContext().getResources().getColor(R.color.network_average));
                break;
            case 204:
                showNetworkQuality(CallSettings.networkExcellentText, App.getContext().getResources().getColor(R.color.network_excellent));
                break;
            default:
                break;
        }
    }

    /**
     * The orientation value itself is not read; the renderers are re-laid on the UI thread so
     * their resize logic can pick up the opponent's new aspect. Own camera large: it fills the
     * screen and the remote inset is resized if remote video is on; otherwise the remote fills and
     * the own inset is resized if own video is on.
     */
    @Override
    public void onOpponentDeviceOrientationChange(int orientationState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CallProperty.getInstance().isVideoCallEstablished()) {
                    if (isOwnCameraLarge) {
                        activeCameraView.resizeSelf(22);
                        if (CallSettings.isOpponentVideoOn) {
                            backCameraView.resizeViewToSmall(12);

                        }
                    } else {
                        backCameraView.resizeSelf(23);

                        if (CallController.getInstace().isMyVideoOn()) {
                            activeCameraView.resizeViewToSmall(13);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pauses all three renderers each time; the shared pause flag is skipped once after a
     * permission request, because that pause comes from the system dialog and not from the user
     * leaving.
     */
    @Override
    protected void onPause() {
        super.onPause();
        frontCameraView.onPause();
        defaultCameraView.onPause();
        backCameraView.onPause();
        if (ignoreNextPause) {
            ignoreNextPause = false;
            return;
        }
        CallController.getInstace().setOnPause(true);
    }

    @Override
    public void onPositiveButtonClick() {
        ShareHelper.debugLog(TAG, "onPositiveButtonClick");
        finishCallScreen(101);
    }

    /**
     * isCard events are refusal reasons from the server: each shows its reason, blinks it, writes
     * an outgoing call-log entry and finishes with a distinct logged code. Non-card events 1 and 2
     * end the screen without a log entry, 174 shows the calling text and 204 refreshes the name
     * and photo. Unknown codes in both groups are ignored.
     */
    @Override
    public void onReceivedMessage(boolean isCard, final int type) {
        ShareHelper.debugLog(TAG, "onReceivedMessage " + isCard + " event " + type);
        if (isCard) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 1: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.permission_denied));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(4);
                            break;
                        }
                        case 3: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.donot_disturb));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(2);
                            break;
                        }
                        case 9: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_offline));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(3);
                            break;
                        }
                        case 22: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.permission_denied));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(5);
                            break;
                        }
                        // Codes 92 and 31 show the same text but pass different codes to
                        // finishCallScreen; likewise 32, 308 and 309 share the unreachable text.
                        case 92: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_using_web));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(27);
                            break;
                        }
                        case 120: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.insufficient_balance));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(28);
                            break;
                        }
                        case 31: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_using_web));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(6);
                            break;
                        }
                        case 32: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_unreachable));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(7);
                            break;
                        }
                        case 308: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_unreachable));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(28);
                            break;
                        }

                        case 309: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_unreachable));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                            finishCallScreen(29);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {

                        case 1: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_offline));
                            startTextBlink(shimmerAnimator, shimmerStatusText);

                            finishCallScreen(8);
                            break;
                        }
                        case 2: {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.donot_disturb));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                            finishCallScreen(9);
                            break;
                        }

                        case 174: {
                            showOutgoingCallingText();
                            break;
                        }

                        // getCalleeName reloads calleeProfile as a side effect, so loadCalleeImage
                        // below works on the refreshed profile.
                        case 204: {
                            ShareHelper.debugLog(TAG, "ACTION_USER_SHORT_DETAILS Fetch Name " + getCalleeName());
                            callerNameText.setText(getCalleeName());
                            loadCalleeImage();
                            break;
                        }
                        default:
                            break;
                    }


                }
            });

        }

    }

    /**
     * Request 16 is camera-only (from toggleVideo or the video-on dialog); request 6 asks for
     * audio and phone state for a voice call; request 7 asks for audio, camera and phone state, in
     * that order, for a video call. Results arriving with an empty array are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 16) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CallController.getInstace().setMyVideoOn(false);
                    ToastHelper.show(this, getString(R.string.permission_denied));
                } else {
                    // Media type 2 uses the variant that only starts the camera and flags; other
                    // types use startOwnVideoCall2, which also re-lays the containers and signals
                    // video start.
                    if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
                        startOwnVideoCallAfterPermission2();
                    } else {
                        startOwnVideoCall2();
                    }
                }
            }
        } else if (requestCode == 6) {
            if (grantResults != null
                    && grantResults.length > 0) {
                // If either permission is refused, a call-log entry is written and the permission
                // dialog is shown, whose buttons both finish the screen.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = DialogUtils.showPermission(this, this);
                    }
                } else {
                    // Permissions granted: the auth request goes out and the screen is marked
                    // active, which lets onUserLeaveHint offer a bubble.
                    sendCallAuthRequest();
                    CallController.getInstace().setCallScreenActive(true);
                }
            }
        } else if (requestCode == 7) {
            if (grantResults != null && grantResults.length > 0) {
                // grantResults[0] is audio and [1] camera; the third result (phone state) is
                // checked only when the array has one.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && (grantResults.length < 3 || grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
                        startOwnVideoCallAfterPermission2();
                    } else {
                        startOwnVideoCall2();
                    }
                    CallController.getInstace().setCallScreenActive(true);
                    sendCallAuthRequest();
                } else {
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = DialogUtils.showPermission(this, this);
                    }
                    CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), friendUtId, calleeFullName, 0, CallController.getInstace().getCallingMode(), callLogId);
                }
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Resumes the renderers and reattaches the camera callback and the remote video listener,
     * which teardown or a bubble may have taken over. The speaker state is reapplied only when the
     * user had left the activity. The pause and leave flags are cleared, hidden overlays are shown
     * again while connected, and any bubble is removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        frontCameraView.onResume();
        defaultCameraView.onResume();
        backCameraView.onResume();
        if (CallController.getInstace().isMyVideoOn()) {
            CameraController.getInstance().cameraCallBack(activeCameraView, this);
        }
        if (CallSettings.isOpponentVideoOn) {
            VoiceCallManager.getInstance().setVideoListener(backCameraView, 6);
        }
        updateOrientationState();
        if (CallController.getInstace().didUserLeaveFromActivity()) {
            updateLoudSpeakerState();
        }
        CallController.getInstace().setOnPause(false);
        CallController.getInstace().setDidUserLeaveFromActivity(false);
        if (CallProperty.getInstance().isConnected()) {
            if (OverlayAnimator.getInstance(activityInstance).isOverLayHidden()) {
                OverlayAnimator.getInstance(activityInstance).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer,
                        activeCameraView, overlayEnabled);
            }
        }
        CallBubbleView.getIntance().removeBubbleView(7);
    }

    /**
     * Binder must come from RingOutgoingCallService; the activity registers itself and its current
     * connection so the service can report back.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        ShareHelper.errorLog(TAG, "onServiceConnected");
        callService = ((RingOutgoingCallService.CallServiceBinder) service).getServiceInstance();
        callService.registerClient(this, serviceConnection);
    }

    /**
     * Only logs; callService keeps its last reference.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        ShareHelper.errorLog(TAG, "OnServiceDisConnected");
    }

    /**
     * Offers the bubble when the user leaves by Home or a similar action, but only if the screen
     * is active, the proximity sensor is not covering the screen, the user did not hang up, the
     * screen is on and the keyguard is not showing. A leave caused by a permission dialog is
     * skipped once. The leave flag is always recorded so onResume reapplies the speaker route.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (skipLeaveHint) {
            skipLeaveHint = false;
            return;
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardEnabled = km.inKeyguardRestrictedInputMode();
        if (CallController.getInstace().isCallScreenActive()
                && !ProximitySensorProcessor.getInstance().isProximityEnable() && !userRejected && pm.isScreenOn() && !isKeyguardEnabled) {
            checkBubblePermission(1);
        }
        CallController.getInstace().setDidUserLeaveFromActivity(true);
    }

    /**
     * Code 210 with own video on restarts the camera at CallSettings' low resolution and records
     * that later camera starts should use it; a failure is logged and the camera keeps its old
     * resolution.
     */
    @Override
    public void onVideoResolutionEventUpdate(int resolutionType) {
        ShareHelper.debugLog(TAG, "onVideoResolutionEventUpdate " + resolutionType + " isActivityNull ==  " + (activityInstance == null));
        ShareHelper.debugLog(TAG, "onVideoResolutionEventUpdate N_TEST_TAG" + resolutionType + " isActivityNull ==  " + (activityInstance == null));
        if (CallController.getInstace().isMyVideoOn() && resolutionType == 210) {
            try {
                CameraController.getInstance().restartCamera(CallSettings.lowResWidth, CallSettings.lowResHeight);
                CallController.getInstace().setDoStartCameraInLowRes(true);
            } catch (Exception e) {
                ShareHelper.errorLog(TAG, "onVideoResolutionEventUpdate N_TEST_TAG " + e.toString());
            }
        }
    }

    /**
     * Handles headset and call-state changes. 0 and 102 pick speaker type 3 when the loudspeaker
     * is on or 1 when off; 1 turns the loudspeaker off and picks type 2; 101 picks type 2. 22
     * restores the timer while connected; 11 and 33 show the hold text while connected (dropping
     * video) and finish otherwise; 13 finishes. Others are only logged.
     */
    @Override
    public void receiverCallBack(int state) {
        ShareHelper.debugLog(TAG, "receiverCallBack state== " + state);

        switch (state) {
            case 0:
                ShareHelper.debugLog(TAG, "Headset is unplugged");
                if (CallController.getInstace().isLoudSpeakerOn()) {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 3);

                } else {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 1);

                }
                break;
            case 1:
                AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, false, 11);
                CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 2);

                ShareHelper.debugLog(TAG, "Headset is plugged");
                break;
            case 102:
                if (CallController.getInstace().isLoudSpeakerOn()) {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 3);

                } else {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 1);

                }
                break;
            case 101:
                CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 2);

                break;
            case 22:
                if (CallProperty.getInstance().isConnected()) {
                    updateUIOnCallUnhold();
                }
                break;
            case 11:
                if (CallProperty.getInstance().isConnected()) {
                    if (CallController.getInstace().isMyVideoOn()) {
                        // While on hold the video layout is dropped and the screen returns to
                        // voice.
                        setRearLayout(true);
                    }
                    setViewVisibility(callTimer, false);
                    setViewVisibility(callHoldText, true);
                } else {
                    finishCallScreen(20);
                }
                break;
            case 33:
                if (CallProperty.getInstance().isConnected()) {
                    if (CallController.getInstace().isMyVideoOn()) {
                        setRearLayout(true);
                    }
                    setViewVisibility(callTimer, false);
                    setViewVisibility(callHoldText, true);
                } else {
                    finishCallScreen(1);
                }
                break;
            case 13:
                finishCallScreen(21);
                ShareHelper.debugLog(TAG, "Bye .......");
                break;
            default:
                ShareHelper.debugLog(TAG, "I have no idea what the headset state is");

                break;
        }
    }

    /**
     * Returns true only when it has opened a permission screen, which tells the caller to skip the
     * bubble. Below API 21 it returns false. On MIUI or Meizu ROMs it checks the ROM's
     * floating-window permission; elsewhere, on API 23 and up, Settings.canDrawOverlays. On API 21
     * or 22 outside those ROMs it returns false, so the bubble is shown directly.
     */
    public boolean requireOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            if (RomPermissionHelper.isMIUI() || RomPermissionHelper.isMeizu()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !RomPermissionHelper.isFloatWindowOpAllowed(App.getContext())) {
                    requestOverlayPermission();
                    return true;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    requestOverlayPermission();
                    return true;
                }
            }
        } catch (NoSuchMethodError e) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (RomPermissionHelper.isMIUI() || RomPermissionHelper.isMeizu()) && !RomPermissionHelper
                    .isFloatWindowOpAllowed(App.getContext()))) {
                requestOverlayPermission();
                return true;
            }
        }
        return false;
    }

    /**
     * Every SDK event is handled on the UI thread. Failures (2, 5, 24, 12, 34, 59, 61) show a
     * status and finish; 64 and 11 mean answered; 10 means ringing; 15 and 54 show the timer and
     * 16 and 55 the hold text; the rest drive the video layout or the chat counter.
     */
    @Override
    public void sdkEventCallBack(final int eventValue) {
        ShareHelper.debugLog(TAG, "sdkEventCallBack eventValue = " + eventValue);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventValue) {
                    case 2: {
                        setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_in_call));
                        startTextBlink(shimmerAnimator, shimmerStatusText);
                        finishCallScreen(16);
                        break;
                    }
                    case 5: {
                        setTextAndShow(shimmerStatusText, getResources().getString(R.string.try_again_later));
                        startTextBlink(shimmerAnimator, shimmerStatusText);
                        finishCallScreen(13);
                        break;
                    }
                    case 24: {
                        setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_busy));
                        startTextBlink(shimmerAnimator, shimmerStatusText);
                        finishCallScreen(17);
                        break;
                    }
                    // After the no-answer status, the redial screen is started; the activity is
                    // still alive because finishCallScreen waits a second before finishing.
                    case 30: {
                        setTextAndShow(shimmerStatusText, getResources().getString(R.string.no_answer));
                        startTextBlink(shimmerAnimator, shimmerStatusText);
                        finishCallScreen(12);
                        redialCall();
                        break;
                    }
                    case 64: {
                        onCallAnswered();
                        break;
                    }
                    // Remote video has arrived: the callee photo gives way to the video views, the
                    // remote renderer fills the large container and, when own video is on, the own
                    // camera becomes the small inset drawn on top.
                    case 1010: {
                        ShareHelper.debugLog(TAG, "VIDEO_DATA_AVAILABLE");
                        calleeProfilePhoto.setVisibility(View.GONE);
                        videoViewsContainer.setVisibility(View.VISIBLE);
                        smallVideoContainer.removeAllViews();
                        largeVideoContainer.removeAllViews();
                        if (CallController.getInstace().isMyVideoOn()) {
                            ShareHelper.debugLog(TAG, "sdkEvent  width = " + CallSettings.videoWidth + " height = " + CallSettings.videoHeight);
                            activeCameraView.resizeViewToSmall(22);
                            smallVideoContainer.addView(activeCameraView);
                            // The inset is given media-overlay z-order so its surface draws above
                            // the large renderer's surface.
                            activeCameraView.setZOrderMediaOverlay(true);
                            largeVideoContainer.addView(backCameraView);
                            backCameraView.setZOrderMediaOverlay(false);
                            smallVideoContainer.setVisibility(View.VISIBLE);
                            largeVideoContainer.setVisibility(View.VISIBLE);
                            isOwnCameraLarge = false;
                        } else {
                            smallVideoContainer.setVisibility(View.GONE);
                            largeVideoContainer.addView(backCameraView);
                            backCameraView.setZOrderMediaOverlay(false);
                            largeVideoContainer.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // A new chat message arrived; only the unread counter is refreshed.
                    case 6005: {
                        updateChatCounter();
                        break;
                    }
                    case 34: {
                        setTextAndShow(shimmerStatusText, getResources().getString(R.string.call_end));
                        startTextBlink(shimmerAnimator, shimmerStatusText);
                        finishCallScreen(14);
                        break;
                    }
                    case 45: {
                        videoViewsContainer.setVisibility(View.VISIBLE);
                        openDialogForVideoOn();
                        break;
                    }
                    // Video ended by the sender first logs, then falls through to the same
                    // video-ended handling as 46.
                    case 50: {
                        ShareHelper.debugLog(TAG, "sdkEvent event== VideoEndedBySender");
                        ShareHelper.debugLog(TAG, "CallProperty.getInstance().isAbleToReceiveVideo()  " + CallProperty.getInstance().isAbleToReceiveVideo());
                    }
                    // falls through to the video-ended handling
                    case 46: {
                        ShareHelper.debugLog(TAG, "sdkEvent event== VideoEnded");
                        // Clears the remote video flag and shows the matching alert, then either
                        // moves the own camera into the large container at full size or, when own
                        // video is off, drops back to the voice layout.
                        stopOpponentVideoRendering();

                        if (CallController.getInstace().isMyVideoOn()) {
                            smallVideoContainer.removeAllViews();
                            smallVideoContainer.setVisibility(View.GONE);

                            largeVideoContainer.removeAllViews();
                            activeCameraView.resizeSelf(40);
                            largeVideoContainer.addView(activeCameraView);
                            activeCameraView.setZOrderMediaOverlay(false);
                            largeVideoContainer.setVisibility(View.VISIBLE);
                            isOwnCameraLarge = true;
                        } else {
                            setRearLayout(true);
                        }
                        break;
                    }
                    case 51: {
                        // Resetting the toggle time lets the user turn video back on immediately
                        // after the confirmation.
                        lastVideoToggleTime = 0;
                        // Whether the other side ended the video selects the dialog text; in that
                        // case the loudspeaker is also turned off.
                        if (CallProperty.getInstance().isVideoEndedByOtherSide()) {
                            AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, false, 13);
                            ShareHelper.debugLog(TAG, "setupSensorManager");
                            CallDialogs.showAlert(activityInstance, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call,
                                    getResources().getString(R.string.switching_to_voice_call), null, true);
                        } else {
                            CallDialogs.showAlert(activityInstance, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call,
                                    getResources().getString(R.string.own_camera_off), null, true);
                        }
                        overlayEnabled = true;
                        ShareHelper.debugLog(TAG, "CallSDKTypes.CallSDK_EventType.VideoEndedBySenderConfirmation");
                        break;
                    }
                    case 10: {
                        updateViewForRinging();
                        break;
                    }
                    // Answer also cancels the 60-second no-answer timeout, which case 64 does not
                    // do.
                    case 11: {
                        onCallAnswered();
                        cancelCallTimer();
                        break;
                    }
                    case 12: {
                        setTextAndShow(shimmerStatusText, getResources().getString(R.string.user_busy));
                        startTextBlink(shimmerAnimator, shimmerStatusText);
                        finishCallScreen(15);
                        break;
                    }
                    case 15: {
                        setViewVisibility(callTimer, true);
                        setViewVisibility(callHoldText, false);
                        break;
                    }
                    case 16: {
                        setViewVisibility(callTimer, false);
                        setViewVisibility(callHoldText, true);
                        if (CallController.getInstace().isMyVideoOn()) {
                            setRearLayout(true);
                        }
                        break;
                    }
                    case 54: {
                        AudioModeManager.getInstance().setMute(activityInstance, muteButton, false);
                        setViewVisibility(callTimer, true);
                        setViewVisibility(callHoldText, false);
                        break;
                    }
                    case 55: {
                        setViewVisibility(callTimer, false);
                        setViewVisibility(callHoldText, true);
                        break;
                    }
                    // Resets the toggle throttle only while own video is on.
                    case 56: {
                        if (CallController.getInstace().isMyVideoOn()) {
                            lastVideoToggleTime = 0;
                        }
                        break;
                    }
                    case 59: {
                        finishCallScreen(18);
                        break;
                    }
                    // A remote request to turn on video: the views are shown and the user is asked
                    // to switch the camera on.
                    case 60: {
                        videoViewsContainer.setVisibility(View.VISIBLE);
                        openDialogForVideoOn();
                        pendingVideoRequest = false;
                        break;
                    }
                    case 61: {
                        finishCallScreen(19);
                        break;
                    }
                    case 1:
                    case 4:
                    case 8:
                    // These codes run a full teardown, then fall through into the call-end branch
                    // so the end text still shows; the second finishCallScreen there returns at
                    // once because the shared finishing flag is already set.
                    case 35: {
                        finishCallScreen(10);
                    }
                    // falls through to the call-end handling
                    case 14: {

                        // The return leaves only this runnable: after a local hang-up the end text
                        // is already showing and teardown has run.
                        if (userRejected) {
                            return;
                        }
                        lastVideoToggleTime = 0;
                        // Same placement rule as the hang-up click: end text replaces the timer
                        // when connected, otherwise the shimmer status.
                        if (callTimer.getVisibility() == View.VISIBLE) {
                            setViewVisibility(callTimer, false);
                            setViewVisibility(callHoldText, true);
                            setTextAndShow(callHoldText, getResources().getString(R.string.call_end));
                            startTextBlink(shimmerAnimator, callHoldText);
                        } else {
                            setTextAndShow(shimmerStatusText, getResources().getString(R.string.call_end));
                            startTextBlink(shimmerAnimator, shimmerStatusText);
                        }
                        finishCallScreen(11);
                        break;
                    }

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Unbinds before stopping, because a service that is still bound would not be destroyed by
     * stopService; then the call notification is stopped as well.
     */
    public void stopService() {
        unbindCallService();
        App.getContext().stopService(new Intent(App.getContext(), RingOutgoingCallService.class));
        CallNotificationController.getInstance().stopNotificationService();
    }

    /**
     * Shows the timer again after a hold; the bubble is removed only when this activity is the top
     * one, found by comparing its canonical class name with the name AppUtils reports.
     */
    public void updateUIOnCallUnhold() {
        setViewVisibility(callTimer, true);
        setViewVisibility(callHoldText, false);
        if (AppUtils.getCurrentTopActivity(this).equals(OutgoingRingCallScreen.class.getCanonicalName())) {
            CallBubbleView.getIntance().removeBubbleView(8);
        }
    }

    /**
     * Converts the display rotation into CallSettings codes: 90 degrees gives device 3, 270 gives
     * 1, and 0 or 180 give 0. The camera rotation is mirrored between camera id 0 and the others;
     * for example, at 90 degrees camera 0 gets 1 and any other camera gets 3.
     */
    private void updateOrientationState() {
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_90:
                CallSettings.deviceOrientation = 3;
                if (CameraController.getInstance().getCurrentCameraId() == 0) {
                    CallSettings.cameraRotation = 1;
                } else {
                    CallSettings.cameraRotation = 3;
                }
                break;
            case Surface.ROTATION_270:
                CallSettings.deviceOrientation = 1;
                if (CameraController.getInstance().getCurrentCameraId() == 0) {
                    CallSettings.cameraRotation = 3;
                } else {
                    CallSettings.cameraRotation = 1;
                }
                break;
            default:
                CallSettings.deviceOrientation = 0;
                CallSettings.cameraRotation = 0;
                break;
        }
    }

    /**
     * Only a restored call starts the service explicitly; binding with BIND_AUTO_CREATE then
     * creates it if it is not running.
     */
    private void startCallServices() {
        if (isRestoredCall) {
            startCallService();
        }
        bindCallService();
    }

    /**
     * Turns the own camera on mid-call unless a background close is still running. It starts the
     * camera, tells the peer, clears the overlay backgrounds and lays out the renderers: the own
     * camera as a small inset over remote video, or alone in the large container. It then shows
     * the switch button, stops the proximity sensor and routes audio to the loudspeaker unless a
     * wired or Bluetooth headset is on.
     */
    private void startOwnVideoCall2() {
        ShareHelper.debugLog(TAG, "startOwnVideoCall ");
        ShareHelper.debugLog(signalTag, "startOwnVideoCall() Called");
        if (isClosingCamera) {
            return;
        }
        ShareHelper.debugLog(TAG, "startOwnVideoCall is executing");
        videoViewsContainer.setVisibility(View.VISIBLE);
        calleeProfilePhoto.setVisibility(View.GONE);
        blackBackgroundLayout.setVisibility(View.VISIBLE);
        CameraController.getInstance().startCamera(5);
        CallSignaling.videoStart(friendUtId);
        topOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (CallSettings.isOpponentVideoOn) {
            smallVideoContainer.removeAllViews();
            largeVideoContainer.removeAllViews();
            activeCameraView.resizeViewToSmall(20);
            smallVideoContainer.addView(activeCameraView);
            activeCameraView.setZOrderMediaOverlay(true);
            backCameraView.resizeSelf(36);
            largeVideoContainer.addView(backCameraView);
            backCameraView.setZOrderMediaOverlay(false);
            smallVideoContainer.setVisibility(View.VISIBLE);
            largeVideoContainer.setVisibility(View.VISIBLE);
            isOwnCameraLarge = false;
        } else {
            largeVideoContainer.removeAllViews();
            activeCameraView.resizeSelf(37);
            largeVideoContainer.addView(activeCameraView);
            largeVideoContainer.setVisibility(View.VISIBLE);
            activeCameraView.setZOrderMediaOverlay(false);
            isOwnCameraLarge = true;
        }
        setViewVisibility(switchCameraButton, true);
        ProximitySensorProcessor.getInstance().unregisterSensor();
        CallController.getInstace().setMyVideoOn(true);
        OverlayAnimator.getInstance(activityInstance).updateUI(videoToggleButton, R.drawable.video_call_video_h);
        // Loudspeaker is forced on only without a headset, so audio keeps going to a connected
        // headset.
        if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
            AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, true, 7);
        }
        ShareHelper.debugLog(TAG, "startOwnVideoCall");
    }

    /**
     * Unlike startOwnVideoCall2, it neither checks isClosingCamera, signals video start nor
     * re-lays the containers; it only starts the camera, sets the flags and icon and routes audio.
     */
    private void startOwnVideoCallAfterPermission2() {
        ShareHelper.debugLog(TAG, "startOwnVideoCallAfterPermission() Called ");
        setViewVisibility(switchCameraButton, true);
        CameraController.getInstance().startCamera(7);
        CallController.getInstace().setMyVideoOn(true);
        overlayEnabled = true;
        ProximitySensorProcessor.getInstance().unregisterSensor();
        OverlayAnimator.getInstance(activityInstance).updateUI(videoToggleButton, R.drawable.video_call_video_h);
        if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
            AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, true, 8);
        }
        ShareHelper.debugLog(TAG, "startOwnVideoCall");
    }

    /**
     * Hands the redial screen what it needs to place the call again; callRequestId travels under
     * the call-log-id extra key.
     */
    private void redialCall() {
        Intent redialIntent = new Intent(this, RedialActivity.class);
        redialIntent.putExtra(CallSettings.EXTRA_FRIEND_ID, friendUtId);
        redialIntent.putExtra(CallSettings.EXTRA_MEDIA_TYPE, callMediaType);
        redialIntent.putExtra(CallSettings.EXTRA_CALL_LOG_ID, callRequestId);
        redialIntent.putExtra(CallSettings.EXTRA_RETRY_COUNT, callRetryCount);
        startActivity(redialIntent);
    }

    /**
     * Needs calleeProfile, so initCallSetup resolves the name before starting services. When
     * App.isAppRunning is false, API 26 and up require startForegroundService for a service
     * started from the background, and that service must then promote itself to the foreground.
     */
    private void startCallService() {
        Intent intent = new Intent(App.getContext(), RingOutgoingCallService.class);
        intent.putExtra(CallSettings.EXTRA_FULL_NAME, calleeProfile.getFullName());
        intent.putExtra(CallSettings.EXTRA_FRIEND_ID, friendUtId);
        intent.putExtra(CallSettings.EXTRA_CALL_ID, callId);
        intent.putExtra(CallSettings.EXTRA_PAGE_ID, friendPageId);
        if (App.isAppRunning) {
            App.getContext().startService(intent);
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                App.getContext().startForegroundService(intent);
            } else {
                App.getContext().startService(intent);
            }
        }
    }

    /**
     * Clears the remote video flag and tells the user: with own video off the call becomes voice,
     * so the loudspeaker goes off; with own video on only a "friend's camera off" notice is shown.
     * Hidden overlays are revealed again and the callee photo shown.
     */
    private void stopOpponentVideoRendering() {
        ShareHelper.debugLog(TAG, "stopOpponentVideoRendering");
        CallSettings.isOpponentVideoOn = false;
        if (!CallController.getInstace().isMyVideoOn()) {
            OverlayAnimator.getInstance(activityInstance).updateUI(videoToggleButton, R.drawable.video_call_video);
            AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, false, 9);
            ShareHelper.debugLog(TAG, "setupSensorManager");
            CallDialogs.showAlert(activityInstance, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call, getResources().getString(
                    R.string.switching_to_voice_call), null, true);
            overlayEnabled = true;
        } else {
            CallDialogs.showAlert(activityInstance, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call,
                    getResources().getString(R.string.friends_camera_off), null, true);
        }
        if (OverlayAnimator.getInstance(activityInstance).isOverLayHidden()) {
            OverlayAnimator.getInstance(activityInstance).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer,
                    smallVideoContainer, overlayEnabled);
        }
        calleeProfilePhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Tells the peer the video stopped. When the own camera fills the large container, a swap is
     * forced first (isDragging set so swapVideoViews acts) so the own camera ends up in the small
     * inset, from which it is removed. Then the camera is closed and the switch button hidden.
     */
    private void stopOwnVideoCall() {
        ShareHelper.debugLog(TAG, "stopOwnVideoCall");
        CallSignaling.videoSenderSideEnd(friendUtId);
        OverlayAnimator.getInstance(activityInstance).updateUI(videoToggleButton, R.drawable.video_call_video);
        if (isOwnCameraLarge) {
            isDragging = true;
            swapVideoViews();
        }
        closeCamera3();
        // Set here as well as on the close thread so checks on the UI thread see video off at
        // once.
        CallController.getInstace().setMyVideoOn(false);
        activeCameraView.setZOrderMediaOverlay(false);
        smallVideoContainer.removeView(activeCameraView);
        smallVideoContainer.setVisibility(View.GONE);
        setViewVisibility(switchCameraButton, false);
        setViewVisibility(calleeProfilePhoto, true);
        ShareHelper.debugLog(TAG, "CallProperty.getInstance().isVideoStartedByOtherEnd()====" + CallProperty.getInstance().isAbleToReceiveVideo() + " " +
                "isVideoStartedByOtherEnd =" + CallProperty.getInstance().isVideoStartedByOtherEnd());
        // The loudspeaker is turned off only if this side cannot receive video and no headset is
        // connected.
        if (!CallProperty.getInstance().isAbleToReceiveVideo()) {
            if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
                AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, false, 6);
            }
            ShareHelper.debugLog(TAG, "setupSensorManager");
        }
        // With no remote video either, the screen falls back to the voice layout without the
        // switching alert.
        if (!CallSettings.isOpponentVideoOn) {
            setRearLayout(false);
        }
    }

    /**
     * Acts only after a short tap (isDragging true). Both containers are emptied and z-orders
     * reset, then the renderers trade places: the one going small gets media-overlay z-order so
     * its surface draws above the large one, and isOwnCameraLarge flips.
     */
    private void swapVideoViews() {
        if (isDragging) {
            smallVideoContainer.removeAllViews();
            largeVideoContainer.removeAllViews();
            activeCameraView.setZOrderMediaOverlay(false);
            backCameraView.setZOrderMediaOverlay(false);
            if (isOwnCameraLarge) {
                backCameraView.resizeSelf(24);
                largeVideoContainer.addView(backCameraView);
                backCameraView.setZOrderMediaOverlay(false);
                activeCameraView.resizeViewToSmall(14);
                smallVideoContainer.addView(activeCameraView);
                activeCameraView.setZOrderMediaOverlay(true);
                isOwnCameraLarge = false;
            } else {
                activeCameraView.resizeSelf(25);
                largeVideoContainer.addView(activeCameraView);
                activeCameraView.setZOrderMediaOverlay(false);
                backCameraView.resizeViewToSmall(15);
                smallVideoContainer.addView(backCameraView);
                backCameraView.setZOrderMediaOverlay(true);
                isOwnCameraLarge = true;
            }
        }
    }

    /**
     * Picks the first status to show: the connected UI, the ringing text for event type 10, or the
     * calling text for anything else.
     */
    private void updateCallingStateUI() {
        if (CallProperty.getInstance().isConnected()) {
            updateUIReceivingConnectedSignal();
        } else {
            if (CallProperty.getInstance().getEventType() == 10) {
                updateViewForRinging();
            } else {
                showOutgoingCallingText();
            }
        }
    }

    /**
     * Counts unread chats for the signed-in user; 3 shows "3", 0 hides the badge. Does nothing
     * before initViews has found the badge view.
     */
    private void updateChatCounter() {
        if (notificationCounterText == null) {
            return;
        }
        int chatUnreadCounter = ChatLogStore.getInstance().size(UserSession.getInstance(App.getContext()).getUserTableId());
        ShareHelper.debugLog(TAG, "updateChatCounter sdkEventCallBack <--onLocalDataReceived LocalAction.ACTION_CHAT_NOTIFICATION     " + chatUnreadCounter);
        try {
            if (chatUnreadCounter > 0) {
                notificationCounterText.setVisibility(View.VISIBLE);
                notificationCounterText.setText("" + chatUnreadCounter);
            } else {
                notificationCounterText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ShareHelper.errorLog(TAG, "updateChatCounter " + e.toString());
        }

    }

    /**
     * Only switches to the highlighted icons; when mute or loudspeaker is off the layout's default
     * icons stay.
     */
    private void updateMuteAndSpeakerIcons() {
        if (AudioModeManager.getInstance().isMute()) {
            OverlayAnimator.getInstance(this).updateUI(muteButton, R.drawable.video_call_mute_h);
        }
        if (AudioModeManager.getInstance().isLoudSpeaker(this)) {
            OverlayAnimator.getInstance(this).updateUI(loudSpeakerButton, R.drawable.video_call_speaker_h);
        }
    }

    /**
     * Enables the video toggle, which initViews kept disabled at half alpha until connection,
     * stops the calling animation, and shows the hold text for event type 16 or the timer
     * otherwise. The network row follows the current rotation.
     */
    private void updateUIReceivingConnectedSignal() {
        ShareHelper.debugLog(TAG, "updateUIReceivingConnectedSignal  ");
        videoToggleButton.setAlpha(1.0f);
        videoToggleButton.setEnabled(true);
        OverlayAnimator.getInstance(activityInstance).stopCallingIconAnimation();
        setViewVisibility(callingStateRow, false);
        if (CallProperty.getInstance().getEventType() != 16) {
            setViewVisibility(callTimer, true);
            setViewVisibility(callHoldText, false);
        } else {
            setViewVisibility(callTimer, false);
            setViewVisibility(callHoldText, true);
        }
        Display getOrient = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = getOrient.getRotation();
        if (rotation == 0) {
            setViewVisibility(networkQualityContainer, true);
            setViewVisibility(networkQualityContainerLandscape, false);
        } else {
            setViewVisibility(networkQualityContainerLandscape, true);
            setViewVisibility(networkQualityContainer, false);
        }
        ShareHelper.debugLog(TAG, "CallConstants.RINGCALL_CHRONOMETER===" + CallController.getInstace().getChronometerTime());
        // A stored base of 0 means the timer has never run, so it starts from now; otherwise the
        // stored base is reused. Example: connected at elapsedRealtime 50,000 ms and rebuilt at
        // 110,000 ms with base 50,000, the timer shows 01:00 instead of restarting.
        if (CallController.getInstace().getChronometerTime() == 0) {
            callTimer.setBase(SystemClock.elapsedRealtime() + CallController.getInstace().getChronometerTime());
        } else {
            callTimer.setBase(CallController.getInstace().getChronometerTime());
        }
        callTimer.start();
    }

    private void showOutgoingCallingText() {
        setTextAndShow(shimmerStatusText, getResources().getString(R.string.outgoing_calling_text));
    }

    /**
     * The vibrate animation and its thread are set up only on the first ringing event; later
     * events only rewrite the status text.
     */
    private void updateViewForRinging() {
        ShareHelper.debugLog(TAG, "updateviewForRinging  ");
        if (vibrateAnimation == null) {
            vibrateAnimation = AnimationUtils.loadAnimation(App.getContext(), R.anim.vibrate);
            OverlayAnimator.getInstance(activityInstance).setVibrateAnimation(vibrateAnimation, true);
            OverlayAnimator.getInstance(activityInstance).vibrateThread();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTextAndShow(shimmerStatusText, getResources().getString(R.string.call_ringing_text));
            }
        });
    }

    /**
     * Looks the friend up by friendUtId, using the intent name as a fallback, and stores the
     * profile in calleeProfile as a side effect that later steps rely on.
     */
    private String getCalleeName() {
        calleeProfile = ChatUtils.getFriendProfileForImage(friendUtId, calleeName, "");
        return calleeProfile.getFullName();
    }

    private void requestCallPermissions() {
        // Calling mode 2 needs audio, camera and phone state; other modes need audio and phone
        // state. With all granted, the auth request goes out and the screen is marked active;
        // otherwise the screen is marked inactive so leaving for the permission dialog does not
        // offer a bubble, and the request goes out under code 7 or 6.
        if (CallController.getInstace().getCallingMode() == 2) {
            if (PermissionUtils.check_CAMERA_Permission(this) && PermissionUtils.check_RECORD_AUDIO_Permission(this) && PermissionUtils.check_PHONE_STATE_Permission(this)) {
                sendCallAuthRequest();
                CallController.getInstace().setMyVideoOn(true);
                setViewVisibility(switchCameraButton, true);
                CallController.getInstace().setCallScreenActive(true);
            } else {
                CallController.getInstace().setCallScreenActive(false);
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"}, 7);
            }
        } else {
            if (PermissionUtils.check_RECORD_AUDIO_Permission(this) && PermissionUtils.check_PHONE_STATE_Permission(this)) {
                sendCallAuthRequest();
                CallController.getInstace().setCallScreenActive(true);
            } else {
                CallController.getInstace().setCallScreenActive(false);
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO",
                        "android.permission.READ_PHONE_STATE"}, 6);
            }
        }
    }

    /**
     * Unbinds at most once: the shared unbinding flag and the nulled connection both block
     * repeats. unbindService throws IllegalArgumentException when nothing is bound, which is
     * caught and logged.
     */
    private void unbindCallService() {
        try {
            if (serviceConnection != null && !CallController.getInstace().isUnbindingService()) {
                CallController.getInstace().setUnbindingService(true);
                App.getContext().unbindService(serviceConnection);
                serviceConnection = null;
            }
        } catch (Exception e) {
            ShareHelper.errorLog(TAG, "stopService() " + e.toString());
        }
    }

    private void showGainDialog() {
        ShareHelper.debugLog(TAG, "gainDialogView ");
        // Kept in a field so onDestroy can dismiss it.
        gainDialog = CallDialogs.audioGainDialog(this);
    }

    /**
     * Clears the shared auth-sent flag so this screen's sendCallAuthRequest can send once; a
     * restored call also starts with remote video off, and userRejected is cleared for the new
     * screen.
     */
    private void resetCallFlags() {
        CallController.getInstace().setSendAuthRequest(false);
        if (isRestoredCall) {
            CallSettings.isOpponentVideoOn = false;
        }
        userRejected = false;
    }

    /**
     * Counts 60 s, ticking every 10 s only to log; on expiry it ends the screen if the call is
     * still not connected. If CallController already reports the call as ended, the activity
     * finishes straight away without the teardown.
     */
    private void startCallTimeout() {
        if (!CallController.getInstace().isCallEnded()) {
            callTimeoutTimer = new CountDownTimer(1000 * 60, 10 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    ShareHelper.debugLog(TAG, "onTick countDownTimer");
                }

                @Override
                public void onFinish() {
                    if (!CallProperty.getInstance().isConnected()) {
                        finishCallScreen(30);
                    }
                }
            }.start();
        } else {
            finish();
        }
    }

    /**
     * Finds the views, clears the dimmed foreground, wires the click listeners and builds the
     * renderers. A restored call in mode 2 starts the camera with the own view large; a restored
     * voice call uses the translucent overlay look. Otherwise the layout is rebuilt from the
     * shared video flags, and for voice-only the proximity sensor is armed. Mute, speaker and chat
     * badge are refreshed last.
     */
    private void initViews() {
        OverlayAnimator.getInstance(activityInstance).unlockScreen(this);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click_animation);
        rootLayout = (FrameLayout) findViewById(R.id.callscreen_parent_ll);
        rootLayout.getForeground().setAlpha(0);
        rootLayout.invalidate();
        networkQualityContainer = (LinearLayout) findViewById(R.id.lin_network_quality_container);
        networkQualityContainerLandscape = (LinearLayout) findViewById(R.id.lin_network_quality_container_landscape);
        topOverlayContainer = (LinearLayout) findViewById(R.id.top_overlay_container);
        bottomOverlayContainer = (LinearLayout) findViewById(R.id.bottom_overlay_container);
        callerNameText = (TextView) findViewById(R.id.tv_caller_name);
        callerNameText.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        callHoldText = (TextView) findViewById(R.id.tv_call_hold);
        callHoldText.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        networkQualityText = (TextView) findViewById(R.id.tv_network_quality);
        networkQualityText.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        networkQualityTextLandscape = (TextView) findViewById(R.id.tv_network_quality_landscape);
        networkQualityTextLandscape.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        networkTextView = (TextView) findViewById(R.id.tv_network_text);
        networkTextView.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        networkTextLandscape = (TextView) findViewById(R.id.tv_network_text_landscape);
        networkTextLandscape.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);


        callingStateRow = (TableRow) findViewById(R.id.tr_calling_state);
        callChargeText = (TextView) findViewById(R.id.tv_call_charge);
        callChargeText.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        callChargeMessageText = (TextView) findViewById(R.id.tv_call_charge_message);
        callChargeMessageText.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        minimizeButton = (ImageView) findViewById(R.id.img_minimize_screen);
        minimizeButton.setOnClickListener(this);
        switchCameraButton = findViewById(R.id.img_switch_camera);
        switchCameraButton.setOnClickListener(this);
        gainSettingsIcon = (ImageView) findViewById(R.id.gain_settings_icon);
        gainSettingsIcon.setOnClickListener(this);
        // The shimmer runs on the status text until startTextBlink cancels it for an end or
        // failure message.
        shimmerStatusText = (ShimmerTextView) findViewById(R.id.shimmer_textview);
        shimmerAnimator = new ShimmerAnimator();
        shimmerAnimator.setStartDelay(100L);
        shimmerAnimator.setDuration(1500L);
        shimmerStatusText.setTextColor(getResources().getColor(R.color.rng_gray_lite));
        shimmerAnimator.start(shimmerStatusText);
        callTimer = (Chronometer) findViewById(R.id.chr_call_elapsed_time);
        // Each tick stores the timer base in CallController so a rebuilt screen resumes the
        // elapsed time instead of restarting at zero.
        callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                CallController.getInstace().setChronometerTime(callTimer.getBase());
            }
        });
        callTimer.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
        calleeProfilePhoto = (ImageView) findViewById(R.id.img_callee_profile_photo);
        callingIconView = (ImageView) findViewById(R.id.img_calling_icon);
        OverlayAnimator.getInstance(activityInstance).setCallingImageView(callingIconView);
        chatButton = (ImageView) findViewById(R.id.img_switch_to_chat_screen);
        chatButton.setOnClickListener(this);
        muteButton = (ImageView) findViewById(R.id.img_mute_on_off);
        muteButton.setOnClickListener(this);
        loudSpeakerButton = (ImageView) findViewById(R.id.img_loud_speaker);
        loudSpeakerButton.setOnClickListener(this);
        videoToggleButton = (ImageView) findViewById(R.id.img_stop_or_start_video);
        // Half alpha and disabled until updateUIReceivingConnectedSignal runs on connection.
        videoToggleButton.setAlpha(0.5f);
        videoToggleButton.setEnabled(false);
        videoToggleButton.setOnClickListener(this);
        rejectButton = (ImageView) findViewById(R.id.img_reject_call);
        rejectButton.setOnClickListener(this);
        rejectLandscapeButton = (ImageView) findViewById(R.id.img_reject_call_landscape);
        rejectLandscapeButton.setOnClickListener(this);
        // deviceOrientation was set by updateOrientationState in onCreate; 0 means rotation 0 or
        // 180, so the portrait button is shown.
        if (CallSettings.deviceOrientation == 0) {
            rejectButton.setVisibility(View.VISIBLE);
            rejectLandscapeButton.setVisibility(View.GONE);
        } else {
            rejectLandscapeButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.GONE);
        }
        blackBackgroundLayout = (LinearLayout) findViewById(R.id.blackBackGroundOutgoing);
        blackBackgroundLayout.setOnClickListener(this);
        topOverlayView = (LinearLayout) findViewById(R.id.call_top_overlay_view);
        topOverlayFirstRow = (LinearLayout) findViewById(R.id.call_top_overlay_view_first_row);
        topOverlayFirstRow.setOnClickListener(this);
        callChargeLayout = (LinearLayout) findViewById(R.id.linear_call_charge);
        bottomOverlayView = (LinearLayout) findViewById(R.id.call_bottom_overlay_view);
        videoViewsContainer = (RelativeLayout) findViewById(R.id.video_call_views_container_outgoing);
        smallVideoContainer = (FrameLayout) findViewById(R.id.smallVideoRenderLayoutOutgoing);
        largeVideoContainer = (FrameLayout) findViewById(R.id.largeVideoRenderLayoutOutgoing);
        notificationCounterText = (TextView) findViewById(R.id.notification_counter);
        initVideoRenderers();
        if (isRestoredCall) {
            if (CallController.getInstace().getCallingMode() == 2) {
                videoViewsContainer.setVisibility(View.VISIBLE);
                calleeProfilePhoto.setVisibility(View.GONE);
                CameraController.getInstance().startCamera(4);
                largeVideoContainer.setVisibility(View.VISIBLE);
                CallController.getInstace().setMyVideoOn(true);
                activeCameraView.resizeSelf(29);
                isOwnCameraLarge = true;
            } else {
                calleeProfilePhoto.setVisibility(View.VISIBLE);
                topOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
                bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
            }
        } else {
            // Reattaches the camera and remote video callbacks to this screen's renderers before
            // the layout is rebuilt from the shared flags.
            CameraController.getInstance().cameraCallBack(activeCameraView, this);
            VoiceCallManager.getInstance().setVideoListener(backCameraView, 8);
            CallSettings.isDoubleTapZoomed = true;

            setViewVisibility(videoViewsContainer, true);
            setViewVisibility(calleeProfilePhoto, false);
            setViewVisibility(blackBackgroundLayout, false);

            smallVideoContainer.removeAllViews();
            largeVideoContainer.removeAllViews();
            if (CallController.getInstace().isMyVideoOn()) {
                setViewVisibility(blackBackgroundLayout, true);
                setViewVisibility(switchCameraButton, true);

                OverlayAnimator.getInstance(activityInstance).updateUI(videoToggleButton, R.drawable.video_call_video_h);

                // Both sides on video: own camera as the small inset drawn on top, remote video
                // large.
                if (CallSettings.isOpponentVideoOn) {
                    smallVideoContainer.addView(activeCameraView);
                    activeCameraView.resizeViewToSmall(19);
                    activeCameraView.setZOrderMediaOverlay(true);
                    isOwnCameraLarge = false;

                    largeVideoContainer.addView(backCameraView);
                    backCameraView.setZOrderMediaOverlay(false);
                    backCameraView.resizeSelf(30);

                    setViewVisibility(smallVideoContainer, true);
                    setViewVisibility(largeVideoContainer, true);

                } else {
                    largeVideoContainer.removeAllViews();
                    largeVideoContainer.addView(activeCameraView);
                    isOwnCameraLarge = true;

                    activeCameraView.resizeSelf(31);
                    activeCameraView.setZOrderMediaOverlay(false);
                    setViewVisibility(largeVideoContainer, true);

                }
            } else {
                if (CallSettings.isOpponentVideoOn) {
                    largeVideoContainer.addView(backCameraView);
                    backCameraView.resizeSelf(32);
                    backCameraView.setZOrderMediaOverlay(false);
                    isOwnCameraLarge = false;
                    setViewVisibility(largeVideoContainer, true);
                    setViewVisibility(blackBackgroundLayout, true);
                } else {
                    topOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
                    bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
                    setViewVisibility(smallVideoContainer, false);
                    setViewVisibility(largeVideoContainer, false);
                    calleeProfilePhoto.setVisibility(View.VISIBLE);
                    // Voice only: the proximity sensor is armed, which onUserLeaveHint checks
                    // before offering a bubble.
                    ProximitySensorProcessor.getInstance().setupSensorManager(this);

                }
            }
        }
        updateChatCounter();
        updateMuteAndSpeakerIcons();
        // A restored call skips the initial status here; its status comes from the SDK events that
        // follow.
        if (!isRestoredCall) {
            updateCallingStateUI();
        }
    }

    /**
     * Creates the three renderers and picks the local one for the current camera id: 1 gives the
     * front renderer, 0 gives the default one (rebuilt as type 9 in full-mode camera), anything
     * else falls back to the front renderer. Both containers start hidden until a layout is
     * chosen.
     */
    private void initVideoRenderers() {
        frontCameraView = new VideoRendererView(this, 1);
        backCameraView = new VideoRendererView(this, 2);
        defaultCameraView = new VideoRendererView(this, 0);
        if (CameraController.getInstance().getCurrentCameraId() == 1) {
            activeCameraView = frontCameraView;
        } else if (CameraController.getInstance().getCurrentCameraId() == 0) {
            if (CallSettings.useFullModeCamera) {
                defaultCameraView = new VideoRendererView(this, 9);
            }
            activeCameraView = defaultCameraView;
        } else {
            activeCameraView = frontCameraView;
        }
        largeVideoContainer.addView(activeCameraView);
        largeVideoContainer.setOnClickListener(this);
        activeCameraView.setZOrderMediaOverlay(false);
        smallVideoContainer.setOnClickListener(this);
        smallVideoContainer.setVisibility(View.GONE);
        largeVideoContainer.setVisibility(View.GONE);
        // Returning false lets the normal click still fire after the touch; since the touch
        // listener runs first, dragView has already classified the touch when onClick calls
        // swapVideoViews.
        smallVideoContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dragView(event, smallVideoContainer);
                rootLayout.invalidate();

                return false;
            }
        });
        smallVideoContainer.getLayoutParams();
        // Registers the remote renderer with VoiceCallManager and the local one with
        // CameraController so frames flow as soon as video starts.
        VoiceCallManager.getInstance().setVideoListener(backCameraView, 7);
        CameraController.getInstance().cameraCallBack(activeCameraView, this);
    }

    /**
     * Order matters: intent extras first, because every later step uses the ids; the callee
     * profile before the service start and screen data, which read it; views before the speaker
     * state and screen data, which use the buttons; permissions last, so the auth request sees all
     * fields. The proximity sensor is armed only when neither side has video. A start-video extra
     * toggles video at once, or asks for camera permission.
     */
    private void initCallSetup() {
        CallSettings.isDoubleTapZoomed = true;

        readIntentExtras();
        resetCallFlags();
        getCalleeName();
        startCallServices();
        initViews();
        setupAutoRotation();
        updateLoudSpeakerState();
        setCallScreenData();
        unseenCallStore = new LiveStreamCache(activityInstance);
        unseenCallStore.deleteSingleUnseenCallList(friendUtId);
        requestCallPermissions();
        ShareHelper.debugLog(TAG, CallController.getInstace().getCallingMode() + " 2");
        if (!CallController.getInstace().isMyVideoOn() && !CallSettings.isOpponentVideoOn) {
            ProximitySensorProcessor.getInstance().setupSensorManager(activityInstance);

        }
        VoiceCallManager.getInstance().setOpponentDeviceOrientationChangeListener(this);
        if (getIntent().hasExtra(CallSettings.EXTRA_START_VIDEO) && getIntent().getBooleanExtra(CallSettings.EXTRA_START_VIDEO, false)) {
            toggleVideo();
        }

    }

    // Allows a video toggle only when more than two seconds have passed since the last one.
    private boolean shouldToggleVideo() {

        // Whole seconds are compared. Example: last toggle at 10,900 ms and now 12,100 ms gives 12
        // - 10 = 2, not above 2, so false; at 13,050 ms the gap is 3 and the toggle proceeds. A
        // current time not above the stored one returns true without updating it.
        currentTime = System.currentTimeMillis();
        if (currentTime > lastVideoToggleTime) {
            toggleGapSeconds = (currentTime / 1000) - (lastVideoToggleTime / 1000);
            if (toggleGapSeconds > 2 || lastVideoToggleTime == 0) {
                lastVideoToggleTime = currentTime;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs when the peer turns on video: the callee photo is hidden and the remote renderer fills
     * the large container. With own video on, the own camera goes in as the small inset; otherwise
     * the loudspeaker is turned on (no headset) and the user is asked whether to turn on the
     * camera. The proximity sensor stops in both cases.
     */
    private void openDialogForVideoOn() {
        ShareHelper.debugLog(TAG, "openDialogForVideoOn  ");
        overlayEnabled = true;
        calleeProfilePhoto.setVisibility(View.GONE);
        videoViewsContainer.setVisibility(View.VISIBLE);
        topOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));
        smallVideoContainer.removeAllViews();
        largeVideoContainer.removeAllViews();
        if (CallController.getInstace().isMyVideoOn()) {
            ShareHelper.debugLog(TAG, "openDialogForVideoOn sdkEvent  width = " + CallSettings.videoWidth + " height = " + CallSettings.videoHeight);
            activeCameraView.resizeViewToSmall(21);
            smallVideoContainer.addView(activeCameraView);
            activeCameraView.setZOrderMediaOverlay(true);
            largeVideoContainer.addView(backCameraView);
            backCameraView.setZOrderMediaOverlay(false);
            smallVideoContainer.setVisibility(View.VISIBLE);
            largeVideoContainer.setVisibility(View.VISIBLE);
            isOwnCameraLarge = false;
        } else {
            smallVideoContainer.setVisibility(View.GONE);
            largeVideoContainer.addView(backCameraView);
            backCameraView.setZOrderMediaOverlay(false);
            largeVideoContainer.setVisibility(View.VISIBLE);

            if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
                AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, true, 10);
            }
            CallDialogs.showAlert(activityInstance, 2, getResources().getString(R.string.turn_on), getResources().getString(R.string.cancel), null, 0,
                    getResources().getString(R.string.switch_camera_on), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareHelper.debugLog(TAG, " DialogInterface Clicked =====" + which);
                            if (which == dialogButtonIndex) {
                                if (PermissionUtils.check_CAMERA_Permission(OutgoingRingCallScreen.this.activityInstance)) {
                                    startOwnVideoCall2();
                                } else {
                                    // Raised before the permission request so the pause and leave
                                    // hint caused by the system dialog neither mark the call
                                    // paused nor show a bubble.
                                    ignoreNextPause = true;
                                    skipLeaveHint = true;
                                    ActivityCompat.requestPermissions(OutgoingRingCallScreen.this.activityInstance, new String[]{"android.permission.CAMERA"}, 16);
                                }
                            }
                        }
                    }, true);
        }

        ProximitySensorProcessor.getInstance().unregisterSensor();
    }

    /**
     * The observer follows changes to the system auto-rotate setting for the whole life of the
     * screen and is unregistered in onDestroy. At start, only a non-restored call unlocks sensor
     * orientation; a restored one stays portrait until answered.
     */
    private void setupAutoRotation() {
        rotationObserver = new ContentObserver(uiHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoRotationEnabled()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                rotationObserver);
        if (!isRestoredCall) {
            if (isAutoRotationEnabled()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * A restored call takes its ids from the intent, replaces friendUtId with the page id when one
     * is given while friendUserId keeps the user id, and resets and re-seeds CallController.
     * Otherwise the ids come from CallController. Launches from a notification also start the
     * voice SDK and cancel that notification. A friend id of 0 ends the screen.
     */
    private void readIntentExtras() {
        callIntent = getIntent();
        if (callIntent.hasExtra(CallSettings.EXTRA_IS_RESTORED_CALL)) {
            isRestoredCall = callIntent.getExtras().getBoolean(CallSettings.EXTRA_IS_RESTORED_CALL, false);
        }
        if (callIntent.hasExtra(CallSettings.EXTRA_CALL_LOG_ID)) {
            callLogId = callIntent.getExtras().getLong(CallSettings.EXTRA_CALL_LOG_ID);
        }
        if (isRestoredCall) {
            friendUtId = callIntent.getLongExtra(CallSettings.EXTRA_FRIEND_ID, 0);
            friendUserId = friendUtId;
            if (callIntent.hasExtra(CallSettings.EXTRA_PAGE_ID)) {
                friendPageId = callIntent.getLongExtra(CallSettings.EXTRA_PAGE_ID, 0);
                friendUtId = friendPageId;
            }
            callId = callIntent.getExtras().getString(CallSettings.EXTRA_CALL_ID);
            CallController.getInstace().destroy();
            CallController.getInstace().setCurrentCallId(callId);
            CallController.getInstace().setFriendUtID(friendUtId);
            CallController.getInstace().setFriendPageID(friendPageId);
        } else {
            friendUtId = CallController.getInstace().getFriendUtID();
            callId = CallController.getInstace().getCurrentCallId();
            friendPageId = CallController.getInstace().getFriendPageID();
        }
        // Cleared here so finishCallScreen can run for this screen even if an earlier screen left
        // the shared flag set.
        CallController.getInstace().setFinishingActivity(false);
        if (callIntent.hasExtra(CallSettings.EXTRA_FULL_NAME)) {
            calleeName = callIntent.getStringExtra(CallSettings.EXTRA_FULL_NAME);
        }
        if (callIntent.hasExtra(CallSettings.EXTRA_REQUEST_ID)) {
            callRequestId = callIntent.getLongExtra(CallSettings.EXTRA_REQUEST_ID, 0);
        }
        if (callIntent.hasExtra(CallSettings.EXTRA_RETRY_COUNT)) {
            callRetryCount = callIntent.getIntExtra(CallSettings.EXTRA_RETRY_COUNT, 0);
        }
        if (callIntent.hasExtra(CallSettings.EXTRA_MEDIA_TYPE)) {
            callMediaType = callIntent.getIntExtra(CallSettings.EXTRA_MEDIA_TYPE, 0);
        }
        if (callIntent.hasExtra(CallSettings.EXTRA_PAGE_ID)) {
            friendPageId = callIntent.getLongExtra(CallSettings.EXTRA_PAGE_ID, 0);
        }
        if (callIntent.hasExtra(CallSettings.EXTRA_MEDIA_TYPE)) {
            callMediaType = callIntent.getIntExtra(CallSettings.EXTRA_MEDIA_TYPE, 0);
        }
        if (callIntent.hasExtra(CallSettings.EXTRA_CALLING_MODE)) {
            CallController.getInstace().setCallingMode(callIntent.getIntExtra(CallSettings.EXTRA_CALLING_MODE, 1));
        }
        CallController.getInstace().setOutGoingCall(true);
        if (callIntent.hasExtra(CallNotificationController.EXTRA_FROM_NOTIFICATION)) {
            CallAction.initiateVoiceSdk();
            // The cast applies to the extra before adding 374, so friendId 1000 gives notification
            // id 1374, the same key removed from the missed-call counter map.
            int notififyUniqueId = (int) callIntent.getLongExtra("friendId", 0) + 374;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notififyUniqueId);
            CallSettings.getMissCallCounterMap().remove(Integer.valueOf(notififyUniqueId));
        }
        if (friendUtId == 0) {
            finishCallScreen(22);
        }
    }

    /**
     * Tells the SDK the current microphone and camera states, shows the connected UI, updates the
     * bubble and unlocks rotation when auto-rotate is on. For media type 2, unless the call was
     * switched to voice before answer, own video is marked on and the loudspeaker chosen when no
     * headset is connected.
     */
    private void onCallAnswered() {
        CallSignaling.notifyMicroPhoneMode(CallProperty.getInstance().getSessionId(), !AudioModeManager.getInstance().isMute());
        CallSignaling.notifyCameraMode(CallProperty.getInstance().getSessionId(), CallController.getInstace().isMyVideoOn());

        updateUIReceivingConnectedSignal();
        showBubbleView2(11);
        if (isAutoRotationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        ShareHelper.debugLog(TAG, "CallProperty.getInstance().getCurrentCallMediaType() =" + CallProperty.getInstance().getCurrentCallMediaType());
        if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
            if (!CallController.getInstace().isSwitchedtoVoiceCallBeforeAnswer()) {
                CallController.getInstace().setMyVideoOn(true);
                OverlayAnimator.getInstance(activityInstance).updateUI(videoToggleButton, R.drawable.video_call_video_h);

                if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
                    AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, true, 11);
                }
            }
        }
    }

    /**
     * Removes the pending work of all three renderers, whichever of them is currently shown.
     */
    private void removeVideoCallbacks() {
        frontCameraView.removeLooperAndRunnableCallBack();
        defaultCameraView.removeLooperAndRunnableCallBack();
        backCameraView.removeLooperAndRunnableCallBack();
    }

    /**
     * Connected restored call: loudspeaker for own video unless a headset is on, otherwise the
     * stored speaker choice. Connected non-restored call: the stored choice. Not connected:
     * loudspeaker for own video unless a headset is on, earpiece otherwise.
     */
    private void updateLoudSpeakerState() {
        if (CallProperty.getInstance().isConnected()) {
            if (isRestoredCall) {
                if (CallController.getInstace().isMyVideoOn()) {
                    if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
                        AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, true, 3);
                    }
                } else {
                    AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, CallController.getInstace().isLoudSpeakerOn(), 14);
                }
            } else if (CallController.getInstace().isLoudSpeakerOn()) {
                AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, true, 1);
            } else {
                AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, false, 2);
            }
        } else {
            if (CallController.getInstace().isMyVideoOn()) {
                if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
                    AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, true, 3);
                }
            } else {
                AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, false, 14);
            }
        }
    }

    /**
     * Assumes each configuration change flips the orientation, so width and height trade places;
     * the preview's margins are zeroed so it cannot stay beyond the new screen edge.
     */
    private void swapScreenDimensions() {
        int temp = screenWidth;
        screenWidth = screenHeight;
        screenHeight = temp;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smallVideoContainer.getLayoutParams();
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        smallVideoContainer.setLayoutParams(params);
    }

    /**
     * Runs after CameraController has switched cameras: picks the renderer for the new camera id,
     * gives it the old renderer's layout params and puts it in the same container with the
     * matching z-order. Camera callbacks are then bound to it, and the orientation codes
     * recomputed because the camera rotation depends on the camera id.
     */
    private void switchCameraView() {
        if (CallSettings.useFullModeCamera) {
            // With full-mode camera on, the default renderer is rebuilt as type 9 the first time
            // the back camera is used without one.
            if (CameraController.getInstance().getCurrentCameraId() == 0 && defaultCameraView.getCameraType() != 9) {
                defaultCameraView = null;
                defaultCameraView = new VideoRendererView(this, 9);
            }
        }
        ViewGroup.LayoutParams layout = activeCameraView.getLayoutParams();
        if (isOwnCameraLarge) {
            largeVideoContainer.removeView(activeCameraView);
            if (CameraController.getInstance().getCurrentCameraId() == 0) {
                activeCameraView = defaultCameraView;
            } else {
                activeCameraView = frontCameraView;
            }
            largeVideoContainer.addView(activeCameraView);
            activeCameraView.setLayoutParams(layout);
            activeCameraView.setZOrderMediaOverlay(false);
        } else {
            smallVideoContainer.removeView(activeCameraView);
            activeCameraView.setZOrderMediaOverlay(false);
            if (CameraController.getInstance().getCurrentCameraId() == 0) {
                activeCameraView = defaultCameraView;
            } else {
                activeCameraView = frontCameraView;
            }
            activeCameraView.setLayoutParams(layout);
            smallVideoContainer.addView(activeCameraView);
            activeCameraView.setZOrderMediaOverlay(true);
        }
        CameraController.getInstance().cameraCallBack(activeCameraView, this);
        ShareHelper.debugLog(TAG, "resetViewAfterSwitchCamera Complete");
        updateOrientationState();
    }

    /**
     * Only restored calls send the auth signal, and the shared flag limits it to once;
     * resetCallFlags clears that flag when a screen starts.
     */
    private void sendCallAuthRequest() {
        if (isRestoredCall) {
            if (!CallController.getInstace().isSendAuthRequest()) {
                FriendRequestSender.sendFriendCallAuthSignalRequest(friendUserId, CallController.getInstace().getCallingMode(), callId, callRequestId, callRetryCount, friendPageId,
                        callMediaType);
                CallController.getInstace().setSendAuthRequest(true);
            }
        }
    }

    /**
     * Without a cropped profile image the chat background for this friend is shown; otherwise
     * Glide loads the image with the white background as placeholder and on error, caching the
     * source data on disk.
     */
    private void loadCalleeImage() {
        if (TextUtils.isEmpty(calleeProfile.getProfileImageCropWithProperCheck())) {
            String chatBg = ChatBackgroundStore.getChatBg(friendUtId);
            ChatUtils.setImageWithAnimWithBitmap(calleeProfilePhoto, chatBg, R.drawable.select_chat_background_white);
        } else {
            String url = calleeProfile.getProfileImageCropWithProperCheck();
            DrawableTypeRequest<String> imageLoader = Glide.with(App.getContext()).load(url);
            imageLoader.error(R.drawable.select_chat_background_white);
            imageLoader.placeholder(R.drawable.select_chat_background_white);
            imageLoader.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            imageLoader.into(calleeProfilePhoto);
        }

    }

    /**
     * The full name is also stored in CallController for other parts of the call that read it
     * there.
     */
    private void setCallScreenData() {
        ShareHelper.debugLog(TAG, "setCallScreenData  ");
        callerNameText.setText(calleeProfile.getFullName());
        calleeFullName = calleeProfile.getFullName();
        CallController.getInstace().setFriendFullName(calleeFullName);

        loadCalleeImage();
    }

    /**
     * Reads the system auto-rotate setting; a missing value counts as 0, so rotation stays locked.
     */
    private boolean isAutoRotationEnabled() {
        ShareHelper.debugLog(TAG, "autoRotationEnable  ");
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Clears the shared unbinding flag first so unbindCallService can unbind this binding later.
     */
    private void bindCallService() {
        CallController.getInstace().setUnbindingService(false);
        App.getContext().bindService(new Intent(App.getContext(), RingOutgoingCallService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Closing the camera can block, so it runs on a worker thread; isClosingCamera keeps a second
     * close from starting and lets startOwnVideoCall2 refuse to open the camera until the close
     * has finished and cleared the flag.
     */
    private void closeCamera3() {
        ShareHelper.debugLog(TAG, "closeCamera  isClosingCamera = " + isClosingCamera);
        if (isClosingCamera) {
            return;
        } else {
            isClosingCamera = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareHelper.debugLog(TAG, "Camera Closing ");
                CameraController.getInstance().closeCamera(7);
                CallController.getInstace().setMyVideoOn(false);
                isClosingCamera = false;
                ShareHelper.debugLog(TAG, "Camera Closing Complete");
            }
        }).start();
    }

    /**
     * Without camera permission it requests it under code 16 and raises both skip flags so the
     * dialog does not count as leaving. With permission, it acts only once connected and not
     * within the throttle window, then turns own video on or off.
     */
    private void toggleVideo() {
        ShareHelper.debugLog(TAG, "deciteStart_or_stop_Video");
        if (PermissionUtils.check_CAMERA_Permission(this)) {
            skipLeaveHint = false;
            if (CallProperty.getInstance().isConnected()) {
                if (!shouldToggleVideo()) {
                    return;
                }
                startClickAnimation(videoToggleButton);

                if (!CallController.getInstace().isMyVideoOn()) {
                    ShareHelper.debugLog(TAG, "deciteStart_or_stop_Video going to make video on");

                    startOwnVideoCall2();
                } else {
                    ShareHelper.debugLog(TAG, "deciteStart_or_stop_Video going to turnoff video");

                    stopOwnVideoCall();
                }
            }
        } else {
            skipLeaveHint = true;
            ShareHelper.debugLog(TAG, "deciteStart_or_stop_Video require camera permission");
            ignoreNextPause = true;
            ActivityCompat.requestPermissions(OutgoingRingCallScreen.this, new String[]{"android.permission.CAMERA"}, 16);
        }
    }

    /**
     * Cancels and drops the no-answer timer; safe to repeat because the field is null once
     * cancelled.
     */
    private void cancelCallTimer() {
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
            callTimeoutTimer = null;
        }
    }

    /**
     * Does nothing once the call has ended. Stores the live loudspeaker state in CallController so
     * a rebuilt screen can restore it, then creates a voice bubble (1) or a video bubble (2). A
     * connected call updates the bubble with state 11, or 16 when the event type is 16 or 55;
     * before connection it shows the ringing or calling text.
     */
    private void showBubbleView() {
        if (CallController.getInstace().isCallEnded()) {
            return;
        }
        CallController.getInstace().setLoudSpeakerOn(AudioModeManager.getInstance().isLoudSpeaker(this));
        if (!CallProperty.getInstance().isVideoCallEstablished() && !CallController.getInstace().isMyVideoOn()) {
            CallBubbleView.getIntance().initializeView(this, 1, callLogId);
        } else {
            CallBubbleView.getIntance().initializeView(this, 2, callLogId);
        }
        if (CallProperty.getInstance().isConnected()) {
            if (CallProperty.getInstance().getEventType() != 16 && CallProperty.getInstance().getEventType() != 55) {
                showBubbleView2(11);
            } else {
                showBubbleView2(16);
            }

        } else {
            if (CallProperty.getInstance().getEventType() == 10) {
                CallBubbleView.getIntance().updateBubbleView(getResources().getString(R.string.call_ringing_text));
            } else {
                CallBubbleView.getIntance().updateBubbleView(getResources().getString(R.string.outgoing_calling_text));
            }
        }
    }

    /**
     * Moves the small preview with the finger. Example: down at raw (300, 500) with margins (200,
     * 400) gives offsets (100, 100); moving to (50, 700) gives left -50, clamped to 0, and top
     * 600. A touch that ends within 150 ms is treated as a tap.
     */
    private void dragView(MotionEvent event, View view) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                dragStartTime = System.currentTimeMillis();
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                touchOffsetX = x - lParams.leftMargin;
                touchOffsetY = y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                // a short touch counts as a tap that may swap the video views
                dragDuration = System.currentTimeMillis() - dragStartTime;
                if (dragDuration < 150) {
                    this.isDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                int newLeft = x - touchOffsetX;
                int newTop = y - touchOffsetY;
                if (newLeft < 0) {
                    newLeft = 0;
                } else {
                    // Right edge clamp: with screenWidth 1080, a 300-wide preview at left 900
                    // overflows by 120 and moves to 780.
                    if ((newLeft + view.getWidth()) > screenWidth) {
                        newLeft -= (newLeft + view.getWidth() - screenWidth);
                    }
                }
                if (newTop < 0) {
                    newTop = 0;
                }
                // No bottom clamp: a move that would push the preview, plus the status bar height,
                // below the screen height is dropped entirely and the preview stays put.
                if (((newTop + view.getHeight()) + statusBarHeight) <= screenHeight) {
                    layoutParams.leftMargin = newLeft;
                    layoutParams.topMargin = newTop;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    view.setLayoutParams(layoutParams);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the standard overlay settings screen for this package; devices lacking that screen
     * throw ActivityNotFoundException, and then MIUI or Meizu get their ROM-specific permission
     * screen. All use request code 320.
     */
    private void requestOverlayPermission() {
        try {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 320);
        } catch (ActivityNotFoundException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RomPermissionHelper.isMIUI() && !RomPermissionHelper
                    .isFloatWindowOpAllowed(App.getContext())) {
                startActivityForResult(RomPermissionHelper.toFloatWindowPermission(App.getContext(), getPackageName()), 320);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RomPermissionHelper.isMeizu() && !RomPermissionHelper
                    .isFloatWindowOpAllowed(App.getContext())) {
                RomPermissionHelper.applyPermissionForMeizu(this, 320);
            }
            ShareHelper.errorLog(TAG, "Xiomi/Meizu Device" + e.toString());
        }

    }

    private void showBubbleView2(int type) {
        CallBubbleView.getIntance().updateBubbleView(type);
    }

    /**
     * Resets to the voice layout: video flags cleared, camera closed, both containers emptied and
     * hidden, switch button hidden and calling mode set to 1. When connected, the loudspeaker is
     * turned off, and the switching alert appears only if the argument is true. Hidden overlays
     * are shown and the proximity sensor is armed again.
     */
    private void setRearLayout(boolean isSwitchingVoice) {
        ShareHelper.debugLog(TAG, "switchingToVoiceCall " + isSwitchingVoice);
        isOwnCameraLarge = false;
        lastVideoToggleTime = 0;
        overlayEnabled = true;
        videoViewsContainer.setVisibility(View.GONE);
        topOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
        bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
        CallController.getInstace().setMyVideoOn(false);
        CallSettings.isOpponentVideoOn = false;
        closeCamera3();
        activeCameraView.setZOrderMediaOverlay(false);
        backCameraView.setZOrderMediaOverlay(false);
        smallVideoContainer.removeAllViews();
        largeVideoContainer.removeAllViews();
        smallVideoContainer.setVisibility(View.GONE);
        largeVideoContainer.setVisibility(View.GONE);
        setViewVisibility(switchCameraButton, false);
        CallController.getInstace().setCallingMode(1);
        calleeProfilePhoto.setVisibility(View.VISIBLE);
        if (CallProperty.getInstance().isConnected()) {
            if (isSwitchingVoice) {
                CallDialogs.showAlert(this, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call, getResources().getString(R.string
                        .switching_to_voice_call), null, true);
            }
            AudioModeManager.getInstance().setLoudSpeaker(activityInstance, loudSpeakerButton, false, 12);
        }
        OverlayAnimator.getInstance(activityInstance).updateUI(videoToggleButton, R.drawable.video_call_video);
        ShareHelper.debugLog(TAG, "CallSDKTypes.CallSDK_EventType.VideoEnded");
        if (OverlayAnimator.getInstance(activityInstance).isOverLayHidden()) {
            OverlayAnimator.getInstance(activityInstance).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer,
                    activeCameraView, overlayEnabled);
        }

        ProximitySensorProcessor.getInstance().setupSensorManager(this);
        ShareHelper.debugLog(TAG, "setupSensorManager");
    }

    /**
     * Writes both the portrait and the landscape quality text so whichever row rotation reveals is
     * current.
     */
    private void showNetworkQuality(final String networkQuality, final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTextAndShow(networkQualityText, networkQuality);
                setTextAndShow(networkQualityTextLandscape, networkQuality);
                networkQualityText.setTextColor(color);
                networkQualityTextLandscape.setTextColor(color);
            }
        });

    }

    /**
     * Ignores null views; true makes the view VISIBLE and false makes it GONE, so hidden views
     * also give up their layout space.
     */
    private void setViewVisibility(View view, boolean isInvisible) {
        if (view != null) {
            if (isInvisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the view visible before setting its text, so a hidden status row reappears with the
     * new message; null views are ignored.
     */
    private void setTextAndShow(TextView view, String message) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(message);
        }
    }

    /**
     * Stops the shimmer, turns the text white and fades it from 0 to 1 alpha over 200 ms,
     * reversing forever, so an end or failure message blinks until the screen finishes. Any
     * exception is swallowed so a failed animation never blocks the teardown that follows.
     */
    private void startTextBlink(ShimmerAnimator view, TextView callStatusTextView) {
        try {
            if (view != null) {
                if (view.isAnimating()) {
                    view.cancel();
                }
            }
            callStatusTextView.setTextColor(getResources().getColor(R.color.white));
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200);
            anim.setStartOffset(0);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            callStatusTextView.startAnimation(anim);
        } catch (Exception e) {
        }
    }
}
