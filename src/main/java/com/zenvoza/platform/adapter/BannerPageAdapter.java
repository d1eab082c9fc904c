/*
 * Builds one ImageView per ScreenshotInfo and loads its picture URL into it with Glide. Every view
 * gets the width and height last passed to setImageLayoutParams, which are match parent by wrap
 * content until that call. Recycled views are reused, so the size is set again on every getView.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.ScreenshotInfo;

/**
 * The game detail's screenshots, one per column of the AutoScrollGridView's grid, each the size
 * that the grid view works out for a page (setImageLayoutParams).
 */
public class BannerPageAdapter extends BaseListAdapter<ScreenshotInfo> {
    private int mImageWidth = AbsListView.LayoutParams.MATCH_PARENT;
    private int mImageHeight = AbsListView.LayoutParams.WRAP_CONTENT;

    public BannerPageAdapter(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * Only views built by later getView calls take the new size, so the list has to redraw its
     * rows for visible ones to change.
     */
    public void setImageLayoutParams(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // FIT_XY stretches each picture to exactly the given width and height, ignoring its
            // aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imageView.setLayoutParams(new AbsListView.LayoutParams(mImageWidth, mImageHeight));
        ScreenshotInfo info = getItem(position);
        // getItem returns null for an out-of-range position, and a recycled view then keeps the
        // picture it showed before.
        if (info != null) {
            Glide.with(mContext).load(info.getPicUrl()).into(imageView);
        }
        return imageView;
    }
}
