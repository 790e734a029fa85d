package com.lantazo.ringMarketPlace.cart.counter.listener;

/**
 * Hears the number of items in the user's cart.
 */
public interface CartCountListener {
    void onCartCount(int count);
}
