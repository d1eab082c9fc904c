/*
 * Popup menu that lists each title with its icon and passes row taps to the caller's listener. The
 * constructor inflates the content layout first and then attaches the adapter and listener, since
 * the second step uses the list view found by the first. When shown, onMeasureAndLayout measures
 * the list and positions the popup so its right edge lines up with the anchor's right edge. The
 * base-class hooks for arrow, animation, show and dismiss are left empty.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;

import java.util.ArrayList;

/**
 * 帮助页面右上角弹出菜单,以帮助页面右上角锚点为对齐基准
 */
public class HelpMenuPopupWindow extends AbsPopupWindow {

	private Context mContext;
	private ListView mListView;
	private ArrayList<String> mTitles;
	private ArrayList<Integer> mIcons;
	private AdapterView.OnItemClickListener mListener;

	/**
	 * titles and icons are parallel lists read by position. icons needs at least as many entries
	 * as titles, because the row count comes from titles alone.
	 */
	public HelpMenuPopupWindow(Context context, ArrayList<String> titles,
			ArrayList<Integer> icons, AdapterView.OnItemClickListener listener) {
		super(context);
		mContext = context;
		mTitles = titles;
		mIcons = icons;
		mListener = listener;
		initView();
		onViewFinded();
	}

	private void initView() {
		View layout = LayoutInflater.from(mContext).inflate(
				Rx.layout.cy_helpmenu_popupwindow, null);
		mListView = (ListView) layout
				.findViewById(Rx.id.cy_lv_helpmenu);
		setContentView(layout);
	}

	private void onViewFinded() {
		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(mListener);
	}

	@Override
	protected void populateActionItems(ArrayList<ActionItem> actionItems) {
	}

	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		// The vertical value passed is the anchor's bottom edge minus 5 dp, converted to pixels by
		// AppUtil.dip2px.
		setWidgetSpecs(anchorRect.bottom - AppUtil.dip2px(mContext, 5), false);
		// Measuring with no constraints gives the list's natural width before placement, and the
		// right alignment below depends on it.
		mListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = mListView.getMeasuredWidth();
		// Right-aligns the menu with the anchor: if the anchor's right is 1080 and the width is
		// 400, x is 680.
		int x = (anchorRect.right - width);
		setWidgetSpecsX(x);
	}

	@Override
	protected void showArrow() {

	}

	@Override
	protected void prepareAnimationStyle() {

	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onDismiss() {

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTitles.size();
		}

		@Override
		public String getItem(int position) {
			return mTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						Rx.layout.cy_helpmenu_item, null);
				holder.name = (TextView) convertView
						.findViewById(Rx.id.cy_tv_menuname);
				holder.icon = (ImageView) convertView
						.findViewById(Rx.id.cy_iv_helpmenu_icon);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name.setText(mTitles.get(position));
			// The icon is applied as the view's background, not as its image source.
			holder.icon.setBackgroundResource(mIcons.get(position));

			return convertView;
		}

	}

	class Holder {
		TextView name;
		ImageView icon;
	}
}
