/*
 * Holds per-card data for a theme card: its bound position, view type, background and text color
 * resources and icon flag, filled in by ThemeAdapter on each bind.
 */
package org.solrirel.litebrowser.theme;

import unnamed.IntConstants;

public class ThemeItemState {

    /**
     * Starts at IntConstants.NEGATIVE_ONE and becomes the adapter position on each bind.
     */
    public int state;
    /**
     * Fixed at construction from the holder's view type, with no setter.
     */
    public int type;
    public int backgroundRes;
    public int iconRes;
    /**
     * Not set in the constructor, so it stays 0 until applyTheme runs; the adapter passes -1 for
     * every card except the random one.
     */
    public int textColor;

    public ThemeItemState(int type){
        this.state = IntConstants.NEGATIVE_ONE;
        this.type =  type;
        this.backgroundRes = IntConstants.NEGATIVE_ONE;
        this.iconRes = IntConstants.NEGATIVE_ONE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
