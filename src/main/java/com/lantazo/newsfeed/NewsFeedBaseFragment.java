package com.lantazo.newsfeed;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.newsfeed.album.AlbumMediaCallback;
import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.newsfeed.helper.FeedSequence;
import com.lantazo.newsfeed.helper.NewsfeedViewerContext;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;

/**
 * Base of the feed screens (home, media feed, walls, pages, groups): the list of posts with its
 * headers, pull to refresh, and paging. A subclass says how a page is asked for
 * (sendProperFeedRequest) and hands parsed posts to updateUI; the base keeps the pivots: the
 * newest post for newer pages, the pivot the last reply named (or the last post) for older ones.
 */
public abstract class NewsFeedBaseFragment extends BaseFragment implements ActionReceiveListener {

    protected Activity activity;
    protected Activity hostActivity;
    protected View rootView;
    protected FeedAdapter feedAdapterManager;
    protected FeedAdapter homeFeedAdapter;
    /** The same adapter and list under the names PageProfileFragment2 uses. */
    protected FeedAdapter FeedAdapterManager;
    protected RecyclerView feedList;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected LinearLayoutManager feedLayoutManager;
    protected SwipeRefreshLayout swipeRefresh;
    protected HashMap<String, FeedItem2> feedMap = new HashMap<>();
    protected HashMap<String, FeedItem2> sharedFeedMap = new HashMap<>();
    protected boolean feedInitialized = false;
    protected NewsfeedViewerContext viewerContext = new NewsfeedViewerContext();

    /** The reply to a request for newer posts (scale/scroll 1) and for older ones (2), under the names the screens use. */
    protected final FeedSequence newerFeedSequence = new FeedSequence();
    protected final FeedSequence olderFeedSequence = new FeedSequence();
    protected final FeedSequence NewsFeedSequence = newerFeedSequence;
    protected final FeedSequence newsFeedSequence = newerFeedSequence;
    protected final FeedSequence SequenceProcessorA = newerFeedSequence;
    protected final FeedSequence newsPortalSequence = olderFeedSequence;
    protected final FeedSequence NewsPortalSequence = olderFeedSequence;
    protected final FeedSequence SequenceProcessorB = olderFeedSequence;

