/*
 * Shows the user's active group chats as a two-column grid, with a search box that filters them by
 * name and a popup menu on each card for notifications, settings and leaving. Data comes from
 * `GroupChatDao.getAllActiveGroups` into `filterGroups`, which fills `filteredGroups`.
 * `updateAdapter` then copies that list into `groups`, the same list object the adapter renders.
 * The activity listens for action 6020 from `DataPacketQueueProcessor` between `onCreate` and
 * `onDestroy`, and reloads the list when it arrives. Leaving a group is a two-step flow for
 * owners: `AddOwnerActivity` runs first, and its result triggers the leave request in
 * `onActivityResult`.
 */
package com.lantazo.messenger.groupchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.messenger.chatlog.ChatLogEntry;
import com.lantazo.messenger.common.DownloadManager;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.stickermarket.bottomswiper.SwipeRefreshLayoutBottom;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.UserSession;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.database.GroupChatDao;
import app.core.chat.entity.group.GroupChatInfo;
import app.chat.model.group.MemberStatus;
import app.core.chat.settings.ChatBackgroundStore;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatServerRequests;
import app.chat.info.ChatUrls;
import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;

import java.util.ArrayList;

/**
 * Activity that hosts the group grid and search header; it is also the click listener for the
 * header buttons and the receiver for local data actions.
 */
@SuppressWarnings("CanBeFinal")
public class GroupChatListActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener
{
	private RecyclerView groupRecyclerView;
	private GridLayoutManager layoutManager;
	private GroupChatDao groupDb;
	/**
	 * The adapter holds this exact list object, so it must be refilled in place and never
	 * reassigned; it is changed on the UI thread only.
	 */
	private ArrayList<GroupChatInfo> groups;
	/**
	 * Result of the most recent `filterGroups` call; it is rebuilt on every call and copied before
	 * it is handed to the UI thread.
	 */
	private ArrayList<GroupChatInfo> filteredGroups;
	private GroupChatAdapter adapter;
	/**
	 * Size of the latest database fetch, used only as the loop bound inside `filterGroups`.
	 */
	private int totalGroupCount;
	private EditText searchEditText;
	private SearchView searchView;
	private SwipeRefreshLayoutBottom swipeRefresh;
	/**
	 * The same array instance is passed to both the add and the remove listener calls, so
	 * registration and unregistration cover the same action ids.
	 */
	private int[] actionIds = {6020};
	/**
	 * Set in `onCreate`; the adapter's click handlers use it to launch a chat and to show the
	 * options popup.
	 */
	private Activity currentActivity;
	private LinearLayout mainView;

