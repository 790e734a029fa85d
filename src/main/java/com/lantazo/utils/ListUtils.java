package com.lantazo.utils;

import java.util.ArrayList;

/**
 * Null-safe emptiness checks for array lists.
 */
public class ListUtils {

    /**
     * Check if the list is empty or not
     * @param list the array list to be checked
     * @return true if the list is empty otherwise false
     */
    public static boolean isEmpty(ArrayList list) {
        // A null list counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }

    /**
     * Check if the list not empty
     * @param list the array list to be checked
     * @return true if the list is not empty
     */
    public static boolean isNotEmpty(ArrayList list) {
        // Exact negation of isEmpty: null gives false.
        return list != null && !list.isEmpty();
    }
}
