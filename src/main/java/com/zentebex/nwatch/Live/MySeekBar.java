/*
 * Draws a SeekBar normally, then writes the current progress number as green text along the bar's
 * bottom edge.
 */
package com.zentebex.nwatch.Live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
    public MySeekBar(Context context) {
        super(context);
    }
    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Place the progress label at the horizontal position matching the progress
        double text_x=getProgress()/(double)getMax() * getWidth();
        // Example: progress 30, max 100, width 600 gives x 180; y is the full height, so the text
        // baseline sits on the bottom edge.
        float text_y= getHeight();
        // A new Paint is created on every draw call.
        Paint p = new Paint();

        p.setColor(Color.BLACK);
        // Text size is in pixels, so it does not scale with screen density.
        p.setTextSize(40);
        p.setColor(Color.GREEN);

        canvas.drawText(getProgress()+"", (int) text_x, text_y, p);
    }
}
