package com.lantazo.ringMarketPlace.repository.category;

public class CategoryRepositoryImpl implements CategoryRepository {
}
