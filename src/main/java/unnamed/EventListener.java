package unnamed;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.UploadStrategy;

import java.util.List;

/** Chooses which stored events go into the next upload. */
public interface EventListener {
    /**
     * Returns the events to send under the given strategy and session.
     */
    List<AppEvent> filterEvents(UploadStrategy strategy, SessionInfo info, List<AppEvent> events);
}
