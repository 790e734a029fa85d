/*
 * Shows the media exchanged with one contact or chat in a three-column grid and lets the user
 * select and delete items. onCreate reads the contact, sender and origin from the Intent and calls
 * loadMedia, which starts a MediaLoaderThread. That thread calls fetchMediaItems off the UI
 * thread, and MediaResultRunnable then installs a MediaAdapter back on the UI thread. The adapter
 * reports selection through onToolbarVisible and onUpdateCount, which switch the toolbar into a
 * selection bar. Confirming a delete posts action 1014 for each selected packet ID through
 * ActivityNotifier, and receiving 1013 or 1014 reloads the grid without the loading dialog.
 */
package com.lantazo.messenger.chatsetting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.model.ChatMessage;
import app.core.chat.event.ActivityNotifier;

import java.util.ArrayList;
import java.util.Vector;

public class MediaHistoryActivity extends LocalizedActivity implements ActivityNotifier.AudioRecordListener, MediaSelectionListener, View.OnClickListener
{
	Toolbar toolbar;
	RecyclerView mediaRecycler;
	/**
	 * Raw database rows from the last load, kept alongside the header-interleaved list given to
	 * the adapter; it is assigned on the loader thread.
	 */
	Vector<MediaItem> mediaItems;
	MediaAdapter mediaAdapter;
	GridLayoutManager gridLayoutManager;

	private ImageView deleteButton;
	long friendId;
	long currentSender;
	String contactName;
	boolean callingFromChat;
	private TextView selectedCountText;
	private LinearLayout removeLogContainer;
	private ProgressDialog progressDialog = null;

