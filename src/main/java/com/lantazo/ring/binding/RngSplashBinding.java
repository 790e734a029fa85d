package com.lantazo.ring.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the splash layout (rng_activity_splash): it binds no views.
 */
public class RngSplashBinding extends ViewDataBinding {

    public RngSplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
