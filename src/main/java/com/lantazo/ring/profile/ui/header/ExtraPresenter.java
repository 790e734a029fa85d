/*
 * Keeps a page's feature rows as one header in its feed. The constructor wraps a RecyclerView of
 * feature items in a header and registers for action 405. Each onResume sends a fresh request, and
 * the matching successful reply is parsed into up to three rows; whether any rows came back
 * decides if the header is added or removed. onDestroy must be called to unregister.
 */
package com.lantazo.ring.profile.ui.header;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.newsfeed.helper.FeedHeaderItem;
import com.lantazo.ring.morefeature.adapter.FeatureItemAdapter;
import com.lantazo.ring.morefeature.model.FeatureRow;
import com.lantazo.ring.profile.ui.ProfileFragment;
import com.lantazo.utils.JsonKeys;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The extra rows a page's wall shows under its header: the page's feature rows (405), asked for
 * on every resume and shown as one feed header.
 */
public class ExtraPresenter implements ActionReceiveListener {
    private final int[] actions = {405};
    private final Activity activity;
    private final long pageId;
    private final FeedAdapter feedAdapter;
    private final FeatureItemAdapter featureAdapter;
    private final FeedHeaderItem featureHeader;
    /**
     * Whether featureHeader is currently in the feed adapter, so it is added or removed only once
     * per change.
     */
    private boolean headerShown;
    private String requestId = "";

    public ExtraPresenter(ProfileFragment fragment, long pageId, FeedAdapter feedAdapter, UserRoleDto role) {
        // The fragment must be attached here, since the activity is used at once to build views.
        this.activity = fragment.getActivity();
        this.pageId = pageId;
        this.feedAdapter = feedAdapter;
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rows.setLayoutManager(new LinearLayoutManager(activity));
        featureAdapter = new FeatureItemAdapter(activity);
        rows.setAdapter(featureAdapter);
        // One header instance is kept for the presenter's lifetime; addFeedHeader and
        // removeFeedHeader both receive this same instance.
        featureHeader = new FeedHeaderItem(rows);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
    }

    public void onResume() {
        // The new request id replaces the old one, so a reply to an earlier resume is ignored.
        requestId = FriendRequestSender.moreFeatureRequestWithSubCat("ExtraPresenter", 405, 0L, pageId);
    }

    public void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject json = message.getJsonObject();
        if (json == null || !requestId.equals(message.getClientPacketID()) || !json.optBoolean(JsonKeys.success)) {
            return;
        }
        final ArrayList<FeatureRow> rows = new ArrayList<>();
        // Rows come out in this order, each key with its own item type and view type; for example
        // "rect" gives item type 3, shown as view type 1.
        addRow(rows, json, "featured", 4, 5);
        addRow(rows, json, "rect", 3, 1);
        addRow(rows, json, "circle", 2, 0);
        activity.runOnUiThread(() -> {
            featureAdapter.setAddItems(rows);
            // With rows and no header, the header is added; with no rows and a header, it is
            // removed; otherwise the header stays as it is while its rows are refreshed.
            if (!rows.isEmpty() && !headerShown) {
                feedAdapter.addFeedHeader(featureHeader);
                headerShown = true;
            } else if (rows.isEmpty() && headerShown) {
                feedAdapter.removeFeedHeader(featureHeader);
                headerShown = false;
            }
        });
    }

    private static void addRow(ArrayList<FeatureRow> rows, JSONObject json, String key, int itemType, int viewType) {
        // A missing key, or one that yields no items, adds no row.
        if (!json.has(key)) {
            return;
        }
        ArrayList<HodgePodgeItem> items = new ArrayList<>(HodgePodgeItem.convertJsonToData(json, key, itemType).getHodgePodgeItemMap().values());
        if (!items.isEmpty()) {
            FeatureRow row = new FeatureRow();
            row.setViewType(viewType);
            row.setHodgePodgeItemArrayList(items);
            rows.add(row);
        }
    }
}
