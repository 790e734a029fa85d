/*
 * Runs a one-to-one chat screen between a sending identity (senderUserId, which is the session
 * user or one of their pages) and a friend (userTableId). onCreateActivity and onNewIntent read
 * the intent and register this object with the packet processor, the event bus and the activity
 * notifier. startChatSession then restores secret-mode and draft state, binds a new adapter to the
 * shared SendQueue and loads the newest history rows. Edits to the list are queued on SendQueue
 * with an operation type and applied when startProcess runs, so searchResults, the adapter and the
 * database change together. Server packets arrive in onReceivedMessage and are switched on the UI
 * thread, while the seen and status scan after loading runs on a background thread. onDestroy
 * saves the unsent draft and unregisters using the same code arrays.
 */
package com.lantazo.messenger.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.FriendInformation;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.chatlog.ChatLogStore;
import com.lantazo.messenger.chatsetting.SingleChatSettingsActivity;
import com.lantazo.messenger.common.ChatActionListener;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ChatOperations;
import com.lantazo.messenger.common.DeleteDialog;
import com.lantazo.messenger.common.DownloadManager;
import com.lantazo.messenger.common.FavoriteSorter;
import com.lantazo.messenger.common.GroupDeleteDialog;
import com.lantazo.messenger.common.MessageIndexHelper;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.messenger.common.bubble.AudioMessageViewBase;
import com.lantazo.messenger.common.bubble.BaseMessageCell;
import com.lantazo.messenger.customview.NonFriendDialogAndSecretBar;
import com.lantazo.messenger.multimedia.ChatImageSharingActivity;
import com.lantazo.messenger.multimedia.MediaItem;
import com.lantazo.messenger.multimedia.MultimediaSender;
import com.lantazo.messenger.multimedia.camera.SendVideoPhotoActivity;
import com.lantazo.messenger.youtube.YoutubeFragment;
import com.lantazo.ring.App;
import com.lantazo.ring.RingLog;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ringplacepicker.PlaceResult;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.voicecall.CallLogDetailsActivity;
import com.lantazo.voicecall.notification.CallNotificationController;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.wallet.GiveDonationActivity;
import com.lantazo.wallet.GiveGiftActivity;
import com.lantazo.wallet.WalletFragment;
import com.lantazo.widgets.CircleImageView;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import app.core.model.ServerMessage;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.core.chat.model.ChatMessage;
import app.core.chat.model.ChatState;
import app.chat.registry.NotificationRegistry;
import app.core.chat.adapter.ChatMessageAdapter;
import app.core.chat.adapter.SecretChatManager;
import app.core.chat.adapter.SendQueue;
import app.core.chat.link.LinkUtils;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.keyboard.KeyboardUtils;
import app.core.chat.event.ActivityNotifier;
import app.core.chat.event.MediaPickResult;
import app.core.chat.settings.ChatBackgroundStore;
import app.chat.prefs.PrefManager;
import app.core.emoticon.EmoticonUtils;
import app.chat.info.ChatConstants;
import app.chat.info.ChatEventBus;
import app.core.chat.support.ChatEventHandler;
import app.chat.info.ChatInfoDialog;
import app.core.chat.support.ChatItemAnimator;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatServerRequests;
import app.chat.info.ChatUtils;
import app.chat.info.GroupChatListener;
import app.chat.info.LocationUtils;
import app.core.chat.support.PacketDataHandler;
import app.chat.info.ServerTimeSync;
import core.app.market.prefs.PrefsReset;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

public class SingleFriendChatActivity extends ChatParentActivity implements ChatActionListener, GroupChatListener {

    /**
     * Block, add-friend and secret-timer panel. setupChatViews assigns it, and onResume, the seen
     * senders and the packet handlers dereference it, so it has to be bound before any of them
     * run.
     */
    NonFriendDialogAndSecretBar nonFriendBar;
    private RelativeLayout walletLayout;
    private RelativeLayout hiddenView;
    private RelativeLayout clickablePanel;
    ProfileImageView secondProfileImage;
    /**
     * Receives every server action that the switch in onReceivedMessage does not handle itself,
     * together with the current friend and sender ids.
     */
    private PacketDataHandler packetHandler;
    /**
     * Message waiting for link metadata. prepareLinkMessage sets it; dispatchComposedMessage mode
     * 4 fills in its text and type, sends it and resets it to null.
     */
    private ChatMessage pendingMessage;
    /**
     * Mirrors the preference secretChatKey + userTableId. setSecretMode and loadSecretState keep
     * this flag, that preference and the lock icon in step.
     */
    private boolean secretChatEnabled;
    private TextView friendNameView;
    private TextView presenceStatusView;
    private TextView notificationCounterView;
    private ImageView presenceStatusImage;
    /**
     * Most recently highlighted message. When pageNumber is 2, editOwnMessage and the edit branch
     * of prepareLinkMessage rewrite this object in place.
     */
    public ChatMessage selectedMessage;
    private String friendName;
    private boolean comesFromPush;
    private String friendImagePath;
    private int profileColor;
    private ChatMessageAdapter chatAdapter;
    private ChatEventHandler chatEventHandler;
    /**
     * Local action codes registered with ActivityNotifier in onCreateActivity. onDestroy removes
     * them with the same array, so a code added here is both subscribed and unsubscribed.
     * onReceivedAction switches on part of them.
     */
    private int[] localActionCodes = new int[]{1012, 1013, 1014, 1015, 1027, 1016, 1018, 1019, 1020, 1024, 1023};

    /**
     * Server action codes registered with DataPacketQueueProcessor and removed with the same array
     * in onDestroy. onReceivedMessage handles 127, 128, 129, 204, 327, 328 and 329 itself and
     * passes any other action to packetHandler. 6005, 6008, 6021 and 4154 are also the keys
     * switched on in onLocalDataReceived.
     */
    private int[] packetActionCodes = new int[]{175, 375, 204, 199, 6005, 329, 127, 128, 129, 327, 328, 6008, 6021, 4154};
    /**
     * Read only by the swipe-refresh listener. While it is true, a pull just stops the spinner
     * instead of starting a HistoryLoaderThread.
     */
    private boolean historyLoading = false;
    /**
     * Database row offset of the oldest loaded message. loadChatHistory starts it 50 rows below
     * the total, and each pull in HistoryLoaderThread moves it down 10. For 73 rows it goes 23,
     * 13, 3, 0; at 0 the next pull asks the server for older history.
     */
    int historyOffset = 0;
    /**
     * Row count of the last database page read: at most 50 on the first load and at most 10 per
     * pull.
     */
    int historyBatchSize = 0;
    /**
     * Timeout stamped on outgoing messages. loadSecretTimeout seeds it from preferences (30 when
     * unset), and updateSecretTimeout recomputes it before sends, dropping it to 0 when secret
     * mode is off or the chat is not eligible.
     */
    private int secretTimeout = 0;
    /**
     * True between onResume and onPause. deleteSecrateMessage and sendSeenRequestFromBottom do
     * nothing while it is false.
     */
    private boolean isResumed = false;
    /**
     * Set by onPause. onResume refreshes presence only after a pause, so the first resume after
     * creation skips that request.
     */
    private boolean wasPaused = false;
    private final Handler uiHandler = new Handler();
    /**
     * Wall-clock milliseconds of the last toolbar update from onUpdateActionBar or
     * onUpdateTitleBar. onResume compares it with the current time to decide whether presence has
     * gone stale.
     */
    private long lastActiveTime;
    private boolean isNonFriendPanelShown = false;
    private boolean isCallEnabled = false;
    private boolean isPageChat = false;
    private int profileType = 0;
    private int friendMood;
    private boolean isDonationMode = false;
    private boolean isMultimediaPanelHidden = true;
    /**
     * Secret messages that arrived while another activity was on top. onChatReceive parks them
     * here, and processPendingMessageFromResume replays and clears them in onResume.
     */
    private ArrayList<ChatMessage> pendingReceivedMessages = new ArrayList<>();
    /**
     * Lets only one message wait for link metadata at a time. prepareLinkMessage sets it;
     * sendLinkMessage or dispatchComposedMessage mode 4 clears it.
     */
    private boolean isLinkProcessing = false;
    /**
     * Messages found by prepareAdaperViwableMessage whose download must be restarted. They are
     * drained and cleared on the UI thread at the end of loadChatHistory.
     */
    private ArrayList<ChatMessage> redownloadMessages = new ArrayList<>();
    /**
     * Message cells whose emoticon processing must start. Filled alongside redownloadMessages and
     * drained in the same UI pass.
     */
    private ArrayList<BaseMessageCell> emoticonMessages = new ArrayList<>();
    /**
     * Set by removeNotification just before markChatAsRead. markChatAsRead sends the read mark
     * only while this is true and then clears it, so one call yields at most one packet.
     */
    boolean hasPendingMarkAsRead = false;
    /**
     * Identity the user chats as: the intent's current_sender, defaulting to the session user.
     * When it differs from the session user (a page chat), the call, gift and secret-timer
     * branches change.
     */
    private long senderUserId;
    /**
     * Owner id used for gifts and donations. It comes from the stored profile, from a 204
     * user-details reply, or from userTableId itself when the friend's profileType is 1.
     */
    private long pageOwnerId;
    private int deviceFrom;
    private int deviceStatus;
    private String lastOnline;
    Profile friendProfile;
    /**
     * Set to this activity in onCreateActivity and cleared in onDestroy.
     */
    private ChatActionListener activeInstance;

    @Override
    public void onShowSpecialFeed() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void startGiftActivity() {
        GiveGiftActivity.startActivityWithoutUserId(this);
    }

    /**
     * Persists an updated message into this friend's history, keyed by the sending identity.
     */
    @Override
    public void updateMessageInDb(ChatMessage chatMessage) {
        chatDatabase.addFriendHistory(chatMessage, senderUserId);
    }

    /**
     * Persists a message whose download state changed, then swaps it into each list item with the
     * same packet ID and rebuilds that item's cell. The loop checks all items instead of stopping
     * at the first match. One operation-type-7 item is queued afterwards so SendQueue redraws
     * once.
     */
    public void DownLoadStateChange(ChatMessage chatMessage) {
        chatDatabase.addFriendHistory(chatMessage, senderUserId);
        if (searchResults != null) {
            for (int i = searchResults.size() - 1; i >= 0; i--) {
                ChatMessage message = searchResults.get(i).getMessageDTO();
                if (message.getPacketID() != null && message.getPacketID().equals(chatMessage.getPacketID())) {
                    searchResults.get(i).setMessageDTO(chatMessage);
                    searchResults.get(i).createBaseMessage();
                }
            }
            if (chatAdapter != null) {
                ChatItem ci = new ChatItem();
                ci.setmOperationTipe(7);
                SendQueue.getInstance().add(ci);
                SendQueue.getInstance().startProcess();
            }
        }
    }

    /**
     * Sends a seen packet for one message; nothing is sent while the keyguard is locked. Only
     * messages from the friend (userId equals userTableId) qualify, and only when the status
     * stored in the database is not 3, 4 or 106. A message already stored at one of those values
     * is not acknowledged again.
     */
    @Override
    public void SendSeenReq(ChatMessage chatMessage) {
        if (chatMessage == null || ChatUtils.isKeyguardLocked()) {
            return;
        }

        int status = chatDatabase.getFriendChatStatus(chatMessage.getPacketID());
        if (chatMessage.getUserId() == userTableId && status != 3 && status != 4 && status != 106) {
            ChatMessage cmsg = new ChatMessage();
            // The wrapper carries the session user as sender, not senderUserId, and holds the
            // single message in its list.
            cmsg.setUserId(UserSession.getInstance(getApplicationContext()).getUserTableId());
            cmsg.setFriendId(userTableId);

            ArrayList<ChatMessage> seenList = new ArrayList<>();
            seenList.add(chatMessage);
            cmsg.setMessageList(seenList);
            sendSeenPacket(cmsg, "SendSeenReq ");

        }
    }

    /**
     * Opens the combined GIF and video panel. Page 26 selects tab 1 and any other value selects
     * tab 0. The fragment is created and attached under tag_gif_yt on first use, then reused until
     * destroyGifViewFragment clears it.
     */
    @Override
    public void showGifYoutubeFragment(int page) {
        setSelectedImage(gifImageView);
        showSearchEditText();
        if (gifFragment == null) {
            gifFragment = new YoutubeFragment();
            gifFragment.setInitialTab(page == 26 ? 1 : 0);
            emoticonRecycler.openEmoticonCameraView();
            attachFragment(fragmentContainerId, gifFragment, "tag_gif_yt");
        } else {
            gifFragment.navigateToTab(page == 26 ? 1 : 0);
            emoticonRecycler.openEmoticonCameraView();
        }
    }

    @Override
    public void resendImage(ChatMessage message) {
        ChatOperations.resendImage(message, searchResults, this, chatAdapter, userTableId, senderUserId);
    }

    /**
     * Runs metadata parsing again for a link message, through the same parseMetaData call that
     * prepareLinkMessage starts.
     */
    public void resendLink(String linkUrl, ChatMessage message) {
        parseMetaData(linkUrl, message);
    }

    /**
     * For selected messages of types 2, 3 or 5, sets the favorite mark in the database and on the
     * DTO and queues the item as operation type 7. SendQueue starts once after the loop, so the
     * redraw is batched. Selected messages of other types are left unchanged.
     */
    public void addAsFavorite() {
        for (ChatItem ci : searchResults) {
            if (ci.getMessageDTO().getIsSelected()) {
                ChatMessage chatMessage = ci.getMessageDTO();
                if (chatMessage.getMessageType() == 2 ||
                        chatMessage.getMessageType() == 3 ||
                        chatMessage.getMessageType() == 5) {
                    ChatSmsDatabase.getChatSmsDatabaseInstance().updateFriendChatFavoriteStatus(ci.getMessageDTO().getPacketID(), true);
                    ci.getMessageDTO().setFavorite(true);
                    ci.setmOperationTipe(7);
                    SendQueue.getInstance().add(ci);
                }
            }
        }
        SendQueue.getInstance().startProcess();
    }

