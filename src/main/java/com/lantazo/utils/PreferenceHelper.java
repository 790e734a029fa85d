package com.lantazo.utils;

/**
 * Settings access under the name SettingsConstants uses.
 */
public class PreferenceHelper extends PreferenceUtils {
}
