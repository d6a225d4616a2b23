/*
 * Turns one banner JSON object into a Banner by copying five fields into a BannerData. The opt
 * getters never throw: a missing key gives an empty string or 0, so a missing refreshInterval
 * becomes 0.
 */
package com.evvavo.sdk.android.datasource.jsonworkers;

import com.evvavo.sdk.android.datasource.data.BannerData;
import com.evvavo.sdk.android.datasource.dataobjects.Banner;

import org.json.JSONObject;

public class BannerJsonWorker extends BaseJsonWorker<Banner> {

    @Override
    public Banner loadFromJson(JSONObject jsonObject) {
        BannerData bannerData = new BannerData();
        bannerData.adType = jsonObject.optString("adType");
        bannerData.refreshInterval = jsonObject.optInt("refreshInterval");
        bannerData.width = jsonObject.optInt("width");
        bannerData.height = jsonObject.optInt("height");
        bannerData.html = jsonObject.optString("html");
        Banner banner = new Banner();
        banner.setData(bannerData);
        return banner;
    }
}
