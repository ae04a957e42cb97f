/*
 * Decides whether pending analytics events are uploaded now, scheduled for later, or left alone.
 * processPendingEvents takes an UploadStrategy from the bundle and loads a batch. The strategy
 * chooses an action from the batch, the time since the last upload and a stored retry count.
 * filterEvents returns the events it is given, or a fresh batch when the list is null or empty.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.UploadStrategy;

public class EventUploadHelper extends BaseEventHandler implements EventListener {

    public EventUploadHelper() {

    }


    public void processPendingEvents(Bundle params, SessionContext sessionContext) {
        UploadStrategy bridge = params.getParcelable("b_k_e_d");

        // Nothing happens when the policy is disabled or the bundle carries no strategy under
        // "b_k_e_d".
        if (sessionContext.getPolicy().isDisabled() || bridge == null) {
            return;
        }

        long interval = System.currentTimeMillis() - sessionContext.getLastUploadTime();
        List<AppEvent> events = bridge.loadEvents(sessionContext.getSessionInfo(), bridge.getBatchSize());
        // Retry count from prefs; it defaults to 0 when never stored.
        int retryCount = PrefsHolder.getPrefs().getInt("u_e_f_c", 0);
        int uploadAction = bridge.checkUpload(events, interval, retryCount, sessionContext.getSessionInfo());

        // 1 uploads now with this object as the listener, 2 schedules a later attempt, and any
        // other value does nothing.
        switch (uploadAction) {
            case 1:
                uploadEvents(bridge, this, events, sessionContext, retryCount);
                break;
            case 2:
                scheduleUpload(sessionContext, retryCount);
                break;
            default:
                break;
        }
    }

    @Override
    public List<AppEvent> filterEvents(UploadStrategy bridge, SessionInfo info, List<AppEvent> events) {
        if (events == null || events.size() <= 0) {
            return bridge.loadEvents(info, bridge.getBatchSize());
        }
        return events;
    }

}
