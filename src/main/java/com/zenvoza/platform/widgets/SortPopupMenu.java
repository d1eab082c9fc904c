/*
 * Shows a drop-down list of sort options under an anchor view and reports a pick only when its
 * class tag differs from the current option's tag. The constructor inflates the list and its
 * adapter only for a non-null menu list, and showSortTypeWindow needs them. The PopupWindow is
 * built on the first show and reused afterwards. mCurrentSortType is shared by the click handler
 * and the adapter: it filters repeat picks and decides which row is drawn as selected. The click
 * handler never changes it. The marker moves only when the caller passes the new choice to
 * setCurrentSortType.
 */
package com.zenvoza.platform.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.SortMenuInfo;

import java.util.ArrayList;

public class SortPopupMenu {
    public interface SortCallBack {
        void onSortTypeSelected(SortMenuInfo info);
        void onMenuDismiss();
    }

    /**
     * Used to inflate the views and to read colors for the rows.
     */
    private Activity mActivity;

    /**
     * The same list object is handed to the adapter, so both index it by the same row position.
     */
    private ArrayList<SortMenuInfo> mMenuList;

    private MyAdapter mMyAdapter;

    private SortCallBack mSortCallBack;
    private PopupWindow mSortPopupWindow;
    private View mContentView;
    private ListView mListView;


    /**
     * Null means nothing has been chosen yet; the adapter then marks row 0.
     */
    private SortMenuInfo mCurrentSortType;

    public SortPopupMenu(Activity activity, ArrayList<SortMenuInfo> menuList, SortCallBack sortCallBack) {
        this.mActivity = activity;
        this.mMenuList = menuList;
        this.mSortCallBack = sortCallBack;
        // With a null list nothing is inflated, leaving the content view and adapter unset.
        if (mMenuList != null) {
            init();
        }
    }

    private void init() {
        initView();
    }

    private void initView() {
        //1.加载视图
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.app_view_home_popup, null);
        mListView = (ListView) mContentView.findViewById(R.id.app_common_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dismiss listener set in showSortTypeWindow reports this close through
                // onMenuDismiss.
                mSortPopupWindow.dismiss();
                SortMenuInfo menuInfo = mMenuList.get(position);
                // A tap on the option that is already current only closes the menu. While nothing
                // is current, any row is reported, including row 0, which is drawn as selected.
                // TextUtils.equals treats two null tags as equal.
                if (mCurrentSortType == null || !TextUtils.equals(mCurrentSortType.getClassTag(), menuInfo.getClassTag())) {
                    if (mSortCallBack != null) {
                        mSortCallBack.onSortTypeSelected(menuInfo);
                    }
                }
            }
        });
        //2.新建适配器并填充ListView
        mMyAdapter = new MyAdapter(mActivity, this, mMenuList);
        // The adapter gets this menu so it can read mCurrentSortType each time it binds a row.
        mListView.setAdapter(mMyAdapter);
    }

    public void showSortTypeWindow(View btnAnchor) {
        // Built once and reused, so the size, flags, animation and dismiss listener are all set
        // only on the first show.
        if (mSortPopupWindow == null) {
            // The focusable flag here and the background set below let a touch outside or the back
            // key close the popup.
            mSortPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSortPopupWindow.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.common_transparent)));
            mSortPopupWindow.setOutsideTouchable(true);
            mSortPopupWindow.setFocusable(true);
            mSortPopupWindow.setTouchable(true);
            mSortPopupWindow.setAnimationStyle(R.style.SortTypeDialogAnimation);
            mSortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mSortCallBack != null) {
                        mSortCallBack.onMenuDismiss();
                    }
                }
            });
        }
        // Rebinds rows so the marker reflects any setCurrentSortType call made since the last
        // show.
        mMyAdapter.notifyDataSetChanged();
        // The vertical offset of -20 pixels raises the popup so it overlaps the bottom of the
        // anchor.
        mSortPopupWindow.showAsDropDown(btnAnchor, 0, -20);
    }

    public SortMenuInfo getCurrentSortType() {
        return mCurrentSortType;
    }

    /**
     * Controls both the highlighted row and which pick counts as unchanged.
     */
    public void setCurrentSortType(SortMenuInfo currentSortType) {
        this.mCurrentSortType = currentSortType;
    }

    /**
     * Static nested class, so it reaches the menu's current option only through the reference
     * passed in.
     */
    private static class MyAdapter extends BaseAdapter {
        private Activity mActivity;
        private SortPopupMenu mSortPopupMenu;
        private ArrayList<SortMenuInfo> mMenuList;

        public MyAdapter(Activity activity, SortPopupMenu sortPopupMenu, ArrayList<SortMenuInfo> menulist) {
            super();
            this.mActivity = activity;
            this.mSortPopupMenu = sortPopupMenu;
            this.mMenuList = menulist;
        }

        public int getCount() {
            return mMenuList.size();
        }

        public SortMenuInfo getItem(int position) {
            return mMenuList.get(position);
        }

        /**
         * The row position doubles as the item id.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the Holder stored in the view tag, so layout inflation and
         * view lookups happen only for new rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mActivity, R.layout.app_item_sort_menu, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_select_state);
                holder.name = (TextView) convertView.findViewById(R.id.tv_sort_type);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SortMenuInfo menuInfo = getItem(position);
            holder.name.setText(menuInfo.getClassName());

            SortMenuInfo currentSortMenuInfo = mSortPopupMenu.getCurrentSortType();
            // For example, with no current option, row 0 gets the visible icon and black text.
            // With a current tag, only rows with an equal tag get them.
            if ((currentSortMenuInfo == null && position == 0) ||
                    (currentSortMenuInfo != null && TextUtils.equals(currentSortMenuInfo.getClassTag(), menuInfo.getClassTag()))) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.name.setTextColor(mActivity.getResources().getColor(R.color.common_black));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned across
                // rows.
                holder.icon.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(mActivity.getResources().getColor(R.color.common_gray_lighter));
            }
            return convertView;
        }

        class Holder {
            ImageView icon;
            TextView name;
        }
    }
}
