/*
 * Pages through full-size screenshots, one page for each entry in an internal list of screenshot
 * infos. A page is inflated when the pager asks for it; its image url is handed to the reloadable
 * image view and is also loaded through Glide as a bitmap, and taps are forwarded to an optional
 * listener. The page view itself is the key object returned to the pager, which lets
 * isViewFromObject and destroyItem work on it directly. Only clearDatas notifies the pager, so
 * after the add and delete methods the caller triggers the refresh.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.ScreenshotInfo;
import com.zenvoza.platform.widgets.ReLoadImageView;

import java.util.ArrayList;

public class BigScreenShotAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private View mParent;
    private OnBigScreenShotClickListener mListener;

    private ArrayList<ScreenshotInfo> mDatas = new ArrayList<ScreenshotInfo>();


    public BigScreenShotAdapter(Context context, ViewGroup parent) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnBigScreenShotClickListener(OnBigScreenShotClickListener listener) {
        this.mListener = listener;
    }

    public void addDatas(ArrayList<ScreenshotInfo> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
    }

    public void addData(ScreenshotInfo data) {
        if (data != null) {
            mDatas.add(data);
        }
    }

    /**
     * Removal uses the list's equals-based remove, so it returns false when no equal entry is
     * present.
     */
    public boolean deleteData(ScreenshotInfo data) {
        if (mDatas != null && data != null) {
            return mDatas.remove(data);
        }
        return false;
    }

    public void clearDatas() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the inflated page view as its key.
        View view = (View) object;
        View imgView = view.findViewById(R.id.focus_image);
        if (imgView != null && imgView instanceof ImageView) {
            ImageView temp = (ImageView) imgView;
            temp.destroyDrawingCache();
        }
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The first container the pager passes is remembered, and later calls keep it.
        if (mParent == null) {
            mParent = container;
        }
        View convertView = mInflater.inflate(R.layout.app_screenshot_imageview, null);
        final ReLoadImageView bannerImage = (ReLoadImageView) convertView.findViewById(R.id.focus_image);
        bannerImage.setAdjustViewBounds(false);
        String imgUrl = mDatas.get(position).getPicUrl();
        bannerImage.setImageUrl(imgUrl);
        // When the bitmap arrives, the view is marked as successfully loaded and then shows the
        // bitmap.
        Glide.with(mContext).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                if (bannerImage != null) {
                    bannerImage.setLoadSuccess(true);
                    bannerImage.setImageBitmap(resource);
                }
            }
        });
        // Clicks that the image view does not treat as a reload reach mListener, which stays null
        // until a listener is set.
        bannerImage.setOnClickWithoutReloadListener(new ReLoadImageView.OnClickWithoutReloadListener() {
            @Override
            public void onClickWithoutReload(View v) {
                if (mListener != null) {
                    mListener.onBigScreenShotClick(v);
                }
            }
        });
        ((ViewGroup) container).addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because the key from instantiateItem is the page view itself.
        return object == view;
    }

    public interface OnBigScreenShotClickListener {
        public void onBigScreenShotClick(View view);
    }
}
