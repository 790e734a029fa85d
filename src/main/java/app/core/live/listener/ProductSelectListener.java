package app.core.live.listener;

import com.lantazo.ringMarketPlace.model.ProductDto;

/**
 * Hears which product was picked in a product list that selects instead of opening.
 */
public interface ProductSelectListener {
    void onItemSelected(ProductDto product);
}
