/*
 * Abstract base activity for chat screens. It builds the message list, the composer bar with its
 * attachment icons, and a keyboard popup. It also swaps sticker, audio, gallery and GIF/YouTube
 * panels in one container, handles storage and location permission results, turns link metadata
 * into JSON link messages, and opens bottom sheets for phone, email and web links found in
 * messages. onCreate sets the layout, finds the views, gets the fragment manager and database, and
 * only then calls the subclass hook onCreateActivity, so subclass setup can rely on all of them.
 * Subclasses supply message building and sending, seen requests and date updates.
 */
package com.lantazo.messenger.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Browser;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.messenger.bottomsheet.WebBottomSheet;
import com.lantazo.messenger.common.ChatCallbacks;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.ClipboardHelper;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.messenger.customview.RingIdEditText;
import com.lantazo.messenger.multimedia.MediaItem;
import com.lantazo.messenger.youtube.YoutubeFragment;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.GlobalSearchActivity;
import com.lantazo.ringidvideos.YTVideoViewerActivity;
import com.lantazo.ringidvideos.youtube.YoutubeHelper;
import com.lantazo.ringidvideos.model.YTVideoDTO;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.utils.ringplacepicker.RingPlacePicker;
import com.lantazo.vendor.R;
import com.lantazo.wallet.activity.RingbitActivity;

import app.core.user.session.UserSession;
import app.core.chat.db.ChatSmsDatabase;
import app.core.chat.event.ActivityNotifier;
import app.core.chat.fragment.AudioSendFragment;
import app.chat.info.ChatUtils;
import app.chat.info.GalleryFragment;
import app.core.chat.fragment.StickerFragment;
import app.core.chat.keyboard.CallStateManager;
import app.core.chat.keyboard.EmoticonRecyclerView;
import app.core.chat.keyboard.KeyboardPopup;
import app.core.chat.link.LinkData;
import app.core.chat.link.LinkDataListener;
import app.core.chat.link.LinkDataLoader;
import app.core.chat.link.LinkUtils;
import app.core.chat.model.ChatMessage;
import app.core.chat.message.ChatReceiveListener;
import app.core.common.ActivityListener;
import core.app.market.prefs.PrefsReset;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Declared abstract and with no onClick of its own, so every view that registers this activity
 * with setOnClickListener(this) reports to the subclass's handler.
 */
public abstract class ChatParentActivity extends LocalizedActivity implements View.OnClickListener, ActivityListener, ChatReceiveListener, ActivityNotifier.AudioRecordListener, View.OnTouchListener, ChatCallbacks {
    protected ImageView contactButton;
    protected ImageView giftButton;
    /**
     * Must hold the same tags the add*Fragment methods pass to attachFragment, because
     * hideOtherFragments walks this array to hide every panel except the one being shown.
     */
    String[] fragmentTags = {"sticker_fragment", "audio_fragment", "gallery_fragment", "tag_gif_yt"};
    protected TextView videoCountText;
    protected ImageView parentBgImage;
    protected StickerFragment stickerFragment;
    protected AudioSendFragment audioFragment;
    protected GalleryFragment galleryFragment;
    protected YoutubeFragment gifFragment;
    /**
     * Not assigned in this class; showWebLinkiFy passes it as the user id when a link was not
     * opened from browsing.
     */
    protected long userTableId;
    public TextView unreadTextView;
    /**
     * Set to the id of vkb_layout in instantiateViewFromUI, so it is only valid after that call;
     * all four panels attach to this container.
     */
    protected int fragmentContainerId;
    public int pageNumber = 1;
    /**
     * This field, lastVisiblePosition and totalItemCount are refreshed in the scroll listener just
     * before onSetDate runs, so onSetDate sees positions for the current scroll.
     */
    public int firstVisiblePosition = 0;
    public int lastVisiblePosition = 0;
    public int totalItemCount = 0;
    public int pendingCount = 0;
    protected long lastSeenTime = 0;
    public Vector<ChatItem> searchResults;
    public Vector<ChatMessage> messageList = new Vector<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    protected ArrayList<MediaItem> multimediaList = new ArrayList<>();
    /**
     * Requested with request code 20 in onCreate; the result handler for that code acts only on
     * the READ entry.
     */
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public RecyclerView chatRecyclerView;
    protected EmoticonRecyclerView emoticonRecycler;
    /**
     * Handed to the KeyboardPopup constructor in instantiateViewFromUI.
     */
    private CallStateManager linkifyAdapter;
    /**
     * Set by expandEditText and cleared by collapseEditText; the touch listener on the horizontal
     * scroll row collapses only while this is true.
     */
    protected boolean searchExpanded = false;
    protected ImageView secretImageView;
    protected ImageView clearTextImageView;
    protected RingIdEditText searchEditText;
    protected ImageView sendButton;
    protected ImageView gifSearchButton;
    protected ImageView typingDots;
    protected ImageView stickerImageView;
    protected ImageView galleryImageView;
    protected ImageView gifImageView;
    protected ImageView videoImageView;
    protected ImageView audioImageView;
    protected ImageView locationImageView;
    /**
     * The smooth scroller inside WrapContentLinearLayoutManager also calls this field for its
     * scroll vector, so it must hold the chat list's manager.
     */
    protected WrapContentLinearLayoutManager chatLayoutManager;
    protected String searchString;
    protected AnimationDrawable typingAnimation;
    protected RingIdEditText chatMessageEditText;
    private HorizontalScrollView otherMessagesScroll;
    protected ChatSmsDatabase chatDatabase;
    protected int chatTypeFrom = 0;
    protected int selectedCount = 0;
    protected int selectedIndex = 0;
    private FragmentManager fragmentManager;
    /**
     * Kept so a second storage-permission dialog is not opened while one is already showing.
     */
    private Dialog permissionDialog;
    private KeyboardPopup keyboardPopup;
    private FrameLayout virtualKeyboardLayout;
    /**
     * linkData and metaDataText are written by the link loader callbacks and read by
     * sendLinkWithMetaData, all under the activity's monitor.
     */
    private LinkData linkData;
    /**
     * Holds the raw message text while a preview loads and is replaced by the JSON payload once
     * sendLinkWithMetaData runs.
     */
    private String metaDataText = "";
    protected ChatMessage currentLinkData;

