/*
 * Declares the bindable state and the view references shared by channel list item bindings.
 * Subclasses store the position, callback and channel DTO through the three abstract setters. The
 * constructor receives the three views already resolved from the inflated layout.
 */
package com.lantazo.ring.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lantazo.widgets.CircleImageView;
import com.lantazo.widgets.DrawShadowFrameLayout;
import app.core.channel.callback.ChannelViewerActionListener;

public abstract class ChannelItemBaseBinding extends ViewDataBinding {

    @Bindable
    protected int mPosition;
    @Bindable
    protected ChannelViewerActionListener mCallback;
    @Bindable
    protected com.lantazo.channel.services.model.ChannelDTO mChannelDto;
    @NonNull
    
    public final DrawShadowFrameLayout shadowLayout;
    @NonNull
    
    public final CircleImageView profileImage;
    @NonNull
    
    public final TextView channelTitle;

    protected ChannelItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        DrawShadowFrameLayout shadowLayout, CircleImageView profileImage, TextView channelTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shadowLayout = shadowLayout;
        this.profileImage = profileImage;
        this.channelTitle = channelTitle;
    }
    public abstract void setPosition(int position);
    public abstract void setCallback(@Nullable ChannelViewerActionListener Callback);
    public abstract void setChannelDto(@Nullable com.lantazo.channel.services.model.ChannelDTO channelDto);

}
