package com.lantazo.investment;

import com.lantazo.investment.model.InvestmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the UI thread with one page of the history: adds it to the list, frees the trackers once
 * every part of the reply is in, and then checks whether the next page should load at once.
 */
class WithdrawalResponseRunnable implements Runnable {
    final WithdrawalSummaryFragment fragment;
    final int total;
    private final List<InvestmentTransaction> page;

    WithdrawalResponseRunnable(WithdrawalSummaryFragment fragment, List<InvestmentTransaction> page, int total) {
        this.fragment = fragment;
        this.page = page;
        this.total = total;
    }

    @Override
    public void run() {
        fragment.addSummaryList(new ArrayList<>(page));
        if (fragment.loadMoreSequence.checkIfAllSequenceAvailableWithPackedId()) {
            fragment.loadMoreSequence.resetSequencesWithPacketId();
            fragment.loadMoreTimer.cancel();
        }
        if (fragment.refreshSequence.checkIfAllSequenceAvailableWithPackedId()) {
            fragment.refreshSequence.resetSequencesWithPacketId();
            fragment.refreshTimer.cancel();
        }
        fragment.canLoadMore = true;
        if (fragment.getView() != null) {
            fragment.getView().post(new WithdrawalLoadMoreRunnable(this));
        }
    }
}
