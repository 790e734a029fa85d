package com.lantazo.ringMarketPlace.repository.category;

public interface CategoryRepository {
}
