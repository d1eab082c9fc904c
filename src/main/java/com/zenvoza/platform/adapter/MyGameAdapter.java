/*
 * Binds a list of AppInfo entries to list rows. Each row shows the app's icon, name, version label
 * and formatted size, plus a MagicButton. getView inflates a row only when no recycled view is
 * offered, and keeps its child views in a ViewHolder stored under the tag_item_cache key. Every
 * field is then rebound from getItem, so a recycled row takes on the current entry. The icon comes
 * from the PackageManager by package name.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.widgets.MagicButton;

import java.util.ArrayList;

public class MyGameAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied. Later changes to the caller's list show up in getCount and
     * getItem, but rows redraw only after notifyDataSetChanged.
     */
    private ArrayList<AppInfo> mDatas;
    private PackageManager pm;

    public MyGameAdapter(Context context, ArrayList<AppInfo> _dataList) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatas = _dataList;
        pm = mContext.getPackageManager();
    }

    public int getCount() {
        return mDatas.size();
    }

    public AppInfo getItem(int index) {
        return mDatas.get(index);
    }

    public long getItemId(int index) {
        // The position doubles as the id, so an id is not tied to an entry once the list changes.
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.app_fragment_mygame_item, null);
            viewHolder.convertView = convertView;
            viewHolder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.app_name = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.app_version = (TextView) convertView.findViewById(R.id.app_version);
            viewHolder.app_size = (TextView) convertView.findViewById(R.id.app_size);
            viewHolder.download_btn = (MagicButton) convertView.findViewById(R.id.download_btn);

            // Stored under a keyed tag rather than the plain view tag.
            convertView.setTag(R.id.tag_item_cache, viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);

        AppInfo appInfo = getItem(position);
        // The button gets this row's entry as its tag, and its check settings, before updateState
        // is called. On a recycled row these replace the earlier entry's values before the
        // refresh.
        viewHolder.download_btn.setTag(appInfo);
        viewHolder.download_btn.setCheckType(MagicButton.CHECK_SIMPLE);
        viewHolder.download_btn.setCheckUpdate(false);
        viewHolder.download_btn.updateState();
        viewHolder.app_name.setText(appInfo.getAppName());
        try {
            viewHolder.app_icon.setImageDrawable(pm.getApplicationIcon(appInfo.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A fixed label is prefixed to the version name.
        viewHolder.app_version.setText("版本" + appInfo.getVersionName());
        viewHolder.app_size.setText(AppUtil.getSizeStr(appInfo.getFileSize()));
        return convertView;
    }

    class ViewHolder {
        View convertView;

        ImageView app_icon;

        TextView app_name;

        TextView app_version;

        TextView app_size;

        MagicButton download_btn;
    }
}
