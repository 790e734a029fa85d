package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.ConversationDTO;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.NewProfileRecycle;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.widgets.CircleImageView;

import core.media.image.ImageLoader;
import app.core.user.session.UserSession;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.database.GroupChatDao;
import app.core.chat.entity.group.GroupChatInfo;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatUrls;
import app.chat.info.ChatUtils;
import app.chat.info.LocationUtils;
import app.chat.info.ServerTimeSync;
import userpage.UserPageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backs the chat log list. Outside page mode, row 0 is a header and row 1 an ad; conversation rows
 * follow. Selection is tracked by display name id, not by position.
 */
public class ChatLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChatLogActions {

    private ArrayList<ListEntry> items;
    FetchMoreListener listener;
    private ArrayList<Long> selectedIds;
    long ownerId;

    private ProgressDialog progressDialog = null;

    public boolean isAllSelected;
    public boolean isSelectionMode;
    private ConcurrentHashMap<Long, ChatLogEntry> typingDtoMap = new ConcurrentHashMap<>();

    private ChatSmsDatabase chatSmsDatabase;
    Activity activity;

    private boolean isPageMode = false;

    boolean isBlockedByMe = false, hasUnread = false;

    /**
     * In page mode no header or ad rows are added, so conversation rows start at 0.
     */
    public ChatLogAdapter(Activity activity, FetchMoreListener listener, long ownerId, boolean isPageMode) {
        this.activity = activity;
        items = new ArrayList<>();
        this.listener = listener;
        selectedIds = new ArrayList<>();
        this.ownerId = ownerId;
        this.isPageMode = isPageMode;

        if (!isPageMode) {
            addHeader();
            addAdsItem();
        }

        chatSmsDatabase = ChatSmsDatabase.getChatSmsDatabaseInstance();
    }

