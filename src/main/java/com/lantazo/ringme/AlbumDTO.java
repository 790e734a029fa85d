package com.lantazo.ringme;

public class AlbumDTO {
}
