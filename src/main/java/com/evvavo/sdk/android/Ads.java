/*
 * Static registry of live banner views and full-screen banners, plus the server address and the
 * debug flag that AdsLogger reads. The host activity forwards its pause, resume and destroy calls
 * here. A banner belongs to an activity when its context is that same activity object, compared by
 * identity.
 */
package com.evvavo.sdk.android;

import android.app.Activity;

import com.evvavo.sdk.android.view.BaseBannerView;
import com.evvavo.sdk.android.view.FullScreenBanner;

import java.util.HashSet;
import java.util.Set;

public class Ads {

    private static final String tag = "MONEY_TAPP";
    private static String server = "http://api.evvavo.com";
    /**
     * The sets use each banner's equals and hashCode, so adding the same banner twice keeps one
     * entry.
     */
    private static Set<BaseBannerView> bannerViews = new HashSet<BaseBannerView>();
    private static Set<FullScreenBanner> fullScreenBanners = new HashSet<FullScreenBanner>();
    private static boolean debugMode = false;

    public static int DEFAULT_REFRESH = 30;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        Ads.debugMode = debugMode;
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Does nothing, so the default server stays in place.
     */
    public static void init() {
    }

    public static void init(String server) {
        // Only checked when assertions are enabled; otherwise a null server is stored as given.
        assert server != null;
        Ads.server = server;
    }

    public static String getServer() {
        return server;
    }

    public static void onPause(Activity activity) {
        for (BaseBannerView baseBannerView : bannerViews) {
            if (baseBannerView.getContext() == activity) {
                baseBannerView.onPause();
            }
        }
    }

    public static void onResume(Activity activity) {
        for (BaseBannerView baseBannerView : bannerViews) {
            if (baseBannerView.getContext() == activity) {
                baseBannerView.onResume();
            }
        }
    }

    public static void onDestroy(Activity activity) {
        // The set of survivors is built separately so that the loop never removes from the set it
        // is iterating.
        Set<BaseBannerView> newBannerViews = new HashSet<BaseBannerView>();
        for (BaseBannerView baseBannerView : bannerViews) {
            if (baseBannerView.getContext() == activity) {
                // The destroyed activity's banners are paused one last time and then dropped from
                // the registry.
                baseBannerView.onPause();
            } else {
                newBannerViews.add(baseBannerView);
            }
        }
        bannerViews = newBannerViews;
        // Every full-screen banner is closed, whichever activity it belongs to.
        for (FullScreenBanner fullScreenBanner : fullScreenBanners) {
            fullScreenBanner.closeFullScreenBanner();
        }
        fullScreenBanners.clear();
        WebViewPopup.closeWebViewPopup();
    }

    public static void addBaseBannerView(BaseBannerView bannerView) {
        bannerViews.add(bannerView);
    }

    public static void removeBaseBannerView(BaseBannerView bannerView) {
        bannerViews.remove(bannerView);
    }

    public static void addFullScreenBanner(FullScreenBanner fullScreenBanner) {
        fullScreenBanners.add(fullScreenBanner);
    }

    public static void removeFullScreenBanner(FullScreenBanner fullScreenBanner) {
        fullScreenBanners.remove(fullScreenBanner);
    }

}
