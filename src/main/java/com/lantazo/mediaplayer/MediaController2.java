package com.lantazo.mediaplayer;

public class MediaController2 {
}