    private String tag = "NewsFeedBaseFragment";
    private UUID fallBackFeedPivot;
    private boolean noMoreData;
    private SwipeRefreshLayout.OnRefreshListener childRefreshListener;
    private RecyclerView.ItemDecoration itemDecoration;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // Subclasses use activity from onCreateView on, before initBase runs.
        activity = hostActivity = getActivity();
    }

    /** Asks the server for a page of posts from the pivot; returns the packet id. */
    public abstract String sendProperFeedRequest(FeedRequestParams params, int scrollType, int reqFrom);

    /** What the pivot of this feed's requests is (0 the posts' own ids). */
    public abstract int getFeedPivotType();

    protected void initBase(String tag, Fragment fragment, int swipeId, int listId, AlbumMediaCallback albumMediaCallback,
                            boolean requestOnInit, boolean showLiveFeedActions) {
        initBase(tag, fragment, swipeId, listId, albumMediaCallback, 0L, requestOnInit, 0, 0L, null, showLiveFeedActions, false);
    }

    protected void initBase(String tag, Fragment fragment, int swipeId, int listId, AlbumMediaCallback albumMediaCallback,
                            long profileUtId, boolean requestOnInit, boolean showLiveFeedActions) {
        initBase(tag, fragment, swipeId, listId, albumMediaCallback, profileUtId, requestOnInit, 0, 0L, null, showLiveFeedActions, false);
    }

    /**
     * Binds the list and refresh views found in rootView, with the feed adapter; profileUtId and
     * pageId name whose wall it is (0 for the home feed). requestOnInit asks for the first page.
     */
    protected void initBase(String tag, Fragment fragment, int swipeId, int listId, AlbumMediaCallback albumMediaCallback,
                            long profileUtId, boolean requestOnInit, int profileType, long pageId, TabFragmentListener tabListener,
                            boolean showLiveFeedActions, boolean homeFeed) {
        this.tag = tag;
        if (activity == null) {
            activity = fragment.getActivity();
        }
        hostActivity = activity;
        long me = UserSession.getInstance(App.getContext()).getUserTableId();
        viewerContext.currentUserId = me;
        viewerContext.profileOwnerId = profileUtId;
        viewerContext.profileUtid = profileUtId;
        viewerContext.wallOwnerId = profileUtId == 0 ? me : profileUtId;
        viewerContext.pageId = pageId;
        viewerContext.tableId = profileType;
        viewerContext.roleId = 0;
        viewerContext.showLiveFeedActions = showLiveFeedActions;

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(swipeId);
        recyclerView = feedList = (RecyclerView) rootView.findViewById(listId);
        layoutManager = feedLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        itemDecoration = new androidx.recyclerview.widget.DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        feedAdapterManager = homeFeedAdapter = FeedAdapterManager = new FeedAdapter(tag, activity, viewerContext, albumMediaCallback);
        recyclerView.setAdapter(feedAdapterManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (dy > 0 && !noMoreData && olderFeedSequence.getPacketId().length() == 0
                        && layoutManager.findLastVisibleItemPosition() >= feedAdapterManager.getItemCount() - 2) {
                    sendProperFeedRequest(FeedRequestParams.SCROLL_OLDER);
                }
            }
        });
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (childRefreshListener != null) {
                        childRefreshListener.onRefresh();
                    }
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        noNetworkToast();
                        callOnrefreshComplete();
                        return;
                    }
                    sendProperFeedRequest(FeedRequestParams.SCROLL_NEWER);
                }
            });
        }
        if (requestOnInit) {
            feedAdapterManager.showLoadingView();
            sendProperFeedRequest(FeedRequestParams.getMinPivot(), FeedRequestParams.SCROLL_OLDER);
        }
    }

    /** A page newer (1) or older (2) than what is shown. */
    public void sendProperFeedRequest(int scrollType) {
        UUID pivot = null;
        if (scrollType == FeedRequestParams.SCROLL_OLDER) {
            pivot = olderFeedSequence.getNextPivot() != null ? olderFeedSequence.getNextPivot() : fallBackFeedPivot;
        } else {
            for (int i = 0; i < feedAdapterManager.getFeedItem().size(); i++) {
                if (feedAdapterManager.getFeedItem().get(i) instanceof FeedItem2) {
                    pivot = ((FeedItem2) feedAdapterManager.getFeedItem().get(i)).getStUUID();
                    break;
                }
            }
        }
        sendProperFeedRequest(new FeedRequestParams(pivot, scrollType), scrollType);
    }

    public void sendProperFeedRequest(FeedRequestParams params, int scrollType) {
        String packetId = sendProperFeedRequest(params, scrollType, 0);
        (scrollType == FeedRequestParams.SCROLL_NEWER ? newerFeedSequence : olderFeedSequence).setPacketId(packetId);
    }

    /** Posts of a page: new ones are added (newer pages on top), known ones updated. */
    public synchronized void updateUI(ArrayList<FeedItem2> feedList, int scaleFactor) {
        if (!feedInitialized) {
            feedInitialized = true;
            feedMap.clear();
            feedAdapterManager.setFeedData(null);
            feedAdapterManager.notifyDataSetChanged();
        }
        for (FeedItem2 feedItem : feedList) {
            FeedItem2 old = feedMap.get(feedItem.getStatusId());
            if (old == null) {
                feedMap.put(feedItem.getStatusId(), feedItem);
                feedAdapterManager.addFeedItemWithNotifyWithoutSort(feedItem, scaleFactor);
            } else {
                old.updateChangeableFeedVars(feedItem, 0);
                feedAdapterManager.notifySpecificHomeFeed(feedItem.getStatusId());
            }
        }
        finishedSequence(scaleFactor);
    }

    private void finishedSequence(int scaleFactor) {
        FeedSequence sequence = scaleFactor == FeedRequestParams.SCROLL_NEWER ? newerFeedSequence : olderFeedSequence;
        if (sequence.isComplete()) {
            UUID next = sequence.getNextPivot();
            sequence.setPacketId("");
            if (next != null && scaleFactor != FeedRequestParams.SCROLL_NEWER) {
                fallBackFeedPivot = next;
            }
        }
    }

    public void updateUIWithCallOnrefreshComplete() {
        callOnrefreshComplete();
        hideAllFooter();
        feedAdapterManager.notifyDataSetChanged();
    }

    public void updateUIOnNoMoreData() {
        noMoreData = true;
        olderFeedSequence.setPacketId("");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoMoreFeedFooter();
                    callOnrefreshComplete();
                }
            });
        }
    }

    /** The post a next older page starts after, when no reply has named one. */
    public void setFallBackFeedPivot(UUID pivot) {
        fallBackFeedPivot = pivot;
    }

    /** Paging starts again from the newest posts. */
    public void reInitScrollPivots() {
        fallBackFeedPivot = null;
        noMoreData = false;
        newerFeedSequence.resetSequencesWithPacketId();
        olderFeedSequence.resetSequencesWithPacketId();
    }

    public void callOnrefreshComplete() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void hideAllFooter() {
        if (feedAdapterManager != null) {
            feedAdapterManager.hideFooter();
        }
    }

    public void showNoMoreFeedFooter() {
        if (feedAdapterManager != null) {
            feedAdapterManager.showNoMoreFooter();
        }
    }

    public void setChildOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        childRefreshListener = listener;
    }

    public void removeItemDecorator() {
        if (recyclerView != null && itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
    }

    /** Keeps the list where the user looks when posts are put above: only while at the top it scrolls to them. */
    public void updateScrollPositionIfPositionInUp(int position) {
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= feedAdapterManager.getFeedHeadersCount()) {
            layoutManager.scrollToPosition(Math.min(position, feedAdapterManager.getFeedHeadersCount()));
        }
    }

    public void toast(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void runOnUiToast(final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast(message);
                }
            });
        }
    }

    public void noNetworkToast() {
        if (activity != null) {
            toast(activity.getString(R.string.no_internet_connection));
        }
    }

    /** The screen is up and the user sees this tab. */
    public boolean isResumedAndVisible() {
        return isResumed() && isVisible() && getUserVisibleHint();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    /** Replies the screen does not take itself. */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        ShareHelper.debugLog(tag, "not handled: " + message.getAction());
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
