/*
 * Drives EvvaVo through the calls the game's native side makes, under Robolectric and against a
 * local AdService that Ads.init points the SDK at. setUp runs in a fixed order: service, Ads.init,
 * Main, then EvvaVo, and the listener last. The tests reach private fields by name
 * (mFullScreenBanner, fullScreenBannerView, fullScreenPopupWindow, closeButton, isPaused,
 * webViewPopup), so renaming any of them breaks them. Renderer finishes the banner's page and
 * waits on background work. Every listener event is recorded as a string, so the tests can check
 * both which events came and in what order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import adservice.AdService;

import com.evvavo.sdk.android.Ads;
import com.evvavo.sdk.android.IFullScreenBannerViewListener;
import com.evvavo.sdk.android.WebViewPopup;
import com.evvavo.sdk.android.datasource.responce.BaseResponse;
import com.evvavo.sdk.android.view.BaseBannerView;
import com.evvavo.sdk.android.view.FullScreenBanner;
import com.evvavo.sdk.android.view.Renderer;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.telrilin.tanks2.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * EvvaVo as the game's native code calls it, against the stand-in ad service.
 */
@RunWith(RobolectricTestRunner.class)
public class EvvaVoTest {
    /**
     * A new service per test, stopped in tearDown; its impressions and clicks lists hold what it
     * received.
     */
    private AdService adService;
    private EvvaVo evvaVo;
    private FullScreenBanner banner;
    private BaseBannerView bannerView;
    /**
     * Listener events in arrival order; a load error is recorded as "error " followed by its
     * status.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        adService = new AdService();
        // Comes before InitEvvaVo, so the banner created there sends its requests to this service.
        Ads.init(adService.url());
        Robolectric.buildActivity(Main.class).setup();
        evvaVo = new EvvaVo();
        evvaVo.InitEvvaVo();
        // Private fields are read by name, and every test here depends on these two.
        banner = ReflectionHelpers.getField(evvaVo, "mFullScreenBanner");
        bannerView = ReflectionHelpers.getField(banner, "fullScreenBannerView");
        // Added after InitEvvaVo, so any event raised before this line would not be heard.
        banner.addBannerViewListener(new IFullScreenBannerViewListener() {
            public void onBannerLoaded() { heard.add("loaded"); }
            public void onBannerUpdated() { heard.add("updated"); }
            public void onBannerLoadError(BaseResponse response) { heard.add("error " + response.responseStatus); }
            public void onBannerClick() { heard.add("click"); }
            public void onBannerClose() { heard.add("close"); }
        });
    }

    @After
    public void tearDown() {
        adService.stop();
    }

    /**
     * Fetched anew on each call; tests that check a window after it closes keep their own
     * reference first.
     */
    private PopupWindow popup() {
        return ReflectionHelpers.getField(banner, "fullScreenPopupWindow");
    }

    /**
     * Load, let the web view finish the page, then show; showing any earlier does nothing, as the
     * first test checks.
     */
    private void loadAndShow() throws InterruptedException {
        evvaVo.LoadEvvaVoAdUnitId("main_menu");
        Renderer.finishNextPage(bannerView);
        evvaVo.ShowEvvaVoAd();
    }

    @Test
    public void loadsInTheBackgroundAndShowsNothingUntilThePageHasLoaded() throws Exception {
        evvaVo.LoadEvvaVoAdUnitId("main_menu");
        // Waits only for the server's answer; the page has not finished yet, so loaded must still
        // be false.
        Renderer.await(() -> bannerView.getLastBannerResponse() != null);
        assertFalse(evvaVo.isEvvaVoAdLoaded());
        evvaVo.ShowEvvaVoAd();
        assertFalse(popup().isShowing());
        // A show asked for before the page finished is not remembered: finishing later marks the
        // banner loaded but shows nothing and reports no impression.
        Renderer.finishPage(bannerView);
        assertTrue(evvaVo.isEvvaVoAdLoaded());
        assertFalse(popup().isShowing());
        assertTrue(adService.impressions.isEmpty());
    }

    @Test
    public void aPlaceNamedInAnyLettersReachesTheServiceAndItsPageWhole() throws Exception {
        // Cyrillic letters, a space and '#' must survive the trip to the service and come back
        // unchanged in the link text of the returned page.
        evvaVo.LoadEvvaVoAdUnitId("Меню #1");
        String page = Renderer.page(Renderer.finishNextPage(bannerView));
        assertTrue(page, page.contains(">Меню #1</a>"));
    }

