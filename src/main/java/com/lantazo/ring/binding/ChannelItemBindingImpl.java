/*
 * Binds one channel item: the channel DTO drives the profile image and title, while the position
 * and callback are read only when the root layout is tapped. Setters set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears those bits under the lock, then updates only
 * the views whose bits are set. A ClickListener built with source id 1 routes root clicks back
 * into _internalCallbackOnClick.
 */
package com.lantazo.ring.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantazo.vendor.R;

public class ChannelItemBindingImpl extends ChannelItemBaseBinding implements com.lantazo.ring.listener.ClickListener.Callback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Maps the shadow frame's id to slot 3 of the bindings array; slots 0 to 2 hold the root,
        // image and title, as cast in the private constructor.
        sViewsWithIds.put(R.id.DrawShadowFrameLayout, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ChannelItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChannelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lantazo.widgets.DrawShadowFrameLayout) bindings[3]
            , (com.lantazo.widgets.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.profileImage.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.channelTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.lantazo.ring.listener.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough to redo everything, because both masks checked in
                // executeBindings (0xc and 0x8) include it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set, so this is true even before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 6, 3 and 4 are the same ones each setter passes to notifyPropertyChanged; any
        // other id leaves state unchanged and returns false.
        if (6 == variableId) {
            setPosition((int) variable);
        }
        else if (3 == variableId) {
            setCallback((app.core.channel.callback.ChannelViewerActionListener) variable);
        }
        else if (4 == variableId) {
            setChannelDto((com.lantazo.channel.services.model.ChannelDTO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x1 (like 0x2 for the callback) is outside both masks in executeBindings, so a
            // new position redraws nothing and is only read by the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable app.core.channel.callback.ChannelViewerActionListener Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setChannelDto(@Nullable com.lantazo.channel.services.model.ChannelDTO ChannelDto) {
        this.mChannelDto = ChannelDto;
        synchronized(this) {
            // Example: dirty bits 0x4 give 0x4 & 0xc != 0, so the image and title rebind, while
            // 0x4 & 0x8 == 0 leaves the click listener untouched.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter running during binding sets a
            // fresh bit and causes another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lantazo.channel.services.model.ChannelDTO channelDto = mChannelDto;
        java.lang.String channelDtoProfileImageUrlWithPrefix = null;
        java.lang.String channelDtoChannelTitle = null;

        if ((dirtyFlags & 0xcL) != 0) {



                // With a null DTO both strings stay null, so the image and title are bound with
                // null rather than keeping their old values.
                if (channelDto != null) {
                    // read channelDto.profileImageUrlWithPrefix
                    channelDtoProfileImageUrlWithPrefix = channelDto.getProfileImageUrlWithPrefix();
                    // read channelDto.channelTitle
                    channelDtoChannelTitle = channelDto.getChannelTitle();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            app.core.image.ImageViewBindings.setImageWithAnim(this.profileImage, channelDtoProfileImageUrlWithPrefix);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.channelTitle, channelDtoChannelTitle);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // position
        int position = mPosition;
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // callback
        app.core.channel.callback.ChannelViewerActionListener callback = mCallback;
        // channelDto
        com.lantazo.channel.services.model.ChannelDTO channelDto = mChannelDto;



        // The latest position, callback and DTO are read at click time; with no callback set the
        // click does nothing, and the DTO passed on may be null.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {




            callback.onItemClick(channelDto, position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): callback
        flag 2 (0x4L): channelDto
        flag 3 (0x8L): null
    flag mapping end*/
}
