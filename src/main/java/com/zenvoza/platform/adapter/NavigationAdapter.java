/*
 * Drives a navigation menu from parallel arrays. Titles fix the row count, icons give each row's
 * image and also pick the red-dot id it reflects, and optional intros give a subtitle. On
 * construction the adapter registers with the GlobalRedDotUtil singleton. It answers each update
 * with notifyDataSetChanged, so shown rows query isShowRedDot again in getView. The icons array,
 * and intros when non-empty, must be at least as long as titles, because getView indexes them by
 * the same position.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseAnimationAdapter;
import com.zenvoza.platform.entity.RedDotInfo;
import com.zenvoza.platform.utils.GlobalRedDotUtil;

import java.util.Hashtable;

public class NavigationAdapter extends BaseAnimationAdapter implements GlobalRedDotUtil.Observer {

    private String[] mTitles;

    private int[] mIcons;

    private String[] mIntros;

    public NavigationAdapter(Context context, String[] titles, int[] icons, String[] intros) {
        super(context);
        mTitles = titles;
        mIcons = icons;
        mIntros = intros;
        // From here on, red-dot updates arrive through onUpdateRedDotState.
        GlobalRedDotUtil.getInstance().addObserver(this);
    }

    @Override
    public int getCount() {
        // A null titles array gives an empty menu.
        return mTitles != null ? mTitles.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no item object or distinct id, so callers can tell rows apart only by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_item_navigation, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_iv_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.app_tv_title);
            viewHolder.reddot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.app_tv_desc);
            convertView.setTag(viewHolder);
        }
        // Read back after both branches, so fresh and recycled rows go through the same binding
        // below.
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.icon.setImageResource(mIcons[position]);
        viewHolder.title.setText(mTitles[position]);

        // A null or empty intros array hides every subtitle. Otherwise a row with an empty or null
        // intro has its text cleared and hidden, so a recycled row shows no old description.
        if (mIntros != null && mIntros.length > 0) {
            String desc = mIntros[position];
            if (!TextUtils.isEmpty(desc)) {
                viewHolder.desc.setText(desc);
                viewHolder.desc.setVisibility(View.VISIBLE);
            } else {
                viewHolder.desc.setText("");
                viewHolder.desc.setVisibility(View.GONE);
            }
        } else {
            viewHolder.desc.setVisibility(View.GONE);
        }

        // Map each navigation icon to the red dot id it reflects
        int redDotId = -1;
        switch (mIcons[position]) {
            case R.drawable.app_icon_update:
                redDotId = GlobalRedDotUtil.RED_DOT_ID_CHECK_UPDATE;
                break;
            case R.drawable.app_icon_purse:
                redDotId = GlobalRedDotUtil.RED_DOT_ID_MY_WALLET;
                break;
            case R.drawable.app_icon_gift:
                redDotId = GlobalRedDotUtil.RED_DOT_ID_MY_GIFT;
                break;
            case R.drawable.app_icon_setting:
                redDotId = GlobalRedDotUtil.RED_DOT_ID_SETTING;
                break;

            default:
                break;
        }
        // An icon that matches none of the cases leaves the id at -1, and the singleton is asked
        // about -1.
        boolean isShow = GlobalRedDotUtil.getInstance().isShowRedDot(redDotId);
        viewHolder.reddot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onUpdateRedDotState(Hashtable<Integer, RedDotInfo> redInfos) {
        // The table passed in is not used. Rebinding reads each row's state from the singleton
        // again.
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView icon;

        TextView title;

        TextView desc;

        ImageView reddot;
    }

    /**
     * Applies only from the next getView pass. Rows already on screen change only after
     * notifyDataSetChanged.
     */
    public void setIntros(String[] intros) {
        this.mIntros = intros;
    }
}
