/*
 * Draws a horizontal level meter from two bar drawables. The constructor reads the intrinsic size
 * of one bar and asks for room for ten bars. Each draw fills the view black, then paints
 * visibleBars + 1 bars from right to left: the first greenBars are green and the rest red.
 */
package com.privotra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lightupyourdevice.ligherp5.R;

public class SoundLevelView extends View {
	private Drawable greenBar;
	private Drawable redBar;
	private int greenBars = 0;
	private int visibleBars = 0;
	private int barWidth;
	private int barHeight;
    private Paint paint;

	public SoundLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        greenBar = context.getResources().getDrawable(R.drawable.greenbar);
        redBar = context.getResources().getDrawable(R.drawable.redbar);
        barWidth = greenBar.getIntrinsicWidth();
        // Minimum width is ten bar widths; the minimum height is one bar.
        setMinimumWidth(barWidth * 10);
        barHeight = greenBar.getIntrinsicHeight();
        setMinimumHeight(barHeight);
        paint = new Paint();
        paint.setColor(Color.BLACK);
    }
	
	@Override
	public void onDraw(Canvas canvas) {

        // drawPaint fills the whole canvas, which erases the bars from the previous frame.
        canvas.drawPaint(paint);

		// The bound is inclusive, so a visibleBars of 0 still draws one bar.
		for (int i = 0; i <= visibleBars; i++) {
			Drawable bar;
			if (i < greenBars) {
				bar = greenBar;
			} else {
				bar = redBar;
			}
            // Bar i sits at x from (10 - i) times the width to (11 - i) times the width; with a
            // bar width of 20, bar 0 spans 200 to 220 and bar 3 spans 140 to 160.
            bar.setBounds((10 - i) * barWidth, 0,(10 - i + 1) * barWidth, barHeight);
            bar.draw(canvas);
            
		}
	}
}