    /**
     * Runs secret-message handling for the items currently on screen. The work is posted to the
     * recycler view so the layout manager reports positions after layout. Positions outside
     * 0..size-1, such as -1 when nothing is laid out, are skipped. Exceptions are swallowed.
     */
    public void addToSecret(String from) {
        try {
            chatRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
                    int visibleMessageFirstPosition = mLayoutManager.findFirstVisibleItemPosition();
                    int visibleMessageLastPosition = mLayoutManager.findLastVisibleItemPosition();
                    for (int visibleMessage = visibleMessageFirstPosition; visibleMessage <= visibleMessageLastPosition; visibleMessage++) {
                        if (visibleMessage >= 0 && visibleMessage < searchResults.size()) {
                            // Incoming messages always go to handleSecretMessageLongPress. Own
                            // messages go there only after they were first long-pressed, and only
                            // while their viewed time is still below their timeout.
                            if (!searchResults.get(visibleMessage).getmMessageContent().isUserSendar()) {
                                handleSecretMessageLongPress(searchResults.get(visibleMessage));
                            } else if (searchResults.get(visibleMessage).getMessageDTO().getFirstLongPressed() > 0
                                    && searchResults.get(visibleMessage).getMessageDTO().getmViewdTime() < searchResults.get(visibleMessage).getMessageDTO().getTimeout()) {
                                handleSecretMessageLongPress(searchResults.get(visibleMessage));
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Persists an outgoing message and appends it through SendQueue.addHistory as operation type
     * 3. If the shared vector does not exist yet, it is created and registered with SendQueue
     * first. Nothing is drawn until the caller runs SendQueue.startProcess, which each caller in
     * this class does right after. Exceptions are swallowed.
     */
    public void addUserMessage(ChatMessage chatMessage, boolean makeNotification) {
        try {
            chatDatabase.addFriendHistory(chatMessage, senderUserId);
            if (searchResults == null) {
                searchResults = new Vector<>();
                SendQueue.getInstance().setData(searchResults);
            }
            if (searchResults != null) {
                // Copying the last item's header id and text puts the new message under the same
                // list header as the newest existing message.
                if (searchResults.size() > 0) {
                    ChatItem endItem = searchResults.lastElement();
                    chatMessage.setAdapterHeaderId(endItem.getMessageDTO().getAdapterHeaderId());
                    chatMessage.setAdapterHeaderText(endItem.getMessageDTO().getAdapterHeaderText());
                }
                ChatItem ci = FavoriteSorter.makeFriendChatMessageBridge(chatMessage, this, senderUserId);
                ci.setmOperationTipe(3);
                SendQueue.getInstance().addHistory(ci);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same as addUserMessage, but the last item's header is not copied and exceptions are logged
     * instead of swallowed. forwardChatMessage uses it.
     */
    public void addUserMessageForward(ChatMessage chatMessage) {
        try {
            chatDatabase.addFriendHistory(chatMessage, senderUserId);
            if (searchResults == null) {
                searchResults = new Vector<>();
                SendQueue.getInstance().setData(searchResults);
            }
            if (searchResults != null) {

                ChatItem ci = FavoriteSorter.makeFriendChatMessageBridge(chatMessage, this, senderUserId);
                ci.setmOperationTipe(3);
                SendQueue.getInstance().addHistory(ci);
            }
        } catch (Exception ex) {
            RingLog.printStackTrace("SingleFriendChatActivity", ex);
        }

    }

    /**
     * Queues an empty operation-type-7 item and starts SendQueue, which is the redraw request used
     * across this class. Nothing happens before the adapter exists.
     */
    @Override
    public void calNotifyDataSet() {
        if (chatAdapter != null) {
            ChatItem ci = new ChatItem();
            ci.setmOperationTipe(7);
            SendQueue.getInstance().add(ci);
            SendQueue.getInstance().startProcess();
        }
    }

    /**
     * Schedules a secret message for deletion, but only while the activity is resumed and the
     * message has a positive timeout. Own messages (userId equals senderUserId) go to the
     * manager's sender queue and all others to its receiver queue.
     */
    public void deleteSecrateMessage(ChatItem chatItem) {
        if (isResumed) {
            if (chatItem.getMessageDTO().getTimeout() > 0) {
                if (chatItem.getMessageDTO().getUserId() == senderUserId) {
                    SecretChatManager manager = SecretChatManager.getInstance();
                    if (manager != null)
                        manager.addSenderSecretMessage(chatItem, senderUserId);
                } else {
                    SecretChatManager manager = SecretChatManager.getInstance();
                    if (manager != null)
                        manager.addReceiverSecretMessage(chatItem, senderUserId);
                }
            }
        }
    }

    /**
     * Called when a secret media message was played or viewed; nothing happens while the keyguard
     * is locked. Types other than 6 and 4 get a viewed packet stamped with the current server
     * time, while 6 and 4 go through SendSeenReq instead. A type 8 message is also recorded as the
     * current audio message. The matching list item is found by object identity, searching from
     * the newest end, and scheduled for deletion.
     */
    @Override
    public void deleteTrack(long dowmloadTime, ChatMessage chatMessage) {
        if (ChatUtils.isKeyguardLocked()) {
            return;
        }
        if (chatMessage.getMessageType() == 8)
            AudioMessageViewBase.currentAudioMessage = chatMessage;
        if (chatMessage.getMessageType() != 6 && chatMessage.getMessageType() != 4) {
            chatMessage.setMessageDate(ServerTimeSync.getInstance().getCurrentServerSyncedTime());
            ChatServerRequests.sendViewedPacket(chatMessage, senderUserId);
        } else {
            SendSeenReq(chatMessage);
        }

        if (searchResults == null)
            return;
        for (int i = searchResults.size() - 1; i >= 0; i--) {
            if (searchResults.get(i).getMessageDTO() == chatMessage) {
                deleteSecrateMessage(searchResults.get(i));
                break;
            }
        }

    }

    /**
     * Clears the field so the next open builds a new fragment, then removes the old one by its
     * tag.
     */
    public void destroyAudioFragment() {
        audioFragment = null;
        removeFragment("audio_fragment");
    }

    public void destroyGalleryFragment() {
        galleryFragment = null;
        removeFragment("gallery_fragment");
    }

    /**
     * The tag tag_gif_yt is the one showGifYoutubeFragment attaches the fragment under, so removal
     * finds it.
     */
    public void destroyGifViewFragment() {
        gifFragment = null;
        removeFragment("tag_gif_yt");
    }

    public void destroyStickerFragment() {
        stickerFragment = null;
        removeFragment("sticker_fragment");
    }

    /**
     * Copies a finished emoticon rendering into the first item with the same packet ID.
     * runonUiThread then redraws only if that position is visible.
     */
    @Override
    public void emoMessageGenerated(BaseMessageCell cell) {
        if (searchResults != null) {
            for (int i = 0; i <= searchResults.size() - 1; i++) {
                ChatMessage message = searchResults.get(i).getMessageDTO();
                if (message.getPacketID() != null && message.getPacketID().equals(cell.getMessageDTO().getPacketID())) {
                    searchResults.get(i).getmMessageContent().setmMessageSpanned(cell.getmMessageSpanned());
                    runonUiThread(i);
                    return;
                }
            }
        }
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Toggles a message in the selection list. Adding a message makes it selectedMessage. Removing
     * one leaves selectedMessage unchanged unless exactly one message remains, which then becomes
     * selected. For example, selecting A then B makes B selected, and deselecting B makes A
     * selected again. ChatOperations then updates the selection bar, and a redraw is queued.
     */
    @Override
    public void highlightChat(ChatMessage chatMessage) {

        if (chatMessage == null) {
            return;
        }

        if (!messageList.contains(chatMessage)) {
            chatMessage.setIsSelected(true);
            messageList.add(chatMessage);
            selectedMessage = chatMessage;

        } else {
            chatMessage.setIsSelected(false);
            messageList.remove(chatMessage);
            if (messageList.size() == 1)
                selectedMessage = messageList.get(0);
        }

        ChatOperations.highlightSingleChat(this, this, searchResults, chatMessageEditText, selectedMessage, senderUserId);
        notifyChatClassForOperation();

    }

    public void notifyChatClassForOperation() {
        ChatItem ci = new ChatItem();
        ci.setmOperationTipe(7);
        SendQueue.getInstance().add(ci);
        SendQueue.getInstance().startProcess();
    }

    /**
     * Runs on the UI thread, because block notices can arrive from packet threads.
     */
    public void notifyFriendChatBlock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBlockedByFriendState();
            }
        });
    }

    /**
     * Acts only while the bar still shows blocked-by-friend. The flag is cleared first, so
     * repeated unblock notices run onUnblockedByFriend once.
     */
    public void notifyFriendChatUnblock() {
        if (nonFriendBar.isBlockedByFriend()) {
            nonFriendBar.setIsBlockedByFriend(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUnblockedByFriend();
                }
            });
        }
    }

    /**
     * Applies a multi-message removal. Each item whose packet ID LocationUtils.isContain finds in
     * chatMessage loses its favorite mark. If chatMessage comes from the sending identity, the
     * item is queued for removal as operation type 2. Otherwise the item stays but gets file
     * status -8 and is redrawn as operation type 6. SendQueue starts only if at least one item
     * matched.
     */
    public void notifyMultiMessageWithoutPopulatingFullData(ChatMessage chatMessage) {
        if (searchResults != null) {
            boolean isGettingNotifiedToAdapter = false;
            for (int i = searchResults.size() - 1; i >= 0; i--) {
                if (LocationUtils.isContain(chatMessage, searchResults.get(i).getMessageDTO().getPacketID())) {
                    if (chatMessage.getUserId() == senderUserId) {
                        searchResults.get(i).setmOperationTipe(2);
                        searchResults.get(i).getMessageDTO().setFavorite(false);
                        SendQueue.getInstance().addRemovedList(searchResults.get(i));
                    } else {
                        searchResults.get(i).getMessageDTO().setFile_down_status(-8);
                        searchResults.get(i).getMessageDTO().setFavorite(false);
                        searchResults.get(i).setmOperationTipe(6);
                        SendQueue.getInstance().add(searchResults.get(i));
                    }
                    isGettingNotifiedToAdapter = true;
                }
            }

            if (isGettingNotifiedToAdapter)
                SendQueue.getInstance().startProcess();
        }
    }

    /**
     * Dispatches results by request code. A resultCode of 0 (Activity.RESULT_CANCELED) returns
     * right after the transition is set. 1112 is the camera screen started from onClick and 1017
     * is the settings screen. 1124, 1132 and 1130 carry a place, a list of strings and a forward
     * target.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);

        if (resultCode == 0) {
            return;
        } else if (requestCode == 1112 && data != null) {
            ArrayList<MediaItem> selectedImages = new ArrayList<>();
            selectedImages = (ArrayList<MediaItem>) data.getSerializableExtra("imgPaths");
            // Uploads the returned media, restores the send button and clears the gallery panel's
            // own selection.
            uploadImageVideo(selectedImages);
            resetSendBtn();
            if (galleryFragment != null) {
                galleryFragment.resetValues();
            }
        } else if (requestCode == 1124) {
            if (data != null) {
                PlaceResult result = (PlaceResult) data.getSerializableExtra("result");
                // The coordinates are converted to floats through a string. A result where both
                // are 0 is dropped without sending.
                float latitude = Float.valueOf(result.getLat() + "");
                float longitude = Float.valueOf(result.getLon() + "");
                if (latitude != 0 || longitude != 0) {
                    // The label is the place name, or the user's first name followed by 's
                    // location when the picker returned no name.
                    String jsonString = LocationUtils.getLocationJsonString(latitude, longitude, result.getPlaceName() != null ? (result.getPlaceName() + "") : (UserSession.getInstance(App.getContext()).getUserProfile().getFirstName() + "'s location"));
                    // The packet id and its time come from the server-synced clock, so the message
                    // date matches the id it is sent under.
                    PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId(senderUserId);
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setPacketType(6);
                    chatMessage.setMessageType(4);
                    chatMessage.setFriendId(userTableId);
                    chatMessage.setUserId(senderUserId);
                    chatMessage.setMessage(jsonString);
                    chatMessage.setPacketID(packetTimeId.getPacketId());
                    chatMessage.setMessageStatus(102);
                    if (ChatBackgroundStore.isSecretTimerVisible(userTableId, "Location"))
                        chatMessage.setSecretVisibilityOrActivityType(true);
                    chatMessage.setMessageDate(packetTimeId.getTime1970());
                    updateSecretTimeout();
                    chatMessage.setTimeout(secretTimeout);
                    // The message is persisted and drawn (addUserMessage followed by startProcess)
                    // before it is sent, so it appears at once with status 102.
                    addUserMessage(chatMessage, false);
                    SendQueue.getInstance().startProcess();
                    chatMessage.setMessage(jsonString);
                    sendChatToServer(chatMessage);
                }
            }
        } else if (requestCode == 1132) {
            if (data != null) {
                // Each returned string is sent as a separate type 12 message with its own packet
                // id.
                ArrayList<String> msgs = data.getStringArrayListExtra("c_m_list");
                for (String msg : msgs) {
                    sendChatToServer(prepareMessageView(12, msg, false));
                }
            }
        } else if (requestCode == 1130 && data != null) {
            if (data.hasExtra(ChatConstants.chatMessageDtoKey)) {
                ChatMessage chatMessage = (ChatMessage) data.getSerializableExtra(ChatConstants.chatMessageDtoKey);
                // The message is updated for its file by ChatUtils and handed to the chosen friend
                // or group chat as a forward. Any other CallingFrom value does nothing.
                ChatUtils.updateMessageForFile(chatMessage);
                int callingFrom = data.getIntExtra("CallingFrom", -1);
                if (callingFrom == ChatConstants.callingFromFriend) {
                    ChatLauncher.startSingleFriendChatActivityForForward(SingleFriendChatActivity.this, data.getLongExtra("friendId", 0), "", false, false, data.getIntExtra(ChatConstants.chatTypeFromKey, 0), chatMessage, senderUserId);
                } else if (callingFrom == ChatConstants.callingFromGroup) {
                    ChatLauncher.startGroupChatActivityForForward(SingleFriendChatActivity.this, data.getLongExtra("tid", 0), false, data.getIntExtra(ChatConstants.chatTypeFromKey, 0), chatMessage);
                }
            }
        } else if (requestCode == 1017) {
            // Reloads the background, because the settings screen started with code 1017 can
            // change it.
            loadChatBackground();
        }
    }

    /**
     * A back press first closes the emoticon keyboard and the soft input if that keyboard is open;
     * only a later press navigates.
     */
    @Override
    public void onBackPressed() {
        if (hideKeyboardIfVisible(false)) {
            KeyboardUtils.hideSoftInput(App.getContext(), chatMessageEditText);
        } else {
            handleBackNavigation(true);
        }
    }

    @Override
    public void onChatReceive(int pagenum, ChatMessage chatMessage) {
        String currentActivity = AppUtils.getCurrentTopActivity(App.getContext());
        // secret messages that arrive while another screen is on top are handled on resume
        if (!currentActivity.equals(SingleFriendChatActivity.class.getCanonicalName()) && pagenum == ServerTimeSync.EVENT_ARRIVED && chatMessage.getTimeout() > 0) {
            pendingReceivedMessages.add(chatMessage);
            return;
        }
        // All other events go to ChatEventHandler together with the live list and the adapter.
        chatEventHandler.onChatReceive(pagenum, chatMessage, searchResults, userTableId, this, chatAdapter, senderUserId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friendName:
            case R.id.presence_status:
            case R.id.presence_status_tv:
                ChatUtils.openFriendProfile(SingleFriendChatActivity.this, friendProfile);
                break;

            // Toolbar back runs handleBackNavigation without the default back behavior, then
            // finishes the activity in either case.
            case R.id.back_button:
            case R.id.notification_counter:
                handleBackNavigation(false);
                finishActivity();
                break;

            // updateChatControls sets isCallEnabled. When it is set, a profileType 1 friend is
            // called only from a page chat, passing the page's profile type. For other profile
            // types, a page chat shows a toast, and any other chat passes userTableId and
            // profileType as the later arguments. When it is not set, the three-argument call is
            // used. A profileType 1 friend outside a page chat gets no call here.
            case R.id.chat_call_friend:
                if (isCallEnabled) {
                    if (profileType == 1) {
                        if (isPageChat) {
                            CallHelper.startFriendCallActivity(userTableId, friendName, this, senderUserId, UserSession.getInstance(App.getContext()).getPageHelper().myPageProfileType(senderUserId), 0, 0);
                        }
                    } else {
                        if (isPageChat) {
                            Toast.makeText(App.getContext(), getResources().getString(R.string.page_call_not_supported), Toast.LENGTH_SHORT).show();
                        } else {
                            CallHelper.startFriendCallActivity(0, friendName, this, 0, 0, userTableId, profileType);
                        }
                    }
                } else {
                    CallHelper.startFriendCallActivity(userTableId, friendName, this);
                }
                break;

            // Video calls follow the same branching as the voice call above.
            case R.id.chat_video_friend:
                if (isCallEnabled) {
                    if (profileType == 1) {
                        if (isPageChat) {
                            CallHelper.startVideoCall(userTableId, friendName, this, senderUserId, UserSession.getInstance(App.getContext()).getPageHelper().myPageProfileType(senderUserId), 0, 0);
                        }
                    } else {
                        if (isPageChat) {
                            Toast.makeText(App.getContext(), getResources().getString(R.string.page_call_not_supported), Toast.LENGTH_SHORT).show();
                        } else {
                            CallHelper.startVideoCall(0, friendName, this, 0, 0, userTableId, profileType);
                        }
                    }
                } else {
                    CallHelper.startVideoCall(userTableId, friendName, this);
                }
                break;
            case R.id.userImage_second:
                ChatUtils.openFriendProfile(SingleFriendChatActivity.this, friendProfile);
                break;
            // Opens chat settings with the current presence values as extras. From Lollipop on,
            // the friend's image is a shared element named profile_image_chat. Either way, request
            // code 1017 makes onActivityResult reload the background.
            case R.id.chat_settings_friend:
                Intent intent = new Intent(SingleFriendChatActivity.this, SingleChatSettingsActivity.class);
                intent.putExtra("current_sender", senderUserId);
                intent.putExtra("friendId", userTableId);
                intent.putExtra("friend_name", friendName);
                intent.putExtra("friend_imagepath", friendImagePath);
                intent.putExtra("device_from", deviceFrom);
                intent.putExtra("device_status", deviceStatus);
                intent.putExtra("last_online", lastOnline);
                intent.putExtra("device_mood", friendMood);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SingleFriendChatActivity.this, secondProfileImage, "profile_image_chat");
                    ActivityCompat.startActivityForResult(SingleFriendChatActivity.this, intent, 1017, options.toBundle());
                } else {
                    startActivityForResult(intent, 1017);
                    overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                }
                break;
            case R.id.chat_report_block:
                nonFriendBar.openReportBlockPopUp(view);
                break;

            // The gallery needs storage permission; without it, permission is requested with code
            // 5 and the panel does not open. With it, a session-user chat with a profileType 1
            // friend refreshes the secret timer bar, the timeout is recomputed, and the gallery
            // fragment receives the friend and whether secret options apply.
            case R.id.image_view_gallery:
                setSelectedImage(galleryImageView);
                hideSearchEditText(isCallEnabled);
                collapseEditText();
                if (!PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(SingleFriendChatActivity.this)){
                    ActivityCompat.requestPermissions(SingleFriendChatActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                }
                else{
                    if (profileType == 1 && senderUserId == UserSession.getInstance(App.getContext()).getUserTableId())
                        nonFriendBar.updateScrollPosition(secretTimeout, secretChatEnabled);
                    updateSecretTimeout();
                    addGalleryFragment();
                    galleryFragment.setBundleData(userTableId, friendName, profileType == 1, true);
                    emoticonRecycler.openEmoticonCameraView();
                }
                break;
            // The camera needs camera and microphone permission, requested with code 7. The
            // recomputed secretTimeout is passed as CHAT_TIMEOUT_VALUE, and request code 1112
            // brings captured media back to onActivityResult for upload.
            case R.id.image_view_video:
                setSelectedImage(videoImageView);
                hideSearchEditText(isCallEnabled);
                if (galleryFragment != null) {
                    galleryFragment.resetValues();
                }
                if (!PermissionUtils.check_CAMERA_Permission(SingleFriendChatActivity.this) || !PermissionUtils.check_RECORD_AUDIO_Permission(SingleFriendChatActivity.this)){
                    ActivityCompat.requestPermissions(SingleFriendChatActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 7);
                }
                else{
                    Intent iFriendCamera = new Intent(SingleFriendChatActivity.this, SendVideoPhotoActivity.class);
                    iFriendCamera.putExtra("CallingFrom", 1);
                    iFriendCamera.putExtra("friendId", userTableId);
                    iFriendCamera.putExtra("friend_name", friendName);
                    updateSecretTimeout();
                    iFriendCamera.putExtra("CHAT_TIMEOUT_VALUE", secretTimeout);
                    iFriendCamera.putExtra("is_secret_visible", profileType == 1 ? true : false);
                    startActivityForResult(iFriendCamera, 1112);
                    overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                }
                break;
            case R.id.image_view_secret:
                if (secretChatEnabled)
                    disableSecretMode();
                else
                    enableSecretMode();
                break;
            // Audio needs storage and microphone permission, requested with code 10, before the
            // recorder fragment is attached.
            case R.id.image_view_audio:
                setSelectedImage(audioImageView);
                hideSearchEditText(isCallEnabled);
                if (!PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(SingleFriendChatActivity.this) || !PermissionUtils.check_RECORD_AUDIO_Permission(SingleFriendChatActivity.this)){
                    ActivityCompat.requestPermissions(SingleFriendChatActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 10);
                }
                else{
                    if (profileType == 1 && senderUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
                        nonFriendBar.updateScrollPosition(secretTimeout, secretChatEnabled);
                    }
                    addAudioSendFragment();
                    audioFragment.setBundleData(SingleFriendChatActivity.this);
                    emoticonRecycler.openEmoticonCameraView();
                }
                break;
            case R.id.image_view_sticker:
                setSelectedImage(stickerImageView);
                hideSearchEditText(isCallEnabled);
                collapseEditText();
                addStickerFragment();
                stickerFragment.setBundleData(SingleFriendChatActivity.this);
                // The sticker bottom bar is set 200 ms later, after the fragment has been added.
                // The null check covers a panel that was destroyed in the meantime.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerFragment != null)
                            stickerFragment.setEmoticonBottomBar(PrefsReset.getOneDefaultStickerID());
                    }
                }, 200);

                if (profileType == 1 && senderUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
                    nonFriendBar.updateScrollPosition(secretTimeout, secretChatEnabled);
                }
                chatMessageEditText.setFocusableInTouchMode(true);
                chatMessageEditText.requestFocus();
                emoticonRecycler.openEmoticonCameraView();
                break;
            case R.id.image_view_gif:
                setSelectedImage(gifImageView);
                // Text already typed moves into the search field and the message field is emptied,
                // so the typed text becomes the search query.
                String currentChatInputString = chatMessageEditText.getText().toString();
                if (currentChatInputString.length() > 0) {
                    searchEditText.setText(currentChatInputString);
                    expandEditText();
                    chatMessageEditText.setText("");
                }
                showSearchEditText();
                addGifViewFragment();
                emoticonRecycler.openEmoticonCameraView();
                break;
            case R.id.image_view_location:
                setSelectedImage(locationImageView);
                hideSearchEditText(isCallEnabled);
                super.onClickMultimedia(1004, null);
                break;
            case R.id.image_view_gift:
                setSelectedImage(giftButton);
                hideSearchEditText(isCallEnabled);
                // For a profileType 1 friend, the friend's own id is used as owner, and an owner
                // id of 0 stops with a toast. Donation mode (profileType 5, set in
                // updateFriendName) opens donations; otherwise the gift screen starts with request
                // code 1040.
                if (profileType == 1)
                    pageOwnerId = userTableId;
                if (pageOwnerId == 0) {
                    Toast.makeText(SingleFriendChatActivity.this, "Id not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDonationMode) {
                    GiveDonationActivity.startActivity(SingleFriendChatActivity.this, pageOwnerId, friendName);
                } else
                    GiveGiftActivity.startActivityForResult(SingleFriendChatActivity.this, pageOwnerId, userTableId, friendName, 1040);

                break;
            case R.id.image_view_contact:
                setSelectedImage(contactButton);
                hideSearchEditText(isCallEnabled);
                super.onClickMultimedia(1028, null);
                break;
            // When the video count badge is visible and the gallery fragment exists, the button
            // sends the gallery selection with a recomputed timeout. Otherwise it sends the typed
            // text. Exceptions from either path are swallowed.
            case R.id.image_video_count:
            case R.id.sendBtn:
                try {
                    if (videoCountText.getVisibility() == View.VISIBLE && galleryFragment != null) {
                        updateSecretTimeout();
                        galleryFragment.onClickSendBtn();
                        resetSendBtn();
                    } else {
                        sendTextMessage();
                    }
                } catch (Exception e) {
                }

                break;
            // Clearing the search also tells the GIF panel to reset, then closes keyboards and
            // panels.
            case R.id.image_view_clear_text:
                hideSearchEditText(isCallEnabled);
                expandEditText();
                searchEditText.setText("");
                if (gifFragment != null) {
                    gifFragment.onSearchTextCleared();
                }
                operateKeybCameraEmoPopupStatus();
                break;
            case R.id.gifSearchBtn:
                onSearchBtnClicked();
                break;
            // Tapping the unread marker hides it, scrolls to the end and runs secret handling on
            // the items that become visible.
            case R.id.tv_unread:
                unreadTextView.setVisibility(View.GONE);
                scrollMyListViewToBottom();
                addToSecret("onclick");
                break;
        }

    }

