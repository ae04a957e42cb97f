package org.solrirel.litebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.solrirel.litebrowser.R;

import unnamed.ClipboardUtil;

/** Job 2: set as default browser: chooser or clear-other-default, the guide overlay, the result toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultBrowserTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = SettingsTestSupport.reset();
    }

    /** Makes pkg the package that opens plain http links (what ClipboardUtil asks the system). */
    private void setDefault(String pkg) {
        // Removes every package the tests use before adding pkg, so exactly one handler answers
        // and the last call wins.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setDataAndType(Uri.parse("http://"), null);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(intent, app.getPackageName());
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(intent, "android");
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(intent, "com.other.browser");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void chooserThenGuideThenSuccessToast() {
        // With the system package as the handler no browser is the default, so the app offers a
        // chooser.
        setDefault("android");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        a.findViewById(R.id.id_set_default).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW", chooser.getAction());
        assertTrue(chooser.getBooleanExtra("extra_in_set_default_browser", false));
        // The guide starts only after a delay, so the looper must be advanced before it appears.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(SetDefaultBrowserActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(13, guide.getIntExtra("guide_type", 0));
        assertEquals(6, guide.getIntExtra("from_source", 0));

        setDefault(app.getPackageName());
        // Resuming checks the default again. This app now handles http, so the success toast
        // shows.
        c.pause().resume();
        assertEquals(app.getString(R.string.set_defalut_success_toast), lastToast());

        SetDefaultBrowserActivity overlay = Robolectric.buildActivity(SetDefaultBrowserActivity.class, guide).setup().get();
        assertEquals(app.getString(R.string.set_default_guide_set),
                ((TextView) overlay.findViewById(R.id.set_default_guide_text)).getText().toString());
        // A tap anywhere on the overlay's root closes it.
        overlay.findViewById(R.id.set_default_guide_root).performClick();
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void otherDefaultGoesThroughClearGuide() {
        // Another browser holds the default, so the app first has to get it cleared.
        setDefault("com.other.browser");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        a.findViewById(R.id.id_set_default).performClick();
        // The reset entry was tried and, the other default staying, put back to disabled.
        ComponentName reset = new ComponentName(app, ResetDefaultBrowserActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(reset));
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        // Opens the other browser's app details page, where its defaults can be cleared.
        assertEquals("package:com.other.browser", details.getData().toString());
        // This path waits longer before its guide than the chooser path.
        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(14, guide.getIntExtra("guide_type", 0));
        assertEquals(10, guide.getIntExtra("from_source", 0));

        // The other browser is still the default on return, so the failure toast shows.
        c.pause().resume();
        assertEquals(app.getString(R.string.set_default_fail_toast_set_default), lastToast());
    }

    @Test
    public void resetEntryStaysEnabledWhenNoDefaultRemains() {
        setDefault("android");
        // With no default left, the reset succeeds and the entry stays enabled until it is
        // disabled explicitly.
        assertTrue(ClipboardUtil.resetDefaultBrowser(app));
        ComponentName reset = new ComponentName(app, ResetDefaultBrowserActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(reset));
        ClipboardUtil.disableResetComponent(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(reset));
    }
}
