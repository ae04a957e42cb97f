package org.solrirel.litebrowser.ad.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.solrirel.litebrowser.ad.locker.download.DownloadCardManager;
import org.solrirel.litebrowser.main.SafetyApplication;
import org.welberia.callshow.CallShowManager;

import unnamed.AppLifecycleHelper;
import unnamed.CardBuilder;

/**
 * Plain Application by default. Only the first test takes SafetyApplication, whose start wires the
 * screen-off handling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockerCardLauncherTest {
    /**
     * Collects TextView texts at any depth into out and returns it.
     */
    private static List<String> texts(ViewGroup group, List<String> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                out.add(((TextView) group.getChildAt(i)).getText().toString());
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                texts((ViewGroup) group.getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    @Config(application = SafetyApplication.class)
    public void screenOffWithTheLockerOnShowsTheLockScreenWithItsCards() {
        // The app's start hands the cards to the locker (LockerCardLauncher.showLocker).
        Application app = RuntimeEnvironment.getApplication();
        // A download started and completed makes the download card due before the lock screen
        // appears.
        DownloadCardManager.getInstance().onDownloadStarted(3);
        DownloadCardManager.getInstance().onDownloadComplete(app, 3, "b.pdf");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Other activities may start on screen off. Starts are skipped until LockerActivity's, and
        // starts without a component compare as null.
        while (started != null && !LockerActivity.class.getName().equals(
                started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        // Null means the locker was never started.
        assertNotNull(started);

        org.robolectric.android.controller.ActivityController<LockerActivity> controller =
                Robolectric.buildActivity(LockerActivity.class, started).setup();
        LockerActivity activity = controller.get();
        List<String> shown = texts((ViewGroup) activity.findViewById(R.id.locker_card_container), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.locker_card_call_show)));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.locker_download_title)));

        // The call-show card turns call show on, and then leaves the lock screen.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.locker_card_container);
        // Every card is assumed to have a title view. Only the call-show card's action is clicked.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = (TextView) container.getChildAt(i).findViewById(R.id.locker_card_title);
            if (app.getString(R.string.locker_card_call_show).equals(title.getText().toString())) {
                container.getChildAt(i).findViewById(R.id.locker_card_action).performClick();
            }
        }
        assertTrue(CallShowManager.isEnabled(app));
        // Once call show is on, every feature card reports itself hidden.
        for (CardBuilder card : AppLifecycleHelper.getCardList().getCards()) {
            if (card.type == CardBuilder.TYPE_FEATURE) {
                assertFalse(card.isVisible());
            }
        }

        // Stopping the locker feature turns the lock screen off.
        controller.destroy();
        // The activity is destroyed first. After stop, a screen-off starts nothing.
        new LockerActionsImpl(app).stop();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cardsShowOnlyUnderTheirConditions() {
        Application app = RuntimeEnvironment.getApplication();
        // Called directly, without the broadcast, to build the card list.
        LockerCardLauncher.showLocker(app);
        CardBuilder callShow = null, topSite = null, download = null;
        for (CardBuilder card : AppLifecycleHelper.getCardList().getCards()) {
            if (card.type == CardBuilder.TYPE_FEATURE) callShow = card;
            // Cards are picked by id 501 and 502 and by type. A missing one leads to a
            // NullPointerException below.
            if (card.id == 501) topSite = card;
            if (card.id == 502) download = card;
        }
        assertTrue(callShow.isVisible());
        CallShowManager.setEnabled(app, true);
        // Visibility is worked out on each call, so turning call show on hides its card at once.
        assertFalse(callShow.isVisible());

        // No network in the test: the top-site card stays hidden whatever the sites.
        shadowOf(((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)))
                .setActiveNetworkInfo(null);
        // Null network info stands for no network.
        assertFalse(topSite.isVisible());

        // The download card needs a download finished since it was last shown.
        assertFalse(download.isVisible());
        // Before this no download had finished, so the card was hidden.
        DownloadCardManager.getInstance().onDownloadStarted(7);
        DownloadCardManager.getInstance().onDownloadComplete(app, 7, "a.pdf");
        assertTrue(download.isVisible());
        // Creating the view counts as shown. The card hides again until another download
        // completes.
        download.createView(app);
        assertFalse(download.isVisible());
    }
}
