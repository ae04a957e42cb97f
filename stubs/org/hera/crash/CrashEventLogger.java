// Stand-in for the crash reporter's event-logger hook.
package org.hera.crash;

import android.os.Bundle;

public interface CrashEventLogger {
    void logEvent(int eventId, String eventName, Bundle bundle);
}
