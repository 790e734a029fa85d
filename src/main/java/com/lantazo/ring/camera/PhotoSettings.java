package com.lantazo.ring.camera;

/**
 * The orientation a preview or photo is taken in.
 */
public enum PhotoSettings {
    Portrait,
    Landscape
}
