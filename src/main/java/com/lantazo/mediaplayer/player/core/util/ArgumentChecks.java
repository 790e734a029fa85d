package com.lantazo.mediaplayer.player.core.util;

public class ArgumentChecks {
}
