/*
 * Null guard that returns its argument, so checks fit inside expressions.
 */
package com.lantazo.mediaplayer.player.core.util;

public class ArgumentChecks {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
