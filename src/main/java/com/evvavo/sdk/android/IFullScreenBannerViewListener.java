/*
 * Adds a close event to the banner callbacks for full-screen banners.
 */
package com.evvavo.sdk.android;

public interface IFullScreenBannerViewListener extends IBannerViewListener {
    void onBannerClose();
}
