/*
 * Plain holder of one banner's fields, with no checks or defaults.
 */
package com.evvavo.sdk.android.datasource.data;

public class BannerData {
    public String adType;
    /**
     * Seconds until the next banner; 0 for none.
     */
    public int refreshInterval;
    public int width;
    public int height;
    public String html;
}
