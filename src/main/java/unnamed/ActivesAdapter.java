package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.ellalor.credit.entity.ActiveModel;

/**
 * Game-center grid; a tap opens the game.
 */
public class ActivesAdapter extends RecyclerListAdapter<ActiveModel> {
    public ActivesAdapter(Context context, List<ActiveModel> list) {
        super(context, null, com.ellalor.credit.ui.R.layout.cd_item_goods);
        setData(list);
    }

    @Override
    protected void onItemClick(View view, ActiveModel item, int position) {
        // Opens by the item's game type alone; the position is not used.
        GameLauncher.launch(context, item.gameType);
    }
}
