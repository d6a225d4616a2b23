/*
 * Checks that the app's launch intent names Main, and that bringing Main up through its lifecycle
 * leaves it in LoaderActivity.m_Activity, the static that LoaderActivity's onCreate sets; this
 * holds only if Main is a LoaderActivity and its onCreate reaches super.onCreate.
 */
package com.telrilin.tanks2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void theLauncherStartsMainAndHandsItToTheExtensions() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        assertSame(main, LoaderActivity.m_Activity);
    }
}
