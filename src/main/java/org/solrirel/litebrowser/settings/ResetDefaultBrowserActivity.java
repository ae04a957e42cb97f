package org.solrirel.litebrowser.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A second browser entry, disabled in the manifest. ClipboardUtil.resetDefaultBrowser enables it
 * for a moment so the system drops the other browser's default and shows the chooser; if it is
 * picked, the link goes on to this app's own browser.
 */
public class ResetDefaultBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the link is carried over; the incoming intent's other extras are dropped.
        Intent intent = new Intent(Intent.ACTION_VIEW, getIntent().getData());
        // Named, not referenced, so this entry never loops back to itself while enabled.
        intent.setClassName(this, "org.solrirel.litebrowser.main.LiteBrowserActivity");
        // Opens the browser in its own task, apart from the app that sent the link.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed start is ignored; this entry closes either way.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
        finish();
    }
}
