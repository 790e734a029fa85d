/*
 * Shows products as fixed-width cards by reusing LiveStreamListAdapter's StreamHolder on a
 * separate layout. The name goes in the name view, price and currency in the title view, and the
 * product image in the image view; a tap opens the product's detail screen.
 */
package app.live.viewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.vendor.R;

import app.image.ImagePriority;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Products of the live shop sheet's basket or shop, as cards of the given width; tapping one opens
 * its details.
 */
public class ProductAdapter extends RecyclerView.Adapter<app.live.viewer.LiveStreamListAdapter.StreamHolder> {
    private final Activity activity;
    private final int itemWidth;
    /**
     * Held by reference, as given by the caller.
     */
    private final ArrayList<ProductDto> products;

    public ProductAdapter(Activity activity, int itemWidth, ArrayList<ProductDto> products) {
        this.activity = activity;
        this.itemWidth = itemWidth;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public LiveStreamListAdapter.StreamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_featured_stream_item, parent, false);
        // The layout params come from the parent during inflation; overriding the width makes
        // every card itemWidth wide, whatever the layout says.
        view.getLayoutParams().width = itemWidth;
        return new LiveStreamListAdapter.StreamHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveStreamListAdapter.StreamHolder holder, int position) {
        final ProductDto product = products.get(position);
        holder.nameText.setText(product.getProductName());
        // Price and currency are joined by one space, so 120 and USD give "120 USD".
        holder.titleText.setText(product.getNewPrice() + " " + product.getCurrency());
        // A product has no view count, so this text is emptied rather than left as the layout has
        // it.
        holder.viewCountText.setText("");
        ImageLoadUtils.loadNormalWay(product.getImageUrlWithoutPrefix(), holder.profileImage, ImagePriority.NORMAL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketProductDetailsActivity.start(activity, product);
            }
        });
    }
}
