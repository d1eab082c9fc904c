/*
 * A TextView that draws its text itself once setScroll gives a non-zero offset: at that x
 * position, centred vertically. Otherwise it draws normally, and restore returns it to normal
 * drawing.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProgressTextView extends TextView
{
	/**
	 * Zero means normal drawing, and any other value is the x position for drawText.
	 */
	private int	x	= 0;
	
	/**
	 * Cached text bounds. They are measured on the first custom draw and again after restore
	 * clears them.
	 */
	private Rect			mRect	= new Rect();
	
	private TextPaint		mPaint;
	
	public ProgressTextView(Context context)
	{
		super(context);
		
		init();
	}
	
	public ProgressTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	
	public ProgressTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init()
	{
		mPaint = getPaint();
		
		x = 0;
	}
	
	public void restore()
	{
		x = 0;
		mRect.set(0, 0, 0, 0);
	}
	
	@Override
	public void setTextColor(int color)
	{
		super.setTextColor(color);
		
		// The custom draw path uses mPaint, so it picks up colour changes made here.
		mPaint.setColor(color);
	}
	
	/**
	 * Includes left padding, so padding 10 and setScroll(50) draw at 60. An offset of minus the
	 * padding gives 0 and falls back to normal drawing.
	 */
	public void setScroll(int x)
	{
		this.x = getPaddingLeft() + x;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int y = 0;

		if (x != 0)
		{
			if (mRect.centerY() == 0)
			{
				mPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), mRect);
			}

			// The bounds are relative to the baseline. For example, height 40 with top -20 and
			// bottom 4 gives centerY -8, so the baseline is 28 and the text's middle lands at 20.
			y = getHeight() / 2 - mRect.centerY();
			canvas.drawText(getText().toString(), x, y, mPaint);
		}
		else
		{
			super.onDraw(canvas);
		}
	}
}
