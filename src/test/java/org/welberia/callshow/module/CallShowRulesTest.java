package org.welberia.callshow.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.welberia.callshow.CallShowTestSupport;
import org.welberia.callshow.R;

import unnamed.ContactInfo;
import unnamed.ModeSwitch;

/** Rules of the after-call screen: state routing, which call ends how, the duration text and the close delay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallShowRulesTest {
    /**
     * Filled in order by the callbacks from recorder(); cleared before each call sequence.
     */
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Static state left over from another test would change how the first call state is read.
        CallShowTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * resolveAllowed keeps state between calls: state 2 gives true after 1 but false after 0. The
     * calls below must stay in this order.
     */
    @Test
    public void modeSwitchAllowsRingingPathsOnly() {
        // answered incoming call: ringing, off-hook, idle
        assertTrue(ModeSwitch.resolveAllowed(1));
        assertTrue(ModeSwitch.resolveAllowed(2));
        assertTrue(ModeSwitch.resolveAllowed(0));
        // outgoing call: off-hook straight from idle
        assertFalse(ModeSwitch.resolveAllowed(2));
        assertFalse(ModeSwitch.resolveAllowed(0));
        // missed call: ringing then idle
        assertTrue(ModeSwitch.resolveAllowed(1));
        assertTrue(ModeSwitch.resolveAllowed(0));
    }

    @Test
    public void missedAnsweredAndOutgoingCallsEndDifferently() throws Exception {
        CallStateListener listener = new CallStateListener(app);
        // Every callback is recorded as text, so each assert checks both which callbacks ran and
        // their order.
        listener.logger = recorder();

        state(listener, TelephonyManager.EXTRA_STATE_RINGING, "111");
        state(listener, TelephonyManager.EXTRA_STATE_IDLE, "111");
        // A missed call still gets start and stop, then the missed callback in place of a logged
        // one.
        assertEquals("[start, stop, missed 111 in]", events.toString());

        events.clear();
        state(listener, TelephonyManager.EXTRA_STATE_RINGING, "222");
        state(listener, TelephonyManager.EXTRA_STATE_OFFHOOK, "222");
        state(listener, TelephonyManager.EXTRA_STATE_IDLE, "222");
        // The states follow each other with no time in between, so the logged length is 0 seconds.
        assertEquals("[start, stop, logged 222 in 0s]", events.toString());

        // Outgoing: the new-outgoing-call broadcast suppresses, then off-hook and idle follow.
        events.clear();
        // Suppression is on only while the idle state is handled, so that state produces no start.
        listener.setSuppressed(true);
        listener.handleCallState(null, TelephonyManager.CALL_STATE_IDLE, "333", "-1", app);
        listener.setSuppressed(false);
        state(listener, TelephonyManager.EXTRA_STATE_OFFHOOK, "333");
        state(listener, TelephonyManager.EXTRA_STATE_IDLE, "333");
        // No "start" here: only the ringing path starts the screen, while the stop and the log
        // still come.
        assertEquals("[stop, logged 333 out 0s]", events.toString());

        // Outgoing with no number seen: the length is 0, not the time since 1970.
        events.clear();
        state(listener, TelephonyManager.EXTRA_STATE_OFFHOOK, "");
        state(listener, TelephonyManager.EXTRA_STATE_IDLE, "");
        // An empty number is logged as a null phone number.
        assertEquals("[stop, logged null out 0s]", events.toString());
    }

    @Test
    public void durationTextAndCloseDelay() {
        CallShowNotifier notifier = new CallShowNotifier(app);
        ContactInfo info = new ContactInfo();
        info.setPhoneNumber("444");
        // The note holds the length in seconds: 90 s is shown as 1:30 and 125 s as 2:05 (minutes,
        // then seconds padded to two digits).
        info.setNote("90");
        notifier.onCallLogged(info);
        View window = windows().get(0);
        assertEquals("Incoming call ended", ((TextView) window.findViewById(R.id.call_show_app)).getText().toString());
        assertEquals("Call duration 1:30", ((TextView) window.findViewById(R.id.call_show_summary)).getText().toString());

        // Closes after the default 10 s, not before.
        ShadowLooper.idleMainLooper(9999, TimeUnit.MILLISECONDS);
        // At 9 999 ms the window is still there; the next millisecond reaches 10 000 and removes
        // it.
        assertEquals(1, windows().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(0, windows().size());

        // The same info object is reused; setting it flagged makes the next window an outgoing
        // one.
        info.setNote("125");
        info.setFlagged(true);
        notifier.onCallLogged(info);
        window = windows().get(0);
        assertEquals("Outgoing call ended", ((TextView) window.findViewById(R.id.call_show_app)).getText().toString());
        assertEquals("Call duration 2:05", ((TextView) window.findViewById(R.id.call_show_summary)).getText().toString());
    }

    @Test
    public void windowClosesOnBackHomeAndScreenOff() {
        CallShowWindow window = new CallShowWindow(app);
        unnamed.DisplayItem item = new unnamed.DisplayItem();
        window.show(item);
        View root = windows().get(0);
        // The root gets a size, a layout and focus before the back key is dispatched to it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.requestFocus();
        root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, windows().size());

        window.show(item);
        // "homekey" is the reason value that the watcher turns into a home callback.
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Broadcasts are only delivered when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(0, windows().size());

        window.show(item);
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(0, windows().size());
    }

    private void state(CallStateListener listener, String state, String number) throws InterruptedException {
        // Only the state string varies; the other arguments stay fixed for every step.
        listener.handleCallState(state, TelephonyManager.CALL_STATE_IDLE, number, "-1", app);
        // Waits for the listener's queued work, so the events list is complete before the next
        // step.
        CallShowTestSupport.settle();
    }

    private List<View> windows() {
        // Call-show windows are added through the WindowManager, so its shadow holds the views
        // that are showing.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private CallShowCallback recorder() {
        return new CallShowCallback() {
            @Override public void onCallStart() { events.add("start"); }
            @Override public void onCallStop() { events.add("stop"); }
            @Override public void onMissedCall(ContactInfo c) {
                events.add("missed " + c.getPhoneNumber() + (c.isFlagged() ? " out" : " in"));
            }
            @Override public void onCallLogged(ContactInfo c) {
                events.add("logged " + c.getPhoneNumber() + (c.isFlagged() ? " out " : " in ") + c.getNote() + "s");
            }
        };
    }
}
