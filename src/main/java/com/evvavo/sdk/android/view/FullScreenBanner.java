/*
 * Wraps a FullScreenBannerView in a popup window over an Activity, inside a white-framed panel
 * with a loading spinner and a close button. loadNewBanner either opens the popup at once showing
 * the spinner or waits until the banner loads; downloadBannerInBackground loads without showing or
 * posting an impression, and showDownloadedBanner later posts the impression and shows it. Events
 * from the inner view switch between spinner and banner, and a banner click or the close button
 * dismisses the popup. needToBeShown limits showing to once per load.
 */
package com.evvavo.sdk.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvavo.sdk.android.Ads;
import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.IBannerViewListener;
import com.evvavo.sdk.android.IFullScreenBannerViewListener;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.resources.CloseButtonStyle;
import com.evvavo.sdk.android.resources.CloseButtons;
import com.evvavo.sdk.android.utils.DeviceUtils;

import java.util.HashSet;
import java.util.Set;

public class FullScreenBanner {
    PopupWindow fullScreenPopupWindow = null;
    Activity mActivity;
    //overlay layout
    RelativeLayout fullScreenBannerPopup;
    private FullScreenBannerView fullScreenBannerView;
    private ProgressBar progressBar;
    ImageView closeButton;
    //show banner as soon as it has loaded
    boolean showOnLoad = false;
    //banner is waiting to be shown
    boolean needToBeShown = false;
    /**
     * True from downloadBannerInBackground until the next loadNewBanner; while set, load callbacks
     * leave the spinner showing, so only showDownloadedBanner reveals the content.
     */
    boolean inBg = false;
    /**
     * Listeners added here are also registered on the inner view, so they hear banner events as
     * well as onBannerClose.
     */
    private Set<IFullScreenBannerViewListener> fullScreenBannerViewListeners = new HashSet<IFullScreenBannerViewListener>();

