package com.lantazo.ringMarketPlace.details.view;

public interface MarketItemClickListener {
}
