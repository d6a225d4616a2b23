/*
 * Tests call await to let the banner code's main-thread work run while AdService answers on its
 * own threads, finishPage or finishNextPage to fire the WebViewClient callback that a real render
 * would, tapLink to follow the banner's link, and page to read what was loaded.
 */
package com.evvavo.sdk.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evvavo.sdk.android.datasource.responce.BannerResponse;

import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the renderer's part, since Robolectric's WebView renders nothing, and runs the UI thread
 * while the ad service answers in the background.
 */
public class Renderer {

    /**
     * Runs the UI thread's posted work until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline counts wall time, because the ad service answers on real threads that
        // idling the looper does not advance.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything posted to the main looper so far, including work posted from
            // background threads since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Gives the background threads time before the next pass.
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the next banner answer, then finishes its page.
     */
    public static WebView finishNextPage(final BaseBannerView view) throws InterruptedException {
        // Compared by identity, so this must run before the awaited answer is stored; if it is
        // already stored, the wait is for the one after it.
        final BannerResponse before = view.lastBannerResponse;
        await(() -> view.lastBannerResponse != before);
        return finishPage(view);
    }

    /**
     * Finishes the page in the web view that loads the banner.
     */
    public static WebView finishPage(BaseBannerView view) {
        // The view not shown receives the next banner: a currentWebView of 1 means mWebView_2 is
        // loading.
        WebView loading = view.currentWebView == 1 ? view.mWebView_2 : view.mWebView_1;
        shadowOf(loading).getWebViewClient().onPageFinished(loading, "about:blank");
        return loading;
    }

    /**
     * A tap on the link in the banner shown; returns the link.
     */
    public static String tapLink(BaseBannerView view) {
        WebView shown = view.currentWebView == 1 ? view.mWebView_1 : view.mWebView_2;
        // Takes the first href in the banner's HTML; the result of find is not checked, so a
        // banner without a link makes group throw IllegalStateException.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(view.lastBannerResponse.banner.getHtml());
        link.find();
        // Hands the link to the shown view's client as a tap would.
        shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, link.group(1));
        return link.group(1);
    }

    /**
     * The HTML that the web view renders from its last loadData or loadDataWithBaseURL call.
     * loadData makes a data URL of its data (not base64 here), so '#' ends it and '%' escapes are
     * decoded.
     */
    public static String page(WebView view) {
        ShadowWebView.LoadDataWithBaseURL literal = shadowOf(view).getLastLoadDataWithBaseURL();
        if (literal != null)
            return literal.data;
        ShadowWebView.LoadData data = shadowOf(view).getLastLoadData();
        // Cuts at the first '#' and then decodes, so data "a%20b#c" gives "a b"; if neither load
        // call happened, data is null and this throws.
        return Uri.decode(data.data.split("#", -1)[0]);
    }
}
