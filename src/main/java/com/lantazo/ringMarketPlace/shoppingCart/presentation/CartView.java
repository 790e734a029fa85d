/*
 * Lists the callbacks a cart screen takes: showing cart items (grouped by a Long key), with total
 * quantity and price, refreshing rows, errors, buy results, panel visibility, selection, progress,
 * single-item updates and the item counter.
 */
package com.lantazo.ringMarketPlace.shoppingCart.presentation;

import com.lantazo.ringMarketPlace.cart.model.CartItem;
import com.lantazo.ringMarketPlace.model.ServerError;

import java.util.ArrayList;
import java.util.Map;

public interface CartView {
    void showCartList(ArrayList<CartItem> items, Map<Long,ArrayList<CartItem>> groupedItem, int totalQuantity,String totalPrice);
    void refreshRecyclerView(boolean doRemove);
    void showErrorMessage(ServerError error);
    void showAddToCart(String details);
    void notifyCartItem(int index,CartItem item);
    void updateBuyingViewPanel(boolean doShow);
    void onBuySuccess(boolean doGotoHome,String message);
    void orderRowAvailable(boolean doShow);
    void selectAllItem(boolean doSelect);
    void setProgressIndicator(boolean active);
    void updateCartItem(CartItem item);
    void showCartItemCounter(int count);

}
