/*
 * Runs the full-screen incoming call activity. It shows the ringing caller and lets the user
 * answer with video or voice only, reject, send a quick busy message, or minimize to a floating
 * bubble. The same screen then turns into the in-call view with a timer, mute, speaker, camera and
 * video controls. onCreate runs initCall, which reads the intent extras, loads the caller profile,
 * starts and binds RingIncomingCallService, wires the views and asks for the needed permissions.
 * SDK, receiver, charge and orientation callbacks post their UI work with runOnUiThread, and most
 * call state lives in the CallController, CallProperty and CallSettings singletons and static
 * flags, so other screens affect what is shown. Ending the call from the UI or from SDK events
 * goes through finishCallScreen, which runs once and finishes the activity a second later.
 */
package com.lantazo.voicecall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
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

import app.core.user.session.UserSession;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatUtils;
import app.core.chat.settings.ChatBackgroundStore;
import com.lantazo.baseclasses.Profile;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.mediaplayer.RomPermissionHelper;
import com.lantazo.messenger.chatlog.ChatLogStore;
import com.lantazo.messenger.common.ToastHelper;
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
import com.lantazo.voicecall.customview.RingDragView;
import com.lantazo.voicecall.customview.ShimmerAnimator;
import com.lantazo.voicecall.customview.ShimmerFrameLayout;
import com.lantazo.voicecall.customview.ShimmerTextView;
import com.lantazo.voicecall.event.CallEventListener;
import com.lantazo.voicecall.notification.CallNotificationController;
import com.lantazo.voicecall.quickmessage.QuickBusyMessageHelper;
import com.lantazo.voicecall.receiver.CallReceiverManager;
import com.lantazo.voicecall.receiver.ProximitySensorProcessor;
import com.lantazo.voicecall.ringtone.RingtonePlayer;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicecall.video.CameraCallback;
import com.lantazo.voicecall.video.CameraController;
import com.lantazo.voicecall.video.VideoRendererView;
import com.lantazo.voicesdk.ApiStatus;
import com.lantazo.voicesdk.CallProperty;

import org.json.JSONObject;

