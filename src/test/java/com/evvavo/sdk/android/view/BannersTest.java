/*
 * Each test starts its own AdService on a free local port, points Ads at it, and puts a BannerView
 * for place "footer" into a fresh activity, with a listener that records every callback as a word
 * in heard. Banners come over real HTTP on background threads, so the tests drive each step
 * through Renderer, which runs the main looper until a condition holds and finishes pages by hand.
 * Ads.init and Ads.DEFAULT_REFRESH are static, so tearDown must reset them and stop the server, or
 * one test's settings would reach the next.
 */
package com.evvavo.sdk.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import adservice.AdService;

import com.evvavo.sdk.android.Ads;
import com.evvavo.sdk.android.IBannerViewListener;
import com.evvavo.sdk.android.datasource.responce.BannerResponse;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's public calls, against the stand-in ad service.
 */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
    private AdService adService;
    private Activity activity;
    private BannerView view;
    /**
     * Callbacks in the order they came, so a test can assert both which events fired and their
     * sequence, such as loaded then updated.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        adService = new AdService();
        Ads.init(adService.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BannerView(activity);
        activity.setContentView(view);
        view.setPlaceId("footer");
        view.addBannerViewListener(new IBannerViewListener() {
            public void onBannerLoaded() { heard.add("loaded"); }
            public void onBannerUpdated() { heard.add("updated"); }
            public void onBannerLoadError(BaseResponse response) { heard.add("error"); }
            public void onBannerClick() { heard.add("click"); }
        });
    }

    @After
    public void tearDown() {
        Ads.onDestroy(activity);
        // Only the retry test lowers this to 1, and putting back 30 keeps later tests from
        // retrying every second.
        Ads.DEFAULT_REFRESH = 30;
        adService.stop();
    }

    @Test
    public void aBannerViewLoadsShowsAndRefreshesBySwappingItsWebViews() throws Exception {
        // A one second interval brings the refresh well inside Renderer's ten second wait, so the
        // second finishNextPage sees it.
        adService.refreshInterval = 1;
        view.loadNewBanner();
        Renderer.finishNextPage(view);
        assertEquals(View.VISIBLE, view.mWebView_1.getVisibility());
        assertEquals(View.GONE, view.mWebView_2.getVisibility());
        // The refresh loads into the view not shown, so finishing its page swaps which of the two
        // is visible.
        Renderer.finishNextPage(view);
        assertEquals(View.GONE, view.mWebView_1.getVisibility());
        assertEquals(View.VISIBLE, view.mWebView_2.getVisibility());
        // The first banner reports loaded and the refresh reports updated, not a second loaded.
        assertEquals(List.of("loaded", "updated"), heard);
        // Impressions are posted in the background, so the count is awaited rather than read once.
        Renderer.await(() -> adService.impressions.size() == 2);
    }

    @Test
    public void aBannerViewRetriesAfterAnError() throws Exception {
        Ads.DEFAULT_REFRESH = 1;
        // AdService answers ERROR to an empty adPlaceId, so every attempt fails; with
        // DEFAULT_REFRESH at 1, a second error within the wait shows that a retry was scheduled.
        view.setPlaceId("");
        view.loadNewBanner();
        Renderer.await(() -> heard.size() == 2);
        assertEquals(List.of("error", "error"), heard);
        // No banner was ever shown, so the first view stays hidden.
        assertEquals(View.GONE, view.mWebView_1.getVisibility());
    }

    @Test
    public void pauseStopsTheRefreshAndResumeRestartsIt() throws Exception {
        adService.refreshInterval = 1;
        view.loadNewBanner();
        Renderer.finishNextPage(view);
        // Pauses right after the first banner shows, before its one second refresh fires.
        Ads.onPause(activity);
        BannerResponse shown = view.lastBannerResponse;
        // Sleeps past the refresh interval, then runs what the looper holds once; a refresh still
        // scheduled would have replaced lastBannerResponse.
        Thread.sleep(1500);
        Renderer.await(() -> true);
        assertSame(shown, view.lastBannerResponse);
        Ads.onResume(activity);
        // After resume a new banner arrives and is reported as an update.
        Renderer.finishNextPage(view);
        assertEquals(List.of("loaded", "updated"), heard);
    }

    @Test
    public void everyRequestGoesToTheServerGivenToInit() throws Exception {
        AdService other = new AdService();
        // Calling Ads.init again with a second server replaces the address, so the banner and its
        // impression go there and the first server's list stays empty.
        Ads.init(other.url());
        view.loadNewBanner();
        Renderer.finishNextPage(view);
        Renderer.await(() -> other.impressions.size() == 1);
        assertTrue(adService.impressions.isEmpty());
        // tearDown stops only adService, so the second server is stopped here.
        other.stop();
    }

    @Test
    public void aFullScreenBannerShowsASpinnerUntilItsBannerHasLoaded() throws Exception {
        FullScreenBanner banner = new FullScreenBanner(activity);
        banner.setPlaceId("interstitial");
        banner.loadNewBanner(true);
        // The spinner and the inner view are private, so they are read by reflection under these
        // field names; renaming those fields breaks this test.
        ProgressBar spinner = ReflectionHelpers.getField(banner, "progressBar");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(banner.fullScreenPopupWindow.isShowing());
        // Finishing the inner view's page is what hides the spinner and opens the popup.
        Renderer.finishNextPage(ReflectionHelpers.<FullScreenBannerView>getField(banner, "fullScreenBannerView"));
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(banner.fullScreenPopupWindow.isShowing());
        Renderer.await(() -> adService.impressions.size() == 1);
    }

    @Test
    public void anAnswerWithAnotherRequestPendingIsNotShown() throws Exception {
        // Counts one request as already pending, so the answer to this load arrives with another
        // request open and is dropped; lastBannerResponse stays null while the counter settles
        // back at 1.
        view.numberOfRequests = 1;
        view.loadNewBanner();
        Renderer.await(() -> view.numberOfRequests == 1);
        assertNull(view.lastBannerResponse);
    }

    @Test
    public void noRefreshIsScheduledForAZeroIntervalOrWithUpdatesOff() throws Exception {
        // An interval of 0 from the server must leave timer null; after that, with a nonzero
        // interval, setUpdate(false) must do the same.
        adService.refreshInterval = 0;
        view.loadNewBanner();
        Renderer.finishNextPage(view);
        assertNull(view.timer);
        adService.refreshInterval = 1;
        view.setUpdate(false);
        view.loadNewBanner();
        Renderer.finishNextPage(view);
        assertNull(view.timer);
    }

    @Test
    public void aClickIsReportedOncePerBanner() throws Exception {
        // An interval of 0 keeps a refresh from bringing in a new banner between the taps.
        adService.refreshInterval = 0;
        view.loadNewBanner();
        Renderer.finishNextPage(view);
        Renderer.tapLink(view);
        // Each tap reaches the listener, but the second tap on the same banner sends no second
        // click report.
        Renderer.tapLink(view);
        // A new load brings a banner with a fresh token, whose click is reported again.
        view.loadNewBanner();
        Renderer.finishNextPage(view);
        Renderer.tapLink(view);
        Renderer.await(() -> adService.clicks.size() == 2);
        // The two reports carry different tokens, one per banner: the first tap's and the third
        // tap's.
        assertNotEquals(adService.clicks.get(0), adService.clicks.get(1));
        assertEquals(List.of("loaded", "click", "click", "loaded", "click"), heard);
    }
}
