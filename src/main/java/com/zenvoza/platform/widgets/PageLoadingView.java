/*
 * A loading panel made of an image and a caption, where the image runs a looping load animation
 * only while the panel is visible.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;

public class PageLoadingView extends LinearLayout
{
	private ImageView mImage;
	private TextView mText;
	
	public PageLoadingView(Context context)
	{
		this(context, null);
	}
	
	public PageLoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		final int layout = R.layout.app_loading_view;
		
		final View layoutView = LayoutInflater.from(context).inflate(layout, this);
		mImage = (ImageView) layoutView.findViewById(R.id.app_loading_view_img);
		mText = (TextView) layoutView.findViewById(R.id.app_loading_view_tv);
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		
		if(visibility == View.VISIBLE)
		{
			// Each call with VISIBLE loads and starts the animation again, while INVISIBLE and
			// GONE both clear it.
			final int resId = R.anim.app_login_loading;
			if(resId != 0)
			{
				Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), resId);
				
				mImage.startAnimation(hyperspaceJumpAnimation);
			}
		}
		else
		{
			mImage.clearAnimation();
		}
	}
	
	public void setText(String text)
	{
		mText.setText(text);
	}
	
	public void setTextVisibility(int visibility)
	{
		mText.setVisibility(visibility);
	}
	
}
