/*
 * Adapter for the friends list over a list of ContactItem. Every row is one TextView from
 * TagSearchController, whatever its view type. Binding chooses between the count row (type 3), a
 * section title (no profile) and a person, which opens the profile when tapped. swap replaces the
 * whole list, and setTotalFriend changes the count shown the next time the count row is bound. The
 * callback hears each time the last row is bound.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringme.ContactItem;

import java.util.ArrayList;

/**
 * The friends list: section titles (rows without a profile) and people; a tap on a person opens
 * the profile. The first row (view type 3) shows the number of friends.
 */
public class ContactsAdapter extends RecyclerView.Adapter<TagSearchController.TextHolder> {

    private ArrayList<ContactItem> items;
    private final Activity activity;
    private final ScrollCallback callback;
    /**
     * Read only when a type-3 row is bound, so a new value shows after that row is bound again.
     */
    private int totalFriend;

    public ContactsAdapter(ArrayList<ContactItem> items, Activity activity, RecyclerView recyclerView, ScrollCallback callback) {
        this.items = items;
        this.activity = activity;
        this.callback = callback;
    }

    public void setTotalFriend(int totalFriend) {
        this.totalFriend = totalFriend;
    }

    public void swap(ArrayList<ContactItem> newItems) {
        // Keeps the caller's list itself, not a copy; later changes to it show only after a
        // notify.
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Types come from the items, but onCreateViewHolder builds the same kind of row for all of
        // them.
        return items.get(position).getViewType();
    }

    @Override
    public TagSearchController.TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagSearchController.TextHolder(TagSearchController.row(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(TagSearchController.TextHolder holder, int position) {
        final ContactItem item = items.get(position);
        TextView text = holder.text;
        if (item.getViewType() == 3) {
            text.setText(activity.getString(com.lantazo.vendor.R.string.friends_count, totalFriend));
            // The listener is cleared because holders are recycled; otherwise a count or title row
            // could keep a person's tap action.
            text.setOnClickListener(null);
        } else if (item.getProfile() == null) {
            text.setText(item.getName());
            text.setOnClickListener(null);
        } else {
            text.setText(item.getName());
            text.setOnClickListener(v -> {
                Profile p = item.getProfile();
                ProfileLauncher.startMainProfile(activity, p);
            });
        }
        // Fires on every bind of the last position. With 20 items it calls updateUI(19), and it
        // fires again when scrolling back to that row.
        if (callback != null && position == items.size() - 1) {
            callback.updateUI(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
