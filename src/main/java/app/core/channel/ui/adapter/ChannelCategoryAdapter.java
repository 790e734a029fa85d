/*
 * Builds a two-level list: the outer adapter gives one row per ChannelCategoryDTODummy, and each
 * row holds its own RecyclerView driven by the inner ChannelGridAdapter over that category's
 * channels. The outer adapter supplies the Activity and column count that the inner grids use.
 * Each channel cell shows a title and a profile image loaded through ImageLoadUtils. A tap on a
 * cell starts ChannelViewerActivityNew for that channel id. ChannelHolder is also used by
 * ChannelListAdapter, since both inflate the same channel_grid_item layout.
 */
package app.core.channel.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.channel.services.model.ChannelCategoryDTODummy;
import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.ui.activity.ChannelViewerActivityNew;
import com.lantazo.vendor.R;

import app.image.ImagePriority;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Channel groups, one heading and a grid of its channels each (spanCount columns). Tapping a
 * channel opens the channel viewer on it.
 */
public class ChannelCategoryAdapter extends RecyclerView.Adapter<ChannelCategoryAdapter.CategoryHolder> {
    /**
     * Used as the GridLayoutManager context and as the launching context when a channel is tapped.
     */
    private final Activity activity;
    /**
     * Read on every count and bind with no copy, so a null list fails in getItemCount and later
     * changes show only after the owner notifies this adapter.
     */
    private final ArrayList<ChannelCategoryDTODummy> categories;
    /**
     * Number of columns in every category's inner grid.
     */
    private final int spanCount;

    public ChannelCategoryAdapter(Activity activity, ArrayList<ChannelCategoryDTODummy> categories, int spanCount) {
        this.activity = activity;
        this.categories = categories;
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_category_item, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        ChannelCategoryDTODummy category = categories.get(position);
        // The holder may be recycled from another category, so the title is always overwritten
        // here.
        holder.titleText.setText(category.getCategory());
        // A fresh layout manager and inner adapter are set on each bind, which replaces whatever
        // grid a recycled holder showed before.
        holder.channelRecycler.setLayoutManager(new GridLayoutManager(activity, spanCount));
        holder.channelRecycler.setAdapter(new ChannelGridAdapter(category.getChannelDTOs()));
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final RecyclerView channelRecycler;

        CategoryHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.channel_category_title);
            channelRecycler = itemView.findViewById(R.id.channel_category_channels_rv);
        }
    }

    /**
     * Non-static so its click handler can reach the outer activity field.
     */
    private class ChannelGridAdapter extends RecyclerView.Adapter<ChannelHolder> {
        private final ArrayList<ChannelDTO> channels;

        ChannelGridAdapter(ArrayList<ChannelDTO> channels) {
            this.channels = channels;
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_grid_item, parent, false);
            return new ChannelHolder(view);
        }

        @Override
        public void onBindViewHolder(ChannelHolder holder, int position) {
            // Declared final so the anonymous click listener can use the channel bound at this
            // moment.
            final ChannelDTO channel = channels.get(position);
            holder.titleText.setText(channel.getChannelTitle());
            ImageLoadUtils.loadNormalWay(channel.getProfileImageUrl(), holder.image, ImagePriority.NORMAL);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the channel id comes from the data; the two trailing arguments are
                    // fixed at 0 for every cell.
                    ChannelViewerActivityNew.startChannelStreamingViewerActivity(activity, channel.getChannelId(), 0, 0);
                }
            });
        }
    }

    /**
     * Static and package-visible so ChannelListAdapter can create and bind it for the same layout.
     */
    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView titleText;

        ChannelHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.channel_grid_image);
            titleText = itemView.findViewById(R.id.channel_grid_title);
        }
    }
}
