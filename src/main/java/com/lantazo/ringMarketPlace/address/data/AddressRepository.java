package com.lantazo.ringMarketPlace.address.data;

import com.lantazo.ringMarketPlace.buy.presentation.AddressCallback;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;

/**
 * The user's delivery addresses on the market server.
 */
public interface AddressRepository {

    /**
     * Saves a new address, or an edited one (it has an id), and reports the saved address.
     */
    void saveShippingAddress(ShippingAddress address, AddressCallback callback);

    void dispose();
}
