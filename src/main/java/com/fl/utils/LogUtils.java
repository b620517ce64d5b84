/*
 * Writes debug lines under one tag, either the caller's class and method or any value's text.
 */
package com.fl.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "fl";

    /**
     * Logs the class and method that called it.
     */
    public static void print() {
        // Element 0 of the new Throwable's trace is print itself, so element 1 is its caller.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void d(Object object) {
        Log.d(TAG, String.valueOf(object));
    }
}
