package com.lantazo.newsfeed.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.newsfeed.FeedItem;
import com.lantazo.newsfeed.banner.DonationBannerView;
import com.lantazo.newsfeed.banner.FeedItemView;
import com.lantazo.newsfeed.banner.GeneralBannerView;
import com.lantazo.newsfeed.comments.HodgePodgeHeaderAdapter;
import com.lantazo.newsfeed.hodgepodge.HodgePodgeData;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The home feed's header: the feature tiles (HodgePodgeHeaderAdapter, opening the app's other
 * screens), a slider of banner pages (general banners, donation pages, live streams and matches,
 * one header item group a page) and the "write a post / live channel" row.
 */
public class FeedHeaderManager extends FeedHeaderItem {

    private final Activity activity;
    private final ArrayList<LiveStreamingUserDTO> liveUsers;
    private final LinearLayout root;
    private final RecyclerView tilesList;
    private final HodgePodgeHeaderAdapter tilesAdapter;
    private final ViewPager slider;
    private final TextView writeStatusRow;
    private final ArrayList<ArrayList<FeedItem>> pages = new ArrayList<>();
    private final ArrayList<FeedItemView> pageViews = new ArrayList<>();
    private boolean fragmentVisible;

    private FeedHeaderManager(Activity activity, LinearLayout root, ArrayList<LiveStreamingUserDTO> liveUsers) {
        super(root);
        this.activity = activity;
        this.root = root;
        this.liveUsers = liveUsers;
        writeStatusRow = new TextView(activity);
        writeStatusRow.setId(R.id.feed_header_write_status);
        writeStatusRow.setVisibility(View.GONE);
        root.addView(writeStatusRow);
        tilesList = new RecyclerView(activity);
        tilesList.setId(R.id.feed_header_tiles);
        tilesList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        tilesAdapter = new HodgePodgeHeaderAdapter(activity);
        tilesList.setAdapter(tilesAdapter);
        root.addView(tilesList);
        slider = new ViewPager(activity);
        slider.setId(R.id.feed_header_slider);
        slider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.feed_header_slider_height)));
        slider.setVisibility(View.GONE);
        root.addView(slider);
    }

    /** The home feed's header; liveUsers is the list of live streams it shows (kept by the caller). */
    public static FeedHeaderManager getBookFragmentHeader(Activity activity, ArrayList<LiveStreamingUserDTO> liveUsers, boolean home) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FeedHeaderManager(activity, root, liveUsers);
    }

    /** The feature tiles of the banner settings reply. */
    public void addHodgePodgeHeaderData(ArrayList<HodgePodgeItem> items) {
        tilesAdapter.addItems(items == null ? new ArrayList<HodgePodgeItem>() : items);
        tilesAdapter.notifyDataSetChanged();
        tilesList.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The "write a post" (or live channel) row that the settings reply names. */
    public void addWriteStatusOrLiveChannelHeader(HodgePodgeData data) {
        if (data != null) {
            writeStatusRow.setText(activity.getString(R.string.add_status));
            writeStatusRow.setVisibility(View.VISIBLE);
        }
    }

    /** The slider's pages: each a group of header items, drawn by a banner view of its type. */
    public void addHodgePodgePagerItem(ArrayList<ArrayList<FeedItem>> list) {
        pages.clear();
        pageViews.clear();
        if (list != null) {
            pages.addAll(list);
        }
        for (ArrayList<FeedItem> page : pages) {
            FeedItemView view = page.size() > 0 && page.get(0).getType() == FeedItem.TYPE_DONATION
                    ? new DonationBannerView(activity) : new GeneralBannerView(activity, 0, false);
            view.updateList(page);
            if (page.size() > 0) {
                view.updateUI(0, page.get(0));
            }
            pageViews.add(view);
        }
        slider.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position).getView();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        slider.setVisibility(pageViews.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** A match item changed: its page is drawn again. */
    public void updateMatchInfo(FeedItem item) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).contains(item)) {
                pageViews.get(i).updateUI(pages.get(i).indexOf(item), item);
            }
        }
    }

    /** A stream ended: it leaves the header's live list. */
    public void notifyHomeFeedHeaderLiveAdapterWithDataRemove(LiveStreamingUserDTO dto) {
        liveUsers.remove(dto);
    }

    /** The slider moves on one page (the ticker calls this every few seconds). */
    public void updateHeaderWithInterval() {
        tilesAdapter.updateItemsWihInterval();
        if (fragmentVisible && pageViews.size() > 1) {
            slider.setCurrentItem((slider.getCurrentItem() + 1) % pageViews.size(), true);
        }
    }

    public void updatePageView(boolean visible, int currentPosition) {
        fragmentVisible = visible && currentPosition <= 0;
        for (FeedItemView view : pageViews) {
            view.visibilityState(fragmentVisible);
        }
    }

    public void setFragmentVisibility(boolean visible) {
        fragmentVisible = visible;
        for (FeedItemView view : pageViews) {
            view.visibilityState(visible);
        }
    }

    /** The user's own picture changed: the tiles that show it are drawn again. */
    public void changeProfileImageWorks() {
        tilesAdapter.notifyDataSetChanged();
    }

    /** The slider's pages go (a new settings reply rebuilds them). */
    public void removeFeedHeaders() {
        addHodgePodgePagerItem(null);
    }

    /** Everything the header shows goes. */
    public void removeHodgePodgeLayoutWithData() {
        tilesAdapter.addItems(new ArrayList<HodgePodgeItem>());
        tilesAdapter.notifyDataSetChanged();
        tilesList.setVisibility(View.GONE);
        writeStatusRow.setVisibility(View.GONE);
        removeFeedHeaders();
    }
}
