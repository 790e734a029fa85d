package com.lantazo.photolab.CustomViews;

public class TouchImageView {
}