    @Test
    public void aRefusedPlaceOrNoServiceReachesLoadErrorAndStaysUnloaded() throws Exception {
        // The service refuses an empty place, and the listener hears "error ERROR".
        evvaVo.LoadEvvaVoAdUnitId("");
        Renderer.await(() -> heard.contains("error ERROR"));
        // With the service stopped, the request itself fails, and AsyncCall's catch gives the same
        // ERROR status, so both cases look alike to the listener.
        adService.stop();
        evvaVo.LoadEvvaVoAdUnitId("main_menu");
        // Two entries means both errors arrived and no loaded event came in between.
        Renderer.await(() -> heard.size() == 2);
        assertEquals("error ERROR", heard.get(1));
        assertFalse(evvaVo.isEvvaVoAdLoaded());
    }

    @Test
    public void showsTheLoadedBannerAndReportsOneImpression() throws Exception {
        loadAndShow();
        assertTrue(popup().isShowing());
        // The impression is sent on a background thread, so the test waits for it; the token it
        // carries is the one from the banner answer.
        Renderer.await(() -> adService.impressions.size() == 1);
        assertEquals(bannerView.getLastBannerResponse().token, adService.impressions.get(0));
    }

    @Test
    public void hideClosesTheBannerAndClearsLoaded() throws Exception {
        loadAndShow();
        PopupWindow shown = popup();
        evvaVo.HideEvvaVoAd();
        assertFalse(shown.isShowing());
        assertFalse(evvaVo.isEvvaVoAdLoaded());
    }

    @Test
    public void aTapReportsTheClickOpensTheLinkInThePopupAndCloses() throws Exception {
        loadAndShow();
        PopupWindow shown = popup();
        // The click must be the last event heard, the banner must close and unload, and the link
        // opens in the shared web popup.
        String link = Renderer.tapLink(bannerView);
        assertEquals("click", heard.get(heard.size() - 1));
        assertFalse(shown.isShowing());
        assertFalse(evvaVo.isEvvaVoAdLoaded());
        // A static field, so a single web popup is shared by the whole process.
        PopupWindow webPopup = ReflectionHelpers.getStaticField(WebViewPopup.class, "webViewPopup");
        assertTrue(webPopup.isShowing());
        Renderer.await(() -> adService.clicks.size() == 1);
        // The click reaches the service in the background; the token it received appears inside
        // the tapped link.
        assertTrue(link.contains(adService.clicks.get(0)));
    }

    @Test
    public void aMarketLinkGoesToTheStore() {
        // A market: URL is handed to the system as an ACTION_VIEW intent, with the URL unchanged.
        WebViewPopup.showWebViewPopup("market://details?id=com.telrilin.tanks2", LoaderActivity.m_Activity, null);
        Intent intent = shadowOf(LoaderActivity.m_Activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.telrilin.tanks2", intent.getDataString());
    }

    @Test
    public void theCloseButtonClosesTheBanner() throws Exception {
        loadAndShow();
        PopupWindow shown = popup();
        ImageView closeButton = ReflectionHelpers.getField(banner, "closeButton");
        // performClick goes through the same handler a user's tap would, so onBannerClose is the
        // last event heard.
        closeButton.performClick();
        assertEquals("close", heard.get(heard.size() - 1));
        assertFalse(shown.isShowing());
        assertFalse(evvaVo.isEvvaVoAdLoaded());
    }

    @Test
    public void onDestroyClosesBannersAndTheWebPopupAndPausesViews() throws Exception {
        loadAndShow();
        PopupWindow shown = popup();
        WebViewPopup.showWebViewPopup(adService.url() + "/site", LoaderActivity.m_Activity, null);
        PopupWindow webPopup = ReflectionHelpers.getStaticField(WebViewPopup.class, "webViewPopup");
        // One call must close the banner's window and the web popup and set the view's paused
        // flag.
        evvaVo.onDestroy();
        assertFalse(shown.isShowing());
        assertFalse(webPopup.isShowing());
        assertTrue(ReflectionHelpers.<AtomicBoolean>getField(bannerView, "isPaused").get());
    }
}
