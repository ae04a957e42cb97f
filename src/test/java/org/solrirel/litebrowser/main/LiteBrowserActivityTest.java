package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiteBrowserActivityTest {

    /**
     * onCreate builds MainController (with its tab controller) and then BrowserMainController, whose
     * inflate of the hidden main layout id -1324839032 (0xb1088f88) fails: the main screen stops there.
     */
    @Test
    public void onCreateStopsAtTheHiddenMainLayout() {
        try {
            Robolectric.buildActivity(LiteBrowserActivity.class).setup();
            fail("the hidden main layout cannot inflate");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The inflate failure arrives wrapped in other exceptions, so the cause chain is
            // walked to find it.
            while (cause != null && !(cause instanceof Resources.NotFoundException)) {
                cause = cause.getCause();
            }
            assertTrue("stops with Resources.NotFoundException, got " + e, cause != null);
            // The message carries the id in hex, so the match is made on lower case.
            assertTrue(cause.getMessage(), cause.getMessage().toLowerCase().contains("b1088f88"));
            // getActivity is static and still holds the activity after onCreate has thrown.
            assertTrue("MainController was created first", MainController.getActivity() instanceof LiteBrowserActivity);
        }
    }
}
