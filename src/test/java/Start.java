/*
 * Runs the whole happy path once and prints each return value instead of asserting on it, so the
 * output shows what the native side would receive. The calls must come in this order: Ads.init
 * before Main, Main before EvvaVo and googlegcm, and the page must finish between load and show
 * for the banner to appear.
 */
import adservice.AdService;

import com.evvavo.sdk.android.Ads;
import com.evvavo.sdk.android.view.FullScreenBanner;
import com.evvavo.sdk.android.view.Renderer;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.telrilin.tanks2.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start. It plays the engine's part: starts Main as Android would, then makes the
 * calls that the game's native code makes and prints what comes back. The ad service is the
 * stand-in in stubs/, and the banner's page is finished by calling its web view's client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglegcm.class)
public class Start {

    @Test
    public void start() throws Exception {
        AdService adService = new AdService();
        Ads.init(adService.url());
        Robolectric.buildActivity(Main.class).setup();
        System.out.println("started: " + LoaderActivity.m_Activity.getClass().getName());

        EvvaVo evvaVo = new EvvaVo();
        System.out.println("InitEvvaVo: " + evvaVo.InitEvvaVo());
        System.out.println("LoadEvvaVoAdUnitId(\"main_menu\"): " + evvaVo.LoadEvvaVoAdUnitId("main_menu"));
        FullScreenBanner banner = ReflectionHelpers.getField(evvaVo, "mFullScreenBanner");
        // Without finishing the page, isEvvaVoAdLoaded would print false and ShowEvvaVoAd would
        // show nothing.
        Renderer.finishNextPage(ReflectionHelpers.getField(banner, "fullScreenBannerView"));
        System.out.println("isEvvaVoAdLoaded: " + evvaVo.isEvvaVoAdLoaded());
        System.out.println("ShowEvvaVoAd: " + evvaVo.ShowEvvaVoAd());
        // The impression goes out on a background thread, so the test waits for it before
        // counting.
        Renderer.await(() -> adService.impressions.size() == 1);
        System.out.println("impressions reported: " + adService.impressions.size());
        System.out.println("HideEvvaVoAd: " + evvaVo.HideEvvaVoAd());
        System.out.println("isEvvaVoAdLoaded: " + evvaVo.isEvvaVoAdLoaded());

        googlegcm gcm = new googlegcm();
        // Only starts GCMHelper's background registration; the token comes later.
        System.out.println("GoogleGCMRegisterDevise: " + gcm.GoogleGCMRegisterDevise(""));
        // Registration runs in the background: "" reaches the native side until it is done.
        do {
            Thread.sleep(50);
            System.out.println("GetGCMToken: " + gcm.GetGCMToken());
        } while (ShadowGooglegcm.tokens.get(ShadowGooglegcm.tokens.size() - 1).isEmpty());
        System.out.println("native callback got: " + ShadowGooglegcm.tokens);
        // Stops the local service once the run has finished.
        adService.stop();
    }
}
