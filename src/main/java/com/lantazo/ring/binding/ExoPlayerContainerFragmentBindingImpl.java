/*
 * Binds exo_player_container_fragment by looking up its player frame, fullscreen button and
 * loading view and passing them to ExoPlayerContainerBinding.
 */
package com.lantazo.ring.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantazo.vendor.R;

/** ExoPlayerContainerBinding for the layout exo_player_container_fragment. */
public class ExoPlayerContainerFragmentBindingImpl extends ExoPlayerContainerBinding {

    public ExoPlayerContainerFragmentBindingImpl(View root) {
        // The casts assume the layout's ids point to a FrameLayout and an ImageView; any other
        // view type throws ClassCastException when the binding is built.
        super(root, (FrameLayout) root.findViewById(R.id.playerContainer), (ImageView) root.findViewById(R.id.fullscreenButton),
                root.findViewById(R.id.loadingView));
        setRootTag(root);
    }
}
