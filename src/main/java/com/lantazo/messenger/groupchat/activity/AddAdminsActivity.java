/*
 * Lets the user pick group members to promote to admin and sends the change to the chat server. On
 * create it reads the group id and name from the intent and loads the group's present members from
 * the local database. It records those already above plain member status, then fills a searchable
 * list, sorted by name, of every member except the current user. addMemBer receives the current
 * picks and shows them in a horizontal strip, and the done button builds an admin entry for each
 * new pick. The activity listens on ChatEventBus from creation until onDestroy.
 */
package com.lantazo.messenger.groupchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.FastScroller;

import app.core.user.session.UserSession;
import app.core.chat.database.GroupChatDao;
import app.core.chat.group.adapters.MemberRemoveAdapter;
import app.core.chat.group.adapters.MemberSelectAdapter;
import app.chat.model.group.MemberStatus;
import app.chat.info.ChatEventBus;
import app.chat.info.ChatServerRequests;
import app.chat.info.ChatUtils;
import app.core.chat.listener.CallSignaler;
import app.core.chat.model.ChatMessage;
import app.core.chat.message.ChatReceiveListener;

import java.util.ArrayList;
import java.util.Collections;

public class AddAdminsActivity extends LocalizedActivity implements View.OnClickListener, CallSignaler, ChatReceiveListener, FastScroller.FastScrollerCallback {
    MemberSelectAdapter adapter;
    MemberRemoveAdapter selectedAdapter;

    private RecyclerView memberRecycler;
    FastScroller fastScroller;
    private ArrayList<Profile> profiles;
    /**
     * Set to profiles itself on each search, so it refers to the same list rather than a separate
     * copy.
     */
    private ArrayList<Profile> sourceProfiles;
    ArrayList<Profile> filteredProfiles;
    /**
     * User ids of members whose status is above MEMBER; picks found here are not sent again.
     */
    ArrayList<Long> existingMemberIds;
    private SearchView searchView;
    /**
     * The MemberDTO objects matching existingMemberIds, handed to MemberSelectAdapter.
     */
    ArrayList<MemberDTO> members;
    long groupId;

    TextView memberCountView;
    private ProgressBar progressBar;
    private RecyclerView selectedRecycler;
    TextView doneButton;

    private ArrayList<MemberDTO> memberDtos;
    private String contactName;

    /**
     * The order matters. init creates the lists that loadGroupMembers fills, initViews finds
     * memberRecycler and fastScroller before setupAdapter attaches to them, and setupAdapter fills
     * profiles.
     */
    protected void doOnCreateWorks(Bundle savedInstanceState) {
        setContentView(R.layout.chat_add_friend);
        init();
        loadGroupMembers();
        initViews();

        setupAdapter();

        // The count uses every present member, including the current user, who is left out of the
        // list itself.
        if (memberDtos != null) {
            setCount(memberDtos.size());
        } else {
            setCount(0);
        }

        ChatEventBus.getInstance().addActionReceiveListener(this);
    }


