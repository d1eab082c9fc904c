/*
 * Fills grid cells for AppInfo items, each showing the game's icon and name. Each cell is inflated
 * from app_item_home_recommend, and a ViewHolder with its two views is kept on it under the
 * tag_item_cache key, so recycled cells skip findViewById. Glide loads the icon with a default
 * placeholder, center crop and cross-fade.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.AppInfo;

/**
 * The home page's grid of recommended games: each cell shows a game's icon and name.
 */
public class RecommendAdapter extends BaseListAdapter<AppInfo> {

    public RecommendAdapter(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_item_home_recommend, viewGroup, false);
            holder = new ViewHolder();
            holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
            // A keyed tag is separate from the view's plain tag, so other code can use
            // setTag(Object) without losing the holder.
            convertView.setTag(R.id.tag_item_cache, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
        }
        AppInfo ai = getItem(position);
        // A null item from an out-of-range position leaves the recycled cell's old name and icon
        // in place.
        if (ai != null) {
            holder.tvAppName.setText(ai.getAppName());
            // The placeholder fills the icon while the image loads. Loading into the same
            // ImageView replaces Glide's earlier request for that view, so a reused cell does not
            // end up with the previous game's icon.
            Glide.with(mContext).load(ai.getIconUrl()).placeholder(R.drawable.app_img_default_icon)
                    .centerCrop().crossFade().into(holder.ivAppIcon);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;
    }
}
