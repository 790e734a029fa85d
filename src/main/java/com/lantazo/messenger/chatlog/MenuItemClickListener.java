package com.lantazo.messenger.chatlog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.ring.App;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.UserSession;
import app.chat.registry.NotificationRegistry;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.database.GroupChatDao;
import app.core.chat.entity.group.GroupChatInfo;

/**
 * Handles the bottom sheet for one row. The position argument carries the chosen menu item's id,
 * not an index.
 */
class MenuItemClickListener implements DialogInterface.OnClickListener {
    final ChatLogAdapter adapter;
    final ChatLogEntry entry;
    final CheckBox checkBox;
    final View itemView;

    MenuItemClickListener(final ChatLogAdapter adapter, final ChatLogEntry entry, final View itemView, final CheckBox checkBox) {
        this.adapter = adapter;
        this.entry = entry;
        this.itemView = itemView;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        switch (position) {
            case R.id.menu_delete:
                String title = adapter.activity.getResources().getString(R.string.log_delete_title);
                String message = adapter.activity.getResources().getString(R.string.log_delete_message);

                // Offline, the warning text changes to say the delete is only local.
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    title = adapter.activity.getResources().getString(R.string.check_network);
                    message = adapter.activity.getResources().getString(R.string.log_delete_local);
                }

                View.OnClickListener negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                    }
                };

                final View.OnClickListener positiveListener = new DeleteConfirmListener(MenuItemClickListener.this);
                DialogUtils.showDialogWithDoubleBtn(adapter.activity, title, message, adapter.activity.getResources().getString(R.string.yes), adapter.activity.getResources().getString(R.string.cancel), positiveListener, negativeListener, false);
                break;
            case R.id.menu_select:
                // Selection mode is turned on before toggling so the toggled row shows its
                // checkbox.
                adapter.isSelectionMode = true;
                adapter.toggleSelection(entry, itemView, checkBox);
                adapter.syncToolbarDeleteOption();
                break;
            case R.id.item_mark_read:
                // hasUnread was set when the menu opened. When false, the item marks the
                // conversation unread by storing a count of 1.
                if (!adapter.hasUnread) {
                    ChatLogStore.getInstance().put(adapter.ownerId, entry.getDisplayNameId(), 1);
                    // Event 6005 is sent after every change to the unread counts.
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6005, null);
                    adapter.notifyDataSetChanged();
                } else {
                    ChatLogStore.getInstance().remove(adapter.ownerId, entry.getDisplayNameId());
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6005, null);
                    adapter.notifyDataSetChanged();

                    // The pending notification and its stored text and count are cleared only when
                    // an id was recorded for this conversation.
                    if (NotificationRegistry.notificationIds.containsKey(entry.getDisplayNameId())) {
                        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            manager.cancel(NotificationRegistry.notificationIds.get(entry.getDisplayNameId()));
                        }

                        NotificationRegistry.notificationMessages.remove(entry.getDisplayNameId());
                        NotificationRegistry.notificationCounters.remove(entry.getDisplayNameId());
                    }

                    // Group reads go by group id alone; friend reads also carry the owner id.
                    if (entry.getChatType() == ChatSmsDatabase.LOG_GROUP) {
                        ServerTimeSync.getInstance().sendGroupChatMarkAsRead(entry.getDisplayNameId());
                    } else {
                        ServerTimeSync.getInstance().sendFriendChatMarkAsRead(entry.getDisplayNameId(), adapter.ownerId);
                    }
                }
                break;

            case R.id.menu_block:
                if (entry.getChatType() == ChatSmsDatabase.LOG_FRIEND) {
                    if (adapter.isBlockedByMe) {
                        ChatUtils.unblockNonFriend(entry.getDisplayNameId(), adapter.ownerId);
                    } else {
                        adapter.showBlockDialog(entry.getDisplayNameId());
                    }
                }
                break;

            case R.id.menu_more:
                if (entry.getChatType() == ChatSmsDatabase.LOG_FRIEND) {
                    final Profile profile = ChatUtils.getFriendProfileForImage(entry.getDisplayNameId(), "", "");
                    // The short profile opens only for profile type 1 when the owner is the
                    // signed-in user. Any other case opens the full profile with its type.
                    if (profile.getProfileType() == 1 && adapter.ownerId == UserSession.getInstance(App.getContext()).getUserTableId()) {
                        ChatUtils.openShortProfile(adapter.activity, entry.getDisplayNameId());
                    } else {
                        ChatUtils.openFriendProfile(adapter.activity, entry.getDisplayNameId(), profile.getProfileType());
                    }
                } else if (entry.getChatType() == ChatSmsDatabase.LOG_GROUP) {
                    GroupChatInfo groupInfo = new GroupChatDao().getGroupByTagId(entry.getDisplayNameId());

                    // Settings open only when getIsActive returns 0. Any other value shows the
                    // "left group" message instead.
                    if (groupInfo.getIsActive() == 0) {

                        Intent intent = new Intent(adapter.activity, GroupChatSettingsActivity.class);
                        intent.putExtra("tid", entry.getDisplayNameId());
                        adapter.activity.startActivityForResult(intent, 1017);
                        adapter.activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

                    } else {
                        Toast.makeText(adapter.activity, adapter.activity.getString(R.string.group_left), Toast.LENGTH_SHORT).show();
                    }
                }
            default:
                break;
        }
    }
}
