package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.AddFriendTabFragmentActivity;

import java.util.ArrayList;

import app.core.user.session.UserSession;

/**
 * The friends shortcut bar: my profile, add, invite, pending requests, suggestions. The pending
 * entry is redrawn when the count of new friend requests changes.
 */
public class FriendHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PENDING_POSITION = 3;
    /** The friends screen's tab each entry opens, by action id: add, invite, pending, discover (my profile opens the profile). */
    private static final int[] TABS = {0, 0, 4, 2, 3};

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
        final HeaderItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.getItemName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getActionId() == 0) {
                    ProfileLauncher.startMainProfile(activity, UserSession.getInstance(activity).getUserProfile());
                } else {
                    AddFriendTabFragmentActivity.startActivity(activity, TABS[item.getActionId()]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
