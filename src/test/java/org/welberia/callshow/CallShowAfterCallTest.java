package org.welberia.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.welberia.callshow.module.CallShowProtectService;

import java.util.List;

/** Job: with call show on, phone-state broadcasts end in the after-call window with the call's texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallShowAfterCallTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before anything reads them, so each test starts as a fresh install.
        CallShowTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        CallShowTestSupport.ContactsProvider provider = new CallShowTestSupport.ContactsProvider();
        // One provider serves both authorities. query tells a phone lookup from the call log by
        // its URI.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", provider);
        ShadowContentResolver.registerProviderInternal("call_log", provider);
    }

    @Test
    public void missedCallFromContactThenOutgoingCallShowTheWindow() throws Exception {
        // Activity.class is the settings target, which the second test checks.
        CallShowManager.setCallShowClass(android.app.Activity.class);
        CallShowManager.setEnabled(app, true);
        CallShowTestSupport.settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallShowProtectService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the service is created and started by hand.
        Robolectric.buildService(CallShowProtectService.class).create().startCommand(0, 1);

        // A ringing call from the saved contact that is not answered.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // The IDLE broadcast carries no number, so the window must use the number from RINGING.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        View window = shownWindow();
        assertEquals("Missed call", text(window, R.id.call_show_app));
        // The contact's name from the lookup replaces the number.
        assertEquals("Alice", text(window, R.id.call_show_phonenum));
        assertTrue(text(window, R.id.call_show_summary).endsWith("Missed call"));
        // Add contact is hidden because the caller is already saved.
        assertEquals(View.GONE, window.findViewById(R.id.call_show_add).getVisibility());
        window.findViewById(R.id.call_show_cancel).performClick();
        // Cancel must remove the view from the window manager.
        assertEquals(0, windows().size());

        // A new call with a withheld number is not reported as the previous caller.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Zero or more windows are allowed here. The check is only that the withheld call does not
        // reuse the previous caller's name or number.
        for (View shown : windows()) {
            assertFalse("withheld call shown as the previous caller",
                    text(shown, R.id.call_show_phonenum).equals("Alice")
                            || text(shown, R.id.call_show_phonenum).equals("5551234"));
            shown.findViewById(R.id.call_show_cancel).performClick();
        }
        assertEquals(0, windows().size());

        // An outgoing call to a number that is not saved.
        Intent out = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        out.putExtra(Intent.EXTRA_PHONE_NUMBER, "5550000");
        // The number comes only from ACTION_NEW_OUTGOING_CALL, because the OFFHOOK and IDLE
        // broadcasts carry none.
        send(out);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        window = shownWindow();
        assertEquals("Outgoing call ended", text(window, R.id.call_show_app));
        assertEquals("5550000", text(window, R.id.call_show_phonenum));
        assertTrue(text(window, R.id.call_show_summary).startsWith("Last call "));
        // Add contact shows because 5550000 is not known to the provider.
        assertEquals(View.VISIBLE, window.findViewById(R.id.call_show_add).getVisibility());
        assertTrue(text(window, R.id.call_show_product_name).length() > 0);

        // Add contact opens the contacts app with the number; the window closes.
        window.findViewById(R.id.call_show_add).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("5550000", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals(0, windows().size());
    }

    @Test
    public void callBackDialsTheNumberAndSettingsOpensTheSetClass() throws Exception {
        CallShowManager.setCallShowClass(android.app.Activity.class);
        // Call show is not enabled here; the watchdog alone is started before the calls.
        new org.welberia.callshow.ProtectWatchdog(app).start();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shownWindow().findViewById(R.id.call_show_callback).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // shownWindow needs exactly one window, so the callback click must have closed the first
        // one.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shownWindow().findViewById(R.id.call_show_setting).performClick();
        assertEquals(android.app.Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, windows().size());
    }

    /** The window's settings and close buttons are told apart by their shapes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsAndCloseButtonsHaveTheirOwnShapes() {
        Bitmap setting = BitmapFactory.decodeResource(app.getResources(), R.drawable.call_show_setting);
        Bitmap close = BitmapFactory.decodeResource(app.getResources(), R.drawable.call_show_cancel);
        // extractAlpha keeps only the alpha channel, so the shapes are compared and colours are
        // ignored. NATIVE mode is needed to decode the real pixels.
        assertFalse(setting.extractAlpha().sameAs(close.extractAlpha()));
    }

    private void phoneState(String state, String number) throws InterruptedException {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // A null number leaves the extra out, which is how a withheld number arrives.
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        send(intent);
    }

    private void send(Intent intent) throws InterruptedException {
        app.sendBroadcast(intent);
        // The receiver's lookups run in the background and post back, so every broadcast is
        // followed by settle.
        CallShowTestSupport.settle();
    }

    private List<View> windows() {
        // The shadow window manager lists the views added as windows.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private View shownWindow() {
        List<View> views = windows();
        assertEquals(1, views.size());
        assertNotNull(views.get(0).findViewById(R.id.call_show_app));
        return views.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
