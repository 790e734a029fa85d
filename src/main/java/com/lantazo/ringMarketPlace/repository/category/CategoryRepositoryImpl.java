/*
 * Fetches product categories over the packet queue. The constructor registers for the given
 * actions, and dispose unregisters and drops the callback. getProductCategoryList sends only when
 * the PacketSequenceTracker is reset, and stores the callback and the packet id. Each matching
 * 4121 reply part is parsed by ProductCategoryParser against loadedIds and passed to the stored
 * callback. The tracker is reset once all parts have arrived, and reset clears loadedIds and the
 * tracker so the next call sends again.
 */
package com.lantazo.ringMarketPlace.repository.category;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketRequestSender;
import com.lantazo.ringMarketPlace.data.parser.ProductCategoryParser;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter;
import com.lantazo.utils.JsonKeys;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Sends 4121 and hands the parsed categories of the reply to the latest request's callback. Only
 * one request is in flight at a time; a request made meanwhile is dropped. Listens from
 * construction until dispose.
 */
public class CategoryRepositoryImpl implements CategoryRepository, ActionReceiveListener {
    private static final String TAG = "CategoryRepositoryImpl";
    private final int[] actions;
    private final boolean includeSubCategories;
    private final PacketSequenceTracker tracker = new PacketSequenceTracker();
    /**
     * Ids handed to ProductCategoryParser with every reply; reset clears them.
     */
    private final Set<Long> loadedIds = new ConcurrentSkipListSet<>();
    private Callback callback;

    public CategoryRepositoryImpl(int[] actions, boolean includeSubCategories) {
        this.actions = actions;
        this.includeSubCategories = includeSubCategories;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
    }

    @Override
    public void getProductCategoryList(CategoryPresenter.CategoryRequest request, Callback callback) {
        // While a packet is pending, the call and its callback are ignored.
        if (tracker.isPackedIdReseted()) {
            this.callback = callback;
            tracker.setPacketId(MarketRequestSender.forProductCategories(TAG, request, includeSubCategories));
        }
    }

    @Override
    public void reset() {
        loadedIds.clear();
        tracker.resetSequencesWithPacketId();
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        callback = null;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            // Filters on 4121 itself rather than on the registered actions, so other actions in
            // the array reach this method but are dropped.
            if (message.getAction() != 4121 || !tracker.getPacketId().equals(message.getClientPacketID())) {
                return;
            }
            JSONObject json = message.getJsonObject();
            // A missing sequence counts as "1/1".
            tracker.processSequenceWithPacketId(message.getClientPacketID(), json.optString(JsonKeys.sequence, "1/1"));
            // Once all parts of the packet are in, the tracker resets, and the next
            // getProductCategoryList call can send.
            if (tracker.checkIfAllSequenceAvailableWithPackedId()) {
                tracker.resetSequencesWithPacketId();
            }
            // Copied to a local, so the null check and the call use the same reference even if
            // dispose clears the field meanwhile.
            Callback current = callback;
            if (current == null) {
                return;
            }
            if (json.optBoolean(JsonKeys.success, false)) {
                current.onSuccess(ProductCategoryParser.parseProdCat(json, includeSubCategories, loadedIds));
            } else {
                // A failure carries action 4121, the "mg" text and the "rc" code, which are empty
                // or 0 when absent.
                current.onError(new ServerError(4121, json.optString("mg", ""), json.optInt("rc", 0)));
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
