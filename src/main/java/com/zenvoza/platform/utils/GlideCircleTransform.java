/*
 * A Glide bitmap transformation that hands each loaded bitmap to the SDK's AppUtil.toRoundBitmap
 * and uses what it returns as the output.
 */
package com.zenvoza.platform.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide变换：把图片居中裁成圆形(头像)，由SDK的AppUtil.toRoundBitmap裁
 */
public class GlideCircleTransform extends BitmapTransformation {

	public GlideCircleTransform(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// outWidth, outHeight and the pool are not used here; the whole source bitmap is passed
		// on.
		return com.zenlanor.sdk.utils.AppUtil.toRoundBitmap(toTransform);
	}

	@Override
	public String getId() {
		// Glide 3 keys cached transformed images by this id; the transform has no settings, so the
		// class name alone identifies its output.
		return getClass().getName();
	}
}
