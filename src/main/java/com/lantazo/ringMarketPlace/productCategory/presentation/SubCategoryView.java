/*
 * Frame view that shows the sub categories of one category as a grid and loads them in pages
 * through a CategoryPresenter. The constructor builds the repository, inflates the grid into
 * rootView and requests the first page. Scrolling near the end sets the request start to the
 * number of cells loaded and asks again. A progress bar shows while a page is requested and hides
 * when the presenter reports success or an error; both results are applied on the UI thread.
 * Detaching from the window disposes the presenter.
 */
package com.lantazo.ringMarketPlace.productCategory.presentation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter.CategoryRequest;
import com.lantazo.ringMarketPlace.repository.category.CategoryRepository;
import com.lantazo.ringMarketPlace.repository.category.CategoryRepositoryImpl;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.AutoStopProgressBar;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class SubCategoryView extends FrameLayout implements ProductCategoryView {

    private CategoryRepository repository;
    private CategoryPresenter presenter;
    private SubCategoryAdapter adapter;
    private RecyclerView recyclerView;
    private AutoStopProgressBar progressBar;
    private int[] categoryTypes = {4121};
    /**
     * Start of the last page requested, so a repeated scroll event for the same start sends
     * nothing.
     */
    private int lastStart = 0;
    private Activity activity;
    private CategoryRequest request;

    public SubCategoryView(Activity activity, ViewGroup rootView, CategoryRequest request) {
        super(activity);
        this.activity = activity;
        this.request = request;
        initPresenter();
        // inflateView must run before loadData, because loadData shows the progress bar that
        // inflateView finds.
        inflateView(rootView);
        loadData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.presenter.dispose();
        ShareHelper.errorLog("", "OnDetached " + "Sub");
    }

    @Override
    public void onError(ServerError code) {
        // Errors only hide the progress bar; cells already loaded stay and no message is shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.hide();
            }
        });
    }

    @Override
    public void onSuccess(ArrayList<MarketCategory> items) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.hide();
                adapter.addItems(items);
                // The cast assumes RelativeLayout params; if it fails, the exception is caught and
                // the margin stays as it was.
                try {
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

    private void initPresenter() {
        // The same flag MarketCategoryView passes as includeSubs, fixed to true here.
        repository = new CategoryRepositoryImpl(categoryTypes, true);
        presenter = new CategoryPresenter(this, repository);
    }

    private void loadData() {
        // Skip a page that was already requested
        if (request.getSt() == 0 || lastStart != request.getSt()) {
            lastStart = request.getSt();
            progressBar.show();
            presenter.requestForCategory(request);
        }
    }

    private void inflateView(ViewGroup rootView) {
        View root = activity.getLayoutInflater().inflate(R.layout.product_category_recycleview, null, false);
        progressBar = root.findViewById(com.facebook.R.id.progress_bar);
        setupRecyclerView(root);
        addView(root);
        rootView.addView(this);
    }

    private void setupRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.prod_cat_recycleview);
        adapter = new SubCategoryAdapter(activity, request.getBasketId(), request.getShopId());
        // Example: at densityDpi 320 the grid has 2 columns when hosted elsewhere and 3 inside
        // MarketCategoryOrProductListActivity; at 480 or more it always has 3.
        int displayScale = 3;
        // Low density screens outside the list activity get two columns
        if (activity.getResources().getDisplayMetrics().densityDpi < 480 && !(activity instanceof MarketCategoryOrProductListActivity)) {
            displayScale = 2;
        }
        // The adapter needs the same span to size icons, so setSpan is called before the adapter
        // is attached.
        adapter.setSpan(displayScale);
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(activity, displayScale);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int totalCount) {
                if (adapter != null) {
                    // There is no top row here, so the next start is the cell count, e.g. 8 loaded
                    // cells give a start of 8.
                    request.setSt(adapter.getItemCount());
                    loadData();
                }
            }
        });
    }
}
