/*
 * Shows and edits the settings of one group chat, picked by the "tid" intent extra: the group name
 * and photo header, the admin and participant lists, the chat-background grid, two per-group
 * switches, and the leave, add, remove and promote actions. onCreate registers this activity with
 * DataPacketQueueProcessor and ChatEventBus, and onDestroy unregisters it. Server events that
 * arrive on other threads are handed to the UI thread, where they rebuild the member lists or
 * refresh the name and photo. Camera and gallery results come back through onActivityResult. Which
 * result code is used, and so whether an image becomes the chat background or the group photo,
 * depends on the shared static photoMode. The member role stored by popuLateList decides which
 * edit actions are shown.
 */
package com.lantazo.messenger.groupchat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.messenger.chatsetting.BackgroundItem;
import com.lantazo.messenger.chatsetting.ChatBackgroundAdapter;
import com.lantazo.messenger.chatsetting.ChatBackgroundListener;
import com.lantazo.messenger.chatsetting.MediaHistoryActivity;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.messenger.multimedia.CustomImageGalleryActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.ui.GroupImageUploader;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import com.bumptech.glide.request.target.Target;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.database.GroupChatDao;
import app.friends.adapters.ParticipantAdapter;
import app.core.chat.entity.group.GroupChatInfo;
import app.chat.model.group.MemberStatus;
import app.core.chat.model.ChatMessage;
import app.core.chat.message.ChatReceiveListener;
import app.core.chat.settings.ChatBackgroundStore;
import app.chat.info.ChatEventBus;
import app.chat.info.ChatServerRequests;
import app.chat.info.ChatUrls;
import app.chat.info.ChatUtils;
import app.chat.info.FavoriteGroupChatDialog;
import app.chat.info.ServerTimeSync;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles view clicks, chat-background callbacks, chat events, packet actions and switch changes
 * all in one class, so each callback tells its sources apart by view id or action code.
 */
