/*
 * Builds a horizontal strip of five header items in the chat_group_show layout. Each label is
 * paired with the action id at the same index, and the list is given to a GroupHeaderAdapter.
 * Nothing here listens for later changes, so the strip is filled once per construction.
 */
package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;

import java.util.ArrayList;

public class ShowChatHeaderWithGroup extends RelativeLayout {

    private RecyclerView recyclerView;
    private GroupHeaderAdapter groupAdapter;
    Activity activity;
    ArrayList<HeaderItem> items = new ArrayList<>();
    /**
     * Three ids come from GroupHeaderAdapter constants and two are literals. Position i of the
     * strip gets actionIds[i], matching names[i].
     */
    private int[] actionIds = {GroupHeaderAdapter.ACTION_FRIENDS, GroupHeaderAdapter.ACTION_ADD_FRIEND, GroupHeaderAdapter.ACTION_GROUPS, 4, 5};

    public ShowChatHeaderWithGroup(Context context) {
        super(context);
        activity = (Activity) context;
        initUI();
    }

    private void populateItems() {
        String[] names = new String[]{activity.getString(R.string.friends),
                activity.getString(R.string.app_name_add_friend),
                activity.getString(R.string.grouops),
                activity.getString(R.string.gift),
                activity.getString(R.string.ring_stickers)};

        items.clear();
        for (int i = 0; i < names.length; i++) {
            HeaderItem item = new HeaderItem(actionIds[i]);
            item.setItemName(names[i]);
            items.add(item);
        }

        // The first call creates and attaches the adapter; any later call refills items and
        // notifies it.
        if (groupAdapter == null) {
            groupAdapter = new GroupHeaderAdapter(activity, items);
            recyclerView.setAdapter(groupAdapter);
        } else {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The RecyclerView must be found in the inflated layout before populateItems runs, since
     * populateItems attaches the adapter to it.
     */
    public void initUI() {
        inflate(activity, R.layout.chat_group_show, this);
        recyclerView = (RecyclerView) findViewById(R.id.group_member_add_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        populateItems();
    }

    public ShowChatHeaderWithGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initUI();
    }

    public ShowChatHeaderWithGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initUI();
    }
}
