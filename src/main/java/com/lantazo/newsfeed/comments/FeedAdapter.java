/*
 * Adapter positions run through the headers [0, headers.size()), then the items list, then at most
 * one footer row. The footer exists only while loading or noMoreData is set. Every item position
 * is its index plus headers.size(), so adding or removing a header shifts all item positions, and
 * header edits redraw everything. The view type is 1000, 1001 or 1002 for a header, a horizontal
 * row or the footer, and for a post it is the post's own local feed type, which FeedItemBinder
 * turns into a holder. setFeedData does not notify, so the list shows new data only after a later
 * notify call.
 */
package com.lantazo.newsfeed.comments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedItemBinder;
import com.lantazo.newsfeed.FeedItemBinder.BaseRecyclerHolder;
import com.lantazo.newsfeed.album.AlbumMediaCallback;
import com.lantazo.newsfeed.helper.BaseFeedItem;
import com.lantazo.newsfeed.helper.BreakingNewsItem;
import com.lantazo.newsfeed.helper.FeedHeaderItem;
import com.lantazo.newsfeed.helper.NewsfeedViewerContext;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The list of a feed screen: its header views first, then the posts (newest first, as added),
 * horizontal list rows at their positions, and a footer that shows loading or "no more".
 * Posts are drawn by FeedItemBinder by their card type.
 */
