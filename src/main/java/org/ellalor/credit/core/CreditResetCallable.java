/*
 * Clears local credit state on a background thread and starts a forced resync. Any exception from
 * the three provider deletes reaches the task. The score is then announced as 0, the slot share
 * data and credit cache are cleared, and a sync with trigger 3 begins; failures in that part are
 * swallowed and true is returned.
 */
package org.ellalor.credit.core;

import java.util.concurrent.Callable;

import org.ellalor.credit.dao.CreditDBProvider;

import unnamed.CreditCacheManager;

class CreditResetCallable implements Callable {
    final CreditService service;

    CreditResetCallable(CreditService service) {
        this.service = service;
    }

    @Override
    public Object call() {
        return runReset();
    }

    public Boolean runReset() {
        service.getContentResolver().delete(CreditDBProvider.getContentUri(service.getApplication(), 101),
                null, null);
        service.getContentResolver().delete(CreditDBProvider.getContentUri(service.getApplication(), 105),
                null, null);
        service.getContentResolver().delete(CreditDBProvider.getContentUri(service.getApplication(), 100),
                null, null);

        try {
            CreditDynamicReceiver.sendCreditScoreUpdate(service.getApplicationContext(), 0L);
            service.clearShareData();
            CreditCacheManager.getInstance(service.getApplicationContext()).clear();
            // Set before the sync so the interval checks in the following sync steps are bypassed.
            CreditSync.forceSync.set(true);
            CreditSync.syncWithTrigger(service.getApplicationContext(), 3);
        } catch (Exception e) {
        }

        return true;
    }

}
