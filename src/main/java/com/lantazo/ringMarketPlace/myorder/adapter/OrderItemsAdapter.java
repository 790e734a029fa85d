/*
 * Binds the products of one order to rows that show the name, the price with quantity, and a
 * cropped image. Items arrive through addOrderItems; in compact mode getItemCount caps the rows at
 * COMPACT_COUNT until setExpendedState(true). A row tap gives the item's order to the listener and
 * then starts OrderDetailsActivity for it.
 */
package com.lantazo.ringMarketPlace.myorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.myorder.OrderDetailsActivity;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The products of one order card. In compact mode only the first two show until the card is
 * expanded. A tap opens the order's details.
 */
public class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.ItemHolder> {
    private static final int COMPACT_COUNT = 2;
    private final AppCompatActivity activity;
    private final OrderSelectListener listener;
    /**
     * Fixed at construction; when false the expanded flag has no effect and every item shows.
     */
    private final boolean compactMode;
    private final ArrayList<OrderProductItem> items = new ArrayList<>();
    private boolean expanded;

    public OrderItemsAdapter(AppCompatActivity activity, OrderSelectListener listener, boolean compactMode) {
        this.activity = activity;
        this.listener = listener;
        this.compactMode = compactMode;
    }

    /**
     * With clear the list shows only the given items.
     */
    public void addOrderItems(ArrayList<OrderProductItem> orderItems, boolean clear) {
        // With clear false the items are appended, so repeated calls grow the list; a null list
        // adds nothing but still refreshes the rows.
        if (clear) {
            items.clear();
        }
        if (orderItems != null) {
            items.addAll(orderItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not notify, so the row count changes on the adapter's next
     * refresh.
     */
    public void setExpendedState(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemCount() {
        if (compactMode && !expanded) {
            // Example, compact and collapsed: 5 items show 2 rows and 1 item shows 1; once
            // expanded, all 5 show.
            return Math.min(COMPACT_COUNT, items.size());
        }
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.order_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final OrderProductItem item = items.get(position);
        holder.nameView.setText(item.getProductName());
        // For example currency "$", price 12.5 and quantity 3 give "$12.5 x 3", with no space
        // after the currency.
        holder.priceView.setText(item.getCurrency() + item.getNewPriceInStr() + " x " + item.getQuantity());
        MediaHelper.setImage(activity, holder.imageView, MarketConfig.getProductCropImage(item.getImageUrlWithoutPrefix()), R.drawable.default_cover_image);
        holder.itemView.setOnClickListener(v -> {
            // An item without its order does nothing when tapped.
            MyOrder order = item.getOrderInfo();
            if (order == null) {
                return;
            }
            if (listener != null) {
                // The listener is told first, so it knows the order before the details screen
                // opens; a null listener only skips this step.
                listener.onSelectOrder(order);
            }
            OrderDetailsActivity.start(activity, order);
        });
    }

    /**
     * Hears which order the user acted on, before the next screen opens.
     */
    public interface OrderSelectListener {
        void onSelectOrder(MyOrder myOrder);
    }

    /**
     * Looks up the three views once per holder, so binding does not search the layout each time.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;
        final ImageView imageView;

        ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.order_item_name);
            priceView = itemView.findViewById(R.id.order_item_price);
            imageView = itemView.findViewById(R.id.order_item_image);
        }
    }
}
