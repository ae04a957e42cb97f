package unnamed;

/** The analytics session an upload belongs to. */
public class SessionInfo {
    public final String sessionId;
    public final long startTime;

    /**
     * Final fields, so a session's id and start never change.
     */
    public SessionInfo(String sessionId, long startTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
    }
}
