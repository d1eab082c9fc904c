/*
 * Backs a list of downloads in progress. Each row shows a DownloadFile's name, icon, progress,
 * speed and remaining time. Rows are blue while downloading or waiting and red otherwise, with the
 * branch chosen by the state the row's MagicButton reports after updateState. Rows whose key is in
 * the selected-key list are drawn expanded with a delete button; the caller toggles keys through
 * addSelectedKey and removeSelectedKey and then refreshes the list. A tap on that delete button
 * looks up the row's current item by position and hands it to the OnDeleteBtnClickListener given
 * through setDeleteBtnClickListener, while deleteData and containApp find items by key.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.zenvoza.platform.widgets.MagicButton;
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

/**
 *
 * @Description: 正在下载的适配器
 */
public class DownloadingAdapter extends BaseListAdapter<DownloadFile> {
    /**
     * Keys of the rows shown expanded. Because this is a list, addSelectedKey does not check for
     * duplicates and removeSelectedKey drops only one occurrence per call.
     */
    private ArrayList<String> selectedKeySet = new ArrayList<String>();
    /**
     * One click handler is shared by every row's delete button; it tells rows apart by the Integer
     * position stored in the button's tag.
     */
    private MyClickListener myListener = new MyClickListener();
    private OnDeleteBtnClickListener listener;

    public DownloadingAdapter(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public boolean deleteData(DownloadFile t) {
        // Removes at most the first item whose key equals t's key. It returns false when t's key
        // is empty, or as soon as the scan meets an item with an empty key before reaching a
        // match. Otherwise it returns true, even when no item matched and nothing was removed.
        if (mDatas == null || t == null) {
            return false;
        }
        // The match is collected and removed after the loop rather than inside it, so the for-each
        // over mDatas is never changed while it iterates.
        ArrayList<DownloadFile> datas = new ArrayList<DownloadFile>();
        for (DownloadFile data : mDatas) {
            if (TextUtils.isEmpty(data.getKey())
                    || TextUtils.isEmpty(t.getKey())) {
                return false;
            }

            if (data.getKey().equals(t.getKey())) {
                datas.add(data);
                break;
            }
        }
        mDatas.removeAll(datas);
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id no longer points to the same item once items
        // before it are removed.
        return position;
    }

    @Override
    public DownloadFile getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    public boolean containSelectedKey(String key) {
        return selectedKeySet.contains(key);
    }

    public void addSelectedKey(String key) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder cache = null;
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            cache = new ViewHolder();
            convertView = mInflater.inflate(R.layout.app_fragment_downloading_item, null);
            cache.downloadingLayout = convertView.findViewById(R.id.layout_downloading);
            cache.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            cache.appName = (TextView) convertView.findViewById(R.id.app_name);
            cache.downloadProgress = (TextView) convertView.findViewById(R.id.download_progress);
            cache.downloadSpeed = (TextView) convertView.findViewById(R.id.download_speed);
            cache.downloadBtn = (MagicButton) convertView.findViewById(R.id.download_btn);
            cache.progressBar =
                    (ProgressBar) convertView.findViewById(R.id.downloading_progressbar);

            cache.expandHintImg = (ImageView) convertView.findViewById(R.id.expand_hint_img);
            cache.expandLayout = (RelativeLayout) convertView.findViewById(R.id.layout_expand);
            cache.deleteBtn = (TextView) convertView.findViewById(R.id.delete_btn);
            cache.downloadReaminTime = (TextView) convertView
                    .findViewById(R.id.download_remain_time);
            // The holder is stored under the tag_item_cache key because the row's plain tag is
            // later overwritten with the download key, which would otherwise replace the holder.
            convertView.setTag(R.id.tag_item_cache, cache);
        } else {
            cache = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
        }

        final DownloadFile data = mDatas.get(position);
        if (data != null) {
            // The button reads its item from this tag, so the tag must be set before updateState;
            // getState then decides which branch below styles the row.
            cache.downloadBtn.setTag(data);
            cache.downloadBtn.updateState();
            int state = cache.downloadBtn.getState();

            // 应用名称
            cache.appName.setText(data.getDisplayName());
            // 应用图标

            String url = data.getExt6();
            // The icon URL comes from ext6, and the default icon shows as a placeholder until the
            // image arrives.
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.app_img_default_icon)
                    .centerCrop()
                    .crossFade()
                    .into(cache.appIcon);

