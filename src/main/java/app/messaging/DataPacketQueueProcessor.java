/*
 * Runs one background thread that drains the incoming packet queue, drops repeated packets by id,
 * and handles each server message by its action number. Text packets (check byte 0 or 1) are
 * parsed as JSON and go through one large switch. That switch updates the user session,
 * preferences, the group and contact caches, chat and call registration, and server endpoints;
 * other packets go to the binary parser. After this built-in handling, every listener registered
 * for the action receives the packet, and notifyDataReceiveListener sends locally raised events
 * through the same listener map. Login is retried either over HTTP or with a login packet whose id
 * is remembered, so only the matching session reply is applied as a login result.
 */
package app.messaging;

import static com.lantazo.ring.ShareHelper.debugLog;
import static com.lantazo.ring.ShareHelper.errorLog;
import static com.lantazo.ring.ShareHelper.printStackTrace;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.lantazo.baseclasses.LoginProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.newsfeed.celebrity.CelebrityInfo;
import com.lantazo.ring.App;
import com.lantazo.ring.BuildConfig;
import com.lantazo.ring.FcmHelper;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.jobs.JobServerHelper;
import com.lantazo.ring.ui.HttpUtils;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.ui.group.GroupData;
import com.lantazo.ring.ui.group.GroupInfo;
import com.lantazo.ring.ui.group.GroupMember;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringme.FnfDatabase;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.AnalyticsEvents;
import com.lantazo.utils.AuthUtils;
import com.lantazo.utils.AuthUtils.LoginResult;
import com.lantazo.utils.AuthenticationNotifications;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.NotificationUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ResponseParser;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallController;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.voicecall.CallSignaling;
import com.lantazo.voicecall.WakeLockHelper;
import com.lantazo.voicecall.notification.CallNotificationController;
import com.lantazo.voicecall.receiver.CallSignalHub;
import com.lantazo.voicecall.sdk.VoiceSdkBridge;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicesdk.CallProperty;

