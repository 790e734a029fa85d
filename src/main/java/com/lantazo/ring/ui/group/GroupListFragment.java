/*
 * Shows the user's groups as a searchable, name-sorted list and keeps that list in step with
 * server replies. The groups live in the shared cache SettingsConstants.groupHolder, keyed by
 * group id. onCreateView registers this fragment for the codes in actionCodes and then, in initUI,
 * builds the views, merges any pending new members into a cached group and sends an action 70
 * request for the group list. Server replies come back through onReceivedMessage, which fills or
 * prunes the cache, refetches, or redraws. filterGroups rebuilds filteredGroups from the cache,
 * and GroupListAdapter and the item click handler read rows from that list by position.
 */
package com.lantazo.ring.ui.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.packet.OutgoingPacket;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListFragment extends BaseFragment implements ActionReceiveListener, View.OnClickListener {

    String TAG = "MyCircleListFragment";
    /**
     * Highest "ut" value seen across action 70 replies. It starts at 0 and is only raised, never
     * lowered.
     */
    long latestUpdateTime = 0;
    private ListView groupListView;
    /**
     * Replaced wholesale by each filterGroups call. The adapter and the item click handler both
     * index into it, so a row position always refers to this list and not to the cache.
     */
    private ArrayList<GroupInfo> filteredGroups;
    private GroupListAdapter adapter;
    private ProgressDialog progressDialog;
    private ImageView noResultImage;
    private TextView noResultText;
    private View rootView;
    /**
     * The same array instance is passed to both addActionReceiveListener and
     * removeActionReceiveListener, so the subscription is undone exactly.
     */
    private int[] actionCodes = new int[]{
            70, 99, 51, 352, 356, 154, 354, 156, 152, 53
    };
    /**
     * Filled by the chat row click in getView with every member of the tapped group.
     */
    ArrayList<GroupMember> selectedMembers;
    SearchView searchView;

    private void initUI() {
        searchView = (SearchView) rootView.findViewById(R.id.custom_actionbar_search_box_new_one);
        searchView.setQueryHint("Enter Circle Name");
        // Looks up the search plate inside the SearchView so its background can be replaced with
        // the app's own drawable.
        int searchPlateId = com.facebook.R.id.search_plate;
        View searchPlate = searchView.findViewById(searchPlateId);

        searchPlate.setBackgroundResource(R.drawable.circle_search_bar_bg);

        // Expanding keeps the search field open at all times. The clearFocus call below then drops
        // the focus that expanding gave it.
        searchView.onActionViewExpanded();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both callbacks filter on the trimmed text. Returning false leaves the
                // SearchView's default handling in place.
                filterGroups(query.toString().trim());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterGroups(newText.toString().trim());
                return false;
            }
        });
        searchView.clearFocus();

        groupListView = (ListView) rootView.findViewById(R.id.group_list);

        noResultImage = (ImageView) rootView.findViewById(R.id.noResultIV);
        noResultImage.setVisibility(View.GONE);
        noResultText = (TextView) rootView.findViewById(R.id.noResultTxt);
        noResultText.setVisibility(View.GONE);

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a group needs a connection. The group id comes from filteredGroups,
                // which is the same list that produced the tapped row.
                if (NetworkUtils.isConnectedToInternet(getActivity())) {
                    Intent intent = new Intent(getActivity(), GroupMainActivity.class);
                    intent.putExtra("StringGrpId", filteredGroups.get(position).getGroupId());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (!NetworkUtils.isConnectedToInternet(getActivity())) {
            Toast.makeText(getActivity(), R.string.check_network, Toast.LENGTH_SHORT).show();
        } else {
            // With a connection but an expired or empty session, the user is sent to HomeActivity
            // and the host activity is finished. The rest of initUI still runs afterwards.
            if (ServerUrls.isSessionExpire() || ServerUrls.getSessionId().length() < 1) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                } catch (Exception e) {
                }
            }
        }

        // Add the selected friends as members of the group
        if (ShareHelper.groupMembersAdded) {
            {
                try {
                    // ShareHelper.newMemberAdminFlags is read with the same index as the selected
                    // friends, so it must have at least as many entries. Any exception, including
                    // a missing group for selectedGroupId, stops the copy but keeps the members
                    // already added.
                    for (int i = 0; i < FriendSelectionHolder.getAllSelectedFriend().size(); i++) {
                        Profile nearbyContactModel = FriendSelectionHolder.getAllSelectedFriend().get(i);

                        final GroupMember gi = new GroupMember();
                        gi.setUserIdentity(nearbyContactModel.getUserIdentity());
                        gi.setUserTableId(nearbyContactModel.getUserTableId());
                        gi.setFirstName(nearbyContactModel.getFirstName());
                        gi.setGender(nearbyContactModel.getGender());
                        gi.setAdmin(ShareHelper.newMemberAdminFlags.get(i));
                        gi.setMobilePhone(nearbyContactModel.getPhoneNo());
                        // Members are keyed by user identity, so a friend who is already in the
                        // group replaces the existing entry rather than being added twice.
                        SettingsConstants.groupHolder.getGrouplist().get(ShareHelper.selectedGroupId).getMembers().put(nearbyContactModel.getUserIdentity(), gi);
                    }
                } catch (Exception e) {

                } finally {

                    // Runs even when the copy fails, so the pending merge is applied at most once.
                    ShareHelper.groupMembersAdded = false;
                    ShareHelper.newMemberAdminFlags = null;
                }
            }
        }

        if (ShareHelper.groupCreated) {
            // The flag is cleared before fetching so that one group creation triggers this refetch
            // only once.
            ShareHelper.groupCreated = false;
            try {
                fetchGroupList();
            } catch (Exception e) {
            }
        }

        try {
            // Sends the action 70 request. The reply is handled in onReceivedMessage, which
            // refills the cache and redraws.
            fetchGroupList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Draws whatever is already cached right away and creates the adapter if needed, before
        // the server reply arrives.
        filterGroups("");
    }

    @Override
    public void onClick(View view) {
        // The create button needs a connection. updatingGroupMembers is cleared before
        // CreateGroupActivity starts, so that screen runs in create mode instead of member update
        // mode.
        if (NetworkUtils.isConnectedToInternet(getActivity())) {
            switch (view.getId()) {
                case R.id.right_menu_btn:
                    try {
                        ShareHelper.updatingGroupMembers = false;

                        Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(getActivity(), R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.grouplist_layout, container, false);

        // Registering before initUI matters because initUI sends the group list request, and its
        // reply must find this listener already in place.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        initUI();

        return (rootView);
    }

    @Override
    public void onDestroy() {
        // Unregisters here because the processor keeps a reference to this fragment until it is
        // removed.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();

    }

    @Override
    public void onLocalDataReceived(int identity, Object data) {
        try {
            // Only the string "chatcountergroup", matched case-insensitively, causes a refresh.
            // Any other local data is ignored.
            if (String.class.isInstance(data) && ((String) data).equalsIgnoreCase("chatcountergroup")) {
                // Adapter and ListView changes are posted to the UI thread, since Android views
                // may only be changed there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new GroupListAdapter(getActivity());
                            groupListView.setAdapter(adapter);
                        }
                    }
                });

            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace(TAG, ex);
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jObj = message.getJsonObject();
            int action = message.getAction();

            ShareHelper.errorLog(TAG, "<Action>: " + action);
            // Any JSON or null failure inside a case falls through to the outer catch and is
            // logged. Work already done before the failure, such as entries put into the cache, is
            // kept.
            switch (action) {
                case 51:
                case 156:
                case 352: {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes 51, 156 and 352 only redraw from the cache. Passing an empty
                            // query lists every group, whatever text is in the search box.
                            filterGroups("");
                        }
                    });
                }
                break;
                case 70: {
                    ShareHelper.errorLog(TAG, "GroupList" + message.getJsonObject().toString());
                    boolean success = jObj.getBoolean(JsonKeys.success);
                    if (success) {
                        // Each entry's id comes from groupKey, its super admin from sponsoredAd,
                        // its name from groupName and its count from messageCount. A missing key
                        // throws and stops the loop.
                        JSONArray groupMembers = jObj.getJSONArray("groupList");
                        for (int i = 0; i < groupMembers.length(); i++) {
                            JSONObject member = groupMembers.getJSONObject(i);
                            long groupId = member.getLong(JsonKeys.groupKey);
                            String adminId = member.getString(JsonKeys.sponsoredAd);
                            String adminName = member.getString(JsonKeys.groupName);
                            int memberCount = member.getInt(JsonKeys.messageCount);
                            GroupInfo group = new GroupInfo();
                            group.setSuperAdmin(adminId);
                            group.setGroupId(groupId);
                            group.setGroupName(adminName);
                            group.setMemberCount(memberCount);
                            // "ut" is optional. When it is present, it is stored on the group and
                            // latestUpdateTime keeps the maximum. For example, replies with ut
                            // values of 5 and then 3 leave it at 5.
                            if(member.has("ut")){
                                long upatetime = member.getLong("ut");
                                group.setUpdateTime(upatetime);
                                if(upatetime>latestUpdateTime){
                                    latestUpdateTime = upatetime;
                                }
                            }
                            // Entries are put by group id, so a group that is already cached is
                            // overwritten. Cached groups that are absent from this reply remain in
                            // the cache.
                            SettingsConstants.groupHolder.getGrouplist().put(groupId, group);
                        }
                        int itemCount = SettingsConstants.itemCount;
                        int visibleCount = SettingsConstants.visibleCount;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closes the dialog opened by fetchGroupList and clears the field
                                // so no later code reuses a dismissed dialog.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                filterGroups("");
                            }
                        });
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                }
                break;

                case 152: {
                    boolean success = jObj.getBoolean(JsonKeys.success);
                    if (success) {
                        // The id is converted to a Long so it matches the Long keys that case 70
                        // uses to fill the cache.
                        SettingsConstants.groupHolder.getGrouplist().remove(Long.valueOf(NewGroupMemberShow.currentGroupId));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Group deleted successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // After a delete, the host is finished and CircleParentActivity is
                        // reopened on tab 1 with CLEAR_TOP, which rebuilds the screen from the
                        // pruned cache.
                        Intent i = new Intent(getActivity(), CircleParentActivity.class);
                        i.putExtra(CircleParentActivity.EXTRA_SELECTED_TAB, 1);

                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().finish();
                        startActivity(i);
                    }
                }
                break;

                case 53: {
                    boolean success = jObj.getBoolean(JsonKeys.success);
                    if (success) {
                        // Leaving a group prunes the cache and restarts the parent screen in the
                        // same way as a delete.
                        SettingsConstants.groupHolder.getGrouplist().remove(Long.valueOf(NewGroupMemberShow.currentGroupId));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Group Leave successfully", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Intent i = new Intent(getActivity(), CircleParentActivity.class);
                        i.putExtra(CircleParentActivity.EXTRA_SELECTED_TAB, 1);

                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().finish();
                        startActivity(i);
                    }
                }
                break;

                case 154: {
                    ShareHelper.errorLog(TAG, "TYPE_REMOVE_GROUP_MEMBER");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A member removal only changes data that is already cached, so a
                            // redraw is enough here.
                            filterGroups("");
                        }
                    });
                }
                break;

                case 354: {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Refetching is posted to the UI thread because fetchGroupList
                                // shows a ProgressDialog.
                                fetchGroupList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;

                case 356: {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fetchGroupList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;

            }
        } catch (Exception ex) {
            ShareHelper.errorLog("Groupactivity exception", "" + ex.toString());
        }
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnectedToInternet(getActivity())) {
            Toast.makeText(getActivity(), R.string.check_network, Toast.LENGTH_SHORT).show();
        } else {
            // Same session check as initUI, but the host activity is not finished here.
            if (ServerUrls.isSessionExpire() || ServerUrls.getSessionId().length() < 1) {
                try {

                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }

        try {
            // groupListChanged is consumed once and forces a redraw from the cache.
            if (ShareHelper.groupListChanged) {
                ShareHelper.groupListChanged = false;
                filterGroups("");
            }

            // flagR is only reset here and has no other effect in this method.
            if (ShareHelper.flagR) {
                ShareHelper.flagR = false;
            }
            // Refreshes the rows on every resume, or creates the adapter if filterGroups has not
            // created it yet.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new GroupListAdapter(getActivity());
                groupListView.setAdapter(adapter);
            }
            searchView.clearFocus();

        } catch (Exception e) {
        } catch (Error ex) {
        }
    }

    /**
     * Dismisses any earlier dialog so that only one progress dialog is showing. The new one is
     * indeterminate and can be cancelled. It is closed when the action 70 reply arrives.
     */
    private synchronized void fetchGroupList() throws JSONException {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(getActivity(), "Fetching circle data", getString(R.string.please_wait), true, true);
        // The same random packet id goes into the JSON body and the OutgoingPacket, which ties the
        // request to its packet.
        String packetId = SettingsConstants.getRandromPacketId();
        JSONObject requestObject = new JSONObject();
        requestObject.put(JsonKeys.action, 70);
        requestObject.put(JsonKeys.packageId, packetId);
        // A "ut" of 0 asks for the list without a since-time restriction on this request.
        requestObject.put("ut", 0);
        requestObject.put(JsonKeys.groupMute, 0);
        requestObject.put(JsonKeys.senderId, ServerUrls.getSessionId());
        OutgoingPacket packet = new OutgoingPacket(packetId, 70, 5, requestObject);
        CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(packet);
    }

    /**
     * Matches group names case-insensitively as substrings, sorts the matches by name, then shows
     * the list, the no-result text or the empty image. For example, the query "Fam" matches "My
     * family" because "fam" is found at index 3 of "my family".
     */
    private synchronized void filterGroups(String searchQuery) {
        try {
            final int searchQueryLength = searchQuery.length();
            if (searchQueryLength > 0) {
                filteredGroups = new ArrayList<GroupInfo>();
                if (SettingsConstants.groupHolder != null && SettingsConstants.groupHolder.getGrouplist().size() > 0) {
                        for (long gid : SettingsConstants.groupHolder.getGrouplist().keySet()) {
                            // A name shorter than the query cannot contain it, so the length check
                            // only skips names that would fail the indexOf test anyway.
                            if (searchQueryLength <= SettingsConstants.groupHolder.getGrouplist().get(gid).getGroupName().length()) {
                                if (SettingsConstants.groupHolder.getGrouplist().get(gid).getGroupName().toLowerCase().indexOf(searchQuery.toLowerCase()) >= 0) {
                                    filteredGroups.add(SettingsConstants.groupHolder.getGrouplist().get(gid));
                                }
                            }
                    }
                }
            } else {
                // An empty query copies every cached group.
                filteredGroups = new ArrayList<GroupInfo>();
                for (long gid : SettingsConstants.groupHolder.getGrouplist().keySet()) {
                    filteredGroups.add(SettingsConstants.groupHolder.getGrouplist().get(gid));
                }
            }
            Collections.sort(filteredGroups, new GroupComparator());
            if (adapter != null) {
                if (filteredGroups.size() > 0) {
                    noResultImage.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no rows, a non-empty query shows the no-result text, while an empty
                    // query means there are no groups at all and shows the image instead.
                    if (searchQueryLength > 0) {
                        noResultText.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                        noResultImage.setVisibility(View.GONE);
                    } else {
                        noResultText.setVisibility(View.GONE);
                        groupListView.setVisibility(View.GONE);
                        noResultImage.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The first call creates the adapter. It reads filteredGroups directly, so it
                // needs no notify call here.
                adapter = new GroupListAdapter(getActivity());
                groupListView.setAdapter(adapter);
                if (filteredGroups.size() > 0) {
                    noResultImage.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                } else {
                    if (searchQueryLength > 0) {
                        noResultText.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                        noResultImage.setVisibility(View.GONE);
                    } else {
                        noResultText.setVisibility(View.GONE);
                        groupListView.setVisibility(View.GONE);
                        noResultImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            ShareHelper.errorLog("GroupListActivity", e.toString());
        }
    }

    class GroupListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public GroupListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Reports no rows until both the cache and the filtered list exist, so the ListView
            // never indexes a null list.
            if (SettingsConstants.groupHolder == null || filteredGroups == null) {
                return 0;
            }
            return filteredGroups.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the GroupInfo. Callers read rows from
            // filteredGroups instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is available. The ViewHolder tag saves
            // repeating the findViewById lookups on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.group_element, null);
                holder = new ViewHolder();
                holder.groupNameView = (TextView) convertView
                        .findViewById(R.id.groupName);
                holder.memberCountView = (TextView) convertView
                        .findViewById(R.id.noOfMembers);
                holder.groupIconView = (ImageView) convertView
                        .findViewById(R.id.groupIcon);

                holder.chatCounterView = (TextView) convertView.findViewById(R.id.chat_counter_group);
                holder.chatLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_group);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupNameView.setText(
                    filteredGroups.get(position).getGroupName()
            );

            ShareHelper.debugLog("group1", filteredGroups.get(position)
                    .getGroupName());

            // The count shown is the value stored by case 70, not the size of the member map.
            holder.memberCountView.setText(filteredGroups.get(position).getMemberCount() + " members");
            ShareHelper.errorLog(TAG, "Group name: " + filteredGroups.get(position).getGroupName() + "  Member count: " + filteredGroups.get(position).getMemberCount());
            holder.groupIconView.setImageDrawable(getResources().getDrawable(R.drawable.left_group_icon));

            // The listener is set again on every bind, so a recycled row always acts on its
            // current position.
            holder.chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The group may have been removed from the cache by a leave or delete. In
                        // that case the user gets a toast and selectedMembers is left as it was.
                        if (SettingsConstants.groupHolder.getGrouplist().containsKey(filteredGroups.get(position).getGroupId())) {
                            selectedMembers = new ArrayList<GroupMember>();
                            for (String mn : SettingsConstants.groupHolder.getGrouplist().get(filteredGroups.get(position).getGroupId()).getMembers().keySet()) {
                                selectedMembers.add(SettingsConstants.groupHolder.getGrouplist().get(filteredGroups.get(position)
                                        .getGroupId()).getMembers().get(mn));
                            }
                        } else {
                            Toast.makeText(getActivity(), "You are not longer member of this group.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {

                    }
                }
            });

            return convertView;
        }

        final class ViewHolder {
            TextView groupNameView;
            TextView memberCountView;
            ImageView groupIconView;
            TextView chatCounterView;
            LinearLayout chatLayout;
        }
    }

    public class GroupComparator implements Comparator<GroupInfo> {

        @Override
        public int compare(GroupInfo info1, GroupInfo info2) {
            // Compares names ignoring case, so "alpha" sorts before "Beta" even though 'B' comes
            // before 'a' in a plain compare.
            return info1.getGroupName().compareToIgnoreCase(info2.getGroupName());
        }

    }
}
