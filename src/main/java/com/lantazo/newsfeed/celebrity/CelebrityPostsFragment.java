/*
 * Lists one celebrity's posts. It registers for server action 110 while its view exists, asks
 * FriendRequestSender for the wall feed of the celebrity's user table id, and turns matching
 * replies into FeedItem2 rows for the base fragment's updateUI on the UI thread.
 */
package com.lantazo.newsfeed.celebrity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.NewsFeedBaseFragment;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.DataPacketQueueProcessor;

/** A celebrity page's posts (its wall, 110), under the celebrity profile. */
public class CelebrityPostsFragment extends NewsFeedBaseFragment {

    private static final String TAG = "CelebrityPostsFragment";
    private static final String ARG_PROFILE_ID = "celebrityProfileId";
    private static final String ARG_UT_ID = "celebrityUtId";
    /**
     * The same array instance goes to both add and remove, so the registration is undone for
     * exactly these actions.
     */
    private final int[] actions = {110};
    private long celebrityUtId;

    public static CelebrityPostsFragment newInstance(String celebrityProfileId, long celebrityUtId) {
        CelebrityPostsFragment fragment = new CelebrityPostsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PROFILE_ID, celebrityProfileId);
        args.putLong(ARG_UT_ID, celebrityUtId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the listener is registered, since onReceivedMessage posts its UI work through
        // it.
        activity = getActivity();
        // Missing arguments give id 0, which is then used both for the request and for filtering
        // replies.
        celebrityUtId = getArguments() == null ? 0 : getArguments().getLong(ARG_UT_ID);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        rootView = inflater.inflate(R.layout.feed_list_view, null);
        initBase(TAG, this, R.id.feedListViewSwipeRefreshLayout, R.id.feedListViewRecycler, new AlbumListFragment(),
                celebrityUtId, true, 10, celebrityUtId, null, false, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, keeping it tied to the view's lifetime.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        super.onDestroyView();
    }

    @Override
    public String sendProperFeedRequest(FeedRequestParams params, int scrollType, int reqFrom) {
        return FriendRequestSender.sendSingleNewsPortalFeedRequest(true, params, celebrityUtId, celebrityUtId, scrollType, 10);
    }

    @Override
    public int getFeedPivotType() {
        return 0;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject json = message.getJsonObject();
            // Drops other actions, failed replies and replies for another celebrity, while a reply
            // without utId passes. Example: with celebrityUtId 7, a success reply carrying utId 9
            // is ignored.
            if (message.getAction() != 110 || !json.optBoolean(JsonKeys.success) || json.optLong("utId", celebrityUtId) != celebrityUtId) {
                return;
            }
            final ArrayList<FeedItem2> feeds = new ArrayList<>();
            JSONArray list = json.optJSONArray(JsonKeys.newsFeedList);
            // The null check sits in the loop condition, so a missing list yields no rows; entries
            // the parser returns as null are skipped.
            for (int i = 0; list != null && i < list.length(); i++) {
                FeedItem2 feed = FeedParser.getFeedFromJson(TAG, list.getJSONObject(i));
                if (feed != null) {
                    feeds.add(feed);
                }
            }
            // Defaults to 2 when the reply omits the scale factor.
            final int scaleType = json.optInt(JsonKeys.scaleFactor, 2);
            // The refresh indicator is completed before the new rows are applied.
            activity.runOnUiThread(() -> {
                callOnrefreshComplete();
                updateUI(feeds, scaleType);
            });
        } catch (Exception e) {
            // Any parsing error is logged and the reply is dropped without touching the UI.
            ShareHelper.printStackTrace(TAG, e);
        }
    }
}
