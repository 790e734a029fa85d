package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.ui.AddFriendTabFragmentActivity;

import java.util.ArrayList;

/**
 * The friends shortcut bar: my profile, add, invite, pending requests, suggestions. The pending
 * entry is redrawn when the count of new friend requests changes.
 */
public class FriendHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PENDING_POSITION = 3;

    private final Activity activity;
    private final ArrayList<HeaderItem> items;

    public FriendHeaderAdapter(Activity activity, ArrayList<HeaderItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Position of the pending requests entry. */
    public int getNewRequestPosition() {
        return PENDING_POSITION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.getItemName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, AddFriendTabFragmentActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
