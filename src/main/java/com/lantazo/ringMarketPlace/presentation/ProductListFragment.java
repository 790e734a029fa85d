/*
 * Shows a two-column product grid driven by a ProductListRequest. reloadWithProperData, called
 * from onCreateView with the "i_v_obj" argument or directly by a host, re-registers the listener
 * for the request's action, clears the list and sends page 1. The scroll listener calls
 * loadNextPage near the end of the list. A PacketSequenceTracker holds the id of the request in
 * flight: replies must match it, and another page goes out only after the tracker is reset.
 * onReceivedMessage parses each reply into ProductDto items, advances currentPage, sets noMoreData
 * and adds the items on the UI thread.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ProductListRequest;
import com.lantazo.ringMarketPlace.presentation.adapter.ProductListAdapter;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid of products for the ProductListRequest passed under "i_v_obj": a category's (4122), a
 * basket's (4151), a shop's or brand's (4139) or a search's (4145). Pages of 10 load as the list
 * nears its end, until the server answers 18 / 304 or sends an empty page.
 */
public class ProductListFragment extends Fragment implements ActionReceiveListener {
    private static final String TAG = "PresentationProductList";
    /**
     * Number of items asked for per page.
     */
    private static final int PAGE_SIZE = 10;

    private View rootView;
    private Activity activity;
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    /**
     * Passed to ProductListAdapter at creation and cleared on reload.
     */
    private final ArrayList<ProductDto> products = new ArrayList<>();
    /**
     * Handed to ProductDto.getProductDtoList with each page, and cleared on reload together with
     * products.
     */
    private final HashMap<String, BasketDto> productCache = new HashMap<>();
    private View progressBar;
    private LinearLayout loadingMoreView;
    private ImageView noDataView;
    private ProductListRequest request;
    private final PacketSequenceTracker tracker = new PacketSequenceTracker();
    /**
     * The single action listened for, taken from the current request; null until the first reload.
     */
    private int[] actions;
    /**
     * Page number sent with the next request. It is reset to 1 on reload and, after each success,
     * taken from the reply's "currentPage".
     */
    private int currentPage = 1;
    /**
     * Set once paging has ended; loadNextPage then sends nothing until the next reload.
     */
    private boolean noMoreData;

    public static ProductListFragment newInstance() {
        return new ProductListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.market_product_list_fragment, container, false);
            recyclerView = rootView.findViewById(R.id.product_list_recycler_view);
            progressBar = rootView.findViewById(R.id.auto_progress_bar);
            noDataView = rootView.findViewById(R.id.no_data_yet);
            loadingMoreView = rootView.findViewById(R.id.loading_more_view);
            final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ProductListAdapter(products, activity, false);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Fires only while scrolling down and when the last visible item is one of the
                    // last two; with 10 items, reaching position 8 triggers a load.
                    if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                        loadNextPage();
                    }
                }
            });
            Bundle args = getArguments();
            // The argument is applied only when it is a ProductListRequest; otherwise the list
            // stays empty until reloadWithProperData is called.
            if (args != null && args.getSerializable("i_v_obj") instanceof ProductListRequest) {
                reloadWithProperData((ProductListRequest) args.getSerializable("i_v_obj"));
            }
        }
        return rootView;
    }

    /**
     * Shows the products of another request (a new search) from its first page.
     */
    public void reloadWithProperData(ProductListRequest newRequest) {
        if (newRequest == null) {
            return;
        }
        // The old action is unregistered first, so replies for the previous request type stop
        // reaching this fragment.
        if (actions != null) {
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        }
        request = newRequest;
        actions = new int[]{request.getAction()};
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        products.clear();
        productCache.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        noMoreData = false;
        // Clears the tracked packet, so an old reply still arriving no longer matches and
        // loadNextPage is not held back by it.
        tracker.resetSequencesWithPacketId();
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        sendRequest();
    }

    private void loadNextPage() {
        // Sends only when the tracker is reset, which happens on reload and once every sequence
        // part of the last reply has arrived, so scrolling does not send overlapping page
        // requests.
        if (request != null && !noMoreData && tracker.isPackedIdReseted()) {
            loadingMoreView.setVisibility(View.VISIBLE);
            sendRequest();
        }
    }

    private void sendRequest() {
        request.setPageNumber(currentPage);
        // Passes the adapter's getProductId, or an empty string before the adapter exists; the
        // returned packet id becomes the one replies must match.
        tracker.setPacketId(MarketApi.getProductList(request, adapter != null ? adapter.getProductId() : "", PAGE_SIZE, 2));
    }

    @Override
    public void onDestroy() {
        if (actions != null) {
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
        }
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            // Drops replies for another action or another request; the packet id check also drops
            // a late reply to a request replaced by a reload.
            if (request == null || message.getAction() != request.getAction() || !tracker.getPacketId().equals(message.getClientPacketID())) {
                return;
            }
            final JSONObject json = message.getJsonObject();
            // A reply without a sequence field is treated as "1/1".
            tracker.processSequenceWithPacketId(message.getClientPacketID(), json.optString(JsonKeys.sequence, "1/1"));
            // Once every part of this packet has arrived, the tracker is reset, which lets
            // loadNextPage send the next page.
            if (tracker.checkIfAllSequenceAvailableWithPackedId()) {
                tracker.resetSequencesWithPacketId();
            }
            final ArrayList<ProductDto> page = new ArrayList<>();
            if (json.optBoolean(JsonKeys.success, false)) {
                JSONArray items = json.optJSONArray("items");
                page.addAll(ProductDto.getProductDtoList(items, productCache, false));
                // Uses the server's "currentPage" when present, otherwise the next number; after
                // page 1 with no such field, the next request asks for page 2.
                currentPage = json.optInt("currentPage", currentPage + 1);
                // An empty page ends paging.
                noMoreData = page.isEmpty();
            } else {
                int rc = json.optInt("rc", 0);
                // A failure ends paging only for rc 18 or 304; any other code leaves it open, so a
                // later scroll tries again.
                noMoreData = rc == 18 || rc == 304;
            }
            // activity is set in onCreateView; a reply handled before then updates state but shows
            // nothing.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.GONE);
                for (ProductDto product : page) {
                    adapter.addNewItem(product);
                }
                // The empty view appears only when nothing at all is listed, not when just this
                // page came back empty.
                noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            });
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }
}