    /**
     * Reads the system display metrics, so the value is the full display width in pixels, not the
     * width of this window or of any parent view.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The fragment is created once and reused, so its state survives switching between panels;
     * attachFragment decides whether to add or just show it.
     */
    protected void addAudioSendFragment() {
        if (audioFragment == null) {
            audioFragment = new AudioSendFragment();
        }
        attachFragment(fragmentContainerId, audioFragment, "audio_fragment");
    }

    protected void addGalleryFragment() {
        if (galleryFragment == null) {
            galleryFragment = new GalleryFragment();
        }
        attachFragment(fragmentContainerId, galleryFragment, "gallery_fragment");
    }

    /**
     * On first creation the search key is taken from searchEditText, so instantiateViewFromUI must
     * already have run. On later calls the search reruns with whichever edit text is visible, and
     * if neither is visible no new search runs.
     */
    protected void addGifViewFragment() {
        if (gifFragment == null) {
            gifFragment = new YoutubeFragment();
            gifFragment.setSearchKey(searchEditText.getText().toString());
        } else {
            if (chatMessageEditText.getVisibility() == View.VISIBLE) {
                gifFragment.onSearchBtnClicked(chatMessageEditText.getText().toString());
            } else if (searchEditText.getVisibility() == View.VISIBLE) {
                gifFragment.onSearchBtnClicked(searchEditText.getText().toString());
            }
        }
        attachFragment(fragmentContainerId, gifFragment, "tag_gif_yt");
    }

