package com.lantazo.discountzone;

public class DiscountHomeActivity {
}
