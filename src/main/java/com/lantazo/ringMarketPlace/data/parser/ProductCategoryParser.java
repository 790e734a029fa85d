package com.lantazo.ringMarketPlace.data.parser;

public class ProductCategoryParser {
}
