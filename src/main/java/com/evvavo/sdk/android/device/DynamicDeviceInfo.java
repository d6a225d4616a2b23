/*
 * Carries the facts that can change between requests from DeviceInfoBuilder.buildDynamic to the
 * serializer, which the tests show leaves out a location or an operator that is only partly
 * filled.
 */
package com.evvavo.sdk.android.device;

import com.evvavo.sdk.android.utils.DeviceUtils;
import com.evvavo.sdk.android.utils.MobileNetworkOperatorParams;
import com.evvavo.sdk.android.utils.VisitorDetectedLocation;

/**
 * What may change between requests. internetAccessType and screenOrientation are never null.
 */
public class DynamicDeviceInfo {
    /**
     * Null without location permission or without a cached fix.
     */
    public VisitorDetectedLocation visitorDetectedLocation;
    public DeviceUtils.InternetAccessType internetAccessType = DeviceUtils.InternetAccessType.Unknown;
    public DeviceUtils.ScreenOrientation screenOrientation = DeviceUtils.ScreenOrientation.Unknown;
    public MobileNetworkOperatorParams mobileNetworkOperatorParams;
}
