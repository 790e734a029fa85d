/*
 * Subclasses RecyclerView's LinearLayoutManager with only a context constructor, adding no
 * behaviour.
 */
package com.lantazo.messenger.common;

import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(android.content.Context context) {
        super(context);
    }

}
