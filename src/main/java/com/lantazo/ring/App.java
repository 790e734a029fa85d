/*
 * Keeps the app's server session tied to whether any of its activities is on screen. It listens to
 * every activity's lifecycle: a resume with a stored session id starts the chat, voice, market,
 * job and live-channel connections once. A pause starts a 30-second idle timer, and the next
 * resume cancels it. If the timer runs out with no call or live session active, cleanUpSession
 * tears everything down and clears isAppRunning so the next resume starts it again. The static
 * getContext and the on-screen check serve code that holds no Context of its own.
 */
package com.lantazo.ring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;
import com.lantazo.adSdk.AdSdkConfig;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.jobs.JobServerHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringme.WakeLockManager;
import com.lantazo.utils.NetworkChangeReceiver;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.helper.VoiceService;
import com.lantazo.voicesdk.CallProperty;

import app.core.user.session.ContactSyncManager;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.core.live.api.request.LiveApiRequests;
import app.core.notification.NotificationCountHelper;

import icepick.Icepick;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

	private static final String TAG = "App>>CommunicationProvider";

	/**
	 * Set in onCreate, so getContext returns null or throws if it is called before the Application
	 * has been created.
	 */
	private static WeakReference<Context> appContext;

	/**
	 * Guards startRequiredProcessAfterResume so that it runs once per session. It is set on the
	 * first qualifying resume and cleared only by cleanUpSession.
	 */
	public static boolean isAppRunning = false;

	/**
	 * Holds the class name of the resumed activity, or null between a pause and the next resume;
	 * isAnyActivityOfAppInScreen reads it.
	 */
	private static String currentActivityName = null;
	private NetworkChangeReceiver connectivityReceiver;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Only a logged-in session, one with a non-blank session id, gets an idle countdown.
		// Moving between activities pauses one and resumes the next, so the resume's stopTimer
		// cancels the countdown almost at once.
		if (ServerUrls.getSessionId().trim().length() > 0) {
			startTimer(30000);
		}
		currentActivityName = null;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ServerUrls.setDontHaltCommunication(true);
		String sessionId = ServerUrls.getSessionId();
		ShareHelper.debugLog(TAG, "  onActivityResumed, sId == " + sessionId + ":isAppRunning:" + isAppRunning);
		// Both a session id and a nonzero user table id are needed before the connections are
		// started.
		if (sessionId.trim().length() > 0 && isAppRunning == false) {
			isAppRunning = true;
			if (UserSession.getInstance(getContext()).getUserTableIdWithChannelCreationCheck()!=0) {
				ShareHelper.debugLog(TAG, "Starting Process From App Onresume ");
				startRequiredProcessAfterResume();
			}
		}
		// Runs on every resume, even when startup was skipped, so a countdown left from the last
		// pause never fires while an activity is visible.
		stopTimer();
		currentActivityName = activity.getClass().getName();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	protected void attachBaseContext(Context base) {
		// Wraps the base context with the stored locale before anything reads resources. MultiDex
		// must be installed here, before onCreate loads classes from secondary dex files.
		super.attachBaseContext(LocaleHelper.onAttach(base));
		MultiDex.install(this);
	}


	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ShareHelper.errorLog(TAG, "onConfigurationChanged");
		// Reapplies the app's chosen locale, because a system configuration change would otherwise
		// bring back the device locale.
		LocaleHelper.onCreate(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ShareHelper.debugLog(TAG, "onCreate");

		// Gives Glide its own view tag id, so the app can still use View.setTag on image views
		// that Glide loads into.
		com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);

		appContext = new WeakReference<Context>(getApplicationContext());

		// The Facebook SDK (share dialogs) with the app id of the manifest's meta-data.
		com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());

		LocaleHelper.onCreate(this);
		registerActivityLifecycleCallbacks(this);

		// The null check stops the connectivity receiver from being registered twice on this
		// instance.
		if (connectivityReceiver == null) {
			IntentFilter connectivityFilter = new IntentFilter();
			connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			connectivityFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

			connectivityReceiver = new NetworkChangeReceiver();
			registerReceiver(connectivityReceiver, connectivityFilter);
		}

		// The ad SDK gets the user table id only when a session already exists; otherwise it keeps
		// its prior value.
		if (!TextUtils.isEmpty(ServerUrls.getSessionId())) {
			AdSdkConfig.USER_TABLE_ID = UserSession.getInstance(App.this).getUserTableId();
		}

		try {
			// Bridge stores Icepick-annotated state through these two handlers. Any exception from
			// initialisation is swallowed, so app startup goes on without it.
			Bridge.initialize(getApplicationContext(), new SavedStateHandler() {
				@Override
				public void saveInstanceState(@NonNull Object target, @NonNull Bundle state) {
					Icepick.saveInstanceState(target, state);
				}

				@Override
				public void restoreInstanceState(@NonNull Object target, @Nullable Bundle state) {
					Icepick.restoreInstanceState(target, state);
				}
			});
		} catch (Exception e) {
		}
	}



	/**
	 * Counts the ticks of the current idle countdown and is reset each time a new timer is
	 * created.
	 */
	int tickCount = 0;
	IntentFilter timeChangeFilter = new IntentFilter();

	public void startRequiredProcessAfterResume() {
		timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(timeChangeReceiver, timeChangeFilter);

		// After an app update, a session validation request is sent in place of the
		// offline-message request below.
		if (ServerUrls.isAppUpdated(TAG)) {
			FriendRequestSender.sendSessionValidationRequest(TAG);
		}

		NotificationCountHelper.removeCount(getContext());
		long tblId = UserSession.getInstance(getContext()).getUserTableIdWithChannelCreationCheck();
		String password = PreferenceUtils.getString("encrpt_password", null);

		if (tblId != 0 && !TextUtils.isEmpty(password)) {
			if (!ServerUrls.isAppUpdated(TAG)) {
				ServerTimeSync.getInstance().requestForOfflineMessage(TAG + " onCreate");
			}
		}

		if (tblId != 0) {
			String utID = UserSession.getInstance(getContext()).getUserProfile().getUserIdentity();
			VoiceService.initiateVoiceSdk();
			// Each of the market, job and live-channel servers follows the same pattern. With no
			// stored IP, the code asks for one with that server's own request code (12, 13 or 14).
			// With an IP, it sends a registration packet with the table id and user identity.
			String marketServerIP = ServerUrls.getMarketServerIP();
			ShareHelper.debugLog(TAG, "marketServerIP is :" + marketServerIP);
			if (TextUtils.isEmpty(marketServerIP)) {
				FriendRequestSender.getMarketServerIPRequest(12);
			} else {
				MarketApi.sendMarketServerRegPacket(TAG, tblId, utID);
			}
			String jobServerIP = ServerUrls.getJobServerIP();
			ShareHelper.debugLog(TAG, "jobServerIP is :" + jobServerIP);
			if (TextUtils.isEmpty(jobServerIP)) {
				FriendRequestSender.getMarketServerIPRequest(13);
			} else {
				JobServerHelper.sendJobServerRegPacket(TAG, tblId, utID);
			}
			String liveChannelServerIP = ServerUrls.getLiveChannelServerIP();
			ShareHelper.debugLog(TAG, "liveChannelIP is :" + liveChannelServerIP);
			if (TextUtils.isEmpty(liveChannelServerIP)) {
				FriendRequestSender.getMarketServerIPRequest(14);
			} else {
				LiveApiRequests.sendLiveServerRegPacket(TAG, tblId, utID);
			}
		}
	}

	CountDownTimer idleTimer;

	public void startTimer(final int duration) {
		// Only one countdown runs at a time, so a second pause while one is pending does nothing.
		if (idleTimer == null) {
			tickCount = 0;

			ShareHelper.debugLog(TAG, "countDownTimer has started  :)");

			idleTimer = new CountDownTimer(duration, 1000) {

				public void onTick(long millisUntilFinished) {
					tickCount++;

					// With one-second ticks, the wake lock is taken only after five ticks. A short
					// pause that is cancelled by the next resume never holds it.
					if (tickCount == 5) {
						WakeLockManager.getInstance().startWakeLock(duration);
					}
				}

				public void onFinish() {
					WakeLockManager.getInstance().releaseWakeLock();

					// If a call or a live session or channel is still active, nothing is cleaned
					// up and idleTimer stays set. A later startTimer call then does nothing until
					// a resume runs stopTimer.
					if (!CallProperty.getInstance().isConnected() && !LiveStreamingHelper.getInstance().isLiveSessionRunning() && !LiveStreamingHelper.getInstance().isChannelRunning()) {
						cleanUpSession();
						idleTimer = null;
					}
				}
			};

			idleTimer.start();
		}

	}

	private void stopTimer() {
		try {
			WakeLockManager.getInstance().releaseWakeLock();

			if (idleTimer != null) {
				idleTimer.cancel();
				idleTimer = null;
				ShareHelper.debugLog(TAG, "countDownTimer has Stopped  :)");
			}

		} catch (Exception e) {
		}
	}

	private void cleanUpSession() {
		// Listeners get event 6007 and the pending message list is cleared before the away status
		// is sent and the connection is stopped.
		DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6007, null);
		CommunicationProvider.getCommunicationProvider().clearMesageList();

		ChatUtils.removeChatPopupBroadcast(getContext());
		FriendRequestSender.sendAwayStatus(TAG);

		try {
			String userIdentity = UserSession.getInstance(getContext()).getUserIdentity();
			if (userIdentity != null && userIdentity.length() > 0) {
				ServerTimeSync.getInstance().cleanUp();
			}
		} catch (Exception e) {
		}

		ContactSyncManager.getInstance().stopAllThread();

		try {
			VoiceService.cleanUpVoiceSdk();
			VoiceService.getCallHelperMap().clear();
		} catch (Exception e) {
		}
		try {
			// Unregistering throws if startRequiredProcessAfterResume never registered the
			// receiver, so the exception is ignored.
			unregisterReceiver(timeChangeReceiver);
		} catch (Exception e) {
		}
		// Clearing the flag lets the next qualifying onActivityResumed run the full startup again.
		isAppRunning = false;
		CommunicationProvider.stopCommunicationProvider(TAG + " onDestroy()");

		ShareHelper.debugLog(TAG, "countDownTimer onFinish :)");

	}

	public static Context getContext() {
		return appContext.get();
	}

	/**
	 * @return boolean true while an activity of the app is resumed, otherwise false
	 */
	public static boolean isAnyActivityOfAppInScreen() {
		if (currentActivityName != null && currentActivityName.length() != 0) {
			return true;
		} else {
			return false;
		}
	}



	private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A change to the clock or the time zone asks again for offline messages, under the
			// same conditions as at startup: logged in, a nonzero table id, a stored password and
			// no pending app update.
			if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				if (UserSession.isLoogedIn(getContext())) {
					long tblId = UserSession.getInstance(getContext()).getUserTableIdWithChannelCreationCheck();
					String password = PreferenceUtils.getString("encrpt_password", null);

					if (tblId != 0 && !TextUtils.isEmpty(password)) {
						if (!ServerUrls.isAppUpdated(TAG)) {
							ServerTimeSync.getInstance().requestForOfflineMessage("m_timeChangedReceiver");
						}
					}
				}
			}
		}
	};

	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			// A service counts as running only if its class name matches and it runs in the
			// process named after the application id. The same class in a separate process is not
			// counted.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(service.service.getClassName())
						&& BuildConfig.APPLICATION_ID.equals(service.process)) {
					return true;
				}
			}
		}
		return false;
	}

}
