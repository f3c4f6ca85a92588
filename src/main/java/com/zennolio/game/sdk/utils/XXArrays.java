/*
 * A membership test for string arrays.
 */
package com.zennolio.game.sdk.utils;

import java.util.Arrays;

/**
 * Array helpers for the channel plug-ins.
 */
public class XXArrays {

    /** Whether the array holds an element equal to value (null matches null). */
    public static boolean contain(String[] array, String value) {
        // A null array gives false; asList wraps without copying, and the search is linear and
        // uses equals.
        return array != null && Arrays.asList(array).contains(value);
    }
}
