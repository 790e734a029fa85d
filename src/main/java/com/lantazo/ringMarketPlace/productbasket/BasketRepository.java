/*
 * Defines the contract for basket and wish list requests, together with the single callback that
 * receives their outcomes. Subclasses send each request and later report the reply through the
 * callback stored here, so the caller sets the callback before making requests. In
 * BasketRepositoryImpl, success results are delivered only when the callback also implements
 * UserBasketCallback or BasketWishListCallback, while errors go to any ErrorCallback.
 */
package com.lantazo.ringMarketPlace.productbasket;

import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.ServerError;

import java.util.ArrayList;

public abstract class BasketRepository {
    /**
     * One callback shared by every operation. Setting a new one replaces the previous one, so only
     * the latest caller hears about replies.
     */
    private ErrorCallback callback;

    public abstract void addProductToBasket(long userTableId, String productId, String basketId);

    public abstract void addProductToWishList(long userTableId, String productId, String wishListId);

    public abstract void removeProductFromBasket(long userTableId, String productId, String wishListId, int type);

    public abstract void createUserBasket(CelebrityBasketDto request);

    public abstract void createWishList(CelebrityBasketDto request);

    public abstract void getUserBasket(long userTableId);

    public abstract void dispose();

    public ErrorCallback getCallback() {
        return callback;
    }

    /**
     * Accepts any ErrorCallback despite its name. Pass a UserBasketCallback or a
     * BasketWishListCallback to also receive success results.
     */
    public void setUserBasketCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    public interface ErrorCallback {
        void onError(ServerError error);
    }

    public interface UserBasketCallback extends ErrorCallback {

        void userBasket(ArrayList<CelebrityBasketDto> basketList, long userTableId);
    }

    /**
     * The success methods receive the reply's message, its type field and its basket id.
     */
    public interface BasketWishListCallback extends ErrorCallback {
        void onSuccessBasketCreation(CelebrityBasketDto celebrityBasketDto);

        void addProductSuccess(String message, int createdType, String basketID);

        void removeProductSuccess(String message, int createdType, String basketID);

    }
}
