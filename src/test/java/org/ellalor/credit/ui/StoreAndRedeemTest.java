package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.AccountManager;
import org.ellalor.account.core.model.Account;
import org.ellalor.credit.CreditTestServer;
import org.ellalor.credit.entity.GoodsModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CreditPrefs;

/**
 * Store, exchange and redeem flows, all run as a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreAndRedeemTest {
    CreditTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new CreditTestServer(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.userId = "u1";
        AccountManager.getInstance().setAccount(null, account);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setAccount(null, null);
        server.stop();
    }

    @Test
    public void storeShowsGoodsAndPointsFromTheOneStore() throws Exception {
        CreditPrefs.saveCredit(RuntimeEnvironment.getApplication(), 300);
        server.answer("/v1/goods/list", "{\"list\":[{\"id\":1,\"name\":\"Card\",\"credit\":100},{\"id\":2,\"name\":\"Pen\",\"credit\":50}]}");
        StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        assertEquals("300", ((TextView) activity.findViewById(R.id.titlebar_point_tv)).getText().toString());
        final RecyclerView list = activity.goodsList.getRecyclerView();
        CreditTestServer.await(() -> list.getAdapter().getItemCount() == 3); // header + 2 goods
        // The header at position 0 spans two grid columns while each goods item takes one.
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        // a points event updates the title bar
        org.ellalor.credit.core.CreditDynamicReceiver.sendCreditScoreUpdate(activity, 250);
        CreditTestServer.await(() -> "250".equals(((TextView) activity.findViewById(R.id.titlebar_point_tv)).getText().toString()));
    }

    /**
     * Builds goods 5 with 3 left; the type decides between a plain exchange (1) and one that asks
     * for a card code (5).
     */
    private GoodsModel goods(long credit, int type) {
        GoodsModel g = new GoodsModel();
        g.id = 5;
        g.name = "No ads";
        g.credit = credit;
        g.left = 3;
        g.type = type;
        g.desc = "<b>30 days</b>";
        return g;
    }

    @Test
    public void confirmedExchangeOpensTheRedeemResultWithoutHiddenFields() throws Exception {
        CreditPrefs.saveCredit(RuntimeEnvironment.getApplication(), 300);
        // The order ext holds one shown field and one ig_ prefixed field.
        server.answer("/v1/goods/exchange", "{\"credit\":200,\"order\":{\"order_id\":\"O1\",\"type\":1,"
                + "\"ext\":{\"Order\":\"O1\",\"ig_secret\":\"x\"}}}");
        final GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_model", goods(100, 1))).setup().get();
        assertTrue(activity.exchangeBtn.isEnabled());
        activity.exchangeBtn.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        CreditTestServer.await(activity::isFinishing);
        // The stored points follow the reply's credit of 200.
        assertEquals(200, CreditPrefs.getCredit(activity));
        assertEquals("5", server.lastParams("/v1/goods/exchange").get("goods_id"));
        Intent result = Shadows.shadowOf(activity).getNextStartedActivity();
        // The exchange may start other screens first, so skip ahead to the redeem result intent.
        while (result != null && !RedeemResultActivity.class.getName().equals(result.getComponent().getClassName())) {
            result = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        RedeemResultActivity redeem = Robolectric.buildActivity(RedeemResultActivity.class, result).setup().get();
        TableLayout table = (TableLayout) redeem.findViewById(R.id.order_ext_layout);
        // Only one row is built: the ig_ prefixed entry is left out.
        assertEquals(1, table.getChildCount());
        table.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), 0);
        // At an exact width of 480 the value column must take real width and not collapse.
        assertTrue(((android.widget.TableRow) table.getChildAt(0)).getChildAt(1).getMeasuredWidth() > 100);
    }

    @Test
    public void notEnoughPointsOffersAVideoAndTheCardGoodsAskForTheCard() throws Exception {
        CreditPrefs.saveCredit(RuntimeEnvironment.getApplication(), 10);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_model", goods(100, 1))).setup().get();
        activity.exchangeBtn.performClick();
        // With 10 points against a price of 100 a tips dialog opens instead of the confirm dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_tips_watch_video_tv).performClick();
        assertEquals("org.ellalor.extlib.reward.RewardLoadingActivity",
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CreditPrefs.saveCredit(activity, 500);
        server.answer("/v1/goods/exchange", "{\"code\":4002}");
        // A second answer for the same path replaces the first.
        server.answers.put("/v1/goods/exchange", "{\"code\":4002,\"msg\":\"limit\"}");
        GoodsDetailActivity card = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_model", goods(100, 5))).setup().get();
        // Type 5 goods ask for a card code before sending the exchange.
        card.exchangeBtn.performClick();
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.dialog_input_et)).setText("1234");
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Wait past the progress dialog shown during the request to the dialog that reports the
        // result.
        CreditTestServer.await(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // Code 4002 shows this fixed text, not the server's msg.
        assertEquals("Each user can redeem this only once", Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals("1234", server.lastParams("/v1/goods/exchange").get("card_code"));
        // A failed exchange leaves the goods screen open.
        assertFalse(card.isFinishing());
    }
}
