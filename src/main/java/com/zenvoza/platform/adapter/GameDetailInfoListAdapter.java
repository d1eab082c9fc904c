/*
 * Shows a game's news grouped by category. Each item is a list of NewsInfo entries, and each row
 * shows a category name taken from the first entry's type. Each row also nests a
 * GameDetailSubInfoListAdapter in an InnerListView to list that group's entries.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.NewsInfo;
import com.zenvoza.platform.widgets.InnerListView;

import java.util.ArrayList;

/**
 * 详情页资讯分类列表的适配器
 */
public class GameDetailInfoListAdapter extends BaseListAdapter<ArrayList<NewsInfo>> {

    public GameDetailInfoListAdapter(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.app_detail_item_infomation, null);
            viewHolder.convertView = convertView;
            viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.layout_rootview);
            viewHolder.innerListView = (InnerListView) convertView
                    .findViewById(R.id.innerlistview);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.layoutMore = (LinearLayout) convertView.findViewById(R.id.layout_more);
            convertView.setTag(R.id.tag_item_cache, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
        }

        initOtherType(position, viewHolder);
        return convertView;
    }

    private void initOtherType(int position, ViewHolder viewHolder) {
        final ArrayList<NewsInfo> dataList = getItem(position);

        // A null or empty group leaves the row's label and inner list as they were last bound.
        if (dataList != null && dataList.size() > 0) {
            // The label comes only from the first entry, so every entry in a group is treated as
            // sharing its type. Types 1, 2 and 3 map to announcement, info and guide, and any
            // other value also shows info.
            int type = dataList.get(0).getType();
            switch (type) {
                case 1:
                    viewHolder.tvType.setText("公告");
                    break;
                case 2:
                    viewHolder.tvType.setText("资料");
                    break;
                case 3:
                    viewHolder.tvType.setText("攻略");
                    break;
                default:
                    viewHolder.tvType.setText("资料");
                    break;
            }

            // A new inner adapter is built on every bind and replaces the previous one, so a
            // recycled row's nested list holds only this group's entries.
            final GameDetailSubInfoListAdapter adapter = new GameDetailSubInfoListAdapter(
                    mContext, viewHolder.innerListView);
            viewHolder.innerListView.setAdapter(adapter);
            adapter.addDatas(dataList);
            adapter.notifyDataSetChanged();
        }

    }

    class ViewHolder {
        LinearLayout rootView;
        TextView tvType;
        View convertView;
        LinearLayout layoutMore;
        InnerListView innerListView;
    }

}
