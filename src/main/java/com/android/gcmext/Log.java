/*
 * Logs errors for the gcmext package under one tag, and only in debug builds.
 */
package com.android.gcmext;

public class Log {
    private static final String TAG = "gcmext";

    public static void e(String message) {
        if (BuildConfig.DEBUG)
            android.util.Log.e(TAG, message);
    }
}
