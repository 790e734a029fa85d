/*
 * Backs a RecyclerView with one mutable list that mixes heading rows (isSection) and call rows;
 * each row is a padded TextView built in code. Selection lives on the items themselves, and
 * selectionMode lives on the adapter. A long press turns selectionMode on, taps toggle items, and
 * each toggle recounts the selected call rows and reports the count to the listener. deleteCallLog
 * removes the selected rows from CallLogStore and from the list, drops empty headings and ends
 * selection mode. It asks the listener to finish the screen once no rows are left.
 */
package com.lantazo.voicecall.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.CallLogItem;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallLogStore;

import java.util.Iterator;
import java.util.List;

/**
 * The calls with one friend, under date headings. A long press starts selection mode, in which
 * taps select rows and the selected ones can be deleted.
 */
public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.LogViewHolder> {

    public interface CallLogAdapterListener {
        void enableLogDeleteView(boolean isVisible);

        void updatecallLogDeleteToolbar(String total);

        void finishActivity();
    }

    /**
     * Returned by getItemViewType. onCreateViewHolder builds the same TextView for both types, so
     * the type only keeps headings and calls in separate recycled pools.
     */
    public static final int TYPE_SECTION = 0, TYPE_LOG = 1;
    private final Activity activity;
    private List<CallLogItem> items;
    private final CallLogAdapterListener listener;
    private final long friendId;
    private final String friendName;
    private final ImageView selectAllView;
    /**
     * True from the first long press until deseletAllLog or deleteCallLog; while it is false,
     * plain taps on call rows do nothing.
     */
    private boolean selectionMode;

    public CallLogAdapter(Activity activity, List<CallLogItem> items, CallLogAdapterListener listener, long friendId,
                          String friendName, ImageView selectAllView) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.friendId = friendId;
        this.friendName = friendName;
        this.selectAllView = selectAllView;
    }

    /**
     * Does not notify the adapter, so the rows redraw only when a later notify call runs.
     */
    public void setAdapterData(List<CallLogItem> items) {
        this.items = items;
    }

    public boolean isSection(int position) {
        return items.get(position).isSection();
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty. Every other method except deseletAllLog assumes the list is
        // set.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? TYPE_SECTION : TYPE_LOG;
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12dp converted to pixels; for example, 36 px on a screen of density 3.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LogViewHolder holder, int position) {
        final CallLogItem item = items.get(position);
        TextView text = holder.text;
        if (item.isSection()) {
            // A heading shows only the date of its call time. It takes no clicks or long presses,
            // so it can never be toggled.
            text.setText(DateUtils.formatDateTime(activity, item.getCallTime(), DateUtils.FORMAT_SHOW_DATE));
            text.setBackgroundColor(0xFFEEEEEE);
            text.setOnClickListener(null);
            text.setOnLongClickListener(null);
            return;
        }
        // Any call type other than OUTGOING or INCOMING is shown as missed.
        int typeText = item.getCallType() == CallLogStore.OUTGOING ? R.string.outgoing_call
                : item.getCallType() == CallLogStore.INCOMING ? R.string.incoming_call : R.string.missed_call;
        // Joins the call type text, a video tag when the media type is 2, the time of day, and the
        // duration. The duration is stored in milliseconds and formatElapsedTime takes seconds, so
        // 65000 ms becomes 65 s and shows as 01:05.
        String line = activity.getString(typeText)
                + (item.getMediaType() == 2 ? " (" + activity.getString(R.string.video) + ")" : "")
                + "  " + DateUtils.formatDateTime(activity, item.getCallTime(), DateUtils.FORMAT_SHOW_TIME)
                + "  " + DateUtils.formatElapsedTime(item.getDuration() / 1000);
        text.setText(line);
        text.setBackgroundColor(item.isSelected() ? 0xFFBBDEFB : 0xFFFFFFFF);
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first long press enters selection mode and shows the delete view; the same
                // press also selects its own row.
                if (!selectionMode) {
                    selectionMode = true;
                    listener.enableLogDeleteView(true);
                }
                toggle(item);
                return true;
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside selection mode a tap on a call row does nothing.
                if (selectionMode) {
                    toggle(item);
                }
            }
        });
    }

    private void toggle(CallLogItem item) {
        item.setSelected(!item.isSelected());
        // Redraws all rows, so the item's new background shows wherever the item sits.
        notifyDataSetChanged();
        updateCount();
    }

    /**
     * Counts only selected call rows, never headings, and passes the count to the toolbar as text,
     * for example "3".
     */
    private void updateCount() {
        int selected = 0;
        for (CallLogItem item : items) {
            if (!item.isSection() && item.isSelected()) selected++;
        }
        listener.updatecallLogDeleteToolbar(String.valueOf(selected));
    }

    /**
     * Selects every call row and leaves headings unselected. It does not change selectionMode, so
     * plain taps toggle rows afterwards only if a long press has already turned it on.
     */
    public void selectAllLog() {
        for (CallLogItem item : items) {
            if (!item.isSection()) item.setSelected(true);
        }
        notifyDataSetChanged();
        updateCount();
    }

    /**
     * Ends selection mode and clears every item, headings included. It reports no new count and
     * does not hide the delete view.
     */
    public void deseletAllLog() {
        selectionMode = false;
        if (items == null) return;
        for (CallLogItem item : items) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /** Deletes the selected calls; a heading left with no calls under it goes too. */
    public void deleteCallLog() {
        // The iterator's remove lets the list shrink while it is being walked. Each selected call
        // is deleted from CallLogStore before it leaves the list.
        for (Iterator<CallLogItem> it = items.iterator(); it.hasNext(); ) {
            CallLogItem item = it.next();
            if (!item.isSection() && item.isSelected()) {
                CallLogStore.deleteCallLog(item.getId());
                it.remove();
            }
        }
        // Walks backward so that removing index i leaves the lower indexes unchanged. A heading
        // goes when it is the last row or the next row is also a heading. For example, [H1, H2,
        // call] loses H1 and keeps H2, and [H1, call, H2] loses H2.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isSection() && (i == items.size() - 1 || items.get(i + 1).isSection())) {
                items.remove(i);
            }
        }
        selectionMode = false;
        listener.enableLogDeleteView(false);
        notifyDataSetChanged();
        // With no rows left, the listener is asked to close the screen.
        if (items.isEmpty()) {
            listener.finishActivity();
        }
    }

    static class LogViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LogViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