    protected void addStickerFragment() {
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
        }
        attachFragment(fragmentContainerId, stickerFragment, "sticker_fragment");
    }

    /**
     * Three cases. If the tag is unknown, or known but not currently added, the fragment is added
     * to layoutId and put on the back stack. commitAllowingStateLoss lets that commit go through
     * after onSaveInstanceState instead of throwing. If it is already added, it is shown and
     * hideOtherFragments hides the other panels.
     */
    protected void attachFragment(@IdRes int layoutId, Fragment innerFragment, String tag) {
        FragmentTransaction transactionHelper = fragmentManager.beginTransaction();

        if (fragmentManager.findFragmentByTag(tag) == null) {
            transactionHelper.add(layoutId, innerFragment, tag);
            transactionHelper.addToBackStack(tag);
            transactionHelper.commitAllowingStateLoss();
        } else {
            // findFragmentByTag can return a fragment the manager still knows about but that is no
            // longer added, so that case is added again like a new one.
            if (!fragmentManager.findFragmentByTag(tag).isAdded()) {
                transactionHelper.add(layoutId, innerFragment, tag);
                transactionHelper.addToBackStack(tag);
                transactionHelper.commitAllowingStateLoss();
            } else {
                transactionHelper.show(fragmentManager.findFragmentByTag(tag)).commit();
                hideOtherFragments(tag, transactionHelper);
            }
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and non-secure displays; clearing it allows
     * capture again.
     */
    protected void clearScreenCaptureFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Gives the horizontal scroll row half the display width. For a 1080 px display that is
     * (int)(1080 * 0.5) = 540 px, leaving more room for the icons than expandEditText's 20%.
     */
    protected void collapseEditText() {
        searchExpanded = false;
        ViewGroup.LayoutParams layoutParams = otherMessagesScroll.getLayoutParams();
        layoutParams.width = (int) (getScreenWidth() * 0.5);
        otherMessagesScroll.setLayoutParams(layoutParams);
    }

    /**
     * Narrows the scroll row to a fifth of the display width, 216 px on a 1080 px display, so the
     * edit text gets the freed space.
     */
    protected void expandEditText() {
        searchExpanded = true;
        ViewGroup.LayoutParams layoutParams = otherMessagesScroll.getLayoutParams();
        layoutParams.width = (int) (getScreenWidth() * 0.2);
        otherMessagesScroll.setLayoutParams(layoutParams);
    }

    /**
     * Reads the live text of searchEditText; the searchString field is not used here.
     */
    public String getSearchString() {
        return searchEditText.getText().toString();
    }

    /**
     * Returns the bar to message mode. The secret icon shows only when isSendVisible is false.
     * searchEditText is emptied so the next showSearchEditText starts blank. sendButton is not
     * touched, so it stays INVISIBLE from showSearchEditText until something else sets it.
     */
    protected void hideSearchEditText(boolean isSendVisible) {
        if (isSendVisible) {
            secretImageView.setVisibility(View.GONE);
        } else {
            secretImageView.setVisibility(View.VISIBLE);
        }
        clearTextImageView.setVisibility(View.GONE);
        chatMessageEditText.setVisibility(View.VISIBLE);
        searchEditText.setText("");
        searchEditText.setVisibility(View.GONE);
        gifSearchButton.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView, because every lookup here uses findViewById, and before any
     * method that touches these fields. onCreate calls it before fragmentManager is assigned.
     */
    protected void instantiateViewFromUI() {
        unreadTextView = (TextView) findViewById(R.id.tv_unread);
        unreadTextView.setOnClickListener(this);
        chatMessageEditText = (RingIdEditText) findViewById(R.id.chatMessage);
        searchEditText = (RingIdEditText) findViewById(R.id.searchText);
        chatRecyclerView = (RecyclerView) findViewById(R.id.recycle_main);
        chatLayoutManager = new WrapContentLinearLayoutManager(this);
        // Stacking from the end anchors the list at the bottom, so a short conversation sits just
        // above the input bar and new items appear at the bottom.
        chatLayoutManager.setAutoMeasureEnabled(false);
        chatLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        // With a fixed size, adapter content changes don't make the RecyclerView request a new
        // layout of its own bounds.
        chatRecyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        // virtualKeyboradView and virtualKeyboardLayout are found with the same id, so both refer
        // to the same container that hosts the panels.
        FrameLayout virtualKeyboradView = (FrameLayout) findViewById(R.id.vkb_layout);
        fragmentContainerId = virtualKeyboradView.getId();
        virtualKeyboardLayout = (FrameLayout) findViewById(R.id.vkb_layout);

        emoticonRecycler = new EmoticonRecyclerView(App.getContext());
        linkifyAdapter = new CallStateManager(this);
        // The popup is anchored to the content view, takes soft-input focus from
        // chatMessageEditText and uses the vkb_layout container as its panel area.
        keyboardPopup = new KeyboardPopup(App.getContext(), linkifyAdapter);
        keyboardPopup.setAnchorView(findViewById(R.id.content));
        keyboardPopup.setSoftInputFocusView(chatMessageEditText);
        keyboardPopup.setVirtualKeyboardView(virtualKeyboardLayout);
        emoticonRecycler.setLayoutManager(keyboardPopup);
        // onScrolled runs for every scroll step and on layout changes, so everything in it repeats
        // often during a fling.
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because chatLayoutManager, a LinearLayoutManager subclass, was
                // set on this RecyclerView above.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                // Pull-to-refresh is enabled only while the first item is visible.
                swipeRefreshLayout.setEnabled(firstVisiblePosition == 0);

                // Bottom check. With 50 items and position 49 visible, 49 + 1 >= 50 holds, so the
                // unread badge is hidden and sendSeenRequestFromBottom runs. On an empty list the
                // last position is NO_POSITION (-1) and 0 >= 0 also holds, so it runs there too,
                // on every qualifying scroll event.
                if (lastVisiblePosition + 1 >= totalItemCount) {
                    if (unreadTextView != null && unreadTextView.getVisibility() == View.VISIBLE) {
                        unreadTextView.setVisibility(View.GONE);
                    }

                    sendSeenRequestFromBottom();
                }
                // Called after the position fields are updated, on every scroll event, whether or
                // not the bottom was reached.
                onSetDate();
            }
        });
        // Pool sizes per chat view type
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, 20);
        // Each call caps how many detached holders of one view type the shared pool keeps for
        // reuse; a type left unset keeps RecyclerView's default cap of 5.
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(3, 5);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(6, 6);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(12, 10);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(9, 10);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(5, 10);

        // Together the two groups set caps for every view type from 0 through 13.
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 5);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(7, 6);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(4, 10);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(8, 10);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(11, 10);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(10, 10);
        chatRecyclerView.getRecycledViewPool().setMaxRecycledViews(13, 10);

        parentBgImage = (ImageView) findViewById(R.id.imgParentBg);
        secretImageView = (ImageView) findViewById(R.id.image_view_secret);
        clearTextImageView = (ImageView) findViewById(R.id.image_view_clear_text);
        sendButton = (ImageView) findViewById(R.id.sendBtn);
        gifSearchButton = (ImageView) findViewById(R.id.gifSearchBtn);
        stickerImageView = (ImageView) findViewById(R.id.image_view_sticker);
        galleryImageView = (ImageView) findViewById(R.id.image_view_gallery);
        gifImageView = (ImageView) findViewById(R.id.image_view_gif);
        videoImageView = (ImageView) findViewById(R.id.image_view_video);
        audioImageView = (ImageView) findViewById(R.id.image_view_audio);
        contactButton = (ImageView) findViewById(R.id.image_view_contact);
        locationImageView = (ImageView) findViewById(R.id.image_view_location);
        videoCountText = (TextView) findViewById(R.id.image_video_count);
        giftButton = (ImageView) findViewById(R.id.image_view_gift);
        // Hidden here even though it still gets the click listener below, so it only appears if a
        // subclass makes it visible.
        giftButton.setVisibility(View.GONE);
        otherMessagesScroll = (HorizontalScrollView) findViewById(R.id.hori_scroll_view_other_messages);
        // Touching the icon row collapses an expanded edit text. Returning false leaves the event
        // unconsumed, so the row still scrolls normally.
        otherMessagesScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchExpanded) collapseEditText();
                return false;
            }
        });
        secretImageView.setOnClickListener(this);
        clearTextImageView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        gifSearchButton.setOnClickListener(this);
        stickerImageView.setOnClickListener(this);
        galleryImageView.setOnClickListener(this);
        gifImageView.setOnClickListener(this);
        videoImageView.setOnClickListener(this);
        audioImageView.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        locationImageView.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        videoCountText.setOnClickListener(this);
        // The AnimationDrawable is taken from the background set just before; this class only
        // stores it and never starts or stops it.
        typingDots = findViewById(R.id.typing_dots);
        typingDots.setBackgroundResource(R.drawable.typing_animation);
        typingAnimation = (AnimationDrawable) typingDots.getBackground();
    }

    /**
     * Dispatches panel actions by id, and ids not listed are ignored. The location branch requests
     * permission with code 1, which onRequestPermissionsResult maps back to openLocationPicker.
     * The contact branch starts ShareContactActivity for result code 1132, which this class does
     * not handle.
     */
    @Override
    public void onClickMultimedia(int id, Object o) {
        switch (id) {
            case 1004:
                if (!PermissionUtils.check_FINE_LOCATION_Permission(this)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else openLocationPicker();

                break;
            case 1028:
                Intent intent = new Intent(this, ShareContactActivity.class);
                startActivityForResult(intent, 1132);
                break;

            case 1010:
                // Sends only an ACTION_DOWN delete key to the message field, so one backspace is
                // applied at the cursor without a matching key-up.
                chatMessageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                break;

            case 1036:
                onBackPressed();
                break;
        }
    }

    /**
     * Order matters: views must exist before fragmentManager and the database are set, and
     * onCreateActivity runs last so subclasses can use all three.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_base_layout);
        // requestPermissions exists only from API 23, so on older devices no request is made.
        if (!PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(this)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(storagePermissions, 20);
        }
        instantiateViewFromUI();
        fragmentManager = getSupportFragmentManager();
        chatDatabase = ChatSmsDatabase.getChatSmsDatabaseInstance();
        onCreateActivity();

    }

    /**
     * An empty or null grantResults, as when the request is interrupted, is ignored entirely,
     * including the call to super for unknown codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 1: {
                    if (grantResults != null
                            && grantResults.length > 0) {

                        // Code 1 asks for a single permission, so only the first result is
                        // checked: a grant opens the picker, a denial shows a toast.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            openLocationPicker();
                        } else {
                            Toast.makeText(this, getString(R.string.location_permi_denied),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case 20: {
                    // Code 20 asks for read and write storage, but only the READ entry is acted
                    // on: a grant updates the sd-card path, a denial shows the explanation dialog.
                    for (int i = 0; i < grantResults.length; i++) {
                        String permission = permissions[i];

                        if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                ChatUtils.updateSdcardFilePath();
                            } else {
                                // Opens a new dialog only if none was created yet or the previous
                                // one has been dismissed.
                                if (permissionDialog == null || !permissionDialog.isShowing())
                                    permissionDialog = DialogUtils.showExternalSdCardPermission(this);
                            }
                        }
                    }
                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }

        }
    }

    /**
     * Saves the list's scroll state under the "classname.recycler.layout" key; this class does not
     * read it back from the bundle itself.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("classname.recycler.layout", chatRecyclerView.getLayoutManager().onSaveInstanceState());
    }

    /**
     * Clears focus from searchEditText and forwards its text to the GIF/YouTube fragment, but only
     * once that fragment exists; before that only the emoticon view call happens.
     */
    public void onSearchBtnClicked() {
        emoticonRecycler.openEmoticonCameraView();
        if (searchEditText != null) {
            searchEditText.clearFocus();
            if (searchEditText.getText() != null && gifFragment != null)
                gifFragment.onSearchBtnClicked(searchEditText.getText().toString());
        }

    }

    /**
     * listSize is the number of selected media items. With 3 the count view shows "3" and send is
     * shown. With 0 the count is hidden, and send is hidden only if the message field is also
     * empty, so typed text keeps it visible.
     */
    public void onUiNotify(int listSize) {
        if (listSize > 0) {
            sendButton.setVisibility(View.VISIBLE);
            videoCountText.setVisibility(View.VISIBLE);
            videoCountText.setText(listSize + "");
        } else {
            if (TextUtils.isEmpty(chatMessageEditText.getText().toString())) sendButton.setVisibility(View.GONE);
            videoCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Every field is parsed from the message text by MessageUtils. setVideoID must come before
     * setImgThumbnailFromVideoID, which builds the thumbnail from that id. The viewer gets a
     * one-item list starting at index 0.
     */
    @Override
    public void openCustomYouTubePlayer(ChatMessage chatMessage) {
        YTVideoDTO dto = new YTVideoDTO();
        dto.setVideoID(MessageUtils.getYoutubeMessageId(chatMessage.getMessage()));
        dto.setTitle(MessageUtils.getYoutubeMessageTitle(chatMessage.getMessage()));
        dto.setChannelName(MessageUtils.getYoutubeMessageChannel(chatMessage.getMessage()));
        dto.setImgThumbnailFromVideoID();
        dto.setViewCount(MessageUtils.getYoutubeMessageViewCount(chatMessage.getMessage()));
        dto.setContentDuration(MessageUtils.getYoutubeMessageDuration(chatMessage.getMessage()));

        ArrayList<YTVideoDTO> ytVideoDTOS = new ArrayList<>();
        ytVideoDTOS.add(0, dto);
        YTVideoViewerActivity.startVideoViewerActivity(this, ytVideoDTOS, 0, "",
                false, "", false);
    }

    /**
     * The messageId argument is scanned for its first URL and also stored as metaDataText. If no
     * URL is found, nothing is loaded or sent from here. Either result callback, cached or loaded
     * on another thread, sends the message.
     */
    protected void parseMetaData(final String messageId, final ChatMessage chatMessage) {
        final String url = LinkUtils.getFirstMathedUrl(messageId);
        // linkData and metaDataText are shared by every call, so each result sets both under the
        // activity lock before building its message.
        synchronized (this) {
            metaDataText = messageId;
        }
        if (url != null && url.length() > 0) {
            LinkDataLoader.getInstance().loadLinkData(url, new LinkDataListener() {
                @Override
                public void onLoadingStart() {

                }

                @Override
                public void onResultFound(LinkData linkDatum, boolean fromCache) {
                    // metaDataText is reset to the raw text before each send because
                    // sendLinkWithMetaData overwrites it with JSON; without the reset a later
                    // result would wrap the previous JSON inside its "m" field.
                    synchronized (ChatParentActivity.this) {
                        metaDataText = messageId;
                        linkData = linkDatum;
                        sendLinkWithMetaData(url, chatMessage);
                    }
                }

                @Override
                public void onResultFoundFromThread(LinkData linkDatum, boolean fromCache) {
                    synchronized (ChatParentActivity.this) {
                        metaDataText = messageId;
                        linkData = linkDatum;
                        sendLinkWithMetaData(url, chatMessage);
                    }
                }
            });
        }
    }

    /**
     * Acts only when the tag resolves to an added fragment and the activity is not finishing; any
     * exception from the commit is swallowed, so a failed removal leaves the panel in place
     * silently.
     */
    protected void removeFragment(String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(tag) != null) {
            if (fragmentManager.findFragmentByTag(tag).isAdded()) {
                if (!isFinishing()) {
                    try {
                        ft.remove(fragmentManager.findFragmentByTag(tag)).commit();
                        ft.addToBackStack(null);
                    } catch (Exception ignored) {
                    }
                }

            }
        }
    }

    /**
     * Hides the media count and hides send only when the message field is empty, matching the zero
     * case of onUiNotify.
     */
    protected void resetSendBtn() {
        videoCountText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(chatMessageEditText.getText().toString())) sendButton.setVisibility(View.GONE);
    }

    /**
     * Hiding send is skipped while the media count is visible, since selected media still needs
     * the button. Whenever the gallery fragment exists, its selection is then reset and the count
     * hidden, whatever the value of show.
     */
    protected void sendBtnVisibility(boolean show) {
        if (show) {
            if (sendButton.getVisibility() != View.VISIBLE) sendButton.setVisibility(View.VISIBLE);
        } else {
            if (videoCountText.getVisibility() != View.VISIBLE) sendButton.setVisibility(View.GONE);
        }

        if (galleryFragment != null) {
            videoCountText.setVisibility(View.GONE);
            galleryFragment.resetValues();
        }
    }

    /**
     * Appends PrefsReset.SEPARATOR only when the id lacks it, so "12" becomes "12" + SEPARATOR and
     * an id that already contains it is kept. The result is trimmed, built as message type 6 (not
     * secret), sent, and the input is cleared.
     */
    protected void sendSticker(String ringStickerId) {
        String sticker = (!ringStickerId.contains(PrefsReset.SEPARATOR) ? ringStickerId + PrefsReset.SEPARATOR
                : ringStickerId).trim();
        ChatMessage msg = prepareMessageView(6, sticker, false);
        sendChatToServer(msg);
        chatMessageEditText.setText("");

    }

    /**
     * The secure flag is applied only when ShareHelper.isDebugOn() is false, so capture stays
     * possible while it returns true.
     */
    protected void setScreenCaptureFlag() {
        if (!ShareHelper.isDebugOn()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Only modes 0 and 1 set a hint; any other value leaves the current hint unchanged.
     */
    public void setSearchHint(int selectedMode) {
        switch (selectedMode) {
            case 0:
                searchEditText.setHint(Html.fromHtml("<small><i>Search <b>Tenor</b> for <b>GIFs</b></i></small>"));
                break;
            case 1:
                searchEditText.setHint(Html.fromHtml("<small><i>Search <b>YouTube</b> for <b>Videos</b></i></small>"));
                break;
        }
    }

    /**
     * Deselects all eight attachment icons before selecting the given one, so at most one stays
     * selected; null leaves all deselected.
     */
    protected void setSelectedImage(ImageView imageView) {
        stickerImageView.setSelected(false);
        galleryImageView.setSelected(false);
        gifImageView.setSelected(false);
        videoImageView.setSelected(false);
        audioImageView.setSelected(false);
        locationImageView.setSelected(false);
        contactButton.setSelected(false);
        giftButton.setSelected(false);

        if (imageView != null) imageView.setSelected(true);
    }

    /**
     * Offers call, contact search and copy for a number. The title item is disabled so it acts as
     * a header, and the referrer item is hidden, so its branch is not reachable from this sheet.
     */
    protected void showCallLinkiFy(final String callNo) {
        BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(this);
        builder.sheet(R.menu.chat_link_phone_number);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (which) {
                    case R.id.item_linkify_call:
                        // If no app can handle the tel: URI, ActivityNotFoundException is
                        // swallowed and nothing happens.
                        Uri u = Uri.parse("tel:" + callNo);
                        intent = new Intent(Intent.ACTION_VIEW, u);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, App.getContext().getPackageName());
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                    case R.id.item_linkify_contact:
                        GlobalSearchActivity.startActivity(ChatParentActivity.this, callNo);
                        break;
                    case R.id.item_linkify_add_referrer:
                        RingbitActivity.startRingbitActivityWithRef(ChatParentActivity.this, callNo);
                        break;
                    case R.id.item_linkify_copy:
                        ClipboardHelper clipService = new ClipboardHelper(ChatParentActivity.this);
                        clipService.putText(callNo);
                        ToastHelper.show(App.getContext(), getString(R.string.copied_text));
                        break;
                }
            }
        });

        BottomSheet bottomSheet = builder.build();
        // String concatenation with "" turns a null callNo into the text "null" instead of failing
        // in format.
        String titleText = String.format(getResources().getString(R.string.title_linkify), callNo + "");
        bottomSheet.getMenu().findItem(R.id.item_title_linkify).setTitle(Html.fromHtml(titleText));
        bottomSheet.getMenu().findItem(R.id.item_title_linkify).setEnabled(false);
        bottomSheet.getMenu().findItem(R.id.item_linkify_add_referrer).setVisible(false);
        bottomSheet.show();
    }

    /**
     * Offers to open a mailto: link or copy the address; the title item is disabled so it reads as
     * a header.
     */
    protected void showEmailLinkiFy(final String emailAdd) {
        BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(this);
        builder.sheet(R.menu.chat_link_email);
        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case R.id.item_linkify_link:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + emailAdd));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, App.getContext().getPackageName());
                        try {
                            // Any exception from starting the mail app is swallowed, so with no
                            // handler the tap does nothing.
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                        break;
                    case R.id.item_linkify_copy:
                        ClipboardHelper clipService = new ClipboardHelper(ChatParentActivity.this);
                        clipService.putText(emailAdd);
                        ToastHelper.show(App.getContext(), getString(R.string.copied_text));
                        break;
                }
            }
        });
        BottomSheet bottomSheet = builder.build();
        String titleText = String.format(getResources().getString(R.string.title_linkify), emailAdd + "");
        bottomSheet.getMenu().findItem(R.id.item_title_linkify).setTitle(Html.fromHtml(titleText));
        bottomSheet.getMenu().findItem(R.id.item_title_linkify).setEnabled(false);
        bottomSheet.show();
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden views' space, so the bar does not reflow while
     * switching to search mode.
     */
    protected void showSearchEditText() {
        secretImageView.setVisibility(View.INVISIBLE);
        clearTextImageView.setVisibility(View.VISIBLE);
        chatMessageEditText.setVisibility(View.INVISIBLE);
        searchEditText.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
        gifSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Both the title item and the link item open the URL after LinkUtils adds an http scheme; copy
     * puts the URL exactly as given. The user id passed on is the session user's when isBrowseLink
     * is true, otherwise this chat's userTableId.
     */
    protected void showWebLinkiFy(final String url, final boolean isBrowseLink) {
        WebBottomSheet.WebBottomSheetBuilder builder = new WebBottomSheet.WebBottomSheetBuilder(this);
        builder.sheet(R.menu.chat_link_web);
        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                switch (which) {
                    case R.id.item_title_linkify:
                    case R.id.item_linkify_link:
                        ShareHelper.debugLog("LINK_MESSAGE", "sender preview :url:" + url + ":");
                        String loadUrl = LinkUtils.getUrlWithHTTP(url);
                        YoutubeHelper.openLink(loadUrl, ChatParentActivity.this
                                , isBrowseLink ? UserSession.getInstance(App.getContext()).getUserTableId() : userTableId, null);

                        break;
                    case R.id.item_linkify_copy:
                        ClipboardHelper clipService = new ClipboardHelper(ChatParentActivity.this);
                        clipService.putText(url);
                        ToastHelper.show(App.getContext(), getString(R.string.copied_text));
                        break;
                }
            }
        });

        WebBottomSheet bottomSheet = builder.build();
        String titleText = String.format(getResources().getString(R.string.title_linkify), url + "");
        bottomSheet.getMenu().findItem(R.id.item_title_linkify).setTitle(Html.fromHtml(titleText));
        bottomSheet.show();
    }

    /**
     * The parameter shadows the field. The button is shown only when the id equals the logged-in
     * user's id and presence_type is 1; in every other case it is hidden.
     */
    public void updateContactBtn(long userTableId, int presence_type) {
        if (userTableId == UserSession.getInstance(App.getContext()).getUserTableId() && presence_type == 1) {
            contactButton.setVisibility(View.VISIBLE);
        } else contactButton.setVisibility(View.GONE);
    }

    /**
     * Hides every other added panel in fragmentTags, comparing tags without regard to case.
     */
    private void hideOtherFragments(String tag, FragmentTransaction transactionHelper) {
        for (String tags : fragmentTags) {
            if (!tags.equalsIgnoreCase(tag)) {
                if (fragmentManager.findFragmentByTag(tags) != null && fragmentManager.findFragmentByTag(tags).isAdded()) {
                    transactionHelper.hide(fragmentManager.findFragmentByTag(tags));
                }
            }
        }
    }

    /**
     * Called with the activity's monitor held from parseMetaData's callbacks. With no usable
     * linkData, title, image and description stay empty strings. Only the first image is used, and
     * a null title or description leaves that key out, because org.json removes a key put with
     * null.
     */
    private void sendLinkWithMetaData(String url, ChatMessage chatMessage) {
        String imgUrl = "";
        String title = "";
        String desc = "";

        JSONObject jsonObject = new JSONObject();
        try {
            if (linkData != null && !linkData.isNull()) {
                title = linkData.getTitle();
                if (linkData.getImages().size() > 0) imgUrl = linkData.getImages().get(0);
                desc = linkData.getDescription();
            }

            jsonObject.put("m", metaDataText);
            jsonObject.put("u", url);
            jsonObject.put("t", title);
            jsonObject.put("i", imgUrl);
            jsonObject.put("d", desc);
        } catch (Exception ignored) {

        } finally {
            // Runs even if building the JSON throws, so a type 5 message is always sent;
            // metaDataText then holds the JSON, or stays the raw text if the object could not be
            // serialized.
            if (jsonObject.toString() != null) {
                metaDataText = jsonObject.toString();
            }
            sendLinkMessage(5, metaDataText, chatMessage);
        }
    }

    /**
     * Result code 1124 identifies the picker result; exceptions from starting it are logged, not
     * rethrown.
     */
    private void openLocationPicker() {
        try {
            RingPlacePicker.startRingPlacePickerActivityForResult(this, 1124);
        } catch (Exception e) {
            ShareHelper.printStackTrace("ChatParentActivity", e);
        }
    }

    /**
     * Called once at the end of onCreate, after views, fragmentManager and chatDatabase are set.
     */
    protected abstract void onCreateActivity();

    /**
     * Called on every scroll event after the visible-position fields are updated.
     */
    protected abstract void onSetDate();

    /**
     * sendSticker calls this with type 6 and isSecret false and passes the result straight to
     * sendChatToServer.
     */
    protected abstract ChatMessage prepareMessageView(int messageType, String message, boolean isSecret);

    public abstract void sendChatToServer(ChatMessage chatMessage);

    /**
     * Receives type 5 and the JSON built in sendLinkWithMetaData, from either link loader
     * callback.
     */
    public abstract void sendLinkMessage(int messageType, String message, ChatMessage chatMessage);

    /**
     * Can run many times while the list stays scrolled to the bottom, and also when the list is
     * empty.
     */
    public abstract void sendSeenRequestFromBottom();

    /**
     * Inner, non-static class, because its smooth scroller reads the activity's chatLayoutManager.
     * Vertical scrolling can be switched off with setScrollEnabled, and any exception during
     * layout is discarded rather than thrown.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        boolean scrollEnabled = true;

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Both the flag and the base class must allow it, so turning the flag off stops user
            // and programmatic vertical scrolling alike.
            return scrollEnabled && super.canScrollVertically();
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Any exception from the base layout pass is caught and dropped, so such errors never
            // reach the caller.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
            }
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
            super.onRestoreInstanceState(state);
        }

        public void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Uses the application context, not the RecyclerView's, to build the scroller.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(App.getContext()) {

                private static final float SPEED = 0.1f;

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel. At densityDpi 440 this is 0.1 / 440 ≈ 0.00023 ms per
                    // pixel, 250 times faster than LinearSmoothScroller's default of 25 /
                    // densityDpi, so long jumps finish almost at once.
                    return SPEED / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates to chatLayoutManager rather than this instance, which gives the
                    // same direction only while this manager is the chat list's.
                    return chatLayoutManager.computeScrollVectorForPosition(targetPosition);
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        /**
         * Turning off predictive animations means the layout skips the pre-layout pass used for
         * item animations.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }


}
