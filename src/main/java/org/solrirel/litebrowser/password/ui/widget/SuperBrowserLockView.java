package org.solrirel.litebrowser.password.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import org.solrirel.litebrowser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 pattern grid. The finger joins dots; on release the listener gets the cells and the
 * pattern as a string of cell numbers (row * 3 + column), e.g. "0125".
 */
public class SuperBrowserLockView extends View {

    public enum DisplayMode {Correct, Wrong}

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern, String patternString);
    }

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getIndex() {
            return row * 3 + column;
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Indexed by Cell.getIndex(), 0 to 8. It keeps each dot to one use per pattern.
     */
    private final boolean[] used = new boolean[9];
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback = true;
    private float lastX, lastY;
    private boolean drawing;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuperBrowserLockView(Context context) {
        this(context, null);
    }

    public SuperBrowserLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }


    public void resetPattern() {
        pattern.clear();
        for (int i = 0; i < used.length; i++) {
            used[i] = false;
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    private float cellWidth() {
        // Padding is left out, so the grid fills only the content area.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The cell whose dot (a circle of a third of the cell) holds the point, or null. */
    private Cell hit(float x, float y) {
        // The touch radius is a third of the smaller cell side. A 300 by 240 cell gives 80. The
        // dots drawn in onDraw are smaller, an eighth of that side.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void add(Cell cell) {
        // Points off every dot, and dots already used, add nothing. Going back over a dot does not
        // repeat it.
        if (cell != null && !used[cell.getIndex()]) {
            used[cell.getIndex()] = true;
            pattern.add(cell);
            if (tactileFeedback) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not take the touch, so it goes to the views behind.
        if (!isEnabled()) {
            return false;
        }
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts an empty pattern and also clears the Wrong colouring.
                resetPattern();
                drawing = true;
                add(hit(lastX, lastY));
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event are checked too, so a fast swipe does not
                // miss the dots it crossed between events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    add(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                add(hit(lastX, lastY));
                break;
            case MotionEvent.ACTION_UP:
                add(hit(lastX, lastY));
                drawing = false;
                // A touch that never hit a dot gives no callback.
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder sb = new StringBuilder();
                    for (Cell cell : pattern) {
                        sb.append(cell.getIndex());
                    }
                    // The listener gets a copy, so a later resetPattern() does not empty the list
                    // it holds.
                    listener.onPatternDetected(new ArrayList<>(pattern), sb.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? Color.RED : getResources().getColor(R.color.pattern_colorAccent);
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        // While the finger is down, a line runs from the last dot to the finger.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Unused dots are a half-transparent grey. Used dots take the line's colour.
                dotPaint.setColor(used[row * 3 + column] ? color : 0x809E9E9E);
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }
}
