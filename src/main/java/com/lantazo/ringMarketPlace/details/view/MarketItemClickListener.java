package com.lantazo.ringMarketPlace.details.view;

import android.view.View;

/**
 * Taps on the product details rows (buttons of the details row carry their action as a tag).
 */
public interface MarketItemClickListener extends View.OnClickListener {
}
