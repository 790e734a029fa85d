package com.lantazo.utils;

public class AlbumDialogHelper {
}
