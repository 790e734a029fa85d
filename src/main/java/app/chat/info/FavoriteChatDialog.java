/*
 * Shows the favorite messages of a one-to-one chat in a full-screen dialog on top of
 * SingleChatSettingsActivity. onCreateView reads the friend and sender ids from the arguments,
 * loads their favorites from ChatSmsDatabase, reorders them with sortItems and hands them to a new
 * ChatMessageAdapter through showFavorites. From onCreateView until onDestroy the dialog is
 * registered with DataPacketQueueProcessor. Each removal action clears the favorite flag in the
 * database, drops the item from favoriteList and redraws the list. When the last favorite goes,
 * the dialog closes.
 */
package app.chat.info;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.messenger.chatsetting.SingleChatSettingsActivity;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.FavoriteSorter;
import com.lantazo.messenger.common.LinearLayoutManager;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.core.chat.adapter.ChatMessageAdapter;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.settings.ChatBackgroundStore;

import java.util.Vector;

public class FavoriteChatDialog extends DialogFragment implements View.OnClickListener, ActionReceiveListener {
	// action code for removing a message from favorites
	int[] actionCodes = { 6021 };
	SingleChatSettingsActivity activity;
	RecyclerView messageList;
	ImageView chatBackground;
	TextView tv_no_msg;
	long friendId, senderId;
	Vector<ChatItem> favoriteList;
	ChatMessageAdapter messageAdapter;
	ChatSmsDatabase chatSmsDatabase;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means only a SingleChatSettingsActivity can host this dialog, and any other
		// host throws ClassCastException here. The stored activity is the context later given to
		// the adapter and the layout manager.
		this.activity = (SingleChatSettingsActivity) activity;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.actionBar_backBtn:
				dismiss();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registering here and unregistering only in onDestroy means removal actions reach
		// onLocalDataReceived for as long as the fragment lives.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
		View convertView = inflater.inflate(R.layout.favorite_chat, container, false);
		// requestFeature has to run before the dialog's content is set, and DialogFragment sets it
		// after this method returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);
		bindViews(convertView);
		chatSmsDatabase = ChatSmsDatabase.getChatSmsDatabaseInstance();
		Bundle bundle = getArguments();
		// The arguments bundle must be non-null, and a missing key reads as 0, so both friendId
		// and current_sender must be put in by the caller.
		friendId = bundle.getLong("friendId");
		senderId = bundle.getLong("current_sender");
		favoriteList = ChatSmsDatabase.getChatSmsDatabaseInstance().getFavFriendChatItems(friendId, senderId);

		// If there are no favorites at load time, the dialog stays open and shows the empty-state
		// text over the background. showFavorites, by contrast, closes the dialog on an empty
		// list.
		if (favoriteList.size() > 0) {
			sortItems();
			showFavorites(favoriteList);
		} else {
			tv_no_msg.setVisibility(View.VISIBLE);
			loadChatBackground();
		}
		return convertView;
	}

	@Override
	public void onDestroy() {
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
		super.onDestroy();
	}

	@Override
	public void onLocalDataReceived(int actionId, Object object) {
		switch (actionId) {
			case 6021:
				// The payload is the message's packet ID. The database flag is cleared first, and
				// then only the first in-memory item whose packet ID matches, ignoring case, is
				// removed.
				String packetId = (String) object;
				chatSmsDatabase.updateFriendChatFavoriteStatus(packetId, false);
				for (int i = 0; i < favoriteList.size(); i++) {
					if (favoriteList.get(i).getMessageDTO().getPacketID().equalsIgnoreCase(packetId)) {
						favoriteList.remove(i);
						break;
					}
				}
				// Sorting runs on the calling thread, while the view update is posted to the UI
				// thread. Removing the last remaining favorite makes showFavorites dismiss the
				// dialog and show a toast.
				sortItems();
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFavorites(favoriteList);
					}
				});
				break;
		}
	}

	@Override
	public void onReceivedMessage(ServerMessage serverMessage) { }

	@Override
	public void onStart() {
		super.onStart();
		Dialog d = getDialog();
		if (d != null) {
			// Sizing is applied here, once the dialog window exists, so the dialog fills the
			// screen instead of wrapping its content.
			d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private void loadChatBackground() {
		// The background path is looked up by friendId, so each conversation shows its own stored
		// background behind its favorites.
		String path = ChatBackgroundStore.getChatBg(friendId);
		ChatUtils.setImageWithAnimWithBitmap(chatBackground, path, R.drawable.select_chat_background_white);
	}

	private void bindViews(View parent) {
		messageList = (RecyclerView) parent.findViewById(R.id.fav_message_list);
		chatBackground = (ImageView) parent.findViewById(R.id.imgParentBg);
		tv_no_msg = (TextView) parent.findViewById(R.id.tv_no_msg);
		parent.findViewById(R.id.actionBar_backBtn).setOnClickListener(this);
	}

	private void sortItems() {
		for (int i = 0; i < favoriteList.size(); i++) {
			ChatItem chatItem = favoriteList.get(i);
			// Each item goes to FavoriteSorter together with its current index, choosing the
			// method by author. For example, with senderId 7, an item whose user id is 9 goes to
			// setFriendFirstItem, and one whose user id is 7 goes to setUserFirstItem.
			if (chatItem.getMessageDTO().getUserId() != senderId) {
				FavoriteSorter.setFriendFirstItem(favoriteList, chatItem, i);
			} else {
				FavoriteSorter.setUserFirstItem(favoriteList, chatItem, i);
			}
		}
	}

	private void showFavorites(Vector<ChatItem> favoriteList) {
		if ( (favoriteList != null) && (favoriteList.size() > 0)) {
			messageList.setVisibility(View.VISIBLE);
			// A new adapter and layout manager are built on every call, so each removal rebinds
			// the whole list rather than notifying a single change.
			messageAdapter = new ChatMessageAdapter(activity);
			messageAdapter.setData(favoriteList, messageList, false);
			messageList.setLayoutManager(new LinearLayoutManager(activity));
			messageList.setAdapter(messageAdapter);
			loadChatBackground();
		} else {
			messageList.setVisibility(View.GONE);
			dismiss();
			Toast.makeText(getActivity(), "No favorite message found.", Toast.LENGTH_SHORT).show();
		}
	}
}
