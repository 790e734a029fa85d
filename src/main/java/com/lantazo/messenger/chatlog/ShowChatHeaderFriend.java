/*
 * Builds a horizontal strip of five header items for the friends screen. populateItems pairs each
 * localized label with the action id at the same index and hands the list to a
 * FriendHeaderAdapter. The view also listens to the app's shared preferences. When the key preuifc
 * changes, or a null key arrives, it redraws only the adapter item at the new-request position.
 */
package com.lantazo.messenger.chatlog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

import app.core.user.session.AppPreferences;

public class ShowChatHeaderFriend extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    private RecyclerView recyclerView;
    private FriendHeaderAdapter friendAdapter;
    Activity activity;
    /**
     * Reused across calls: it is cleared and refilled, so an existing adapter only needs a notify.
     */
    ArrayList<HeaderItem> items = new ArrayList<>();
    /**
     * Index-aligned with the names array in populateItems. If names grew longer than this array,
     * the loop would throw ArrayIndexOutOfBoundsException.
     */
    private int[] actionIds = {0, 1, 2, 3, 4};

    public ShowChatHeaderFriend(Context context) {
        super(context);
        activity = (Activity) context;
        initUI();
    }

    private void populateItems() {
        String[] names = new String[]{activity.getString(R.string.my_profile),
                activity.getString(R.string.add),
                activity.getString(R.string.invite),
                activity.getString(R.string.pending_friend),
                activity.getString(R.string.suggestion_friend)};
        items.clear();
        for (int i = 0; i < names.length; i++) {
            HeaderItem item = new HeaderItem(actionIds[i]);
            item.setItemName(names[i]);
            items.add(item);
        }
        // The adapter is created and attached once; later calls only notify it that the list was
        // refilled.
        if (friendAdapter == null) {
            friendAdapter = new FriendHeaderAdapter(activity, items);
            recyclerView.setAdapter(friendAdapter);
        } else {
            friendAdapter.notifyDataSetChanged();
        }
    }

    public void initUI() {
        inflate(activity, R.layout.chat_group_show, this);
        // Registration uses the preferences from AppPreferences with the application context, so
        // changes made anywhere through that object reach this view.
        AppPreferences.getInstance(App.getContext()).getSharedPreference().registerOnSharedPreferenceChangeListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.group_member_add_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        populateItems();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        ShareHelper.debugLog("NEW_FRIEND_REQ", "key>>" + key);
        // The null check comes first, so equalsIgnoreCase is never called on null; the key match
        // ignores letter case.
        if (key == null || key.equalsIgnoreCase("preuifc")) {
            if (friendAdapter != null) {
                ShareHelper.debugLog("NEW_FRIEND_REQ", "position>>" + friendAdapter.getNewRequestPosition());
                // Only the single item at getNewRequestPosition is redrawn, not the whole strip.
                friendAdapter.notifyItemChanged(friendAdapter.getNewRequestPosition());
            }
        }
    }

    public ShowChatHeaderFriend(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initUI();
    }

    public ShowChatHeaderFriend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initUI();
    }
}
