/*
 * Shows a news portal page: a collapsing header with cover, profile image, title, slogan and
 * follower count above the portal's feed, with follow and unfollow buttons. onCreateView reads the
 * page id from the activity intent, binds and sizes the header views and registers for server
 * actions 110, 296 and 204; after the header's first layout it requests page details and starts
 * the feed. Replies arrive in onReceivedMessage: 110 fills the feed, 296 reports follow or
 * unfollow results, and 204 supplies the details shown in the header. Scrolling the list slides
 * the header up and fades in the toolbar.
 */
package com.lantazo.ring.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.NewsFeedBaseFragment;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileFragment;
import com.lantazo.ring.profile.ui.layoutsForProfile.CustomRecycleviewForProfile;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

/**
 * Extends the shared news feed fragment and handles its own button clicks. It relies on inherited
 * members such as rootView, activity, feedList and swipeRefresh, and passes server actions it does
 * not handle to the superclass.
 */
public class PageProfileFragment2 extends NewsFeedBaseFragment implements View.OnClickListener {

    /**
     * Tag passed to every log call and to the server request helpers.
     */
    private String logTag = "PagesProfileActivity";
    /**
     * followState is 1 while the page is followed and 2 once it is unfollowed. It starts at 0,
     * which updateFollowButtons treats the same as not followed. subCount holds the follower count
     * from the last details reply.
     */
    private int followState, subCount = 0;
    //View and layouts
    private TextView actionbarTitle, typeTextView;
    private RelativeLayout actionbarLayout;
    private ImageView coverImageView, profileImageView;
    private TextView followerCountTextView;
    private RelativeLayout unfollowButtonLayout, followButtonLayout;
    /**
     * pageId comes from the "page_id" intent extra and is compared with the owner or target id in
     * each server reply. newsPortalId comes from the ARG_UT_ID extra and is used only in feed
     * requests and logs.
     */
    private long pageId, newsPortalId;
    /**
     * pageTitle and pageSlogan are filled by the details reply and shown by updateHeader.
     */
    private String pageTitle = "";
    private String pageSlogan = "";


    /**
     * Image paths from the details reply. They are appended to the image server base URL when the
     * images are loaded.
     */
    String profileImagePath = "";
    String coverImagePath = "";

    /**
     * The inherited feed list, cast to the profile recycler type. It is null until initFeed runs
     * inside the first layout pass.
     */
    private CustomRecycleviewForProfile recyclerView;
    /**
     * Follow flag from the last details reply, passed to updateHeader.
     */
    private boolean subscribed = false;
    private TextView noNewsTextView;

    // swipe-to-refresh is only enabled at the top of the list while this is 0
    int refreshGate = 0;

    //for header scrolling-collapsing
    private View headerContainer, headerOverlayView, toolbarBackground;
    private RelativeLayout.LayoutParams headerLayoutParams;
    /**
     * scrollOffset is the running sum of vertical scroll deltas. headerHeight is measured on first
     * layout. collapseThreshold is the offset at which the toolbar turns solid.
     */
    private int scrollOffset, headerHeight, collapseThreshold;
    /**
     * Height of the theme's action bar in pixels. It stays 0 if the attribute does not resolve.
     */
    private int actionBarHeight;

    /**
     * Server actions this fragment listens for. They are registered in onCreateView, removed in
     * onDestroy, and each has a case in onReceivedMessage.
     */
    private int[] actionCodes = {
            110,
            296,
            204
    };

    /**
     * Reads the full display height in pixels from the default display. It needs an attached
     * activity, because getActivity() is dereferenced directly.
     */
    public int getDeviceHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        return height;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog(logTag, "result code " + resultCode);

        // Only request code 1300 with a successful result and a non-null intent is handled. The
        // extras say whether a category selection succeeded and for which portal.
        if (requestCode == 1300) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean isCatSelectionSuccessful = data.getBooleanExtra("isCATSelectionSuccessful", false);
                    long newsPortalId = data.getLongExtra("NewsPotalId", 0);
                    int newsPortalType = data.getIntExtra("NewsPotalTYPE", 0);

