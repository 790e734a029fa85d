package com.lantazo.ring.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/** Binding of exo_player_container_fragment: the frame that receives the player view, fullscreen button and loading view. */
public abstract class ExoPlayerContainerBinding extends ViewDataBinding {

    public final FrameLayout playerContainer;
    public final ImageView fullscreenButton;
    public final View loadingView;

    protected ExoPlayerContainerBinding(View root, FrameLayout playerContainer, ImageView fullscreenButton, View loadingView) {
        super(null, root, 0);
        this.playerContainer = playerContainer;
        this.fullscreenButton = fullscreenButton;
        this.loadingView = loadingView;
    }
}
