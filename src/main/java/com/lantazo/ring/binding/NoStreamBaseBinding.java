/*
 * Holds the views of the "no stream" notice as public fields. The views are passed into the
 * constructor rather than looked up here. Which button row is shown depends on whoever sets
 * visibility on rlSingleBtn and rlDoubleBtn.
 */
package com.lantazo.ring.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the "no stream" notice (no_stream layout): the message and its one- or two-button row.
 */
public abstract class NoStreamBaseBinding extends ViewDataBinding {

    public final TextView dividerButton;
    public final TextView noStreamTvClose;
    public final TextView noStreamTvContinue;
    public final TextView noStreamTvMessage;
    public final RelativeLayout rlDoubleBtn;
    public final RelativeLayout rlSingleBtn;
    public final TextView tvSingle;

    protected NoStreamBaseBinding(Object bindingComponent, View root, int localFieldCount,
            TextView dividerButton, TextView noStreamTvClose, TextView noStreamTvContinue, TextView noStreamTvMessage,
            RelativeLayout rlDoubleBtn, RelativeLayout rlSingleBtn, TextView tvSingle) {
        // The binding component and local field count are passed unchanged to ViewDataBinding; the
        // count must match the observable fields the concrete binding tracks.
        super(bindingComponent, root, localFieldCount);
        this.dividerButton = dividerButton;
        this.noStreamTvClose = noStreamTvClose;
        this.noStreamTvContinue = noStreamTvContinue;
        this.noStreamTvMessage = noStreamTvMessage;
        this.rlDoubleBtn = rlDoubleBtn;
        this.rlSingleBtn = rlSingleBtn;
        this.tvSingle = tvSingle;
    }
}
