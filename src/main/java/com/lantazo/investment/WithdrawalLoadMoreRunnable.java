/*
 * Requests the next withdrawal page when the list's last row is on screen and the owner's total
 * exceeds that row's index.
 */
package com.lantazo.investment;

class WithdrawalLoadMoreRunnable implements Runnable {
    final WithdrawalResponseRunnable owner;

    WithdrawalLoadMoreRunnable(WithdrawalResponseRunnable summary) {
        this.owner = summary;
    }

    @Override
    public void run() {
        int last = owner.fragment.layoutManager.findLastVisibleItemPosition() + 1;
        // Example: 20 rows plus the header, last visible index 20 gives 21, which equals the
        // count, and a total of 50 passes. Setting canLoadMore first lets loadHistory through.
        if (owner.total > last - 1 && last == owner.fragment.adapter.getItemCount()) {
            owner.fragment.canLoadMore = true;
            owner.fragment.loadHistory(2);
        }
    }
}
