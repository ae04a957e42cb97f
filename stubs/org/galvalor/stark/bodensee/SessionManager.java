// Stand-in for the ad SDK's request sessions: entries per session key and source.
package org.galvalor.stark.bodensee;

import java.util.HashSet;
import java.util.Set;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final Set<String> entries = new HashSet<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String sessionKey, String sourceKey) {
        entries.add(sessionKey + "|" + sourceKey);
    }

    public synchronized void release(String sessionKey, String sourceKey) {
        entries.remove(sessionKey + "|" + sourceKey);
    }
}
