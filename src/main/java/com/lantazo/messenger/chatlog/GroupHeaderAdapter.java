/*
 * Renders each HeaderItem as a padded text row and maps its action id to a screen through open().
 * Friends and add friend share one target, the friends activity with no tab chosen. Groups starts
 * its activity by class name, and any other id does nothing.
 */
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
 * The chat log's shortcut bar: friends, add friend, groups, gift, stickers. A tap opens what the
 * entry names (the groups entry opens the group list).
 */
public class GroupHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int ACTION_FRIENDS = 1;
    static final int ACTION_ADD_FRIEND = 2;
    static final int ACTION_GROUPS = 3;

    private final Activity activity;
    private final ArrayList<HeaderItem> items;

    public GroupHeaderAdapter(Activity activity, ArrayList<HeaderItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12dp in pixels, for example 36px at density 3.0.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HeaderItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.getItemName());
        // The listener is replaced on every bind, so a recycled row opens its current item rather
        // than the one it last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item.getActionId());
            }
        });
    }

    void open(int actionId) {
        switch (actionId) {
            case ACTION_FRIENDS:
            case ACTION_ADD_FRIEND:
                activity.startActivity(new Intent(activity, AddFriendTabFragmentActivity.class));
                break;
            case ACTION_GROUPS:
                // Started by class name, so this class needs no compile-time reference to it. If
                // the class were absent, the tap would throw ActivityNotFoundException.
                activity.startActivity(new Intent().setClassName(activity, "com.lantazo.messenger.groupchat.activity.GroupChatListActivity"));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
