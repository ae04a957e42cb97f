package org.ellalor.credit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.ellalor.account.core.AccountManager;
import org.ellalor.account.core.model.Account;
import org.ellalor.credit.CreditTestServer;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CreditPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditSyncTest {
    Context context;
    CreditTestServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new CreditTestServer(context);
        server.answer("/v1/task/list", "{\"list\":[{\"id\":7,\"type\":1,\"title\":\"Read news\",\"credit\":20}]}");
        server.answer("/v1/goods/list", "{\"list\":[{\"id\":3,\"type\":1,\"name\":\"No ads 30 days\",\"credit\":500}]}");
        // Times are epoch seconds. 4000000000 is above Integer.MAX_VALUE (2147483647), so it needs
        // a long or a string.
        server.answer("/v1/vip/info", "{\"goods\":{\"id\":3,\"type\":1,\"validity\":\"30\"},\"start_time\":1700000000,\"end_time\":4000000000}");
        server.answer("/v1/credit/valid", "{\"credit\":120,\"valid\":[{\"type\":1,\"expire\":4000000000}]}");
        // Push totals of 125 and 130, against a valid credit of 120, are why the test only asserts
        // credit of at least 120.
        server.answer("/v1/task/auto_push", "{\"task_id\":1,\"credit\":5,\"total\":125}");
        server.answer("/v1/task/active_push", "{\"task_id\":2,\"credit\":5,\"total\":130}");
        server.answer("/v1/task/status", "{\"credit\":130,\"tasks\":[{\"id\":7,\"complete_state\":1}]}");
        Account account = new Account();
        account.userId = "u1";
        // A signed-in user is needed. Its id goes out as user_id with the task list request.
        AccountManager.getInstance().setAccount(null, account);
        // These flags and counters are static and persist across tests, so each test resets them.
        CreditSync.forceSync.set(false);
        CreditSync.endedRequestCount.set(0);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().setAccount(null, null);
        server.stop();
    }

    private void idleUntilSynced() throws Exception {
        // Waits until the running flag of every sync kind is clear.
        CreditTestServer.await(() -> !CreditSync.taskListRunning.get() && !CreditSync.goodsRunning.get()
                && !CreditSync.vipRunning.get() && !CreditSync.validRunning.get()
                && !CreditSync.autoPushRunning.get() && !CreditSync.activePushRunning.get()
                && !CreditSync.taskStatusRunning.get());
    }

    @Test
    public void getDataSyncsEverythingIntoOneStoreAndRespectsTheInterval() throws Exception {
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(CreditService.class,
                new Intent("org.ellalor.credit.GET_DATA")).create().startCommand(0, 1);
        // Requests are awaited first, since clear running flags alone do not show that a sync has
        // begun.
        CreditTestServer.await(() -> server.count("/v1/task/active_push") > 0 && server.count("/v1/credit/valid") > 0
                && server.count("/v1/vip/info") > 0 && server.count("/v1/goods/list") > 0);
        idleUntilSynced();
        // These timestamps are awaited rather than asserted at once, since they are written after
        // the answers arrive.
        CreditTestServer.await(() -> CreditPrefs.getLong(context, "key_last_active_push_task", 0) > 0
                && CreditPrefs.getLong(context, "key_goods_update_time", 0) > 0);

        // every timestamp written by a callback is read back by CreditSync from the same store
        for (String key : new String[]{"key_tasklist_update_time", "key_goods_update_time", "key_credit.vip_update_time",
                "key_credit.valid_update_time", "key_auto_push_task", "key_last_active_push_task"}) {
            assertTrue(key, CreditPrefs.getLong(context, key, 0) > 0);
        }
        assertNotNull(CreditTaskModel.loadTaskById(context, 7));
        assertEquals(1, GoodsModel.getVipGoods(context).size());
        assertEquals("4000000000", CreditPrefs.getExpireTime(context, 1));
        assertTrue(CreditPrefs.getCredit(context) >= 120);
        assertEquals("u1", server.lastParams("/v1/task/list").get("user_id"));

        // within the interval a second sync asks for nothing again
        int before = server.paths.size();
        // Within the interval nothing is requested. On failure the message lists any extra paths.
        CreditSync.syncAllTasks(context);
        idleUntilSynced();
        assertEquals(server.paths.subList(before, server.paths.size()).toString(), before, server.paths.size());
    }

    @Test
    public void forcedSyncEndsAfterFiveCompletions() throws Exception {
        CreditSync.forceSync.set(true);
        CreditSync.syncTaskStatus(context);
        CreditTestServer.await(() -> server.count("/v1/task/status") == 1 && !CreditSync.taskStatusRunning.get());
        // the status request's running flag is cleared, so a second status request goes out
        CreditSync.syncTaskStatus(context);
        CreditTestServer.await(() -> server.count("/v1/task/status") == 2 && !CreditSync.taskStatusRunning.get());
        // The credit value of 130 from the status answer is stored.
        assertEquals(130, CreditPrefs.getCredit(context));
        assertTrue(CreditSync.forceSync.get());
        // Two status completions plus these three make five. That ends forced sync and resets the
        // counter to 0.
        for (int i = 0; i < 2; i++) CreditSync.onSyncRequestEnded();
        assertTrue(CreditSync.forceSync.get());
        CreditSync.onSyncRequestEnded();
        assertFalse(CreditSync.forceSync.get());
        assertEquals(0, CreditSync.endedRequestCount.get());
    }
}
