/*
 * Shows the user's friends and contacts in a RecyclerView with a fast scroller, rebuilding one
 * flat row list made of a header row, up to ten recently added friends, the full contact list,
 * suggested people and an optional official entry. Server responses and local events arrive
 * through the listener registered in onCreateView for actionCodes and removed in onDestroyView.
 * Most handlers post updateUIWithProperCheck(IMMEDIATE) to the UI thread. That call rebuilds the
 * list at once while the tab is visible, or otherwise marks it for rebuilding when onVisible
 * fires. Phone-contact sync is gated by a flag, by permissions and by a five-second throttle.
 */
package com.lantazo.ring.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.AppLog;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.ring.ui.ContactsAdapter;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.ringme.ContactItem;
import com.lantazo.ringme.FnfDatabase;
import com.lantazo.ringme.FriendActions;
import com.lantazo.ringme.FriendDataManager;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.widgets.FastScroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.info.ChatUtils;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.social.manager.BlockListManager;
import app.core.user.session.ContactSyncManager;
import app.core.data.helper.FriendListHelper;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

/**
 * Implements ActionReceiveListener so DataPacketQueueProcessor can deliver server messages and
 * local data events, and FastScrollerCallback so the fast scroller can report touches, which are
 * all ignored here.
 */
public class ContactsFragment extends BaseFragment implements ActionReceiveListener, FastScroller.FastScrollerCallback {

	/**
	 * Static, so it is shared by every instance of this fragment. It is set true in onCreateView
	 * and onResume and false in onPause, and the action 31 handler reads it to decide whether to
	 * ask for suggestion details.
	 */
	public static boolean isForeground = true;

	private FriendDataManager friendDataManager;
	private ProgressDialog progressDialog;
	/**
	 * Backing list handed to the adapter; created in setupViews, then cleared and rebuilt in place
	 * by each refreshList before being swapped into the adapter.
	 */
	ArrayList<ContactItem> items;
	/**
	 * Suggested profiles keyed by user table id. Insertion order is kept, and that order is the
	 * order of the rows. It is cleared and refilled on every refreshList, and entries are removed
	 * when actions 33 or 127 succeed for that id.
	 */
	private LinkedHashMap<Long, Profile> peopleYouMayKnow;
	/**
	 * Ids sent in the most recent details request; requestPeopleYouMayKnowDetails compares new ids
	 * against it to decide whether a new request is needed.
	 */
	private LinkedHashSet<Long> sentSuggestionIds;
	private FastScroller fastScroller;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	ContactsAdapter adapter;
	private ProgressBar loadingProgress;
	private View rootView;
	private String TAG = "ContactsFragment";
	/**
	 * Captured in onAttach and used to post work to the UI thread from listener callbacks. It is
	 * never cleared, so runOnUiToast is a no-op only before attachment.
	 */
	Activity activity;
	/**
	 * Time of the last throttled sync; starting at 0 makes the first syncContactsThrottled call
	 * always sync.
	 */
	private long lastSyncTime = 0L;
	private long lastSuggestionRequestTime = 0L;

	public ContactsFragment() {
	}

	/**
	 * isVisibleToUser decides whether an IMMEDIATE update rebuilds now. needsRefresh remembers a
	 * deferred rebuild, and because it starts true the first VISIBLE update always rebuilds.
	 */
	private boolean isVisibleToUser = false;
	private boolean needsRefresh = true; // start by needing a refresh

	/**
	 * Must run after rootView is inflated, because setupViews looks up the RecyclerView, progress
	 * bar and fast scroller inside it.
	 */
	private void initLists() {
		ArrayList<ContactItem> itemsTemp = new ArrayList<ContactItem>();
		ArrayList<ContactItem> contactsTemp = new ArrayList<ContactItem>();
		ArrayList<ContactItem> RingItemsTemp = new ArrayList<ContactItem>();

		LayoutInflater inflater = getActivity().getLayoutInflater();
		setupViews();
	}

