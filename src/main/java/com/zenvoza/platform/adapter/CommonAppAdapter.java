/*
 * Binds AppInfo entries into app rows showing the name, summary, class, download count, icon, tag
 * badge, size and a MagicButton. The button works out its state from the tagged app, and that
 * state decides the download area. Downloading and waiting rows read the cached DownloadFile for
 * progress, paused rows get the red full bar, and other states hide the area. Subclasses can swap
 * the layout through findLayoutId or the binding through initAppItem, and the layout must contain
 * every id looked up in getView.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.widgets.MagicButton;
import com.zenvoza.platform.widgets.ProgressTextView;
import com.zenlanor.download.DownloadFile;

public class CommonAppAdapter extends BaseListAdapter<AppInfo> {
	
	public CommonAppAdapter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// findLayoutId is the hook that lets a subclass supply another row layout with the
			// same ids.
			convertView = mInflater.inflate(findLayoutId(), null);
			
			viewHolder.layout_unpressable = (RelativeLayout) convertView.findViewById(R.id.layout_unpressable);
			viewHolder.layoutDownloading = convertView.findViewById(R.id.layout_downloading);
			viewHolder.layoutInfo = convertView.findViewById(R.id.layout_info);
			viewHolder.layoutItem = convertView.findViewById(R.id.layout_item);
			viewHolder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			viewHolder.iv_divider1 = (ImageView) convertView.findViewById(R.id.iv_divider1);
			viewHolder.tv_tag_type = (TextView) convertView.findViewById(R.id.tv_tag_type);
			viewHolder.iv_divider2 = (ImageView) convertView.findViewById(R.id.iv_divider2);
			viewHolder.btn_magic = (MagicButton) convertView.findViewById(R.id.btn_magic);
			viewHolder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
			viewHolder.tv_app_type = (TextView) convertView.findViewById(R.id.tv_app_type);
			viewHolder.tv_app_filesize = (TextView) convertView.findViewById(R.id.tv_app_filesize);
			viewHolder.tv_app_intro = (TextView) convertView.findViewById(R.id.tv_app_intro);
			viewHolder.tv_app_download_num = (TextView) convertView.findViewById(R.id.tv_app_download_num);
			
			viewHolder.tv_downloading_percent = (ProgressTextView) convertView.findViewById(R.id.tv_downloading_percent);
			viewHolder.pb_downloading = (ProgressBar) convertView.findViewById(R.id.pb_downloading);
			viewHolder.tv_download_remain_time = (TextView) convertView.findViewById(R.id.tv_downloading_remaintime);
			
			viewHolder.view_speed_divider = convertView.findViewById(R.id.view_speed_divider);
			viewHolder.tv_download_speed = (TextView) convertView.findViewById(R.id.tv_downloading_speed);
			
			// The holder goes under a keyed tag because initAppItem puts the file hash in the
			// row's plain tag.
			convertView.setTag(R.id.tag_item_cache, viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
		}
		
		AppInfo app = getItem(position);
		initAppItem(convertView, position, viewHolder, app);
		
		return convertView;
	}
	
	protected int findLayoutId() {
		return R.layout.app_common_item_app_info;
	}
	
	protected void initAppItem(View view, int position, ViewHolder viewHolder, AppInfo app) {
		// A null app or one with an empty name returns before any view is bound.
		if(app == null || TextUtils.isEmpty(app.getAppName()))	return;
		
		String fileHash = app.getFileHash();
		// The plain tag on the row root holds the file hash, so a row can be found by the hash of
		// its download.
		view.setTag(fileHash);//设置每个应用的hash值
		
		viewHolder.tv_app_name.setText(app.getAppName());
		viewHolder.tv_app_intro.setText(app.getSummary());
		
		if(TextUtils.isEmpty(app.getClassName())) {
			viewHolder.iv_divider1.setVisibility(View.GONE);
			viewHolder.tv_app_type.setText("");
		}else {
			viewHolder.iv_divider1.setVisibility(View.VISIBLE);
			viewHolder.tv_app_type.setText(app.getClassName());
		}
		
		// dealDownloadNum formats the count, and the "人下载" suffix is appended to it.
		viewHolder.tv_app_download_num.setText(AppUtil.dealDownloadNum(app.getDownloadNum()) + "人下载");
		
		String url = app.getIconUrl();
		viewHolder.layout_unpressable.setTag(url);
		
		Glide.with(mContext)
				.load(url)
				.placeholder(R.drawable.app_img_default_icon)
				.centerCrop()
				.crossFade()
				.into(viewHolder.iv_app_icon);
		
		if(TextUtils.isEmpty(app.getTag())) {
			viewHolder.tv_tag_type.setVisibility(View.GONE);
		}
		else {
			viewHolder.tv_tag_type.setVisibility(View.VISIBLE);
			viewHolder.tv_tag_type.setText(app.getTag());
			viewHolder.tv_tag_type.setBackgroundResource(R.drawable.app_bg_filleted_corner_retangle_lighter_red);
		}
		
		viewHolder.tv_app_filesize.setText(AppUtil.getSizeStr(app.getFileSize()));
		viewHolder.btn_magic.setTag(app);
		viewHolder.btn_magic.setShowUnionFreeImg(true);
		// updateState must run after the app tag is set and before getState, because the branch
		// below depends on the state it computes.
		viewHolder.btn_magic.updateState();
		
		int state = viewHolder.btn_magic.getState();
		//下载进度文字垂直居中
		viewHolder.tv_downloading_percent.setGravity(Gravity.CENTER_VERTICAL);
		// 33 下载中 34 连接中 35 已暂停 38 已下载
		if(state == MagicButton.STATE_DOWNLOADING || state == MagicButton.STATE_WAITTING) {
			// A waiting row hides the download layout but still gets its progress values and
			// "连接中…" text below.
			if(state == MagicButton.STATE_WAITTING)
				viewHolder.layoutDownloading.setVisibility(View.GONE);
			else
				viewHolder.layoutDownloading.setVisibility(View.VISIBLE);
			DownloadFile file = DownloadServiceUtil.getDownloadFileFromCache(fileHash);
			int progress = DownloadHelper.getDownloadingProgress(file); // 已经下载内容的占比。
			int virtualProgress = DownloadHelper.getVirtualDownloadingProgress(file);
			String progressStr = DownloadHelper.getDownloadingProgressOfString(file);
			// Without a cached file the bar shows 0, and the secondary progress keeps whatever
			// value it had before.
			if(file == null) viewHolder.pb_downloading.setProgress(0);
			else {
				viewHolder.pb_downloading.setProgress(progress);
				viewHolder.pb_downloading.setSecondaryProgress(virtualProgress);
			}
			
			viewHolder.tv_downloading_percent.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			viewHolder.pb_downloading.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.app_selector_seekbarview_style));
			
			if(state == MagicButton.STATE_WAITTING)
				viewHolder.tv_downloading_percent.setText("连接中…");
			else {
				//文字是跟着方块连着走
				viewHolder.tv_downloading_percent.setText(progressStr + "%");
				//伴随头
				int textwidth = (int) Layout.getDesiredWidth(viewHolder.tv_downloading_percent.getText(), 
						viewHolder.tv_downloading_percent.getPaint());
				int viewwidth = viewHolder.tv_downloading_percent.getWidth();
				// This moves the percent text with the bar's head. With progress 50, width 300 and
				// text width 40, 150 - 20 = 130 gives -130, and the text scrolls by 130. Before
				// layout the width is 0, so the result is positive and no scroll is applied.
				int detalX = (int) -(progress * viewwidth / 100 - textwidth * 0.5);
				// The lower clamp stops the text from passing the right edge. With progress 100,
				// -280 is raised to -260 for width 300 and text width 40.
				detalX = detalX < (-viewwidth + textwidth) ? (int) (-viewwidth + textwidth) : detalX;
				if(detalX < 0) {
					viewHolder.tv_downloading_percent.setScroll(-detalX);
				}
			}
					
			viewHolder.view_speed_divider.setVisibility(View.VISIBLE);
			viewHolder.tv_download_speed.setVisibility(View.VISIBLE);
			viewHolder.tv_download_remain_time.setText(DownloadHelper.getDownloadRemainTime(file));
			viewHolder.tv_download_speed.setText(DownloadHelper.getVirtualDownloadingSpeed(fileHash));
		}
		else if(state == MagicButton.STATE_CONTINUE) {
			viewHolder.layoutDownloading.setVisibility(View.VISIBLE);
			viewHolder.tv_downloading_percent.setText("已暂停");
			viewHolder.tv_downloading_percent.setTextColor(mContext.getResources().getColor(R.color.common_red));
			//设置red seekbar样式
			viewHolder.pb_downloading.setProgress(viewHolder.pb_downloading.getMax());
			viewHolder.pb_downloading.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.app_selector_seekbarview_style_red));
			viewHolder.tv_downloading_percent.restore();
			//文字居右
			viewHolder.tv_downloading_percent.setGravity(Gravity.RIGHT);
			
			// Speed is hidden while paused, and the remaining-time view shows a fixed message
			// instead.
			viewHolder.view_speed_divider.setVisibility(View.GONE);
			viewHolder.tv_download_speed.setVisibility(View.GONE);
			viewHolder.tv_download_remain_time.setText("继续吧，少年！");
		}
		else {
			viewHolder.layoutDownloading.setVisibility(View.GONE);
			// A downloaded row scrolls the percent text by its negative left padding.
			if(state == MagicButton.STATE_DOWNLOADED) {
				int paddingleft = viewHolder.tv_downloading_percent.getPaddingLeft();
				viewHolder.tv_downloading_percent.setScroll(-paddingleft);
			}
		}
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter. Subclasses overriding initAppItem
	 * receive it as a parameter.
	 */
	public static class ViewHolder {
		View layoutInfo;
		RelativeLayout layout_unpressable;
		ImageView iv_app_icon;
		ImageView iv_divider1;
		TextView tv_tag_type;
		ImageView iv_divider2;
		MagicButton btn_magic;
		TextView tv_app_name;
		TextView tv_app_type;
		TextView tv_app_filesize;
		TextView tv_app_intro;
		TextView tv_app_download_num;
		
		View layoutItem;
		//与下载管理有关系
		View layoutDownloading;
		ProgressTextView tv_downloading_percent;
		ProgressBar pb_downloading;
		TextView tv_download_remain_time;
		

		View view_speed_divider;
		TextView tv_download_speed;
		TextView tv_download_size;
	}
}
