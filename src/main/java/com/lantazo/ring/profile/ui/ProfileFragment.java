/*
 * Shows one user's or page's profile screen above a news feed list, keeping only the server and
 * local events that belong to the profile whose id is held in friendUtId. onCreateView runs init,
 * which reads the launch arguments, binds views, builds the header presenters and the feed, and
 * applies any short-details JSON passed in. Server responses reach onReceivedMessage, where each
 * claimed action clears needToCallSuper so the base feed class skips it; unclaimed actions fall
 * through to the base class. UI changes from these callbacks are posted with
 * activity.runOnUiThread. The listener is registered with DataPacketQueueProcessor in init and
 * removed in onDestroyView, and the toolbar background is switched on and off by scroll position.
 */
package com.lantazo.ring.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.customview.utils.TextViewUtils;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.NewsFeedBaseFragment;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.profile.ui.header.ExtraPresenter;
import com.lantazo.ring.profile.ui.header.PageHeader;
import com.lantazo.ring.profile.ui.header.ProfileHeader;
import com.lantazo.ring.profile.ui.header.ProfileHeaderBase;
import com.lantazo.ring.profile.ui.listener.ProfileDetailsCallback;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.RoleUtils;
import com.lantazo.vendor.R;

import app.messaging.DataPacketQueueProcessor;
import app.chat.info.ChatUtils;
import app.core.media.listener.DownloadMediaEventListener;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses fields inherited from NewsFeedBaseFragment (rootView, activity, recyclerView,
 * feedLayoutManager, feedAdapterManager, feedMap) and serves as both the click listener for the
 * toolbar buttons and the profile-details callback handed to the header presenters.
 */
