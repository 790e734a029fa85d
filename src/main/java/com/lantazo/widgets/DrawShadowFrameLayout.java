package com.lantazo.widgets;

public class DrawShadowFrameLayout {
}
