/*
 * Sets the insets of each cell in a three-column theme grid from the child's adapter position.
 * Every cell gets no top inset and a full-spacing bottom inset. Left and right insets depend on
 * which group of positions the cell belongs to. Positions outside the three groups, such as 0 and
 * 7, get only their top and bottom set here.
 */
package org.solrirel.litebrowser.theme;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Theme border
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing;
	private int halfSpacing;

	public GridSpacingItemDecoration(int spacing) {
		this.spacing = spacing;
		// Side insets use spacing - halfSpacing so odd values stay whole: spacing 15 gives
		// halfSpacing 7 and a side inset of 8.
		halfSpacing = spacing / 2;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.top = 0;
		outRect.bottom = spacing;

		// With spacing 16, the first group gets 8 on both sides, the second 16 left and 8 right,
		// and the third 8 left and 16 right, so every gap between columns adds up to 16.
		if ((parent.getChildLayoutPosition(view) == 2) || (parent.getChildLayoutPosition(view) == 5) || (parent.getChildLayoutPosition(view) == 9) || (parent.getChildLayoutPosition(view) == 12)) {
			outRect.left = spacing - halfSpacing;
			outRect.right = spacing - halfSpacing;
		} else {
			if ((parent.getChildLayoutPosition(view) == 1) || (parent.getChildLayoutPosition(view) == 4) || (parent.getChildLayoutPosition(view) == 8) || (parent.getChildLayoutPosition(view) == 11)) {
				outRect.left = spacing;
				outRect.right = spacing - halfSpacing;
			} else {
				if ((parent.getChildLayoutPosition(view) == 3) || (parent.getChildLayoutPosition(view) == 6) || (parent.getChildLayoutPosition(view) == 10) || (parent.getChildLayoutPosition(view) == 13)) {
					outRect.left = spacing - halfSpacing;
					outRect.right = spacing;
				}
			}
		}
	}
}
