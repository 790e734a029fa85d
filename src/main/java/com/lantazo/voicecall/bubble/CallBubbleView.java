/*
 * Shows an ongoing call as a small draggable overlay window on top of other apps, with buttons to
 * mute, toggle and switch the camera, end the call, and a double tap to return to the full call
 * screen. CallBubbleView is a singleton. initializeView inflates the layout, wires every listener,
 * picks which video containers to show and adds the window, so it must run before the other public
 * methods have any effect. updateBubbleView(int) then changes the window as call signals arrive,
 * and removeBubbleView tears it down. Call state is read from and written to the shared singletons
 * CallController, CallProperty, CallSettings, AudioModeManager and CameraController, so the full
 * call screen sees the same mute, video and timer state.
 */
package com.lantazo.voicecall.bubble;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallController;
import com.lantazo.voicecall.CallLogStore;
import com.lantazo.voicecall.CallSignaling;
import com.lantazo.voicecall.OutgoingRingCallScreen;
import com.lantazo.voicecall.RingIncomingCallService;
import com.lantazo.voicecall.RingOutgoingCallService;
import com.lantazo.voicecall.VoiceCallManager;
import com.lantazo.voicecall.audio.AudioModeManager;
import com.lantazo.voicecall.receiver.ProximitySensorProcessor;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicecall.video.CameraController;
import com.lantazo.voicecall.video.VideoRendererView;
import com.lantazo.voicesdk.CallProperty;

import app.core.chat.settings.ChatBackgroundStore;
import app.chat.info.ChatUtils;

public class CallBubbleView {

	private static String TAG = CallBubbleView.class.getSimpleName();
	/**
	 * Created by getIntance on first use and reused, so the renderer and container fields stay on
	 * the same object across calls.
	 */
	private static CallBubbleView instance;
	
	/**
	 * Window parameters for the overlay. Because the gravity is TOP|RIGHT, x is an offset from the
	 * right edge and y an offset from the top. The drag handler rewrites x and y and pushes them
	 * with updateViewLayout.
	 */
	WindowManager.LayoutParams layoutParams;
	private boolean doubleTapped;
	private View bubbleView;
	/**
	 * Start time passed to initializeView. openCallScreen forwards it to the call screen as
	 * CALL_START_TIME.
	 */
	private long callTime;
	/**
	 * Posts hideControlsRunnable to hide bottomOverlay 5000 ms after the window opens or after
	 * each tap. removeBubbleView cancels it and sets both fields to null.
	 */
	private Handler handler;
	private Runnable hideControlsRunnable;
	/**
	 * Only its runtime class is used, as the target of the intent that reopens the call screen.
	 */
	Object callActivity;
	/**
	 * When set, ending an incoming call calls bubbleViewCallBack instead of stopping
	 * RingIncomingCallService directly.
	 */
	private ServiceCallBack serviceCallBack;
	private boolean singleTap = false;
	private RelativeLayout minimizeContainer;
	private ImageView backgroundImage;
	private LinearLayout bubbleMainContainer, bottomOverlay;
	private TextView friendNameText, holdText;
	private ImageView videoToggleButton, microphoneButton, cameraSwitchButton, endButton, endCallIcon;
	private Chronometer chronometer;
	private FrameLayout ownVideoContainer, opponentVideoContainer;
	/**
	 * Sizes captured from the inflated layout. Giving the own-video container opponentLayoutParams
	 * makes the local preview fill the opponent's slot while the opponent's video is off.
	 */
	private ViewGroup.LayoutParams ownLayoutParams;
	private ViewGroup.LayoutParams opponentLayoutParams;
	/**
	 * The front and rear renderers are alternatives. localRenderer points at whichever one matches
	 * the current camera, and remoteRenderer shows the opponent.
	 */
	private VideoRendererView frontRenderer = null;
	private VideoRendererView remoteRenderer = null;
	private VideoRendererView rearRenderer = null;
	private VideoRendererView localRenderer = null;
	/**
	 * Reset on each initializeView. It is set when the video button is pressed without camera
	 * permission and is forwarded to the call screen as CAMERA_PERMISSION_RESULT.
	 */
	private boolean permissionRequested = false;
	/**
	 * Set and cleared inside switchCameraSafely. The camera switch button returns early while it
	 * is true.
	 */
	private boolean isSwitchingCamera = false;
	private Animation clickAnimation;
	/**
	 * Double-tap state for the container click listener. A second tap less than 250 ms after the
	 * first opens the call screen.
	 */
	private boolean firstTapPending = false;
	private long firstTapTime = 0L;

	/**
	 * Friend id used for video signaling and for loading the background image. It is filled at the
	 * start of initializeView.
	 */
	private long friendUtId = 0;
	
	/**
	 * handle singleton instance
	 */
	private CallBubbleView() {
		// Loaded once and shared by every button's press animation.
		clickAnimation = AnimationUtils.loadAnimation(App.getContext(), R.anim.click_animation);
	}
	public static CallBubbleView getIntance() {
		ShareHelper.debugLog(TAG, "getIntance");
		if (instance == null) {
			instance = new CallBubbleView();
		}
		return instance;
	}

