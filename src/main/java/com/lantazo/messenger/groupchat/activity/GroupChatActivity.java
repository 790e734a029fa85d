/*
 * Runs a single group conversation screen. It loads the newest stored messages for the group tag
 * id into a shared Vector, which MessageQueue and ChatMessageAdapter draw from, and pages older
 * ones in from the database or the server on pull-to-refresh. Events from
 * DataPacketQueueProcessor, ChatEventBus and ActivityNotifier arrive in onChatReceive,
 * onReceivedMessage, onLocalDataReceived and onReceivedAction. Most of them either hand the shared
 * list to MessageEventHandler or queue a ChatItem with an operation type and then call
 * startProcess. Outgoing text, links, edits, forwards, locations, contacts and media become
 * ChatMessage objects: each is saved through chatDatabase, added to the list and sent through
 * ServerTimeSync, or marked 104 when offline. onCreateActivity and onNewIntent read the group id
 * and extras and then call initChat, which needs the views and groupDb already in place; onDestroy
 * unregisters the listeners and stores the unsent draft.
 */
package com.lantazo.messenger.groupchat.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.ConversationDTO;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.activity.ChatParentActivity;
import com.lantazo.messenger.chatlog.ChatLogStore;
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
import com.lantazo.messenger.customview.RingIdEditText;
import com.lantazo.messenger.multimedia.ChatImageSharingActivity;
import com.lantazo.messenger.multimedia.MediaItem;
import com.lantazo.messenger.multimedia.camera.SendVideoPhotoActivity;
import com.lantazo.messenger.youtube.YoutubeFragment;
import com.lantazo.ring.App;
import com.lantazo.ring.DebugLog;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ringplacepicker.PlaceResult;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.core.emoticon.EmoticonUtils;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.database.GroupChatDao;
import app.core.chat.adapter.ChatMessageAdapter;
import core.sdk.messenger.group.media.MediaSender;
import core.sdk.messenger.group.queue.MessageEventHandler;
import core.sdk.messenger.group.queue.MessageQueue;
import app.chat.model.group.MemberStatus;
import app.core.chat.keyboard.KeyboardUtils;
import app.core.chat.link.LinkUtils;
import app.core.chat.model.ChatMessage;
import app.chat.registry.NotificationRegistry;
import app.core.chat.event.ActivityNotifier;
import app.core.chat.event.MediaPickResult;
import app.core.chat.settings.ChatBackgroundStore;
import app.chat.info.ChatConstants;
import app.chat.info.ChatEventBus;
import app.chat.info.ChatInfoDialog;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatServerRequests;
import app.chat.info.ChatUrls;
import app.chat.info.ChatUtils;
import app.chat.info.GroupChatListener;
import app.chat.info.LocationUtils;
import app.chat.info.ServerTimeSync;
import app.core.model.ServerMessage;
import app.messaging.DataPacketQueueProcessor;
import core.app.market.prefs.PrefsReset;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Implements ChatActionListener and GroupChatListener so that message cells and event sources can
 * call back into the screen. Fields used here but not declared here, such as searchResults,
 * messageList, chatRecyclerView, chatDatabase and the emoticon views, are inherited from
 * ChatParentActivity.
 */
public class GroupChatActivity extends ChatParentActivity implements ChatActionListener, GroupChatListener {
  private String logTag = "GroupChatActivity";
  /** 1 sends the composer text as a new message, 2 as an edit of the highlighted one. */
  private int messageMode = 1;
  /**
   * Action ids registered with DataPacketQueueProcessor in onCreateActivity and removed in
   * onDestroy. Among them, 127, 128, 129 and 204 are handled in onReceivedMessage, and 6005, 6008
   * and 6021 in onLocalDataReceived.
   */
  private int[] actionIds = {134, 6005, 127, 128, 129, 204, 6008, 6021};
  /**
   * Static, so every instance and any outside reader sees the group opened last. onCreateActivity
   * and onNewIntent overwrite it from the tid extra, and a value of 0 finishes the screen.
   */
  public static long groupTagId;
  /**
   * Recreated on every initChat and bound to MessageQueue there. The null checks elsewhere cover
   * the time before initChat has run.
   */
  ChatMessageAdapter adapter;
  /**
   * The message the composer edits when messageMode is 2. highlightChat sets it when a message
   * joins the selection, or when a removal leaves exactly one selected message.
   */
  public ChatMessage selectedMessage;
  /**
   * Raised by removeNotification and lowered by markAsReadIfNeeded right after the mark-as-read
   * request is sent, so each found log entry leads to a single request.
   */
  boolean needsMarkAsRead = false;
  /**
   * Hides the typing dots. Case 62 of onChatReceive reposts this runnable 1500 ms after each
   * event, so the dots stay up while events keep coming and disappear 1.5 s after the last one.
   */
  Runnable typingClearRunnable = new Runnable() {
    @Override
    public void run() {
      if (typingDots != null) {
        ChatUtils.stopProgress(typingDots, typingAnimation);
      }
    }
  };
  CircleImageView groupImageView;
  TextView groupNameView;
  TextView presenceStatusView;
  TextView notificationCounterView;
  /**
   * Keeps the first profile colour seen for each sender id. loadProfileImage reuses it afterwards,
   * so a sender keeps one colour for the life of the activity even if the Profile later reports
   * another.
   */
  HashMap<Long, Integer> profileColorCache = new HashMap<>();
  /**
   * Stored record count read in setRecentChatLayout. openLocationPicker treats 0 as an empty chat
   * when the group's isActive is 1, and resetChatState sets it back to 0.
   */
  int recordsCount = 0;
  /**
   * Page of older items loaded by HistoryLoadThread. It is cleared after being queued, so at the
   * next pull it is empty unless a new query refills it.
   */
  private Vector<ChatItem> pendingHistory;
  /**
   * The signed-in user's table id, read from UserSession on create and on new intent. It marks own
   * messages when seen packets are chosen and is used as the sender id of outgoing messages.
   */
  private long userTableId2;
  /**
   * True only between onResume and onPause; sendSeenRequestFromBottom sends nothing while it is
   * false.
   */
  private boolean isResumed = false;
  /**
   * Filled by prepareAdaperViwableMessage and drained on the UI thread in setRecentChatLayout,
   * which starts a redownload for each entry.
   */
  private ArrayList<ChatMessage> downloadQueue = new ArrayList<>();
  /**
   * Cells whose emoticon processing is still due; setRecentChatLayout passes each one to a new
   * DownloadManager and then empties the list.
   */
  private ArrayList<BaseMessageCell> emoQueue = new ArrayList<>();
  /**
   * Emptied when case 63 of onChatReceive delivers a message, and replaced in resetChatState.
   */
  public ArrayList<String> pendingMessageIds = new ArrayList<>();
  /**
   * Built without a Looper argument, so it posts to the looper of the thread that creates the
   * activity. onDestroy removes every callback it still holds.
   */
  private final Handler mainHandler = new Handler();
  /**
   * Shown on resume unless ChatBackgroundStore holds this group's notification flag. The ivPlay
   * click sets that flag and hides the panel.
   */
  private RelativeLayout mutePanel;
  /**
   * Must be set before initChat, because registerGroup reads the group and member rows through it.
   */
  private GroupChatDao groupDb;
  private String groupName;
  /**
   * Created anew in initChat. Nearly every server event in onChatReceive is forwarded to it
   * together with the shared list.
   */
  MessageEventHandler messageHandler;
  /**
   * Set by sendWithMode before parseMetaData and cleared at the end of sendLinkMessage. While it
   * is true, a further link send is refused with a toast.
   */
  private boolean isSendingLink = false;
  /**
   * Registered with ActivityNotifier; onReceivedAction acts on 1013, 1014, 1015, 1016 and 1027
   * from this set.
   */
  private int[] refreshActionIds = {1012, 1013, 1014, 1015, 1016, 1027, 1020};

  /**
   * Saves the message's new download state. When a list is loaded, it copies the state into each
   * item with the same packet id and rebuilds that item's cell. With no list loaded, only the
   * database write happens.
   */
  public void DownLoadStateChange(ChatMessage message) {
    chatDatabase.addGroupHistory(message);
    if (searchResults != null) {
      // Walks from newest to oldest and does not stop at a match, so every item sharing the packet
      // id gets the update.
      for (int i = searchResults.size() - 1; i >= 0; i--) {
        if (searchResults.get(i).getMessageDTO().getPacketID() != null && searchResults.get(i).getMessageDTO().getPacketID().equals(message.getPacketID())) {
          searchResults.get(i).setMessageDTO(message);
          searchResults.get(i).createBaseMessage();
        }
      }
      // Queues an empty ChatItem with operation type 7 and starts processing, the same refresh
      // pattern as calNotifyDataSet. Nothing is queued before initChat has created the adapter.
      if (adapter != null) {
        ChatItem mQueueObject = new ChatItem();
        mQueueObject.setmOperationTipe(7);
        MessageQueue.getInstance().add(mQueueObject);
        MessageQueue.getInstance().startProcess();
      }
    }
  }

  @Override
  public void SendSeenReq(ChatMessage message) {
    if (message == null) {
      return;
    }
    sendSeenPacket(message, "SendSeenReq");
  }

  /**
   * Marks each selected message of type 2, 3 or 5 as favourite, both in the database and in
   * memory, and queues its item with operation type 7. Selected messages of any other type are
   * left unchanged.
   */
  public void addAsFavorite() {
    for (ChatItem chatItem : searchResults) {
      if (chatItem.getMessageDTO().getIsSelected()) {
        ChatMessage chatMessage = chatItem.getMessageDTO();
        if (chatMessage.getMessageType() == 2 || chatMessage.getMessageType() == 3
                || chatMessage.getMessageType() == 5) {
          ChatSmsDatabase.getChatSmsDatabaseInstance().updateGroupChatFavoriteStatus(chatItem.getMessageDTO().getPacketID(), true);
          chatItem.getMessageDTO().setFavorite(true);
          chatItem.setmOperationTipe(7);
          MessageQueue.getInstance().add(chatItem);
        }
      }
      // Sits inside the loop, so startProcess runs once for every list item, whether or not that
      // item was selected.
      MessageQueue.getInstance().startProcess();
    }
  }

