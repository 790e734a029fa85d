/*
 * Shows a two-column grid of market items for one list kind, chosen by the action id in its
 * arguments, and loads further pages as the user scrolls. onCreateView creates a
 * HomeMoreRepositoryImpl and a HomeMorePresenter and asks for the first page. The presenter
 * answers through showMoreList or showErrorMessage. isLoading, isRefreshing and noMoreData decide
 * whether the scroll listener may request again, and the id of the last appended item is sent as
 * the cursor of the next request.
 */
package com.lantazo.ringMarketPlace.homeMore.presentation;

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

import com.lantazo.newsfeed.ticker.FeedObserver;
import com.lantazo.newsfeed.ticker.FeedObserverRegistry;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.ringMarketPlace.home.repository.HomeMoreRepository;
import com.lantazo.ringMarketPlace.home.repository.HomeMoreRepositoryImpl;
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.BrandItem;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.presentation.adapter.MarketHomeAdapter;
import com.lantazo.utils.AutoStopProgressBar;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class ProductListFragment extends Fragment implements HomeMoreView, FeedObserver {

    private String logTag = "MarketCelebrityBasketListFragment";
    private View rootView;
    private Activity activity;
    /**
     * Number of columns given to the grid layout manager.
     */
    private int spanCount = 2;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MarketHomeAdapter adapter;
    private boolean isRefreshing;
    private AutoStopProgressBar progressBar;
    private boolean isLoading;
    private LinearLayout loadingMoreView;
    private ImageView noDataView;
    // server actions the repository listens to
    private int[] actionIds = new int[]{4054, 4136, 4135, 4154};


    /**
     * Id of the last celebrity basket appended; fetchPage sends it as the shop id of the next
     * celebrity basket request.
     */
    private String lastBasketId = null;
    /**
     * Id of the last store or brand appended; fetchPage sends it as the first argument of the
     * store and brand requests.
     */
    private long lastStoreId = 0;
    private long celebrityId = 0;
    /**
     * pageSize is the limit of every request, and visibleThreshold is handed to the endless scroll
     * listener.
     */
    private int pageSize = 10, visibleThreshold = 2;
    private boolean noMoreData = false;
    /**
     * Returned by getInterval, 10 * 1000 = 10,000 ms.
     */
    private long intervalMs = 10 * 1000;
    private HomeMorePresenter presenter;
    private Bundle arguments;
    private HomeMoreRepository repository;
    private int actionType = 0;

    private void loadMoreData() {
        if (adapter != null) {
            // Nothing is requested while a page is in flight, while refreshing, or after an error
            // reported that no more data is left.
            if (!isLoading && !isRefreshing && !noMoreData) {
                isLoading = true;

                // The loading footer is shown only when adapter.isLoadingMore(pageSize) is true;
                // the request is sent either way.
                if (adapter.isLoadingMore(pageSize)) {
                    loadingMoreView.setVisibility(View.VISIBLE);
                }
                fetchPage();
                ShareHelper.debugLog(logTag, "loadMoreData Called......");
            }
        }
    }

    /**
     * New instance of the {@code ProductListFragment}.
     *
     * @return the product list fragment
     */
    public static ProductListFragment newInstance() {
        return new ProductListFragment();
    }

    /**
     * Interval that FeedObserver callers read.
     */
    @Override
    public long getInterval() {
        return intervalMs;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept after the first inflation, so a recreated view reuses it and does not
        // start a second repository or first request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.market_product_list_fragment, container, false);
            activity = getActivity();
            // The arguments must be read before fetchPage, because actionType chooses the request;
            // the presenter must also exist before that call.
            readArguments();
            initViews();
            repository = new HomeMoreRepositoryImpl(actionIds);
            presenter = new HomeMorePresenter(repository, this);
            fetchPage();
            // Set after the request so the scroll listener does not ask for another page before
            // this one arrives.
            isLoading = true;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter's onDestroy disposes the repository, which stops further server replies
        // from reaching this fragment.
        FeedObserverRegistry.removeObserver(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    @Override
    public void onTick() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the refresh flag and unregisters, on the main thread.
                isRefreshing = false;
                FeedObserverRegistry.removeObserver(ProductListFragment.this);
            }
        });
    }


    /**
     * Set progress indicator, change the visibility of that according to the status.
     *
     * @param status the status
     */
    public void setProgressIndicator(boolean status) {
        if (status) {
            progressBar.show();
        } else {
            progressBar.hide();
        }
    }

    @Override
    public void showErrorMessage(ServerError error) {
        if (activity == null) {
            return;
        }
        // The flags are reset on the calling thread, before the UI work is posted, so a scroll
        // that follows can request again.
        isLoading = false;//we reset loading
        isRefreshing = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgressIndicator(false);
                loadingMoreView.setVisibility(View.GONE);
                if (error != null) {
                    // reason codes 18 and 304 mean there is nothing more to load
                    noMoreData = error.getServerReasonCode() == 18 || error.getServerReasonCode() == 304;
                }
                // The empty view appears only when nothing has been shown yet; with existing items
                // the error leaves the list visible.
                if (adapter == null || adapter.getItemCount() == 0) {//show the empty view
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }

                FeedObserverRegistry.removeObserver(ProductListFragment.this);
            }
        });
    }

    @Override
    public void showMoreList(final ArrayList<BasketDto> more) {
        if (activity == null) {
            return;
        }
        isLoading = false;//we reset loading
        // A reply that arrives during a refresh re-enables paging, since the list starts over.
        if (isRefreshing) {
            noMoreData = false;
        }
        // View changes are posted with runOnUiThread so they run on the main thread, whichever
        // thread delivered the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingMoreView.setVisibility(View.GONE);
                setProgressIndicator(false);
                // An empty or null list leaves the adapter and the cursor ids unchanged.
                if (more != null && more.size() > 0) {
                    appendItems(more);
                }


                FeedObserverRegistry.removeObserver(ProductListFragment.this);
            }
        });

    }

    /**
     * Fetch the next page for the current action type, sorted with sort type 2.
     */
    private void fetchPage() {
        // With an actionType that matches no case, no request is sent and no callback will ever
        // clear isLoading.
        switch (actionType) {
            case 4054:
                presenter.getCelebrityBasketList(celebrityId, lastBasketId, pageSize, 2);
                break;
            case 4154:
                presenter.getCelebrityStoreList(lastStoreId, pageSize, 2);
                break;
            case 4135:
                presenter.getStoreList(lastStoreId, pageSize, 2);
                break;
            case 4136:
                presenter.getNewBrandList(lastStoreId, pageSize, 2);
                break;
        }

    }

    /**
     * Init views.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.product_list_recycler_view);
        layoutManager = new CustomGridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        progressBar = rootView.findViewById(R.id.auto_progress_bar);
        noDataView = rootView.findViewById(R.id.no_data_yet);
        loadingMoreView = rootView.findViewById(R.id.loading_more_view);
        setProgressIndicator(true);

        // The page number that the listener supplies is ignored; paging relies on the ids of the
        // last appended items.
        recyclerView.addOnScrollListener(new EndlessScrollListener(visibleThreshold, layoutManager) {
            @Override
            public void onLoadMore(int page) {
                loadMoreData();
            }
        });

    }


    /**
     * Read arguments.
     */
    private void readArguments() {
        arguments = getArguments();
        // getArguments must not be null here; the hosting activity always sets arguments before
        // adding this fragment.
        if (arguments.containsKey(MarketHomeMoreActivity.EXTRA_ACTION)) {
            actionType = arguments.getInt(MarketHomeMoreActivity.EXTRA_ACTION);

        }
    }

    /**
     * Append items.
     *
     * @param basketDtoArrayList the basket dto array list
     */
    private void appendItems(ArrayList<BasketDto> basketDtoArrayList) {
        // The first non-empty list creates the adapter around that list; later lists are appended,
        // or they replace the contents during a refresh.
        if (adapter == null) {
            adapter = new MarketHomeAdapter(basketDtoArrayList, activity, MarketHomeAdapter.DEFAULT_MODE);
            recyclerView.setAdapter(adapter);
        } else {
            if (isRefreshing) {
                adapter.clear();
            }
            adapter.addNewItems(basketDtoArrayList);
        }
        // The last item of the list sets the next cursor; for example, if the last BrandItem of a
        // page has id 57, the next store request sends 57.
        switch (actionType) {
            case 4054:
                if (basketDtoArrayList != null && basketDtoArrayList.size() > 0) {
                    // For action 4054 every item is expected to be a CelebrityBasketDto; any other
                    // type would throw ClassCastException here.
                    CelebrityBasketDto basketDto = (CelebrityBasketDto) basketDtoArrayList.get(basketDtoArrayList.size() - 1);
                    if (basketDto != null) {
                        lastBasketId = basketDto.getId();
                    }
                }
                break;
            case 4154:
            case 4135:
            case 4136:
                if (basketDtoArrayList != null && basketDtoArrayList.size() > 0) {
                    BrandItem brandItem = (BrandItem) basketDtoArrayList.get(basketDtoArrayList.size() - 1);
                    if (brandItem != null) {
                        lastStoreId = brandItem.getId();
                    }
                }
                break;
        }
        isRefreshing = false;
    }

}
