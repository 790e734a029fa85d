package com.lantazo.messenger.tenor;

import android.view.View;

/** Told which search suggestion was tapped; TenorFragment searches GIFs for it. */
public interface SearchItemListener {
    void onSearchItemClick(View view, int position);
}
