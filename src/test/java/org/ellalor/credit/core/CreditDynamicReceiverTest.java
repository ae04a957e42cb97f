package org.ellalor.credit.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.CreditTestServer;
import org.ellalor.credit.ui.DefToastActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.CreditApi;
import unnamed.CreditPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditDynamicReceiverTest {

    @Test
    public void pointEventsReachListenersAndTheStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CreditTestServer server = new CreditTestServer(context);
        // This answer reports credit 10 and total 50, which should produce the "score 50" and
        // "raised 10" events.
        server.answer("/v1/task/submit", "{\"task_id\":7,\"credit\":10,\"total\":50}");
        final List<String> seen = new ArrayList<>();
        CreditDynamicReceiver receiver = new CreditDynamicReceiver() {
            @Override
            protected void onCreditScoreUpdated(long score) {
                seen.add("score " + score);
            }

            @Override
            protected void onCreditRaised(long score) {
                seen.add("raised " + score);
            }

            @Override
            protected void onNotEnoughToBuy(Context c, int type) {
                seen.add("notEnough " + type);
            }

            @Override
            protected void onSlotWin(int score) {
                seen.add("slot " + score);
            }
        };
        CreditDynamicReceiver.registerCreditReceiver(context, receiver);
        CreditDynamicReceiver.sendCreditScoreUpdate(context, 40);
        CreditDynamicReceiver.sendNotEnoughToBuy(context, 3);
        // Sent through LocalBroadcastManager, where the receiver is registered. The score is a
        // long extra, while onSlotWin takes an int.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CreditDynamicReceiver.ACTION_GOT_SLOT_WIN)
                .putExtra("KEY_SCORE", 7L));
        // An intent with no action must produce no callback at all.
        receiver.onReceive(context, new Intent()); // no action: ignored
        // Local broadcasts reach the receiver only when the main looper runs, so this comes before
        // the HTTP call.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // a submitted task's answer raises the points
        new CreditApi(context).submit(7, null, null);
        // The test ends only when "raised 10" arrives, or after 10 s.
        CreditTestServer.await(() -> seen.contains("raised 10"));
        server.stop();
        // The order is checked: "score 50" arrives twice before "raised 10".
        assertEquals("[score 40, notEnough 3, slot 7, score 50, score 50, raised 10]", seen.toString());
        // stored before it is announced
        assertEquals(50, CreditPrefs.getCredit(context));

        // the service copy keeps the event's own key_type
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services queue in order. Skip ahead to the copy of the type-3 not-enough event.
        while (service != null && service.getIntExtra("key_type", 0) != 3) {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("com.ellalor.credit.NOT_ENOUGH_TO_BUY", service.getStringExtra("key_action"));

        // reloading validity asks the credit service for it
        CreditDynamicReceiver.sendReloadValid(context);
        // The reload request is delivered only once the main looper runs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent valid = null;
        // Drains every started service and keeps the last one whose action ends in
        // ".credit.valid".
        for (Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
             i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (i.getAction().endsWith(".credit.valid")) valid = i;
        }
        assertEquals(context.getPackageName() + ".credit.valid", valid.getAction());
    }

    @Test
    public void defToastStoresCurrentCreditAndTellsEarnedFromUnreceived() {
        // currentCredit alone is stored as the credit balance.
        Robolectric.buildActivity(DefToastActivity.class, new Intent().putExtra("currentCredit", 90L)).setup();
        assertEquals(90, CreditPrefs.getCredit(RuntimeEnvironment.getApplication()));
        Robolectric.buildActivity(DefToastActivity.class,
                new Intent().putExtra("completed", true).putExtra("credit", 5L)).setup();
        // The first two launches leave two toasts in all.
        assertEquals(1, ShadowToast.shownToastCount() - 1);
        Robolectric.buildActivity(DefToastActivity.class,
                new Intent().putExtra("completed", false).putExtra("credit", 5L)).setup();
        // The uncompleted launch adds exactly one more toast.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
