/*
 * Holds the four views of the player overlay layout: the player container, the root container and
 * two image views. No bindable variables are declared, so an implementation only resolves these
 * views and exposes them.
 */
package com.lantazo.ring.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ExoPlayerBaseBinding extends ViewDataBinding {

    @NonNull
    
    public final FrameLayout exoPlayerContainer;
    @NonNull
    
    public final FrameLayout rootContainer;
    @NonNull
    
    public final ImageView openActivityButton;
    @NonNull
    
    public final ImageView stopExoOverlay;

    /**
     * The four view parameters must keep the order in which the subclass passes its bindings array
     * entries.
     */
    protected ExoPlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout exoPlayerContainer, FrameLayout rootContainer, ImageView openActivityButton,
        ImageView stopExoOverlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exoPlayerContainer = exoPlayerContainer;
        this.rootContainer = rootContainer;
        this.openActivityButton = openActivityButton;
        this.stopExoOverlay = stopExoOverlay;
    }

}
