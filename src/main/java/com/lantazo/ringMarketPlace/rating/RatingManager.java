package com.lantazo.ringMarketPlace.rating;

public class RatingManager {
}
