/*
 * Shows the call history with one other user, together with a profile header, friendship-request
 * buttons, a favourite toggle and a presence line. onCreate reads the friend id, call mode and
 * current user id from the intent, builds the action bar and then the list views, and asks the
 * server for the friend's online status. onResume reloads the logs from the local database and
 * waits for the header's next layout before sizing the list and attaching the adapter. Server
 * replies for the codes in actionCodes arrive through onReceivedMessage and are applied on the UI
 * thread, while the adapter switches the action bar between its normal and log-selection layouts
 * through enableLogDeleteView and updatecallLogDeleteToolbar.
 */
package com.lantazo.voicecall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.baseclasses.CallLogItem;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.profile.ui.layoutsForProfile.CustomRecycleviewForProfile;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.adapter.CallLogAdapter;
import com.lantazo.voicecall.cache.LiveStreamCache;
import com.lantazo.voicecall.utils.CallDialogs;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.widgets.LogItemDecoration;
import com.lantazo.widgets.SlowScrollRecylerView;

import app.core.chat.db.ChatSmsDatabase;
import app.chat.info.ChatUtils;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * The activity handles the clicks of every button wired in bindViews and setupActionBar, receives
 * server messages for its action codes, and takes selection callbacks from the log adapter.
 */
@SuppressLint("InflateParams")
public class CallLogDetailsActivity extends BaseActivity implements View.OnClickListener, ActionReceiveListener, CallLogAdapter.CallLogAdapterListener {

	private String logTag = "CallLogDetailsActivity";
	private Intent intent;
	private long friendUserId;
	private Profile profile;
	private ImageView coverPhoto;
	private Button addFriendButton, acceptRequestButton, removeRequestButton, cancelRequestButton;
	private LinearLayout friendshipStatusContainer, outgoingRequestContainer, incomingRequestContainer, quickAccessContainer;
	private LinearLayout actionBarBackLayout, removeLogContainer;
	private TextView friendNameText, presenceStatusText;
	private CheckBox favoriteCheckBox;
	/**
	 * Holds the visibility the favourite box had before selection mode hid it, so
	 * exitSelectionMode can put back VISIBLE or INVISIBLE rather than a fixed value.
	 */
	private int favoriteVisibilityBeforeSelection = View.VISIBLE;
	private CallLogAdapter logAdapter;
	private List<CallLogItem> callLogItems;
	/**
	 * Defaults to 1 when the extra is missing; any other value hides the friendship and
	 * quick-access controls and changes which call helper overload onClick uses.
	 */
	private int callMode;
	private ImageView selectAllIcon, deleteLogIcon, presenceStatusIcon;
	private TextView selectedCountText;
	private LinearLayout actionBarLeftLayout;
	private LinearLayout actionBarRightLayout;
	private LinearLayout backRemoveLogLayout;
	private Animation clickAnimation;
	private ImageButton callButton;
	private ImageButton videoCallButton;
	private ImageButton chatButton;
	private ImageButton infoButton;
	private LogItemDecoration itemDecoration;
	private SlowScrollRecylerView logRecyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Kept across presence updates, so an update without a mood field reuses the last mood seen.
	 */
	private int mood = 0;
	private Toolbar actionBar;
	/**
	 * Stays 0 when the intent lacks the extra; onClick compares it with the session's user table
	 * id to choose the call path.
	 */
	private long currentUserId;
	private RelativeLayout.LayoutParams headerLayoutParams;
	private CustomRecycleviewForProfile profileRecyclerView;
	private View headerView;
	/**
	 * Pixels the header is pushed up, applied as a negative top margin; clamped to 0 and at most
	 * headerHeight.
	 */
	private int scrollOffset = 0;
	/**
	 * Measured header height plus 30dp, also used as the list's top padding so the first row
	 * starts below the header.
	 */
	private int headerHeight = 0;
	private String friendName;
	String lastOnlineTime;

	/**
	 * The same array is passed to register in setupRecyclerView and to unregister in onDestroy;
	 * each code is routed in onReceivedMessage.
	 */
	private int[] actionCodes = { 199, 128, 329, 129, 127, 327, 328 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_log_details_screen);

