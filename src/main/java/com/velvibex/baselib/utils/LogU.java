/*
 * Debug logging under the fixed tag MTSDK, with arguments filled in by String.format.
 */
package com.velvibex.baselib.utils;

import android.util.Log;

public class LogU {
    private static final String TAG = "MTSDK";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
