/*
 * Compound loading indicator that inflates its own layout holding an image and a text label.
 * Making it visible starts an animation on the image, and any other visibility clears that
 * animation.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.sdk.utils.Rx;

/**
 * 正在加载界面
 */
public class LoadingView extends LinearLayout {

	private ImageView mImage;
	private TextView mText;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Passing this as the root attaches the inflated children directly to this layout.
		View view = LayoutInflater.from(context).inflate(
				Rx.layout.cy_loading_view,
				this);

		mImage = (ImageView) view
				.findViewById(Rx.id.cy_loading_view_img);
		mText = (TextView) view.findViewById(Rx.id.cy_loading_view_tv);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			int anim = Rx.anim.cy_login_loading;
			// A zero id means there is no animation resource, so the image is shown without one.
			if (anim != 0) {
				Animation rotationAnimation = AnimationUtils.loadAnimation(
						getContext(), anim);
				mImage.startAnimation(rotationAnimation);
			}
		} else {
			mImage.clearAnimation();
		}
	}

	public void setText(String text) {
		mText.setText(text);
	}

}
