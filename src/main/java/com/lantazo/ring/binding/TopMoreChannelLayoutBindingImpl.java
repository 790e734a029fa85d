package com.lantazo.ring.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding DataBindingUtil makes for top_more_channel_layout, whose binding class is named
 * ChannelTopLayoutBinding.
 */
public class TopMoreChannelLayoutBindingImpl extends ChannelTopLayoutBinding {
    public TopMoreChannelLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
