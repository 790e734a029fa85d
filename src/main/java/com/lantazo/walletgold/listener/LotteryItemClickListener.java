/*
 * Callback for a tapped LotteryAdapter row, with its bound position.
 */
package com.lantazo.walletgold.listener;

import com.lantazo.walletgold.model.LotteryItem;

public interface LotteryItemClickListener {
    void onItemClick(LotteryItem item, int position);
}
