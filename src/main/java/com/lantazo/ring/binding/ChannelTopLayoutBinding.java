/*
 * Hand-written data binding for the channel viewer's top bar. The constructor looks up every view
 * by id and wires each button's click to the ChannelTopActionListener set later. setChannelDto and
 * setViewCount write straight into the views. The ViewDataBinding overrides report no variables
 * and no pending bindings, so the binding library never rebinds anything itself.
 */
package com.lantazo.ring.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.vendor.R;

import app.core.channel.callback.ChannelTopActionListener;
import app.image.ImagePriority;
import app.image.loader.ImageLoadUtils;

/**
 * Binding of the channel viewer's top bar (top_more_channel_layout): the channel's image, title,
 * view count and follow state, the channel strip, and the buttons that go to the callback.
 */
public class ChannelTopLayoutBinding extends ViewDataBinding {
    public final RecyclerView channelRecyclerView;
    public final View cancelButton;
    public final View shareButton;
    public final View rotateButton;
    public final ImageView profileImage;
    public final ImageView favIcon;
    public final TextView channelTitle;
    public final TextView viewCountText;
    /**
     * Null until setTopFragmentCallBack is called; each click listener checks for null, so taps
     * before then do nothing instead of throwing.
     */
    private ChannelTopActionListener callback;

    public ChannelTopLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields: this binding observes nothing, and the overrides below depend on
        // that.
        super(bindingComponent, root, 0);
        channelRecyclerView = root.findViewById(R.id.channel_recycler_view);
        cancelButton = root.findViewById(R.id.channel_cancel_button);
        shareButton = root.findViewById(R.id.channel_share_button);
        rotateButton = root.findViewById(R.id.channel_rotate_button);
        profileImage = root.findViewById(R.id.channel_profile_image);
        favIcon = root.findViewById(R.id.channel_fav_icon);
        channelTitle = root.findViewById(R.id.channel_title);
        viewCountText = root.findViewById(R.id.channel_view_count);
        // Tags the root with this binding so the data binding library can find it again from the
        // view.
        setRootTag(root);
        cancelButton.setOnClickListener(v -> {
            if (callback != null) callback.onCancelChannel();
        });
        shareButton.setOnClickListener(v -> {
            if (callback != null) callback.onShareChannel();
        });
        rotateButton.setOnClickListener(v -> {
            if (callback != null) callback.onRotateChannel();
        });
        profileImage.setOnClickListener(v -> {
            if (callback != null) callback.onProfilePicClick();
        });
        favIcon.setOnClickListener(v -> {
            if (callback != null) callback.onClickFavIcon();
        });
    }

    public void setTopFragmentCallBack(ChannelTopActionListener callback) {
        this.callback = callback;
    }

    public void setChannelDto(ChannelDTO channel) {
        // A null channel leaves the title, follow icon and image as they were.
        if (channel == null) {
            return;
        }
        channelTitle.setText(channel.getChannelTitle());
        // A subscription time above zero means the user follows the channel and gets the
        // "following" icon; zero or below gets the "follow" icon.
        favIcon.setImageResource(channel.getSubscriptionTime() > 0 ? R.drawable.profile_following_icon : R.drawable.profile_follow_icon);
        ImageLoadUtils.loadNormalWay(channel.getProfileImageUrl(), profileImage, ImagePriority.NORMAL);
    }

    public void setViewCount(String viewCount) {
        viewCountText.setText(viewCount);
    }

    /**
     * Empty because every view is set directly through the setters above; there are no binding
     * expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false tells the caller that no layout variable was accepted, whatever id is
        // passed.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
