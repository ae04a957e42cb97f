/*
 * Runs on a background thread for CreditService's ".credit.valid" action and requests credit
 * validity with the interval check skipped; it always returns true.
 */
package org.ellalor.credit.core;

import java.util.concurrent.Callable;

class CreditValidCallable implements Callable {
    final CreditService service;

    CreditValidCallable(CreditService service) {
        this.service = service;
    }

    @Override
    public Object call() {
        return runValidSync();
    }

    public Boolean runValidSync() {
        CreditSync.syncCreditValid(service.getApplicationContext(), true);
        return true;
    }

}
