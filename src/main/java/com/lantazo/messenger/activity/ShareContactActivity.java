package com.lantazo.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.FastScroller;

import app.core.chat.group.adapters.MemberSelectAdapter;
import app.core.chat.listener.CallSignaler;
import app.core.user.session.UserSession;

import java.util.ArrayList;

/**
 * Picks friends to share in the chat. Done answers OK with one contact message a friend
 * ("c_m_list": name and ring ID), which the chat sends as contact messages (type 12).
 */
public class ShareContactActivity extends LocalizedActivity implements View.OnClickListener, CallSignaler {

    private MemberSelectAdapter adapter;
    private final ArrayList<Profile> friends = new ArrayList<>();
    private TextView countView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_add_friend);
        for (ContactItem item : UserSession.getInstance(App.getContext()).getFriendListHelper().getFriendContactListWithOutSpecialContacts()) {
            friends.add(item.getProfile());
        }
        RecyclerView contactRecycler = findViewById(R.id.group_friend_profile_recycler_view);
        contactRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberSelectAdapter(new ArrayList<Long>(), this, null);
        adapter.setAdapterData(friends, false);
        contactRecycler.setAdapter(adapter);
        ((FastScroller) findViewById(R.id.fast_scroller_group_chat_member)).setRecyclerView(contactRecycler);
        findViewById(R.id.global_searchView).setVisibility(View.GONE);

        TextView title = findViewById(R.id.tv_group_name);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.choose_contact);
        countView = findViewById(R.id.tv_grmem_count);
        TextView doneButton = findViewById(R.id.tv_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        findViewById(R.id.actionbar_back_selection_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCount(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_done) {
            return;
        }
        ArrayList<String> contactMessages = new ArrayList<>();
        for (Profile friend : friends) {
            if (adapter.getMSelectedIdList().contains(friend.getUserTableId())) {
                contactMessages.add(friend.getFullName() + "\n" + Profile.getNonProfileFormatedUid(friend.getUserIdentity()));
            }
        }
        if (contactMessages.size() > 0) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("c_m_list", contactMessages));
            finish();
        }
    }

    @Override
    public void setCount(int count) {
        countView.setText(getString(R.string.picked_count, count));
    }

    @Override
    public void addMemBer(ArrayList<Profile> selected, String name) {
        setCount(selected.size());
    }
}
