/*
 * Carries credit and task events inside the app process. Each static send method builds an Intent
 * with one action and its extras, and broadcastCreditIntent posts it through LocalBroadcastManager
 * and, unless suppressCount is above zero, forwards a copy to CreditService. A receiver subclass
 * joins through registerCreditReceiver, which subscribes it to all twelve actions. onReceive then
 * unpacks the extras and calls the matching protected hook, which does nothing unless overridden.
 * Senders and receivers share only the private action and extra-key constants, so a new event
 * needs a constant, a send method, a filter entry and a switch case.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

public class CreditDynamicReceiver extends BroadcastReceiver {

    /**
     * Shared by every instance; while it is above zero, broadcastCreditIntent still delivers
     * locally but skips the copy to CreditService.
     */
    static volatile int suppressCount = 0;

    /**
     * Optional view that onReceive writes the score into for the two score-carrying actions; left
     * null, only the hooks run.
     */
    TextView scoreView;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a null String throws NullPointerException, so a missing action is rejected
        // first.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // Read for every action, though only the three task actions use it; an intent without the
        // extra yields task id 0.
        final int taskId = intent.getIntExtra(ID_KEY_TASK_ID, 0);
        switch (intent.getAction()) {
            case ACTION_UPDATE_CREDIT:
                // -1 marks a missing extra. The view only takes positive values, but the hook gets
                // any value: the reset path sends 0, so the view keeps its old text while
                // onCreditScoreUpdated(0) still runs.
                long score = intent.getLongExtra(KEY_SCORE, -1);
                if (score > 0 && scoreView != null) {
                    scoreView.setText(String.valueOf(score));
                }
                onCreditScoreUpdated(score);
                break;
            case ACTION_UPDATE_TASK_STATUS:
                onTaskStatusUpdated();
                break;
            case ACTION_GOT_SLOT_WIN:
                // The extra is read as a long and narrowed to int, so a sender must put a long; an
                // int extra reads as the default -1, and values beyond int range wrap.
                onSlotWin((int) intent.getLongExtra(KEY_SCORE, -1));
                break;
            case ACTION_TASK_CLICK:
                onTaskClicked(taskId);
                break;
            case ACTION_TASK_GOT:
                onTaskGot(taskId);
                break;
            case ACTION_TASK_RECEIVE:
                onTaskReceived(taskId);
                break;
            case ACTION_GET_VALID_GOODS:
                onValidGoodsUpdated();
                break;
            case ACTION_NOT_ENOUGH_TO_BUY:
                onNotEnoughToBuy(context, intent.getIntExtra(KEY_TYPE, 0));
                break;
            case ACTION_RELOAD_VALID:
                // Asks the credit service to sync the credit validity now.
                Intent valid = new Intent(context.getPackageName().concat(".credit.valid"));
                // Implicit service intents must name a package on Android 5.0 and later.
                // CreditService answers this action with a forced validity sync, and every
                // registered receiver takes this branch, so two registered receivers start it
                // twice.
                valid.setPackage(context.getPackageName());
                context.startService(valid);
                break;
            case ACTION_RECEIVE_TASK_LIST:
                onTaskListReceived(context);
                break;
            case ACTION_RAISE_CREDIT_SCORE:
                // Missing extras fall back to not automatic and a score of -1; the view is not
                // touched for this action.
                onRaiseCreditScore(intent.getBooleanExtra(KEY_IS_AUTO, false),
                        intent.getLongExtra(KEY_SCORE, -1));
                break;
            case ACTION_RAISE_CREDIT:
                // KEY_RAISE_SCORE holds the amount added and KEY_SCORE the new total, both 0 when
                // missing: sendRaiseCredit(ctx, 20, 520) shows "520", then calls
                // onCreditScoreUpdated(520) and onCreditRaised(20).
                final long count = intent.getLongExtra(KEY_RAISE_SCORE, 0);
                long raiseScore = intent.getLongExtra(KEY_SCORE, 0);
                if (raiseScore > 0 && scoreView != null) {
                    scoreView.setText(String.valueOf(raiseScore));
                }
                // Senders store the new total before announcing it; storing it again at delivery
                // could write back a total that a later report has already replaced.
                onCreditScoreUpdated(raiseScore);
                onCreditRaised(count);
                break;
        }
    }

    /**
     * The hooks below run on the main thread when delivered by LocalBroadcastManager; each is
     * empty here.
     */
    protected void onTaskListReceived(Context context) {
    }

    protected void onCreditScoreUpdated(long score) {
    }

    protected void onRaiseCreditScore(boolean isAuto, long score) {
    }

    protected void onCreditRaised(long score) {
    }

    protected void onTaskClicked(int taskId) {
    }

    protected void onTaskGot(int taskId) {
    }

    protected void onTaskReceived(int taskId) {
    }

    protected void onSlotWin(int score) {
    }

    public void onTaskStatusUpdated() {
    }

    public void onValidGoodsUpdated() {
    }

    protected void onNotEnoughToBuy(Context context, int type) {
    }

    private static final String ACTION_UPDATE_CREDIT = "com.ellalor.credit.UPDATE_CREDIT_SCORE";


    /**
     * Every send method does nothing when context is null, so the caller gets neither an error nor
     * a delivery.
     */
    public static void sendCreditScoreUpdate(Context context, long score) {
        if (context != null) {
            Intent intent = new Intent(ACTION_UPDATE_CREDIT);
            intent.putExtra(KEY_SCORE, score);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ACTION_TASK_CLICK = "com.ellalor.credit.TASK_CLICK";

    public static void sendTaskClick(Context context, int taskId) {
        if (context != null) {
            Intent intent = new Intent(ACTION_TASK_CLICK);
            intent.putExtra(ID_KEY_TASK_ID, taskId);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ACTION_TASK_GOT = "com.ellalor.credit.TASK_GOT";

    public static void sendTaskGot(Context context, int taskId) {
        if (context != null) {
            Intent intent = new Intent(ACTION_TASK_GOT);
            intent.putExtra(ID_KEY_TASK_ID, taskId);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ID_KEY_TASK_ID = "KEY_TASK_ID";
    private static final String KEY_SCORE = "KEY_SCORE";

    private static final String ACTION_TASK_RECEIVE = "com.ellalor.credit.TASK_RECEIVE";

    public static void sendTaskReceive(Context context, int taskId) {
        if (context != null) {
            Intent intent = new Intent(ACTION_TASK_RECEIVE);
            intent.putExtra(ID_KEY_TASK_ID, taskId);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ACTION_UPDATE_TASK_STATUS = "com.ellalor.credit.UPDATE_TASK_STATUS";

    public static void sendTaskStatusUpdate(Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_UPDATE_TASK_STATUS);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ACTION_GET_VALID_GOODS = "com.ellalor.credit.Get_VALID_GOODS";

    public static void sendValidGoodsUpdate(Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_GET_VALID_GOODS);
            broadcastCreditIntent(context, intent);
        }
    }

    /**
     * Public, unlike the other actions, and no send method in this class uses it, so only other
     * code can send it; its KEY_SCORE must be a long.
     */
    public static final String ACTION_GOT_SLOT_WIN = "com.ellalor.game.slot.WIN_CLICK";

    private static final String ACTION_NOT_ENOUGH_TO_BUY = "com.ellalor.credit.NOT_ENOUGH_TO_BUY";
    public static final String KEY_TYPE = "key_type";
    /**
     * Only the forwarded service copy carries this key; local receivers never see it.
     */
    public static final String KEY_ACTION = "key_action";

    public static void sendNotEnoughToBuy(Context context, int type) {
        if (context != null) {
            Intent intent = new Intent(ACTION_NOT_ENOUGH_TO_BUY);
            intent.putExtra(KEY_TYPE, type);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ACTION_RAISE_CREDIT_SCORE = "com.ellalor.credit.RAISE_CREDIT_SCORE";
    private static final String KEY_IS_AUTO = "KEY_IS_AUTO";

    public static void sendRaiseCreditScore(Context context, boolean isAuto, long score) {
        if (context != null) {
            Intent intent = new Intent(ACTION_RAISE_CREDIT_SCORE);
            intent.putExtra(KEY_SCORE, score);
            intent.putExtra(KEY_IS_AUTO, isAuto);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ACTION_RAISE_CREDIT = "com.ellalor.credit.RAISE_CREDIT";
    private static final String KEY_RAISE_SCORE = "KEY_RAISE_SCORE";

    public static void sendRaiseCredit(Context context, long raise, long score) {
        if (context != null) {
            Intent intent = new Intent(ACTION_RAISE_CREDIT);
            intent.putExtra(KEY_RAISE_SCORE, raise);
            intent.putExtra(KEY_SCORE, score);
            broadcastCreditIntent(context, intent);
        }
    }

    private static final String ACTION_RELOAD_VALID = "com.ellalor.credit.RELOAD_VALID";

    public static void sendReloadValid(Context context) {
        if (context != null) {
            broadcastCreditIntent(context, new Intent(ACTION_RELOAD_VALID));
        }
    }

    private static final String ACTION_RECEIVE_TASK_LIST = "com.ellalor.credit.RECEIVE_TASK_LIST";

    public static void sendTaskListRequest(Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_RECEIVE_TASK_LIST);
            broadcastCreditIntent(context, intent);
        }
    }

    /**
     * Uses the process-wide LocalBroadcastManager, so only senders in the same process reach the
     * receiver. Each registration must be matched by unregisterCreditReceiver with the same
     * instance, or the manager keeps a reference and the receiver keeps getting events.
     */
    public static void registerCreditReceiver(Context context, CreditDynamicReceiver receiver) {
        if (receiver != null && context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_UPDATE_CREDIT);
            filter.addAction(ACTION_UPDATE_TASK_STATUS);
            filter.addAction(ACTION_RAISE_CREDIT_SCORE);
            filter.addAction(ACTION_TASK_CLICK);
            filter.addAction(ACTION_TASK_GOT);
            filter.addAction(ACTION_TASK_RECEIVE);
            filter.addAction(ACTION_GET_VALID_GOODS);
            filter.addAction(ACTION_GOT_SLOT_WIN);
            filter.addAction(ACTION_NOT_ENOUGH_TO_BUY);
            filter.addAction(ACTION_RELOAD_VALID);
            filter.addAction(ACTION_RAISE_CREDIT);
            filter.addAction(ACTION_RECEIVE_TASK_LIST);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }


    /**
     * Removes the receiver from all its actions at once; null arguments make it a no-op.
     */
    public static void unregisterCreditReceiver(Context context, CreditDynamicReceiver receiver) {
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Local delivery comes first; the service copy carries the original action in KEY_ACTION
     * because its own action is replaced with the handle action.
     */
    private static void broadcastCreditIntent(Context context, Intent intent) {
        // sendBroadcast queues delivery to the main thread and keeps this Intent object, so
        // changing its action would change what local receivers see; the service therefore gets a
        // copy.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Also forward the event to the handling service unless suppressed
        if (suppressCount <= 0) {
            Intent service = new Intent(intent);
            service.putExtra(KEY_ACTION, intent.getAction());
            // The package name plus ".credit.handleService", which CreditService.onStartCommand
            // routes to onHandleIntent; setPackage keeps the implicit intent inside this app.
            service.setAction(CreditService.getHandleAction(context));
            service.setPackage(context.getPackageName());
            context.startService(service);
        }
    }
}