	/**
	 * initialize bubble view
	 * add view to window manager
	 */
	public void initializeView(Object callActivity, int callMode, long callStartTime) {
		// Final copy so the end-call listeners can capture the start time for their call log
		// entries.
		final long startedTime=callStartTime;
		callTime = startedTime;	
		ProximitySensorProcessor.getInstance().unregisterSensor();
		// The speaker is turned on only when neither a wired nor a Bluetooth headset is connected.
		// Otherwise audio stays on the headset.
		if(!AudioModeManager.getInstance().isHeadsetPluggedIn() && !AudioModeManager.getInstance().isBluetoothHeadsetOn()){
			AudioModeManager.getInstance().setLoudSpeaker(true);
			ShareHelper.debugLog(TAG, "initializeView set loud speaker on");
		}
		ShareHelper.debugLog(TAG, "initializeView callType == "+callMode+ " isHeadsetPluggedIn == "+AudioModeManager.getInstance().isHeadsetPluggedIn());
		permissionRequested = false;
		WindowManager windowManager = (WindowManager) App.getContext().getSystemService(App.getContext().WINDOW_SERVICE);
		bubbleView = ((LayoutInflater) App.getContext().getSystemService(App.getContext().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_call_minimize_view, null);
		
		// An outgoing call takes the friend id from CallController, and an incoming call takes it
		// from CallProperty.
		if(CallController.getInstace().isOutGoingCall()) {
			friendUtId = CallController.getInstace().getFriendUtID();
		} else {
			friendUtId = CallProperty.getInstance().getFriendIdentity();
		}

		// The Handler binds to the calling thread's looper, so the runnable runs on that thread
		// and can touch bottomOverlay.
		handler = new Handler();
		hideControlsRunnable = new Runnable() {
			public void run() { // On thread
				ShareHelper.debugLog(TAG, "oncLick video_call_minimize_view_container === onThread");
				bottomOverlay.setVisibility(View.GONE);

			}
		};
		handler.postDelayed(hideControlsRunnable, 5000);

		// From API 26 on, apps must use TYPE_APPLICATION_OVERLAY for overlay windows.
		// TYPE_SYSTEM_ALERT is used below that level.
		int LAYOUT_FLAG;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else {
			LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		// FLAG_NOT_FOCUSABLE keeps key input going to the windows behind the bubble. TRANSLUCENT
		// allows a transparent background.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		layoutParams.x = 10;
		// The first position sits below a 56 dp band plus the secret chat button height plus 8 px,
		// so the bubble starts under that area instead of over it.
		layoutParams.y = AppUtils.dpToPx(56) + (int) App.getContext().getResources().getDimension(R.dimen.secret_chat_button_height) + 8;

		friendNameText = (TextView) bubbleView.findViewById(R.id.friendName);
		chronometer = (Chronometer) bubbleView.findViewById(R.id.callChronometer);
		endCallIcon = (ImageView) bubbleView.findViewById(R.id.call_end);
		holdText = (TextView) bubbleView.findViewById(R.id.callHold);
		bubbleMainContainer = (LinearLayout) bubbleView.findViewById(R.id.bubble_mainContainer);
		ownVideoContainer = (FrameLayout) bubbleView.findViewById(R.id.own_video_view);
		opponentVideoContainer = (FrameLayout) bubbleView.findViewById(R.id.opponent_video_view);
		minimizeContainer = (RelativeLayout) bubbleView.findViewById(R.id.video_call_minimize_view_container);
		backgroundImage = (ImageView) bubbleView.findViewById(R.id.video_call_minimize_view_background_image);
		bottomOverlay = (LinearLayout) bubbleView.findViewById(R.id.call_minimize_bottom_overlay);
		// Read before any setLayoutParams call, so both keep the layout's original sizes for later
		// swaps.
		ownLayoutParams = ownVideoContainer.getLayoutParams();
		opponentLayoutParams = opponentVideoContainer.getLayoutParams();

		cameraSwitchButton = (ImageView) bubbleView.findViewById(R.id.call_mini_camera_switch_button);
		cameraSwitchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareHelper.debugLog(TAG, "onClick call_mini_camera_switch_button");
				try {
					
					if(isSwitchingCamera){
						return;
					}
					animateClick(cameraSwitchButton);
					// Only acts while own video is on. Otherwise a press only plays the animation.
					if(CallController.getInstace().isMyVideoOn()){
						switchCameraSafely();
						ShareHelper.debugLog(TAG, "onClick call_mini_camera_switch_button ==============  =  ==== == = = = = = ");
						// The current renderer is detached and its overlay z-order dropped. After
						// the switch, the renderer for the new facing is attached and registered
						// with CameraController through cameraCallBack.
						ownVideoContainer.removeView(localRenderer);
                        localRenderer.setZOrderMediaOverlay(false);
						if(CameraController.getInstance().getCurrentCameraId()==CameraInfo.CAMERA_FACING_BACK){
							// When useAlternateRearRenderer is set, the rear renderer is replaced
							// by a type 9 renderer unless it already is one.
							if(CallSettings.useAlternateRearRenderer && rearRenderer.getCameraType() != 9){
								rearRenderer = new VideoRendererView(bubbleView.getContext(), 9);
							}
							localRenderer = rearRenderer;
							cameraSwitchButton.setImageResource(R.drawable.call_mini_screen_camara);
						} else {
							localRenderer = frontRenderer;
							cameraSwitchButton.setImageResource(R.drawable.call_mini_screen_camera_h);
						}
						CameraController.getInstance().cameraCallBack(localRenderer, null);
						ownVideoContainer.addView(localRenderer);
						localRenderer.setZOrderMediaOverlay(true);
						ShareHelper.debugLog(TAG, "onClick call_mini_camera_switch_button work done");
					}
				} catch (Exception e) {
					ShareHelper.errorLog(TAG, e.toString());
				}

			}
		});

