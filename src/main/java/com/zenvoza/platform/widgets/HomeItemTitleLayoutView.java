/*
 * Builds a home-section header row with an icon, a title and a nested HomeItemMoreView, configured
 * from XML attributes and later through setters. The more control's text and icon come from
 * HomeItemMoreView's getters, while click handling and visibility go to the separate ll_more view.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;

public class HomeItemTitleLayoutView extends LinearLayout {

	private ImageView mIvTitleIcon;
	private TextView tvTitle;
	private View vMore;
	private TextView tvMore;
	private HomeItemMoreView layoutMore;
	private ImageView ivMore;

	public TextView getTvTitle() {
		return tvTitle;
	}

	public TextView getTvMore() {
		return tvMore;
	}

	public ImageView getIvMore() {
		return ivMore;
	}


	public View getVMore() {
		return vMore;
	}

	/**
	 * Passes null attributes, so initAttrs does nothing and the layout's defaults stay in place.
	 */
	public HomeItemTitleLayoutView(Context context) {
		this(context, null);
	}

	/**
	 * A null listener is ignored, so an existing listener cannot be cleared through this method.
	 */
	public void setBtnMoreOnClickListener(OnClickListener listener) {
		if (vMore != null && listener != null) {
			vMore.setOnClickListener(listener);
		}
	}

	/**
	 * An empty or null title leaves the current text in place.
	 */
	public void setTitle(CharSequence str) {
		if (!TextUtils.isEmpty(str) && tvTitle != null)
			tvTitle.setText(str);
	}

	public HomeItemTitleLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.app_view_home_item_title, this);
		mIvTitleIcon = (ImageView) findViewById(R.id.iv_title_icon);
		tvTitle = (TextView) findViewById(R.id.tv_item_title);
		layoutMore = (HomeItemMoreView) findViewById(R.id.layout_more);

		vMore = findViewById(R.id.ll_more);
		// Expects layout_more in the inflated layout; its getters return the children it inflated.
		ivMore = layoutMore.getIv_more();
		tvMore = layoutMore.getTv_more();

		initAttrs(attrs);
	}

	private int dp(float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}

	/**
	 * Reads HomeItemTitle attributes by index: 0 icon, 1 title, 2 show-more flag (default true), 3
	 * more text, 4 more icon. Values are copied out before recycle, and absent icons or empty
	 * strings leave the layout's own content.
	 */
	private void initAttrs(AttributeSet attrs) {

		if (attrs != null) {

			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.HomeItemTitle);
			Drawable ivIcon = a
					.getDrawable(0);
			String title = a.getString(1);
			boolean isShowMore = a.getBoolean(2, true);
			Drawable dMore = a
					.getDrawable(4);
			String moreText = a
					.getString(3);
			a.recycle();
			if (ivIcon != null) {
				mIvTitleIcon.setImageDrawable(ivIcon);
			}
			showMore(isShowMore);
			if (dMore != null) {
				ivMore.setImageDrawable(dMore);
			}

			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			}
			if (!TextUtils.isEmpty(moreText)) {
				tvMore.setText(moreText);
			}

		}

	}
	/**
	 * Shows or removes ll_more; GONE also releases the space it took.
	 */
	public void showMore(boolean b){
		if (vMore != null) {
			if(b)
			vMore.setVisibility(View.VISIBLE);
			else{
				vMore.setVisibility(View.GONE);
			}
		}
	}

	

}
