/*
 * Builds the three ad API endpoint URLs by appending a fixed path to whatever Ads.getServer()
 * returns at call time.
 */
package com.evvavo.sdk.android.datasource.server;

import com.evvavo.sdk.android.Ads;

public class NetworkConfig {
    /**
     * These paths are not final, so a reassigned path is picked up by the next getter call.
     */
    public static String GET_BANNER = "/api/v3/ad/get";
    public static String IMPRESSION = "/api/v3/ad/impression";
    public static String CLICK = "/api/v3/ad/click";

    public static String getGetBanner(){
        return Ads.getServer() + GET_BANNER;
    }
    public static String getImpression(){
        return Ads.getServer() + IMPRESSION;
    }
    public static String getClick(){
        return Ads.getServer() + CLICK;
    }

}