public class GroupChatSettingsActivity extends LocalizedActivity implements View.OnClickListener,
	ChatBackgroundListener, ChatReceiveListener, ActionReceiveListener, CompoundButton.OnCheckedChangeListener {

	private CollapsingToolbarLayout collapsingToolbar;
	private ChatBackgroundAdapter mAdapter;
	private SwitchCompat mView_image_save;
	private SwitchCompat mView_notification;
	/**
	 * Status of the signed-in user in this group, set by popuLateList. It is compared with >=
	 * against the admin type, so any status value at or above it unlocks rename and photo changes.
	 * It stays 0 until the user is found in the member list.
	 */
	private int crrentUserRole;
	private ProgressDialog mProgressDialog;
	private Menu optionMenu;
	private ChatSmsDatabase chatSmsDatabase;
	private ArrayList<BackgroundItem> backgroundItems;
	private TextView addAdminBtn;
	private TextView adminsShowAllBtn;
	private TextView participantsShowAllBtn;
	TextView addPhotoButton;
	private RecyclerView backgroundRecyclerView;
	private TextView moreBackgroundBtn;
	private TextView backgroundShowAllButton;
	/**
	 * Absolute path of the file the camera writes to. createPhotoUri sets it, and onActivityResult
	 * reads it for codes 1113 and 1116.
	 */
	private String photoPath;
	private Uri photoUri;
	// 0 = chat background, 1 = group photo
	public static int photoMode;
	private ImageView editNameIcon;
	/**
	 * True while the background grid shows every item, false while it is cut to four.
	 * reloadChatBackgrounds resets it.
	 */
	boolean isOpen = false;
	/**
	 * chatBackground is the current background read from ChatBackgroundStore. tagName is the group
	 * name shown in the toolbar and the rename dialog. gCreatedBy is the owner's display name, or
	 * empty when there is no owner record.
	 */
	String chatBackground = "", tagName, gCreatedBy = "";
	ParticipantAdapter mAdminAdapter, mParticipantAdapter;
	private RecyclerView memberRecyclerView, adminRecyclerView;
	LinearLayoutManager mAdminLayoutManager, mParticipantLayoutManager;
	TextView textParticipant, textAdmins, gName;
	private TextView createdByTextView;
	/**
	 * Group id from the "tid" extra. A value of 0 makes onCreate finish at once.
	 */
	private long groupIdentity;
	private ImageView userImageSecond;
	/**
	 * Table id of the signed-in user, loaded in bindViews before anything that compares member ids
	 * against it.
	 */
	private long userTableId;
	String imgUrl;
	ImageView pr_image_dowloading;
	AnimationDrawable animationDrawable;

	/**
	 * Rebuilt on every popuLateList call. Members holds MEMBER-status entries. Admins holds every
	 * other status, the owner included.
	 */
	ArrayList<Profile> members, admins;

	/**
	 * Keeps the camera output path across activity recreation, because the camera result can
	 * arrive after the activity has been rebuilt. onCreate restores it.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result is ignored for every request code, so only completed picks
		// and captures go on.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 1113) {
			// camera photo taken as chat background

			ChatUtils.updateChatBackground(this.groupIdentity, "file://" + photoPath);
			reloadChatBackgrounds();
			// An OK result with an empty intent is how this screen reports a background change to
			// whoever started it.
			setResult(Activity.RESULT_OK, new Intent());
			ChatUtils.addPictureToGallery(App.getContext(), photoPath);

		} else if (requestCode == 1116) {
			// camera photo taken as group photo

			startTransferingFile(ChatUtils.getCompressImagePathForUpload(photoPath));

		} else if (requestCode == 1117) {
			// gallery image picked as group photo

			String selectedImage = data.getStringExtra("imgPaths");
			// The gallery path goes to the uploader as it is. The camera path for code 1116 is
			// first passed through the compression helper.
			startTransferingFile(selectedImage);

		} else if (requestCode == 1034) {
			// a new owner was chosen, the owner can leave now

			ChatServerRequests.sendLeaveRequestToChatServer(groupIdentity, true);
			// Code 1034 comes back from AddOwnerActivity after the owner hands over ownership. The
			// leave request passes true here, where a plain member's leave in onClick passes
			// false. The "m_leave_info" flag lets the caller react to the leave.
			Intent intent = new Intent();
			intent.putExtra("m_leave_info", true);
			setResult(Activity.RESULT_OK, intent);
			finish();

		} else if (requestCode == 1115) {
			// gallery image picked as chat background
			reloadChatBackgrounds();
			// Unlike code 1113, nothing is written to the store here. The grid is only reloaded
			// from ChatBackgroundStore and the database.
			setResult(Activity.RESULT_OK, new Intent());
		}
	}

	/**
	 * Builds the photo-source bottom sheet. Every branch reads the static photoMode, so callers
	 * must set it before calling: 0 for a chat background, 1 for the group photo. takePhoto hides
	 * the "more backgrounds" item.
	 */
	@Override public void moreBackgorundOption(String title, boolean takePhoto) {

		BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(this);
		builder.sheet(R.menu.menu_chat_more_dialog);
		builder.listener(new DialogInterface.OnClickListener() {

			@Override public void onClick(DialogInterface dialog, int which) {

				switch (which) {

					case R.id.item_take_photo:

						// If the permission is missing, it is requested with code 2 (camera) or 5
						// (storage) and the chosen action stops there without opening anything.
						if (!PermissionUtils.check_CAMERA_Permission(GroupChatSettingsActivity.this)) {

							ActivityCompat.requestPermissions(GroupChatSettingsActivity.this,
								new String[]{Manifest.permission.CAMERA},
								2);
							return;

						} else {

							launchCamera();
						}
						break;

					case R.id.item_choose_existing:

						if (!PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(
							GroupChatSettingsActivity.this)) {

							ActivityCompat.requestPermissions(GroupChatSettingsActivity.this,
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								5);
							return;
						}

						if (AppUtils.checkMemoryCardAvailability()) {

							Intent intent = new Intent(GroupChatSettingsActivity.this,
								CustomImageGalleryActivity.class);
							intent.putExtra("friendId", groupIdentity);

							// Request code 1115 means a background pick and 1117 means a
							// group-photo pick. The same code is sent as "clssId" so the gallery
							// knows which kind of pick this is.
							if (photoMode == 0) {

								intent.putExtra("clssId", 1115);
								startActivityForResult(intent, 1115);
							} else {

								intent.putExtra("clssId", 1117);
								startActivityForResult(intent, 1117);
							}
							overridePendingTransition(R.anim.slide_in_right_activity,
								R.anim.slide_out_left_activity);
						} else {

							ToastHelper.show(App.getContext(),
								App.getContext().getResources().getString(R.string.memory_card_need));
						}
						break;

					case R.id.item_more_background:

						// Fetching server backgrounds only makes sense for chat backgrounds, so in
						// group-photo mode this item does nothing.
						if (photoMode == 0) {

							// executeOnExecutor runs the loader on the thread pool, so it does not
							// queue behind other AsyncTasks. Older API levels fall back to
							// execute().
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

								new ChatBackgroundLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {

								new ChatBackgroundLoader().execute();
							}
						}
						break;
				}
			}
		});

		final BottomSheet bottomSheet = builder.build();

		// The group-photo flow calls this with takePhoto true, so server backgrounds are never
		// offered as a group photo.
		if (takePhoto) {
			bottomSheet.getMenu().findItem(R.id.item_more_background).setVisible(false);
		} else {
			bottomSheet.getMenu().findItem(R.id.item_more_background).setVisible(true);
		}

		bottomSheet.show();
	}

	/**
	 * Setup order matters. Listeners are registered first, then the group is loaded. bindViews
	 * needs tagName, imgUrl and gCreatedBy. reloadChatBackgrounds needs both chatSmsDatabase and
	 * the bound grid. popuLateList runs last.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.group_background);
		mProgressDialog = new ProgressDialog(this);

		DataPacketQueueProcessor dataPacketQueueProcessor = DataPacketQueueProcessor.getInstance();
		// Registered before the group-id check, but finish() in that branch still leads to
		// onDestroy, which removes both registrations.
		dataPacketQueueProcessor.addActionReceiveListener(actionCodes, this);

		ChatEventBus chatEventBus = ChatEventBus.getInstance();
		chatEventBus.addActionReceiveListener(this);

		GroupChatDao gDatabase = new GroupChatDao();

		Intent intent = getIntent();
		groupIdentity = intent.getLongExtra("tid", 0);
		// A missing extra defaults to 0, which is treated as "no group": a toast is shown and the
		// activity finishes before any view is bound.
		if (groupIdentity != 0) {
			GroupChatInfo groupChatInfo = gDatabase.getGroupByTagId(groupIdentity);
			tagName = groupChatInfo.getTgn();
			imgUrl = groupChatInfo.getProfileImgUrl();
			MemberDTO gOwner = gDatabase.getGroupOwner(groupIdentity);
			if (gOwner != null) {
				Profile profile = ChatUtils.getFriendProfileForImage(gOwner.getMemberIdentity(), gOwner.getFullName(), "" + gOwner.getRingId());
				gCreatedBy = profile.getFullName();
			}
		} else {
			Toast.makeText(this, getString(R.string.chat_screen_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Runs before the collapsingToolbar lookup below, which is why setGroupName looks up the
		// toolbar itself when the field is still null.
		bindViews();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_custom_h);
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

		// The database handle must be set before reloadChatBackgrounds, which queries it. The
		// stored background is also added to ChatUtils' background list before that reload.
		this.chatSmsDatabase = ChatSmsDatabase.getChatSmsDatabaseInstance();
		this.chatBackground = ChatBackgroundStore.getChatBg(this.groupIdentity);
		ChatUtils.addChatUserBackground(this.chatBackground);
		reloadChatBackgrounds();

		// Sets crrentUserRole, which handleAddButton later reads when the options menu is created.
		popuLateList();
	}

	/**
	 * Keeps the menu so handleAddButton can toggle the rename and photo items by role.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.group_chat_settings_menu, menu);
		optionMenu = menu;

		handleAddButton();

		return true;
	}

	/**
	 * Clearing mAdapter and removing both listeners stops later events from reaching this finished
	 * screen.
	 */
	@Override protected void onDestroy() {

		super.onDestroy();
		this.mAdapter = null;

		DataPacketQueueProcessor dataPacketQueueProcessor = DataPacketQueueProcessor.getInstance();
		dataPacketQueueProcessor.removeActionReceiveListener(actionCodes, this);

		ChatEventBus chatEventBus = ChatEventBus.getInstance();
		chatEventBus.removeActionReceiveListener(this);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {

			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.action_change_name:

				// Renaming needs at least admin status. Otherwise the item is still consumed and
				// nothing happens.
				if (crrentUserRole >= MemberStatus.ADMIN.getType()) {
					ChangeGroupName();
				}
				return true;

			case R.id.action_change_photo:
				// Switches the shared photo mode to group photo before the sheet opens, so camera
				// and gallery results are routed to the upload path.
				photoMode = 1;
				moreBackgorundOption(getResources().getString(R.string.group_change_photo), true);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes any upload or loading dialog while the screen is in the background. A running upload
	 * thread does not show it again.
	 */
	@Override protected void onPause() {

		super.onPause();

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Runs on the thread that delivers the packet. Only action 336 is handled, and its UI and
	 * database work is moved to the main thread.
	 */
	@Override public void onReceivedMessage(final ServerMessage serverMessage) {
		final JSONObject json = serverMessage.getJsonObject();
		int action = serverMessage.getAction();
		try {
			// Read before the switch, so a packet without "futId" throws a JSONException that is
			// caught silently and changes nothing.
			final long futId = json.getLong("futId");
			switch (action) {
				case 336:

					// The member record is looked up by the packet's user id. If that user is not
					// a current member of this group, only the name update below can take effect.
					runOnUiThread(new Runnable() {
						public void run() {
							GroupChatDao gDao = new GroupChatDao();
							MemberDTO mmbr = gDao.getGroupMemberByUserId(groupIdentity, futId);

							if (json.has(JsonKeys.FULL_NAME)) {
								try {
									// The stored member name is replaced with the packet's name
									// only when the session has no profile for that user, so names
									// from known profiles are kept.
									if (!UserSession.getInstance(App.getContext()).hasProfile(json.getLong("futId"))) {
										gDao.updateMemberName(json.getLong("futId"), json.getString(JsonKeys.FULL_NAME));
									}
								} catch (Exception te) {
								}
							}
							// The status is sent to the list the member appears in: MEMBER status
							// to the participants adapter, any other status to the admins adapter.
							// A null adapter means that list was empty and has nothing to update.
							if (mmbr != null) {
								if (mmbr.getStatus() == MemberStatus.MEMBER.getType()) {
									if (mParticipantAdapter != null) {
										mParticipantAdapter.addUserStatus(json);
									}
								} else {
									if (mAdminAdapter != null) {
										mAdminAdapter.addUserStatus(json);
									}
								}
							}
						}
					});

					break;
			}
		} catch (NumberFormatException e) {
		} catch (JSONException e) {
		}
	}

	@Override public void onLocalDataReceived(int localActionId, Object extras) {
	}

	/**
	 * Rebuilds both member lists from the database, refreshes their views and the add-admin
	 * button, then asks for friend status for every listed member. It must run on the main thread,
	 * which is why event handlers route it through runOnUiThread.
	 */
	public void popuLateList() {

		GroupChatDao gDao = new GroupChatDao();
		ArrayList<MemberDTO> list = gDao.getAllPresentMembersOfGroup(groupIdentity);
		Profile prfl;
		members = new ArrayList<>();
		admins = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			MemberDTO member = list.get(i);
			// The signed-in user gets a local "you" profile instead of a looked-up one, and their
			// status becomes crrentUserRole. Its list placement follows the same MEMBER/other
			// split as everyone else.
			if (UserSession.getInstance(App.getContext()).getUserTableId() == member.getMemberIdentity()) {

				crrentUserRole = member.getStatus();
				prfl = new Profile();
				prfl.setUserTableId(member.getMemberIdentity());
				prfl.setUserIdentity("" + member.getRingId());
				prfl.setFirstName(getString(R.string.you));
				if (member.getStatus() == MemberStatus.MEMBER.getType()) {
					members.add(prfl);
				} else {
					admins.add(prfl);
				}
			} else {
				prfl = ChatUtils.getFriendProfileForImage(member.getMemberIdentity(), member.getFullName(), "" + member.getRingId());

				if (member.getStatus() == MemberStatus.MEMBER.getType()) {
					members.add(prfl);
				} else {
					admins.add(prfl);
				}
			}
		}

		// Both adapters are recreated from the new lists, so any "show all" expansion is lost
		// after each refresh.
		showAdmin();
		showParticipant();
		int roll = MemberStatus.MEMBER.getType();
		MemberDTO mDto = gDao.getGroupMemberByUserId(groupIdentity, userTableId);
		if (mDto != null) {
			roll = mDto.getStatus();

		}
		updateAddAdminsVisibility(roll);
		// Uses the raw DTO list, so the request covers the signed-in user as well.
		FriendRequestSender.sendFriendStatusRequestToAuth(list, groupIdentity);
	}

	/**
	 * Shows a rename dialog filled with the current name. The new name is not applied locally.
	 * tagName changes only when the server's chat event 46 or 47 arrives back.
	 */
	public void ChangeGroupName() {
		LayoutInflater layoutInflater
			= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.edit_group_name_dialog, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatSettingsActivity.this);
		// The dialog cannot be dismissed by back or an outside tap. Only the two buttons close it,
		// and OK keeps it open while offline.
		builder.setCancelable(false);
		builder.setView(view);
		final EditText editText = (EditText) view.findViewById(R.id.editGroupName);
		Button dialogOkBtn = (Button) view.findViewById(R.id.dialogOkBtn);
		Button dialogCancelBtn = (Button) view.findViewById(R.id.dialogCancelBtn);

		final AlertDialog alertDialog = builder.create();
		editText.setText(tagName);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This only warns when the name reaches 100 characters. It does not cut the text,
				// so a longer name can still be sent.
				if (s.length() >= 100) {
					AppUtils.toast(App.getContext(), getString(R.string.chat_exceed_character_text));
				}
			}
		});
		dialogOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Offline, only a toast is shown and the dialog stays open so the user can retry.
				if (NetworkUtils.isConnectedToInternet(App.getContext())) {
					String updatedName = editText.getText().toString().trim();

					// After trimming, a name equal to the current one or an empty name opens an
					// error dialog instead of sending. For example, "  Team " when the name is
					// "Team" is rejected.
					if (!updatedName.equals(tagName) && !updatedName.equals("")) {
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setUserId(UserSession.getInstance(App.getContext()).getUserTableId());
						chatMessage.setTagId(groupIdentity);
						chatMessage.setTagName(updatedName);
						chatMessage.setMessage(getResources().getString(R.string.group_chat_you_capital) + " " + getResources().getString(R.string.group_chat_rename) + " " + updatedName);
						// 21: group name changed
						chatMessage.setMessageType(21);
						ServerTimeSync.getInstance().changeGroupName(chatMessage);
					} else {
						addProperName();
					}

					// Dismissed after either a send or the error dialog, so an invalid name must
					// be typed again in a new dialog.
					alertDialog.dismiss();

				} else {
					Toast.makeText(App.getContext(), getResources()
						.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();

			}
		});
		alertDialog.show();
	}

	/**
	 * Ignores events for other groups. For this group it re-reads all members on the main thread,
	 * whatever the action was.
	 */
	public void CheckAndUpdateUi(final ChatMessage msg) {
		if (msg.getTagId() == this.groupIdentity) {
			runOnUiThread(new Runnable() {
				public void run() {
					popuLateList();
				}
			});
		}
	}

	/**
	 * Error dialog for an unchanged or empty group name. OK only cancels it.
	 */
	public void addProperName() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatSettingsActivity.this);
		builder.setTitle(getResources().getString(R.string.error));
		builder.setMessage(getString(R.string.rename_group_name));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * The inline edit icon and add-photo button are always hidden here, so renaming and photo
	 * changes are offered only through the toolbar menu, and only to admins and above.
	 */
	public void handleAddButton() {

		MenuItem editItem = optionMenu.findItem(R.id.action_change_name);
		MenuItem cameraItem = optionMenu.findItem(R.id.action_change_photo);

		// Needs bindViews to have run and optionMenu to be set, since it dereferences both without
		// checks.
		editNameIcon.setVisibility(View.GONE);
		addPhotoButton.setVisibility(View.GONE);

		if (crrentUserRole >= MemberStatus.ADMIN.getType()) {

			editItem.setVisible(true);
			cameraItem.setVisible(true);
		} else {
			editItem.setVisible(false);
			cameraItem.setVisible(false);
		}
	}

	private void openAddOwner() {

		Intent intent = new Intent(getApplicationContext(), AddOwnerActivity.class);
		intent.putExtra("tid", groupIdentity);
		intent.putExtra("contactName", tagName);
		startActivityForResult(intent, 1034);
	}

	/**
	 * Actions 46 and 47 carry a name or picture change. Actions 51 and 53 to 56 all lead to a full
	 * member-list rebuild for this group.
	 */
	@Override public void onChatReceive(int action, final ChatMessage msg) {

		switch (action) {

			case 46:
			case 47:

				if (msg.getTagId() == groupIdentity) {

					runOnUiThread(new Runnable() {

						@Override public void run() {

							// Message type 22 marks a picture change, the same type
							// startTransferingFile sends. Any other type is treated as a rename
							// and takes the new tag name.
							if (msg.getMessageType() == 22) {
								imgUrl = msg.getGroupPictureUrl();
								setGroupProfileImage();
							} else {
								tagName = msg.getTagName();
								setGroupName();
							}
						}
					});
				}
				break;
			// These cases all do the same thing. The group filtering happens inside
			// CheckAndUpdateUi.
			case 53:
			case 54:
				CheckAndUpdateUi(msg);
				break;
			case 55:
				CheckAndUpdateUi(msg);
				break;
			case 51:
			case 56:
				CheckAndUpdateUi(msg);
				break;
		}
	}

	/**
	 * Stores the per-group image-save or notification flag under groupIdentity.
	 */
	@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only touch-driven changes pass this check. The setSwitchChecked calls in bindViews fire
		// this listener too, but those must not write the stored values back.
		if (buttonView.isPressed()) {

			switch (buttonView.getId()) {

				case R.id.switch_view_image_save:
					ChatBackgroundStore.saveImageCheckByUId(this.groupIdentity, isChecked);
					setSwitchChecked(this.mView_image_save, isChecked);
					break;

				case R.id.switch_view_notification:
					ChatBackgroundStore.saveNotificationCheckByUId(this.groupIdentity, isChecked);
					setSwitchChecked(this.mView_notification, isChecked);
					break;
			}
		}
	}

	/**
	 * One click handler for every bound view, chosen by view id. Some actions are checked against
	 * role or connectivity inside their case.
	 */
	@Override public void onClick(View v) {

		switch (v.getId()) {

			case R.id.name_edit_icon:
			case R.id.tv_group_name:
				if (crrentUserRole >= MemberStatus.ADMIN.getType()) {
					ChangeGroupName();
				}
				break;

			case R.id.tv_show_media:

				Intent intent = new Intent(this, MediaHistoryActivity.class);
				intent.putExtra("CallingFrom", true);
				intent.putExtra("friendId", groupIdentity);
				intent.putExtra("contactName", tagName);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
				break;

			case R.id.add_photo:

				photoMode = 1;
				moreBackgorundOption(getResources().getString(R.string.group_change_photo), true);
				break;

			case R.id.userImage_second:

				// The full-size dialog opens only when there is a group image path longer than one
				// character.
				if (!TextUtils.isEmpty(imgUrl) && imgUrl.length() > 1) {
					showProfileImageOnCLick();
				}

				break;

			case R.id.tv_show_admins:

				// The show-all buttons only become visible when their list has more than five
				// entries, so the adapter exists by the time they can be tapped.
				expandAdmins();
				adminsShowAllBtn.setVisibility(View.GONE);
				break;

			case R.id.tv_show_participants:

				expandParticipants();
				participantsShowAllBtn.setVisibility(View.GONE);
				break;

			case R.id.tv_more_background:

				photoMode = 0;
				moreBackgorundOption(getResources().getString(R.string.more_background), false);
				break;

			case R.id.tv_show_all_bg:

				// Switches the grid between every item and four items. For example, with 9
				// backgrounds it shows 9, then 4 on the next tap, while the label swaps to match.
				if (!isOpen) {
					setBackgroundDisplayCount(backgroundItems.size());
					backgroundShowAllButton.setText(getString(R.string.chat_less_more_background));
				} else {
					setBackgroundDisplayCount(4);
					backgroundShowAllButton.setText(getString(R.string.chat_show_all_background));
				}
				isOpen = !isOpen;

				break;

			case R.id.leave_btn:

				// Left empty, so choosing that dialog button only closes the dialog. The leave
				// logic sits in negativeListener, which is passed first after the button labels.
				View.OnClickListener positiveListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				};

				View.OnClickListener negativeListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
								long myTableId = UserSession.getInstance(getApplicationContext()).getUserTableId();
								GroupChatDao groupChatDao = new GroupChatDao();
								MemberDTO memberDTO = groupChatDao.getGroupMemberByUserId(groupIdentity, myTableId);
								// If the user's member record is missing, nothing happens.
								if (memberDTO == null) {
									return;
								}
								// A non-owner leaves at once, returns the "m_leave_info" flag and
								// finishes. The owner is sent to AddOwnerActivity first, and the
								// actual leave happens in onActivityResult with code 1034.
								if (memberDTO.getStatus() != MemberStatus.OWNER.getType()) {
									ChatServerRequests.sendLeaveRequestToChatServer(groupIdentity, false);
									Intent intent = new Intent();
									intent.putExtra("m_leave_info", true);
									setResult(Activity.RESULT_OK, intent);
									finish();
								} else {
									// the owner has to hand over ownership before leaving
									openAddOwner();
								}
							} else {
								Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}
				};

				// The leave dialog only appears when the group has more than one listed person.
				// With one person, for example only the user, the button does nothing.
				if (admins.size() + members.size() > 1) {

					DialogUtils.showDialogWithDoubleBtn(this, getString(R.string.group_chat),
						getString(R.string.want_to_leave_group),
						"" + getString(R.string.yes), "" + getString(R.string.no),
						negativeListener, positiveListener, true);
				}
				break;

			case R.id.tv_add_participants:

				if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
					Intent intent1 = new Intent(getApplicationContext(), AddGroupChatMemberActivity.class);
					intent1.putExtra("tid", groupIdentity);
					intent1.putExtra("contactName", tagName);
					startActivity(intent1);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.tv_add_admins:

				if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
					Intent intent1 = new Intent(getApplicationContext(), AddAdminsActivity.class);
					intent1.putExtra("tid", groupIdentity);
					intent1.putExtra("contactName", tagName);
					startActivity(intent1);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.tv_show_fav_chat:

				FavoriteGroupChatDialog favoriteDialog = new FavoriteGroupChatDialog();
				Bundle args = new Bundle();
				args.putLong("tid", groupIdentity);
				// Gives the favourites dialog the group id and the signed-in user's table id.
				args.putLong("current_sender", userTableId);
				favoriteDialog.setArguments(args);
				favoriteDialog.show(getSupportFragmentManager(), null);
				break;
		}
	}

	/**
	 * Asks the server, through ServerTimeSync, to remove one user. The local lists change only
	 * when the resulting member event comes back through onChatReceive.
	 */
	public void removeParticipant(Profile fProfile) {

		long rFid = fProfile.getUserTableId();

		if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {

			ArrayList<Long> participantList = new ArrayList<>();
			participantList.add(rFid);

			ChatMessage msg = new ChatMessage();
			msg.setUserId(userTableId);
			msg.setMemberIDList(participantList);
			msg.setTagId(groupIdentity);
			msg.setMessage(App.getContext().getResources().getString(R.string.group_chat_you_removed) + " " + fProfile.getFullName() + " " + App.getContext().getResources().getString(R.string.group_chat_from_this_group));
			// The message type reuses the REMOVED status value, and the member list holds just
			// this one table id.
			msg.setMessageType(MemberStatus.REMOVED.getType());

			ServerTimeSync.getInstance().removeGroupMembers(msg);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called back by the background adapter once a background is chosen. It reports OK to the
	 * caller and closes the screen.
	 */
	@Override public void setBackgroundOption() {
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Writes the toolbar title and the "created by" line from tagName and gCreatedBy.
	 */
	public void setGroupName() {
		// bindViews calls this before onCreate assigns collapsingToolbar, so the toolbar is looked
		// up here when the field is still null.
		if (collapsingToolbar == null) {
			collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		}
		collapsingToolbar.setTitle(tagName);

		String createdString = String.format(getResources().getString(R.string.group_created_by), gCreatedBy);
		createdByTextView.setText(createdString);
		createdByTextView.setShadowLayer(2f, 0f, 0f, Color.BLACK);
	}

	/**
	 * Loads imgUrl, a path relative to the group-image base URL, into the header image, showing an
	 * animated indicator while it downloads. A blank path leaves the current image in place.
	 */
	public void setGroupProfileImage() {
		if (!imgUrl.trim().equals("")) {

			// The loading animation is the indicator's background drawable. The field lets both
			// Glide callbacks stop it and clear it.
			animationDrawable = (AnimationDrawable) pr_image_dowloading.getBackground();

			String url = ChatUrls.FETCH_Group_BASEURL() + imgUrl;
			pr_image_dowloading.setVisibility(View.VISIBLE);
			if (pr_image_dowloading != null) {
				pr_image_dowloading.setVisibility(View.VISIBLE);
			}
			if (animationDrawable != null && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}

			com.bumptech.glide.DrawableRequestBuilder imageLoadRequest = com.bumptech.glide.Glide.with(App.getContext()).load(url);
			// Both callbacks hide the indicator and stop the animation, whether the load fails or
			// succeeds. Returning false leaves Glide's own handling of the target in place.
			imageLoadRequest.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
				@Override
				public boolean onException(Exception exception, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {

					if (pr_image_dowloading != null) {
						pr_image_dowloading.setVisibility(View.GONE);
					}

					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
						animationDrawable = null;
					}

					return false;
				}

				@Override
				public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCace, boolean isFirstResource) {

					if (pr_image_dowloading != null) {
						pr_image_dowloading.setVisibility(View.GONE);
					}

					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
						animationDrawable = null;
					}

					// The drawable is also set directly on the header view. into() below targets
					// the same view.
					userImageSecond.setImageDrawable(resource.getCurrent());

					return false;
				}
			});

			// ALL caches both the downloaded source and the resized result on disk, so reopening
			// the screen can skip the network.
			imageLoadRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
			imageLoadRequest.into(userImageSecond);
		}
	}

	/**
	 * Shows the header with the admin count, for example "Admins(3)", and puts a new adapter on
	 * the admin list. Taps open the member options with isParticipant false.
	 */
	public void showAdmin() {

		// The count comes from the whole list, even while the adapter shows fewer rows before
		// "show all".
		textAdmins.setText(getString(R.string.group_admins) + "(" + admins.size() + ")");
		if (admins.size() > 0) {

			mAdminAdapter = new ParticipantAdapter(admins, new ParticipantAdapter.OnItemClickListener() {
				@Override
				public void OnItemClick(View view, int position) {
					showMemberOptions(admins.get(position), false);
				}
			});
			adminRecyclerView.setAdapter(mAdminAdapter);
			mAdminLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
			mAdminLayoutManager.setAutoMeasureEnabled(true);
			adminRecyclerView.setLayoutManager(mAdminLayoutManager);

			// More than five admins turns on "show all". With five or fewer, the button stays
			// hidden.
			if (admins.size() > 5) {
				adminsShowAllBtn.setVisibility(View.VISIBLE);
			} else {
				adminsShowAllBtn.setVisibility(View.GONE);
			}

			mAdminAdapter.notifyDataSetChanged();
		} else {
			adminsShowAllBtn.setVisibility(View.GONE);
			adminRecyclerView.setAdapter(null);
		}
	}

	/**
	 * Does the same for participants as showAdmin does for admins, with taps passing isParticipant
	 * true.
	 */
	public void showParticipant() {

		textParticipant.setText(getString(R.string.group_participant) + "(" + members.size() + ")");
		if (members.size() > 0) {

			mParticipantAdapter = new ParticipantAdapter(members, new ParticipantAdapter.OnItemClickListener() {
				@Override
				public void OnItemClick(View view, int position) {
					showMemberOptions(members.get(position), true);
				}
			});
			memberRecyclerView.setAdapter(mParticipantAdapter);
			mParticipantLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
			mParticipantLayoutManager.setAutoMeasureEnabled(true);
			memberRecyclerView.setLayoutManager(mParticipantLayoutManager);

			if (members.size() > 5) {
				participantsShowAllBtn.setVisibility(View.VISIBLE);
			} else {
				participantsShowAllBtn.setVisibility(View.GONE);
			}

			mParticipantAdapter.notifyDataSetChanged();
		} else {
			participantsShowAllBtn.setVisibility(View.GONE);
			memberRecyclerView.setAdapter(null);
		}
	}

	/**
	 * Opens the group image in a dialog with no title and a transparent background. Any touch on
	 * the image closes it.
	 */
	public void showProfileImageOnCLick() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
			.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.one_imageview);
		ImageView v = (ImageView) dialog.findViewById(R.id.pop_image);

		v.setOnTouchListener(new View.OnTouchListener() {

			@Override public boolean onTouch(View v, MotionEvent event) {

				dialog.dismiss();
				return true;
			}
		});

		final String imgUrl1 = ChatUrls.FETCH_Group_BASEURL() + imgUrl;
		ChatUtils.displayImage(imgUrl1, true, false, v);

		dialog.show();
	}

	/**
	 * Makes a dated .jpg path under the chat image folder and wraps it in a FileProvider URI the
	 * camera app can write to.
	 */
	private Uri createPhotoUri() {

		File f = new File(ChatUtils.chatFileSaveDirectory("/ringID_images") + "/Image"
			+ ChatUtils.getTakePhotoDateTime() + ".jpg");
		Uri photoURI = FileProvider.getUriForFile(GroupChatSettingsActivity.this,
			"com.lantazo.vendor.provider", f);
		// Stored as a side effect, because the camera result intent does not carry the path.
		// onActivityResult reads this field for codes 1113 and 1116.
		photoPath = f.getAbsolutePath();

		return photoURI;
	}

	/**
	 * Creates the background adapter on the first call. Later calls reuse it, swapping in the
	 * current backgroundItems and display count before redrawing.
	 */
	private void setBackgroundDisplayCount(int count) {

		if (this.mAdapter == null) {
			this.mAdapter = new ChatBackgroundAdapter(this, this, this.groupIdentity);
			this.mAdapter.setAdapterData(this.backgroundItems);
			this.mAdapter.setDisplayCount(count);
			this.backgroundRecyclerView.setAdapter(this.mAdapter);
		} else {
			this.mAdapter.setAdapterData(this.backgroundItems);
			this.mAdapter.setDisplayCount(count);
			this.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Re-reads the current background and the stored background list from the database for this
	 * group, then sizes the grid.
	 */
	private void reloadChatBackgrounds() {

		this.chatBackground = ChatBackgroundStore.getChatBg(this.groupIdentity);
		this.backgroundItems = new ArrayList<>();
		this.backgroundItems = this.chatSmsDatabase.getChatBgFromDB(this.groupIdentity, this.chatBackground);

		// More than four items shows four in collapsed mode with the "show all" button. For
		// example, 7 items show 4 with the button, and 3 items show all 3 with the button hidden.
		if (this.backgroundItems.size() > 4) {
			setBackgroundDisplayCount(4);
			this.isOpen = false;
			backgroundShowAllButton.setVisibility(View.VISIBLE);
			backgroundShowAllButton.setText(getString(R.string.chat_show_all_background));
		} else {

			setBackgroundDisplayCount(this.backgroundItems.size());
			backgroundShowAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows "add admins" to admins and above. INVISIBLE, not GONE, hides it from others while
	 * keeping its layout space.
	 */
	private void updateAddAdminsVisibility(int role) {
		if (role >= MemberStatus.ADMIN.getType()) {
			addAdminBtn.setVisibility(View.VISIBLE);
			addAdminBtn.setOnClickListener(this);
		} else {
			addAdminBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Asks a camera app to write the full image to the FileProvider URI. Request code 1116 is used
	 * for group-photo mode and 1113 for background mode.
	 */
	private void launchCamera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoUri = this.createPhotoUri();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent,
			photoMode == 1 ? 1116 : 1113);
	}

	private void openProfile(Profile fProfile) {

		ChatUtils.openFriendProfile(this, fProfile);
	}

	/**
	 * Demotes one admin by sending a single member entry with MEMBER status through
	 * ServerTimeSync. The lists update when the member event comes back.
	 */
	private void removeAdminStatus(Profile fProfile) {

		if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {

			ArrayList<MemberDTO> memberList = new ArrayList<>();

			MemberDTO member = new MemberDTO();
			member.setMemberIdentity(fProfile.getUserTableId());
			// Only the id and new status are set on the DTO. The readable text goes in the
			// message.
			member.setStatus(MemberStatus.MEMBER.getType());
			memberList.add(member);

			ChatMessage msg = new ChatMessage();
			msg.setUserId(userTableId);
			msg.setMemberDTOList(memberList);
			msg.setMessage(getResources().getString(R.string.group_chat_you_removed) + " " + fProfile.getFullName() + " " + getResources().getString(R.string.group_chat_from_admin));
			msg.setTagId(groupIdentity);

			ServerTimeSync.getInstance().changeGroupMemberStatus(msg);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Expects a JSON object whose success flag is true and whose "chatBgImageList" holds id and
	 * name entries. Each entry is added to ChatUtils' background list with a thumbnail URL. Any
	 * parse error is swallowed, so entries before the bad one stay added.
	 */
	private void parseChatBackgrounds(String src) {

		try {

			JSONObject jsonObject = new JSONObject(src);

			if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {

				JSONArray backgroundsArr = jsonObject.getJSONArray("chatBgImageList");

				for (int i = 0; i < backgroundsArr.length(); i++) {

					JSONObject backgroundObj = backgroundsArr.getJSONObject(i);
					int id = backgroundObj.getInt("id");
					String name = backgroundObj.getString("name");

					BackgroundItem item = new BackgroundItem();

					item.setId(id);
					item.setName(name);
					// The thumbnail URL is built from a "d2/" prefix plus the device resolution
					// and "thumb" plus the image name.
					item.setFullurl(ChatUrls.getChatBgFullUrl(
						"d2/" + ChatUtils.getDeviceResolution(), "thumb" + name));
					ChatUtils.addChatUserBackground(item);
				}
			}
		} catch (Exception e) {
		}
	}

	private void setSwitchChecked(SwitchCompat switchCompatView, boolean isCheck) {
		switchCompatView.setChecked(isCheck);
	}

	/**
	 * Finds the views, wires click and switch listeners, loads userTableId, fills the header and
	 * switches, and shows or hides the add-admin button. The group fields must already be set by
	 * onCreate.
	 */
	private void bindViews() {
		addPhotoButton = (TextView) findViewById(R.id.add_photo);
		memberRecyclerView = (RecyclerView) findViewById(R.id.rv_participants);
		adminRecyclerView = (RecyclerView) findViewById(R.id.rv_admins);
		gName = (TextView) findViewById(R.id.tv_group_name);
		editNameIcon = (ImageView) findViewById(R.id.name_edit_icon);
		userImageSecond = (ImageView) findViewById(R.id.userImage_second);
		textParticipant = (TextView) findViewById(R.id.tv_participant);
		textAdmins = (TextView) findViewById(R.id.tv_admins);
		addAdminBtn = (TextView) findViewById(R.id.tv_add_admins);
		adminsShowAllBtn = (TextView) findViewById(R.id.tv_show_admins);
		participantsShowAllBtn = (TextView) findViewById(R.id.tv_show_participants);
		moreBackgroundBtn = (TextView) findViewById(R.id.tv_more_background);
		backgroundShowAllButton = (TextView) findViewById(R.id.tv_show_all_bg);
		createdByTextView = (TextView) findViewById(R.id.tv_creator_name);

		adminsShowAllBtn.setOnClickListener(this);
		participantsShowAllBtn.setOnClickListener(this);
		backgroundShowAllButton.setOnClickListener(this);
		moreBackgroundBtn.setOnClickListener(this);

		this.pr_image_dowloading = (ImageView) findViewById(R.id.pr_image_dowloading);

		findViewById(R.id.tv_show_media).setOnClickListener(this);

		this.backgroundRecyclerView = (RecyclerView) findViewById(R.id.chatGridView);
		this.backgroundRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

		// Loaded before setGroupName and the member-role lookup below, and before popuLateList and
		// showMemberOptions compare ids against it.
		this.userTableId = UserSession.getInstance(App.getContext()).getUserTableId();
		setGroupName();
		setGroupProfileImage();

		this.mView_image_save = (SwitchCompat) findViewById(R.id.switch_view_image_save);
		// The listener is attached before setSwitchChecked, so the initial value also reaches
		// onCheckedChanged, where the isPressed check discards it.
		this.mView_image_save.setOnCheckedChangeListener(this);
		this.userImageSecond.setOnClickListener(this);
		setSwitchChecked(this.mView_image_save,
			ChatBackgroundStore.isImageSaveCheckedByUId(this.groupIdentity));

		findViewById(R.id.leave_btn).setOnClickListener(this);
		findViewById(R.id.tv_add_participants).setOnClickListener(this);
		findViewById(R.id.tv_show_fav_chat).setOnClickListener(this);

		mView_notification = (SwitchCompat) findViewById(R.id.switch_view_notification);
		mView_notification.setOnCheckedChangeListener(this);
		setSwitchChecked(mView_notification, ChatBackgroundStore.isNotificationCheckedByUId(this.groupIdentity));

		GroupChatDao gDao = new GroupChatDao();

		// A user with no member record defaults to MEMBER, so the add-admin button is hidden.
		int roll = MemberStatus.MEMBER.getType();
		MemberDTO memberDTO = gDao.getGroupMemberByUserId(groupIdentity, userTableId);
		if (memberDTO != null) {
			roll = memberDTO.getStatus();
		}
		updateAddAdminsVisibility(roll);
	}

	/**
	 * Chooses, from the user's role and the tapped person, whether to show nothing, open the
	 * profile, or show an action sheet with role-specific items. It exits early when the user's
	 * own member record is missing.
	 */
	private void showMemberOptions(final Profile fProfile, boolean isParticipant) {

		boolean myOption = false;

		// The tapped entry is the signed-in user's own entry.
		if (fProfile.getUserTableId() == userTableId) {
			myOption = true;
		}

		GroupChatDao gDao = new GroupChatDao();
		final MemberDTO currentMemberDTO = gDao.getGroupMemberByUserId(groupIdentity, userTableId);

		if (currentMemberDTO == null) return;
		int myRole = currentMemberDTO.getStatus();

		// The owner's own entry has no actions, since the owner cannot demote or remove themself
		// here.
		if (myOption && myRole == MemberStatus.OWNER.getType()) {
			return;
		}

		// A plain member gets nothing for their own entry. For someone else, they get only the
		// profile unless they added that person. If the person has no member record, the code goes
		// on to the checks below.
		if (myRole == MemberStatus.MEMBER.getType()) {

			if (myOption) return;

			MemberDTO memberDTO = gDao.getGroupMemberByUserId(groupIdentity, fProfile.getUserTableId());

			// a plain member may only manage members they added themselves
			if (memberDTO != null) {
				if (memberDTO.getAddedBy() != userTableId) {
					openProfile(fProfile);
					return;
				}
			}
		}

		// The sheet appears for participant-list taps, for the owner, or for the user's own entry.
		// Other cases, such as an admin tapping another admin, only open the profile.
		if (isParticipant || myRole == MemberStatus.OWNER.getType()
			|| myOption) {

			BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(this);
			builder.sheet(R.menu.menu_group_chat_settings);
			builder.listener(new DialogInterface.OnClickListener() {

				@Override public void onClick(DialogInterface dialog, int which) {

					switch (which) {

						case R.id.add_as_admin:
							makeAdmin(fProfile);
							break;

						case R.id.view_profile:
							openProfile(fProfile);
							break;

						case R.id.remove_from_admin:
							removeAdminStatus(fProfile);
							break;

						case R.id.remove_from_chat:
							removeParticipant(fProfile);
							break;
					}
				}
			});

			final BottomSheet bottomSheet = builder.build();

			// Viewing one's own profile is not offered from this sheet.
			if (myOption) {
				bottomSheet.getMenu().findItem(R.id.view_profile).setVisible(false);
			}

			// The owner can promote participants and demote admins. An admin can promote
			// participants, and on their own admin entry gets "remove from admin" to demote
			// themself.
			if (myRole == MemberStatus.OWNER.getType()) {

				if (isParticipant) {
					bottomSheet.getMenu().findItem(R.id.add_as_admin).setVisible(true);
					bottomSheet.getMenu().findItem(R.id.remove_from_admin).setVisible(false);
				} else {
					bottomSheet.getMenu().findItem(R.id.add_as_admin).setVisible(false);
					bottomSheet.getMenu().findItem(R.id.remove_from_admin).setVisible(true);
				}
			} else {
				if (myRole == MemberStatus.ADMIN.getType() && isParticipant) {
					bottomSheet.getMenu().findItem(R.id.add_as_admin).setVisible(true);
					bottomSheet.getMenu().findItem(R.id.remove_from_admin).setVisible(false);
				} else if (myRole == MemberStatus.ADMIN.getType() && myOption) {
					bottomSheet.getMenu().findItem(R.id.add_as_admin).setVisible(false);
					bottomSheet.getMenu().findItem(R.id.remove_from_admin).setVisible(true);
				}
			}

			// Admins and above can remove anyone but themselves. Anyone else can remove only a
			// person they added. For example, a member who added a participant sees "remove from
			// chat" but not "add as admin".
			if (myRole >= MemberStatus.ADMIN.getType() && !myOption) {
				bottomSheet.getMenu().findItem(R.id.remove_from_chat).setVisible(true);
			} else {
				MemberDTO mDto = gDao.getGroupMemberByUserId(groupIdentity, fProfile.getUserTableId());
				if (mDto != null && mDto.getAddedBy() == userTableId && !myOption) {
					bottomSheet.getMenu().findItem(R.id.remove_from_chat).setVisible(true);
				} else {
					bottomSheet.getMenu().findItem(R.id.remove_from_chat).setVisible(false);
				}
				// This branch also covers an admin's own entry, where add is hidden but "remove
				// from admin", set visible above, stays.
				bottomSheet.getMenu().findItem(R.id.add_as_admin).setVisible(false);
				if (!myOption) {
					bottomSheet.getMenu().findItem(R.id.remove_from_admin).setVisible(false);
				}
			}
			bottomSheet.show();
		} else {
			openProfile(fProfile);
		}
	}

	/**
	 * Promotes one person by sending a packet through ChatServerRequests with a single
	 * ADMIN-status DTO, unlike demotion, which goes through ServerTimeSync.
	 */
	private void makeAdmin(Profile fProfile) {

		if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {

			MemberDTO memberDTO = new MemberDTO();
			memberDTO.setMemberIdentity(fProfile.getUserTableId());
			memberDTO.setStatus(MemberStatus.ADMIN.getType());
			memberDTO.setFullName(fProfile.getFullName());

			ArrayList<MemberDTO> mList = new ArrayList<>();
			mList.add(memberDTO);

			// The lists update only once the resulting member event comes back.
			ChatServerRequests.sendMemberChangedToAdminStatusPacket(getApplicationContext(), mList, groupIdentity);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uploads the chosen image on a new thread, then on the main thread sends a type-22
	 * picture-change message with the returned image URL. The header updates once event 46 or 47
	 * with type 22 returns.
	 */
	public void startTransferingFile(final String filePath) {

		if (!NetworkUtils.isConnectedToInternet(App.getContext())) {

			Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
			return;
		}

		mProgressDialog.setMessage(getString(R.string.uploading_image));
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		// A plain thread does the upload so the main thread is not blocked. Every UI change after
		// it goes through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {

				// An empty path skips the upload entirely.
				if (filePath.length() > 0) {

					try {
						String response = GroupImageUploader.uploadGroupImage(ChatUrls.getGroupProfileUploadImageUrl(), filePath);
						final JSONObject _objJson = new JSONObject(response);

						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						// The JSON was parsed on the worker thread. Only reading its fields and
						// showing UI happen here.
						runOnUiThread(new Runnable() {

							public void run() {

								try {

									boolean _sucess = _objJson.getBoolean(JsonKeys.SUCCESS);
									if (_objJson.toString().equals("")) {
										Toast.makeText(App.getContext(), GroupChatSettingsActivity.this.getResources().getString(R.string.group_change_photo_failed), Toast.LENGTH_SHORT).show();

									} else {
										if (_sucess) {
											// The network is checked again because the upload may
											// take long enough for the connection to drop before
											// the notice is sent.
											if (NetworkUtils.isConnectedToInternet(App.getContext())) {
												String newFilePath = _objJson.getString(JsonKeys.IMAGE_URL).trim();

												ChatMessage chatMessage = new ChatMessage();
												chatMessage.setUserId(UserSession.getInstance(App.getContext()).getUserTableId());
												chatMessage.setTagId(groupIdentity);
												chatMessage.setGroupPictureUrl(newFilePath);
												chatMessage.setMessage(getResources().getString(R.string.group_chat_you_capital) + " " + getResources().getString(R.string.group_chat_change_cuver));
												// 22: group picture changed
												chatMessage.setMessageType(22);
												ServerTimeSync.getInstance().changeGroupPicture(chatMessage);
											} else {
												Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(App.getContext(), GroupChatSettingsActivity.this.getResources().getString(R.string.group_change_photo_failed), Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception mException1) {
								}
							}
						});
					} catch (final Exception mException1) {
						// An upload error or an unparsable response ends here with a failure
						// toast, and the progress dialog is closed.
						runOnUiThread(new Runnable() {
							@Override public void run() {
								Toast.makeText(App.getContext(), GroupChatSettingsActivity.this.getResources().getString(R.string.group_change_photo_failed), Toast.LENGTH_SHORT).show();

								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Fetches the server's background list on a worker thread and, once done, redraws the grid on
	 * the main thread, with mProgressDialog shown for the whole fetch.
	 */
	private class ChatBackgroundLoader extends AsyncTask<Void, Void, Void> {

		private String response;

		@Override protected void onPreExecute() {

			mProgressDialog.setMessage(
				getResources().getString(R.string.getting_image));
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();

			super.onPreExecute();
		}

		/**
		 * Request and parse errors are swallowed, so a failed fetch just reloads the grid
		 * unchanged.
		 */
		@Override protected Void doInBackground(Void... arg0) {

			try {

				this.response = HttpRequestSender.sendHttpReq(ChatUrls.CHATBGIMAGE_URL());
				parseChatBackgrounds(this.response);
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Runs on the main thread, so it can dismiss the dialog and rebuild the grid directly.
		 */
		@Override protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			reloadChatBackgrounds();
		}
	}

	/**
	 * Makes the admin adapter show every row instead of the first few, then redraws it. It locks
	 * on the adapter object itself.
	 */
	private void expandAdmins() {
		synchronized (mAdminAdapter) {
			mAdminAdapter.setShowAll(true);
			mAdminAdapter.notifyDataSetChanged();
		}
	}

	private void expandParticipants() {
		synchronized (mParticipantAdapter) {
			mParticipantAdapter.setShowAll(true);
			mParticipantAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Packet actions this screen subscribes to with DataPacketQueueProcessor. Field initializers
	 * run at construction, so the array is set before onCreate uses it, even though it is declared
	 * last.
	 */
	private int[] actionCodes = {336, 136};
}
