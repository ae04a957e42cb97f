package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ellalor.credit.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ellalor.account.core.AccountManager;
import org.ellalor.account.core.model.Account;
import org.ellalor.credit.CreditTestServer;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.core.CreditInviteReceiver;
import org.ellalor.credit.dao.CreditDBProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.CreditPrefs;

/**
 * Covers the install-referrer invite code, the invite screen, the games list and how game points
 * reach the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteAndActivesTest {
    CreditTestServer server;
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new CreditTestServer(context);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setAccount(null, null);
        server.stop();
    }

    @Test
    public void referrerCodeIsKeptWhenSignedOutAndSubmittedWhenSignedIn() throws Exception {
        // The referrer mixes other keys and a pair with two '=' signs; only the c_ic value must
        // come through.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm=x&c_ic=ABC&bad=1=2");
        new CreditInviteReceiver().onReceive(context, referrer);
        // While signed out the code is only kept in prefs and nothing is submitted.
        assertEquals("ABC", CreditPrefs.getString(context, "key_receive_invite_code"));

        server.answer("/v1/task/submit", "{\"task_id\":9,\"credit\":50,\"total\":50}");
        Account account = new Account();
        account.userId = "u1";
        AccountManager.getInstance().setAccount(null, account);
        // Signed in, a fresh referrer code is submitted at once as task 9 with the new code, not
        // the one kept earlier.
        new CreditInviteReceiver().onReceive(context, referrer.putExtra("referrer", "c_ic=XYZ"));
        CreditTestServer.await(() -> server.count("/v1/task/submit") == 1);
        assertEquals("XYZ", server.lastParams("/v1/task/submit").get("invite_code"));
        assertEquals("9", server.lastParams("/v1/task/submit").get("task_id"));
        // The stored points follow the reply's total of 50.
        CreditTestServer.await(() -> CreditPrefs.getCredit(context) == 50);
    }

    @Test
    public void inviteScreenFetchesTheCodeAndSharesIt() throws Exception {
        server.answer("/v1/invite/code", "{\"invite_code\":\"C1\",\"invite_url\":\"https://x.test/i/C1\"}");
        server.answer("/v1/invite/friends", "{\"list\":[{\"id\":1,\"nick_name\":\"Ann\",\"credit\":50}]}");
        // The notice text is built from this cached task row, so its credit of 80 must show before
        // any request returns.
        CreditDBProvider.replace(context, CreditDBProvider.TABLE_TASK, -1,
                Collections.singletonList(CreditDBProvider.row(9, 1, "{\"id\":9,\"type\":1,\"credit\":80}")));
        final InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertEquals("Earn 80 credits for each friend you invite", activity.noticeTv.getText().toString());
        CreditTestServer.await(() -> "https://x.test/i/C1".equals(activity.inviteUrl));
        assertEquals("C1", CreditPrefs.getString(activity, "key_invite_code"));
        View share = new View(activity);
        share.setTag("");
        activity.inviteClick(share);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Install the browser with my invite code( https://x.test/i/C1 )", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void activesListsGamesThatOpenTheGamePage() throws Exception {
        // The points label is filled from prefs on create, before the actives list loads.
        CreditPrefs.saveCredit(context, 77);
        server.answer("/v1/actives", "{\"list\":[{\"id\":1,\"title\":\"Slots\",\"game_type\":2}]}");
        final ActivesActivity activity = Robolectric.buildActivity(ActivesActivity.class).setup().get();
        assertEquals("77", activity.pointTv.getText().toString());
        // The loading bar must be hidden once the list has arrived.
        CreditTestServer.await(() -> activity.listAdapter != null && activity.listAdapter.getItemCount() == 1);
        assertEquals(View.GONE, activity.loadingBar.getVisibility());

        // The game URL is looked up by game type from this property, so key suffix 2 matches the
        // key_game_type extra below.
        CreditTestServer.writeProp(context, "credit.game.url.2=http://127.0.0.1:1/game\n");
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class,
                new Intent().putExtra("key_game_type", 2)).setup().get();
        assertEquals("http://127.0.0.1:1/game", Shadows.shadowOf(game.gameWebView).getLastLoadedUrl());
    }

    @Test
    @Config(application = org.solrirel.litebrowser.main.SafetyApplication.class)
    public void gameCreditsReachTheStoreInEitherOrderAndClosingTheGameClosesItsScreen() throws Exception {
        CreditPrefs.saveCredit(context, 240);
        StoreListActivity store = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        final List<Long> raised = new ArrayList<>();
        CreditDynamicReceiver.registerCreditReceiver(context, new CreditDynamicReceiver() {
            @Override
            protected void onCreditRaised(long score) {
                raised.add(score);
            }
        });
        // Points reported by the game must reach the store screen through a broadcast, whichever
        // order the two callbacks arrive in.
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        game.onCreditReceived(25);
        // An update replaces the total: 240 + 25 would be 265, but the stored value must end at
        // 285.
        game.onCreditUpdated(285f);
        // Broadcasts and posted work only run once the main looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(285, CreditPrefs.getCredit(context));
        assertEquals("285", store.pointsTv.getText().toString());

        // Update first, then a received amount: 120 + 20 gives 140.
        game.onCreditUpdated(120f);
        game.onCreditReceived(20);
        game.onGameClosed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("140", store.pointsTv.getText().toString());
        // The listener sees only received amounts, never the totals passed to onCreditUpdated.
        assertEquals("[25, 20]", raised.toString());
        assertTrue(game.isFinishing());
        // A store screen opened afterwards reads the 140 kept in prefs, not a value held in
        // memory.
        StoreListActivity later = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        assertEquals("140", later.pointsTv.getText().toString());
    }
}
