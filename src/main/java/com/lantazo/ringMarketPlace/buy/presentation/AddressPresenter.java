package com.lantazo.ringMarketPlace.buy.presentation;

public class AddressPresenter {
}
