/*
 * Holds one theme entry: its kind, its slot in the list, a background drawable or color resource,
 * an optional second color resource and two optional texts.
 */
package org.solrirel.litebrowser.theme;

public class ThemeItem {
	public int type;
	public int index;
	public int backgroundRes;
	public int colorRes;
	public String primaryText;
	public String secondaryText;

	public ThemeItem(int type, int index, int imageRes, int colorRes, String primaryText, String secondaryText) {
		this.type = type;
		this.index = index;
		// The imageRes argument is stored as backgroundRes. ThemeList passes either a drawable id
		// or a color id here.
		this.backgroundRes = imageRes;
		this.colorRes = colorRes;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public int getColorRes() {
		return colorRes;
	}
}