    /**
     * Recorded audio (1003) and picked stickers or emoticons (1009) are handled here; every other
     * code goes to the parent class.
     */
    @Override
    public void onClickMultimedia(int code, Object data) {

        switch (code) {
            case 1003:
                MediaPickResult result = (MediaPickResult) data;
                // The cast applies before the division, so a time difference of 12345 ms gives 12.
                // The size is in KiB, so 250000 bytes give 244.
                int timeout = (int) result.getTimeDiff() / 1000;
                String file = result.getFilePath();
                String path = "";
                File input = new File(file);
                long fileLength = input.length();
                int size = Integer.parseInt(String.valueOf(fileLength / 1024));
                String message = MessageUtils.makeMultimediaMessage(file, path, timeout, size);
                // In secret mode the audio's length in seconds becomes its timeout; otherwise the
                // timeout is 0.
                if (secretChatEnabled)
                    secretTimeout = timeout;
                else
                    secretTimeout = 0;

                new MultimediaSender().setAudioData(SingleFriendChatActivity.this, secretTimeout, message, timeout, userTableId, senderUserId);

                break;
            case 1009:
                MediaPickResult mediaPickResult = (MediaPickResult) data;
                int type = mediaPickResult.getStickerType();
                String symbol = mediaPickResult.getSymbol();
                try {
                    // Type 0 is an emoticon inserted into the message field; any other type is
                    // sent at once as a sticker message. Exceptions are swallowed.
                    if (type == 0) {
                        chatMessageEditText.addEmoticon(symbol, true);
                    } else {
                        sendSticker(symbol);
                    }
                } catch (Exception ex) {
                }

                break;
            default:
                super.onClickMultimedia(code, data);
                break;
        }
    }

