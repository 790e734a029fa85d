package com.lantazo.ringMarketPlace.rating;

public interface RatingContract {
}
