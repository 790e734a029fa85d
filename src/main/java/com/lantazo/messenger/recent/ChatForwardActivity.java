/*
 * Lets the user pick chat targets from recent chats, friends or groups, for forwarding a chat
 * message, feed content, a gift or media, then sends or hands off that choice. onCreate reads the
 * mode and payload from the launching Intent, builds the pager pages and passes the payload to
 * each fragment. It exposes the chosen targets through getSelectedForwardDTOList and
 * checkIsSelectedForForward. The send button either copies the message into several chats, storing
 * each copy in ChatSmsDatabase before sending it through ServerTimeSync, or opens the single
 * chosen chat. In gift and media mode, sendFromHeader returns the chosen target to the caller as
 * an activity result.
 */
package com.lantazo.messenger.recent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.R;
import com.google.android.material.tabs.TabLayout;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.LocalizedActivity;

import app.core.user.session.UserSession;
import app.core.chat.model.ChatMessage;
import app.core.chat.model.ForwardDto;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.settings.ChatBackgroundStore;
import app.chat.info.ChatConstants;
import app.chat.info.ChatLauncher;
import app.chat.info.ChatUtils;
import app.chat.info.ForwardPagerAdapter;
import app.chat.info.ServerTimeSync;

import java.util.ArrayList;

public class ChatForwardActivity extends LocalizedActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Mode read from the Intent. It stays 0 without the extra, and 3 is the gift mode set by
     * startForwardActivityForGift.
     */
    int messageType = 0;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private ForwardPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private EditText searchEditText;
    private LinearLayout searchBar;
    private TextView forwardTitle;
    private TextView sendLabel;
    ChatMessage forwardMessage;
    MediaDTO forwardMedia;
    FeedImage forwardImage;
    LinearLayout forwardLayout;
    TextView sendForwardLabel;
    ImageView sendForwardButton;
    /**
     * Targets the send button acts on. getSelectedForwardDTOList returns this same list object,
     * not a copy.
     */
    private ArrayList<ForwardDto> selectedForwardList = new ArrayList<>();
    /**
     * User the forwarded copies are sent as. It falls back to the session user when the Intent
     * carries no current_sender.
     */
    long currentSenderId;
    String forwardLink;
    /**
     * Starts empty, so the size check in initViewPager works when no image/video extra arrives.
     */
    ArrayList<String> mediaPaths = new ArrayList<>();
    String mediaCaption;

    ForwardSearchFragment friendFragment;
    RecentForwardFragment recentFragment;
    GroupForwardFragment groupFragment;


    /**
     * Must run before initViewPager, which sets this search bar's visibility and hint in gift
     * mode. The watcher and cross button use viewPager and the fragments, which exist only after
     * initViewPager, so they are safe only for input after onCreate.
     */
    private void initSearchViews() {
        searchBar = findViewById(R.id.search_bar);
        searchEditText = findViewById(com.lantazo.vendor.R.id.searchEt);
        forwardTitle = findViewById(com.lantazo.vendor.R.id.forward_text);
        forwardTitle.setText(getResources().getString(com.lantazo.vendor.R.string.chat_forward));


        FrameLayout crossButton = findViewById(com.lantazo.vendor.R.id.crossBtn);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Visibility depends on the trimmed text, so a query of only spaces hides the
                // cross button.
                if (editable.toString().trim().length() == 0) {
                    crossButton.setVisibility(View.GONE);
                } else {
                    crossButton.setVisibility(View.VISIBLE);
                }

                // The query is trimmed and lowercased. Gift mode searches the page it shows: the
                // friend page when it is the only page, else the recent page. Otherwise the recent
                // page (index 0) has no search.
                if (viewPager.getCurrentItem() == 1 || isFriendPageOnly()) {

                    friendFragment.performLocalSearch(editable.toString().trim().toLowerCase());


                } else if (viewPager.getCurrentItem() == 2) {

                    groupFragment.performLocalSearch(editable.toString().trim().toLowerCase());
                } else if (messageType == 3) {
                    recentFragment.performLocalSearch(editable.toString().trim().toLowerCase());
                }
            }
        });

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same page choice as the text watcher, with an empty query.
                searchEditText.setText("");
                if (viewPager.getCurrentItem() == 1 || isFriendPageOnly()) {
                    friendFragment.performLocalSearch("");
                } else if (viewPager.getCurrentItem() == 2) {
                    groupFragment.performLocalSearch("");
                } else if (messageType == 3) {
                    recentFragment.performLocalSearch("");
                }
            }
        });

        findViewById(com.lantazo.vendor.R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow and the title both act as back.
                onBackPressed();
            }
        });
        forwardTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Gift mode, launched with request code 3. It passes the session user as sender, and its
     * result comes back through sendFromHeader.
     */
    public static void startForwardActivityForGift(Activity activity) {
        Intent intent = new Intent(activity, ChatForwardActivity.class);
        intent.putExtra(ChatConstants.chatTypeFromKey, 3);
        intent.putExtra("current_sender", UserSession.getInstance(activity).getUserTableId());
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Sends no current_sender, so doOnCreateWorks falls back to the session user. The result
     * arrives under request code 1133.
     */
    public static void startForwardActivityForMedia(Activity activity) {
        Intent intent = new Intent(activity, ChatForwardActivity.class);
        intent.putExtra(ChatConstants.chatTypeFromKey, ChatConstants.CHAT_MEDIA_FORWARD_TYPE);
        activity.startActivityForResult(intent, 1133);
    }


    /**
     * Linear scan that matches on receiver id only, returning at the first hit.
     */
    public boolean checkIsSelectedForForward(long receiverId) {
        for (ForwardDto forwardDto : selectedForwardList) {
            if (forwardDto.getReceiverId() == receiverId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters: views first, because initViewPager touches the search bar; then mode and
     * payload from the Intent; then the pager, which hands that payload to the fragments.
     */
    protected void doOnCreateWorks(final Bundle savedInstanceState) {
        setContentView(com.lantazo.vendor.R.layout.chat_forward_activity);
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        initSendViews();
        initSearchViews();
        Intent intent = getIntent();
        if (intent.hasExtra(ChatConstants.chatTypeFromKey)) {
            messageType = intent.getIntExtra(ChatConstants.chatTypeFromKey, 0);
        }
        ShareHelper.debugLog("TEST_FORWARD", "mMEssageInformationType>>" + messageType);

        currentSenderId = intent.getLongExtra("current_sender", UserSession.getInstance(App.getContext()).getUserTableId());
        if (messageType == ChatConstants.CHAT_FORWARD_TYPE) {
            if (intent.hasExtra(ChatConstants.chatMessageDtoKey)) {
                forwardMessage = (ChatMessage) intent.getSerializableExtra(ChatConstants.chatMessageDtoKey);
            }
        } else if (messageType == ChatConstants.CHAT_FEED_FORWARD_TYPE) {
            if (intent.hasExtra(ChatConstants.mediaDtoKey)) {
                forwardMedia = (MediaDTO) intent.getSerializableExtra(ChatConstants.mediaDtoKey);
            } else if (intent.hasExtra(ChatConstants.imageDtoKey)) {
                forwardImage = (FeedImage) intent.getSerializableExtra(ChatConstants.imageDtoKey);
            } else if (intent.hasExtra(ChatConstants.linkMessageType)) {
                forwardLink = intent.getStringExtra(ChatConstants.linkMessageType);
            } else if (intent.hasExtra(ChatConstants.imageVideoPostType)) {
                mediaPaths = intent.getStringArrayListExtra(ChatConstants.imageVideoPostType);
                mediaCaption = intent.getStringExtra(ChatConstants.imageVideoCaptionKey);
            }
        }
        initViewPager();
    }

    public ArrayList<ForwardDto> getSelectedForwardDTOList() {
        return selectedForwardList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.lantazo.vendor.R.id.iv_send_forward:
                // Size decides the action: 0 does nothing; 1 opens that chat without a network
                // check; 2 to 5 sends copies when connected; over 5 shows the limit toast and
                // keeps the screen open.
                int listSize = selectedForwardList.size();
                if (listSize > 1) {
                    if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {

                        if (listSize > 5) {

                            // The limit of 5 is formatted into the message and matches the check
                            // above.
                            String forwardLimitMessage = String.format(getString(com.lantazo.vendor.R.string.chat_forward_limit), 5);

                            Toast.makeText(App.getContext(), forwardLimitMessage, Toast.LENGTH_SHORT).show();

                        } else {
                            ForwardDto singleChatNotForward = null;

                            ArrayList<ChatMessage> tempArray;
                            for (ForwardDto forwardDto : selectedForwardList) {
                                long forwardId = forwardDto.getReceiverId();
                                // Chat type 20 takes the single-friend path, and any other type
                                // the group path. This loop reads forwardMessage, so it relies on
                                // the message having come from the Intent.
                                if (forwardDto.getChatType() == 20) {
                                    // A target who is either party of the original message gets no
                                    // copy; that chat is opened after the loop instead. Example:
                                    // selecting the original partner A, friend B and group G sends
                                    // copies to B and G, then opens A's chat. If several targets
                                    // match, only the last is opened.
                                    if (forwardId != forwardMessage.getUserId() && forwardId != forwardMessage.getFriendId()) {
                                        // A message that carries a list is forwarded item by item;
                                        // e.g. three inner messages to two friends make six
                                        // copies.
                                        if ((tempArray = forwardMessage.getMessageList()) != null) {
                                            for (ChatMessage dummy : tempArray) {
                                                forwardToFriend(currentSenderId, forwardId, dummy);
                                            }
                                        } else {
                                            forwardToFriend(currentSenderId, forwardId, forwardMessage);
                                        }
                                    } else {
                                        singleChatNotForward = forwardDto;
                                    }

                                } else {
                                    // Group copies are sent as the session user, not
                                    // currentSenderId.
                                    long currentUserId = UserSession.getInstance(App.getContext()).getUserTableId();
                                    if (forwardId != forwardMessage.getTagId()) {
                                        if ((tempArray = forwardMessage.getMessageList()) != null) {
                                            for (ChatMessage dummy : tempArray) {
                                                forwardToGroup(currentUserId, forwardId, dummy);
                                            }
                                        } else {
                                            forwardToGroup(currentUserId, forwardId, forwardMessage);
                                        }
                                    } else {
                                        singleChatNotForward = forwardDto;
                                    }
                                }
                            }
                            if (singleChatNotForward != null) {
                                openChatForForward(singleChatNotForward);
                            }

                            Toast.makeText(getApplicationContext(), getString(com.lantazo.vendor.R.string.chat_forwarding), Toast.LENGTH_SHORT).show();
                            // Closes after the toast, whether or not a chat was opened above.
                            finish();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getString(com.lantazo.vendor.R.string.check_network), Toast.LENGTH_SHORT).show();
                    }
                } else if (listSize == 1) {
                    // No copy is made here; the chat screen receives the message through
                    // openChatForForward.
                    openChatForForward(selectedForwardList.get(0));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the chosen locale, since a configuration change can reset it.
        LocaleHelper.onCreate(ChatForwardActivity.this);
        int orientation = newConfig.orientation;

        // Landscape lets the tabs scroll, centred; portrait fixes them to fill the width.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreateWorks(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        searchEditText.setText("");
        // Page 0 is the recent page, which has no search, so the bar and keyboard are hidden. Any
        // error while hiding the keyboard is ignored.
        if (position == 0) {
            searchBar.setVisibility(View.GONE);
            try {
                AppUtils.hideKeyboardFromWindow(ChatForwardActivity.this, searchEditText);
            } catch (Exception e) {
            }
        } else {
            searchBar.setVisibility(View.VISIBLE);
            if (position == 2) {
                searchEditText.setHint(getString(com.lantazo.vendor.R.string.group_hint));
            } else {
                searchEditText.setHint(getString(com.lantazo.vendor.R.string.search_hint));
            }

        }
    }

    public void removePadding() {
        // In friend-only gift mode the friend page sits at index 0, so index 0 means the recent
        // page only when isFriendPageOnly is false.
        if (viewPager.getCurrentItem() == 0 && !isFriendPageOnly()) {
            recentFragment.removePadding();
        } else if (viewPager.getCurrentItem() == 1 || isFriendPageOnly()) {
            friendFragment.removePadding();
        } else if (viewPager.getCurrentItem() == 2) {
            groupFragment.removePadding();
        }
    }

    public void sendFromHeader(ForwardDto forwardDto) {
        // Only gift and media modes return a result; in the other modes the call does nothing.
        if (messageType == 3 || messageType == ChatConstants.CHAT_MEDIA_FORWARD_TYPE) {
            Intent intent = new Intent();
            intent.putExtra("forward_dto", forwardDto);
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    public void setPaddingRecyclerView() {
        if (viewPager.getCurrentItem() == 0 && !isFriendPageOnly()) {
            recentFragment.setPaddingRecyclerView();
        } else if (viewPager.getCurrentItem() == 1 || isFriendPageOnly()) {
            friendFragment.setPaddingRecyclerView();
        } else if (viewPager.getCurrentItem() == 2) {
            groupFragment.setPaddingRecyclerView();
        }
    }

    private boolean isFriendPageOnly() {
        // Matches the condition initViewPager uses to build a pager holding only the friend page.
        return messageType == 3 && AppUtils.isAppTypeRingIdPro()
                && currentSenderId == UserSession.getInstance(App.getContext()).getUserTableId();
    }

    private void initSendViews() {
        forwardLayout = findViewById(com.lantazo.vendor.R.id.ll_forward);
        sendForwardLabel = findViewById(com.lantazo.vendor.R.id.tv_send_forward);
        sendForwardButton = findViewById(com.lantazo.vendor.R.id.iv_send_forward);
        sendLabel = findViewById(com.lantazo.vendor.R.id.sendTxt);
        // Both the label and the arrow are routed to onClick.
        sendLabel.setOnClickListener(this);
        sendForwardButton.setOnClickListener(this);
    }

    private void initViewPager() {
        viewPager = findViewById(com.lantazo.vendor.R.id.add_friend_ViewPager);

        recentFragment = new RecentForwardFragment();
        friendFragment = new ForwardSearchFragment();
        groupFragment = new GroupForwardFragment();


        // All three fragments get the payload, even those never added to the pager.
        if (messageType == ChatConstants.CHAT_FORWARD_TYPE && forwardMessage != null) {
            recentFragment.setForwardMessageIfNecessary(messageType, forwardMessage, currentSenderId);
            friendFragment.setForwardMessageIfNecessary(messageType, forwardMessage, currentSenderId);
            groupFragment.setForwardMessageIfNecessary(messageType, forwardMessage, currentSenderId);
        } else if (messageType == ChatConstants.CHAT_FEED_FORWARD_TYPE) {
            if (forwardMedia != null) {
                recentFragment.setForwardMediaDTOIfNecessary(messageType, forwardMedia, currentSenderId);
                friendFragment.setForwardMediaDTOIfNecessary(messageType, forwardMedia, currentSenderId);
                groupFragment.setForwardMediaDTOIfNecessary(messageType, forwardMedia, currentSenderId);
            } else if (forwardImage != null) {
                recentFragment.setForwardImageDTOIfNecessary(messageType, forwardImage, currentSenderId);
                friendFragment.setForwardImageDTOIfNecessary(messageType, forwardImage, currentSenderId);
                groupFragment.setForwardImageDTOIfNecessary(messageType, forwardImage, currentSenderId);
            } else if (forwardLink != null) {
                recentFragment.setForwardLinkMessageFromFeed(messageType, forwardLink, currentSenderId);
                friendFragment.setForwardLinkMessageFromFeed(messageType, forwardLink, currentSenderId);
                groupFragment.setForwardLinkMessageFromFeed(messageType, forwardLink, currentSenderId);
            } else if (mediaPaths.size() > 0) {
                recentFragment.setForwardImageVideoMessageFromFeed(messageType, mediaPaths, currentSenderId, mediaCaption);
                friendFragment.setForwardImageVideoMessageFromFeed(messageType, mediaPaths, currentSenderId, mediaCaption);
                groupFragment.setForwardImageVideoMessageFromFeed(messageType, mediaPaths, currentSenderId, mediaCaption);
            }
        } else if (messageType == 3 || messageType == ChatConstants.CHAT_MEDIA_FORWARD_TYPE) {
            recentFragment.setForwardGiftMessageIfNecessary(messageType, currentSenderId);
            friendFragment.setForwardGiftMessageIfNecessary(messageType, currentSenderId);
            groupFragment.setForwardGiftMessageIfNecessary(messageType, currentSenderId);
        }

        pagerAdapter = new ForwardPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(com.lantazo.vendor.R.id.add_friend_tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Net effect with the branches below: tabs stay visible only for the Pro app with the
        // session user as sender outside gift mode. Agent and vendor apps reach the else branch,
        // which hides them again.
        if (AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent() || AppUtils.isAppTypeVendor()) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Page sets: the friend page alone for the Pro app's own gift; recent, friend and group
        // pages for the Pro app's own other modes; the recent page alone otherwise.
        if (AppUtils.isAppTypeRingIdPro() && currentSenderId == UserSession.getInstance(App.getContext()).getUserTableId()) {
            if (messageType == 3) {
                tabLayout.setVisibility(View.GONE);
                pagerAdapter.addFragment(friendFragment, getResources().getString(com.lantazo.vendor.R.string.friend_fragment));
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(1);
            } else {
                pagerAdapter.addFragment(recentFragment, getResources().getString(com.lantazo.vendor.R.string.recent_fragment));
                pagerAdapter.addFragment(friendFragment, getResources().getString(com.lantazo.vendor.R.string.friend_fragment));
                pagerAdapter.addFragment(groupFragment, getResources().getString(com.lantazo.vendor.R.string.group_fragment));
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                // A limit of 3 keeps all three pages alive, so their search state survives
                // swiping.
                viewPager.setOffscreenPageLimit(3);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            pagerAdapter.addFragment(recentFragment, getResources().getString(com.lantazo.vendor.R.string.recent_fragment));
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);

        }

        viewPager.addOnPageChangeListener(this);
        ShareHelper.debugLog("GIFT_SEND", "initViewPagerAndTabs>>mMEssageInformationType:" + messageType);

        // Both branches above add a single page in gift mode, so the search bar and hint are set
        // here directly.
        if (messageType == 3) {
            viewPager.setCurrentItem(1);
            searchBar.setVisibility(View.VISIBLE);
            searchEditText.setHint(getString(com.lantazo.vendor.R.string.search_hint));
        }
    }

    private void forwardToGroup(long userId, long groupId, ChatMessage chatMessage) {
        // Each copy gets a fresh packet id and timestamp from ServerTimeSync, so repeated forwards
        // never reuse the original's id.
        PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId();
        ChatMessage cm = new ChatMessage();
        cm.setPacketType(chatMessage.getPacketType());
        int messageType = chatMessage.getMessageType();
        cm.setMessageType(messageType);
        cm.setUserId(userId);
        cm.setTagId(groupId);
        cm.setMessage(chatMessage.getMessage());
        cm.setPacketID(packetTimeId.getPacketId());
        // Fixed status 102 on every forwarded copy, for group and friend alike.
        cm.setMessageStatus(102);
        cm.setGroupMessage(true);
        cm.setMessageDate(packetTimeId.getTime1970());

        // file based message types carry their remote file along
        if (messageType == 9
                || messageType == 10
                || messageType == 7
                || messageType == 23
                || messageType == 8
        ) {
            cm.setRemoteUrl(chatMessage.getRemoteUrl());
            cm.setFile_down_status(chatMessage.getFile_down_status());
            ChatUtils.updateMessageForFile(cm);
        }

        // The copy is stored in group history before it is sent.
        ChatSmsDatabase.getChatSmsDatabaseInstance().addGroupHistory(cm);
        ServerTimeSync.getInstance().sendGroupChat(ChatUtils.generateServerSendingForwardMessageGroupChat(cm));
    }

    private void openChatForForward(ForwardDto forwardDto) {
        // Friend chats receive the display name and currentSenderId; group chats receive neither.
        if (forwardDto.getChatType() == 20) {
            ChatLauncher.startSingleFriendChatActivityForForward(
                    ChatForwardActivity.this, forwardDto.getReceiverId(), forwardDto.getDisplayName(),
                    false, false, messageType, forwardMessage, currentSenderId
            );
        } else {
            ChatLauncher.startGroupChatActivityForForward(
                    ChatForwardActivity.this, forwardDto.getReceiverId(), false, messageType, forwardMessage
            );
        }
    }

    private void forwardToFriend(long userId, long friendId, ChatMessage chatMessage) {
        // Unlike the group path, the packet id here is generated for the sending user.
        PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId(userId);
        ChatMessage cm = new ChatMessage();
        cm.setPacketType(chatMessage.getPacketType());
        int messageType = chatMessage.getMessageType();
        cm.setMessageType(messageType);
        cm.setUserId(userId);
        cm.setFriendId(friendId);
        cm.setMessage(chatMessage.getMessage());
        cm.setPacketID(packetTimeId.getPacketId());
        cm.setMessageStatus(102);
        // The secret flag is set only when that friend's secret timer is visible at forward time;
        // otherwise the new message keeps its default.
        if (ChatBackgroundStore.isSecretTimerVisible(friendId, "forwardSingleChat")) {
            cm.setSecretVisibilityOrActivityType(true);
        }

        cm.setMessageDate(packetTimeId.getTime1970());
        // The original's timeout is carried over; group copies do not copy it.
        cm.setTimeout(chatMessage.getTimeout());

        // file based message types carry their remote file along
        if (messageType == 9
                || messageType == 10
                || messageType == 7
                || messageType == 23
                || messageType == 8
        ) {
            cm.setRemoteUrl(chatMessage.getRemoteUrl());
            cm.setFile_down_status(chatMessage.getFile_down_status());
            ChatUtils.updateMessageForFile(cm);
        }

        // Stored and sent under currentSenderId, which can differ from the session user in gift
        // mode.
        ChatSmsDatabase.getChatSmsDatabaseInstance().addFriendHistory(cm, currentSenderId);
        ServerTimeSync.getInstance().sendSingleChat(ChatUtils.generateServerSendingForwardMessageFriendChat(cm), currentSenderId);
    }
}
