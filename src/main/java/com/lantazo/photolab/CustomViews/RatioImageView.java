package com.lantazo.photolab.CustomViews;

public class RatioImageView {
}
