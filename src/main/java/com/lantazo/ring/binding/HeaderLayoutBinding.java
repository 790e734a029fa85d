/*
 * Keeps the header's back image, channel picture and name that subclasses find. One
 * HeaderClickCallback handles clicks on the back image and the picture; the callback tells the two
 * apart by the View it receives.
 */
package com.lantazo.ring.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lantazo.mediaplayer.player.listener.HeaderClickCallback;

/** Binding of exo_player_header_layout: back button, owner's picture and name; clicks go to the callback. */
public abstract class HeaderLayoutBinding extends ViewDataBinding {

    public final ImageView backImg;
    public final com.lantazo.widgets.CircleImageView channelProPic;
    public final TextView channelName;
    /**
     * Kept for subclasses. Clicks go through the listener built in setCallback, not through this
     * field.
     */
    protected HeaderClickCallback mCallback;

    protected HeaderLayoutBinding(View root, ImageView backImg, com.lantazo.widgets.CircleImageView channelProPic, TextView channelName) {
        super(null, root, 0);
        this.backImg = backImg;
        this.channelProPic = channelProPic;
        this.channelName = channelName;
    }

    public void setCallback(final HeaderClickCallback callback) {
        mCallback = callback;
        // A null callback yields a null listener, which removes click handling from both views.
        // The name view never gets a listener.
        View.OnClickListener listener = callback == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v);
            }
        };
        backImg.setOnClickListener(listener);
        channelProPic.setOnClickListener(listener);
    }
}
