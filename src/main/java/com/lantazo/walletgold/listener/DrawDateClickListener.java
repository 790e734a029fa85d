/*
 * Callback for a tapped DrawDateAdapter row, with its bound position.
 */
package com.lantazo.walletgold.listener;

import com.lantazo.walletgold.model.DrawDateItem;

public interface DrawDateClickListener {
    void onItemClick(DrawDateItem item, int position);
}