  /**
   * Saves the message and makes sure a list exists and is shared with MessageQueue. It then wraps
   * the message in a ChatItem with operation type 3 and adds it through addHistory. Callers such
   * as createGroupMessage and the location branch call startProcess afterwards.
   */
  public void addUserMessage(ChatMessage message, boolean isFromTyped) {
    try {
      chatDatabase.addGroupHistory(message);
      if (searchResults == null) {
        searchResults = new Vector<>();
        MessageQueue.getInstance().setData(searchResults);
      }
      if (searchResults != null) {
        // Copies the last item's adapter header id and text onto the new message, so it falls
        // under that item's header. When the list is empty, the message keeps the header values it
        // came with.
        if (searchResults.size() > 0) {
          ChatItem preChatItem = searchResults.lastElement();
          message.setAdapterHeaderId(preChatItem.getMessageDTO().getAdapterHeaderId());
          message.setAdapterHeaderText(preChatItem.getMessageDTO().getAdapterHeaderText());

        }
        ChatItem mChatItem = FavoriteSorter.makeGroupChatMessageBridge(message, this);
        mChatItem.setmOperationTipe(3);
        MessageQueue.getInstance().addHistory(mChatItem);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Same steps as addUserMessage, except that no header values are copied from the last item;
   * forwardMessage uses it for each forwarded copy.
   */
  public void addUserMessageForward(ChatMessage message) {
    try {
      chatDatabase.addGroupHistory(message);
      if (searchResults == null) {
        searchResults = new Vector<>();
        MessageQueue.getInstance().setData(searchResults);
      }
      if (searchResults != null) {
        ChatItem mChatItem = FavoriteSorter.makeGroupChatMessageBridge(message, this);
        mChatItem.setmOperationTipe(3);
        MessageQueue.getInstance().addHistory(mChatItem);
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void calNotifyDataSet() {
    if (adapter != null) {
      ChatItem mQueueObject = new ChatItem();
      mQueueObject.setmOperationTipe(7);
      MessageQueue.getInstance().add(mQueueObject);
      MessageQueue.getInstance().startProcess();
    }
  }

  /**
   * Each destroy method nulls its field before removing the fragment by tag. For the gif fragment,
   * showGifYoutubeFragment builds a new instance whenever that field is null.
   */
  public void destroyAudioFragment() {
    audioFragment = null;
    removeFragment("audio_fragment");
  }

  public void destroyGalleryFragment() {
    galleryFragment = null;
    removeFragment("gallery_fragment");
  }

  public void destroyGifViewFragment() {
    gifFragment = null;
    removeFragment("tag_gif_yt");
  }

  public void destroyStickerFragment() {
    stickerFragment = null;
    removeFragment("sticker_fragment");
  }


  @Override
  public void emoMessageGenerated(BaseMessageCell cbase) {
    if (searchResults != null) {
      for (int i = 0; i <= searchResults.size() - 1; i++) {
        ChatMessage mm = searchResults.get(i).getMessageDTO();
        if (mm.getPacketID() != null && mm.getPacketID().equals(cbase.getMessageDTO().getPacketID())) {
          searchResults.get(i).getmMessageContent().setmMessageSpanned(cbase.getmMessageSpanned());
          runonUiThread(i);
          break;
        }
      }
    }
  }

  public void finishActivity() {
    this.finish();
  }

  @Override
  public void highlightChat(ChatMessage message) {
    if (new GroupChatDao().getGroupByTagId(groupTagId).getIsActive() == 1) {
      return;
    }
    if (message == null) {
      return;
    }

    // hideKeyboardIfShown returns true when it closed the emoticon recycler's virtual keyboard;
    // only when it returns false is the system soft input hidden.
    if (!hideKeyboardIfShown(false)) {
      KeyboardUtils.hideSoftInput(App.getContext(), chatMessageEditText);
    }

    // Adding a message makes it the edit target, while removing one only resets selectedMessage
    // when exactly one message remains. E.g. select A, select B, unselect B: A becomes the target
    // again. Unselecting A after that leaves the selection empty, but selectedMessage still points
    // to A.
    if (!messageList.contains(message)) {
      message.setIsSelected(true);
      messageList.add(message);
      selectedMessage = message;
    } else {
      message.setIsSelected(false);
      messageList.remove(message);
      if (messageList.size() == 1) {
        selectedMessage = messageList.get(0);
      }
    }

    // Hands the list, the composer and the current target to ChatOperations, and then queues a
    // refresh so the rows redraw with the new selection flags.
    ChatOperations.highlightGroupChat(this, this, searchResults, chatMessageEditText, selectedMessage);

    notifyChatClassForOperation();
  }

  /**
   * Same refresh step as calNotifyDataSet but without the adapter check; highlightChat and
   * removeSelection call it.
   */
  public void notifyChatClassForOperation() {
    ChatItem mQueueObject = new ChatItem();
    mQueueObject.setmOperationTipe(7);
    MessageQueue.getInstance().add(mQueueObject);
    MessageQueue.getInstance().startProcess();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
    if (resultCode == 0) {
      return;
    }
    if (requestCode == 1112) {
      // returned from the video/photo capture screen
      if (data != null) {
        ArrayList<MediaItem> imgPaths = new ArrayList<>();
        imgPaths = (ArrayList<MediaItem>) data.getSerializableExtra("imgPaths");
        // Sends the captured items through MediaSender, then restores the send button and resets
        // the gallery picker when it is open.
        uploadImageVideo(imgPaths);
        resetSendBtn();
        if (galleryFragment != null) {
          galleryFragment.resetValues();
        }
      }
    } else if (requestCode == 1130) {
      if (data != null) {
        if (data.hasExtra(ChatConstants.chatMessageDtoKey)) {
          ChatMessage dtd = (ChatMessage) data.getSerializableExtra(ChatConstants.chatMessageDtoKey);
          // updateMessageForFile adjusts the message before it is forwarded. CallingFrom then
          // picks a single-friend chat (friendId, with current_sender defaulting to this user) or
          // a group chat (tid); any other value forwards nothing.
          ChatUtils.updateMessageForFile(dtd);
          int calledFor = data.getIntExtra("CallingFrom", -1);
          if (calledFor == ChatConstants.callingFromFriend) {
            long currentId = data.getLongExtra("current_sender", UserSession.getInstance(App.getContext()).getUserTableId());
            ChatLauncher.startSingleFriendChatActivityForForward(this, data.getLongExtra("friendId", 0), "", false,
                    false, data.getIntExtra(ChatConstants.chatTypeFromKey, 0), dtd, currentId);
          } else if (calledFor == ChatConstants.callingFromGroup) {
            ChatLauncher.startGroupChatActivityForForward(this, data.getLongExtra("tid", 0), false,
                    data.getIntExtra(ChatConstants.chatTypeFromKey, 0), dtd);
          }
        }
      }
    } else if (requestCode == 1124) {
      if (data != null) {
        PlaceResult mPlaceResult = (PlaceResult) data.getSerializableExtra("result");
        // Both coordinates are turned into strings and parsed back as floats. A result of exactly
        // 0,0 is treated as no location, and nothing is sent.
        float lat = Float.valueOf(mPlaceResult.getLat() + "");
        float lon = Float.valueOf(mPlaceResult.getLon() + "");
        if (lat != 0 || lon != 0) {
          // Without a place name, the label is the user's first name followed by 's location; e.g.
          // a first name of Alex gives "Alex's location".
          String placeName = mPlaceResult.getPlaceName() != null ? mPlaceResult.getPlaceName() + "" : UserSession.getInstance(App.getContext()).getUserProfile().getFirstName() + "'s location";
          String locationData = LocationUtils.getLocationJsonString(lat, lon, placeName);
          PacketTimeId generatePacketId = ServerTimeSync.getInstance().generatePacketId();
          ChatMessage mMessageDTO = new ChatMessage();
          mMessageDTO.setPacketType(63);
          mMessageDTO.setMessageType(4);
          mMessageDTO.setTagId(groupTagId);
          mMessageDTO.setUserId(userTableId2);
          mMessageDTO.setMessage(locationData);
          mMessageDTO.setPacketID(generatePacketId.getPacketId());
          mMessageDTO.setMessageStatus(102);
          mMessageDTO.setMessageDate(generatePacketId.getTime1970());

          // The message is shown locally with status 102 before it is sent; if the device is
          // offline, sendChatToServer then marks it 104.
          addUserMessage(mMessageDTO, false);
          MessageQueue.getInstance().startProcess();
          mMessageDTO.setMessage(locationData);
          sendChatToServer(mMessageDTO);
        }
      }
    } else if (requestCode == 1132) {
      if (data != null) {
        ArrayList<String> contactList = data.getStringArrayListExtra("c_m_list");
        for (String message : contactList) {
          // Each contact string becomes its own type 12 message through prepareMessageView, which
          // shows it before sendChatToServer sends it. An empty list sends nothing.
          ChatMessage message1 = prepareMessageView(12, message, false);
          sendChatToServer(message1);
        }
      }
    } else if (requestCode == 1017) {
      // A true m_leave_info flag returned from settings closes the chat. Any other successful
      // result reloads this group's background from ChatBackgroundStore.
      if (data != null && data.getBooleanExtra("m_leave_info", false)) {
        finish();
      } else {
        loadChatBackground();
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (hideKeyboardIfShown(false)) {
      KeyboardUtils.hideSoftInput(App.getContext(), chatMessageEditText);
    } else {
      exitChat(true);
    }
  }

  @Override
  public void onChatReceive(int action, ChatMessage message) {
    // Drops events for other groups. Action 80 passes for any tag, and groupTagId is handed to the
    // handler with it.
    if (message.getTagId() != groupTagId && action != 80) {
      return;
    }
    switch (action) {
      // Shows the typing dots and restarts the 1500 ms clear timer. Removing the old callback
      // first means only one clear is ever pending.
      case 62:
        try {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (typingDots != null) {
                ChatUtils.showProgess(typingDots, typingAnimation);
                onDestroyTypingHandler();
                mainHandler.postDelayed(typingClearRunnable, 1500);
              }
            }
          });
        } catch (Exception e) {
        }
        break;
      case -101:
        messageHandler.onGroupMessageSendFailedReceived(searchResults, message);
        break;
      case 69:
        // Plays the group sound with argument 2 before the handler updates the list.
        MessageUtils.playSoundGroup(groupTagId, 2);
        messageHandler.onGroupSentReceived(searchResults, message);
        break;
      case 68:
        messageHandler.onGroupDelivedReceived(searchResults, message);
        break;
      case 70:
        messageHandler.onSeenStatusReceived(searchResults, message);
        break;
      case 78:
        // Applied only while this activity is on top. The row is set to status 3 in the database
        // before the in-memory list is updated.
        if (AppUtils.getCurrentTopActivity(getApplicationContext()).equals(GroupChatActivity.class.getCanonicalName())) {
          chatDatabase.updateGroupChatTable(message.getPacketID(), 3);
          messageHandler.onSeenStatusReceived(searchResults, message);
        }
        break;
      case ServerTimeSync.EVENT_GROUP_UPLOAD_DONE:
        messageHandler.onGroupFileUploadComplete(searchResults, message, this);
        break;
      case -56:
        messageHandler.onGroupFileUploadProgess(searchResults, adapter, message, this);
        break;
      case ServerTimeSync.EVENT_GROUP_DOWNLOAD_DONE:
        messageHandler.onGroupFileDownloadComplete(searchResults, message, this);
        break;
      case -57:
        messageHandler.onGroupFileUploadDownloadProgess(searchResults, adapter, message, this);
        break;
      case ServerTimeSync.EVENT_GROUP_TRANSFER_CANCELED:
        messageHandler.onGroupFileTransferCanceled(searchResults, message, this);
        break;
      case ServerTimeSync.EVENT_GROUP_DOWNLOAD_FAILED:
        messageHandler.onGroupDownloadFailed(searchResults, message, this);
        break;
      case ServerTimeSync.EVENT_GROUP_UPLOAD_FAILED:
        messageHandler.onGroupUploadFailed(searchResults, message, this);
        break;
      case 63:
        // The chat log entry, the typing dots and pendingMessageIds are handled on the UI thread,
        // while the handler adds the message without waiting for that runnable.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // read here at once: the chat log does not count it
            ChatLogStore.getInstance().remove(userTableId2, groupTagId);
            if (typingDots != null) {
              ChatUtils.stopProgress(typingDots, typingAnimation);
            }
            if (pendingMessageIds.size() > 0) {
              pendingMessageIds.clear();
            }
          }
        });
        messageHandler.onGroupMessageArrived(searchResults, message, this);
        break;
      case 111: {
        // A non-empty history list goes to the handler. An empty one shows the no-more-history
        // snackbar only when getScroll is 1; otherwise it is ignored.
        if (message.getMessageList().size() > 0) {
          messageHandler.onGroupHistoryMessageArrieved(searchResults, adapter, message, this);
        } else if (message.getScroll() == 1) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              try {
                ToastHelper.showSnake(findViewById(android.R.id.content), getString(R.string.chat_history_no_more));
              } catch (Exception e) {
                // When the snackbar cannot be shown, the same text appears as a toast.
                ToastHelper.show(GroupChatActivity.this, getString(R.string.chat_history_no_more));
              }
            }
          });
        }
        break;
      }
      case -113:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {

            try {
              ToastHelper.showSnake(findViewById(android.R.id.content), getString(R.string.chat_history_no_more));
            } catch (Exception e) {
              ToastHelper.show(GroupChatActivity.this, getString(R.string.chat_history_no_more));
            }
          }
        });
        break;
      case 53: {

        ArrayList<Long> members = message.getMemberIDList();
        // If this user's id is in the member list, the inputs are disabled; otherwise the presence
        // line is rebuilt. In both cases the handler also processes the update, without waiting
        // for the UI runnable.
        if (members != null && members.contains(userTableId2)) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              setInputsEnabled(false);
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              updateMemberPresenceText();
            }
          });
        }
        messageHandler.onGroupMmberUpdateMessageEditReceived(message, this, searchResults);
      }
      break;
      case 51:
      case 54:
      case 55:
      case 56:
        messageHandler.onGroupMmberUpdateMessageEditReceived(message, this, searchResults);
        break;
      case 80:
        messageHandler.onGroupMemberActivityChange(message, this, searchResults, groupTagId);
        break;
      case 64:
        messageHandler.onGroupChatMessageEditReceived(searchResults, message, this);
        break;
      case 72:
        if (searchResults != null) {
          messageHandler.onReceivedGroupMessageDelete(message, searchResults);
        }
        break;
      case 73:
        messageHandler.onReceivedGroupMessageDeleteConfirmationReceived(message, searchResults);
        break;
      case 113: {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Reruns the group-state check that enables or disables the inputs.
            openLocationPicker();
          }
        });
      }
      break;
      case 46:
      case 47: {
        messageHandler.onGroupInforMationArrived(message, this, searchResults);
        // Copied into a final local for the runnable. Type 21 refreshes the group name, type 22
        // the cover image, and other types change neither.
        final int messageType = message.getMessageType();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (messageType == 21) {
              updateGroupName();
            } else if (messageType == 22) {
              loadCoverImage();
            }
          }
        });
      }
      break;

    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.group_log_profile_img:
      case R.id.chat_settings_friend:
        // Settings open only while isActive is 0. Request code 1017 brings the result back to
        // onActivityResult, and on Lollipop and later the group image is shared with the settings
        // screen under the name profile_image_chat.
        if (new GroupChatDao().getGroupByTagId(groupTagId).getIsActive() == 0) {
          Intent intent = new Intent(GroupChatActivity.this, GroupChatSettingsActivity.class);
          intent.putExtra("tid", groupTagId);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(GroupChatActivity.this, groupImageView, "profile_image_chat");
            ActivityCompat.startActivityForResult(GroupChatActivity.this, intent, 1017, options.toBundle());
          } else {
            startActivityForResult(intent, 1017);
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
          }
        }
        break;
      case R.id.presence_status_tv:
      case R.id.friendName:
        // The name and presence line open the member dialog in mode 0, titled with the group name.
        // The call and video buttons use modes 1 and 2 with the choose-contact title.
        ChatLauncher.showGroupFriendsDialog(this, groupTagId, 0, groupName);
        break;
      case R.id.chat_call_friend:
        ChatLauncher.showGroupFriendsDialog(this, groupTagId, 1, getResources().getString(R.string.choose_contact));

        break;
      case R.id.chat_video_friend:
        ChatLauncher.showGroupFriendsDialog(this, groupTagId, 2, getResources().getString(R.string.choose_contact));
        break;

      case R.id.notification_counter:
        // The counter and the back button skip the back-press fallback: exitChat(false) only
        // routes home when this activity is the task root, and the activity is finished either
        // way.
        exitChat(false);
        finishActivity();
        break;

      case R.id.back_button:
        exitChat(false);
        finishActivity();
        break;
      case R.id.gifSearchBtn:
        onSearchBtnClicked();
        break;
      case R.id.image_view_gif:
        setSelectedImage(gifImageView);
        showSearchEditText();
        addGifViewFragment();
        // Text already typed in the composer moves into the search field and the composer is
        // cleared, so the gif search starts from that text.
        String textMessage = chatMessageEditText.getText().toString();
        if (textMessage.length() > 0) {
          searchEditText.setText(textMessage);
          expandEditText();
          chatMessageEditText.setText("");
        }
        emoticonRecycler.openEmoticonCameraView();
        break;
      case R.id.image_view_contact:
        setSelectedImage(contactButton);
        hideSearchEditText(true);
        super.onClickMultimedia(1028, null);
        break;
      case R.id.image_view_sticker:
        setSelectedImage(stickerImageView);
        hideSearchEditText(true);
        collapseEditText();
        addStickerFragment();
        stickerFragment.setBundleData(this);
        // setEmoticonBottomBar is posted 200 ms after the fragment is added instead of being
        // called at once, and it uses the default sticker id from PrefsReset.
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            stickerFragment.setEmoticonBottomBar(PrefsReset.getOneDefaultStickerID());
          }
        },200);
        chatMessageEditText.setFocusableInTouchMode(true);
        chatMessageEditText.requestFocus();
        emoticonRecycler.openEmoticonCameraView();
        break;

      case R.id.image_view_clear_text:
        hideSearchEditText(true);
        expandEditText();
        searchEditText.setText("");
        chatMessageEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(chatMessageEditText, InputMethodManager.SHOW_IMPLICIT);
        break;
      case R.id.image_view_location:
        setSelectedImage(locationImageView);
        hideSearchEditText(true);
        super.onClickMultimedia(1004, null);

        break;
      case R.id.image_view_audio:
        setSelectedImage(audioImageView);
        hideSearchEditText(true);
        // Recording needs both write-storage and record-audio permission. Otherwise the three
        // permissions are requested with request code 10, and the fragment is not opened.
        if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(GroupChatActivity.this) && PermissionUtils.check_RECORD_AUDIO_Permission(GroupChatActivity.this)) {
          addAudioSendFragment();
          audioFragment.setBundleData(this);
          emoticonRecycler.openEmoticonCameraView();
        } else {
          ActivityCompat.requestPermissions(GroupChatActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                  "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, 10);
        }
        break;
      case R.id.image_view_gallery:
        setSelectedImage(galleryImageView);
        hideSearchEditText(true);
        collapseEditText();
        // Without read-storage permission, it is requested with request code 5 and the gallery
        // fragment is not added.
        if (PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(GroupChatActivity.this)) {
          addGalleryFragment();
          galleryFragment.setBundleData(groupTagId, groupName, false, false);
          emoticonRecycler.openEmoticonCameraView();
        } else {
          ActivityCompat.requestPermissions(GroupChatActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
        }

        break;
      case R.id.image_video_count:
      case R.id.sendBtn:
        // While the gallery shows a selection count, both the count view and the send button send
        // the gallery selection instead of the composer text.
        if (videoCountText.getVisibility() == View.VISIBLE && galleryFragment != null) {
          galleryFragment.onClickSendBtn();
          resetSendBtn();
        } else {
          sendTypedMessage();
        }
        break;
      case R.id.image_view_video:
        setSelectedImage(videoImageView);
        hideSearchEditText(true);
        // Needs camera and record-audio permission, otherwise requests both with code 7. The
        // capture screen gets CallingFrom 2 and the group tag id as friendId, and it reports back
        // with code 1112.
        if ((PermissionUtils.check_CAMERA_Permission(GroupChatActivity.this)) && (PermissionUtils.check_RECORD_AUDIO_Permission(GroupChatActivity.this))) {
          Intent intent = new Intent(this, SendVideoPhotoActivity.class);
          intent.putExtra("CallingFrom", 2);
          intent.putExtra("friendId", groupTagId);
          startActivityForResult(intent, 1112);
          overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        } else {
          ActivityCompat.requestPermissions(GroupChatActivity.this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 7);
        }
        break;
      case R.id.ivPlay:
        // Stores the notification flag for this group, so onResume keeps the mute panel hidden
        // from now on.
        ChatBackgroundStore.saveNotificationCheckByUId(groupTagId, true);
        mutePanel.setVisibility(View.GONE);
        break;
      case R.id.tv_unread:
        unreadTextView.setVisibility(View.GONE);
        scrollMyListViewToBottom();
        break;
    }

  }

  @Override
  public void onClickMultimedia(int postType, Object value) {
    switch (postType) {

      case 1009:
        MediaPickResult mediaPickResult = (MediaPickResult) value;
        int stickerType = mediaPickResult.getStickerType();
        String mMessage = mediaPickResult.getSymbol();
        try {
          if (stickerType == 0) {
            chatMessageEditText.addEmoticon(mMessage, true);
          } else {
            sendSticker(mMessage);
          }
        } catch (Exception e) {
        }

        break;
      case 1003:
        MediaPickResult micPickResult = (MediaPickResult) value;
        // The (int) cast applies before the division, so a 4500 ms recording gives 4 s. The file
        // length is divided by 1024 into whole KB; e.g. 25600 bytes gives 25.
        int duration = (int) micPickResult.getTimeDiff() / 1000;
        long fileSize = new File(micPickResult.getFilePath()).length() / 1024;
        int size = Integer.parseInt(String.valueOf(fileSize));
        String audioMessage = MessageUtils.makeMultimediaMessage(micPickResult.getFilePath(), "", duration, size);
        MediaSender gSender = new MediaSender();
        gSender.setAudioData(this, searchResults, groupTagId, adapter, 0, audioMessage, duration);
        break;
      default:
        super.onClickMultimedia(postType, value);
    }
  }

  @Override
  protected void onCreateActivity() {

    DataPacketQueueProcessor packetProcessor = DataPacketQueueProcessor.getInstance();
    if (packetProcessor == null) {
      Toast.makeText(GroupChatActivity.this, getString(R.string.chat_screen_error), Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    MessageQueue.getInstance().destroy();
    packetProcessor.addActionReceiveListener(actionIds, this);
    ChatEventBus.getInstance().addActionReceiveListener(this);
    ActivityNotifier.getInstence().addActionReceiveListener(refreshActionIds, this);

    userTableId2 = UserSession.getInstance(getApplicationContext()).getUserTableId();

    groupTagId = getIntent().getLongExtra("tid", 0);

    if (groupTagId == 0) {
      Toast.makeText(GroupChatActivity.this, getString(R.string.chat_screen_error), Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    // Chooses between the two registration paths in registerGroup.
    boolean isFromPush = getIntent().getBooleanExtra("is_comesfrom_push", false);

    // CHAT_FORWARD_TYPE carries a message to forward and CHAT_FEED_FORWARD_TYPE a media list;
    // initChat sends either one second after the history loads.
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

      }
    }

    initViews();
    groupDb = new GroupChatDao();
    initChat(isFromPush);
  }

  @Override
  protected void onDestroy() {
    try {
      DataPacketQueueProcessor packetProcessor = DataPacketQueueProcessor.getInstance();
      packetProcessor.removeActionReceiveListener(actionIds, this);
      ActivityNotifier.getInstence().removeActionReceiveListener(refreshActionIds, this);
      ChatEventBus.getInstance().removeActionReceiveListener(this);

      String strMessage = chatMessageEditText.getText().toString().trim();
      ChatBackgroundStore.saveNotSentMessage(groupTagId, strMessage);

      AudioMessageViewBase.stopMediaPlayerAtOnDestroy(userTableId2);
      ChatUtils.stopProgress(typingDots, typingAnimation);
      mainHandler.removeCallbacksAndMessages(null);
    } catch (Exception ex) {
    } finally {
      super.onDestroy();
    }
  }

  public void onDestroyTypingHandler() {
    // Only cancels the pending typing clear; the dots stay as they are.
    mainHandler.removeCallbacks(typingClearRunnable);
  }

  @Override
  public void onLocalDataReceived(final int action, Object message) {
    switch (action) {
      case 6005:
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            updateUnreadBadge();
          }
        });
        break;
      case 6008:

        final boolean reachedEnd = (boolean) message;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (reachedEnd == false) {
              ChatServerRequests.sendGroupHistoryDownRequest(groupTagId);
            }
          }
        });
        break;
      case 6021: {
        String packetId = (String) message;
        for (ChatItem chatItemInfo : searchResults) {
          ChatMessage msgDto = chatItemInfo.getMessageDTO();
          if (msgDto.getPacketID().equalsIgnoreCase(packetId)) {
            msgDto.setFavorite(false);
            chatItemInfo.setmOperationTipe(7);
            MessageQueue.getInstance().add(chatItemInfo);
            MessageQueue.getInstance().startProcess();

            break;
          }
        }
        break;
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    userTableId2 = UserSession.getInstance(getApplicationContext()).getUserTableId();
    groupTagId = intent.getLongExtra("tid", 0);
    if (groupTagId == 0) {
      Toast.makeText(GroupChatActivity.this, getString(R.string.chat_screen_error), Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    MessageQueue.getInstance().destroy();
    boolean isFromPush = intent.getBooleanExtra("is_comesfrom_push", false);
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

      }
    }
    groupDb = new GroupChatDao();
    resetChatState();
    initChat(isFromPush);
  }

  /**
   * Uses the adapter from the previous initChat to drop its item decoration, so it has to run
   * before initChat replaces adapter. An existing list is cleared in place, so any holder of that
   * same Vector sees it empty. The paging counters and the recycled view pool are reset as well.
   */
  private void resetChatState() {

    pendingMessageIds = new ArrayList<>();
    adapter.removeItemDecorator(chatRecyclerView);

    if (searchResults != null) {
      searchResults.clear();
    } else {
      searchResults = new Vector<>();
    }
    MessageQueue.getInstance().clear();
    messageList = new Vector<>();
    firstVisiblePosition = 0;
    lastVisiblePosition = 0;
    totalItemCount = 0;
    pendingCount = 0;
    selectedCount = 0;
    selectedIndex = 0;
    recordsCount = 0;
    chatRecyclerView.getRecycledViewPool().clear();

  }


  @Override
  protected void onPause() {
    super.onPause();
    isResumed = false;
    operateKeybCameraEmoPopupStatus();
    removeSelection();
  }

  @Override
  public void onReceivedAction(int action, Object payload) {
    if ((action == 1013 ||
            action == 1014) ||
            AppUtils.getCurrentTopActivity(getApplicationContext()).equals(GroupChatActivity.class.getCanonicalName())) {
      switch (action) {
        case 1013:
          ChatMessage chatMessage = (ChatMessage) payload;
          // A message with tag id 0 is ignored. 1013 calls deleteGroupChat with mode 2; 1014 first
          // removes the row from the list by packet id and then uses mode 1.
          if (chatMessage.getTagId() != 0) {
            ArrayList<ChatMessage> list = new ArrayList<>();
            list.add(chatMessage);
            ChatOperations.deleteGroupChat(list, groupTagId, 2);
          }
          break;
        case 1014:
          chatMessage = (ChatMessage) payload;
          if (chatMessage.getTagId() != 0) {
            ArrayList<ChatMessage> list = new ArrayList<>();
            list.add(chatMessage);
            ChatOperations.removeMessageFromVectorAndNotify(searchResults, chatMessage.getPacketID(), false);
            ChatOperations.deleteGroupChat(list, groupTagId, 1);
          }
          break;
        case 1015: {
          // Bulk variants: collectSelectedMessages gathers the selected messages, queues their
          // rows for removal and cancels their uploads. They are then deleted with mode 2 (1015)
          // or mode 1 (1016), and the selection is cleared.
          ArrayList<ChatMessage> collectedItems = collectSelectedMessages(searchResults);
          ChatOperations.deleteGroupChat(collectedItems, groupTagId, 2);
          removeSelection();
          break;
        }
        case 1016: {
          ArrayList<ChatMessage> collectedItems = collectSelectedMessages(searchResults);
          ChatOperations.deleteGroupChat(collectedItems, groupTagId, 1);
          removeSelection();
          break;
        }
        case 1027:
          removeSelection();
          break;
      }
    }
  }

  @Override
  public void onReceivedMessage(final ServerMessage message) {
    try {
      final JSONObject jObj = message.getJsonObject();
      final int action = message.getAction();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          switch (action) {

            case 127:
            case 128:
            case 129:
              try {
                if (jObj.getBoolean(com.lantazo.utils.JsonKeys.success)) {
                  if (adapter != null) {
                    adapter.notifyDataSetChanged();
                  }
                }
              } catch (Exception e) {
              }

              break;
            case 204:
              try {
                if (jObj.getBoolean(com.lantazo.utils.JsonKeys.success) == true) {
                  JSONObject userDetailsObj = jObj.getJSONObject(com.lantazo.utils.JsonKeys.userDetails);
                  String userName = userDetailsObj.optString(com.lantazo.utils.JsonKeys.fullName);
                  long userId = userDetailsObj.optLong("utId");
                  // pgOwnr falls back to the user's own id and pType to 1 when they are missing.
                  long pageOwnerId = jObj.optLong("pgOwnr", userId);

                  if (chatDatabase.isExistGroupChat(userId)) {
                    int pType = jObj.optInt("pType", 1);
                    ChatUtils.insertOrUpdateNonFriendProfileTable(logTag, userId, userName, userDetailsObj.optString(com.lantazo.utils.JsonKeys.profileImage, ""), pType, pageOwnerId);
                    if (adapter != null) {
                      adapter.notifyDataSetChanged();
                    }
                  }
                }
              } catch (Exception e) {
              }
              break;
          }
        }
      });
    } catch (Exception e) {
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    isResumed = true;
    openLocationPicker();
    sendSearchandseenReq();
    removeNotification();
    if (ChatBackgroundStore.isNotificationCheckedByUId(groupTagId)) {
      mutePanel.setVisibility(View.GONE);
    } else {
      mutePanel.setVisibility(View.VISIBLE);
    }
    updateMemberPresenceText();

  }

  /**
   * Reloads the newest page without the seen scan that loadRecentChat starts by passing true.
   */
  public void onUpdateChatRecentLayout() {
    setRecentChatLayout(false);
  }

  public void operateKeybCameraEmoPopupStatus() {
    if (!hideKeyboardIfShown(false)) {
      KeyboardUtils.hideSoftInput(App.getContext(), chatMessageEditText);
    }
    setSelectedImage(null);
  }


  /**
   * Linear search by packet id; returns true when current's packet id is in the list.
   * searchAndSendSeenRequest uses it with the messages the database still lists as unread.
   */
  public boolean populateUnread(ChatItem current, Vector<ChatMessage> groupchatitems) {
    boolean isFound = false;
    for (int i = 0; i < groupchatitems.size(); i++) {
      if (current.getMessageDTO().getPacketID().equals((groupchatitems.get(i).getPacketID()))) {
        isFound = true;
        break;
      }
    }
    return isFound;
  }


  /**
   * Prepares every loaded item for the adapter in one pass: its position, the last seen and last
   * delivered positions (computed once for the whole list), the status of own messages, pending
   * downloads and emoticon work, and the first-item marks FavoriteSorter sets separately for own
   * messages and others'. setRecentChatLayout calls it before setData.
   */
  public void prepareAdaperViwableMessage() {

    // downloadQueue is replaced on each call, while emoQueue keeps anything not yet drained.
    downloadQueue = new ArrayList<>();
    ChatUtils.updateSectionItemFromAdapter(searchResults);
    int last_seen = FavoriteSorter.getLastSeenPosition(searchResults);
    // The last delivered position is looked up relative to the last seen one.
    int last_delivered = FavoriteSorter.getLastDeliveredPosition(searchResults, last_seen);
    ChatItem mChatItem;
    for (int i = 0; i < searchResults.size(); i++) {
      mChatItem = searchResults.get(i);
      mChatItem.setPosition_on_adapter(i);
      mChatItem.getmMessageContent().setPosition_on_adapter(i);
      mChatItem.setLast_seen_postion(last_seen);
      mChatItem.setLast_delivered_postion(last_delivered);
      if (mChatItem.getmMessageContent().isUserSendar()) {

        MessageUtils.setMessageStatus(mChatItem, searchResults.size());
      }
      if (mChatItem.isNeedtoStartDownload()) {
        downloadQueue.add(mChatItem.getMessageDTO());
      }
      if (mChatItem.getmMessageContent().isNeedtoStartEmoProcess()) {
        emoQueue.add(mChatItem.getmMessageContent());
      }

      if (mChatItem.getMessageDTO().getUserId() != UserSession.getInstance(App.getContext()).getUserTableId()) {
        FavoriteSorter.setFriendFirstItem(searchResults, mChatItem, i);
      } else {
        FavoriteSorter.setUserFirstItem(searchResults, mChatItem, i);
      }
    }
  }


  @Override
  protected ChatMessage prepareMessageView(int type, String text, boolean isFromTyped) {
    PacketTimeId timeId = ServerTimeSync.getInstance().generatePacketId();
    return createGroupMessage(timeId, type, 63, text, isFromTyped);
  }


  protected void removeNotification() {
    // When the chat log holds an entry for this group, one mark-as-read request goes out and the
    // entry is removed; the badge is refreshed either way.
    if (ChatLogStore.getInstance().containsKey(userTableId2, groupTagId)) {
      needsMarkAsRead = true;
      markAsReadIfNeeded();
      ChatLogStore.getInstance().remove(userTableId2, groupTagId);
    }

    updateUnreadBadge();

    // Cancels the system notification whose id was stored for this group, then drops the stored
    // messages and counter for it. The id stays in notificationIds.
    if (NotificationRegistry.notificationIds.containsKey(groupTagId)) {
      NotificationManager notManger = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
      if (notManger != null) {
        int nId = NotificationRegistry.notificationIds.get(groupTagId);
        notManger.cancel(nId);
      }
      NotificationRegistry.notificationMessages.remove(groupTagId);
      NotificationRegistry.notificationCounters.remove(groupTagId);
    }
  }

  /**
   * Unflags every selected message, swaps the selection bar for the normal bar, turns off the
   * delivered-time display and empties the selection before queueing a refresh.
   */
  public void removeSelection() {
    if (messageList != null) {
      for (ChatMessage mChatMessageDTO : messageList) {
        mChatMessageDTO.setIsSelected(false);
      }
    }
    findViewById(R.id.rl_select).setVisibility(View.GONE);
    findViewById(R.id.ll_normal).setVisibility(View.VISIBLE);
    ChatConstants.isDeliveredTimeShown = false;
    messageList.clear();
    notifyChatClassForOperation();
  }

  @Override
  public void resendImage(ChatMessage msg) {
    ChatOperations.resendImage(msg, searchResults, this, adapter, groupTagId);

  }

  public void resendLink(String img, ChatMessage message) {
    parseMetaData(img, message);

  }

  /**
   * Refreshes the whole adapter only when pos is on screen; e.g. with rows 10 to 20 visible, pos
   * 15 refreshes and pos 25 does not. It runs on the caller's thread.
   */
  public void runonUiThread(int pos) {
    int firstPos = chatLayoutManager.findFirstVisibleItemPosition();
    int lastPos = chatLayoutManager.findLastVisibleItemPosition();
    if (pos >= firstPos && pos <= lastPos) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Scrolling is enabled first. clipToPadding is turned on for the smooth scroll to the adapter's
   * count and turned off again 500 ms later. Any exception is swallowed.
   */
  public void scrollMyListViewToBottom() {
    try {
      chatLayoutManager.setScrollEnabled(true);
      if (adapter == null || chatRecyclerView == null) {
        return;
      }
      chatRecyclerView.setClipToPadding(true);

      chatRecyclerView.getLayoutManager().smoothScrollToPosition(chatRecyclerView, null, adapter.getCount());

      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          chatRecyclerView.setClipToPadding(false);
        }
      }, 500);
    } catch (Exception e) {
    }

  }

  /**
   * Marks the messages on screen as read, sends one seen request for others' messages not yet at
   * status 3, and passes the unread items to MessageQueue. sendSearchandseenReq runs it off the UI
   * thread.
   */
  public void searchAndSendSeenRequest() {
    ArrayList<ChatMessage> seengroupchatitems = new ArrayList<>();
    ArrayList<ChatItem> unreadarray = new ArrayList<>();
    Vector<ChatMessage> unreadItems = ChatSmsDatabase.getChatSmsDatabaseInstance().getUnreadGroupMessageList(groupTagId);
    // Works on a copy of the list, since other threads may change the shared one meanwhile.
    Vector<ChatItem> current = this.searchResults;
    Vector<ChatItem> searchResults = current != null ? new Vector<>(current) : null;
    if (searchResults != null && searchResults.size() > 0) {
      for (int i = 0; i < searchResults.size(); i++) {
        ChatMessage message = searchResults.get(i).getMessageDTO();
        // Items already bold in memory count as unread and their database rows are set to normal.
        // Items the database still lists as unread are made bold in memory and reset in the
        // database. Both kinds go into unreadarray.
        if (message.getReadStatus() == ChatConstants.READ_BOLD) {
          unreadarray.add(searchResults.get(i));
          ChatSmsDatabase.getChatSmsDatabaseInstance().updateGroupChatReadStatus(message.getPacketID(), ChatConstants.READ_NORMAL);
        } else if (populateUnread(searchResults.get(i), unreadItems)) {
          unreadarray.add(searchResults.get(i));
          searchResults.get(i).getMessageDTO().setReadStatus(ChatConstants.READ_BOLD);
          ChatSmsDatabase.getChatSmsDatabaseInstance().updateGroupChatReadStatus(message.getPacketID(), ChatConstants.READ_NORMAL);
        }

        // Seen candidates are others' messages (sender neither 0 nor this user) that are outside
        // packet types 51, 55, 53 and 46 and message type 1, and whose status is not yet 3.
        long friendUserId = message.getUserId();
        if (friendUserId != 0 && friendUserId != userTableId2) {
          if (!(searchResults.get(i).getMessageDTO().getPacketType() == 51
                  || searchResults.get(i).getMessageDTO().getPacketType() == 55
                  || searchResults.get(i).getMessageDTO().getPacketType() == 53
                  || searchResults.get(i).getMessageDTO().getPacketType() == 46
                  || searchResults.get(i).getMessageDTO().getMessageType() == 1)) {
            if (searchResults.get(i).getMessageDTO().getMessageStatus() != 3) {
              seengroupchatitems.add(searchResults.get(i).getMessageDTO());
            }
          }

        }
      }
      if (seengroupchatitems != null && seengroupchatitems.size() > 0) {
        ArrayList<String> messageList = new ArrayList<>();

        // Every candidate is set to status 3 in memory, and all of their packet ids go out in a
        // single request; the temporary message carries only the group tag id.
        for (int i = 0; i < seengroupchatitems.size(); i++) {
          seengroupchatitems.get(i).setMessageStatus(3);
          messageList.add(seengroupchatitems.get(i).getPacketID());
        }

        ChatMessage temp = new ChatMessage();
        temp.setTagId(groupTagId);
        ServerTimeSync.getInstance().sendGroupChatSeenRequest(messageList, temp);

      }
      if (unreadarray.size() > 0) {
        setUnreadMessage(unreadarray);
      }

    }

  }

  @Override
  public void sendChatToServer(ChatMessage mChatMessageDTO) {
    if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
      if (mChatMessageDTO.getPacketType() == 64) {
        ServerTimeSync.getInstance().sendEditGroupChat(mChatMessageDTO);
      } else {
        ServerTimeSync.getInstance().sendGroupChat(mChatMessageDTO);
      }
    } else {
      ChatItem mChatItem = new ChatItem();
      mChatItem.setMessageDTO(mChatMessageDTO);
      int position = MessageIndexHelper.getIndexOfMessageOnVector(mChatItem, searchResults);
      chatDatabase.updateGroupChatTable(mChatMessageDTO.getPacketID(), 104);
      if (position != -1) {
        searchResults.get(position).getMessageDTO().setMessageStatus(104);
        searchResults.get(position).setmOperationTipe(4);
        MessageQueue.getInstance().add(searchResults.get(position));
        MessageQueue.getInstance().startProcess();
      } else {
        mChatMessageDTO.setMessageStatus(104);
        mChatItem = new ChatItem();
        mChatItem.setMessageDTO(mChatMessageDTO);
        mChatItem.setmOperationTipe(4);
        MessageQueue.getInstance().addPendingUpdateList(mChatItem);
      }

    }
    if (mChatMessageDTO.getMessageType() == 3) {
      sendButton.setVisibility(View.GONE);
    }
  }

  /**
   * A forwarded bundle is sent one message at a time from its list; without a list the message
   * itself is forwarded. startProcess is called once, after all the copies have been added.
   */
  public void sendForwardMessage() {
    ArrayList<ChatMessage> list = currentLinkData.getMessageList();
    if (list != null) {
      Iterator<ChatMessage> iterator = list.iterator();
      while (iterator.hasNext()) {
        ChatMessage mMessageDTO = iterator.next();
        forwardMessage(mMessageDTO);

      }
    } else {
      forwardMessage(currentLinkData);
    }

    MessageQueue.getInstance().startProcess();

  }

  @Override
  public void sendLinkMessage(int messageType, String strMessage, ChatMessage mMessageDTO) {
    mMessageDTO.setMessage(strMessage);
    mMessageDTO.setMessageType(messageType);
    chatDatabase.addGroupHistory(mMessageDTO);
    if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
      if (mMessageDTO.getPacketType() == 64) {
        ServerTimeSync.getInstance().sendEditGroupChat(mMessageDTO);
      } else {
        ServerTimeSync.getInstance().sendGroupChat(mMessageDTO);
      }
      ChatItem mChatItem = new ChatItem();
      mChatItem.setMessageDTO(mMessageDTO);
      int position = MessageIndexHelper.getIndexOfMessageOnVector(mChatItem, searchResults);
      if (position != -1) {
        searchResults.get(position).setmOperationTipe(6);
        MessageQueue.getInstance().add(searchResults.get(position));
        MessageQueue.getInstance().startProcess();
      }

    } else {
      ChatItem mChatItem = new ChatItem();
      mChatItem.setMessageDTO(mMessageDTO);
      int position = MessageIndexHelper.getIndexOfMessageOnVector(mChatItem, searchResults);
      chatDatabase.updateGroupChatTable(mMessageDTO.getPacketID(), 104);
      if (position != -1) {
        searchResults.get(position).getMessageDTO().setMessageStatus(104);
        searchResults.get(position).setmOperationTipe(4);
        MessageQueue.getInstance().add(searchResults.get(position));
        MessageQueue.getInstance().startProcess();
      } else {
        mMessageDTO.setMessageStatus(104);
        mChatItem = new ChatItem();
        mChatItem.setMessageDTO(mMessageDTO);
        mChatItem.setmOperationTipe(4);
        MessageQueue.getInstance().addPendingUpdateList(mChatItem);
      }

    }
    isSendingLink = false;
  }

  public void sendSearchandseenReq() {
    // Starts a new thread for each call, so the database reads of the scan stay off the calling
    // thread.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {

        searchAndSendSeenRequest();
      }
    });
    thread.start();
  }


  /**
   * Acts only when online and only when the stored status is neither 3 nor 106. Status 3 is
   * written to the message and the database before the request, so a repeated call for the same
   * message sends nothing. Returns false on every path.
   */
  protected boolean sendSeenPacket(ChatMessage mMessage, String caller) {
    if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
      int status = chatDatabase.getGroupChatStatus(mMessage.getPacketID());
      if (status != 3 && status != 106) {
        String mPacketId = mMessage.getPacketID();
        mMessage.setMessageStatus(3);
        chatDatabase.updateGroupChatTable(mPacketId, 3);
        ArrayList<String> seengroupchatitems = new ArrayList<>();
        seengroupchatitems.add(mMessage.getPacketID());
        ServerTimeSync.getInstance().sendGroupChatSeenRequest(seengroupchatitems, mMessage);
      }
    }
    return false;
  }

  @Override
  public void sendSeenRequestFromBottom() {
    if (ChatUtils.isKeyguardLocked() || !isResumed) {
      return;
    }
    int position;
    if (searchResults != null && searchResults.size() > 0) {
      for (position = searchResults.size() - 1; position >= 0; position--) {
        ChatMessage ogMessage = searchResults.get(position).getMessageDTO();
        long userId = ogMessage.getUserId();
        if (userId != 0 && userId != UserSession.getInstance(getApplicationContext()).getUserTableId()) {
          if (ogMessage.getMessageStatus() == 3 || ogMessage.getMessageType() == 1 ||
                  !ChatUtils.isFeasibleMessageTypeToSendSeen(ogMessage.getMessageType())) {
            break;
          }
          sendSeenPacket(ogMessage, "sendSeenRequestFromBottom");
        }
      }
    }

  }

  /**
   * Clears both text fields, builds the group message through ChatUtils, adds it to the list and
   * starts the queue.
   */
  public void sendTenorMessage(String gifUrl) {
    searchEditText.setText("");
    chatMessageEditText.setText("");
    ChatMessage message = ChatUtils.sendTenorMessageForGroup(gifUrl, groupTagId, userTableId2);
    addUserMessage(message, false);
    MessageQueue.getInstance().startProcess();
  }

  /**
   * Same flow as sendTenorMessage, with the message built from a video id.
   */
  public void sendYoutubeMessage(String videoId) {
    searchEditText.setText("");
    chatMessageEditText.setText("");
    ChatMessage message = ChatUtils.sendYoutubeMessageForGroup(videoId, groupTagId, userTableId2);
    addUserMessage(message, false);
    MessageQueue.getInstance().startProcess();
  }


  @Override
  public void setFriendProfileImage(MessageViewHolder holder, ChatMessage message) {

    final long userId = message.getUserId();
    final Profile member = ChatUtils.getGroupMemberName(message.getTagId(), message.getUserId());


    holder.receiverUserImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Profile en;
        if (!UserSession.getInstance(App.getContext()).hasProfile(userId)) {
          en = new Profile();
          en.setFirstName(member.getFullName());
          en.setUserTableId(userId);
        } else {
          en = UserSession.getInstance(App.getContext()).getFriendProfile(userId);
        }
        ChatUtils.openFriendProfile(GroupChatActivity.this, en);
      }
    });
    holder.receiverName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Profile en;
        if (!UserSession.getInstance(App.getContext()).hasProfile(userId)) {
          en = new Profile();
          en.setFirstName(member.getFullName());
          en.setUserTableId(userId);
        } else {
          en = UserSession.getInstance(App.getContext()).getFriendProfile(userId);
        }
        ChatUtils.openFriendProfile(GroupChatActivity.this, en);
      }
    });

    holder.receiverName.setText(member.getFullName());

    if (message.getMessageType() == 8) {
      holder.audioNameText.setText(member.getFullName());
    }
    loadProfileImage(holder.receiverUserImage, userId, member);
  }

  /**
   * Loads the newest page. With 120 stored records, selectedIndex becomes 50 and selectedCount 70,
   * and the query gets (70, 50); with 30 it gets (0, 30). With 0, selectedCount is 0 and
   * selectedIndex keeps its previous value. HistoryLoadThread later continues from selectedCount.
   */
  public void setRecentChatLayout(final boolean task_type_flush) {

    recordsCount = chatDatabase.getRecordsGroup(groupTagId);
    selectedCount = recordsCount;
    try {
      if (recordsCount >= 50) {
        selectedIndex = 50;
        selectedCount = recordsCount - 50;
      } else if (recordsCount < 50 && recordsCount > 0) {
        selectedIndex = recordsCount;
        selectedCount = 0;
      }
      searchResults = chatDatabase.getChatHistoryGroupWIthLimit(groupTagId, selectedCount, selectedIndex, this);
      if (searchResults != null) {
        prepareAdaperViwableMessage();


        // On the UI thread the list is handed to the adapter and to MessageQueue, the view scrolls
        // to the end and notifications are cleared. Then pending downloads and emoticon jobs start
        // and both queues are emptied; with task_type_flush, the unread and seen scan follows.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (adapter != null) {
              adapter.setData(searchResults, chatRecyclerView, true);
              chatRecyclerView.setAdapter(adapter);
              MessageQueue.getInstance().setData(searchResults);

              scrollMyListViewToBottom();
              removeNotification();

              for (int i = 0; i < downloadQueue.size(); i++) {
                ChatMessage currentItem = downloadQueue.get(i);
                startRedownloading(currentItem, 0);

              }
              downloadQueue.clear();
              for (int i = 0; i < emoQueue.size(); i++) {
                BaseMessageCell currentItem = emoQueue.get(i);
                DownloadManager mDownloadManager = new DownloadManager();
                mDownloadManager.setDownLoadStateLisenar(GroupChatActivity.this);
                mDownloadManager.downLoadFile(currentItem);

              }
              emoQueue.clear();

              if (task_type_flush) {
                sendSearchandseenReq();

              }

            }
          }
        });
      }

    } catch (Exception e) {
    }
  }

  protected void setUnreadMessage(ArrayList<ChatItem> unreadarray) {

    MessageQueue.getInstance().setUnreadMessage(unreadarray);
  }

  @Override
  public void setuserProfileImage(MessageViewHolder holder, ChatMessage message) {

    holder.senderUserImage.setVisibility(View.VISIBLE);
    final Profile en = UserSession.getInstance(App.getContext()).getUserProfile();
    ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()),
            holder.senderUserImage, en.getImagePath().trim(), en.getFullName(), en.getProfileColor(), en.getUpdateTime());
    holder.senderUserImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChatUtils.openFriendProfile(GroupChatActivity.this, en);
      }
    });


  }

  @Override
  public void showCallLinkify(String linkStr) {
    super.showCallLinkiFy(linkStr);
  }

  /**
   * Creates the group delete dialog for this user and then sets its both-devices option from
   * MessageIndexHelper's check of the current list.
   */
  public void showDeleteDialog() {
    DeleteDialog dialog = new GroupDeleteDialog(userTableId2);
    dialog.setmIsGroupMsz(true);
    MessageIndexHelper helper = new MessageIndexHelper();
    dialog.crateDialog(this);
    dialog.setBothDeviceVisibility(helper.getBothDeviceVisibilty(searchResults));

  }

  @Override
  public void showDetailMessage(ChatMessage mMessage) {
    ChatInfoDialog dialog = new ChatInfoDialog();
    Bundle bundle = new Bundle();
    bundle.putLong("friendId", groupTagId);
    bundle.putLong("timeout", mMessage.getMessageDate());
    bundle.putString("packet_id", mMessage.getPacketID());
    dialog.setArguments(bundle);
    for (ChatItem message : searchResults) {
      if (mMessage.getPacketID().equals(message.getMessageDTO().getPacketID())) {
        dialog.setMessageDTO(message);
        break;
      }
    }
    dialog.show(getSupportFragmentManager(), null);
  }

  @Override
  public void showEmailAddress(String emailAddress) {
    super.showEmailLinkiFy(emailAddress);
  }

  @Override
  public void showWebLinkLinkify(String url, boolean create_metadata) {
    super.showWebLinkiFy(url, create_metadata);
  }

  @Override
  public void startCancelDownLoading(ChatMessage chatMessageDTO) {
    ServerTimeSync.getInstance().cancelGroupDownloadFile(chatMessageDTO.getPacketID());
  }

  @Override
  public void startCancelUploading(ChatMessage chatMessageDTO) {
    ServerTimeSync.getInstance().cancelGroupUploadFile(chatMessageDTO.getPacketID());
  }

  @Override
  public void startMainProfile(long mUserId) {
    ChatUtils.openFriendProfile(this, mUserId, "", "", 1);
  }

  @Override
  public void startRedownloading(ChatMessage message, int callBy) {
    if (callBy == 0) {
      if (message.getRemoteUrl() != null && message.getFile_down_status() != 17 && message.getFile_down_status() != 18) {
        boolean request_sent = ServerTimeSync.getInstance().strtDownloadGroupChatFile(message.getTagId(), message.getUserId(), message.getPacketID(),
                message.getMessageType(), MessageUtils.getOnlyUrlFromMessage(message.getRemoteUrl()));
        if (request_sent == true) {
          message.setFile_down_status(4);
        } else {
          message.setFile_down_status(20);
        }
        DownLoadStateChange(message);
      } else {
        boolean request_sent = ServerTimeSync.getInstance().acceptChatMedia(message.getPacketID());
        if (request_sent == true) {
          message.setFile_down_status(12);
        } else {
          message.setFile_down_status(15);
        }
        DownLoadStateChange(message);

      }

    } else if (callBy == 1) {
      DownLoadStateChange(message);
    } else if (callBy == 2) {
      if (message.getRemoteUrl() != null && message.getFile_down_status() != 17 && message.getFile_down_status() != 18) {
        boolean request_sent = ServerTimeSync.getInstance().strtDownloadGroupChatFile(message.getTagId(), message.getUserId(), message.getPacketID(),
                message.getMessageType(), MessageUtils.getOnlyUrlFromMessage(message.getRemoteUrl()));
        if (request_sent == true) {
          message.setFile_down_status(4);
        } else {
          message.setFile_down_status(20);
        }
        DownLoadStateChange(message);

      }
    }
  }

  /**
   * Falls back to "Group" when no row exists for the tag id.
   */
  public void updateGroupName() {
    GroupChatDao groupChatDao = new GroupChatDao();
    if (groupChatDao.isGroupExist(groupTagId)) {
      groupName = groupChatDao.getGroupByTagId(groupTagId).getTgn();
    } else {
      groupName = "Group";
    }
    groupNameView.setText(groupName + "");
  }

  /**
   * Runs on its own thread from swipe refresh and takes the next ten older records. selectedCount
   * 70 gives a query with (60, 10) and leaves 60; 4 gives (0, 4) and leaves 0. At 0 no query runs,
   * so pendingHistory is empty or null, and the server is asked for group history instead. The
   * spinner stops on every path.
   */
  public class HistoryLoadThread extends Thread {
    @Override
    public void run() {
      try {
        if (selectedCount >= 10) {
          selectedIndex = 10;
          selectedCount = selectedCount - 10;
          pendingHistory = chatDatabase.getChatHistoryGroupWIthLimit(groupTagId, selectedCount, selectedIndex, GroupChatActivity.this);
        } else if (selectedCount < 10 && selectedCount > 0) {
          selectedIndex = selectedCount;
          selectedCount = 0;
          pendingHistory = chatDatabase.getChatHistoryGroupWIthLimit(groupTagId, selectedCount, selectedIndex, GroupChatActivity.this);
        }
        if (searchResults == null) {
          searchResults = new Vector<>();
          MessageQueue.getInstance().setData(searchResults);
        }

        if (pendingHistory != null && pendingHistory.size() > 0) {
          // Items are handed to addHistory from the last index to the first, and the adapter's
          // header cache is cleared before processing starts.
          for (int i = pendingHistory.size() - 1; i >= 0; i--) {
            MessageQueue.getInstance().addHistory(pendingHistory.elementAt(i));
          }
          pendingHistory.clear();
          adapter.clearHeaderCache();
          MessageQueue.getInstance().startProcess();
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
              swipeRefreshLayout.setRefreshing(false);
            }
          });
          ChatServerRequests.sendGroupChatistoryRequest(groupTagId);

        }

      } catch (Exception e) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            swipeRefreshLayout.setRefreshing(false);
          }

        });
      }

    }
  }

  @Override
  public void updateMessageInDb(ChatMessage mChMddd) {
    chatDatabase.addGroupHistory(mChMddd);
  }

  /**
   * MediaSender gets the screen, the chosen items, the shared list, the group and the adapter, and
   * does the upload work from there.
   */
  public void uploadImageVideo(ArrayList<MediaItem> imgPaths) {
    MediaSender gSender = new MediaSender();
    gSender.setData(this, imgPaths, searchResults, groupTagId, adapter);
  }

  @Override
  public void viewImage(ChatMessage mM) {
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> packetIds = new ArrayList<>();
    ArrayList<ChatMessage> returnedImageSet = new ArrayList<>();

    for (int i = 0; i < searchResults.size(); i++) {
      if ((searchResults.get(i).getMessageDTO().getMessageType() == 7
              || searchResults.get(i).getMessageDTO().getMessageType() == 10)) {
        if (searchResults.get(i).getMessageDTO().getUserId() != 0) {
          if(searchResults.get(i).getMessageDTO().getUserId() == UserSession.getInstance(App.getContext()).getUserTableId()){
            if((searchResults.get(i).getMessageDTO().getFile_down_status() == 2
                    || searchResults.get(i).getMessageDTO().getFile_down_status() == 7)
                    && searchResults.get(i).getMessageDTO().getMessage() != null){
              imagePaths.add(searchResults.get(i).getMessageDTO().getMessage());
              packetIds.add(searchResults.get(i).getMessageDTO().getPacketID());
              returnedImageSet.add(searchResults.get(i).getMessageDTO());
            }
          }else {
            if(searchResults.get(i).getMessageDTO().getFile_down_status() == 2
                    && searchResults.get(i).getMessageDTO().getMessage() != null){
              imagePaths.add(searchResults.get(i).getMessageDTO().getMessage());
              packetIds.add(searchResults.get(i).getMessageDTO().getPacketID());
              returnedImageSet.add(searchResults.get(i).getMessageDTO());
            }
          }

        }
      }
    }
    if (imagePaths.size() > 0) {
      // The tapped image is looked up by its message text among the collected paths. A tap on one
      // that does not qualify gets the wait toast, and when no image qualifies at all, nothing
      // happens.
      int mIndex = imagePaths.indexOf(mM.getMessage());
      if (mIndex >= 0) {
        showImageDetailsActivity(returnedImageSet, mIndex, imagePaths, packetIds, 0);
      }else {
        Toast.makeText(App.getContext(), "Please wait while downloading image...", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Sends at most one mark-as-read request per raise of needsMarkAsRead.
   */
  private void markAsReadIfNeeded() {
    if (needsMarkAsRead == true) {
      ServerTimeSync.getInstance().sendGroupChatMarkAsRead(groupTagId);
      needsMarkAsRead = false;
    }
  }

  private void loadChatBackground() {
    // Uses this group's stored background, with the white chat background resource as the
    // fallback.
    final String bgImgUrl = ChatBackgroundStore.getChatBg(groupTagId);
    ChatUtils.setImageWithAnimWithBitmap(parentBgImage, bgImgUrl, R.drawable.select_chat_background_white);
  }

  /**
   * Adapts the shared chat header to a group: it hides the second user image and the presence
   * indicator, shows the group image, swaps the settings icon and routes every header click to
   * onClick.
   */
  private void initActionBar() {
    groupNameView = (TextView) findViewById(R.id.friendName);
    notificationCounterView = (TextView) findViewById(R.id.notification_counter);
    findViewById(R.id.userImage_second).setVisibility(View.GONE);
    groupImageView = (CircleImageView) findViewById(R.id.group_log_profile_img);
    groupImageView.setVisibility(View.VISIBLE);
    groupImageView.setOnClickListener(this);

    findViewById(R.id.chat_call_friend).setOnClickListener(this);
    findViewById(R.id.chat_video_friend).setOnClickListener(this);
    findViewById(R.id.chat_settings_friend).setOnClickListener(this);
    ((ImageButton) findViewById(R.id.chat_settings_friend)).setImageResource(R.drawable.group_chat_icon);
    findViewById(R.id.chat_settings_friend).setBackgroundResource(R.drawable.chat_btn_bg_selector);

    findViewById(R.id.presence_status).setVisibility(View.GONE);
    presenceStatusView = (TextView) findViewById(R.id.presence_status_tv);

    groupNameView.setOnClickListener(this);
    presenceStatusView.setOnClickListener(this);
    notificationCounterView.setOnClickListener(this);
    findViewById(R.id.back_button).setOnClickListener(this);
  }

  private void updateUnreadBadge() {
    if (notificationCounterView != null) {
      // Counts this user's chat log entries across all chats, not only this group; e.g. 3 entries
      // show "3", and 0 hides the counter.
      int notificationCount = ChatLogStore.getInstance().size(userTableId2);
      if (notificationCount > 0) {
        notificationCounterView.setVisibility(View.VISIBLE);
        notificationCounterView.setText(notificationCount + "");
      } else {
        notificationCounterView.setVisibility(View.GONE);
      }
    }
  }

  private void loadCoverImage() {
    GroupChatDao groupChatDao = new GroupChatDao();
    // The stored cover path is appended to the group base url, with the group cover drawable as
    // the fallback.
    String imageURl = groupChatDao.getGroupCoverImage(groupTagId);
    ChatUtils.setImageAsTarget(ChatUrls.FETCH_Group_BASEURL() + imageURl, groupImageView, R.drawable.group_chat_cover_image);
  }

  /**
   * Builds the header line from present members: none hides it, one shows a first name, two join
   * with " & ", three with ", " and " & ", and five give "A, B, C & 2 Friends".
   */
  private void updateMemberPresenceText() {
    ArrayList<Profile> groupMembers;

    GroupChatDao groupChatDao = new GroupChatDao();

    ArrayList<MemberDTO> members = groupChatDao.getAllPresentMembersOfGroup(groupTagId);
    ArrayList<Profile> messages = MessageUtils.GetFrndListFromDb(members);
    groupMembers = messages;
    String text;
    if (groupMembers.size() == 0) {
      presenceStatusView.setVisibility(View.GONE);
      text = "";
    } else if (groupMembers.size() == 1) {
      presenceStatusView.setVisibility(View.VISIBLE);
      text = groupMembers.get(0).getFirstName();
    } else if (groupMembers.size() == 2) {
      presenceStatusView.setVisibility(View.VISIBLE);
      text = groupMembers.get(0).getFirstName() + " & " + groupMembers.get(1).getFirstName();
    } else if (groupMembers.size() == 3) {
      presenceStatusView.setVisibility(View.VISIBLE);
      text = groupMembers.get(0).getFirstName() + ", " + groupMembers.get(1).getFirstName() + " & " + groupMembers.get(2).getFirstName();
    } else {
      presenceStatusView.setVisibility(View.VISIBLE);
      text = groupMembers.get(0).getFirstName() + ", " + groupMembers.get(1).getFirstName() + ", " + groupMembers.get(2).getFirstName() + " & " + (groupMembers.size() - 3) + " Friends";
    }
    presenceStatusView.setText(text);
  }

  /**
   * Puts back the draft saved in onDestroy and moves the cursor to its end; an empty draft leaves
   * the composer as it is.
   */
  private void restoreNotSentMessage() {
    String strMessage = ChatBackgroundStore.getNotSentMessage(groupTagId);
    if (!TextUtils.isEmpty(strMessage)) {
      chatMessageEditText.setTextForEditable(strMessage);
      chatMessageEditText.setSelection(strMessage.length());
    }
  }

  /**
   * Rebuilds the handler and the adapter and binds the adapter to MessageQueue before any item is
   * added. It then registers with the group server, fills the header, restores the draft and loads
   * history. A pending forward or feed media upload is scheduled one second later, and the
   * background is set last.
   */
  private void initChat(boolean isFromPush) {
    messageHandler = new MessageEventHandler();
    adapter = new ChatMessageAdapter(GroupChatActivity.this);
    MessageQueue.getInstance().setDataOnStart(this, adapter);
    registerGroup(isFromPush);
    updateGroupName();
    loadCoverImage();
    restoreNotSentMessage();
    loadRecentChat();
    if (chatTypeFrom == ChatConstants.CHAT_FORWARD_TYPE && currentLinkData != null) {
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          sendForwardMessage();
        }
      }, 1000);
    } else if (chatTypeFrom == ChatConstants.CHAT_FEED_FORWARD_TYPE && multimediaList.size() > 0) {
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          uploadImageVideo(multimediaList);
        }
      }, 1000);
    }
    loadChatBackground();
  }

  /**
   * Returns true only when it closed the emoticon recycler's virtual keyboard, which lets callers
   * decide whether the system soft input still needs hiding.
   */
  private boolean hideKeyboardIfShown(boolean isAnimation) {
    if (emoticonRecycler.isVirtualKeyboardShown()) {
      emoticonRecycler.hideVirtualKeyboard(isAnimation);
      return true;
    }
    return false;
  }

  private void loadRecentChat() {
    // Loads history with the flush flag, so a seen scan follows in the UI callback. searchResults
    // is already assigned synchronously at that point, so the seen-list request for the last own
    // message can read it.
    setRecentChatLayout(true);

    requestSeenListForLastSent();
  }

  /**
   * Outside a push, an auth request is sent unless the group is already registered. From a push,
   * the intent's ip and port are used when both are present, and the server time falls back to the
   * synced time. Group info with members is fetched first when the group, this member or an active
   * membership is missing. Exceptions are swallowed.
   */
  private void registerGroup(boolean isFromPush) {
    boolean isPreviouslyRegistered = ServerTimeSync.getInstance().isRegisterGroup(groupTagId);
    try {

      if (!isFromPush) {
        if (!isPreviouslyRegistered) {
          FriendRequestSender.sendGroupChatAuthRequest(groupTagId, logTag);
        }
      } else {
        if (isPreviouslyRegistered == false) {
          String ip = getIntent().getStringExtra("server_ip");
          int port = getIntent().getIntExtra("server_port", 0);
          long serverTime = getIntent().getLongExtra("server_time", 0);
          if (serverTime == 0) {
            serverTime = ServerTimeSync.getInstance().getCurrentServerSyncedTime();
          }
          if (port != 0 && !TextUtils.isEmpty(ip)) {
            MemberDTO member = groupDb.getGroupMemberByUserId(groupTagId, userTableId2);
            if (!groupDb.isGroupExist(groupTagId) ||
                    member == null ||
                    member.getStatus() >= MemberStatus.REMOVED.getType()) {
              DebugLog.infoLog(logTag, "TYPE_NEW_ADDED_GROUP_CHAT_MEMBER : GET_INFORMATION_WITH_MEMBERS");
              ServerTimeSync.getInstance().getGroupInformationWithMembers(groupTagId);
            }
            ServerTimeSync.getInstance().registerGroupChat(groupTagId, ip, port, serverTime, 134);
          }
        }

      }
    } catch (Exception e) {

    }

  }

  /**
   * Returns the selected messages with non-zero senders, expanding any message that carries a list
   * into its entries. Uploads with download status 13 or 14 are cancelled, and every selected row
   * is queued for removal with operation type 2.
   */
  private ArrayList<ChatMessage> collectSelectedMessages(Vector<ChatItem> results) {
    ArrayList<ChatMessage> seengroupchatitems = new ArrayList<>();
    for (ChatItem mChatItem : results) {
      ChatMessage message = mChatItem.getMessageDTO();
      if (message.getUserId() != 0 && message.getIsSelected()) {
        if (message.getMessageList() != null && !message.getMessageList().isEmpty()) {
          seengroupchatitems.addAll(message.getMessageList());
        } else {
          seengroupchatitems.add(message);
        }
        if (message.getFile_down_status() == 14
                || message.getFile_down_status() == 13) {

          ServerTimeSync.getInstance().cancelGroupUploadFile(message.getPacketID());
        }
        mChatItem.setmOperationTipe(2);
        MessageQueue.getInstance().addRemovedList(mChatItem);
      }
    }
    return seengroupchatitems;
  }

  /**
   * Touching the list closes the keyboard and the search field. Touching either text field closes
   * the emoticon keyboard and expands the editor.
   */
  private void initViews() {
    initActionBar();
    mutePanel = (RelativeLayout) findViewById(R.id.group_chat_mute_panel);
    findViewById(R.id.ivPlay).setOnClickListener(this);
    chatRecyclerView.setItemAnimator(new DefaultItemAnimator());
    chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        operateKeybCameraEmoPopupStatus();
        hideSearchEditText(true);
        return false;
      }
    });
    secretImageView.setVisibility(View.GONE);
    giftButton.setVisibility(View.GONE);
    chatMessageEditText = (RingIdEditText) findViewById(R.id.chatMessage);
    chatMessageEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        try {
          boolean notifyDataSetChange = false;

          // Every edit first asks MessageQueue to update the unread marker, and a true result
          // queues a refresh item.
          notifyDataSetChange = MessageQueue.getInstance().updateUnreadMessage(false, new ChatItem(), true);

          if (notifyDataSetChange == true) {
            ChatItem mQueueObject = new ChatItem();
            mQueueObject.setmOperationTipe(7);
            MessageQueue.getInstance().add(mQueueObject);
            MessageQueue.getInstance().startProcess();
          }

          int str_length = s.length();
          int typingCount = 32000;
          // At 32000 characters or more, only the warning toast appears; the typing packet and the
          // send-button update are skipped.
          if (str_length >= typingCount) {
            AppUtils.toast(App.getContext(), getString(R.string.chat_exceed_character_text));
          } else if (str_length > 0) {
            // send a typing packet at most once a second and only after a few more characters
            if ((str_length == 1 || Math.abs(str_length - pendingCount) >= 5)) {
              // E.g. the first character sends a packet if 1000 ms have passed since the last one
              // and sets pendingCount to 1. Lengths 2 to 5 send nothing, and length 6 can send
              // again. Deleting from 10 down to 5 also qualifies, because the difference is
              // absolute.
              long time = System.currentTimeMillis();
              if (Math.abs(time - lastSeenTime) >= 1000) {
                pendingCount = str_length;
                lastSeenTime = time;
                ServerTimeSync.getInstance().sendGroupTypingPacket(groupTagId);
              }
            }
            sendBtnVisibility(true);
            if (searchExpanded == false) {
              expandEditText();
            }
          } else {
            sendBtnVisibility(false);
            collapseEditText();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        (new GroupChatActivity.HistoryLoadThread()).start();
      }
    });
    chatMessageEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideKeyboardIfShown(true);
        expandEditText();
        return false;
      }
    });

    searchEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        hideKeyboardIfShown(true);
        expandEditText();
        return false;
      }
    });

    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard's search action runs the same search as the gif search button and consumes
        // the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          onSearchBtnClicked();
          return true;
        }
        return false;
      }
    });
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Any search text shows the gif search button and keeps the editor expanded; empty text
        // collapses it.
        if (editable.length() > 0) {
          gifSearchButton.setVisibility(View.VISIBLE);
          expandEditText();
        } else {
          collapseEditText();
        }
      }
    });
    collapseEditText();
  }


  /**
   * Stops audio playback first. When this activity is the task root, it opens the home profile
   * screen instead of closing the app's only screen; otherwise only a back press passes to the
   * default handling.
   */
  private void exitChat(boolean isOnBackPressed) {
    AudioMessageViewBase.stopMediaPlayerAtOnDestroy(userTableId2);
    if (isTaskRoot()) {
      HomeActivity.startProfileActivityFromChat(this);
    } else if (isOnBackPressed) {
      super.onBackPressed();
    }
  }

  /**
   * The text is trimmed and one space appended. It is type 3 if it contains an emoticon and type 2
   * otherwise. Text without a link is sent or edited directly, and an edit returns the mode to 1.
   * Text with a link goes through sendWithMode. Either way the composer is cleared.
   */
  private void sendTypedMessage() {
    int messageType;
    boolean isContainLink = false;

    String messageToSend = chatMessageEditText.getText().toString().trim().concat(" ");
    searchString = messageToSend;
    // The length is measured on the trimmed text, so input made only of spaces gives 0 and the
    // enter-message toast.
    int length = messageToSend.trim().getBytes().length;
    if (length > 0) {
      if (EmoticonUtils.hasEmoticon(messageToSend)) {
        messageType = 3;
      } else {
        messageType = 2;
      }
      // A link forces type 2 for a new message but keeps the emoticon type when editing.
      if (LinkUtils.getFirstMathedUrl(messageToSend) != null) {
        if (messageMode != 2) {
          messageType = 2;
        }
        isContainLink = true;
      }

      if (isContainLink == false) {
        dispatchSend(messageMode, messageToSend, messageType);
        if (messageMode == 2) {
          messageMode = 1;
        }
      } else {
        sendWithMode(messageType, messageToSend);
      }
      chatMessageEditText.setText("");

    } else {

      Toast.makeText(App.getContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * Finds the newest own message outside packet types 51, 55, 53 and 46 and message type 1. A
   * seen-list request goes out only when its status is 1 or 2; older messages are never checked.
   */
  private void requestSeenListForLastSent() {
    if (searchResults != null) {
      for (int i = searchResults.size() - 1; i >= 0; i--) {
        ChatItem message = searchResults.get(i);
        ChatMessage msg = message.getMessageDTO();
        if (msg.getUserId() != userTableId2) {
          continue;
        }

        if (msg.getPacketType() == 51
                || msg.getPacketType() == 55
                || msg.getPacketType() == 53
                || msg.getPacketType() == 46
                || msg.getMessageType() == 1) {
          continue;
        }

        // only the last own message decides whether the seen list is requested
        int status = msg.getMessageStatus();
        if (status != 1 && status != 2) {
          break;
        }
        ServerTimeSync.getInstance().getGroupMessageSeenList(groupTagId, msg.getPacketID());
        break;
      }
    }
  }

  /**
   * Makes a fresh own message for this group that copies the original's type and text, with a new
   * packet id and date, packet type 63 and status 102. For types 9, 10, 7, 23 and 8 the remote url
   * and download status are copied as well; other types keep the defaults.
   */
  private ChatMessage buildGroupMessage(PacketTimeId mPacketTimeId, ChatMessage oldMessage) {
    ChatMessage mMessageDTO = new ChatMessage();
    mMessageDTO.setPacketType(63);
    mMessageDTO.setMessageType(oldMessage.getMessageType());
    mMessageDTO.setTagId(groupTagId);
    mMessageDTO.setUserId(userTableId2);
    mMessageDTO.setMessage(oldMessage.getMessage());
    mMessageDTO.setPacketID(mPacketTimeId.getPacketId());
    mMessageDTO.setMessageStatus(102);
    mMessageDTO.setGroupMessage(true);

    if (mMessageDTO.getMessageType() == 9 ||
            mMessageDTO.getMessageType() == 10 ||
            mMessageDTO.getMessageType() == 7 ||
            mMessageDTO.getMessageType() == 23 ||
            mMessageDTO.getMessageType() == 8) {
      mMessageDTO.setRemoteUrl(oldMessage.getRemoteUrl());
      mMessageDTO.setFile_down_status(oldMessage.getFile_down_status());
    }
    mMessageDTO.setMessageDate(mPacketTimeId.getTime1970());
    return mMessageDTO;
  }

  /**
   * buildGroupMessage always sets status 102, so the status checks pass, and only a download
   * status of 6 keeps the copy from being sent; the copy is shown in the list either way.
   */
  private void forwardMessage(ChatMessage message) {
    PacketTimeId mPacketTimeId = ServerTimeSync.getInstance().generatePacketId();
    ChatMessage mDummyMessage = buildGroupMessage(mPacketTimeId, message);
    addUserMessageForward(mDummyMessage);
    if (mDummyMessage.getMessageStatus() != 100 &&
            mDummyMessage.getMessageStatus() != 104 &&
            mDummyMessage.getFile_down_status() != 6) {
      ChatMessage mMessageDTO = ChatUtils.generateServerSendingForwardMessageGroupChat(mDummyMessage);
      sendChatToServer(mMessageDTO);
    }
  }

  /**
   * Builds an own message with status 102 and the packet id and date from one PacketTimeId, then
   * shows it and starts the queue before returning it.
   */
  private ChatMessage createGroupMessage(PacketTimeId mPacketTimeId, int messageType, int packetTye, String message, boolean isFromTyped) {
    ChatMessage mMessageDTO = new ChatMessage();
    mMessageDTO.setPacketType(packetTye);
    mMessageDTO.setMessageType(messageType);
    mMessageDTO.setTagId(groupTagId);
    mMessageDTO.setUserId(userTableId2);
    mMessageDTO.setMessage(message);
    mMessageDTO.setPacketID(mPacketTimeId.getPacketId());
    mMessageDTO.setMessageStatus(102);
    mMessageDTO.setGroupMessage(true);
    mMessageDTO.setMessageDate(mPacketTimeId.getTime1970());
    addUserMessage(mMessageDTO, isFromTyped);
    MessageQueue.getInstance().startProcess();
    return mMessageDTO;
  }

  /**
   * Refuses while a link send is in flight. Mode 1 builds and shows a new message. Mode 2 reuses
   * selectedMessage in place as packet type 64 with the new text, sets the mode back to 1 and
   * queues its row with operation type 6. The text in searchString then goes to parseMetaData.
   */
  private void sendWithMode(final int messageType, final String messageToSend) {
    ChatMessage message = null;
    if (isSendingLink == false) {
      if (messageMode == 1) {
        message = prepareMessageView(messageType, messageToSend, true);
      } else if (messageMode == 2) {
        message = selectedMessage;
        message.setPacketType(64);
        selectedMessage.setMessage(searchString);
        messageMode = 1;
        for (int i = 0; i < searchResults.size(); i++) {
          if (searchResults.get(i).getMessageDTO().getPacketID().equals(selectedMessage.getPacketID())) {
            searchResults.get(i).setmOperationTipe(6);
            MessageQueue.getInstance().add(searchResults.get(i));
            MessageQueue.getInstance().startProcess();
            break;
          }
        }

      }
      isSendingLink = true;
      if (message != null) {
        parseMetaData(searchString, message);
      }
    } else {
      Toast.makeText(App.getContext(), getString(R.string.wait_link_message), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Without a target, shows the enter-message toast. The same text without an image update shows
   * the enter-different-message toast. Otherwise the target becomes a type 64 edit that is sent,
   * saved and redrawn, and its content is passed to DownloadManager; the loop stops at the first
   * row with the same packet id.
   */
  private void editGroupMessage(boolean isUpdateImage, String messageToSend, int messageType) {
    if (selectedMessage == null) {
      Toast.makeText(App.getContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
    } else {
      if (isUpdateImage || !messageToSend.equals(selectedMessage.getMessage())) {
        selectedMessage.setMessage(messageToSend);
        selectedMessage.setPacketType(64);
        selectedMessage.setMessageType(messageType);

        sendChatToServer(selectedMessage);
        chatDatabase.addGroupHistory(selectedMessage);
        for (int i = 0; i < searchResults.size(); i++) {
          if (searchResults.get(i).getMessageDTO().getPacketID().equals(selectedMessage.getPacketID())) {
            searchResults.get(i).createBaseMessage();
            searchResults.get(i).setmOperationTipe(6);
            MessageQueue.getInstance().add(searchResults.get(i));
            MessageQueue.getInstance().startProcess();

            DownloadManager dM = new DownloadManager();
            dM.setDownLoadStateLisenar(this);
            dM.downLoadFile(searchResults.get(i).getmMessageContent());
            break;
          }
        }

      } else {
        Toast.makeText(App.getContext(), getResources().getString(R.string.enter_different_message), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Mode 1 creates, shows and sends a new message, mode 2 edits selectedMessage, and any other
   * mode does nothing.
   */
  private void dispatchSend(int mode, String text, int messageType) {
    if (mode == 1) {

      ChatMessage message = prepareMessageView(messageType, text, false);
      sendChatToServer(message);
    } else if (mode == 2) {
      editGroupMessage(false, text, messageType);
    }
  }

  /**
   * Uses the cached colour for the sender when there is one, otherwise caches the member's colour,
   * so the first colour seen wins.
   */
  private void loadProfileImage(ProfileImageView imageView, long userId, Profile member) {
    int color = 0;
    if (profileColorCache.containsKey(userId)) {
      color = profileColorCache.get(userId);
    } else {
      color = member.getProfileColor();
      profileColorCache.put(userId, color);
    }
    ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), imageView,
            member.getProfileImageCropWithProperCheck(), member.getFullName(), color);
  }

  /**
   * With isActive 1 and no stored records, it deletes the local history, posts a chat log
   * notification 500 ms later, deletes the conversation on the server and updates the sync time,
   * then disables the inputs. With fewer than 3 present members the inputs are disabled too, and
   * with 3 or more they are enabled.
   */
  private void openLocationPicker() {
    GroupChatDao groupDb = new GroupChatDao();
    if (groupDb.getGroupByTagId(groupTagId).getIsActive() == 1) {
      if (recordsCount == 0) {
        chatDatabase.deleteTagChatHistoryByUserId(groupTagId, userTableId2);
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            ChatMessage mMessageDTO = new ChatMessage();
            mMessageDTO.setOwnerId(UserSession.getInstance(App.getContext()).getUserTableId());
            ChatUtils.notifyChatLog(1030, mMessageDTO);
          }
        }, 500);
        ConversationDTO conversationDTO = new ConversationDTO();
        conversationDTO.setConversationType(4);
        conversationDTO.setGroupId(groupTagId);
        ArrayList<ConversationDTO> conversationDTOList = new ArrayList<>();
        conversationDTOList.add(conversationDTO);
        ServerTimeSync.getInstance().deleteConversation(conversationDTOList, userTableId2);
        MessageUtils.setUpConversationSyncTime(userTableId2, ServerTimeSync.getInstance().getCurrentServerSyncedTime());
      }

      setInputsEnabled(false);
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.group_left), Toast.LENGTH_SHORT).show();
    } else if (groupDb.getNoOfPresentMembersOfGroup(groupTagId) < 3) {

      setInputsEnabled(false);
      // Re-enables only the settings button after setInputsEnabled(false) turned it off.
      findViewById(R.id.chat_settings_friend).setEnabled(true);
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.group_minimum_member), Toast.LENGTH_SHORT).show();
    } else {
      setInputsEnabled(true);
    }
  }

  /**
   * Covers the composer, the send button and the call, video and settings buttons; the media
   * picker icons are left as they are.
   */
  private void setInputsEnabled(boolean isEnabled) {
    chatMessageEditText.setEnabled(isEnabled);
    sendButton.setEnabled(isEnabled);

    findViewById(R.id.chat_call_friend).setEnabled(isEnabled);
    findViewById(R.id.chat_video_friend).setEnabled(isEnabled);
    findViewById(R.id.chat_settings_friend).setEnabled(isEnabled);
  }

  /**
   * This and the following empty overrides give group chat no behaviour for tracks, dates,
   * blocking, the special feed, bar updates, gifts, call details, chat access or the info header.
   */
  @Override
  public void deleteTrack(long mTrackId, ChatMessage mChatMessageDTO) {

  }

  @Override
  protected void onSetDate() {

  }


  @Override
  public void onShowBlockByMe() {

  }


  @Override
  public void onRemoveBlockByFriendDialog() {

  }

  @Override
  public void onShowBlockFriend() {

  }

  @Override
  public void onShowSpecialFeed() {

  }


  @Override
  public void onUpdateActionBar(long friendTableId, int newMessageCount, int newSmsCount, int newMessageStarus,
                                boolean onGoingCall, int callStatus,
                                long time) {

  }

  @Override
  public void onUpdateTitleBar(
          long friendTableId, int newMessageCount, int newSmsCount, int newMessageStarus) {

  }

  @Override
  public void startGiftActivity() {

  }


  @Override
  public void startCallDetailsActivity() {

  }


  @Override
  public void onShowChatAccessOff() {

  }


  /**
   * Returns false, so touches routed here are never consumed.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }

  @Override
  public void showChatInfoHeader() {

  }

  /**
   * Hands the paths, packet ids, messages and start index to the image viewer with CallingFrom 2,
   * the same value the capture screen gets from this screen.
   */
  public void showImageDetailsActivity(ArrayList<ChatMessage> mMessList, int startingIndex, ArrayList<String> imagePaths, ArrayList<String> packetIds, int flag) {
    Intent mChatImageSharingActivity = new Intent(this, ChatImageSharingActivity.class);
    mChatImageSharingActivity.putExtra("ImagePathList", imagePaths);
    mChatImageSharingActivity.putExtra("packet_id_list", packetIds);
    mChatImageSharingActivity.putExtra("key_message_vector", mMessList);
    mChatImageSharingActivity.putExtra("position", startingIndex);
    mChatImageSharingActivity.putExtra("CallingFrom", 2);
    startActivity(mChatImageSharingActivity);
    overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
  }

  /**
   * menuId 26 opens tab 1 and any other id tab 0. A new fragment is created only when the field is
   * null, which destroyGifViewFragment brings about; otherwise the existing one switches tabs.
   */
  @Override
  public void showGifYoutubeFragment(int menuId) {
    setSelectedImage(gifImageView);
    showSearchEditText();
    if (gifFragment == null) {
      gifFragment = new YoutubeFragment();
      gifFragment.setInitialTab(menuId != 26 ? 0 : 1);
      emoticonRecycler.openEmoticonCameraView();
      attachFragment(fragmentContainerId, gifFragment, "tag_gif_yt");
    } else {
      gifFragment.navigateToTab(menuId != 26 ? 0 : 1);
      emoticonRecycler.openEmoticonCameraView();
    }
  }
}
