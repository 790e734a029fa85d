package com.lantazo.ringMarketPlace.cart.counter.listener;

public interface CartCountListener {
}
