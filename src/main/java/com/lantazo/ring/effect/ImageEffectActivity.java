package com.lantazo.ring.effect;

public class ImageEffectActivity {
}
