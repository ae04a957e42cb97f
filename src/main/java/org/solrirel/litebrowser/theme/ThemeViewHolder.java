/*
 * Looks up a theme card's views once per inflated layout and pairs them with a ThemeItemState
 * created from the view type, so the adapter can repaint recycled cards without repeating the
 * lookups.
 */
package org.solrirel.litebrowser.theme;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

public class ThemeViewHolder  extends RecyclerView.ViewHolder {
    public CardView themeCard;
    public ImageView chosenMark;
    public TextView randomLabel;
    public ThemeItemState themeInfo;

    public ThemeViewHolder(View itemView,int type) {
        super(itemView);
        themeCard = (CardView)itemView.findViewById(R.id.theme_item_themes);
        chosenMark = (ImageView)itemView.findViewById(R.id.theme_item_choosed);
        // findViewById returns null when the inflated layout lacks this id, which is why the
        // adapter checks getRandomLabel for null before using it.
        randomLabel = (TextView)itemView.findViewById(R.id.theme_item_random);
        themeInfo = new ThemeItemState(type);
    }

    public ThemeItemState getThemeInfo() {
        return themeInfo;
    }

    public ImageView getChosenMark() {
        return chosenMark;
    }

    public TextView getRandomLabel() {
        return randomLabel;
    }
}
