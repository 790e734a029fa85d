/*
 * Adapter over a mixed list of HeaderItem titles and ContactItem requests, built in code with a
 * name and two buttons per row. Binding hides both buttons for titles. For a request it shows
 * Accept only when the friendship status is 2 and labels the other button Decline or Cancel.
 * Accept goes through FriendActions and both other labels send the same delete request. Rows leave
 * the list only through removeItem or removeAll.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.user.session.FriendRequestSender;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ringme.ContactItem;
import com.lantazo.ringme.FriendActions;
import com.lantazo.ringme.HeaderItem;
import com.lantazo.ringme.ListItem;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * Friend requests: an incoming request (friendship status 2) can be accepted (129) or declined,
 * a sent one cancelled (both 128).
 */
public class PendingRequestAdapter extends RecyclerView.Adapter<PendingRequestAdapter.Holder> {

    /**
     * Keeps direct references to the row's views, so binding needs no child lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button accept;
        final Button remove;

        Holder(LinearLayout row, TextView name, Button accept, Button remove) {
            super(row);
            this.name = name;
            this.accept = accept;
            this.remove = remove;
        }
    }

    /**
     * The caller's list, changed in place by removeItem and removeAll.
     */
    private final ArrayList<ListItem> items;
    private final Activity activity;
    private boolean loaded;

    public PendingRequestAdapter(ArrayList<ListItem> items, RecyclerView recyclerView, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setLoaded() {
        loaded = true;
    }

    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first contact whose profile has this user table id; titles and contacts
     * without a profile are skipped, and no match changes nothing. A title stays even after its
     * section empties.
     */
    public void removeItem(long userTableId) {
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (item instanceof ContactItem && ((ContactItem) item).getProfile() != null
                    && ((ContactItem) item).getProfile().getUserTableId() == userTableId) {
                items.remove(i);
                // Notifying only this position lets RecyclerView animate just the removed row.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = TagSearchController.row(parent.getContext());
        // Width 0 with weight 1 lets the name fill the space the buttons leave.
        name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button accept = new Button(parent.getContext());
        accept.setText(R.string.accept_request);
        // No text here, because its label depends on the request's direction and is set on bind.
        Button remove = new Button(parent.getContext());
        row.addView(name);
        row.addView(accept);
        row.addView(remove);
        return new Holder(row, name, accept, remove);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ListItem item = items.get(position);
        if (item instanceof HeaderItem) {
            holder.name.setText(((HeaderItem) item).getTitle());
            // Visibility is set on every bind because all rows share one view type, so a holder
            // can move between title and request rows.
            holder.accept.setVisibility(View.GONE);
            holder.remove.setVisibility(View.GONE);
            return;
        }
        // Every item that is not a HeaderItem is cast to ContactItem and its profile is used, so
        // the list must hold only these two kinds and each contact needs a profile.
        final Profile profile = ((ContactItem) item).getProfile();
        holder.name.setText(((ContactItem) item).getName());
        // Status 2 gives Accept and Decline; any other status gives only Cancel.
        boolean incoming = profile.getFriendShipStatus() == 2;
        holder.accept.setVisibility(incoming ? View.VISIBLE : View.GONE);
        // Set visible again because a holder last used for a title had it hidden.
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setText(incoming ? R.string.decline_request : R.string.cancel_request);
        // Listeners are set again on each bind, so a recycled holder acts on the profile now
        // shown. The accept listener is set even when its button is hidden.
        holder.accept.setOnClickListener(v -> FriendActions.sendAcceptUpdateWithUtID("PendingRequestAdapter", profile.getUserTableId(), activity));
        holder.remove.setOnClickListener(v -> FriendRequestSender.sendDeleteFriendRequest(profile.getUserTableId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
