/*
 * Pages through a list of image URLs. Each page is built on demand as a LinearLayout wrapping a
 * screen-sized ZoomImageView that Glide fills. The first container given to instantiateItem is
 * kept. Each page layout is tagged with its URL, "/" and position, so recoveryScale can find
 * neighbouring pages by that key. recoveryScale posts delayed MSG_RECOVERY_SCALE messages to a
 * Handler whose callback is this adapter; handleMessage then finds the tagged page and sets each
 * ZoomImageView in it back to scale 1. Listeners must be set before pages are created, since
 * getView copies them into each new view.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zenvoza.platform.R;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.widgets.zoomimageview.PhotoViewAttacher;
import com.zenvoza.platform.widgets.zoomimageview.ZoomImageView;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter implements Handler.Callback {

	private static final int RELOAD_IMAGE_TIME = 1000;
	/**
	 * Handler(Callback) uses the Looper of the creating thread, so the adapter must be built on a
	 * thread that has one, and messages run there.
	 */
	private Handler handler = new Handler(this);

	private static final int MSG_RECOVERY_SCALE = 1;
	private static final String TAG_SEPARATE = "/";
	private View mParent;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_RECOVERY_SCALE:
			String key = (String) msg.obj;
			// The page may be gone by the time the delayed message arrives. A failed lookup then
			// does nothing.
			LinearLayout ll = (LinearLayout) mParent.findViewWithTag(key);
			if (ll != null) {
				for (int i = 0; i < ll.getChildCount(); i++) {
					View v = ll.getChildAt(i);
					if (v != null && v instanceof ZoomImageView) {
						ZoomImageView ziv = (ZoomImageView) v;
						ziv.setScale(1.0f);
					}
				}
			}
			break;
		}
		// Every message is reported as handled, including unknown what values.
		return true;
	}

	private static final int MSG_RELOAD_PICTURE = 2;
	protected ArrayList<String> mDataList;
	private Context mContext;

	private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

	private View.OnLongClickListener mOnLongClickListener;

	public PhotoPagerAdapter(Context context) {
		super();
		this.mContext = context;
		mDataList = new ArrayList<String>();

	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object instantiateItem(android.view.ViewGroup container, int position) {
		// Only the first container is kept, and all later tag lookups search inside it.
		if (mParent == null) {
			mParent = container;
		}
		View convertView = getView(position);
		container.addView(convertView);
		return convertView;
	}

	@Override
	public void destroyItem(android.view.ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		View view = (View) object;
	}

	@Override
	public boolean isViewFromObject(android.view.View view, Object o) {
		// Each page is its own key, since instantiateItem returns the view it added.
		return o == view;
	}

	/**
	 * This and the other data mutators except clearDatas do not call notifyDataSetChanged; the
	 * caller must do so.
	 */
	public void addDatas(ArrayList<String> datas) {
		if (datas != null && datas.size() > 0) {
			mDataList.addAll(datas);
		}
	}

	public void setDatas(ArrayList<String> datas) {
		if (datas != null && datas.size() > 0) {
			// Adopts the caller's list by reference. Null or empty input is ignored, so emptying
			// the pager takes clearDatas.
			mDataList = datas;
		}
	}

	public void addData(String data) {
		if (data != null) {
			mDataList.add(data);
		}
	}

	public boolean deleteData(String data) {
		// Removes the first equal string. Returns false for null input or when no match exists.
		return mDataList != null && data != null ? mDataList.remove(data) : false;
	}

	public void clearDatas() {
		if (mDataList != null)
			mDataList.clear();
		notifyDataSetChanged();
	}

	public ArrayList<String> getDataList() {
		return mDataList;
	}

	public void setItemViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
		mOnViewTapListener = onViewTapListener;
	}

	public void setItemLongClickListener(View.OnLongClickListener onLongListener) {
		mOnLongClickListener = onLongListener;
	}

	protected View getView(final int position) {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setGravity(Gravity.CENTER);
		final ZoomImageView ziv = new ZoomImageView(mContext);
		int screens[] = AppUtil.getScreenSize(mContext);
		ViewGroup.LayoutParams para = ziv.getLayoutParams();
		// The params just read are replaced outright, so a page starts at full screen width and
		// height before the bitmap's size is known.
		para = new ViewGroup.LayoutParams(screens[0], screens[1]);
		ziv.setLayoutParams(para);
		ziv.setScale(1f);
		ziv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ziv.setOnViewTapListener(mOnViewTapListener);
		ziv.setOnLongClickListener(mOnLongClickListener);
		final String iconUrl = mDataList.get(position);
		// Tag used by recoveryScale to find this page again
		String imgKey = iconUrl + TAG_SEPARATE + position;
		ll.setTag(imgKey);
		ziv.setBackgroundResource(R.drawable.app_default_image);

		// A first load at original size yields the bitmap's dimensions. The view height is then
		// set to keep the aspect ratio at screen width, and a second load puts the image into the
		// view. Example: a 1080 px wide screen and an 800x600 image give a height of 1080*600/800
		// = 810.
		Glide.with(mContext).load(iconUrl).asBitmap().placeholder(R.drawable.app_default_image).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (resource != null) {
					int imageWidth = resource.getWidth();
					int imageHeight = resource.getHeight();
					int[] screens = AppUtil.getScreenSize(mContext);
					int width = screens[0];
					// Integer division truncates the height toward zero.
					int height = width * imageHeight / imageWidth;
					ViewGroup.LayoutParams para = ziv.getLayoutParams();
					if (para == null) {
						para = new ViewGroup.LayoutParams(width, height);
					}
					para.height = height;
					ziv.setLayoutParams(para);
					Glide.with(mContext).load(iconUrl).asBitmap().into(ziv);
				}
			}
		});

		ll.addView(ziv);
		return ll;
	}

	/**
	 * Resets the neighbours of the given page, not the page itself, 500 ms later. The bounds
	 * checks skip a neighbour that does not exist; for example, page 0 of 3 resets only page 1.
	 */
	public void recoveryScale(int position) {
		if (mParent != null) {
			if (position > 0) {
				// The key is rebuilt the same way getView builds it, so it matches only while the
				// same URL sits at that position.
				String key = mDataList.get(position - 1) + TAG_SEPARATE + (position - 1);
				handler.sendMessageDelayed(handler.obtainMessage(MSG_RECOVERY_SCALE, key), 500);
			}
			if (position < getCount() - 1) {
				String key = mDataList.get(position + 1) + TAG_SEPARATE + (position + 1);
				handler.sendMessageDelayed(handler.obtainMessage(MSG_RECOVERY_SCALE, key), 500);
			}
		}
	}
}