import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.database.GroupChatDao;
import app.chat.info.ChatUtils;
import app.chat.info.FriendItem;
import app.chat.info.ServerTimeSync;
import app.chat.model.group.MemberStatus;
import app.chat.prefs.PrefManager;
import app.chat.registry.NotificationRegistry;
import app.core.live.api.request.LiveApiRequests;
import app.packet.CommonPacket;
import app.packet.PacketParser;
import app.core.model.ServerMessage;
import app.core.social.manager.BlockListManager;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPacketQueueProcessor extends Thread {

	/**
	 * Created lazily by getInstance; the same object is both the worker thread and the monitor
	 * that run waits on.
	 */
	private static DataPacketQueueProcessor instance;
	/**
	 * Log tag passed to every log call here; runUDPProcessor appends the action number when it
	 * logs a failure.
	 */
	private String tag = "DataPacketQueueProcessor";
	/**
	 * Loop condition for run, set to true in the constructor before getInstance starts the thread.
	 */
	private boolean running = false;
	/**
	 * Wall-clock millis of the last handled action-19 retry. It starts at 0, so
	 * isLoginRequestStale treats the first action-19 packet as stale.
	 */
	private long lastLoginRequestTime = 0;
	/**
	 * Seeded from the connectivity check at construction. After that it is written only through
	 * notifyNoInternetAvailable, which run calls with false after each dequeued packet.
	 */
	private boolean noInternetAvailable = false;

	/**
	 * Ids of packets already processed, keyed by the server id's decimal text or by the client id;
	 * runUDPProcessor uses it to drop repeats. It is built with 500 in the constructor.
	 */
	private PacketIdCache<String, Boolean> processedPacketIds;
	/**
	 * Maps an action number to its listeners, and every read and write is synchronized on this
	 * map. The same lists serve server packets (onReceivedMessage) and local events
	 * (onLocalDataReceived).
	 */
	private Map<Integer, ArrayList<ActionReceiveListener>> actionReceiveListeners;
	/**
	 * Client ids of login packets sent by requestLogin. handleSessionResponse acts on an action-20
	 * reply only when its client id is in this set, and removes the id once handled.
	 */
	private HashSet<String> pendingLoginRequestIds;

	/**
	 * Actions registered through addLiveChannelServerAction. When an action-1998 reply brings a
	 * new data port, queued resendable packets with these actions are pointed at the live channel
	 * server.
	 */
	private HashSet<Integer> liveChannelServerActions;
	/**
	 * Market server counterpart, consulted when an action-4000 reply arrives.
	 */
	private HashSet<Integer> marketServerActions;
	/**
	 * Job server counterpart, consulted when an action-4500 reply arrives.
	 */
	private HashSet<Integer> jobServerActions;

	/**
	 * Private, so getInstance is the only way to build the processor. The listener map, id cache
	 * and action sets are created empty here, so they already exist when run starts.
	 */
	private DataPacketQueueProcessor() {
		running = true;
		processedPacketIds = new PacketIdCache<>(500);
		actionReceiveListeners = new HashMap<>();
		// Stored inverted: true means the device had no connection when the processor was built.
		noInternetAvailable = !NetworkUtils.isConnectedToInternet(App.getContext());
		pendingLoginRequestIds = new HashSet<>();

		liveChannelServerActions = new HashSet<>();
		marketServerActions = new HashSet<>();
		jobServerActions = new HashSet<>();
	}

	/**
	 * Called at the end of each non-duplicate runUDPProcessor pass. Each helper has its own try
	 * block, so a failure in the first still lets the second call callNextIfPossible.
	 */
	private void processPendingPurchases() {
		try {
			UserSession.getInstance(App.getContext()).getGoogleWalletPurchaseHelper().callNextIfPossible();
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
		try {
			UserSession.getInstance(App.getContext()).getSslPurchaseHelper().callNextIfPossible();
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
	}

	/**
	 * Recounts unseen incoming friend requests through a new OfflineMediaStore, then tells
	 * local-action-5004 listeners with the marker string. Any exception is only logged.
	 */
	private void refreshFriendRequestCount() {
		try {
			OfflineMediaStore store = new OfflineMediaStore(App.getContext());
			store.getUnseenIncommingReqCount();
			notifyDataReceiveListener(5004, "friendReqCount");
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
	}

	/**
	 * Shows the authentication notification only when no app activity is on screen; the message
	 * resource is formatted with the app name.
	 */
	private void notifyAuthenticationNeeded() {
		if (!App.isAnyActivityOfAppInScreen()) {
			showAuthenticationNotification(App.getContext().getResources().getString(R.string.app_name), App.getContext().getResources().getString(R.string.authentication_need_attention, App.getContext().getResources().getString(R.string.app_name)));
		}
	}

	/**
	 * True when more than 10 seconds have passed since lastLoginRequestTime. Example: last retry
	 * at 1,000,000 ms and now 1,009,000 gives a gap of 9,000, so it is not stale; at 1,010,001 the
	 * gap is 10,001 and it is stale.
	 */
	private boolean isLoginRequestStale() {
		return (System.currentTimeMillis() - lastLoginRequestTime) > 10 * 1000;
	}

	/**
	 * Creates the instance on the first call and starts its thread, so the first caller also
	 * starts queue processing. Later calls return the same object.
	 */
	public static DataPacketQueueProcessor getInstance() {
		if (instance == null) {
			instance = new DataPacketQueueProcessor();
			instance.start();
		}
		return instance;
	}

	/**
	 * Returns true only when the HTTP login reply parses and reports success, with loginResult
	 * filled by parseLoginResponse. Any exception is logged and turns into false, including the
	 * one parseLoginResponse throws for response code 404.
	 */
	protected static boolean makeLoginHTTPRequest(String tag, String ringId, LoginResult loginResult) {

		String fetchServerUrlWorksSuccess = ServerUrls.fetchServerUrlWorksSuccess(tag);
		// A non-empty string from fetchServerUrlWorksSuccess stops the method before any network
		// call, and it reports failure.
		if (fetchServerUrlWorksSuccess.length() > 0) {
			return false;
		}
		String httpURL = ServerUrls.getBaseUrl() + "comports";
		String response;
		try {
			// Form fields sent with the POST. Only ringId varies between calls; apt comes from the
			// build configuration.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lt", "1");
			params.put("ringID", ringId);
			params.put("pf", "2");
			params.put("v", "201");
			params.put("apt", BuildConfig.APP_TYPE + "");
			response = HttpUtils.sendHTTPPostRequestToServer(httpURL, params);

			debugLog(tag, response);
			return parseLoginResponse(response, loginResult);
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
		return false;
	}

	/**
	 * For each action, creates the list on first use, then drops an earlier registration of the
	 * same listener object so it appears once, at the end. Example: a listener already on 5,
	 * called with {5, 7}, moves to the end of 5's list and is added to 7's.
	 */
	public void addActionReceiveListener(int[] actions, ActionReceiveListener listener) {
		synchronized (actionReceiveListeners) {
			for (int i : actions) {
				if (!actionReceiveListeners.containsKey(i)) {
					actionReceiveListeners.put(i, new ArrayList<ActionReceiveListener>());
				}
				ArrayList<ActionReceiveListener> theActionListeners = actionReceiveListeners.get(i);
				for (ActionReceiveListener listenerItem : theActionListeners) {
					// Matches by System.identityHashCode rather than equals. The break is needed
					// because the list is modified inside its own iteration.
					if (System.identityHashCode(listenerItem) == System.identityHashCode(listener)) {
						theActionListeners.remove(listenerItem);
						break;
					}
				}
				actionReceiveListeners.get(i).add(listener);
			}
		}
	}

	/**
	 * Adds each action to the job server set checked when an action-4500 reply arrives; repeated
	 * actions collapse because it is a set.
	 */
	public void addJobServerAction(int[] actions) {
		if (jobServerActions != null) {
			for (int action : actions) {
				jobServerActions.add(new Integer(action));
			}
		}
	}

	/**
	 * Adds actions to the set checked when an action-1998 reply arrives.
	 */
	public void addLiveChannelServerAction(int[] actions) {
		if (liveChannelServerActions != null) {
			for (int action : actions) {
				liveChannelServerActions.add(new Integer(action));
			}
		}
	}

	/**
	 * Adds actions to the set checked when an action-4000 reply arrives.
	 */
	public void addMarketServerAction(int[] actions) {
		if (marketServerActions != null) {
			for (int action : actions) {
				marketServerActions.add(new Integer(action));
			}
		}
	}

	/**
	 * Returns the field itself rather than a copy, so a caller's changes affect which packets
	 * runUDPProcessor redirects.
	 */
	public HashSet<Integer> getJobServerAction() {
		return jobServerActions;
	}

	public HashSet<Integer> getLiveChannelServerAction() {
		return liveChannelServerActions;
	}

	public HashSet<Integer> getMarketServerAction() {
		return marketServerActions;
	}

	public boolean isNoInternetAvailable() {
		return noInternetAvailable;
	}

	/**
	 * Calls onLocalDataReceived on each listener of the action, synchronously on the caller's
	 * thread, while holding the map lock. An exception from one listener is logged and stops
	 * delivery to the listeners after it. Actions without listeners are ignored.
	 */
	public void notifyDataReceiveListener(int action, Object data) {
		try {
			synchronized (actionReceiveListeners) {
				if (actionReceiveListeners.containsKey(action)) {
					ArrayList<ActionReceiveListener> actionListeners = actionReceiveListeners.get(action);
					for (ActionReceiveListener listener : actionListeners) {
						listener.onLocalDataReceived(action, data);
					}
				}
			}
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
	}

	/**
	 * Stores the argument and raises local action 6008 with it only when it differs from the
	 * stored flag, so repeated calls with the same value raise nothing. Example: stored true and a
	 * call with false give one 6008 event carrying false.
	 */
	public void notifyNoInternetAvailable(boolean iS_Available) {
		if (this.noInternetAvailable != iS_Available) {
			this.noInternetAvailable = iS_Available;
			notifyDataReceiveListener(6008, iS_Available);
		}
	}

	/**
	 * Removes the listener from each named action's list by equals. Actions never registered are
	 * skipped, and emptied lists stay in the map.
	 */
	public void removeActionReceiveListener(int[] actions, ActionReceiveListener listener) {
		synchronized (actionReceiveListeners) {
			for (int i : actions) {
				if (actionReceiveListeners.containsKey(i)) {
					actionReceiveListeners.get(i).remove(listener);
				}
			}
		}
	}

	/**
	 * Consumer loop: pops and processes one packet at a time, then reports connectivity through
	 * notifyNoInternetAvailable(false). Exceptions are logged and the loop goes on, so one bad
	 * packet does not end the thread.
	 */
	@Override
	public void run() {
		while (running) {
			try {
				if (!PacketQueue.getIncomingInstance().isEmpty()) {
					ServerMessage packet = PacketQueue.getIncomingInstance().pop();
					if (packet != null) {
						runUDPProcessor(packet);
					}
					notifyNoInternetAvailable(false);
				} else {
					// Re-checks emptiness while holding this object's monitor before waiting. Only
					// a notify on this instance ends the wait, so whoever pushes to the incoming
					// queue must notify it afterwards.
					synchronized (this) {
						if (PacketQueue.getIncomingInstance().isEmpty()) {
							wait();
						}
					}
				}
			} catch (Exception e) {
				printStackTrace(tag, e);
			}
		}
	}

	/**
	 * Handles one packet: drops repeats, runs the built-in handling for its action, passes the
	 * packet to that action's listeners, then retries pending purchases. A duplicate returns
	 * inside the try, so it reaches neither the listeners nor processPendingPurchases.
	 */
	public void runUDPProcessor(ServerMessage packet) {
		try {
			// The dedup key is a positive server id as decimal text (42 becomes "42"), otherwise a
			// non-empty client id. A packet with neither is never recorded, so it is processed
			// each time it arrives.
			if (packet.getServerPacketID() > 0) {
				String fistKey = packet.getServerPacketID() + "";
				if (processedPacketIds.containsKey(fistKey)) {
					return;
				}
				processedPacketIds.put(fistKey, true);
			} else if (!TextUtils.isEmpty(packet.getClientPacketID())) {
				if (processedPacketIds.containsKey(packet.getClientPacketID())) {
					return;
				}
				processedPacketIds.put(packet.getClientPacketID(), true);
			}
			int action = packet.getAction();
			int checkByte = packet.getCheckByte();

			// A check byte of 0 or 1 marks a JSON text body; higher values go to the binary parser
			// in the else branch.
			if (checkByte <= 1) {
				// Decoded with the platform default charset and trimmed. The parsed object is
				// stored on the packet, so listeners notified later read the same JSON without
				// parsing again.
				String message = new String(packet.getDataBytes()).trim();
				JSONObject json = new JSONObject(message);
				packet.setJsonObject(json);

				// An exception thrown inside this switch jumps to the outer catch, for example a
				// missing key read with getBoolean or getLong. That also skips listener delivery
				// for this packet; cases with their own try blocks avoid this.
				switch (action) {
					case 19: {
						int responseCode = json.optInt("rc", 0);
						// Retries are throttled: nothing happens unless the user is logged in and
						// the previous retry was more than 10 seconds ago. The timestamp is
						// updated after either branch, so a second action-19 packet within 10
						// seconds is ignored.
						boolean requestStale = isLoginRequestStale();
						boolean loggedIn = UserSession.isLoogedIn(App.getContext());
						if (requestStale && loggedIn) {
							CommunicationProvider.getCommunicationProvider().clearSendingMesageListOnly();
							// Response code 91 first triggers an HTTP login. Only if that request
							// reports success does the result choose between the version-update
							// notification (result.success) and a login packet with action 8.
							// Other codes send a session validation request instead.
							if (responseCode == 91) {
								LoginResult result = new LoginResult();
								boolean success = makeLoginHTTPRequest(tag, UserSession.getInstance(App.getContext()).getOwnerUserIdentity(), result);
								if (success) {
									if (result.success) {
										showVersionUpdateNotification(action, result.data);
									} else {
										requestLogin(8);
									}
								}
							} else {
								FriendRequestSender.sendSessionValidationRequest(tag);
							}
							lastLoginRequestTime = System.currentTimeMillis();
						}
						break;
					}

					case 20:
						// Stores mktEnbl, defaulting to 1 when absent, before handing the packet
						// to handleSessionResponse, so the flag is kept even for replies that are
						// not ours.
						PreferenceUtils.putInt("ismktenbld", json.optInt("mktEnbl", 1)); // 0 for unavailable 1 for available
						handleSessionResponse(action, json, packet.getClientPacketID());
						break;

					// Profile update reply. An svcutId of 0 or equal to the user's own table id
					// targets the user's profile. Any other id is applied only if it names one of
					// the user's pages, and is otherwise ignored. Errors here are logged without
					// skipping listeners.
					case 21:
						try {
							boolean isSuccess = json.getBoolean(JsonKeys.IS_SUCCESS);
							long serviceUtId = json.optLong("svcutId", 0);
							if (isSuccess) {
								if (serviceUtId == 0 || UserSession.getInstance(App.getContext()).getUserTableId() == serviceUtId) {
									Profile userData = UserSession.getInstance(App.getContext()).getUserProfile();
									long lastProfileUpdateTime = userData.getUpdateTime();
									Long updateTime = json.optLong("ut", 0);
									userData.setFirstName(json.optString(JsonKeys.CURRENCY_CODE, userData.getFullName()));
									userData.setImagePath(json.optString(JsonKeys.PROFILE_IMAGE, ""));
									userData.setCoverImagePath(json.optString(JsonKeys.COVER_IMAGE, ""));
									userData.setUpdateTime(updateTime);
									userData.setProfileImageId(json.optString("prImId"));
									UserSession.getInstance(App.getContext()).updateUserProfile(userData);
									// Listeners of local action 6009 get the profile only when ut
									// differs from the stored update time, so a repeat of the same
									// update raises no event.
									if (lastProfileUpdateTime != updateTime) {
										notifyDataReceiveListener(6009, userData);
									}
									// The page list is saved from svc only for the user's own
									// profile, only when no page is stored yet, and only if the
									// key is present and parses to a non-null list.
									if (serviceUtId == 0 && !(UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) && json.has("svc")) {
										ArrayList<Profile> pageProfileList = ResponseParser.getPageProfileListFromJson(json.getJSONObject("svc"));
										if (pageProfileList != null) {
											UserSession.getInstance(App.getContext()).savePageList(pageProfileList);
										}
									}
								} else {
									if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(serviceUtId)) {
										Profile pageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(serviceUtId);
										pageProfile.getUpdateTime();
										Long updateTime = json.optLong("ut", 0);
										pageProfile.setFirstName(json.optString(JsonKeys.CURRENCY_CODE, pageProfile.getFullName()));
										pageProfile.setImagePath(json.optString(JsonKeys.PROFILE_IMAGE, ""));
										pageProfile.setCoverImagePath(json.optString(JsonKeys.COVER_IMAGE, ""));
										pageProfile.setUpdateTime(updateTime);
										pageProfile.setProfileImageId(json.optString("prImId"));
										UserSession.getInstance(App.getContext()).savePageProfile(pageProfile);
									}
								}
							}
						} catch (Exception e) {
							printStackTrace(tag, e);
						}
						break;

					// Settings reply: each key that is present is copied to its preference, and
					// absent keys leave the earlier value. A present key whose value is not an int
					// throws and abandons the rest of this block.
					case 28:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							if (json.has("ple")) {
								PreferenceUtils.putInt("prefDsklgn", json.getInt("ple"));
							}
							if (json.has("wle")) {
								PreferenceUtils.putInt("prefWeblgn", json.getInt("wle"));
							}
							if (json.has("cfs")) {
								PreferenceUtils.putInt("prefcfs", json.getInt("cfs"));
							}
							if (json.has("pns")) {
								PreferenceUtils.putInt("prefpns", json.getInt("pns"));
							}
							if (json.has("cls")) {
								PreferenceUtils.putInt("prefcls", json.getInt("cls"));
							}
							if (json.has("cla")) {
								PreferenceUtils.putInt("prefcallacs", json.getInt("cla"));
							}
							if (json.has("chta")) {
								PreferenceUtils.putInt("prefchatacs", json.getInt("chta"));
							}
							if (json.has("fda")) {
								PreferenceUtils.putInt("preffeedacs", json.getInt("fda"));
							}
							if (json.has("anc")) {
								PreferenceUtils.putInt("prefanocallacs", json.getInt("anc"));
							}
							if (json.has("frndCll")) {
								PreferenceUtils.putInt("preffriendcallacs", json.getInt("frndCll"));
							}
							if (json.has("nnFrndCll")) {
								PreferenceUtils.putInt("prefnonfriendanocallacs", json.getInt("nnFrndCll"));
							}
							if (json.has("ancht")) {
								PreferenceUtils.putInt("prefanochatacs", json.getInt("ancht"));
							}
							if (json.has("aifr")) {
								PreferenceUtils.putInt("prefaifr", json.getInt("aifr"));
							}
							if (json.has("afam")) {
								PreferenceUtils.putInt("prefafam", json.getInt("afam"));
							}
							if (json.has("aaf")) {
								PreferenceUtils.putInt("prefaaf", json.getInt("aaf"));
							}
							if (json.has("gstStgs")) {
								PreferenceUtils.putInt("prefghostmode", json.getInt("gstStgs"));
							}
							if (json.has("pvc")) {
								ResponseParser.parseAndSaveUserPrivacy(tag, action, json.getJSONArray("pvc"));
							}
							if (json.has("slvl")) {
								PreferenceUtils.putInt("pref_pvc_searchable", json.getInt("slvl"));
							}
							if (json.has("tariff")) {
								JSONObject tariffObj = json.getJSONObject("tariff");
								if (tariffObj.has("frndTrf")) {
									JSONObject frndtrff = tariffObj.getJSONObject("frndTrf");
									PreferenceUtils.putFloat("preffriendcallrate", (float) frndtrff.optDouble("gcn"));
									PreferenceUtils.putInt("preffriendcallrateid", frndtrff.optInt(JsonKeys.TARIFFID));
								}
								if (tariffObj.has("nonFrndTrf")) {
									JSONObject nonfrndtrff = tariffObj.getJSONObject("nonFrndTrf");
									PreferenceUtils.putFloat("prefnonfriendcallrate", (float) nonfrndtrff.optDouble("gcn"));
									PreferenceUtils.putInt("prefnonfriendcallrateid", nonfrndtrff.optInt(JsonKeys.TARIFFID));
								}
							}
							// On Android O and later, the channel named by the live notification
							// id string is deleted before the flag is saved; below O only the flag
							// is stored.
							if (json.has("lnt")) {
								boolean shouldShowNotification = json.getInt("lnt") == 1;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
									NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
									notificationManager.deleteNotificationChannel(App.getContext().getString(R.string.notification_live_id));
								}
								PrefManager.putBoolean("pref_live_notification", shouldShowNotification);
							}

							if (json.has("sslStrId")) {
								PreferenceUtils.putString("ssl_store_id", json.getString("sslStrId"));
							}
							if (json.has("sslStrPss")) {
								PreferenceUtils.putString("ssl_store_password", json.getString("sslStrPss"));
							}
						}
						break;

					// Opens the database once for the whole list and closes it after the loop. The
					// check time is saved only after a successful reply.
					case 31:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							JSONArray contactIds = json.getJSONArray(JsonKeys.CONTACT_IDS);
							FnfDatabase fnfDB = FnfDatabase.getFnfDatabaseInstance(App.getContext());
							SQLiteDatabase db = fnfDB.openDatabse();

							for (int index = 0; index < contactIds.length(); index++) {
								fnfDB.addUtidToSuggestionList(contactIds.getLong(index), UserSession.getInstance(App.getContext()).getUserIdentity(), db);
							}

							fnfDB.closeDataBase(db);
							PreferenceUtils.putLong("prefSggstnLstChkTm", System.currentTimeMillis());
						}
						break;

					// Entries that Profile.getProfileFromJsonObject cannot turn into a profile are
					// skipped rather than failing the batch.
					case 32:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							JSONArray contactList = json.getJSONArray(JsonKeys.CONTACT_LIST);
							FnfDatabase fnfDB = FnfDatabase.getFnfDatabaseInstance(App.getContext());
							SQLiteDatabase db = fnfDB.openDatabse();
							for (int index = 0; index < contactList.length(); index++) {
								Profile profile = Profile.getProfileFromJsonObject(tag, contactList.getJSONObject(index));
								if (profile != null) {
									fnfDB.addSuggestionDetails(profile, UserSession.getInstance(App.getContext()).getUserIdentity(), db);
								}
							}
							fnfDB.closeDataBase(db);
						}
						break;

					case 33:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							new OfflineMediaStore(App.getContext()).removeDetailsFromSuggestionList(json.getLong("utId"), UserSession.getInstance(App.getContext()).getUserIdentity());
						}
						break;

					// Builds a fresh GroupInfo and puts it under the group id, replacing any
					// earlier entry. Errors are logged and do not skip listeners.
					case 51:
						try {
							long groupId = json.getLong(JsonKeys.GROUP_KEY);
							GroupInfo info = new GroupInfo();
							info.setGroupId(groupId);
							info.setGroupName(json.getString(JsonKeys.GROUP_NAME));
							info.setSuperAdmin(json.getString(JsonKeys.SUPER_ADMIN_UID));
							info.setMemberCount(json.getInt(JsonKeys.COUNT_MEMBERS));
							if (json.has("ut")) {
								info.setUpdateTime(json.getLong("ut"));
							}
							SettingsConstants.groupHolder.getGrouplist().put(groupId, info);
						} catch (Exception e) {
							printStackTrace(tag, e);
						}
						break;

					// Removal errors are swallowed without logging, unlike action 152, which logs
					// them.
					case 53:
						try {
							long groupId = json.getLong(JsonKeys.GROUP_KEY);
							SettingsConstants.groupHolder.getGrouplist().remove(Long.valueOf(groupId));
						} catch (Exception e) {
						}
						break;

					// Profile image reply, split the same way as action 21: another svcutId is
					// applied only to one of the user's pages. Otherwise the user's own profile
					// changes, and only when the image url is present. Both paths notify 6009
					// without comparing update times.
					case 63:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							long serviceUtId = json.optLong("svcutId", 0);
							if (serviceUtId != 0 && UserSession.getInstance(App.getContext()).getUserTableId() != serviceUtId) {
								if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(serviceUtId)) {
									Profile userData = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(serviceUtId);
									userData.setImagePath(json.getString(JsonKeys.IMAGE_URL));
									userData.setUpdateTime(json.getLong("ut"));
									userData.setProfileImageId(json.getString("imgId"));
									UserSession.getInstance(App.getContext()).savePageProfile(userData);
									notifyDataReceiveListener(6009, userData);
								}
							} else {
								if (json.has(JsonKeys.IMAGE_URL)) {
									Profile userData = UserSession.getInstance(App.getContext()).getUserProfile();
									userData.setImagePath(json.getString(JsonKeys.IMAGE_URL));
									userData.setUpdateTime(json.getLong("ut"));
									userData.setProfileImageId(json.getString("imgId"));
									UserSession.getInstance(App.getContext()).updateUserProfile(userData);
									notifyDataReceiveListener(6009, userData);
								}
							}
						}
						break;

					// The sequence has the form count/total: the part after the slash becomes
					// itemCount, and totalCount goes up by one per packet. Example: "3/10" sets
					// itemCount to 10. Text without a slash throws and skips listeners.
					case 70:
						if (json.has(JsonKeys.SEQUENCE)) {
							String sequence = json.getString(JsonKeys.SEQUENCE);
							String breakSequence[] = sequence.split("/");
							SettingsConstants.itemCount = Integer.parseInt(breakSequence[1]);
							SettingsConstants.totalCount++;
						}
						break;

					case 74:
						if (json.getBoolean(JsonKeys.IS_SUCCESS) && json.has("pvc")) {
							ResponseParser.parseAndSaveUserPrivacy(tag, action, json.getJSONArray("pvc"));
						}
						break;

					// The user id in the packet defaults to the owner identity, and a different id
					// sets the invalid-uid preference. Once that preference is set, this case
					// shows the authentication notification whatever the HTTP login returned.
					case 76: {
						String ringId = json.optString(JsonKeys.USER_UID, UserSession.getInstance(App.getContext()).getOwnerUserIdentity());
						if (!ringId.equals(UserSession.getInstance(App.getContext()).getOwnerUserIdentity())) {
							PreferenceUtils.putBoolean("prefSssnInvldUidBl", true);
						}
						LoginResult result = new LoginResult();
						// ringId is saved as the login id only after the HTTP login reports
						// success.
						boolean loginRequestSucceeded = makeLoginHTTPRequest(tag, ringId, result);
						if (loginRequestSucceeded) {
							PreferenceUtils.putString("prefRingID", ringId);
						}
						// The order of checks matters: the invalid-uid flag, then rc 21, then the
						// version result, then a login packet with action 9. That packet is sent
						// only when the HTTP login itself succeeded.
						if (PreferenceUtils.getBoolean("prefSssnInvldUidBl", false)) {
							notifyAuthenticationNeeded();
						} else if (json.has("rc") && json.getInt("rc") == 21) {
							notifyAuthenticationNeeded();
						} else if (result.success) {
							showVersionUpdateNotification(action, result.data);
						} else if (loginRequestSucceeded) {
							requestLogin(9);
						}
						break;
					}

					// Re-parses the raw message text rather than reusing json.
					case 78:
						processFriendProfileUpdate(message);
						break;

					// Access change reply: the session applies sn and sv first, then the cached
					// friend profile is fetched and updateFriendAccess sets the matching field on
					// it.
					case 82:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							UserSession.getInstance(App.getContext()).changeFriendAccessProperties(json.getInt("sn"), json.getInt("sv"), json.getLong("utId"));
							int sn = json.getInt("sn");
							int sv = json.getInt("sv");
							long utId = json.getLong("utId");
							long userTableId = UserSession.getInstance(App.getContext()).getUserTableId();
							Profile friendProfile = UserSession.getInstance(App.getContext()).getFriendProfile(utId);
							updateFriendAccess(sn, sv, utId, friendProfile);
							if (friendProfile != null) {
								// A friend profile with block value 0 is moved to the block list,
								// deleted from friends, and announced to local-action-5002
								// listeners.
								if (friendProfile.getBlockValue() == 0) {
									UserSession.getInstance(App.getContext()).getBlockListHelper().addToBlockList(friendProfile, UserSession.getInstance(App.getContext()).getUserTableId());
									UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(utId);
									notifyDataReceiveListener(5002, null);
								}
								// For sn 7, a block packet goes out when the block value is 0 or
								// when sv is 0. An unblock packet goes out when the block value is
								// non-zero and sv is 1; other sn values send nothing.
								if (friendProfile.getBlockValue() == 0) {
									if (sn == 7) {
										ServerTimeSync.getInstance().sendBlockPacketToFriend(friendProfile.getUserTableId(), "ServerConstants.TYPE_ACTION_UPDATE_CONTACT_ACCESS", userTableId);
									}
								} else if (sn == 7 && sv == 0) {
									ServerTimeSync.getInstance().sendBlockPacketToFriend(friendProfile.getUserTableId(), "2222ServerConstants.TYPE_ACTION_UPDATE_CONTACT_ACCESS", userTableId);
								} else if (sn == 7 && sv == 1) {
									ServerTimeSync.getInstance().sendUnBlockPacketToFriend(friendProfile.getUserTableId(), "TYPE_ACTION_UPDATE_CONTACT_ACCESS", userTableId);
								}
							}
						}
						break;

					// Stores the offline IM endpoint, then reads it back through ServerUrls, so
					// ServerTimeSync gets whatever ServerUrls derives from these preferences.
					case 83:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							PreferenceUtils.putString("offline_im_ip", json.optString(JsonKeys.originIp));
							PreferenceUtils.putInt("offline_im_port", json.optInt(JsonKeys.originPort));
							ServerTimeSync.getInstance().setOfflineIpPort(ServerUrls.getOfflineImIp(), ServerUrls.getOfflineImPort());
						}
						break;

					// Same count/total parsing as action 70, but into the sequence counters.
					case 99:
						if (json.has(JsonKeys.SEQUENCE)) {
							String sequence = json.getString(JsonKeys.SEQUENCE);
							String breakSequence[] = sequence.split("/");
							SettingsConstants.sequenceItemCount = Integer.parseInt(breakSequence[1]);
							SettingsConstants.sequenceTotalCount++;
						}
						break;

					// Cover image reply: like action 63, but without the presence check or a local
					// notification.
					case 103:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							long serviceUtId = json.optLong("svcutId", 0);
							if (serviceUtId != 0 && UserSession.getInstance(App.getContext()).getUserTableId() != serviceUtId) {
								if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(serviceUtId)) {
									Profile pageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(serviceUtId);
									pageProfile.setCoverImagePath(json.getString(JsonKeys.IMAGE_URL));
									pageProfile.setUpdateTime(json.getLong("ut"));
									pageProfile.setCoverImageId(json.getString("imgId"));
									UserSession.getInstance(App.getContext()).savePageProfile(pageProfile);
								}
							} else {
								Profile userData = UserSession.getInstance(App.getContext()).getUserProfile();
								userData.setCoverImagePath(json.getString(JsonKeys.IMAGE_URL));
								userData.setUpdateTime(json.getLong("ut"));
								userData.setCoverImageId(json.getString("imgId"));
								UserSession.getInstance(App.getContext()).updateUserProfile(userData);
							}
						}
						break;

					// A content owner id of 0 changes nothing. Otherwise the unseen count goes to
					// the page counter when the owner is one of the user's pages, and to the user
					// counter if not.
					case 113:
						if (json.has("cntntOnrId")) {
							long contentOwnerId = json.getLong("cntntOnrId");
							if (contentOwnerId != 0) {
								if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(contentOwnerId)) {
									SettingsConstants.pageUnseenCount = json.getInt(JsonKeys.UNSEEN_COUNT);
								} else {
									SettingsConstants.userUnseenCount = json.getInt(JsonKeys.UNSEEN_COUNT);
								}
							}
						}
						break;

					// Friend-change replies share one handler. On failure only 129 and 127 act,
					// based on rc. On success, when the reply parses into a profile, it is stored;
					// the request count is refreshed except for 127, and 129 also generates a
					// friendship message.
					case 127:
					case 129:
					case 327:
					case 372:
					case 373:
						// For 129, rc 35 refetches the contact and generates a friendship message,
						// and rc 36 deletes the friend. For 127, rc 35 refetches utId and rc 12
						// refetches futId. Other codes do nothing.
						if (!json.getBoolean(JsonKeys.IS_SUCCESS)) {
							if (action == 129) {
								long utId = json.getLong("utId");
								int rc = json.getInt("rc");
								if (rc == 35) {
									FriendRequestSender.sendFetchSingleContactRequest(utId);
									try {
										ChatUtils.generateFriendShipMessage(utId, action);
									} catch (Exception e) {
									}
								} else if (rc == 36) {
									UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(utId);
								}
							} else if (action == 127) {
								int rc = json.getInt("rc");
								if (rc == 35) {
									FriendRequestSender.sendFetchSingleContactRequest(json.getLong("utId"));
								} else if (rc == 12) {
									FriendRequestSender.sendFetchSingleContactRequest(json.getLong("futId"));
								}
							}
						} else {
							Profile profile = Profile.getProfileFromJsonObject(tag, json);
							if (profile != null) {
								UserSession.getInstance(App.getContext()).addOrUpdateFriendProfile(profile);
								if (action != 127) {
									refreshFriendRequestCount();
								}
								if (action == 129) {
									try {
										ChatUtils.generateFriendShipMessage(profile.getUserTableId(), action);
									} catch (Exception e) {
									}
								}
							}
						}
						break;

					// The friend entry is deleted even when the reply is unsuccessful. The request
					// count is recomputed only on success, but 5004 listeners are told in both
					// cases.
					case 128:
					case 328: {
						long utId = json.getLong("utId");
						UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(utId);
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							new OfflineMediaStore(App.getContext()).getUnseenIncommingReqCount();
						}
						notifyDataReceiveListener(5004, "friendReqCount");
						break;
					}

					// Group chat registration; a zero or missing group id stops here. Group
					// details with members are requested first when the group is unknown locally,
					// the user has no membership row, or the status is at or past REMOVED.
					// Registration follows in every non-zero case.
					case 134:
					case 334:
					case 335:
						if (json.optBoolean(JsonKeys.IS_SUCCESS, false)) {
							long groupId = json.optLong(JsonKeys.GROUP_ID, 0);
							if (groupId != 0) {
								String chatIp = json.optString(JsonKeys.CHAT_IP, "");
								int chargeRate = json.optInt(JsonKeys.CHARGE_RATE, 0);
								GroupChatDao groupChatDao = new GroupChatDao();
								MemberDTO myMembership = groupChatDao.getGroupMemberByUserId(groupId, UserSession.getInstance(App.getContext()).getUserTableId());
								if (!groupChatDao.isGroupExist(groupId) || myMembership == null || myMembership.getStatus() >= MemberStatus.REMOVED.getType()) {
									ServerTimeSync.getInstance().getGroupInformationWithMembers(groupId);
								}
								ServerTimeSync.getInstance().registerGroupChat(groupId, chatIp, chargeRate, json.optLong(JsonKeys.TIME), action);
							}
						}
						break;

					// Same removal as actions 53 and 352, but failures are logged.
					case 152:
						try {
							long groupId = json.getLong(JsonKeys.GROUP_KEY);
							SettingsConstants.groupHolder.getGrouplist().remove(Long.valueOf(groupId));
						} catch (Exception e) {
							printStackTrace(tag, e);
						}
						break;

					// Removes one member from the cached group: the user uid if present and
					// non-null, otherwise the first entry of removedMembers. The cached member
					// count drops by one. A group not in the cache throws, which is only logged.
					case 154:
						try {
							if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
								long gid = json.getLong(JsonKeys.GROUP_KEY);
								String Uid;
								if (!json.isNull(JsonKeys.USER_UID)) {
									Uid = json.getString(JsonKeys.USER_UID);
								} else {
									JSONArray removeArrayMembers = json.getJSONArray("removedMembers");
									Uid = removeArrayMembers.getString(0);
								}

								SettingsConstants.groupHolder.getGrouplist().get(gid).getMembers().remove(Uid);
								int count = SettingsConstants.groupHolder.getGrouplist().get(gid).getMemberCount();
								SettingsConstants.groupHolder.getGrouplist().get(gid).setMemberCount(count - 1);
							}
						} catch (Exception e) {
							printStackTrace(tag, e);
						}
						break;

					// Only marks the group list as changed; the JSON is left to listeners.
					case 158:
						ShareHelper.groupListChanged = true;
						break;

					// Stores each friend in the list that parses into a profile; unparsable
					// entries are skipped.
					case 172:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							JSONArray friendList = json.getJSONArray("friendList");
							for (int i = 0; i < friendList.length(); i++) {
								JSONObject friendObject = friendList.getJSONObject(i);
								Profile profile = Profile.getProfileFromJsonObject(tag, friendObject);
								if (profile != null) {
									UserSession.getInstance(App.getContext()).addOrUpdateFriendProfile(profile);
								}
							}
						}
						break;

					// The whole packet goes to the call signal hub; nothing else is read here.
					case 174:
						CallSignalHub.getInstance().addData(packet);
						break;

					// Friend chat start. The peer id comes from fsvcutId, falling back to futId
					// when that is 0. The acting id is the page from svcutId, or the user's own
					// table id and name when svcutId is 0.
					case 175:
					case 375: {
						long futid = json.optLong("futId");
						long utid = json.optLong("fsvcutId", 0);
						long serviceUTID = json.optLong("svcutId", 0);
						String serviceUserName;
						if (serviceUTID != 0) {
							serviceUserName = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(serviceUTID).getFullName();
						} else {
							serviceUTID = UserSession.getInstance(App.getContext()).getUserTableId();
							serviceUserName = UserSession.getInstance(App.getContext()).getUserFullName();
						}
						if (utid == 0) {
							utid = futid;
						}
						// rc 1 or 37 records the code for the peer and stops pending messages to
						// it. The break leaves the switch, so registration is skipped but
						// listeners still run. Otherwise any recorded code is cleared first.
						if (json.optInt("rc") == 1 || json.optInt("rc") == 37) {
							NotificationRegistry.getInstance().getFriendPermission().put(utid, json.optInt("rc"));
							ServerTimeSync.getInstance().dontSendPendingMessages(serviceUTID, utid);
							break;
						}
						if (NotificationRegistry.getInstance().getFriendPermission().containsKey(utid)) {
							NotificationRegistry.getInstance().getFriendPermission().remove(Long.valueOf(utid));
						}
						int personCount = json.optInt(JsonKeys.PERSON_COUNT);
						int friendMood = json.optInt("mood", 1);
						String regDate = json.optString(JsonKeys.DATE);
						String fullName = json.optString(JsonKeys.FRIEND_NAME);
						String profileImage = json.optString(JsonKeys.PROFILE_IMAGE, "");
						int ptype = json.optInt("pType", 1);
						int device = json.optInt(JsonKeys.DEVICE, 1);
						int apt = json.optInt("apt", 1);
						int isChatBlocked = json.optInt("rpt");
						// A successful reply bumps the per-friend counter and registers an online
						// chat with the server-given ip and charge rate. Otherwise the chat is
						// registered from offline state with the same profile fields.
						if (json.optBoolean(JsonKeys.IS_SUCCESS, false)) {
							String chatIp = json.optString(JsonKeys.CHAT_IP, "");
							int chargeRate = json.optInt(JsonKeys.CHARGE_RATE, 0);
							UserSession.getInstance(App.getContext()).incrementFriendChatCounter(futid);
							ServerTimeSync.getInstance().registerFriendChat(serviceUTID, serviceUserName, utid, personCount, friendMood, apt, chatIp, chargeRate, device, regDate, isChatBlocked, fullName, profileImage, json.optLong(JsonKeys.TIME), ptype);
						} else {
							ServerTimeSync.getInstance().registerFriendChatFromOffline(serviceUTID, serviceUserName, utid, personCount, friendMood, device, regDate, apt, isChatBlocked, fullName, profileImage, json.optLong(JsonKeys.TIME), ptype);
						}
						// A peer with no stored profile but a non-empty name is saved as a
						// non-friend profile. Action 375 also clears the blocked-by-friend entry.
						if (!UserSession.getInstance(App.getContext()).hasProfile(utid) && fullName != null && !fullName.equals("")) {
							ChatUtils.insertOrUpdateNonFriendProfileTable("TYPE_START_FRIEND_CHAT", utid, fullName, profileImage, ptype, futid);
						}
						if (action == 375) {
							ChatUtils.removeFromBlockByFriend(utid, serviceUTID);
						}
						break;
					}

					// Forwards the packet to local-action-6014 listeners before the regular
					// action-177 listeners run.
					case 177:
						try {
							notifyDataReceiveListener(6014, packet);
						} catch (Exception e) {
							printStackTrace(tag + " 177", e);
						}
						break;

					case 193:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							PreferenceUtils.putInt("prefMoodInt", json.getInt("mood"));
						}
						break;

					// Short user details are stored only for users who already have a chat log;
					// pgOwnr defaults to the user's own id. Any error here is swallowed.
					case 204:
						try {
							JSONObject userDetails = json.getJSONObject(JsonKeys.USER_DETAILS);
							String profileImage = userDetails.optString(JsonKeys.PROFILE_IMAGE);
							String fullName = userDetails.optString(JsonKeys.CURRENCY_CODE);
							long utId = userDetails.optLong("utId");
							long pageOwnerId = json.optLong("pgOwnr", utId);
							if (ChatSmsDatabase.getChatSmsDatabaseInstance().isExistAllChatLog(utId)) {
								ChatUtils.insertOrUpdateNonFriendProfileTable("ACTION_USER_SHORT_DETAILS DataPacketQ", utId, fullName, profileImage, json.optInt("pType", 1), pageOwnerId);
							}
						} catch (Exception e) {
						}
						break;

					// Marks the device token as delivered; requestLogin clears this flag again.
					case 205:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							PreferenceUtils.putBoolean("pref_dvc_tkn_snt_stts", true);
						}
						break;

					// Maps sn to the preference keys that the settings reply (action 28) fills and
					// stores sv there; for example, sn 7 goes to prefchatacs and sn 1 to
					// prefWeblgn. sn 10 with sv 0 also unregisters non-friend chat for the user.
					case 216:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							int sn = json.getInt("sn");
							int sv = json.getInt("sv");
							String preKey = null;
							if (sn == 1) {
								preKey = "prefWeblgn";
							} else if (sn == 2) {
								preKey = "prefDsklgn";
							} else if (sn == 3) {
								preKey = "prefcfs";
							} else if (sn == 4) {
								preKey = "prefpns";
							} else if (sn == 5) {
								preKey = "prefcls";
							} else if (sn == 6) {
								preKey = "prefcallacs";
							} else if (sn == 7) {
								preKey = "prefchatacs";
							} else if (sn == 8) {
								preKey = "preffeedacs";
							} else if (sn == 9) {
								preKey = "prefanocallacs";
							} else if (sn == 10) {
								preKey = "prefanochatacs";
								if (sv == 0) {
									ServerTimeSync.getInstance().sendNonFriendChatUnregister(UserSession.getInstance(App.getContext()).getUserTableId());
								}
							} else if (sn == 11) {
								preKey = "prefaifr";
							} else if (sn == 12) {
								preKey = "prefafam";
							} else if (sn == 13) {
								preKey = "prefaaf";
							} else if (sn == 17) {
								preKey = "prefghostmode";
							} else if (sn == 18) {
								preKey = "preffriendcallacs";
							} else if (sn == 19) {
								preKey = "prefnonfriendanocallacs";
							}
							PreferenceUtils.putInt(preKey, sv);
						}
						break;

					// Blocks or unblocks a list of ids: bv 0 blocks and any other value unblocks.
					// svcutId 0 means the user acts for their own account.
					case 243:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							UserSession session = UserSession.getInstance(App.getContext());
							JSONArray idList = json.getJSONArray("idList");
							int blockUnblock = json.getInt("bv");
							long serviceUTID = json.optLong("svcutId", 0);
							if (serviceUTID == 0) {
								serviceUTID = UserSession.getInstance(App.getContext()).getUserTableId();
							}
							for (int i = 0; i < idList.length(); i++) {
								long userTableId = idList.getLong(i);
								Profile profile = session.getFriendProfile(userTableId);
								// The friend path applies only when acting for the own account and
								// the id is a friend with status 1; it moves the id between the
								// friend list and the block list and sends the matching packet.
								// Other ids take the non-friend path, including every id when
								// acting for a page.
								if (serviceUTID == UserSession.getInstance(App.getContext()).getUserTableId() && profile != null && profile.getFriendShipStatus() == 1) {
									if (blockUnblock == 0) { // for block
										UserSession.getInstance(App.getContext()).getBlockListHelper().addToBlockList(profile, serviceUTID);
										ServerTimeSync.getInstance().sendBlockPacketToFriend(profile.getUserTableId(), "ServerConstants.ACTION_BLOCK_UNBLOCK_FRIEND", serviceUTID);
										UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(userTableId);
									} else { // for unblock
										ChatUtils.deleteFromNonFriendBlock(profile.getUserTableId(), serviceUTID);
										UserSession.getInstance(App.getContext()).getBlockListHelper().removeFromBlockList(userTableId, serviceUTID);
										ServerTimeSync.getInstance().sendUnBlockPacketToFriend(profile.getUserTableId(), "ServerConstants.ACTION_BLOCK_UNBLOCK_FRIEND", serviceUTID);
									}
								} else {
									if (blockUnblock == 0) { // for block
										// Blocking a non-friend needs an entry in the block-friend
										// map, which is removed from the map; with no entry,
										// nothing is blocked or sent. Unblocking needs no entry.
										FriendItem friendItem = (FriendItem) NotificationRegistry.getInstance().getBlockFriendMap().remove(Long.valueOf(userTableId));
										if (friendItem != null) {
											ChatUtils.addToNonFriendBlockList(friendItem, serviceUTID);
											ServerTimeSync.getInstance().sendBlockPacketToNonFriend(friendItem, userTableId, tag, serviceUTID);
										}
									} else { // for unblock
										ChatUtils.deleteFromNonFriendBlock(userTableId, serviceUTID);
										ServerTimeSync.getInstance().sendUnBlockPacketToNonFriend(userTableId, tag, serviceUTID);
									}
								}
							}
						}
						break;

					// Resolves the user id for utId and writes the session's friend profile for it
					// into the offline store.
					case 244:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							OfflineMediaStore store = new OfflineMediaStore(App.getContext());
							String userId = store.getUserIdFromUserTableId(UserSession.getInstance(App.getContext()).getUserIdentity(), json.getLong("utId"));
							store.addFriendProfile(UserSession.getInstance(App.getContext()).getFriendProfile(userId), UserSession.getInstance(App.getContext()).getUserIdentity());
						}
						break;

					// Re-saves the profile the session already holds for utId; no profile fields
					// are read from the reply.
					case 245:
					case 444:
					case 445:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							Profile friendProfile = UserSession.getInstance(App.getContext()).getFriendProfile(json.getLong("utId"));
							UserSession.getInstance(App.getContext()).addOrUpdateFriendProfile(friendProfile);
						}
						break;

					case 251:
						BlockListManager.getInstance().processBlockList(packet);
						break;

					case 284:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							JSONArray friendids = json.getJSONArray("friendIDs");

							ContactSyncManager.getInstance().processPhoneContactSyncResponse(friendids);
						}
						break;

					// Adds only categories whose id is not yet in celebritiesById, then makes sure
					// the first entry is a category named All with id 0. Example: an empty cache
					// and a reply with id 5 Music give [All(0), Music(5)]; repeating the reply
					// adds nothing.
					case 285:
						if (json.getBoolean(JsonKeys.IS_SUCCESS) && json.has("celCatList")) {
							List<CelebrityInfo> categories = new ArrayList<CelebrityInfo>();

							JSONArray categoriesArray = json.getJSONArray("celCatList");

							for (int i = 0; i < categoriesArray.length(); i++) {
								CelebrityInfo categoryInfo = new CelebrityInfo();
								JSONObject categoryObject = categoriesArray.getJSONObject(i);

								if (categoryObject.has("catId")) {
									categoryInfo.setCategoryId(categoryObject.getLong("catId"));
								}
								if (categoryObject.has("catName")) {
									categoryInfo.setCategoryName(categoryObject.getString("catName"));
								}

								if (!SettingsConstants.celebritiesById.containsKey(categoryInfo.getCategoryId())) {
									categories.add(categoryInfo);
									SettingsConstants.celebritiesById.put(categoryInfo.getCategoryId(), categoryInfo);
								}
							}
							if (categories.size() > 0) {
								SettingsConstants.celebrities.addAll(categories);
							}

							if (!SettingsConstants.celebrities.isEmpty() && !SettingsConstants.celebrities.get(0).getCategoryName().equals("All")) {
								CelebrityInfo celebrityInfo = new CelebrityInfo();
								celebrityInfo.setCategoryId(0);
								celebrityInfo.setCategoryName("All");
								SettingsConstants.celebrities.add(0, celebrityInfo);
							}
						}
						break;

					// Page follow reply. Feed, call and chat access are copied from the previously
					// stored profile, so saving the new profile keeps them. Then the
					// blocked-by-friend entry is cleared if present and a friendship message is
					// generated.
					case 329:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							Profile pageProfile = Profile.getProfileFromJsonObject(tag, json);
							if (pageProfile != null) {
								Profile oldPageProfile = UserSession.getInstance(App.getContext()).getFriendProfile(pageProfile.getUserTableId());
								if (oldPageProfile != null) {
									pageProfile.setFeedAccess(oldPageProfile.getFeedAccess());
									pageProfile.setCallAccess(oldPageProfile.getCallAccess());
									pageProfile.setChatAccess(oldPageProfile.getChatAccess());
								}
								UserSession.getInstance(App.getContext()).addOrUpdateFriendProfile(pageProfile);
								if (ChatUtils.isBlockByFriend(pageProfile.getUserTableId(), UserSession.getInstance(App.getContext()).getUserTableId())) {
									ChatUtils.removeFromBlockByFriend(pageProfile.getUserTableId(), UserSession.getInstance(App.getContext()).getUserTableId());
								}
								try {
									ChatUtils.generateFriendShipMessage(pageProfile.getUserTableId(), action);
								} catch (Exception e) {
								}
							}
						}
						break;

					case 352: {
						long groupId = json.getLong(JsonKeys.GROUP_KEY);
						SettingsConstants.groupHolder.getGrouplist().remove(Long.valueOf(groupId));
						break;
					}

					// Removes members from the cached group: every id in the removed list, or the
					// single user uid for a client-to-client packet. A group missing from the
					// cache throws and skips listeners.
					case 354:
						ShareHelper.groupListChanged = true;
						if (json.has(JsonKeys.REMOVED_MEMBERS)) {
							long groupIdk = json.getLong(JsonKeys.GROUP_KEY);
							JSONArray array = json.getJSONArray(JsonKeys.REMOVED_MEMBERS);

							for (int i = 0; i < array.length(); i++) {
								String Uid = array.getString(i);
								SettingsConstants.groupHolder.getGrouplist().get(groupIdk).getMembers().remove(Uid);
							}
						} else {// client to client
							long groupIdk = json.getLong(JsonKeys.GROUP_KEY);
							String Uid = json.getString(JsonKeys.USER_UID);
							SettingsConstants.groupHolder.getGrouplist().get(groupIdk).getMembers().remove(Uid);
						}
						break;

					// Members added to a known group join its existing member map; an unknown
					// group takes its name from the packet. The new GroupInfo that replaces the
					// stored one gets only super admin, id, name and members, so other fields of
					// an earlier entry are not carried over.
					case 356: {
						String mobile = "";
						String superadmin = "";
						JSONArray addMembers = json.getJSONArray(JsonKeys.GROUP_MEMBERS);
						if (json.has(JsonKeys.SUPER_ADMIN_UID)) {
							superadmin = json.getString(JsonKeys.SUPER_ADMIN_UID);
						}
						long groupId = json.getLong(JsonKeys.GROUP_KEY);
						GroupInfo info = new GroupInfo();
						HashMap<String, GroupMember> members = new HashMap<>();
						ArrayList<GroupMember> memberList = new ArrayList<>();
						String groupName;
						if (!SettingsConstants.groupHolder.getGrouplist().containsKey(groupId)) {
							groupName = json.getString(JsonKeys.GROUP_NAME);
						} else {
							groupName = SettingsConstants.groupHolder.getGrouplist().get(groupId).getGroupName();
							members = SettingsConstants.groupHolder.getGrouplist().get(groupId).getMembers();
						}
						for (int i = 0; i < addMembers.length(); i++) {
							JSONObject mJson = (JSONObject) addMembers.get(i);
							mobile = "";
							if (mJson.has(JsonKeys.MOBILE)) {
								mobile = mJson.getString(JsonKeys.MOBILE);
							}
							GroupMember member = new GroupMember();
							member.setUserIdentity(mJson.getString(JsonKeys.USER_UID));
							member.setUserTableId(mJson.getLong("utId"));
							member.setAdmin(mJson.getBoolean(JsonKeys.ADMIN));
							member.setFirstName(mJson.getString(JsonKeys.CURRENCY_CODE));
							if (mJson.has("ut")) {
								member.setUpdateTime(mJson.getLong("ut"));
							}
							member.setMobilePhone(mobile);
							member.setGroupId(groupId);
							memberList.add(member);
							members.put(mJson.getString(JsonKeys.USER_UID), member);
						}
						info.setSuperAdmin(superadmin);
						info.setGroupId(groupId);
						info.setGroupName(groupName);
						info.setMembers(members);
						SettingsConstants.groupHolder.getGrouplist().put(groupId, info);
						break;
					}

					// Sets the admin flag for each listed member of a cached group. A member or
					// group not in the cache throws and abandons the rest.
					case 358: {
						JSONArray members = json.getJSONArray(JsonKeys.GROUP_MEMBERS);
						long groupIdk = json.getLong(JsonKeys.GROUP_KEY);
						String memberUid = "";
						boolean isAdmin = false;
						for (int i = 0; i < members.length(); i++) {
							JSONObject member = (JSONObject) members.get(i);
							memberUid = member.getString(JsonKeys.USER_UID);
							isAdmin = member.getBoolean(JsonKeys.ADMIN);
							SettingsConstants.groupHolder.getGrouplist().get(groupIdk).getMembers().get(memberUid).setAdmin(isAdmin);
						}
						break;
					}

					// Takes a wake lock before the call is set up.
					case 374:
						WakeLockHelper.getWakeLock();
						handleIncomingCall(json);
						break;

					// Marks the profile with matchedBy 2 before saving it as a friend profile.
					case 484:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							Profile profile = Profile.getProfileFromJsonObject(tag, json);
							if (profile != null) {
								profile.setMatchedBy(2);
								UserSession.getInstance(App.getContext()).addOrUpdateFriendProfile(profile);
							}
						}
						break;

					// The purchase helper's entry for this client id is removed whatever the
					// outcome. A failure notification appears only for rc 306 with a non-empty
					// message; a missing rc counts as 305 and shows nothing.
					case 540:
						UserSession.getInstance(App.getContext()).getSslPurchaseHelper().removeResponse(packet.getClientPacketID());
						if (!json.getBoolean(JsonKeys.IS_SUCCESS)) {
							int rc = json.optInt("rc", 305);
							String errorMessage = json.optString("mg");
							if (rc == 306 && !TextUtils.isEmpty(errorMessage)) {
								NotificationUtils.showNotificationCategoryError(tag, App.getContext(), App.getContext().getResources().getString(R.string.generic_payment_failed_title), errorMessage, -540, true);
							}
						}
						break;

					// Server registration for type 12, 13 or 14: the endpoint is stored under the
					// market, job or live channel keys and the matching registration packet is
					// sent. Other types are ignored.
					case 549:
					case 550:
						if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
							int serverType = json.optInt("type");
							String userIdentity = UserSession.getInstance(App.getContext()).getUserProfile().getUserIdentity();
							long userTableId = UserSession.getInstance(App.getContext()).getUserTableId();
							if (serverType == 12) {
								PreferenceUtils.putString("marketServerIP", json.optString(JsonKeys.serverIp));
								PreferenceUtils.putInt("marketRegPort", json.optInt(JsonKeys.serverPort));
								MarketApi.sendMarketServerRegPacket(tag, userTableId, userIdentity);
							} else if (serverType == 13) {
								PreferenceUtils.putString("jobServerIP", json.optString(JsonKeys.serverIp));
								PreferenceUtils.putInt("jobRegPort", json.optInt(JsonKeys.serverPort));
								JobServerHelper.sendJobServerRegPacket(tag, userTableId, userIdentity);
							} else if (serverType == 14) {
								PreferenceUtils.putString("liveChannelServerIP", json.optString(JsonKeys.serverIp));
								PreferenceUtils.putInt("liveChannelRegPort", json.optInt(JsonKeys.serverPort));
								LiveApiRequests.sendLiveServerRegPacket(tag, userTableId, userIdentity);
							}
						}
						break;

					// Whether svcutId is present, not its value, decides whether the unseen count
					// goes to the page counter or the user counter.
					case 1013:
						if (json.has("svcutId")) {
							if (json.has(JsonKeys.UNSEEN_COUNT)) {
								SettingsConstants.pageUnseenCount = json.getInt(JsonKeys.UNSEEN_COUNT);
							}
						} else if (json.has(JsonKeys.UNSEEN_COUNT)) {
							SettingsConstants.userUnseenCount = json.getInt(JsonKeys.UNSEEN_COUNT);
						}
						break;

					// Same pattern as action 540, for the other purchase helper; here rc 306 with
					// no mg key throws and skips listeners.
					case 1062:
						UserSession.getInstance(App.getContext()).getGoogleWalletPurchaseHelper().removeResponse(packet.getClientPacketID());
						if (!json.getBoolean(JsonKeys.IS_SUCCESS) && json.optInt("rc", 305) == 306) {
							NotificationUtils.showNotificationCategoryError(tag, App.getContext(), App.getContext().getResources().getString(R.string.coin_purchase_fail_title), json.getString("mg"), -1062, true);
						}
						break;

					// The reply body is parsed as an HTTP login response, and success chooses
					// between the update notification and a login packet with action 8. A 404
					// response code throws to the outer catch.
					case 1252: {
						LoginResult result = new LoginResult();
						if (parseLoginResponse(json.toString(), result)) {
							if (result.success) {
								showVersionUpdateNotification(action, result.data);
							} else {
								requestLogin(8);
							}
						}
						break;
					}

					// New data port for the live channel server: queued resendable packets whose
					// action is in liveChannelServerActions are redirected to the stored server ip
					// and this port. Keys are copied first so entries can be removed during the
					// loop, and address lookup failures are swallowed.
					case 1998:
						if (json.has("dataPort")) {
							PreferenceUtils.putInt("liveChannelComPort", json.optInt("dataPort"));
							try {
								InetAddress serverAddress = InetAddress.getByName(ServerUrls.getLiveChannelServerIP());
								int comPort = ServerUrls.getLiveChannelComPort();
								for (String key : new HashSet<>(((Map<String, ResendablePacket>) ShareHelper.sessionMap).keySet())) {
									ResendablePacket resendPacket = ShareHelper.sessionMap.get(key);
									// The action-1998 packet itself is dropped from the resend
									// map, while the others keep resending to the new address. A
									// packet resent 3 or more times has its count reset to 1 and
									// is flagged as past the limit; for example, a count of 4
									// becomes 1 with the flag set.
									if (liveChannelServerActions.contains(resendPacket.getAction())) {
										if (resendPacket.getAction().intValue() == 1998) {
											ShareHelper.sessionMap.remove(key);
											continue;
										}
										resendPacket.getPacket().setAddress(serverAddress);
										resendPacket.getPacket().setPort(comPort);
										if (resendPacket.getNumberOfResend() >= 3) {
											resendPacket.setNumberOfResend(1);
											resendPacket.setMaxLimitExceed(true);
										}
									}
								}
							} catch (Exception e) {
							}
						}
						break;

					// Counts successful replies in a preference that starts from 0.
					case 2006:
						if (json.optBoolean(JsonKeys.IS_SUCCESS)) {
							PreferenceUtils.putInt("sPrefLiveCount", PreferenceUtils.getInt("sPrefLiveCount", 0) + 1);
						}
						break;

					// Market server counterpart of action 1998: uses marketServerActions and drops
					// pending action-4000 packets.
					case 4000:
						if (json.has("dataPort")) {
							PreferenceUtils.putInt("marketComPort", json.optInt("dataPort"));
							try {
								InetAddress serverAddress = InetAddress.getByName(ServerUrls.getMarketServerIP());
								int comPort = ServerUrls.getMarketComPort();
								for (String key : new HashSet<>(((Map<String, ResendablePacket>) ShareHelper.sessionMap).keySet())) {
									ResendablePacket resendPacket = ShareHelper.sessionMap.get(key);
									if (marketServerActions.contains(resendPacket.getAction())) {
										if (resendPacket.getAction().intValue() == 4000) {
											ShareHelper.sessionMap.remove(key);
											continue;
										}
										resendPacket.getPacket().setAddress(serverAddress);
										resendPacket.getPacket().setPort(comPort);
										if (resendPacket.getNumberOfResend() >= 3) {
											resendPacket.setNumberOfResend(1);
											resendPacket.setMaxLimitExceed(true);
										}
									}
								}
							} catch (Exception e) {
							}
						}
						break;

					// Job server counterpart of action 1998: uses jobServerActions and drops
					// pending action-4500 packets.
					case 4500:
						if (json.has("dataPort")) {
							PreferenceUtils.putInt("jobComPort", json.optInt("dataPort"));
							try {
								InetAddress serverAddress = InetAddress.getByName(ServerUrls.getJobServerIP());
								int comPort = ServerUrls.getJobComPort();
								for (String key : new HashSet<>(((Map<String, ResendablePacket>) ShareHelper.sessionMap).keySet())) {
									ResendablePacket resendPacket = ShareHelper.sessionMap.get(key);
									if (jobServerActions.contains(resendPacket.getAction())) {
										if (resendPacket.getAction().intValue() == 4500) {
											ShareHelper.sessionMap.remove(key);
											continue;
										}
										resendPacket.getPacket().setAddress(serverAddress);
										resendPacket.getPacket().setPort(comPort);
										if (resendPacket.getNumberOfResend() >= 3) {
											resendPacket.setNumberOfResend(1);
											resendPacket.setMaxLimitExceed(true);
										}
									}
								}
							} catch (Exception e) {
							}
						}
						break;

					// Unlisted actions get no built-in handling but still reach their registered
					// listeners.
					default:
						break;
				}
			} else {
				// binary packets
				CommonPacket commonPacket = PacketParser.parsePacket(packet.getDataBytes(), 0, packet.getDataBytes().length);
				// Binary body: the whole data array is parsed and its fields copied onto the
				// packet before listeners see it. Actions 23, 24 and 29 go to contact sync and 75
				// to the session check; other binary actions are left to listeners.
				packet.setCommonPacketAttributes(commonPacket);
				if (action == 23) {
					ContactSyncManager.getInstance().processContactList(commonPacket);
				} else if (action == 24) {
					ContactSyncManager.getInstance();
					ContactSyncManager.processSingleContact(commonPacket);
				} else if (action == 29) {
					ContactSyncManager.getInstance().processUtidList(commonPacket);
				} else if (action == 75) {
					// The session-expired flag is set only when the reply succeeds and names the
					// current session id; a reply about another session is ignored.
					if (commonPacket.isSuccess() && commonPacket.getSessionID().equals(ServerUrls.getSessionId())) {
						PreferenceUtils.putBoolean("issessionexpire", true);
					}
				}
			}

			// Server packets reach listeners here, on this thread and under the map lock, after
			// the built-in handling, so a listener sees already updated state. A listener
			// exception ends delivery to the rest and is logged with the action.
			synchronized (actionReceiveListeners) {
				if (actionReceiveListeners.containsKey(action)) {
					ArrayList<ActionReceiveListener> actionListeners = actionReceiveListeners.get(action);
					for (ActionReceiveListener listener : actionListeners) {
						listener.onReceivedMessage(packet);
					}
				}
			}
		} catch (Exception e) {
			printStackTrace(tag + " Action: " + packet.getAction(), e);
		}
		// Runs after each non-duplicate packet, including ones whose handling threw.
		processPendingPurchases();
	}

	/**
	 * Sets call, chat or feed access (sn 6, 7 or 8) to sv, only when the profile exists and its
	 * table id equals utId; other sn values change nothing.
	 */
	private void updateFriendAccess(int sn, int sv, long utId, Profile friendProfile) {
		if (friendProfile != null && friendProfile.getUserTableId() == utId) {
			switch (sn) {
				case 6: //CALL ACCESS
					friendProfile.setCallAccess(sv);
					break;
				case 7: //CHAT ACCESS
					friendProfile.setChatAccess(sv);
					break;
				case 8: //FEED ACCESS
					friendProfile.setFeedAccess(sv);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Incoming call setup for action 374, which does nothing unless the reply reports success.
	 * While the user publishes or watches live content, the call becomes a missed-call
	 * notification and setup stops. Calls from ids fully blocked by the user are dropped without
	 * notice.
	 */
	private void handleIncomingCall(JSONObject json) {
		try {
			if (json.has(JsonKeys.IS_SUCCESS) && json.getBoolean(JsonKeys.IS_SUCCESS)) {
				if (LiveStreamingHelper.getInstance().isIam_Publisher() || LiveStreamingHelper.getInstance().isChannelRunning() || LiveStreamingHelper.getInstance().isLiveSessionRunning()) {
					String friendName = json.getString(JsonKeys.CURRENCY_CODE);
					String callId = json.getString(JsonKeys.CALL_ID);
					long friendUtid = json.getLong("futId");
					CallNotificationController.getInstance().setUpMissCallNotificationDuringLiveRunning(friendName, 1, callId, friendUtid);
					return;
				}

				// The voice engine is started when its current user differs from the session user.
				// It is started again further down, with pId when that is positive.
				if (CallProperty.getInstance().getCurrentUserId() != UserSession.getInstance(App.getContext()).getUserTableId()) {
					VoiceSdkBridge.initiateVoiceSdk();
				}

				long friendUtid = json.getLong("futId");

				if (!ChatUtils.isFullBlockByMe(friendUtid, 0)) {
					int device = json.getInt(JsonKeys.DEVICE);
					String switchServerIp = json.getString(JsonKeys.SWITCH_IP);
					int port = json.getInt(JsonKeys.SWITCH_PORT);
					// Defaults when keys are absent: p2p flag 2, start time 0, call type 1, and
					// ping 2 for device 3 or 1 otherwise. A report value overrides the ping; for
					// example, device 3 without report gives ping 2.
					int peerToPeerFeatureEnable = 2;
					if (json.has(JsonKeys.P2P)) {
						peerToPeerFeatureEnable = json.getInt(JsonKeys.P2P);
					}
					long callStartTime = 0;
					if (json.has(JsonKeys.TIME)) {
						callStartTime = json.getLong(JsonKeys.TIME);
					}
					int callType = 1;
					if (json.has(JsonKeys.CALL_TIME)) {
						callType = json.getInt(JsonKeys.CALL_TIME);
					}
					int ping = device == 3 ? 2 : 1;
					if (json.has(JsonKeys.REPORT)) {
						ping = json.getInt(JsonKeys.REPORT);
					}
					String callToken = json.getString(JsonKeys.CALL_ID);
					String friendName = json.getString(JsonKeys.CURRENCY_CODE);
					int personCount = json.getInt(JsonKeys.PERSON_COUNT);
					String profileImage = json.optString(JsonKeys.PROFILE_IMAGE, "");
					int ptype = json.optInt("pType", 1);
					float userBalance = (float) json.optDouble(JsonKeys.BALANCE_CODE, 0.0);
					float callCharge = (float) json.optDouble("clChrg", 0.0);
					long pId = json.optLong("pId");
					long spUtid = json.optLong("fpId");
					int spType = json.optInt("fpType", 1);
					// A caller with no stored profile and a non-empty name is saved as a
					// non-friend profile before the SDK registration.
					if (!UserSession.getInstance(App.getContext()).hasProfile(friendUtid) && friendName != null && friendName.length() > 0) {
						ChatUtils.insertOrUpdateNonFriendProfileTable("processCallSignal", friendUtid, friendName, profileImage, ptype, friendUtid);
					}
					if (json.has(JsonKeys.TIME)) {
						callStartTime = json.getLong(JsonKeys.TIME);
					}
					if (pId > 0) {
						VoiceSdkBridge.initiateVoiceSdk(pId);
					} else {
						VoiceSdkBridge.initiateVoiceSdk();
					}
					// Call type 2 registers with speaker type 3 and other types with speaker type
					// 1. Both register with spUtid when it is non-zero, otherwise with the
					// caller's id.
					if (callType == 2) {
						if (!CallController.getInstace().isVideoResulotion()) {
							try {
								// This sleep runs on the queue thread, so all packet handling
								// pauses for 150 ms while the video resolution is not yet ready.
								sleep(150);
							} catch (InterruptedException e) {
								// ignore
							}
						}
						CallSignaling.RegisterSDK(374, spUtid == 0 ? friendUtid : spUtid, switchServerIp, port, friendName, device, personCount, 0, false, true, 7, "", callToken, callStartTime, false, 0, callType, peerToPeerFeatureEnable, ping, CallSettings.isCallEngaged(), ptype, callCharge, userBalance, spType, pId, spUtid);
						CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 3);
					} else {
						CallSignaling.RegisterSDK(374, spUtid == 0 ? friendUtid : spUtid, switchServerIp, port, friendName, device, personCount, 0, false, true, 7, "", callToken, callStartTime, false, 0, callType, peerToPeerFeatureEnable, ping, CallSettings.isCallEngaged(), ptype, callCharge, userBalance, spType, pId, spUtid);
						CallSignaling.setSpeakerType(CallProperty.getInstance().getSessionId(), 1);
					}
					// The engine has the call now; its screen rings.
					CallHelper.startIncomingCallActivity(callType, callStartTime);
				}
			}
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
	}

	/**
	 * Applies a friend's changed fields. For each key, a friend's cached profile and offline store
	 * row are updated, and keys 1, 3 and 5 also update that user in every cached group, friend or
	 * not. An exception stops the remaining keys and is logged.
	 */
	private void processFriendProfileUpdate(String data) {
		try {
			JSONObject jsonData = new JSONObject(data);
			String fuuid = jsonData.getString(JsonKeys.USER_UID);
			JSONArray changedFields = jsonData.getJSONArray(JsonKeys.CHANGED_FIELDS);
			for (int i = 0; i < changedFields.length(); i++) {
				int key = changedFields.getInt(i);
				if (UserSession.getInstance(App.getContext()).isFriend(fuuid)) {
					String value = "";
					switch (key) {
						case 1:
							value = jsonData.getString(JsonKeys.CURRENCY_CODE);
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setFirstName(value);
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.CURRENCY_CODE, value);
							break;
						case 3:
							value = jsonData.getString(JsonKeys.GROUP);
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setGender(value);
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.GROUP, value);
							break;
						case 4:
							value = jsonData.getString(JsonKeys.COUNTRY);
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setCountry(value);
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.COUNTRY, value);
							break;
						case 5:
							value = jsonData.getString(JsonKeys.MOBILE);
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setMobilePhone(value);
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.MOBILE, value);
							break;
						case 6:
							value = jsonData.getString("el");
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setEmail(value);
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, "el", value);
							break;
						case 8:
							value = jsonData.getString(JsonKeys.WALL_IMAGE);
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setWhatisInYourMind(value);
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.WALL_IMAGE, value);
							break;
						case 9:
							int status = jsonData.getInt(JsonKeys.FRIEND_STATUS);
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setFriendShipStatus(status);
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.FRIEND_STATUS, "" + status);
							break;

						// A profile image value longer than 1 character counts as an image, and
						// shorter or absent values clear the flag. When the key is absent, value
						// stays empty, and that empty value is what the offline store receives.
						case 13: {
							if (jsonData.has(JsonKeys.PROFILE_IMAGE)) {
								value = jsonData.getString(JsonKeys.PROFILE_IMAGE);
								if (value.length() > 1) {
									UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setHasImage(true);
									UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setImagePath(value);
								} else {
									UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setHasImage(false);
								}
							} else {
								UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setHasImage(false);
							}
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.PROFILE_IMAGE, value);
							break;
						}

						case 14:
							long longValue = jsonData.getLong(JsonKeys.BIRTHDAY);
							value = String.valueOf(longValue);
							UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setBirthDayMiliSeconds(Long.parseLong(value));
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.BIRTHDAY, value);
							break;

						case 15: {
							if (jsonData.has(JsonKeys.COVER_IMAGE)) {
								value = jsonData.getString(JsonKeys.COVER_IMAGE);
								if (value.length() > 1) {
									UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setHasCoverImage(true);
									UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setCoverImagePath(value);
								} else {
									UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setHasCoverImage(false);
								}
							} else {
								UserSession.getInstance(App.getContext()).getFriendProfile(fuuid).setHasCoverImage(false);
							}
							new OfflineMediaStore(App.getContext()).updateFriendData(fuuid, JsonKeys.COVER_IMAGE, value);
							break;
						}

						// Privacy values are assigned by array position using the JsonKeys index
						// constants. Only the cached profile changes; the offline store is not
						// updated for this key.
						case 16:
							int privacyKey = 0;
							JSONArray privacyArray = jsonData.getJSONArray("pvc");
							Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(fuuid);
							for (int j = 0; j < privacyArray.length(); j++) {
								privacyKey = privacyArray.getInt(j);
								if (j == JsonKeys.EMAIL_PRIVACY_INDEX) {
									profile.setEmailprivacy(privacyKey);
								} else if (j == JsonKeys.MOBILE_PRIVACY_INDEX) {
									profile.setMobileprivacy(privacyKey);
								} else if (j == JsonKeys.PROFILE_IMAGE_PRIVACY_INDEX) {
									profile.setProfileimageprivacy(privacyKey);
								} else if (j == JsonKeys.BIRTHDAY_PRIVACY_INDEX) {
									profile.setBirthdayprivacy(privacyKey);
								} else if (j == JsonKeys.COVER_IMAGE_PRIVACY_INDEX) {
									profile.setCoverimageprivacy(privacyKey);
								}
							}
							break;
						default:
							break;
					}
				}

				// === update group list =========
				for (long gId : SettingsConstants.groupHolder.getGrouplist().keySet()) {
					// Group members are keyed by user uid, the same id the packet names.
					if (SettingsConstants.groupHolder.getGrouplist().get(gId).getMembers().containsKey(fuuid)) {
						switch (key) {
							case 1:
								SettingsConstants.groupHolder.getGrouplist().get(gId).getMembers().get(fuuid).setFirstName(jsonData.getString(JsonKeys.CURRENCY_CODE));
								break;
							case 3:
								SettingsConstants.groupHolder.getGrouplist().get(gId).getMembers().get(fuuid).setGender(jsonData.getString(JsonKeys.GROUP));
								break;
							case 5:
								SettingsConstants.groupHolder.getGrouplist().get(gId).getMembers().get(fuuid).setMobilePhone(jsonData.getString(JsonKeys.MOBILE));
								break;
							default:
								break;
						}
					}
				}
			}
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
	}

	/**
	 * Shared by the HTTP login and action 1252. Download-mandatory details are read into
	 * loginResult before success is checked, so they are filled for failed replies too. Missing
	 * keys throw to the caller.
	 */
	private static boolean parseLoginResponse(String response, LoginResult loginResult) throws Exception {
		boolean loginSuccess = false;
		JSONObject jsLoginResponse = new JSONObject(response);
		loginSuccess = jsLoginResponse.getBoolean("success");
		AuthUtils.parseAndGetDownloadMandatoryDetails(loginResult, jsLoginResponse);
		if (loginSuccess) {
			if (jsLoginResponse.has("ringID")) {
				// On success the ring id text is stored as a long, so non-numeric text throws; the
				// auth server ip and com port must be present.
				long ringId = Long.parseLong(jsLoginResponse.getString("ringID"));
				PreferenceUtils.putLong("pref_u_r_id", ringId);
			}
			PreferenceUtils.putString("authServerIP", jsLoginResponse.getString("authServerIP"));
			PreferenceUtils.putInt("comPort", jsLoginResponse.getInt("comPort"));
		} else {
			// A failed reply must carry rc. Code 404 resets the base value in ServerUrls and
			// throws, so callers see an exception rather than false.
			int responseCode = jsLoginResponse.getInt("rc");
			if (responseCode == 404) {
				ServerUrls.resetBaseRAC();
				throw (new Exception("Constant version mismatch. Need to fetch BaseRAC from DataPacketQueueProcessor"));
			}
		}
		return loginSuccess;
	}

	/**
	 * Clears the token-sent flag, sends a login packet carrying the given action, and remembers
	 * its id so handleSessionResponse accepts the matching action-20 reply.
	 */
	private void requestLogin(int action) {
		PreferenceUtils.putBoolean("pref_dvc_tkn_snt_stts", false);
		String packetId = FriendRequestSender.sendLoginRequest(action);
		pendingLoginRequestIds.add(packetId);
	}

	/**
	 * Acts only on replies to packets sent by requestLogin. When a download is mandatory and the
	 * app is in the background with a logged-in user, only a notification is shown and the login
	 * result is not applied. Otherwise success completes the login, and rc 24, 79 or 49 asks for
	 * authentication.
	 */
	private void handleSessionResponse(int action, JSONObject json, String clientPacketID) throws JSONException {
		if (pendingLoginRequestIds.contains(clientPacketID)) {
			boolean downloadMandato = json.optBoolean(JsonKeys.downloadMandatory, false);
			boolean shouldHandleLoginResponse = false;
			if (downloadMandato) {
				String reason = json.optString("mg", "");
				boolean isAppInforeground = App.isAnyActivityOfAppInScreen();
				boolean isLogedin = UserSession.isLoogedIn(App.getContext());
				if (!isAppInforeground && isLogedin) {
					showAuthenticationNotification(App.getContext().getResources().getString(R.string.newVersionAvailable, App.getContext().getResources().getString(R.string.app_name)), TextUtils.isEmpty(reason) ? App.getContext().getResources().getString(R.string.downloadMandatoryText) : reason);
				} else {
					shouldHandleLoginResponse = true;
				}
			} else {
				shouldHandleLoginResponse = true;
			}
			if (shouldHandleLoginResponse) {
				if (json.getBoolean(JsonKeys.IS_SUCCESS)) {
					handleLoginResponse(tag, json);
					FcmHelper.getFCMToken();
					FriendRequestSender.sendFetchMySettingsRequest(tag, UserSession.getInstance(App.getContext()).getUserIdentity());
				} else if (json.has("rc")) {
					int rc = json.getInt("rc");
					if (rc == 24 || rc == 79 || rc == 49) {
						notifyAuthenticationNeeded();
					}
				}
			}
			// The id is forgotten after handling, so a later reply with the same client id is
			// logged as not ours.
			pendingLoginRequestIds.remove(clientPacketID);
		} else {
			errorLog(tag, ":" + action + " not our response ");
		}
	}

	/**
	 * Applies a successful login reply: stores session and server settings, builds the
	 * LoginProfile, and registers with the servers named in the server map. It then hands the
	 * profile and pages to UserSession.handleLogin and resets the cached groups. A sign-in
	 * analytics event is sent for success and failure alike.
	 */
	private void handleLoginResponse(String tag, JSONObject json) throws JSONException {
		boolean isLogedIn;
		String logedInUserID = "";
		String logedInUserName = "";
		isLogedIn = json.getBoolean(JsonKeys.IS_SUCCESS);
		LoginProfile profile = new LoginProfile();
		if (isLogedIn) {

			PreferenceUtils.putString("sessionid", json.getString(JsonKeys.senderId));
			PreferenceUtils.putBoolean("pref_is_loggedin", true);
			PreferenceUtils.putBoolean("issessionexpire", false);
			logedInUserID = json.getString(JsonKeys.USER_UID);
			profile.setUserIdentity(logedInUserID);
			profile.setEmail(json.optString("el", ""));
			if (json.has(JsonKeys.MOBILE)) {
				profile.setMobilePhone(json.getString(JsonKeys.MOBILE));
			} else {
				profile.setMobilePhone("");
			}
			logedInUserName = json.getString(JsonKeys.CURRENCY_CODE);
			profile.setFirstName(logedInUserName);
			if (json.has(JsonKeys.COUNTRY)) {
				profile.setCountry(json.getString(JsonKeys.COUNTRY));
			}

			if (json.has("am")) {
				profile.setAboutMe(json.getString("am"));
			}

			if (json.has("cc")) {
				profile.setCurrentCity(json.getString("cc"));
			}

			if (json.has("hc")) {
				profile.setHomeCity(json.getString("hc"));
			}

			if (json.has("mDay")) {
				profile.setMarriageDay(json.getLong("mDay"));
			}

			if (json.has(JsonKeys.WALL_IMAGE)) {
				profile.setWhatisInYourMind(json.getString(JsonKeys.WALL_IMAGE));
			}

			if (json.has(JsonKeys.mobileDc)) {
				profile.setMobilePhoneDialingCode(json.getString(JsonKeys.mobileDc));
				profile.setMobileDialingCode(json.getString(JsonKeys.mobileDc));
			}
			// Dialing code and phone are joined as text for the OTP step, and imnv 1 is passed as
			// true.
			String mobileNumber = profile.getMobileDialingCode() + profile.getMobilePhone();
			com.lantazo.wallet.WalletUtils.manageOTP(json.optInt("imnv", 0) == 1, mobileNumber, profile.getUserIdentity());

			if (json.has(JsonKeys.BIRTHDAY)) {
				profile.setBirthday(json.getString(JsonKeys.BIRTHDAY));
			}

			if (json.has(JsonKeys.reason)) {
				profile.setRingEmail(json.getString(JsonKeys.reason));
			} else {
				profile.setRingEmail("");
			}

			// Privacy array positions go to fixed preferences: 0 email, 1 mobile, 2 birthday, 3
			// photo and 4 cover image; further positions are ignored.
			if (json.has("pvc")) {
				JSONArray privacyArray = json.getJSONArray("pvc");
				int privacy = 0;
				for (int i = 0; i < privacyArray.length(); i++) {
					privacy = privacyArray.getInt(i);
					if (i == 0) {
						PreferenceUtils.putInt("shareemial", privacy);
					} else if (i == 1) {
						PreferenceUtils.putInt("sharemobile", privacy);
					} else if (i == 3) {
						PreferenceUtils.putInt("sharephoto", privacy);

					} else if (i == 2) {
						PreferenceUtils.putInt("sharebirthday", privacy);

					} else if (i == 4) {
						PreferenceUtils.putInt("sharecoverimage", privacy);
					}
				}
			}

			if (json.has(JsonKeys.PROFILE_IMAGE)) {
				String imgUrl = json.getString(JsonKeys.PROFILE_IMAGE);
				if (imgUrl.length() > 1) {
					profile.setHasImage(true);
					profile.setImagePath(imgUrl);
				} else {
					profile.setHasImage(false);
				}
			} else {
				profile.setHasImage(false);
			}

			if (json.has("prImId")) {
				profile.setProfileImageId(json.getString("prImId"));
			}

			if (json.has("cImId")) {
				profile.setCoverImageId(json.getString("cImId"));
			}

			if (json.has(JsonKeys.BALANCE_AMOUNT)) {
				profile.setBalance(json.getLong(JsonKeys.BALANCE_AMOUNT));
			}
			if (json.has(JsonKeys.COVER_IMAGE_X)) {
				profile.setStartX(json.getInt(JsonKeys.COVER_IMAGE_X));
			}
			if (json.has(JsonKeys.COVER_IMAGE_Y)) {
				profile.setStartY(json.getInt(JsonKeys.COVER_IMAGE_Y));
			}

			profile.setUserTableId(json.getLong("utId"));

			// errorCount is the balance divided by 1000 with integer division, and it is later
			// stored as the balance preference. Example: 25,500 gives 25.
			if (json.has(JsonKeys.BALANCE_AMOUNT)) {
				SettingsConstants.errorCount = json.getInt(JsonKeys.BALANCE_AMOUNT) / 1000;
			}

			try {
				// For keys 12, 13 and 14, the registration packet is sent whenever the key exists.
				// If its value is not an object, the previously stored endpoint is left as it was.
				// Failures here are logged and the login continues.
				if (json.has(JsonKeys.serverMap)) {
					JSONObject serverMap = json.optJSONObject(JsonKeys.serverMap);
					if (serverMap != null) {
						if (serverMap.has("12")) {
							JSONObject imsdkServerMap = serverMap.optJSONObject("12");
							if (imsdkServerMap != null) {
								PreferenceUtils.putString("marketServerIP", imsdkServerMap.optString(JsonKeys.serverIp));
								PreferenceUtils.putInt("marketRegPort", imsdkServerMap.optInt(JsonKeys.serverPort));
							}
							MarketApi.sendMarketServerRegPacket(tag, profile.getUserTableId(), profile.getUserIdentity());
						}

						if (serverMap.has("13")) {
							JSONObject imsdkServerMap = serverMap.optJSONObject("13");
							if (imsdkServerMap != null) {
								PreferenceUtils.putString("jobServerIP", imsdkServerMap.optString(JsonKeys.serverIp));
								PreferenceUtils.putInt("jobRegPort", imsdkServerMap.optInt(JsonKeys.serverPort));
							}
							JobServerHelper.sendJobServerRegPacket(tag, profile.getUserTableId(), profile.getUserIdentity());
						}

						if (serverMap.has("14")) {
							JSONObject imsdkServerMap = serverMap.optJSONObject("14");
							if (imsdkServerMap != null) {
								PreferenceUtils.putString("liveChannelServerIP", imsdkServerMap.optString(JsonKeys.serverIp));
								PreferenceUtils.putInt("liveChannelRegPort", imsdkServerMap.optInt(JsonKeys.serverPort));
							}
							LiveApiRequests.sendLiveServerRegPacket(tag, profile.getUserTableId(), profile.getUserIdentity());
						}
					}
				}
			} catch (Exception e) {
				printStackTrace(tag, e);
			}
			// === store im server map =====

			PreferenceUtils.putString("offline_im_ip", json.optString(JsonKeys.originIp));
			// Saves the offline IM endpoint from the login reply, the same preferences that action
			// 83 later overwrites.
			PreferenceUtils.putInt("offline_im_port", json.optInt(JsonKeys.originPort));

			PreferenceUtils.putString("username", profile.getUserIdentity());
			PreferenceUtils.putString("prefRingID", profile.getUserIdentity());
			PreferenceUtils.putInt("prefImnv", json.optInt("imnv", 0)); // for otp

			if (json.has(JsonKeys.lot)) {
				PreferenceUtils.putLong("prefLastOnlineTime_new", json.getLong(JsonKeys.lot));
			} else {
				PreferenceUtils.putLong("prefLastOnlineTime_new", 0);
			}

			ArrayList<Profile> pageProfileList = null;
			if (json.has("svc")) {
				pageProfileList = ResponseParser.getPageProfileListFromJson(json.getJSONObject("svc"));
			}

			ResponseParser.parseAndSaveUserPermission(tag, 20, json);

			Profile pageProfile = null;
			// The first page in the list, if any, is passed as the page profile, with the whole
			// list alongside it.
			if (pageProfileList != null && pageProfileList.size() > 0) {
				pageProfile = pageProfileList.get(0);
			}
			UserSession.handleLogin(App.getContext(), profile, pageProfile, pageProfileList);
			SettingsConstants.isDirty = false;
			// A new GroupData replaces the cached groups, so group entries from an earlier session
			// are dropped.
			SettingsConstants.groupHolder = new GroupData();
			PreferenceUtils.putInt("balance", SettingsConstants.errorCount);
			PreferenceUtils.putBoolean("autologin", true);

			if (json.has("wle")) {
				PreferenceUtils.putInt("prefWeblgn", json.getInt("wle"));
			}
			if (json.has("ple")) {
				PreferenceUtils.putInt("prefDsklgn", json.getInt("ple"));
			}
			if (json.has("cfs")) {
				PreferenceUtils.putInt("prefcfs", json.getInt("cfs"));
			}
			if (json.has("pns")) {
				PreferenceUtils.putInt("prefpns", json.getInt("pns"));
			}
			if (json.has("cls")) {
				PreferenceUtils.putInt("prefcls", json.getInt("cls"));
			}

			if (json.has("mood")) {
				PreferenceUtils.putInt("prefMoodInt", json.getInt("mood"));
			}

			// The session update runs last, after the preferences and the user session are in
			// place.
			ServerTimeSync.getInstance().updateSession();
		} else {
			logedInUserID = "";
			logedInUserName = "";
		}
		// rc is sent as text when present and as an empty string otherwise.
		String responseCode = json.has("rc") ? "" + json.optInt("rc") : "";
		AnalyticsEvents.getInstance().sendSignInEvent(logedInUserID, logedInUserName, 0, responseCode, isLogedIn);
	}

	/**
	 * Before posting, it calls setDontHaltCommunication(false), clears the sending message list
	 * and cancels all of the app's notifications. A failure to cancel is ignored, so the new
	 * notification is still created.
	 */
	private void showAuthenticationNotification(String title, String message) {
		try {
			ServerUrls.setDontHaltCommunication(false);
			CommunicationProvider.getCommunicationProvider().clearSendingMesageListOnly();
			try {
				NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
			} catch (Exception e) {
			}
			AuthenticationNotifications.createAuthenticationNotification(title, message);
		} catch (Exception e) {
			printStackTrace(tag, e);
		}
	}

	/**
	 * Does nothing unless the user is logged in. In the foreground the message goes to
	 * local-action-10101 listeners; in the background it becomes a notification titled with the
	 * new-version string.
	 */
	private void showVersionUpdateNotification(int action, String data) {
		boolean isAppInforeground = App.isAnyActivityOfAppInScreen();
		boolean isLogedin = UserSession.isLoogedIn(App.getContext());
		if (isLogedin) {
			if (isAppInforeground) { // if app is in foreground show dialog
				notifyDataReceiveListener(10101, data);
			} else {// else show notification
				showAuthenticationNotification(App.getContext().getResources().getString(R.string.newVersionAvailable, App.getContext().getResources().getString(R.string.app_name)), data);
			}
		}
	}
}
