/*
 * Wraps a BannerData and reads through it, so setData must come first or the getters throw
 * NullPointerException.
 */
package com.evvavo.sdk.android.datasource.dataobjects;

import com.evvavo.sdk.android.datasource.data.BannerData;

public class Banner {
    private BannerData data;

    public void setData(BannerData data) {
        this.data = data;
    }

    public String getHtml() {
        return data.html;
    }

    public int getRefreshInterval() {
        return data.refreshInterval;
    }
}