	/**
	 * The copy is taken before posting because `filteredGroups` is cleared at the start of the
	 * next `filterGroups` call, which could run before this Runnable does. Each posted update
	 * therefore applies the list as it was when it was posted.
	 */
	private void updateAdapter()
	{
		final ArrayList<GroupChatInfo> snapshot = new ArrayList<>(filteredGroups);

		// filterGroups can run from onLocalDataReceived as well as from the search box, so the
		// refill and refresh are posted to the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing and refilling keeps the adapter's reference to `groups` valid;
				// assigning a new list here would leave the adapter showing the old one.
				groups.clear();
				if (snapshot.size() > 0)
					groups.addAll(snapshot);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Handles only `RESULT_OK` with request 1034, the code `openAddOwner` uses. The tid extra
	 * defaults to -1, so a missing or non-positive id sends nothing. Other request codes, such as
	 * 1017 from the settings screen, fall through the switch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 1034:
				{
					long tid = data.getLongExtra("tid", -1L);
					if (tid > 0L)
					{
						ChatServerRequests.sendLeaveRequestToChatServer(tid, true);
					}
				}
				break;
			}
		}
	}

	/**
	 * Serves the back arrow and the create-group button, which `initSearchView` registers with
	 * this activity. Create opens `CreateNewGroupChatActivity` with a slide transition, and back
	 * finishes the screen.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.action_group_chat:
			{
				Intent intent = new Intent(this, CreateNewGroupChatActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
				break;
			}
			case R.id.global_search_back_iv:
			{
				finish();
				break;
			}
			default:
				break;
		}

	}

	/**
	 * The adapter is built over the empty `groups` list before `filterGroups("")` loads the first
	 * data. That data is then applied through `updateAdapter`'s posted refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
		setContentView(R.layout.activity_group_list);
		currentActivity = this;

		initSearchView();
		groupDb = new GroupChatDao();
		mainView = findViewById(R.id.mainView);
		groups = new ArrayList<>();
		filteredGroups = new ArrayList<>();
		groupRecyclerView = findViewById(R.id.recyclerView);
		swipeRefresh = findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The spinner is stopped right away rather than when the request finishes. The
				// grid itself changes only when `filterGroups` runs again, for example when action
				// 6020 arrives.
				ServerTimeSync.getInstance().getMyGroup(2);
				swipeRefresh.setRefreshing(false);
			}
		});

		// Two cards per row.
		layoutManager = new GridLayoutManager(this, 2);
		groupRecyclerView.setLayoutManager(layoutManager);
		adapter = new GroupChatAdapter(groups);
		groupRecyclerView.setAdapter(adapter);

		// Empty text means no filter, so every active group is shown.
		filterGroups("");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
	}

	@Override
	public void onReceivedMessage(ServerMessage msg)
	{
	}

	/**
	 * Action 6020 reloads the list with an empty filter, so any text still in the search box no
	 * longer narrows what is shown.
	 */
	@Override
	public void onLocalDataReceived(int actionId, Object data)
	{
		if (actionId == 6020)
		{
			filterGroups("");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Moves focus to the root container on each resume, so the search field does not hold
		// focus when the screen returns.
		mainView.requestFocus();
	}

	/**
	 * Renders one card per group in the shared `groups` list. Each bind reads the group's chat log
	 * and its member list from the database.
	 */
	public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private ArrayList<GroupChatInfo> groups;
		private ChatSmsDatabase database;

		GroupChatAdapter(ArrayList<GroupChatInfo> groups)
		{
			this.groups = groups;
			GroupChatDao groupChatDao = new GroupChatDao();
			database = ChatSmsDatabase.getChatSmsDatabaseInstance();
		}

		@Override
		public int getItemCount()
		{
			return groups.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
			GroupChatInfo groupChatInfo = groups.get(position);

			// The first entry of the returned list is treated as the latest message; its date,
			// text and sender fill the card.
			ArrayList<ChatLogEntry> groupChatLogListById = database.getGroupChatLogById(1, groupChatInfo.getTid());

			groupViewHolder.name.setText(groupChatInfo.getTgn());
			// The image URL is the group base URL joined with the group's image path;
			// `group_chat_cover_image` is the fallback drawable.
			ChatUtils.setImageAsTarget(ChatUrls.FETCH_Group_BASEURL() + groupChatInfo.getProfileImgUrl(), groupViewHolder.groupImage, R.drawable.group_chat_cover_image);

			// A group with no log entries shows no time, hides the sender avatar and shows a
			// start-chat prompt.
			if (groupChatLogListById.isEmpty())
			{
				groupViewHolder.time.setText("");
				groupViewHolder.lastMessengerImage.setVisibility(View.GONE);
				groupViewHolder.lastMessage.setText("Click to start chat");
			}
			else
			{
				ChatLogEntry groupLastChatEntry = groupChatLogListById.get(0);
				groupViewHolder.time.setText(DateUtils.getTimeAgo(groupLastChatEntry.getDate()));

				setLastMessage(groupLastChatEntry, groupViewHolder.lastMessage);

				// If the latest sender is the logged-in user, the card shows the user's own
				// profile image; otherwise the sender's image is looked up through
				// `ChatUtils.getFriendProfileForImage`.
				if (groupLastChatEntry.getSenderId() == UserSession.getInstance(App.getContext()).getUserTableId())
					ChatUtils.setImageAsTarget(UserSession.getInstance(App.getContext()).getUserProfile().getImagePath(), groupViewHolder.lastMessengerImage, R.drawable.friends_icon);
				else
					ChatUtils.setImageAsTarget(ChatUtils.getFriendProfileForImage(groupLastChatEntry.getSenderId(), "", "").getProfileImageCropWithProperCheck(), groupViewHolder.lastMessengerImage, R.drawable.friends_icon);
			}

			setMemberNames(groupViewHolder.membersName, groupChatInfo.getTid());

			// Holders are recycled, so both click listeners are set again on every bind. This
			// keeps each card tied to the group at its current position.
			groupViewHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ChatLauncher.startGroupChatActivity(currentActivity, groupChatInfo.getTid(), false);
				}
			});

			groupViewHolder.optionsText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showPopup(currentActivity, groupViewHolder.optionsText, groupChatInfo);
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_grid_prev, parent, false);

			return new GroupViewHolder(view);
		}

		/**
		 * Caches the views of one `group_grid_prev` card; its `itemView` field refers to the same
		 * view that is passed to the base class.
		 */
		public class GroupViewHolder extends RecyclerView.ViewHolder
		{
			TextView name;
			TextView time;
			TextView lastMessage;
			TextView membersName;
			CircleImageView groupImage;
			CircleImageView lastMessengerImage;
			TextView optionsText;
			View itemView;

			public GroupViewHolder(View itemView)
			{
				super(itemView);

				name = itemView.findViewById(R.id.name_tv);
				time = itemView.findViewById(R.id.time_tv);
				lastMessage = itemView.findViewById(R.id.last_message_details);
				membersName = itemView.findViewById(R.id.members_name);
				groupImage = itemView.findViewById(R.id.group_log_profile_img);
				lastMessengerImage = itemView.findViewById(R.id.last_messenger_profile_img);
				optionsText = itemView.findViewById(R.id.optionsTv);
				this.itemView = itemView;
			}
		}
	}


	/**
	 * Inflates the options menu and places it next to the anchor view `v`, choosing a side
	 * horizontally and above or below vertically. The notification switch and the three buttons
	 * are wired after the popup is shown.
	 */
	public void showPopup(final Activity context, View v, final GroupChatInfo groupInfo)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupMenuView = layoutInflater.inflate(R.layout.group_item_menu_layout, null);

		View view = popupMenuView.findViewById(R.id.root_view);
		final PopupWindow popupWindow = new PopupWindow(popupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The measured menu size drives both placement decisions below.
		final int popupWidth = view.getMeasuredWidth();
		final int popupHeight = view.getMeasuredHeight();
		int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

		// If there is less room left of the anchor than the popup is wide, the popup starts at the
		// anchor's center and extends right; otherwise its right edge sits at the anchor's center.
		// For example, anchor left 40, width 60, popup 200 gives x = 100 - 30 = 70; anchor left
		// 600 gives x = 600 + 30 - 200 = 430.
		int xPos = anchorRect.left < popupWidth ? (anchorRect.right - (v.getWidth() / 2)) : (anchorRect.left + (v.getWidth() / 2) - (popupWidth));
		int yPos = 0;

		boolean onTop;
		// If the popup would pass the screen bottom when placed below the anchor, it goes above
		// instead. Example: screen 1920, anchor top 1800, height 60, popup 300 gives 300 + 1860 >
		// 1920, so y = 1800 + 30 - 300 - 10 = 1520. Otherwise y is the anchor center plus 10.
		if (popupHeight + anchorRect.bottom > screenHeight)
		{
			onTop = true;
			yPos = anchorRect.top + (v.getHeight() / 2) - (popupHeight) - 10;
		}
		else
		{
			onTop = false;
			yPos = anchorRect.top + (v.getHeight() / 2) + 10;
		}

		int[] animStyle = {R.style.group_menu_pop_up, R.style.group_menu_pop_down};
		// Index 0 is the pop-up animation, used when the menu opens above the anchor; index 1 is
		// used when it opens below.
		popupWindow.setAnimationStyle(animStyle[onTop ? 0 : 1]);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);

		SwitchCompat notificationSwitch = (SwitchCompat) popupMenuView.findViewById(R.id.group_noti_switch);
		// The switch starts from the stored per-group setting keyed by tid, and each toggle is
		// saved immediately.
		notificationSwitch.setChecked(ChatBackgroundStore.isNotificationCheckedByUId(groupInfo.getTid()));
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				ChatBackgroundStore.saveNotificationCheckByUId(groupInfo.getTid(), isChecked);
			}
		});

		View.OnClickListener mOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					// Opens group settings for this tid with request code 1017, then closes the
					// popup.
					case R.id.group_more:
					{
						GroupChatDao groupChatDao = new GroupChatDao();
						Intent intent = new Intent(context, GroupChatSettingsActivity.class);
						intent.putExtra("tid", groupInfo.getTid());

						context.startActivityForResult(intent, 1017);
						context.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

						popupWindow.dismiss();
						break;
					}

					// Leaving asks for confirmation first. On yes, `leaveGroup` runs and then the
					// popup is dismissed; if `leaveGroup` throws, the exception is printed and the
					// popup stays open. The no button does nothing.
					case R.id.group_leave:
					{
						View.OnClickListener yesListener = new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								try
								{
									leaveGroup(groupInfo.getTid(), groupInfo.getTgn());
									popupWindow.dismiss();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						};

						View.OnClickListener noListener = new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						};

						DialogUtils.showDialogWithDoubleBtn(GroupChatListActivity.this,
								GroupChatListActivity.this.getString(R.string.group_chat),
								GroupChatListActivity.this.getString(R.string.want_to_leave_delete_group),
								"" + GroupChatListActivity.this.getString(R.string.yes),
								"" + GroupChatListActivity.this.getString(R.string.no),
								yesListener,
								noListener,
								true);
						break;
					}

					case R.id.group_cancel:
					{
						popupWindow.dismiss();
						break;
					}

					default:
						break;
				}
			}
		};

		// All three buttons share one listener that branches on the view id; the `report` variable
		// holds the leave button.
		View cancelBtn = popupMenuView.findViewById(R.id.group_cancel);
		cancelBtn.setOnClickListener(mOnClickListener);

		View editBtn = popupMenuView.findViewById(R.id.group_more);
		editBtn.setOnClickListener(mOnClickListener);

		View report = popupMenuView.findViewById(R.id.group_leave);
		report.setOnClickListener(mOnClickListener);
	}


	/**
	 * Restyles the support `SearchView` through its internal view ids, hides its search icon, and
	 * wires the back and create-group buttons to this activity's `onClick`. Every text change
	 * re-filters the grid.
	 */
	private void initSearchView()
	{
		searchView = findViewById(R.id.global_searchView);
		searchView.findViewById(com.facebook.R.id.search_plate).setBackgroundResource(R.drawable.media_search_view_bg);
		ImageView v = (ImageView) searchView.findViewById(com.facebook.R.id.search_button);
		v.setVisibility(View.GONE);
		ImageView backButton = findViewById(R.id.global_search_back_iv);
		backButton.setOnClickListener(this);
		TextView createGroup = findViewById(R.id.action_group_chat);
		createGroup.setOnClickListener(this);
		searchView.setQueryHint(getString(R.string.group_hint));
		searchEditText = (EditText) searchView.findViewById(com.facebook.R.id.search_src_text);
		searchEditText.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
		searchEditText.setHintTextColor(getResources().getColor(R.color.hint_text_color_new));
		// The view is expanded but left without focus, so the field is shown open without focus on
		// it.
		searchView.setFocusable(false);
		searchView.clearFocus();

		searchView.onActionViewExpanded();

		searchEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The cursor is made visible when the field is tapped.
				searchEditText.setCursorVisible(true);
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				filterGroups(newText);
				// Returning false in both callbacks leaves the `SearchView`'s default handling in
				// place.
				return false;
			}
		});

		ImageView closeButton = searchView.findViewById(com.facebook.R.id.search_close_btn);
		// The close button clears the text, refills `groups` straight from the database without
		// going through `filteredGroups`, and hides the keyboard.
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchEditText.setText("");
				ArrayList<GroupChatInfo> temps = groupDb.getAllActiveGroups();
				groups.clear();

				for (int i = 0; i < temps.size(); i++)
					groups.add(temps.get(i));

				adapter.notifyDataSetChanged();
				AppUtils.hideKeyboardFromWindow(GroupChatListActivity.this, searchView);
			}
		});
	}


	/**
	 * Fetches the active groups again on every call, so each keystroke reads the database. Null or
	 * empty text keeps every group; otherwise a group is kept when its lowercased name contains
	 * the lowercased query. For example, "Fam" matches "Family Trip" and "my family" but not
	 * "Team".
	 */
	private void filterGroups(final String text)
	{
		filteredGroups.clear();
		ArrayList<GroupChatInfo> temps = groupDb.getAllActiveGroups();
		totalGroupCount = temps.size();

		if (TextUtils.isEmpty(text))
		{
			for (int i = 0; i < totalGroupCount; i++)
				filteredGroups.add(temps.get(i));
		}
		else
		{
			String query = text.toLowerCase();
			for (int i = 0; i < totalGroupCount; i++)
				if (temps.get(i).getTgn().toLowerCase().contains(query))
					filteredGroups.add(temps.get(i));
		}

		updateAdapter();
	}


	/**
	 * Does nothing but show a toast when offline. If the user has no member record in the group,
	 * it returns silently. A non-owner leaves at once; an owner is sent to `AddOwnerActivity`, and
	 * the leave request waits for that screen's result.
	 */
	private void leaveGroup(long groupId, String groupName)
	{
		if (NetworkUtils.isConnectedToInternet(this))
		{
			long userId = UserSession.getInstance(getApplicationContext()).getUserTableId();
			MemberDTO memberDTO = new GroupChatDao().getGroupMemberByUserId(groupId, userId);

			if (memberDTO == null)
				return;

			if (memberDTO.getStatus() != MemberStatus.OWNER.getType())
			{
				ChatServerRequests.sendLeaveRequestToChatServer(groupId, true);
			}
			else
				openAddOwner(groupId, groupName);
		}
		else
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
	}


	private void openAddOwner(long groupId, String groupName)
	{
		// The tid extra is what `onActivityResult` reads back, and request code 1034 is the case
		// it handles.
		Intent intentOwner = new Intent(getApplicationContext(), AddOwnerActivity.class);
		intentOwner.putExtra("tid", groupId);
		intentOwner.putExtra("contactName", groupName);
		startActivityForResult(intentOwner, 1034);
	}


	/**
	 * Fills the card's preview line from the latest log entry. The text is cut to its first 128
	 * characters, so a 300-character message keeps indices 0 to 127. The message type then decides
	 * how the text is rendered.
	 */
	private void setLastMessage(ChatLogEntry chatModel, TextView lastMessage)
	{
		String message = chatModel.getMessage();
		int msgType = chatModel.getMessageType();

		if (chatModel != null)
		{
			if (message.length() > 128)
				message = message.substring(0, 128);

			// The preview text depends on the message type; only check-ins show the check-in icon
			lastMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// Types 3, 5 and 24 are rendered with emoticons sized to the current text size. Type
			// 18 builds a friendship log from the entry's display name id. Type 23 picks the sent
			// or received GIF text depending on whether the sending type equals 10. Any unlisted
			// type shows a generic message string.
			switch (msgType)
			{
				case 4:
				{
					lastMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_in_icon, 0, 0, 0);
					lastMessage.setText(message);
					break;
				}
				case 2:
				{
					lastMessage.setText(MessageUtils.replaceToHtmlForText(message));
					break;
				}

				case 3:
				case 5:
				case 24:
				{
					lastMessage.setText(DownloadManager.convertStringToEditableWithEmoticon(message, ((int) lastMessage.getTextSize())));
					break;
				}
				case 18:
				{
					lastMessage.setText(Html.fromHtml(ChatUtils.getFriendShipMessageLog(chatModel.getDisplayNameId())));
					break;
				}
				case 19:
				{
					lastMessage.setText(Html.fromHtml(getResources().getString(R.string.gift_message)));
					break;
				}
				case 23:
				{
					if (chatModel.getChatSendingType() == 10)
						lastMessage.setText(getResources().getString(R.string.sent_gif));
					else
						lastMessage.setText(getResources().getString(R.string.received_gif));
					break;
				}
				case 25:
				{
					lastMessage.setText(Html.fromHtml(getResources().getString(R.string.tenor_message_log)));
					break;
				}

				case 26:
				{
					lastMessage.setText(Html.fromHtml(getResources().getString(R.string.youtube_message_log)));
					break;
				}
				default:
					lastMessage.setText(getResources().getString(R.string.message));
					break;
			}
		}
	}

	/**
	 * Builds a member summary from first names. Zero members hides the view; one shows "A"; two
	 * show "A & B"; three show "A, B & C". More than three show the first three names plus the
	 * count of the rest, so Ann, Bob, Cy, Dee and Eve give "Ann, Bob, Cy + 2".
	 */
	private void setMemberNames(TextView memberNames, long tid)
	{
		GroupChatDao groupChatDao = new GroupChatDao();
		// Present member ids are turned into profiles through `MessageUtils.GetFrndListFromDb`;
		// their order decides which names are shown first.
		ArrayList<Profile> memberList = MessageUtils.GetFrndListFromDb(groupChatDao.getAllPresentMembersOfGroup(tid));
		String names = "";

		if (memberList.size() == 0)
		{
			memberNames.setVisibility(View.GONE);
		}
		else if (memberList.size() == 1)
		{
			// Visibility is set in every non-empty branch because a recycled view may still be
			// hidden from an earlier group with no members.
			memberNames.setVisibility(View.VISIBLE);
			names = memberList.get(0).getFirstName();
		}
		else if (memberList.size() == 2)
		{
			memberNames.setVisibility(View.VISIBLE);
			names = memberList.get(0).getFirstName() + " & " + memberList.get(1).getFirstName();
		}
		else if (memberList.size() == 3)
		{
			memberNames.setVisibility(View.VISIBLE);
			names = memberList.get(0).getFirstName() + ", " + memberList.get(1).getFirstName() + " & " + memberList.get(2).getFirstName();
		}
		else
		{
			memberNames.setVisibility(View.VISIBLE);
			names = memberList.get(0).getFirstName() + ", " + memberList.get(1).getFirstName() + ", " + memberList.get(2).getFirstName() + " + " + (memberList.size() - 3);
		}

		memberNames.setText(names);
	}
}