	/**
	 * Rebuilds items in a fixed order and swaps them into the adapter. The order is the header row
	 * (view type 3), a "recently added" section, the full contact list, a suggestions section, and
	 * last the official entry (view type 2). It assumes setupViews has already created items,
	 * recyclerView, layoutManager and loadingProgress.
	 */
	private void refreshList() {
		// The spinner appears only while the list is still empty, which is effectively the first
		// load, and is hidden again once the new rows are swapped in.
		if (items.size() == 0) {
			loadingProgress.setVisibility(View.VISIBLE);
		}
		// The adapter is normally created in setupViews; this recreates and attaches it if it is
		// ever null.
		if (adapter == null) {
			recyclerView.setLayoutManager(layoutManager);
			adapter = new ContactsAdapter(items, activity, recyclerView, new ScrollCallback() {
				@Override
				public void updateUI(int position) {
					scrollList(layoutManager, position);
				}
			});
			recyclerView.setAdapter(adapter);
		}
		FriendListHelper helper = UserSession.getInstance(activity).getFriendListHelper();
		ArrayList<Long> recentlyAddedFriendList = FnfDatabase.getFnfDatabaseInstance(activity)
				.getRecentlyAddedFriendList(UserSession.getInstance(App.getContext()).getUserIdentity());
		adapter.setTotalFriend(helper.getFriendContactList().size());

		items.clear();
		// The header row is added first on every rebuild, so items is never empty after a refresh.
		ContactItem ci = new ContactItem(null, null, null, null, false, null, true, true);
		ci.setViewType(3);
		items.add(ci);

		if (recentlyAddedFriendList != null && recentlyAddedFriendList.size() > 0) {
			FriendDataManager fdm = new FriendDataManager(activity);
			int numberOfRecent = 0;
			for (Long r : recentlyAddedFriendList) {
				Profile p = UserSession.getInstance(activity).getFriendProfile(r.longValue());
				if (p != null) {

					long now = System.currentTimeMillis();
					long expiry = p.getContactRecentExpireTime();
					// An expiry of 0 means none has been recorded yet, so the friend is shown and
					// an expiry is set below. A nonzero expiry in the past skips the friend, and a
					// skipped friend does not count toward the limit of ten.
					if (expiry != 0 && now > expiry)
						continue;

					ContactItem item = new ContactItem(null, p.getFullName(), p.getPhoneNo(),
							p.getImagePath(), false, p, true);
					item.setIsRecent(true);
					// The section title is inserted just before the first friend actually shown,
					// so no heading appears when every recent friend is missing or expired.
					if (numberOfRecent == 0) {
						items.add(
								new ContactItem(null, getString(R.string.recently_added), null, null, false, null, false));
					}
					items.add(item);
					// Two days is 2*24*60*60*1000 = 172,800,000 ms, which fits in an int before
					// being added to the long now. The expiry is persisted through
					// updateFriendData and also set on the in-memory profile, so later rebuilds
					// see it without rereading storage.
					if (expiry == 0) {
						// recently added friends stay marked as recent for two days
						List<NameValuePair> values = new ArrayList<>();
						values.add(new BasicNameValuePair("cret",
								(now + 2 * 24 * 60 * 60 * 1000) + ""));
						new FriendDataManager(getActivity()).updateFriendData(p.getUserTableId(), values);
						p.setContactRecentExpireTime(now + 2 * 24 * 60 * 60 * 1000);
					}
					// Pre-increment stops the loop right after the tenth shown friend; null
					// profiles and expired entries never reach this line.
					if (++numberOfRecent == 10)
						break;
				}
			}
		}

		items.addAll(helper.getFullContactList());

		// Refills peopleYouMayKnow from local data and may send a details request for ids that
		// have no stored profile yet.
		loadPeopleYouMayKnow();
		if (peopleYouMayKnow != null && peopleYouMayKnow.size() > 0) {
			items.add(new ContactItem(null, getString(R.string.ppl_you_may_know), null, null, false, null, false));
			for (Map.Entry<Long, Profile> y : peopleYouMayKnow.entrySet()) {
				Profile pr = y.getValue();
				items.add(new ContactItem(null, pr.getFullName(), pr.getPhoneNo(), pr.getImagePath(), false, pr, true,
						true));
			}
		}

		// The official entry is appended only once its details have been fetched, which happens
		// when the action 204 handler saves them.
		if (ServerUrls.getRingIdOfficialInfoFetched()) {
			ContactItem ci1 = new ContactItem(null, ServerUrls.getRingIdOfficialName(), null,
					ServerUrls.getRingIdOfficialImage(), false, null, true, true);
			ci1.setIsOfficial(true);
			ci1.setViewType(2);
			items.add(ci1);
		}

		adapter.setTotalFriend(helper.getFriendCount());
		adapter.swap(items);
		if (loadingProgress.getVisibility() != View.GONE) {
			loadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The should-sync flag is consumed first. If the offset has not expired and no forced refresh
	 * is pending, the flag is set again so a later call retries. With READ_CONTACTS granted, a
	 * background sync starts; otherwise permissions are requested with code 20, which
	 * onRequestPermissionsResult handles.
	 */
	private void syncContactsIfNeeded() {
		if (ContactSyncManager.getInstance().isShouldSyncPhoneContacts()) {
			ContactSyncManager.getInstance().resetShouldSyncPhoneContacts();
			if (ProfileUtils.isOffsetExpired(App.getContext()) || SettingsConstants.isRefreshing) {
				// Clearing isRefreshing makes a forced refresh apply to a single sync attempt.
				SettingsConstants.isRefreshing = false;
				if (PermissionUtils.check_READ_CONTACTS_Permission(activity)) {
					new ContactsSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
				} else {
					if (this.isAdded()) {
						// requestPermissions needs the fragment attached to its host, hence the
						// isAdded check.
						requestPermissions(permissions, 20);
					}
				}
			} else {
				ContactSyncManager.getInstance().setShouldSyncPhoneContacts();
			}
		}
	}

	/**
	 * Runs syncPhoneContacts off the UI thread. THREAD_POOL_EXECUTOR lets it run in parallel with
	 * other AsyncTasks instead of queuing on the default serial executor.
	 */
	private class ContactsSyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ContactSyncManager.getInstance().syncPhoneContacts(activity.getContentResolver());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Null-guarded because events can arrive before the adapter exists.
	 */
	private void notifyAdapter() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void runOnUiToast(final String t) {
		if (activity != null)
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AppUtils.toast(App.getContext(), t);

				}
			});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The order matters here. rootView must be inflated before initLists looks up views in it, and
	 * the listener is registered here so events are received only while the view exists;
	 * onDestroyView removes it. The storage request reuses code 20 and asks for all three
	 * permissions.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_contacts, null, false);
		isForeground = true;
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
		NumberFormatter.changeReflectionColor(activity);
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		friendDataManager = new FriendDataManager(activity);
		long threeMonthsAgoMillis = getThreeMonthsAgoMillis(); // get three
																// months ago
																// time in
																// milliseconds

		initLists();
		syncContactsIfNeeded();

		if (!PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(getActivity())) {
			requestPermissions(permissions, 20);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The listener is removed with the same actionCodes array it was registered with.
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
		super.onDestroyView();
	}

	@Override
	protected void onInvisible() {
		// After this, IMMEDIATE updates only set needsRefresh until onVisible runs again.
		isVisibleToUser = false;
	}

	/**
	 * Datatypes 5001 and 5002 request a refresh, 6009 only redraws the existing rows, and 5031
	 * rechecks contact sync. Each is posted to the UI thread, and any exception is logged rather
	 * than propagated.
	 */
	@Override
	public void onLocalDataReceived(int datatype, final Object result) {
		try {
			switch (datatype) {

			case 5004:
				if (String.class.isInstance(result) && ((String) result).equalsIgnoreCase("friendReqCount")) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}

				break;
			case 5001:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
					}
				});
				break;
			case 6009:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyAdapter();
					}
				});
				break;
			case 5031:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						syncContactsIfNeeded();
					}
				});
				break;
			case 5002:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
					}
				});
				break;
			default:
				if (String.class.isInstance(result) && ((String) result).equalsIgnoreCase("chatcounter")) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}

				break;
			}

		} catch (Exception e) {
			AppLog.printStackTrace(TAG, e);
		}
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	/**
	 * Codes passed to both addActionReceiveListener and removeActionReceiveListener, so
	 * registration and removal use an identical set.
	 */
	private int[] actionCodes = new int[] { 78, 23, 98, 129, 4, 128, 127, 3, 172, 75, 373, 372, 327, 329, 328, 204,
			5001, 5002, 5004, 33, 31, 32, 284, 5031, 24, 484, 243, 82, 6009 };

	/**
	 * Requested together under request code 20 from both syncContactsIfNeeded and onCreateView.
	 */
	String[] permissions = { Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Any incoming message dismisses a pending progress dialog first. Only messages with a check
	 * byte of at most 1 have their JSON dispatched by action. Otherwise only actions 23 and 24 are
	 * acted on. JSON errors fall to the outer catch, which also dismisses the dialog and logs.
	 */
	@Override
	public void onReceivedMessage(ServerMessage event) {
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			int action = event.getAction();
			if (event.getCheckByte() <= 1) {

				final JSONObject pakObj = event.getJsonObject();
				switch (action) {
				// getString throws when userUid is missing, which skips the refresh, but
				// notifyAdapter still runs afterwards.
				case 78:
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								pakObj.getString(JsonKeys.userUid);
								updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
							} catch (JSONException e) {
							}
							notifyAdapter();
						}
					});
					break;
				case 204:
					// Only a response whose utId matches the official id is used. optString yields
					// an empty string rather than null for a missing image, while the getString
					// calls throw and fall to the outer catch. The userUid value is passed as the
					// first argument of saveRingIdOfficialInfo.
					if (pakObj.getBoolean(JsonKeys.success)) {
						if (pakObj.has("utId") && pakObj.getLong("utId") == ServerUrls.getRingIdOfficialUtid()) {
							JSONObject userDetailsObj = pakObj.getJSONObject(JsonKeys.userDetails);
							final String currencyCode = userDetailsObj.getString(JsonKeys.currencyCode);
							final String profileImage = userDetailsObj.optString(JsonKeys.profileImage);
							final String userVerificationStatus = userDetailsObj.getString(JsonKeys.userUid);
							if (currencyCode != null && profileImage != null && userVerificationStatus != null) {

								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ServerUrls.saveRingIdOfficialInfo(userVerificationStatus, currencyCode,
												profileImage);
										notifyAdapter();
									}
								});

							}
						}
					}
					break;
				// On success the sync manager is told to sync; on failure the flag is set so
				// syncContactsIfNeeded retries later.
				case 284:
					// A missing success key counts as failure instead of throwing.
					if (pakObj.has(JsonKeys.success) ? pakObj.getBoolean(JsonKeys.success) : false) {
						ContactSyncManager.getInstance().syncContact(true);
					} else {
						ContactSyncManager.getInstance().setShouldSyncPhoneContacts();
					}
					break;

				case 31:
					if (pakObj.has(JsonKeys.success) ? pakObj.getBoolean(JsonKeys.success) : false) {

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (isForeground) {
									// Passing null makes requestPeopleYouMayKnowDetails collect
									// the unsaved suggestion ids itself.
									requestPeopleYouMayKnowDetails(null);
								}
							}
						});
					}
					break;
				case 33:
					if (pakObj.has(JsonKeys.success) ? pakObj.getBoolean(JsonKeys.success) : false) {

						final long utId = pakObj.getLong("utId");

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The list is rebuilt only when the id was actually among the
								// suggestions.
								if (peopleYouMayKnow != null && peopleYouMayKnow.containsKey(utId)) {
									peopleYouMayKnow.remove(utId);
									updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
								}
							}
						});
					}
					break;
				case 32:
					if (pakObj.has(JsonKeys.success) ? pakObj.getBoolean(JsonKeys.success) : false) {
						// The first and last characters must be digits; for "12", iseq is 1 and
						// lseq is 2. A non-digit or an empty sequence throws, the outer catch logs
						// it and no refresh happens.
						char[] seq = pakObj.getString(JsonKeys.sequence).toCharArray();
						int iseq = Integer.parseInt(String.valueOf(seq[0]));

						int lseq = Integer.parseInt(String.valueOf(seq[seq.length - 1]));

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
							}
						});
					}
					break;
				// userUid holds comma-separated "presence;utId" entries. For "2;abc,0;xyz", abc
				// gets presence 2 and android_online, and xyz gets presence 0 and offline. An
				// exception in any entry is caught below and stops the remaining entries.
				case 98: {
					try {
						String USER_IDS = pakObj.getString(JsonKeys.userUid);
						String[] ids = USER_IDS.split(",");
						if (ids.length > 0) {

							for (int i = 0; i < ids.length; i++) {
								String[] status = ids[i].split(";");
								int presence = Integer.parseInt(status[0]);

								String utId = status[1];

								if (utId.length() > 1) {
									UserSession.getInstance(getActivity()).getFriendProfile(utId)
											.setPresence(presence);
								}
								// Presence values 1 to 6 pick a device icon; any other value keeps
								// offline.
								int deviceResource = R.drawable.offline;
								if (presence == 1) {
									deviceResource = R.drawable.desktop_online;
								} else if (presence == 2) {
									deviceResource = R.drawable.android_online;
								} else if (presence == 3) {
									deviceResource = R.drawable.apple_online;
								} else if (presence == 4) {
									deviceResource = R.drawable.windows_online;
								} else if (presence == 5) {
									deviceResource = R.drawable.web_online;
								} else if (presence == 6) {
									deviceResource = R.drawable.away;
								}
								UserSession.getInstance(getActivity()).getFriendProfile(utId).setDevice(deviceResource);
							}

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

								}
							});

						}
					} catch (Exception e) {
						AppLog.printStackTrace(TAG, e);
					}
				}
					break;
				case 172:
					if (pakObj.getBoolean(JsonKeys.success)) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
							}
						});
					}
					break;
				case 82:
				case 243: {
					// A refresh follows only when success is true and bv is 0; a missing bv key
					// throws and falls to the outer catch.
					boolean isSleep = pakObj.getBoolean(JsonKeys.success);
					if (isSleep && pakObj.getInt("bv") == 0)
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
							}
						});
				}
					break;
				case 484:
				case 128:
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
						}
					});
					break;
				case 328: {
					if (pakObj.getBoolean(JsonKeys.success)) {
						String friendId = pakObj.getString(JsonKeys.userUid);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// For a successful response the list is rebuilt with updated
								// friend data.
								int totalIncomingFriendList = FriendActions.getIncomingFriendListCount();

								updateUIWithProperCheck(ContactsFragment.IMMEDIATE);

							}
						});
					}
				}
					break;
				case 329:
				case 327:
				case 372:
				case 373: {
					if (pakObj.getBoolean(JsonKeys.success)) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
							}
						});
					}
				}
					break;
				case 127: {
					if (pakObj.getBoolean(JsonKeys.success)) {
						// On success the toast and suggestion removal happen only when the userUid
						// resolves to a friend profile. On failure the server text under "mg", if
						// present, is shown instead.
						final Profile profile = UserSession.getInstance(getActivity().getApplicationContext())
								.getFriendProfile(pakObj.getString(JsonKeys.userUid));
						if (profile != null)
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									AppUtils.toast(App.getContext(),
											activity.getResources().getString(R.string.request_sent_successfully));
									if (peopleYouMayKnow != null && peopleYouMayKnow.containsKey(profile.getUserTableId())) {
										peopleYouMayKnow.remove(profile.getUserTableId());
										updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
									}
								}
							});
					} else {
						if (pakObj.has("mg")) {
							String errorMsg = pakObj.getString("mg");
							runOnUiToast(errorMsg);

						}
					}
				}
					break;
				// Success and rc 36 both rebuild the list and broadcast datatype 5000 with the
				// incoming-request count as a string. rc 35 and every other code only show the
				// server message, and a missing rc or mg key throws into the outer catch.
				case 129: {
					if (pakObj.getBoolean(JsonKeys.success)) {

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
							}
						});
						DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5000,
								"" + UserSession.getInstance(getActivity()).getIncomingFriendListSize());
					} else {
						int rc = pakObj.getInt("rc");
						final String msg = pakObj.getString("mg");
						if (rc == 35) {
							runOnUiToast(msg);
						} else if (rc == 36) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
								}
							});

							DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5000,
									"" + UserSession.getInstance(getActivity()).getIncomingFriendListSize());
						} else {
							runOnUiToast(msg);
						}

					}
				}
					break;
				default:
					break;
				}
			} else if (action == 23) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			} else if (action == 24) {
				// For messages outside the JSON dispatch path, action 24 rebuilds the list and
				// broadcasts the incoming-request count the same way as action 129.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
					}
				});
				DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5000,
						"" + UserSession.getInstance(getActivity()).getIncomingFriendListSize());
			}
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			AppLog.printStackTrace(TAG, e);
		}
	}

	/**
	 * An empty or null result array does nothing, not even the super call. For code 20, results
	 * are matched by index to the permissions array. A granted READ_CONTACTS starts a sync and a
	 * refresh, and a granted READ_EXTERNAL_STORAGE updates the storage path.
	 * WRITE_EXTERNAL_STORAGE results are not acted on.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {

		if (grantResults != null && grantResults.length > 0) {

			switch (requestCode) {
			case 20: {

				for (int i = 0; i < grantResults.length; i++) {
					if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							new ContactsSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							updateUIWithProperCheck(ContactsFragment.IMMEDIATE);
						} else {
							// Permission Denied
							Toast.makeText(getActivity(), R.string.read_contacts_permision_denied, Toast.LENGTH_SHORT).show();
						}
					} else if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							ChatUtils.updateSdcardFilePath();
						} else {
							// Permission Denied
							Toast.makeText(getActivity(), R.string.sdcard_permission_denied, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	/**
	 * Each resume runs a throttled sync, sends the initial suggestion-ids request, fetches the
	 * block list without forcing it, and requests official-account details only while they are
	 * still missing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SearchActivity.contactsTabResumed = true;
		isForeground = true;
		syncContactsThrottled("onResume");
		FriendRequestSender.sendInitialSuggestionIDsRequest(TAG,activity);
		BlockListManager.getInstance().fetchBlockList(false);
		fetchRingIdOfficialInfo();
	}

	/**
	 * Returning true reports the tab click as handled after jumping to the first row.
	 */
	@Override
	public boolean onSelectedTabClicked() {
		if (layoutManager != null) {
			layoutManager.scrollToPositionWithOffset(0,0);
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Visibility is set before the VISIBLE update so that later IMMEDIATE updates rebuild at once;
	 * the VISIBLE update applies only a deferred refresh.
	 */
	@Override
	protected void onVisible() {
		isVisibleToUser = true;
		try {
			syncContactsThrottled("onVisible");
			updateUIWithProperCheck(ContactsFragment.VISIBLE);
		} catch (Exception e) {
			AppLog.printStackTrace(TAG, e);
		}
	}

	@Override
	public void onActionDown() {
	}

	@Override
	public void onActionMoveStarted() {
	}

	@Override
	public void onActionUp() {
	}

	/**
	 * The Handler is bound to the calling thread's Looper, so the scroll runs 200 ms later on that
	 * thread. It is invoked from the adapter's ScrollCallback.
	 */
	public void scrollList(final LinearLayoutManager layoutManager, final int postion) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutManager.scrollToPosition(postion);
			}
		}, 200);
	}

	private static final int VISIBLE = 1;
	private static final int IMMEDIATE = 2;

	/**
	 * VISIBLE refreshes the list only if a refresh is pending.
	 * 
	 * IMMEDIATE refreshes the list now if the Fragment is visible to the user,
	 * otherwise it flags a refresh for when it becomes visible.
	 * 
	 * Any other value forces a refresh.
	 */
	public void updateUIWithProperCheck(int visible) {
		// For example, an action arriving while the tab is hidden only sets needsRefresh. When
		// onVisible then calls with VISIBLE, exactly one rebuild runs and the flag is cleared, so
		// repeated hidden events cost a single rebuild.
		if (visible == VISIBLE) {
			if (needsRefresh) {
				refreshList();
				needsRefresh = false;
			}
		} else if (visible == IMMEDIATE) {
			if (isVisibleToUser) {
				refreshList(); // the "smart" job-management way of refreshing
				// the UI
				needsRefresh = false;
			} else {
				needsRefresh = true; // the "smart" job-management way of
										// refreshing later
			}
		} else {
			refreshList(); // force-refresh the UI
			needsRefresh = false;
		}
	}

	/**
	 * The map instance is reused and cleared. getPeopleYouMayKnowList fills it with profiles and
	 * collects ids that lack stored details into unSavedProfiles, which are then requested.
	 */
	private void loadPeopleYouMayKnow() {

		if (peopleYouMayKnow == null) {
			peopleYouMayKnow = new LinkedHashMap<>();
		}

		LinkedHashSet<Long> unSavedProfiles = new LinkedHashSet<Long>();
		peopleYouMayKnow.clear();
		friendDataManager.getPeopleYouMayKnowList(UserSession.getInstance(App.getContext()).getUserIdentity(), unSavedProfiles,
				peopleYouMayKnow);
		if (unSavedProfiles.size() > 0) {
			requestPeopleYouMayKnowDetails(unSavedProfiles);
		}

	}

	/**
	 * Calendar.add pins the day of month when the target month is shorter, so May 31 minus three
	 * months gives the last day of February.
	 */
	private long getThreeMonthsAgoMillis() {
		// Get the current date and time
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		// Subtract 3 months from the current date
		calendar.add(Calendar.MONTH, -3);

		// Get the time in milliseconds
		long timeInMillis = calendar.getTimeInMillis();

		return timeInMillis;
	}

	/**
	 * Creates the shared items list and attaches an adapter whose scroll callback routes through
	 * scrollList. It also links the fast scroller to the RecyclerView and to this fragment as its
	 * callback.
	 */
	private void setupViews() {
		LayoutInflater inflater = activity.getLayoutInflater();
		items = new ArrayList<ContactItem>();
		ArrayList<ContactItem> contactsTemp = new ArrayList<ContactItem>();
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.contacts_loading_PB);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ContactsAdapter(items, activity, recyclerView, new ScrollCallback() {
			@Override
			public void updateUI(int position) {
				scrollList(layoutManager, position);
			}
		});
		recyclerView.setAdapter(adapter);
		fastScroller = (FastScroller) rootView.findViewById(R.id.fastScroller);
		fastScroller.setRecyclerView(recyclerView);
		fastScroller.setCallBack(this);

		FriendDataManager fdm = new FriendDataManager(activity);
	}

	/**
	 * Synchronized because it is called from refreshList and from the action 31 handler. A request
	 * is sent only for a nonempty id set, and only when some id was not in the last sent set,
	 * pollInterval has passed, or the clock moved backwards. For example, after sending {1,2}, a
	 * second {1,2} within the interval sends nothing, but {1,2,3} sends all three.
	 */
	private synchronized void requestPeopleYouMayKnowDetails(LinkedHashSet<Long> unSavedProfiles) {
		long timeDifference = System.currentTimeMillis() - lastSuggestionRequestTime;
		if (sentSuggestionIds == null) {
			sentSuggestionIds = new LinkedHashSet<Long>();
		}
		if (unSavedProfiles == null) {
			unSavedProfiles = new LinkedHashSet<Long>();
			friendDataManager.getPeopleYouMayKnowList(UserSession.getInstance(App.getContext()).getUserIdentity(), unSavedProfiles,
					null);
		}

		ArrayList<Long> list = new ArrayList<>();
		boolean missingSuggestions = false;
		for (Long m : unSavedProfiles) {
			list.add(m);
			if (!sentSuggestionIds.contains(m)) {
				missingSuggestions = true;
			}
		}
		if ((missingSuggestions || timeDifference < 0 || timeDifference > SettingsConstants.pollInterval) && list.size() > 0) {
			FriendRequestSender.sendIDsforUserDetails(TAG,list);
			lastSuggestionRequestTime = System.currentTimeMillis();
			// The set just sent is kept by reference as the comparison base for the next call.
			sentSuggestionIds = unSavedProfiles; 
		}
	}

	/**
	 * Syncs at most once per 5000 ms across the onResume and onVisible callers; a second call 3
	 * seconds after the first is skipped.
	 */
	private void syncContactsThrottled(String caller) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastSyncTime > 5 * 1000) {
			ContactSyncManager.getInstance().syncContact(false);
			lastSyncTime = currentTime;
		}
	}

	/**
	 * Keeps asking for the official account's details until they are saved, which the action 204
	 * handler does.
	 */
	private void fetchRingIdOfficialInfo() {
		if (!ServerUrls.getRingIdOfficialInfoFetched()) {
			FriendRequestSender.sendUserDetailsRequest(ServerUrls.getRingIdOfficialUtid(), "");
		}
	}
}
