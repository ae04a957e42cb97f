package unnamed;

import android.content.Context;

/**
 * Addresses of the H5 games, from credit.prop (credit.game.url.TYPE).
 */
public class GameConfig {
    private static GameConfig instance;
    private final Context context;

    private GameConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GameConfig getInstance(Context context) {
        // Rebuilt when the application context differs from the one kept.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new GameConfig(context);
        return instance;
    }

    public String getGameUrl(int gameType) {
        String url = AppConfig.getInstance(context).get("credit.game.url." + gameType);
        // A missing key gives about:blank, so the game page opens empty instead of failing.
        return url == null ? "about:blank" : url;
    }
}
