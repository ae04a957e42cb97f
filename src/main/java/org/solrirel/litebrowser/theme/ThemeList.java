/*
 * Builds one shared static list of fourteen theme entries, indexed 0 to 13, reached through
 * getInstance and the static getThemes. The list is filled by the constructor, so getThemes
 * returns null until an instance exists. Index 1 is a picture theme of type 1 with a second color,
 * 2 to 6 are gradient drawables of type 2, and 8 to 13 are solid colors of type 5.
 */
package org.solrirel.litebrowser.theme;

import java.util.ArrayList;

import org.solrirel.litebrowser.R;

public class ThemeList {
	private static ThemeList instance;
	private static ArrayList<ThemeItem> themes;
	private int themeCount = 14;

	public ThemeList() {
		initThemes();
	}

	public static ThemeList getInstance() {
		if (instance == null) {
			synchronized (ThemeList.class) {
				if (instance == null) {
					instance = new ThemeList();
				}
			}
		}
		return instance;
	}

	public static ArrayList<ThemeItem> getThemes() {
		return themes;
	}

	private void initThemes() {
		// The static list is rebuilt only when it is null or empty, so a later construction keeps
		// the existing entries.
		if (themes == null || themes.size() == 0) {
			themes = new ArrayList<>();
			for (int i = 0; i < themeCount; ++i) {
				ThemeItem theme = null;
				if (i >= 1 && i <= 1) {
					theme = new ThemeItem(1, i, R.drawable.home_page_main_picture_bg, R.color.theme_picture_vice_color_random, null, null);
				} else if (i >= 2 && i <= 6) {
					if (2 == i) {
						theme = new ThemeItem(2, i, R.drawable.theme_gradient_2, -1, null, null);
					} else if (3 == i) {
						theme = new ThemeItem(2, i, R.drawable.theme_gradient_3, -1, null, null);
					} else if (4 == i) {
						theme = new ThemeItem(2, i, R.drawable.theme_gradient_4, -1, null, null);
					} else if (5 == i) {
						theme = new ThemeItem(2, i, R.drawable.theme_gradient_5, -1, null, null);
					} else {
						theme = new ThemeItem(2, i, R.drawable.theme_gradient_6, -1, null, null);
					}
				} else if (i >= 8 && i <= 13) {
					if (8 == i) {
						theme = new ThemeItem(5, i, R.color.theme_deep_solid_color_1, -1, null, null);
					} else if (9 == i) {
						theme = new ThemeItem(5, i, R.color.theme_deep_solid_color_2, -1, null, null);
					} else if (10 == i) {
						theme = new ThemeItem(5, i, R.color.theme_deep_solid_color_3, -1, null, null);
					} else if (11 == i) {
						theme = new ThemeItem(5, i, R.color.theme_deep_solid_color_4, -1, null, null);
					} else if (12 == i) {
						theme = new ThemeItem(5, i, R.color.theme_deep_solid_color_5, -1, null, null);
					} else {
						theme = new ThemeItem(5, i, R.color.theme_deep_solid_color_6, -1, null, null);
					}
				}
				// Indices 0 and 7 match no branch and are stored as null. Adding at i keeps each
				// entry's list position equal to its index field.
				themes.add(i, theme);
			}
		}
	}
}
