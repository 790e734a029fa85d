package com.lantazo.ring.profile.ui;

public class AlbumGridActivity {
}
