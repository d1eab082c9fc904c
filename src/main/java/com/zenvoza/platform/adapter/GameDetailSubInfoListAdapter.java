/*
 * Lists one category's news entries inside a row of the detail page, showing each entry's title,
 * publish date and new mark. Tapping an entry opens InfoDetailActivity for its news id, which
 * requires the adapter's context to be an Activity.
 */
package com.zenvoza.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.InfoDetailActivity;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.entity.NewsInfo;

import java.text.SimpleDateFormat;

/**
 * 详情页某一类资讯的子列表适配器
 */
public class GameDetailSubInfoListAdapter extends BaseListAdapter<NewsInfo> {
	/**
	 * One formatter per adapter, reused on every bind; it formats in the device's default time
	 * zone.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public GameDetailSubInfoListAdapter(Context context, ViewGroup parentView) {
		super(context, parentView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_detail_second_item_infomation, null);
			viewHolder = new ViewHolder();
			viewHolder.ivNew = (ImageView) convertView.findViewById(R.id.iv_new);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(R.id.tag_item_cache, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
		}
		final NewsInfo info = getItem(position);
		if(info != null){
			viewHolder.tvTitle.setText(""+info.getTitle());
			// Publish time is in seconds. Multiplying by 1000L turns it into the milliseconds the
			// formatter expects, and does so in long arithmetic.
			viewHolder.tvTime.setText(mSimpleDateFormat.format(info.getPublishTime() * 1000L));
			// Only isNew equal to 1 shows the mark; the visibility is set either way so recycled
			// rows do not keep it.
			viewHolder.ivNew.setVisibility(info.getIsNew() == 1 ? View.VISIBLE : View.GONE);
			
			// The listener captures this bind's entry, so a recycled row opens the news it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InfoDetailActivity.startActivity((Activity) mContext, info.getNewsId());
				}
			});
		}
		return convertView;
	}
	class ViewHolder{
		ImageView ivNew;
		TextView tvTitle;
		TextView tvTime;
	}
}
