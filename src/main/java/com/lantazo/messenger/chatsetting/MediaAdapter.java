/*
 * Feeds a Vector of MediaItem to a three-column RecyclerView grid, where date headers span the
 * whole row and media cells are square thumbnails loaded with Glide. Selection is kept in two
 * fields: the selected flag and a list of packet ids. A long press turns selection on, calls
 * onToolbarVisible and toggles that cell. Later taps toggle cells, and each toggle redraws the
 * grid and reports the new count through MediaSelectionListener. Only setSelected(false) leaves
 * the mode and clears the ids.
 */
package com.lantazo.messenger.chatsetting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The media history grid: date headers across the whole row, media as square thumbnails. A long
 * press starts selection (the listener shows the delete bar); taps then toggle items and the
 * listener gets the selected count.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEDIA = 1;

    private final Context context;
    private final MediaSelectionListener listener;
    private final Vector<MediaItem> items;
    /**
     * Selection is keyed by packet id rather than position, so a selected item stays marked if the
     * list shifts. getSelectedPacketId hands out this same list, not a copy.
     */
    private final ArrayList<String> selectedPacketId = new ArrayList<>();
    private boolean selected;

    public MediaAdapter(Context context, MediaSelectionListener listener, Vector<MediaItem> items, Vector<MediaItem> mediaItems,
            GridLayoutManager layoutManager, long currentSender) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        // The span sizes assume a grid of three columns. A header takes all 3 spans so it sits
        // alone on its row, and each media cell takes 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_HEADER ? 3 : 1;
            }
        });
    }

    /** Leaves (false) or enters selection mode; leaving clears the selection. */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected) {
            selectedPacketId.clear();
        }
        // The whole grid is redrawn so that every cell's dim filter matches the cleared or kept
        // selection.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPacketId() {
        return selectedPacketId;
    }

    @Override
    public int getItemViewType(int position) {
        // An item with isContent false is a date header; any other item is a media cell.
        return items.get(position).isContent() ? TYPE_MEDIA : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(context);
            header.setPadding(16, 16, 16, 8);
            view = header;
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The side is a third of the screen width, to match the three columns. For example, a
            // 1080 px wide screen gives 360 px squares.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            view = image;
        }
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        if (!item.isContent()) {
            ((TextView) holder.itemView).setText(item.getCreationDate());
            return;
        }
        ImageView image = (ImageView) holder.itemView;
        // Views are recycled, so an item with no path clears any pending load and the old
        // drawable. Without this, a previous item's thumbnail could stay in the cell.
        if (item.getPath() != null) {
            Glide.with(context).load(item.getPath()).into(image);
        } else {
            Glide.clear(image);
            image.setImageDrawable(null);
        }
        // Selected cells get a black overlay of alpha 120 out of 255. Unselected cells are set
        // back to transparent, which also removes the overlay left on a recycled view.
        image.setColorFilter(selectedPacketId.contains(item.getPacketId()) ? Color.argb(120, 0, 0, 0) : Color.TRANSPARENT);
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press starts selection and selects its cell. A long press
                // while already selecting does nothing, but returning true still consumes it so no
                // click follows.
                if (!selected) {
                    selected = true;
                    listener.onToolbarVisible();
                    toggle(item);
                }
                return true;
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected) {
                    toggle(item);
                }
            }
        });
    }

    private void toggle(MediaItem item) {
        // remove returns false when the id is absent, and only then is it added. A second toggle
        // of the same cell therefore unselects it, and an id is never stored twice.
        if (!selectedPacketId.remove(item.getPacketId())) {
            selectedPacketId.add(item.getPacketId());
        }
        notifyDataSetChanged();
        // A count of 0 does not end selection mode; taps keep toggling until setSelected(false) is
        // called.
        listener.onUpdateCount(selectedPacketId.size());
    }
}
