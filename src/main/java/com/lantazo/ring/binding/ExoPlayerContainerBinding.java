package com.lantazo.ring.binding;

public class ExoPlayerContainerBinding {
}
