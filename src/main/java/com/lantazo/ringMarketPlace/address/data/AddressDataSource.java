package com.lantazo.ringMarketPlace.address.data;

public class AddressDataSource implements AddressRepository {
}
