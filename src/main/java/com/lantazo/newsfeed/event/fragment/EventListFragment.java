/*
 * Subclasses pick the request type. onCreateView builds the list, registers for action 1150 on the
 * shared packet processor, then sends the list request and keeps its packet id. Replies come to
 * onReceivedMessage. Only the reply whose client packet id matches and whose success flag is true
 * is parsed, and its items are added on the UI thread. onDestroyView removes the listener, pairing
 * with the registration in onCreateView.
 */
package com.lantazo.newsfeed.event.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.DonationPageDTO;
import com.lantazo.live.services.model.RoomDTO;
import com.lantazo.newsfeed.event.adapter.EventAdapter;
import com.lantazo.newsfeed.event.model.EventItem;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * One tab of the events screen: the events of one request type (1 ongoing, 2 upcoming, 3 past),
 * asked from the server (1150) and shown as donation (5), vote room (6) and quiz (10) cards.
 */
public abstract class EventListFragment extends Fragment implements ActionReceiveListener {

    private static final int[] ACTIONS = {1150};
    private EventAdapter adapter;
    /**
     * The id of the request this tab sent; replies for any other packet are ignored.
     */
    private String packetId = "";

    protected abstract int getRequestType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(com.lantazo.vendor.R.id.event_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new EventAdapter(new ArrayList<EventItem>(), getActivity());
        list.setAdapter(adapter);
        // The listener is registered before the request goes out, so an early reply is not missed.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        packetId = FriendRequestSender.sendEventListRequest(getRequestType());
        return list;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroyView();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject json = message.getJsonObject();
            // Each tab listens to the same action, so the packet id check keeps one tab from
            // taking another tab's list.
            if (!packetId.equals(message.getClientPacketID()) || !json.optBoolean(JsonKeys.success)) {
                return;
            }
            // A missing evntLst throws JSONException, which is caught below, so the tab simply
            // shows nothing.
            JSONArray array = json.getJSONArray("evntLst");
            final ArrayList<EventItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(parse(array.getJSONObject(i)));
            }
            // The fragment may be detached when the reply arrives; then the items are dropped.
            if (getActivity() != null) {
                // Adapter changes must happen on the UI thread, so the add is posted there.
                getActivity().runOnUiThread(() -> adapter.addItems(items));
            }
        } catch (Exception e) {
            // Any failure drops the whole reply; items parsed before the error are not shown
            // either.
            ShareHelper.printStackTrace("EventListFragment", e);
        }
    }

    private EventItem parse(JSONObject o) {
        EventItem item = new EventItem();
        item.setEventType(o.optInt("evntTp"));
        // Every item records the request type of the tab that parsed it.
        item.setRequestType(getRequestType());
        item.setCoverImageWithPrefix(o.optString("cvrImg"));
        // An event may carry a donation page, a room, both or neither, and each part is built only
        // when its key exists.
        if (o.has("dntnPg")) {
            JSONObject d = o.optJSONObject("dntnPg");
            DonationPageDTO page = new DonationPageDTO();
            page.setUtId(d.optLong("utId"));
            // A missing pType falls back to 3, here and for the room.
            page.setProfileType(d.optInt("pType", 3));
            page.setPageName(d.optString("nm"));
            page.setDonationAmount(d.optDouble("amnt"));
            page.setCurrency(d.optString("crncy"));
            page.setContributorCount(d.optInt("cntrbtr"));
            // Both DTOs take their banner image from the event's cover image, not from the nested
            // object.
            page.setBannerImageUrl(o.optString("cvrImg"));
            item.setDonationPageDTO(page);
        }
        if (o.has("room")) {
            JSONObject r = o.optJSONObject("room");
            RoomDTO room = new RoomDTO();
            room.setRoomId(r.optLong("id"));
            room.setRoomName(r.optString("nm"));
            room.setUtId(r.optLong("utId"));
            room.setProfileType(r.optInt("pType", 3));
            room.setBannerImageUrl(o.optString("cvrImg"));
            item.setRoomDTO(room);
        }
        return item;
    }
}