		intent = getIntent();
		new LiveStreamCache(this);
		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click_animation);

		// A missing extra gives 0, and sendOnlineStatus then sends nothing.
		friendUserId = intent.getLongExtra(CallSettings.KEY_FRIEND_ID, 0);
		callMode = intent.getIntExtra(CallSettings.KEY_CALL_MODE, 1);

		if (intent.hasExtra(CallSettings.KEY_CURRENT_USER_ID)) {
			currentUserId = intent.getLongExtra(CallSettings.KEY_CURRENT_USER_ID, 0);
		}
		String friendNameExtra = intent.getStringExtra(CallSettings.KEY_FRIEND_NAME);
		friendName = friendNameExtra;

		// The profile must exist before setupActionBar, because bindFriendInfo reads its name,
		// friendship status and favourite flag, and setupRecyclerView reads its contact type.
		profile = ChatUtils.getFriendProfileForImage(friendUserId, friendNameExtra, "");

		// Order matters: favoriteCheckBox is found in the action bar, and setupRecyclerView may
		// hide it, so the action bar must be built first.
		setupActionBar();
		setupRecyclerView();
		sendOnlineStatus(friendUserId, callMode);
	}

	private void bindViews() {
		coverPhoto = (ImageView) findViewById(R.id.invite_profile_cover_photo);
		callButton = (ImageButton) findViewById(R.id.btn_call);
		videoCallButton = (ImageButton) findViewById(R.id.btn_viedo_call);
		chatButton = (ImageButton) findViewById(R.id.btn_chat);
		infoButton = (ImageButton) findViewById(R.id.btn_info);
		callButton.setOnClickListener(this);
		videoCallButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		coverPhoto.setOnClickListener(this);

		addFriendButton = (Button) findViewById(R.id.add_friend_btn);
		acceptRequestButton = (Button) findViewById(R.id.accept_pending_req);
		removeRequestButton = (Button) findViewById(R.id.remove_pending_req);
		cancelRequestButton = (Button) findViewById(R.id.cancel_pending_req);

		addFriendButton.setOnClickListener(this);
		acceptRequestButton.setOnClickListener(this);
		removeRequestButton.setOnClickListener(this);
		cancelRequestButton.setOnClickListener(this);
		friendshipStatusContainer = (LinearLayout) findViewById(R.id.friendship_status_layout_container);
		outgoingRequestContainer = (LinearLayout) findViewById(R.id.outgoing_friend_req_layout_container);
		incomingRequestContainer = (LinearLayout) findViewById(R.id.incoming_friend_req_layout_container);
		quickAccessContainer = (LinearLayout) findViewById(R.id.quick_access);
		// Runs last because it sets the visibility of every container and button bound above; it
		// also starts the cover image load.
		refreshFriendButtons();
	}

	private void attachScrollListener() {
		// The cast requires the list view in the layout to be a CustomRecycleviewForProfile as
		// well.
		profileRecyclerView = (CustomRecycleviewForProfile) logRecyclerView;
		logRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The Y of the first attached child stands for the scroll position; with no
				// children there is nothing to measure and the header stays where it is.
				View child = recyclerView.getChildAt(0);
				if (child == null) {
					return;
				}
				int scrollY = (int) child.getY();
				updateHeaderScroll(scrollY);
			}
		});
	}

	private void setupRecyclerView() {
		logRecyclerView = (SlowScrollRecylerView) findViewById(R.id.log_details_recyclerview);
		headerView = (LinearLayout) findViewById(R.id.new_header_profile);
		layoutManager = new LinearLayoutManager(this);
		logRecyclerView.setLayoutManager(layoutManager);

		// Runs here so the containers exist before the visibility check below.
		bindViews();

		// Any one condition is enough to hide the friendship and quick-access controls and the
		// favourite box; this overrides the visibility bindFriendInfo already set during
		// setupActionBar.
		if (profile.getContactType() == 3 || callMode != 1
				|| UserSession.getInstance(App.getContext()).getPageHelper().myPageProfileType(currentUserId) != 1) {
			setViewVisible(friendshipStatusContainer, false);
			setViewVisible(quickAccessContainer, false);
			favoriteCheckBox.setVisibility(View.INVISIBLE);
		}
		// Paired with the removal in onDestroy.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

	}

	private void setupHeaderLayoutListener() {
		// The header's height is only known after layout, so sizing the list waits for the next
		// global layout pass.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself at once so it runs for a single pass; the removal
				// method was renamed at API 16, hence the two calls.
				if (Build.VERSION.SDK_INT >= 16) {
					headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				// Example: a 200px header at density 2 gives 200 + 60 = 260px of top padding.
				headerHeight = headerView.getHeight() + AppUtils.dpToPx(30);
				attachScrollListener();
				headerLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
				profileRecyclerView.setBackGroundChildView(headerView);
				profileRecyclerView.setPadding(0, headerHeight, 0, 0);
				// The adapter is bound only after the padding is set, so rows are laid out below
				// the header.
				initLogList();
			}

		});

	}

	private void loadCoverImage() {

		// The default cover is shown while loading and on failure, and the current frame of the
		// loaded drawable is shown when ready.
		ViewTarget imageTarget = new ViewTarget<ImageView, GlideDrawable>(coverPhoto) {

			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				coverPhoto.setImageResource(R.drawable.default_cover_image);
			}

			@Override
			public void onLoadStarted(Drawable placeholder) {
				coverPhoto.setImageResource(R.drawable.default_cover_image);
			}

			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				coverPhoto.setImageDrawable(resource.getCurrent());
			}

		};
		// Any exception while building the request is only logged, leaving the image view with
		// whatever it already shows.
		try {
			DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(profile.getProfileImageCropWithProperCheck());
			// SOURCE caches the original download on disk.
			request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			request.into(imageTarget);
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}

	}

	private void reloadCallLogs() {
		// The list is read fresh from the local chat database for this friend on every call, then
		// prepared by the two CallSettings passes before the adapter sees it.
		callLogItems = ChatSmsDatabase.getChatSmsDatabaseInstance().getCallDetailsLog(friendUserId);
		CallSettings.updateSectionItemFromAdapter(callLogItems);
		CallSettings.prepareItems(callLogItems);
		// Each reload registers a new one-shot layout listener; the adapter is created on the
		// first pass and only given the new list on later ones.
		setupHeaderLayoutListener();
	}

	private void setupActionBar() {
		actionBar = setupCustomActionBar(this, R.layout.call_log_details_actionbar_layout);
		friendNameText = (TextView) actionBar.findViewById(R.id.friendName);
		selectedCountText = (TextView) actionBar.findViewById(R.id.total_selected_log);
		selectAllIcon = (ImageView) actionBar.findViewById(R.id.select_all_log);
		deleteLogIcon = (ImageView) actionBar.findViewById(R.id.delete_log);
		removeLogContainer = (LinearLayout) actionBar.findViewById(R.id.remove_log_container);
		favoriteCheckBox = (CheckBox) actionBar.findViewById(R.id.friend_picker_fav_cb);
		backRemoveLogLayout = (LinearLayout) actionBar.findViewById(R.id.back_btn_remove_log);
		actionBarLeftLayout = (LinearLayout) actionBar.findViewById(R.id.linearLayout1);
		actionBarRightLayout = (LinearLayout) actionBar.findViewById(R.id.newLin);
		presenceStatusIcon = (ImageView) actionBar.findViewById(R.id.presence_status);
		presenceStatusText = (TextView) actionBar.findViewById(R.id.presence_status_tv);

		actionBarBackLayout = (LinearLayout) actionBar.findViewById(R.id.actionbar_back_selection_layout);
		actionBarBackLayout.setOnClickListener(this);
		deleteLogIcon.setOnClickListener(this);
		selectAllIcon.setOnClickListener(this);
		backRemoveLogLayout.setOnClickListener(this);
		// Called last because it uses friendNameText and favoriteCheckBox found above.
		bindFriendInfo();
	}


	private void initLogList() {
		bindLogAdapter(logRecyclerView);
	}

	private void refreshFriendButtons() {
		loadCoverImage();
		// Without a session profile for the friend, only the outgoing container with the
		// add-friend button is shown. Status 1 hides all request containers and shows the info
		// button, 2 shows the incoming container, 3 shows the status container with the cancel
		// button, and any other status leaves visibility unchanged.
		if (UserSession.getInstance(this).hasProfile(friendUserId)) {
			Profile friendProfile = UserSession.getInstance(this).getFriendProfile(friendUserId);
			int friendShipStatus = friendProfile.getFriendShipStatus();
			switch (friendShipStatus) {
			case 1:
				friendshipStatusContainer.setVisibility(View.GONE);
				incomingRequestContainer.setVisibility(View.GONE);
				outgoingRequestContainer.setVisibility(View.GONE);
				cancelRequestButton.setVisibility(View.GONE);
				infoButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				friendshipStatusContainer.setVisibility(View.VISIBLE);
				incomingRequestContainer.setVisibility(View.VISIBLE);
				outgoingRequestContainer.setVisibility(View.GONE);
				cancelRequestButton.setVisibility(View.GONE);
				break;
			case 3:
				friendshipStatusContainer.setVisibility(View.VISIBLE);
				incomingRequestContainer.setVisibility(View.GONE);
				outgoingRequestContainer.setVisibility(View.GONE);
				cancelRequestButton.setVisibility(View.VISIBLE);

				break;
			default:
				break;
			}
		} else {
			friendshipStatusContainer.setVisibility(View.VISIBLE);
			incomingRequestContainer.setVisibility(View.GONE);
			outgoingRequestContainer.setVisibility(View.VISIBLE);
			cancelRequestButton.setVisibility(View.GONE);
		}
	}

	private void bindFriendInfo() {
		friendNameText.setText(profile.getFullName());
		// INVISIBLE rather than GONE keeps the box's space in the action bar.
		if (profile.getFriendShipStatus() == 1) {
			favoriteCheckBox.setVisibility(View.VISIBLE);
		} else {
			favoriteCheckBox.setVisibility(View.INVISIBLE);
		}
		if (profile.getIsFavorite() == 1) {
			favoriteCheckBox.setChecked(true);
		} else {
			favoriteCheckBox.setChecked(false);
		}

		// The listener is attached after setChecked, so setting the initial state does not write
		// to the session.
		favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only an enabled box writes; it updates both the local profile flag and the
				// session's favourite list.
				if (favoriteCheckBox.isEnabled()) {
					if (isChecked) {
						profile.setIsFavorite(1);
						UserSession.getInstance(getApplicationContext()).addFriendToFavorite(profile.getUserIdentity());
					} else {
						profile.setIsFavorite(0);
						UserSession.getInstance(getApplicationContext()).deleteFriendFromFavorite(profile.getUserIdentity());
					}
				}
			}
		});
	}

	@Override
	public void enableLogDeleteView(boolean isVisible) {
		if (isVisible) {
			enterSelectionMode();
		} else {
			exitSelectionMode();
		}
	}

	@Override
	public void updatecallLogDeleteToolbar(String total) {
		selectedCountText.setText(total);
	}

	private void enterSelectionMode() {
		// The visibility is saved only when it isn't already GONE, so a second call during
		// selection mode cannot overwrite the saved value with GONE.
		if (favoriteCheckBox.getVisibility() != View.GONE) {
			favoriteVisibilityBeforeSelection = favoriteCheckBox.getVisibility();
		}
		favoriteCheckBox.setVisibility(View.GONE);
		actionBarLeftLayout.setVisibility(View.GONE);
		actionBarRightLayout.setVisibility(View.GONE);
		removeLogContainer.setVisibility(View.VISIBLE);
	}

	private void bindLogAdapter(RecyclerView recyclerView) {
		if (logAdapter == null) {
			// The select-all icon is handed to the adapter so it can change it as the selection
			// changes.
			ImageView selectAllLog = (ImageView) findViewById(R.id.select_all_log);
			logAdapter = new CallLogAdapter(this, callLogItems, this, friendUserId, friendName, selectAllLog);
			itemDecoration = new LogItemDecoration(logAdapter);
			recyclerView.setAdapter(logAdapter);
			// Index 0 places this decoration first in the list's decoration order.
			recyclerView.addItemDecoration(itemDecoration, 0);
			logAdapter.notifyDataSetChanged();
		} else {
			// Later calls reuse the existing adapter and swap in the freshly loaded list.
			logAdapter.setAdapterData(callLogItems);
			logAdapter.notifyDataSetChanged();
		}
	}

	private void ignoreFriendRequest(long utId) {
		// Both the cancel and remove buttons end here; when offline only a toast is shown and
		// nothing is sent.
		if (NetworkUtils.isConnectedToInternet(this)) {
			FriendRequestSender.sendIgnoreFriendUpdate(logTag, utId);
		} else {
			AppUtils.checkNetworkToast(this);
		}
	}

	private void requestFriendOrUnblock(final long utId, String friendName) {
		// When the friend is fully blocked by the current user, the request is replaced by an
		// unblock confirmation; confirming unblocks but sends no request.
		if (ChatUtils.isFullBlockByMe(utId, 0)) {
			Resources resources = App.getContext().getResources();
			// The friend's name is formatted into both the title and the message.
			String title = String.format(resources.getString(R.string.unblock_title_msg_when_make_call), friendName);
			String msg = String.format(resources.getString(R.string.unblock_msg_when_make_call), friendName);
			CallDialogs.dialogWithTwoButton(this, resources.getString(R.string.cancel), resources.getString(R.string.unblock_text), title, msg,
					new CallDialogs.ConfirmListener() {

						@Override
						public void ok() {
							if (NetworkUtils.isConnectedToInternet(App.getContext())) {
								ChatUtils.unblockNonFriend(utId, 0);
							} else {
								AppUtils.checkNetworkToast(App.getContext());
							}
						}

						@Override
						public void cancel() {

						}
					});
		} else {
			FriendRequestSender.sendFriendRequest(logTag, utId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_friend_btn:
			requestFriendOrUnblock(friendUserId, friendName);
			break;
		case R.id.cancel_pending_req:
			ignoreFriendRequest(friendUserId);
			break;
		case R.id.accept_pending_req:
			FriendActions.sendAcceptUpdateWithUtID(logTag, friendUserId, this);
			break;
		case R.id.remove_pending_req:
			ignoreFriendRequest(friendUserId);
			break;
		case R.id.invite_profile_cover_photo:
			if (profile != null) {
				if (!TextUtils.isEmpty(profile.getProfileImageId())) {
				}
				ProfileLauncher.startMainProfile(CallLogDetailsActivity.this, friendUserId, callMode);
			}
			break;
		// When the current user is the session user, mode 1 calls the friend by id and other modes
		// pass the friend id later in the argument list with the mode. Otherwise only mode 1
		// starts a call, passing the current user's page profile type; any other mode is only
		// logged.
		case R.id.btn_call:
			if (currentUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
				if (this.callMode == 1) {
					CallHelper.startFriendCallActivity(friendUserId, friendName, this);
				} else {
					CallHelper.startFriendCallActivity(0, friendName, this, 0, 0, friendUserId, callMode);
				}
			} else if (this.callMode == 1) {
				CallHelper.startFriendCallActivity(friendUserId, friendName, this, currentUserId,
						UserSession.getInstance(App.getContext()).getPageHelper().myPageProfileType(currentUserId), 0, 0);
			} else {
				ShareHelper.debugLog(logTag, "i am PAGE calling a page not supported");
			}
			break;
		case R.id.btn_viedo_call:
			// Same routing as the voice call above, using the video call helper.
			if (currentUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
				if (this.callMode == 1) {
					CallHelper.startVideoCall(friendUserId, friendName, this);
				} else {
					CallHelper.startVideoCall(0, friendName, this, 0, 0, friendUserId, callMode);
				}
			} else {
				if (this.callMode == 1) {
					CallHelper.startVideoCall(friendUserId, friendName, this, currentUserId,
							UserSession.getInstance(App.getContext()).getPageHelper().myPageProfileType(currentUserId), 0, 0);
				} else {
					ShareHelper.debugLog(logTag, "i am PAGE videocalling a page not supported");
				}
			}
			break;
		case R.id.btn_chat:
			// The chat button only closes this screen.
			finish();
			break;
		case R.id.btn_info:
			ProfileLauncher.startMainOrShortProfile(this, friendUserId, "", friendName);
			break;
		case R.id.delete_log:
			// The adapter is null until the first header layout, so delete and select-all do
			// nothing before then.
			if (logAdapter != null) {
				logAdapter.deleteCallLog();
			}
			break;
		case R.id.select_all_log:
			if (logAdapter != null) {
				logAdapter.selectAllLog();
			}
			break;
		case R.id.back_btn_remove_log:
			// exitSelectionMode restores the favourite box, and bindFriendInfo then re-applies the
			// friendship-based visibility.
			exitSelectionMode();
			bindFriendInfo();
			break;
		case R.id.actionbar_back_selection_layout:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendOnlineStatus(long friendsUUidToGetOnlineStatus, int userMode) {
		// An id of 0, as from a missing extra, means no request is sent.
		if (friendsUUidToGetOnlineStatus != 0) {
			FriendRequestSender.sendFriendOnlineOfflineStatus(friendsUUidToGetOnlineStatus, userMode);
		}
	}

	private void handlePresenceUpdate(JSONObject presenceUpdate) {
		try {
			// getString throws when the presence field is missing; the catch below logs it and the
			// presence line is left unchanged.
			final String presence = presenceUpdate.getString(JsonKeys.psnc);
			final String deviceType = presenceUpdate.has(JsonKeys.device) ? presenceUpdate.getString(JsonKeys.device) : "";
			// optLong gives 0 when the last-online field is missing.
			lastOnlineTime = ChatUtils.getLastONlineTime(presenceUpdate.optLong(JsonKeys.lot));
			if (presenceUpdate.has("mood"))
				mood = presenceUpdate.getInt("mood");

			// Parsing runs on the calling thread; views are touched only on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// Mood 2 takes priority: do-not-disturb is shown whatever the presence value.
					if (mood == 2) {
						presenceStatusText.setVisibility(View.VISIBLE);
						presenceStatusText.setText(R.string.doNotdisturb);
						presenceStatusIcon.setVisibility(View.VISIBLE);
						presenceStatusIcon.setImageResource(R.drawable.do_not_disturb);
					} else if (presence.equals(SettingsConstants.viewMode + "")) {
						presenceStatusText.setVisibility(View.VISIBLE);
						presenceStatusText.setText(R.string.online);
						presenceStatusIcon.setVisibility(View.VISIBLE);
						if (presenceStatusIcon != null) {
							if (deviceType.equals("1"))
								presenceStatusIcon.setImageResource(R.drawable.desktop_online);
							else if (deviceType.equals("2"))
								presenceStatusIcon.setImageResource(R.drawable.android_online);
							else if (deviceType.equals("3"))
								presenceStatusIcon.setImageResource(R.drawable.apple_online);
							else if (deviceType.equals("4"))
								presenceStatusIcon.setImageResource(R.drawable.windows_online);
							else if (deviceType.equals("5"))
								presenceStatusIcon.setImageResource(R.drawable.web_online);
							else if (deviceType.equals("6"))
								presenceStatusIcon.setImageResource(R.drawable.away);
						}
					} else if (presence.equals("3")) {
						// Here and in the final branch the last-online time replaces the status
						// text and the icon is hidden.
						presenceStatusText.setVisibility(View.VISIBLE);
						presenceStatusText.setText(lastOnlineTime);
						presenceStatusIcon.setVisibility(View.GONE);
						presenceStatusIcon.setImageResource(R.drawable.away);

					} else {
						presenceStatusText.setVisibility(View.VISIBLE);
						presenceStatusText.setText(lastOnlineTime);
						presenceStatusIcon.setVisibility(View.GONE);
						presenceStatusIcon.setImageResource(R.drawable.away);
					}
				}
			});
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}

	@Override
	public void onReceivedMessage(ServerMessage serverMessage) {
		try {
			// JSON is read on the calling thread; every view change is posted through
			// runOnUiThread.
			final JSONObject jsonObject = serverMessage.getJsonObject();
			switch (serverMessage.getAction()) {
			// friendship update responses: refresh the favourite box on success, show the message otherwise
			case 127:
			case 129:
			case 327:
			case 329:
				// getBoolean throws when the success field is missing; the outer catch logs it.
				if (jsonObject.getBoolean(JsonKeys.success)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The favourite box is refreshed only for replies about this friend,
							// and a missing utId gives 0 and is skipped; the friend buttons are
							// refreshed in either case.
							long utId = jsonObject.optLong("utId", 0);
							if (utId > 0 && utId == friendUserId) {
								Profile pro = UserSession.getInstance(App.getContext()).getFriendProfile(utId);

								if (pro.getFriendShipStatus() == 1) {
									favoriteCheckBox.setVisibility(View.VISIBLE);
								} else {
									favoriteCheckBox.setVisibility(View.INVISIBLE);
								}
								if (pro.getIsFavorite() == 1) {
									favoriteCheckBox.setChecked(true);
								} else {
									favoriteCheckBox.setChecked(false);
								}
							}
							refreshFriendButtons();
						}
					});
				} else {
					// On failure the server's mg text is shown as a short toast.
					String message = jsonObject.getString("mg");
					int reasonCode = jsonObject.getInt("rc");
					if (reasonCode == 36) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ShareHelper.toastShort(CallLogDetailsActivity.this, message);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ShareHelper.toastShort(CallLogDetailsActivity.this, message);
							}
						});
					}
				}
				break;
			case 128:
			case 328: {
				// Only replies about this friend act: the favourite box is hidden, the buttons are
				// refreshed and a scroll listener is attached.
				long utId = jsonObject.optLong("utId", 0);
				if (utId > 0 && utId == friendUserId) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							favoriteCheckBox.setVisibility(View.INVISIBLE);
							refreshFriendButtons();
							attachScrollListener();
						}
					});
				}
				break;
			}
			case 199:
				// Presence replies are parsed here and shown on the UI thread inside
				// handlePresenceUpdate.
				handlePresenceUpdate(jsonObject);
				break;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the first load of the logs happens here.
		reloadCallLogs();
		// On the first resume the adapter is still null, because it is created only after the
		// header's layout.
		if (logAdapter != null) {
			logAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving selection mode also clears every selection in the adapter before the activity
		// finishes.
		if (removeLogContainer.getVisibility() == View.VISIBLE) {
			exitSelectionMode();
		}
		finish();
	}

	private void setViewVisible(View view, boolean isVisible) {
		// Null views are ignored, and hiding uses GONE so the view takes no space.
		if (view != null) {
			if (isVisible) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home button closes the screen and the item is still passed to the superclass.
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void exitSelectionMode() {
		removeLogContainer.setVisibility(View.GONE);
		// The saved visibility is restored only if the box is still GONE, so a visibility set
		// elsewhere meanwhile is kept.
		if (favoriteCheckBox.getVisibility() == View.GONE) {
			favoriteCheckBox.setVisibility(favoriteVisibilityBeforeSelection);
		}
		actionBarLeftLayout.setVisibility(View.VISIBLE);
		actionBarRightLayout.setVisibility(View.VISIBLE);
		if (logAdapter != null) {
			// Clears the adapter's selection as well.
			logAdapter.deseletAllLog();
		}
	}

	@Override
	public void onLocalDataReceived(int requestCode, Object data) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same codes so server messages no longer reach this activity once it
		// is destroyed.
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
	}

	@Override
	public void finishActivity() {
		finish();

	}

	public void startClickAnimation(View view) {
		// Plays the click animation loaded in onCreate on the given view.
		view.startAnimation(clickAnimation);
	}

	// shifts the profile header up as the list scrolls
	private void updateHeaderScroll(int scrollY) {
		// A negative scrollY hides the whole header, and returning when it is already hidden
		// avoids a needless layout. Example with headerHeight 260 and 30dp = 60: scrollY 100 gives
		// 260 - 100 + 60 = 220, so topMargin is -220; scrollY 400 gives -80, which is clamped to 0
		// and leaves the header at its own place.
		if (scrollY < 0 && scrollOffset == headerHeight) {
			return;
		} else if (scrollY < 0) {
			scrollOffset = headerHeight;
		} else {
			scrollOffset = headerHeight - scrollY + AppUtils.dpToPx(30);
		}
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		headerLayoutParams.topMargin = -scrollOffset;
		headerView.setLayoutParams(headerLayoutParams);
	}

}
