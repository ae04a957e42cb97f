package unnamed;

/** Upload state of one analytics session: its policy, last upload time and the next scheduled upload. */
public class SessionContext {
    /**
     * Fixed at construction; a disabled policy cannot be turned back on in this object.
     */
    public static class Policy {
        private final boolean disabled;

        public Policy(boolean disabled) {
            this.disabled = disabled;
        }

        public boolean isDisabled() {
            return disabled;
        }
    }

    private final SessionInfo sessionInfo;
    private final Policy policy;
    /**
     * Both times stay 0 until they are set.
     */
    private long lastUploadTime;
    private long nextUploadTime;

    public SessionContext(SessionInfo sessionInfo, Policy policy) {
        this.sessionInfo = sessionInfo;
        this.policy = policy;
    }

    public SessionInfo getSessionInfo() { return sessionInfo; }

    public Policy getPolicy() { return policy; }

    public long getLastUploadTime() { return lastUploadTime; }

    public void setLastUploadTime(long time) { lastUploadTime = time; }


    public void setNextUploadTime(long time) { nextUploadTime = time; }
}
