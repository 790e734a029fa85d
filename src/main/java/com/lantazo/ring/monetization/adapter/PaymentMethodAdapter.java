/*
 * Lists payment gateways in the wallet_list_row layout, each with name, short description and an
 * icon that Glide loads from WalletUtils' gateway icon URL for its group id. selectedPosition
 * marks the single highlighted row, and setAddItems clears it whenever the list is replaced. A tap
 * on another row moves the highlight, redraws all rows and passes that method to the listener. A
 * tap on the row already highlighted is ignored unless setShowConfimationDialogLater(true) was
 * called, in which case it is reported again.
 */
package com.lantazo.ring.monetization.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantazo.ring.monetization.listener.PaymentMethodSelectionListener;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

/**
 * Payment gateways to choose from. A tap selects the row and reports it to the listener; unless
 * the caller confirms later itself, a tap on the selected row is not reported again.
 */
public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.MethodViewHolder> {
    private final Activity activity;
    private final ArrayList<PaymentMethod> items = new ArrayList<>();
    private PaymentMethodSelectionListener listener;
    private boolean showConfirmationDialogLater;
    /**
     * -1 means nothing is selected; otherwise it is an index into items.
     */
    private int selectedPosition = -1;

    public PaymentMethodAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addCallBackListener(PaymentMethodSelectionListener listener) {
        this.listener = listener;
    }

    public void setShowConfimationDialogLater(boolean later) {
        this.showConfirmationDialogLater = later;
    }

    public void setAddItems(ArrayList<PaymentMethod> methods) {
        items.clear();
        items.addAll(methods);
        // Reset because the old index would point at a different gateway in the new list.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_list_row, parent, false);
        return new MethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MethodViewHolder holder, final int position) {
        final PaymentMethod method = items.get(position);
        holder.title.setText(method.getGatewayName());
        holder.subtitle.setText(method.getShortDesc());
        // The group id is passed as text, e.g. group 5 becomes "5", together with the ".png"
        // extension.
        Glide.with(activity).load(WalletUtils.getPaymentGatewayIconsURL(method.getGroupId() + "", ".png")).into(holder.icon);
        // Re-applied on every bind, since recycled holders may still carry another row's selected
        // state.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == selectedPosition && !showConfirmationDialogLater) return;
                selectedPosition = position;
                // The whole list is redrawn so the previously highlighted row loses its selection
                // too.
                notifyDataSetChanged();
                // The listener is optional; without one, a tap only moves the highlight.
                if (listener != null) listener.onPaymentMethodSelected(method);
            }
        });
    }

    static class MethodViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        MethodViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon_iv);
            title = view.findViewById(R.id.row_title_tv);
            subtitle = view.findViewById(R.id.row_subtitle_tv);
        }
    }
}
