package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.HashMap;

import org.ellalor.account.core.AccountManager;
import org.ellalor.account.core.model.Account;
import org.ellalor.credit.CreditTestServer;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * VIP info and goods, order details, the order list and the points history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipOrdersHistoryTest {
    CreditTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new CreditTestServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setAccount(null, null);
        server.stop();
    }

    private void signIn() {
        Account account = new Account();
        account.userId = "u1";
        AccountManager.getInstance().setAccount(null, account);
    }

    @Test
    public void vipSignedInShowsDaysStartAndDeadline() throws Exception {
        signIn();
        // The end is 2,592,000 seconds after the start, which is 30 days and matches the 30 shown
        // below.
        server.answer("/v1/vip/info", "{\"goods\":{\"id\":3,\"type\":1,\"validity\":\"30d\"},"
                + "\"start_time\":1767225600,\"end_time\":1769817600}");
        final VipListActivity activity = Robolectric.buildActivity(VipListActivity.class).setup().get();
        CreditTestServer.await(() -> activity.findViewById(R.id.vip_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("30", ((TextView) activity.findViewById(R.id.vip_time_num_tv)).getText().toString());
        assertEquals("From 2026-01-01", ((TextView) activity.findViewById(R.id.start_time_tv)).getText().toString());
        assertEquals("Until 2026-01-31", ((TextView) activity.findViewById(R.id.deadline_tv)).getText().toString());
    }

    @Test
    public void vipSignedOutShowsTheGoodsGrid() throws Exception {
        // Signed out, no info is asked for and the goods grid is shown.
        server.answer("/v1/vip/goods", "{\"list\":[{\"id\":3,\"type\":1,\"name\":\"30 days\",\"credit\":300},"
                + "{\"id\":4,\"type\":1,\"name\":\"90 days\",\"credit\":800}]}");
        final VipListActivity activity = Robolectric.buildActivity(VipListActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.vip_recyclerviews);
        CreditTestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.listLayout.getVisibility());
    }

    @Test
    public void vipConfirmNamesTheGoodsPickedEachTime() throws Exception {
        signIn();
        // Empty VIP info while signed in falls back to the goods grid.
        server.answer("/v1/vip/info", "{}");
        server.answer("/v1/vip/goods", "{\"list\":[{\"id\":3,\"type\":1,\"name\":\"30 days\",\"credit\":300},"
                + "{\"id\":4,\"type\":1,\"name\":\"90 days\",\"credit\":800}]}");
        VipListActivity activity = Robolectric.buildActivity(VipListActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.vip_recyclerviews);
        CreditTestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // Picks each goods in turn, so the last confirm must name the second pick and not the
        // first.
        for (int i = 0; i < 2; i++) {
            grid.measure(480, 800);
            grid.layout(0, 0, 480, 800);
            grid.getChildAt(i).performClick();
            activity.findViewById(R.id.redeem_tv).performClick();
        }
        ShadowAlertDialog dialog = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("90 days", dialog.getTitle().toString());
        assertEquals("Redeem for 800 credits?", dialog.getMessage().toString());
    }

    @Test
    public void orderLoadedByIdShowsItsFieldsAndACardOrderWithoutFieldsStillOpens() throws Exception {
        signIn();
        // Two of the three ext entries become rows; ig_card_code is shown in its own field
        // instead.
        server.answer("/v1/order/detail", "{\"order_id\":\"O9\",\"type\":5,\"goods_id\":2,"
                + "\"ext\":{\"Card\":\"Top-up\",\"Status\":\"Done\",\"ig_card_code\":\"5555\"}}");
        final OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", "O9")).setup().get();
        final TableLayout table = (TableLayout) activity.findViewById(R.id.order_ext_layout);
        CreditTestServer.await(() -> table.getChildCount() == 2);
        assertEquals("O9", server.lastParams("/v1/order/detail").get("order_id"));
        assertEquals("5555", activity.cardCodeValueTv.getText().toString());
        table.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        assertTrue(((TableRow) table.getChildAt(0)).getChildAt(1).getMeasuredWidth() > 100);

        // From here the detail request fails, so the second screen must make do with the model it
        // was given.
        server.answers.put("/v1/order/detail", "{\"code\":1,\"msg\":\"gone\"}");
        CreditExchangeModel bare = new CreditExchangeModel();
        bare.orderId = "O10";
        bare.type = 5;
        OrderDetailActivity second = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("exchanged_model", bare)).setup().get();
        // The request count rises before the reply is handled; the pause and idle let the failure
        // path run before the checks.
        CreditTestServer.await(() -> server.count("/v1/order/detail") == 2);
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // A model with no ext builds no rows, and the screen stays open even though the load
        // failed.
        assertEquals(0, ((TableLayout) second.findViewById(R.id.order_ext_layout)).getChildCount());
        assertEquals(false, second.isFinishing());
    }

    @Test
    public void ordersAreListedAndHistoryShowsItsFragment() throws Exception {
        signIn();
        server.answer("/v1/order/list", "{\"list\":[{\"id\":1,\"order_id\":\"O1\",\"name\":\"Card\",\"credit\":100}]}");
        final OwnExchangedActivity orders = Robolectric.buildActivity(OwnExchangedActivity.class).setup().get();
        CreditTestServer.await(() -> orders.exchangedAdapter.getItemCount() == 1);

        server.answer("/v1/credit/logs", "{\"list\":[{\"id\":1,\"title\":\"Read news\",\"credit\":20}]}");
        final CreditHistoryActivity history = Robolectric.buildActivity(CreditHistoryActivity.class).setup().get();
        // The history fragment must be attached during setup, before its list has loaded.
        assertTrue(history.historyFragment.isAdded());
        CreditTestServer.await(() -> history.historyFragment.pullLayout.getRecyclerView().getAdapter().getItemCount() == 1);
    }
}
