/*
 * Shows the latest news items for a game, each row with a title and a category badge whose text
 * and background follow the item's type. Tapping a row opens InfoDetailActivity for that item's
 * news id.
 */
package com.zenvoza.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.InfoDetailActivity;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.NewsInfo;

/**
 * @Description: 游戏详情页最新资讯
 */

public class GameDetailLastNewsAdapter extends BaseListAdapter<NewsInfo> {

    public GameDetailLastNewsAdapter(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_detail_item_last_news, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(R.id.tag_item_cache, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
        }
        final NewsInfo info = getItem(position);
        if (info != null) {
            // The click handler is set again on each bind so a recycled row opens its current
            // item. Because mContext is cast to Activity, the adapter must be created with an
            // Activity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDetailActivity.startActivity((Activity) mContext, info.getNewsId());
                }
            });
            // Concatenating with an empty string shows a null title as the text null instead of
            // throwing.
            viewHolder.tvTitle.setText("" + info.getTitle());
            // Types other than 1, 2 and 3 keep these defaults, the announcement label on the green
            // background.
            String type = "公告";
            int bg = R.drawable.app_bg_filleted_corner_retangle_green;
            switch (info.getType()) {
                case 1:
                    type = "公告";
                    bg = R.drawable.app_bg_filleted_corner_retangle_green;
                    break;
                case 2:
                    type = "资料";
                    bg = R.drawable.app_bg_filleted_corner_retangle_purple;
                    break;
                case 3:
                    type = "攻略";
                    bg = R.drawable.app_bg_filleted_corner_retangle_yellow;
                    break;
            }
            viewHolder.tvType.setText(type);
            viewHolder.tvType.setBackgroundResource(bg);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvType;
    }
}