    @Override
    public void deleteLog() {
        deleteSelectedLogs();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText,
                messageText,
                counterText,
                timeText;
        public final ImageView typeImage;
        public final com.lantazo.widgets.ProfileImageView profileImage;
        public final com.lantazo.widgets.ProfileImageView groupMemberImage;
        private final CheckBox checkBox;
        final CircleImageView groupLogImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.userName);
            messageText = itemView.findViewById(com.facebook.R.id.message);
            counterText = itemView.findViewById(R.id.tag_chat_counter);
            timeText = itemView.findViewById(R.id.rngChatHistoryItemTimeText);
            typeImage = itemView.findViewById(R.id.rngChatHistoryTypeImage);
            profileImage = itemView.findViewById(R.id.profile_image);
            groupMemberImage = itemView.findViewById(R.id.group_member_image);
            groupLogImage = itemView.findViewById(R.id.group_log_profile_img);
            checkBox = itemView.findViewById(R.id.checkBox1);
        }
    }

    private static class AdsViewHolder extends RecyclerView.ViewHolder {

        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;

        return items.size();
    }

    /**
     * Asking to select all with nothing selected does nothing. When every conversation row is
     * already selected, the call clears the selection instead.
     */
    @Override
    public void isAllSelect(boolean isAllSelect) {
        if (isAllSelect) {
            if (selectedIds.size() != 0 && selectedIds.size() != conversationCount())
                selectAll();
            else if (selectedIds.size() == conversationCount())
                clearSelection();
        } else {
            clearSelection();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only view type 1 is bound. Header and ad rows keep whatever their layouts inflate.
        if (holder.getItemViewType() == 1) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final ChatLogEntry entry = (ChatLogEntry) items.get(position);
            final long itemId = entry.getDisplayNameId();
            itemHolder.checkBox.setTag(position);

            // Rows are recycled, so every branch must reset the checkbox and background.
            if (isAllSelected) {
                setItemSelected(itemHolder.itemView, true, itemHolder.checkBox);
            } else {
                if (selectedIds.size() == 0) {
                    itemHolder.checkBox.setVisibility(View.GONE);
                    itemHolder.itemView.setBackgroundResource(R.drawable.chat_log_press);
                } else {
                    itemHolder.checkBox.setVisibility(View.VISIBLE);
                    if (selectedIds.contains(itemId)) {
                        setItemSelected(itemHolder.itemView, true, itemHolder.checkBox);
                    } else {
                        setItemSelected(itemHolder.itemView, false, itemHolder.checkBox);
                    }
                }
            }

            entry.getPacketId();
            final int chatSendingtype = entry.getChatSendingType();
            String date = DateUtils.getShowableCallChatTime(entry.getDate());
            itemHolder.timeText.setText(date);
            final Profile profile;

            // Types 20 and 22 bind as one-to-one rows and 21 as a group row. Any other type leaves
            // the recycled row's previous content.
            switch (entry.getChatType()) {
                case ChatSmsDatabase.LOG_FRIEND:
                case 22:
                    itemHolder.groupMemberImage.setVisibility(View.GONE);
                    itemHolder.groupLogImage.setVisibility(View.GONE);
                    itemHolder.profileImage.setVisibility(View.VISIBLE);
                    // The counter's visibility is set first because the unread styling below reads
                    // it back.
                    if (ChatLogStore.getInstance().containsKey(ownerId, itemId)) {
                        itemHolder.counterText.setVisibility(View.VISIBLE);
                        itemHolder.counterText.setText("" + ChatLogStore.getInstance().get(ownerId, itemId));
                    } else
                        itemHolder.counterText.setVisibility(View.INVISIBLE);

                    profile = LocationUtils.setUserImage(itemId, itemHolder.titleText, itemHolder.profileImage);

                    boolean isTyping = false;
                    // Stale typing entries are removed here, when a row is bound. Example: an
                    // entry dated 1200 ms ago shows "typing"; at 3100 ms it is dropped and the
                    // last message shows.
                    if (typingDtoMap.containsKey(entry.getDisplayNameId())) {
                        ChatLogEntry dto = typingDtoMap.get(entry.getDisplayNameId());
                        long timeInterval = System.currentTimeMillis() - dto.getDate();
                        // a typing indicator expires after three seconds
                        if (timeInterval < 3000L) {
                            isTyping = true;
                        } else {
                            typingDtoMap.remove(entry.getDisplayNameId());
                        }
                    }

                    if (isTyping) {
                        // 101 is passed as the message type for the typing text.
                        LocationUtils.setFriendLogMessage(itemHolder.messageText, activity.getResources().getString(R.string.typing), 101, itemHolder.typeImage, itemId, ownerId, entry.getChatSendingType());
                        itemHolder.typeImage.setImageResource(R.drawable.chat_in);
                        itemHolder.typeImage.setOnClickListener(null);
                        itemHolder.typeImage.setClickable(false);
                    } else {
                        // Sending type 11 gets the incoming arrow; every other value gets the
                        // outgoing one.
                        if (chatSendingtype == 11) {
                            itemHolder.typeImage.setImageResource(R.drawable.chat_in);
                            LocationUtils.setFriendLogMessage(itemHolder.messageText, entry.getMessage(), entry.getMessageType(), itemHolder.typeImage, itemId, ownerId, entry.getChatSendingType());
                        } else {
                            itemHolder.typeImage.setImageResource(R.drawable.chat_out);
                            LocationUtils.setFriendLogMessage(itemHolder.messageText, entry.getMessage(), entry.getMessageType(), itemHolder.typeImage, itemId, ownerId, entry.getChatSendingType());
                        }
                        final long callerId = itemId;
                        // The listener is reset on every bind so a recycled view never calls the
                        // previous row's contact.
                        itemHolder.typeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Only message type 16 starts a call. Call types 4, 5 and 6
                                    // start a video call, and any other call type starts a voice
                                    // call.
                                    if (entry.getMessageType() == 16) {
                                        int type = ChatUtils.getCallTypeInt(entry.getMessage());
                                        if (type != 4 && type != 6 && type != 5) {
                                            // In page mode the call is placed as the default page.
                                            // A contact whose profile type is not 1 is called as a
                                            // page: the id goes in the later arguments and the
                                            // first id is 0.
                                            if (isPageMode) {
                                                ShareHelper.debugLog("ChatLogListRecyclerViewAdapter", "i am PAGE calling a person");
                                                CallHelper.startFriendCallActivity(callerId, "", activity, UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getUserTableId(), UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getProfileType(), 0, 0);
                                            } else if (profile.getProfileType() != 1) {
                                                ShareHelper.debugLog("ChatLogListRecyclerViewAdapter", "i am person calling a page");
                                                CallHelper.startFriendCallActivity(0, profile.getFullName(), activity, 0, 0, callerId, profile.getProfileType());
                                            } else {
                                                ShareHelper.debugLog("ChatLogListRecyclerViewAdapter", "i am person calling a person");
                                                CallHelper.startFriendCallActivity(callerId, activity);
                                            }
                                        } else {
                                            if (isPageMode) {
                                                ShareHelper.debugLog("ChatLogListRecyclerViewAdapter", "i am PAGE videocalling a person");
                                                CallHelper.startVideoCall(callerId, "", activity, UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getUserTableId(), UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getProfileType(), 0, 0);
                                            } else if (profile.getProfileType() != 1) {
                                                ShareHelper.debugLog("ChatLogListRecyclerViewAdapter", "i am person calling a page");
                                                CallHelper.startVideoCall(0, profile.getFullName(), activity, 0, 0, callerId, profile.getProfileType());
                                            } else {
                                                ShareHelper.debugLog("ChatLogListRecyclerViewAdapter", "i am person calling a person");
                                                CallHelper.startVideoCall(callerId, activity);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ShareHelper.printStackTrace("ChatLogListRecyclerViewAdapter", e);
                                }
                            }
                        });
                        // Clickability must be set explicitly because recycled views keep the
                        // previous state.
                        if (entry.getMessageType() != 16) {
                            itemHolder.typeImage.setClickable(false);
                        } else {
                            itemHolder.typeImage.setClickable(true);
                        }
                    }
                    // Unread rows (counter shown) are bold. For type 16 only the title colour
                    // changes, so the message keeps the colour the call line gave it.
                    if (itemHolder.counterText.getVisibility() == View.VISIBLE) {
                        if (entry.getMessageType() != 16) {
                            itemHolder.titleText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.navigation_bar_text_color));
                            itemHolder.messageText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_unread_color));
                            itemHolder.timeText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_unread_color));
                        } else {
                            itemHolder.titleText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.navigation_bar_text_color));
                        }
                        itemHolder.titleText.setTypeface(itemHolder.messageText.getTypeface(), Typeface.BOLD);
                        itemHolder.messageText.setTypeface(itemHolder.messageText.getTypeface(), Typeface.BOLD);
                    } else {
                        itemHolder.titleText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        itemHolder.messageText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        itemHolder.timeText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_read_color));
                        itemHolder.titleText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.navigation_bar_text_color));
                        itemHolder.messageText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_read_color));
                    }

                    // Applied last so the typing colour overrides the read or unread colour.
                    if (isTyping) {
                        itemHolder.messageText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.ringIDColor));
                    }
                    break;

                case ChatSmsDatabase.LOG_GROUP:
                    // Any exception while binding a group row is swallowed. The arrow and
                    // clickability below still run.
                    try {
                        if (ChatLogStore.getInstance().containsKey(ownerId, itemId)) {
                            itemHolder.counterText.setVisibility(View.VISIBLE);
                            itemHolder.counterText.setText("" + ChatLogStore.getInstance().get(ownerId, itemId));
                        } else
                            itemHolder.counterText.setVisibility(View.INVISIBLE);

                        ChatLogEntry typingDTO = typingDtoMap.get(entry.getDisplayNameId());
                        if (typingDTO != null) {
                            long timeInterval = System.currentTimeMillis() - typingDTO.getDate();
                            if (timeInterval < 3000L) {
                                // In a group the typing entry's sender id names which member is
                                // typing.
                                Profile memberprofile = ChatUtils.getGroupMemberName(typingDTO.getDisplayNameId(), typingDTO.getSenderId());

                                bindGroupItem(typingDTO.getDisplayNameId(), typingDTO.getSenderId(), memberprofile.getFullName() + activity.getResources().getString(R.string.is_typing), itemHolder, 101);
                            } else {
                                typingDtoMap.remove(entry.getDisplayNameId());
                                bindGroupItem(entry.getDisplayNameId(), entry.getSenderId(), entry.getMessage(), itemHolder, entry.getMessageType());
                            }
                        } else {
                            bindGroupItem(entry.getDisplayNameId(), entry.getSenderId(), entry.getMessage(), itemHolder, entry.getMessageType());
                        }
                    } catch (Exception ex) {
                    }
                    if (chatSendingtype == 11) {
                        itemHolder.typeImage.setImageResource(R.drawable.chat_in);
                    } else {
                        itemHolder.typeImage.setImageResource(R.drawable.chat_out);
                    }
                    // Group rows never start calls from the arrow, whatever a recycled view had
                    // before.
                    itemHolder.typeImage.setClickable(false);
                    break;

                default:
                    break;
            }

            // Outside selection, only types 20 and 21 open a chat; type 22 rows do nothing on tap.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSelectionMode && !isAllSelected) {
                        switch (entry.getChatType()) {
                            case ChatSmsDatabase.LOG_FRIEND:
                                ChatLauncher.startSingleFriendChatActivity(activity, itemId, itemHolder.titleText.getText().toString(), false, false, ownerId);
                                break;

                            case ChatSmsDatabase.LOG_GROUP:
                                ChatLauncher.startGroupChatActivity(activity, itemId, false);
                                break;

                            default:
                                break;
                        }
                    } else {
                        toggleSelection(entry, itemHolder.itemView, itemHolder.checkBox);
                    }
                }
            });

            // Returning true consumes the long press, so the tap listener does not also fire.
            // During selection a long press does nothing.
            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isSelectionMode) {
                        showItemMenu(entry, itemHolder.itemView, itemHolder.checkBox);
                    }

                    return true;
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;
        // These view types must match the values rows return from getItemType: 0 header, 1
        // conversation, 3 ad.
        switch (viewType) {
            case 0:
                View headerView = inflater.inflate(R.layout.chat_log_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;

            case 1:
                View itemView = inflater.inflate(R.layout.chat_log_list_adapter_layout_new, parent, false);
                viewHolder = new ItemViewHolder(itemView);
                break;

            case 3:
                View adsView = inflater.inflate(R.layout.chat_log_ads, parent, false);
                viewHolder = new AdsViewHolder(adsView);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    /**
     * Rebuilds the rows in display order: header, then ad, then the entries as given.
     */
    public void setAdapterData(ArrayList<ChatLogEntry> list) {
        items.clear();
        if (!isPageMode) {
            addHeader();
            addAdsItem();
        }
        items.addAll(list);
    }

    /**
     * remove relies on ChatLogEntry equality to find the old copy. Inserting at 2 keeps it after
     * the header and ad until the sort runs.
     */
    public void updateItemWithPosition(final ChatLogEntry entry, int position) {
        items.remove(entry);
        if (isPageMode)
            items.add(0, entry);
        else
            items.add(2, entry); // header and ads occupy the first two positions

        // Newest first. For example, entries dated 900 and 500 sort as 900, then 500. Any pair
        // that includes a header or ad row compares equal.
        Collections.sort(items, new Comparator<ListEntry>() {
            @Override
            public int compare(ListEntry o1, ListEntry o2) {
                try {
                    ChatLogEntry dto1 = (ChatLogEntry) o1;
                    ChatLogEntry dto2 = (ChatLogEntry) o2;
                    if (dto1.getDate() < dto2.getDate()) {
                        return 1;
                    }
                    if (dto1.getDate() > dto2.getDate()) {
                        return -1;
                    }
                } catch (ClassCastException e) {

                }
                return 0;
            }
        });

        notifyDataSetChanged();
    }

    /**
     * The live map is returned, so callers add typing entries, keyed by display name id, directly
     * into what binding reads and prunes. ConcurrentHashMap allows writes from other threads.
     */
    public ConcurrentHashMap<Long, ChatLogEntry> getTypingDTOMap() {
        return typingDtoMap;
    }

    public interface FetchMoreListener {
        void onFetchMoreData();
    }

    /**
     * The host is chosen by the listener's type. A ProfileHost listener requires the activity to
     * be NewProfileRecycle, and a GroupChatHost listener requires HomeActivity; otherwise the cast
     * throws. A listener of neither type updates no toolbar.
     */
    final void syncToolbarDeleteOption() {
        if (listener instanceof ProfileHost) {
            UserPageFragment userPageFragment = ((NewProfileRecycle) activity).getUserFragment();
            if (userPageFragment != null) {
                userPageFragment.deleteLogBar.enableDisableToolbarDeleteOption(this, userPageFragment.mainLayout, userPageFragment.appBar, userPageFragment.toolbar);
            }
        } else if (listener instanceof GroupChatHost) {
            ((HomeActivity) activity).chatLogDeleteBar.enableDisableToolbarDeleteOption(this, ((HomeActivity) activity).mainLayout, ((HomeActivity) activity).appBarLayout, ((HomeActivity) activity).toolbar);
        }
    }

    /**
     * Inserting at index 1 requires the header to be added first; on an empty list add(1, …)
     * throws IndexOutOfBoundsException.
     */
    private void addAdsItem() {
        ListEntry item = new AdsItem();
        items.add(1, item);
    }

    /**
     * The selection state is reset before the rebind, so every row redraws unselected with its
     * checkbox hidden.
     */
    private void clearSelection() {
        selectedIds.clear();
        isAllSelected = false;
        isSelectionMode = false;
        notifyDataSetChanged();
        disableDeleteOption();
    }

    private void addHeader() {
        ListEntry item = new HeaderItem();
        items.add(item);
    }

    /**
     * A fresh list is built. Header and ad rows fail the cast and are skipped, so only
     * conversation ids are collected.
     */
    private void selectAll() {
        selectedIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            try {
                ChatLogEntry dto = (ChatLogEntry) items.get(i);
                selectedIds.add(dto.getDisplayNameId());
            } catch (ClassCastException e) {

            }
        }
        isAllSelected = true;
        isSelectionMode = true;
        notifyDataSetChanged();
        updateToolbar();
    }

    /**
     * Shows the selected count using the same host lookup as syncToolbarDeleteOption.
     */
    private void updateToolbar() {
        if (listener instanceof ProfileHost) {
            UserPageFragment userPageFragment = ((NewProfileRecycle) activity).getUserFragment();
            if (userPageFragment != null) {
                userPageFragment.deleteLogBar.updateToolBarUI(selectedIds.size());
            }
        } else if (listener instanceof GroupChatHost) {
            ((HomeActivity) activity).chatLogDeleteBar.updateToolBarUI(selectedIds.size());
        }

    }

    private void disableDeleteOption() {
        if (listener instanceof ProfileHost) {
            UserPageFragment userPageFragment = ((NewProfileRecycle) activity).getUserFragment();
            if (userPageFragment != null) {
                userPageFragment.deleteLogBar.disableDeleteToolBarOption();
            }
        } else if (listener instanceof GroupChatHost) {
            ((HomeActivity) activity).chatLogDeleteBar.disableDeleteToolBarOption();
        }
    }

    /**
     * Tapping a selected row unselects it. The long id boxes to Long, so remove works by value,
     * not by index.
     */
    void toggleSelection(ChatLogEntry event, View view, CheckBox checkBox) {
        if (!selectedIds.contains(event.getDisplayNameId())) {
            selectedIds.add(event.getDisplayNameId());
            setItemSelected(view, true, checkBox);
        } else {
            selectedIds.remove(event.getDisplayNameId());
            setItemSelected(view, false, checkBox);
        }

        // When the last row is unselected, selection mode ends and the delete action is disabled.
        if (selectedIds.size() == 0) {
            isSelectionMode = false;
            disableDeleteOption();
        }

        // Only conversation rows can be selected, so header and ad rows are not counted.
        if (selectedIds.size() == conversationCount())
            isAllSelected = true;
        else
            isAllSelected = false;

        updateToolbar();
        notifyDataSetChanged();
    }

    /**
     * The blocked and unread flags are recomputed each time the menu opens. MenuItemClickListener
     * reads them when an item is picked.
     */
    private void showItemMenu(ChatLogEntry entry, View itemView, CheckBox checkBox) {
        isBlockedByMe = false;
        hasUnread = false;

        BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(activity);
        builder.sheet(R.menu.chat_log_bottomsheet);
        builder.listener(new MenuItemClickListener(this, entry, itemView, checkBox));
        BottomSheet bottomSheet = builder.build();
        // Group rows never offer block. Official ids hide both block and more.
        if (entry.getChatType() == ChatSmsDatabase.LOG_GROUP) {
            bottomSheet.getMenu().findItem(R.id.menu_block).setVisible(false);
        } else if (entry.getChatType() == ChatSmsDatabase.LOG_FRIEND) {
            if (ChatUtils.isFullBlockByMe(entry.getDisplayNameId(), ownerId)) {
                bottomSheet.getMenu().findItem(R.id.menu_block).setTitle(R.string.unblock_text);
                bottomSheet.getMenu().findItem(R.id.menu_block).setIcon(R.drawable.unblock_bottomsheet);
                isBlockedByMe = true;
            } else {
                bottomSheet.getMenu().findItem(R.id.menu_block).setTitle(R.string.block_fragment);
                bottomSheet.getMenu().findItem(R.id.menu_block).setIcon(R.drawable.block_bottomsheet);
                isBlockedByMe = false;
            }

            if (ChatUtils.isOfficialId(entry.getDisplayNameId())) {
                bottomSheet.getMenu().findItem(R.id.menu_block).setVisible(false);
                bottomSheet.getMenu().findItem(R.id.menu_more).setVisible(false);
            }
        }

        // Having a stored unread count decides whether the item reads "mark as read" or "mark as
        // unread".
        if (ChatLogStore.getInstance().containsKey(ownerId, entry.getDisplayNameId())) {
            hasUnread = true;
            bottomSheet.getMenu().findItem(R.id.item_mark_read).setTitle(R.string.mark_as_read);
        } else {
            hasUnread = false;
            bottomSheet.getMenu().findItem(R.id.item_mark_read).setTitle(R.string.mark_as_unread);
        }

        bottomSheet.show();
    }

    private int conversationCount() {
        int count = 0;
        for (ListEntry item : items) {
            if (item instanceof ChatLogEntry) {
                count++;
            }
        }
        return count;
    }

    private void setItemSelected(View itemView, boolean select, CheckBox checkBox) {
        if (select) {
            checkBox.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(activity.getResources().getColor(R.color.chat_log_selected_color));
            checkBox.setChecked(true);
        } else {
            itemView.setBackgroundResource(R.drawable.chat_log_press);
            checkBox.setChecked(false);
        }
    }

    /**
     * Binds a group row. A typing line is passed with type 101, which only recolours the message
     * and skips the unread styling.
     */
    private void bindGroupItem(final long itemId, final long memberId, final String message, final ItemViewHolder itemHolder, int type) {

        GroupChatDao groupChatDao = new GroupChatDao();
        String imageUrl = groupChatDao.getGroupCoverImage(itemId);
        GroupChatInfo groupInfo = groupChatDao.getGroupByTagId(itemId);
        itemHolder.groupMemberImage.setVisibility(View.VISIBLE);
        itemHolder.groupLogImage.setVisibility(View.VISIBLE);
        itemHolder.profileImage.setVisibility(View.GONE);
        ChatUtils.setImageAsTarget(ChatUrls.FETCH_Group_BASEURL() + imageUrl, itemHolder.groupLogImage, R.drawable.group_chat_cover_image);

        // The member's picture comes from the session profile when the member is the signed-in
        // user, and from the group member lookup otherwise.
        if (memberId == UserSession.getInstance(App.getContext()).getUserTableId()) {

            String profileImage = UserSession.getInstance(App.getContext()).getUserProfile().getImagePath();
            ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), itemHolder.groupMemberImage, profileImage, UserSession.getInstance(App.getContext()).getUserProfile().getFullName(), UserSession.getInstance(App.getContext()).getUserProfile().getProfileColor());
        } else {
            Profile profile = ChatUtils.getGroupMemberName(itemId, memberId);
            ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), itemHolder.groupMemberImage, profile.getProfileImageWithProperCheck(), profile.getFullName(), profile.getProfileColor());
        }

        // Clears any drawables a recycled row may still carry from a one-to-one binding.
        itemHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A null or empty group name falls back to the generic group label.
        if (groupInfo.getTgn() != null && !groupInfo.getTgn().equals("")) {
            itemHolder.titleText.setText(groupInfo.getTgn());
        } else {
            itemHolder.titleText.setText(activity.getResources().getString(R.string.group_list));
        }

        itemHolder.messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        itemHolder.messageText.setText(message);

        if (type == 101) {
            itemHolder.messageText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.ringIDColor));
        } else {
            if (itemHolder.counterText.getVisibility() == View.VISIBLE) {
                itemHolder.timeText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_unread_color));

                itemHolder.titleText.setTypeface(itemHolder.messageText.getTypeface(), Typeface.BOLD);
                itemHolder.titleText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.dark_gray));

                itemHolder.messageText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_unread_color));
                itemHolder.titleText.setTypeface(itemHolder.messageText.getTypeface(), Typeface.BOLD);
                itemHolder.messageText.setTypeface(itemHolder.messageText.getTypeface(), Typeface.BOLD);

            } else {
                itemHolder.timeText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_read_color));

                itemHolder.titleText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.dark_gray));
                itemHolder.messageText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_msg_read_color));
                itemHolder.titleText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                itemHolder.messageText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
    }

    /**
     * Deletes one conversation: type 4 with a group id for chat type 21, type 3 with a friend id
     * for chat type 20. It removes local history and the unread count, then asks the server to
     * delete it.
     */
    void removeConversation(ChatLogEntry entry) {
        ConversationDTO dto = new ConversationDTO();
        if (entry.getChatType() == ChatSmsDatabase.LOG_GROUP) {
            dto.setConversationType(4);
            dto.setGroupId(entry.getDisplayNameId());
            chatSmsDatabase.deleteTagChatHistory(entry.getDisplayNameId());
            ChatLogStore.getInstance().remove(ownerId, entry.getDisplayNameId());
        } else if (entry.getChatType() == ChatSmsDatabase.LOG_FRIEND) {

            dto.setConversationType(3);
            dto.setFriendId(entry.getDisplayNameId());
            chatSmsDatabase.deleteFriendChatHistory(entry.getDisplayNameId(), ownerId);
            ChatLogStore.getInstance().remove(ownerId, entry.getDisplayNameId());
        }

        ArrayList<ConversationDTO> list = new ArrayList<>();
        list.add(dto);
        ServerTimeSync.getInstance().deleteConversation(list, ownerId);

        // The reload is posted to the UI thread so this method can run off the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFetchMoreData();
            }
        });

    }

    /**
     * Deletes every selected conversation on a worker thread while a progress dialog blocks the
     * screen. Deleted rows are not removed here; the list reloads through the listener.
     */
    private void deleteSelectedLogs() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(activity.getString(R.string.deleting_log));
        progressDialog.show();

        final ArrayList<ListEntry> itemsCopy = new ArrayList<>(items);
        final ArrayList<Long> idsCopy = new ArrayList<>(selectedIds);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (idsCopy.size() != 0) {

                    ArrayList<ConversationDTO> updateList = new ArrayList<>();
                    ArrayList<Integer> deleteIndexList = new ArrayList<>();

                    // Both loops run from the end, so deleteIndexList holds indices in descending
                    // order. Header and ad rows fail the cast, and id 0 never matches.
                    for (int i = itemsCopy.size() - 1; i >= 0; i--) {
                        for (int j = idsCopy.size() - 1; j >= 0; j--) {
                            long selectedId = idsCopy.get(j);
                            try {
                                long itemId = ((ChatLogEntry) itemsCopy.get(i)).getDisplayNameId();
                                if (selectedId != 0 && itemId != 0 && itemId == selectedId) {
                                    deleteIndexList.add(i);
                                    break;
                                }
                            } catch (ClassCastException e) {

                            }
                        }
                    }

                    for (Integer i : deleteIndexList) {
                        ChatLogEntry entry = (ChatLogEntry) itemsCopy.get(i);
                        ConversationDTO dto = new ConversationDTO();
                        if (entry.getChatType() == ChatSmsDatabase.LOG_GROUP) {
                            dto.setConversationType(4);
                            dto.setGroupId(entry.getDisplayNameId());
                            chatSmsDatabase.deleteTagChatHistory(entry.getDisplayNameId());
                            ChatLogStore.getInstance().remove(ownerId, entry.getDisplayNameId());
                            updateList.add(dto);
                        } else if (entry.getChatType() == ChatSmsDatabase.LOG_FRIEND) {

                            dto.setConversationType(3);
                            dto.setFriendId(entry.getDisplayNameId());
                            chatSmsDatabase.deleteFriendChatHistory(entry.getDisplayNameId(), ownerId);
                            ChatLogStore.getInstance().remove(ownerId, entry.getDisplayNameId());
                            updateList.add(dto);
                        }
                    }

                    // The server is asked only when at least one group or friend conversation was
                    // collected.
                    if (updateList.size() > 0)
                        ServerTimeSync.getInstance().deleteConversation(updateList, ownerId);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The selection is cleared and the list reloaded when the work finishes,
                        // even if the dialog was cancelled.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        clearSelection();
                        listener.onFetchMoreData();
                    }
                });
            }
        }).start();
    }

    /**
     * Asks for confirmation before blocking. Cancel does nothing, and yes blocks using the id and
     * name from the looked-up profile.
     */
    void showBlockDialog(long friendId) {
        final Profile friendProfile = ChatUtils.getFriendProfileForImage(friendId, "", "");
        View.OnClickListener negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.blockNonFriend(friendProfile.getUserTableId(), friendProfile.getFullName(), friendProfile.getImagePath(), ownerId);
            }
        };

        DialogUtils.showNonCancelableDialogWithDoubleBtn(activity, String.format(activity.getString(R.string.profile_want_to_block), friendProfile.getFullName()),
                String.format(activity.getString(R.string.profile_block_text), friendProfile.getFullName()), activity.getString(R.string.cancel), activity.getString(R.string.yes), negativeListener,
                positiveListener, true);
    }
}
