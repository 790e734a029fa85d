/*
 * Shows the media feed list in a tab and drives its paging from server responses. While its view
 * exists it listens for actions 719, 1063 and 296. A 719 response is parsed into FeedItem2
 * objects, fallback pivots and newer or older sequence state, then handed to the list on the UI
 * thread. A matching 296 response only marks the list stale, and any other action goes to
 * NewsFeedBaseFragment. When the fragment becomes visible while marked stale, it clears its items
 * and pivots and requests the list again from the minimum pivot.
 */
package com.lantazo.newsfeed.media.feed.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.newsfeed.NewsFeedBaseFragment;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingFeedFragment extends NewsFeedBaseFragment {

    private static final String TAG = "FeedFragmentBase";

    /**
     * Set by a successful 296 response for page type 35 and consumed once in onVisible.
     */
    private boolean needUpdate = false;
    private TextView noSavedFeedText;
    /**
     * Item count sent with every request from sendProperFeedRequest.
     */
    private int pageCount = 10;

    /**
     * Action 1063 has no case below, so it reaches the base class through the default branch.
     */
    private int[] receiveActions = {719, 1063, 296};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Registered here and removed in onDestroyView, so messages are handled only while
        // rootView and the list it holds exist.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(receiveActions, this);

        rootView = inflater.inflate(R.layout.feed_list_view, null);

        noSavedFeedText = (TextView) rootView.findViewById(R.id.no_saved_feed_TV);

        initBase(TAG, this, R.id.feedListViewSwipeRefreshLayout, R.id.feedListViewRecycler, new AlbumListFragment(), true, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(receiveActions, this);
        super.onDestroyView();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        ShareHelper.errorLog(TAG, "action = " + serverMessage.getAction() + " ====" + serverMessage.getJsonObject().toString());
        // When true, the message goes to the base class; the default branch also sets it.
        boolean parseData = false;
        final ArrayList<FeedItem2> feedList = new ArrayList<>();
        JSONObject jsonObject = null;
        int action = 0;
        try {
            jsonObject = serverMessage.getJsonObject();
            action = serverMessage.getAction();
        } catch (Exception e) {
            // a message that can't be read is left to the base handler
            parseData = true;
        }
        if (!parseData) {
            try {
                String msg;
                switch (action) {
                    case 296:
                        boolean success = jsonObject.getBoolean(JsonKeys.success);
                        final int pageType = jsonObject.getInt("pType");

                        // 35 matches the page type the media feed activity gives its PageFragment
                        // tabs. The reload itself waits for onVisible rather than happening here.
                        if (success && pageType == 35) {
                            needUpdate = true;
                        }
                        break;

                    case 719:
                        success = jsonObject.getBoolean(JsonKeys.success);
                        if (jsonObject.has("svd")) {
                            jsonObject.getBoolean("svd");
                        }
                        msg = "";

                        if (success) {
                            // 1 updates newerFeedSequence; any other value, including the default
                            // 2 when the key is missing, updates olderFeedSequence.
                            final int scaleType = jsonObject.optInt(JsonKeys.scaleFactor, 2);

                            // Items, pivots and the UI update are processed only when a non-empty
                            // sequence string came back; otherwise only the rc check below
                            // applies.
                            if (!TextUtils.isEmpty(jsonObject.optString(JsonKeys.sequence, ""))) {
                                JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.newsFeedList);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject feedObject = jsonArray.getJSONObject(i);
                                    FeedItem2 feedItem = FeedParser.getFeedFromJson(TAG, feedObject);
                                    // Each entry's pivot is its status UUID, or the first sharer's
                                    // UUID when it has sharers. An entry that fails to parse still
                                    // yields a pivot from its id alone, and setFallBackFeedPivot
                                    // receives these pivots in list order.
                                    UUID sharePivot = null;
                                    if (feedItem != null) {
                                        sharePivot = feedItem.getStUUID();
                                        if (feedItem.getWhoshared() != null && feedItem.getWhoshared().size() > 0) {
                                            sharePivot = feedItem.getWhoshared().get(0).getStUUID();
                                        }
                                        feedList.add(feedItem);
                                    } else {
                                        sharePivot = FeedParser.getStatusIdOnlyFromJson(TAG, feedObject);
                                    }
                                    if (sharePivot != null) {
                                        setFallBackFeedPivot(sharePivot);
                                    }
                                }

                                if (jsonObject.has("npuuid")) {
                                    // UUID.fromString throws on a malformed value; the outer catch
                                    // then drops the rest of this message, including the UI
                                    // update.
                                    UUID nextPivot = UUID.fromString(jsonObject.getString("npuuid"));
                                    if (scaleType == 1) {
                                        newerFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonObject.getString(JsonKeys.sequence), nextPivot);
                                    } else {
                                        olderFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonObject.getString(JsonKeys.sequence), nextPivot);
                                    }
                                } else {
                                    ShareHelper.errorLog(TAG, "missing npuuid at action " + action);
                                    if (scaleType == 1) {
                                        // Without npuuid the sequence is still processed, with 0L
                                        // given as the next pivot.
                                        newerFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonObject.getString(JsonKeys.sequence), 0L);
                                    } else {
                                        olderFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonObject.getString(JsonKeys.sequence), 0L);
                                    }
                                }
                                ShareHelper.debugLog(TAG, "Data call next");
                                // feedList is final and captured by the Runnable, so the list
                                // built above is exactly what updateUI receives on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callOnrefreshComplete();
                                            hideAllFooter();
                                            ShareHelper.debugLog(TAG, "HomeFeed " + feedList.size());
                                            updateUI(feedList, scaleType);
                                        } catch (Exception e) {
                                            ShareHelper.printStackTrace(TAG, e);
                                        }

                                    }
                                });

                            }

                            // Example: success true, rc 18 and no scaleFactor gives scaleType 2,
                            // so updateUIOnNoMoreData runs; with scaleType 1 the same rc does
                            // nothing here.
                            if (jsonObject.has("rc") && jsonObject.getInt("rc") == 18 && scaleType == 2) {
                                updateUIOnNoMoreData();
                            }
                        } else {
                            // On failure, newerFeedSequence is marked failed whenever the packet
                            // id matches its pending request, before the rc check.
                            if (serverMessage.getClientPacketID().equals(newerFeedSequence.getPacketId())) {
                                newerFeedSequence.setSuccessFalse();
                            }
                            // With rc 18 the no-more-feed footer is shown and the refresh ends;
                            // olderFeedSequence is marked failed only on the other path.
                            if (jsonObject.has("rc") && jsonObject.getInt("rc") == 18) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            showNoMoreFeedFooter();
                                            callOnrefreshComplete();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            } else {
                                if (serverMessage.getClientPacketID().equals(olderFeedSequence.getPacketId())) {
                                    olderFeedSequence.setSuccessFalse();
                                }
                                // msg was reset to "" above, so when "mg" is missing nothing is
                                // toasted.
                                if (jsonObject.has("mg")) {
                                    msg = jsonObject.getString("mg");
                                }
                                if (msg.length() > 0) {
                                    runOnUiToast(msg);
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            hideAllFooter();
                                            callOnrefreshComplete();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            }
                        }
                        break;

                    default:
                        parseData = true;
                }

            } catch (Exception ignored) {
            }
        }

        if (parseData) {
            super.onReceivedMessage(serverMessage);
        }
    }

    @Override
    public void onVisible() {
        ShareHelper.debugLog(TAG, "needUpdate " + needUpdate);
        if (needUpdate) {
            // Clearing the flag first means a later onVisible with no new 296 response does not
            // reload again.
            needUpdate = false;
            if (feedMap != null) {
                feedMap.clear();
            }
            homeFeedAdapter.removeAllHomeFeed();
            homeFeedAdapter.showLoadingView();
            // Resetting the scroll pivots lets paging restart from the minimum pivot instead of
            // continuing from the cleared items.
            reInitScrollPivots();
            sendProperFeedRequest(FeedRequestParams.getMinPivot(), 2);
        }
    }

    @Override
    public String sendProperFeedRequest(FeedRequestParams feedPivot, int order, int loc) {
        // The request carries the given order and pivot plus pageCount; FriendRequestSender's
        // return value goes straight back to the caller.
        return FriendRequestSender.sendMediaFeedRequest(order, feedPivot, pageCount);
    }

    @Override
    public int getFeedPivotType() {
        return 0;
    }
}
