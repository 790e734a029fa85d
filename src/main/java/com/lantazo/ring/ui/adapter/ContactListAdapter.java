/*
 * Binds ContactItems to rows built in code: a name that takes the spare width and an Add friend
 * button that sends a friend request for the row's profile. The adapter keeps and mutates the list
 * object the caller passed, through addItem, removeItem and notifyList. Each time the last row
 * binds, it hands that position to the ScrollToListener.
 */
package com.lantazo.ring.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ringme.ContactItem;
import com.lantazo.ringme.FriendActions;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * People the user may know, each with Add friend (127).
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.Holder> {

    /**
     * Receives the position of the last row each time it is bound.
     */
    public interface ScrollToListener {
        void scrollList(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button add;

        Holder(LinearLayout row, TextView name, Button add) {
            super(row);
            this.name = name;
            this.add = add;
        }
    }

    private final Activity activity;
    private final ArrayList<ContactItem> items;
    private final ScrollToListener listener;

    /**
     * Delegates with showHeader false.
     */
    public ContactListAdapter(Activity activity, ArrayList<ContactItem> items, ScrollToListener listener) {
        this(activity, items, listener, false);
    }

    /** showHeader: whether the list starts with a title row (none here). */
    public ContactListAdapter(Activity activity, ArrayList<ContactItem> items, ScrollToListener listener, boolean showHeader) {
        this.activity = activity;
        // Kept by reference, so the caller and the adapter share one list.
        this.items = items;
        this.listener = listener;
    }

    public void addItem(ContactItem item) {
        items.add(item);
        // After the add, size minus one is the new item's position at the end.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(ContactItem item) {
        int index = items.indexOf(item);
        // An item not found (index -1) is ignored.
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void notifyList(List<ContactItem> list, boolean clear) {
        // With clear false the new items are appended.
        if (clear) {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        name.setPadding(32, 24, 32, 24);
        // Width 0 with weight 1 lets the name fill whatever space the button leaves.
        name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button add = new Button(parent.getContext());
        add.setText(R.string.add_friend);
        row.addView(name);
        row.addView(add);
        return new Holder(row, name, add);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ContactItem item = items.get(position);
        holder.name.setText(item.getName());
        final Profile profile = item.getProfile();
        holder.add.setOnClickListener(v -> {
            // Items without a profile keep a visible button that does nothing when tapped.
            if (profile != null) {
                FriendActions.sendAddFriendUpdate("ContactListAdapter", profile.getUserTableId(), activity);
            }
        });
        // Fires on every bind of the last position, including rebinds during scrolling.
        if (listener != null && position == items.size() - 1) {
            listener.scrollList(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
