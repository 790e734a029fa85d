/*
 * Shows the user's buy history (type 1) in a single list. initRepo wires the adapter, creates the
 * repository and asks for the first 20 entries. onHistory merges the reply into the adapter on the
 * UI thread and shows the no-data view when nothing is listed. onDestroy disposes the repository
 * so it stops listening for replies.
 */
package com.lantazo.wallet.coinexchange.exchangehistory.presentation.buy;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.wallet.coinexchange.exchangehistory.presentation.BaseExchangeHistoryFragment;
import com.lantazo.wallet.coinexchange.exchangehistory.presentation.ExchangeHistoryAdapter;
import com.lantazo.wallet.coinexchange.exchangehistory.presentation.ExchangeHistoryRepository;
import com.lantazo.wallet.domain.exchange.model.ExchangeItem;

import java.util.ArrayList;

/** The coins the user bought, newest page first. */
public class BuyHistoryFragment extends BaseExchangeHistoryFragment implements ExchangeHistoryRepository.Listener {
    private ExchangeHistoryRepository repository;
    private final ExchangeHistoryAdapter adapter = new ExchangeHistoryAdapter();

    @Override
    public void initRepo() {
        layoutManager = new LinearLayoutManager(hostActivity);
        setupRecyclerView(adapter);
        repository = new ExchangeHistoryRepository(1, this);
        isLoading = true;
        showHideProgressBar(true);
        repository.load(0, 20);
    }

    @Override
    public void onHistory(final ArrayList<ExchangeItem> items, boolean failed) {
        // A reply that arrives while hostActivity is null is dropped.
        if (hostActivity == null) return;
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                isDataLoaded = true;
                showHideProgressBar(false);
                adapter.addItems(items);
                // Checked after the merge, so an empty page following earlier rows keeps the list
                // visible.
                noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (repository != null) repository.dispose();
        super.onDestroy();
    }
}
