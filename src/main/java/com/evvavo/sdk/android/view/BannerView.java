/*
 * The standard banner view: each constructor sets bannerType to STANDARD after the base view has
 * run its own setup.
 */
package com.evvavo.sdk.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class BannerView extends BaseBannerView {
    public BannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        bannerType = BannerTypes.STANDARD;
    }

    public BannerView(Context context) {
        super(context);
        bannerType = BannerTypes.STANDARD;
    }
}
