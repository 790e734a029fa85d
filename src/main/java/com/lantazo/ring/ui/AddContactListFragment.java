/*
 * Shows the results of the add-friend people search as a list of contacts. onQueryChanged sends a
 * search and remembers its client packet id. The packet processor passes action-34 messages to
 * onReceivedMessage, which keeps only the answer whose id matches the latest search, turns each
 * entry into a ContactItem and hands the list to the adapter on the UI thread. The listener is
 * registered in onCreateView and removed in onDestroyView, so answers are handled only while the
 * view exists. onQueryCanceled forgets the pending search and empties the list.
 */
package com.lantazo.ring.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ui.adapter.ContactListAdapter;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.JsonKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * People found by the add-friend search (34), each with Add friend.
 */
public class AddContactListFragment extends Fragment implements ContactQueryCallbacks.AddContactQueryListener, ActionReceiveListener {

    /**
     * The same array is used to add and to remove the listener, so both calls cover the same
     * actions.
     */
    private static final int[] ACTIONS = {34};

    private Profile profile;
    private ContactListAdapter adapter;
    /**
     * Packet id of the latest search; null means no answer is awaited, and onReceivedMessage then
     * drops everything.
     */
    private String pendingId;

    public static AddContactListFragment getInstance(int type, Profile profile, int pendingType, int inputType) {
        AddContactListFragment fragment = new AddContactListFragment();
        Bundle args = new Bundle();
        args.putSerializable("ext_profile", profile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The profile is read here rather than in getInstance; with no arguments it stays null and
        // searches send 0 as the user table id.
        profile = getArguments() == null ? null : (Profile) getArguments().getSerializable("ext_profile");
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ContactListAdapter(getActivity(), new ArrayList<ContactItem>(), null);
        list.setAdapter(adapter);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        return list;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroyView();
    }

    @Override
    public void onQueryChanged(String query) {
        // Each query replaces the id. After typing "an" and then "ann", a late answer for "an"
        // carries the old id and is dropped.
        pendingId = FriendRequestSender.generalSearchRequest(query, 0, 0, 10, profile == null ? 0 : profile.getUserTableId());
    }

    @Override
    public void onQueryCanceled() {
        // Clearing the id makes any answer still in flight be ignored after the user empties the
        // search.
        pendingId = null;
        if (adapter != null) {
            adapter.notifyList(new ArrayList<ContactItem>(), true);
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        // getActivity() is null once the fragment is detached, and there is then no UI thread to
        // post to.
        if (json == null || pendingId == null || !pendingId.equals(message.getClientPacketID()) || getActivity() == null) {
            return;
        }
        final ArrayList<ContactItem> found = new ArrayList<>();
        JSONArray list = json.optJSONArray("searchedcontaclist");
        // A missing array gives an empty list, which clears the shown results.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            Profile p = new Profile();
            p.setUserTableId(obj.optLong("utId"));
            p.setUserIdentity(obj.optString(JsonKeys.USER_IDENTITY, ""));
            p.setFirstName(obj.optString(JsonKeys.NAME, ""));
            // Only the user table id, identity and name are taken from each entry, and the name
            // goes into the first name.
            found.add(new ContactItem(null, p.getFullName(), p.getPhoneNo(), p.getImagePath(), false, p, true));
        }
        // The list is built before this call, and the adapter is changed only on the UI thread.
        getActivity().runOnUiThread(() -> adapter.notifyList(found, true));
    }
}
