/*
 * Shows HTML banners in an Activity using two stacked WebViews as a double buffer: a new banner
 * loads into the hidden one and the views swap when its page finishes, so the old banner stays on
 * screen until then. loadNewBanner starts a request through AsyncCall; the reply handler acts only
 * on the latest outstanding request, loads its HTML and arms a Timer that calls loadBanner again
 * after the banner's refresh interval. Listeners hear of first load, updates, errors and clicks.
 * onPause and onResume stop and restart refreshing.
 */
package com.evvavo.sdk.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evvavo.sdk.android.Ads;
import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.DialogShower;
import com.evvavo.sdk.android.IBannerViewListener;
import com.evvavo.sdk.android.WebViewPopup;
import com.evvavo.sdk.android.datasource.AsyncCall;
import com.evvavo.sdk.android.datasource.ICallbackResponse;
import com.evvavo.sdk.android.datasource.responce.BannerResponse;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.device.DeviceInfo;
import com.evvavo.sdk.android.device.DeviceInfoBuilder;
import com.evvavo.sdk.android.device.DynamicDeviceInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseBannerView extends FrameLayout {
    private String placeId = null;
    private Set<IBannerViewListener> bannerViewListeners = new HashSet<IBannerViewListener>();
    WebView mWebView_1 = null;
    WebView mWebView_2 = null;
    boolean update = true;
    /**
     * True until the first swap after loadNewBanner; decides whether that swap reports
     * onBannerLoaded or onBannerUpdated.
     */
    boolean firstShow = true;
    /**
     * Names the web view on screen (1 or 2); the other is where the next banner loads. Starting at
     * 2 makes the first banner load into mWebView_1.
     */
    int currentWebView = 2;
    private DeviceInfo deviceInfo;
    private DynamicDeviceInfo dynamicDeviceInfo;
    protected BannerTypes bannerType;
    /**
     * Number of getBanner calls still awaiting a reply, changed only while holding this view's
     * lock.
     */
    volatile int numberOfRequests = 0;
    Timer timer = null;
    /**
     * Starts true so no refresh timer is armed before loadNewBanner; onPause sets it,
     * loadNewBanner and onResume clear it.
     */
    AtomicBoolean isPaused = new AtomicBoolean(true);
    /**
     * When true a finished page posts its own impression; FullScreenBanner turns it off for
     * background downloads and posts the impression itself when showing.
     */
    boolean autoImpression = true;
    Integer popupAnimationId = null;

    /**
     * With a non-Activity context only an alert is shown and init is skipped, so both web views
     * stay null.
     */
    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof Activity))
            DialogShower.showAlertDialog("Use activity context! Read documentation.", getContext());
        else
            init((Activity) context);
    }

    public BaseBannerView(Context context) {
        super(context);
        if (!(context instanceof Activity))
            DialogShower.showAlertDialog("Use activity context! Read documentation.", getContext());
        else
            init((Activity) context);
    }

    public boolean isAutoImpression() {
        return autoImpression;
    }

    public void setAutoImpression(boolean autoImpression) {
        this.autoImpression = autoImpression;
    }

    public Integer getPopupAnimationId() {
        return popupAnimationId;
    }

    /**
     * Set popup animation.
     * @param popupAnimationId popup animation id.
     */
    public void setPopupAnimationId(Integer popupAnimationId) {
        this.popupAnimationId = popupAnimationId;
    }

    /**
     * Both web views start hidden and become visible only when switchWebView shows a finished
     * page.
     */
    private void init(Activity activity) {
        deviceInfo = DeviceInfoBuilder.build(activity);
        mWebView_1 = new WebView(activity);
        mWebView_2 = new WebView(activity);
        addView(mWebView_1, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mWebView_2, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initWebView(mWebView_1, activity);
        initWebView(mWebView_2, activity);
        setBannerInvisible();
    }

    public boolean isUpdate() {
        return update;
    }

    /**
     * Set true if you need update ads.
     * @param update true to start updating ads.
     */
    public void setUpdate(boolean update) {
        this.update = update;
    }

    private WebView getCurrentWebView() {
        return currentWebView == 1 ? mWebView_1 : mWebView_2;
    }

    private WebView getLoadWebView() {
        return currentWebView == 1 ? mWebView_2 : mWebView_1;
    }

    /**
     * Sets currentWebView to 2 when mWebView_1 finished, so getLoadWebView returns it; the
     * finished view is shown, the other hidden, then currentWebView is flipped to name the view
     * now shown. Example: currentWebView 2, mWebView_1 finishes, mWebView_1 is shown, mWebView_2
     * hidden, currentWebView becomes 1.
     */
    private void switchWebView(WebView loadedView) {
        synchronized (this) {
            if (loadedView == mWebView_1)
                currentWebView = 2;
            final WebView loaded = getLoadWebView();
            loaded.setVisibility(View.VISIBLE);
            getCurrentWebView().setVisibility(View.GONE);
            // Each swap posts a new self-repeating invalidate runnable on the view it shows.
            loaded.post(new Runnable() {
                @Override
                public void run() {
                    loaded.invalidate();
                    //repeat once per second until the activity is finishing
                    if (!((Activity) loaded.getContext()).isFinishing())
                        loaded.postDelayed(this, 1000);
                }
            });
            getCurrentWebView().invalidate();
            if (currentWebView == 1)
                currentWebView = 2;
            else
                currentWebView = 1;
            // The first swap after loadNewBanner is reported as loaded, each later one as updated.
            if (firstShow) {
                notifyOnBannerLoaded();
                firstShow = false;
            } else
                notifyOnBannerUpdated();
        }
    }

    /**
     * Reports an impression through AsyncCall and ignores the reply.
     */
    protected void postImpression() {
        AsyncCall.impression(this, getContext(), new ICallbackResponse() {
            @Override
            public void onResponse(BaseResponse response) {

            }
        });
    }

    /**
     * Makes the view transparent, non-scrolling and JavaScript-enabled, and installs the client
     * that drives swapping, impressions and clicks.
     */
    private void initWebView(WebView webView, final Context context) {
        webView.setScrollContainer(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AdsLogger.Log(String.format("banner loaded in web view: %s", url));
                // The swap below happens whether or not an impression is posted.
                if ((firstShow || BaseBannerView.this.isUpdate()) && BaseBannerView.this.autoImpression)
                    postImpression();
                switchWebView(view);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AdsLogger.Log(String.format("webview load error %s %s", errorCode, description, failingUrl));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                notifyOnBannerClick();
                if (!isClicked(view)) {
                    setClicked(view, true);
                    AsyncCall.click(BaseBannerView.this, getContext(), new ICallbackResponse() {
                        @Override
                        public void onResponse(BaseResponse response) {

                        }
                    });
                }
                WebViewPopup.showWebViewPopup(url, context, popupAnimationId);
                setBannerInvisible();
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Last successful banner reply, set just before its HTML loads; an error reply leaves the
     * previous value.
     */
    BannerResponse lastBannerResponse = null;

    public BannerResponse getLastBannerResponse() {
        return lastBannerResponse;
    }

    public void addBannerViewListener(IBannerViewListener bannerViewListener) {
        bannerViewListeners.add(bannerViewListener);
    }

    public void removeBannerViewListener(IBannerViewListener bannerViewListener) {
        bannerViewListeners.remove(bannerViewListener);
    }

    public void notifyOnBannerLoaded() {
        for (IBannerViewListener bannerViewListener : bannerViewListeners)
            bannerViewListener.onBannerLoaded();
    }

    public void notifyOnBannerUpdated() {
        for (IBannerViewListener bannerViewListener : bannerViewListeners)
            bannerViewListener.onBannerUpdated();
    }

    public void notifyOnBannerLoadError(BaseResponse errorResponse) {
        for (IBannerViewListener bannerViewListener : bannerViewListeners)
            bannerViewListener.onBannerLoadError(errorResponse);
    }

    public void notifyOnBannerClick() {
        for (IBannerViewListener bannerViewListener : bannerViewListeners)
            bannerViewListener.onBannerClick();
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Shows an alert when no placeId is set but still returns null.
     */
    public String getPlaceId() {
        if (placeId == null)
            DialogShower.showAlertDialog("Banner placeId not set, check documentation!", getContext());
        return placeId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DynamicDeviceInfo getDynamicDeviceInfo() {
        return dynamicDeviceInfo;
    }

    public BannerTypes getBannerType() {
        return bannerType;
    }

    /**
     * dynamicDeviceInfo stays null until this is first called; init builds only deviceInfo.
     */
    public void updateDynamicInfo() {
        dynamicDeviceInfo = DeviceInfoBuilder.buildDynamic(getContext());
        deviceInfo = DeviceInfoBuilder.build(getContext());
    }

    /**
     * Load a new banner and show it.
     */
    public void loadNewBanner() {
        // Resets firstShow so the next swap reports onBannerLoaded, and clears the paused flag so
        // refresh timers can be armed.
        Ads.addBaseBannerView(this);
        firstShow = true;
        isPaused.set(false);
        loadBanner();
    }

    /**
     * The tag is null until a click, then Boolean true.
     */
    private boolean isClicked(View webView) {
        return webView.getTag() != null;
    }

    private void setClicked(View webView, boolean clicked) {
        webView.setTag(clicked ? true : null);
    }

    private void setBannerInvisible() {
        mWebView_1.setVisibility(View.GONE);
        mWebView_2.setVisibility(View.GONE);
    }

    /**
     * The count is raised before sending so the callback can tell whether a newer request, from
     * loadNewBanner or the refresh timer, is still in flight.
     */
    private void loadBanner() {
        synchronized (this) {
            numberOfRequests++;
        }
        AsyncCall.getBanner(this, getContext(), new ICallbackResponse() {
            @Override
            public void onResponse(final BaseResponse response) {
                synchronized (BaseBannerView.this) {
                    // Only the reply that brings the count to zero is used: with two requests in
                    // flight the first reply takes it from 2 to 1 and is dropped, the second takes
                    // it to 0 and is handled. A dropped reply arms no timer.
                    if (--numberOfRequests != 0) {
                        if (response.responseStatus.equals("OK") && response instanceof BannerResponse) {
                            AdsLogger.Log(String.format("don't load banner in web view (another request in queue): %s", ((BannerResponse) response).banner.getHtml()));
                        }
                        return;
                    }
                }

                if (response.responseStatus.equals("OK") && response instanceof BannerResponse) {
                    lastBannerResponse = (BannerResponse) response;
                    final WebView webView = getLoadWebView();
                    // Clears the click flag so the new banner's first click is reported.
                    setClicked(webView, false);
                    webView.clearView();
                    // Loads into the hidden view; onPageFinished then swaps it on screen.
                    webView.loadDataWithBaseURL(null, lastBannerResponse.banner.getHtml(), "text/html; charset=UTF-8", "UTF-8", null);
                    AdsLogger.Log(String.format("started to load banner in web view: %s", lastBannerResponse.banner.getHtml()));
                    // The interval is in seconds; 0 arms no refresh for this banner.
                    int refreshInterval = lastBannerResponse.banner.getRefreshInterval();
                    if (refreshInterval != 0)
                        reloadBannerIfIsUpdatable(refreshInterval);
                } else {
                    // A non-OK or non-banner reply hides both views, tells listeners, and retries
                    // after Ads.DEFAULT_REFRESH seconds if not paused and updating is on.
                    setBannerInvisible();
                    notifyOnBannerLoadError(response);
                    reloadBannerIfIsUpdatable(Ads.DEFAULT_REFRESH);
                }
            }
        });
        // The returned placeId is discarded; the call only raises the alert when it is missing.
        getPlaceId();
    }

    /**
     * Cancels any pending refresh first, then schedules loadBanner after refreshInterval seconds
     * on the Timer's own thread, only when not paused and updating is on; 30 gives a 30000 ms
     * delay.
     */
    private void reloadBannerIfIsUpdatable(int refreshInterval) {
        if (timer != null)
            timer.cancel();
        if (!isPaused.get() && isUpdate()) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadBanner();
                }
            }, refreshInterval * 1000);
        }
    }

    /**
     * A request already in flight still completes and loads, but arms no refresh because isPaused
     * is set.
     */
    public void onPause() {
        isPaused.set(true);
        if (timer != null)
            timer.cancel();
    }

    public void onResume() {
        isPaused.set(false);
        // A delay of 0 requests a new banner at once, if updating is on, rather than waiting out
        // the banner's interval.
        reloadBannerIfIsUpdatable(0);
    }
}