		microphoneButton = (ImageView) bubbleView.findViewById(R.id.call_mini_microphone_on_off_button);
		microphoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog(TAG, "onClick call_mini_microphone_on_off_button");
				animateClick(microphoneButton);
				// Flips mute, then reads the state back to choose the icon: the "_h" icon while
				// muted and the plain icon otherwise.
				AudioModeManager.getInstance().setMute(!AudioModeManager.getInstance().isMute());
				if(AudioModeManager.getInstance().isMute()) {
					microphoneButton.setImageResource(R.drawable.call_mini_screen_microphone_h);
				} else {
					microphoneButton.setImageResource(R.drawable.call_mini_screen_microphone);
				}
			}
		});

		videoToggleButton = (ImageView) bubbleView.findViewById(R.id.call_mini_video_on_off_button);
		videoToggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog(TAG, "onClick call_mini_video_on_off_button isOutgoing == "+CallController.getInstace().isOutGoingCall());
				
					// Turning video off: signal the peer, close the camera, clear the flag, detach
					// the preview and hide the switch button. The background image returns only if
					// the opponent's video is also off.
					if(CallController.getInstace().isMyVideoOn()){
						CallSignaling.videoSenderSideEnd(friendUtId);
						CameraController.getInstance().closeCamera(1);
						CallController.getInstace().setMyVideoOn(false);
						ownVideoContainer.removeView(localRenderer);
						localRenderer.setZOrderMediaOverlay(false);

                        ownVideoContainer.setVisibility(View.GONE);
						cameraSwitchButton.setVisibility(View.GONE);
						videoToggleButton.setImageResource(R.drawable.call_mini_screen_video);
						if(!CallSettings.isOpponentVideoOn){
							backgroundImage.setVisibility(View.VISIBLE);
						}
					}else{
						// Starts at -1 so a failed permission check counts as not granted, because
						// PERMISSION_GRANTED is 0.
						int cameraStatus = -1;
						try {
							cameraStatus = ContextCompat.checkSelfPermission(bubbleView.getContext(), Manifest.permission.CAMERA);
						} catch (Exception e) {
							ShareHelper.errorLog(TAG, "checking permission on video onn button click  error "+e.toString());
						}
						
						// Without camera permission, the full call screen is opened and the bubble
						// removed, with permissionRequested set so that screen knows permission is
						// needed.
						if(cameraStatus != PackageManager.PERMISSION_GRANTED){
							permissionRequested = true;
							openCallScreen();
							return;
						}
						
						// Aborts before any signaling if the camera cannot be opened.
						// checkCameraAvailable has already shown a toast in that case.
						if(!checkCameraAvailable()){
							return;
						}

						// Order: signal the peer, start the camera and set the flag, then build
						// the renderers if this is the first time video is turned on.
						CallSignaling.videoStart(friendUtId);
						CameraController.getInstance().startCamera(1);						
						CallController.getInstace().setMyVideoOn(true);
						
						if(localRenderer == null){
							initVideoRenderers();
						}
						// Adds the preview only when the container is empty, since adding a view
						// that already has a parent throws IllegalStateException.
						if(ownVideoContainer.getChildCount() == 0){
                            ownVideoContainer.addView(localRenderer);
						}
						localRenderer.setZOrderMediaOverlay(true);
						ownVideoContainer.setVisibility(View.VISIBLE);
						// The preview keeps its small slot when the opponent's video is shown.
						// Otherwise it takes the opponent's larger slot.
						if(CallSettings.isOpponentVideoOn){
							ownVideoContainer.setLayoutParams(ownLayoutParams);
						}else{
							ownVideoContainer.setLayoutParams(opponentLayoutParams);
						}
						backgroundImage.setVisibility(View.GONE);
						videoToggleButton.setImageResource(R.drawable.call_mini_screen_video_h);
						cameraSwitchButton.setVisibility(View.VISIBLE);						
					}
			}
		});

		endButton = (ImageView) bubbleView.findViewById(R.id.call_mini_end_button);
		endButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareHelper.debugLog(TAG, "onClick call_mini_end_button");
				animateClick(endCallIcon);
					ShareHelper
							.debugLog(TAG, "  isOutgoing: " + CallController.getInstace().isOutGoingCall() + "  isConnected: " + CallProperty.getInstance().isConnected());
					// Four outcomes. Outgoing and connected: bye, plus an outgoing log. Outgoing
					// and not connected: cancel, plus an outgoing log with 0 duration. Incoming
					// and connected: bye, plus an incoming log. Incoming and not connected: busy,
					// plus a missed log. The connected duration is elapsedRealtime minus the
					// stored chronometer base; for example, 500000 minus 380000 gives 120000 ms.
					if (CallController.getInstace().isOutGoingCall()) {
						if (CallProperty.getInstance().isConnected()) {
							CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
							CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), CallController.getInstace().getFriendUtID(), CallController
									.getInstace().getFriendFullName(), SystemClock.elapsedRealtime() - CallController.getInstace().getChronometerTime(), CallProperty.getInstance()
									.getCurrentCallMediaType(), startedTime);
						} else {
							CallSignaling.cancelCall(CallProperty.getInstance().getFriendIdentity());
							CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), CallController.getInstace().getFriendUtID(), CallController
									.getInstace().getFriendFullName(), 0, CallController.getInstace().getCallingMode(), startedTime);
						}
						App.getContext().stopService(new Intent(App.getContext(), RingOutgoingCallService.class));
					} else {
						if (CallProperty.getInstance().isConnected()) {
							CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
							CallLogStore.addIncomingCallLog(
									CallController.getInstace().getCurrentCallId(),
									CallProperty.getInstance().getFriendIdentity(), CallProperty.getInstance()
									.getFriendFullName(), SystemClock.elapsedRealtime() - CallController.getInstace()
									.getChronometerTime(),
									CallProperty.getInstance().getCurrentCallMediaType(),
									"RingIncomingCallService.addCallLogIncoming", startedTime );

							} else {
								CallSignaling.busyVoiceCall(CallProperty.getInstance().getFriendIdentity());
								CallLogStore.addMissedCallLog(CallController.getInstace().getCurrentCallId(), CallProperty.getInstance().getFriendIdentity(), CallProperty.getInstance()
										.getFriendFullName(), 0, System.currentTimeMillis(), CallProperty.getInstance().getCurrentCallMediaType(), startedTime);
							}

							ShareHelper.debugLog(TAG, " RingIncomingCallService stop called   ");
							// The incoming-call service is stopped either through the registered
							// callback or directly when no callback is set.
							if (serviceCallBack != null) {
								serviceCallBack.bubbleViewCallBack();
							} else {
								App.getContext().stopService(new Intent(App.getContext(), RingIncomingCallService.class));
							}
					}
					
				// Any open camera is closed and the flag cleared before the window is removed.
				if (CallController.getInstace().isMyVideoOn()) {
					CameraController.getInstance().closeCamera(2);
					CallController.getInstace().setMyVideoOn(false);
				}
				// The argument only labels the caller in the log.
				removeBubbleView(1);

			}
		});
		

		// Renderers are built at once only if a video call is already established. Otherwise the
		// video toggle builds them the first time it turns video on.
		if(CallProperty.getInstance().isVideoCallEstablished()){
			initVideoRenderers();
		}
		
		loadFriendBackground();
		
		if (AudioModeManager.getInstance().isMute()) {
			microphoneButton.setImageResource(R.drawable.call_mini_screen_microphone_h);
		} else {
			microphoneButton.setImageResource(R.drawable.call_mini_screen_microphone);
		}
		
		// In mode 2 each video container is shown according to the own and opponent video flags,
		// and the background appears only when both are hidden. In mode 1 all video views are
		// hidden and only the background shows.
		if(callMode == 2){
			if(!CallController.getInstace().isMyVideoOn()) {
				ownVideoContainer.setVisibility(View.GONE);
				cameraSwitchButton.setVisibility(View.GONE);	
			}else{
				videoToggleButton.setImageResource(R.drawable.call_mini_screen_video_h);
			}
			
			if(!CallSettings.isOpponentVideoOn){
				opponentVideoContainer.setVisibility(View.GONE);
			}
			
			if ((ownVideoContainer.getVisibility() == View.GONE) && (opponentVideoContainer.getVisibility() == View.GONE)) {
				backgroundImage.setVisibility(View.VISIBLE);
			}
			
			// With only own video on, the preview takes the opponent's larger slot.
			if (CallController.getInstace().isMyVideoOn() && !CallSettings.isOpponentVideoOn) {
				ownVideoContainer.setLayoutParams(opponentLayoutParams);
			}


		} else if (callMode == 1) {
				backgroundImage.setVisibility(View.VISIBLE);
				opponentVideoContainer.setVisibility(View.GONE);
				ownVideoContainer.setVisibility(View.GONE);	
				cameraSwitchButton.setVisibility(View.GONE);
		}
		// Must be stored before the window is added, because a double tap calls openCallScreen,
		// which uses its class.
		this.callActivity = callActivity;
		addBubbleView();

		ShareHelper.debugLog(TAG, "CallProperty.getInstance().getFriendFullName() "+CallProperty.getInstance().getFriendFullName());
		// Uses CallProperty's name when it is non-empty and falls back to CallController's name.
		String friendName = CallProperty.getInstance().getFriendFullName().length() >= 1 && !CallProperty.getInstance().getFriendFullName().equalsIgnoreCase("") ? CallProperty.getInstance().getFriendFullName() : CallController.getInstace()
				.getFriendFullName();

		friendNameText.setText(friendName);
		// Every tick copies the chronometer base into CallController, so log durations and the
		// full call screen use the same base.
		chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer mChronometer) {
				CallController.getInstace().setChronometerTime(chronometer.getBase());
			}
		});

		// Same end-call logic as endButton. Only the closeCamera and removeBubbleView arguments
		// differ.
		endCallIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				animateClick(endCallIcon);
				ShareHelper
						.debugLog(TAG, "  isOutgoing: " + CallController.getInstace().isOutGoingCall() + "  isConnected: " + CallProperty.getInstance().isConnected());
				if (CallController.getInstace().isOutGoingCall()) {
					if (CallProperty.getInstance().isConnected()) {
						CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
						CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), CallController.getInstace().getFriendUtID(), CallController
								.getInstace().getFriendFullName(), SystemClock.elapsedRealtime() - CallController.getInstace().getChronometerTime(), CallProperty.getInstance()
								.getCurrentCallMediaType(), startedTime);
					} else {
						CallSignaling.cancelCall(CallProperty.getInstance().getFriendIdentity());
						CallLogStore.addOutgoingCallLog(CallController.getInstace().getCurrentCallId(), CallController.getInstace().getFriendUtID(), CallController
								.getInstace().getFriendFullName(), 0, CallController.getInstace().getCallingMode(), startedTime);
					}
					App.getContext().stopService(new Intent(App.getContext(), RingOutgoingCallService.class));
				} else {
					if (CallProperty.getInstance().isConnected()) {
						CallSignaling.byeVoiceCall(CallProperty.getInstance().getFriendIdentity());
						CallLogStore.addIncomingCallLog(
								CallController.getInstace().getCurrentCallId(),
								CallProperty.getInstance().getFriendIdentity(), CallProperty.getInstance()
								.getFriendFullName(), SystemClock.elapsedRealtime() - CallController.getInstace()
								.getChronometerTime(),
								CallProperty.getInstance().getCurrentCallMediaType(),
								"RingIncomingCallService.addCallLogIncoming", startedTime );
							
					} else {
						CallSignaling.busyVoiceCall(CallProperty.getInstance().getFriendIdentity());
						CallLogStore.addMissedCallLog(CallController.getInstace().getCurrentCallId(), CallProperty.getInstance().getFriendIdentity(), CallProperty.getInstance()
								.getFriendFullName(), 0, System.currentTimeMillis(), CallProperty.getInstance().getCurrentCallMediaType(), startedTime);
					}

					ShareHelper.debugLog(TAG, " RingIncomingCallService stop called   ");
					if (serviceCallBack != null) {
						serviceCallBack.bubbleViewCallBack();
					} else {

						App.getContext().stopService(new Intent(App.getContext(), RingIncomingCallService.class));

					}
				}
					
				if (CallController.getInstace().isMyVideoOn()) {
					CameraController.getInstance().closeCamera(3);
					CallController.getInstace().setMyVideoOn(false);
				}
			
				removeBubbleView(2);

			}
		});
		// Each tap toggles the bottom controls, restarts the 5 s auto-hide timer, then runs the
		// double-tap check.
		minimizeContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				ShareHelper.debugLog(TAG, "oncLick video_call_minimize_view_container double tap occured ");
				
				doubleTapped = false;
				if ( bottomOverlay.getVisibility() == View.GONE){
					bottomOverlay.setVisibility(View.VISIBLE);
				} else {
					bottomOverlay.setVisibility(View.GONE);
				}
				
				try {
					handler.removeCallbacks(hideControlsRunnable);
				} catch (Exception e) {
					ShareHelper.debugLog(TAG, "========= Exception  removing callback from handler "+e.toString());
				}
				
				hideControlsRunnable = new Runnable() {
					public void run() { // On thread
						ShareHelper.debugLog(TAG, "oncLick video_call_minimize_view_container === onThread");
						bottomOverlay.setVisibility(View.GONE);

					}
				}; 
				
				try {
					handler.postDelayed(hideControlsRunnable, 5000);
				} catch (Exception e) {
					ShareHelper.debugLog(TAG, "========= Exception handler postDelayed "+e.toString());
				}

				// A first tap older than 250 ms is discarded first, so this tap starts a new pair.
				// For example, taps at 1000 and 1200 ms open the call screen, but a tap at 1400 ms
				// after the one at 1000 becomes a new first tap.
				if (firstTapPending && (System.currentTimeMillis() - firstTapTime) > 250) {
					firstTapPending = false;
					firstTapTime = 0;
				}

				if (!firstTapPending) {
					firstTapPending = true;
					firstTapTime = System.currentTimeMillis();
				} else if ((System.currentTimeMillis() - firstTapTime) < 250) {
			         
					firstTapPending = false;
					firstTapTime = 0;
					
				doubleTapped = true;
					openCallScreen();
					ShareHelper.debugLog(TAG, "oncLick video_call_minimize_view_container double tap occured ");
					return;
				
			} else {
					doubleTapped = false;
					firstTapTime = 0;
					firstTapPending = false;
				}
			}
		});

		// Dragging moves the window. Returning false lets the view's own click handling still run,
		// so taps reach the click listener above.
		minimizeContainer.setOnTouchListener(new OnTouchListener() {
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;

			private long downTime = 0;
			private long tapDuration = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					
					
					downTime = System.currentTimeMillis();

					singleTap = false;

					initialX = layoutParams.x;
					initialY = layoutParams.y;
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					ShareHelper.debugLog(TAG, "action DOWN ===   and X = " + initialTouchX + " Y = " + initialTouchY);
					break;
				case MotionEvent.ACTION_UP:

					// Time between down and up. Under 150 ms sets singleTap.
					tapDuration = System.currentTimeMillis() - downTime;

					ShareHelper.debugLog(TAG, "time " + tapDuration);
				

					event.getRawX();
					event.getRawY();

					if (tapDuration < 150) {

						singleTap = true;
					}

					ShareHelper.debugLog(TAG, "singleTap==============" + singleTap);
					break;
				case MotionEvent.ACTION_MOVE:
					// x is subtracted because, with RIGHT gravity, a larger x moves the window
					// left. For example, with initialX 10, a finger moving 30 px left gives x = 10
					// + 30 = 40. y is added because TOP gravity measures down from the top.
					layoutParams.x = initialX - (int) (event.getRawX() - initialTouchX);
					layoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);

					// Update the layout with new X & Y coordinate
					if (bubbleView != null) {
						try {
							WindowManager windowManager = (WindowManager) App.getContext().getSystemService(
									App.getContext().WINDOW_SERVICE);
							windowManager.updateViewLayout(bubbleView, layoutParams);
						} catch (Exception e) {
							ShareHelper.errorLog(TAG, "onTouch video_call_minimize_view_container " + e.toString());
						}
					}

					ShareHelper.debugLog(TAG, "initialX =" + initialX + "  " + "initialY=" + initialY + " "
							+ "initialTouchX=" + initialTouchX + " " + "initialTouchY=" + initialTouchY);

					break;
				}
				return false;
			}

		});
		// Until the call connects, the video toggle is disabled, dimmed to half alpha and shows
		// the off icon. Signal 11 re-enables it.
		if (!CallProperty.getInstance().isConnected()) {
			videoToggleButton.setEnabled(false);
			videoToggleButton.setAlpha(0.5f);
			videoToggleButton.setImageResource(R.drawable.call_mini_screen_video);

		}

	}

	public void setServiceCallBack(ServiceCallBack serviceCallBack) {
		ShareHelper.debugLog(TAG, "setServiceCallBack");
		this.serviceCallBack = serviceCallBack;
	}

	/**
	 * @param message
	 * update bubble view text
	 */
	public void updateBubbleView(final String message) {
		ShareHelper.debugLog(TAG, "updateBubbleView message: " + message);
		if (bubbleView != null) {
			ShareHelper.debugLog(TAG, "   ==================" + message);
			chronometer.setVisibility(View.GONE);
			holdText.setVisibility(View.VISIBLE);
			holdText.setText(message);
		}
	}
	/**
	 * open call screen and remove bubble view
	 */
	private void openCallScreen() {
		ShareHelper.debugLog(TAG, "openCallScreen");
        Intent openActivity = new Intent(App.getContext(), callActivity.getClass());
        openActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	ShareHelper.debugLog( OutgoingRingCallScreen.TAG, "openCallScreen " + CallProperty.getInstance().getFriendIdentity() + "==" + CallController.getInstace().getFriendUtID());
			if(CallProperty.getInstance().getFriendIdentity() != 0){
				openActivity.putExtra(CallSettings.FRIENDUTID,CallProperty.getInstance().getFriendIdentity());
			} else {
				openActivity.putExtra(CallSettings.FRIENDUTID, CallController.getInstace().getFriendUtID());
			}
			// The start time, whether the camera permission is needed and the friend's name (a
			// non-contact has no stored profile to take it from) are handed to the call screen
			// before the bubble is removed.
			openActivity.putExtra(CallSettings.CALL_START_TIME, callTime);
			openActivity.putExtra(CallSettings.CAMERA_PERMISSION_RESULT, permissionRequested);
			openActivity.putExtra(CallSettings.EXTRA_FULL_NAME, CallController.getInstace().getFriendFullName());
		 App.getContext().startActivity(openActivity);
		// The bubble is removed right after the activity start is requested.
		removeBubbleView(4);
	}
	/**
	 * Cancels the hide timer, removes the window and sets bubbleView to null. This makes later
	 * updateBubbleView calls and any repeat call to this method do nothing. bubbleView is cleared
	 * only if removeView succeeds.
	 */
	public void removeBubbleView(int from) {
		ShareHelper.debugLog(TAG, "removeBubbleView  callFrom == " + from + "isBubble view null == " + (bubbleView == null));
		try {
			if (handler != null && hideControlsRunnable != null) {
				handler.removeCallbacks(hideControlsRunnable);
			}
			handler = null;
			hideControlsRunnable = null;
		} catch (Exception e) {
			ShareHelper.debugLog(TAG, "removeBubbleView Exception  removing callback from handler " + e.toString());
		}

		if (bubbleView != null) {
			try {
				WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(bubbleView);
				bubbleView = null;

			} catch (Exception e) {
				ShareHelper.errorLog(TAG, "removeBubbleView " + e.toString());
			}
		}
	}
	/**
	 * Uses the friend's cropped profile image when its path is non-empty, otherwise the stored
	 * chat background for that friend. A default drawable is passed to ChatUtils as well.
	 */
	private void loadFriendBackground() {
		Profile friendProfile = ChatUtils.getFriendProfileForImage(this.friendUtId, "", "");
		String backgroundPath = TextUtils.isEmpty(friendProfile.getProfileImageCropWithProperCheck())?ChatBackgroundStore.getChatBg(this.friendUtId):friendProfile.getProfileImageCropWithProperCheck();
		ChatUtils.setImageWithAnimWithBitmap(backgroundImage, backgroundPath, R.drawable.select_chat_background_white);	
	}
	/**
	 * Maps call signal codes to window changes. Codes not listed are ignored, and nothing happens
	 * when no bubble is shown.
	 */
	public void updateBubbleView(int callUpdateSignal) {
		ShareHelper.debugLog(TAG, "updateBubbleView value outside===" + callUpdateSignal);
		if (bubbleView != null) {
			ShareHelper.debugLog(TAG, "value ===" + callUpdateSignal);
			switch (callUpdateSignal) {

				// Shows the canceled text in place of the timer.
				case 13:

					if (holdText.getVisibility() != View.VISIBLE) {
						holdText.setVisibility(View.VISIBLE);
						chronometer.setVisibility(View.GONE);
					}
					holdText.setText(App.getContext().getResources().getString(R.string.call_canceled));
					
					break;
				// Changes the text to ringing only if the status text is already showing.
				case 10:
					if (holdText.getVisibility() == View.VISIBLE) {
						chronometer.setVisibility(View.GONE);
						holdText.setText(App.getContext().getResources().getString(R.string.ringing));
					}
					break;
				// On this signal the video toggle is re-enabled, the timer replaces the status
				// text, the peer is told the current mic and camera state, and the timer starts.
				case 11:

					videoToggleButton.setEnabled(true);
					videoToggleButton.setAlpha(1.0f);
                    if(CallController.getInstace().isMyVideoOn()){
                        videoToggleButton.setImageResource(R.drawable.call_mini_screen_video_h);
                    }
					if (holdText.getVisibility() == View.VISIBLE) {
						holdText.setVisibility(View.GONE);
						chronometer.setVisibility(View.VISIBLE);
					}
					CallSignaling.notifyMicroPhoneMode(CallProperty.getInstance().getSessionId(), !AudioModeManager.getInstance().isMute());
					CallSignaling.notifyCameraMode(CallProperty.getInstance().getSessionId(), CallController.getInstace().isMyVideoOn());

					startTimer();
					break;

				// Closes own camera if it is on, clears both video containers, marks the
				// opponent's video off and brings back the background.
				case 46:
					if (CallController.getInstace().isMyVideoOn()) {
						CameraController.getInstance().closeCamera(4);
						CallController.getInstace().setMyVideoOn(false);
					}
					ownVideoContainer.removeAllViews();
					localRenderer.setZOrderMediaOverlay(false);
					ownVideoContainer.setVisibility(View.GONE);
					opponentVideoContainer.removeAllViews();
					remoteRenderer.setZOrderMediaOverlay(false);
					opponentVideoContainer.setVisibility(View.GONE);
					CallSettings.isOpponentVideoOn = false;
					backgroundImage.setVisibility(View.VISIBLE);
					break;

				// Detaches both renderers, then removes the whole window.
				case 14:
					ownVideoContainer.removeAllViews();
					if (localRenderer != null) {
						localRenderer.setZOrderMediaOverlay(false);
					}
					ownVideoContainer.setVisibility(View.GONE);

					opponentVideoContainer.removeAllViews();
					if (remoteRenderer != null) {
						remoteRenderer.setZOrderMediaOverlay(false);
					}
					opponentVideoContainer.setVisibility(View.GONE);

					removeBubbleView(3);
					break;
				// Shows the opponent's video: the background and the info container are hidden,
				// the remote renderer is attached if the container is empty, and the own preview
				// goes back to its small slot.
				case 45:
				case 60:
				case 1010:
					backgroundImage.setVisibility(View.GONE);
					if (bubbleMainContainer.getVisibility() == View.VISIBLE) {
						bubbleMainContainer.setVisibility(View.GONE);
					}

					if (opponentVideoContainer.getChildCount() == 0) {
						opponentVideoContainer.addView(remoteRenderer);
					}
					remoteRenderer.setZOrderMediaOverlay(false);
					opponentVideoContainer.setVisibility(View.VISIBLE);
					ownVideoContainer.setLayoutParams(ownLayoutParams);
					break;
				// This case and the next three each swap the timer for a status string: user busy
				// here, then call end, user in call and no answer.
				case 12:
				case 24:
					if (holdText.getVisibility() != View.VISIBLE) {
						holdText.setVisibility(View.VISIBLE);
						chronometer.setVisibility(View.GONE);
					}
					
					holdText.setText(App.getContext().getResources().getString(R.string.user_busy));
					break;
				case 33:
					if (holdText.getVisibility() != View.VISIBLE) {
						holdText.setVisibility(View.VISIBLE);
						chronometer.setVisibility(View.GONE);
					}
					holdText.setText(App.getContext().getResources().getString(R.string.call_end));
					break;
				case 2:
					if (holdText.getVisibility() != View.VISIBLE) {
						holdText.setVisibility(View.VISIBLE);
						chronometer.setVisibility(View.GONE);
					}
					holdText.setText(App.getContext().getResources().getString(R.string.user_in_call));
					
					break;
				case 30:
					if (holdText.getVisibility() != View.VISIBLE) {
						holdText.setVisibility(View.VISIBLE);
						chronometer.setVisibility(View.GONE);
					}
					holdText.setText(App.getContext().getResources().getString(R.string.no_answer));

					break;
				// The opponent's video is off. If own video is still on, only the remote view is
				// cleared and the preview takes the large slot. Otherwise both views are cleared
				// and the background returns.
				case 50:
					ownVideoContainer.setLayoutParams(opponentLayoutParams);
					CallSettings.isOpponentVideoOn = false;
					if (CallController.getInstace().isMyVideoOn()) {
						opponentVideoContainer.removeAllViews();
						remoteRenderer.setZOrderMediaOverlay(false);
						opponentVideoContainer.setVisibility(View.GONE);
					} else {
						ownVideoContainer.removeAllViews();
						localRenderer.setZOrderMediaOverlay(false);
						ownVideoContainer.setVisibility(View.GONE);
						opponentVideoContainer.removeAllViews();
						remoteRenderer.setZOrderMediaOverlay(false);
						opponentVideoContainer.setVisibility(View.GONE);
						backgroundImage.setVisibility(View.VISIBLE);
					}
					break;
				// call put on hold
				case 16:
				case 55:
					// The timer is only hidden. Its base stays in CallController, so a resume
					// continues the count.
					if (holdText != null) {
						holdText.setText(R.string.callHold);
						chronometer.setVisibility(View.GONE);
						holdText.setVisibility(View.VISIBLE);
					}

					break;
				// call resumed from hold
				case 15:
				case 54:
					// startTimer restores the base kept in CallController, so the displayed time
					// continues from before the hold.
					if (holdText != null) {
						holdText.setVisibility(View.GONE);
						chronometer.setVisibility(View.VISIBLE);
						startTimer();
					}
					break;
			}

		}
	}

	/**
	 * start chronometer
	 */
	private void startTimer() {
		ShareHelper.debugLog(TAG, "startTimer");
		if (chronometer != null) {

			if (holdText.getVisibility() == View.VISIBLE) {
				holdText.setVisibility(View.GONE);
				chronometer.setVisibility(View.VISIBLE);
			}

			if (CallController.getInstace().getChronometerTime() == 0) {
				chronometer.setBase(SystemClock.elapsedRealtime() + CallController.getInstace().getChronometerTime());
			} else {
				chronometer.setBase(CallController.getInstace().getChronometerTime());
			}

			chronometer.start();
			ShareHelper.debugLog(TAG, "callChronometer startTimer");
		}

	}
	
	/**
	 * The renderer callback is cleared before the switch so no frames go to the old renderer. The
	 * caller attaches the new renderer afterwards.
	 */
	private void switchCameraSafely(){
		ShareHelper.debugLog(TAG, "isSwitchingCamera "+isSwitchingCamera);
		if(!isSwitchingCamera){
			isSwitchingCamera = true;
			ShareHelper.debugLog(TAG, "Camera Switching ");
			CameraController.getInstance().cameraCallBack(null, null);
			CameraController.getInstance().switchCamera();
			isSwitchingCamera = false;
		}
		
	}
	/**
	 * Camera.open() with no argument opens the first back-facing camera and returns null if there
	 * is none. A successful open is released at once and counts as available, as does a null
	 * result. A RuntimeException shows a toast and returns false.
	 */
	private boolean checkCameraAvailable(){
		Camera mCam;
		try {
			ShareHelper.debugLog(TAG, "checkCameraStatus camera open trying");
			mCam = Camera.open();
		} catch (RuntimeException ex) {
			ShareHelper.debugLog(TAG, "checkCameraStatus camera exception occured");
			Toast.makeText(bubbleView.getContext(), "The camera is in use by another app.", Toast.LENGTH_SHORT).show();
			return false;
		} finally {
			ShareHelper.debugLog(TAG, "checkCameraStatus camera fiannly block executed and camera is released");
		}
		if (mCam != null) {
			mCam.release();
		}
		return true;
	}
	/**
	 * Resets the render counters, creates the front (1), rear (0) and remote (2) renderers, and
	 * picks the local one from the current camera id. If the id is neither front nor back, the
	 * front renderer is used only when there are exactly three cameras and no local renderer
	 * exists yet. The remote renderer is always attached and registered with VoiceCallManager.
	 */
	private void initVideoRenderers() {
		ShareHelper.debugLog(TAG, "initVideoRenderer");
		CallSettings.localRenderCount = 0;
		CallSettings.remoteRenderCount = 0;
		frontRenderer = new VideoRendererView(bubbleView.getContext(), 1);
		rearRenderer = new VideoRendererView(bubbleView.getContext(), 0);
		remoteRenderer = new VideoRendererView(bubbleView.getContext(), 2);

		if (CameraController.getInstance().getCurrentCameraId() == CameraInfo.CAMERA_FACING_FRONT) {
			localRenderer = frontRenderer;
			if (CallController.getInstace().isMyVideoOn()) {
				cameraSwitchButton.setImageResource(R.drawable.call_mini_screen_camera_h);
			}

		} else if (CameraController.getInstance().getCurrentCameraId() == CameraInfo.CAMERA_FACING_BACK) {
			if (CallSettings.useAlternateRearRenderer) {
				rearRenderer = new VideoRendererView(bubbleView.getContext(), 9);
			}
			localRenderer = rearRenderer;
		} else if (Camera.getNumberOfCameras() == 3 && localRenderer == null) {
			localRenderer = frontRenderer;
		}
		if (localRenderer != null) {
			ownVideoContainer.addView(localRenderer);
			localRenderer.setZOrderMediaOverlay(true);
			CameraController.getInstance().cameraCallBack(localRenderer, null);
		}

		opponentVideoContainer.addView(remoteRenderer);
		remoteRenderer.setZOrderMediaOverlay(false);
		VoiceCallManager.getInstance().setVideoListener(remoteRenderer, 1);
	}

	/**
	 * add bubble view to window manager
	 */
	private void addBubbleView() {
		ShareHelper.debugLog(TAG, "addBubbleView");
		WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(bubbleView, layoutParams);
	}

	/**
	 * All buttons share one Animation instance, so starting it on one view restarts the shared
	 * animation.
	 */
	private void animateClick(View view){
		ShareHelper.debugLog(TAG, "startClickAnimation");
		view.startAnimation(clickAnimation);
	}
	
	/**
	 * Lets the incoming-call service run its own shutdown when the end button is pressed, instead
	 * of being stopped by this class.
	 */
	public interface ServiceCallBack {
		public void bubbleViewCallBack();
	}
}
