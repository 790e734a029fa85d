/*
 * The view type is the banner DTO's type, so onCreateViewHolder builds a GeneralBannerView for
 * that type and for the current gridList flag. Items only grow, through addItems, which notifies
 * just the appended range. gridList is read only when a view is created, so it should be set
 * before the list first lays out. Existing views are not rebuilt when it changes.
 */
package com.lantazo.newsfeed.comments;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.FeedItem;
import com.lantazo.newsfeed.banner.GeneralBannerView;

import java.util.ArrayList;

/**
 * Shows feed-header items (banners) as tiles, each a GeneralBannerView whose tap acts on the
 * banner's type; in a grid list the small image is used.
 */
public class FeedHeaderItemAdapter extends RecyclerView.Adapter<FeedHeaderItemAdapter.BannerHolder> {
    private final Activity activity;
    private final int feedType;
    private final ArrayList<FeedItem> items = new ArrayList<>();
    private boolean gridList;

    public FeedHeaderItemAdapter(Activity activity, int feedType) {
        this.activity = activity;
        this.feedType = feedType;
    }

    public void setIsGridList(boolean gridList) {
        this.gridList = gridList;
    }

    public void addItems(ArrayList<FeedItem> newItems) {
        int start = items.size();
        items.addAll(newItems);
        // For example, with 4 items, adding 3 notifies the range starting at 4 with a count of 3.
        notifyItemRangeInserted(start, newItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Each item must carry a GeneralBannerDTO; its type also groups views for recycling, so
        // only banners of one type share a view.
        return items.get(position).getGeneralBannerDTO().getType();
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GeneralBannerView view = new GeneralBannerView(activity, viewType, gridList);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        // The banner view gets the whole list on every bind, before its own position and item.
        holder.banner.updateList(items);
        holder.banner.updateUI(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final GeneralBannerView banner;

        BannerHolder(GeneralBannerView banner) {
            super(banner);
            this.banner = banner;
        }
    }
}
