/*
 * Opens a URL in one of two ways. Store links go to the system, and any other URL is shown in a
 * full-screen popup holding a WebView and a close button. The popup and button live in static
 * fields, so only one popup exists at a time, and showing a new one closes the old one first. The
 * close button stays hidden until a page finishes loading. Links to the store followed inside the
 * WebView leave the popup, and Ads.onDestroy also calls closeWebViewPopup.
 */
package com.evvavo.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvavo.sdk.android.resources.CloseButtonStyle;
import com.evvavo.sdk.android.resources.CloseButtons;
import com.evvavo.sdk.android.utils.DeviceUtils;

public class WebViewPopup {

    private static PopupWindow webViewPopup;
    private static ImageView closeButton;

    private static boolean isMarketLink(String url) {
        // A null url throws here, so callers must pass one.
        return url.startsWith("market") || url.startsWith("samsungapps");
    }

    private static void openMarketLink(String url, final Activity context) {
        // Failures such as no app handling the link are logged, not thrown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            AdsLogger.Log(Log.getStackTraceString(e));
        }
    }

    public static void showWebViewPopup(final String url, Context context, final Integer popupAnimationId) {
        // Any non-Activity context is ignored, because the popup is anchored to an activity's
        // decor view.
        if (!(context instanceof Activity)) return;
        final Activity activity = (Activity) context;
        if (activity.isFinishing()) return;

        if (context == null) return;

        if (webViewPopup != null) {
            closeWebViewPopup();
        }

        if (isMarketLink(url)) {
            openMarketLink(url, activity);
        } else {
            // construct
            View displayView = activity.getWindow().getDecorView();

            RelativeLayout popupView = new RelativeLayout(activity);
            // The sizes are raw pixels. The 50 top padding and the 30 content margins let the
            // 60x60 close button, pinned top-right, overlap the content's corner.
            popupView.setPadding(0, 50, 0, 0);
            popupView.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout content = new RelativeLayout(activity);
            popupView.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With a white background, the 1-pixel padding shows as a thin white frame around the
            // transparent WebView.
            content.setPadding(1, 1, 1, 1);
            content.setBackgroundColor(Color.WHITE);
            ((RelativeLayout.LayoutParams) content.getLayoutParams()).setMargins(30, 30, 30, 10);

            closeButton = new ImageView(activity);
            popupView.addView(closeButton, 60, 60);
            // The bitmap is scaled from the smaller display dimension.
            closeButton.setImageBitmap(CloseButtons.load(CloseButtonStyle.Black, DeviceUtils.getDisplayMinDimension(activity)));
            ((RelativeLayout.LayoutParams)closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWebViewPopup();
                }
            });

            final WebView webView = new WebView(activity);
            content.addView(webView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams)webView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    contentLoaded(true);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    AdsLogger.Log(String.format("webview load error %s %s %s", errorCode, description, failingUrl));
                    // The failing URL is handed to the system as a view intent before the popup
                    // closes, even when it is not a store link.
                    openMarketLink(failingUrl, activity);
                    closeWebViewPopup();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isMarketLink(url)) {
                        openMarketLink(url, activity);
                        closeWebViewPopup();
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true stops the WebView from loading on its own, so other URLs are
                    // loaded explicitly.
                    return true;
                }
            });

            // If showing fails, the error is logged and the WebView still loads, unattached.
            try {
                webViewPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (popupAnimationId != null) {
                    webViewPopup.setAnimationStyle(popupAnimationId);
                }
                webViewPopup.showAtLocation(displayView, Gravity.CENTER, 0, 0);
            } catch (Exception ex) {
                AdsLogger.Log(Log.getStackTraceString(ex));
            }

            webView.loadUrl(url);
            // loadUrl only starts the load, and onPageFinished runs later. Hiding the button here
            // therefore does not undo the later show.
            contentLoaded(false);

        }

    }

    private static void contentLoaded(boolean loaded) {
        if (loaded) {
            // closeButton refers to the most recently built popup's button.
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public static void closeWebViewPopup() {
        try {
            if (webViewPopup != null) {
                webViewPopup.dismiss();
                // Clearing the field makes repeat closes do nothing and lets the next show build a
                // fresh popup.
                webViewPopup = null;
            }
        } catch (Exception ex) {
            AdsLogger.Log(Log.getStackTraceString(ex));
        }
    }

}
