package com.lantazo.ringMarketPlace.buy.presentation;

public interface AddressCallback {
}