	/**
	 * Action codes registered with ActivityNotifier in onCreate and removed in onDestroy; each one
	 * routes to onReceivedAction.
	 */
	private int[] actionIds = new int[]{
			1013,
			1014,
	};

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Media");
		getSupportActionBar().setSubtitle(contactName);
		toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bar_text_color));
		toolbar.setSubtitleTextColor(getResources().getColor(R.color.navigation_bar_text_color));
		toolbar.setNavigationIcon(R.drawable.back_custom_h);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The selection bar views live inside the toolbar layout and stay hidden until
		// onToolbarVisible shows their container.
		removeLogContainer = (LinearLayout) toolbar.findViewById(R.id.remove_log_container);
		selectedCountText = (TextView) toolbar.findViewById(R.id.total_selected_log);
		deleteButton = (ImageView) toolbar.findViewById(R.id.delete_log);
		deleteButton.setOnClickListener(this);
		ImageView removeBackButton = (ImageView) toolbar.findViewById(R.id.back_btn_remove_log);
		removeBackButton.setOnClickListener(this);
	}

	private void showLoadingDialog() {
		// A new dialog is built on every call, and progressDialog points only to the latest one,
		// which dismissLoadingDialog closes.
		progressDialog = new ProgressDialog(MediaHistoryActivity.this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading media....");
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Leaving selection mode also reloads the grid, without the loading dialog.
			case R.id.back_btn_remove_log:
				restoreToolbar();
				loadMedia(false);
				break;
			case R.id.delete_log:
				View.OnClickListener negativeClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				};

				View.OnClickListener potiveClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selected IDs are read again when the user confirms, not when the
						// dialog was opened.
						ArrayList<String> mediaDeleteList = mediaAdapter.getSelectedPacketId();
						ChatSmsDatabase chatSmsDatabase = ChatSmsDatabase.getChatSmsDatabaseInstance();
						for (String packetId : mediaDeleteList) {
							ChatMessage chatMessageDTO = new ChatMessage();
							// Only a delete started from a chat tags the message with friendId;
							// otherwise only the packet ID is set.
							if (!callingFromChat) {
								chatMessageDTO.setPacketID(packetId);
							} else {
								chatMessageDTO.setTagId(friendId);
								chatMessageDTO.setPacketID(packetId);
							}
							ActivityNotifier activityNotifier = ActivityNotifier.getInstence();
							activityNotifier.notifyActivity(1014, chatMessageDTO);
						}
						restoreToolbar();
					}
				};

				int count = mediaAdapter.getSelectedPacketId().size();
				String deleteMessage;
				// A count of 1, or of 0, uses the singular message; 2 or more use the plural one,
				// and the count is formatted into either.
				if (count > 1) {
					deleteMessage = String.format(getResources().getString(R.string.more_media_delete_message), count);
				} else {
					deleteMessage = String.format(getResources().getString(R.string.media_delete_message), count);
				}
				DialogUtils.showDialogWithDoubleBtn(MediaHistoryActivity.this, getResources().getString(R.string.media_delete_title), deleteMessage, getResources().getString(R.string.delete), getResources().getString(R.string.cancel), potiveClick, negativeClick, false);
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityNotifier.getInstence().addActionReceiveListener(actionIds, this);
		// requestFeature has to run before setContentView, which is why the transition feature is
		// requested first; below API level 21 it is skipped.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		}
		setContentView(R.layout.media_history_gallery_recycler_view);
		mediaRecycler = (RecyclerView) findViewById(R.id.photo_gallery_rec);
		mediaRecycler.setBackgroundResource(R.color.transparent);
		mediaRecycler.setRecycledViewPool(new RecyclerView.RecycledViewPool());
		mediaRecycler.setHasFixedSize(true);

		Intent intent = getIntent();
		// Without the extra, the sender falls back to the signed-in user's table ID from the
		// session; friendId falls back to 0 and CallingFrom to false.
		currentSender = intent.getLongExtra("current_sender", UserSession.getInstance(App.getContext()).getUserTableId());
		friendId = intent.getLongExtra("friendId", 0);
		callingFromChat = intent.getBooleanExtra("CallingFrom", false);
		contactName = intent.getStringExtra("contactName");
		initToolbar();
		// Only this first load shows the loading dialog.
		loadMedia(true);
	}

	@Override
	protected void onDestroy() {
		ActivityNotifier.getInstence().removeActionReceiveListener(actionIds, this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The loading dialog is closed whenever the activity pauses, even if the load has not
		// finished.
		dismissLoadingDialog();
		super.onPause();
	}

	@Override
	public void onClickMultimedia(int mediaType, Object simpleFeedDTO) {

	}

	@Override
	public void onReceivedAction(int action, Object object) {
		switch (action) {
			case 1013: {
				loadMedia(false);
				break;
			}
			case 1014: {
				loadMedia(false);
				break;
			}
		}
	}

	@Override
	public void onToolbarVisible() {
		removeLogContainer.setVisibility(View.VISIBLE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public void onUpdateCount(int totalIds) {
		// Returns early if initToolbar has not yet bound these views.
		if (deleteButton == null || selectedCountText == null)
			return;
		if (totalIds > 0) {
			deleteButton.setVisibility(View.VISIBLE);
			selectedCountText.setText(totalIds + " selected");
		} else {
			// A count of 0 means the last selection was cleared, so the toolbar goes back to
			// normal mode.
			restoreToolbar();
		}
	}

	private void restoreToolbar() {
		removeLogContainer.setVisibility(View.GONE);
		// mediaAdapter must already exist here; MediaResultRunnable sets it only after a load that
		// found items.
		mediaAdapter.setSelected(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Media");
		getSupportActionBar().setSubtitle(contactName);
		toolbar.setNavigationIcon(R.drawable.back_custom_h);
	}

	private void loadMedia(boolean isShowLoadingDialog) {
		if (isShowLoadingDialog) {
			showLoadingDialog();
		}
		MediaLoaderThread mediaLoaderThread = new MediaLoaderThread(this, isShowLoadingDialog);
		mediaLoaderThread.start();
	}

	// Builds the grid list, putting a date header item before each new creation date.
	Vector<MediaItem> fetchMediaItems(long friendId) {
		Vector<MediaItem> items = new Vector<>();
		mediaItems = new Vector<>();
		// The string "null" seeds the previous date, so the first row gets a header unless its
		// date matches that text ignoring case. A header is added whenever the date differs from
		// the previous row, so dates A, A, B give header A, item, item, header B, item, and a
		// later return to A would get a second header.
		String d = "null";
		// Runs on the loader thread and replaces the shared mediaItems field that
		// MediaResultRunnable later passes to the adapter.
		mediaItems = ChatSmsDatabase.getChatSmsDatabaseInstance().getMediaList(friendId, callingFromChat, currentSender);
		for (MediaItem item : mediaItems) {
			if (!d.equalsIgnoreCase(item.getCreationDate())) {
				MediaItem date = new MediaItem();
				date.setCreationDate(item.getCreationDate());
				date.setIsContent(false);
				items.add(date);
				d = item.getCreationDate();
				item.setIsContent(true);
				items.add(item);
			} else {
				item.setIsContent(true);
				items.add(item);
			}
		}
		return items;
	}

	final void dismissLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
