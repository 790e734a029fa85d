/*
 * Keeps celebrity profiles in its own list, each shown as one padded text row, and tells
 * RecyclerView of exact inserts, changes or removals; rows are matched by user table id.
 */
package com.lantazo.newsfeed.celebrity;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.profile.ui.ProfileLauncher;

import java.util.ArrayList;

/** The celebrities of one list: name and mood; a tap opens the celebrity's profile. */
public class CelebrityAdapter extends RecyclerView.Adapter<CelebrityAdapter.Holder> {

    private final CelebrityListFragment fragment;
    private final int listType;
    private final ArrayList<CelebrityProfileDTO> items = new ArrayList<>();

    public CelebrityAdapter(CelebrityListFragment fragment, int listType, boolean showFollow) {
        this.fragment = fragment;
        this.listType = listType;
    }

    public void addItem(CelebrityProfileDTO item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The range starts at the old size: with 5 rows and 3 added, positions 5 to 7 are reported
     * inserted.
     */
    public void addItems(ArrayList<CelebrityProfileDTO> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void removeItem(CelebrityProfileDTO item) {
        // Removal and update match by user table id, not object identity; an id not in the list
        // leaves it untouched.
        int index = indexOf(item.getUserTableId());
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateItem(CelebrityProfileDTO item) {
        int index = indexOf(item.getUserTableId());
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    public void clearData() {
        items.clear();
        // A clear has no single positions to report, so the whole set is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first row with the id, or -1; with duplicate ids only the first
     * row is affected.
     */
    private int indexOf(long userTableId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUserTableId() == userTableId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setPadding(24, 24, 24, 24);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CelebrityProfileDTO item = items.get(position);
        // The mood goes on a second line only when it is non-null and non-empty; otherwise just
        // the full name shows.
        holder.text.setText(item.getFullName() + (item.getMoodMSG() == null || item.getMoodMSG().isEmpty() ? "" : "\n" + item.getMoodMSG()));
        // Opens the profile with type 10, the type CelebrityProfileDTO sets on itself, using the
        // hosting fragment's activity at tap time.
        holder.text.setOnClickListener(v -> ProfileLauncher.startMainProfile(fragment.getActivity(), item.getUserTableId(), 10));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
