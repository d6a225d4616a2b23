/*
 * Small device helpers, plus the enums for network kind and orientation that DynamicDeviceInfo
 * reports, each with Unknown for cases that are not mapped.
 */
package com.evvavo.sdk.android.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceUtils {

    public enum InternetAccessType {
        Wifi,
        Mobile,
        Unknown
    }

    public enum ScreenOrientation {
        Portrait,
        Landscape,
        Unknown
    }

    public static String getDeviceId(Context context) {
        // Read from system settings on every call, and null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The smaller side of the display in pixels.
     */
    public static int getDisplayMinDimension(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 1080×1920 in portrait and 1920×1080 in landscape both give 1080, so the value does not
        // change on rotation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
