/*
 * Runs marked-ad database work on one background looper thread. Each public method wraps its
 * arguments in a Message, and WorkerHandler dispatches it to a private method that calls
 * MarkedAdStore through the app's content resolver. Work therefore runs one request at a time in
 * the order it was posted, and callers return before it is done. Query results reach the caller
 * only through the RuleResultCallback handed to MarkedAdStore.queryRuleItems.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import org.solrirel.litebrowser.main.SafetyApplication;

public class AdBlockDataWorker {
    private WorkerHandler handler;

    private Context context;

    public interface RuleResultCallback {
        void onResult(String ruleItems);
    }

    private static AdBlockDataWorker sInstance;

    public static synchronized AdBlockDataWorker getInstance() {
        if (sInstance == null) {
            sInstance = new AdBlockDataWorker();
        }

        return sInstance;
    }

    /**
     * The thread is started before its looper is read, because getLooper returns null for a thread
     * that has not started. Nothing here quits the thread, so it stays alive with the singleton.
     */
    private AdBlockDataWorker() {
        context = SafetyApplication.getAppContext();

        HandlerThread thread = new HandlerThread("downloaddatathread");
        thread.start();

        handler = new WorkerHandler(thread.getLooper());
    }

    public void insertRecord(MarkedAdInfo info) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    WorkerHandler.MSG_INSERT_RECORD, info));
        }
    }

    /**
     * Both arguments travel in one Object array because a Message carries a single obj, and
     * handleMessage unpacks them by position with the host first.
     */
    public void queryRule(String pageUrlHost, RuleResultCallback callback) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    WorkerHandler.MSG_QUERY_RULE,
                    new Object[]{pageUrlHost, callback}));
        }
    }

    /**
     * The long is boxed into a Long here, and the MSG_CLEANUP_BEFORE case casts it back to Long,
     * so that cast holds.
     */
    public void deleteByHash(long pageUrlHashCode) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    WorkerHandler.MSG_CLEANUP_BEFORE, pageUrlHashCode));
        }
    }

    public void deleteRecord(MarkedAdInfo info) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    WorkerHandler.MSG_DELETE_RECORD, info));
        }
    }

    public void clearAll() {
        if (handler != null) {
            handler.sendEmptyMessage(WorkerHandler.MSG_CLEAR_ALL);
        }
    }

    private class WorkerHandler extends Handler {
        static final int MSG_INSERT_RECORD = 10;
        static final int MSG_QUERY_RULE = 11;
        static final int MSG_CLEANUP_BEFORE = 12;

        static final int MSG_DELETE_RECORD = 13;
        static final int MSG_CLEAR_ALL = 14;

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message codes not listed in this switch are ignored.
            switch (msg.what) {
                case MSG_INSERT_RECORD: {
                    insertRecordInternal((MarkedAdInfo) msg.obj);
                }
                break;

                case MSG_QUERY_RULE: {
                    Object[] params = (Object[]) msg.obj;
                    queryRuleInternal((String) params[0], (RuleResultCallback) params[1]);
                }
                break;

                case MSG_CLEANUP_BEFORE: {
                    cleanupInternal((Long) msg.obj);
                }
                break;

                case MSG_DELETE_RECORD: {
                    deleteRecordInternal((MarkedAdInfo) msg.obj);
                }
                break;

                case MSG_CLEAR_ALL: {
                    clearAllInternal();
                }
                break;
            }
        }
    }

    private void insertRecordInternal(MarkedAdInfo info) {
        MarkedAdStore.markAd(context.getContentResolver(), info);
    }

    private void queryRuleInternal(String pageUrlHost, RuleResultCallback callback) {
        MarkedAdStore.queryRuleItems(context.getContentResolver(), pageUrlHost, callback);
    }

    private void cleanupInternal(long pageUrlHashCode) {
        MarkedAdStore.deleteByHash(context.getContentResolver(), pageUrlHashCode);
    }

    /**
     * Passes the String hashCode of the record's host, widened from int to long, to the same store
     * call that deleteByHash uses.
     */
    private void deleteRecordInternal(MarkedAdInfo info) {
        MarkedAdStore.deleteByHash(context.getContentResolver(), info.host.hashCode());
    }

    /**
     * A null selection and null arguments ask the provider to delete with no filter, which covers
     * every row under contentUri.
     */
    private void clearAllInternal() {
        context.getContentResolver().delete(MarkedAdStore.contentUri, null, null);
    }
}