public class FeedAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Post rows use their local feed type as the view type, so these three values must not equal
     * any such type, or the wrong holder would be created.
     */
    private static final int TYPE_HEADER = 1000, TYPE_DYNAMIC = 1001, TYPE_FOOTER = 1002;

    private final String tag;
    private final Activity activity;
    private final NewsfeedViewerContext viewerContext;
    private final AlbumMediaCallback albumMediaCallback;
    private final ArrayList<FeedHeaderItem> headers = new ArrayList<>();
    private final ArrayList<BaseFeedItem> items = new ArrayList<>();
    /**
     * Both ids are also copied into the shared viewer context, which is what every post bind
     * receives.
     */
    private long pageId, groupId;
    /**
     * Together these decide whether the footer row exists. showLoadingView clears noMoreData and
     * showNoMoreFooter clears loading, so those calls leave at most one state on.
     */
    private boolean loading, noMoreData;

    public FeedAdapter(String tag, Activity activity, NewsfeedViewerContext viewerContext, AlbumMediaCallback albumMediaCallback) {
        this.tag = tag;
        this.activity = activity;
        this.viewerContext = viewerContext;
        this.albumMediaCallback = albumMediaCallback;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
        // The binder gets the page id through viewerContext, not through this field.
        viewerContext.pageId = pageId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
        viewerContext.groupId = groupId;
    }

    public int getFeedHeadersCount() {
        return headers.size();
    }

    public void addFeedHeader(FeedHeaderItem header) {
        // Duplicate headers (by equals) are ignored. A full redraw follows because every item
        // position moves down by one.
        if (!headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    public void removeFeedHeader(FeedHeaderItem header) {
        // Redraws only when the header was actually present.
        if (headers.remove(header)) {
            notifyDataSetChanged();
        }
    }

    /** The posts and rows below the headers. */
    public ArrayList<BaseFeedItem> getFeedItem() {
        return items;
    }

    /** Replaces the posts (null empties the list); headers stay. */
    public void setFeedData(ArrayList<FeedItem2> feeds) {
        // No notify here. noMoreData is reset so a fresh list can page again, while the loading
        // flag stays as it was.
        items.clear();
        if (feeds != null) {
            items.addAll(feeds);
        }
        noMoreData = false;
    }

    public void removeAllHomeFeed() {
        items.clear();
        notifyDataSetChanged();
    }

    public void showLoadingView() {
        loading = true;
        noMoreData = false;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        loading = false;
        notifyDataSetChanged();
    }

    public void showNoMoreFooter() {
        loading = false;
        noMoreData = true;
        notifyDataSetChanged();
    }

    /**
     * Adds a post: scaleFactor 1 (newer posts) puts it on top, otherwise it goes to the end.
     * Returns its adapter position.
     */
    public int addFeedItemWithNotifyWithoutSort(FeedItem2 feedItem, int scaleFactor) {
        // For example, with 2 headers and 5 items, scaleFactor 1 inserts at index 0 (adapter
        // position 2), and any other value inserts at index 5 (adapter position 7).
        int index = scaleFactor == 1 ? 0 : items.size();
        items.add(index, feedItem);
        int position = headers.size() + index;
        notifyItemInserted(position);
        return position;
    }

    public void notifySpecificHomeFeed(String statusId) {
        // Every post with this status id is refreshed, not just the first. Rows that are not posts
        // are skipped.
        for (int i = 0; i < items.size(); i++) {
            BaseFeedItem item = items.get(i);
            if (item instanceof FeedItem2 && ((FeedItem2) item).getStatusId().equals(statusId)) {
                notifyItemChanged(headers.size() + i);
            }
        }
    }

    public void removeFeedItem(String statusId) {
        // Stops at the first match, so the index stays valid. The position notified is the one the
        // post had before removal, which is what notifyItemRemoved needs.
        for (int i = 0; i < items.size(); i++) {
            BaseFeedItem item = items.get(i);
            if (item instanceof FeedItem2 && ((FeedItem2) item).getStatusId().equals(statusId)) {
                items.remove(i);
                notifyItemRemoved(headers.size() + i);
                return;
            }
        }
    }

    /**
     * A user's newer live (or link) post replaces his older one of the same kind: the older one
     * is taken out and its id returned, or null when there is none.
     */
    public String findSameLiveLinkTypeFeedOfSameUserAndRemove(FeedItem2 feedItem) {
        // Only posts with both a live DTO and a wall owner take part. Any other post returns null
        // and the list is unchanged.
        if (feedItem.getLiveDto() == null || feedItem.getWallOwner() == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            BaseFeedItem item = items.get(i);
            if (item instanceof FeedItem2) {
                FeedItem2 other = (FeedItem2) item;
                // A match is a different object (checked by identity, so the new post itself is
                // skipped even if already listed) with a live DTO, the same owner user table id
                // and the same main local feed type.
                if (other != feedItem && other.getLiveDto() != null && other.getWallOwner() != null
                        && other.getWallOwner().getUserTableId() == feedItem.getWallOwner().getUserTableId()
                        && other.getLocalFeedTypeMain() == feedItem.getLocalFeedTypeMain()) {
                    // Only the first match is removed, and its status id is returned to the
                    // caller.
                    items.remove(i);
                    notifyItemRemoved(headers.size() + i);
                    return other.getStatusId();
                }
            }
        }
        return null;
    }

    /** A horizontal list row at its position among the posts; returns its adapter position. */
    public int addDynamicItemWithNotifyChanged(BreakingNewsItem item) {
        // The row's own position counts among items only and is clamped into [0, items.size()].
        // For example, -3 becomes 0, and 40 with 10 items becomes 10, the end.
        int index = Math.min(Math.max(item.getPosition(), 0), items.size());
        items.add(index, item);
        // Redraws everything, and the returned position adds the header count to the index.
        notifyDataSetChanged();
        return headers.size() + index;
    }

    public void removeDynamicItemWithNotify(BreakingNewsItem item) {
        // Removed by equals; nothing is redrawn if the row was not present.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 10 items and loading set give 13 rows; with neither flag set
        // there are 12.
        return headers.size() + items.size() + (loading || noMoreData ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER;
        }
        int index = position - headers.size();
        // An index equal to items.size() can only be the footer, which exists only when
        // getItemCount added it.
        if (index >= items.size()) {
            return TYPE_FOOTER;
        }
        BaseFeedItem item = items.get(index);
        if (item instanceof FeedItem2) {
            // The post's local feed type becomes the view type, which onCreateViewHolder passes on
            // to the binder.
            return ((FeedItem2) item).getLocalFeedType();
        }
        return TYPE_DYNAMIC;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new FeedItemBinder.FeedHeaderHolder(inflater.inflate(R.layout.feed_header_item, parent, false), viewType);
            case TYPE_DYNAMIC:
                return new FeedItemBinder.FeedDynamicHolder(inflater.inflate(R.layout.feed_dynamic_item, parent, false), viewType);
            case TYPE_FOOTER:
                return new FeedItemBinder.PlaceholderHolder(inflater.inflate(R.layout.feed_footer_item, parent, false), viewType);
            default:
                // For a post type the binder knows no holder for, an empty View placeholder is
                // used so a holder is still returned.
                BaseRecyclerHolder holder = FeedItemBinder.initProperViewHolder(tag, parent, viewType, inflater);
                if (holder == null) {
                    holder = new FeedItemBinder.PlaceholderHolder(new View(parent.getContext()), viewType);
                }
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        if (position < headers.size()) {
            FeedItemBinder.setFeedHeaderHolderData(tag, (FeedItemBinder.FeedHeaderHolder) holder, headers.get(position), activity);
            return;
        }
        int index = position - headers.size();
        if (index >= items.size()) {
            // Both footer children are set on every bind, because a recycled footer may still show
            // the other state.
            holder.itemView.findViewById(R.id.feed_footer_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.feed_footer_no_more).setVisibility(noMoreData ? View.VISIBLE : View.GONE);
            return;
        }
        BaseFeedItem item = items.get(index);
        if (item instanceof BreakingNewsItem) {
            FeedItemBinder.setFeedDynamicRecyclerHolderData(tag, (FeedItemBinder.FeedDynamicHolder) holder, (BreakingNewsItem) item, activity);
        } else if (holder instanceof FeedItemBinder.FeedBaseHolder) {
            FeedItemBinder.setDataToViewHolder((FeedItemBinder.FeedBaseHolder) holder, (FeedItem2) item, tag, activity, viewerContext,
                    albumMediaCallback, 0, 0, false);
        }
    }

    @Override
    public void onViewRecycled(BaseRecyclerHolder holder) {
        // Passes recycling on to the holder's own onViewRecycled.
        holder.onViewRecycled();
    }
}
