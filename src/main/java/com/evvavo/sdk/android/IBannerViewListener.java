/*
 * Callbacks a banner's owner registers to hear of load, update, load failure and click.
 */
package com.evvavo.sdk.android;

import com.evvavo.sdk.android.datasource.responce.BaseResponse;

public interface IBannerViewListener {
    void onBannerLoaded();

    void onBannerUpdated();

    void onBannerLoadError(BaseResponse response);

    void onBannerClick();
}
