package unnamed;

import android.content.Context;
import android.content.Intent;

import org.ellalor.credit.ui.H5GameActivity;

/**
 * Opens an H5 game.
 */
public class GameLauncher {
    /**
     * Starts H5GameActivity through ActivityStarter, with the game type in the "key_game_type"
     * extra.
     */
    public static void launch(Context context, int gameType) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra("key_game_type", gameType);
        ActivityStarter.startActivity(context, intent);
    }
}
