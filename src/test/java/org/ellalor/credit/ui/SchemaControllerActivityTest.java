package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The link screen only forwards: it must always finish and at most start one screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemaControllerActivityTest {

    private Intent open(String link) {
        SchemaControllerActivity activity = Robolectric.buildActivity(SchemaControllerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(activity.isFinishing());
        // Returns null when the link leads nowhere.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void creditLinksOpenTheirScreens() {
        assertEquals(CreditCenterActivity.class.getName(), open("xapplink://x/credit/home").getComponent().getClassName());
        assertEquals(StoreListActivity.class.getName(), open("xapplink://x/credit/store").getComponent().getClassName());
        assertEquals(VipListActivity.class.getName(), open("xapplink://x/credit/vip").getComponent().getClassName());

        Intent task = open("xapplink://x/credit/task");
        assertEquals(CreditCenterActivity.class.getName(), task.getComponent().getClassName());
        // The task link opens the credit centre with show_type 1 rather than a screen of its own.
        assertEquals(1, task.getIntExtra("show_type", 0));

        Intent goods = open("xapplink://x/credit/goods?goods_id=42");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(42, goods.getIntExtra("goods_id", 0));

        Intent order = open("xapplink://x/credit/order?order_id=A-7");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("A-7", order.getStringExtra("order_id"));
    }

    @Test
    public void otherLinksOpenNothing() {
        // Only the xapplink scheme and the credit path are accepted.
        assertNull(open("https://x/credit/home"));
        assertNull(open("xapplink://x/other/home"));
        // A goods id that is not a number, or is missing, opens nothing.
        assertNull(open("xapplink://x/credit/goods?goods_id=abc"));
        assertNull(open("xapplink://x/credit/goods"));
        // The order link needs order_id; a goods_id parameter alone does not count.
        assertNull(open("xapplink://x/credit/order?goods_id=5"));
    }
}
