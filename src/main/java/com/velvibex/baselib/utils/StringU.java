/*
 * A string of spaces counts as not empty here; only null or zero length fails.
 */
package com.velvibex.baselib.utils;

public class StringU {
    public static boolean isNotNullOrEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
