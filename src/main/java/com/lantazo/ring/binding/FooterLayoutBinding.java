/*
 * Keeps the footer's RecyclerView, which subclasses find and pass in, as a public field of a
 * binding with no variables.
 */
package com.lantazo.ring.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Binding of exo_player_footer_layout: the strip of the owner's videos. */
public abstract class FooterLayoutBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected FooterLayoutBinding(View root, RecyclerView recyclerView) {
        // No binding component and zero local fields: nothing here is observed or rebound.
        super(null, root, 0);
        this.recyclerView = recyclerView;
    }
}
