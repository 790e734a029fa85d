package com.lantazo.newsfeed;

public class ShopPickerDialog {
}
