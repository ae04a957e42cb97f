/*
 * EditText that draws a blue stroke line along its bottom edge on top of its normal drawing. The
 * Paint's stroke width is never set, so the line is a hairline.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class FirstStyleEditText extends EditText{
    private Paint borderPaint = new Paint();
    public FirstStyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The normal text drawing runs first, so the line is painted over it.
        super.onDraw(canvas);
        //在edittext的下面划一条蓝色的线
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }
}
