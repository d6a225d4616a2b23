/*
 * Writes debug-level lines under the Ads tag, and only while debug mode is on. A null message is
 * logged as the text "null". An exception thrown while logging is caught and written at error
 * level.
 */
package com.evvavo.sdk.android;

import android.util.Log;

public class AdsLogger {

    public static void Log(String message) {
        try {
            if (Ads.isDebugMode()) {
                Log.d(Ads.getTag(), message == null ? "null" : message);
            }
        } catch (Exception ex) {
            Log.e(Ads.getTag(), Log.getStackTraceString(ex));
        }
    }

    public static void Log(String message, Exception e) {
        try {
            if (Ads.isDebugMode()) {
                Log.d(Ads.getTag(), message == null ? "null" : message, e);
            }
        } catch (Exception ex) {
            Log.e(Ads.getTag(), Log.getStackTraceString(ex));
        }
    }
}
