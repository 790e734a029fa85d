package com.lantazo.messenger.tenor;

import android.view.View;

public class SearchItemListener {
    public void onSearchItemClick(View arg0, int arg1) {}
}