public class ProfileFragment
		extends NewsFeedBaseFragment
		implements View.OnClickListener, ProfileDetailsCallback {
	/**
	 * Host hook for the header fade: getMarginToShowBg receives actionBarHeight and returns the
	 * scroll offset at which the toolbar background turns on, and alphaValueChange receives the
	 * remaining fraction, from 1 at the top down toward 0 near that offset.
	 */
	public interface AlphaListener {
		void alphaValueChange(float alpha);

		int getMarginToShowBg(int value);
	}

	public static int DEFAULT_MODE = 2;
	public static String ARG_FRIEND_ID = "friendId";
	public static String ARG_UT_ID = "utId";
	public ProfileHeaderBase profilePresenter;
	/**
	 * Optional profile JSON passed through the arguments; init parses it once so the name can be
	 * shown before any server reply arrives.
	 */
	public String shortDetailsJson = null;
	public View toolbarView;
	public TextView nameView;
	ExtraPresenter extraPresenter;
	/**
	 * friendUtId is the key that every incoming feed, presence and profile response is compared
	 * against; applyProfileJson can reset it from parsed details.
	 */
	private long friendUtId, lotteryId, packageId;
	private int eventType, profileType;
	private TextView lastOnlineTime;
	private ImageView backButton, presenceStatusIcon, editCoverButton;
	private String friendId = "", logTag = "ProfileFragment";
	private String lastSeenText;
	/**
	 * Set on every feed request: false when the viewed profile is the signed-in user, true
	 * otherwise. Action 25 edits are applied only while it is false.
	 */
	private boolean loadFromFriend = true;
	private UserRoleDto userRole = new UserRoleDto();
	private View toolbarBgView;
	/**
	 * Pixel height of the theme's action bar, or 0 if the theme does not define one; passed to
	 * AlphaListener.getMarginToShowBg.
	 */
	private int actionBarHeight;
	// scroll offset at which the toolbar background becomes fully visible
	private int scrollThreshold = 0;
	private AlphaListener alphaListener;
	/**
	 * True between onResume and onPause; redirectToFriendProfile does nothing while it is false.
	 */
	private boolean visible = true;
	/**
	 * Stays false until the first onResume, so that resume does not add the listener init already
	 * added; later resumes add it again.
	 */
	private boolean receiverRegistered = false;
	// server actions this fragment listens for
	private int[] actionIds = new int[]{129, 4, 127, 94, 177, 377, 199, 110, 204, 391, 328, 329, 128, 25, 95, 21, 2042};
	/**
	 * Holds the last field code read from the ARRAY_VALUES array in applyProfileEdit.
	 */
	private int receivedNumber;
	/**
	 * Presence mood from action 199; it is overwritten only when a reply carries a mood key, so a
	 * value of 2 persists across replies without one.
	 */
	private int mood = 0;

	/**
	 * Call order matters: arguments are read before bindViews, which styles the edit button from
	 * friendUtId and profileType; click listeners need the bound views; setupFeed creates
	 * profilePresenter, which initUI reads afterwards.
	 */
	private void init() {
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, ProfileFragment.this);
		// Cleared after the registration just above so the first onResume does not register the
		// same listener a second time.
		receiverRegistered = false;

		if (getArguments() != null) {
			userRole = RoleUtils.loadRoleIdFromBundle(userRole, getArguments());
			// friendId can be null when the argument is absent; onLocalDataReceived ignores feed
			// events in that case.
			friendId = getArguments().getString(ProfileLauncher.ARG_FRIEND_ID);
			friendUtId = getArguments().getLong(ProfileLauncher.ARG_UT_ID);
			lotteryId = getArguments().getLong(ProfileLauncher.ARG_LOTTERY_ID, 0);
			packageId = getArguments().getLong(ProfileLauncher.ARG_PACKAGE_ID, 0);
			eventType = getArguments().getInt(ProfileLauncher.ARG_EVENT_TYPE, 0);
			profileType = getArguments().getInt(ProfileLauncher.ARG_PROFILE_TYPE);

			shortDetailsJson = getArguments().getString("bundle_extra_short_details_json", null);
			ShareHelper.debugLog(logTag, "getArguments() != null worked :) utId " + friendUtId + " friendId " + friendId + " profileType " + profileType);
		}

		bindViews();
		callallclicklistener();
		resolveActionBarHeight();
		setupFeed();

		// Short details are applied only when present and non-empty; a blocked flag in them shows
		// a dialog instead.
		if (!TextUtils.isEmpty(shortDetailsJson)) {
			parseShortDetails(shortDetailsJson);
		}

		// Applies the presenter's profile only if it already holds one.
		initUI();

		showFormattedUid();
	}

	private void initUI() {
		if (profilePresenter != null && profilePresenter.getProfile() != null) {
			applyProfile(profilePresenter.getProfile());
		}
	}

	@Override
	public int getFeedPivotType() {
		return 0;
	}

	@Override
	public String sendProperFeedRequest(FeedRequestParams params, int voteType, int scrollDirection) {
		String packetid = "";
		if (friendUtId > 0) {
			if ((voteType == 1 || scrollDirection == 0) && extraPresenter != null) {
				extraPresenter.onResume();
			}
			if (UserSession.getInstance(App.getContext()).getUserProfile() != null) {
				if (UserSession.getInstance(App.getContext()).isMySelf(friendUtId)) {
					loadFromFriend = false;
					packetid = FriendRequestSender.sendFriendsNewsfeed(false, params, friendUtId, voteType, 1, userRole.getRoleId());
				} else {
					loadFromFriend = true;
					packetid = FriendRequestSender.sendFriendsNewsfeed(true, params, friendUtId, voteType, 1, userRole.getRoleId());
				}
			}
		}
		return packetid;
	}

	/**
	 * Must run after bindViews, because both buttons are looked up there.
	 */
	public void callallclicklistener() {
		backButton.setOnClickListener(this);
		editCoverButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tb_back_btn) {
			AnimUtils.stopAnim(activity, AnimUtils.TransitionType.LEFT_TO_RIGHT);
		} else if (id == R.id.edit_cover_photo) {
			if (UserSession.getInstance(App.getContext()).isMySelf(friendUtId)) {
				startActivity(new Intent(activity, SettingsParentActivity.class));
			} else if (BasicProfile.isServiceTypePage(profileType) || profileType == 3
					|| profileType == 5
					|| profileType == 40
					|| profileType == 6) {
				if (profilePresenter.getProfile() != null) {
					NumberFormatter.bottomSheetBlockReportUser(profilePresenter.getProfile(), activity, friendUtId);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, and init runs here so every view and presenter exists before
		// the view is returned.
		rootView = inflater.inflate(R.layout.new_profile_layout_v2, null);
		init();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, ProfileFragment.this);
		if (profilePresenter != null) {
			profilePresenter.onDestroy();
		}
		if (extraPresenter != null) {
			extraPresenter.onDestroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onLocalDataReceived(int what, Object object) {
		boolean needToCallSuper = true;
		try {
			switch (what) {
				case 6006: {
					needToCallSuper = false;

					// Anything that is not a FeedItem2 is dropped.
					if (object instanceof FeedItem2 == false) {
						break;
					}

					final FeedItem2 hf = new FeedItem2((FeedItem2) object);
					if (friendId == null) {
						break;
					}
					// Keeps the item only when the viewed profile is the wall owner or the guest
					// writer; for example, with friendUtId 42, an owner of 7 and a guest writer of
					// 42 the item is kept.
					if (friendUtId != hf.getWallOwner().getUserTableId() && !(hf.getGuestWriter() != null && friendUtId == hf.getGuestWriter().getUserTableId())) {
						break;
					}

					// Removes the sharer list and calls makeDecision again on the new item, so the
					// status is shown as a plain post on this wall.
					if (hf.getWhoshared() != null) {
						ShareHelper.debugLog(logTag, "hf.getWhoshared() not null");
						hf.setWhoshared(null);
						hf.makeDecision();
					}

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUIAfterAddOrShareStatus(hf);
						}
					});

					break;
				}
			}

		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}

		if (needToCallSuper) {
			super.onLocalDataReceived(what, object);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				activity.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		visible = false;
		if (profilePresenter != null) {
			profilePresenter.onPause();
		}
		super.onPause();
	}

	@Override
	public void onProfileDetailsReceived(Profile profile) {
		ShareHelper.debugLog(logTag, "onProfileDetailsReceived worked " + profile.getUserTableId() + " " + profile.getUserIdentity() + " " + profile.getFullName() + " " + profile.getProfileType());
		sendOnlineStatus();
	}

	@Override
	public void onReceivedMessage(final ServerMessage pm) {
		boolean needToCallSuper = true;
		try {
			final JSONObject jObj = pm.getJsonObject();
			final int action = pm.getAction();

			ShareHelper.errorLog(logTag, " <action> " + action + " JsonObject : " + jObj);

			switch (action) {
				// Profile edit result: applied only when RoleUtils accepts the response for this
				// profile and it succeeded, and only on one's own profile, where loadFromFriend is
				// false.
				case 25: {
					needToCallSuper = false;
					boolean success = jObj.getBoolean(JsonKeys.SUCCESS);
					if (RoleUtils.shouldHandleResponse(friendUtId, jObj) && success) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!loadFromFriend) {
									applyProfileEdit(jObj, pm);
								}
							}
						});
					}
					break;
				}
				// Feed page for a wall. It is processed only when wOnrId equals friendUtId and the
				// reply has a non-empty sequence string.
				case 110:
					needToCallSuper = false;
					try {
						ArrayList<FeedItem2> hfList = new ArrayList<FeedItem2>();

						if (jObj.getBoolean(JsonKeys.SUCCESS)) {
							if (jObj.getLong("wOnrId") == friendUtId) {
								// A missing scroll type counts as 2.
								int scrollDirection = jObj.optInt(JsonKeys.SCROLL_TYPE, 2);
								if (!TextUtils.isEmpty(jObj.optString(JsonKeys.SEQUENCE, ""))) {
									JSONArray feedsArray = jObj.getJSONArray(JsonKeys.NEWSFEED_LIST);
									for (int index = 0; index < feedsArray.length(); index++) {
										JSONObject feedObj = feedsArray.getJSONObject(index);
										FeedItem2 hf = FeedParser.getFeedFromJson(logTag, feedObj);
										// The pivot is the post's UUID, or the first sharer's UUID
										// for a shared post. An item that fails to parse still
										// supplies its status id, so paging continues past it.
										UUID feedUUID = null;
										if (hf != null) {
											feedUUID = hf.getStUUID();
											if (hf.getWhoshared() != null && hf.getWhoshared().size() > 0) {
												feedUUID = hf.getWhoshared().get(0).getStUUID();
											}
											hfList.add(hf);
										} else {
											feedUUID = FeedParser.getStatusIdOnlyFromJson(logTag, feedObj);
											ShareHelper.debugLog(logTag, "onRec hf = null | statusUUID " + feedUUID);
										}
										if (feedUUID != null) {
											setFallBackFeedPivot(feedUUID);
										}
									}
									// Direction 1 goes to NewsFeedSequence and every other
									// direction to NewsPortalSequence, with the npuuid UUID or 0
									// when it is absent. A malformed npuuid throws, so the catch
									// below skips the UI update.
									if (jObj.has("npuuid")) {
										UUID uuid = UUID.fromString(jObj.getString("npuuid"));
										if (scrollDirection == 1) {
											NewsFeedSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), uuid);
										} else {
											NewsPortalSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), uuid);
										}
									} else {
										ShareHelper.errorLog(logTag, "missing npuuid at action " + action);
										if (scrollDirection == 1) {
											NewsFeedSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), 0);
										} else {
											NewsPortalSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), 0);
										}
									}
									// The refresh indicator and footers are cleared before the
									// parsed items are merged in the given direction.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												callOnrefreshComplete();
												hideAllFooter();
												updateUI(hfList, scrollDirection);
											} catch (Exception e) {
												ShareHelper.printStackTrace(logTag, e);
											}
										}
									});

								}
								// An rc of 18 on a direction-2 reply calls updateUIOnNoMoreData
								// directly on the receiving thread, even when the sequence string
								// was empty.
								if (jObj.has("rc") && jObj.getInt("rc") == 18 && scrollDirection == 2) {
									updateUIOnNoMoreData();
								}
							}
						} else {
							// On failure the sequence success flag is reset only if this reply
							// answers that sequence's pending packet.
							if (pm.getClientPacketID().equals(NewsFeedSequence.getPacketId())) {
								NewsFeedSequence.setSuccessFalse();
							}
							if (jObj.has("rc") && jObj.getInt("rc") == 18) {
								if (jObj.has(JsonKeys.USER_ID)) {
									jObj.getString(JsonKeys.USER_ID);
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											showNoMoreFeedFooter();
											callOnrefreshComplete();
										} catch (Exception ignored) {
										}
									}
								});
							} else {
								if (pm.getClientPacketID().equals(NewsPortalSequence.getPacketId())) {
									NewsPortalSequence.setSuccessFalse();
								}
								// The server message is toasted only when its user id matches
								// friendId, ignoring case, and the message is non-empty.
								String msg = jObj.has("mg") ? jObj.getString("mg") : "";
								String userId = jObj.has(JsonKeys.USER_ID) ? jObj.getString(JsonKeys.USER_ID) : "";
								final String finalMessage = msg;
								final String finalUserId = userId;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											hideAllFooter();
											callOnrefreshComplete();
											if (finalUserId.equalsIgnoreCase(friendId) && finalMessage.length() > 0) {
												toast(finalMessage);
											}
										} catch (Exception ignored) {
										}
									}
								});
							}
						}
					} catch (Exception e) {
						ShareHelper.printStackTrace(logTag, e);
					}
					break;
				// Name updates: action 21 counts only on one's own profile, and 95 only when utId
				// equals friendUtId. The name falls back to the presenter's current first name.
				case 21:
				case 95:
					needToCallSuper = false;
					try {
						if (jObj.getBoolean(JsonKeys.SUCCESS) && ((action == 21 && UserSession.getInstance(App.getContext()).isMySelf(friendUtId)) || (action == 95 && jObj.getLong("utId") == friendUtId))) {

							final Profile profile = new Profile();
							profile.setFirstName(jObj.optString(JsonKeys.NAME, profilePresenter.getProfile().getFirstName()));
							profile.setUserIdentity(jObj.optString(JsonKeys.USER_IDENTITY, ""));

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A bv or mebv flag of 0 removes the cached friend profile and
									// shows the matching block dialog; otherwise the name is
									// redrawn, and friendId is filled from the reply only if it
									// was still empty.
									if (jObj.has("bv") && jObj.optInt("bv") == 0) {
										UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(friendUtId);
										((NewProfileRecycle) getActivity()).showBlockDialog();
									} else if (jObj.has("mebv") && jObj.optInt("mebv") == 0) {
										UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(friendUtId);
										((NewProfileRecycle) getActivity()).showBlockMeDialog();
									} else {
										setNameText(profile);
										if (!TextUtils.isEmpty(profile.getUserIdentity()) && TextUtils.isEmpty(friendId)) {
											setFriendId(profile.getUserIdentity());
											showFormattedUid();
										}
									}
								}
							});
						}
					} catch (Exception e) {
						ShareHelper.printStackTrace(logTag, e);
					}
					break;
				// A single new status, added at direction 1 when the viewed profile is its wall
				// owner or guest writer.
				case 177:
					needToCallSuper = false;
					try {
						ArrayList<FeedItem2> hfList = new ArrayList<FeedItem2>();
						if (jObj.getBoolean(JsonKeys.SUCCESS)) {
							FeedItem2 hf = FeedParser.getFeedFromJsonAddStatusType1(logTag, jObj);
							if (hf != null && (friendUtId == hf.getWallOwner().getUserTableId() || (hf.getGuestWriter() != null && friendUtId == hf.getGuestWriter().getUserTableId()))) {
								hfList.add(hf);

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										updateUI(hfList, 1);
									}
								});
							}
						}
					} catch (Exception e) {
						ShareHelper.printStackTrace(logTag, e);
					}
					break;
				// Both actions carry an edited status and follow the same owner/guest filter as
				// 177, but use the update parser.
				case 377:
				case 391:
					needToCallSuper = false;
					try {
						ArrayList<FeedItem2> hfList = new ArrayList<FeedItem2>();
						if (jObj.getBoolean(JsonKeys.SUCCESS)) {
							FeedItem2 hf = FeedParser.getFeedFromJsonUpdate(logTag, jObj);
							if (hf != null && (friendUtId == hf.getWallOwner().getUserTableId() || (hf.getGuestWriter() != null && friendUtId == hf.getGuestWriter().getUserTableId()))) {
								hfList.add(hf);

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										updateUI(hfList, 1);
									}
								});
							}
						}
					} catch (Exception e) {
						ShareHelper.printStackTrace(logTag, e);
					}
					break;
				// Feed page for one's own wall. It must pass the role check against svcutId
				// (default 0) and is processed only while viewing oneself; parsing and sequence
				// handling match action 110, but failures show no toast.
				case 94:
					needToCallSuper = false;
					try {
						ArrayList<FeedItem2> hfList = new ArrayList<FeedItem2>();
						boolean success = jObj.getBoolean(JsonKeys.SUCCESS);
						long serviceUtId = jObj.optLong("svcutId", 0);
						if (RoleUtils.shouldHandleResponse(userRole.getRoleId(), serviceUtId)) {
							if (success) {
								if (UserSession.getInstance(activity).isMySelf(friendUtId)) {
									final int scrollDirection = jObj.optInt(JsonKeys.SCROLL_TYPE, 2);
									if (!TextUtils.isEmpty(jObj.optString(JsonKeys.SEQUENCE, ""))) {

										JSONArray feedsArray = jObj.getJSONArray(JsonKeys.NEWSFEED_LIST);
										for (int index = 0; index < feedsArray.length(); index++) {
											JSONObject feedObj = feedsArray.getJSONObject(index);
											FeedItem2 hf = FeedParser.getFeedFromJson(logTag, feedObj);
											UUID feedUUID = null;
											if (hf != null) {
												feedUUID = hf.getStUUID();

												if (hf.getWhoshared() != null && hf.getWhoshared().size() > 0) {
													feedUUID = hf.getWhoshared().get(0).getStUUID();
												}
												hfList.add(hf);
											} else {
												feedUUID = FeedParser.getStatusIdOnlyFromJson(logTag, feedObj);
												ShareHelper.debugLog(logTag, "onRec hf = null | statusUUID " + feedUUID);
											}
											if (feedUUID != null) {
												setFallBackFeedPivot(feedUUID);
											}
										}
										if (jObj.has("npuuid")) {
											UUID uuid = UUID.fromString(jObj.getString("npuuid"));
											if (scrollDirection == 1) {
												NewsFeedSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), uuid);
											} else {
												NewsPortalSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), uuid);
											}
										} else {
											ShareHelper.errorLog(logTag, "missing npuuid at action " + action);
											if (scrollDirection == 1) {
												NewsFeedSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), 0);
											} else {
												NewsPortalSequence.processSequenceWithPacketId(pm.getClientPacketID(), jObj.getString(JsonKeys.SEQUENCE), 0);
											}
										}
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													callOnrefreshComplete();
													hideAllFooter();
													updateUI(hfList, scrollDirection);
												} catch (Exception ignored) {
												}
											}
										});

									}
									if (jObj.has("rc") && jObj.getInt("rc") == 18 && scrollDirection == 2) {
										updateUIOnNoMoreData();
									}
								}
							} else {
								if (pm.getClientPacketID().equals(NewsFeedSequence.getPacketId())) {
									NewsFeedSequence.setSuccessFalse();
								}
								if (jObj.has("rc") && jObj.getInt("rc") == 18) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												showNoMoreFeedFooter();
												callOnrefreshComplete();
											} catch (Exception ignored) {
											}
										}
									});
								} else {
									if (pm.getClientPacketID().equals(NewsPortalSequence.getPacketId())) {
										NewsPortalSequence.setSuccessFalse();
									}
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												hideAllFooter();
												callOnrefreshComplete();
											} catch (Exception ignored) {
											}
										}
									});
								}
							}
						}
					} catch (Exception e) {
						ShareHelper.printStackTrace(logTag, e);
					}
					break;
				// Presence reply, used only for profile type 1 and when futId equals friendUtId; a
				// missing status type throws and is logged.
				case 199:
					needToCallSuper = false;
					try {
						if (jObj.getBoolean(JsonKeys.SUCCESS)) {
							String status_type = "";
							String deviceType = "";
							if (friendUtId == jObj.optLong("futId") && profileType == 1) {
								status_type = jObj.getString(JsonKeys.STATUS_TYPE);
								if (jObj.has("mood")) {
									mood = jObj.getInt("mood");
								}
								if (jObj.has(JsonKeys.DEVICE_TYPE)) {
									deviceType = jObj.getString(JsonKeys.DEVICE_TYPE);
								}
								ShareHelper.debugLog(logTag, "My Status & deveice type : " + status_type + " " + deviceType);
								// Last-seen text is built from UPDATE_TIME, read as 0 when the key
								// is absent.
								lastSeenText = ChatUtils.getLastONlineTime(jObj.optLong(JsonKeys.UPDATE_TIME));
								final String finalStatusType = status_type;
								final String finalDeviceType = deviceType;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Mood 2 takes priority over the online status and shows
										// do-not-disturb.
										if (mood == 2) {
											setPresenceText(activity.getResources().getString(R.string.doNotdisturb));
											presenceStatusIcon.setVisibility(View.VISIBLE);
											presenceStatusIcon.setImageResource(R.drawable.do_not_disturb);
										} else {
											// Online when the status string equals
											// SettingsConstants.viewMode written as text; the icon
											// then follows device type "1" to "6", and any other
											// value keeps the previous image.
											if (finalStatusType.equals("" + SettingsConstants.viewMode)) {
												setPresenceText(activity.getResources().getString(R.string.online));
												presenceStatusIcon.setVisibility(View.VISIBLE);
												if (presenceStatusIcon != null) {
													if (finalDeviceType.equals("1")) {
														presenceStatusIcon.setImageResource(R.drawable.desktop_online);
													} else if (finalDeviceType.equals("2")) {
														presenceStatusIcon.setImageResource(R.drawable.android_online);
													} else if (finalDeviceType.equals("3")) {
														presenceStatusIcon.setImageResource(R.drawable.apple_online);
													} else if (finalDeviceType.equals("4")) {
														presenceStatusIcon.setImageResource(R.drawable.windows_online);
													} else if (finalDeviceType.equals("5")) {
														presenceStatusIcon.setImageResource(R.drawable.web_online);
													} else if (finalDeviceType.equals("6")) {
														presenceStatusIcon.setImageResource(R.drawable.away);
													}
												}
											} else if (finalStatusType == "3" + " ") {
												setPresenceText(lastSeenText);
												presenceStatusIcon.setVisibility(View.GONE);
												presenceStatusIcon.setImageResource(R.drawable.away);
											} else {
												setPresenceText(lastSeenText);
												presenceStatusIcon.setVisibility(View.GONE);
												presenceStatusIcon.setImageResource(R.drawable.away);
											}
										}
									}
								});
							}
						}
					} catch (Exception e) {
						ShareHelper.printStackTrace(logTag, e);
					}

					break;
				// redirectToFriendProfile checks success and utId itself and posts its own UI
				// work.
				case 129:
				case 329:
					needToCallSuper = false;
					try {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								redirectToFriendProfile(jObj);
							}
						});
					} catch (Exception e) {
						ShareHelper.printStackTrace(logTag, e);
					}
					break;
				// openMainProfile checks success and utId and posts to the UI thread itself, so it
				// is called directly here.
				case 128:
				case 328:
					needToCallSuper = false;
					openMainProfile(jObj);
					break;
				// Full profile details; applyProfileJson applies them only when the parsed user
				// table id equals friendUtId.
				case 204:
					needToCallSuper = false;
					try {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// As for action 95, only a bv or mebv present and 0 shows a
									// block dialog. applyProfileJson runs even after a dialog is shown.
									if (jObj.has("bv") && jObj.optInt("bv") == 0) {
										((NewProfileRecycle) getActivity()).showBlockDialog();
									} else if (jObj.has("mebv") && jObj.optInt("mebv") == 0) {
										((NewProfileRecycle) getActivity()).showBlockMeDialog();
									}

									applyProfileJson(jObj);
								} catch (Exception e) {
									ShareHelper.printStackTrace(logTag, e);
								}
							}
						});

					} catch (Exception ex) {
						ShareHelper.printStackTrace(logTag, ex);
					}
					break;

				// Unlisted actions keep needToCallSuper true and go to the base class.
				default:
					break;
			}
		} catch (Exception ex) {
			ShareHelper.printStackTrace(logTag, ex);
		}

		if (needToCallSuper) {
			super.onReceivedMessage(pm);
		}
	}

	/**
	 * Returns false when a block dialog is shown or the JSON cannot be handled, and otherwise the
	 * success flag from applyProfileJson. The block dialogs need the host activity to be a
	 * NewProfileRecycle; any other host throws, and the error is logged.
	 */
	private boolean parseShortDetails(String shortDetailsJson) {
		try {
			JSONObject jsonObject = new JSONObject(shortDetailsJson);
			if (jsonObject.has("bv") && jsonObject.optInt("bv") == 0) {
				((NewProfileRecycle) getActivity()).showBlockDialog();
			} else if (jsonObject.has("mebv") && jsonObject.optInt("mebv") == 0) {
				((NewProfileRecycle) getActivity()).showBlockMeDialog();
			} else {
				return applyProfileJson(jsonObject);
			}
		} catch (Exception ex) {
			ShareHelper.printStackTrace(logTag, ex);
		}
		return false;
	}


	@Override
	public void onResume() {
		if (receiverRegistered) {
			DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, ProfileFragment.this);
		}
		receiverRegistered = true;
		visible = true;
		if (feedAdapterManager != null) {
			feedAdapterManager.notifyDataSetChanged();
		}
		if (profilePresenter != null) {
			profilePresenter.onResume();
		}
		super.onResume();
	}

	public void setAlphaListener(AlphaListener alphaListener) {
		this.alphaListener = alphaListener;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public void setFriendUtId(long friendUtId) {
		this.friendUtId = friendUtId;
	}

	/**
	 * If feedMap already holds this status id, the matching item is updated in place and only its
	 * row is refreshed; otherwise the status is inserted as a one-item list at direction 1.
	 */
	public void updateUIAfterAddOrShareStatus(FeedItem2 hf) {
		if (feedMap.containsKey(hf.getStatusId())) {
			for (FeedItem2 existingHf : feedMap.values()) {
				if (existingHf.getStatusId() == hf.getStatusId()) {
					existingHf.updateChangeableFeedVars(hf, 0);
					feedAdapterManager.notifySpecificHomeFeed(existingHf.getStatusId());
					break;
				}
			}
		} else {
			ArrayList<FeedItem2> hfList = new ArrayList<FeedItem2>();
			hfList.add(hf);
			updateUI(hfList, 1);
		}
	}

	/**
	 * Builds the feed first and then the header: PageHeader for the live app type or any profile
	 * type other than 1, ProfileHeader otherwise, both sharing feedAdapterManager. Each scroll
	 * event recomputes the toolbar state.
	 */
	private void setupFeed() {
		initBase(logTag, this, R.id.swipeTorefresh, R.id.rvfeedList, ((DownloadMediaEventListener) activity).getSimpleDownloadMediaEventListener(), friendUtId, false, false);
		if (AppUtils.isAppTypeRingIdLive() || profileType != 1) {
			PageHeader pageHeader = new PageHeader(this, friendId, friendUtId, profileType, feedAdapterManager, userRole, this);
			pageHeader.setLotteryId(lotteryId);
			pageHeader.setEventType(eventType);
			pageHeader.setPackageId(packageId);
			profilePresenter = pageHeader;
		} else {
			profilePresenter = new ProfileHeader(this, friendId, friendUtId, feedAdapterManager, userRole, this);
		}
		removeItemDecorator();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				updateToolbarAlpha();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});


		// Only profile types other than 1 get the extra presenter.
		initExtraPresenter();

	}

	/**
	 * The edit button shows a settings icon on one's own profile, a 35 dp report icon with 2 dp
	 * padding on page-like types, and is hidden for all other profiles.
	 */
	private void bindViews() {
		editCoverButton = rootView.findViewById(R.id.edit_cover_photo);
		if (UserSession.getInstance(App.getContext()).isMySelf(friendUtId)) {
			editCoverButton.setImageResource(R.drawable.profile_settings_white);
			editCoverButton.setBackgroundResource(R.drawable.trns_white_selector);
			editCoverButton.setVisibility(View.VISIBLE);
		} else {
			if (BasicProfile.isServiceTypePage(profileType) || profileType == 3
					|| profileType == 5
					|| profileType == 40
					|| profileType == 6) {
				int padding = AppUtils.dpToPx(2);
				editCoverButton.getLayoutParams().width = AppUtils.dpToPx(35);
				editCoverButton.getLayoutParams().height = AppUtils.dpToPx(35);
				editCoverButton.setPadding(padding, padding, padding, padding);
				editCoverButton.setImageResource(R.drawable.profile_exclamatory_icon_white);
				editCoverButton.setBackgroundResource(R.drawable.trns_white_selector);
				editCoverButton.setVisibility(View.VISIBLE);
			} else {
				editCoverButton.setVisibility(View.GONE);
			}
		}
		// The remaining views are needed by the click, presence and toolbar code.
		toolbarView = rootView.findViewById(R.id.toolbarprofile);
		nameView = rootView.findViewById(R.id.friendName);
		lastOnlineTime = rootView.findViewById(R.id.presence_status_tv);
		presenceStatusIcon = rootView.findViewById(R.id.presence_status);
		toolbarBgView = rootView.findViewById(R.id.toolbar_bg);
		backButton = rootView.findViewById(R.id.tb_back_btn);
	}

	private void initExtraPresenter() {
		if (profileType != 1) {
			extraPresenter = new ExtraPresenter(ProfileFragment.this, friendUtId, feedAdapterManager, userRole);
		}
	}

	private void sendOnlineStatus() {
		// Presence is requested only for profile type 1, which matches the filter in action 199.
		if (profileType == 1) {
			FriendRequestSender.sendFriendOnlineOfflineStatus(friendUtId, profileType);
		}

	}

	private void showFormattedUid() {
		// In the live app type the presence line is reused to show the formatted id, replacing any
		// presence text.
		if (AppUtils.isAppTypeRingIdLive() && !TextUtils.isEmpty(friendId)) {
			lastOnlineTime.setVisibility(View.VISIBLE);
			lastOnlineTime.setText(Profile.getNonProfileFormatedUid(friendId));
		}
	}

	private void setNameText(Profile profile) {
		// Non-1 profile types show the name up to its first space in the page format; type 1 shows
		// the ellipsized name with "'s Profile", formatted left to right.
		if (profile.getProfileType() != 1) {
			nameView.setText(activity.getString(R.string.nameWithPage, profile.getNameTillFirstSpace()));
		} else {
			nameView.setText(TextViewUtils.getLeftToRightFormattedString(activity, profile.getEllipsizedName() + "'s Profile"));
		}
	}

	private void applyProfile(Profile profile) {
		// The reflection color is updated even when profile is null; only the name depends on the
		// profile.
		NumberFormatter.changeReflectionColor(activity);
		if (profile != null) {
			profile.getProfileColor();
			setNameText(profile);
		}
	}

	private void resolveActionBarHeight() {
		// Converts the theme's actionBarSize into pixels; if the attribute does not resolve,
		// actionBarHeight stays 0.
		TypedValue tv = new TypedValue();
		if (activity.getTheme()
					.resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
	}

	private void setToolbarVisibility(int visibility) {
		// Acts only when the visibility actually changes, so drawables are not reset on every
		// scroll event. Visible means dark icons and navigation text color over the background;
		// gone means white icons and text over the cover.
		if (toolbarBgView.getVisibility() != visibility) {
			toolbarBgView.setVisibility(visibility);
			rootView.findViewById(R.id.toolbar_bottom_line).setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				backButton.setImageResource(R.drawable.back_custom);
				backButton.setBackgroundResource(R.drawable.rng_gray_selector);
				nameView.setTextColor(ContextCompat.getColor(activity, R.color.navigation_bar_text_color));
				lastOnlineTime.setTextColor(ContextCompat.getColor(activity, R.color.navigation_bar_text_color));
				if (UserSession.getInstance(App.getContext()).isMySelf(friendUtId)) {
					editCoverButton.setImageResource(R.drawable.profile_settings);
					editCoverButton.setBackgroundResource(R.drawable.rng_gray_selector);
				} else if (BasicProfile.isServiceTypePage(profileType) || profileType == 3
						|| profileType == 5
						|| profileType == 40
						|| profileType == 6) {
					editCoverButton.setImageResource(R.drawable.profile_exclamatory_icon);
					editCoverButton.setBackgroundResource(R.drawable.rng_gray_selector);
				}
			} else {
				backButton.setImageResource(R.drawable.back_custom_white);
				backButton.setBackgroundResource(R.drawable.trns_white_selector);
				nameView.setTextColor(ContextCompat.getColor(activity, R.color.white));
				lastOnlineTime.setTextColor(ContextCompat.getColor(activity, R.color.white));
				if (UserSession.getInstance(App.getContext()).isMySelf(friendUtId)) {
					editCoverButton.setImageResource(R.drawable.profile_settings_white);
					editCoverButton.setBackgroundResource(R.drawable.trns_white_selector);
				} else if (BasicProfile.isServiceTypePage(profileType) || profileType == 3
						|| profileType == 5
						|| profileType == 40
						|| profileType == 6) {
					editCoverButton.setImageResource(R.drawable.profile_exclamatory_icon_white);
					editCoverButton.setBackgroundResource(R.drawable.trns_white_selector);
				}
			}
		}
	}

	private void openMainProfile(final JSONObject jObj) {
		// On success for this profile, starts the main profile with type 1 and closes this screen;
		// errors are ignored without logging.
		try {
			boolean success = jObj.getBoolean(JsonKeys.SUCCESS);
			long utId = jObj.optLong("utId", 0);
			if (success && utId == friendUtId) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProfileLauncher.startMainProfile(activity, friendUtId, 1);
						activity.finish();
					}
				});
			}
		} catch (Exception ex) {
		}

	}

	private boolean applyProfileJson(JSONObject jObj) throws JSONException {
		// Throws if the success key is missing. Returns the success flag even when the parsed
		// profile belongs to another id and nothing is applied.
		boolean success = jObj.getBoolean(JsonKeys.SUCCESS);
		if (success) {
			JSONObject jsonProfile = jObj.getJSONObject(JsonKeys.PROFILE_DETAILS);
			Profile profile = Profile.getProfileFromJsonObject(logTag, jsonProfile);
			if (profile != null && friendUtId == profile.getUserTableId()) {
				applyProfile(profile);
				// Presence is requested only for profile type 1, and the feed is then reloaded
				// from the minimum pivot.
				if (profileType == 1) {
					FriendRequestSender.sendFriendOnlineOfflineStatus(friendUtId, profileType);
				}
				sendProperFeedRequest(FeedRequestParams.getMinPivot(), 2);
				setFriendUtId(profile.getUserTableId());
				// friendId is replaced with the identity from the details, and the formatted id is
				// shown again.
				setFriendId(profile.getUserIdentity());
				showFormattedUid();
			}
		}
		return success;
	}

	private void setPresenceText(String presenceText) {
		// Shows the line only for the Pro, Agent and Vendor app types; the text is kept only for
		// profile type 1 and cleared for all other types.
		if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent() || AppUtils.isAppTypeVendor()) {
			lastOnlineTime.setVisibility(View.VISIBLE);
			String status = "";
			switch (profileType) {
				case 1:
					status = presenceText;
					break;
				default:
					break;
			}
			lastOnlineTime.setText(status);
		}
	}

	private void updateToolbarAlpha() {
		// Past the first row the background is always shown. The threshold is fetched lazily from
		// the listener while it is still 0. For example, with a threshold of 200 and a first-child
		// top of -50, top is 50 and the alpha passed on is (200 - 50) / 200 = 0.75; at a top of
		// -250 the background turns on.
		if (ProfileFragment.this.feedLayoutManager.findFirstVisibleItemPosition() > 0) {
			setToolbarVisibility(View.VISIBLE);
		} else {
			if (scrollThreshold > 0) {
				View topView = recyclerView.getChildAt(0);
				if (topView != null) {
					int top = Math.abs(topView.getTop());
					if (top >= scrollThreshold) {
						setToolbarVisibility(View.VISIBLE);
					} else {
						setToolbarVisibility(View.GONE);
						float per = (float) (scrollThreshold - top) / scrollThreshold;
						if (alphaListener != null) {
							alphaListener.alphaValueChange(per);
						}
					}
				} else {
					setToolbarVisibility(View.GONE);
				}
			} else {
				setToolbarVisibility(View.GONE);
				if (alphaListener != null) {
					scrollThreshold = alphaListener.getMarginToShowBg(actionBarHeight);
				}
			}
		}
	}

	private void applyProfileEdit(JSONObject jsonObject, ServerMessage pm) {
		// Looks up the values stored for this reply's client packet id in
		// NewProfileAboutActivity.clientPacketValues. For each returned code equal to 1, the
		// stored text under key 1 becomes the first name on both the displayed profile and the
		// session profile, and the name is redrawn.
		try {
			if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
				if (NewProfileAboutActivity.clientPacketValues != null) {
					HashMap tempValues = NewProfileAboutActivity.clientPacketValues.get(pm.getClientPacketID());
					ShareHelper.debugLog(logTag, "Values: " + tempValues);

					JSONArray jArr = jsonObject.getJSONArray(JsonKeys.ARRAY_VALUES);
					new OfflineMediaStore(App.getContext());
					for (int i = 0; i < jArr.length(); i++) {
						receivedNumber = jArr.getInt(i);
						ShareHelper.debugLog(logTag, "onReceived number = " + receivedNumber);
						if (receivedNumber == 1) {
							String text = (String) tempValues.get(1);
							Profile profileToDisplay = null;
							ShareHelper.errorLog(logTag, "text value= " + text);
							if (profilePresenter != null) {
								profileToDisplay = profilePresenter.getProfile();
							}
							if (text != null && profileToDisplay != null) {
								profileToDisplay.setFirstName(text);
								Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
								userProfile.setFirstName(text);
								UserSession.getInstance(App.getContext()).updateUserProfile(userProfile);
								applyProfile(profileToDisplay);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}

	private void redirectToFriendProfile(final JSONObject jObj) {
		// Acts only while the fragment is visible. It reopens the main profile from the cached
		// friend profile when success is set and utId matches; if no cached profile exists,
		// nothing happens.
		if (visible) {
			try {
				final boolean success = jObj.getBoolean(JsonKeys.SUCCESS);
				final long utId = jObj.optLong("utId", 0);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success && utId == friendUtId) {
							Profile profile = UserSession.getInstance(activity)
														 .getFriendProfile(utId);
							if (profile != null) {
								ProfileLauncher.startMainProfile(activity, profile.getUserTableId(), profile.getUserIdentity(), 1);
								activity.finish();
							}
						}
					}
				});

			} catch (JSONException e) {
				ShareHelper.printStackTrace(logTag, e);
			}
		}
	}
}
