/*
 * Each product request goes to ProductRepository with its own anonymous callback, which passes
 * success to the listener's matching method and any error to onError. Basket requests return
 * nothing; their results come back through the one BasketCallback installed by
 * setBasketRepository. That call has to come before any basket method, which otherwise meets a
 * null repository. Mega-sale calls hand the caller's own callbacks straight to the repository,
 * bypassing the listener. onDestroy disposes both repositories.
 */
package com.lantazo.ringMarketPlace.details.view;

import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.MarketListItem;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.productbasket.BasketRepository;
import com.lantazo.ringMarketPlace.productbasket.ProductRepository;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

/**
 * Sends the product details screen's requests through the product and basket repositories and
 * hands their results to the screen. A user without a basket (4070 answered with nothing) is
 * reported as a 4070 / 304 error, which makes the screen create one.
 */
public class MarketDetailsRequester {
    private ProductRepository repository;
    private BasketRepository basketRepository;
    /**
     * Receives every result except those of the mega-sale calls.
     */
    private MarketDetailsListener listener;

    public MarketDetailsRequester(ProductRepository repository, MarketDetailsListener listener) {
        this.repository = repository;
        this.listener = listener;
    }

    public void setBasketRepository(BasketRepository basketRepository) {
        this.basketRepository = basketRepository;
        // One object serves as the user-basket callback and also implements the wish-list callback
        // interface.
        basketRepository.setUserBasketCallback(new BasketCallback());
    }

    public void requestForDetails(String productId, long userTableId, boolean sellerInfoNeeded) {
        // sellerInfoNeeded is passed through; the details arrive in onSuccess as the repository
        // built them.
        repository.getProductDetails(productId, userTableId, sellerInfoNeeded, new ProductRepository.ProductDetailsCallback() {
            @Override
            public void onSuccessProductDetails(MarketProductDetails productDto) {
                listener.onSuccess(productDto);
            }

            @Override
            public void onError(ServerError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Recommended products come back as rows of type 1 after the details and header rows.
     */
    public void requestForRecommendedItems(String productId, int page) {
        repository.getRecommendedItems(productId, page, new ProductRepository.RecommendedItemsCallback() {
            @Override
            public void onSuccessRecommendedItems(ArrayList<ProductDto> recommendedItems, int nextPage) {
                // Each product becomes a type-1 row, which MarketDetailsAdapter draws as a
                // tappable product; 3 products give 3 rows in the same order.
                ArrayList<MarketListItem> items = new ArrayList<>();
                for (ProductDto product : recommendedItems) {
                    MarketListItem item = new MarketListItem();
                    item.setItemType(1);
                    item.setProduct(product);
                    items.add(item);
                }
                // The repository's next page is handed on as page.
                listener.recommendedItems(items, nextPage);
            }

            @Override
            public void onError(ServerError error) {
                listener.onError(error);
            }
        });
    }

    public void requestForUserBasket(long userTableId) {
        // The answer arrives in BasketCallback.userBasket, not here.
        basketRepository.getUserBasket(userTableId);
    }

    public void createBasket(CelebrityBasketDto basketDto) {
        basketRepository.createUserBasket(basketDto);
    }

    public void createWishList(CelebrityBasketDto basketDto) {
        basketRepository.createWishList(basketDto);
    }

    public void addProductToBasket(long userTableId, String productId, String basketId) {
        basketRepository.addProductToBasket(userTableId, productId, basketId);
    }

    public void addProductToWishList(long userTableId, String productId, String wishListId) {
        basketRepository.addProductToWishList(userTableId, productId, wishListId);
    }

    public void removeProductFromBasket(long userTableId, String productId, String basketId, int type) {
        basketRepository.removeProductFromBasket(userTableId, productId, basketId, type);
    }

    public void rateProduct(ProductDto productDto) {
        repository.rateProduct(productDto, new ProductRepository.RatingCallback() {
            @Override
            public void rateSuccess(String message, float rating) {
                // The repository's message is passed on as the listener's reviewId argument.
                listener.onSuccessRating(message, rating);
            }

            @Override
            public void onError(ServerError error) {
                listener.onError(error);
            }
        });
    }

    public void buyMegaSaleProduct(ProductRepository.MegaSaleCallback callback, MarketProductDetails productDetails, ShippingAddress address,
                                   PaymentMethod gateway, long walletId) {
        // The caller's callback goes straight to the repository, and the listener hears nothing of
        // this purchase.
        repository.buyMegaSaleProduct(callback, productDetails, address, gateway, walletId);
    }

    public void getMegaSalePaymentMethodList(ProductRepository.PaymentMethodCallback callback) {
        repository.megaSalePaymentMethodList(callback);
    }

    public void onDestroy() {
        repository.dispose();
        // The basket repository is optional and may never have been set.
        if (basketRepository != null) {
            basketRepository.dispose();
        }
    }

    /**
     * Installed once per setBasketRepository call; a second call installs a fresh instance on the
     * new repository.
     */
    private class BasketCallback implements BasketRepository.UserBasketCallback, BasketRepository.BasketWishListCallback {
        @Override
        public void userBasket(ArrayList<CelebrityBasketDto> basketList, long userTableId) {
            // Only null means no basket; an empty list goes to userBasket unchanged.
            if (basketList == null) {
                listener.onError(new ServerError(4070, "", 304));
            } else {
                listener.userBasket(basketList, userTableId);
            }
        }

        @Override
        public void onSuccessBasketCreation(CelebrityBasketDto celebrityBasketDto) {
            // Type 1 is reported as a wish list and any other type as a basket, so 0 and 2 both
            // reach onSuccessCreateBasket.
            if (celebrityBasketDto.getBasketType() == 1) {
                listener.onSuccessCreateWishList(celebrityBasketDto);
            } else {
                listener.onSuccessCreateBasket(celebrityBasketDto);
            }
        }

        @Override
        public void addProductSuccess(String message, int createdType, String basketID) {
            // createdType and the id go on unchanged, so the screen learns whether the basket or
            // the wish list was changed.
            listener.onSuccessAddProduct(message, createdType, basketID);
        }

        @Override
        public void removeProductSuccess(String message, int createdType, String basketID) {
            listener.onSuccessRemoveProduct(message, createdType, basketID);
        }

        @Override
        public void onError(ServerError error) {
            listener.onError(error);
        }
    }
}
