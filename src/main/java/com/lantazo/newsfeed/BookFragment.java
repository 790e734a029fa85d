/*
 * Runs the home feed screen: a scrolling list of statuses, a header area with live users, sports
 * matches, banner pages and upload progress, and a bottom menu. onCreateView registers for a fixed
 * set of action codes, restores the feed from the static SettingsConstants.newsfeedMap or from
 * storage, and sends the first feed and header requests. Server replies arrive in
 * onReceivedMessage and local events in onLocalDataReceived; both parse on the calling thread and
 * post list or header changes through activity.runOnUiThread. Feed items are keyed by status id in
 * the static map, which is also assigned to the inherited feedMap; onDestroyView clears it and
 * onStop saves up to 20 items when feedChanged is set. A one-second ticker refreshes the header
 * while it is on screen and re-registers for match updates.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.core.model.ServerMessage;
import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.helper.BaseFeedItem;
import com.lantazo.newsfeed.helper.FeedHeaderManager;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.newsfeed.helper.UploadHeaderHolder;
import com.lantazo.newsfeed.helper.UploadProgressTracker;
import com.lantazo.newsfeed.hodgepodge.HodgePodgeData;
import app.core.media.listener.DownloadMediaEventListener;
import com.lantazo.newsfeed.livechannel.model.LiveToChannelDto;
import com.lantazo.newsfeed.ticker.FeedObserver;
import com.lantazo.newsfeed.ticker.FeedObserverRegistry;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.sports.MatchInfo;
import com.lantazo.ring.sports.MatchParser;
import com.lantazo.ring.sports.model.TossInfo;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.NotificationActivity;
import com.lantazo.utils.ActionBarUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ObjectStorage;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that holds the user feed list.
 */
