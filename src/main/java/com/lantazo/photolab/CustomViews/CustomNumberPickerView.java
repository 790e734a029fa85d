package com.lantazo.photolab.CustomViews;

public class CustomNumberPickerView {
}
