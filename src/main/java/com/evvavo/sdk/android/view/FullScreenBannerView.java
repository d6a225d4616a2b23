/*
 * The full-screen banner view used inside FullScreenBanner's popup: each constructor sets
 * bannerType to FULLSCREEN after the base view has run its setup.
 */
package com.evvavo.sdk.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class FullScreenBannerView extends BaseBannerView {
    public FullScreenBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        bannerType = BannerTypes.FULLSCREEN;
    }

    public FullScreenBannerView(Context context) {
        super(context);
        bannerType = BannerTypes.FULLSCREEN;
    }
}
