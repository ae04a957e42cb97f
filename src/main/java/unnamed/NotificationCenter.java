package unnamed;

import android.content.Context;

/** Messages shown on the lock screen; active while the lock screen is up. */
public class NotificationCenter {
    /** A lock-screen message; category "TOP" or "UNTIME" says where it goes. */
    public static class Message {
        public String category;
        public String title;
        public String text;
        /**
         * Starts false for every new message.
         */
        public boolean read;

        public Message(String category, String title, String text) {
            this.category = category;
            this.title = title;
            this.text = text;
        }
    }

    private static NotificationCenter instance;
    /**
     * False until the lock screen calls setActive(true).
     */
    private boolean active;

    /**
     * The context is not used; one instance serves the whole process.
     */
    public static synchronized NotificationCenter getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
