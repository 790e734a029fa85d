package com.lantazo.widgets.MultiDimentionCropImage;

public class RingFeedImageView {
}
