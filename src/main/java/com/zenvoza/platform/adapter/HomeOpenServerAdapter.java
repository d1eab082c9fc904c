/*
 * Reuses CommonAppAdapter's app row binding with its own layout, then replaces parts of the row
 * with server data. After the base binding, it hides the download count and second divider, shows
 * the first server's name in orange in place of the intro, and fills an extra open-time text. The
 * extra view lives in its own holder under a separate tag key.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.ServerInfo;

import java.util.ArrayList;

public class HomeOpenServerAdapter extends CommonAppAdapter {
	

	public HomeOpenServerAdapter(Context context, ViewGroup container) {
		super(context, container);
	}


	@Override
	protected void initAppItem(View convertView, int position,
			ViewHolder viewHolder, AppInfo appInfo) {
		// The base binding runs first, so the changes below override what it set.
		super.initAppItem(convertView, position, viewHolder, appInfo);
		if(viewHolder == null || appInfo == null){
			return;
		}
		// The extra holder uses tag_item_ext_cache so it sits beside the base holder. It is
		// created once per view on its first bind.
		ExtViewHolder extViewHolder = (ExtViewHolder) convertView.getTag(R.id.tag_item_ext_cache);
		if(extViewHolder == null){
			extViewHolder = new ExtViewHolder();
			extViewHolder.tvOpenTime = (TextView) convertView.findViewById(R.id.tv_open_time);
			convertView.setTag(R.id.tag_item_ext_cache, extViewHolder);
		}
		
		viewHolder.tv_app_download_num.setVisibility(View.GONE);
		viewHolder.iv_divider2.setVisibility(View.GONE);
		
		// 服信息
		ArrayList<ServerInfo> serverInfos = appInfo.getServerInfos();
		// Only the first ServerInfo is shown. With none, the intro and open-time texts are not
		// touched here.
		if(serverInfos != null && serverInfos.size() > 0){
			viewHolder.tv_app_intro.setText(serverInfos.get(0).getServerName());
			viewHolder.tv_app_intro.setTextColor(mContext.getResources().getColor(R.color.common_orange));
			// 开服时间
			extViewHolder.tvOpenTime.setText(serverInfos.get(0).getDataIp());
		}
	}
	
	@Override
	protected int findLayoutId(){
		// This layout must contain tv_open_time for the lookup above.
		return R.layout.app_home_open_server_item;
	}
	
	public static class ExtViewHolder{
		TextView tvOpenTime;
	}



}
