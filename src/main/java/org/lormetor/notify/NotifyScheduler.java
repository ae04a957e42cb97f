package org.lormetor.notify;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gate that lets one ad-notification check run at a time: tryAcquire succeeds only while no other
 * check holds it, release opens it again.
 */
public class NotifyScheduler {
    private final AtomicBoolean busy = new AtomicBoolean(false);

    public boolean tryAcquire() {
        return busy.compareAndSet(false, true);
    }

    /**
     * Any caller can open the gate, so only the check that acquired it should call this.
     */
    public void release() {
        busy.set(false);
    }
}
