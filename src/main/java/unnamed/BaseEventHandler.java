package unnamed;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.UploadStrategy;

import java.util.List;

/**
 * Upload steps shared by event handlers: an upload that fails raises the failure count (u_e_f_c)
 * and a success clears it; a scheduled upload waits longer after each failure.
 */
public abstract class BaseEventHandler {
    static final long RETRY_BASE_MS = 60000L;

    protected void uploadEvents(UploadStrategy strategy, EventListener listener, List<AppEvent> events,
                                SessionContext sessionContext, int failedCount) {
        List<AppEvent> chosen = listener.filterEvents(strategy, sessionContext.getSessionInfo(), events);
        // Only the filtered events go up. A success resets the count and stamps the last upload
        // time.
        if (strategy.upload(chosen)) {
            PrefsHolder.getPrefs().edit().putInt("u_e_f_c", 0).apply();
            sessionContext.setLastUploadTime(System.currentTimeMillis());
        } else {
            PrefsHolder.getPrefs().edit().putInt("u_e_f_c", failedCount + 1).apply();
            scheduleUpload(sessionContext, failedCount + 1);
        }
    }

    protected void scheduleUpload(SessionContext sessionContext, int failedCount) {
        // The delay doubles per failure and is capped at 2^6. For example, 0 failures wait 1 min,
        // 1 waits 2 min, and 6 or more wait 64 min.
        sessionContext.setNextUploadTime(System.currentTimeMillis() + RETRY_BASE_MS * (1L << Math.min(failedCount, 6)));
    }
}
