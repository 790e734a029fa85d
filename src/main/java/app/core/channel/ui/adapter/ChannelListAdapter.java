/*
 * Binds the channel viewer's strip straight to the static ChannelHelper.channelList, with no copy,
 * so the row count and contents follow that list at bind time. Rows reuse
 * ChannelCategoryAdapter.ChannelHolder and the channel_grid_item layout, each showing a title and
 * a profile image. A tap is passed on to the ChannelViewerActionListener set through
 * setClickListener.
 */
package app.core.channel.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.utils.ChannelHelper;
import com.lantazo.vendor.R;

import app.core.channel.callback.ChannelViewerActionListener;
import app.image.ImagePriority;
import app.image.loader.ImageLoadUtils;

/**
 * The channel viewer's strip: every known channel (ChannelHelper.channelList); a tap goes to the
 * click listener.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelCategoryAdapter.ChannelHolder> {
    private final Activity activity;
    /**
     * Optional and replaceable at any time; each click reads the current value.
     */
    private ChannelViewerActionListener clickListener;

    public ChannelListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setClickListener(ChannelViewerActionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Changes to the shared list reach the screen only when whoever changes it also notifies
        // this adapter.
        return ChannelHelper.channelList.size();
    }

    @Override
    public ChannelCategoryAdapter.ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_grid_item, parent, false);
        return new ChannelCategoryAdapter.ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelCategoryAdapter.ChannelHolder holder, final int position) {
        final ChannelDTO channel = ChannelHelper.channelList.get(position);
        holder.titleText.setText(channel.getChannelTitle());
        ImageLoadUtils.loadNormalWay(channel.getProfileImageUrl(), holder.image, ImagePriority.NORMAL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (clickListener != null) {
                    // position is the one captured when this row was bound.
                    clickListener.onItemClick(channel, position);
                }
            }
        });
    }
}
