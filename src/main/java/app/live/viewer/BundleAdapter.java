/*
 * Shows wallet bundles as rows of amount and price in the stream-card layout and keeps one
 * selected index. A tap toggles the selection and tells the BundleSelectListener the bundle, or
 * null. New data and removeItemSelected clear the selection without telling the listener.
 */
package app.live.viewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.model.BitWalletBundleDTO;

import app.core.live.listener.BundleSelectListener;

import java.util.ArrayList;

/**
 * Ringbit bundles of the live shop sheet; one can be picked (tap again to take it back).
 */
public class BundleAdapter extends RecyclerView.Adapter<LiveStreamListAdapter.StreamHolder> {
    private final Activity activity;
    private final BundleSelectListener listener;
    /**
     * The adapter's own list; setAdapterData replaces its contents and accepts null as empty.
     */
    private final ArrayList<BitWalletBundleDTO> bundles = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int selected = -1;

    public BundleAdapter(Activity activity, BundleSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAdapterData(ArrayList<BitWalletBundleDTO> list) {
        bundles.clear();
        if (list != null) {
            bundles.addAll(list);
        }
        selected = -1;
        notifyDataSetChanged();
    }

    public void removeItemSelected() {
        selected = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    @Override
    public LiveStreamListAdapter.StreamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_featured_stream_item, parent, false);
        // Reuses the stream list's holder; the view count text is blanked when a bundle is bound.
        return new LiveStreamListAdapter.StreamHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveStreamListAdapter.StreamHolder holder, final int position) {
        final BitWalletBundleDTO bundle = bundles.get(position);
        holder.nameText.setText(bundle.getBitAmount() + " ringbit");
        holder.titleText.setText(bundle.getDiscountedPrice() + " " + bundle.getCurrency());
        holder.viewCountText.setText("");
        holder.itemView.setBackgroundResource(position == selected ? R.drawable.gift_item_select : R.drawable.gift_item_normal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 2 selected, tapping row 2 sets -1 and the listener gets null, while tapping
                // row 4 sets 4 and the listener gets that bundle. The whole list is redrawn so the
                // old highlight goes away.
                selected = selected == position ? -1 : position;
                listener.onItemSelected(selected == -1 ? null : bundle);
                notifyDataSetChanged();
            }
        });
    }
}
