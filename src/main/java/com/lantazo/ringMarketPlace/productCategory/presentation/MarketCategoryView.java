/*
 * Frame view that lists categories vertically, loads them in pages through a CategoryPresenter and
 * reports the current category to an ItemChangeListener. The constructor builds the repository and
 * presenter, inflates the list into rootView and requests the first page. Scrolling near the end
 * sets the request start and asks for the next page. When the request names a parent category, a
 * top row with that id is shown first and selected; otherwise row selection styling is turned off.
 * Results are applied on the UI thread, and detaching from the window disposes the presenter.
 */
package com.lantazo.ringMarketPlace.productCategory.presentation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter.CategoryRequest;
import com.lantazo.ringMarketPlace.repository.category.CategoryRepository;
import com.lantazo.ringMarketPlace.repository.category.CategoryRepositoryImpl;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class MarketCategoryView extends FrameLayout implements ProductCategoryView, MarketCategoryAdapter.ItemSelectListener {

    private CategoryRepository repository;
    private CategoryPresenter presenter;
    private MarketCategoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Passed to CategoryRepositoryImpl together with includeSubs when the presenter is built.
     */
    private int[] categoryTypes = {4121};
    /**
     * Start of the last page requested; loadData uses it to skip repeats.
     */
    private int lastStart;
    private Activity activity;
    private boolean includeSubs;
    private CategoryRequest request;
    private ItemChangeListener itemChangeListener;

    public MarketCategoryView(Activity activity, ViewGroup rootView, CategoryRequest request, boolean includeSubs) {
        super(activity);
        this.activity = activity;
        this.request = request;
        this.includeSubs = includeSubs;
        // The presenter must exist before loadData runs, and inflateView creates the adapter that
        // results are added to.
        initPresenter();
        inflateView(rootView);
        loadData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here ties the repository's lifetime to the view being attached.
        this.presenter.dispose();
        ShareHelper.errorLog("", "OnDetached " + "Cat");
    }

    @Override
    public void onError(ServerError code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only server reason code 304 is acted on, reported as a null item; other errors
                // are dropped.
                if (code.getServerReasonCode() == 304) {
                    itemChangeListener.onItemChange(null);
                }
            }
        });
    }

    @Override
    public void onSelectItem(MarketCategory item) {
        itemChangeListener.onItemChange(item);
    }

    @Override
    public void onSuccess(ArrayList<MarketCategory> items) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the adapter holds only the top row, that row is reported as the current
                // category.
                if (request.getCatId() > 0 && adapter.getItemCount() == 1) {
                    itemChangeListener.onItemChange(adapter.getItems().get(0));
                } else if (adapter.getItemCount() == 0 && items.size() > 0) {
                    items.get(0).setSelected(true);
                    itemChangeListener.onItemChange(items.get(0));
                }
                adapter.addItems(items);
                try {
                    // The cast assumes RelativeLayout params; if it fails, the exception is caught
                    // and the margin stays as it was.
                    if (adapter.getItemCount() < 1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        recyclerView.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                        layoutParams.setMargins(0, AppUtils.dpToPx(5), 0, 0);
                        recyclerView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Must be set before the first result or click arrives, since callers use it without a null
     * check; the constructor has already sent the first request.
     */
    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    private void initPresenter() {
        repository = new CategoryRepositoryImpl(categoryTypes, includeSubs);
        presenter = new CategoryPresenter(this, repository);
    }

    private void loadData() {
        // Skip a page that was already requested
        if (request.getSt() == 0 || lastStart != request.getSt()) {
            lastStart = request.getSt();
            presenter.requestForCategory(request);
        }
    }

    private void inflateView(ViewGroup rootView) {
        View root = activity.getLayoutInflater().inflate(R.layout.product_category_recycleview, null, false);
        setupRecyclerView(root);
        addView(root);
        rootView.addView(this);
    }

    private void setupRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.prod_cat_recycleview);
        adapter = new MarketCategoryAdapter(activity);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // The top row carries the parent id and starts selected, so it is the first row the
        // adapter binds as selected.
        if (request.getCatId() > 0) {
            ArrayList<MarketCategory> arr = new ArrayList<>();
            MarketCategory top = new MarketCategory();
            top.setId(request.getCatId());
            top.setName(activity.getString(R.string.top));
            top.setSelected(true);
            arr.add(top);
            adapter.addItems(arr);
        } else {
            adapter.setSelectionFilter(false);
        }
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int totalCount) {
                if (adapter != null) {
                    // The next page starts after every server row loaded. The "top" row is not
                    // counted, so top plus 8 rows gives a start of 8.
                    request.setSt(adapter.getItemCount() - (request.getCatId() > 0 ? 1 : 0));
                }
                loadData();
            }
        });
    }

    public interface ItemChangeListener {
        void onItemChange(MarketCategory item);
    }
}
