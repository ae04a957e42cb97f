/*
 * Picks the screen to show at launch from the first-open setting. On a first open it turns ad
 * blocking on with block toasts off, deletes the cache directory tree and starts the guide;
 * otherwise it opens the browser directly. It finishes itself either way, so Back never lands
 * here.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

import unnamed.AppSettings;
import unnamed.FileUtil;

public class AppEnterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i;
        if (!AppSettings.getInstance(this).isFirstOpenApp()) {
            i = new Intent(this, LiteBrowserActivity.class);
        } else {
            // GuideActivity clears the first-open flag when its start button is pressed, so
            // launches before that repeat these defaults and the cache wipe.
            i = new Intent(this, GuideActivity.class);
            AppSettings.getInstance(this).setAdBlockEnabled(true);
            AppSettings.getInstance(this).setToastWhenBlocked(false);
            String cachePath = FileUtil.getCachePath();
            File cacheFile = new File(cachePath);
            if (cacheFile != null) {
                MainController.deleteRecursively(cacheFile);
            }

        }

        startActivity(i);
        finish();
    }
}
