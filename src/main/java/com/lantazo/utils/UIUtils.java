package com.lantazo.utils;

/**
 * View helpers (clickify makes part of a text tappable), as ActionBarUtils has them.
 */
public class UIUtils extends ActionBarUtils {
}
