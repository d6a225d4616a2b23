/*
 * Checks the image width that CloseButtons.load returns for one size per style: 479 gives 40, 600
 * gives 60 and 720 gives 90, whatever the style.
 */
package com.evvavo.sdk.android.resources;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseButtonsTest {

    @Test
    public void theLargestScaleNotAboveTheDisplaysSmallerSideIsLoaded() {
        assertEquals(40, CloseButtons.load(CloseButtonStyle.Black, 479).getWidth());
        assertEquals(60, CloseButtons.load(CloseButtonStyle.Red, 600).getWidth());
        assertEquals(90, CloseButtons.load(CloseButtonStyle.White, 720).getWidth());
    }
}
