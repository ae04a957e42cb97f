package unnamed;

/**
 * Remembers where the game center was entered from, for its stats.
 */
public class GameCenterManager {
    private static final GameCenterManager INSTANCE = new GameCenterManager();
    /**
     * Starts as "" rather than null; setSource stores whatever it is given, null included.
     */
    private String source = "";

    public static GameCenterManager getInstance() {
        return INSTANCE;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