    /**
     * Initialize {FullScreenBanner} for the given activity.
     * @param activity current activity.
     */
    public FullScreenBanner(Activity activity) {
        mActivity = activity;
        fullScreenBannerPopup  = new RelativeLayout(activity);
        fullScreenBannerPopup.setPadding(0, 50, 0, 0);
        fullScreenBannerPopup.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout fullScreenBannerPopupContent = new RelativeLayout(activity);

        fullScreenBannerPopup.addView(fullScreenBannerPopupContent, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // One-pixel padding over a white background draws a thin white frame around the banner.
        fullScreenBannerPopupContent.setPadding(1, 1, 1, 1);
        fullScreenBannerPopupContent.setBackgroundColor(Color.WHITE);
        ((RelativeLayout.LayoutParams) fullScreenBannerPopupContent.getLayoutParams()).setMargins(30, 30, 30, 10);

        fullScreenBannerView = new FullScreenBannerView(activity);
        fullScreenBannerPopupContent.addView(fullScreenBannerView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) fullScreenBannerView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        progressBar = new ProgressBar(activity);
        // The 60 x 60 px spinner is hidden until contentLoaded(false) shows it.
        fullScreenBannerPopupContent.addView(progressBar, 60, 60);
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setVisibility(View.GONE);

        //closeButton
        closeButton = new ImageView(activity);
        fullScreenBannerPopup.addView(closeButton, 60, 60);
        // The bitmap is chosen for the display's smallest dimension but drawn in a 60 x 60 px view
        // at the popup's top right.
        closeButton.setImageBitmap(CloseButtons.load(CloseButtonStyle.Black, DeviceUtils.getDisplayMinDimension(activity)));
        ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOnBannerClose();
                closeFullScreenBanner();
            }
        });
        // Starts in the loading state: spinner shown, banner and close button hidden.
        contentLoaded(false, false);
        // An error still reveals the close button but never auto-shows the popup; a click closes
        // the popup while the inner view opens the link itself.
        fullScreenBannerView.addBannerViewListener(new IBannerViewListener() {
            @Override
            public void onBannerLoaded() {
                if (!inBg) {
                    contentLoaded(true, false);
                }
            }

            @Override
            public void onBannerUpdated() {
                if (!inBg) {
                    contentLoaded(true, false);
                }

            }

            @Override
            public void onBannerLoadError(BaseResponse baseResponse) {
                if (!inBg) {
                    contentLoaded(true, true);
                }
            }

            @Override
            public void onBannerClick() {
                closeFullScreenBanner();
            }
        });
        Ads.addFullScreenBanner(this);
    }

    public boolean isUpdate() {
        return fullScreenBannerView.isUpdate();
    }

    /**
     * Set true if you need update ads.
     * @param update true to start updating ads.
     */
    public void setUpdate(boolean update) {
        fullScreenBannerView.setUpdate(update);
    }

    /**
     * True shows banner and close button and hides the spinner, then shows the popup if showOnLoad
     * is set and there was no error; false is the loading state. showBanner checks needToBeShown,
     * so repeated calls open the popup at most once per load.
     */
    private void contentLoaded(final boolean contentLoaded, boolean error) {
        if (contentLoaded) {
            fullScreenBannerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            if(!error && showOnLoad)
                showBanner();
        } else {
            fullScreenBannerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Within this class it is called only from the close button, not when a click or a new load
     * closes the popup.
     */
    public void notifyOnBannerClose() {
        for (IFullScreenBannerViewListener fullScreenBannerViewListener : fullScreenBannerViewListeners)
            fullScreenBannerViewListener.onBannerClose();
    }

    /**
     * Set placeId.
     * @param placeId placeId of the {FullScreenBanner}
     */
    public void setPlaceId(String placeId) {
        fullScreenBannerView.setPlaceId(placeId);
    }

    /**
     * Add a banner view listener.
     * @param fullScreenBannerViewListener {IFullScreenBannerViewListener} to add.
     */
    public void addBannerViewListener(IFullScreenBannerViewListener fullScreenBannerViewListener) {
        fullScreenBannerViewListeners.add(fullScreenBannerViewListener);
        fullScreenBannerView.addBannerViewListener(fullScreenBannerViewListener);
    }

    /**
     * Remove a {IFullScreenBannerViewListener}.
     * @param fullScreenBannerViewListener {IFullScreenBannerViewListener} to remove.
     */
    public void removeBannerViewListener(IFullScreenBannerViewListener fullScreenBannerViewListener) {
        fullScreenBannerViewListeners.remove(fullScreenBannerViewListener);
        fullScreenBannerView.removeBannerViewListener(fullScreenBannerViewListener);
    }

    /**
     * Load new {FullScreenBanner} and show it.
     */
    public void loadNewBanner() {
        loadNewBanner(true);
    }

    /**
     * Load new fullscreen banner in background without showing it
     */
    public void downloadBannerInBackground(){
        // Marks the popup pending and the load as background, turning auto impressions off;
        // showOnLoad is left as it was, but the load callbacks do nothing while inBg is set.
        needToBeShown = true;
        inBg = true;
        fullScreenBannerView.setAutoImpression(!inBg);
        contentLoaded(false, false);
        // Any open popup is dismissed and a new PopupWindow is built around the same layout, with
        // the stored animation if one is set.
        if (fullScreenPopupWindow != null)
            closeFullScreenBanner();
        fullScreenPopupWindow = new PopupWindow(fullScreenBannerPopup, FullScreenBannerView.LayoutParams.FILL_PARENT, FullScreenBannerView.LayoutParams.FILL_PARENT);
        if (fullScreenBannerView.getPopupAnimationId() != null)
            fullScreenPopupWindow.setAnimationStyle(fullScreenBannerView.getPopupAnimationId());
        fullScreenBannerView.loadNewBanner();
    }

    /**
     * Show full screen banner that was downloaded in background
     */
    public void showDownloadedBanner(){
        // Posts the impression withheld during the background load, opens the popup, then marks
        // the content loaded; inBg stays true until the next loadNewBanner.
        fullScreenBannerView.postImpression();
        showBanner();
        // showBanner has already cleared needToBeShown, so the showBanner reached through
        // contentLoaded does nothing.
        contentLoaded(true, false);
    }

    /**
     * Load new {FullScreenBanner}.
     * @param showOnLoad true if you need show downloaded {FullScreenBanner}.
     */
    public void loadNewBanner(boolean showOnLoad) {
        // With showOnLoad true the popup opens once the banner loads; with false it opens at once
        // showing the spinner, which the banner replaces when it arrives.
        needToBeShown = true;
        inBg = false;
        fullScreenBannerView.setAutoImpression(!inBg);
        this.showOnLoad = showOnLoad;
        contentLoaded(false, false);
        if (fullScreenPopupWindow != null)
            closeFullScreenBanner();
        fullScreenPopupWindow = new PopupWindow(fullScreenBannerPopup, FullScreenBannerView.LayoutParams.FILL_PARENT, FullScreenBannerView.LayoutParams.FILL_PARENT);
        if (fullScreenBannerView.getPopupAnimationId() != null)
            fullScreenPopupWindow.setAnimationStyle(fullScreenBannerView.getPopupAnimationId());
        fullScreenBannerView.loadNewBanner();
        if (!showOnLoad)
            showBanner();
    }

    private void showBanner() {
        try {
            // needToBeShown is cleared before showing, so the popup opens once per load; a
            // finishing Activity is skipped.
            if (fullScreenPopupWindow != null && needToBeShown && !mActivity.isFinishing()) {
                needToBeShown = false;
                View displayView = mActivity.getWindow().getDecorView();
                fullScreenPopupWindow.showAtLocation(displayView, Gravity.CENTER, 0, 0);
            }
        } catch (Exception ex) {
            // Any exception from showing is only logged.
            AdsLogger.Log(Log.getStackTraceString(ex));
        }
    }


    /**
     * Close {FullScreenBanner}.
     */
    public void closeFullScreenBanner() {
        try {
            // Clearing the field makes the next load build a fresh popup; if dismiss throws, the
            // field stays set and the exception is only logged.
            if (fullScreenPopupWindow != null) {
                fullScreenPopupWindow.dismiss();
                fullScreenPopupWindow = null;
            }
        } catch (Exception ex) {
            AdsLogger.Log(Log.getStackTraceString(ex));
        }
    }

    public Integer getPopupAnimationId() {
        return fullScreenBannerView.getPopupAnimationId();
    }

    /**
     * Set popup animation.
     * @param popupAnimationId popup animation id.
     */
    public void setPopupAnimationId(Integer popupAnimationId) {
        // Stored on the inner view and applied to each PopupWindow built by loadNewBanner or
        // downloadBannerInBackground, so it takes effect from the next load.
        fullScreenBannerView.setPopupAnimationId(popupAnimationId);
    }
}