                    // Portal type 0 or 2 switches to the followed state and type 1 to the
                    // unfollowed state. Any other type, an unsuccessful selection or a zero portal
                    // id leaves the buttons as they are.
                    if (isCatSelectionSuccessful && newsPortalId > 0) {
                        ShareHelper.debugLog(logTag, "onactivity result edit/follow " + isCatSelectionSuccessful + " and " + newsPortalId);
                        if (newsPortalType == 0) {
                            followState = 1;
                            followButtonLayout.setVisibility(View.GONE);
                            unfollowButtonLayout.setVisibility(View.VISIBLE);
                        } else if (newsPortalType == 2) {
                            followState = 1;
                            followButtonLayout.setVisibility(View.GONE);
                            unfollowButtonLayout.setVisibility(View.VISIBLE);
                        } else if (newsPortalType == 1) {
                            followState = 2;
                            followButtonLayout.setVisibility(View.VISIBLE);
                            unfollowButtonLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Follow sends subscType 2 straight away, while unfollow asks for confirmation first. Neither
     * branch changes the buttons here; the result comes back as action 296.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.newsportalFollowButton) {
            FriendRequestSender.sendNewsportalFollowCatagoryIds(logTag, null, null,
                    pageId,  //np id
                    2,  // subscType
                    25  // PType
            );
        } else if (id == R.id.newsportalUnfollowButton) {
            showUnfollowDialog(pageId, pageTitle);
        } else if (id == R.id.tb_back_btn) {
            // Back button on the header toolbar closes the hosting activity.
            getActivity().finish();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.activity_newsportal_profile_v2, null);
        // Registered before any request goes out, so replies to the details and feed requests
        // reach this fragment. The matching removal is in onDestroy.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        // getExtras() is dereferenced directly, so the activity must be started with extras. A
        // missing "page_id" gives 0.
        pageId = getActivity().getIntent().getExtras().getLong("page_id", 0);
        newsPortalId = getActivity().getIntent().getExtras().getLong(ProfileFragment.ARG_UT_ID);

        // Views must be bound before listeners are attached and before the header layout callback
        // uses them.
        initBinders();
        initListeners();
        setupHeaderLayout();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreateView, so the dispatcher stops calling this
        // fragment once it is destroyed.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each reply is handled by its action code, and every view change is posted with
     * runOnUiThread. Actions without a case, and exceptions thrown outside the inner handlers,
     * fall back to the superclass handler.
     */
    @Override
    public void onReceivedMessage(final ServerMessage serverMessage) {
        ShareHelper.debugLog(logTag, serverMessage.getJsonObject().toString());
        boolean defaultMessageHandling = false;

        try {
            final JSONObject message = serverMessage.getJsonObject();
            switch (serverMessage.getAction()) {
                // Feed page: only replies whose "wOnrId" equals pageId are used; replies for other
                // pages are logged and dropped.
                case 110: // feed list of the portal
                    try {

                        try {
                            boolean isSuccess = message.getBoolean(JsonKeys.SUCCESS);
                            if (isSuccess) {
                                long wOwnerId = message.getLong("wOnrId");

                                ShareHelper.errorLog(logTag, "PID: " + wOwnerId + " newsportalid: " + newsPortalId);

                                if (pageId == wOwnerId) {
                                    ShareHelper.errorLog(logTag, "at PID milse");
                                    JSONArray newsfeeds;
                                    // Defaults to 2 when absent, which routes the sequence to
                                    // NewsPortalSequence below.
                                    final int sequenceType = message.optInt(JsonKeys.SEQUENCE_TYPE, 2);

                                    final ArrayList<FeedItem2> feeds = new ArrayList<>();

                                    newsfeeds = message.getJSONArray(JsonKeys.NEWS_FEED_LIST);


                                    // Each entry is parsed into a FeedItem2. The pivot is the
                                    // status UUID of the first sharer when the item was shared,
                                    // and otherwise the item's own status UUID. Entries that fail
                                    // to parse are left out of the list but still supply a pivot
                                    // through their bare status id.
                                    for (int i = 0; i < newsfeeds.length(); i++) {
                                        JSONObject hfJson = newsfeeds.getJSONObject(i);
                                        UUID pivot = null;
                                        FeedItem2 hf = FeedParser.getFeedFromJson(logTag, hfJson);
                                        if (hf != null) {
                                            UUID statusUUID = hf.getStUUID();
                                            if (hf.getWhoshared() != null && hf.getWhoshared().size() > 0)
                                                statusUUID = hf.getWhoshared().get(0).getStUUID();
                                            feeds.add(hf);
                                            pivot = statusUUID;

                                        } else {
                                            UUID statusUUID = FeedParser.getStatusIdOnlyFromJson(logTag, hfJson);
                                            pivot = statusUUID;
                                            ShareHelper.debugLog(logTag, "onRec hf = null | statusUUID " + statusUUID);
                                        }

                                        if (pivot != null)
                                            setFallBackFeedPivot(pivot);

                                    }
                                    // The sequence is recorded against the request's client packet
                                    // id, with "npuuid" parsed as a UUID when present and 0
                                    // otherwise. sequenceType 1 goes to NewsFeedSequence; any
                                    // other value goes to NewsPortalSequence.
                                    if (message.has("npuuid")) {
                                        final UUID refreshNpid = UUID.fromString(message.getString("npuuid"));
                                        if (sequenceType == 1) {
                                            NewsFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(),
                                                    message.getString(JsonKeys.SEQUENCE),
                                                    refreshNpid);
                                        } else {
                                            NewsPortalSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(),
                                                    message.getString(JsonKeys.SEQUENCE),
                                                    refreshNpid);
                                        }
                                    } else {
                                        ShareHelper.errorLog(logTag, "missing npuuid at action " + serverMessage.getAction());
                                        if (sequenceType == 1) {
                                            NewsFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(),
                                                    message.getString(JsonKeys.SEQUENCE),
                                                    0);
                                        } else {
                                            NewsPortalSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(),
                                                    message.getString(JsonKeys.SEQUENCE),
                                                    0);
                                        }

                                    }
                                    // The list is built on the receiving thread and handed to the
                                    // UI thread. There, refresh completion and footer hiding run
                                    // before updateUI adds the items.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                callOnrefreshComplete();
                                                hideAllFooter();
                                                updateUI(feeds, sequenceType);
                                            } catch (Exception e) {
                                                ShareHelper.printStackTrace(logTag, e);
                                            }
                                        }
                                    });

                                } else {
                                    ShareHelper.errorLog(logTag, "at PID mile naaaaiii :( ");
                                }

                            } else {
                                // On a failed reply, the feed sequence is marked failed only when
                                // this reply answers its pending packet.
                                if (serverMessage.getClientPacketID().equals(NewsFeedSequence.getPacketId()))
                                    NewsFeedSequence.setSuccessFalse();

                                // rc 18 means no more feeds, so only the end-of-list footer is
                                // shown. Any other failure clears the footers, marks a matching
                                // portal sequence failed, and toasts the server's "mg" text when
                                // its "pId" equals pageId.
                                boolean isNoMoreFeedAvailable = (message.has("rc") && message.getInt("rc") == 18);
                                if (isNoMoreFeedAvailable)
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                showNoMoreFeedFooter();
                                                callOnrefreshComplete();
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                else {
                                    if (serverMessage.getClientPacketID().equals(NewsPortalSequence.getPacketId()))
                                        NewsPortalSequence.setSuccessFalse();
                                    final String msg = message.has("mg") ?
                                            message.getString("mg") : "";
                                    final long pid = message.has("pId") ? message.getLong("pId") : 0;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                hideAllFooter();
                                                callOnrefreshComplete();
                                                if (pageId == pid && msg.length() > 0) {
                                                    toast(msg);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        ShareHelper.printStackTrace(logTag, e);
                    }
                    break;

                // Follow or unfollow result. Replies for another page id break out early and,
                // since the default flag stays false, are not passed to the superclass.
                case 296: // follow / unfollow response
                    try {
                        boolean isSuccess = message.getBoolean(JsonKeys.SUCCESS);
                        int profileType = message.getInt("pType");
                        long utId = message.getLong("utId");
                        if (utId != pageId) break;
                        final int subscType = message.getInt("subscType");
                        // Only a successful reply for profile type 25 changes the buttons. A
                        // positive subscType while online also requests short details again, so
                        // the follower count updates through action 204. Otherwise the network
                        // toast helper is called.
                        if (isSuccess && profileType == 25) {
                            if (subscType > 0 && NetworkUtils.isConnectedToInternet(activity)) {
                                FriendRequestSender.newsPortalShortDetailsRequest(pageId, 25, 0); // to get updated follower value
                            } else {
                                AppUtils.checkNetworkToast(activity);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // subscType 0 and BreakingNewsFeed.FOLLOWED both show the
                                    // unfollow button, with a toast only for the latter; 1
                                    // switches back to the follow button. The checks run in this
                                    // order, so a value that matches an earlier branch never
                                    // reaches a later one.
                                    if (subscType == 0) {
                                        followState = 1;
                                        followButtonLayout.setVisibility(View.GONE);
                                        unfollowButtonLayout.setVisibility(View.VISIBLE);
                                    } else if (subscType == BreakingNewsFeed.FOLLOWED) {
                                        followState = 1;
                                        followButtonLayout.setVisibility(View.GONE);
                                        unfollowButtonLayout.setVisibility(View.VISIBLE);
                                        Toast.makeText(App.getContext(),getResources().getString(R.string.follow_successful),Toast.LENGTH_SHORT).show();
                                    } else if (subscType == 1) {
                                        followState = 2;
                                        followButtonLayout.setVisibility(View.VISIBLE);
                                        unfollowButtonLayout.setVisibility(View.GONE);
                                        ShareHelper.debugLog(logTag,   "unfollow success");
                                        Toast.makeText(App.getContext(),getResources().getString(R.string.unfollow_successful),Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                        } else {
                            // On failure, the server's "msg" text is toasted if present, and the
                            // button state is left unchanged.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (message.has("msg")) {
                                        try {
                                            String msg = "" + message.getString("msg");
                                            Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                                        } catch (Exception mse) {
                                            mse.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(logTag, e);
                    }

                    break;
                // Details reply: fields are copied only for a successful profile type 25 reply
                // with an "npDTO" object whose "utId" equals pageId. The opt getters give an empty
                // string, 0 and false for missing keys, so a partial reply shows 0 followers and
                // the fallback type text.
                case 204: // portal details
                    try {
                        boolean isSuccess = message.getBoolean(JsonKeys.SUCCESS);
                        int profileType = message.getInt("pType");
                        if (isSuccess && profileType == 25) {
                            JSONObject messageArray = message.getJSONObject(JsonKeys.DETAILS);
                            long utId = message.getLong("utId");
                            if (messageArray.has("npDTO")) {
                                JSONObject npDTO = messageArray.getJSONObject("npDTO");
                                if (pageId == utId) {
                                    pageTitle = npDTO.optString(JsonKeys.NAME);
                                    profileImagePath = npDTO.optString(JsonKeys.PROFILE_IMAGE);
                                    coverImagePath = npDTO.optString(JsonKeys.COVER_IMAGE);
                                    pageTitle = npDTO.optString(JsonKeys.NAME);
                                    subCount = npDTO.optInt("subCount");
                                    subscribed = npDTO.optBoolean("subsc");
                                    pageSlogan = npDTO.optString("nPslgn");
                                    // The fields are written on the receiving thread and then read
                                    // by updateHeader on the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateHeader(subscribed, subCount);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(logTag, e);
                    }
                    break;
                default:
                    defaultMessageHandling = true;
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
            defaultMessageHandling = true;
        }
        // Unknown actions and outer exceptions are forwarded, so the base fragment still sees
        // messages it may handle.
        if (defaultMessageHandling) {
            super.onReceivedMessage(serverMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the base fragment to fetch a feed page. feedType and np are ignored: the request
     * always targets this page with fixed values 2 and 25, and it returns whatever the sender
     * returns.
     */
    @Override
    public String sendProperFeedRequest(FeedRequestParams par, int feedType, int np) {
        return FriendRequestSender.sendSingleNewsPortalFeedRequest(true, par, pageId, newsPortalId, 2, 25);
    }

    @Override
    public void toast(String msz) {
        Toast.makeText(getContext(), msz, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server for the page's short details when online; the answer arrives as action 204.
     * When offline it shows the network toast instead.
     */
    private void requestPageDetails() {

        if (NetworkUtils.isConnectedToInternet(App.getContext())) {

            FriendRequestSender.newsPortalShortDetailsRequest(pageId, 25, 0);

        } else {
            AppUtils.checkNetworkToast(App.getContext());
        }

    }


    private void initListeners() {
        followButtonLayout.setOnClickListener(this);
        unfollowButtonLayout.setOnClickListener(this);
    }

    /**
     * Sets up the inherited feed machinery on the swipe-refresh and list views, then casts
     * feedList, so recyclerView exists only after this runs. The scroll listener drives both
     * swipe-refresh enabling and the header collapse.
     */
    private void initFeed() {
        ShareHelper.debugLog(logTag, "Aise initPosVars " + newsPortalId);
        initBase(logTag,
                this,
                R.id.swipeTorefresh,
                R.id.recycle_np_feed,
                new AlbumListFragment(),
                false,
                false
        );
        FeedAdapterManager.setPageId(pageId);

        recyclerView = (CustomRecycleviewForProfile) feedList;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE. Refresh is allowed only when the list has
                // settled at its very top and refreshGate is 0; anywhere else it is disabled, so a
                // pull inside the list is not taken as a refresh.
                if (newState == 0) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        ShareHelper.errorLog(logTag, "Hello if");
                        if (refreshGate == 0) {
                            swipeRefresh.setEnabled(true);
                        } else
                            swipeRefresh.setEnabled(false);
                    } else {
                        ShareHelper.errorLog(logTag, "Hello I am else");
                        swipeRefresh.setEnabled(false);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll delta, in either direction, feeds the header offset.
                onHeaderScroll(dy);
            }
        });

    }

    /**
     * Finds the header views and sizes them from the display height. On a 2000 px tall screen:
     * action bar layout 1000, cover 400, profile image 320 by 320, hidden helper view 160.
     */
    private void initBinders() {
        actionbarTitle = (TextView) rootView.findViewById(R.id.actionbar_title);
        coverImageView = (ImageView) rootView.findViewById(R.id.np_cover_img);
        profileImageView = (ImageView) rootView.findViewById(R.id.np_pro_img);
        typeTextView = (TextView) rootView.findViewById(R.id.newsportalTypeTextView);
        followerCountTextView = (TextView) rootView.findViewById(R.id.newsportalTotalFollowerTV);
        noNewsTextView = (TextView) rootView.findViewById(R.id.no_news_found_TV);

        unfollowButtonLayout = (RelativeLayout) rootView.findViewById(R.id.newsportalUnfollowButton);
        followButtonLayout = (RelativeLayout) rootView.findViewById(R.id.newsportalFollowButton);

        //setup the layouts
        actionbarLayout = (RelativeLayout) rootView.findViewById(R.id.custom_actionbar_layout_main_RL);
        // This local variable shadows the field of the same name. It holds the action bar layout's
        // params, not the header container's.
        ViewGroup.LayoutParams headerLayoutParams = actionbarLayout.getLayoutParams();
        headerLayoutParams.height = (int) (getDeviceHeight() * 0.50);
        actionbarLayout.requestLayout();

        ViewGroup.LayoutParams coverImageLayoutParams = coverImageView.getLayoutParams();
        coverImageLayoutParams.height = (int) (getDeviceHeight() * 0.20);
        coverImageView.requestLayout();

        ViewGroup.LayoutParams profileImageLayoutParams = profileImageView.getLayoutParams();
        // The profile size reads the cover's params right after they are set, before any layout
        // pass, so it uses the computed 20% height.
        profileImageLayoutParams.height = (int) (coverImageView.getLayoutParams().height * 0.80);

        ViewGroup.LayoutParams profileImageWidthLayoutParams = profileImageView.getLayoutParams();
        profileImageWidthLayoutParams.width = (int) (coverImageView.getLayoutParams().height * 0.80);
        profileImageView.requestLayout();

        View hiddenHelpingView = rootView.findViewById(R.id.hidden_helping_view);
        ViewGroup.LayoutParams hiddenViewLayoutParams = hiddenHelpingView.getLayoutParams();
        hiddenViewLayoutParams.height = (int) (profileImageView.getLayoutParams().height * 0.50);
        hiddenHelpingView.requestLayout();

        headerOverlayView = rootView.findViewById(R.id.header_overlay_view);
    }

    /**
     * Resolves the action bar height, wires the back button, and waits for the header container's
     * first global layout, because its height is 0 until it is measured.
     */
    private void setupHeaderLayout() {
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        rootView.findViewById(R.id.tb_back_btn).setOnClickListener(this);
        toolbarBackground = rootView.findViewById(R.id.toolbar_bg);

        headerContainer = rootView.findViewById(R.id.header_container);
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so this setup runs only once. The newer
                // removal method exists from API 16; the older one is used before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Order matters here: initFeed assigns recyclerView, so setPadding and
                // setBackGroundChildView can only follow it.
                updateFollowButtons();
                initFeed();
                headerHeight = headerContainer.getHeight();
                // Example: a 600 px header and a 168 px action bar give a threshold of 600 - 168 -
                // 10 = 422.
                collapseThreshold = headerHeight - actionBarHeight - 10;
                // Top padding equal to the header height makes the first feed item start below the
                // header.
                recyclerView.setPadding(0, headerHeight, 0, headerHeight * 2);
                headerLayoutParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
                recyclerView.setBackGroundChildView(headerContainer);
            }
        });
    }


    /**
     * Moves the header up by the accumulated scroll offset through its top margin and fades in the
     * overlay. Example with threshold 422: at offset 211 the overlay alpha is 1 - (422 - 211) /
     * 422 = 0.5; at 422 or more the toolbar background becomes solid ringIDColor.
     */
    private void onHeaderScroll(int dY) {
        scrollOffset += dY;
        // Resets the sum when the list is back at its very top, so the header returns fully in
        // that position.
        if (recyclerView.computeVerticalScrollOffset() == 0) {
            scrollOffset = 0;
        }
        // Scrolling down moves the header only while its top margin is still above -headerHeight,
        // so it stops moving once fully hidden.
        if (headerLayoutParams.topMargin > -headerHeight && dY > 0) {
            headerLayoutParams.topMargin = -scrollOffset;
            headerContainer.setLayoutParams(headerLayoutParams);
            if (scrollOffset >= collapseThreshold) {
                toolbarBackground.setVisibility(View.VISIBLE);
                toolbarBackground.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ringIDColor));
            } else {
                float offset = (float) (collapseThreshold - scrollOffset) / collapseThreshold;
                headerOverlayView.setAlpha(1 - offset);
            }
        } else {
            // Scrolling up restores the margin only once the offset is back within the header's
            // height. Below the threshold, the toolbar returns to the titlebar drawable and the
            // overlay alpha follows the same formula.
            if (dY < 0 && scrollOffset <= headerHeight) {
                headerLayoutParams.topMargin = -scrollOffset;
                headerContainer.setLayoutParams(headerLayoutParams);
                if (scrollOffset <= collapseThreshold) {
                    toolbarBackground.setVisibility(View.VISIBLE);
                    toolbarBackground.setBackgroundResource(R.drawable.titlebar_bg);

                    float offset = (float) (collapseThreshold - scrollOffset) / collapseThreshold;
                    headerOverlayView.setAlpha(1 - offset);
                }
            }
        }
    }

    /**
     * Fires the details request, then sets the buttons from followState. On first layout
     * followState is normally 0, so the follow button shows until the 204 reply or an activity
     * result updates it.
     */
    private void updateFollowButtons() {

        try {
            requestPageDetails();
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
        if (followState == 1) {
            followButtonLayout.setVisibility(View.GONE);
            unfollowButtonLayout.setVisibility(View.VISIBLE);
        } else {
            followButtonLayout.setVisibility(View.VISIBLE);
            unfollowButtonLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows follow or unfollow from the subscription flag. It fills the follower count, title,
     * type line and both images from the fields stored by the details reply.
     */
    private void updateHeader(boolean subscription, int subscriptioncount) {
        if (subscription) {
            followButtonLayout.setVisibility(View.GONE);
            unfollowButtonLayout.setVisibility(View.VISIBLE);
        } else {
            followButtonLayout.setVisibility(View.VISIBLE);
            unfollowButtonLayout.setVisibility(View.GONE);
        }
        // Counts of 0 and 1 use the singular string; for example, 5 gives "5 " plus the plural
        // string.
        if (subscriptioncount <= 1) {
            followerCountTextView.setText(subscriptioncount + " " + getString(R.string.follower_single));
        } else {
            followerCountTextView.setText(subscriptioncount + " " + getString(R.string.follower_multiple));
        }

        actionbarTitle.setText(pageTitle);
        // The profile and cover images are requested whether or not a slogan is present.
        if (TextUtils.isEmpty(pageSlogan)) {
            typeTextView.setText("Online World Newspaper");
        } else {
            typeTextView.setText("" + pageSlogan);
        }

            MediaHelper.setImage(
                    getContext(),
                    profileImageView,
                    ServerUrls.getImageServerBaseUrl() + profileImagePath,
                    true, 25, true
            );

            MediaHelper.setImage(
                    getContext(),
                    coverImageView,
                    ServerUrls.getImageServerBaseUrl() + coverImagePath,
                    false, 25, false
            );

    }

    /**
     * The pageId parameter shadows the field. Confirming sends subscType 1 for the page and
     * cancelling does nothing; the server answer arrives as action 296.
     */
    private void showUnfollowDialog(final long pageId, final String portalName) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View.OnClickListener negativeListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    };
                    View.OnClickListener positiveListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendRequestSender.sendNewsportalFollowCatagoryIds(logTag, null, null,
                                    pageId,  //utid
                                    1,  // subscType
                                    25  // PType
                            );
                        }
                    };
                    String message = String.format(getActivity().getResources().getString(R.string.unfollow_portal), portalName);
                    new AlertDialog.Builder(getContext()).setTitle(getActivity().getResources().getString(R.string.unfollow));
                    DialogUtils.showDialogWithDoubleBtn(getContext(),
                            getActivity().getResources().getString(R.string.unfollow),
                            message, getActivity().getResources().getString(R.string.yes),
                            getActivity().getResources().getString(R.string.cancel),
                            positiveListener, negativeListener, true);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports pivot type 0 to the base fragment.
     */
    @Override
    public int getFeedPivotType() {
        return 0;
    }
}
