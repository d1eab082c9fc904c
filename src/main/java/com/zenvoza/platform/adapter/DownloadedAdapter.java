/*
 * Binds downloaded files into rows with name, icon, version and size, plus a per-row expand area
 * with a delete button and, on the last row only, a clear-history button. Selection is held as
 * file keys in selectedKeySet. Callers change it through the add, remove and clear methods and
 * then rebind, and getView reads it to decide which rows are expanded. Both buttons route through
 * one MyClickListener, which looks up the row by its position tag. It hands the file and the
 * pressed view to the OnPageBtnClickListener set by setDeleteBtnClickListener.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseListAdapter;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.widgets.MagicButton;
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

public class DownloadedAdapter extends BaseListAdapter<DownloadFile>
{
	/**
	 * Keys of expanded rows, kept in a list, so duplicates are possible.
	 */
	private final ArrayList<String> selectedKeySet = new ArrayList<String>();
	/**
	 * One listener shared by every delete and clear-history button.
	 */
	private final MyClickListener myListener = new MyClickListener();
	private OnPageBtnClickListener listener;

	public DownloadedAdapter(Context context, ViewGroup viewGroup)
	{
		super(context, viewGroup);
	}
	
	/**
	 * 删除点击事件回调接口
	 * @param listener
	 */
	public void setDeleteBtnClickListener(OnPageBtnClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnPageBtnClickListener {
		public void clickDeleteBtn(DownloadFile data, View deleteBtn);
	}
	
	/**
	 * 刷新adapter的list数据并删除
	 * @param data
	 * @return
	 */
	@Override
	public boolean deleteData(DownloadFile data)
	{
		// Stops at the first equal key. Returns false as soon as a scanned key or data's key is
		// empty, and true otherwise, including when nothing matched or the list is empty. Callers
		// must refresh the view themselves.
		if (mDatas != null && data != null) {
			ArrayList<DownloadFile> list = new ArrayList<DownloadFile>();
			for (DownloadFile downloadFile : mDatas) {
				if (TextUtils.isEmpty(downloadFile.getKey()) || TextUtils.isEmpty(data.getKey())) {
					return false;
				}
				if (downloadFile.getKey().equals(data.getKey())) {
					list.add(downloadFile);
					break;
				}
			}
			// Removal goes through a separate list so mDatas is not changed during the for-each
			// loop.
			mDatas.removeAll(list);
			return true;
		}
		return false;
	}

	@Override
	public DownloadFile getItem(int position)
	{
		return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}
	
	/**
	 * First file whose trimmed key equals key ignoring case, or null.
	 */
	public DownloadFile containApp(String key)
	{
		if (mDatas != null && !TextUtils.isEmpty(key))
		{
			int size = mDatas.size();
			if (size <= 0) {
				return null;
			} else {
				for (int i = 0; i < size; i++)
				{
					DownloadFile downloadFile = mDatas.get(i);
					String k = downloadFile.getKey().trim();
					if (key.equalsIgnoreCase(k))
					{
						return downloadFile;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public boolean containSelectedKey(String key) {
		return selectedKeySet.contains(key);
	}
	
	public void addSelectedKey(String key) {
		// No duplicate check: adding a key twice and removing it once leaves it selected.
		selectedKeySet.add(key);
	}
	
	public void removeSelectedKey(String key) {
		if (containSelectedKey(key)) {
			selectedKeySet.remove(key);
		}
	}
	
	public void clearSelectedSet() {
		selectedKeySet.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.app_fragment_downloaded_item, null);
			vh.downloadingLayout = convertView.findViewById(R.id.layout_downloading);
			vh.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			vh.appName = (TextView) convertView.findViewById(R.id.app_name);
			vh.updateInfoLayout = (LinearLayout) convertView.findViewById(R.id.layout_update_info);
			vh.appVersion = (TextView) convertView.findViewById(R.id.app_version);
			vh.appSize = (TextView) convertView.findViewById(R.id.app_size);
			vh.downloadBtn = (MagicButton) convertView.findViewById(R.id.download_btn);
			vh.expandHintImg = (ImageView) convertView.findViewById(R.id.expand_hint_img);
			vh.expandLayout = (RelativeLayout) convertView.findViewById(R.id.layout_expand);
			vh.deleteBtn = (TextView) convertView.findViewById(R.id.delete_btn);
			vh.clearHistoryLayout = (RelativeLayout) convertView.findViewById(R.id.layout_clear_download_history);
			vh.clearHistoryBtn = (Button) convertView.findViewById(R.id.clear_history_btn);
			convertView.setTag(R.id.tag_item_cache, vh);
		}
		else
			vh = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
		
		if (mDatas != null) {			
			final DownloadFile downloadFile = mDatas.get(position);
			
			if (downloadFile != null)
			{
				
				final String key = downloadFile.getKey();
				vh.downloadBtn.setTag(downloadFile);
				// The button gets this file, the strict check type and update checking off before
				// updateState runs.
				vh.downloadBtn.setCheckType(MagicButton.CHECK_STRICT); //已下载
				vh.downloadBtn.setCheckUpdate(false);
				vh.downloadBtn.updateState();
				vh.appName.setText(downloadFile.getDisplayName());
				// The icon URL comes from getExt6 and the version text from getExt5.
				String iconUrl = downloadFile.getExt6();
				Glide.with(mContext).load(iconUrl).placeholder(R.drawable.app_img_default_icon).centerCrop().crossFade().into(vh.appIcon);
				vh.updateInfoLayout.setVisibility(View.VISIBLE);
				vh.appVersion.setText("版本" + downloadFile.getExt5());
				vh.appSize.setText(AppUtil.getSizeStr(downloadFile.getFileSize()));
				// Only expanded rows wire the delete button and store their position in its tag
				// for MyClickListener.
				if (containSelectedKey(key)) {
					vh.expandHintImg.setImageResource(R.drawable.app_expand_arrow_up);
					vh.expandLayout.setVisibility(View.VISIBLE);
					vh.deleteBtn.setOnClickListener(myListener);
					vh.deleteBtn.setTag(position);
				} else {
					vh.expandLayout.setVisibility(View.GONE);
					vh.expandHintImg.setImageResource(R.drawable.app_expand_arrow_down);		
				}
				
				int countNum = mDatas.size();
				if (countNum > 0) {
					// Only the last row shows the clear-history button: with 5 files, position 4
					// shows it and positions 0 to 3 hide it.
					if (position == countNum - 1) {
						vh.clearHistoryLayout.setVisibility(View.VISIBLE);
						vh.clearHistoryBtn.setOnClickListener(myListener);
						vh.clearHistoryBtn.setTag(position);
					} else {
						vh.clearHistoryLayout.setVisibility(View.GONE);
					}
				}
			}
		} 
		
		return convertView;
	}
	

	
	class ViewHolder
	{
		ImageView appIcon;
		TextView appName;
		TextView appVersion;//版本号
		TextView appSize;//文件大小
		LinearLayout updateInfoLayout;
		View downloadingLayout;
		RelativeLayout expandLayout;
		ImageView expandHintImg;
		TextView deleteBtn;
		RelativeLayout clearHistoryLayout;
		Button clearHistoryBtn;
		MagicButton downloadBtn;
	}
	
	class MyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The tag must be the Integer set in getView.
			int position = (Integer) v.getTag();
			
			// Position is checked against the current list size, as the list may have shrunk after
			// the row was bound. The pressed view is passed along because it is the only way the
			// callback can tell delete from clear-history, since both share this listener.
			if (mDatas != null && position >= 0 && position < mDatas.size())
			{
				DownloadFile data = mDatas.get(position);
				if (listener != null) {
					listener.clickDeleteBtn(data, v);
				}
			}
		}
	}
}