            // 下载进度
            final String dId = data.getKey();
            // Real progress fills the primary bar and virtual progress fills the secondary bar.
            // The text uses DownloadHelper's string form with a percent sign appended, so "42" is
            // shown as 42%.
            final int prgress = DownloadHelper.getDownloadingProgress(data);
            final int virtualProgress = DownloadHelper
                    .getVirtualDownloadingProgress(data);
            final String progressS = DownloadHelper.getDownloadingProgressOfString(data);

            cache.downloadProgress.setText(progressS + "%");
            if (state == MagicButton.STATE_DOWNLOADING || state == MagicButton.STATE_WAITTING) {
                // 当前游戏正在下载，则输出下载速度
                if (state == MagicButton.STATE_WAITTING) {
                    // A waiting item has no speed, so the text is cleared; otherwise a recycled
                    // row would keep another item's speed.
                    cache.downloadSpeed.setText("");
                } else {
                    cache.downloadSpeed.setText(DownloadHelper.getVirtualDownloadingSpeed(dId));
                }
                cache.downloadSpeed.setTextColor(mContext.getResources()
                        .getColor(R.color.common_blue));
                cache.downloadProgress.setTextColor(mContext.getResources()
                        .getColor(R.color.common_blue));
                cache.progressBar.setProgress(prgress);
                cache.progressBar.setSecondaryProgress(virtualProgress);
                // The blue drawable is set on every bind because a recycled row may still carry
                // the red paused drawable.
                cache.progressBar
                        .setProgressDrawable(mContext.getResources().getDrawable(
                                R.drawable.app_selector_seekbarview_style));

                cache.downloadReaminTime.setVisibility(View.VISIBLE);
                cache.downloadReaminTime.setText(DownloadHelper.getDownloadRemainTime(data));
            } else {
                // 当前游戏已暂停下载
                cache.downloadSpeed.setTextColor(mContext.getResources()
                        .getColor(R.color.common_red));
                cache.downloadSpeed.setText("已暂停");
                cache.downloadProgress.setTextColor(mContext.getResources().getColor(
                        R.color.common_red));
                // Any state other than downloading or waiting is shown as paused. The bar is
                // filled to 100 with the red drawable, so the fill marks the state rather than
                // real progress, and the remaining-time text is hidden.
                cache.progressBar.setProgress(100);
                cache.progressBar.setProgressDrawable(mContext.getResources().getDrawable(
                        R.drawable.app_selector_seekbarview_style_red));

                cache.downloadReaminTime.setVisibility(View.GONE);

            }
            // 处理展开和收缩箭头处理
            if (containSelectedKey(dId)) {
                cache.expandHintImg.setImageResource(R.drawable.app_expand_arrow_up);
                cache.expandLayout.setVisibility(View.VISIBLE);
                cache.deleteBtn.setOnClickListener(myListener);
                cache.deleteBtn.setTag(position);
            } else {
                cache.expandLayout.setVisibility(View.GONE);
                cache.expandHintImg.setImageResource(R.drawable.app_expand_arrow_down);
            }
            // 将下载文件的key设置为tag
            convertView.setTag(dId);
        }
        return convertView;
    }

    class ViewHolder {
        View downloadingLayout;
        ImageView appIcon;
        TextView appName;
        TextView downloadProgress;
        TextView downloadSpeed;
        MagicButton downloadBtn;
        ProgressBar progressBar;
        ImageView expandHintImg;
        RelativeLayout expandLayout;
        TextView deleteBtn;
        TextView downloadReaminTime;
    }

    class MyClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The position was stored at bind time. The bounds check covers a list that has shrunk
            // since then, and the item passed on is whatever sits at that position now.
            int position = (Integer) view.getTag();
            if (mDatas == null || position < 0 || position >= mDatas.size()) {
                return;
            }
            DownloadFile data = mDatas.get(position);
            if (listener != null) {
                listener.clickDeleteBtn(data);
            }
        }

    }

    public interface OnDeleteBtnClickListener {
        void clickDeleteBtn(DownloadFile data);
    }

    public void setDeleteBtnClickListener(OnDeleteBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param key 文件的关键字
     */
    public DownloadFile containApp(String key) {
        // Returns the first item whose trimmed key equals the given key, ignoring case; for
        // example, a stored "ABC " matches "abc". The argument itself is not trimmed, so " abc"
        // does not match. A null list or a null or empty key gives null.
        if (mDatas != null && !TextUtils.isEmpty(key)) {
            int size = mDatas.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    DownloadFile localData = mDatas.get(i);
                    if (key.equalsIgnoreCase(localData.getKey().trim())) {
                        return localData;
                    }
                }
            }
        }
        return null;
    }

}
