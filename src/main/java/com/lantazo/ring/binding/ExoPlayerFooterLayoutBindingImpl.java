/*
 * Binds exo_player_footer_layout by passing its RecyclerView, found by id, to FooterLayoutBinding.
 */
package com.lantazo.ring.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;

/** FooterLayoutBinding for the layout exo_player_footer_layout. */
public class ExoPlayerFooterLayoutBindingImpl extends FooterLayoutBinding {

    public ExoPlayerFooterLayoutBindingImpl(View root) {
        super(root, (RecyclerView) root.findViewById(R.id.recyclerView));
        // Tags the root with this binding so the data binding library can look it up from the
        // view.
        setRootTag(root);
    }
}
