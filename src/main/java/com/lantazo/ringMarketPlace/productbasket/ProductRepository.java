/*
 * Declares product detail lookup, rating, recommended items, mega sale purchase and payment method
 * listing, each taking its own callback that extends MarketCallback. In ProductRepositoryImpl each
 * call stores its callback and sends a request, and the server reply later reaches that stored
 * callback. A newer call of the same kind therefore redirects the outcome to the newer callback.
 * dispose stops further replies from being delivered.
 */
package com.lantazo.ringMarketPlace.productbasket;

import com.lantazo.ringMarketPlace.callback.MarketCallback;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

public interface ProductRepository {

    void getProductDetails(String productId, long itemId, boolean isSellerInfoNeeded, ProductDetailsCallback callback);

    void rateProduct(ProductDto productDto, RatingCallback callback);

    /**
     * walletId and the payment method's gateway type go into the purchase request. The outcome is
     * reported through megaSaleBuySuccess or megaSaleBuyFail.
     */
    void buyMegaSaleProduct(MegaSaleCallback megaSaleCallback, MarketProductDetails productDetails, ShippingAddress address, PaymentMethod paymentGateway, long walletId);

    void dispose();

    void getRecommendedItems(String id, int page, RecommendedItemsCallback callback);

    void megaSalePaymentMethodList(PaymentMethodCallback paymentMethodCallback);

    interface ProductBaseCallback extends MarketCallback {
    }

    interface ProductDetailsCallback extends MarketCallback {
        void onSuccessProductDetails(MarketProductDetails productDto);
    }

    interface PaymentMethodCallback extends MarketCallback {
        void onPaymentMethodListSuccess(ArrayList<PaymentMethod> walletPaymentInfoList, long userTableId, String userProfileImage, int type);
    }

    interface RatingCallback extends MarketCallback {
        void rateSuccess(String message, float rating);
    }

    interface RecommendedItemsCallback extends MarketCallback {
        /**
         * ProductRepositoryImpl passes the reply's currentPage value as nextPage, or 0 when the
         * reply lacks it.
         */
        void onSuccessRecommendedItems(ArrayList<ProductDto> recommendedItems, int nextPage);
    }

    interface MegaSaleCallback extends MarketCallback {
        void megaSaleBuySuccess(String message, String orderId);
        void megaSaleBuyFail(String message, String orderId);
    }
}
