package unnamed;

/**
 * The host's listener for H5 game events.
 */
public class GameCallbackHolder {
    private static final GameCallbackHolder INSTANCE = new GameCallbackHolder();
    /**
     * Null until the host sets one, so callers must check before use.
     */
    private GameCallback callback;

    public static GameCallbackHolder getInstance() {
        return INSTANCE;
    }

    public GameCallback getCallback() {
        return callback;
    }

    public void setCallback(GameCallback callback) {
        this.callback = callback;
    }
}
