/*
 * Shows the page names of one page type and list type in a plain ListView, filled from the action
 * 1152 reply whose packet id matches the last request. The full reply is kept in pages, and the
 * visible rows are rebuilt from it through the name filter, so tapping row n opens the nth
 * filtered page. updateUI either asks again for the following list or drops a page from the
 * suggestions. setFilter and showDialog narrow what is shown. The listener is added in
 * onCreateView and removed in onDestroyView.
 */
package com.lantazo.ring.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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
 * A list of pages of one kind (news portals, media pages ...): those suggested to the user or
 * those he follows (1152). A tap opens the page; a (un)follow elsewhere (296) moves a page in or
 * out of the following list.
 */
public class PageFragment extends Fragment implements ActionReceiveListener {

    public static final String PAGE_TYPE_KEY = "extPageType";
    public static final String EXTRA_PAGE_TYPE = PAGE_TYPE_KEY;
    public static final String LIST_TYPE_KEY = "extListType";
    private static final int[] ACTIONS = {1152};

    /**
     * Every page of the latest matching reply, unfiltered; the adapter holds only the names of the
     * filtered subset.
     */
    private final ArrayList<BreakingNewsFeed> pages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Empty means no filtering; otherwise the text is matched case-insensitively as a substring of
     * the name.
     */
    private String filter = "";
    /**
     * Id of the latest list request; replies to older requests are ignored.
     */
    private String packetId = "";
    private int pageType, listType;

    public static PageFragment newInstance(int pageType, int listType) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE_KEY, pageType);
        args.putInt(LIST_TYPE_KEY, listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments give page type 0 and the suggestion list.
        pageType = getArguments() == null ? 0 : getArguments().getInt(PAGE_TYPE_KEY);
        listType = getArguments() == null ? BreakingNewsFeed.SUGGESTION_TYPE : getArguments().getInt(LIST_TYPE_KEY);
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the filtered list, the same one refresh used to fill the
            // adapter, so row and page agree as long as the filter and pages are unchanged.
            BreakingNewsFeed page = shown().get(position);
            startActivity(new Intent(getActivity(), PagesProfileActivity.class).putExtra(PagesProfileActivity.KEY_PAGE_ID, page.getPageId())
                    .putExtra(PagesProfileActivity.KEY_PAGE_TYPE, pageType));
        });
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        // The request is sent each time the view is created, after the listener is registered, so
        // the reply cannot arrive unheard.
        packetId = FriendRequestSender.sendPageListRequest(pageType, listType);
        return list;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroyView();
    }

    /**
     * Builds a new list on each call. Pages with a null name are hidden whenever a filter is set;
     * for example, filter "news" keeps "Daily News" but not "Sports".
     */
    private ArrayList<BreakingNewsFeed> shown() {
        ArrayList<BreakingNewsFeed> list = new ArrayList<>();
        for (BreakingNewsFeed page : pages) {
            if (filter.isEmpty() || (page.getPageName() != null && page.getPageName().toLowerCase().contains(filter.toLowerCase()))) {
                list.add(page);
            }
        }
        return list;
    }

    private void refresh() {
        // Before onCreateView there is no adapter, so changes to the filter or the list are only
        // stored.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (BreakingNewsFeed page : shown()) {
            adapter.add(page.getPageName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject json = message.getJsonObject();
            final String replyId = message.getClientPacketID();
            // Failed replies and replies without pgLst leave the current list as it is.
            if (!json.optBoolean(JsonKeys.success) || !json.has("pgLst")) {
                return;
            }
            JSONArray array = json.getJSONArray("pgLst");
            final ArrayList<BreakingNewsFeed> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                BreakingNewsFeed page = new BreakingNewsFeed();
                // A missing id reads as 0 and a missing name as an empty string.
                page.setPageId(o.optLong("pId"));
                page.setPageName(o.optString("nm"));
                list.add(page);
            }
            // With no activity attached, the parsed list is discarded.
            if (getActivity() != null) {
                // The id is compared on the UI thread, where it is set: a reply may come back
                // before the send has returned it.
                getActivity().runOnUiThread(() -> {
                    if (!packetId.equals(replyId)) {
                        return;
                    }
                    // A matching reply replaces the whole list, so repeated requests never
                    // duplicate pages.
                    pages.clear();
                    pages.addAll(list);
                    refresh();
                });
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("PageFragment", e);
        }
    }

    /** A page was followed (subscType 2 or 1) or left (0): the following list asks again, the suggestions drop it. */
    public void updateUI(int subscType, long pageId) {
        // The following list is fetched again whatever the new subscription type, since a page may
        // have joined it or left it.
        if (listType == BreakingNewsFeed.FOLLOWING_TYPE) {
            packetId = FriendRequestSender.sendPageListRequest(pageType, listType);
        } else if (subscType != BreakingNewsFeed.UNSUBSCRIBED) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getPageId() == pageId) {
                    pages.remove(i);
                    break;
                }
            }
            refresh();
        }
    }

    /** Shows only the pages whose name holds the text (all for an empty one). */
    public void setFilter(String text) {
        // text must not be null, because shown() calls isEmpty on it.
        filter = text;
        refresh();
    }

    /** Asks for a name to filter the list by. */
    public void showDialog() {
        final EditText input = new EditText(getActivity());
        // The field starts from the current filter so it can be edited; OK applies the trimmed
        // text, and empty text clears the filter.
        input.setText(filter);
        new AlertDialog.Builder(getActivity()).setView(input).setPositiveButton(android.R.string.ok, (d, w) -> {
            setFilter(input.getText().toString().trim());
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
