/*
 * The device facts that stay fixed, nested under device as the request body's JSON has them;
 * DeviceInfoBuilder.build fills it.
 */
package com.evvavo.sdk.android.device;

public class DeviceInfo {
    public Device device;

    public static class Device {
        public String vendor;
        public String model;
        public String platform;
        public String osVersion;
        public String useragent;
        public int width;
        public int height;
        public String country;
        public String locale;
    }
}