    /**
     * Entry point called by the parent activity. Without a DataPacketQueueProcessor instance, the
     * screen shows an error and finishes before registering anything. The shared SendQueue is
     * reset before the listeners are added and before startChatSession binds it to this chat.
     */
    @Override
    protected void onCreateActivity() {
        boolean ok = false;
        setScreenCaptureFlag();
        DataPacketQueueProcessor processor = DataPacketQueueProcessor.getInstance();
        if (processor == null) {
            Toast.makeText(SingleFriendChatActivity.this, getString(R.string.chat_screen_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        SendQueue.getInstance().destroy();
        processor.addActionReceiveListener(packetActionCodes, this);
        ChatEventBus.getInstance().addActionReceiveListener(this);
        ActivityNotifier.getInstence().addActionReceiveListener(localActionCodes, this);
        packetHandler = new PacketDataHandler(this);

        userTableId = getIntent().getLongExtra("friendId", 0);
        // Without current_sender the session user is the sender. profile_type defaults to 1 when
        // absent.
        senderUserId = getIntent().getLongExtra("current_sender", UserSession.getInstance(getApplicationContext()).getUserTableId());
        profileType = getIntent().getIntExtra("profile_type", 1);
        if (userTableId != 0) {
            friendName = getIntent().getStringExtra("contactName");
            comesFromPush = getIntent().getBooleanExtra("is_comesfrom_push", false);
            // Forward launches carry either one message DTO (CHAT_FORWARD_TYPE) or a media list
            // (feed or media forward). startChatSession sends them after a delay.
            if (getIntent().hasExtra(ChatConstants.chatTypeFromKey)) {
                chatTypeFrom = getIntent().getIntExtra(ChatConstants.chatTypeFromKey, 0);
                if (chatTypeFrom == ChatConstants.CHAT_FORWARD_TYPE) {
                    if (getIntent().hasExtra(ChatConstants.chatMessageDtoKey)) {
                        currentLinkData = (ChatMessage) getIntent().getSerializableExtra(ChatConstants.chatMessageDtoKey);
                    }
                } else if (chatTypeFrom == ChatConstants.CHAT_FEED_FORWARD_TYPE) {
                    if (getIntent().hasExtra(ChatConstants.imageVideoArrayPostType)) {
                        multimediaList = (ArrayList<MediaItem>) getIntent().getSerializableExtra(ChatConstants.imageVideoArrayPostType);
                    }
                } else if (chatTypeFrom == ChatConstants.CHAT_MEDIA_FORWARD_TYPE) {
                    multimediaList = (ArrayList<MediaItem>) getIntent().getSerializableExtra("imgPaths");
                }
            }
            ok = true;

        } else {
            Toast.makeText(SingleFriendChatActivity.this, getString(R.string.chat_screen_error), Toast.LENGTH_SHORT).show();
        }
        // A missing or zero friendId finishes the activity after the error toast, before any view
        // is set up.
        if (!ok) {
            finish();
            return;
        }

        if (getIntent().hasExtra(CallNotificationController.missedCallKey)) {
            // The missed-call notification id is the friend id truncated to int plus 374; for
            // friend 1000 it is 1374. That notification is cancelled and its counter entry
            // removed.
            int notifyId = (((int) userTableId) + 374);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
            CallSettings.getMissCallCounterMap().remove(notifyId);
        }

        // setupChatViews has to run before startChatSession, which uses nonFriendBar, the secret
        // icon and the message field.
        activeInstance = SingleFriendChatActivity.this;
        setupChatViews();
        startChatSession(comesFromPush);
    }

    /**
     * Saves the trimmed draft for restoreNotSentMessage and stops audio playback. It unregisters
     * from all three event sources with the same code arrays used to register.
     * removeCallbacksAndMessages(null) cancels all pending uiHandler runnables, including delayed
     * forward sends. Errors are swallowed, but super.onDestroy runs in the finally block.
     */
    @Override
    protected void onDestroy() {
        try {
            String notsentMessage = chatMessageEditText.getText().toString().trim();
            ChatBackgroundStore.saveNotSentMessage(userTableId, notsentMessage);

            AudioMessageViewBase.stopMediaPlayerAtOnDestroy(senderUserId);
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(packetActionCodes, this);
            ActivityNotifier.getInstence().removeActionReceiveListener(localActionCodes, this);
            ChatEventBus.getInstance().removeActionReceiveListener(this);
            if (activeInstance != null)
                activeInstance = null;
            uiHandler.removeCallbacksAndMessages(null);
            ChatUtils.stopProgress(typingDots, typingAnimation);
            if (nonFriendBar != null)
                nonFriendBar.onDestroy();
            clearScreenCaptureFlag();
        } catch (Exception ex) {
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Handles local data keys. 6005 refreshes the unread counter. 6008 carries a Boolean, and
     * false asks the server for history again. 6021 carries a packet ID whose first matching
     * message loses its favorite mark. 4154 resizes the wallet panel. UI work is posted with
     * runOnUiThread.
     */
    @Override
    public void onLocalDataReceived(int key, Object value) {
        switch (key) {
            case 6005:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUnreadCounter();
                    }
                });
                break;
            case 6008:
                final boolean success = (Boolean) value;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            ChatServerRequests.sendFriendHistoryDownRequest(userTableId, senderUserId);
                        }
                    }
                });
                break;
            case 6021:
                String packetId = (String) value;
                // Walks the live list and stops at the first match.
                for (ChatItem ci : searchResults) {
                    ChatMessage cm = ci.getMessageDTO();
                    if (cm.getPacketID().equalsIgnoreCase(packetId)) {
                        cm.setFavorite(false);
                        ci.setmOperationTipe(7);
                        SendQueue.getInstance().add(ci);
                        SendQueue.getInstance().startProcess();
                        break;
                    }
                }
                break;
            case 4154:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resizeWalletPanel();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Reuses this activity for a possibly different chat. A missing friendId finishes it.
     * Otherwise forward data from the previous intent is cleared and the missed-call notification
     * is cancelled as in onCreateActivity. resetChatState runs before startChatSession so old
     * items do not mix with the new chat. Here profile_type defaults to 0, which lets
     * updateFriendName fill it from the stored profile.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userTableId = intent.getLongExtra("friendId", 0);
        senderUserId = intent.getLongExtra("current_sender", UserSession.getInstance(getApplicationContext()).getUserTableId());
        profileType = intent.getIntExtra("profile_type", 0);
        if (userTableId != 0) {
            SendQueue.getInstance().destroy();
            friendName = intent.getStringExtra("contactName");
            comesFromPush = intent.getBooleanExtra("is_comesfrom_push", false);
            chatTypeFrom = 0;
            currentLinkData = null;
            if (intent.hasExtra(ChatConstants.chatTypeFromKey)) {
                chatTypeFrom = intent.getIntExtra(ChatConstants.chatTypeFromKey, 0);
                if (chatTypeFrom == ChatConstants.CHAT_FORWARD_TYPE) {
                    if (intent.hasExtra(ChatConstants.chatMessageDtoKey)) {
                        currentLinkData = (ChatMessage) intent.getSerializableExtra(ChatConstants.chatMessageDtoKey);
                    }
                } else if (chatTypeFrom == ChatConstants.CHAT_FEED_FORWARD_TYPE) {
                    if (intent.hasExtra(ChatConstants.imageVideoArrayPostType)) {
                        multimediaList = (ArrayList<MediaItem>) intent.getSerializableExtra(ChatConstants.imageVideoArrayPostType);
                    }
                } else if (chatTypeFrom == ChatConstants.CHAT_MEDIA_FORWARD_TYPE) {
                    multimediaList = (ArrayList<MediaItem>) intent.getSerializableExtra("imgPaths");
                }

            }
        } else {
            Toast.makeText(SingleFriendChatActivity.this, getString(R.string.chat_screen_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (intent.hasExtra(CallNotificationController.missedCallKey)) {
            int notifyId = (((int) userTableId) + 374);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
            CallSettings.getMissCallCounterMap().remove(notifyId);
        }
        resetChatState();
        startChatSession(comesFromPush);
    }

    /**
     * Stops secret deletions and bottom seen sends, closes keyboards and panels, and drops any
     * selection so it is not shown on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        wasPaused = true;
        operateKeybCameraEmoPopupStatus();
        removeSelection();
    }

    /**
     * Local actions are ignored unless this activity is on top, except 1013 and 1014. Those two
     * delete one message, passed as the ChatMessage, in database modes 2 and 1, and 1014 also
     * removes it from the list first. 1015 and 1016 delete the current selection in the same two
     * modes. 1024 redraws the item at a given position, 1020 queues a redraw and 1027 clears the
     * selection.
     */
    @Override
    public void onReceivedAction(int action, Object message) {
        if (action != 1014 && action != 1013) {
            if (!AppUtils.getCurrentTopActivity(getApplicationContext()).equals(SingleFriendChatActivity.class.getCanonicalName())) {
                return;
            }
        }
        switch (action) {
            case 1027:
                removeSelection();
                break;
            case 1013:
                ArrayList<ChatMessage> tmpMessageList = new ArrayList<>();
                ChatMessage chatMessage = (ChatMessage) message;
                tmpMessageList.add(chatMessage);
                ChatOperations.deleteFriendChat(tmpMessageList, userTableId, senderUserId, 2);
                break;
            case 1014:
                ArrayList<ChatMessage> tmpMessageList2 = new ArrayList<>();
                ChatMessage chatMessage2 = (ChatMessage) message;
                tmpMessageList2.add(chatMessage2);
                ChatOperations.removeMessageFromVectorAndNotify(searchResults, chatMessage2.getPacketID(), true);
                ChatOperations.deleteFriendChat(tmpMessageList2, userTableId, senderUserId, 1);
                break;
            case 1015:
                ChatOperations.deleteFriendChat(collectSelectedMessages(searchResults), userTableId, senderUserId, 2);
                removeSelection();
                break;
            case 1016:
                ChatOperations.deleteFriendChat(collectSelectedMessages(searchResults), userTableId, senderUserId, 1);
                removeSelection();
                break;
            case 1024:
                int pos = (Integer) message;
                // Positions outside the current list are ignored.
                if (pos < 0 || pos >= searchResults.size()) {
                    return;
                }
                searchResults.get(pos).setmOperationTipe(6);
                SendQueue.getInstance().add(searchResults.get(pos));
                SendQueue.getInstance().startProcess();
                break;
            case 1020:
                ChatItem ci = new ChatItem();
                ci.setmOperationTipe(7);
                SendQueue.getInstance().add(ci);
                SendQueue.getInstance().startProcess();
                break;
        }
    }

    /**
     * Unmarks every selected message and swaps the selection bar for the normal bar. It also
     * resets the delivered-time flag, empties messageList and queues a redraw.
     */
    public void removeSelection() {
        if (messageList != null) {
            for (ChatMessage ms : messageList) {
                ms.setIsSelected(false);
            }
        }
        findViewById(R.id.rl_select).setVisibility(View.GONE);
        findViewById(R.id.ll_normal).setVisibility(View.VISIBLE);
        ChatConstants.isDeliveredTimeShown = false;
        messageList.clear();
        notifyChatClassForOperation();
    }

    /**
     * Copies the JSON and the action before posting, then switches on the UI thread. Each handled
     * case checks the success field, and several compare utId with the current friend so that
     * replies about other users only redraw. Exceptions inside each case are swallowed or printed,
     * so a malformed reply does not end the screen.
     */
    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            final JSONObject jsonObj = serverMessage.getJsonObject();
            final int actionType = serverMessage.getAction();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    switch (actionType) {
                        case 127:
                            try {
                                if (jsonObj.getBoolean(JsonKeys.success)) {
                                    if (chatAdapter != null) {
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                    // After a successful 127, the block panel closes only when the
                                    // reply concerns this friend.
                                    long utid = jsonObj.optLong("utId");
                                    if (utid == userTableId) {
                                        nonFriendBar.closeAddBlockPanel();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 128:
                            try {
                                if (jsonObj.getBoolean(JsonKeys.success)) {
                                    long utid = jsonObj.optLong("utId");
                                    if (utid == userTableId) {
                                        // A 128 for this friend shows the add-friend panel; a 128
                                        // for another user only redraws.
                                        nonFriendBar.showAddFriendPanel();
                                    } else {
                                        if (chatAdapter != null) {
                                            chatAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 129:
                            try {
                                if (jsonObj.getBoolean(JsonKeys.success)) {
                                    if (chatAdapter != null) {
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 204:
                            try {
                                if (jsonObj.getBoolean(JsonKeys.success)) {
                                    // For this friend, 204 user details set the name, the profile
                                    // type (default 1) and the page owner (default userTableId).
                                    // They are written to the non-friend profile table, and then
                                    // the bar and the toolbar name refresh.
                                    JSONObject friendDetails = jsonObj.getJSONObject(JsonKeys.userDetails);
                                    long ut = friendDetails.optLong("utId");
                                    if (ut == userTableId) {
                                        friendName = friendDetails.optString(JsonKeys.fullName);
                                        int friendProfileType = friendDetails.optInt("pType", 1);
                                        pageOwnerId = jsonObj.optLong("pgOwnr", userTableId);
                                        ChatUtils.insertOrUpdateNonFriendProfileTable("SingleFriendChatActivity", userTableId, friendName, friendDetails.optString(JsonKeys.profileImage, ""), friendProfileType, pageOwnerId);
                                        nonFriendBar.updateUserData(friendName, null);
                                        updateFriendName();
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            break;
                        case 329:
                            try {
                                if (jsonObj.getBoolean(JsonKeys.success)) {
                                    if (jsonObj.optLong("utId") == userTableId) {
                                        notifyFriendChatUnblock();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 327:
                            try {
                                if (jsonObj.getBoolean(JsonKeys.success)) {
                                    if (jsonObj.optLong("utId") == userTableId) {
                                        nonFriendBar.closeAddBlockPanel();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 328:
                            try {
                                if (jsonObj.getBoolean(JsonKeys.success)) {
                                    if (jsonObj.optLong("utId") == userTableId)
                                        nonFriendBar.showAddFriendPanel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            packetHandler.setData(actionType, jsonObj, userTableId, senderUserId);
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onRemoveBlockByFriendDialog() {
        notifyFriendChatUnblock();
    }

    /**
     * Consumes the static blockPanelChanged flag once to rebuild the block panel, then marks the
     * screen resumed. It sends seen requests with fromResume true, which skips the outgoing status
     * query, and runs secret handling. It then clears notifications, may refresh presence, and
     * finally replays secret messages parked while another screen was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (ChatConstants.blockPanelChanged) {
            ChatConstants.blockPanelChanged = false;
            nonFriendBar.generateBlockPanel("initUI", isNonFriendPanelShown);
        }

        isResumed = true;
        if (nonFriendBar != null)
            nonFriendBar.goneSecretChatBar();

        searchAndSendSeenRequest(true);
        addToSecret("onResume");

        removeNotification();

        if (!nonFriendBar.isChatBlock()) {
            long elapsedTime = System.currentTimeMillis() - lastActiveTime;
            // refresh the friend's presence when returning after more than a minute
            if (wasPaused && friendMood != 2 && elapsedTime > 60 * 1000) {
                // Presence is requested again after a pause longer than 60000 ms, when friendMood
                // is not 2 and the chat is not blocked; offline, a network toast is shown instead.
                // For example, 90000 ms elapsed triggers the request and 30000 does not.
                if (!NetworkUtils.isConnectedToInternet(App.getContext()))
                    ToastHelper.showShort(App.getContext(), R.string.check_network);
                else
                    FriendRequestSender.sendFriendOnlineOfflineStatus(userTableId, profileType);
            }
        }
        processPendingMessageFromResume();
    }

    /**
     * Scroll callback from the parent. Runs secret handling for newly visible items unless the
     * keyguard is locked.
     */
    @Override
    protected void onSetDate() {
        if (ChatUtils.isKeyguardLocked()) {
            return;
        }
        addToSecret("on scroll");
    }

    @Override
    public void onShowBlockByMe() {
        nonFriendBar.generateBlockPanel("initUI", isNonFriendPanelShown);
    }

    @Override
    public void onShowBlockFriend() {
        notifyFriendChatBlock();
    }

    @Override
    public void onShowChatAccessOff() {
        nonFriendBar.showAnonymousChatBlockDialog();
    }

    /**
     * Stores the presence, panel and profile values, stamps lastActiveTime, and refreshes the
     * toolbar and the name. updateFriendName re-evaluates the call and gift controls with the new
     * profileType and pageOwnerId.
     */
    @Override
    public void onUpdateActionBar(long chatUserId, int deviceFrom, int moodId, int deviceStatus, boolean isBlockPanelShown, int pType, long pageOwnerId) {
        friendMood = moodId;
        lastActiveTime = System.currentTimeMillis();
        isNonFriendPanelShown = isBlockPanelShown;
        profileType = pType;
        this.pageOwnerId = pageOwnerId;

        // This local lastOnline shadows the field; updateToolbar stores it into the field.
        String lastOnline = ChatUtils.getLastONlineTime(chatUserId);
        updateToolbar(lastOnline, deviceFrom, moodId, deviceStatus);
        updateFriendName();
    }

    public void onUpdateChatRecentLayout() {
        loadChatHistory();
    }

    /**
     * Presence-only variant of onUpdateActionBar; panel and profile values are left as they are.
     */
    @Override
    public void onUpdateTitleBar(long chatUserId, int deviceFrom, int moodId, int deviceStatus) {
        friendMood = moodId;
        lastActiveTime = System.currentTimeMillis();
        String lastOnline = ChatUtils.getLastONlineTime(chatUserId);
        updateToolbar(lastOnline, deviceFrom, moodId, deviceStatus);

    }

    /**
     * If the emoticon keyboard was not open, the soft keyboard is hidden. The secret bar is then
     * hidden and no multimedia icon stays selected.
     */
    public void operateKeybCameraEmoPopupStatus() {
        if (!hideKeyboardIfVisible(false)) {
            KeyboardUtils.hideSoftInput(App.getContext(), chatMessageEditText);
        }
        nonFriendBar.goneSecretChatBar();

        setSelectedImage(null);
    }

    /**
     * Linear search by packet ID. Returns whether the item appears in the database's unread list.
     */
    public boolean populateUnread(ChatItem chatItem, Vector<ChatMessage> unreadChatList) {
        boolean hasMsg = false;
        for (int i = 0; i < unreadChatList.size(); i++) {
            if (chatItem.getMessageDTO().getPacketID().equals(unreadChatList.get(i).getPacketID())) {
                hasMsg = true;
                break;
            }
        }
        return hasMsg;
    }

    /**
     * Recomputes per-item adapter data over the whole list before it is bound. This covers list
     * positions, the last seen and last delivered positions shared by all items, and each side's
     * first-in-run flags. It also collects items needing a download restart or emoticon
     * processing. redownloadMessages starts fresh on each call, while emoticonMessages is appended
     * to.
     */
    public void prepareAdaperViwableMessage() {
        redownloadMessages = new ArrayList<>();
        ChatUtils.updateSectionItemFromAdapter(searchResults);
        int last_seenPosition = FavoriteSorter.getLastSeenPosition(searchResults);
        int lastdelivaredPoistion = FavoriteSorter.getLastDeliveredPosition(searchResults, last_seenPosition);
        for (int i = 0; i < searchResults.size(); i++) {
            ChatItem chatItem = searchResults.get(i);
            chatItem.setPosition_on_adapter(i);
            chatItem.setLast_seen_postion(last_seenPosition);
            chatItem.setLast_delivered_postion(lastdelivaredPoistion);
            if (chatItem.isNeedtoStartDownload()) {
                redownloadMessages.add(chatItem.getMessageDTO());
            }
            if (chatItem.getmMessageContent().isNeedtoStartEmoProcess()) {
                emoticonMessages.add(chatItem.getmMessageContent());
            }
            if (chatItem.getMessageDTO().getUserId() != senderUserId) {
                FavoriteSorter.setFriendFirstItem(searchResults, chatItem, i);
            } else {
                FavoriteSorter.setUserFirstItem(searchResults, chatItem, i);
            }

            // Status icons are computed only for messages the user sent.
            if (chatItem.getmMessageContent().isUserSendar()) {
                MessageUtils.setMessageStatus(chatItem, searchResults.size());
            }

        }
    }

    /**
     * Creates an outgoing packet type 6 message with a fresh server-synced id and time.
     * createOutgoingMessage also stores and draws it.
     */
    @Override
    protected ChatMessage prepareMessageView(int messageType, String editValue, boolean showChatList) {
        PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId(senderUserId);
        return createOutgoingMessage(packetTimeId, messageType, 6, editValue, showChatList);
    }

    /**
     * Replays each parked message as an EVENT_ARRIVED chat receive against the current list, then
     * clears the queue.
     */
    public void processPendingMessageFromResume() {
        for (int i = 0; i < pendingReceivedMessages.size(); i++) {
            ChatMessage chatMessage = pendingReceivedMessages.get(i);
            chatEventHandler.onChatReceive(ServerTimeSync.EVENT_ARRIVED, chatMessage, searchResults, userTableId, this, chatAdapter, senderUserId);
        }
        pendingReceivedMessages.clear();
    }

    /**
     * When ChatLogStore has an entry for this chat, the server read mark is sent once and the
     * entry is removed; the toolbar counter refreshes in either case. If NotificationRegistry
     * holds an id for this friend, that system notification is cancelled and its message and
     * counter entries are dropped.
     */
    protected void removeNotification() {
        if (ChatLogStore.getInstance().containsKey(senderUserId, userTableId)) {
            hasPendingMarkAsRead = true;
            markChatAsRead();
            ChatLogStore.getInstance().remove(senderUserId, userTableId);
        }

        updateUnreadCounter();

        if (NotificationRegistry.notificationIds.containsKey(userTableId)) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(NotificationRegistry.notificationIds.get(userTableId));
            }
            NotificationRegistry.notificationMessages.remove(userTableId);
            NotificationRegistry.notificationCounters.remove(userTableId);
        }
    }

    /**
     * Redraws the whole adapter only when position lies between the first and last visible
     * positions, inclusive. With items 10 to 20 on screen, position 15 redraws and 25 does not.
     */
    public void runonUiThread(int position) {

        int lastVisiblePos = chatLayoutManager.findFirstVisibleItemPosition();
        int visiblePos = chatLayoutManager.findLastVisibleItemPosition();
        if ((position >= lastVisiblePos) && (position <= visiblePos)) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Padding clipping is switched on for the smooth scroll to the adapter's count and switched
     * off again 500 ms later. Exceptions are swallowed.
     */
    public void scrollMyListViewToBottom() {
        try {
            chatLayoutManager.setScrollEnabled(true);
            if (chatAdapter != null && chatRecyclerView != null) {
                chatRecyclerView.setClipToPadding(true);
                chatRecyclerView.getLayoutManager().smoothScrollToPosition(chatRecyclerView, null, chatAdapter.getCount());
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatRecyclerView.setClipToPadding(false);
                    }
                }, 500);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Computes seen, unread and status work on a new thread. First, secret messages that were
     * never attempted are processed, but only while online. Then a snapshot of the list is walked.
     * Finally the collected unread items, the seen packet and the status query are dispatched.
     */
    protected void searchAndSendSeenRequest(final boolean fromResume) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<ChatMessage> rowlist = new ArrayList<>();
                ArrayList<ChatItem> seemList = new ArrayList<>();
                ArrayList<String> messageStatusList = new ArrayList<>();
                Vector<ChatMessage> unreadChatList = ChatSmsDatabase.getChatSmsDatabaseInstance().getUnreadMessageList(userTableId, senderUserId);
                Vector<ChatMessage> secretList = chatDatabase.getNotAttemptedSecretChatList(userTableId, senderUserId);
                if (secretList.size() > 0) {
                    for (ChatMessage chatMsz : secretList) {
                        if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                            int type = chatMsz.getMessageType();
                            // Secret media types 7, 23, 10, 8 and 9 report a viewed packet dated
                            // at their first long press, unless the chat is blocked. Other types
                            // join the seen list. Each processed secret message is then deleted
                            // from the database.
                            if (type == 7 || type == 23 || type == 10 || type == 8 || type == 9) {
                                if (!nonFriendBar.isChatBlock()) {
                                    chatMsz.setMessageDate(chatMsz.getFirstLongPressed());
                                    ChatServerRequests.sendViewedPacket(chatMsz, senderUserId);
                                }
                            } else {
                                rowlist.add(chatMsz);
                            }
                            chatDatabase.deleteFriendChat(chatMsz.getPacketID(), userTableId, senderUserId, "searchAndSendSeenRequest");
                        }
                    }
                }
                // Copying the vector lets the UI thread keep changing searchResults while this
                // thread walks a fixed list.
                Vector<ChatItem> current = searchResults;
                ArrayList<ChatItem> items = current != null ? new ArrayList<ChatItem>(current) : null;
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        ChatMessage cvo = items.get(i).getMessageDTO();
                        long sender = cvo.getUserId();
                        // An unseen message is marked seen in the database and collected for
                        // setUnreadMessage. A message the database still lists as unread is first
                        // flagged unseen on its DTO and then handled the same way.
                        if (cvo.getReadStatus() == ChatConstants.readStatusUnseen) {
                            seemList.add(items.get(i));
                            ChatSmsDatabase.getChatSmsDatabaseInstance().updateFriendChatReadStatus(cvo.getPacketID(), ChatConstants.readStatusSeen);
                        } else if(i < items.size()) {
                            if (populateUnread(items.get(i), unreadChatList)) {
                                items.get(i).getMessageDTO().setReadStatus(ChatConstants.readStatusUnseen);
                                seemList.add(items.get(i));
                                ChatSmsDatabase.getChatSmsDatabaseInstance().updateFriendChatReadStatus(cvo.getPacketID(), ChatConstants.readStatusSeen);
                            }
                        }

                        // Incoming messages go into the seen packet and are set to status 3
                        // locally when they are not yet at 3 or 4, are not type 1, and are of a
                        // type that supports seen receipts.
                        if ((sender != 0) && (sender == userTableId)) {
                            int status = cvo.getMessageStatus();
                            if (status != 4 && status != 3 && cvo.getMessageType() != 1 && ChatUtils.isFeasibleMessageTypeToSendSeen(cvo.getMessageType())) {
                                rowlist.add(cvo);
                                cvo.setMessageStatus(3);
                            }

                        } else if ((sender != 0) && (sender == senderUserId)) {
                            // For own messages, and only outside onResume, packet IDs are
                            // collected for a status query unless their status is one of the
                            // following. Secret media (types 8, 9, 7, 10) skip statuses 4, 0 and
                            // 100. Other secret messages skip 3, 0 and 100. Non-secret messages of
                            // any type except 16 skip 3, 0 and 100.
                            if (cvo.getPacketType() != 1 && fromResume == false) {
                                if (cvo.getTimeout() > 0) {
                                    if (cvo.getMessageType() == 8 || cvo.getMessageType() == 9 || cvo.getMessageType() == 7 || cvo.getMessageType() == 10) {
                                        if (cvo.getMessageStatus() != 4 && cvo.getMessageStatus() != 0 && cvo.getMessageStatus() != 100) {
                                            messageStatusList.add(cvo.getPacketID());
                                        }
                                    } else {
                                        if (cvo.getMessageStatus() != 3 && cvo.getMessageStatus() != 0 && cvo.getMessageStatus() != 100) {
                                            messageStatusList.add(cvo.getPacketID());
                                        }
                                    }
                                } else {
                                    if ((cvo.getMessageType() != 16 && cvo.getMessageStatus() != 3 && cvo.getMessageStatus() != 0 && cvo.getMessageStatus() != 100)) {
                                        messageStatusList.add(cvo.getPacketID());
                                    }

                                }

                            }

                        }

                    }
                }
                // The seen packet carries senderUserId as sender; sendSeenPacket suppresses it
                // while the chat is blocked.
                if (seemList.size() > 0) {
                    setUnreadMessage(seemList);
                }
                if (rowlist.size() > 0) {
                    ChatMessage cmsg = new ChatMessage();
                    cmsg.setUserId(senderUserId);
                    cmsg.setFriendId(userTableId);
                    cmsg.setMessageList(rowlist);
                    sendSeenPacket(cmsg, "searchAndSendSeenRequest seenMessageList.size() > 0");
                }
                if (messageStatusList.size() > 0) {
                    requestMessageStatus(messageStatusList, 100);
                }
            }
        }).start();

    }

    /**
     * Online, packet type 7 goes out as an edit and anything else as a new message. Offline,
     * status 104 is written to the database. A message already in the list is updated and redrawn
     * as operation type 4; otherwise it is queued with SendQueue.addPendingUpdateList. Type 3
     * messages hide the send button afterwards.
     */
    @Override
    public void sendChatToServer(ChatMessage chatMessage) {
        if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
            if (chatMessage.getPacketType() == 7) {
                ServerTimeSync.getInstance().sendEditSingleChat(chatMessage, senderUserId);
            } else {
                ServerTimeSync.getInstance().sendSingleChat(chatMessage, senderUserId);
            }
        } else {
            ChatItem ci = new ChatItem();
            ci.setMessageDTO(chatMessage);
            int index = MessageIndexHelper.getIndexOfMessageOnVector(ci, searchResults);
            int dbStatus = 104;
            chatDatabase.updateFriendChatTable(chatMessage.getPacketID(), dbStatus);
            if (index != -1) {
                searchResults.get(index).getMessageDTO().setMessageStatus(dbStatus);
                searchResults.get(index).setmOperationTipe(4);
                SendQueue.getInstance().add(searchResults.get(index));
                SendQueue.getInstance().startProcess();
            } else {
                chatMessage.setMessageStatus(dbStatus);
                ChatItem ci1 = new ChatItem();
                ci1.setMessageDTO(chatMessage);
                ci1.setmOperationTipe(4);
                SendQueue.getInstance().addPendingUpdateList(ci1);
            }
        }
        if (chatMessage.getMessageType() == 3) {
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * If the forward DTO has a message list, each entry is forwarded; otherwise the DTO itself is.
     * SendQueue starts once after all copies are added.
     */
    public void sendForwardMessage() {
        ArrayList<ChatMessage> list = currentLinkData.getMessageList();
        if (list != null) {
            for (ChatMessage message : list) {
                forwardChatMessage(message);
            }
        } else {
            forwardChatMessage(currentLinkData);
        }
        SendQueue.getInstance().startProcess();
    }

    /**
     * Completes a link message. The text and type are applied and the message is persisted.
     * Online, it is sent as an edit (packet type 7) or as a new message, and its cell is redrawn
     * as operation type 6. Offline, it takes the same status-104 path as sendChatToServer.
     * isLinkProcessing is cleared in both cases so the next link can start.
     */
    @Override
    public void sendLinkMessage(int pagenum, String editValue, ChatMessage chatMessage) {
        chatMessage.setMessage(editValue);
        chatMessage.setMessageType(pagenum);
        chatDatabase.addFriendHistory(chatMessage, senderUserId);
        if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {

            if (chatMessage.getPacketType() == 7)
                ServerTimeSync.getInstance().sendEditSingleChat(chatMessage, senderUserId);
            else
                ServerTimeSync.getInstance().sendSingleChat(chatMessage, senderUserId);
            ChatItem ci1 = new ChatItem();
            ci1.setMessageDTO(chatMessage);
            int index = MessageIndexHelper.getIndexOfMessageOnVector(ci1, searchResults);
            if (index != -1) {
                searchResults.get(index).setmOperationTipe(6);
                SendQueue.getInstance().add(searchResults.get(index));
                SendQueue.getInstance().startProcess();
            }
        } else {
            ChatItem ci = new ChatItem();
            ci.setMessageDTO(chatMessage);
            int index = MessageIndexHelper.getIndexOfMessageOnVector(ci, searchResults);
            int dbStatus = 104;
            chatDatabase.updateFriendChatTable(chatMessage.getPacketID(), dbStatus);
            if (index != -1) {
                searchResults.get(index).getMessageDTO().setMessageStatus(dbStatus);
                searchResults.get(index).setmOperationTipe(4);
                SendQueue.getInstance().add(searchResults.get(index));
                SendQueue.getInstance().startProcess();
            } else {
                chatMessage.setMessageStatus(dbStatus);
                ChatItem ci1 = new ChatItem();
                ci1.setMessageDTO(chatMessage);
                ci1.setmOperationTipe(4);
                SendQueue.getInstance().addPendingUpdateList(ci1);
            }
        }
        isLinkProcessing = false;
    }

    /**
     * Sends nothing while the chat is blocked, and returns true in every case.
     */
    protected boolean sendSeenPacket(ChatMessage cmsg, String from) {
        if (!nonFriendBar.isChatBlock()) {
            ChatServerRequests.sendMultipleSeenPacket(cmsg, "from>>>sendSeenPacket" + from, senderUserId);
        }
        return true;
    }

    /**
     * Walks from the newest message backward and acknowledges only the trailing run of incoming
     * messages. The walk stops at the first incoming message that is at status 3 or 4, is type 1
     * or is not eligible; own messages are skipped. With incoming A (status 3), B and C at the
     * end, only C and B are marked 3, sent and passed to secret handling.
     */
    @Override
    public void sendSeenRequestFromBottom() {
        if (ChatUtils.isKeyguardLocked()) {
            return;
        }
        if (isResumed) {
            if (searchResults != null && searchResults.size() > 0) {
                ArrayList<ChatMessage> currentSeenRequestList = new ArrayList<>();
                for (int i = searchResults.size() - 1; i >= 0; i--) {
                    ChatMessage message = searchResults.get(i).getMessageDTO();
                    long sender = message.getUserId();
                    if ((sender != 0) && (sender == userTableId)) {
                        int status = message.getMessageStatus();
                        if (status == 3 || status == 4 || message.getMessageType() == 1 || !ChatUtils.isFeasibleMessageTypeToSendSeen(message.getMessageType())) {
                            break;
                        }
                        message.setMessageStatus(3);
                        handleSecretMessageLongPress(searchResults.get(i));
                        currentSeenRequestList.add(message);

                    }
                }

                if (currentSeenRequestList.size() > 0) {
                    ChatMessage cmsg = new ChatMessage();
                    cmsg.setFriendId(userTableId);
                    cmsg.setMessageList(currentSeenRequestList);
                    sendSeenPacket(cmsg, "sendSeenRequestFromBottom");
                }
            }
        }
    }

    /**
     * Clears both text fields and builds the message through ChatUtils. When secret mode is on for
     * this friend, the timeout comes from the stored timer preference rather than from
     * secretTimeout. updateSecretTimeout runs first and may rewrite that preference. The message
     * is then added and drawn.
     */
    public void sendTenorMessage(String message) {
        int timeoutValue = 0;
        searchEditText.setText("");
        chatMessageEditText.setText("");
        updateSecretTimeout();
        if (PrefManager.getBoolean(ChatBackgroundStore.secretChatKey + userTableId, false)) {
            timeoutValue = PrefManager.getInt(ChatBackgroundStore.secretTimerKey + userTableId, 0);
        }
        ChatMessage chatMessage = ChatUtils.sendTenorMessage(message, userTableId, timeoutValue, senderUserId);
        addUserMessage(chatMessage, false);
        SendQueue.getInstance().startProcess();
    }

    /**
     * Same flow as the method above, with a different ChatUtils builder.
     */
    public void sendYoutubeMessage(String message) {
        int timeoutValue = 0;
        searchEditText.setText("");
        chatMessageEditText.setText("");
        updateSecretTimeout();
        if (PrefManager.getBoolean(ChatBackgroundStore.secretChatKey + userTableId, false)) {
            timeoutValue = PrefManager.getInt(ChatBackgroundStore.secretTimerKey + userTableId, 0);
        }
        ChatMessage chatMessage = ChatUtils.sendYoutubeMessage(message, userTableId, timeoutValue, senderUserId);
        addUserMessage(chatMessage, false);
        SendQueue.getInstance().startProcess();
    }

    /**
     * Friend avatars in received bubbles use the toolbar image path, name and color; tapping one
     * opens friendProfile.
     */
    @Override
    public void setFriendProfileImage(MessageViewHolder holder, ChatMessage chatMessage) {
        holder.receiverUserImage.setVisibility(View.VISIBLE);
        holder.receiverName.setVisibility(View.GONE);
        ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), holder.receiverUserImage, friendImagePath, friendName, profileColor);
        holder.receiverUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.openFriendProfile(SingleFriendChatActivity.this, friendProfile);
            }
        });

    }

    protected void setUnreadMessage(ArrayList<ChatItem> readSeen) {
        SendQueue.getInstance().setUnreadMessage(readSeen);
    }

    /**
     * The sender avatar shows the session user, or the page profile for senderUserId when chatting
     * as a page and such a page exists. If the lookup throws, the session profile is kept.
     */
    @Override
    public void setuserProfileImage(MessageViewHolder holder, ChatMessage chatMessage) {
        holder.senderUserImage.setVisibility(View.VISIBLE);
        Profile p = UserSession.getInstance(App.getContext()).getUserProfile();
        try {
            if (p.getUserTableId() != senderUserId && UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                p = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(senderUserId) != null ? UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(senderUserId) : p;

            }
        } catch (Exception e) {
        }

        ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), holder.senderUserImage, p.getImagePath().trim(), p.getFullName(), p.getProfileColor(), p.getUpdateTime());

        final Profile profile = p;
        holder.senderUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.openFriendProfile(SingleFriendChatActivity.this, profile);
            }
        });

    }

    @Override
    public void showCallLinkify(String linkString) {
        super.showCallLinkiFy(linkString);
    }

    @Override
    public void showChatInfoHeader() {
        initHiddenWalletPanel();
    }

    /**
     * Builds the delete dialog with the group flag off, then tells it which both-device delete
     * option to show, based on the current list.
     */
    public void showDeleteDialog() {
        DeleteDialog deleteDialog = null;

        deleteDialog = new GroupDeleteDialog(senderUserId);
        deleteDialog.setmIsGroupMsz(false);
        MessageIndexHelper messageIndexHelper = new MessageIndexHelper();
        deleteDialog.crateDialog(this);
        int visibilityType = messageIndexHelper.getBothDeviceVisibilty(searchResults);
        deleteDialog.setBothDeviceVisibility(visibilityType);
    }

    /**
     * The message date is passed under the timeout key. The dialog receives the live list item
     * with the same packet ID, if one exists.
     */
    @Override
    public void showDetailMessage(ChatMessage chatMessage) {
        ChatInfoDialog instance = new ChatInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("friendId", userTableId);
        bundle.putLong("timeout", chatMessage.getMessageDate());
        bundle.putString("packet_id", chatMessage.getPacketID());
        instance.setArguments(bundle);

        for (ChatItem chatItem : searchResults) {
            if (chatMessage.getPacketID().equals(chatItem.getMessageDTO().getPacketID())) {
                instance.setMessageDTO(chatItem);
                break;
            }
        }

        instance.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showEmailAddress(String editValue) {
        super.showEmailLinkiFy(editValue);
    }

    @Override
    public void showWebLinkLinkify(String editValue, boolean responseFlag) {
        super.showWebLinkiFy(editValue, responseFlag);
    }

    /**
     * Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void startCallDetailsActivity() {
        Intent callLogDetailsActivityIntent = new Intent(App.getContext(), CallLogDetailsActivity.class);
        callLogDetailsActivityIntent.putExtra(CallSettings.friendIdKey, userTableId);
        callLogDetailsActivityIntent.putExtra(CallSettings.friendNameKey, friendName);
        callLogDetailsActivityIntent.putExtra(CallSettings.profileTypeKey, profileType);
        callLogDetailsActivityIntent.putExtra(CallSettings.senderIdKey, senderUserId);
        callLogDetailsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(callLogDetailsActivityIntent);
    }

    @Override
    public void startCancelDownLoading(ChatMessage message) {
        ServerTimeSync.getInstance().cancelFriendDownloadFile(message.getPacketID());
    }

    @Override
    public void startCancelUploading(ChatMessage message) {
        ServerTimeSync.getInstance().cancelFriendUploadFile(message.getPacketID());
    }

    @Override
    public void startMainProfile(long tableId) {
        ChatUtils.openFriendProfile(SingleFriendChatActivity.this, tableId, "", "", 1);
    }

    /**
     * Restarts a media transfer. With from 0, a message that has no remote URL or has file status
     * 17 or 18 is accepted on the server, setting status 12 on success and 15 on failure.
     * Otherwise the download starts (status 4) or fails to start (status 20). With from 1 the
     * state is only saved and redrawn. With from 2 a download starts only when a remote URL
     * exists. Each outcome goes through DownLoadStateChange.
     */
    @Override
    public void startRedownloading(ChatMessage chatMessage, int from) {

        if (from == 0) {

            if ((chatMessage.getRemoteUrl() == null || chatMessage.getFile_down_status() == 17 || chatMessage.getFile_down_status() == 18)) {
                if (ServerTimeSync.getInstance().acceptChatMedia(chatMessage.getPacketID())) {
                    chatMessage.setFile_down_status(12);

                } else {
                    chatMessage.setFile_down_status(15);
                }
                DownLoadStateChange(chatMessage);

            } else if (ServerTimeSync.getInstance().strtDownloadFriendChatFile(chatMessage.getUserId(), chatMessage.getPacketID(), chatMessage.getMessageType(), MessageUtils.getOnlyUrlFromMessage(chatMessage.getRemoteUrl()), chatMessage.getTimeout(), senderUserId)) {
                chatMessage.setFile_down_status(4);
                DownLoadStateChange(chatMessage);

            } else {
                chatMessage.setFile_down_status(20);
                DownLoadStateChange(chatMessage);

            }

        } else if (from == 1) {
            DownLoadStateChange(chatMessage);

        } else if (from == 2) {
            if (chatMessage.getRemoteUrl() != null) {

                if (ServerTimeSync.getInstance().strtDownloadFriendChatFile(chatMessage.getUserId(), chatMessage.getPacketID(), chatMessage.getMessageType(), MessageUtils.getOnlyUrlFromMessage(chatMessage.getRemoteUrl()), chatMessage.getTimeout(), senderUserId)) {
                    chatMessage.setFile_down_status(4);
                    DownLoadStateChange(chatMessage);

                } else {
                    chatMessage.setFile_down_status(20);
                    DownLoadStateChange(chatMessage);

                }
            }
        }
    }

    /**
     * Resolves the toolbar identity. A missing name first becomes the default user string, and
     * then the stored profile's name replaces it. profileType and pageOwnerId are filled from the
     * profile only while they are still 0. An empty profile name sends a user-details request.
     * Official ids skip the call, gift, contact and block-panel updates.
     */
    public void updateFriendName() {
        if (TextUtils.isEmpty(friendName)) {
            friendName = getResources().getString(R.string.ringid_user);
        }
        friendProfile = ChatUtils.getFriendProfileForImage(userTableId, friendName, "");
        if (profileType == 0) {
            profileType = friendProfile.getProfileType();
        }
        if (pageOwnerId == 0) {
            pageOwnerId = friendProfile.getFriendPageOwnerId();
        }
        friendName = friendProfile.getFullName();
        profileColor = friendProfile.getProfileColor();

        if (friendName.isEmpty()) {
            FriendRequestSender.sendUserDetailsRequest(userTableId);
        }
        friendNameView.setText(friendName);

        if (typingDots != null) {
            typingDots.setVisibility(View.GONE);
        }
        updateProfileImage(friendProfile);

        // profileType 5 switches the gift button to donations.
        isDonationMode = profileType == 5;

        if (!ChatUtils.isOfficialId(userTableId)) {
            updateChatControls();
            updateContactBtn(senderUserId, profileType);
            refreshBlockPanel();
        }
    }

    /**
     * Stores the presence values that the settings screen receives as extras, then updates the
     * presence views on the UI thread.
     */
    public void updateToolbar(final String lastOnlineTime, final int status, final int mood, final int deviceType) {
        deviceFrom = deviceType;
        deviceStatus = status;
        lastOnline = lastOnlineTime;
        friendMood = mood;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationUtils.updateActionbar(userTableId, lastOnlineTime, status, mood, deviceType, presenceStatusView, presenceStatusImage);
            }
        });
    }

    public void uploadImageVideo(ArrayList<MediaItem> mediaItems) {
        new MultimediaSender().setData(this, mediaItems, userTableId, senderUserId);
    }

    private void showImageDetailsActivity(ArrayList<ChatMessage> imageMessages, int position, ArrayList<String> imagePaths,
            ArrayList<String> packetIds, int from) {
        Intent intent = new Intent(this, ChatImageSharingActivity.class);
        intent.putExtra("ImagePathList", imagePaths);
        intent.putExtra("packet_id_list", packetIds);
        intent.putExtra("key_message_vector", imageMessages);
        intent.putExtra("position", position);
        intent.putExtra("current_sender", senderUserId);
        intent.putExtra("CallingFrom", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    /**
     * Builds the viewer gallery from types 7 and 10 with timeout 0 and a non-null message text,
     * which serves as the image path. Own messages need file status 7 or 2 and received ones need
     * 2. The start position is the tapped message's path. If that path is not in the gallery, a
     * toast asks the user to wait for the download; an empty gallery does nothing.
     */
    @Override
    public void viewImage(ChatMessage chatMessage) {
        ArrayList<ChatMessage> imageMessages = new ArrayList<>();
        ArrayList<String> imagePaths = new ArrayList<>();
        ArrayList<String> packetIds = new ArrayList<>();
        for (int i = 0; i < searchResults.size(); i++) {
            ChatMessage message = searchResults.get(i).getMessageDTO();
            if ((message.getMessageType() == 7 || message.getMessageType() == 10) && message.getUserId() != 0) {
                if (message.getUserId() == senderUserId) {
                    if (message.getTimeout() == 0 && (message.getFile_down_status() == 7 || message.getFile_down_status() == 2)
                            && message.getMessage() != null) {
                        imagePaths.add(message.getMessage());
                        packetIds.add(message.getPacketID());
                        imageMessages.add(message);
                    }
                } else if (message.getTimeout() == 0 && message.getFile_down_status() == 2 && message.getMessage() != null) {
                    imagePaths.add(message.getMessage());
                    packetIds.add(message.getPacketID());
                    imageMessages.add(message);
                }
            }
        }
        if (imagePaths.size() > 0) {
            int index = imagePaths.indexOf(chatMessage.getMessage());
            if (index >= 0) {
                showImageDetailsActivity(imageMessages, index, imagePaths, packetIds, 0);
            } else {
                Toast.makeText(App.getContext(), getString(R.string.wait_image_download), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When this activity is the root of its task, HomeActivity.startProfileActivityFromChat runs
     * instead of the default back. Otherwise the default back runs only when callSuper is true.
     */
    private void handleBackNavigation(boolean callSuper) {
        if (isTaskRoot()) {
            HomeActivity.startProfileActivityFromChat(SingleFriendChatActivity.this);
        } else if (callSuper) {
            super.onBackPressed();
        }
    }

    /**
     * Updates the lock icon, the flag and the per-friend preference together.
     */
    private void setSecretMode(boolean enabled) {
        if (enabled) {
            secretImageView.setImageResource(R.drawable.chat_lock_icon_h);
            secretChatEnabled = true;
            PrefManager.putBoolean(ChatBackgroundStore.secretChatKey + userTableId, true);
        } else {
            secretImageView.setImageResource(R.drawable.chat_lock_icon);
            secretChatEnabled = false;
            PrefManager.putBoolean(ChatBackgroundStore.secretChatKey + userTableId, false);
        }
    }

    /**
     * Runs the chat-auth check only for a positive sender id.
     */
    private void fetchFriendInfoIfNeeded(boolean freshLaunch) {
        if (senderUserId > 0) {
            fetchFriendChatAuth();
        }
    }

    /**
     * Sets up a chat session in a fixed order: secret state, a new adapter bound to SendQueue, the
     * active chat key, name and controls, draft, background, auth check, then history. Forward
     * content is posted through uiHandler: after 1000 ms for a message or feed media and after 500
     * ms for media. onDestroy cancels these posts if the screen closes first.
     */
    private void startChatSession(boolean fromPush) {
        loadSecretState();
        chatAdapter = new ChatMessageAdapter(this);
        SendQueue.getInstance().setDataOnStart(userTableId, this, chatAdapter);
        // The key is the sum of both ids; for example, 1000 + 2000 = 3000.
        ChatState.activeChatKey = userTableId + senderUserId;
        updateFriendName();
        restoreNotSentMessage();
        loadChatBackground();
        fetchFriendInfoIfNeeded(fromPush);
        reloadHistory();
        if (chatTypeFrom == ChatConstants.CHAT_FORWARD_TYPE && currentLinkData != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendForwardMessage();
                }
            }, 1000);
        } else if (chatTypeFrom == ChatConstants.CHAT_FEED_FORWARD_TYPE && multimediaList.size() > 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadImageVideo(multimediaList);
                }
            }, 1000);
        } else if (chatTypeFrom == ChatConstants.CHAT_MEDIA_FORWARD_TYPE) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadImageVideo(multimediaList);
                }
            }, 500);
        }
    }

    /**
     * Removes the blocked-by-friend dialog. For a session-user chat with a profileType 1 friend,
     * it also restores the secret timer bar position.
     */
    private void onUnblockedByFriend() {
        nonFriendBar.removeBlockByFriendDialog();
        if (profileType == 1 && senderUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
            nonFriendBar.updateScrollPosition(secretTimeout, secretChatEnabled);
        }
    }

    /**
     * If the list exists it is emptied in place, so SendQueue keeps holding the same vector
     * object. SendQueue and the selection are cleared, and the scroll, typing and paging counters
     * are zeroed. Recycled views are dropped so cells from the previous chat are not reused.
     */
    private void resetChatState() {
        if (chatAdapter != null) {
            chatAdapter.removeItemDecorator(chatRecyclerView);
        }
        if (searchResults != null) {
            searchResults.clear();
        } else {
            searchResults = new Vector<>();
        }
        SendQueue.getInstance().clear();
        messageList = new Vector<>();
        firstVisiblePosition = 0;
        lastVisiblePosition = 0;
        totalItemCount = 0;
        pendingCount = 0;
        historyOffset = 0;
        historyBatchSize = 0;
        chatRecyclerView.getRecycledViewPool().clear();
    }

    private void loadSecretTimeout() {
        // Falls back to 30 when no timer was saved for this friend.
        secretTimeout = PrefManager.getInt(ChatBackgroundStore.secretTimerKey + userTableId, 30);
    }

    /**
     * Skipped while the chat is blocked. If ServerTimeSync already has this friend registered, the
     * stored profile type, mood and device update the toolbar with the online text. Otherwise an
     * auth request is sent, or a network toast is shown when offline. Exceptions are swallowed.
     */
    private void fetchFriendChatAuth() {
        if (!nonFriendBar.isChatBlock()) {
            try {
                boolean isRegister = ServerTimeSync.getInstance().isRegisterFriend(userTableId, senderUserId);
                if (isRegister) {
                    FriendInformation friendInfo = ServerTimeSync.getInstance().getFriendInformation(userTableId, senderUserId);
                    if (friendInfo != null) {
                        profileType = friendInfo.getProfileType();
                        friendMood = friendInfo.getFriendMood();
                        updateToolbar(ChatState.onlineText, 2, friendMood, friendInfo.getFriendDeviceType());
                    }
                } else {
                    if (!NetworkUtils.isConnectedToInternet(App.getContext()))
                        ToastHelper.showShort(App.getContext(), R.string.check_network);
                    else
                        FriendRequestSender.sendFriendChatAuthRequest(userTableId, "SingleFriendChatActivity", senderUserId, pageOwnerId, profileType);
                }
            } catch (Exception ex) {
            }
        }
    }

    private void markChatAsRead() {
        if (hasPendingMarkAsRead) {
            ServerTimeSync.getInstance().sendFriendChatMarkAsRead(userTableId, senderUserId);
            hasPendingMarkAsRead = false;
        }
    }

    /**
     * Loads the per-friend background, falling back to the white drawable.
     */
    private void loadChatBackground() {
        String backgroundPath = ChatBackgroundStore.getChatBg(userTableId);
        ChatUtils.setImageWithAnimWithBitmap(parentBgImage, backgroundPath, R.drawable.select_chat_background_white);
    }

    /**
     * Only a session-user chat with a profileType 1 friend can carry a timeout. With secret mode
     * on, a bar value of 15 sets secretTimeout to 15 and saves both secret preferences. A bar
     * value of 0, secret mode off, or any other chat gives 0 and leaves the preferences unchanged.
     */
    private void updateSecretTimeout() {
        if (profileType == 1 && senderUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
            int secretTimerValue = 0;
            if (secretChatEnabled) {
                secretTimerValue = nonFriendBar.getSecretTime();
            }
            if (secretTimerValue > 0) {
                secretTimeout = secretTimerValue;
                PrefManager.putBoolean(ChatBackgroundStore.secretChatKey + userTableId, true);
                PrefManager.putInt(ChatBackgroundStore.secretTimerKey + userTableId, secretTimerValue);
            } else {
                secretTimeout = 0;
            }
        } else {
            secretTimeout = 0;
        }
    }

    /**
     * Loads the newest page of history from the database. 120 rows give offset 70 and batch 50; 30
     * rows give offset 0 and batch 30. With 0 rows, offset is 0 and the batch keeps its current
     * value, which is 0 in a new session.
     */
    private void loadChatHistory() {
        int totalRecords;
        totalRecords = chatDatabase.getTotalRecords(userTableId, senderUserId);
        historyOffset = totalRecords;
        try {
            if (historyOffset >= 50) {
                historyBatchSize = 50;
                historyOffset = historyOffset - 50;
            } else if (historyOffset < 50 && historyOffset > 0) {
                historyBatchSize = historyOffset;
                historyOffset = 0;
            }
            searchResults = chatDatabase.getFriendChatHistory(userTableId, historyOffset, historyBatchSize, this, senderUserId);
            SendQueue.getInstance().setData(searchResults);
            // Newer history is requested from the server right after the database read, whatever
            // that read returned.
            ChatServerRequests.sendFriendHistoryDownRequest(userTableId, senderUserId);
            if (searchResults != null) {
                prepareAdaperViwableMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Binding happens only when the adapter exists. After scrolling and
                        // clearing notifications, the collected downloads and emoticon jobs start
                        // and their lists are cleared. Then seen requests, including status
                        // queries, and secret handling run.
                        if (chatAdapter != null) {
                            chatAdapter.setData(searchResults, chatRecyclerView, true);
                            chatRecyclerView.setAdapter(chatAdapter);
                            scrollMyListViewToBottom();
                            removeNotification();

                            for (int i = 0; i < redownloadMessages.size(); i++) {
                                ChatMessage chatMessage = redownloadMessages.get(i);
                                startRedownloading(chatMessage, 0);
                            }
                            redownloadMessages.clear();

                            for (int ii = 0; ii < emoticonMessages.size(); ii++) {
                                BaseMessageCell chatMessage = emoticonMessages.get(ii);
                                DownloadManager manager = new DownloadManager();
                                manager.setDownLoadStateLisenar(SingleFriendChatActivity.this);
                                manager.downLoadFile(chatMessage);
                            }
                            emoticonMessages.clear();
                            searchAndSendSeenRequest(false);
                            addToSecret("set recent");
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    private void disableSecretMode() {
        setSecretMode(false);
        nonFriendBar.setSecretBarInvisible();
    }

    private void enableSecretMode() {
        setSecretMode(true);
        nonFriendBar.setSecretBarVisible();
    }

    /**
     * Looks up the toolbar views and sets this activity as their click listener; onClick routes
     * them by id. The group profile image is hidden on this screen.
     */
    private void bindViews() {
        friendNameView = findViewById(R.id.friendName);
        notificationCounterView = findViewById(R.id.notification_counter);
        CircleImageView counterImage = findViewById(R.id.group_log_profile_img);
        counterImage.setVisibility(View.GONE);
        secondProfileImage = findViewById(R.id.userImage_second);
        secondProfileImage.setOnClickListener(this);
        findViewById(R.id.chat_call_friend).setOnClickListener(this);
        findViewById(R.id.chat_video_friend).setOnClickListener(this);

        findViewById(R.id.chat_settings_friend).setOnClickListener(this);
        findViewById(R.id.chat_report_block).setOnClickListener(this);

        presenceStatusImage = findViewById(R.id.presence_status);
        presenceStatusView = findViewById(R.id.presence_status_tv);

        friendNameView.setOnClickListener(this);
        presenceStatusImage.setOnClickListener(this);
        presenceStatusView.setOnClickListener(this);

        notificationCounterView.setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);

    }

    /**
     * Built only once, guarded by hiddenView being null. The wallet fragment is added with this
     * friend as recipient. The three overlays toggle the wallet slide through openLocationPicker:
     * the clickable panel and the wallet respond only while the wallet is raised, the hidden view
     * only while it is lowered. The touch listeners return false, so normal touch handling
     * continues.
     */
    private void initHiddenWalletPanel() {
        if (hiddenView == null) {
            hiddenView = findViewById(R.id.relative_hidden_view);
            walletLayout = findViewById(R.id.wallet_main);
            clickablePanel = findViewById(R.id.hidden_cliclable_panel);

            clickablePanel.setVisibility(View.GONE);
            hiddenView.setVisibility(View.GONE);
            walletLayout.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putLong("ext_chat_receipant_utid", userTableId);
            WalletFragment walletFragment = WalletFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.wallet_main, walletFragment).commit();
            clickablePanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!isMultimediaPanelHidden) {
                        openLocationPicker();
                    }
                    return false;
                }
            });

            clickablePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMultimediaPanelHidden) {
                        openLocationPicker();
                    }
                }
            });

            hiddenView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isMultimediaPanelHidden) {
                        openLocationPicker();
                    }
                    return false;
                }
            });

            walletLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!isMultimediaPanelHidden) {
                        openLocationPicker();
                    }
                    return false;
                }
            });
        }
    }

    private void showBlockedByFriendState() {
        nonFriendBar.showBlockedByFriendDialog();
        hideKeyboardAndSecretBar();
    }

    /**
     * Official accounts get no settings bar, input panel or non-friend bar.
     */
    private void hideBottomPanels() {
        findViewById(R.id.chat_settings_bar).setVisibility(View.GONE);
        findViewById(R.id.bottomPanel).setVisibility(View.GONE);
        findViewById(R.id.non_friend_dialog_bar).setVisibility(View.GONE);
    }

    /**
     * Returns true only when the emoticon view's virtual keyboard was open and has now been
     * hidden. Callers hide the soft input when it returns false.
     */
    private boolean hideKeyboardIfVisible(boolean isSmooth) {
        if (emoticonRecycler.isVirtualKeyboardShown()) {
            emoticonRecycler.hideVirtualKeyboard(isSmooth);
            return true;
        }
        return false;
    }

    /**
     * The text is trimmed and one space is appended; an empty message shows a toast. The type is 2
     * by default and 3 when an emoticon is found. A message with a URL goes back to type 2 unless
     * pageNumber is 2, and is routed to prepareLinkMessage. Plain text goes to
     * dispatchComposedMessage, and after an edit (pageNumber 2) the mode returns to 1. The input
     * field is cleared in both cases.
     */
    private void sendTextMessage() {
        searchString = chatMessageEditText.getText().toString().trim();
        searchString = searchString + " ";
        int messageType = 2;
        boolean hasLink = false;
        // getBytes is empty exactly when the trimmed string is empty.
        if (searchString.trim().getBytes().length > 0) {
            if (EmoticonUtils.hasEmoticon(searchString)) {
                messageType = 3;
            }
            String url = LinkUtils.getFirstMathedUrl(searchString);
            if (url != null) {
                if (pageNumber != 2)
                    messageType = 2;
                hasLink = true;
            }
            if (!hasLink) {
                dispatchComposedMessage(pageNumber, searchString, messageType);
                if (pageNumber == 2) {
                    pageNumber = 1;
                }
            } else {
                prepareLinkMessage(messageType, searchString);
            }

            chatMessageEditText.setText("");
        } else {
            Toast.makeText(App.getContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboardAndSecretBar() {
        try {
            if (!hideKeyboardIfVisible(false)) {
                KeyboardUtils.hideSoftInput(App.getContext(), chatMessageEditText);
            }
            if (nonFriendBar != null)
                nonFriendBar.goneSecretChatBar();
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the screen's behavior. This covers the toolbar and call controls, and the non-friend
     * bar with a listener that keeps secret mode in step with the bar's visibility. It also adds
     * touch and text listeners to both input fields, the chat event handler and the
     * pull-to-refresh loader. Official ids lose the bottom panels.
     */
    private void setupChatViews() {
        bindViews();
        showCallControls();
        nonFriendBar = findViewById(R.id.non_friend_dialog_bar);
        nonFriendBar.setVisibility(View.VISIBLE);
        if (ChatUtils.isOfficialId(userTableId)) {
            hideBottomPanels();
        }
        nonFriendBar.setFakeView(SingleFriendChatActivity.this, (RelativeLayout) findViewById(R.id.tab_fake_view), (RelativeLayout) findViewById(R.id.toolbar_fake_view), new NonFriendDialogAndSecretBar.VisibilityListener() {
            @Override
            public void onInvisible() {
                setSecretMode(false);
            }

            @Override
            public void onVisible() {
                setSecretMode(true);
            }
        });
        chatRecyclerView.setItemAnimator(new ChatItemAnimator());
        // Touching the list closes keyboards and panels and moves any search text back into the
        // message field before search is hidden.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                operateKeybCameraEmoPopupStatus();
                if (!searchEditText.getText().toString().isEmpty()) {
                    chatMessageEditText.setText(searchEditText.getText());
                }
                hideSearchEditText(isCallEnabled);
                return false;
            }
        });
        collapseEditText();
        chatMessageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (profileType == 1 && senderUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
                    nonFriendBar.updateScrollPosition(secretTimeout, secretChatEnabled);
                }
                expandEditText();
                hideKeyboardIfVisible(true);
                return false;
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboardIfVisible(true);
                expandEditText();
                return false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView searchTextView, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchBtnClicked();
                    return true;
                }
                return false;
            }

        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable searchText) {
                if (searchText.length() > 0) {
                    gifSearchButton.setVisibility(View.VISIBLE);
                    expandEditText();
                } else {
                    collapseEditText();
                }
            }
        });
        chatMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable view) {
                try {
                    // While the chat is not blocked, each text change first lets SendQueue update
                    // its unread marker, and redraws if the marker changed.
                    if (!nonFriendBar.isChatBlock()) {
                        if (SendQueue.getInstance().updateUnreadMessage(false, new ChatItem(), true)) {
                            ChatItem ci = new ChatItem();
                            ci.setmOperationTipe(7);
                            SendQueue.getInstance().add(ci);
                            SendQueue.getInstance().startProcess();
                        }
                        int messageLength = view.length();
                        // At 32000 characters or more only a toast is shown; typing notices and
                        // send-button changes stop at that length.
                        if (messageLength >= 32000) {
                            AppUtils.toast(App.getContext(), getString(R.string.chat_exceed_character_text));
                        } else if (messageLength > 0) {
                            // throttle typing notifications to the friend
                            if (((Math.abs(messageLength - pendingCount) >= 5) || messageLength == 1)) {
                                // A typing packet goes out for the first character or after a
                                // change of at least 5 characters, and at most once per second.
                                // With pendingCount 0, length 1 sends and sets it to 1. Length 3
                                // differs by 2 and does not send. Length 6 differs by 5 and sends
                                // if a second has passed.
                                long now = System.currentTimeMillis();
                                if (Math.abs(now - lastSeenTime) >= 1000) {
                                    pendingCount = messageLength;
                                    lastSeenTime = now;
                                    ServerTimeSync.getInstance().sendFriendTypingPacket(senderUserId, userTableId);
                                }
                            }
                            sendBtnVisibility(true);
                            if (!searchExpanded) {
                                expandEditText();
                            }
                        } else {
                            sendBtnVisibility(false);
                            collapseEditText();
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        chatEventHandler = new ChatEventHandler(typingDots, typingAnimation, uiHandler);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new HistoryLoaderThread unless historyLoading is true, in
                // which case the spinner stops at once.
                if (historyLoading == false) {
                    new HistoryLoaderThread().start();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Builds a new outgoing packet type 6 copy of a forwarded message, with its own packet id and
     * date and status 102. It keeps the source's type, text and timeout. Media types 9, 10, 7, 23
     * and 8 also keep the source's remote URL and file status.
     */
    private ChatMessage buildForwardCopy(PacketTimeId timeId, ChatMessage source) {
        ChatMessage copy = new ChatMessage();
        copy.setPacketType(6);
        copy.setMessageType(source.getMessageType());
        copy.setFriendId(userTableId);
        copy.setUserId(senderUserId);
        copy.setMessage(source.getMessage());
        copy.setPacketID(timeId.getPacketId());
        copy.setMessageStatus(102);
        if (ChatBackgroundStore.isSecretTimerVisible(userTableId, "updateChatVector"))
            copy.setSecretVisibilityOrActivityType(true);
        if (copy.getMessageType() == 9
                || copy.getMessageType() == 10
                || copy.getMessageType() == 7
                || copy.getMessageType() == 23
                || copy.getMessageType() == 8) {
            copy.setRemoteUrl(source.getRemoteUrl());
            copy.setFile_down_status(source.getFile_down_status());
        }
        copy.setMessageDate(timeId.getTime1970());
        copy.setTimeout(source.getTimeout());
        return copy;
    }

    private void reloadHistory() {
        loadChatHistory();
    }

    private void showCallControls() {
        setCallControlsVisible(true);
    }

    /**
     * Adds the copy to the list, then sends a server form of it built by ChatUtils, unless its
     * status is 100 or 104 or its file status is 6. The caller starts SendQueue.
     */
    private void forwardChatMessage(ChatMessage source) {
        PacketTimeId timeId = ServerTimeSync.getInstance().generatePacketId(senderUserId);
        ChatMessage copy = buildForwardCopy(timeId, source);
        addUserMessageForward(copy);
        if (copy.getMessageStatus() != 100 &&
                copy.getMessageStatus() != 104 &&
                copy.getFile_down_status() != 6) {
            sendChatToServer(ChatUtils.generateServerSendingForwardMessageFriendChat(copy));
        }
    }

    /**
     * Stores the resolved image path, which the settings extras and the friend avatars reuse, then
     * draws it in the toolbar.
     */
    private void updateProfileImage(Profile profile) {
        friendImagePath = profile.getProfileImageWithProperCheck();
        ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), secondProfileImage, friendImagePath, profile.getFullName(), profileColor);
    }

    /**
     * Collects selected messages with a nonzero userId, cancels uploads still at file status 13 or
     * 14, and queues each item for removal as operation type 2. The caller deletes the returned
     * messages and clears the selection.
     */
    private ArrayList<ChatMessage> collectSelectedMessages(Vector<ChatItem> source) {
        ArrayList<ChatMessage> selectedMessages = new ArrayList<>();
        for (ChatItem ci : source) {
            if (ci.getMessageDTO().getUserId() != 0 && ci.getMessageDTO().getIsSelected()) {
                selectedMessages.add(ci.getMessageDTO());
                if (ci.getMessageDTO().getFile_down_status() == 14
                        || ci.getMessageDTO().getFile_down_status() == 13) {
                    ServerTimeSync.getInstance().cancelFriendUploadFile(ci.getMessageDTO().getPacketID());
                }
                ci.setmOperationTipe(2);
                SendQueue.getInstance().addRemovedList(ci);
            }
        }
        return selectedMessages;
    }

    /**
     * Slides the wallet panel up by half its height over 600 ms (an 800 px panel moves to -400)
     * and disables it while the clickable panel is shown. The next call slides it back to 0 and
     * re-enables it. Nothing happens before initHiddenWalletPanel has found the wallet layout.
     */
    private void openLocationPicker() {
        if (isMultimediaPanelHidden) {
            if (walletLayout != null) {
                isMultimediaPanelHidden = false;
                ObjectAnimator animator = ObjectAnimator.ofFloat(walletLayout, "translationY", 0, -(float) (walletLayout.getHeight() * 0.5));
                animator.setDuration(600);
                animator.start();
                clickablePanel.setVisibility(View.VISIBLE);
                hiddenView.setVisibility(View.GONE);
                walletLayout.setEnabled(false);
                walletLayout.setClickable(false);
            }
        } else {
            if (walletLayout != null) {
                isMultimediaPanelHidden = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(walletLayout, "translationY", -(float) (walletLayout.getHeight() * 0.5), 0);
                animator.setDuration(600);
                animator.start();
                clickablePanel.setVisibility(View.GONE);
                hiddenView.setVisibility(View.VISIBLE);
                walletLayout.setEnabled(true);
                walletLayout.setClickable(true);
            }
        }
    }

    /**
     * Shows the wallet, capped at 70% of the screen height. The clickable panel gets half the
     * wallet height, and the chat list's top margin matches it. On a 2000 px screen, a 1600 px
     * wallet becomes 1400 with a margin of 700, while a 1000 px wallet keeps its height with a
     * margin of 500. Exceptions are swallowed.
     */
    private void resizeWalletPanel() {
        try {
            clickablePanel.setVisibility(View.GONE);
            clickablePanel.bringToFront();
            hiddenView.setVisibility(View.VISIBLE);
            walletLayout.setVisibility(View.VISIBLE);
            int lastHeight = walletLayout.getLayoutParams().height;
            int totalHeight = getWindowManager().getDefaultDisplay().getHeight();

            // the wallet panel takes at most 70% of the screen
            if (lastHeight > totalHeight * 0.7) {
                walletLayout.getLayoutParams().height = (int) (totalHeight * 0.7);
                clickablePanel.getLayoutParams().height = (int) (totalHeight * 0.7 * 0.5);
            } else {
                clickablePanel.getLayoutParams().height = (int) (lastHeight * 0.5);
            }
            RelativeLayout.LayoutParams swipeRefreshLayoutParam = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            swipeRefreshLayoutParam.topMargin = clickablePanel.getLayoutParams().height;
            swipeRefreshLayout.setLayoutParams(swipeRefreshLayoutParam);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the chat identity to the bar and rebuilds its block panel from isNonFriendPanelShown.
     */
    private void refreshBlockPanel() {
        nonFriendBar.setUserData(userTableId, friendName, isPageChat, senderUserId);
        nonFriendBar.generateBlockPanel("initUI", isNonFriendPanelShown);
    }

    /**
     * Restores the draft saved in onDestroy, places the cursor at its end and shows the send
     * button.
     */
    private void restoreNotSentMessage() {
        String unsent = ChatBackgroundStore.getNotSentMessage(userTableId);
        if (!TextUtils.isEmpty(unsent)) {
            chatMessageEditText.setTextForEditable(unsent);
            chatMessageEditText.setSelection(unsent.length());
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the timer and the per-friend secret flag, and shows or hides the secret view and
     * lock icon to match.
     */
    private void loadSecretState() {
        loadSecretTimeout();

        boolean isSecretVisible = PrefManager.getBoolean(ChatBackgroundStore.secretChatKey + userTableId, false);
        secretChatEnabled = isSecretVisible;
        if (isSecretVisible) {
            nonFriendBar.showSecretView();
            secretImageView.setImageResource(R.drawable.chat_lock_icon_h);
        } else {
            nonFriendBar.hideSecretView();
            secretImageView.setImageResource(R.drawable.chat_lock_icon);
        }
    }

    /**
     * Showing with calls enabled hides the secret icon and the report button; showing without
     * calls shows the secret icon. Hiding removes the call buttons, the secret icon and the report
     * button.
     */
    private void setCallControlsVisible(boolean visible) {
        if(visible){
            findViewById(R.id.chat_call_friend).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_video_friend).setVisibility(View.VISIBLE);
            if (isCallEnabled){
                secretImageView.setVisibility(View.GONE);
                findViewById(R.id.chat_report_block).setVisibility(View.GONE);
            }else{
                secretImageView.setVisibility(View.VISIBLE);
            }
        }else{
            findViewById(R.id.chat_call_friend).setVisibility(View.GONE);
            findViewById(R.id.chat_video_friend).setVisibility(View.GONE);
            secretImageView.setVisibility(View.GONE);
            findViewById(R.id.chat_report_block).setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the toolbar controls. In a session-user chat, special ids and profileType 2 lose
     * calls, report and gift. profileType 1 keeps calls and gift. Other types enable calls and
     * show the gift button only when there is a page owner. When chatting as another identity,
     * calls are enabled, page chats are flagged, gift and report are hidden, and the call buttons
     * show except for special ids and profileType 2.
     */
    private void updateChatControls() {
        if (senderUserId == UserSession.getInstance(App.getContext()).getUserTableId()) {
            if (ChatUtils.isSpecialProfile(userTableId) || profileType == 2) {
                setCallControlsVisible(false);
                findViewById(R.id.chat_report_block).setVisibility(View.GONE);
                giftButton.setVisibility(View.GONE);
            } else if (profileType == 1) {
                setCallControlsVisible(true);
                findViewById(R.id.chat_report_block).setVisibility(View.GONE);
                giftButton.setVisibility(View.VISIBLE);
            } else {
                isCallEnabled = true;
                setCallControlsVisible(true);
                if (pageOwnerId != 0)
                    giftButton.setVisibility(View.VISIBLE);
                else
                    giftButton.setVisibility(View.GONE);
            }
        } else {
            isCallEnabled = true;
            if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(senderUserId))
                isPageChat = true;
            giftButton.setVisibility(View.GONE);
            findViewById(R.id.chat_report_block).setVisibility(View.GONE);
            if (ChatUtils.isSpecialProfile(userTableId) || profileType == 2) {
                setCallControlsVisible(false);
            } else {
                setCallControlsVisible(true);
            }
        }
    }

    /**
     * Shows the number ChatLogStore reports for this sender on the back-button badge, and hides
     * the badge at 0.
     */
    private void updateUnreadCounter() {
        if (notificationCounterView != null) {
            int unreadCount = ChatLogStore.getInstance().size(senderUserId);
            if (unreadCount > 0) {
                notificationCounterView.setVisibility(View.VISIBLE);
                notificationCounterView.setText(unreadCount + "");
            } else {
                notificationCounterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the next 10 older rows per pull, or the remainder when fewer than 10 are left; at
     * offset 3 it reads 3 rows from offset 0. It reads and writes the activity's paging fields
     * from its own thread.
     */
    public class HistoryLoaderThread extends Thread {

        private Vector<ChatItem> loadedMessages;

        @Override
        public void run() {
            try {
                if (historyOffset >= 10) {
                    historyBatchSize = 10;
                    historyOffset = historyOffset - 10;
                    loadedMessages = chatDatabase.getFriendChatHistory(userTableId, historyOffset, historyBatchSize, SingleFriendChatActivity.this, senderUserId);
                } else if (historyOffset < 10 && historyOffset > 0) {
                    historyBatchSize = historyOffset;
                    historyOffset = 0;
                    loadedMessages = chatDatabase.getFriendChatHistory(userTableId, historyOffset, historyBatchSize, SingleFriendChatActivity.this, senderUserId);
                }
                if (searchResults == null) {
                    searchResults = new Vector<>();
                    SendQueue.getInstance().setData(searchResults);
                }
                ArrayList<ChatMessage> seenMessageList = new ArrayList<>();
                if (loadedMessages != null && loadedMessages.size() > 0) {
                    // Loaded items are passed to SendQueue.addHistory from last to first. Incoming
                    // messages that are not yet at status 3, are not type 1 and are eligible for
                    // receipts are collected for one seen packet.
                    for (int ii = loadedMessages.size() - 1; ii >= 0; ii--) {

                        SendQueue.getInstance().addHistory(loadedMessages.elementAt(ii));
                        ChatMessage cvo = loadedMessages.get(ii).getMessageDTO();
                        if (cvo.getUserId() == userTableId) {
                            if (cvo.getMessageStatus() != 3 && cvo.getMessageType() != 1 && ChatUtils.isFeasibleMessageTypeToSendSeen(cvo.getMessageType())) {
                                seenMessageList.add(cvo);
                            }
                        }
                    }
                    // The adapter's header cache is cleared before SendQueue applies the older
                    // items.
                    chatAdapter.clearHeaderCache();
                    SendQueue.getInstance().startProcess();

                    if (seenMessageList.size() > 0) {
                        ChatMessage cmsg = new ChatMessage();
                        cmsg.setUserId(UserSession.getInstance(getApplicationContext()).getUserTableId());
                        cmsg.setFriendId(userTableId);
                        cmsg.setMessageList(seenMessageList);
                        sendSeenPacket(cmsg, "LoadDataTask");
                    }
                    loadedMessages.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    // With no rows left, older history is requested from the server; if the chat
                    // is blocked, an access-denied toast is shown instead. Every path, including
                    // exceptions, stops the refresh spinner.
                    if (!nonFriendBar.isChatBlock()) {
                        ChatServerRequests.sendFriendHistoryUpRequest(userTableId, senderUserId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showShort(SingleFriendChatActivity.this, getString(R.string.access_denied));
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                    }
                }
            } catch (Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }

    /**
     * Queries the server for the status of the given packet ids unless the chat is blocked.
     */
    private void requestMessageStatus(ArrayList<String> arrayList, int exceedCounter) {
        if (!nonFriendBar.isChatBlock()) {
            ServerTimeSync.getInstance().getFriendMessageStatus(userTableId, arrayList, senderUserId);
        }
    }

    /**
     * Handles only secret messages, whose timeout is above 0. Types 7, 23, 10, 9, 8, 4 and 6 are
     * scheduled for deletion only if a first long press is already recorded, since this method
     * does not set it for them. Any other type records its first view time from the server-synced
     * clock once, in memory and in the database, and is scheduled immediately.
     */
    private void handleSecretMessageLongPress(ChatItem ci) {
        ChatMessage cm = ci.getMessageDTO();

        if (cm.getTimeout() > 0) {
            if (cm.getMessageType() == 7 || cm.getMessageType() == 23 || cm.getMessageType() == 10 || cm.getMessageType() == 9 || cm.getMessageType() == 8 || cm.getMessageType() == 4 || cm.getMessageType() == 6) {
                if (cm.getFirstLongPressed() > 0) {
                    deleteSecrateMessage(ci);
                }
            } else {
                if (cm.getFirstLongPressed() == 0) {
                    cm.setFirstLongPressed(ServerTimeSync.getInstance().getCurrentServerSyncedTime());
                    chatDatabase.updateFriendChatFirstLongPress(cm.getPacketID(), cm.getFirstLongPressed());
                }
                deleteSecrateMessage(ci);
            }
        }
    }

    /**
     * Handles one link message at a time; a second attempt shows a wait toast. In mode 1 a new
     * message is created, stored and drawn. In mode 2 the selected message is rewritten as an edit
     * (packet type 7) and redrawn, and the mode is reset to 1. Metadata parsing then starts for
     * the pending message. isLinkProcessing stays true until sendLinkMessage or
     * dispatchComposedMessage mode 4 clears it.
     */
    private void prepareLinkMessage(int messageType, String searchString) {
        if (isLinkProcessing == false) {
            if (pageNumber == 1) {
                pendingMessage = prepareMessageView(messageType, searchString, true);
            } else if (pageNumber == 2) {
                pendingMessage = selectedMessage;
                pendingMessage.setPacketType(7);
                selectedMessage.setMessage(searchString);
                pageNumber = 1;
                for (int i = 0; i < searchResults.size(); i++) {
                    if (searchResults.get(i).getMessageDTO().getPacketID().equals(selectedMessage.getPacketID())) {
                        searchResults.get(i).setmOperationTipe(6);
                        SendQueue.getInstance().add(searchResults.get(i));
                        SendQueue.getInstance().startProcess();
                        break;
                    }

                }

            }

            isLinkProcessing = true;
            if (pendingMessage != null) {
                parseMetaData(searchString, pendingMessage);
            }
        } else {
            Toast.makeText(App.getContext(), getString(R.string.wait_link_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mode 1 sends a new message and mode 2 edits the selected one. Mode 4 completes a pending
     * link message, as new or as an edit depending on pageNumber, then resets the link state and
     * the mode. Other modes do nothing.
     */
    private void dispatchComposedMessage(int mode, String searchString, int messageType) {
        switch (mode) {
            case 1:
                sendChatToServer(prepareMessageView(messageType, searchString, false));
                break;
            case 2:
                editOwnMessage(false, searchString, messageType);
                break;
            case 4:
                if (pendingMessage != null) {
                    switch (pageNumber) {
                        case 1:
                            pendingMessage.setMessage(searchString);
                            pendingMessage.setMessageType(messageType);
                            addUserMessage(pendingMessage, false);
                            SendQueue.getInstance().startProcess();
                            sendChatToServer(pendingMessage);
                            break;
                        case 2:
                            editOwnMessage(true, searchString, messageType);
                            break;
                    }
                    pendingMessage = null;
                    isLinkProcessing = false;
                    pageNumber = 1;
                }
                break;
        }
    }

    /**
     * Edits selectedMessage in place. Without a selection a toast is shown. A manual edit whose
     * text and recomputed timeout both match the original is rejected, while a link response is
     * always applied. Packet type 7 makes sendChatToServer send an edit. The change is then
     * persisted, the item redrawn, and its cell's emoticon processing restarted through
     * DownloadManager.
     */
    private void editOwnMessage(boolean onLinkResponse, String searchString, int messageType) {
        updateSecretTimeout();

        if (selectedMessage == null) {
            Toast.makeText(App.getContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!onLinkResponse && searchString.equals(selectedMessage.getMessage()) && secretTimeout == selectedMessage.getTimeout()) {
            Toast.makeText(App.getContext(), getResources().getString(R.string.enter_different_message), Toast.LENGTH_SHORT).show();
            return;
        }
        selectedMessage.setMessage(searchString);
        selectedMessage.setPacketType(7);
        selectedMessage.setTimeout(secretTimeout);
        selectedMessage.setMessageType(messageType);
        sendChatToServer(selectedMessage);
        chatDatabase.addFriendHistory(selectedMessage, senderUserId);
        for (int i = 0; i < searchResults.size(); i++) {
            if (searchResults.get(i).getMessageDTO().getPacketID().equals(selectedMessage.getPacketID())) {
                searchResults.get(i).setmOperationTipe(6);
                SendQueue.getInstance().add(searchResults.get(i));
                SendQueue.getInstance().startProcess();
                DownloadManager manager = new DownloadManager();
                manager.setDownLoadStateLisenar(this);
                manager.downLoadFile(searchResults.get(i).getmMessageContent());
                break;

            }

        }
    }

    /**
     * Fills a new outgoing message with a fresh id and date, status 102, no favorite mark, the
     * secret visibility flag and the recomputed timeout. It then stores, draws and returns the
     * message; sending is left to the caller.
     */
    private ChatMessage createOutgoingMessage(PacketTimeId timeId, int messageType, int packetType, String message, boolean notify) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setPacketType(packetType);
        chatMessage.setMessageType(messageType);
        chatMessage.setFriendId(userTableId);
        chatMessage.setUserId(senderUserId);
        chatMessage.setMessage(message);
        chatMessage.setPacketID(timeId.getPacketId());
        chatMessage.setMessageStatus(102);
        chatMessage.setFavorite(false);
        if (ChatBackgroundStore.isSecretTimerVisible(userTableId, "updateChatVector"))
            chatMessage.setSecretVisibilityOrActivityType(true);
        chatMessage.setMessageDate(timeId.getTime1970());
        updateSecretTimeout();
        chatMessage.setTimeout(secretTimeout);
        addUserMessage(chatMessage, notify);
        SendQueue.getInstance().startProcess();
        return chatMessage;
    }
}
