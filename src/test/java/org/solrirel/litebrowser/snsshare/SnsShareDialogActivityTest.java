package org.solrirel.litebrowser.snsshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The share screen wraps ACTION_SEND in the system chooser and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnsShareDialogActivityTest {

    /** Sharing the home page: its message plus the thumbnail as a content:// picture. */
    @Test
    public void sharesTheMessageAndThumbnailThroughTheSystemChooser() {
        Application app = RuntimeEnvironment.getApplication();
        // Any small bitmap works, because only the returned URI's scheme and authority are
        // checked.
        Uri thumbnail = FileProvider7.getUriForBitmap(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals("content", thumbnail.getScheme());
        // The authority is the package name plus ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", thumbnail.getAuthority());

        Intent share = new Intent(app, SnsShareDialogActivity.class)
                .putExtra("extra_sns_subject", "Share")
                .putExtra("extra_sns_message", "Look at https://a.example/")
                .putExtra("extra_from", 0)
                .putExtra("extra_uri", thumbnail.toString());
        SnsShareDialogActivity activity = Robolectric.buildActivity(SnsShareDialogActivity.class, share).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Look at https://a.example/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(thumbnail, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share screen shows nothing of its own. It finishes once the chooser has started.
        assertTrue(activity.isFinishing());
    }
}
