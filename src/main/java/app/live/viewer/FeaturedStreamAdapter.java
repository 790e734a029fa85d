/*
 * Binds live streams to cards showing name, title, a shortened view count and profile picture. A
 * tap opens the stream through LiveStreamListAdapter.openStream, passing the whole list along with
 * it.
 */
package app.live.viewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.vendor.R;

import app.image.ImagePriority;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;

/**
 * The featured row of the live home: one card per stream, tapping opens the viewer.
 */
public class FeaturedStreamAdapter extends RecyclerView.Adapter<LiveStreamListAdapter.StreamHolder> {
    private final Activity activity;
    /**
     * This is the caller's list, not a copy, so changes to it show once the caller notifies the
     * adapter.
     */
    private final ArrayList<LiveStreamingUserDTO> streams;

    public FeaturedStreamAdapter(Activity activity, ArrayList<LiveStreamingUserDTO> streams, boolean showFooter, boolean horizontal) {
        this.activity = activity;
        this.streams = streams;
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public LiveStreamListAdapter.StreamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_featured_stream_item, parent, false);
        return new LiveStreamListAdapter.StreamHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveStreamListAdapter.StreamHolder holder, int position) {
        final LiveStreamingUserDTO stream = streams.get(position);
        holder.nameText.setText(stream.getName());
        holder.titleText.setText(stream.getTitle());
        // View counts are shortened, so 2300 shows as "2.3K".
        holder.viewCountText.setText(CountFormatter.getTotalCount(stream.getViewCount()));
        ImageLoadUtils.loadNormalWay(stream.getProfileImgUrl(), holder.profileImage, ImagePriority.NORMAL);
        // Each bind replaces the click listener, so a recycled card opens the stream it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveStreamListAdapter.openStream(activity, streams, stream);
            }
        });
    }
}
