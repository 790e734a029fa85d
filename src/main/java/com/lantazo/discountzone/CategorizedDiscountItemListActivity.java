package com.lantazo.discountzone;

public class CategorizedDiscountItemListActivity {
}