public class IncomingRingCallScreen extends LocalizedActivity implements DialogUtils.PermissionDialogListener,
        View.OnClickListener, ServiceConnection, View.OnTouchListener, CameraCallback, CallChargeListener,
        CallReceiverManager.ReceiverCallback, CallEventListener {
    /**
     * Self reference passed to helpers, dialogs and OverlayAnimator. It is set in onCreate and set
     * to null when finishCallScreen's delayed runnable finishes the activity, so code that runs
     * after that point gets null.
     */
    public IncomingRingCallScreen activity;
    public String tag = "IncomingRingCallScreen";
    /**
     * Bound service instance. It stays null until onServiceConnected runs, which is why answerCall
     * and dispatchKeyEvent check it before asking it to stop vibrating.
     */
    RingIncomingCallService callService;
    private Intent launchIntent;
    private FrameLayout parentLayout;
    private ImageView profilePhoto, switchToChatButton, muteButton, loudSpeakerButton, videoToggleButton, rejectCallButton,
            rejectOrReceiveButton, rejectCallLandscapeButton, quickChatButton, answerCallButton, incomingCallAnimationView,
            dragHandle, answerVoiceOnlyButton, gainSettingsIcon;
    /** Controls with their word under them: the icon and the word hide and show together. */
    private View minimizeButton, switchCameraButton;
    private TextView callerNameText, callHoldText, networkQualityText, networkQualityLandscapeText, networkText,
            networkTextLandscape, answerVoiceOnlyText, callChargeMessage, notificationCounter;
    private ShimmerTextView callStatusText;
    private Chronometer callTimer;
    private LinearLayout networkQualityContainer, networkQualityContainerLandscape, bottomOverlayContainer,
            topOverlayContainer, dragViewContainer;
    private ShimmerAnimator shimmerAnimator;
    private TableRow callingStateRow;
    private Animation clickAnimation;
    private RingDragView ringDragView;
    private AnimationDrawable incomingCallAnimation;
    /**
     * friendId is read from CallProperty in fetchFriendName. callTime comes from the
     * EXTRA_CALL_TIME intent extra and is passed on to the service, the bubble, the call log and
     * the quick busy message helper.
     */
    private long friendId, callTime;
    private Profile friendProfile;
    private ContentObserver rotationObserver;
    private QuickBusyMessageHelper busyMessageHelper;
    /**
     * Scratch values for isTapDebounced. lastVideoToggleTime below holds the last accepted toggle,
     * and the value 0 means none is recorded, so the next tap is always accepted.
     */
    private long currentTapTime, secondsSinceLastToggle;
    private long lastVideoToggleTime;
    private Dialog permissionDialog;
    private ShimmerFrameLayout answerVoiceOnlyShimmer;
    private RelativeLayout shimmerHolder;
    private Handler handler;
    /**
     * answeredWithVoiceOnly is set by the voice-only answer paths and read by restoreCallState to
     * keep own video off. isSlideAnswered latches the slider so one gesture answers at most once.
     * isNewActivitySession comes from an intent extra. isCallRejectedByUser stops the bubble from
     * showing on leave and skips the end text for SDK event 14.
     */
    private boolean answeredWithVoiceOnly, isSlideAnswered, videoAnswerDisabled, isNewActivitySession,
            isCallRejectedByUser;
    private String friendName = "";
    /**
     * screenWidth and screenHeight bound the dragging of the small video view and are swapped on
     * each configuration change. dragOffsetX/Y hold the finger-to-margin offset taken on touch
     * down. sliderStartX is the slider's left inset in pixels. screenWidthPixels sets the answer
     * threshold. positiveButton is -1, the value of DialogInterface.BUTTON_POSITIVE.
     */
    private int screenWidth, screenHeight, dragOffsetX, dragOffsetY, statusBarHeight, sliderStartX,
            screenWidthPixels, positiveButton = -1;
    private float density;
    /**
     * Starts as this activity and is set to null after unbinding, so unbindCallService skips a
     * second unbindService call on the same instance.
     */
    private ServiceConnection serviceConnection = this;
    private LinearLayout blackBackground, topOverlayView, topOverlayFirstRow, bottomOverlayView;
    private RelativeLayout videoCallViewsContainer;

    private FrameLayout smallVideoLayout, largeVideoLayout;
    private VideoRendererView frontCameraView, opponentVideoView, backCameraView, ownVideoView;
    /**
     * touchDownTime and touchDuration let dragView tell a short tap on the small video view apart
     * from a drag.
     */
    long touchDownTime = 0L;
    long touchDuration = 0L;
    /**
     * isSmallViewTapped gates swapVideoViews so a drag does not swap the views. isSwitchingCamera
     * drops camera-switch taps while a switch is still pending.
     */
    boolean isSmallViewTapped, isSwitchingCamera;
    /**
     * isOwnCameraViewLarge says which renderer sits in the large layout. isFirstTapDone,
     * isDoubleTapped and lastTapTime drive double-tap detection on the large view. isClosingCamera
     * is held while closeCamera's thread runs, and it also blocks startOwnVideo.
     */
    private boolean isOwnCameraViewLarge, isFirstTapDone, isDoubleTapped, isClosingCamera;
    private long lastTapTime;
    /**
     * Both flags are set before requesting the camera permission, so the pause and leave caused by
     * the system permission dialog are not treated as the user leaving. Each flag is used up by
     * one callback.
     */
    private boolean skipPauseState, skipUserLeaveHint;
    /**
     * One-minute ring timeout started in onCreate while not connected. It is cancelled on connect
     * (SDK event 11) and in finishCallScreen.
     */
    private CountDownTimer callTimeoutTimer;
    private AlertDialog gainDialog;
    /**
     * Balance parsed from the charge event's JSON and shown in the not-enough-coins alert.
     */
    private double requiredBalance;
    /**
     * Passed to OverlayAnimator when showing or hiding overlays. It is set back to true whenever
     * video ends or the camera prompt appears.
     */
    private boolean overlayVisible = true;

    /**
     * Switches the ringing layout to the in-call layout. It hides the drag-to-answer control,
     * shows the overlays and the minimize button, and shows the timer or a status text. It is
     * called by every answer path and, for a re-entered screen, by refreshCallState.
     */
    private void updateReceivingCallUi() {
        ShareHelper.debugLog(tag, "updateUIReceivingCall");
        setViewVisible(dragViewContainer, false);
        setViewVisible(topOverlayContainer, true);
        setViewVisible(bottomOverlayContainer, true);
        setViewVisible(minimizeButton, true);
        Display getOrient = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Rotation 0 uses the portrait network-quality container. Any other rotation uses the
        // landscape one.
        if (getOrient.getRotation() == Surface.ROTATION_0) {
            setViewVisible(networkQualityContainer, true);
            setViewVisible(networkQualityContainerLandscape, false);
        } else {
            setViewVisible(networkQualityContainerLandscape, true);
            setViewVisible(networkQualityContainer, false);
        }
        setViewVisible(callingStateRow, false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With the show-connecting preference on and no connection yet, the hold text is reused as
        // a green "connecting" label and the timer is not started. restoreCallState later swaps it
        // back once the call connects.
        if (preferences.getBoolean(CallSettings.PREF_SHOW_CONNECTING, false) && !CallProperty.getInstance().isConnected()) {
            setViewVisible(callHoldText, true);
            callHoldText.setTextColor(getResources().getColor(R.color.network_good));
            callHoldText.setText(getResources().getString(R.string.connecting));
        } else {
            // Event type 16 shows the hold text in place of the timer. Any other event type shows
            // the timer.
            if (CallProperty.getInstance().getEventType() != 16) {
                setViewVisible(callTimer, true);
                setViewVisible(callHoldText, false);
            } else {
                setViewVisible(callTimer, false);
                setViewVisible(callHoldText, true);
            }

            // A stored time of 0 means no timer has run yet, so the base becomes now and the count
            // starts at 00:00. Otherwise the stored base, which the tick listener keeps saving, is
            // reused. For example, a base stored at elapsed time 50 000 ms seen again at 110 000
            // ms shows 01:00, so a recreated screen continues the count.
            if (CallController.getInstace().getChronometerTime() == 0)
                callTimer.setBase(SystemClock.elapsedRealtime() + CallController.getInstace().getChronometerTime());
            else
                callTimer.setBase(CallController.getInstace().getChronometerTime());
            callTimer.start();

        }
        // Ringing is over, so the pulsing incoming-call animation is stopped.
        stopIncomingCallAnimation();
    }

    /**
     * Caches friendId and friendProfile, which startForegroundCallService, initViews and
     * setCallScreenData all read. initCall ignores the returned name; only these assignments
     * matter there.
     */
    private String fetchFriendName() {
        friendId = CallProperty.getInstance().getFriendIdentity();
        friendProfile = ChatUtils.getFriendProfileForImage(friendId, "", "");
        return friendProfile.getFullName();
    }

    /**
     * For calling mode 2 it needs record-audio, camera and phone-state permissions (request code
     * 7). Otherwise it needs record-audio and phone-state (request code 6). The screen is marked
     * active at once when everything is already granted; if not, onRequestPermissionsResult does
     * it after the grant.
     */
    private void requestCallPermissions() {
        if (CallController.getInstace().getCallingMode() == 2) {
            if (PermissionUtils.check_RECORD_AUDIO_Permission(this) && PermissionUtils.check_CAMERA_Permission(this) && PermissionUtils.check_PHONE_STATE_Permission(this)) {
                setViewVisible(switchCameraButton, true);
                CallController.getInstace().setCallScreenActive(true);
            } else {
                // Request code 7 is matched in onRequestPermissionsResult. There only the first
                // two results, audio and camera, are checked.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 7);
            }
        } else {
            if (PermissionUtils.check_RECORD_AUDIO_Permission(this) && PermissionUtils.check_PHONE_STATE_Permission(this)) {
                CallController.getInstace().setCallScreenActive(true);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, 6);
            }
        }
    }

    /**
     * Fills screenWidth and screenHeight from the display size, which dragView uses to keep the
     * small video view on screen.
     */
    private void readScreenMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(new DisplayMetrics());
        float density = getResources().getDisplayMetrics().density;
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // The status bar height comes from the platform dimension resource. If the lookup fails
        // with id 0, statusBarHeight stays 0 and dragging may reach the bottom edge.
        int statusbarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusbarHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusbarHeightId);
        }
    }

    private void startClickAnimation(View view) {
        view.startAnimation(clickAnimation);
    }

    /**
     * The service is unbound before stopService. A started service that is still bound with
     * BIND_AUTO_CREATE is not destroyed by stopService alone. The notification service is stopped
     * as well.
     */
    private void stopService() {
        ShareHelper.debugLog(tag, "stopService");
        unbindCallService();
        App.getContext().stopService(new Intent(App.getContext(), RingIncomingCallService.class));
        CallNotificationController.getInstance().stopNotificationService();
    }

    /**
     * Acts only while own video is on. isSwitchingCamera drops repeated taps. The worker thread
     * only posts back to the UI thread, so the actual switch and the renderer swap in
     * resetCameraViewAfterSwitch run on the main thread.
     */
    private void switchCamera() {
        ShareHelper.debugLog(tag, "isSwitchingCamera " + isSwitchingCamera);
        if (CallController.getInstace().isMyVideoOn()) {
            if (!isSwitchingCamera) {
                isSwitchingCamera = true;
                Thread switchCamera = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.debugLog(tag, "Camera Switching ");
                        IncomingRingCallScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CameraController.getInstance().switchCamera();
                                isSwitchingCamera = false;
                                ShareHelper.debugLog(tag, "Camera Switching Complete");
                                resetCameraViewAfterSwitch();
                            }
                        });
                    }
                });
                switchCamera.start();
            }
        }
    }

    /**
     * The bubble is shown only when requireOverlayPermission reports that nothing needs
     * requesting. When it opens the settings screen, no bubble appears this time. callFrom is only
     * logged.
     */
    public void checkBubblePermission(int callFrom) {
        ShareHelper.debugLog(tag, "======================= checkBubblePermission callFrom: " + callFrom);
        if (!requireOverlayPermission()) {
            displayBubbleView();
        }
    }

    /**
     * While the call is not connected, the volume keys silence the ringtone and the service's
     * vibration. Returning true consumes the key, so the ringer volume is not changed. Once
     * connected, the keys reach super and adjust the voice-call stream chosen in onCreate.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!CallProperty.getInstance().isConnected()) {
                    RingtonePlayer.getInstance().stopRingtone(5);
                    if (callService != null) {
                        callService.stopVibrationFromService();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Single teardown path for ending the call. The CallController finishing flag makes repeated
     * calls from several events no-ops until the delayed finish clears it. Camera callbacks are
     * detached before the camera closes and the video listener is removed, so no frames reach
     * views that are going away. callFrom is only used for logging.
     */
    public void finishCallScreen(int callFrom) {
        try {
            ShareHelper.debugLog(tag, "finishCallScreen callFrom " + callFrom);
            if (CallController.getInstace().isFinishingActivity()) {
                ShareHelper.debugLog(tag, "returning from finishCallScreen already " +
                        "finishing once,callfrom ===" + callFrom);
                return;
            }
            CallController.getInstace().setFinishingActivity(true);
            cancelTimeout();
            CameraController.getInstance().resetCurrentCameraID();
            CameraController.getInstance().cameraCallBack(null, null);
            closeCamera();
            VoiceCallManager.getInstance().setVideoListener(null, 5);
            removeCallbacks();
            CallController.getInstace().setCallScreenActive(false);
            stopService();
            CallDialogs.destroyshowAlertDialog();
            // Raises the parent foreground from 0, set in initViews, to alpha 125 to dim the
            // screen while the end state shows.
            if (parentLayout != null) {
                parentLayout.getForeground().setAlpha(125);
                parentLayout.invalidate();
            }
            // Undoes the volume-key handling mode 1 set in initViews.
            AudioModeManager.getInstance().controlHardwareVolumeKey(this, Integer.MIN_VALUE);
            if (isTaskRoot() && Build.VERSION.SDK_INT < 21) {
                ExitActivity.exitApplication(this);
            }
            // Finishing is delayed by 1000 ms so an end text shown by rejectCall or an SDK event
            // can be seen. The finishing flag is cleared only when the activity actually finishes.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.debugLog(tag, "finishCallScreen executing handler");
                        finish();
                        CallController.getInstace().setFinishingActivity(false);
                        activity = null;
                    }
                }, 1000);
            }
        } catch (Exception e1) {
            ShareHelper.errorLog(tag, " finishCallScreen ====" + e1.toString());
            finish();
            activity = null;
        }
    }

    /**
     * Only event code 1 is handled. The call is ended with bye, the required balance is read from
     * the event's JSON text (0.0 when the key is missing; a parse failure keeps the previous
     * value), and then on the UI thread the not-enough-coins alert is shown and the screen
     * finishes. Other codes are ignored.
     */
    @Override
    public void generalInformation(long l, long createTime, int eventCode, String eventText) {
        if (eventCode == 1) {
            CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
            try {
                JSONObject jsonObject = new JSONObject(eventText);
                requiredBalance = jsonObject.optDouble(JsonKeys.balanceValue, 0.0);
            } catch (Exception ex) {
                ShareHelper.printStackTrace(tag, ex);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GiftPanelHelper.getNotEnoughGoldCoinAlert(App.getContext(), getResources().getString(R.string.not_enough_gold_coin), requiredBalance);
                    } catch (Exception ex) {
                        ShareHelper.printStackTrace(tag, ex);
                    }
                    finishCallScreen(12);
                }
            });
        }
    }

    /**
     * Lets outside code end this screen from any thread by posting finishCallScreen to the UI
     * thread.
     */
    @Override
    public void notifyCallScreenForFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishCallScreen(12);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.debugLog(tag, "onActivityResult  " + requestCode);
    }

    /**
     * Camera failures may be reported off the UI thread, so the alert is posted with
     * runOnUiThread.
     */
    @Override
    public void onCameraError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallDialogs.showCameraAlert(activity, getResources().getString(R.string.ok), getResources().getString(R.string.camera_error_title), getResources().getString(R.string.camera_error_text));
            }
        });
    }

    /**
     * Central click handler for all controls this activity registers as listener. Answer, reject
     * and quick-chat are also reachable by dragging the handle onto them (see the drop listener in
     * initViews).
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A tap on the black video background toggles the overlays, but only once video is
            // established.
            case R.id.blackBackGroundIncoming:
                ShareHelper.debugLog(tag, "blackBackGroundOutgoing");
                if (CallProperty.getInstance().isVideoCallEstablished())
                    OverlayAnimator.getInstance(activity).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer, largeVideoLayout, overlayVisible);
                break;
            // Opens a one-to-one chat with the caller and finishes directly. finishCallScreen is
            // not called, so the call, the service and the notification are left running.
            case R.id.img_switch_to_chat_screen:
                startClickAnimation(switchToChatButton);
                if (friendProfile != null) {
                    ChatLauncher.startSingleFriendChatActivity(activity,
                            friendProfile.getUserTableId(),
                            friendProfile.getFullName(),
                            false,
                            false,
                            UserSession.getInstance(App.getContext()).getUserTableId(),
                            friendProfile.getProfileType());

                    finish();
                }
                break;
            // Toggles by passing the opposite of the speaker state AudioModeManager reports.
            case R.id.img_loud_speaker:
                startClickAnimation(loudSpeakerButton);
                AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, !AudioModeManager.getInstance().isLoudSpeaker(App.getContext()), 4);
                break;
            case R.id.img_mute_on_off:
                startClickAnimation(muteButton);
                AudioModeManager.getInstance().setMute(activity, muteButton, !AudioModeManager.getInstance().isMute());
                break;
            // A tap on the profile photo toggles overlays only for event types 11 and 15.
            case R.id.img_callee_profile_photo:
                if (CallProperty.getInstance().getEventType() == 11 || CallProperty.getInstance().getEventType() == 15) {
                    OverlayAnimator.getInstance(this).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer, largeVideoLayout, overlayVisible);
                }
                break;
            // isCallRejectedByUser is set before endCall so that the following SDK event 14 does
            // not overwrite the end text and onUserLeaveHint does not show a bubble.
            case R.id.img_reject_call_landscape:
            case R.id.img_reject_call:
                isCallRejectedByUser = true;
                startClickAnimation(rejectCallButton);
                endCall();
                break;
            // Tries to show the bubble and then finishes without ending the call. The bubble
            // appears only if overlay permission is already held.
            case R.id.img_minimize_screen:
                startClickAnimation(minimizeButton);
                ShareHelper.debugLog(tag, "onClick img_minimize_screen");
                checkBubblePermission(2);
                finish();
                break;
            // The finish listener runs after the quick message is handled; it marks the call as
            // rejected by the user and tears the screen down.
            case R.id.quick_chat_response:
                busyMessageHelper.showQuickBusyMsgDialog(this, friendName, parentLayout, topOverlayContainer, friendId, new QuickBusyMessageHelper.FinishListener() {
                    @Override
                    public void finish() {
                        isCallRejectedByUser = true;
                        finishCallScreen(1);
                    }
                }, callTime);
                break;
            // Rejects a ringing call with a busy signal, through rejectCall.
            case R.id.img_reject_or_receive:
                isCallRejectedByUser = true;
                rejectCall();
                break;
            // A tap anywhere on the voice-only shimmer area answers with mode 1 and tears down the
            // camera preview started for the incoming video call.
            case R.id.shimmer_holder:
                answeredWithVoiceOnly = true;
                answerCall(1);
                updateReceivingCallUi();
                closeOwnVideoPreview();
                break;
            // Without the record-audio permission it only asks for permissions and returns, so the
            // user must tap answer again after granting. Media type 2 answers with mode 2 unless
            // video answering is disabled; everything else answers with mode 1.
            case R.id.img_answer_call:
                if (!PermissionUtils.check_RECORD_AUDIO_Permission(this)) {
                    requestCallPermissions();
                    return;
                } else {
                    if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !videoAnswerDisabled) {
                        answerCall(2);
                    } else {
                        answerCall(1);
                    }
                    updateReceivingCallUi();
                }
                break;
            case R.id.gain_settings_icon:
                showGainDialog();
                break;

            case R.id.img_stop_or_start_video:
                toggleVideo();
                break;
            // Double-tap detection with a 250 ms window. For taps at t=0 and t=180 ms, the second
            // sees 180 < 250 and flips isVideoFillScreen. For taps at t=0 and t=400 ms, the stale
            // first tap is cleared and the second becomes a new first tap.
            case R.id.largeVideoRenderLayoutIncoming:
                ShareHelper.debugLog(tag, "onClick largeVideoRenderLayoutIncoming isOwnCameraViewLarge = " + isOwnCameraViewLarge);
                isDoubleTapped = false;
                if (isFirstTapDone && (System.currentTimeMillis() - lastTapTime > 250)) {
                    isFirstTapDone = false;
                    lastTapTime = 0;
                }
                if (!isFirstTapDone) {
                    isFirstTapDone = true;
                    lastTapTime = System.currentTimeMillis();

                } else {
                    if ((System.currentTimeMillis() - lastTapTime) < 250) {
                        if (CallSettings.isVideoFillScreen == false) {
                            CallSettings.isVideoFillScreen = true;
                        } else {
                            CallSettings.isVideoFillScreen = false;
                        }

                        isFirstTapDone = false;
                        lastTapTime = 0;
                        isDoubleTapped = true;
                        ShareHelper.debugLog(tag, "oncLick largeVideoRenderLayoutOutgoing double tap occured " + CallSettings.isVideoFillScreen);
                        // After the fill-mode flip, whichever renderer occupies the large layout
                        // is resized. Before video is established that is always own preview.
                        if (CallProperty.getInstance().isVideoCallEstablished()) {
                            if (isOwnCameraViewLarge) {
                                ownVideoView.resizeSelf(10);
                            } else {
                                opponentVideoView.resizeSelf(11);
                            }
                        } else {
                            ownVideoView.resizeSelf(12);
                        }
                    } else {
                        lastTapTime = 0;
                        isFirstTapDone = false;
                    }
                }
                // The overlay toggle waits 300 ms, longer than the double-tap window, so a second
                // tap can set isDoubleTapped first. With taps at 0 and 180 ms, both runnables
                // (firing at 300 and 480 ms) see true and skip, so a double tap never toggles the
                // overlays.
                if (CallProperty.getInstance().isVideoCallEstablished()) {
                    if (handler != null) {
                        Handler showHideOverlay = handler;
                        showHideOverlay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDoubleTapped)
                                    OverlayAnimator.getInstance(activity).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer, largeVideoLayout, overlayVisible);
                            }
                        }, 300);
                    }
                }

                break;

            // Swaps the two renderers only if dragView marked the touch as a short tap, not a
            // drag.
            case R.id.smallVideoRenderLayoutIncoming:
                ShareHelper.debugLog(tag, "onClick smallVideoRenderLayoutIncoming isOwnCameraViewLarge = " + isOwnCameraViewLarge);
                swapVideoViews();
                break;
            case R.id.call_bottom_overlay_view:
                ShareHelper.debugLog(tag, "call_bottom_overlay_view");
                break;
            case R.id.call_top_overlay_view_first_row:
                ShareHelper.debugLog(tag, "call_top_overlay_view");
                break;
            case R.id.img_switch_camera:
                startClickAnimation(switchCameraButton);
                switchCamera();
                ShareHelper.debugLog(tag, "onClick switchCamera");
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the locale, recomputes the camera orientation values and swaps the cached screen
     * dimensions, which also moves the small video view back to its zero-margin corner. It then
     * resizes the renderers and shows the reject button and network label that fit the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.onCreate(this);
        updateCameraRotation();
        swapScreenSize();

        // With own video on, the renderer that is currently small is resized to the small size for
        // the new orientation.
        if (CallController.getInstace().isMyVideoOn()) {
            if (isOwnCameraViewLarge) {
                if (CallSettings.isOpponentVideoOn) {
                    opponentVideoView.resizeViewToSmall(3);
                }
            } else {

                ownVideoView.resizeViewToSmall(4);
            }
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                rejectCallButton.setVisibility(View.GONE);
                rejectCallLandscapeButton.setVisibility(View.VISIBLE);
                // The network-quality containers only change once connected. While ringing they
                // stay as initViews left them.
                if (CallProperty.getInstance().isConnected()) {
                    networkQualityContainerLandscape.setVisibility(View.VISIBLE);
                    networkQualityContainer.setVisibility(View.GONE);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                rejectCallButton.setVisibility(View.VISIBLE);
                rejectCallLandscapeButton.setVisibility(View.GONE);
                if (CallProperty.getInstance().isConnected()) {
                    networkQualityContainerLandscape.setVisibility(View.GONE);
                    networkQualityContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
        // During an established video call the large renderer is resized to fill. Otherwise only
        // own preview is resized. Failures are logged so a rotation never crashes the screen.
        if (CallProperty.getInstance().isConnected() && CallProperty.getInstance().isVideoCallEstablished()) {
            try {
                if (isOwnCameraViewLarge) {
                    ownVideoView.resizeSelf(3);
                    opponentVideoView.resizeViewToSmall(5);
                } else {
                    opponentVideoView.resizeSelf(4);

                }
            } catch (Exception e1) {
                ShareHelper.printStackTrace(tag, e1);
            }

        } else {
            try {
                ownVideoView.resizeSelf(5);
            } catch (Exception e1) {
                ShareHelper.printStackTrace(tag, e1);
            }
        }
    }

    /**
     * Portrait is forced before the layout is inflated. It is released to sensor orientation only
     * for a re-entered screen with auto-rotate on, or later by the rotation observer or
     * restoreCallState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.incoming_call_screen);
        handler = new Handler();
        activity = this;
        // The order below matters. initCall builds views and state that readScreenMetrics, the
        // timeout and the later lifecycle callbacks rely on.
        CallSettings.sendBroadCastForIncommingRingCall();
        initCall();
        CallHelper.releasewakeLock();
        readScreenMetrics();
        if (!isNewActivitySession && isAutoRotateEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (!CallProperty.getInstance().isConnected()) {
            startCallTimeout();
        }
        // Hardware volume keys then act on the voice-call stream rather than the ringer once
        // dispatchKeyEvent lets them through.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

    }

    /**
     * Drops pending handler runnables, dismisses the gain dialog, stops the proximity sensor,
     * unbinds the service and removes the rotation observer. Failures are logged so
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (gainDialog != null) {
                gainDialog.dismiss();
            }
            ProximitySensorProcessor.getInstance().unregisterSensor();
            unbindCallService();
            if (rotationObserver != null) {
                getContentResolver().unregisterContentObserver(rotationObserver);
            }
        } catch (Exception e1) {
            ShareHelper.printStackTrace(tag, e1);
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The negative choice on the permission dialog rejects the call with a busy signal.
     */
    @Override
    public void onNegetiveButtonClick() {
        rejectCall();
    }

    /**
     * Status 202 shows the good text, 203 the average text and 204 the excellent text, each with
     * its own color. Any other status leaves the label unchanged.
     */
    @Override
    public void onNetworkStrengthUpdate(int networkStatus) {
        switch (networkStatus) {
            case 202:
                setNetworkQuality(CallSettings.networkGoodText, App.getContext().getResources().getColor(R.color.network_good));
                break;
            case 203:
                setNetworkQuality(CallSettings.networkAverageText, App.getContext().getResources().getColor(R.color.network_average));
                break;
            case 204:
                setNetworkQuality(CallSettings.networkExcellentText, App.getContext().getResources().getColor(R.color.network_excellent));
                break;

            default:
                break;
        }
    }

    /**
     * When the other side rotates, the renderers are re-fitted on the UI thread: the large one
     * fills again, and the small one is resized only if its video is running.
     */
    @Override
    public void onOpponentDeviceOrientationChange(final int orientation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CallProperty.getInstance().isVideoCallEstablished()) {
                    if (isOwnCameraViewLarge) {
                        ownVideoView.resizeSelf(20);
                        if (CallSettings.isOpponentVideoOn) {
                            opponentVideoView.resizeViewToSmall(10);
                        }
                    } else {
                        opponentVideoView.resizeSelf(21);
                        if (CallController.getInstace().isMyVideoOn())
                            ownVideoView.resizeViewToSmall(11);
                    }

                }
            }
        });

    }

    /**
     * All three renderers are paused. skipPauseState absorbs exactly one pause, the one caused by
     * the permission dialog, so the controller does not mark the call screen as paused for it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        frontCameraView.onPause();
        backCameraView.onPause();
        opponentVideoView.onPause();

        if (skipPauseState) {
            skipPauseState = false;
        } else {
            CallController.getInstace().setOnPause(true);
        }
    }

    @Override
    public void onPositiveButtonClick() {
        ShareHelper.debugLog(tag, "onNegetiveButtonClick");
    }

    /**
     * Results are routed by the request codes used in this class: 7 for audio plus camera, 6 for
     * audio only, and 16 for camera only. An empty result array, as on a cancelled request,
     * changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ShareHelper.debugLog(tag, "onRequestPermissionsResult  grantResults    " + grantResults + "  permissions   " + permissions + " requestCode: " + requestCode);
        switch (requestCode) {
            case 7:
                if (grantResults != null && grantResults.length > 0) {
                    // On grant, media type 2 only starts the camera and controller state through
                    // startVideoAfterPermission. Any other type goes through startOwnVideo, which
                    // also builds the video layout and signals the other side.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        ShareHelper.debugLog(tag, "requestCode_RECORD_AUDIO_AND_CAMERA  grantResults granted      permissions  granted ");
                        if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
                            startVideoAfterPermission();
                        } else {
                            startOwnVideo();
                        }
                        CallController.getInstace().setCallScreenActive(true);
                    } else {
                        // A denial shows the permission dialog unless one is already showing, so
                        // repeated denials do not stack dialogs.
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            ShareHelper.debugLog(tag, " onRequestPermissionsResult showing permission dialog");
                            permissionDialog = DialogUtils.showPermission(this, this);
                        }
                    }
                }
                break;
            case 6:
                if (grantResults != null && grantResults.length > 0) {
                    // Only the record-audio result decides here. Phone state is not checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CallController.getInstace().setCallScreenActive(true);
                    } else {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            ShareHelper.debugLog(tag, " onRequestPermissionsResult showing permission dialog");
                            permissionDialog = DialogUtils.showPermission(this, this);
                        }
                    }
                }
                break;
            // Camera-only requests come from toggleVideo and the camera prompt. A denial turns own
            // video off in the controller and shows a toast.
            case 16: {
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (CallProperty.getInstance().getCurrentCallMediaType() == 2) {
                            startVideoAfterPermission();
                        } else {
                            startOwnVideo();
                        }
                    } else {
                        CallController.getInstace().setMyVideoOn(false);
                        ToastHelper.show(this, getString(R.string.permission_denied));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Renderers resume and the camera orientation is recomputed. If the user had left through
     * onUserLeaveHint, the stored speaker state is reapplied. The camera and opponent video
     * callbacks are reattached to this instance's renderers, and the bubble is removed because the
     * full screen is back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        frontCameraView.onResume();
        backCameraView.onResume();
        opponentVideoView.onResume();
        updateCameraRotation();
        if (CallController.getInstace().didUserLeaveFromActivity()) {
            applySpeakerState();
        }
        if (CallController.getInstace().isMyVideoOn()) {
            CameraController.getInstance().cameraCallBack(ownVideoView, this);
        }
        if (CallSettings.isOpponentVideoOn) {
            VoiceCallManager.getInstance().setVideoListener(opponentVideoView, 2);
        }
        CallController.getInstace().setOnPause(false);
        CallController.getInstace().setDidUserLeaveFromActivity(false);
        CallBubbleView.getIntance().removeBubbleView(5);

    }

    /**
     * The service must be a RingIncomingCallService exposing LocalBinder. This activity and its
     * connection are registered so the service can call back into the screen.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        callService = ((RingIncomingCallService.LocalBinder) service).getServiceInstance();
        callService.registerClient(this, serviceConnection);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Handles press feedback and the voice-only slider. For the answer and quick-chat buttons it
     * returns false, so their onClick still fires after the alpha change.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.img_answer_call) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    answerCallButton.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    answerCallButton.setAlpha(1f);
                    break;
            }
            return false;
        } else if (v.getId() == R.id.quick_chat_response) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    quickChatButton.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    quickChatButton.setAlpha(1f);
                    break;
            }
            return false;

        } else if (v.getId() == R.id.img_answer_with_voice_only) {
            // New wrap-content params are built for every event, so only the margins set below
            // apply to the slider thumb.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = v.getWidth();
            float rawX = event.getRawX();

            switch (event.getAction()) {
                // Touch down stops the shimmer and turns the label into a white slide hint.
                case MotionEvent.ACTION_DOWN:

                    answerVoiceOnlyShimmer.stopShimmerAnimation();
                    answerVoiceOnlyText.setText(getString(R.string.slide_right_to_answer));
                    answerVoiceOnlyText.setTextColor(getResources().getColor(R.color.rng_white));
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing before the threshold snaps the thumb back to its start margins and
                    // restores the gray label and the shimmer. After an answer the thumb is left
                    // where it is.
                    if (!isSlideAnswered) {
                        layoutParams.topMargin = AppUtils.dpToPx(5);
                        layoutParams.leftMargin = 10;
                        sliderStartX = AppUtils.dpToPx(75);
                        answerVoiceOnlyButton.setLayoutParams(layoutParams);
                        answerVoiceOnlyText.setText(getString(R.string.answer_with_voice_only));
                        answerVoiceOnlyText.setTextColor(getResources().getColor(R.color.rng_gray));
                        answerVoiceOnlyShimmer.startShimmerAnimation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    answerVoiceOnlyShimmer.stopShimmerAnimation();
                    // The thumb follows the finger only to the right of its start. leftMargin is
                    // rawX - width/2 - sliderStartX. For example, with sliderStartX 150 px, a 100
                    // px thumb and a 1080 px screen, rawX 610 gives 410 ≥ 360 and answers.
                    if (rawX > (sliderStartX + width / 2)) {
                        layoutParams.leftMargin = (int) rawX - (width / 2) - sliderStartX;
                        layoutParams.topMargin = AppUtils.dpToPx(5);
                        answerVoiceOnlyButton.setLayoutParams(layoutParams);
                        // sliding past a third of the screen width answers the call
                        if (layoutParams.leftMargin >= screenWidthPixels / 3) {
                            // The latch keeps further move events of the same gesture from
                            // answering again.
                            if (!isSlideAnswered) {
                                isSlideAnswered = true;
                                answeredWithVoiceOnly = true;
                                // Both branches answer with mode 1, voice only. For a video offer
                                // the camera preview is also torn down.
                                if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !videoAnswerDisabled) {
                                    ShareHelper.debugLog(tag, "onTouch if with CALLING_MODE_VIDEO ");
                                    answerCall(1);
                                    closeOwnVideoPreview();
                                } else {
                                    ShareHelper.debugLog(tag, "onTouch if with CALLING_MODE_VOICE ");
                                    answerCall(1);
                                }
                                updateReceivingCallUi();
                            }

                        }
                    }
                    break;
            }
            // The slider consumes its whole gesture so no click is produced on the thumb.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs when the user leaves by Home or a similar action. The bubble is offered only when the
     * call screen is active, the proximity sensor is not enabled, the user did not reject, the
     * screen is on and the keyguard is not restricting input.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (skipUserLeaveHint) {
            skipUserLeaveHint = false;
        } else {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            boolean locked = km.inKeyguardRestrictedInputMode();
            if (CallController.getInstace().isCallScreenActive() && !ProximitySensorProcessor.getInstance().isProximityEnable() && !isCallRejectedByUser && pm.isScreenOn() && !locked) {
                checkBubblePermission(1);

            }

            // Recorded so onResume knows to reapply the stored speaker state when the user comes
            // back.
            CallController.getInstace().setDidUserLeaveFromActivity(true);
        }
    }

    /**
     * Quality event 210 restarts the camera at the low-resolution size from CallSettings while own
     * video is on, and records in the controller that the camera should start in low resolution.
     */
    @Override
    public void onVideoResolutionEventUpdate(int videoQuality) {
        if (CallController.getInstace().isMyVideoOn() && videoQuality == 210) {
            try {
                CameraController.getInstance().restartCamera(CallSettings.lowResWidth, CallSettings.lowResHeight);
                CallController.getInstace().setDoStartCameraInLowRes(true);
            } catch (Exception e1) {
                ShareHelper.printStackTrace(tag, e1);
            }
        }

    }

    /**
     * Each time the window gains focus the ring animation is fetched and restarted, so it resumes
     * after dialogs or the shade close.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ShareHelper.debugLog(tag, "onWindowFocusChanged");
        if (hasFocus) {
            startIncomingCallAnimation();
        }
    }

    /**
     * Receiver types 0 and 102 report speaker type 3 when the stored loudspeaker flag is on and 1
     * otherwise. Type 1 forces the speaker off and reports 2, and 101 reports 2. Types 11 and 33
     * drop video and show the hold text while connected, but finish a ringing screen. 13 finishes,
     * and 22 runs the unhold update once connected.
     */
    @Override
    public void receiverCallBack(int receiverType) {
        switch (receiverType) {
            case 0:
                if (CallController.getInstace().isLoudSpeakerOn()) {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 3);
                } else {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 1);
                }
                break;
            case 1:
                AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, false, 13);
                CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 2);
                break;
            case 11:
                if (CallProperty.getInstance().isConnected()) {
                    if (CallController.getInstace().isMyVideoOn())
                        resetToVoiceCall(true);
                    setViewVisible(callTimer, false);
                    setViewVisible(callHoldText, true);
                } else {
                    finishCallScreen(15);
                }
                break;
            case 13:
                finishCallScreen(14);
                break;
            case 22:
                if (CallProperty.getInstance().isConnected()) {
                    updateUIOnCallUnhold();
                }
                break;
            case 33:
                if (CallProperty.getInstance().isConnected()) {
                    if (CallController.getInstace().isMyVideoOn())
                        resetToVoiceCall(true);
                    setViewVisible(callTimer, false);
                    setViewVisible(callHoldText, true);
                } else {
                    finishCallScreen(1);
                }
                break;
            case 101:
                CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 2);
                break;
            case 102:
                if (CallController.getInstace().isLoudSpeakerOn()) {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 3);
                } else {
                    CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 1);
                }
                break;
            default:
                ShareHelper.debugLog(tag, "I have no idea what the headset state is");
                break;
        }
    }

    /**
     * Returns true only after it has sent the user to a permission screen; the caller then skips
     * the bubble. Below Lollipop it always returns false. MIUI and Meizu are checked through the
     * helper's float-window check, other devices from Marshmallow on with
     * Settings.canDrawOverlays.
     */
    public boolean requireOverlayPermission() {
        ShareHelper.debugLog(tag, "requireOverlayPermission is called");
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
        } catch (NoSuchMethodError ex) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (RomPermissionHelper.isMIUI() || RomPermissionHelper.isMeizu())) {
                if (!RomPermissionHelper.isFloatWindowOpAllowed(App.getContext())) {
                    requestOverlayPermission();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * SDK events may come from any thread, so the whole switch runs on the UI thread. Cases that
     * show a status text call fadeInText first, and finishCallScreen's one-second delay leaves the
     * blinking text visible before the activity closes.
     */
    @Override
    public void sdkEventCallBack(final int sdkEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (sdkEvent) {
                    // These events finish the screen at once with no status text.
                    case 1:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 28:
                    case 34:
                        finishCallScreen(4);
                        break;
                    case 2:
                        setTextVisible(callStatusText, getResources().getString(R.string.user_in_call));
                        fadeInText(shimmerAnimator, callStatusText);
                        finishCallScreen(7);
                        break;
                    case 33:
                        setTextVisible(callStatusText, getResources().getString(R.string.call_end));
                        fadeInText(shimmerAnimator, callStatusText);
                        finishCallScreen(9);
                        break;
                    case 6005:
                        updateChatCounter();
                        break;
                    // Event 11 marks the call as connected here. It restores audio, camera and
                    // timer state and stops the one-minute ring timeout.
                    case 11:
                        restoreCallState();
                        cancelTimeout();
                        break;
                    case 12:
                        setTextVisible(callStatusText, getResources().getString(R.string.user_busy));
                        fadeInText(shimmerAnimator, callStatusText);
                        finishCallScreen(6);
                        break;
                    case 13:
                        setTextVisible(callStatusText, getResources().getString(R.string.call_canceled));
                        fadeInText(shimmerAnimator, callStatusText);
                        finishCallScreen(8);
                        break;
                    // Skipped when the user rejected, because rejectCall already showed the end
                    // text and began finishing. The end text goes into the hold view if the timer
                    // was showing, and into the status view otherwise.
                    case 14:
                        if (isCallRejectedByUser)
                            return;
                        try {
                            if (callTimer.getVisibility() == View.VISIBLE) {
                                setViewVisible(callTimer, false);
                                setViewVisible(callHoldText, true);
                                setTextVisible(callHoldText, getResources().getString(R.string.call_end));
                                fadeInText(shimmerAnimator, callHoldText);
                            } else {
                                setTextVisible(callStatusText, getResources().getString(R.string.call_end));
                                fadeInText(shimmerAnimator, callStatusText);
                            }
                        } catch (Exception e1) {
                            ShareHelper.printStackTrace(tag, e1);
                        }
                        finishCallScreen(5);
                        break;
                    case 15:
                        setViewVisible(callTimer, true);
                        setViewVisible(callHoldText, false);
                        AudioModeManager.getInstance().setMute(activity, muteButton, false);
                        break;
                    // Event 16 puts the call on hold: the timer is hidden, video drops back to
                    // voice, and the ongoing-call notification gets the elapsed time, computed as
                    // now minus the timer base in milliseconds.
                    case 16:
                        setViewVisible(callTimer, false);
                        setViewVisible(callHoldText, true);
                        if (CallController.getInstace().isMyVideoOn()) {
                            resetToVoiceCall(true);
                        }
                        CallNotificationController.getInstance().updateOngoingCallNotification(activity,
                                SystemClock.elapsedRealtime() - callTimer.getBase(), friendProfile.getFullName(),
                                friendId, friendProfile.getProfileImagePathCrop());
                        break;
                    // The other side's video started, so the video container appears and
                    // showCameraOnPrompt arranges the renderers and may offer to turn on own
                    // camera.
                    case 45:
                    case 60:
                        videoCallViewsContainer.setVisibility(View.VISIBLE);
                        showCameraOnPrompt();
                        isOwnCameraViewLarge = false;
                        break;
                    // The other side's video stopped. If own video is on, it is moved alone into
                    // the full-screen layout; otherwise the screen resets to voice.
                    // stopOpponentVideoRendering then clears the flag and shows the matching
                    // alert.
                    case 46:
                    case 50:
                        if (CallController.getInstace().isMyVideoOn()) {
                            smallVideoLayout.removeAllViews();
                            smallVideoLayout.setVisibility(View.GONE);
                            largeVideoLayout.removeAllViews();
                            ownVideoView.resizeSelf(19);
                            largeVideoLayout.addView(ownVideoView);
                            isOwnCameraViewLarge = true;
                            ownVideoView.setZOrderMediaOverlay(false);
                            largeVideoLayout.setVisibility(View.VISIBLE);
                        } else {
                            resetToVoiceCall(true);
                        }
                        stopOpponentVideoRendering();
                        break;
                    case 51:
                        // The alert says the call is switching to voice when the other side ended
                        // video. In that case the speaker is also turned off.
                        if (CallProperty.getInstance().isVideoEndedByOtherSide()) {
                            AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, false, 10);
                            CallDialogs.showAlert(activity, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call, getResources().getString(R.string.switching_to_voice_call), null, true);
                        } else {
                            CallDialogs.showAlert(activity, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call, getResources().getString(R.string.own_camera_off), null, true);
                        }
                        overlayVisible = true;
                        break;
                    case 54:
                        AudioModeManager.getInstance().setMute(activity, muteButton, false);
                        setViewVisible(callTimer, true);
                        setViewVisible(callHoldText, false);
                        break;
                    case 55:
                        setViewVisible(callTimer, false);
                        setViewVisible(callHoldText, true);
                        break;
                    // Resetting the debounce time lets the next video toggle through at once.
                    case 56:
                        if (CallController.getInstace().isMyVideoOn()) {
                            lastVideoToggleTime = 0L;
                        }
                        break;
                    case 59:
                        finishCallScreen(10);
                        break;
                    case 61:
                        finishCallScreen(11);
                        break;
                    // Video layout for an established video call. With own video on, own is a
                    // small media overlay above the full-screen opponent; without it, only the
                    // opponent renderer is shown, full screen.
                    case 1010:
                        profilePhoto.setVisibility(View.GONE);
                        videoCallViewsContainer.setVisibility(View.VISIBLE);
                        blackBackground.setVisibility(View.VISIBLE);
                        smallVideoLayout.removeAllViews();
                        largeVideoLayout.removeAllViews();
                        if (CallController.getInstace().isMyVideoOn()) {
                            ownVideoView.resizeViewToSmall(9);
                            smallVideoLayout.addView(ownVideoView);
                            ownVideoView.setZOrderMediaOverlay(true);
                            largeVideoLayout.addView(opponentVideoView);
                            opponentVideoView.setZOrderMediaOverlay(false);
                            smallVideoLayout.setVisibility(View.VISIBLE);
                            largeVideoLayout.setVisibility(View.VISIBLE);
                            isOwnCameraViewLarge = false;
                        } else {
                            smallVideoLayout.setVisibility(View.GONE);
                            largeVideoLayout.addView(opponentVideoView);
                            opponentVideoView.setZOrderMediaOverlay(false);
                            largeVideoLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the timer again and removes the bubble only when this activity is the top activity, so
     * a minimized call keeps its bubble.
     */
    public void updateUIOnCallUnhold() {
        setViewVisible(callTimer, true);
        setViewVisible(callHoldText, false);
        if (AppUtils.getCurrentTopActivity(this).equals(IncomingRingCallScreen.class.getCanonicalName())) {
            CallBubbleView.getIntance().removeBubbleView(6);
        }
    }

    /**
     * Without a cropped profile image the friend's chat background is shown. Otherwise Glide loads
     * the image with the same drawable as placeholder and error image, and
     * DiskCacheStrategy.SOURCE caches the original download.
     */
    private void loadCallerImage() {
        if (TextUtils.isEmpty(friendProfile.getProfileImageCropWithProperCheck())) {
            String bg = ChatBackgroundStore.getChatBg(friendId);
            ChatUtils.setImageWithAnimWithBitmap(profilePhoto, bg, R.drawable.select_chat_background_white);
        } else {
            String profileImageLink = friendProfile.getProfileImageCropWithProperCheck();
            com.bumptech.glide.DrawableRequestBuilder imageloadRequest = com.bumptech.glide.Glide.with(App.getContext()).load(profileImageLink);
            imageloadRequest.error(R.drawable.select_chat_background_white);
            imageloadRequest.placeholder(R.drawable.select_chat_background_white);
            imageloadRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            imageloadRequest.into(profilePhoto);
        }

    }

    /**
     * Caches the caller name in friendName, which the quick busy message and the call log use
     * later.
     */
    private void setCallScreenData() {
        ShareHelper.debugLog(tag, "setCallScreenData");
        callerNameText.setText(friendProfile.getFullName());
        friendName = friendProfile.getFullName();
        loadCallerImage();
    }

    /**
     * Writes the screen and camera orientation values that other call code reads from
     * CallSettings. At 90° it gives screen 3 with camera 1 for camera id 0 and camera 3 for other
     * ids, and 270° gives the mirror of that. Rotations 0 and 180 set both to 0.
     */
    private void updateCameraRotation() {

        Display getOrient = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        switch (getOrient.getRotation()) {
            case Surface.ROTATION_90:
                CallSettings.screenOrientation = 3;
                if (CameraController.getInstance().getCurrentCameraId() == 0)
                    CallSettings.cameraOrientation = 1;
                else
                    CallSettings.cameraOrientation = 3;

                break;
            case Surface.ROTATION_270:
                CallSettings.screenOrientation = 1;
                if (CameraController.getInstance().getCurrentCameraId() == 0)
                    CallSettings.cameraOrientation = 3;
                else
                    CallSettings.cameraOrientation = 1;
                break;
            default:
                CallSettings.screenOrientation = 0;
                CallSettings.cameraOrientation = 0;
                break;
        }

    }

    /**
     * A fresh session starts the service with the caller extras. Binding always happens, and
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    private void startCallService() {
        ShareHelper.debugLog(tag, "startCallService");
        if (isNewActivitySession) {
            startForegroundCallService();
        }
        bindCallService();
    }

    private void startIncomingCallAnimation() {
        ShareHelper.debugLog(tag, "startIncomingCallAnimation");
        // The view's drawable must be an AnimationDrawable or the cast throws. The reference is
        // kept so stopIncomingCallAnimation can stop it.
        incomingCallAnimation = (AnimationDrawable) incomingCallAnimationView.getDrawable();
        incomingCallAnimation.start();
        // On API levels below KitKat the drawable is also made visible and restarted.
        if (AppUtils.getApiLevel() < Build.VERSION_CODES.KITKAT) {
            incomingCallAnimation.setVisible(true, true);
        }
    }

    /**
     * Returns early while closeCamera's thread is still running, because that thread sets own
     * video off when it completes and would undo this start.
     */
    private void startOwnVideo() {
        if (isClosingCamera)
            return;
        videoCallViewsContainer.setVisibility(View.VISIBLE);
        topOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));

        profilePhoto.setVisibility(View.GONE);

        blackBackground.setVisibility(View.VISIBLE);

        // The camera starts and the other side is told video has begun before the layout is built.
        CameraController.getInstance().startCamera(3);
        CallSignaling.videoStart(friendId);
        // With the opponent's video running, own preview becomes the small view on top (media
        // overlay) and the opponent fills the screen. Otherwise own preview fills the screen
        // alone.
        if (CallSettings.isOpponentVideoOn) {
            smallVideoLayout.removeAllViews();
            largeVideoLayout.removeAllViews();
            ownVideoView.resizeViewToSmall(8);
            smallVideoLayout.addView(ownVideoView);
            ownVideoView.setZOrderMediaOverlay(true);

            opponentVideoView.resizeSelf(15);
            largeVideoLayout.addView(opponentVideoView);
            opponentVideoView.setZOrderMediaOverlay(false);

            smallVideoLayout.setVisibility(View.VISIBLE);
            largeVideoLayout.setVisibility(View.VISIBLE);
            isOwnCameraViewLarge = false;
        } else {
            largeVideoLayout.removeAllViews();
            ownVideoView.resizeSelf(16);
            largeVideoLayout.addView(ownVideoView);
            largeVideoLayout.setVisibility(View.VISIBLE);
            ownVideoView.setZOrderMediaOverlay(false);
            isOwnCameraViewLarge = true;
        }
        setViewVisible(switchCameraButton, true);
        // With video on the phone is not held to the ear, so the proximity sensor is stopped and
        // the speaker is turned on unless a wired or Bluetooth headset is in use.
        ProximitySensorProcessor.getInstance().unregisterSensor();
        CallController.getInstace().setMyVideoOn(true);
        OverlayAnimator.getInstance(activity).updateUI(videoToggleButton, R.drawable.video_call_video_h);
        if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn())
            AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, true, 8);

    }

    /**
     * Used after the permission grant when the call's media type is 2. It starts the camera and
     * updates controls and audio routing, but unlike startOwnVideo it neither rebuilds the layouts
     * nor signals video start to the other side.
     */
    private void startVideoAfterPermission() {
        setViewVisible(switchCameraButton, true);
        CameraController.getInstance().startCamera(6);
        CallController.getInstace().setMyVideoOn(true);
        overlayVisible = true;
        ProximitySensorProcessor.getInstance().unregisterSensor();
        OverlayAnimator.getInstance(activity).updateUI(videoToggleButton, R.drawable.video_call_video_h);
        if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
            AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, true, 9);
        }

    }

    /**
     * Hands the caller name, id and call time to the service. When App.isAppRunning is false,
     * Android O and later need startForegroundService, after which the service must call
     * startForeground within the platform's time limit.
     */
    private void startForegroundCallService() {
        Intent startIntent = new Intent(App.getContext(), RingIncomingCallService.class);
        startIntent.putExtra(CallSettings.EXTRA_FRIEND_NAME, friendProfile.getFullName());
        startIntent.putExtra(CallSettings.EXTRA_FRIEND_ID, friendId);
        startIntent.putExtra(CallSettings.EXTRA_CALL_TIME, callTime);
        if (App.isAppRunning == false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                App.getContext().startForegroundService(startIntent);
            } else {
                App.getContext().startService(startIntent);
            }
        } else {
            App.getContext().startService(startIntent);
        }
    }

    /**
     * The reference is cleared after stopping, so repeated calls do nothing until
     * onWindowFocusChanged fetches the drawable again.
     */
    private void stopIncomingCallAnimation() {
        ShareHelper.debugLog(tag, "stopIncomingCallAnimation");
        try {
            if (incomingCallAnimation != null) {
                incomingCallAnimation.stop();
                incomingCallAnimation = null;
            }
        } catch (Exception e1) {
            ShareHelper.errorLog(tag, e1.toString());
        }
    }

    /**
     * Clears the shared opponent-video flag. If own video is also off, the call falls back to
     * voice: plain video icon, speaker off, and a switching-to-voice alert. Otherwise the alert
     * only says the friend's camera is off.
     */
    private void stopOpponentVideoRendering() {
        ShareHelper.debugLog(tag, "stopOpponentVideoRendering");
        CallSettings.isOpponentVideoOn = false;
        if (!CallController.getInstace().isMyVideoOn()) {
            OverlayAnimator.getInstance(activity).updateUI(videoToggleButton, R.drawable.video_call_video);
            AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, false, 5);
            CallDialogs.showAlert(activity, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call, getResources().getString(R.string.switching_to_voice_call), null, true);
            overlayVisible = true;
        } else {
            CallDialogs.showAlert(activity, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call, getResources().getString(R.string.friends_camera_off), null, true);
        }

        // Overlays hidden by a video tap are shown again, and the profile photo is brought back.
        if (OverlayAnimator.getInstance(activity).isOverLayHidden()) {
            OverlayAnimator.getInstance(activity).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer, smallVideoLayout, overlayVisible);

        }
        profilePhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Tells the other side own video stopped. If own preview was the large view, the opponent is
     * swapped into it first; isSmallViewTapped is set to pass swapVideoViews' gate. The small slot
     * is then emptied and hidden.
     */
    private void stopOwnVideo() {
        CallSignaling.videoSenderSideEnd(friendId);
        OverlayAnimator.getInstance(activity).updateUI(videoToggleButton, R.drawable.video_call_video);
        if (isOwnCameraViewLarge) {
            isSmallViewTapped = true;
            swapVideoViews();
        }
        closeCamera();
        CallController.getInstace().setMyVideoOn(false);
        ownVideoView.setZOrderMediaOverlay(false);
        smallVideoLayout.removeView(ownVideoView);
        smallVideoLayout.setVisibility(View.GONE);
        setViewVisible(switchCameraButton, false);
        setViewVisible(profilePhoto, true);
        // Speaker is turned off only when this side cannot receive video and no headset is
        // connected.
        if (!CallProperty.getInstance().isAbleToReceiveVideo() && !AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn()
                && !AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
            AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, false, 7);
        }
        // When neither side has video left, the screen fully resets to voice without an extra
        // alert.
        if (!CallSettings.isOpponentVideoOn) {
            resetToVoiceCall(false);
        }
    }

    /**
     * Exchanges the renderers between the large and small layouts, but only after a tap recorded
     * by dragView or set by stopOwnVideo. The one moved into the small slot gets media overlay
     * z-order so it draws above the full-screen surface.
     */
    private void swapVideoViews() {
        if (isSmallViewTapped) {
            smallVideoLayout.removeAllViews();
            largeVideoLayout.removeAllViews();
            ownVideoView.setZOrderMediaOverlay(false);
            opponentVideoView.setZOrderMediaOverlay(false);
            if (isOwnCameraViewLarge) {
                opponentVideoView.resizeSelf(1);
                largeVideoLayout.addView(opponentVideoView);
                opponentVideoView.setZOrderMediaOverlay(false);

                ownVideoView.resizeViewToSmall(1);
                smallVideoLayout.addView(ownVideoView);
                ownVideoView.setZOrderMediaOverlay(true);
                isOwnCameraViewLarge = false;
            } else {
                ownVideoView.resizeSelf(2);
                largeVideoLayout.addView(ownVideoView);
                ownVideoView.setZOrderMediaOverlay(false);

                opponentVideoView.resizeViewToSmall(2);
                smallVideoLayout.addView(opponentVideoView);
                opponentVideoView.setZOrderMediaOverlay(true);
                isOwnCameraViewLarge = true;
            }
        }
    }

    /**
     * Used for a re-entered screen. A connected call goes straight to the in-call layout; a
     * ringing call keeps the ringing layout.
     */
    private void refreshCallState() {
        ShareHelper.debugLog(tag, "CallProperty.getInstance().getEventType() ===" + CallProperty.getInstance().getEventType() + " " + CallProperty.getInstance().isConnected());
        if (CallProperty.getInstance().isConnected()) {
            updateReceivingCallUi();
        }
    }

    /**
     * Shows the number of stored chat log entries for the signed-in user, and hides the badge when
     * there are none.
     */
    private void updateChatCounter() {
        if (notificationCounter == null)
            return;

        int count = ChatLogStore.getInstance().size(UserSession.getInstance(App.getContext()).getUserTableId());
        try {
            if (count > 0) {
                notificationCounter.setVisibility(View.VISIBLE);
                notificationCounter.setText("" + count);
            } else {
                notificationCounter.setVisibility(View.GONE);
            }
        } catch (Exception e1) {
            ShareHelper.printStackTrace(tag, e1);
        }
    }

    /**
     * Only switches icons to their highlighted images when mute or speaker is active. The normal
     * images are left as they are.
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
     * The controller's unbinding flag plus the null connection prevent a second unbindService,
     * which the platform rejects with an exception when not bound. bindCallService clears the flag
     * again.
     */
    private void unbindCallService() {
        ShareHelper.debugLog(tag, "doUnbindService" + "  isUnbinding: " + CallController.getInstace().isUnbindingService());

        try {
            if (serviceConnection != null && !CallController.getInstace().isUnbindingService()) {
                CallController.getInstace().setUnbindingService(true);
                App.getContext().unbindService(serviceConnection);
                serviceConnection = null;
            }
        } catch (Exception e1) {
            ShareHelper.errorLog(tag, "doUnbindService " + e1.toString());
        }
    }

    /**
     * Logs the call with duration equal to now minus the timer base, ends it with bye, and
     * finishes the screen.
     */
    private void endCall() {
        ShareHelper.debugLog(tag, "endCall");
        CallLogStore.addIncomingCallLog(CallController.getInstace().getCurrentCallId(), CallProperty.getInstance().getFriendIdentity(), friendName, SystemClock.elapsedRealtime() - callTimer.getBase(), CallProperty.getInstance().getCurrentCallMediaType(), "IncomingRingCallScreen.endCall", callTime);
        CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
        finishCallScreen(2);
    }

    /**
     * screenWidthPixels and sliderStartX set here drive the voice-only slider's tracking and its
     * one-third-of-width answer threshold.
     */
    private void readDisplayMetrics() {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        density = getResources().getDisplayMetrics().density;
        screenWidthPixels = metrics.widthPixels;
        sliderStartX = AppUtils.dpToPx(75);
    }

    /**
     * The dialog is kept in a field so onDestroy can dismiss it.
     */
    private void showGainDialog() {
        ShareHelper.debugLog(tag, "gainDialogView ");
        gainDialog = CallDialogs.audioGainDialog(this);

    }

    /**
     * Only a fresh session clears the static opponent-video flag. A re-entered screen keeps it to
     * rebuild the video layout. The rejected flag is always cleared.
     */
    private void resetFlags() {
        if (isNewActivitySession) {
            CallSettings.isOpponentVideoOn = false;
        }
        isCallRejectedByUser = false;
    }

    /**
     * Counts down 60 000 ms, with six 10-second ticks that only log. If the call is still not
     * connected when it ends, the screen finishes. If the controller already marks the call as
     * ended, no timer is started and the activity finishes at once.
     */
    private void startCallTimeout() {
        if (!CallController.getInstace().isCallEnded()) {
            callTimeoutTimer = new CountDownTimer(1 * 60 * 1000, 10000) {

                public void onTick(long millisUntilFinished) {
                    ShareHelper.debugLog(tag, "onTick countDownTimer");
                }

                public void onFinish() {
                    if (!CallProperty.getInstance().isConnected()) {
                        finishCallScreen(19);
                    }
                }
            }.start();
        } else {
            finish();
        }
    }

    /**
     * Binds every view and listener, builds the drag-to-answer control and sets the starting video
     * or photo layout. A fresh session and a re-entered screen are handled differently. It needs
     * friendProfile and isNewActivitySession already set by initCall.
     */
    private void initViews() {
        // Lets the screen show over the lock screen, and sets volume-key handling mode 1, which
        // finishCallScreen undoes.
        OverlayAnimator.getInstance(activity).unlockScreen(IncomingRingCallScreen.this);
        AudioModeManager.getInstance().controlHardwareVolumeKey(this, 1);
        if (friendProfile.getUserIdentity().equalsIgnoreCase("0")) {
            finish();
        }
        notificationCounter = (TextView) findViewById(R.id.notification_counter);
        clickAnimation = AnimationUtils.loadAnimation(activity, R.anim.click_animation);
        parentLayout = (FrameLayout) findViewById(R.id.callscreen_parent_ll);
        // The parent's foreground starts fully transparent. finishCallScreen raises it to dim the
        // screen.
        parentLayout.getForeground().setAlpha(0);
        parentLayout.invalidate();
        gainSettingsIcon = (ImageView) findViewById(R.id.gain_settings_icon);
        gainSettingsIcon.setOnClickListener(this);

        networkQualityContainer = (LinearLayout) findViewById(R.id.lin_network_quality_container);
        networkQualityContainerLandscape = (LinearLayout) findViewById(R.id.lin_network_quality_container_landscape);
        bottomOverlayContainer = (LinearLayout) findViewById(R.id.bottom_overlay_container);
        topOverlayContainer = (LinearLayout) findViewById(R.id.top_overlay_container);
        dragViewContainer = (LinearLayout) findViewById(R.id.incoming_call_dragview_container);

        callerNameText = (TextView) findViewById(R.id.tv_caller_name);
        callerNameText.setShadowLayer(2, 0, 0, Color.BLACK);

        rejectOrReceiveButton = (ImageView) findViewById(R.id.img_reject_or_receive);
        rejectOrReceiveButton.setOnClickListener(this);

        callHoldText = (TextView) findViewById(R.id.tv_call_hold);
        callHoldText.setShadowLayer(2, 0, 0, Color.BLACK);
        networkQualityText = (TextView) findViewById(R.id.tv_network_quality);
        networkQualityText.setShadowLayer(2, 0, 0, Color.BLACK);
        networkQualityLandscapeText = (TextView) findViewById(R.id.tv_network_quality_landscape);
        networkQualityLandscapeText.setShadowLayer(2, 0, 0, Color.BLACK);
        networkText = (TextView) findViewById(R.id.tv_network_text);
        networkText.setShadowLayer(2, 0, 0, Color.WHITE);

        callChargeMessage = (TextView) findViewById(R.id.tv_call_charge_message);
        callChargeMessage.setShadowLayer(2, 0, 0, Color.BLACK);


        networkTextLandscape = (TextView) findViewById(R.id.tv_network_text_landscape);
        networkTextLandscape.setShadowLayer(2, 0, 0, Color.BLACK);
        minimizeButton = findViewById(R.id.img_minimize_screen);
        minimizeButton.setOnClickListener(this);
        // Minimize stays hidden while ringing; updateReceivingCallUi shows it after answering.
        setViewVisible(minimizeButton, false);

        switchCameraButton = findViewById(R.id.img_switch_camera);
        switchCameraButton.setOnClickListener(this);

        answerVoiceOnlyShimmer = (ShimmerFrameLayout) findViewById(R.id.answer_with_voice_only);
        shimmerHolder = (RelativeLayout) findViewById(R.id.shimmer_holder);
        shimmerHolder.setOnClickListener(this);
        answerVoiceOnlyShimmer.setDuration(1500);
        answerVoiceOnlyShimmer.startShimmerAnimation();
        answerVoiceOnlyButton = (ImageView) findViewById(R.id.img_answer_with_voice_only);
        answerVoiceOnlyButton.setOnTouchListener(this);
        answerVoiceOnlyText = (TextView) findViewById(R.id.shimmer_txt_answer_with_voice_only);

        callStatusText = (ShimmerTextView) findViewById(R.id.shimmer_textview);
        callStatusText.setText(getString(R.string.incoming_call_text));
        shimmerAnimator = new ShimmerAnimator();
        shimmerAnimator.setStartDelay(100);
        shimmerAnimator.setDuration(1500);
        callStatusText.setTextColor(getResources().getColor(R.color.rng_gray_lite));
        shimmerAnimator.start(callStatusText);
        busyMessageHelper = new QuickBusyMessageHelper();
        callTimer = (Chronometer) findViewById(R.id.chr_call_elapsed_time);
        // Each tick stores the timer base in the controller, so a recreated screen or the bubble
        // continues from the same start.
        callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                CallController.getInstace().setChronometerTime(callTimer.getBase());

            }
        });
        callTimer.setShadowLayer(2, 0, 0, Color.BLACK);
        profilePhoto = (ImageView) findViewById(R.id.img_callee_profile_photo);
        switchToChatButton = (ImageView) findViewById(R.id.img_switch_to_chat_screen);
        switchToChatButton.setOnClickListener(this);

        muteButton = (ImageView) findViewById(R.id.img_mute_on_off);
        muteButton.setOnClickListener(this);

        loudSpeakerButton = (ImageView) findViewById(R.id.img_loud_speaker);
        loudSpeakerButton.setOnClickListener(this);

        videoToggleButton = (ImageView) findViewById(R.id.img_stop_or_start_video);
        videoToggleButton.setOnClickListener(this);

        rejectCallButton = (ImageView) findViewById(R.id.img_reject_call);
        rejectCallButton.setOnClickListener(this);

        rejectCallLandscapeButton = (ImageView) findViewById(R.id.img_reject_call_landscape);
        rejectCallLandscapeButton.setOnClickListener(this);

        callingStateRow = (TableRow) findViewById(R.id.tr_calling_state);

        quickChatButton = (ImageView) findViewById(R.id.quick_chat_response);
        quickChatButton.setOnClickListener(this);
        quickChatButton.setOnTouchListener(this);

        answerCallButton = (ImageView) findViewById(R.id.img_answer_call);
        answerCallButton.setOnClickListener(this);
        answerCallButton.setOnTouchListener(this);

        incomingCallAnimationView = (ImageView) findViewById(R.id.animation_incoming_call);

        dragHandle = (ImageView) findViewById(R.id.img_call_id_main);
        ShareHelper.debugLog(tag, "getCurrentCallType== " + CallProperty.getInstance().getCurrentCallMediaType());

        blackBackground = (LinearLayout) findViewById(R.id.blackBackGroundIncoming);
        blackBackground.setOnClickListener(this);

        topOverlayView = (LinearLayout) findViewById(R.id.call_top_overlay_view);
        topOverlayFirstRow = (LinearLayout) findViewById(R.id.call_top_overlay_view_first_row);
        topOverlayFirstRow.setOnClickListener(this);

        bottomOverlayView = (LinearLayout) findViewById(R.id.call_bottom_overlay_view);

        videoCallViewsContainer = (RelativeLayout) findViewById(R.id.video_call_views_container_incoming);
        smallVideoLayout = (FrameLayout) findViewById(R.id.smallVideoRenderLayoutIncoming);
        largeVideoLayout = (FrameLayout) findViewById(R.id.largeVideoRenderLayoutIncoming);
        ShareHelper.debugLog(tag, "initVideoRenderer before call from initUI");

        // The orientation value is computed before the renderers are built, then used to pick the
        // portrait or landscape reject button.
        updateCameraRotation();
        initCameraViews();

        if (CallSettings.screenOrientation == 0) {

            rejectCallButton.setVisibility(View.VISIBLE);
            rejectCallLandscapeButton.setVisibility(View.GONE);
        } else {
            rejectCallButton.setVisibility(View.GONE);
            rejectCallLandscapeButton.setVisibility(View.VISIBLE);
        }

        ringDragView = (RingDragView) findViewById(R.id.incoming_call_dragview);

        // Drop targets are numbered in the order added: 0 is reject-or-receive, 1 quick chat, 2
        // answer. The listener below switches on those indexes, so changing the order changes what
        // each drop does.
        if (AppUtils.getApiLevel() >= Build.VERSION_CODES.HONEYCOMB) {
            ringDragView.setDragHandle(dragHandle);
            ringDragView.setAllowVerticalDrag(true);
            ringDragView.addDropTarget(findViewById(R.id.img_reject_or_receive));
            ringDragView.addDropTarget(findViewById(R.id.quick_chat_response));
            ringDragView.addDropTarget(findViewById(R.id.img_answer_call));
            ringDragView.setDropListener(new RingDragView.DropListener() {
                @Override
                public void onDrop(int whichTarget, View targetView) {
                    if (whichTarget == 0) {
                        isCallRejectedByUser = true;
                        rejectCall();

                    } else if (whichTarget == 1) {
                        quickChatButton.setAlpha(1f);
                        busyMessageHelper.showQuickBusyMsgDialog(IncomingRingCallScreen.this, friendName, parentLayout, topOverlayContainer, friendId,
                                new QuickBusyMessageHelper.FinishListener() {

                                    @Override
                                    public void finish() {
                                        ShareHelper.debugLog(tag, "showQuickBusyMsgDialog Finish screen");
                                        isCallRejectedByUser = true;
                                        finishCallScreen(16);
                                    }
                                }, callTime);
                    } else if (whichTarget == 2) {
                        if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !videoAnswerDisabled) {
                            answerCall(2);
                        } else {
                            answerCall(1);
                        }

                        updateReceivingCallUi();
                    }
                }
            });
        }
        // A fresh ringing session with calling mode 2 shows own camera full screen as a preview,
        // switches the labels and answer icon to video and offers the voice-only slider. Other
        // modes show the caller photo under tinted overlays.
        if (isNewActivitySession) {
            ShareHelper.debugLog(tag, "initUI isNewActivitySession == true");
            if (CallController.getInstace().getCallingMode() == 2) {
                videoCallViewsContainer.setVisibility(View.VISIBLE);
                profilePhoto.setVisibility(View.GONE);
                callStatusText.setText(getString(R.string.txt_incoming_video_call));
                answerCallButton.setImageResource(R.drawable.call_r_video_selector);
                answerVoiceOnlyShimmer.setVisibility(View.VISIBLE);

                CameraController.getInstance().startCamera(2);
                setViewVisible(switchCameraButton, true);
                ownVideoView.resizeSelf(6);
                largeVideoLayout.setVisibility(View.VISIBLE);
                isOwnCameraViewLarge = true;
                CallController.getInstace().setMyVideoOn(true);
                ShareHelper.debugLog(tag, "initUI initVideoRenderer called from initUI");
            } else {
                topOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
                bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));

                profilePhoto.setVisibility(View.VISIBLE);
            }
        } else {
            // A re-entered screen rebuilds the layout from the shared flags. Own and opponent
            // video both on gives own small over opponent. Own only gives own full screen.
            // Opponent only gives opponent full screen. Neither gives the photo and the proximity
            // sensor.
            ShareHelper.debugLog(tag, "initUI isNewActivitySession == false");
            CameraController.getInstance().cameraCallBack(ownVideoView, this);
            VoiceCallManager.getInstance().setVideoListener(opponentVideoView, 4);
            CallSettings.isVideoFillScreen = true;

            setViewVisible(videoCallViewsContainer, true);

            setViewVisible(profilePhoto, false);
            setViewVisible(blackBackground, false);


            smallVideoLayout.removeAllViews();
            largeVideoLayout.removeAllViews();
            if (CallController.getInstace().isMyVideoOn()) {
                setViewVisible(switchCameraButton, true);
                setViewVisible(blackBackground, true);
                OverlayAnimator.getInstance(activity).updateUI(videoToggleButton, R.drawable.video_call_video_h);
                if (CallSettings.isOpponentVideoOn) {

                    smallVideoLayout.addView(ownVideoView);
                    ownVideoView.resizeViewToSmall(6);

                    ownVideoView.setZOrderMediaOverlay(true);
                    isOwnCameraViewLarge = false;
                    largeVideoLayout.addView(opponentVideoView);
                    opponentVideoView.setZOrderMediaOverlay(false);
                    opponentVideoView.resizeSelf(7);
                    setViewVisible(smallVideoLayout, true);
                    setViewVisible(largeVideoLayout, true);
                } else {

                    largeVideoLayout.removeAllViews();
                    largeVideoLayout.addView(ownVideoView);
                    isOwnCameraViewLarge = true;
                    ownVideoView.resizeSelf(8);
                    ownVideoView.setZOrderMediaOverlay(false);
                    setViewVisible(largeVideoLayout, true);
                }
            } else {
                if (CallSettings.isOpponentVideoOn) {
                    setViewVisible(blackBackground, true);
                    largeVideoLayout.addView(opponentVideoView);
                    opponentVideoView.resizeSelf(9);
                    opponentVideoView.setZOrderMediaOverlay(false);
                    isOwnCameraViewLarge = false;
                    setViewVisible(largeVideoLayout, true);
                } else {
                    setViewVisible(smallVideoLayout, false);
                    setViewVisible(largeVideoLayout, false);
                    profilePhoto.setVisibility(View.VISIBLE);
                    topOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
                    bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));

                    ProximitySensorProcessor.getInstance().setupSensorManager(this);
                }
            }
        }
        updateChatCounter();
        updateMuteAndSpeakerIcons();
        // Only a re-entered screen can already be connected, so only then is the in-call layout
        // applied here.
        if (!isNewActivitySession) {
            refreshCallState();
        }
    }

    /**
     * Builds three renderers, constructed with types 1, 2 and 0, and picks own renderer by camera
     * id: id 1 uses the type-1 view, id 0 the type-0 view (rebuilt as type 9 when the split back
     * camera is used), and any other id the type-1 view.
     */
    private void initCameraViews() {
        frontCameraView = new VideoRendererView(this, 1);
        opponentVideoView = new VideoRendererView(this, 2);
        backCameraView = new VideoRendererView(this, 0);
        if (CameraController.getInstance().getCurrentCameraId() == 1)
            ownVideoView = frontCameraView;
        else if (CameraController.getInstance().getCurrentCameraId() == 0) {
            if (CallSettings.useSplitBackCamera) {

                backCameraView = new VideoRendererView(this, 9);
            }
            ownVideoView = backCameraView;
        } else {
            ownVideoView = frontCameraView;
        }

        largeVideoLayout.addView(ownVideoView);
        largeVideoLayout.setOnClickListener(this);
        ownVideoView.setZOrderMediaOverlay(false);
        smallVideoLayout.setOnClickListener(this);
        smallVideoLayout.setVisibility(View.GONE);
        // Touches on the small view drag it. Returning false lets the same tap reach onClick,
        // which swaps the views only when dragView judged it a tap.
        smallVideoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ShareHelper.debugLog(tag, "onTouch smallVideoRenderLayoutIncoming isLarge " + isOwnCameraViewLarge);
                dragView(motionEvent, smallVideoLayout);
                parentLayout.invalidate();
                return false;
            }
        });
        smallVideoLayout.getLayoutParams();
        VoiceCallManager.getInstance().setVideoListener(opponentVideoView, 3);
        CameraController.getInstance().cameraCallBack(ownVideoView, this);

    }

    /**
     * The order matters. Intent extras must set isNewActivitySession before resetFlags,
     * startCallService and initViews read it. fetchFriendName must fill friendProfile before the
     * service extras and the views use it. initViews must create loudSpeakerButton before
     * applySpeakerState, and permissions are requested once the views exist.
     */
    private void initCall() {
        CallSettings.isVideoFillScreen = true;
        readDisplayMetrics();
        readIntentExtras();
        resetFlags();
        fetchFriendName();
        startCallService();
        initViews();
        registerRotationObserver();
        applySpeakerState();
        setCallScreenData();
        requestCallPermissions();


        // The proximity sensor is used only for a voice-only screen, where the phone is held to
        // the ear.
        if (!CallController.getInstace().isMyVideoOn() && !CallSettings.isOpponentVideoOn) {
            ProximitySensorProcessor.getInstance().setupSensorManager(activity);
        }
        VoiceCallManager.getInstance().setOpponentDeviceOrientationChangeListener(this);
        // A true EXTRA_START_VIDEO extra toggles video at once. That turns video on only if the
        // call is connected, the camera permission is held and the debounce allows it.
        if (getIntent().hasExtra(CallSettings.EXTRA_START_VIDEO) && getIntent().getBooleanExtra(CallSettings.EXTRA_START_VIDEO, false)) {
            toggleVideo();
        }

    }

    /**
     * Returns false when an accepted toggle happened within the last 2 whole seconds, counted on
     * second boundaries. For a last toggle at 10 900 ms, a tap at 13 100 gives 13 - 10 = 3 and is
     * accepted, while one at 12 950 gives 2 and is refused. An accepted tap becomes the new
     * reference.
     */
    private boolean isTapDebounced() {
        boolean s = true;
        currentTapTime = System.currentTimeMillis();
        if (currentTapTime > lastVideoToggleTime) {
            secondsSinceLastToggle = (currentTapTime / 1000) - (lastVideoToggleTime / 1000);
            if (secondsSinceLastToggle <= 2 && lastVideoToggleTime != 0L) {
                s = false;
            } else {
                lastVideoToggleTime = currentTapTime;
            }
        }
        return s;
    }

    /**
     * Runs when the opponent's video starts. With own video on, own becomes the small overlay and
     * the opponent fills the screen. Otherwise the opponent fills the screen, the speaker turns on
     * unless a headset is in use, and the user is asked whether to turn on their own camera.
     */
    private void showCameraOnPrompt() {
        overlayVisible = true;
        profilePhoto.setVisibility(View.GONE);
        videoCallViewsContainer.setVisibility(View.VISIBLE);
        topOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.transparent));

        smallVideoLayout.removeAllViews();
        largeVideoLayout.removeAllViews();
        if (CallController.getInstace().isMyVideoOn()) {
            ownVideoView.resizeViewToSmall(7);
            smallVideoLayout.addView(ownVideoView);
            ownVideoView.setZOrderMediaOverlay(true);
            largeVideoLayout.addView(opponentVideoView);
            opponentVideoView.setZOrderMediaOverlay(false);
            smallVideoLayout.setVisibility(View.VISIBLE);
            largeVideoLayout.setVisibility(View.VISIBLE);
            isOwnCameraViewLarge = false;
        } else {

            smallVideoLayout.setVisibility(View.GONE);
            largeVideoLayout.addView(opponentVideoView);
            opponentVideoView.setZOrderMediaOverlay(false);
            largeVideoLayout.setVisibility(View.VISIBLE);
            if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn())
                AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, true, 6);
            CallDialogs.showAlert(activity, 2, getResources().getString(R.string.turn_on), getResources().getString(R.string.cancel), null, 0, getResources().getString(R.string.switch_camera_on), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int res) {
                    // Only the positive button is acted on. Without the camera permission, the
                    // skip flags are set before request code 16 so the permission dialog's pause
                    // does not count as leaving.
                    if (res == positiveButton) {
                        //camera on button clicked
                        if (PermissionUtils.check_CAMERA_Permission(activity))
                            startOwnVideo();
                        else {
                            skipPauseState = true;
                            skipUserLeaveHint = true;
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 16);
                        }
                    }
                }
            }, true);
        }
        ProximitySensorProcessor.getInstance().unregisterSensor();

    }

    /**
     * Follows the system auto-rotate setting while the screen is up: sensor orientation when it is
     * on, portrait when it is off. The observer is removed in onDestroy.
     */
    private void registerRotationObserver() {
        rotationObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAutoRotateEnabled()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
        if (!isNewActivitySession && isAutoRotateEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * A fresh session wipes the controller and reseeds it with the current call id before anything
     * reads it. The finishing flag is cleared in every case so a guard left by an earlier screen
     * cannot block this one's teardown.
     */
    private void readIntentExtras() {
        launchIntent = getIntent();
        if (launchIntent.hasExtra(CallSettings.EXTRA_NEW_ACTIVITY_SESSION)) {
            isNewActivitySession = launchIntent.getExtras().getBoolean(CallSettings.EXTRA_NEW_ACTIVITY_SESSION, false);
        }
        if (isNewActivitySession) {
            CallController.getInstace().destroy();
            CallController.getInstace().setCurrentCallId(CallProperty.getInstance().getCurrentCallId());
        }
        if (launchIntent.hasExtra(CallSettings.EXTRA_CALL_TIME)) {
            callTime = launchIntent.getExtras().getLong(CallSettings.EXTRA_CALL_TIME);
        }
        CallController.getInstace().setFinishingActivity(false);
        if (launchIntent.hasExtra(CallSettings.EXTRA_CALLING_MODE)) {
            CallController.getInstace().setCallingMode(launchIntent.getIntExtra(CallSettings.EXTRA_CALLING_MODE, 1));
        }
    }

    /**
     * Runs when the call connects (SDK event 11). It tells the other side whether the mic and own
     * camera are on and releases the orientation lock if auto-rotate is on.
     */
    private void restoreCallState() {
        CallSignaling.notifyMicroPhoneMode(CallProperty.getInstance().getSessionId(), !AudioModeManager.getInstance().isMute());
        CallSignaling.notifyCameraMode(CallProperty.getInstance().getSessionId(), CallController.getInstace().isMyVideoOn());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (isAutoRotateEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // When the connecting label was shown, it is hidden and reset to the hold text styling,
        // and the timer starts, resuming from a stored base if there is one.
        if (preferences.getBoolean(CallSettings.PREF_SHOW_CONNECTING, false)) {
            setViewVisible(callHoldText, false);
            callHoldText.setTextColor(getResources().getColor(R.color.rng_gray));
            callHoldText.setText(getString(R.string.callHold));
            setViewVisible(callTimer, true);

            if (CallController.getInstace().getChronometerTime() == 0)
                callTimer.setBase(SystemClock.elapsedRealtime() + CallController.getInstace().getChronometerTime());
            else
                callTimer.setBase(CallController.getInstace().getChronometerTime());
            callTimer.start();

        }
        // For a video call, own video stays on unless the user answered with voice only. The
        // speaker is turned on unless a headset is in use, in both cases.
        if (CallProperty.getInstance().getCurrentCallMediaType() == 2 && !videoAnswerDisabled) {
            if (!answeredWithVoiceOnly)
                OverlayAnimator.getInstance(activity).updateUI(videoToggleButton, R.drawable.video_call_video_h);
            else
                CallController.getInstace().setMyVideoOn(false);
            if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn())
                AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, true, 11);
        }
    }

    /**
     * Logs the call with zero duration, sends a busy signal and shows the end text in whichever
     * status view is in use before finishing.
     */
    private void rejectCall() {
        ShareHelper.debugLog(tag, "rejectCall");
        CallLogStore.addIncomingCallLog(CallController.getInstace().getCurrentCallId(), CallProperty.getInstance().getFriendIdentity(), friendName, 0, CallProperty.getInstance().getCurrentCallMediaType(), "IncomingRingCallScreen.rejectCall", callTime);
        CallSignaling.busyVoiceCall(CallProperty.getInstance().getFriendIdentity());
        if (callTimer.getVisibility() == View.VISIBLE) {
            setViewVisible(callTimer, false);
            setViewVisible(callHoldText, true);
            setTextVisible(callHoldText, getResources().getString(R.string.call_end));
            fadeInText(shimmerAnimator, callHoldText);
        } else {
            setTextVisible(callStatusText, getResources().getString(R.string.call_end));
            fadeInText(shimmerAnimator, callStatusText);
        }
        finishCallScreen(3);
    }

    /**
     * Stops each renderer's pending looper work so nothing draws after teardown.
     */
    private void removeCallbacks() {
        frontCameraView.removeLooperAndRunnableCallBack();
        backCameraView.removeLooperAndRunnableCallBack();
        opponentVideoView.removeLooperAndRunnableCallBack();
    }

    /**
     * While ringing, the speaker is set off; with own video on, that happens only when no headset
     * is connected. Once connected, a fresh session turns the speaker on for video (without a
     * headset) or uses the stored flag for voice. A re-entered screen restores the stored flag,
     * which displayBubbleView saves before minimizing.
     */
    private void applySpeakerState() {
        if (CallProperty.getInstance().isConnected()) {
            if (isNewActivitySession) {
                if (CallController.getInstace().isMyVideoOn()) {
                    if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn())
                        AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, true, 3);
                } else {
                    AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, CallController.getInstace().isLoudSpeakerOn(), 14);
                }
            } else {
                if (CallController.getInstace().isLoudSpeakerOn()) {
                    AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, true, 1);
                } else {
                    AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, false, 2);
                }
            }
        } else if (CallController.getInstace().isMyVideoOn()) {
            if (!AudioModeManager.getInstance().getAudioManager(this).isWiredHeadsetOn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn())
                AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, false, 3);
        } else {
            AudioModeManager.getInstance().setLoudSpeaker(this, loudSpeakerButton, false, 14);
        }
    }

    /**
     * Swaps the cached width and height for the new orientation and clears the small video view's
     * margins, putting it back at its layout corner so it cannot be left outside the new bounds.
     */
    private void swapScreenSize() {

        int heightSwap = screenWidth;
        screenWidth = screenHeight;
        screenHeight = heightSwap;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) smallVideoLayout.getLayoutParams();
        param.topMargin = 0;
        param.leftMargin = 0;
        param.rightMargin = 0;
        param.bottomMargin = 0;
        smallVideoLayout.setLayoutParams(param);
    }

    /**
     * After a camera switch it picks the renderer for the new camera id, making sure the back
     * renderer is type 9 when the split back camera is used. The new renderer takes the old one's
     * layout params and slot, large or small, with matching z-order, and the camera callback is
     * pointed at it.
     */
    private void resetCameraViewAfterSwitch() {
        if (CallSettings.useSplitBackCamera && CameraController.getInstance().getCurrentCameraId() == 0) {
            if (backCameraView.getCameraType() != 9) {
                backCameraView = null;
                backCameraView = new VideoRendererView(this, 9);

            }

        }
        ViewGroup.LayoutParams param = ownVideoView.getLayoutParams();
        if (isOwnCameraViewLarge) {
            largeVideoLayout.removeView(ownVideoView);
            if (CameraController.getInstance().getCurrentCameraId() == 0)
                ownVideoView = backCameraView;
            else
                ownVideoView = frontCameraView;

            ownVideoView.setLayoutParams(param);
            largeVideoLayout.addView(ownVideoView);
            ownVideoView.setZOrderMediaOverlay(false);
        } else {
            smallVideoLayout.removeView(ownVideoView);
            ownVideoView.setZOrderMediaOverlay(false);
            if (CameraController.getInstance().getCurrentCameraId() == 0)
                ownVideoView = backCameraView;
            else
                ownVideoView = frontCameraView;

            ownVideoView.setLayoutParams(param);
            smallVideoLayout.addView(ownVideoView);
            ownVideoView.setZOrderMediaOverlay(true);
        }
        CameraController.getInstance().cameraCallBack(ownVideoView, this);

        ShareHelper.debugLog(tag, "resetViewAfterSwitchCamera Complete");
        updateCameraRotation();
    }

    /**
     * Reads the system accelerometer-rotation setting, treating a missing value as 0, which means
     * off.
     */
    private boolean isAutoRotateEnabled() {
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Clears the unbinding flag first so the matching unbindCallService will run.
     */
    private void bindCallService() {
        ShareHelper.debugLog(tag, "bindService" + "  ");
        CallController.getInstace().setUnbindingService(false);
        App.getContext().bindService(new Intent(App.getContext(), RingIncomingCallService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The camera is closed on a background thread, and the flag drops repeat calls and blocks
     * startOwnVideo until it is done. When the close completes, own video is marked off in the
     * controller.
     */
    private void closeCamera() {
        ShareHelper.debugLog(tag, "closeCamera  isClosingCamera = " + isClosingCamera);
        if (!isClosingCamera) {
            isClosingCamera = true;
            Thread stop = new Thread(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.debugLog(tag, "Camera Closing ");
                    CameraController.getInstance().closeCamera(6);
                    isClosingCamera = false;
                    ShareHelper.debugLog(tag, "Camera Closing Complete");
                    CallController.getInstace().setMyVideoOn(false);
                }
            });
            stop.start();
        }
    }

    /**
     * With the camera permission, a connected call toggles own video if the debounce allows.
     * Before connection nothing happens. Without the permission, camera request code 16 is sent
     * and the skip flags keep the permission dialog from counting as a pause or a leave.
     */
    private void toggleVideo() {
        ShareHelper.debugLog(tag, "deciteStart_or_stop_Video");
        if (PermissionUtils.check_CAMERA_Permission(this)) {
            skipUserLeaveHint = false;
            if (CallProperty.getInstance().isConnected()) {
                if (isTapDebounced()) {
                    startClickAnimation(videoToggleButton);
                    if (!CallController.getInstace().isMyVideoOn()) {
                        startOwnVideo();
                    } else {
                        stopOwnVideo();
                    }
                }
            }
        } else {
            skipUserLeaveHint = true;
            skipPauseState = true;
            ShareHelper.debugLog(tag, "deciteStart_or_stop_Video require camera permission");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 16);
        }
    }

    /**
     * Safe to call more than once; the field is cleared after cancelling.
     */
    private void cancelTimeout() {
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
            callTimeoutTimer = null;
        }
    }

    /**
     * Does nothing once the call has ended. It saves the current speaker state for when the screen
     * returns, picks bubble type 2 for video and 1 for voice, and sets the bubble to state 16 for
     * event types 16 and 55, state 11 for other connected states, or the incoming-call text while
     * ringing.
     */
    private void displayBubbleView() {
        ShareHelper.debugLog(tag, "displayBubbleView" + " isCallEnded: " + CallController.getInstace().isCallEnded());
        if (CallController.getInstace().isCallEnded()) {
            return;
        }
        CallController.getInstace().setLoudSpeakerOn(AudioModeManager.getInstance().isLoudSpeaker(this));
        if (CallProperty.getInstance().isVideoCallEstablished() || CallController.getInstace().isMyVideoOn()) {
            CallBubbleView.getIntance().initializeView(this, 2, callTime);
        } else {
            CallBubbleView.getIntance().initializeView(this, 1, callTime);
        }

        if (CallProperty.getInstance().isConnected()) {
            if (CallProperty.getInstance().getEventType() == 16 || CallProperty.getInstance().getEventType() == 55) {
                updateBubbleState(16);
            } else {
                updateBubbleState(11);
            }
        } else {
            CallBubbleView.getIntance().updateBubbleView(getResources().getString(R.string.incoming_call_text));
        }


    }

    private void updateBubbleState(int bubbleState) {
        CallBubbleView.getIntance().updateBubbleView(bubbleState);
    }

    /**
     * Drags the small video view by changing its margins. A touch down records the
     * finger-to-margin offset, and up or pointer events measure the press time.
     */
    private void dragView(MotionEvent event, View view) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSmallViewTapped = false;
                touchDownTime = System.currentTimeMillis();
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                dragOffsetX = x - lParams.leftMargin;
                dragOffsetY = y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                touchDuration = System.currentTimeMillis() - touchDownTime;
                // a short press counts as a tap on the small video view
                if (touchDuration < 150) {
                    isSmallViewTapped = true;
                }
                break;
            // X is clamped to the screen width. With screenWidth 1080 and a 300 px view, a
            // computed x of 900 becomes 780. Y is clamped at 0 at the top. A move that would push
            // the bottom past screenHeight minus the status bar height is dropped entirely, so the
            // view keeps its last position.
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                int calculatedDx = x - dragOffsetX;
                int calculatedDy = y - dragOffsetY;
                if (calculatedDx < 0) {
                    calculatedDx = 0;
                } else if (calculatedDx + view.getWidth() > screenWidth) {
                    calculatedDx = calculatedDx - (calculatedDx + view.getWidth() - screenWidth);
                }
                if (calculatedDy < 0) {
                    calculatedDy = 0;
                }
                ShareHelper.debugLog(tag, "dy " + calculatedDy + "  == " + ((calculatedDy + view.getHeight() + statusBarHeight) <= screenHeight));

                if ((calculatedDy + view.getHeight() + statusBarHeight) <= screenHeight) {
                    layoutParams.leftMargin = calculatedDx;
                    layoutParams.topMargin = calculatedDy;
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
     * Opens the system overlay-permission screen for this package. On ActivityNotFoundException it
     * falls back to the ROM-specific screen on MIUI or Meizu when the float-window op is not
     * allowed. onActivityResult only logs request code 320.
     */
    private void requestOverlayPermission() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 320);
        } catch (ActivityNotFoundException ex) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RomPermissionHelper.isMIUI()
                    && !RomPermissionHelper.isFloatWindowOpAllowed(App.getContext())) {
                startActivityForResult(RomPermissionHelper.toFloatWindowPermission(App.getContext(), getPackageName()), 320);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RomPermissionHelper.isMeizu()
                    && !RomPermissionHelper.isFloatWindowOpAllowed(App.getContext())) {
                RomPermissionHelper.applyPermissionForMeizu(this, 320);
            }
            ShareHelper.errorLog(tag, "Xiomi/Meizu Device" + ex.toString());
        }
    }

    /**
     * The ringtone and vibration stop first in every case. The answer is signalled only while not
     * connected, so extra taps after connecting just stop the ringtone again and restore the
     * volume. Error codes 2 or 6 from the answer end the call with bye and finish.
     */
    private void answerCall(int callMode) {
        ShareHelper.debugLog(tag, "answerCall called callType " + callMode);
        RingtonePlayer.getInstance().stopRingtone(1);
        if (callService != null)
            callService.stopVibrationFromService();

        PreferenceManager.getDefaultSharedPreferences(this);
        if (!CallProperty.getInstance().isConnected()) {
            ApiStatus apiStatus;
            apiStatus = CallSignaling.answerCall(CallProperty.getInstance().getFriendIdentity(), callMode);
            if (apiStatus.getErrorCode() == 2 || apiStatus.getErrorCode() == 6) {
                CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
                finishCallScreen(18);
            }
        }
        AudioModeManager.getInstance().restoreCallVolume(App.getContext());
    }

    /**
     * Removes all video state and returns to the voice layout: the camera is closed, both video
     * flags and the debounce are cleared, the renderers are detached, calling mode is set to 1 and
     * the proximity sensor is back on. While connected it turns the speaker off and, if asked,
     * shows the switching-to-voice alert.
     */
    private void resetToVoiceCall(boolean showAlert) {
        videoCallViewsContainer.setVisibility(View.GONE);
        topOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
        bottomOverlayView.setBackgroundColor(getResources().getColor(R.color.foutry_transperent));
        isOwnCameraViewLarge = false;
        lastVideoToggleTime = 0;
        overlayVisible = true;
        closeCamera();
        CallController.getInstace().setMyVideoOn(false);
        CallSettings.isOpponentVideoOn = false;
        ownVideoView.setZOrderMediaOverlay(false);
        opponentVideoView.setZOrderMediaOverlay(false);
        smallVideoLayout.removeAllViews();
        largeVideoLayout.removeAllViews();
        smallVideoLayout.setVisibility(View.GONE);
        largeVideoLayout.setVisibility(View.GONE);
        setViewVisible(switchCameraButton, false);
        CallController.getInstace().setCallingMode(1);
        profilePhoto.setVisibility(View.VISIBLE);
        ProximitySensorProcessor.getInstance().setupSensorManager(this);
        if (CallProperty.getInstance().isConnected()) {
            if (showAlert) {
                CallDialogs.showAlert(activity, 0, null, null, getResources().getString(R.string.video_popup_title), R.drawable.video_call, getResources().getString(R.string.switching_to_voice_call), null, true);
            }
            AudioModeManager.getInstance().setLoudSpeaker(activity, loudSpeakerButton, false, 12);
        }
        OverlayAnimator.getInstance(activity).updateUI(videoToggleButton, R.drawable.video_call_video);
        if (OverlayAnimator.getInstance(activity).isOverLayHidden()) {
            OverlayAnimator.getInstance(activity).showHideOverlayOnVideoCallView(topOverlayContainer, bottomOverlayContainer, ownVideoView.getRootView(), overlayVisible);
        }
        // The ringing label and plain answer icon are restored, and the voice-only slider is
        // hidden, so a ringing screen that drops video offers only a normal answer.
        if (callStatusText.getVisibility() == View.VISIBLE) {
            callStatusText.setText(getString(R.string.incoming_call_text));
        }
        answerCallButton.setImageResource(R.drawable.receive_call_layout);
        answerVoiceOnlyShimmer.setVisibility(View.GONE);
    }

    /**
     * May be called off the UI thread, so both the portrait and landscape labels are updated
     * together on it.
     */
    private void setNetworkQuality(final String quality, final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTextVisible(networkQualityText, quality);
                setTextVisible(networkQualityLandscapeText, quality);
                networkQualityText.setTextColor(color);
                networkQualityLandscapeText.setTextColor(color);
            }
        });
    }

    /** Tears down the local preview started for an incoming video call and shows the photo again. */
    private void closeOwnVideoPreview() {
        // Used by both voice-only answer paths, the shimmer tap and the slider, so a video call
        // answered by voice keeps no camera running. Own video is marked off here at once as well
        // as by closeCamera's thread when it finishes.
        closeCamera();
        CallController.getInstace().setMyVideoOn(false);
        largeVideoLayout.removeAllViews();
        ownVideoView.setZOrderMediaOverlay(false);
        blackBackground.setVisibility(View.GONE);
        largeVideoLayout.setVisibility(View.GONE);
        isOwnCameraViewLarge = false;
        switchCameraButton.setVisibility(View.GONE);
        profilePhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores null views. Hidden views use GONE, so they take no space in the layout.
     */
    private void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the view as well as setting the text, because status views may still be hidden when an
     * end text arrives.
     */
    private void setTextVisible(TextView view, String text) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }

    }

    /**
     * Stops the shimmer and makes the text white, then blinks it with a 200 ms fade-in that
     * repeats in reverse forever. The blinking lasts until the screen finishes, and any failure is
     * ignored so ending a call is never blocked.
     */
    private void fadeInText(ShimmerAnimator shimmerAnimator, TextView view) {
        try {
            if (shimmerAnimator != null && shimmerAnimator.isAnimating()) {
                shimmerAnimator.cancel();
            }
            view.setTextColor(getResources().getColor(R.color.white));
            final Animation mAnimation = new AlphaAnimation(0.0f, 1.0f);
            mAnimation.setDuration(200);
            mAnimation.setStartOffset(0);
            mAnimation.setRepeatMode(Animation.REVERSE);
            mAnimation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(mAnimation);
        } catch (Exception e) {
        }
    }
}
