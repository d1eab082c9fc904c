/*
 * Specialises CommonAppAdapter for a server-opening list. It uses its own row layout and hides the
 * download count and second divider. The first ServerInfo's name is shown in orange as the intro,
 * and its data-ip value goes in the open-time field. Three caller-set positions mark where the
 * today, coming-days and earlier groups start, and only rows at those positions show a group
 * header. The extra views are cached in an ExtViewHolder under tag_item_ext_cache, apart from the
 * superclass's holder.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.ServerInfo;

import java.util.ArrayList;

public class OpenServerAdapter extends CommonAppAdapter {

	/**
	 * -1 matches no position, so a group whose start is unset shows no header. These fields are
	 * read on every bind, so changes need notifyDataSetChanged to reach visible rows.
	 */
	int positionOfToday = -1;
	int positionOfTomorrow = -1;
	int positionOfYestoday = -1;

	public OpenServerAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	public int getPositionOfToday() {
		return positionOfToday;
	}

	public void setPositionOfToday(int positionOfToday) {
		this.positionOfToday = positionOfToday;
	}

	public int getPositionOfTomorrow() {
		return positionOfTomorrow;
	}

	public void setPositionOfTomorrow(int positionOfTomorrow) {
		this.positionOfTomorrow = positionOfTomorrow;
	}

	public int getPositionOfYestoday() {
		return positionOfYestoday;
	}

	public void setPositionOfYestoday(int positionOfYestoday) {
		this.positionOfYestoday = positionOfYestoday;
	}

	@Override
	protected void initAppItem(View convertView, int position, ViewHolder holder, AppInfo appInfo) {
		// Runs first, so the visibility, text and colour set below are the last values applied to
		// those views.
		super.initAppItem(convertView, position, holder, appInfo);
		if (convertView != null && holder != null && appInfo != null) {
			ExtViewHolder extHolder = (ExtViewHolder) convertView.getTag(R.id.tag_item_ext_cache);
			if (extHolder == null) {
				extHolder = new ExtViewHolder();

				extHolder.tvOpenTime = (TextView) convertView.findViewById(R.id.tv_open_time);
				extHolder.layoutHeader = (LinearLayout) convertView.findViewById(R.id.layout_header);
				extHolder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
				convertView.setTag(R.id.tag_item_ext_cache, extHolder);
			}

			holder.tv_app_download_num.setVisibility(View.GONE);
			holder.iv_divider2.setVisibility(View.GONE);
			ArrayList<ServerInfo> serverInfos = appInfo.getServerInfos();
			// With a null or empty server list, the intro and open-time views keep whatever the
			// superclass or a recycled row left there.
			if (serverInfos != null && serverInfos.size() > 0) {
				holder.tv_app_intro.setText(serverInfos.get(0).getServerName());
				holder.tv_app_intro.setTextColor(mContext.getResources().getColor(R.color.common_orange));
				extHolder.tvOpenTime.setText(serverInfos.get(0).getDataIp());
			}
			int headerPaddingTop = 0;
			// Checks run in the order today, tomorrow, yesterday. If two markers share a position,
			// the earlier label wins; for example, today and tomorrow both at 0 give the today
			// label.
			if (position == positionOfToday) {
				extHolder.layoutHeader.setVisibility(View.VISIBLE);
				extHolder.tvGroup.setText("今天");
				extHolder.tvGroup.setBackgroundResource(R.drawable.app_img_open_server_date_bg_blue);
			} else if (position == positionOfTomorrow) {
				extHolder.layoutHeader.setVisibility(View.VISIBLE);
				extHolder.tvGroup.setText("明后几天");
				extHolder.tvGroup.setBackgroundResource(R.drawable.app_img_open_server_date_bg_blue);
			} else if (position == positionOfYestoday) {
				extHolder.layoutHeader.setVisibility(View.VISIBLE);
				extHolder.tvGroup.setText("昨天以前");
				extHolder.tvGroup.setBackgroundResource(R.drawable.app_img_open_server_date_bg_gray);
			} else {
				// Any other row hides the header explicitly, since a recycled row may have shown
				// one.
				extHolder.layoutHeader.setVisibility(View.GONE);
			}
			// Every branch leaves headerPaddingTop at 0, so this sets the top padding to 0.
			extHolder.layoutHeader.setPadding(0, headerPaddingTop, 0, 0);
		}
	}

	@Override
	protected int findLayoutId() {
		return R.layout.app_list_open_server_item;
	}

	public static class ExtViewHolder {
		TextView tvOpenTime;
		LinearLayout layoutHeader;
		TextView tvGroup;
	}

}
