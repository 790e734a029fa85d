package com.lantazo.ringMarketPlace.address.data;

public interface AddressRepository {
}
