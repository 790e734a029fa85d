/*
 * Forwards the address form's saves to a repository, always with the callback given at
 * construction, so every result goes back to that form.
 */
package com.lantazo.ringMarketPlace.buy.presentation;

import com.lantazo.ringMarketPlace.address.data.AddressRepository;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;

/**
 * Passes the address form's saves to the repository and the results back to the form.
 */
public class AddressPresenter {
    private final AddressRepository repository;
    private final AddressCallback callback;

    public AddressPresenter(AddressRepository repository, AddressCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    public void addShippingAddress(ShippingAddress address) {
        repository.saveShippingAddress(address, callback);
    }

    /**
     * Same call as adding; the repository tells an edit from a new address by its id.
     */
    public void updateShippingAddress(ShippingAddress address) {
        repository.saveShippingAddress(address, callback);
    }

    public void dispose() {
        repository.dispose();
    }
}
