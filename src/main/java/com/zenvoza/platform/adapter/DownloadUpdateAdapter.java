/*
 * Binds a list of apps with pending updates into rows. Each row shows either update details (old
 * and new version, size) or download progress, chosen by the state of the row's MagicButton.
 * Progress figures come from the download cache through DownloadHelper, keyed by the app's file
 * hash. Rows can expand their update text. expandSet is shared between getView and each row's
 * click listener and keeps the hash of the expanded row, so recycled views redraw correctly after
 * notifyDataSetChanged. containApp and deleteData find or remove rows by file hash.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

public class DownloadUpdateAdapter extends BaseListAdapter<AppInfo>
{
	/**
	 * Hashes of expanded rows; the click handler clears it before adding, so it holds at most one
	 * entry and only one row stays expanded.
	 */
	private final ArrayList<String> expandSet = new ArrayList<String>();

	public DownloadUpdateAdapter(Context context, ViewGroup listView)
	{
		super(context, listView);
	}

	@Override
	public AppInfo getItem(int position)
	{
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Linear scan returning the first app whose trimmed file hash equals key ignoring case; null
	 * for an empty key, a null list or no match.
	 */
	public AppInfo containApp(String key)
	{
		if (mDatas != null && !TextUtils.isEmpty(key))
		{
			int size = mDatas.size();
			if (size <= 0) {
				return null;
			} else {
				for (int i = 0; i < size; i++)
				{
					AppInfo appInfo = mDatas.get(i);
					String k = appInfo.getFileHash().trim();
					if (key.equalsIgnoreCase(k))
					{
						return appInfo;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removes the first app whose untrimmed file hash equals key ignoring case; it does not call
	 * notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void deleteData(String key)
	{
		if (mDatas != null && !TextUtils.isEmpty(key))
		{
			int size = mDatas.size();
			if (size <= 0)
			{
				return;
			} else {
				ArrayList<AppInfo> list = new ArrayList<AppInfo>();
				for (AppInfo appInfo : mDatas) {
					String k = appInfo.getFileHash();
					if (key.equalsIgnoreCase(k)) {
						list.add(appInfo);
						break;
					}
				}
				// Removing through a one-element list keeps the for-each loop above from seeing
				// mDatas change while it iterates.
				mDatas.removeAll(list);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		// New rows cache their views in a ViewHolder stored under the tag_item_cache key, separate
		// from the plain tag later set to the file hash.
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.app_fragment_download_update_item, null);
			vh.downloadingLayout = (LinearLayout) convertView.findViewById(R.id.layout_downloading);
			vh.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			vh.appName = (TextView) convertView.findViewById(R.id.app_name);
			vh.updateProgressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_update_progress);
			vh.downloadProgress = (TextView) convertView.findViewById(R.id.download_progress);
			vh.downloadSpeed = (TextView) convertView.findViewById(R.id.download_speed);
			vh.downloadBtn = (MagicButton) convertView.findViewById(R.id.download_btn);
			vh.progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			vh.downloadReaminTime = (TextView) convertView.findViewById(R.id.download_remain_time);
			vh.updateInfoLayout = (RelativeLayout) convertView.findViewById(R.id.layout_update_info);
			vh.appOldVersion = (TextView) convertView.findViewById(R.id.app_old_versionname);
			vh.appNewVersion = (TextView) convertView.findViewById(R.id.app_new_versionname);
			vh.appUpdateSize = (TextView) convertView.findViewById(R.id.app_update_size);
			vh.expandLayout = (LinearLayout) convertView.findViewById(R.id.layout_expand);
			vh.expandHintImg = (ImageView) convertView.findViewById(R.id.expand_hint_img);
			vh.updateDescription = (TextView) convertView.findViewById(R.id.update_description);
			convertView.setTag(R.id.tag_item_cache, vh);
		}
		else
			vh = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
		
		AppInfo app = mDatas.get(position);
		
		if (app != null)
		{
			// The app goes onto the button's tag before updateState, and the state read next
			// selects one of the three layouts below.
			vh.downloadBtn.setTag(app);
			vh.downloadBtn.updateState();
			final int versionType = vh.downloadBtn.getState();
			vh.appName.setText(app.getAppName());
			String iconUrl = app.getIconUrl();
			Glide.with(mContext).load(iconUrl).placeholder(R.drawable.app_img_default_icon).centerCrop().crossFade().into(vh.appIcon);
			final String fileHash = app.getFileHash();
			//文件下载中，更新提示不可见，下载更新进度可见
			DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(fileHash);
			// Progress, secondary progress and percent text are read for every row, and the
			// percent text is set even when the update-info layout hides the progress area.
			int progress = DownloadHelper.getDownloadingProgress(downloadFile);
			int virtualProgress = DownloadHelper.getVirtualDownloadingProgress(downloadFile);
			String progressStr = DownloadHelper.getDownloadingProgressOfString(downloadFile);
			vh.downloadProgress.setText(progressStr + "%");
			// Downloading and waiting both show the blue progress bar; waiting rows show no speed
			// text.
			if (versionType == MagicButton.STATE_DOWNLOADING || versionType == MagicButton.STATE_WAITTING)	{
				vh.updateInfoLayout.setVisibility(View.GONE);
				vh.updateProgressLayout.setVisibility(View.VISIBLE);
				if (versionType == MagicButton.STATE_WAITTING) {					
					vh.downloadSpeed.setText("");
				} else {					
					vh.downloadSpeed.setText(DownloadHelper.getDownloadingSpeed(downloadFile));
				}
				vh.downloadSpeed.setTextColor(mContext.getResources().getColor(R.color.common_blue));
				vh.downloadProgress.setTextColor(mContext.getResources().getColor(R.color.common_blue));
				vh.progressBar.setProgress(progress);
				vh.progressBar.setSecondaryProgress(virtualProgress);
				vh.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.app_selector_seekbarview_style));
				vh.downloadReaminTime.setVisibility(View.VISIBLE);
				vh.downloadReaminTime.setText(DownloadHelper.getDownloadRemainTime(downloadFile));
			} else if(versionType != 35){
				vh.updateProgressLayout.setVisibility(View.GONE);
				vh.updateInfoLayout.setVisibility(View.VISIBLE);
				vh.appOldVersion.setText("v" + app.getOldVersionName());
				vh.appNewVersion.setText("v" + app.getVersionName());
				vh.appUpdateSize.setText(AppUtil.getSizeStr(app.getFileSize()));
			} else {
				vh.updateInfoLayout.setVisibility(View.GONE);
				vh.updateProgressLayout.setVisibility(View.VISIBLE);
				vh.downloadSpeed.setTextColor(mContext.getResources().getColor(R.color.common_red));
				vh.downloadSpeed.setText("已暂停");
				vh.downloadProgress.setTextColor(mContext.getResources().getColor(R.color.common_red));
				vh.progressBar.setProgress(100);
				vh.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.app_selector_seekbarview_style_red));
				vh.downloadReaminTime.setVisibility(View.GONE);
			}
			// Whether the expand area shows depends on the summary, while the text it shows is the
			// update content.
			if (TextUtils.isEmpty(app.getSummary())) {
				vh.expandLayout.setVisibility(View.GONE);
				vh.expandHintImg.setVisibility(View.GONE);
			} else {
				vh.expandLayout.setVisibility(View.VISIBLE);
				vh.expandHintImg.setVisibility(View.VISIBLE);
				vh.updateDescription.setText(app.getUpdateContent());
				// Expanded rows show all lines; others show one line cut with an ellipsis.
				if (expandSet.contains(fileHash))			
				{
					vh.updateDescription.setMaxLines(Integer.MAX_VALUE);
					vh.updateDescription.setEllipsize(null);
					vh.expandHintImg.setImageResource(R.drawable.app_expand_arrow_up);
				} else {
					vh.updateDescription.setMaxLines(1);
					vh.updateDescription.setEllipsize(TextUtils.TruncateAt.END);
					vh.expandHintImg.setImageResource(R.drawable.app_expand_arrow_down);
				}
			}
			
			// Final copy so the anonymous listener can reach this row's views.
			final ViewHolder viewHolder = vh;
			vh.downloadingLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The current ellipsize decides the toggle. Tapping row A and then row B
					// leaves expandSet holding only B's hash, so A shows one line again after the
					// rebind.
					if (viewHolder.updateDescription.getEllipsize() == TextUtils.TruncateAt.END) {						
						viewHolder.updateDescription.setEllipsize(null);
						viewHolder.updateDescription.setMaxLines(Integer.MAX_VALUE);
						viewHolder.expandHintImg.setImageResource(R.drawable.app_icon_expand_up);
						expandSet.clear();
						expandSet.add(fileHash);
					} else {
						viewHolder.updateDescription.setMaxLines(1);
						viewHolder.updateDescription.setEllipsize(TextUtils.TruncateAt.END);
						viewHolder.expandHintImg.setImageResource(R.drawable.app_icon_expand_down);
						expandSet.remove(fileHash);
					}
					// Rebinding makes getView reapply maxLines, ellipsize and the arrow image from
					// expandSet for every visible row.
					notifyDataSetChanged();
				}
			});
			// The plain tag is replaced by the file hash; the holder stored under tag_item_cache
			// is unaffected.
			convertView.setTag(fileHash);
		}	
		
		return convertView;
	}
	
	/**
	 * Holds the row's views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		ImageView appIcon;
		TextView appName;
		TextView appOldVersion;//旧版本号
		TextView appNewVersion;//新版本号
		TextView appUpdateSize;//更新大小
		
		LinearLayout downloadingLayout;
		RelativeLayout updateProgressLayout;
		ProgressBar progressBar;
		TextView downloadProgress;
		TextView downloadSpeed;
		TextView downloadReaminTime;
		MagicButton downloadBtn;
		RelativeLayout updateInfoLayout;
		LinearLayout expandLayout;
		ImageView expandHintImg;
		TextView updateDescription;

	}

}
