/*
 * Binds live stream entries to rows, optionally followed by one footer row whose visibility
 * follows the scroll state the owner passes in. Each stream row shows name, title, formatted view
 * count and profile image. A tap goes through openStream, which rebuilds the shared
 * LiveUtils.pages list with the tapped stream first and the rest after it, then starts the viewer.
 * ProductAdapter reuses StreamHolder for its cards.
 */
package app.live.viewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.vendor.R;

import app.image.ImagePriority;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Vertical list of live streams, with a footer row that shows the paging state (0 idle, 1
 * loading, 3 no more). Tapping a stream opens the viewer on it, paging through this list.
 */
public class LiveStreamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_STREAM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Activity activity;
    /**
     * This is the caller's list itself, not a copy: changes the caller makes appear on the next
     * bind, but notifying the adapter is up to the caller.
     */
    private final ArrayList<LiveStreamingUserDTO> streams;
    private final int listType;
    private final boolean showFooter;
    private int scrollState;

    public LiveStreamListAdapter(Activity activity, ArrayList<LiveStreamingUserDTO> streams, int listType, boolean showFooter, RecyclerView recyclerView) {
        this.activity = activity;
        this.streams = streams;
        this.listType = listType;
        this.showFooter = showFooter;
    }

    public void setScrollState(int scrollState) {
        // Sends no notification, so the footer changes only when it is next bound.
        this.scrollState = scrollState;
    }

    @Override
    public int getItemCount() {
        // With 4 streams and showFooter set this is 5, and position 4 is then the footer.
        return streams.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < streams.size() ? TYPE_STREAM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            // ViewHolder is abstract, so an empty anonymous subclass wraps the bare ProgressBar.
            return new RecyclerView.ViewHolder(progressBar) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_stream_list_item, parent, false);
        return new StreamHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof StreamHolder)) {
            // The footer is shown only while scrollState is 1; any other value hides it and frees
            // its space.
            holder.itemView.setVisibility(scrollState == 1 ? View.VISIBLE : View.GONE);
            return;
        }
        StreamHolder streamHolder = (StreamHolder) holder;
        final LiveStreamingUserDTO stream = streams.get(position);
        streamHolder.nameText.setText(stream.getName());
        streamHolder.titleText.setText(stream.getTitle());
        streamHolder.viewCountText.setText(CountFormatter.getTotalCount(stream.getViewCount()));
        ImageLoadUtils.loadNormalWay(stream.getProfileImgUrl(), streamHolder.profileImage, ImagePriority.NORMAL);
        // A new listener is set on each bind, so a recycled row opens the stream it now shows.
        streamHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStream(activity, streams, stream);
            }
        });
    }

    /** Opens the viewer on the stream; the viewer pages through the rest of the list. */
    static void openStream(Activity activity, ArrayList<LiveStreamingUserDTO> streams, LiveStreamingUserDTO stream) {
        // Tapping the second of [A, B, C] leaves pages as [B, A, C]. The list is shared static
        // state, so this replaces whatever an earlier tap put there.
        LiveUtils.pages.clear();
        LiveUtils.pages.add(stream);
        for (LiveStreamingUserDTO other : streams) {
            // Compared by reference, so only the tapped object itself is skipped.
            if (other != stream) {
                LiveUtils.pages.add(other);
            }
        }
        StreamViewingParams params = new StreamViewingParams();
        params.setLiveStreamingUserDTO(stream);
        LiveViewerActivity.startLiveStreamingViewerActivity(activity, params, null);
    }

    static class StreamHolder extends RecyclerView.ViewHolder {
        final ImageView profileImage;
        final TextView nameText;
        final TextView titleText;
        final TextView viewCountText;

        StreamHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.live_stream_image);
            nameText = itemView.findViewById(R.id.live_stream_name);
            titleText = itemView.findViewById(R.id.live_stream_title);
            viewCountText = itemView.findViewById(R.id.live_stream_view_count);
        }
    }
}
