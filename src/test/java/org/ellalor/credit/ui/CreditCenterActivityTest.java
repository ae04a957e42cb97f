package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.AccountManager;
import org.ellalor.account.core.model.Account;
import org.ellalor.credit.CreditTestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.CreditPrefs;

/**
 * Drives the credit centre in both account states against a local test server; no real network is
 * used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditCenterActivityTest {
    CreditTestServer server;

    /**
     * Every test gets the same canned task list and submit reply; the submit reply reports a new
     * total of 220.
     */
    @Before
    public void setUp() throws Exception {
        server = new CreditTestServer(RuntimeEnvironment.getApplication());
        server.answer("/v1/task/list", "{\"list\":[{\"id\":7,\"type\":1,\"title\":\"Read news\",\"credit\":20},"
                + "{\"id\":11,\"type\":2,\"title\":\"Play\",\"credit\":5}]}");
        server.answer("/v1/task/submit", "{\"task_id\":7,\"credit\":20,\"total\":220}");
    }

    @After
    public void tearDown() {
        // The account manager is shared across tests, so the account is cleared here or a
        // signed-in state would carry into the next test.
        AccountManager.getInstance().setAccount(null, null);
        server.stop();
    }

    @Test
    public void signedOutShowsBannerAndTwoTabs() {
        // Asking for show_type 1 while signed out must still leave the pager on its first page.
        CreditCenterActivity activity = Robolectric.buildActivity(CreditCenterActivity.class,
                new Intent().putExtra("show_type", 1)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.credit_unlogin_notice_tv).getVisibility());
        // white notices on the main colour, not on the (collapsed) band behind them
        for (int id : new int[]{R.id.credit_unlogin_notice_tv, R.id.credit_ad_notice_tv}) {
            assertEquals(0xFFFF8F00, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.credit_vp_content);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.fragments.get(0) instanceof CreditTaskFragment);
    }

    @Test
    public void signedInLoadsTasksAndSubmittingOneRaisesThePoints() throws Exception {
        Account account = new Account();
        account.userId = "u1";
        AccountManager.getInstance().setAccount(null, account);
        // ad-free until 2030-01-01 (epoch seconds)
        CreditPrefs.setExpireTime(RuntimeEnvironment.getApplication(), 1, "1893456000");
        ActivityController<CreditCenterActivity> controller = Robolectric.buildActivity(CreditCenterActivity.class).setup();
        final CreditCenterActivity activity = controller.get();
        // Once signed in, the sign-in notice is hidden and the ad notice shows the stored expiry
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.credit_unlogin_notice_tv).getVisibility());
        assertEquals("Ad-free until 2030-01-01",
                ((android.widget.TextView) activity.findViewById(R.id.credit_ad_notice_tv)).getText().toString());
        final RecyclerView list = (RecyclerView) activity.taskFragment.getView();
        // The server sends two tasks but the list must hold one; the type 2 entry is not shown.
        CreditTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt would
        // return null without these two calls.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // The stored points come from the reply's total (220), not from adding the task's 20 to
        // anything.
        CreditTestServer.await(() -> CreditPrefs.getCredit(activity) == 220);
        assertEquals("7", server.lastParams("/v1/task/submit").get("task_id"));
    }
}
