package com.lantazo.ring;

public class GalleryUtils {
}
