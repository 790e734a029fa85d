/*
 * Base class for exchange history list fragments. It inflates a shared layout holding a list, a
 * progress bar and an empty-data image, and leaves data loading to subclasses through initRepo.
 * The layout is inflated once per fragment instance and reused on later onCreateView calls, so
 * initUI and initRepo run only the first time. Paging counters and loading flags are kept here for
 * subclasses to use.
 */
package com.lantazo.wallet.coinexchange.exchangehistory.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;

public abstract class BaseExchangeHistoryFragment extends Fragment {

    public static int MODE_REFRESH = 1;
    public static int MODE_LOAD_MORE = 2;

    public static int STATE_REFRESH = 1;
    public static int STATE_LOAD_MORE = 2;
    protected View rootView;
    protected Activity hostActivity;
    protected RecyclerView recyclerView;
    protected ProgressBar progressBar;
    protected ImageView noDataView;

    protected LinearLayoutManager layoutManager;

    protected int currentPage;
    protected int totalPages;
    protected int pageSize = 2;

    protected boolean isLoading;
    protected boolean isDataLoaded = false;


    private void initUI(View rootView) {

        // progress_bar is resolved through com.facebook.R, which is imported as R. The other ids
        // come from com.lantazo.vendor.R.
        progressBar = rootView.findViewById(R.id.progress_bar);
        noDataView = rootView.findViewById(com.lantazo.vendor.R.id.no_data_yet);


        /*RecyclerView*/
        recyclerView = rootView.findViewById(com.lantazo.vendor.R.id.exchange_history_recycler);
    }

    public abstract void initRepo();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(com.lantazo.vendor.R.layout.wallet_exchange_history_fragment, container, false);
            // hostActivity is captured only on this first call, together with the inflation.
            this.hostActivity = getActivity();
            this.initUI(rootView);
            // initRepo runs after initUI, so subclasses can already use the list, progress bar and
            // empty view inside it.
            this.initRepo();
        }
        return rootView;
    }

    /**
     * layoutManager is never assigned in this class, so a subclass sets it before calling this
     * method. The early return happens only when both the layout manager and the adapter are null.
     */
    protected void setupRecyclerView(RecyclerView.Adapter adapter) {

        if (layoutManager == null && adapter == null) {
            return;
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    protected void showHideProgressBar(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the bar's space in the layout, unlike INVISIBLE.
            progressBar.setVisibility(View.GONE);
        }
    }
}
