package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line between list rows; mode 1 also draws one under the last row.
 */
public class CreditDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * In pixels, 1 by default; the reserved gap and the drawn bar use the same value.
     */
    private int height = 1;
    private int mode;

    public CreditDividerDecoration(Context context) {
        paint.setColor(0xFFE0E0E0);
    }

    public void setDividerHeight(int height) {
        this.height = height;
    }

    public void setDividerMode(int mode) {
        this.mode = mode;
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Mode 1 gives every row a line, otherwise all but the last, e.g. with 5 rows positions 0
        // to 3.
        return mode == 1 || pos < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the height below the row so the line sits in the gap, not over content.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Drawn in onDraw, under the children, across the padded width from the row's
                // bottom.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + height, paint);
            }
        }
    }
}
