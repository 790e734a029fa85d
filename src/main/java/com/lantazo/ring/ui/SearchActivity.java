package com.lantazo.ring.ui;

/**
 * Where the user is in the friend screens: whether the friend search is open, and whether the
 * friends tab was shown since.
 */
public class SearchActivity {
    public static boolean isActive = false;
    public static boolean contactsTabResumed = false;
}
