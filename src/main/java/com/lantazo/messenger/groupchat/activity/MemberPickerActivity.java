/*
 * Base screen for choosing people from a ticked list. setUpPicker builds the layout, a
 * MemberSelectAdapter seeded with the already picked user table IDs, and the count, Done and Back
 * views. Every other method reads the fields it sets, so subclasses must call it first. This class
 * registers itself as Done's click listener but does not define onClick, so each subclass supplies
 * what Done does. getPicked matches the adapter's selected IDs against the listed people, and
 * getPickedMembers turns that result into group members.
 */
package com.lantazo.messenger.groupchat.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.FastScroller;

import app.core.chat.group.adapters.MemberSelectAdapter;
import app.core.chat.listener.CallSignaler;

import java.util.ArrayList;

/**
 * A screen that picks people from a list (chat_add_friend, without its search): a title, the
 * count of those picked, Back and Done. Each picker says who is listed and what Done does.
 */
public abstract class MemberPickerActivity extends LocalizedActivity implements View.OnClickListener, CallSignaler {

    /**
     * Created in setUpPicker; it owns the live set of selected user table IDs that getPicked
     * reads.
     */
    protected MemberSelectAdapter adapter;
    /**
     * The full list as given to setUpPicker; getPicked walks it, so its order is the order of the
     * result.
     */
    protected ArrayList<Profile> people;
    protected TextView memberCountView;
    protected TextView doneButton;
    protected ProgressBar progressBar;

    /** Lists the people (those picked come ticked) under the title, if there is one. */
    protected void setUpPicker(ArrayList<Profile> people, ArrayList<Long> picked, String title) {
        // Kept before the layout is built so that getPicked can later filter this same list.
        this.people = people;
        setContentView(R.layout.chat_add_friend);
        RecyclerView memberRecycler = findViewById(R.id.group_friend_profile_recycler_view);
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The activity goes to the adapter as its second argument; picked must not be null,
        // because its size is read below.
        adapter = new MemberSelectAdapter(picked, this, null);
        adapter.setAdapterData(people, false);
        memberRecycler.setAdapter(adapter);
        ((FastScroller) findViewById(R.id.fast_scroller_group_chat_member)).setRecyclerView(memberRecycler);
        // The shared layout has a search view, which this picker hides.
        findViewById(R.id.global_searchView).setVisibility(View.GONE);

        // With a null title, the title view stays as the layout declares it.
        if (title != null) {
            TextView titleView = findViewById(R.id.tv_group_name);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        memberCountView = findViewById(R.id.tv_grmem_count);
        progressBar = findViewById(R.id.pb_add_member);
        doneButton = findViewById(R.id.tv_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        findViewById(R.id.actionbar_back_selection_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first count comes from the IDs passed in, even if some of them match no listed
        // person.
        setCount(picked.size());
    }

    /** The people picked, in the list's order. */
    protected ArrayList<Profile> getPicked() {
        // Filters people by the adapter's selected IDs; picked IDs that match no listed person are
        // dropped. Example: people A(5), B(9), C(2) with selected IDs [2, 5] gives [A, C].
        ArrayList<Profile> picked = new ArrayList<>();
        for (Profile person : people) {
            if (adapter.getMSelectedIdList().contains(person.getUserTableId())) {
                picked.add(person);
            }
        }
        return picked;
    }

    /** The people picked, as group members (ID and name). */
    protected ArrayList<MemberDTO> getPickedMembers() {
        // Each picked person becomes a MemberDTO carrying only the user table ID and full name.
        ArrayList<MemberDTO> members = new ArrayList<>();
        for (Profile person : getPicked()) {
            MemberDTO member = new MemberDTO();
            member.setMemberIdentity(person.getUserTableId());
            member.setFullName(person.getFullName());
            members.add(member);
        }
        return members;
    }

    /** Whether the phone is online; if not, says so. */
    protected boolean checkOnline() {
        // Returns true when online; otherwise shows the check_network toast and returns false, so
        // a caller can stop before a network step.
        if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
            return true;
        }
        Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void setCount(int count) {
        // Fills the picked_count string with the number, e.g. 3.
        memberCountView.setText(getString(R.string.picked_count, count));
    }

    @Override
    public void addMemBer(ArrayList<Profile> selected, String name) {
        // Only the size of selected is shown.
        setCount(selected.size());
    }
}
