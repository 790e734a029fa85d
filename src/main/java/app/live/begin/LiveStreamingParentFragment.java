/*
 * Shared base for the live broadcast and live viewing screens: it keeps the viewer strip, gift
 * queue, chat input, follow bubbles, in-call layout, dialogs and rewarded ads in step with the
 * session state held by the LiveStreamingHelper singleton. Setup runs through oncreateActivity,
 * which builds the viewer list, picks the acting profile, creates the chat controller and only
 * then hands off to the subclass through onActivityReady. Call events move through the process…
 * methods, which restart camera, recorder and player through LiveCameraManager and then redraw the
 * call UI with liveCallConnectedUI on the main thread. Gifts go from sendGiftPacket out to the
 * wallet requests, and come back in through prepareGift, which queues banner or GIF animations and
 * posts the gift to the room chat. Teardown always ends in destroy, which releases listeners,
 * media, handlers and static session flags before it finishes the host activity.
 */
package app.live.begin;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lantazo.adSdk.adtypes.rewardedad.MediationRewardedVideoAd;
import com.lantazo.adSdk.adtypes.rewardedad.SDKRewardedVideoAdListener;
import com.lantazo.adSdk.adtypes.rewardedad.model.AdvertiseSeenReward;
import com.lantazo.adSdk.adtypes.rewardedad.model.LoadFailState;
import com.lantazo.adSdk.model.AdsException;
import com.lantazo.baseclasses.Profile;
import com.lantazo.live.livechat.LiveChatController;
import com.lantazo.live.notification.LiveNotification;
import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.live.services.model.LiveInfoMessageDto;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.live.ui.activity.LiveEndActivity;
import com.lantazo.live.utils.CallHelper;
import com.lantazo.live.utils.FollowingBubbleHelper;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.live.utils.LiveEndUserData;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.messenger.chatlog.ChatLogStats;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.TwitterShareHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaPlaybackUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.VoiceCallManager;
import com.lantazo.voicecall.audio.AudioModeManager;
import com.lantazo.voicecall.event.CallEventListener;
import com.lantazo.voicecall.receiver.CallReceiverManager;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicesdk.CallProperty;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.widgets.CircleImageView;

import app.core.user.session.AppPreferences;
import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;
import app.core.live.callback.LiveActivityCallback;
import app.callbacks.LiveErrorDialogCallback;
import app.core.live.callback.LiveGiftItemListener;
import app.core.live.callback.LiveSessionListener;
import app.core.live.callback.LiveSubscriptionCloseListener;
import app.core.live.callback.LiveViewerListener;
import app.core.live.media.LiveCameraManager;
import app.core.live.api.request.LiveApiRequests;
import app.core.live.layout.LayoutState;
import app.core.live.type.LiveDialogType;
import live.streaming.view.LiveStreamingBaseFragment;
import app.live.viewer.GiftSendListener;
import app.live.viewer.ViewerListAdapter;
import app.core.live.ui.stream.dialog.LiveShareDialogFragment;
import live.ambassador.LiveUserShortDetailsDialog;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Abstract base for the publisher and viewer live screens; a subclass supplies onActivityReady,
 * which oncreateActivity calls last, after the chat controller and profile exist. Many view fields
 * used here (buttons, holders, recycler views, handlers) and state such as hostActivity, endReason
 * and viewerList come from LiveStreamingBaseFragment. The listener interfaces let the call, packet
 * and session layers push events into the fragment.
 */
