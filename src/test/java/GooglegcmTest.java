/*
 * Tests googlegcm with its native callback swapped for ShadowGooglegcm, which records each token
 * it is handed. setUp clears that list and GCMHelper's singleton, because both are static and
 * would otherwise carry a token or a context from one test into the next. A fresh Main activity is
 * set up before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gcmext.Consts;
import com.android.gcmext.GCAlarmReceiver;
import com.android.gcmext.GCMHelper;
import com.android.gcmext.PushActivity;
import com.android.gcmext.R;
import com.evvavo.sdk.android.view.Renderer;
import com.telrilin.tanks2.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * googlegcm as the game's native code calls it, and the local notification it sets up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglegcm.class)
public class GooglegcmTest {
    /**
     * The same list object as ShadowGooglegcm.tokens, so clearing it here clears the shared
     * record.
     */
    private final List<String> tokens = ShadowGooglegcm.tokens;
    private final googlegcm gcm = new googlegcm();
    private Main activity;

    @Before
    public void setUp() {
        tokens.clear();
        // Without this reset, getInstance would return the helper bound to an earlier test's
        // context, together with its token.
        ReflectionHelpers.setStaticField(GCMHelper.class, "instance", null);
        activity = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void registersThenHandsTheTokenToTheNativeSide() throws Exception {
        // With no session yet, GetGCMToken hands nothing to the native side.
        gcm.GetGCMToken();
        assertTrue(tokens.isEmpty());
        gcm.GoogleGCMRegisterDevise("");
        // Registration runs on GCMHelper's thread, so the test polls until GetGCMToken returns 0
        // and the last token handed over is non-empty.
        Renderer.await(() -> gcm.GetGCMToken() == 0 && !tokens.get(tokens.size() - 1).isEmpty());
        assertEquals(GCMHelper.getInstance(activity).getGCMToken(), tokens.get(tokens.size() - 1));
    }

    @Test
    public void anEmptyStringReachesTheNativeSideWhileThereIsNoToken() {
        // Sets a helper that never registered, so its token is still null; the native side then
        // gets "" rather than null.
        ReflectionHelpers.setField(gcm, "mSession", GCMHelper.getInstance(activity));
        gcm.GetGCMToken();
        assertEquals(List.of(""), tokens);
    }

    @Test
    public void aLocalNotificationWithTheIconOpensPushActivityWithItsLayout() {
        gcm.GoogleGCMRegisterDevise("");
        activity.sendBroadcast(new Intent(activity, GCAlarmReceiver.class));
        // Runs the main looper, so the receiver has posted its notification before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(R.id.push_notification);
        assertEquals(R.drawable.ic_launcher, notification.icon);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), open.getComponent().getClassName());
        PushActivity push = Robolectric.buildActivity(PushActivity.class, open).setup().get();
        // The first child of the content view is the layout's text, which shows the app name.
        TextView content = (TextView) ((ViewGroup) push.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), content.getText().toString());
    }

    @Test
    public void theIconIsFoundByNameElseItIsTheAppsIcon() {
        // A system icon is set as the app's icon so the fallback can be told apart from
        // ic_launcher.
        activity.getApplicationInfo().icon = android.R.drawable.sym_def_app_icon;
        assertEquals(R.drawable.ic_launcher, Consts.tryToGetIconFormStringOrGetFromApplication("ic_launcher", activity));
        // An unknown name falls back to the application's own icon.
        assertEquals(android.R.drawable.sym_def_app_icon, Consts.tryToGetIconFormStringOrGetFromApplication("no_such_icon", activity));
    }
}