public class BookFragment extends NewsFeedBaseFragment implements TabFragmentListener {
    RelativeLayout mainLayout;
    LinearLayout bottomMenuBar,writePostLayout;
    RelativeLayout photoLabLayout;
    TextView notificationCountText;
    /**
     * Content of the last popup reply (action 15). Local event 6007 clears it, and so does a
     * failed 15 reply; showPopupDialog reads its title, message, button text and url.
     */
    private ShopPickerDialog popupData;
    View bottomMenuView;
    LinearLayout newStoryHolder;
    TextView newStoryText;
    /**
     * Feed items kept between launches under the storage key "savedFeed". onCreateView reads the
     * list back into the map, and saveFeedData rebuilds it with at most 20 items.
     */
    private ArrayList<FeedItem2> savedFeeds;
    /**
     * Number of statuses added by updateUIAfterUpdateAddFeed since the last resetNewStory. It
     * feeds the plural banner text and makes the scroll listener clear the banner.
     */
    private int newStoryCount = 0;
    /**
     * Match objects keyed by match id, in insertion order. The same MatchInfo instances are placed
     * in the header items, so the 716–718 handlers change what the header shows by mutating them
     * in place. The map is created only when null, so it lasts for the life of this fragment
     * instance.
     */
    private Map<String, MatchInfo> sportsMatches;
    /**
     * Cleared when the notifications screen is opened from the bottom menu and by
     * updateNotificationCount.
     */
    private boolean notificationPending = false;
    /**
     * True while the popup dialog is open. It is set inside the posted UI runnable and cleared by
     * the dialog's dismiss or cancel listener, so showPopupDialog does not open a second dialog
     * over the first.
     */
    private boolean popupShowing = false;
    /**
     * Set when onCreateView has already sent a feed request, so the first onVisible skips
     * sendFeedReq. onVisible resets it after one check, which makes later visits go through
     * sendFeedReq again.
     */
    private boolean feedLoading = false;
    /**
     * Set only when updateUI or updateUIAfterUpdateAddFeed inserts a status id that was not in the
     * map. onStop writes the feed to storage only while this is true.
     */
    private boolean feedChanged = false;
    private boolean headerShown = false;
    /**
     * Set by local event 6007. The reload itself happens in sendFeedReq the next time the fragment
     * becomes visible, and that call clears the flag again.
     */
    private boolean reloadPending = false;
    /**
     * The same list object is handed to FeedHeaderManager in onCreateView, so adding or removing
     * users here changes the data behind the header's live adapter. liveUtIds holds the same
     * users' ids as decimal strings and is used to reject duplicates.
     */
    private ArrayList<LiveStreamingUserDTO> liveUsers = new ArrayList<>();
    private HashSet<String> liveUtIds = new HashSet<>();
    private FeedHeaderManager feedHeader;
    /**
     * One inner list per banner page, built from "lstofLst" in the 145 reply. Match updates walk
     * every page to find type 5 items whose match id matches. A pull-to-refresh clears it before
     * new header data is requested.
     */
    private ArrayList<ArrayList<FeedItem>> feedHeaderItems = new ArrayList<>();
    /**
     * Scratch list that the 145 parser points at a new list for each page before filling, sorting
     * and adding it to feedHeaderItems.
     */
    ArrayList<FeedItem> feedHeaderItemList = new ArrayList<>();
    /**
     * Client packet id of the latest banner settings request. A 145 reply is parsed only when its
     * packet id matches (ignoring case), so replies to earlier requests are not parsed; they can
     * still reach the rc 304 branch.
     */
    private String bannerSettingsPacketId = "";
    private PacketSequenceTracker sequenceTracker = new PacketSequenceTracker();
    /**
     * Header ticker created with a 1000 ms interval; onTick adds a fixed 1000 ms per call when
     * counting toward the 35 second re-registration.
     */
    private FeedHeaderTicker headerTicker = new FeedHeaderTicker(1000);
    /**
     * Pager position last passed to onItemSelected. It starts at -1 so the first selection always
     * counts as a change. Positions at or below 0 count as the header page being shown, and the
     * ticker only updates the header then.
     */
    private int currentPosition = -1;
    private View uploadHeaderView;
    private UploadHeaderHolder uploadHeader;
    private TextView uploadTextView;
    private ProgressBar uploadProgressBar;
    /**
     * Created only when a feed header exists, which is the same condition under which the
     * pull-to-refresh listener that starts it is installed.
     */
    private CountDownTimer refreshTimer;
    /**
     * Action codes this fragment listens for. onCreateView and onResume register the array with
     * DataPacketQueueProcessor, and onDestroy removes the same array. Local events and server
     * actions both arrive through it and are told apart by the switch statements below.
     */
    private int[] actionIds = new int[]{119, 88, 377, 391, 177, 1971, 6006, 6007, 6009, 5011, 6016, 2063, 145, 46, 716, 717, 718, 15};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attached activity is kept for the many runOnUiThread calls and activity launches,
        // since packet callbacks arrive off the UI thread.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance. Wrapping it in Collections.synchronizedMap makes each
        // individual get, put or containsKey call hold the map's lock.
        if (sportsMatches == null) {
            sportsMatches = Collections.synchronizedMap(new LinkedHashMap<>());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = activity;
        // Registration happens before any request is sent, so replies to the requests below can
        // reach onReceivedMessage.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);

        // Inflated without a parent, so the layout root's own params are not resolved against the
        // container. The bottom menu is then inflated the same way and added into mainLayout by
        // hand.
        rootView = inflater.inflate(R.layout.book_fragment, null, false);

        //bottom menu
        mainLayout = rootView.findViewById(R.id.bookLayoutMainRLayout);
        bottomMenuView = inflater.inflate(R.layout.book_layout_bottom_menu, null, false);

        mainLayout.addView(bottomMenuView);
        // Clipping is turned off on mainLayout so the added bottom menu's children are not cut off
        // at mainLayout's bounds.
        mainLayout.setClipChildren(false);
        mainLayout.setClipToPadding(false);
        writePostLayout = bottomMenuView.findViewById(R.id.write_post_LL);
        photoLabLayout = bottomMenuView.findViewById(R.id.photo_lab_RL);
        writePostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the post composer for the user's own wall, passing PrivacyOption(25).
                MyBookActivity.startActivityForOwnPost(activity, new PrivacyOption(25));
            }
        });

        photoLabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening notifications clears the pending flag and hides the count view before
                // launching NotificationActivity for the current user's table id with role value
                // 0.
                notificationPending = false;
                if (notificationCountText != null) {
                    notificationCountText.setVisibility(View.GONE);
                }
                NotificationActivity.startNotificationActivity(activity, new UserRoleDto(0, UserSession.getInstance(App.getContext()).getUserTableId()));

            }
        });

        newStoryHolder = bottomMenuView.findViewById(R.id.bookNewStoryHolder);

        // These params replace the new-story holder's XML params, pinning it 10 dp below the top
        // of the parent and centering it horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppUtils.dpToPx(10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        newStoryHolder.setLayoutParams(layoutParams);

        newStoryText = bottomMenuView.findViewById(R.id.bookNewStoryTextBox);

        // The holder starts hidden. updateUIAfterUpdateAddFeed makes it visible only when new
        // stories arrive while the user has scrolled past the header rows.
        newStoryText.setVisibility(View.VISIBLE);
        newStoryHolder.setVisibility(View.GONE);

        bottomMenuBar = bottomMenuView.findViewById(R.id.bottom_menu_bar);
        // Sets up the swipe layout, the recycler view and the adapter in the base class. The
        // activity must implement DownloadMediaEventListener, otherwise this cast throws
        // ClassCastException.
        initBase("BookFragment", this, R.id.bookSwipeRefreshLayout, R.id.bookHomeList,
                ((DownloadMediaEventListener) activity).getSimpleDownloadMediaEventListener(), 0L, false,
                0, 0L, this, false, true);
        removeItemDecorator();

        // The header manager may be null; every later header call checks for that. It receives
        // liveUsers itself, not a copy made here.
        feedHeader = FeedHeaderManager.getBookFragmentHeader(activity, liveUsers, true);
        if (feedHeader != null) {
            feedAdapterManager.addFeedHeader(feedHeader);
        }

        // The upload header is only built here. updateUploadProgress adds it to the adapter when
        // an upload starts.
        initUploadHeader(inflater);

        reloadPending = false;

        // A null static map means no feed is held in memory, for example on first launch or after
        // onDestroyView: restore from storage, then request fresh data. Otherwise the existing map
        // is reused and a request is sent only when it is empty.
        if (SettingsConstants.newsfeedMap == null) {
            feedMap = SettingsConstants.newsfeedMap = new HashMap<>();

            try {
                // Unchecked cast of whatever object is stored under "savedFeed". Any exception
                // here is logged and leaves the map empty until the server reply arrives.
                savedFeeds = (ArrayList<FeedItem2>) ObjectStorage.readObject(activity, "savedFeed");
                // With feedInitialized false, the first updateUI wipes these cached items and
                // replaces them with the server's list, so stale cached statuses do not mix with
                // the fresh page.
                feedInitialized = false;
                if (savedFeeds != null) {

                    for (FeedItem2 feedItem : savedFeeds) {
                        SettingsConstants.newsfeedMap.put(feedItem.getStatusId(), feedItem);

                    }
                    showBookFeeds();
                    // Showing the cached items does not count as a change, so onStop does not
                    // write the same data back.
                    feedChanged = false;

                }
            } catch (Exception e) {
                ShareHelper.printStackTrace("BookFragment", e);
            }

            try {

                // When offline, feedLoading stays false so the next onVisible runs sendFeedReq.
                // Because the map is empty in that case, that call sends the request.
                if (!NetworkUtils.isConnectedToInternet(getContext())) {
                    noNetworkToast();
                    feedLoading = false;
                } else {
                    feedLoading = true;
                    // Requests the first page from the minimum pivot with scale factor 2.
                    // feedLoading marks that a request is already out.
                    sendProperFeedRequest(FeedRequestParams.getMinPivot(), 2);
                }

            } catch (Exception e) {

            }
        } else {
            feedMap = SettingsConstants.newsfeedMap;
            if (SettingsConstants.newsfeedMap.size() == 0) {
                try {
                    feedLoading = true;
                    sendProperFeedRequest(FeedRequestParams.getMinPivot(), 2);
                } catch (Exception e) {

                }

            } else {
                feedLoading = false;
                showBookFeeds();
            }

        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // When scrolling settles with the first visible position no further down than the
                // header count, the banner is cleared without scrolling. Example: with 2 header
                // rows, positions 0 to 2 clear it and position 3 does not.
                if (layoutManager.findFirstVisibleItemPosition() <= feedAdapterManager.getFeedHeadersCount() && newStoryCount > 0) {
                    resetNewStory(false);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


            }
        });

        newStoryHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetNewStory(true);
            }
        });

        // The pull-to-refresh listener is installed only when a header exists. It refreshes the
        // header sources rather than the feed list: it clears the banner pages, resends the
        // feature, monetization, banner, floating menu and home message requests, and stops the
        // ticker.
        if (feedHeader != null) {
            setChildOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtils.isConnectedToInternet(activity)) {
                        // The timer is started first so that, if no reply stops the spinner, its
                        // onFinish hides it and resets the sequence trackers after 15 seconds.
                        refreshTimer.start();
                        feedHeaderItems.clear();
                        FriendRequestSender.moreFeatureRequest("BookFragment", 401);
                        FriendRequestSender.getMonetizationList("BookFragment");
                        bannerSettingsPacketId = FriendRequestSender.sendHomeFeedBannerSettings();
                        // Cancelling resets the ticker's elapsed count. The 46 reply handler
                        // starts it again once new header data has been added.
                        headerTicker.cancel();
                        FriendRequestSender.forFloatingHeaderMenu();
                        requestHomeMessage();
                    }
                }
            });
            // Created right after the listener is set. The listener only runs on a later user
            // gesture, so refreshTimer is set by the time it is used.
            createRefreshTimer();
        }

        // These header requests go out on every view creation, whether the feed came from memory,
        // storage or the network. The returned id is kept to filter 145 replies.
        bannerSettingsPacketId = FriendRequestSender.sendHomeFeedBannerSettings();
        FriendRequestSender.forFloatingHeaderMenu();
        requestHomeMessage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the header pager data, removes the ticker from FeedObserverRegistry, then
        // unregisters from the packet processor before the base class tears down.
        if (feedHeader != null) {
            feedHeader.removeHodgePodgeLayoutWithData();
        }
        if (headerTicker != null) {
            headerTicker.cancel();
        }
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the static map sends the next onCreateView through the storage-restore path.
        // updateUI and updateUIAfterUpdateAddFeed also recreate the map if a reply arrives while
        // it is null.
        SettingsConstants.newsfeedMap = null;
        super.onDestroyView();
    }

    @Override
    public void onInvisible() {
        // Hiding the fragment tells the header it is off screen and stops the ticker; onVisible
        // reverses both.
        if (feedHeader != null) {
            feedHeader.setFragmentVisibility(false);
        }
        if (headerTicker != null) {
            headerTicker.cancel();
        }
    }

    @Override
    public void onItemSelected(int i) {
        // Only a change of position is passed on. Position 0 or below counts as the header page
        // being visible; example: i = 0 gives true, i = 2 gives false.
        if (feedHeader != null && currentPosition != i) {
            currentPosition = i;
            boolean isVisible = i <= 0;
            feedHeader.updatePageView(isVisible, currentPosition);
            ShareHelper.errorLog("BookFragment", " onItemSelected ItemPosition " + currentPosition + " isVisible " + isVisible);
        }
    }

    @Override
    public void onLocalDataReceived(final int packetId, final Object dataReceived) {

        // Events not matched by a case below fall through to the base class.
        boolean wasHandled = false;

        switch (packetId) {
            // reload the feed when the fragment becomes visible again
            case 6007:
                // Only marks a reload. sendFeedReq does the reset and request on the next
                // onVisible, and the popup data is dropped so it is not shown again.
                reloadPending = true;
                popupData = null;
                wasHandled = true;
                break;
            case 6009:
                // The event may arrive off the UI thread, so the header image update and the full
                // adapter refresh are posted to it.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (feedHeader != null) {
                            feedHeader.changeProfileImageWorks();
                        }
                        feedAdapterManager.notifyDataSetChanged();
                    }
                });
                wasHandled = true;
                break;
            // a newly added feed
            case 6006:
                // Only statuses on the user's own or page wall, or statuses with sharers, are
                // inserted. Anything else is ignored but still counted as handled, so the base
                // class never sees it.
                if (dataReceived instanceof FeedItem2) {
                    final FeedItem2 feedItem = (FeedItem2) dataReceived;
                    if (UserSession.getInstance(activity).isMySelfOrPage(feedItem.getWallOwner().getUserTableId()) || (feedItem.getWhoshared() != null && feedItem.getWhoshared().size() > 0)) {
                        final ArrayList<FeedItem2> feedList = new ArrayList<>();
                        feedList.add(feedItem);
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                updateUIAfterUpdateAddFeed(feedList);
                            }
                        });

                    }
                }
                wasHandled = true;
                break;
            // header height changed
            case 1971:
                // The recycler's top padding is set to the total header height so the first list
                // row starts below the header after its height changes.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        recyclerView.setEnabled(false);
                        recyclerView.setPadding(0, ActionBarUtils.getTotalHeaderViewHeightWithoutOfflinePanel(activity), 0, 0);
                        recyclerView.setEnabled(true);
                    }
                });
                wasHandled = true;
                break;
            // a live user left
            case 6016:
                try {
                    if (feedHeader != null) {
                        JSONObject j = (JSONObject) dataReceived;
                        // The id is read as a long (0 when the key is absent) and compared as its
                        // decimal string. Example: utId 42 looks up "42" in liveUtIds.
                        long utId = j.optLong("utId");
                        String tableID = String.valueOf(utId);
                        if (liveUtIds.contains(tableID)) {
                            ShareHelper.errorLog("BookFragment", " remove at position Book " + tableID);
                            liveUtIds.remove(tableID);
                            for (int pos = 0; pos < liveUsers.size(); pos++) {
                                if (utId == liveUsers.get(pos).getUtId()) {
                                    final LiveStreamingUserDTO dto = liveUsers.get(pos);
                                    // The user is removed from the shared list on this thread, and
                                    // only then is the header adapter told on the UI thread. The
                                    // loop stops at the first id match.
                                    liveUsers.remove(dto);
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            feedHeader.notifyHomeFeedHeaderLiveAdapterWithDataRemove(dto);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.errorLog("BookFragment", "onLocalDataReceived " + e.getMessage());
                }
                wasHandled = true;
                break;
            // media upload progress
            case 5011:
                // The event's data must be an UploadProgressTracker; there is no type check before
                // this cast.
                final UploadProgressTracker tracker = (UploadProgressTracker) dataReceived;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        updateUploadProgress(tracker);
                    }
                });
                wasHandled = true;
                break;
        }
        if (!wasHandled) {
            super.onLocalDataReceived(packetId, dataReceived);
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        JSONObject response;
        // Defaults to handled. Only the default case clears it, so every listed action, including
        // 2063 which does nothing, is kept from the base class, and so is a message whose handler
        // throws.
        boolean wasHandled = true;
        try {
            response = serverMessage.getJsonObject();
            int action = serverMessage.getAction();
            switch (action) {
                // newsfeed response
                case 88:
                    ShareHelper.errorLog("BookFragment", "Newsfeed response comes here..");
                    if (response.getBoolean(JsonKeys.success)) {
                        // Scale factor defaults to 2 when absent. The list is parsed only when the
                        // reply carries a non-empty sequence string.
                        int scaleFactor = response.optInt(JsonKeys.scaleFactor, 2);
                        if (!TextUtils.isEmpty(response.optString(JsonKeys.sequence, ""))) {

                            JSONArray newsfeeds = response.getJSONArray(JsonKeys.newsFeedList);
                            final ArrayList<FeedItem2> feedList = new ArrayList<>();
                            for (int i = 0; i < newsfeeds.length(); i++) {
                                JSONObject newFeedsObject = newsfeeds.getJSONObject(i);
                                // Items that fail to parse are not shown, but their status UUID is
                                // still read and passed to setFallBackFeedPivot. For a shared
                                // item, the first sharer's UUID is used instead of the item's own.
                                FeedItem2 feedItem = FeedParser.getFeedFromJson("BookFragment", newFeedsObject);
                                UUID uuid = null;
                                if (feedItem != null) {
                                    uuid = feedItem.getStUUID();
                                    if (feedItem.getWhoshared() != null && feedItem.getWhoshared().size() > 0) {
                                        uuid = feedItem.getWhoshared().get(0).getStUUID();
                                    }
                                    feedList.add(feedItem);
                                } else {
                                    uuid = FeedParser.getStatusIdOnlyFromJson("BookFragment", newFeedsObject);
                                }
                                if (uuid != null) {
                                    setFallBackFeedPivot(uuid);
                                }
                            }

                            if (response.has("npuuid")) {
                                final UUID reqPuUUID = UUID.fromString(response.getString("npuuid"));

                                // Scale factor 1 routes sequence bookkeeping to NewsFeedSequence,
                                // and any other value routes it to newsPortalSequence. When
                                // "npuuid" is absent, 0L stands in for the request pivot.
                                if (scaleFactor == 1) {
                                    NewsFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), response.getString(JsonKeys.sequence), reqPuUUID);
                                } else {
                                    newsPortalSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), response.getString(JsonKeys.sequence), reqPuUUID);
                                }

                            } else {
                                ShareHelper.errorLog("BookFragment", "missing npuuid at action " + action);
                                if (scaleFactor == 1) {
                                    NewsFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), response.getString(JsonKeys.sequence), 0L);
                                } else {
                                    newsPortalSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), response.getString(JsonKeys.sequence), 0L);
                                }
                            }

                            final int finalscaleFactor = scaleFactor;
                            // The whole parsed batch is handed to updateUI in one UI-thread task,
                            // after stopping the refresh spinner and hiding footers.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        callOnrefreshComplete();
                                        hideAllFooter();
                                        updateUI(feedList, finalscaleFactor);
                                    } catch (Exception ex) {
                                        ShareHelper.printStackTrace("BookFragment", ex);
                                    }
                                }
                            });
                        }

                        // rc 18 on a successful reply ends paging. Scale factor 2 shows the
                        // no-more-data state, 1 only completes the refresh, and other values do
                        // nothing.
                        if (response.has("rc") && response.getInt("rc") == 18) {
                            if (scaleFactor == 2) {
                                updateUIOnNoMoreData();
                            } else if (scaleFactor == 1) {
                                updateUIWithCallOnrefreshComplete();
                            }

                        }

                    } else {
                        // On failure, the matching sequence is marked failed by comparing client
                        // packet ids. newsPortalSequence is checked only when rc is not 18.
                        if (serverMessage.getClientPacketID().equals(NewsFeedSequence.getPacketId())) {
                            NewsFeedSequence.setSuccessFalse();
                        }
                        if (response.has("rc") && response.getInt("rc") == 18) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        showNoMoreFeedFooter();
                                        callOnrefreshComplete();
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {
                            if (serverMessage.getClientPacketID().equals(newsPortalSequence.getPacketId())) {
                                newsPortalSequence.setSuccessFalse();
                            }
                            String message = "";
                            if (response.has("mg")) {
                                message = response.getString("mg");
                            }
                            // The server's "mg" text is shown as a toast only when present and
                            // non-empty. The footers and spinner are cleared either way.
                            if (message.length() > 0) {
                                runOnUiToast(message);
                            }

                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    try {
                                        hideAllFooter();
                                        callOnrefreshComplete();
                                    } catch (Exception e) {

                                    }

                                }
                            });
                        }
                    }
                    break;

                // own status added
                case 177:
                    // Skipped when the fragment is not attached. Only statuses whose "utId" equals
                    // the current user's table id are inserted.
                    if (isAdded() && response.getBoolean(JsonKeys.success)) {
                        if (response.getLong("utId") == UserSession.getInstance(activity).getUserTableId()) {
                            final FeedItem2 feedItem = FeedParser.getFeedFromJsonAddStatusType1("BookFragment", response);

                            if (feedItem != null) {
                                final ArrayList<FeedItem2> feedList = new ArrayList<>();
                                feedList.add(feedItem);
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        updateUIAfterUpdateAddFeed(feedList);
                                    }
                                });

                            }
                        }
                    }
                    break;
                // status updated (391: shared status updated)
                case 377:
                case 391:
                    if (isAdded() && response.getBoolean(JsonKeys.success)) {
                        // The list is posted even when parsing fails; in that case it is empty and
                        // updateUIAfterUpdateAddFeed loops zero times.
                        final FeedItem2 feedItem = FeedParser.getFeedFromJsonUpdate("BookFragment", response);

                        final ArrayList<FeedItem2> feedList = new ArrayList<>();
                        if (feedItem != null) {
                            if (action == 391) {
                                // For 391 the parsed item is the sharer's entry. It is placed as
                                // the only sharer of its base status, and the base status goes
                                // into the list, so the map lookup happens by the base status id.
                                final FeedItem2 baseFeedItem = feedItem.getSharedFeed();
                                ArrayList<FeedItem2> feedArrayList = new ArrayList<>();
                                feedArrayList.add(feedItem);
                                baseFeedItem.setWhoshared(feedArrayList);
                                feedList.add(baseFeedItem);
                            } else {
                                feedList.add(feedItem);
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                updateUIAfterUpdateAddFeed(feedList);
                            }
                        });
                    }

                    break;
                case 2063:
                    break;
                // popup message
                case 15:
                    try {
                        if (response.getBoolean(JsonKeys.success)) {
                            // A new popup object replaces any earlier one. If a dialog is already
                            // open, showPopupDialog leaves this data in popupData without showing
                            // it.
                            popupData = new ShopPickerDialog();
                            popupData.setBtnText(response.optString("btnTxt", ""));
                            popupData.setMessage(response.optString("mg", ""));
                            popupData.setTitle(response.optString("ttl", ""));
                            popupData.setUrl(response.optString("url", ""));
                            showPopupDialog();
                        } else {
                            popupData = null;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // home feed banner settings
                case 145:
                    try {
                        // Parsed only for the latest banner request, on success, and when
                        // "bnrLctn" is 0 or absent; any other location value is skipped.
                        if (bannerSettingsPacketId.equalsIgnoreCase(serverMessage.getClientPacketID()) && response.getBoolean(JsonKeys.success)) {
                            if (response.optInt("bnrLctn", 0) == 0) {
                                if (response.has("lstofLst")) {
                                    // A new page list replaces the old one. Match objects
                                    // referenced only by the old pages stop receiving updates.
                                    feedHeaderItems = new ArrayList<>();
                                    JSONArray lstofLst = response.optJSONArray("lstofLst");
                                    if (lstofLst != null && lstofLst.length() > 0) {
                                        for (int parentArrayIndex = 0; parentArrayIndex < lstofLst.length(); parentArrayIndex++) {

                                            // Each child array becomes one page. A missing or
                                            // empty child array still adds an empty page.
                                            feedHeaderItemList = new ArrayList<>();

                                            JSONArray childArray = lstofLst.optJSONArray(parentArrayIndex);

                                            if (childArray != null && childArray.length() > 0) {
                                                for (int childArrayIndex = 0; childArrayIndex < childArray.length(); childArrayIndex++) {

                                                    JSONObject childObject = childArray.getJSONObject(childArrayIndex);
                                                    FeedItem feedHeaderItem = FeedItem.getfeedheaderitemfromjson(childObject);

                                                    // Items with a type that FeedItem.isValidType
                                                    // rejects are dropped.
                                                    if(FeedItem.isValidType(feedHeaderItem.getType())){
                                                        // 2: live streaming users
                                                        if (feedHeaderItem.getType() == 2
                                                                && feedHeaderItem.getLiveStreamingUserDTOs() != null) {
                                                            // Each live user becomes its own header item,
                                                            // ordered by the user's order unless that is -1, in
                                                            // which case the group's order is used. A user
                                                            // already in liveUtIds gets a header item but is not
                                                            // added to liveUsers a second time.
                                                            for (int liveIndex = 0; liveIndex < feedHeaderItem.getLiveStreamingUserDTOs().size(); liveIndex++) {
                                                                LiveStreamingUserDTO dto = feedHeaderItem.getLiveStreamingUserDTOs().get(liveIndex);
                                                                if (liveUtIds.add(String.valueOf(dto.getUtId()))) {
                                                                    liveUsers.add(dto);
                                                                }

                                                                FeedItem newFeedItem = new FeedItem();
                                                                newFeedItem.setType(feedHeaderItem.getType());
                                                                if (dto.getOrder() != -1) {//according to data order
                                                                    newFeedItem.setOrder(dto.getOrder());
                                                                } else {// according to basic order
                                                                    newFeedItem.setOrder(feedHeaderItem.getOrder());
                                                                }
                                                                newFeedItem.setShouldDisplayInFloatingMenu(feedHeaderItem.isShouldDisplayInFloatingMenu());
                                                                newFeedItem.setShouldDisplayInList(feedHeaderItem.isShouldDisplayInList());
                                                                newFeedItem.setLiveStreamDTO(dto);
                                                                newFeedItem.setHomeSlider(true);
                                                                feedHeaderItemList.add(newFeedItem);
                                                            }

                                                        // 5: sports matches
                                                        } else if (feedHeaderItem.getType() == 5 && feedHeaderItem.getMatches() != null && feedHeaderItem.getMatches().size() > 0) {

                                                            // The match map is cleared at each type 5 group, so
                                                            // after parsing it holds only the matches of the
                                                            // last such group. The existing-id branch below is
                                                            // reached only when an id repeats within one group,
                                                            // and it merges into the first object.
                                                            sportsMatches.clear();
                                                            for (int index = 0; index < feedHeaderItem.getMatches().size(); index++) {
                                                                MatchInfo match = feedHeaderItem.getMatches().get(index);

                                                                FeedItem newFeedItem = new FeedItem();
                                                                newFeedItem.setType(feedHeaderItem.getType());
                                                                newFeedItem.setOrder(feedHeaderItem.getOrder());
                                                                newFeedItem.setShouldDisplayInFloatingMenu(feedHeaderItem.isShouldDisplayInFloatingMenu());
                                                                newFeedItem.setShouldDisplayInList(feedHeaderItem.isShouldDisplayInList());

                                                                if (!sportsMatches.containsKey(match.getId())) {
                                                                    sportsMatches.put(match.getId(), match);
                                                                    newFeedItem.setMatch(match);
                                                                } else {
                                                                    MatchInfo liveMatch = sportsMatches.get(match.getId());
                                                                    liveMatch.updateMatch(match);
                                                                    newFeedItem.setMatch(liveMatch);
                                                                }
                                                                newFeedItem.setHomeSlider(true);
                                                                feedHeaderItemList.add(newFeedItem);
                                                            }

                                                        // 6: live to channel
                                                        } else if (feedHeaderItem.getType() == 6
                                                                && feedHeaderItem.getLiveToChannelDtos() != null) {
                                                            // Each channel entry becomes its own header item,
                                                            // using the same order rule with getDisplayOrder,
                                                            // where -1 falls back to the group's order.
                                                            for (int liveIndex = 0; liveIndex < feedHeaderItem.getLiveToChannelDtos().size(); liveIndex++) {
                                                                LiveToChannelDto dto = feedHeaderItem.getLiveToChannelDtos().get(liveIndex);
                                                                FeedItem newFeedItem = new FeedItem();
                                                                newFeedItem.setType(feedHeaderItem.getType());

                                                                if (dto.getDisplayOrder() != -1) {
                                                                    newFeedItem.setOrder(dto.getDisplayOrder());
                                                                } else {
                                                                    newFeedItem.setOrder(feedHeaderItem.getOrder());
                                                                }
                                                                newFeedItem.setShouldDisplayInFloatingMenu(feedHeaderItem.isShouldDisplayInFloatingMenu());
                                                                newFeedItem.setShouldDisplayInList(feedHeaderItem.isShouldDisplayInList());
                                                                newFeedItem.setLiveToChannelDTO(dto);
                                                                newFeedItem.setHomeSlider(true);
                                                                feedHeaderItemList.add(newFeedItem);
                                                            }

                                                        } else {
                                                            // Valid types without special handling are kept as
                                                            // one item, marked for the home slider.
                                                            feedHeaderItem.setHomeSlider(true);
                                                            feedHeaderItemList.add(feedHeaderItem);
                                                        }
                                                    }

                                                }
                                            }
                                            // sort
                                            Collections.sort(feedHeaderItemList, new Comparator<FeedItem>() {
                                                @Override
                                                public int compare(FeedItem one, FeedItem two) {
                                                    // Ascending by order. Collections.sort is stable, so
                                                    // equal orders keep parse order. Example: orders 3,
                                                    // 1, 3 sort to 1, 3, 3, with the two 3s unchanged
                                                    // relative to each other.
                                                    return one.getOrder() > two.getOrder() ? 1 : one.getOrder() < two.getOrder() ? -1 : 0;
                                                }
                                            });
                                            ShareHelper.debugLog("BookFragment", "feedHeaderItemArrayList size " + feedHeaderItemList.size());
                                            feedHeaderItems.add(feedHeaderItemList);
                                        }

                                        // The previous pager data is removed before the new pages
                                        // are shown. This runs only when "lstofLst" is non-empty;
                                        // an empty array leaves the header unchanged.
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (feedHeader != null) {
                                                    feedHeader.removeHodgePodgeLayoutWithData();
                                                }
                                                showHodgePodgeSlider(feedHeaderItems);
                                            }
                                        });
                                    }
                                } else {
                                    // A successful reply without "lstofLst" removes all feed
                                    // headers.
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (feedHeader != null) {
                                                feedHeader.removeFeedHeaders();
                                            }
                                        }
                                    });
                                }

                                break;
                            } else {
                                break;
                            }
                        } else {
                            // This branch runs both for failures and for replies whose packet id
                            // does not match the latest request. Only rc 304 removes the headers.
                            int rc = response.optInt("rc");
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (feedHeader != null) {
                                        if (rc == 304) {
                                            feedHeader.removeFeedHeaders();
                                        }
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog("BookFragment", e.toString());
                    }
                    break;
                // hodge-podge header data
                case 46:
                    try {
                        if (response.getBoolean(JsonKeys.success)) {
                            // A non-empty "udtUrl" replaces the stored app update url.
                            String appUpdateUrl = response.optString("udtUrl", "");
                            if (!TextUtils.isEmpty(appUpdateUrl)) {
                                ServerUrls.setAppUpdateUrl(appUpdateUrl);
                            }
                            final HodgePodgeData hodgePodgeData = HodgePodgeItem.convertJsonToData(response, "lst", 1);
                            Map<Integer, HodgePodgeItem> map = hodgePodgeData.getHodgePodgeItemMap();
                            // The cast requires the parsed map to be a TreeMap. Its values are
                            // therefore listed in ascending key order.
                            TreeMap<Integer, HodgePodgeItem> hodgePodgeItemMap = (TreeMap<Integer, HodgePodgeItem>) map;
                            final ArrayList<HodgePodgeItem> hodgePodgeItemArrayList = new ArrayList<>(hodgePodgeItemMap.values());
                            try {
                                JSONArray objectArray = response.getJSONArray("lst");
                                // Every "lst" entry of type 12 has its data.url forwarded as local
                                // event 6019. A parse error here is printed and does not stop the
                                // header update below.
                                for (int j = 0; j < objectArray.length(); j++) {
                                    JSONObject object = objectArray.getJSONObject(j);
                                    int type = object.getInt("type");
                                    if (type == 12) {
                                        JSONObject data = object.getJSONObject("data");
                                        String switchableUserList = data.getString("url");
                                        DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6019, switchableUserList);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (hodgePodgeItemMap != null) {
                                // Adds the write-status or live-channel header and the item data,
                                // then starts the ticker. This is what restarts it after a
                                // pull-to-refresh cancelled it.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (feedHeader != null) {
                                            feedHeader.addWriteStatusOrLiveChannelHeader(hodgePodgeData);
                                            feedHeader.addHodgePodgeHeaderData(hodgePodgeItemArrayList);
                                            headerTicker.start();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog("BookFragment", e.toString());
                    }
                    break;

                // match updates
                case 716:
                    try {
                        if (response.getBoolean(JsonKeys.success)) {
                            // For a known match id, the update is parsed into the shared MatchInfo
                            // and every type 5 header item with that id is refreshed on the UI
                            // thread. An unknown non-empty id sends a new banner request so the
                            // match list is rebuilt.
                            JSONArray mtUpdates = response.getJSONArray("mtUpdates");
                            for (int index = 0; index < mtUpdates.length(); index++) {
                                JSONObject object = mtUpdates.getJSONObject(index);
                                String id = object.optString("matchID");
                                if (sportsMatches.containsKey(id)) {
                                    MatchInfo matchInfo = sportsMatches.get(id);
                                    MatchParser.parseUpdateMatch("BookFragment", matchInfo, object);
                                    for (int i = 0; i < feedHeaderItems.size(); i++) {
                                        for (int j = 0; j < feedHeaderItems.get(i).size(); j++) {
                                            FeedItem feedHeaderItem = feedHeaderItems.get(i).get(j);
                                            if (feedHeaderItem.getType() == 5
                                                    && feedHeaderItem.getMatch().getId().equals(matchInfo.getId())) {
                                                feedHeaderItem.setMatch(matchInfo);
                                                // One UI task is posted per matching header item,
                                                // capturing that item.
                                                activity.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        if (feedHeader != null) {
                                                            feedHeader.updateMatchInfo(feedHeaderItem);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(id)) {
                                        bannerSettingsPacketId = FriendRequestSender.sendHomeFeedBannerSettings();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog("BookFragment", e.toString());
                    }
                    break;
                // match status updates
                case 717:
                    // This case has no try of its own. A missing "matchID" makes getString throw,
                    // which ends processing at the outer catch with the message still counted as
                    // handled.
                    if (response.getBoolean(JsonKeys.success)) {
                        JSONArray sttsList = response.getJSONArray("sttsList");
                        if (sttsList != null && sttsList.length() > 0) {
                            for (int index = 0; index < sttsList.length(); index++) {
                                JSONObject object = sttsList.getJSONObject(index);
                                String matchID = object.getString("matchID");
                                if (!TextUtils.isEmpty(matchID) && sportsMatches.containsKey(matchID)) {
                                    MatchInfo matchInfo = sportsMatches.get(matchID);
                                    MatchParser.parseUpdateMatchStatus(matchInfo, object);
                                    for (int i = 0; i < feedHeaderItems.size(); i++) {
                                        for (int j = 0; j < feedHeaderItems.get(i).size(); j++) {
                                            FeedItem feedHeaderItem = feedHeaderItems.get(i).get(j);
                                            if (feedHeaderItem.getType() == 5
                                                    && feedHeaderItem.getMatch().getId().equals(matchInfo.getId())) {
                                                feedHeaderItem.setMatch(matchInfo);
                                                activity.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        if (feedHeader != null) {
                                                            feedHeader.updateMatchInfo(feedHeaderItem);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(matchID)) {
                                        bannerSettingsPacketId = FriendRequestSender.sendHomeFeedBannerSettings();
                                    }
                                }
                            }
                        }
                    }
                    break;
                // toss info
                case 718:
                    if (response.getBoolean(JsonKeys.success)) {
                        String matchID = response.getString("matchID");
                        if (!TextUtils.isEmpty(matchID) && sportsMatches.containsKey(matchID)) {
                            MatchInfo matchInfo = sportsMatches.get(matchID);
                            TossInfo tossInfo = MatchParser.parseTossInfo(response);
                            // Toss info is set only once per match; later toss packets for a match
                            // that already has it are ignored.
                            if (tossInfo != null && matchInfo.getTossInfo() == null) {
                                matchInfo.setTossInfo(tossInfo);
                                for (int i = 0; i < feedHeaderItems.size(); i++) {
                                    for (int j = 0; j < feedHeaderItems.get(i).size(); j++) {
                                        FeedItem feedHeaderItem = feedHeaderItems.get(i).get(j);
                                        if (feedHeaderItem.getType() == 5
                                                && feedHeaderItem.getMatch().getId().equals(matchInfo.getId())) {
                                            feedHeaderItem.setMatch(matchInfo);
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (feedHeader != null) {
                                                        feedHeader.updateMatchInfo(feedHeaderItem);
                                                    }
                                                }
                                            });
                                            // This break leaves only the inner loop, so at most
                                            // one item per banner page is updated for the toss.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    wasHandled = false;

            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("BookFragment", e);
        }
        if (!wasHandled) {
            super.onReceivedMessage(serverMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered again on every resume with the same array, and any failure is ignored.
            // updateNotificationCount only clears the pending flag.
            DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
            updateNotificationCount();


        } catch (Exception e) {//Do not care if fails
        }
    }

    @Override
    public boolean onSelectedTabClicked() {
        ShareHelper.debugLog("BookFragment", "onSelectedTabClicked");
        if (recyclerView != null) {
            ShareHelper.debugLog("BookFragment", "onSelectedTabClicked scroll");
            resetNewStory(true);
        }

        return true;
    }

    @Override
    public void onStop() {
        ShareHelper.errorLog("BookFragment", "onStop called");
        // The feed is written only when new statuses were inserted since the last save or restore.
        if (feedChanged) {
            ShareHelper.errorLog("BookFragment", "onStop feedSaved");
            saveFeedData();
            feedChanged = false;
        }

        super.onStop();
    }

    @Override
    public void onVisible() {

        if (feedHeader != null) {
            feedHeader.setFragmentVisibility(true);
        }

        // feedLoading is consumed by a single check. When onCreateView has already sent a request,
        // this first visit skips sendFeedReq, and every later visit runs it.
        if (!feedLoading) {
            sendFeedReq();
        }

        feedLoading = false;

        if (feedHeader != null && !headerShown) {
            headerShown = true;
        }

        updateNotificationCount();
        if (headerTicker != null) {
            // Started on every visit. start also creates the header update task the first time.
            headerTicker.start();
        }

    }

    /**
     * Hides the new-story banner and resets its text and count. Tapping the banner and
     * re-selecting the tab pass true and scroll to position 0; the scroll listener and the add
     * path pass false.
     */
    public void resetNewStory(boolean scrollToTop) {
        newStoryCount = 0;
        newStoryHolder.setVisibility(View.GONE);
        newStoryText.setText(activity.getResources().getString(R.string.no_new_story));
        if (scrollToTop) {
            layoutManager.scrollToPosition(0);
        }
    }


    /**
     * Walks the adapter items in display order and keeps only base type 1 items, cast to
     * FeedItem2, stopping at 20. Example: if 25 of the first 30 items are type 1, the first 20 of
     * them are saved. Nothing is written when none qualify, and exceptions are only logged.
     */
    public void saveFeedData() {
        try {
            if (feedAdapterManager.getFeedItem() != null && feedAdapterManager.getFeedItem().size() > 0) {
                savedFeeds = new ArrayList<>();

                for (BaseFeedItem feedItem : feedAdapterManager.getFeedItem()) {
                    // only plain feed items are saved
                    if (feedItem.getItemBaseType() != 1) {
                        continue;
                    } else {
                        savedFeeds.add((FeedItem2) feedItem);
                    }

                    if (savedFeeds.size() == 20) {
                        break;
                    }


                }
                if (savedFeeds.size() > 0) {
                    ObjectStorage.saveObject(activity, savedFeeds, "savedFeed");
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("BookFragment", e);
        }
    }

    /**
     * With no cached statuses, a plain request is sent. Otherwise nothing happens unless local
     * event 6007 set reloadPending, in which case the whole feed and header are reloaded.
     */
    public void sendFeedReq() {
        if (SettingsConstants.newsfeedMap == null || SettingsConstants.newsfeedMap.size() == 0) {
            sendProperFeedRequest(2);
        } else {
            if (reloadPending) {
                // Scroll pivots are reset and feedInitialized is cleared, so the reply's updateUI
                // wipes the map and the adapter before inserting the fresh page.
                reInitScrollPivots();
                feedInitialized = false;
                sendProperFeedRequest(2);
                reloadPending = false;
                resetNewStory(true);
                bannerSettingsPacketId = FriendRequestSender.sendHomeFeedBannerSettings();
                FriendRequestSender.forFloatingHeaderMenu();
                requestHomeMessage();
            }
        }
    }

    @Override
    public String sendProperFeedRequest(FeedRequestParams pivotStatusIds, int scaleFactor, int reqFrom) {
        return FriendRequestSender.sendNewsfeedRequest("BookFragment", pivotStatusIds, scaleFactor);
    }

    @Override
    public int getFeedPivotType() {
        return 0;
    }

    @Override
    public void setMenuVisibility(boolean b) {
        ShareHelper.debugLog("BookFragment", "setMenuVisibility " + b);
        if (feedHeader != null) {
            feedHeader.updatePageView(b, currentPosition);
        }
    }

    /**
     * Rebuilds the list and sharedFeedMap from the static map, sorts with FeedOrderComparator and
     * replaces the adapter's data. It holds the same instance lock as updateUI and
     * updateUIAfterUpdateAddFeed and requires the static map to be non-null.
     */
    public synchronized void showBookFeeds() {

        ArrayList<FeedItem2> feedsToShow = new ArrayList<>();

        sharedFeedMap = new HashMap<>();
        for (String statusId : SettingsConstants.newsfeedMap.keySet()) {
            FeedItem2 feedItem = SettingsConstants.newsfeedMap.get(statusId);
            feedsToShow.add(feedItem);
            if (feedItem.getWhoshared() != null && feedItem.getWhoshared().size() > 0) {
                for (FeedItem2 sharedFeed : feedItem.getWhoshared()) {
                    sharedFeedMap.put(sharedFeed.getStatusId(), sharedFeed);
                }
            }

        }

        Collections.sort(feedsToShow, new FeedItem2.FeedOrderComparator());

        feedAdapterManager.setFeedData(feedsToShow);
        feedAdapterManager.notifyDataSetChanged();

    }

    /**
     * Only clears notificationPending; no view changes here.
     */
    public void updateNotificationCount() {
        if (notificationPending) {
            notificationPending = false;
        }

    }

    @Override
    public synchronized void updateUI(ArrayList<FeedItem2> feedList, int scaleFactor) {

        if (!feedInitialized) {
            feedInitialized = true;
            // The static map and the inherited feedMap are pointed at the same new map, and the
            // adapter is emptied first so no earlier items remain.
            feedMap = SettingsConstants.newsfeedMap = new HashMap<>();
            feedAdapterManager.setFeedData(null);
            feedAdapterManager.notifyDataSetChanged();
        } else if (SettingsConstants.newsfeedMap == null) {
            feedMap = SettingsConstants.newsfeedMap = new HashMap<>();
            feedAdapterManager.setFeedData(null);
            feedAdapterManager.notifyDataSetChanged();
        }

        int feedIndex;
        int firstViewable = Integer.MAX_VALUE;
        boolean dataAdded = false;

        for (int i = 0, feedListLength = feedList.size(); i < feedListLength; i++) {
            FeedItem2 feedItem = feedList.get(i);

            if (!SettingsConstants.newsfeedMap.containsKey(feedItem.getStatusId())) {

                SettingsConstants.newsfeedMap.put(feedItem.getStatusId(), feedItem);
                feedIndex = feedAdapterManager.addFeedItemWithNotifyWithoutSort(feedItem, scaleFactor);

                dataAdded = true;
                if (feedIndex < firstViewable) {
                    firstViewable = feedIndex;
                }

            } else {
                FeedItem2 oldFeedItem = SettingsConstants.newsfeedMap.get(feedItem.getStatusId());

                if (oldFeedItem.getWhoshared() != null && oldFeedItem.getWhoshared().size() > 0) {
                    // Merge mode 1 is used when the stored status has sharers and 0 when it does
                    // not. The stored object stays in the map and the incoming one is discarded.
                    oldFeedItem.updateChangeableFeedVars(feedItem, 1);
                } else {
                    oldFeedItem.updateChangeableFeedVars(feedItem, 0);
                }
                feedAdapterManager.notifySpecificHomeFeed(feedItem.getStatusId());
                // Switching to the stored object makes the sharer loop below register the merged
                // status's sharers.
                feedItem = oldFeedItem;
            }

            if (feedItem.getWhoshared() != null && feedItem.getWhoshared().size() > 0 && sharedFeedMap != null) {
                for (FeedItem2 sharedFeed : feedItem.getWhoshared()) {
                    sharedFeedMap.put(sharedFeed.getStatusId(), sharedFeed);
                }
            }

        }

        if (dataAdded) {
            feedChanged = true;
        }

        if (firstViewable != Integer.MAX_VALUE) {
            updateScrollPositionIfPositionInUp(firstViewable);
        }

    }


    /**
     * Handles single statuses that arrive outside paging. It first removes an older live-link
     * status by the same user, then inserts new ids or merges into known ones, counting each
     * insert as a new story.
     */
    public synchronized void updateUIAfterUpdateAddFeed(ArrayList<FeedItem2> feedList) {
        ShareHelper.debugLog("BookFragment", "updateUIAfterUpdateAddFeed");

        if (SettingsConstants.newsfeedMap == null) {
            feedMap = SettingsConstants.newsfeedMap = new HashMap<>();
            feedAdapterManager.setFeedData(null);
            feedAdapterManager.notifyDataSetChanged();
        }

        boolean dataAdded = false;

        for (int i = 0, feedListLength = feedList.size(); i < feedListLength; i++) {
            FeedItem2 feedItem = feedList.get(i);

            String removedItemId = feedAdapterManager.findSameLiveLinkTypeFeedOfSameUserAndRemove(feedItem);
            if (removedItemId != null) {
                // The removed id is taken out of both map references, which normally point to the
                // same map.
                SettingsConstants.newsfeedMap.remove(removedItemId);
                feedMap.remove(removedItemId);
            }

            if (!SettingsConstants.newsfeedMap.containsKey(feedItem.getStatusId())) {

                SettingsConstants.newsfeedMap.put(feedItem.getStatusId(), feedItem);
                // Inserted with scale factor 1.
                feedAdapterManager.addFeedItemWithNotifyWithoutSort(feedItem, 1);
                newStoryCount++;
                dataAdded = true;

            } else {
                FeedItem2 oldFeedItem = SettingsConstants.newsfeedMap.get(feedItem.getStatusId());

                // The old sharers are dropped from sharedFeedMap before the merge. The loop below
                // then registers the incoming item's sharers.
                removeSharedFeedFromMap(oldFeedItem);

                oldFeedItem.updateChangeableFeedVars(feedItem, 0);
                feedAdapterManager.notifySpecificHomeFeed(feedItem.getStatusId());
            }

            if (feedItem.getWhoshared() != null && feedItem.getWhoshared().size() > 0 && sharedFeedMap != null) {
                for (FeedItem2 sharedFeed : feedItem.getWhoshared()) {
                    sharedFeedMap.put(sharedFeed.getStatusId(), sharedFeed);
                }
            }

        }

        if (dataAdded) {
            feedChanged = true;
            if (newStoryCount > 0) {
                int fvp = layoutManager.findFirstVisibleItemPosition();
                ShareHelper.debugLog("BookFragment", " fvp " + fvp);
                // When the first visible row is valid and inside the header rows, the user is
                // already at the top, so the banner is cleared. Example: 3 new stories, first
                // visible 5, 2 headers gives the plural text for 3 and shows the banner; a
                // position of -1 also shows it.
                if (fvp != -1 && fvp < feedAdapterManager.getFeedHeadersCount()) {
                    resetNewStory(false);
                } else {
                    try {
                        String newStoryString = getResources().getQuantityString(R.plurals.book_number_of_new_stories, newStoryCount, newStoryCount);
                        newStoryText.setText(newStoryString);
                        newStoryHolder.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Copies the popup fields into local strings with string concatenation, so null fields become
     * text rather than null. The dialog is posted to the UI thread only when no popup is open.
     */
    private void showPopupDialog() {
        try {
            if (popupData != null && !popupShowing && activity != null) {
                String title = "" + popupData.getTitle();
                String message = "" + popupData.getMessage();
                String buttonText = "" + popupData.getBtnText();
                String url = "" + popupData.getUrl();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        popupShowing = true;
                        DialogUtils.showDialogWithDoubleBtnWithCancelListener(activity, title, message, App.getContext().getResources().getString(R.string.cancel), buttonText, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // open the popup's url
                                        if (!TextUtils.isEmpty(url) && activity != null) {
                                            // Opens the url with a view intent. Failures such as
                                            // no handler being available are ignored.
                                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                            try {
                                                activity.startActivity(viewIntent);
                                            } catch (Exception e) {//Do not care about it
                                            }
                                        }
                                    }
                                }, true, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        popupShowing = false;
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        popupShowing = false;
                                    }
                                });
                    }
                });

            }

        } catch (Exception ex) {
            ShareHelper.printStackTrace("BookFragment", ex);
        }
    }

    private void requestHomeMessage() {
        ShareHelper.errorLog("BookFragment", "sendDynamicHomeMessageReq");
        FriendRequestSender.getHomeMessage();
    }

    private void showHodgePodgeSlider(final ArrayList<ArrayList<FeedItem>> list) {
        // A null or empty page list leaves the header pager unchanged.
        if (list != null && list.size() > 0) {
            feedHeader.addHodgePodgePagerItem(list);
        }
    }

    /**
     * A FeedObserver ticked by FeedObserverRegistry. Each tick adds 1000 ms, so 35 ticks reach
     * 35000 ms, re-register for match updates and restart the count. Every tick posts the header
     * update while the fragment is resumed and visible and the pager is at position 0 or below.
     */
    private class FeedHeaderTicker implements FeedObserver {
        private long elapsedMillis;
        private long interval;
        private Runnable updateTask;

        public FeedHeaderTicker(long milliseconds) {
            super();
            this.interval = milliseconds;
        }

        private void onTickAction() {
            // re-register for match updates every 35 seconds
            if (elapsedMillis == 35 * 1000) {
                FriendRequestSender.forMatchUpdateRegister("BookFragment");
                elapsedMillis = 0;
            }
            if (isResumedAndVisible() && currentPosition <= 0) {
                activity.runOnUiThread(updateTask);
            }
        }

        public void cancel() {
            // Removal from the registry stops further ticks, and resetting the count means the
            // next start waits a full 35 ticks before re-registering.
            FeedObserverRegistry.removeObserver(this);
            elapsedMillis = 0;
        }

        @Override
        public long getInterval() {
            return interval;
        }

        @Override
        public void onTick() {
            elapsedMillis += 1000;
            onTickAction();
        }

        public void start() {
            // Registers the ticker, then creates the update task once; later starts reuse the same
            // task.
            FeedObserverRegistry.start(this);
            if (updateTask == null) {
                updateTask = new HeaderUpdateTask();
            }
        }

        private class HeaderUpdateTask implements Runnable {
            @Override
            public void run() {
                if (feedHeader != null) {
                    feedHeader.updateHeaderWithInterval();
                }
            }
        }
    }

    private void createRefreshTimer() {
        // Runs 15 seconds with 5-second ticks that do nothing. onFinish stops the refresh spinner
        // and resets both sequence trackers, ending a pull-to-refresh whose replies never arrived.
        refreshTimer = new CountDownTimer(15000, 5000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                swipeRefresh.setRefreshing(false);
                newsPortalSequence.resetSequencesWithPacketId();
                sequenceTracker.resetSequencesWithPacketId();
            }
        };
    }

    private void removeSharedFeedFromMap(FeedItem2 feedItem) {
        // Removes each sharer's status id of the given status from sharedFeedMap; it does nothing
        // when there are no sharers or the map is null.
        if (feedItem.getWhoshared() != null && feedItem.getWhoshared().size() > 0 && sharedFeedMap != null) {
            for (FeedItem2 sharedFeed : feedItem.getWhoshared()) {
                if (sharedFeedMap != null && sharedFeedMap.containsKey(sharedFeed.getStatusId())) {
                    sharedFeedMap.remove(sharedFeed.getStatusId());
                }
            }
        }
    }

    private void initUploadHeader(LayoutInflater inflater) {
        uploadHeaderView = inflater.inflate(R.layout.upload_media_header_view, null, false);
        uploadTextView = uploadHeaderView.findViewById(R.id.upload_media_header_view_TV);
        uploadProgressBar = uploadHeaderView.findViewById(R.id.upload_media_header_view_PB);
        uploadHeader = new UploadHeaderHolder(uploadHeaderView);
        uploadProgressBar.setVisibility(View.GONE);
        uploadHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap removes the header only when the progress bar is hidden, meaning the
                // upload has finished; after a failure the header stays until tapped.
                if (uploadProgressBar.getVisibility() != View.VISIBLE) {
                    feedAdapterManager.removeFeedHeader(uploadHeader);
                }
            }
        });
    }

    private void updateUploadProgress(UploadProgressTracker tracker) {
        // Progress bar visibility doubles as the added-to-adapter flag, so the header is added
        // only on the first ongoing update. Example: 30 of 120 uploaded gives 30 / 120 × 100 = 25,
        // shown as "Media Upload Ongoing 25%"; a maximum of 0 omits the percentage.
        if (tracker.isUploadOngoing()) {
            String progress = "Media Upload Ongoing ";
            if (tracker.getMaxProgress() != 0) {
                progress += (int) (tracker.getUploadedProgress() / (float) tracker.getMaxProgress() * 100.0f) + "%";

            }
            uploadTextView.setText(progress);
            uploadProgressBar.setMax(tracker.getMaxProgress());
            uploadProgressBar.setProgress(tracker.getUploadedProgress());
            if (uploadProgressBar.getVisibility() != View.VISIBLE) {
                uploadProgressBar.setVisibility(View.VISIBLE);
                feedAdapterManager.addFeedHeader(uploadHeader);
            }
        } else {
            uploadProgressBar.setVisibility(View.GONE);
            // Success removes the header at once, while failure leaves it showing the failure
            // text.
            if (tracker.isUploadSucceed()) {
                uploadTextView.setText("Upload Succeed");
                feedAdapterManager.removeFeedHeader(uploadHeader);
            } else {
                uploadTextView.setText("Upload failed");
            }
        }
    }

}