    @Override
    public void onChatReceive(int actionType, ChatMessage chatMessage) {
        // The screen closes on this one action type from ChatEventBus and ignores all others.
        if (actionType == 55) finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_done) {
            if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
                progressBar.setVisibility(View.VISIBLE);
                ArrayList<MemberDTO> newAdminAdded = new ArrayList<>();
                // Walks profiles in name order, so new admins are listed sorted by full name; a
                // pick already in existingMemberIds is skipped.
                for (int i = 0; i < profiles.size(); i++) {
                    long id = profiles.get(i).getUserTableId();
                    if (adapter.getMSelectedIdList().contains(id)) {
                        if (!existingMemberIds.contains(id)) {
                            MemberDTO newmember = new MemberDTO();
                            newmember.setMemberIdentity(id);
                            newmember.setFullName(profiles.get(i).getFullName());
                            newmember.setStatus(MemberStatus.ADMIN.getType());
                            // Records the current user as the one who granted the role.
                            newmember.setAddedBy(UserSession.getInstance(getApplicationContext()).getUserTableId());
                            newAdminAdded.add(newmember);
                        }
                    }

                }
                progressBar.setVisibility(View.GONE);
                // Nothing is sent when nothing was picked or every pick was already an admin.
                if (newAdminAdded.size() > 0) {
                    ChatServerRequests.sendMemberChangedToAdminStatusPacket(getApplicationContext(), newAdminAdded, groupId);
                    // Disabling the button after sending keeps the same packet from being sent
                    // twice from this screen.
                    doneButton.setEnabled(false);
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreateWorks(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatEventBus.getInstance().removeActionReceiveListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setCount(int count) {
        // Example: 0 gives "0 member", 1 gives "1 member", 5 gives "5 members".
        String countString = "member";
        if (count > 1) {
            countString += "s";
        }
        memberCountView.setText(count + " " + countString);
    }


    /**
     * The three FastScroller callbacks need no action here.
     */
    @Override
    public void onActionMoveStarted() {

    }

    @Override
    public void onActionDown() {

    }

    @Override
    public void onActionUp() {

    }


    private void loadProfiles() {
        try {
            long ownUserId = UserSession.getInstance(getApplicationContext()).getUserTableId();

            // The current user is skipped so they cannot pick themselves. An exception partway
            // through stops the loop silently, and the members added so far are still sorted and
            // shown.
            for (MemberDTO member : memberDtos) {
                if (ownUserId != member.getMemberIdentity()) {
                    Profile p = ChatUtils.getFriendProfileForImage(member.getMemberIdentity(), member.getFullName(), member.getRingId() + "");

                    profiles.add(p);
                }
            }
        } catch (Exception e) {
        }
        Collections.sort(profiles, new Profile.FullNameComparator());
    }

    private void filterProfiles(String query) {
        // Lower-cases and trims the query so matching ignores case and outer spaces; an empty or
        // blank query restores the full list.
        query = query.toString().toLowerCase().trim();
        if (query.length() > 0) {
            search(query);
        } else {
            showAllProfiles();
        }
    }


    private void showAllProfiles() {
        adapter.setAdapterData(profiles, true);
        adapter.notifyDataSetChanged();
    }


    private void setupAdapter() {

        loadProfiles();


        adapter = new MemberSelectAdapter(existingMemberIds, this, members);
        adapter.setAdapterData(profiles, false);
        memberRecycler.setAdapter(adapter);
        fastScroller.setRecyclerView(memberRecycler);
    }

    private void init() {

        existingMemberIds = new ArrayList<>();
        profiles = new ArrayList<>();
        sourceProfiles = new ArrayList<>();
        members = new ArrayList<>();
    }

    private void loadGroupMembers() {
        // A missing group id gives -1.
        groupId = getIntent().getLongExtra("tid", -1);
        contactName = getIntent().getExtras().getString("contactName");
        GroupChatDao groupChatDao = new GroupChatDao();
        memberDtos = groupChatDao.getAllPresentMembersOfGroup(groupId);

        for (MemberDTO member : memberDtos) {
            // Status values above MEMBER mark existing admins; they stay in the list but are
            // passed to the adapter as existing.
            if (member.getStatus() > MemberStatus.MEMBER.getType()) {
                existingMemberIds.add(member.getMemberIdentity());
                members.add(member);
            }
        }
        ((TextView) findViewById(R.id.tv_group_name)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_group_name)).setText(groupChatDao.getTagNameByTagId(groupId));
    }

    /**
     * Runs after loadGroupMembers, so the group name label it sets from the contactName extra
     * replaces the tag name shown there before.
     */
    private void initViews() {
        memberRecycler = findViewById(R.id.group_friend_profile_recycler_view);
        memberRecycler.setLayoutManager(new LinearLayoutManager(memberRecycler.getContext()));
        /**fast scroller*/
        fastScroller = (FastScroller) findViewById(R.id.fast_scroller_group_chat_member);
        fastScroller.setCallBack(this);
        memberCountView = (TextView) findViewById(R.id.tv_grmem_count);

        progressBar = (ProgressBar) findViewById(R.id.pb_add_member);
        selectedRecycler = (RecyclerView) findViewById(R.id.group_member_add_bar);
        doneButton = (TextView) findViewById(R.id.tv_done);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.actionbar_back_selection_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_group_name)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_group_name)).setText(contactName);
        setupSearch();
    }

    private void setupSearch() {
        searchView = findViewById(R.id.global_searchView);
        // The inner SearchView parts are found by id: the plate gets a custom background and the
        // search button is hidden.
        searchView.findViewById(com.facebook.R.id.search_plate).setBackgroundResource(R.drawable.media_search_view_bg);

        ImageView searchIcon = searchView.findViewById(com.facebook.R.id.search_button);
        searchIcon.setVisibility(View.GONE);

        searchView.setQueryHint(getString(R.string.group_member_search_hint));
        final EditText searchEditText = (EditText) searchView.findViewById(com.facebook.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.hint_text_color_new));
        // The cursor stays hidden until the text field is tapped, even though onActionViewExpanded
        // opens the field at once.
        searchEditText.setCursorVisible(false);
        searchView.onActionViewExpanded();
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setCursorVisible(true);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke; returning false leaves the SearchView's default
                // handling in place.
                filterProfiles(query);
                return false;
            }
        });


        ImageView searchCrossIcon = searchView.findViewById(com.facebook.R.id.search_close_btn);
        searchCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also refilters to the full list and hides the keyboard.
                searchEditText.setText("");
                filterProfiles("");
                AppUtils.hideKeyboardFromWindow(AddAdminsActivity.this, searchView);
            }
        });

    }


    /**
     * Case-insensitive substring match against the lower-cased full name, keeping the sort order.
     * Example: the query "an" keeps "Anna" and "Joan" but drops "Bob". A new filteredProfiles list
     * is built on each call.
     */
    private void search(String query) {
        filteredProfiles = new ArrayList<>();
        sourceProfiles = profiles;
        for (int i = 0; i < sourceProfiles.size(); i++) {
            if ((sourceProfiles.get(i).getFullName().toLowerCase().indexOf(query)) >= 0) {
                filteredProfiles.add(sourceProfiles.get(i));
            }
        }
        adapter.setAdapterData(filteredProfiles, true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addMemBer(ArrayList<Profile> mSelected, String name) {

        // An empty selection hides the strip and returns before the adapter is updated, so the
        // next non-empty selection replaces the old data.
        if (mSelected.size() > 0) {
            selectedRecycler.setVisibility(View.VISIBLE);
        } else {
            selectedRecycler.setVisibility(View.GONE);
            return;
        }
        // The MemberRemoveAdapter and its horizontal layout are created on the first non-empty
        // selection only; later calls pass the new list and refresh. Its remove callback does
        // nothing here.
        if (selectedAdapter == null) {
            selectedAdapter = new MemberRemoveAdapter(this, new MemberRemoveAdapter.OnRemoveMemberListener() {
                @Override
                public void OnRemoveMember() {
                }
            });
            selectedAdapter.setAdapterData(mSelected);
            selectedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            selectedRecycler.setAdapter(selectedAdapter);
        } else {
            selectedAdapter.setAdapterData(mSelected);
            selectedAdapter.notifyDataSetChanged();
        }


    }
}
