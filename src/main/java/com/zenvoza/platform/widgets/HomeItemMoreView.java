/*
 * Inflates a text-and-icon "more" control into itself, exposes both children through getters, and
 * dims itself while pressed, focused or selected.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;

public class HomeItemMoreView extends LinearLayout {
	private TextView tv_more;
	private ImageView iv_more;
	/**
	 * When false, drawableStateChanged leaves alpha untouched, so it stays at whatever value it
	 * last had.
	 */
	private boolean isCanAlpha=true;
	public boolean isCanAlpha() {
		return isCanAlpha;
	}

	public void setIsCanAlpha(boolean isCanAlpha) {
		this.isCanAlpha = isCanAlpha;
	}

	public HomeItemMoreView(Context context) {
		super(context);
		init(context);
	}

	public HomeItemMoreView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public HomeItemMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating into this view makes the layout's views children of it, so the findViewById
		// calls below can find them.
		inflater.inflate(R.layout.app_view_home_item_more, this);
		tv_more = (TextView) findViewById(R.id.tv_more);
		iv_more = (ImageView) findViewById(R.id.iv_more);
	}

	public TextView getTv_more() {

		return tv_more;
	}

	/**
	 * Replacing a child only swaps the stored reference; the inflated view stays in the layout.
	 */
	public void setTv_more(TextView tv_more) {
		this.tv_more = tv_more;
	}

	public ImageView getIv_more() {
		return iv_more;
	}

	public void setIv_more(ImageView iv_more) {
		this.iv_more = iv_more;
	}

	/**
	 * Runs on every state change: alpha is 0.3 while pressed, focused or selected, and 1.0
	 * otherwise.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if(isCanAlpha){
			float alpha = 1.0f;
			if (isPressed() || isFocused() || isSelected()) {
				alpha = 0.3f;
			}
			this.setAlpha(alpha);
		}

	}
	
}
