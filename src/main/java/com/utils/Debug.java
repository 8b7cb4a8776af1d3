package com.utils;

import android.util.Log;

/**
 * Debug logging, written only while isDebug is true.
 */
public class Debug {
    public static boolean isDebug;

    public static void showLogWithCustomTag(String tag, String message) {
        if (isDebug) {
            Log.d(tag, message);
        }
    }

    /**
     * Logs the message followed by the value. Int values widen to float.
     */
    public static void showLogWithCustomTag(String tag, String message, float value) {
        if (isDebug) {
            Log.d(tag, message + value);
        }
    }
}
