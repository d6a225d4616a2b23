/*
 * Operator codes and name filled by DeviceInfoBuilder.buildDynamic, where mcc and mnc may stay
 * null.
 */
package com.evvavo.sdk.android.utils;

public class MobileNetworkOperatorParams {
    public String mcc;
    public String mnc;
    public String name;
}
