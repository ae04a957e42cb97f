package org.ellalor.credit.entity;

import android.view.View;

import com.ellalor.credit.ui.R;

import org.json.JSONObject;

/**
 * An activity of the game center: an H5 game of the given game type.
 */
public class ActiveModel extends CreditEntity {
    public String title;
    public String icon;
    public int gameType;

    /**
     * Missing fields read as 0 or an empty string. game_type falls back to 1.
     */
    public static ActiveModel fromJson(JSONObject o) {
        ActiveModel m = new ActiveModel();
        m.id = o.optLong("id");
        m.title = o.optString("title");
        m.icon = o.optString("icon");
        m.gameType = o.optInt("game_type", 1);
        return m;
    }

    @Override
    public void bindView(View itemView) {
        // Only the title is bound; icon and gameType are not shown by this method.
        setText(itemView, R.id.item_title, title);
    }
}
