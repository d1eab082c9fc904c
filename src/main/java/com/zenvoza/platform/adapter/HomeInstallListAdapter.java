/*
 * Shows up to two apps waiting to be installed, each with a name, an icon loaded by Glide and an
 * install label. Tapping the label looks up the app's download by file hash in the download cache.
 * It starts installing only when that download is finished and the file still exists; otherwise it
 * asks the user to download again.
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
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.download.DownloadFile;

/**
 * 首页待安装应用列表的Adapter，最多显示两项
 */
public class HomeInstallListAdapter extends BaseListAdapter<AppInfo> {
	public HomeInstallListAdapter(Context context, ViewGroup viewParent) {
		super(context, viewParent);
	}

	@Override
	public int getCount() {
		// Caps the row count at two: with five apps it returns 2, and with zero to two it returns
		// super.getCount().
		return mDatas.size() <= 2 ? super.getCount() : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.app_item_home_install, null);
			holder = new ViewHolder();
			holder.ivAppIcon = (ImageView) convertView
					.findViewById(R.id.iv_app_icon);
			holder.tvAppName = (TextView) convertView
					.findViewById(R.id.tv_app_name);
			holder.tvInstall = (TextView) convertView
					.findViewById(R.id.tv_install);
			// The holder is stored under the tag_item_cache key, leaving the plain tag free.
			convertView.setTag(R.id.tag_item_cache, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
		}

		AppInfo ai = getItem(position);
		if (ai != null) {
			holder.tvAppName.setText(ai.getAppName());
			String iconUrl = ai.getIconUrl();
			Glide.with(mContext).load(iconUrl)

					.placeholder(R.drawable.app_img_default_icon).centerCrop()
					.crossFade().into(holder.ivAppIcon);
			// The app is stored on the view, and the listener reads it back from the clicked view
			// at click time.
			holder.tvInstall.setTag(ai);
			holder.tvInstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInfo ai = (AppInfo) v.getTag();
					if (ai != null) {
						String fileKey = ai.getFileHash();
						DownloadFile downFile = DownloadServiceUtil
								.getDownloadFileFromCache(fileKey);
						// 状态5为下载完成
						if (downFile != null
								&& downFile.getState() == 5
								&& FileUtil.isFileExist(downFile.getFilePath())) {
							String filePath = downFile.getFilePath();
							InstallHelper.getInstance().install(filePath);

						} else {
							// Also shown when the cache has no entry or the download is
							// unfinished, not only when the file was deleted.
							ToastUtil.showMsg("安装文件已删除，请重新下载");
						}
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvAppName, tvInstall;
		ImageView ivAppIcon;
	}
}
