/*
 * Gathers what a request body says about the device, in two parts. build reads values that stay
 * put for a run: maker, model, OS release, web view user agent, screen pixels and locale.
 * buildDynamic reads what can change between requests: location, network kind, orientation and
 * mobile operator. Both only read system services and return new objects, and nothing is cached,
 * so every call queries the system anew.
 */
package com.evvavo.sdk.android.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.evvavo.sdk.android.utils.DeviceUtils;
import com.evvavo.sdk.android.utils.MobileNetworkOperatorParams;
import com.evvavo.sdk.android.utils.VisitorDetectedLocation;

import java.util.Locale;

/**
 * Reads the device's info from the system.
 */
public class DeviceInfoBuilder {

    public static DeviceInfo build(Context context) {
        DeviceInfo.Device device = new DeviceInfo.Device();
        device.vendor = Build.MANUFACTURER;
        device.model = Build.MODEL;
        device.platform = "Android";
        device.osVersion = Build.VERSION.RELEASE;
        device.useragent = WebSettings.getDefaultUserAgent(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These follow the current orientation, so rotating the device swaps width and height.
        device.width = metrics.widthPixels;
        device.height = metrics.heightPixels;
        Locale locale = Locale.getDefault();
        // With a default locale of en_US, country is "US" and locale is "en_US"; a locale with
        // only a language gives an empty country.
        device.country = locale.getCountry();
        device.locale = locale.toString();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.device = device;
        return deviceInfo;
    }

    /**
     * Any value it cannot read keeps its default: Unknown for the two enums and null for the
     * location.
     */
    public static DynamicDeviceInfo buildDynamic(Context context) {
        DynamicDeviceInfo info = new DynamicDeviceInfo();

        // The last known location, only where the app may read it.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider's cached fix is read and no update is requested, so even
            // with permission the location may be absent or old.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                info.visitorDetectedLocation = new VisitorDetectedLocation();
                info.visitorDetectedLocation.lat = location.getLatitude();
                info.visitorDetectedLocation.lon = location.getLongitude();
            }
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // No active network gives Unknown, and so does any type other than Wi-Fi or mobile, such
        // as ethernet.
        if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI)
            info.internetAccessType = DeviceUtils.InternetAccessType.Wifi;
        else if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE)
            info.internetAccessType = DeviceUtils.InternetAccessType.Mobile;

        int orientation = context.getResources().getConfiguration().orientation;
        // An undefined orientation also leaves Unknown.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            info.screenOrientation = DeviceUtils.ScreenOrientation.Portrait;
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            info.screenOrientation = DeviceUtils.ScreenOrientation.Landscape;

        // The operator's code is its mcc (three digits) followed by its mnc.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // For "25001", mcc is "250" and mnc is "01". A code of three characters or fewer leaves
        // both null, while the name is still set.
        String operator = telephonyManager.getNetworkOperator();
        // Always created, even without a SIM, so this field is never null here, though its name
        // may be empty.
        info.mobileNetworkOperatorParams = new MobileNetworkOperatorParams();
        info.mobileNetworkOperatorParams.name = telephonyManager.getNetworkOperatorName();
        if (operator != null && operator.length() > 3) {
            info.mobileNetworkOperatorParams.mcc = operator.substring(0, 3);
            info.mobileNetworkOperatorParams.mnc = operator.substring(3);
        }
        return info;
    }
}
