/*
 * Called by the address data source once a 4076 save answers, with the saved address or the
 * server's error.
 */
package com.lantazo.ringMarketPlace.buy.presentation;

import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;

/**
 * Result of saving a delivery address.
 */
public interface AddressCallback {
    void onAddressAddedUpdated(ShippingAddress address);

    void showErrorMessage(ServerError error);
}
