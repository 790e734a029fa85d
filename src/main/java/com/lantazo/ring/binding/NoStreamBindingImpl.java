/*
 * Resolves the views of the no-stream message layout and binds no data. mapBindings fills an
 * 8-slot array, with the root LinearLayout at slot 0 and seven id-mapped views at slots 1 to 7.
 * The remaining methods keep a one-flag rebind cycle in which executeBindings only clears the
 * flag.
 */
package com.lantazo.ring.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantazo.vendor.R;

public class NoStreamBindingImpl extends NoStreamBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each slot number must match the index the private constructor reads, and the array size
        // 8 given to mapBindings covers slots 0 to 7.
        sViewsWithIds.put(R.id.no_stream_tv_message, 1);
        sViewsWithIds.put(R.id.rl_double_btn, 2);
        sViewsWithIds.put(R.id.no_stream_tv_continue, 3);
        sViewsWithIds.put(R.id.divider_button, 4);
        sViewsWithIds.put(R.id.no_stream_tv_close, 5);
        sViewsWithIds.put(R.id.rl_single_btn, 6);
        sViewsWithIds.put(R.id.tv_single, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public NoStreamBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NoStreamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order 4, 5, 3, 1, 2, 6, 7 (divider, close, continue, message,
        // double-button row, single-button row, single text). This order has to follow the base
        // constructor's parameters, not the slot numbers.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and ignored, since no variables are declared.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