public abstract class LiveStreamingParentFragment extends LiveStreamingBaseFragment implements LiveGiftItemListener, ActionReceiveListener,
		LiveViewerListener, LiveSessionListener, CallReceiverManager.ReceiverCallback, LiveActivityCallback, CallEventListener
{
	/**
	 * Log tag passed to every ShareHelper log and stack-trace call in the class.
	 */
	public static String TAG = "LiveStreamingParentFragment";
	/**
	 * Viewer profile popup opened from the viewer strip. It is kept so a second tap is ignored
	 * while one is added, and so the viewer end screen can dismiss it.
	 */
	private LiveUserShortDetailsDialog viewerProfileDialog;
	/**
	 * Progress bar of the star/level dialog. It is non-null only while that dialog is open,
	 * because the dismiss listener clears it, so updateStarLevelDialog becomes a no-op afterwards.
	 */
	private ProgressBar starLevelProgress;
	/**
	 * Message view of the star/level dialog, with the same lifetime as starLevelProgress.
	 */
	private TextView starLevelMessage;
	/**
	 * Built by createGesture from gestureListener. Touch events must be fed to it before any of
	 * the tap handling in GestureListener runs.
	 */
	protected GestureDetectorCompat gestureDetector;
	protected GestureListener gestureListener;
	/**
	 * Gifts this user has sent, keyed by the random packet id used in the wallet request, so that
	 * a reply carrying that id can be matched to the product.
	 */
	protected HashMap<String, LiveGiftProductDTO> pendingGiftPackets = new HashMap<>();
	/**
	 * Chat info messages built for sent gifts, stored under the same packet id as
	 * pendingGiftPackets.
	 */
	protected HashMap<String, LiveInfoMessageDto> sentGiftMessages = new HashMap<>();
	protected boolean isSplitViewActive = false;
	protected boolean isCoHostActive = false;
	protected boolean isLiveEnded = false;
	protected boolean isGiftBoxBusy = false;

	protected int viewCount = 0;
	protected int likeCount = 0;
	protected int shareCount = 0;
	protected int giftCount = 0;
	protected double coinBalance = 0;
	/**
	 * Posted 5 seconds after the call timer overlay is shown. When it runs, it calls the toggle
	 * again, which hides the overlay and removes any other pending copy of itself.
	 */
	Runnable callTimerHider = new Runnable()
	{
		@Override
		public void run()
		{
			liveCallConnectedTimerViewOnOff();
		}
	};
	/**
	 * Last dialog built by commonDialog(); it is replaced each time that method runs.
	 */
	protected AlertDialog commonDialog = null;
	protected AlertDialog.Builder commonDialogBuilder;
	/**
	 * Cleared on every call to liveCallConnectedUI, so any connected or disconnected redraw ends
	 * the connecting state.
	 */
	protected boolean isCallConnecting = false;
	/**
	 * Created once by giftResetController; the null check there keeps a second 30-second loop from
	 * starting. destroy removes its callbacks but does not null it.
	 */
	protected Handler giftHandler;
	/**
	 * Not read or written anywhere in the code shown here.
	 */
	protected long lastRefreshTime = 0L;
	/**
	 * Registered on the application context by registerScreenOnOff. It only acts in audio-only
	 * mode: screen off pauses the stream through pauseLiveStreaming, and screen on resumes the
	 * publisher side through resumePublisherLiveStreaming.
	 */
	BroadcastReceiver screenStateReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				if (isAudioOnly)
				{
					resumePublisherLiveStreaming();
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				if (isAudioOnly)
				{
					pauseLiveStreaming();
				}
			}
		}
	};
	/**
	 * Incoming call popup. A non-null value blocks a second popup from being built, so every close
	 * path must reset it to null.
	 */
	AlertDialog incomingCallDialog = null;
	/**
	 * Invite popup from invitePublisherDialog. Its dismiss listener nulls it only if it is still
	 * the same dialog, so a newer invite is not cleared by an older one closing.
	 */
	protected AlertDialog inviteDialog = null;
	/**
	 * Set when a commonDialog is shown and cleared by either of its buttons. Both
	 * showunavailableDialog variants return early while it is true.
	 */
	protected boolean isCommonDialogShowing = false;
	// State the live screens share (viewer and publisher).
	protected boolean isSuccess;
	protected boolean isRecordingOn;
	protected float videoScale;
	protected long giftReceiverId;
	protected boolean isLiveCallActive;
	protected boolean isCallRinging;
	protected boolean isFollowingBubbleShowing;
	protected boolean isRecordingShown;
	protected boolean isSplitLayoutReady;
	protected boolean isSplitLayoutSet;
	protected boolean isLive;
	protected boolean isVideoPlaying;
	/**
	 * Counts calls to processNoStreamData. The no-data panel appears on exactly the sixth call,
	 * and either of its buttons resets the count to zero.
	 */
	protected int retryCount;
	/**
	 * Window width in pixels, read in oncreateActivity. The gift banner slides to minus this value
	 * so it leaves the screen fully.
	 */
	protected int screenWidth;
	/**
	 * Non-null while the admin invite dialog is open. showAdminInviteDialog uses it as the guard,
	 * and both buttons reset it.
	 */
	protected AlertDialog.Builder dialogBuilder;
	protected LiveUserShortDetailsDialog liveOptionsDialog;

	/**
	 * Subclass hook called at the end of oncreateActivity, after userProfile and chatController
	 * are set. It is not reached if the profile cannot be resolved.
	 */
	protected abstract void onActivityReady(Bundle savedInstanceState);

	/**
	 * Inserts or refreshes a viewer in both viewerList and viewerMap (keyed by viewer id), then
	 * re-sorts the list, shows the server's total count and refreshes the strip. Ids of zero or
	 * less are ignored entirely, so the count is not updated for them either.
	 */
	protected void addViewerData(StreamingViewerDTO viewerDTO)
	{
		if (viewerDTO.getViewerId() > 0)
		{
			// A new viewer is appended and mapped. A known viewer is removed and re-added, so the
			// fresh DTO replaces the stale one in both collections before sorting.
			if (!viewerMap.containsKey(viewerDTO.getViewerId()))
			{
				LiveUtils.findViewerPosition(viewerDTO);
				viewerList.add(viewerDTO);
				viewerMap.put(viewerDTO.getViewerId(), viewerDTO);
			}
			else
			{
				try
				{
					viewerMap.remove(viewerDTO.getViewerId());
					// The list is scanned by id rather than by equals, because the incoming DTO is
					// a different object from the stored one.
					for (int i = 0; i < viewerList.size(); i++)
					{
						if (viewerList.get(i).getViewerId() == viewerDTO.getViewerId())
						{
							viewerList.remove(i);
							LiveUtils.findViewerPosition(viewerDTO);
							viewerMap.put(viewerDTO.getViewerId(), viewerDTO);
							viewerList.add(viewerDTO);
							break;
						}
					}
				}
				catch (Exception e)
				{
					ShareHelper.printStackTrace(TAG, e);
				}
			}
			// Sorting uses StreamingViewerDTO's own ordering, so the strip order follows that
			// compareTo rather than arrival order.
			Collections.sort(viewerList);
			// The header shows the server-supplied total, not viewerList.size(), because the strip
			// may hold only the pages loaded so far.
			totalViewerText.setText(viewerDTO.getTotalCount() + "");
			notifyViewerAdapter();
		}
	}

	/**
	 * Gives the close button a fade-in: its alpha is set to 0.1, then animated up over 400 ms.
	 */
	protected void animateCrossButton()
	{
		crossImage.setAlpha(0.1f);
		crossImage.animate()
				.setDuration(400)
				.alpha(1)
				.alphaBy(1f);
	}

	/**
	 * Computes call-panel metrics from design units scaled to the device, and stores them in
	 * selectedTabIndex (bottom margin), maxPanelHeight (height) and minPanelHeight (width), which
	 * resizeLiveCallLayout reads. The margin works out to about 10% of device height; for example,
	 * a device height of 1280 gives 128. If the design height were 640, a height of 108 would
	 * scale to 216 on that device.
	 */
	protected void calculateInSetsSize(int width, int height)
	{
		selectedTabIndex = (int)((double)LiveUtils.designHeight * 0.1 * LiveUtils.getDeviceHeight()) / LiveUtils.designHeight;
		maxPanelHeight = (int)(((double)height / (double)LiveUtils.designHeight) * (double)LiveUtils.getDeviceHeight());
		minPanelHeight = (int)(((double)width / (double)LiveUtils.designWidth) * LiveUtils.getDeviceWidth());
	}

	/**
	 * Returns true only when camera and microphone are both granted. Otherwise it asks for camera,
	 * microphone and phone state under request code 7 and returns false, so callers skip the
	 * action until the user answers.
	 */
	protected boolean checkPermission()
	{
		if (!PermissionUtils.check_CAMERA_Permission(hostActivity)
				|| !PermissionUtils.check_RECORD_AUDIO_Permission(hostActivity))
		{
			// Request code 7 is the one onRequestPermissionsResult reacts to; a denial there
			// rejects the pending live call and shows the settings prompt.
			ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, 7);
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Asks for phone state only when it is missing. The result handler here reacts only to code 7,
	 * so nothing in this class follows up on code 21.
	 */
	protected void checkPhoneStatePermission()
	{
		if (!PermissionUtils.check_PHONE_STATE_Permission(hostActivity))
		{
			ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 21);
		}
	}

	/**
	 * Hides the publisher settings panel and its arrow. Exceptions are swallowed, so it can be
	 * called before those views exist.
	 */
	public void closePublisherSetting()
	{
		try
		{
			publisherSettingHolder.setVisibility(View.GONE);
			settingsArrowImage.setVisibility(View.INVISIBLE);
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Builds and shows a non-cancelable dialog in which each part (title, message, each button) is
	 * added only when its text is non-empty. A button tap clears isCommonDialogShowing before
	 * calling the listener, so the listener may open another dialog at once.
	 */
	protected void commonDialog(final String title, final String message, final String okButtonText,
								final String cancelButtonText, final CallDialogs.ConfirmListener listener)
	{
		try
		{
			// A finishing activity cannot host a dialog, so nothing is built in that case.
			if (!hostActivity.isFinishing())
			{
				commonDialogBuilder = new AlertDialog.Builder(hostActivity);
				if (title != null && title.length() > 0)
				{
					commonDialogBuilder.setTitle(title);
				}
				if (okButtonText != null && okButtonText.length() > 0)
				{
					commonDialogBuilder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							isCommonDialogShowing = false;
							listener.ok();
							dialog.dismiss();
						}
					});
				}
				if (cancelButtonText != null && cancelButtonText.length() > 0)
				{
					commonDialogBuilder.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							isCommonDialogShowing = false;
							listener.cancel();
							dialog.dismiss();
						}
					});
				}
				if (message != null && message.length() > 0)
				{
					commonDialogBuilder.setMessage(message);
				}
				// Checked again right before show(), because the activity may have begun finishing
				// while the builder was set up.
				if (!hostActivity.isFinishing())
				{
					commonDialog = commonDialogBuilder.create();
					// With cancel disabled, the dialog can only close through a button, so
					// isCommonDialogShowing is always reset by a listener path.
					commonDialog.setCancelable(false);
					commonDialog.show();
					isCommonDialogShowing = true;
				}
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Must run before touch events reach gestureDetector, because the detector keeps the listener
	 * given here.
	 */
	protected void createGesture()
	{
		gestureListener = new GestureListener();
		gestureDetector = new GestureDetectorCompat(hostActivity, gestureListener);
	}

	/**
	 * Full teardown, used by both the publisher and viewer exits. It detaches listeners and
	 * receivers first so no new events arrive, then stops media and session state, resets the
	 * static LiveUtils flags, drains queues and handlers, and stops the chat controller. Any
	 * exception is logged and teardown jumps straight to finishing the activity.
	 */
	protected void destroy()
	{
		try
		{
			unregisterBroadCastReceiver();
			stopLiveNotificationService();

			// Removes this fragment from packet delivery for giftTypeIds, so no gift packets reach
			// a fragment that is being torn down.
			DataPacketQueueProcessor.getInstance().removeActionReceiveListener(giftTypeIds, this);
			VoiceCallManager.getInstance().setLiveCallBackListener(null);
			VoiceCallManager.getInstance().setLiveInfoUpdateCallback(null);
			stopMedia();
			LiveStreamingHelper.getInstance().destroy(3);
			if (endReason != null)
				endReason.destroy();
			// The keyboard is hidden through runOnUiThread so the view work always runs on the
			// main thread, whichever thread called destroy.
			hostActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AppUtils.hideKeyboardFromWindow(hostActivity, (EditText) findViewById(R.id.edit_text_chat_message));
				}
			});
			AudioModeManager.getInstance().setLiveSoundOff(false);
			AudioModeManager.getInstance().setLiveAudioMute(hostActivity, muteButton, false);
			LiveInviteHelper.stopSelfCameraView();
			// These static flags outlive the fragment, so they are reset here to keep the next
			// live session from seeing stale state.
			LiveUtils.liveSessionActive = false;
			LiveUtils.liveViewActive = false;
			LiveUtils.liveSessionCounter = 0;
			if (pendingViewerQueue != null && pendingViewerQueue.size() > 0)
				pendingViewerQueue.clear();
			// Clearing every pending message stops queued gift GIF steps and follow-bubble hides
			// from touching views after the screen is gone.
			if (delayHandler != null)
				delayHandler.removeCallbacksAndMessages(null);
			if(giftHandler != null)
				giftHandler.removeCallbacksAndMessages(null);
			if (chatController != null)
				chatController.destroyAction();
			// The center pulse is stopped only if it is showing, which halts its animation before
			// the activity finishes.
			if (centerPulseLayout.getVisibility() == View.VISIBLE)
			{
				centerPulseLayout.stop();
				centerPulseLayout.setVisibility(View.INVISIBLE);
			}
			isCallRinging = false;
			isAudioOnly = false;
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
		// Kept outside the try block so the activity finishes even when some teardown step throws.
		hostActivity.finish();
	}

	/**
	 * Detaches rewarded-ad state. Pending reward UI work is removed before the handler and
	 * runnable are nulled, and the ad listener is removed under the id from
	 * initializeRewardedVideoAd so no further callbacks arrive.
	 */
	protected void disposeAds()
	{
		try
		{
			if (videoProgressHandler != null)
			{
				videoProgressHandler.removeCallbacks(progressRunnable);
				progressRunnable = null;
				videoProgressHandler = null;
			}
			if (rewardedVideoAd != null)
			{
				rewardedVideoAd.removeRewardedVideoAdListener(liveStreamId);
				rewardedVideoAd = null;
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Ends a call this publisher is in. The player is stopped and the recorder is restarted with
	 * the same argument resumePublisherMedia uses when no call is connected, which returns to solo
	 * publishing. The bye is sent for the stored caller, and the UI reverts on the main thread.
	 * Nothing happens when no call is connected with this user.
	 */
	protected void endLiveCallFromPublisher(int state)
	{
		try
		{
			if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
			{
				LiveCameraManager.getInstance().stopPlayer(4);
				LiveCameraManager.getInstance().stopRecorder();
				LiveCameraManager.getInstance().startRecorder(1);
				hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
				LiveInviteHelper.byeLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
				hostActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						liveCallConnectedUI(false, false);
					}
				});

			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Viewer-side hang-up when in a call. Media returns to the same player-only setup that
	 * resumeViewerMedia uses outside a call, camera and recorder stop, a bye goes to the call
	 * partner, the UI reverts, and an ended-call entry is posted to chat. If no call is connected
	 * and the user is an admin, it instead sends an admin invite built from the stored callee
	 * fields.
	 */
	protected void endLiveCallFromViewer()
	{
		try
		{
			if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
			{
				LiveCameraManager.getInstance().stopPlayer(5);
				LiveCameraManager.getInstance().startPlayer(3, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());
				LiveCameraManager.getInstance().stopCamera();
				LiveCameraManager.getInstance().stopRecorder();
				hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
				LiveInviteHelper.byeLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
				liveCallConnectedUI(false, false);
				// The chat entry names the publisher and carries the call partner's id with the
				// current wall-clock time.
				chatController.sendCallEnded(LiveStreamingHelper.getInstance().getPublisherName(), LiveStreamingHelper.getInstance().getLiveCallUtID(), System.currentTimeMillis(), 1);
			}
			else if (LiveUtils.isAdmin())
			{
				LiveInviteHelper.inviteFromAdmin(LiveStreamingHelper.getInstance().getUtId(), UserSession.getInstance(App.getContext()).getUserTableId(),
						4, UserSession.getInstance(App.getContext()).getUserFullName(),
						UserSession.getInstance(App.getContext()).getUserProfile().getImagePathWithOutPrefix(),
						LiveStreamingHelper.getInstance().getLiveCalleeUtID(),
						LiveStreamingHelper.getInstance().getLiveCalleeName(),
						LiveStreamingHelper.getInstance().getLiveCalleImageurl(),
						LiveStreamingHelper.getInstance().getViewerAdminStatus());
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Looks up views in the fragment's rootView, so it only works after the root view exists.
	 */
	protected View findViewById(int id)
	{
		return rootView.findViewById(id);
	}

	/**
	 * Creates the gift panel helper on first use and returns the same instance afterwards.
	 */
	protected GiftPanelHelper getLiveCustomDialog()
	{
		if (giftPanelHelper == null)
		{
			giftPanelHelper = new GiftPanelHelper();
		}
		return giftPanelHelper;
	}

	/**
	 * Creates the viewer strip adapter on first use, attaches it to viewersRecyclerView, and
	 * returns the same instance afterwards. Because removeViewer and notifyViewerAdapter go
	 * through this getter, the first list change also attaches the adapter.
	 */
	protected ViewerListAdapter getViewerAdapter()
	{
		if (liveRepository == null)
		{
			liveRepository = new ViewerListAdapter(hostActivity, viewerList, new ViewerListAdapter.ViewerClickListener()
			{
				@Override
				public void onListItemClickListener(StreamingViewerDTO viewer)
				{
					// Tapping a viewer while their profile popup is already added does nothing, so
					// repeated taps do not stack dialogs.
					if (viewerProfileDialog != null && viewerProfileDialog.isAdded())
						return;
					viewerProfileDialog = new LiveUserShortDetailsDialog();
					Bundle args = new Bundle();
					args.putLong("utId", viewer.getViewerId());
					args.putString("userName", viewer.getViewerFullName());
					args.putString("pro_img", viewer.getProfileImageURL());
					// callStartOffset holds the page id taken from the page_utid argument in
					// oncreateActivity, and it is passed on under this key.
					args.putLong("user_role_id", callStartOffset);
					args.putInt("user_view_type", viewer.getViewerType());
					args.putInt("user_view_ghost_color", viewer.getGhostProfileColor());
					viewerProfileDialog.setArguments(args);
					viewerProfileDialog.show(hostActivity.getFragmentManager(), null);
				}
			});
			viewersRecyclerView.setAdapter(liveRepository);
		}
		return liveRepository;
	}

	/**
	 * Clears the pending gift map every 30 seconds.
	 */
	protected void giftResetController()
	{
		// A handler already exists only when a loop is running, so repeated gifts do not start
		// parallel loops.
		if (giftHandler != null)
			return;
		giftHandler = new Handler();
		giftHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Emptying pendingViewersMap resets prepareGift's per-recipient history. A gift
				// repeated within the same 30-second window counts as instant and skips its
				// animation; once the map is cleared, the next gift animates again.
				if (pendingViewersMap.size() > 0)
				{
					pendingViewersMap.clear();
				}
				// The runnable reposts itself, so clearing continues every 30 seconds until
				// destroy removes the handler's callbacks.
				giftHandler.postDelayed(this, 1000 * 30);
			}

		}, 1000 * 30);
	}

	/**
	 * Closes the chat input: it hides the keyboard first, then swaps the chat bar for the normal
	 * bottom controls.
	 */
	protected void goneChatView()
	{
		AppUtils.hideKeyboardFromWindow(hostActivity, (EditText) findViewById(R.id.edit_text_chat_message));
		chatBottomView.setVisibility(View.GONE);
		bottomViewHolder.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the rewarded video only when an ad exists and has finished loading; otherwise it does
	 * nothing. liveStreamId is the listener id returned when the ad was set up.
	 */
	protected void handleVastAd()
	{
		try
		{
			if (rewardedVideoAd == null)
			{
				return;
			}
			if (rewardedVideoAd.isLoaded())
				rewardedVideoAd.showRewardedVideo(liveStreamId);
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Sets up the rewarded ad. The handler is bound to the main looper so reward UI updates run
	 * there, the listener registration returns the id later used to show and detach the ad, and a
	 * load starts right away. Any failure is swallowed, which can leave the handler set while the
	 * ad stays null.
	 */
	protected void initializeRewardedVideoAd()
	{
		try
		{
			videoProgressHandler = new Handler(Looper.getMainLooper());
			rewardedVideoAd = MediationRewardedVideoAd.getMediationRewardedVideoAdInstance(hostActivity);
			liveStreamId = rewardedVideoAd.setRewardedVideoAdListener(new RewardedAdListener());
			rewardedVideoAd.setRewardedVideoType(11);
			rewardedVideoAd.loadAd();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Shows the publisher's call-suggestion popup to this user. The caller name fills the message,
	 * while the publisher id, name and picture are used if the user answers. Answering by audio or
	 * video starts an outgoing call to the publisher, with the co-host checkbox passed as 1 or 0,
	 * and shows the calling panel.
	 */
	protected void invitePublisherDialog(final long callId,
										 final long roomID, final int mState, final String callerName,
										 final String callerProfile, final long publisherID, final String publisherName,
										 final String publisherProfile)
	{
		try
		{
			if (!hostActivity.isFinishing())
			{
				// Any invite already on screen is dismissed first, so only the newest suggestion
				// is shown.
				if (inviteDialog != null)
				{
					inviteDialog.dismiss();
					inviteDialog = null;
				}
				if (inviteDialog == null)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
					View view = getLayoutInflater().inflate(R.layout.live_invite_dialog, null);
					builder.setView(view);
					inviteDialog = builder.create();
					inviteDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					inviteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					inviteDialog.getWindow().setGravity(Gravity.CENTER);
					inviteDialog.setCancelable(true);
					inviteDialog.show();

					try
					{
						String callType = getResources().getString(R.string.live_call_suggestion);
						String message = String.format(hostActivity.getResources().getString(R.string.live_call_suggestion_message), callerName);

						TextView callTitle = (TextView) view.findViewById(R.id.live_call_title);
						TextView callerNameTxt = (TextView) view.findViewById(R.id.viewer_name);
						final CheckBox coHostStatus = (CheckBox) view.findViewById(R.id.co_host_switch);
						TextView introLabel = (TextView) view.findViewById(R.id.live_incoming_message);
						coHostStatus.setVisibility(View.VISIBLE);
						LinearLayout answerAudioButton = (LinearLayout) view.findViewById(R.id.live_incoming_audio_call_answer);
						LinearLayout answverVideoButton = (LinearLayout) view.findViewById(R.id.live_incoming_video_call_answer);
						LinearLayout rejectButton = (LinearLayout) view.findViewById(R.id.live_invite_ignore_layout);
						final CircleImageView imageView = (CircleImageView) view.findViewById(R.id.live_caller_image);

						callerNameTxt.setText(publisherName);
						callTitle.setText(callType);
						introLabel.setText(Html.fromHtml(message));
						answerAudioButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// A second call cannot start while one is connected with this
								// user; instead a busy notice is shown.
								if (!LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
								{
									// Media type 1 marks an audio call and 2 a video call.
									// liveCallConnectedUI and resumeViewerMedia branch on this
									// value.
									LiveStreamingHelper.getInstance().setLiveCallMediaType(1);
									LiveInviteHelper.startLiveCall(publisherID, 1, UserSession.getInstance(App.getContext()).getOwnerFullName(), UserSession.getInstance(App.getContext()).getOwnerProfile().getImagePathWithOutPrefix(), coHostStatus.isChecked() ? 1 : 0);
									outgoingCallContainer.setVisibility(View.VISIBLE);
									// The publisher is stored as both the call partner and the
									// callee, so later bye and end-call paths address the right
									// user.
									LiveStreamingHelper.getInstance().setLiveCallUtID(publisherID);
									LiveStreamingHelper.getInstance().setLiveCalleeUtID(publisherID);
									LiveStreamingHelper.getInstance().setLiveCalleeName(publisherName);
									LiveStreamingHelper.getInstance().setLiveCalleImageurl(publisherProfile);
									calleeName.setText(publisherName);
									callingStateText.setText(getResources().getString(R.string.calling));
									// Spaces in the image path are replaced with %20 before
									// loading, as the other image loads in this class also do.
									ImageLoadUtils.loadCircleThumpImage(publisherProfile.trim().replaceAll(" ", "%20"), imageView, com.bumptech.glide.Priority.NORMAL);
									// The gift selector is closed so it does not cover the
									// outgoing call panel.
									if (giftSelector != null && giftSelector.isAdded())
										giftSelector.dismiss();
								}
								else
								{
									Toast.makeText(App.getContext(), hostActivity.getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
								}
								// The invite closes after either outcome, so the user is not
								// offered the same suggestion twice.
								if (inviteDialog != null)
									inviteDialog.dismiss();
							}
						});
						// Same flow as the audio button, but with media type 2 so the connected UI
						// treats the call as video.
						answverVideoButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (!LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
								{
									LiveStreamingHelper.getInstance().setLiveCallMediaType(2);
									LiveInviteHelper.startLiveCall(publisherID, 2, UserSession.getInstance(App.getContext()).getOwnerFullName(), UserSession.getInstance(App.getContext()).getOwnerProfile().getImagePathWithOutPrefix(), coHostStatus.isChecked() ? 1 : 0);
									outgoingCallContainer.setVisibility(View.VISIBLE);
									LiveStreamingHelper.getInstance().setLiveCallUtID(publisherID);
									LiveStreamingHelper.getInstance().setLiveCalleeUtID(publisherID);
									LiveStreamingHelper.getInstance().setLiveCalleeName(publisherName);
									LiveStreamingHelper.getInstance().setLiveCalleImageurl(publisherProfile);
									calleeName.setText(publisherName);
									callingStateText.setText(getResources().getString(R.string.calling));
									ImageLoadUtils.loadCircleThumpImage(publisherProfile.trim().replaceAll(" ", "%20"), imageView, com.bumptech.glide.Priority.NORMAL);
									if (giftSelector != null && giftSelector.isAdded())
									{
										giftSelector.dismiss();
									}

								}
								else
								{
									Toast.makeText(App.getContext(), hostActivity.getResources().getString(R.string.call_engage_notice), Toast.LENGTH_SHORT).show();
								}
								if (inviteDialog != null)
									inviteDialog.dismiss();
							}
						});
						// Ignoring only closes the dialog; no call message is sent.
						rejectButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (inviteDialog != null && inviteDialog.isShowing())
								{
									inviteDialog.dismiss();
									inviteDialog = null;
								}
							}
						});
						inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialogInterface)
							{
								// Clearing the field when the current dialog is dismissed lets the
								// next invite build a fresh dialog.
								if (inviteDialog == dialogInterface)
									inviteDialog = null;
							}
						});
					}
					catch (Exception e)
					{
						ShareHelper.printStackTrace(TAG, e);
					}
				}
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Returns true when the tap lies within any given view, comparing event coordinates with each
	 * view's parent-relative bounds. For example, a view spanning x 0–200 and y 1000–1100 contains
	 * a tap at (50, 1050). A null array or any exception gives false.
	 */
	protected boolean isClickInsideView(MotionEvent event, final View... viewsToExclude)
	{
		if (viewsToExclude == null)
		{
			return false;
		}
		try
		{
			for (final View view : viewsToExclude)
			{
				int x = Math.round(event.getX());
				int y = Math.round(event.getY());

				int left = view.getLeft();
				int right = view.getRight();
				int top = view.getTop();
				int bottom = view.getBottom();

				if (x >= left && x <= right && y >= top && y <= bottom)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{

		}
		return false;
	}

	/**
	 * Like isClickInsideView, but the vertical range comes from the view's on-screen Y plus its
	 * height, while the horizontal range still uses getLeft/getRight. A view at screen Y 300 with
	 * height 100 accepts taps with y from 300 to 400.
	 */
	protected boolean isClickInsideViewLeft(MotionEvent ev, final View... viewsToExclude)
	{
		if (viewsToExclude == null)
		{
			return false;
		}
		try
		{
			for (final View view : viewsToExclude)
			{
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int height = Math.round(view.getHeight());
				int x = Math.round(ev.getX());
				int y = Math.round(ev.getY());

				int left = Math.round(view.getLeft());
				int right = Math.round(view.getRight());
				int top = Math.round(location[1]);
				int bottom = Math.round(location[1]) + height;

				if (x >= left && x <= right && y >= top && y <= bottom)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * Variant that widens the horizontal range: right becomes getRight plus the view's own width.
	 * A view with left 500, right 600 accepts x up to 700.
	 */
	protected boolean isClickInsideViewRight(MotionEvent ev, final View... viewsToExclude)
	{
		if (viewsToExclude == null)
		{
			return false;
		}
		try
		{
			for (final View view : viewsToExclude)
			{
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int height = Math.round(view.getHeight());
				int listWidth = Math.round(view.getWidth());
				int x = Math.round(ev.getX());
				int y = Math.round(ev.getY());

				int left = Math.round(view.getLeft());
				int right = Math.round(view.getRight() + listWidth);
				int top = Math.round(location[1]);
				int bottom = Math.round(location[1]) + height;

				if (x >= left && x <= right && y >= top && y <= bottom)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{

		}
		return false;
	}

	/**
	 * Variant whose right edge is the on-screen X plus width, while left stays the parent-relative
	 * getLeft. Vertical bounds come from the on-screen position, as in the other variants.
	 */
	protected boolean isClickInsideViewRight_(MotionEvent ev, final View... viewsToExclude)
	{
		if (viewsToExclude == null)
		{
			return false;
		}
		try
		{
			for (final View view : viewsToExclude)
			{
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int height = Math.round(view.getHeight());
				int listWidth = Math.round(view.getWidth());
				int x = Math.round(ev.getX());
				int y = Math.round(ev.getY());

				int left = Math.round(view.getLeft());
				int right = Math.round(location[0] + listWidth);
				int top = Math.round(location[1]);
				int bottom = Math.round(location[1]) + height;

				if (x >= left && x <= right && y >= top && y <= bottom)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{

		}
		return false;
	}

	/**
	 * Toggles the call timer overlay. Showing it schedules callTimerHider after 5 seconds, whose
	 * run toggles again and hides it. Hiding it removes any pending hider, so an early manual hide
	 * is not followed by a stray toggle that shows it again.
	 */
	protected void liveCallConnectedTimerViewOnOff()
	{
		if (connectedCallLayout.getVisibility() == View.VISIBLE)
		{
			connectedCallLayout.setVisibility(View.INVISIBLE);
			animationHandler.removeCallbacks(callTimerHider);
		}
		else
		{
			connectedCallLayout.setVisibility(View.VISIBLE);
			animationHandler.postDelayed(callTimerHider, 5000);
		}
	}

	/**
	 * Redraws the whole call UI. connected=true means a call is up: receiversStatus true means
	 * this user only watches someone else's call, false means this user is in it. splitType picks
	 * the layout, and a negative value defers to CallProperty. connected=false restores the solo
	 * layout, clears every call flag on LiveStreamingHelper, and stops every timer and pulse. It
	 * touches views, so it must run on the main thread.
	 */
	protected void liveCallConnectedUI(boolean connected, final boolean resizeView, final boolean receiversStatus, final int splitType)
	{
		// Name and image are read before any state changes, because the disconnected branch clears
		// related helper state.
		final String callerName = LiveStreamingHelper.getInstance().getLiveCalleeName();
		final String profile = LiveStreamingHelper.getInstance().getLiveCalleImageurl();
		isCallConnecting = false;
		if (connected)
		{
			// A watcher only records that a call exists. Being in the call sets the separate
			// connected-with-me flag that the media and hang-up paths check.
			if (receiversStatus)
			{
				LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(true);
			}
			else
			{
				LiveStreamingHelper.getInstance().setLiveCallConnectedWithMe(true);
				// A viewer who joins the call gets call controls: unmuted audio, settings,
				// comment, camera switch and mute. Comment stays disabled at 40% alpha, and camera
				// switching is disabled the same way for audio calls (media type 1).
				if (!LiveStreamingHelper.getInstance().isIam_Publisher())
				{
					AudioModeManager.getInstance().setLiveAudioMute(hostActivity, muteButton, false);
					publisherSettingButton.setVisibility(View.VISIBLE);
					commentButton.setVisibility(View.VISIBLE);
					switchCameraButton.setVisibility(View.VISIBLE);
					muteButton.setVisibility(View.VISIBLE);
					commentButton.setEnabled(false);
					commentButton.setAlpha(0.4f);
					if (LiveStreamingHelper.getInstance().getLiveCallMediaType() == 1)
					{
						switchCameraButton.setEnabled(false);
						switchCameraButton.setAlpha(0.4f);
					}
					else
					{
						switchCameraButton.setEnabled(true);
						switchCameraButton.setAlpha(1.0f);
					}
				}
			}
			// audio-only live with a video call shows the call video frame
			if (LiveStreamingHelper.getInstance().getLiveMediaType() == 1 &&
					LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2)
			{
				viewFrameLayout.setVisibility(View.VISIBLE);
				profileImageView.setVisibility(View.GONE);
			}
			int splitVideoType;
			// A non-negative splitType from the caller wins; the -1 passed by the two-argument
			// overload reads the split status from CallProperty.
			if (splitType >= 0)
			{
				splitVideoType = splitType;
			}
			else
			{
				splitVideoType = CallProperty.getInstance().getLiveCallVideoSplitStatus();
			}
			LiveStreamingHelper.getInstance().setVideoSplitType(splitVideoType);
			// Split layout: processSplitView receives the current orientation, the footer is
			// anchored below the split holder, the gift button is hidden, a donation button
			// appears for non-publisher viewers of donation pages, and the screen is locked to
			// sensor portrait.
			if (splitVideoType == 1)
			{
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
					processSplitView(LayoutState.LANDSCAPE, receiversStatus);
				else
					processSplitView(LayoutState.PORTRAIT, receiversStatus);

				// On a live stream whose media type is not 2, the center pulse and interrupt text
				// would overlap the split views, so they are hidden.
				if (LiveStreamingHelper.getInstance().getLiveMediaType() != 2)
				{
					centerPulseLayout.setVisibility(View.INVISIBLE);
					centerPulseLayout.stop();
					interruptText.setVisibility(View.INVISIBLE);
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerHolder.getLayoutParams();
				params.addRule(RelativeLayout.BELOW, splitViewHolder.getId());
				giftButton.setVisibility(View.GONE);
				if (!LiveStreamingHelper.getInstance().isIam_Publisher() && LiveStreamingHelper.getInstance().isPageTypeDonation())
				{
					donationIconButton.setVisibility(View.VISIBLE);
				}
				else
				{
					donationIconButton.setVisibility(View.GONE);
				}
				hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else
			{
				// Floating-panel layout: when asked, the panel is sized through
				// resizeLiveCallLayout using 64×108 design units. Gift and donation buttons follow
				// the same role and page-type rules as in the disconnected branch.
				if (resizeView)
					resizeLiveCallLayout(1, 64, 108, 0);
				if (LiveStreamingHelper.getInstance().isIam_Publisher())
				{
					giftButton.setVisibility(View.GONE);
					donationIconButton.setVisibility(View.GONE);
				}
				else
				{
					if (LiveStreamingHelper.getInstance().isPageTypeDonation())
					{
						giftButton.setVisibility(View.GONE);
						donationIconButton.setVisibility(View.VISIBLE);
					}
					else
					{
						giftButton.setVisibility(View.VISIBLE);
						donationIconButton.setVisibility(View.GONE);
						shouldShowFooterEventCampaign();
					}
				}
				pulseLayout.setVisibility(View.VISIBLE);
				connectedCallName.setVisibility(View.VISIBLE);
				// A watcher sees no call timer. Admins get a reject button only while
				// isPlayLiveVideo is false.
				if (receiversStatus)
				{
					connectedCallTimer.setVisibility(View.GONE);
					if (LiveUtils.isAdmin() && !LiveStreamingHelper.getInstance().isPlayLiveVideo())
					{
						connectedCallRejectButton.setVisibility(View.VISIBLE);
					}
					else
					{
						connectedCallRejectButton.setVisibility(View.GONE);
					}

				}
				else
				{
					connectedCallTimer.setVisibility(View.VISIBLE);
					connectedCallRejectButton.setVisibility(View.VISIBLE);
					// The timer starts from the recorded answer time, so every participant shows
					// the same elapsed time. For example, if the server-synced clock is 42,000 ms
					// past the receive time, the base is set 42 s in the past and the timer reads
					// 0:42.
					if (LiveStreamingHelper.getInstance().getLiveCallReceiveTime() > 0)
					{
						long answerTimeDiffrence = ServerTimeSync.getInstance().getCurrentServerSyncedTime() - LiveStreamingHelper.getInstance().getLiveCallReceiveTime();
						connectedCallTimer.setBase(SystemClock.elapsedRealtime() - answerTimeDiffrence);
					}
					else
						connectedCallTimer.setBase(SystemClock.elapsedRealtime());
					connectedCallTimer.start();
				}
				connectedCallName.setText(callerName);
				if (profile != null)
					ImageLoadUtils.loadCircleThumpImage(profile.trim().replaceAll(" ", "%20"), connectedCallProfileImage, com.bumptech.glide.Priority.NORMAL);
				// For video calls, after 5 seconds the container background turns transparent and
				// the overlay is toggled, which hides it if it is showing, so the video is not
				// covered.
				if (LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2)
				{
					animationHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							connectedCallContainer.setBackgroundResource(R.color.transparent);
							liveCallConnectedTimerViewOnOff();
						}
					}, 5000);
				}
				else
				{
					// For audio calls no auto-hide is wanted, so any pending hider is cancelled
					// and the overlay stays.
					animationHandler.removeCallbacks(callTimerHider);
				}
				pulseLayout.startOver();
			}
			hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		else
		{
			// A viewer's call controls are removed and free rotation returns, while the publisher
			// stays locked to sensor portrait. Gift and donation buttons are then restored by role
			// and page type.
			if (!LiveStreamingHelper.getInstance().isIam_Publisher())
			{
				publisherSettingHolder.setVisibility(View.GONE);
				settingsArrowImage.setVisibility(View.GONE);
				publisherSettingButton.setVisibility(View.GONE);
				muteButton.setVisibility(View.GONE);
				switchCameraButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
				hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				if (LiveStreamingHelper.getInstance().isPageTypeDonation())
				{
					giftButton.setVisibility(View.GONE);
					donationIconButton.setVisibility(View.VISIBLE);
				}
				else
				{
					giftButton.setVisibility(View.VISIBLE);
					giftButton.setAlpha(1.0f);
					donationIconButton.setVisibility(View.GONE);
					shouldShowFooterEventCampaign();
				}
			}
			else
			{
				hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				giftButton.setVisibility(View.GONE);
				donationIconButton.setVisibility(View.GONE);

			}
			// Split type, media type and both connection flags are reset together, so later checks
			// in the media and gift code see no call.
			LiveStreamingHelper.getInstance().setVideoSplitType(0);
			LiveStreamingHelper.getInstance().setLiveCallMediaType(0);
			LiveStreamingHelper.getInstance().setLiveCallConnectedWithMe(false);
			LiveStreamingHelper.getInstance().setOnLiveCallConnectedStatusReceived(false);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerHolder.getLayoutParams();
			// Using 0 as the anchor removes the BELOW rule set by the split layout, so the footer
			// returns to its normal position.
			params.addRule(RelativeLayout.BELOW, 0);
			splitViewHolder.setVisibility(View.GONE);
			connectedCallLayout.setVisibility(View.INVISIBLE);
			animationHandler.removeCallbacks(callTimerHider);
			chatController.setMarginForAdultAlertText(0);
			connectedCallContainer.setVisibility(View.GONE);
			connectedCallTimer.stop();
			leftCallTimer.stop();
			rightCallTimer.stop();
			pulseLayout.stop();
			leftSplitPulseView.stop();
			rightSplitPulseView.stop();
			// Media type 1 marks an audio-only stream; the call video frame is swapped back for
			// the profile image and the center pulse restarts.
			if (LiveStreamingHelper.getInstance().getLiveMediaType() == 1)
			{
				viewFrameLayout.setVisibility(View.GONE);
				profileImageView.setVisibility(View.VISIBLE);
				centerPulseLayout.setVisibility(View.VISIBLE);
				interruptText.setVisibility(View.VISIBLE);
				centerPulseLayout.startOver();
			}

			// An open gift box is closed, because gift targets depend on the call that just ended.
			if (isGiftBoxShown)
			{
				isGiftBoxShown = false;
				showHideGiftBoxView(isGiftBoxShown, giftBoxHolder);
			}
		}
	}

	/**
	 * Shows a non-cancelable dialog with only a message and one button. The callback runs before
	 * dismissal, and any exception is swallowed, so a failure shows nothing.
	 */
	protected void liveErrorDialog(final LiveErrorDialogCallback callBack, String title, final String message, final String posbuttonText)
	{
		try
		{
			if (!hostActivity.isFinishing())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				builder.setMessage(message).setPositiveButton(posbuttonText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						callBack.ok();
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				if (!hostActivity.isFinishing())
				{
					dialog.show();
				}
			}
		}
		catch (Exception ignored)
		{

		}
	}

	/**
	 * Opens the Facebook share dialog for the link, with a description built from the user's
	 * identity. Results come back as toasts through the shared callbackManager, which
	 * onActivityResult must forward to. Without a network connection it only shows the network
	 * toast.
	 */
	protected void liveFacebookShare(String shareUrl, final Activity activity)
	{
		if (!NetworkUtils.isConnectedToInternet(activity))
		{
			AppUtils.checkNetworkToast(activity);
			return;
		}
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(AppUtils.callbackManager, new FacebookCallback<Sharer.Result>()
				{
					@Override
					public void onSuccess(Sharer.Result result)
					{
						Toast.makeText(activity, "Shared", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel()
					{
						Toast.makeText(activity.getApplicationContext(), "Share Canceled", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookException e)
					{
						Toast.makeText(activity.getApplicationContext(), "Share Unsuccessful", Toast.LENGTH_SHORT).show();
					}
				}

		);
		// userProfile must already be set (done in oncreateActivity), or the format call throws.
		String shareText = String.format(getResources().getString(R.string.fb_text), Profile.getNonProfileFormatedUid(userProfile.getUserIdentity()));
		ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(shareUrl))
				.setContentDescription(shareText)
				.build();

		shareDialog.show(shareLinkContent);

	}

	/**
	 * Passing false as the second argument takes the dismiss-only path, so this closes any
	 * incoming call popup without showing one.
	 */
	protected void liveIncomingCallDialog()
	{
		liveIncomingCallDialog(0, false, 0, null, null, 0);
	}

	/**
	 * Shows the star or level dialog, with the title image chosen by dialogType (LEVEL or anything
	 * else). With a non-empty message the spinner is hidden and the text shown. With no message
	 * the spinner keeps spinning until updateStarLevelDialog fills it in, using the views kept in
	 * the fields.
	 */
	protected void liveLeveORstarlDialog(String title, final String message, LiveDialogType dialogType)
	{
		try
		{
			if (!hostActivity.isFinishing())
			{
				final Dialog starDialog = new Dialog(hostActivity);
				try
				{
					starDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					starDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					starDialog.setContentView(R.layout.star_level_dialog_layout);
					starDialog.setCancelable(true);
					RelativeLayout buttonLayout = (RelativeLayout) starDialog.findViewById(R.id.rl_single_btn);
					buttonLayout.setVisibility(View.VISIBLE);
					TextView dialogTitle = (TextView) starDialog.findViewById(R.id.tv_dialog_title);
					ImageView titleImage = (ImageView) starDialog.findViewById(R.id.title_image_source);
					if (dialogType == LiveDialogType.LEVEL)
					{
						titleImage.setImageResource(R.drawable.live_short_level);
					}
					else
					{
						titleImage.setImageResource(R.drawable.live_short_star);
					}
					dialogTitle.setVisibility(View.VISIBLE);
					if (title != null && title.length() > 0)
					{
						dialogTitle.setText(title);
					}
					starLevelProgress = (ProgressBar) starDialog.findViewById(R.id.star_level_dialog_progress);
					starLevelMessage = (TextView) starDialog.findViewById(R.id.tv_message);
					if (message != null && message.length() > 0)
					{
						starLevelProgress.setVisibility(View.GONE);
						starLevelProgress.clearAnimation();
						starLevelMessage.setVisibility(View.VISIBLE);
						starLevelMessage.setText(message);
					}
					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
					starLevelMessage.setLayoutParams(params);
					TextView singleButton = (TextView) starDialog.findViewById(R.id.tv_single);
					singleButton.setText("OK");
					singleButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if (starDialog != null)
								starDialog.dismiss();
						}
					});
					starDialog.show();
					// Nulling the views on dismiss keeps updateStarLevelDialog from writing into a
					// closed dialog.
					starDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialogInterface)
						{
							starLevelProgress = null;
							starLevelMessage = null;
						}
					});
				}
				catch (Exception e)
				{
					ShareHelper.printStackTrace(TAG, e);
				}
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Asks whether to share. Yes dismisses and opens the Facebook share for liveShareUrl with
	 * spaces encoded; No simply closes the dialog.
	 */
	protected void liveShareDialog(String title, String message)
	{
		try
		{
			if (!hostActivity.isFinishing())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				if (title != null && title.length() > 0)
				{
					builder.setTitle(title);
				}
				builder.setMessage(message)
						.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
								liveFacebookShare(liveShareUrl().replaceAll(" ", "%20"), hostActivity);
							}
						})
						.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});
				AlertDialog dialog = builder.create();
				dialog.setCancelable(true);
				if (!hostActivity.isFinishing())
				{
					dialog.show();
				}
			}
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Builds the public share link from the web base URL and the session's user id, user uid,
	 * profile type, stream id, room id and media type, all read from LiveStreamingHelper at call
	 * time.
	 */
	protected String liveShareUrl()
	{
		return ServerUrls.getWebUrl() + "liveShare?utId=" + LiveStreamingHelper.getInstance().getUtId() + "&" + JsonKeys.userUid + "="
				+ LiveStreamingHelper.getInstance().getRingID() + "&pType=" + LiveStreamingHelper.getInstance().getpType() + "&streamId="
				+ LiveStreamingHelper.getInstance().getStreamId() + "&rmid=" + LiveStreamingHelper.getInstance().getRoomID() + "&mType=" + LiveStreamingHelper.getInstance().getLiveMediaType();
	}

	/**
	 * Starts the Twitter login flow with the link marked as a live share. Without a network
	 * connection it only shows the network toast.
	 */
	protected void liveTwitterShare(String shareUrl, final Activity activity)
	{
		if (!NetworkUtils.isConnectedToInternet(activity))
		{
			AppUtils.checkNetworkToast(activity);
			return;
		}
		TwitterShareHelper mTwitterShare = new TwitterShareHelper(activity, activity);
		mTwitterShare.setIsLiveShare(true, shareUrl);
		mTwitterShare.loginToTwitter();
	}

	protected void notifyViewerAdapter()
	{
		// Going through getViewerAdapter creates and attaches the adapter first if needed.
		getViewerAdapter().notifyDataSetChanged();
	}

	/**
	 * Facebook request codes go only to the shared callbackManager and stop there. Every other
	 * result is also handed to the callbackManager, if one exists, before the default handling.
	 */
	@Override
	@TargetApi(21)
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (AppUtils.callbackManager != null
				&& FacebookSdk.isFacebookRequestCode(requestCode))
		{
			AppUtils.callbackManager.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (AppUtils.callbackManager != null)
		{
			AppUtils.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Reacts to the combined camera/microphone request (code 7). If camera or microphone is
	 * refused, the pending call is rejected as busy, the incoming call popup is closed, and the
	 * settings prompt is shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (requestCode == 7)
		{
			if (grantResults != null && grantResults.length > 0)
			{
				// A non-zero grant result means the permission was denied (granted is 0). Indices
				// 0 and 1 are camera and microphone, in the order checkPermission requested them.
				if (grantResults[0] != 0 ||
						grantResults[1] != 0)
				{
					LiveInviteHelper.busyLiveCall(LiveStreamingHelper.getInstance().getUtId());
					liveIncomingCallDialog();
					permissionAlertDialog();
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Screen setup. Order matters: the Facebook callback manager and screen metrics come first,
	 * setupViewerList runs initUI so the views exist, then the acting profile is resolved, and the
	 * chat controller is built from it. onActivityReady runs last. If no profile can be found, the
	 * user sees an error and the activity finishes before the subclass hook runs.
	 */
	@Override
	public void oncreateActivity(@Nullable Bundle savedInstanceState)
	{
		if (AppUtils.callbackManager == null)
			AppUtils.callbackManager = CallbackManager.Factory.create();
		// From here on savedInstanceState holds the fragment arguments, not the saved state; it is
		// also what onActivityReady receives.
		this.savedInstanceState = getArguments();
		LiveUtils.liveSessionCache.clear();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		hostActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		setupViewerList();
		try
		{
			if (this.savedInstanceState != null)
			{
				// With a page_utid argument, a positive id that belongs to one of the user's pages
				// selects that page's profile; a zero or foreign id leaves userProfile unset.
				// Without the key the user's own profile is used.
				if (this.savedInstanceState.containsKey("page_utid"))
				{
					callStartOffset = this.savedInstanceState.getLong("page_utid", 0);
					if (callStartOffset > 0)
					{
						if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(this.savedInstanceState.getLong("page_utid", 0)))
						{
							userProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(this.savedInstanceState.getLong("page_utid", 0));
						}
					}
				}
				else
				{
					userProfile = UserSession.getInstance(App.getContext()).getUserProfile();

				}
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
		// If no profile was chosen, or the arguments were null, this check ends the screen.
		if (this.userProfile == null)
		{
			ToastHelper.showShort(hostActivity, getResources().getString(R.string.some_went_wrong));
			hostActivity.finish();
			return;
		}
		chatController = new LiveChatController(this.hostActivity, chatRecyclerView, userProfile, callStartOffset);
		try
		{
			// Other media players are paused so they do not play over the live audio; a failure is
			// ignored.
			MediaPlaybackUtils.pausePlayersIfAlreadyRunning(App.getContext());
		}
		catch (Exception ignored)
		{
		}
		hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		onActivityReady(savedInstanceState);
		LiveUtils.clearAllLiveNotification(hostActivity);
	}

	/**
	 * Shows the chat input and wires its send button.
	 */
	protected void openSendChatView()
	{
		// Created on first use with the current profile and reused for later validity checks.
		if (streamHelper == null)
			streamHelper = new FollowingBubbleHelper(hostActivity, userProfile);
		chatBottomView.setVisibility(View.VISIBLE);
		chatEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				try
				{
					// strip line breaks from the chat input
					for (int length = editable.length(); length > 0; length--)
					{
						// Scanning from the end lets a removed newline leave the positions still
						// to be checked unchanged. For example, "hi\nthere" becomes "hithere".
						if (editable.subSequence(length - 1, length).toString().equals("\n"))
							editable.replace(length - 1, length, "");
					}
				}
				catch (Exception e)
				{
					ShareHelper.printStackTrace(TAG, e);
				}
			}
		});
		AppUtils.showKeyboardInWindow(hostActivity, chatEditText);
		findViewById(R.id.image_btn_send_chat).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Whitespace-only input is ignored. Block status is checked before the
				// chat-enabled flag, so a blocked viewer sees the block message even when chat is
				// off.
				if (chatEditText.getText().toString().trim().length() > 0)
				{
					if (LiveStreamingHelper.getInstance().isViewerBlockbyPublisher())
					{
						ToastHelper.show(hostActivity, R.string.live_chat_access_block_msg);
					}
					else if (!LiveStreamingHelper.getInstance().isChatEnable())
					{
						ToastHelper.show(hostActivity, R.string.live_chat_access);
					}
					else
					{
						if (LiveStreamingHelper.getInstance().isIam_Publisher())
						{
							sendChatMessage(chatEditText.getText().toString().trim(), chatEditText);
						}
						else if (streamHelper.isValidChat())
						{
							sendChatMessage(chatEditText.getText().toString().trim(), chatEditText);
						}
						else
						{
							chatEditText.setText("");
						}
					}
				}
			}
		});
	}

	/**
	 * Only acts while a session is running: it sends an interrupt signal, then stops camera,
	 * recorder and player.
	 */
	protected void pauseLiveStreaming()
	{
		if (LiveStreamingHelper.getInstance().isLiveSessionRunning())
		{
			LiveInviteHelper.interrupt();
			stopMedia();
		}
	}

	/**
	 * Non-cancelable prompt with two choices: close, or open the app's system settings page to
	 * grant the permissions.
	 */
	protected void permissionAlertDialog()
	{
		try
		{
			if (!hostActivity.isFinishing())
			{
				String message = getResources().getString(R.string.live_permission_msg);
				String title = getResources().getString(R.string.live_permission_title);
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				builder.setTitle(title);
				builder.setMessage(message)
						.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(getResources().getString(R.string.live_permission_setting), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						LiveUtils.openAppInfoScreen(hostActivity);
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				if (!hostActivity.isFinishing())
				{
					dialog.show();
				}

			}
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Queues a follow or vote bubble. It starts the display chain only when no bubble is showing;
	 * otherwise the bubble-out animation picks the entry up from the queue.
	 */
	protected void prepareFollowingmessage(StreamingViewerDTO viewerDTO)
	{
		viewerUpdateQueue.add(viewerDTO);
		if (!isFollowingBubbleShowing)
		{
			try
			{
				showFollowingMessage();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles a gift event. The first gift of a given id for a recipient is queued for animation;
	 * a repeat of that id within the current 30-second window is posted without animation. Either
	 * way the gift goes to the room chat, or lottery gifts (profile type 40) go through
	 * purchaseLotteryTicket. The periodic clearing started here keeps the window at 30 seconds.
	 */
	protected void prepareGift(LiveInfoMessageDto liveInfoMessageDto, long recipientId, long contributeId, boolean myGift)
	{
		try
		{
			giftResetController();

			final StreamingViewerDTO viewerDto = new StreamingViewerDTO();
			// Gift type 2 carries a fractional amount, so it is stored through the double setter
			// instead of the whole-number one.
			if (liveInfoMessageDto.getGiftType() == 2)
			{
				viewerDto.setGiftAmountDouble(liveInfoMessageDto.getGiftAmountDouble());
			}
			else
			{
				viewerDto.setGiftAmount(liveInfoMessageDto.getGiftAmount());
			}
			viewerDto.setGiftId(liveInfoMessageDto.getGiftId());
			viewerDto.setGiftName(liveInfoMessageDto.getGiftName());
			viewerDto.setViewerFullName(liveInfoMessageDto.getFullName());
			viewerDto.setProfileImageURL(liveInfoMessageDto.getProfileImage());
			viewerDto.setViewerType(liveInfoMessageDto.getViewerType());
			boolean myGiftLevel;
			// myGiftLevel is true when the contributor id equals the session user id.
			// sendGiftToRoom then credits the session user as sender.
			if (contributeId == LiveStreamingHelper.getInstance().getUtId())
			{
				myGiftLevel = true;
			}
			else
			{
				myGiftLevel = false;
			}

			ArrayList<StreamingViewerDTO> arrayList = pendingViewersMap.get(recipientId);
			// a gift already queued for this recipient is sent without a new animation
			boolean instantGift = false;
			// The recipient's pending list is searched by gift id to detect a repeat within the
			// current window.
			if (arrayList != null)
			{
				for (StreamingViewerDTO viewer : arrayList)
				{
					if (viewer.getGiftId() == viewerDto.getGiftId())
					{
						instantGift = true;
						break;
					}
				}
			}
			if (instantGift)
			{
				if (LiveUtils.getGiftProfileTypeById((int) liveInfoMessageDto.getGiftId()) != 40)
					sendGiftToRoom(liveInfoMessageDto, recipientId, myGiftLevel);
				else
					purchaseLotteryTicket(liveInfoMessageDto, recipientId);
			}
			else
			{
				if (arrayList == null)
					arrayList = new ArrayList<>();
				arrayList.add(viewerDto);
				pendingViewersMap.put(recipientId, arrayList);
				pendingViewerQueue.add(viewerDto);
				// Animations run on the main thread. A new chain starts only when
				// isSplitLayoutReady is false, since a running chain drains pendingViewerQueue
				// itself.
				hostActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// With animations switched off, a sliding text banner is used instead of
						// the GIF.
						if (LiveStreamingHelper.getInstance().isAnimatiOff())
						{
							if (!isSplitLayoutReady)
								showNextGiftBanner();
						}
						else
						{
							if (!isSplitLayoutReady)
								showNextGiftGif();
						}
					}
				});

				if (LiveUtils.getGiftProfileTypeById((int) liveInfoMessageDto.getGiftId()) != 40)
					sendGiftToRoom(liveInfoMessageDto, recipientId, myGiftLevel);
				else
					purchaseLotteryTicket(liveInfoMessageDto, recipientId);
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	protected void pressAnimationOnView(View viewToAnimate)
	{
		// Gives the view a press effect: its alpha drops to 0.1 and then fades back up over 300
		// ms.
		viewToAnimate.setAlpha(0.1f);
		viewToAnimate.animate()
				.setDuration(300)
				.alpha(1f)
				.alphaBy(1f);
	}

	/**
	 * Viewer-side handling of a call ending. The receive time is cleared so a later call's timer
	 * starts fresh. If this viewer was in the call, media returns to watch-only, using the same
	 * player setup as endLiveCallFromViewer. The incoming popup, connected UI and outgoing panel
	 * are then reset on the main thread.
	 */
	protected void processByeOrDisconnedtedForViewer()
	{
		try
		{
			LiveStreamingHelper.getInstance().setLiveCallReceiveTime(0l);
			if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
			{
				LiveCameraManager.getInstance().stopPlayer(10);
				LiveCameraManager.getInstance().startPlayer(3, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());
				LiveCameraManager.getInstance().stopCamera();
				LiveCameraManager.getInstance().stopRecorder();
				hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
			}
			hostActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					liveIncomingCallDialog();
					liveCallConnectedUI(false, false);
					if (outgoingCallContainer.getVisibility() == View.VISIBLE)
						outgoingCallContainer.setVisibility(View.GONE);
				}
			});
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * The callee accepted with video. The UI switch is posted to the main thread, while the answer
	 * time is recorded and camera, recorder and player are restarted for two-way media on the
	 * calling thread. The posted UI work can run after these media calls.
	 */
	protected void processCallAnswerWithVideo()
	{
		try
		{
			hostActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Update UI
					LiveStreamingHelper.getInstance().setLiveCallMediaType(2);
					outgoingCallContainer.setVisibility(View.GONE);
					liveCallConnectedUI(true, false);
					if (viewFrameLayout.getVisibility() != View.VISIBLE)
					{
						viewFrameLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			// The server-synced answer time feeds the connected call timer in liveCallConnectedUI.
			LiveStreamingHelper.getInstance().setLiveCallReceiveTime(ServerTimeSync.getInstance().getCurrentServerSyncedTime());
			LiveCameraManager.getInstance().startCamera(hostActivity, false);
			LiveCameraManager.getInstance().stopRecorder();
			LiveCameraManager.getInstance().startRecorder(7, true);
			LiveCameraManager.getInstance().stopPlayer(8);
			LiveCameraManager.getInstance().startPlayer(0, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());

			hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Same as the video answer, but the camera is left off and the connected UI is asked to resize
	 * into the small audio panel.
	 */
	protected void processCallAnswerWithVoice()
	{
		hostActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Update UI
				LiveStreamingHelper.getInstance().setLiveCallMediaType(1);
				outgoingCallContainer.setVisibility(View.GONE);
				liveCallConnectedUI(true, true);
			}
		});

		LiveStreamingHelper.getInstance().setLiveCallReceiveTime(ServerTimeSync.getInstance().getCurrentServerSyncedTime());
		LiveCameraManager.getInstance().stopRecorder();
		LiveCameraManager.getInstance().startRecorder(7, true);
		LiveCameraManager.getInstance().stopPlayer(7);
		LiveCameraManager.getInstance().startPlayer(0, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());

		hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
	}

	/**
	 * Publisher-side handling of a call ending. It mirrors the viewer version but, when a call was
	 * connected, returns the recorder to solo publishing instead of watch-only playback.
	 */
	protected void processCallByeOrDisconnectedForPublisher()
	{
		try
		{
			LiveStreamingHelper.getInstance().setLiveCallReceiveTime(0);
			if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
			{
				LiveCameraManager.getInstance().stopPlayer(9);
				LiveCameraManager.getInstance().stopRecorder();
				LiveCameraManager.getInstance().startRecorder(1);
				hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
			}
			hostActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					liveIncomingCallDialog();
					liveCallConnectedUI(false, false);
					if (outgoingCallContainer.getVisibility() == View.VISIBLE)
						outgoingCallContainer.setVisibility(View.GONE);
				}
			});
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Called on each no-data event. On the sixth call in a row it shows a panel where Continue
	 * resets the count and hides the panel, and Close resets it and leaves through the publisher
	 * or viewer exit. The seventh and later calls do nothing until a button resets the count.
	 */
	protected void processNoStreamData(final boolean isPublisher)
	{
		retryCount++;
		if (retryCount == 6)
		{
			noDataDialogHolder.setVisibility(View.VISIBLE);
			noStreamContinueText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					retryCount = 0;
					noDataDialogHolder.setVisibility(View.GONE);
				}
			});
			noStreamCloseText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					retryCount = 0;
					if (isPublisher)
					{
						quiitBroadcasting();
					}
					else
					{
						quitViewing();
					}
				}
			});
		}
	}

	/**
	 * Publisher exit. The session is unregistered with its final counts, the duration is stored
	 * from the start time, and the end signal goes to the server with the page id when the stream
	 * belongs to a page. The end screen is shown only if endReason allows it, the session is
	 * running and isLoadingViewers is true. destroy comes last and finishes the activity.
	 */
	protected void quiitBroadcasting()
	{
		LiveInviteHelper.publisherUnregister(LiveStreamingHelper.getInstance().getViewCount(),
				LiveStreamingHelper.getInstance().getPublisherCoinCount(), LiveStreamingHelper.getInstance().getFollowerCount());
		LiveStreamingHelper.getInstance().setDuration(System.currentTimeMillis() - LiveStreamingHelper.getInstance().getStartTime());

		if (callStartOffset > 0)
		{
			LiveApiRequests.sendEndSignaltoAuth(LiveStreamingHelper.getInstance().getStreamId(),
					LiveStreamingHelper.getInstance().getLikeCount(),
					LiveStreamingHelper.getInstance().getPublisherCoinCount(),
					callStartOffset);
		}
		else
			LiveApiRequests.sendEndSignaltoAuth(LiveStreamingHelper.getInstance().getStreamId(),
					LiveStreamingHelper.getInstance().getLikeCount(),
					LiveStreamingHelper.getInstance().getPublisherCoinCount());
		if (endReason != null && !endReason.isDontshowEndScreen() && LiveStreamingHelper.getInstance().isLiveSessionRunning() && isLoadingViewers)
		{
			endReason.setPublisher(true);
			startLiveEndActivity(1);
		}
		unregisterScreenOnOff();

		startAppIfTaskRoot();
		destroy();
	}

	/**
	 * Viewer exit. A wallet refresh is requested, leaveViewing unregisters and tears down (which
	 * finishes the activity), and the home screen opens if this task has nothing below it.
	 */
	protected void quitViewing()
	{
		WalletRequests.sendWalletInfoRequest();
		leaveViewing();
		startAppIfTaskRoot();
	}

	/**
	 * Adds this fragment to the call receiver listeners; unregisterBroadCastReceiver, called from
	 * destroy, removes it.
	 */
	protected void registerBroadCastReceiver()
	{
		CallReceiverManager.getInstance().addReceiverListener(this);
	}

	/**
	 * The receiver is registered on the application context, so it stays active until
	 * unregisterScreenOnOff removes it.
	 */
	protected void registerScreenOnOff()
	{
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			App.getContext().registerReceiver(screenStateReceiver, filter);
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Drops all queued bubbles and hides the bubble. isFollowingBubbleShowing is left unchanged,
	 * so a running animation still finishes its own chain.
	 */
	protected void removeFollowingVoteBubble()
	{
		if (viewerUpdateQueue != null)
		{
			viewerUpdateQueue.clear();
		}
		followingMessageHolder.setVisibility(View.GONE);
	}

	/**
	 * Removes a viewer from the map and the list by id and shows the count passed in. Ids of zero
	 * or less are skipped. The strip is refreshed in every case, even after an exception.
	 */
	protected void removeViewer(StreamingViewerDTO viewerDTO, int count)
	{
		try
		{
			if (viewerDTO.getViewerId() > 0)
			{
				viewerMap.remove(viewerDTO.getViewerId());
				for (int i = 0; i < viewerList.size(); i++)
				{
					if (viewerDTO.getViewerId() == viewerList.get(i).getViewerId())
					{
						viewerList.remove(i);
						break;
					}
				}
				totalViewerText.setText(count + "");
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
		getViewerAdapter().notifyDataSetChanged();
	}

	/**
	 * Returns true when overlay permission is still needed, and in that case starts the flow to
	 * enable it.
	 */
	protected boolean requireOverlayPermission()
	{
		boolean isNeedOverlayPermission = AnimUtils.requireOverlayPermission(hostActivity);
		if (isNeedOverlayPermission)
		{
			AnimUtils.enableOverlayPermission(TAG, hostActivity);
		}
		return isNeedOverlayPermission;
	}

	/**
	 * Sizes the call area, but only while a call exists (this user is in it, or watching it).
	 * liveSplitLayout 1 gives the split layout: a header height scaled from 57 design units minus
	 * the status bar, and a split holder of half the device height. Any other value gives the
	 * floating panel, sized from calculateInSetsSize for video or a fixed 70×120 dp for audio. The
	 * chat's adult-alert margin is set to the panel width so text does not sit under it.
	 */
	protected void resizeLiveCallLayout(final int type, int mw, int mh, final int liveSplitLayout)
	{
		if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe() ||
				LiveStreamingHelper.getInstance().isOnLiveCallConnectedStatusReceived())
		{
			calculateInSetsSize(mw, mh);
			if (liveSplitLayout == 1)
			{
				float deviceHeight = LiveUtils.getDeviceHeight();

				// For example, with a design height of 640, a device height of 1280 and a 48 px
				// status bar, 57 design units give 114 px; minus 48 plus 1 makes a 67 px header.
				int headerHeight = (int)(((57f / (float)LiveUtils.designHeight) * deviceHeight) - (float)LiveUtils.getStatusBarHeight(App.getContext()) + 1f);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) streamingHeader.getLayoutParams();
				params.height = headerHeight;
				streamingHeader.setLayoutParams(params);

				int height = LiveUtils.getDeviceHeight() / 2;
				int width = LiveUtils.getDeviceWidth() / 2;
				RelativeLayout.LayoutParams splitLayoutParams = (RelativeLayout.LayoutParams) splitViewHolder.getLayoutParams();
				splitLayoutParams.height = height;
				splitViewHolder.setLayoutParams(splitLayoutParams);
			}
			else
			{
				connectedCallContainer.setVisibility(View.VISIBLE);
				connectedCallLayout.setVisibility(View.VISIBLE);
				if (LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2)
				{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) connectedCallContainer.getLayoutParams();
					params.setMargins(0, 0, 0, selectedTabIndex);
					params.height = maxPanelHeight;
					params.width = minPanelHeight;
					connectedCallContainer.setLayoutParams(params);
					chatController.setMarginForAdultAlertText(minPanelHeight);
				}
				else
				{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) connectedCallContainer.getLayoutParams();
					params.height = AppUtils.dpToPx(120);
					params.width = AppUtils.dpToPx(70);
					connectedCallContainer.setLayoutParams(params);
					chatController.setMarginForAdultAlertText(AppUtils.dpToPx(70));
				}
			}
		}
	}

	/**
	 * Switches a viewer back to watch-only media on a background thread, so the camera and
	 * recorder stops do not block the UI during the swipe.
	 */
	protected void restartViewerMediaOnSwipe()
	{
		Thread resetThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				LiveCameraManager.getInstance().stopCamera();
				LiveCameraManager.getInstance().stopRecorder();
				LiveCameraManager.getInstance().stopPlayer(11);
				LiveCameraManager.getInstance().startPlayer(3, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());
				hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
		});
		resetThread.start();
	}

	/**
	 * Publisher resume after an interrupt. It acts only while a session is running: it signals
	 * that the interrupt is over, then restarts media.
	 */
	protected void resumePublisherLiveStreaming()
	{
		if (LiveStreamingHelper.getInstance().isLiveSessionRunning())
		{
			LiveInviteHelper.interruptOver();
			resumePublisherMedia();
		}
	}

	/**
	 * Restarts publisher media. The camera starts only for video streams (media type 2). A
	 * connected call gets the two-way recorder and player; otherwise only the solo recorder runs.
	 */
	protected void resumePublisherMedia()
	{
		try
		{
			if (LiveStreamingHelper.getInstance().getLiveMediaType() == 2)
				LiveCameraManager.getInstance().startCamera(hostActivity, false);
			if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
			{
				LiveCameraManager.getInstance().startRecorder(7, true);
				LiveCameraManager.getInstance().startPlayer(0, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());
				hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
			}
			else
			{
				LiveCameraManager.getInstance().startRecorder(1);
				AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
				hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Viewer resume after an interrupt; it acts only while a session is running.
	 */
	protected void resumeViewerLiveStreaming()
	{
		if (LiveStreamingHelper.getInstance().isLiveSessionRunning())
		{
			LiveInviteHelper.interruptOver();
			resumeViewerMedia();
		}
	}

	protected void resumeViewerMedia()
	{
		try
		{
			// When checkPermission returns false it has just asked for permission, so no media is
			// restarted until a later resume.
			if (checkPermission())
			{
				if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
				{
					// A viewer in a video call also restarts the camera; in an audio call only
					// recorder and player restart. Outside a call, only the watch-only player
					// runs.
					if (LiveStreamingHelper.getInstance().getLiveCallMediaType() == 2)
						LiveCameraManager.getInstance().startCamera(hostActivity, false);
					LiveCameraManager.getInstance().startRecorder(7, true);
					LiveCameraManager.getInstance().startPlayer(0, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());
					hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
				}
				else
				{
					LiveCameraManager.getInstance().startPlayer(3, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());
					hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
				}
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Sends the selected gift. After the checks (verification, gifts allowed, a gift selected,
	 * enough balance) it records the gift under a fresh packet id, then routes the wallet request
	 * by the gift's profile type and the user's role. Each check that fails shows its own message
	 * and returns before anything is recorded or sent.
	 */
	protected void sendGiftPacket()
	{
		int userRingId = LiveUtils.checkOTPVerification(getActivity());
		// Results 1 and 2 from the verification check stop the send; any other value lets it
		// continue.
		if (userRingId == 2 || userRingId == 1)
		{
			return;
		}
		// Donation and lottery pages accept gifts even when general gifting is disabled.
		if (!LiveStreamingHelper.getInstance().isGiftEnable() && !LiveStreamingHelper.getInstance().isPageTypeDonation() && !LiveStreamingHelper.getInstance().isPageTypeLottery())
		{
			ToastHelper.show(hostActivity, R.string.gift_send_message);
			return;
		}
		if (selectedGift == null || !selectedGift.isGiftSelected())
		{
			ToastHelper.showShort(hostActivity, getResources().getString(R.string.gift_selection_message));
			return;
		}
		// gift type 2 is paid with gold coins
		boolean isCoinGift = selectedGift.getGiftType() != 2;
		ShareHelper.debugLog(TAG, "sendGiftPacket: " + selectedGift.toString());
		double userCoins;
		if (isCoinGift)
		{
			// The balance used depends on who sends. For example, a viewer with 40 coins choosing
			// a 50-coin gift fails the check below and sees the not-enough-coin alert, whose last
			// flag marks gold-coin gifts.
			userCoins = LiveStreamingHelper.getInstance().isIam_Publisher() ? LiveStreamingHelper.getInstance().getPublisherCoinCount() : LiveStreamingHelper.getInstance().getViewerCoinCount();
		}
		else
		{
			userCoins = LiveStreamingHelper.getInstance().getViewerGoldCoin();
		}
		double giftAMount = isCoinGift ? selectedGift.getPriceCoinQuantity() : selectedGift.getPriceCoinQuantityDouble();
		if (userCoins < giftAMount)
		{
			GiftPanelHelper.getNotEnoughCoinAlert(hostActivity, getResources().getString(R.string.not_enough_coin), userCoins, !isCoinGift);
			return;
		}
		if (pendingGiftPackets == null)
		{
			pendingGiftPackets = new HashMap<>();
		}
		// The same packet id keys both pending maps and is sent with the request, so the reply can
		// be matched to this gift.
		String packetId = SettingsConstants.getRandromPacketId();
		pendingGiftPackets.put(packetId, selectedGift);
		LiveInfoMessageDto infoMessage = new LiveInfoMessageDto();
		infoMessage.setFullName(userProfile.getFullName());
		infoMessage.setProfileImage(userProfile.getImagePathWithOutPrefix());
		infoMessage.setInfoType(2);
		infoMessage.setTotalCount(0L);
		infoMessage.setGiftName(selectedGift.getProductName());
		infoMessage.setGiftId(selectedGift.getProductId());
		if (isCoinGift)
		{
			infoMessage.setGiftAmount(selectedGift.getPriceCoinQuantity());
		}
		else
		{
			infoMessage.setGiftAmountDouble(selectedGift.getPriceCoinQuantityDouble());
		}
		infoMessage.setViewerType(LiveStreamingHelper.getInstance().getViewerType());
		sentGiftMessages.put(packetId, infoMessage);
		// Profile type 5 is a donation gift: the publisher donates to the donation page, and a
		// co-host sends to the call partner. Profile type 40 is a lottery ticket bought with the
		// selected quantity. Every other gift has quantity 1. Any other role gets an error
		// message, but its entries stay in both maps.
		if (LiveUtils.getGiftProfileTypeById(selectedGift.getProductId()) == 5)
		{
			if (currentRole == LiveStreamingBaseFragment.LiveRole.PUBLISHER)
			{
				WalletRequests.sendDonationGiftRequest(LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getDonationPageId(),
						selectedGift.getProductId(), 1, packetId, LiveStreamingHelper.getInstance().getStreamId(), selectedGift.getGiftType());
			}
			else if (currentRole == LiveStreamingBaseFragment.LiveRole.CO_HOST)
			{
				WalletRequests.sendGiftRequest(LiveStreamingHelper.getInstance().getLiveCalleeUtID(), selectedGift.getProductId(),
						1, packetId, LiveStreamingHelper.getInstance().getStreamId(), 1, 1, 0l, selectedGift.getGiftType());
			}
			else
			{
				ToastHelper.showShort(hostActivity, getResources().getString(R.string.some_went_wrong));
			}

		}
		else if (LiveUtils.getGiftProfileTypeById(selectedGift.getProductId()) == 40)
		{
			if (currentRole == LiveStreamingBaseFragment.LiveRole.PUBLISHER)
			{
				WalletRequests.sendLotteryGiftRequest(LiveStreamingHelper.getInstance().getUtId(), LiveStreamingHelper.getInstance().getEventPageId(),
						selectedGift.getProductId(), selectedGift.getmQuantity(), packetId, LiveStreamingHelper.getInstance().getStreamId(),
						LiveStreamingHelper.getInstance().getLotteryId(), LiveStreamingHelper.getInstance().getLiveEventType(), selectedGift.getGiftType());
			}
			else if (currentRole == LiveStreamingBaseFragment.LiveRole.CO_HOST)
			{
				WalletRequests.sendGiftRequest(LiveStreamingHelper.getInstance().getLiveCalleeUtID(), selectedGift.getProductId(),
						1, packetId, LiveStreamingHelper.getInstance().getStreamId(), 1, 1, 0l, selectedGift.getGiftType());
			}
			else
			{
				ToastHelper.showShort(hostActivity, getResources().getString(R.string.some_went_wrong));
			}

		}
		else
		{
			if (currentRole == LiveStreamingBaseFragment.LiveRole.PUBLISHER)
			{
				WalletRequests.sendGiftRequest(LiveStreamingHelper.getInstance().getOwn_id(), selectedGift.getProductId(),
						1, packetId, LiveStreamingHelper.getInstance().getStreamId(), 1, 1, LiveStreamingHelper.getInstance().getUtId(), selectedGift.getGiftType());
			}
			else if (currentRole == LiveStreamingBaseFragment.LiveRole.CO_HOST)
			{

				// A co-host whose stored callee is the session user sends to the caller instead,
				// so the gift always goes to the other side of the call.
				if (LiveStreamingHelper.getInstance().getLiveCalleeUtID() == LiveStreamingHelper.getInstance().getUtId())
				{
					WalletRequests.sendGiftRequest(LiveStreamingHelper.getInstance().getLiveCallUtID(), selectedGift.getProductId(),
							1, packetId, LiveStreamingHelper.getInstance().getStreamId(), 1, 1, 0l, selectedGift.getGiftType());
				}
				else
				{
					WalletRequests.sendGiftRequest(LiveStreamingHelper.getInstance().getLiveCalleeUtID(), selectedGift.getProductId(),
							1, packetId, LiveStreamingHelper.getInstance().getStreamId(), 1, 1, 0l, selectedGift.getGiftType());
				}
			}
			else
			{
				ToastHelper.showShort(hostActivity, getResources().getString(R.string.some_went_wrong));
			}

		}
		// The gift box closes after a send attempt, whichever branch ran.
		if (isGiftBoxShown)
		{
			isGiftBoxShown = false;
			showHideGiftBoxView(isGiftBoxShown, giftBoxHolder);
		}
	}

	/**
	 * Asks the server for an updated gift product list for the given package and recipient, tagged
	 * with the session user id.
	 */
	protected void sendGiftProductReq(int peackageId, long publisherTableId)
	{
		LiveApiRequests.sendGiftProductsListUpdate(publisherTableId, peackageId,
				LiveStreamingHelper.getInstance().getUtId());
	}

	/**
	 * give tab specific gift products
	 */
	protected void setGiftAdapterData(final int pageType, final boolean isOnlineUser)
	{
		try
		{
			if (hostActivity == null)
				return;
			hostActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						giftListProgressBar.setVisibility(View.GONE);
						if (AppPreferences.getInstance(getContext()).getInt("pref_gift_tab_selected", 1) == 1)
						{
							coinTabSelected();
							ArrayList<LiveGiftProductDTO> giftList;
							if (pageType == 5)
								giftList = LiveUtils.giftProductStore.getDonationGiftProducts();
							else if (pageType == 40)
								giftList = (ArrayList) LiveUtils.giftProductStore.getLotteryProducts(LiveStreamingHelper.getInstance().getPackageId());
							else if (isOnlineUser)
								giftList = LiveUtils.giftProductStore.getForceGiftProducts();
							else
								giftList = LiveUtils.giftProductStore.getOnlineGiftProducts();
							updateGiftGridSpan(giftList.size());
							giftCallback.setAdapterData(giftList);
						}
						else
						{
							goldCoinTabSelected();
							ArrayList<LiveGiftProductDTO> giftList = LiveUtils.giftProductStore.getGoldCoinGiftProducts();
							updateGiftGridSpan(giftList.size());
							giftCallback.setAdapterData(giftList);
							ShareHelper.debugLog(TAG, "goldCoinTabSelected: " + giftList.size());
						}
					}
					catch (Exception e)
					{
						ShareHelper.printStackTrace(TAG, e);
					}
				}
			});
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * @param pageType       40 for lottery, 5 for donation, anything else for general gifts
	 * @param isOnlineUser   true for force gifts, false for online gifts
	 * @param pageId         id of the gift recipient
	 * @param eventName      name shown in the page name text
	 * @param eventImagePath image shown in the page profile image
	 */
	protected void setupGiftBox(final int pageType, boolean isOnlineUser, long pageId, String eventName, String eventImagePath)
	{
		if (pageType == 40)
		{
			selectedGiftNameText.setText(App.getContext().getResources().getString(R.string.live_buy_ticket));
			sendGiftButton.setText(App.getContext().getResources().getString(R.string.lottery_purchase));
			coinInfoHolder.setVisibility(View.GONE);
			goldCoinHolder.setVisibility(View.VISIBLE);
			levelForGiftText.setVisibility(View.GONE);
			totalStarForGiftText.setVisibility(View.GONE);
			lotteryPageHolder.setVisibility(View.VISIBLE);
			lotteryTotalCoinHolder.setVisibility(View.VISIBLE);
			ImageLoadUtils.loadCircleThumpImage(eventImagePath, eventPageProfileImage, com.bumptech.glide.Priority.NORMAL);
			lotteryPageNameText.setText("" + eventName);
		}
		else if (pageType == 5)
		{
			selectedGiftNameText.setText("");
			sendGiftButton.setText(App.getContext().getResources().getString(R.string.gift_send));
			coinInfoHolder.setVisibility(View.VISIBLE);
			goldCoinHolder.setVisibility(View.GONE);
			levelForGiftText.setVisibility(View.GONE);
			totalStarForGiftText.setVisibility(View.GONE);
			lotteryPageHolder.setVisibility(View.GONE);
			lotteryTotalCoinHolder.setVisibility(View.GONE);
			ImageLoadUtils.loadCircleThumpImage(eventImagePath, eventPageProfileImage, com.bumptech.glide.Priority.NORMAL);
			lotteryPageNameText.setText("" + eventName);
		}
		else
		{
			selectedGiftNameText.setText("");
			sendGiftButton.setText(App.getContext().getResources().getString(R.string.gift_send));
			coinInfoHolder.setVisibility(View.VISIBLE);
			goldCoinHolder.setVisibility(View.GONE);
			levelForGiftText.setVisibility(View.VISIBLE);
			totalStarForGiftText.setVisibility(View.VISIBLE);
			lotteryPageHolder.setVisibility(View.GONE);
			lotteryTotalCoinHolder.setVisibility(View.GONE);
			ImageLoadUtils.loadCircleThumpImage(eventImagePath, eventPageProfileImage, com.bumptech.glide.Priority.NORMAL);
			lotteryPageNameText.setText("" + eventName);
		}

		LiveStreamingHelper.getInstance().setSelectedGiftType(pageType);
		LiveStreamingHelper.getInstance().setGiftRecipientId(pageId);
		setGiftAdapterData(pageType, isOnlineUser);
	}

	/**
	 * Creates the gift adapter on first use and fills it like setGiftAdapterData. The page type is
	 * read from LiveStreamingHelper's donation and lottery flags instead of a parameter.
	 */
	protected void setupGiftBoxRecycler(final boolean isOnlineUser)
	{
		try
		{
			if (hostActivity == null)
				return;
			hostActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if (giftCallback == null)
						{
							giftCallback = new GiftSendListener(hostActivity, LiveStreamingParentFragment.this);
							giftBoxRecyclerView.setAdapter(giftCallback);
						}
						giftListProgressBar.setVisibility(View.GONE);
						int defualtIndex = AppPreferences.getInstance(getContext()).getInt("pref_gift_tab_selected", 1);

						ShareHelper.debugLog(TAG, "run: setupGiftBoxRecycler " + defualtIndex);
						if (defualtIndex == 1)
						{
							coinTabSelected();
							ArrayList<LiveGiftProductDTO> giftList;
							if (LiveStreamingHelper.getInstance().isPageTypeDonation())
							{
								giftList = LiveUtils.giftProductStore.getDonationGiftProducts();
								updateGiftGridSpan(giftList.size());
								giftCallback.setAdapterData(giftList);
							}
							else if (LiveStreamingHelper.getInstance().isPageTypeLottery())
							{
								giftList = (ArrayList) LiveUtils.giftProductStore.getLotteryProducts(LiveStreamingHelper.getInstance().getPackageId());
								updateGiftGridSpan(giftList.size());
								giftCallback.setAdapterData(giftList);
							}
							else
							{
								giftList = isOnlineUser ? LiveUtils.giftProductStore.getForceGiftProducts() :
										LiveUtils.giftProductStore.getOnlineGiftProducts();
								final int finalSize = giftList.size();
								updateGiftGridSpan(finalSize);
								giftCallback.setAdapterData(giftList);
								ShareHelper.debugLog(TAG, "coinTabSelected: " + giftList.size());
							}
						}
						else
						{
							goldCoinTabSelected();
							ArrayList<LiveGiftProductDTO> giftList = LiveUtils.giftProductStore.getGoldCoinGiftProducts();
							updateGiftGridSpan(giftList.size());
							giftCallback.setAdapterData(giftList);
							ShareHelper.debugLog(TAG, "goldCoinTabSelected: " + giftList.size());
						}
					}
					catch (Exception e)
					{
						ShareHelper.printStackTrace(TAG, e);
					}
				}
			});
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Opens the share sheet with the encoded live link, the page id held in callStartOffset and
	 * the premium flag. Errors, such as no host activity, are logged.
	 */
	protected void shareLive(boolean premiumContent)
	{
		try
		{
			LiveShareDialogFragment shareFragment = LiveShareDialogFragment.newInstance(liveShareUrl().replaceAll(" ", "%20"), callStartOffset, premiumContent);
			shareFragment.show(getActivity().getSupportFragmentManager(), shareFragment.getTag());
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Shows the admin invite with Accept and Decline; both reset dialogBuilder so a later invite
	 * can be shown. While one is open, further calls do nothing. Back-press dismissal is not
	 * blocked, and it does not reset the guard.
	 */
	protected void showAdminInviteDialog(final CallDialogs.ConfirmListener callback)
	{
		try
		{
			if (!hostActivity.isFinishing() && dialogBuilder == null)
			{
				dialogBuilder = new AlertDialog.Builder(hostActivity);
				String title = getResources().getString(R.string.admin_invite_title);
				String message = getResources().getString(R.string.admin_invite_message);
				dialogBuilder.setTitle(title);
				dialogBuilder.setMessage(message)
						.setNegativeButton(getResources().getString(R.string.decline_invite), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								if (callback != null) callback.cancel();
								dialog.dismiss();
								dialogBuilder = null;
							}
						})
						.setPositiveButton(getResources().getString(R.string.accept_invite), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								if (callback != null) callback.ok();
								dialog.dismiss();
								dialogBuilder = null;
							}
						});
				AlertDialog dialog = dialogBuilder.create();
				dialog.show();
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Exit confirmation. The publisher ends the broadcast, and the viewer leaves and then destroys
	 * the session helper. Because quitViewing already runs destroy, the helper's destroy(4) comes
	 * after the fragment's own teardown.
	 */
	protected void showConfirmationDialog(final boolean isPublisher)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		String message = isPublisher ? getResources().getString(R.string.live_end_alert) : getResources().getString(R.string.live_end_alert_viewer);
		builder.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.live_exit_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						if (isPublisher)
						{
							quiitBroadcasting();
						}
						else
						{
							quitViewing();
							LiveStreamingHelper.getInstance().destroy(4);
						}
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		if (!hostActivity.isFinishing())
		{
			dialog.show();
		}
	}

	/**
	 * Shows one queued bubble. When animations are off, or nothing is queued, it returns without
	 * changing isFollowingBubbleShowing. The bubble type picks the text and badge (the existing
	 * key lists the types), and viewer type 10 is shown as a ghost. The bubble animates in, and
	 * its hide is scheduled once the image settles, which starts the out animation and the next
	 * entry.
	 */
	@SuppressWarnings("WeakerAccess")
	protected void showFollowingMessage()
	{
		try
		{
			if (LiveStreamingHelper.getInstance().isAnimatiOff())
			{
				return;
			}
			if (hostActivity == null || viewerUpdateQueue == null || viewerUpdateQueue.size() == 0)
			{
				return;
			}
			StreamingViewerDTO vieweDTO = viewerUpdateQueue.poll();
			int bubbleType = vieweDTO.getBubbleType();
			// 1 follow, 2 vote, 3 chat block, 4 mute
			switch (bubbleType)
			{
				// Follow and vote bubbles mark viewer type 3 with the frame badge and type 2 with
				// the VIP badge; other types show no badge.
				case 1:
				{
					if (vieweDTO.getViewerType() == 3)
					{
						blockBubbleImage.setVisibility(View.VISIBLE);
						blockBubbleImage.setImageResource(R.drawable.vvip_frame);
					}
					else if (vieweDTO.getViewerType() == 2)
					{
						blockBubbleImage.setVisibility(View.VISIBLE);
						blockBubbleImage.setImageResource(R.drawable.circle_vip_icon);
					}
					else
					{

						blockBubbleImage.setVisibility(View.GONE);
					}
					followingBubbleText.setText(getResources().getString(R.string.following));
					followingBubbleText.setTextColor(getResources().getColor(R.color.green_following_button));
				}
				break;
				case 2:
				{
					if (vieweDTO.getViewerType() == 3)
					{
						blockBubbleImage.setVisibility(View.VISIBLE);
						blockBubbleImage.setImageResource(R.drawable.vvip_frame);
					}
					else if (vieweDTO.getViewerType() == 2)
					{
						blockBubbleImage.setVisibility(View.VISIBLE);
						blockBubbleImage.setImageResource(R.drawable.circle_vip_icon);
					}
					else
					{
						blockBubbleImage.setVisibility(View.GONE);
					}
					followingBubbleText.setText("Voted");
					followingBubbleText.setTextColor(getResources().getColor(R.color.green_following_button));
				}
				break;
				case 3:
				{
					blockBubbleImage.setImageResource(R.drawable.live_blocked_bubble_image);
					blockBubbleImage.setVisibility(View.VISIBLE);
					followingBubbleText.setText(getResources().getString(R.string.chat_blocked));
				}
				break;

				case 4:
				{
					blockBubbleImage.setImageResource(R.drawable.live_blocked_bubble_image);
					blockBubbleImage.setVisibility(View.VISIBLE);
					followingBubbleText.setText(getResources().getString(R.string.live_chat_muted));
				}
				break;
			}
			// Set before any image loads, so prepareFollowingmessage queues new entries instead of
			// starting a second chain.
			isFollowingBubbleShowing = true;
			// A ghost shows a solid color image and the ghost name, and its hide is scheduled at
			// once because there is no image to wait for.
			if (vieweDTO.getViewerType() == 10)
			{
				blockBubbleImage.setVisibility(View.GONE);
				liveFollowerImage.setImageDrawable(new ColorDrawable(vieweDTO.getGhostProfileColor()));
				liveFollowerName.setText(getString(R.string.ghost_txt));
				ghostImageHolder.setVisibility(View.VISIBLE);
				showFollowingBubbleIn();
				scheduleFollowingBubbleHide();
			}
			else
			{
				ghostImageHolder.setVisibility(View.GONE);
				liveFollowerName.setText(vieweDTO.getViewerFullName());
				showFollowingBubbleIn();
				// For real viewers, the hide is scheduled only after the image loads or fails. A
				// load that neither finishes nor fails leaves the bubble on screen.
				com.bumptech.glide.request.target.ViewTarget target = new com.bumptech.glide.request.target.ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(liveFollowerImage)
				{
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable)
					{
						liveFollowerImage.setImageResource(R.drawable.default_profile);
						scheduleFollowingBubbleHide();
					}

					@Override
					public void onLoadStarted(Drawable placeholderDrawable)
					{
						liveFollowerImage.setImageResource(R.drawable.default_profile);
					}

					@Override
					public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation)
					{
						try
						{
							if (liveFollowerImage != null && resource.getCurrent() != null)
							{
								liveFollowerImage.setImageDrawable(resource.getCurrent());
								scheduleFollowingBubbleHide();
							}
						}
						catch (Exception e)
						{
							ShareHelper.printStackTrace(TAG, e);
						}
					}
				};
				// The image URL is joined to the chat base URL and the source is cached on disk,
				// so repeat bubbles for the same viewer load faster.
				com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getContext()).load(ChatUtils.getUrlWithBase(vieweDTO.getProfileImageURL()));
				request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
				request.into(target);
			}
		}
		catch (Exception e)
		{
			ShareHelper.errorLog(TAG, "" + e.toString());
		}
	}

	/**
	 * Builds a non-cancelable dialog from the server's JSON title, message and action. Action 0
	 * gives OK, 1 gives Download/Cancel, 2 gives Download/Later (Later calls ok), and 3 gives OK,
	 * which calls closeSession. Any other action builds the dialog with no buttons. The callback
	 * may be null.
	 */
	protected void showServerMessageDialog(JSONObject messageObject, final CallDialogs.ServerDialogCallback callback)
	{
		try
		{
			String title = messageObject.optString("title");
			String message = messageObject.optString("message");
			int button = messageObject.optInt("action");
			if (!hostActivity.isFinishing())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				builder.setTitle(title);
				builder.setMessage(message);
				if (button == 0)
				{
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (callback != null)
								callback.ok();
							dialog.dismiss();
						}
					});
				}
				else if (button == 1)
				{
					builder.setPositiveButton(getResources().getString(R.string.download_msg), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (callback != null)
								callback.downLoad();
							dialog.dismiss();
						}
					})
							.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									if (callback != null)
										callback.cancel();
									dialog.dismiss();
								}
							});
				}
				else if (button == 2)
				{
					builder.setPositiveButton(getResources().getString(R.string.download_msg), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (callback != null)
								callback.downLoad();
							dialog.dismiss();
						}
					})
							.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									if (callback != null)
										callback.ok();
									dialog.dismiss();
								}
							});
				}
				else if (button == 3)
				{
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()

					{
						public void onClick(DialogInterface dialog, int id)
						{
							if (callback != null)
								callback.closeSession();
							dialog.dismiss();
						}
					});
				}
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				if (!hostActivity.isFinishing())
				{
					dialog.show();
				}

			}
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Viewer end caused by the stream becoming unavailable. It is skipped while a common dialog is
	 * open. Otherwise it marks endReason as an interrupted viewer end with the given message,
	 * stops media and shows the end screen inline. errorCode is not read.
	 */
	protected void showunavailableDialog(int errorCode, String message)
	{
		if (isCommonDialogShowing)
			return;
		endReason.setPublisher(false);
		endReason.setInterrupted(true);
		endReason.setReasonMessage(message);
		stopMedia();
		startLiveEndActivity(5);
	}

	/**
	 * Publisher end after a registration failure. It is skipped while a common dialog is open,
	 * marks endReason as interrupted with the failure text, and leaves through quiitBroadcasting.
	 */
	protected void showunavailableDialogPublisher()
	{
		if (isCommonDialogShowing)
			return;
		String unavailableMessage = getResources().getString(R.string.registration_fail_msg);
		endReason.setPublisher(true);
		endReason.setInterrupted(true);
		endReason.setReasonMessage(unavailableMessage);
		quiitBroadcasting();
	}

	/**
	 * When the live screen is the bottom of its task, home is opened with tab index 1 so leaving
	 * does not close the app.
	 */
	protected void startAppIfTaskRoot()
	{
		if (hostActivity.isTaskRoot())
			HomeActivity.startMainHomeActivityAndSetSelectedIndex(hostActivity, 1);
	}

	/**
	 * Shows the end screen at most once, with isLiveCallActive as the guard; the viewer end
	 * screen's close button clears it. It first closes the gift box, chat input, no-data panel,
	 * any call UI and the incoming popup. The publisher goes to LiveEndActivity with the full
	 * session stats. The viewer gets the inline end screen through CallHelper, and every open
	 * dialog fragment is dismissed. reasonType is not read.
	 */
	protected void startLiveEndActivity(int reasonType)
	{
		if (isLiveCallActive)
			return;
		isRecordingOn = false;
		if (isGiftBoxShown)
		{
			isGiftBoxShown = false;
			showHideGiftBoxView(isGiftBoxShown, giftBoxHolder);
		}
		if (chatBottomView.getVisibility() == View.VISIBLE)
		{
			goneChatView();
		}
		noDataDialogHolder.setVisibility(View.GONE);
		// Set before the UI reset and hand-off, so a second end event arriving meanwhile returns
		// at the guard.
		isLiveCallActive = true;
		liveCallConnectedUI(false, false);
		liveIncomingCallDialog();
		ShareHelper.debugLog(TAG, "" + LiveStreamingHelper.getInstance().toString());
		if (endReason.isPublisher())
		{
			LiveEndUserData liveEndUserData = new LiveEndUserData();
			liveEndUserData.setDuration(LiveStreamingHelper.getInstance().getDuration());
			liveEndUserData.setPublisherName(LiveStreamingHelper.getInstance().getPublisherName());
			liveEndUserData.setRingID(LiveStreamingHelper.getInstance().getRingID());
			liveEndUserData.setProfileType(LiveStreamingHelper.getInstance().getpType());
			liveEndUserData.setFollowing(LiveStreamingHelper.getInstance().isFollowing());
			liveEndUserData.setFollowerCount(LiveStreamingHelper.getInstance().getFollowerCount());
			liveEndUserData.setViewerCount(LiveStreamingHelper.getInstance().getViewCount());
			liveEndUserData.setCoinCount(LiveStreamingHelper.getInstance().getPublisherCoinCount());
			liveEndUserData.setProfileImgUrl(LiveStreamingHelper.getInstance().getProfileImgUrl());
			liveEndUserData.setRoomId(LiveStreamingHelper.getInstance().getRoomID());
			liveEndUserData.setStreamId(LiveStreamingHelper.getInstance().getStreamId());
			liveEndUserData.setDonation(LiveStreamingHelper.getInstance().isPageTypeDonation());
			liveEndUserData.setStartTime(LiveStreamingHelper.getInstance().getStartTime());
			liveEndUserData.setUtId(LiveStreamingHelper.getInstance().getUtId());
			liveEndUserData.setRoleId(callStartOffset);
			liveEndUserData.setPublisherEndByAdmin(isSplitLayoutSet);
			liveEndUserData.setInterrupted(endReason.isInterrupted());
			liveEndUserData.setInterruptedMsg(endReason.getReasonMessage());
			LiveEndActivity.startLiveEndActivity(getActivity(), liveEndUserData);
		}
		else
		{
			isRecordingOn = false;
			liveEndHolder.setVisibility(View.VISIBLE);
			LiveEndUserData liveEndUserData = new LiveEndUserData();
			liveEndUserData.setPublisherAlreadyEndLive(true);
			liveEndUserData.setDuration(LiveStreamingHelper.getInstance().getDuration());
			liveEndUserData.setStartTime(LiveStreamingHelper.getInstance().getStartTime());
			liveEndUserData.setPublisherName(LiveStreamingHelper.getInstance().getPublisherName());
			liveEndUserData.setFollowing(LiveStreamingHelper.getInstance().isFollowing());
			liveEndUserData.setViewerCount(LiveStreamingHelper.getInstance().getViewCount());
			liveEndUserData.setFollowerCount(LiveStreamingHelper.getInstance().getFollowerCount());
			liveEndUserData.setVoteCount(LiveStreamingHelper.getInstance().getVoteCount());
			liveEndUserData.setCoinCount(LiveStreamingHelper.getInstance().getPublisherCoinCount());
			liveEndUserData.setProfileImgUrl(LiveStreamingHelper.getInstance().getProfileImgUrl());
			liveEndUserData.setRoomId(LiveStreamingHelper.getInstance().getRoomID());
			liveEndUserData.setStreamId(LiveStreamingHelper.getInstance().getStreamId());
			liveEndUserData.setUtId(LiveStreamingHelper.getInstance().getUtId());
			liveEndUserData.setDonation(LiveStreamingHelper.getInstance().isPageTypeDonation());
			// Closing the inline end screen runs the viewer exit and then clears the guard.
			callHelper = new CallHelper(hostActivity, liveEndScreen, liveEndUserData, endReason, new LiveSubscriptionCloseListener()
			{
				@Override
				public void onClick()
				{
					quitViewing();
					isLiveCallActive = false;
				}

			});
			try
			{
				if (eventAdapter != null && eventAdapter.isAdded() && eventAdapter.isVisible())
					eventAdapter.dismiss();
				if (viewerProfileDialog != null && viewerProfileDialog.isAdded() && viewerProfileDialog.isVisible())
					viewerProfileDialog.dismiss();
				if (chatAdapter != null && chatAdapter.isAdded() && chatAdapter.isVisible())
					chatAdapter.dismiss();
				if (chatRenderer != null && chatRenderer.isAdded() && chatRenderer.isVisible())
					chatRenderer.dismiss();
				if (giftAdapter != null && giftAdapter.isAdded() && giftAdapter.isVisible())
					giftAdapter.dismiss();
				if (liveOptionsDialog != null && liveOptionsDialog.isAdded() && liveOptionsDialog.isVisible())
					liveOptionsDialog.dismiss();
			}
			catch (Exception e)
			{
				ShareHelper.errorLog(TAG, "");
			}
		}
	}

	/**
	 * Starts the live notification service only if it is not already running. The intent is kept
	 * in LiveUtils so stopLiveNotificationService can stop the same one later. When the app is not
	 * in the foreground on Android O or later, it is started as a foreground service.
	 */
	protected void startLiveNotificationService(boolean isOnline, StreamViewingParams streamViewingParams)
	{
		if (!App.isServiceRunning(LiveNotification.class))
		{
			LiveUtils.liveNotificationIntent = new Intent(App.getContext(), LiveNotification.class);
			LiveUtils.liveNotificationIntent.putExtra(LiveNotification.onlineExtraKey, isOnline);
			LiveUtils.liveNotificationIntent.putExtra("user_role_id", callStartOffset);
			LiveUtils.liveNotificationIntent.putExtra("extra_streaming_params_object", streamViewingParams);
			if (App.isAppRunning)
				App.getContext().startService(LiveUtils.liveNotificationIntent);
			else
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					ContextCompat.startForegroundService(App.getContext(), LiveUtils.liveNotificationIntent);
				else
					App.getContext().startService(LiveUtils.liveNotificationIntent);
			}
		}
	}

	/**
	 * Stops the service only when it is running and the stored intent exists.
	 */
	protected void stopLiveNotificationService()
	{
		if (App.isServiceRunning(LiveNotification.class) && LiveUtils.liveNotificationIntent != null)
		{
			App.getContext().stopService(LiveUtils.liveNotificationIntent);
		}
	}

	/**
	 * Stops camera, recorder and player, and returns audio to normal mode. Used by pause,
	 * unavailable and destroy paths.
	 */
	protected void stopMedia()
	{
		LiveCameraManager.getInstance().stopCamera();
		LiveCameraManager.getInstance().stopRecorder();
		LiveCameraManager.getInstance().stopPlayer(6);
		AudioModeManager.getInstance().setAudioMode(AudioManager.MODE_NORMAL, App.getContext());
	}

	/**
	 * Switches cameras on a background thread. isRecordingShown is the busy flag: it blocks
	 * overlapping switches and is cleared on the main thread once the switch returns.
	 */
	protected void switchLiveCamera()
	{
		if (!isRecordingShown)
		{
			isRecordingShown = true;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					LiveCameraManager.getInstance().switchCamera();
					if (hostActivity != null)
					{
						hostActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								isRecordingShown = false;
							}
						});
					}
				}
			}).start();
		}
	}

	protected void unregisterBroadCastReceiver()
	{
		CallReceiverManager.getInstance().removeReceiverListener(this);
	}

	/**
	 * Errors from unregistering, such as a receiver that was never registered, are logged and
	 * ignored.
	 */
	protected void unregisterScreenOnOff()
	{
		try
		{
			if (screenStateReceiver != null)
				App.getContext().unregisterReceiver(screenStateReceiver);
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Restarts the watch-only player so it picks up the current codec from LiveStreamingHelper.
	 */
	protected void updateAudioPlayerCodec()
	{
		LiveCameraManager.getInstance().stopPlayer(21);
		LiveCameraManager.getInstance().startPlayer(3, 8000, 4, 2, LiveStreamingHelper.getInstance().getCodec());
	}

	/**
	 * Refreshes every coin display from LiveStreamingHelper. The argument only tags the caller in
	 * the debug log.
	 */
	protected void updateCoinInformation(int i)
	{
		myCoinText.setText(String.valueOf(LiveStreamingHelper.getInstance().getAvailableCoin()));
		myGiftCoinText.setText(String.valueOf(LiveStreamingHelper.getInstance().getGiftCoin()));
		goldCoinText.setText(hostActivity.getString(R.string.gold_coin_format,
				LiveStreamingHelper.getInstance().getViewerGoldCoin()));
		totalCoinText.setText(LiveStreamingHelper.getInstance().getPublisherCoinCount() + "");
		totalGoldCoinText.setText(LiveUtils.goldCoinFormat.format(LiveStreamingHelper.getInstance().getPublisherGoldCoin()));
		lotteryTotalCoinText.setText(LiveStreamingHelper.getInstance().getPublisherCoinCount() + "");
		ShareHelper.debugLog(TAG, "updateCoinInformation: " + LiveStreamingHelper.getInstance().getViewerGoldCoin() + " goldCoin: " + LiveStreamingHelper.getInstance().getPublisherGoldCoin() + " from : " + i);
	}

	/**
	 * Fills the gift box's star and level texts with counts formatted by CountFormatter.
	 */
	protected void updateStar()
	{
		String starText = String.format(App.getContext().getString(R.string.star_title),
				CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getStarCount()));
		totalStarForGiftText.setText(starText);
		String levelText = String.format(App.getContext().getString(R.string.level_title),
				CountFormatter.getTotalCount(LiveStreamingHelper.getInstance().getLevel()));
		levelForGiftText.setText(levelText);
		ShareHelper.debugLog(TAG, "updateStar: " + levelText);
	}

	/**
	 * Fills the open star/level dialog with the message and hides its spinner. Once the dialog is
	 * closed both fields are null, and nothing happens.
	 */
	protected void updateStarLevelDialog(String message)
	{
		if (starLevelProgress != null)
			starLevelProgress.setVisibility(View.GONE);
		if (starLevelMessage != null)
		{
			starLevelMessage.setVisibility(View.VISIBLE);
			starLevelMessage.setText(message);
		}
	}

	/**
	 * Writes the count to the header, and also to the video view's counter when that counter is
	 * visible. type is not read.
	 */
	protected void updateViewerCount(int viewerCount, int type)
	{
		try
		{
			totalViewerText.setText(viewerCount + "");
			if (videoTotalViewerText.getVisibility() == View.VISIBLE)
			{
				videoTotalViewerText.setText(viewerCount + "");
			}
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
	}

	/**
	 * Only raises the shown vote count. The current text is stripped to digits and dots before
	 * parsing; for example, "1,234" parses as 1234, so a new count of 1200 is ignored and 1300 is
	 * shown. Empty or unparsable text counts as 0.
	 */
	protected void updateVoteCount(long voteCount)
	{
		double oldCount = 0;
		try
		{
			String count = voteHolder.getText().toString().trim();
			if (count.length() > 0)
				oldCount = Double.parseDouble(count.replaceAll("[^\\d.]", ""));
		}
		catch (Exception e)
		{
			ShareHelper.printStackTrace(TAG, e);
		}
		if (oldCount < voteCount)
		{
			voteHolder.setText(LiveUtils.getFormatedVoteCount((double) voteCount));
		}
	}

	/**
	 * The boolean chooses between showing and closing. True shows the incoming call popup for the
	 * caller; false only dismisses an existing popup. The publisher chooses co-host with a
	 * checkbox, while a viewer answers with the server's coHostStatus and sees the matching
	 * message. Answering needs permissions, sets the media type (1 audio, 2 video) and closes the
	 * popup; rejecting sends busy and resets the call UI.
	 */
	protected void liveIncomingCallDialog(final long publisherTableId, boolean facebookIntent, int state, final String publisherName,
										  final String publisherProfile, final int coHostStatus)
	{
		if (facebookIntent)
		{
			try
			{
				if (hostActivity.isFinishing())
					return;
				// An open invite popup is closed so it does not sit on top of the incoming call.
				if (inviteDialog != null && inviteDialog.isShowing())
				{
					inviteDialog.dismiss();
				}
				// Only one incoming popup at a time; later calls return while one exists.
				if (incomingCallDialog != null)
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
				String message = getResources().getString(R.string.live_incoming_normal_call_message);
				// publisherName and publisherProfile are used here without null checks, so the
				// show path needs both; the convenience overload passes null only with the dismiss
				// path.
				final String ring = publisherName + "  " + getResources().getString(R.string.calling);
				if (coHostStatus == 1)
				{
					message = getResources().getString(R.string.live_incoming_co_host_message);
				}
				final View view = getLayoutInflater().inflate(R.layout.live_incoming_call_second, null);
				builder.setView(view);
				final CheckBox coHostStatusCheckBox = (CheckBox) view.findViewById(R.id.co_host_switch);
				TextView introLabel = (TextView) view.findViewById(R.id.live_incoming_message);
				CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.live_caller_image);
				TextView callTitle = (TextView) view.findViewById(R.id.live_call_title);
				LinearLayout answerAudioButton = (LinearLayout) view.findViewById(R.id.live_incoming_audio_call_answer);
				LinearLayout answverVideoButton = (LinearLayout) view.findViewById(R.id.live_incoming_video_call_answer);
				LinearLayout rejectButton = (LinearLayout) view.findViewById(R.id.live_incoming_call_reject);
				ImageLoadUtils.loadCircleThumpImage(publisherProfile.trim().replaceAll(" ", "%20"), circleImageView, com.bumptech.glide.Priority.NORMAL);
				callTitle.setText(ring);
				if (LiveStreamingHelper.getInstance().isIam_Publisher())
				{
					introLabel.setVisibility(View.GONE);
					coHostStatusCheckBox.setVisibility(View.VISIBLE);
				}
				else
				{
					coHostStatusCheckBox.setVisibility(View.GONE);
					introLabel.setVisibility(View.VISIBLE);
					introLabel.setText(Html.fromHtml(message));
				}
				// audio-only call: video answer is disabled
				if (state == 1)
				{
					answverVideoButton.setAlpha(0.5f);
					answverVideoButton.setEnabled(false);
				}
				answerAudioButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// If permissions are missing, checkPermission asks for them and the popup
						// stays open; the code-7 denial path later closes it and sends busy.
						if (checkPermission())
						{
							if (LiveStreamingHelper.getInstance().isIam_Publisher())
							{
								LiveInviteHelper.answerLiveCallAsAudio(publisherTableId, coHostStatusCheckBox.isChecked() ? 1 : 0);
							}
							else
							{
								LiveInviteHelper.answerLiveCallAsAudio(publisherTableId, coHostStatus);
							}
							LiveStreamingHelper.getInstance().setLiveCallMediaType(1);
							if (incomingCallDialog != null)
							{
								incomingCallDialog.dismiss();
								incomingCallDialog = null;
							}
						}
					}
				});
				answverVideoButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (checkPermission())
						{
							if (LiveStreamingHelper.getInstance().isIam_Publisher())
							{
								LiveInviteHelper.answerLiveCallAsVideo(publisherTableId, coHostStatusCheckBox.isChecked() ? 1 : 0);
							}
							else
							{
								LiveInviteHelper.answerLiveCallAsVideo(publisherTableId, coHostStatus);
							}
							LiveStreamingHelper.getInstance().setLiveCallMediaType(2);
							if (incomingCallDialog != null)
							{
								incomingCallDialog.dismiss();
								incomingCallDialog = null;
							}
						}
					}
				});
				rejectButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						LiveInviteHelper.busyLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
						liveCallConnectedUI(false, false);
						if (incomingCallDialog != null)
						{
							incomingCallDialog.dismiss();
							incomingCallDialog = null;
						}
					}
				});
				// The popup is non-cancelable, so it closes only through one of its buttons, the
				// dismiss path or the error path, each of which resets the field.
				incomingCallDialog = builder.create();
				incomingCallDialog.setCancelable(false);
				incomingCallDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				incomingCallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				incomingCallDialog.getWindow().setGravity(Gravity.CENTER);
				if (!hostActivity.isFinishing())
				{
					incomingCallDialog.show();
				}
			}
			catch (Exception e)
			{
				// If building fails, the field is reset so a later call can try again.
				incomingCallDialog = null;
				ShareHelper.printStackTrace(TAG, e);
			}
		}
		else
		{
			try
			{
				// Dismiss path: the popup is closed only when it is actually showing and the
				// activity is alive.
				if (!hostActivity.isFinishing() && incomingCallDialog != null && incomingCallDialog.isShowing())
				{
					incomingCallDialog.dismiss();
					incomingCallDialog = null;
				}
			}
			catch (Exception e)
			{
				incomingCallDialog = null;
				ShareHelper.printStackTrace(TAG, e);
			}
		}
	}

	/**
	 * Fades and shrinks the bubble over 200 ms. When that ends, the next queued bubble is shown,
	 * or the showing flag is cleared when the queue is empty. This is what chains the bubbles one
	 * after another.
	 */
	private void showFollowingBubbleOut()
	{
		footerAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
		footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float alpha = (float) animation.getAnimatedValue();
				followingMessageHolder.setAlpha(alpha);
				followingMessageHolder.setScaleY(alpha);
				followingMessageHolder.setScaleX(alpha);
			}
		});
		footerAnimator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				try
				{
					followingMessageHolder.setVisibility(View.GONE);
					if (viewerUpdateQueue.size() > 0)
					{
						showFollowingMessage();
					}
					else
					{
						isFollowingBubbleShowing = false;
					}
				}
				catch (Exception e)
				{
					ShareHelper.errorLog(TAG, "" + e.toString());
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
		});

		// The animator was just created, so this check always passes and the animation starts.
		if (!footerAnimator.isStarted())
		{
			footerAnimator.setDuration(200);
			footerAnimator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
			footerAnimator.start();
		}
	}

	/**
	 * Runs initUI to create the views, then sets up the horizontal viewer strip with paging. When
	 * the user scrolls right to the last item, the next page is requested, offset by the number of
	 * viewers already held.
	 */
	private void setupViewerList()
	{
		initUI();
		viewerLayoutManager = new CustomLinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
		viewersRecyclerView.setLayoutManager(viewerLayoutManager);
		viewersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				try
				{
					// request the next viewer page when the list end is reached
					if (!isVideoPlaying && dx > 0)
					{
						int totalItemCount = viewerLayoutManager.getItemCount();
						// For example, with 20 items and item 19 the last visible, 20 ≤ 20, so a
						// page request is sent.
						if (totalItemCount <= viewerLayoutManager.findLastVisibleItemPosition() + 1)
						{
							// isVideoPlaying is used as the paging flag: it is set before the
							// request so further scrolls do not repeat it until the flag is
							// cleared.
							isVideoPlaying = true;
							LiveInviteHelper.viewerList(LiveStreamingHelper.getInstance().getUtId(), getViewerAdapter().getItemCount());
						}
					}
				}
				catch (Exception ignored)
				{
				}
			}
		});
	}

	/**
	 * Plays one queued gift as a sliding banner, showing sender (or ghost), gift text and PNG
	 * image, and chains to the next entry when the slide ends. isSplitLayoutReady stays true while
	 * the chain runs and is cleared when the queue is empty.
	 */
	private void showNextGiftBanner()
	{
		if (pendingViewerQueue == null || pendingViewerQueue.size() == 0)
		{
			return;
		}
		final StreamingViewerDTO viewerDto = pendingViewerQueue.poll();
		isSplitLayoutReady = true;
		if (giftBannerLayout.getVisibility() != View.VISIBLE)
			giftBannerLayout.setVisibility(View.VISIBLE);
		giftNameText.setText(Html.fromHtml(formatGiftText(viewerDto.getGiftName())));
		String giftImageUrl = WalletUtils.getWalletGiftBaseUrl(viewerDto.getGiftName().replaceAll(" ", "%20"), "") + WalletUtils.pngExtension;
		if (viewerDto.getViewerType() != 10)
		{
			String senderImage = viewerDto.getProfileImageURL();
			giftSenderName.setText(viewerDto.getViewerFullName());
			ImageLoadUtils.loadCircleThumpImage(senderImage, giftSenderImage, com.bumptech.glide.Priority.HIGH);
			giftGhostIcon.setVisibility(View.GONE);
		}
		else
		{
			giftSenderName.setText(hostActivity.getString(R.string.ghost_txt));
			giftGhostIcon.setVisibility(View.VISIBLE);
			giftSenderImage.setImageDrawable(new ColorDrawable(viewerDto.getGhostProfileColor()));
		}
		// The gift image is pushed right by the wider of the two texts plus 55 dp, so it sits just
		// past the text.
		int width = measureGiftBubbleWidth();
		RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) giftImage.getLayoutParams());
		params.setMargins(width, 0, 0, 0);
		giftImage.setLayoutParams(params);
		com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(App.getContext()).load(giftImageUrl);
		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
		request.into(giftImage);
		// The banner slides from its own width to minus the screen width over 7 seconds. For
		// example, on a 1080 px screen it moves from +W to -1080, so it ends fully off screen.
		TranslateAnimation transferAnimation = new TranslateAnimation(giftBannerLayout.getWidth(), -screenWidth, 0, 0);
		transferAnimation.setDuration(7000);
		transferAnimation.setFillAfter(false);
		giftBannerLayout.startAnimation(transferAnimation);

		transferAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The animation is cleared and the banner hidden before the next one starts, so
				// each banner begins from its start position.
				giftBannerLayout.clearAnimation();
				giftBannerLayout.setVisibility(View.GONE);
				if (pendingViewerQueue.size() > 0)
				{
					showNextGiftBanner();
				}
				else
				{
					isSplitLayoutReady = false;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

	/**
	 * Plays one queued gift as a GIF for 2 seconds after it loads. On a load failure it skips
	 * straight to the next entry. Either way the chain continues until the queue is empty, and
	 * then isSplitLayoutReady is cleared.
	 */
	private void showNextGiftGif()
	{
		if (pendingViewerQueue == null || pendingViewerQueue.size() == 0)
		{
			return;
		}
		final StreamingViewerDTO viewerDto = pendingViewerQueue.poll();
		isSplitLayoutReady = true;
		String senderImage = viewerDto.getProfileImageURL();
		ImageLoadUtils.loadCircleThumpImage(senderImage, giftSenderImage, com.bumptech.glide.Priority.NORMAL);
		String giftImageUrl = WalletUtils.getWalletGiftBaseUrl(viewerDto.getGiftName().replaceAll(" ", "%20"), "") + WalletUtils.gifExtension;
		com.bumptech.glide.GifTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getContext()).load(giftImageUrl).asGif();
		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
		request.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.gif.GifDrawable>()
		{
			@Override
			public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource)
			{
				giftReceivedImage.setVisibility(View.GONE);
				if (pendingViewerQueue.size() > 0)
				{
					showNextGiftGif();
				}
				else
				{
					isSplitLayoutReady = false;
				}
				// Returning false lets Glide go on with its normal handling of the target.
				return false;
			}

			@Override
			public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
			{
				giftReceivedImage.setVisibility(View.VISIBLE);
				// The 2-second hide is posted on delayHandler, so destroy cancels it along with
				// the rest of the chain.
				delayHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						giftReceivedImage.setVisibility(View.GONE);
						if (pendingViewerQueue.size() > 0)
						{
							showNextGiftGif();
						}
						else
						{
							isSplitLayoutReady = false;
						}
					}
				}, 2000);
				return false;
			}
		});
		request.into(giftReceivedImage);
	}

	/**
	 * Shows the bubble from zero size and alpha, growing it to full over 400 ms with an overshoot.
	 */
	private void showFollowingBubbleIn()
	{
		footerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		followingMessageHolder.setAlpha(0.0f);
		followingMessageHolder.setScaleX(0.0f);
		followingMessageHolder.setScaleY(0.0f);
		followingMessageHolder.setVisibility(View.VISIBLE);
		footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float alpha = (float) animation.getAnimatedValue();
				followingMessageHolder.setAlpha(alpha);
				followingMessageHolder.setScaleY(alpha);
				followingMessageHolder.setScaleX(alpha);
			}
		});
		if (!footerAnimator.isStarted())
		{
			footerAnimator.setDuration(400);
			footerAnimator.setInterpolator(new OvershootInterpolator());
			footerAnimator.start();
		}
	}

	/**
	 * @return dynamic width for gift sender name bubble
	 */
	private int measureGiftBubbleWidth()
	{
		giftSenderName.measure(0, 0);
		giftNameText.measure(0, 0);
		int width;
		if (giftSenderName.getMeasuredWidth() > giftNameText.getMeasuredWidth())
			width = giftSenderName.getMeasuredWidth() + AppUtils.dpToPx(55);
		else
			width = giftNameText.getMeasuredWidth() + AppUtils.dpToPx(55);
		return width;
	}

	/**
	 * The hide runs on delayHandler 2 seconds later, so the bubble stays readable and destroy can
	 * cancel it.
	 */
	private void scheduleFollowingBubbleHide()
	{
		delayHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				showFollowingBubbleOut();
			}
		}, 2000);
	}

	/**
	 * Sends chat only while chat is enabled; otherwise it shows the chat-access message. HTML
	 * entities in the text are decoded to plain text before sending (with flag 0 on Android N and
	 * later). The input is cleared only after a send.
	 */
	private void sendChatMessage(String message, EditText editTextView)
	{

		if (LiveStreamingHelper.getInstance().isChatEnable())
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				chatController.sendChat(Html.fromHtml(message, 0).toString());
			}
			else
			{
				chatController.sendChat(Html.fromHtml(message).toString());
			}
			editTextView.setText("");
		}
		else
		{
			ToastHelper.show(hostActivity, R.string.live_chat_access);
			return;
		}
	}

	/**
	 * Viewer teardown. It logs time watched since lastUpdateTime, sends a bye if in a call,
	 * restores sound and mute, unregisters the viewer, then runs destroy, which finishes the
	 * activity.
	 */
	private void leaveViewing()
	{
		ChatLogStats.setLiveViewDuration(System.currentTimeMillis() - lastUpdateTime);
		if (LiveStreamingHelper.getInstance().isLiveCallConnectedWithMe())
		{
			LiveInviteHelper.byeLiveCall(LiveStreamingHelper.getInstance().getLiveCallUtID());
		}
		AudioModeManager.getInstance().setLiveSoundOff(false);
		AudioModeManager.getInstance().setLiveAudioMute(hostActivity, muteButton, false);
		LiveInviteHelper.viewerUnregister(LiveStreamingHelper.getInstance().getUtId(), 0);
		destroy();
	}

	/**
	 * Posts a received gift to the room chat with its PNG URL. Gifts credited to the session user
	 * are attributed to that user, and in split layout the publisher name is added. Otherwise the
	 * publisher attributes the gift to the call partner, and a viewer attributes it to the session
	 * user when they are the callee, or to the call partner when not.
	 */
	private void sendGiftToRoom(LiveInfoMessageDto liveInfoMessageDto, long recipientId, boolean myGiftLevel)
	{
		String giftBaseUrl = WalletUtils.getWalletGiftBaseUrl(liveInfoMessageDto.getGiftName().replaceAll(" ", "%20"), "");
		long senderId;
		if (myGiftLevel)
		{
			if (LiveStreamingHelper.getInstance().getVideoSplitType() == 1)
			{
				String senderName = LiveStreamingHelper.getInstance().getPublisherName();
				senderId = LiveStreamingHelper.getInstance().getUtId();
				chatController.sendGift(senderId, recipientId, senderName, giftBaseUrl + WalletUtils.pngExtension, liveInfoMessageDto);
			}
			else
			{
				senderId = LiveStreamingHelper.getInstance().getUtId();
				chatController.sendGift(senderId, recipientId, giftBaseUrl + WalletUtils.pngExtension, liveInfoMessageDto);
			}
		}
		else
		{
			String senderName;
			if (LiveStreamingHelper.getInstance().isIam_Publisher())
			{
				senderName = LiveStreamingHelper.getInstance().getLiveCalleeName();
				senderId = LiveStreamingHelper.getInstance().getLiveCallUtID();
			}
			else
			{
				if (LiveStreamingHelper.getInstance().getLiveCalleeUtID() == LiveStreamingHelper.getInstance().getUtId())
				{
					senderName = LiveStreamingHelper.getInstance().getPublisherName();
					senderId = LiveStreamingHelper.getInstance().getUtId();
				}
				else
				{
					senderName = LiveStreamingHelper.getInstance().getLiveCalleeName();
					senderId = LiveStreamingHelper.getInstance().getLiveCallUtID();
				}
			}
			chatController.sendGift(senderId, recipientId, senderName, giftBaseUrl + WalletUtils.pngExtension, liveInfoMessageDto);
		}
	}

	/**
	 * Posts a lottery purchase to the room chat with the buyer's name, picture, star, level and
	 * viewer type, and the ticket's PNG URL.
	 */
	private void purchaseLotteryTicket(LiveInfoMessageDto liveInfoMessageDto, long recipientId)
	{
		String giftBaseUrl = WalletUtils.getWalletGiftBaseUrl(liveInfoMessageDto.getGiftName().replaceAll(" ", "%20"), "");
		chatController.purchaseLottery(liveInfoMessageDto.getFullName(), recipientId, liveInfoMessageDto.getGiftName(),
				liveInfoMessageDto.getGiftId(), giftBaseUrl + WalletUtils.pngExtension, liveInfoMessageDto.getProfileImage(),
				liveInfoMessageDto.getStar(), liveInfoMessageDto.getLevel(), liveInfoMessageDto.getViewerType());

	}

	/**
	 * Inserts the gift name into the localized gift chat template.
	 */
	private String formatGiftText(String gift)
	{
		return String.format(hostActivity.getResources().getString(R.string.live_chat_gift), gift);
	}

	/**
	 * Uses one row for fewer than 10 gifts and two rows otherwise.
	 */
	private void updateGiftGridSpan(int productCount)
	{
		int spanCount = giftLayoutManager.getSpanCount();
		if (productCount < 10 && spanCount != 1)
		{
			giftLayoutManager = new GridLayoutManager(giftBoxRecyclerView.getContext(), 1, RecyclerView.HORIZONTAL, false);
			giftBoxRecyclerView.setLayoutManager(giftLayoutManager);
			giftBoxRecyclerView.setAdapter(giftCallback);
		}
		else if (productCount >= 10 && spanCount != 2)
		{
			giftLayoutManager = new GridLayoutManager(giftBoxRecyclerView.getContext(), 2, RecyclerView.HORIZONTAL, false);
			giftBoxRecyclerView.setLayoutManager(giftLayoutManager);
			giftBoxRecyclerView.setAdapter(giftCallback);
		}
	}

	/**
	 * Uses the default call UI options: in the call rather than watching (receiversStatus false),
	 * and -1 so the split type comes from CallProperty.
	 */
	protected void liveCallConnectedUI(boolean connected, boolean resizeView)
	{
		liveCallConnectedUI(connected, resizeView, false, -1);
	}

	/**
	 * Tap handling for the live surface. Taps on interactive areas are consumed first, checked in
	 * a fixed order: header/footer, replay text, gift box, replay panel, center pulse, split
	 * pulses, help desk and split timers. Any other tap closes the chat input, else closes the
	 * gift box, else toggles header, footer and help desk (help desk only when its status is
	 * positive). After a toggle it returns the default result.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			try
			{
				// The header/footer area counts only while the header is visible, so a tap there
				// can still bring hidden controls back.
				if ((isClickInsideView(e, streamingHeader, footerHolder)
						&& streamingHeader.getVisibility() == View.VISIBLE)
						|| (videoReplayText.getVisibility() == View.VISIBLE
						&& isClickInsideView(e, videoReplayText)))
				{
					return true;
				}

				if (isGiftBoxShown && isClickInsideView(e, giftBoxHolder))
					return true;

				if (videoReplayHolder.getVisibility() == View.VISIBLE && isClickInsideView(e, videoReplayHolder))
				{
					return true;
				}
				if (centerPulseLayout.getVisibility() == View.VISIBLE && isClickInsideView(e, centerPulseLayout))
				{
					return true;
				}
				if (leftSplitPulseView.getVisibility() == View.VISIBLE && isClickInsideViewLeft(e, leftSplitPulseView))
				{
					return true;
				}
				if (rightSplitPulseView.getVisibility() == View.VISIBLE && isClickInsideViewRight_(e, rightSplitPulseView))
				{
					return true;
				}
				if (helpDeskHolder.getVisibility() == View.VISIBLE
						&& isClickInsideView(e, helpDeskHolder))
					return true;


				if (splitViewHolder.getVisibility() == View.VISIBLE && isClickInsideViewLeft(e, leftCallTimerHolder))
				{
					return true;
				}
				if (splitViewHolder.getVisibility() == View.VISIBLE && isClickInsideViewRight(e, rightCallTimerHolder))
				{
					return true;
				}
				// The keyboard is hidden for any tap that reaches this point, before the chat,
				// gift box or overlay toggle is decided.
				AppUtils.hideKeyboardFromWindow(hostActivity, (EditText) findViewById(R.id.edit_text_chat_message));
				if (chatBottomView.getVisibility() == View.VISIBLE)
				{
					goneChatView();
					return true;
				}
				else
				{
					if (isGiftBoxShown)
					{
						isGiftBoxShown = false;
						showHideGiftBoxView(isGiftBoxShown, giftBoxHolder);
						footerHolder.setVisibility(View.VISIBLE);
						return true;
					}
					else
					{
						if (streamingHeader.getVisibility() != View.VISIBLE)
						{
							streamingHeader.setVisibility(View.VISIBLE);
							footerHolder.setVisibility(View.VISIBLE);
							if (LiveStreamingHelper.getInstance().getHeldDeskStatus() > 0)
							{
								helpDeskHolder.setVisibility(View.VISIBLE);
							}
							else
							{
								helpDeskHolder.setVisibility(View.GONE);
							}
						}
						else
						{
							streamingHeader.setVisibility(View.INVISIBLE);
							footerHolder.setVisibility(View.INVISIBLE);
							if (LiveStreamingHelper.getInstance().getHeldDeskStatus() > 0)
							{
								helpDeskHolder.setVisibility(View.INVISIBLE);
							}
							else
							{
								helpDeskHolder.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ShareHelper.printStackTrace(TAG, ex);
			}
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Rewarded ad callbacks. The live player is paused while the ad video plays and resumed on
	 * reward, close, leaving the app or a load failure. The free-coin button shows once an ad is
	 * loaded and hides after display or close. Closing loads the next ad.
	 */
	private class RewardedAdListener implements SDKRewardedVideoAdListener
	{
		@Override
		public void onRewarded(final AdvertiseSeenReward reward)
		{
			try
			{
				LiveCameraManager.getInstance().resumePlayer();
				// Credits the reward on the main-looper handler, adding it to both the viewer coin
				// count and the available coins and refreshing the coin texts.
				progressRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						// If disposeAds has already nulled the ad, nothing is credited, since the
						// screen is being torn down.
						if (rewardedVideoAd != null)
						{
							AnalyticsEvents.getInstance().sendAdViewEarnCoinEvent(rewardedVideoAd.getAdTitle(), reward.getCoinAmount());
							WalletUtils.showAdEarnCoinSuccessDialog(hostActivity, reward.getCoinAmount());
							LiveStreamingHelper.getInstance().setViewerCoinCount(LiveStreamingHelper.getInstance().getViewerCoinCount() + reward.getCoinAmount());
							LiveStreamingHelper.getInstance().setAvailableCoin(LiveStreamingHelper.getInstance().getAvailableCoin() + reward.getCoinAmount());
							myCoinText.setText(LiveStreamingHelper.getInstance().getAvailableCoin() + "");
							myGiftCoinText.setText(LiveStreamingHelper.getInstance().getGiftCoin() + "");
						}
					}
				};
				// The handler is null after disposeAds, in which case the runnable is never
				// posted.
				if (videoProgressHandler != null)
					videoProgressHandler.post(progressRunnable);
			}
			catch (Exception e)
			{
				ShareHelper.printStackTrace(TAG, e);
			}
		}

		@Override
		public void onRewardedFailed(AdsException adsException)
		{

		}

		@Override
		public void onRewardedVideoAdClosed()
		{
			try
			{
				LiveCameraManager.getInstance().resumePlayer();
				// The next ad is loaded right away, so the free-coin button can reappear once it
				// is ready.
				if (rewardedVideoAd != null)
					rewardedVideoAd.loadAd();
				freeCoinButton.setVisibility(View.GONE);
			}
			catch (Exception e)
			{
				ShareHelper.printStackTrace(TAG, e);
			}
		}

		@Override
		public void onRewardedVideoAdDisplayCompleted()
		{
			if (freeCoinButton.getVisibility() != View.GONE)
				freeCoinButton.setVisibility(View.GONE);
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(LoadFailState loadFailState)
		{
			LiveCameraManager.getInstance().resumePlayer();
		}

		@Override
		public void onRewardedVideoAdLeftApplication()
		{
			LiveCameraManager.getInstance().resumePlayer();
		}

		@Override
		public void onRewardedVideoAdLoaded()
		{
			if (freeCoinButton.getVisibility() != View.VISIBLE)
				freeCoinButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onRewardedVideoAdOpened()
		{
			ShareHelper.debugLog(TAG, "onRewardedVideoAdOpened");

		}

		@Override
		public void onRewardedVideoStarted()
		{
			LiveCameraManager.getInstance().pausePlayer();
			ShareHelper.debugLog(TAG, "onRewardedVideoStarted");
		}
	}
}
