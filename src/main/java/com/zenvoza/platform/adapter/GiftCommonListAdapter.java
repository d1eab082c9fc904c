/*
 * Binds an expandable list where each group is an app (AppInfo) and its children are that app's
 * gifts (GiftInfo), with group and child rows built through cached holder objects. An optional
 * count array splits the groups into up to three titled sections: installed, recommended and hot.
 * When that array is absent, every group is expanded and drawn flat. Each child's action button
 * carries a Bundle of the app, gift and positions and hands its clicks to the listener given to
 * the constructor, while a tap on a group's icon opens the app detail screen. updateChildData lets
 * that listener swap in a changed gift afterwards, matching by id when the positions have gone
 * stale.
 */
package com.zenvoza.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.widgets.AnimatedExpandableListView;

import java.util.ArrayList;

public class GiftCommonListAdapter extends BaseExpandableAdapter<AppInfo>
                                implements View.OnClickListener {

	/**
	 * 用于记录Group中每部分所占的数目
	 */
	private int[] mPartNumHead;
	/**
	 * 监听事件
	 */
	private View.OnClickListener mListener;

	/**
	 * @param context
	 * @param parent
	 * @param lis
	 *            -- 按钮监听事件
	 */
	public GiftCommonListAdapter(Context context, AnimatedExpandableListView parent,
			View.OnClickListener lis) {
		super(context, parent);
		this.mListener = lis;
	}

	public int[] getmPartNumHead() {
		return mPartNumHead;
	}

	public void setmPartNumHead(int[] mPartNumHead) {
		this.mPartNumHead = mPartNumHead;
	}

	/**
	 * Replaces one gift inside the group data, treating the given positions only as hints. The
	 * group at groupPosition is used only if its app id matches; otherwise the whole list is
	 * scanned by app id. The gift is likewise taken at childPosition or found by gift id, and both
	 * scans keep the last match. If no app or gift matches, or the app has no gift list, nothing
	 * changes. No notify call is made here, so the caller must refresh the views.
	 */
	public void updateChildData(int groupPosition, int childPosition, AppInfo appInfo, GiftInfo giftInfo) {
		if (appInfo == null || giftInfo == null)
			return;
		boolean isAppInfosChanged = false;
		AppInfo appInfoTemp = null;
		// Example: a click bound at group 3 arrives after the list was reloaded and that app now
		// sits at 5; the id check at index 3 fails and the scan below finds index 5.
		if (groupPosition < 0 || groupPosition >= mDataList.size()) {
			isAppInfosChanged = true;
		} else {
			appInfoTemp = mDataList.get(groupPosition);
			if (appInfo.getAppId() != appInfoTemp.getAppId()) {
				isAppInfosChanged = true;
			}
		}
		if (isAppInfosChanged) {
			appInfoTemp = null;
			for (AppInfo appInfoTemp2 : mDataList) {
				if (appInfoTemp2.getAppId() == appInfo.getAppId()) {
					appInfoTemp = appInfoTemp2;
				}
			}
		} else {
			appInfoTemp = mDataList.get(groupPosition);
		}
		if (appInfoTemp != null) {
			boolean isGiftInfosChanged = false;
			GiftInfo giftInfoTemp;
			ArrayList<GiftInfo> giftList = appInfoTemp.getGiftInfos();
			if (giftList == null || childPosition < 0 || childPosition >= giftList.size()) {
				isGiftInfosChanged = true;
			} else {
				giftInfoTemp = giftList.get(childPosition);
				if (giftInfo.getGiftId() != giftInfoTemp.getGiftId()) {
					isGiftInfosChanged = true;
				}
			}
			if (isGiftInfosChanged) {
				if (giftList == null)
					return;
				// Reset so that a gift id absent from the list leaves -1 and the early return
				// below fires.
				childPosition = -1;
				for (int i = 0; i < giftList.size(); i++) {
					GiftInfo giftInfoTemp2 = giftList.get(i);
					if (giftInfoTemp2.getGiftId() == giftInfo.getGiftId()) {
						childPosition = i;
					}
				}
				if (childPosition < 0)
					return;
			}
			// childPosition is now an index whose entry has the same gift id, so only the object
			// is swapped and the list size stays the same.
			giftList.set(childPosition, giftInfo);
		}
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Groups past the end of the list, and apps without a gift list, count as zero children.
		if (mDataList != null && groupPosition < mDataList.size()){
			ArrayList<GiftInfo> giftInfos = mDataList.get(groupPosition).getGiftInfos();
			if (giftInfos != null)
				return giftInfos.size();
		}
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null in the same cases where getRealChildrenCount reports zero.
		if (mDataList != null && groupPosition < mDataList.size()){
			ArrayList<GiftInfo> giftInfos = mDataList.get(groupPosition).getGiftInfos();
			if (giftInfos != null)
				return giftInfos.get(childPosition);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the app icon in group rows has this listener and this tag, both set in
		// getGroupView. mContext must be an Activity for the cast below.
		if (v.getTag(R.id.tag_item_cache) != null
				&& v.getTag(R.id.tag_item_cache) instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) v.getTag(R.id.tag_item_cache);
			GameDetailActivity.startActivity((Activity) mContext, appInfo, GameDetailActivity.TAB_ALL);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		// Views are looked up once per inflated row and reused when the list recycles convertView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_item_gift_list_all_group, null);
			holder = new GroupHolder();
			holder.layout_click_item = (RelativeLayout) convertView
					.findViewById(R.id.layout_click_item);
			holder.view_divider_head = convertView.findViewById(R.id.view_divider_head);
			holder.view_divider_bottom = convertView.findViewById(R.id.view_divider_bottom);
			holder.layout_group_title = (LinearLayout) convertView.findViewById(R.id.layout_group_title);
			holder.tv_group_title_name = (TextView) convertView.findViewById(R.id.tv_group_title_name);
			holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.layout_gift_num = (LinearLayout) convertView.findViewById(R.id.layout_gift_num);
			holder.tv_gift_num = (TextView) convertView.findViewById(R.id.tv_gift_num);
			holder.iv_expand_icon = (ImageView) convertView.findViewById(R.id.iv_expand_icon);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow only appears in sectioned mode; in flat mode groups are always expanded, so it
		// is hidden.
		if (mPartNumHead != null) {
			if (isExpanded) {
				holder.iv_expand_icon.setImageResource(R.drawable.app_icon_expand_up);
			} else {
				holder.iv_expand_icon.setImageResource(R.drawable.app_icon_expand_down);
			}
		} else {
			holder.iv_expand_icon.setVisibility(View.GONE);
		}
		AppInfo info = (AppInfo) getGroup(groupPosition);

		// Reset first because a recycled row may still show a title or divider from another
		// position.
		holder.view_divider_head.setVisibility(View.GONE);
		holder.layout_group_title.setVisibility(View.GONE);
		// Example with {2, 3}: group 0 gets the installed title, group 2 gets the recommended
		// title with a top divider, and group 5 gets the hot title with a divider. A section with
		// count zero gets no title, while the hot title appears at the summed position whenever a
		// group exists there.
		if (mPartNumHead != null && mPartNumHead.length > 1) {
			if (mPartNumHead[0] > 0 && groupPosition == 0) {
				holder.layout_group_title.setVisibility(View.VISIBLE);
				holder.tv_group_title_name.setText("已安装游戏的礼包");
			}
			if (mPartNumHead[1] > 0 && groupPosition == mPartNumHead[0]) {
				if (mPartNumHead[0] > 0) {
					holder.view_divider_head.setVisibility(View.VISIBLE);
				}
				holder.layout_group_title.setVisibility(View.VISIBLE);
				holder.tv_group_title_name.setText("推荐");
			}
			if (groupPosition == mPartNumHead[0] + mPartNumHead[1]) {
				if (mPartNumHead[0] > 0 || mPartNumHead[1] > 0) {
					holder.view_divider_head.setVisibility(View.VISIBLE);
				}
				holder.layout_group_title.setVisibility(View.VISIBLE);
				holder.tv_group_title_name.setText("热门");
			}
		} else {
			// Flat mode: the count is hidden, the background is white, and every group except the
			// first gets a top divider.
			holder.layout_gift_num.setVisibility(View.GONE);
			holder.layout_click_item.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
			if (groupPosition > 0) {
				holder.view_divider_head.setVisibility(View.VISIBLE);
			} else {
				holder.view_divider_head.setVisibility(View.GONE);
			}
			// 没有分组标题时默认展开所有group
			mParent.expandGroup(groupPosition);
		}
		// 最后一个group未展开时显示底部分割线
		if (groupPosition == getGroupCount() - 1 && !isExpanded) {
			holder.view_divider_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.view_divider_bottom.setVisibility(View.GONE);
		}

		// 设置对应的元素
		// 设置图标
		String iconUrl = info.getIconUrl();
		Glide.with(mContext).load(iconUrl)
				.placeholder(R.drawable.app_img_default_icon).centerCrop()
				.crossFade().into(holder.iv_app_icon);
		// The icon carries its app under tag_item_cache so onClick can open the matching detail
		// screen.
		holder.iv_app_icon.setTag(R.id.tag_item_cache, info);
		holder.iv_app_icon.setOnClickListener(this);
		// 设置名字
		holder.tv_app_name.setText(info.getAppName());
		// 设置礼包数量
		ArrayList<GiftInfo> giftInfos = info.getGiftInfos();
		// An app with a null gift list shows 0 rather than failing.
		holder.tv_gift_num.setText(giftInfos == null ? "0" : String.valueOf(giftInfos.size()));
		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
		ChildHolder holder;
		// Uses the same holder reuse as group rows; each field set below is overwritten on every
		// bind because the row may come from another gift.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_item_gift_list_all_child, null);
			holder = new ChildHolder();
			holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			holder.iv_is_new = (ImageView) convertView.findViewById(R.id.iv_is_new);
			holder.btn_gift_get = (Button) convertView.findViewById(R.id.btn_gift_get);
			holder.tv_gift_content = (TextView) convertView.findViewById(R.id.tv_gift_content);
			holder.layout_surplus = (LinearLayout) convertView.findViewById(R.id.layout_surplus);
			holder.pb_gift_surplus = (ProgressBar) convertView.findViewById(R.id.pb_gift_surplus);
			holder.tv_gift_num_surplus = (TextView) convertView.findViewById(R.id.tv_gift_num_surplus);
			holder.layout_car_num = (LinearLayout) convertView.findViewById(R.id.layout_car_num);
			holder.tv_gift_car_num = (TextView) convertView.findViewById(R.id.tv_gift_car_num);
			holder.layout_tips = (LinearLayout) convertView.findViewById(R.id.layout_tips);
			holder.layout_tao_num = (LinearLayout) convertView.findViewById(R.id.layout_tao_num);
			holder.tv_gift_tao_num = (TextView) convertView.findViewById(R.id.tv_gift_tao_num);
			holder.layout_tao_ready = (LinearLayout) convertView.findViewById(R.id.layout_tao_ready);
			holder.view_header_line = convertView.findViewById(R.id.view_header_line);
			holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
			holder.layout_common = (LinearLayout) convertView.findViewById(R.id.layout_common);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// 背景的处理
		if (mPartNumHead == null) {
			// 已安装游戏礼包的背景处理
			if (childPosition == 0) {
				holder.view_header_line.setVisibility(View.VISIBLE);
			} else {
				holder.view_header_line.setVisibility(View.GONE);
			}
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
		} else {
			// 未安装游戏礼包的背景处理
			// 首先要判断在一个Child中
			if (getRealChildrenCount(groupPosition) == 1) {
				// A lone child gets one full card background; with several children, the first,
				// last and middle ones get top, bottom and middle pieces so a group's gifts read
				// as one card.
				holder.layout_common.setBackgroundResource(R.drawable.app_img_item_downloading_normal);
			} else {
				// 头
				if (childPosition == 0) {
					holder.layout_common.setBackgroundResource(R.drawable.app_gift_all_child_bg_up);
				}
				// 尾巴
				else if (childPosition == getChildrenCount(groupPosition) - 1) {
					holder.layout_common.setBackgroundResource(R.drawable.app_gift_all_child_bg_down);
				}
				else {
					holder.layout_common.setBackgroundResource(R.drawable.app_gift_all_child_bg_middle);
				}
			}
		}
		
		// The bottom line is dropped under the last child of each group except the final group;
		// inside a group and at the end of the list it stays visible.
		if(isLastChild && groupPosition!=getGroupCount()-1){
			holder.view_bottom_line.setVisibility(View.GONE);
		}else{
			holder.view_bottom_line.setVisibility(View.VISIBLE);
		}

		// 绑定事件，绑定数据
		AppInfo appInfo = (AppInfo) getGroup(groupPosition);
		GiftInfo giftInfo = (GiftInfo) getChild(groupPosition, childPosition);

		// 礼包名字
		holder.tv_gift_name.setText(giftInfo.getGiftName());

		// 剩余数量
		holder.layout_surplus.setVisibility(View.GONE);
		// 礼包卡号
		holder.layout_car_num.setVisibility(View.GONE);
		// 卡号提示
		holder.layout_tips.setVisibility(View.GONE);
		// 淘号部分
		holder.layout_tao_num.setVisibility(View.GONE);
		// 淘号部分准备中
		holder.layout_tao_ready.setVisibility(View.GONE);
		// All state panels were hidden just above, so each state shows only its own. An unknown
		// state leaves them hidden and keeps whatever text and colors the recycled button had.
		switch (giftInfo.getState()) {
		case GiftInfo.STATE_CAN_GET:
			holder.btn_gift_get.setEnabled(true);
			holder.btn_gift_get.setText("领取");
			holder.btn_gift_get.setTextColor(mContext.getResources().getColorStateList(R.color.app_selector_text_color_orange));
			holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_orange);
			// 显示进度情况
			holder.layout_surplus.setVisibility(View.VISIBLE);
			// Percentage left, using integer division: 7 left of 20 gives 35. getTotalNum() must
			// be non-zero here, or the division throws.
			int progress = giftInfo.getLeftNum() * 100 / giftInfo.getTotalNum();
			/** 可领取礼包的处理领取百分比 */
			holder.pb_gift_surplus.setProgress(progress);
			holder.tv_gift_num_surplus.setText(String.valueOf(progress));
			break;
		case GiftInfo.STATE_HAS_GET:
			// 已领取，显示领取到的号码，
			holder.btn_gift_get.setEnabled(true);
			holder.btn_gift_get.setText("复制");
			holder.btn_gift_get.setTextColor(mContext.getResources().getColorStateList(R.color.app_selector_text_color_blue));
			holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_blue_bg);
			holder.layout_car_num.setVisibility(View.VISIBLE);
			// The card number is shown beside a copy button; the copying itself is left to
			// mListener.
			holder.tv_gift_car_num.setText(giftInfo.getCardNum());
			holder.layout_tips.setVisibility(View.VISIBLE);
			break;
		case GiftInfo.STATE_NO_GIFT:
			// Disabled so the shared listener gets no clicks for exhausted gifts.
			holder.btn_gift_get.setEnabled(false);
			holder.btn_gift_get.setText("已领完");
			holder.btn_gift_get.setTextColor(mContext.getResources().getColorStateList(R.color.app_selector_text_color_gray));
			holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_gray);
			holder.layout_tao_ready.setVisibility(View.VISIBLE);
			break;
		case GiftInfo.STATE_CAN_TRY_GET:
			holder.btn_gift_get.setEnabled(true);
			holder.btn_gift_get.setText("淘号");
			holder.btn_gift_get.setTextColor(mContext.getResources().getColorStateList(R.color.app_selector_text_color_purple));
			holder.btn_gift_get.setBackgroundResource(R.drawable.app_selector_btn_gift_purple);
			holder.layout_tao_num.setVisibility(View.VISIBLE);
			holder.tv_gift_tao_num.setText(String.valueOf(giftInfo.getTaoNum()));
			break;
		default:
			break;
		}

		// 按钮设置事件监听，和其他参数
		Bundle bundle = new Bundle();
		// The listener reads these keys from the button tag; the two positions match the arguments
		// of updateChildData.
		bundle.putParcelable("appInfo", appInfo);
		bundle.putParcelable("giftInfo", giftInfo);
		bundle.putInt("groupPosition", groupPosition);
		bundle.putInt("childPosition", childPosition);
		holder.btn_gift_get.setTag(bundle);
		holder.btn_gift_get.setOnClickListener(mListener);
		// set is new
		if (giftInfo.getTag() == 1) {
			// A gift tag of 1 marks the gift as new; any other value hides the badge.
			holder.iv_is_new.setVisibility(View.VISIBLE);
		} else {
			holder.iv_is_new.setVisibility(View.GONE);
		}

		// 设置基本内容
		String giftContent = giftInfo.getGiftContent();
		holder.tv_gift_content.setText(giftContent);
		return convertView;
	}

	/**
	 * Caches the group row's views so rebinding skips findViewById.
	 */
	class GroupHolder {
		TextView tv_gift_num, tv_app_name;
		LinearLayout layout_gift_num;
		ImageView iv_app_icon, iv_expand_icon;
		RelativeLayout layout_click_item;
		View view_divider_head;
		View view_divider_bottom;
		LinearLayout layout_group_title;
		TextView tv_group_title_name;
	}

	/**
	 * Caches the child row's views, including the panels toggled by gift state.
	 */
	class ChildHolder {
		TextView tv_gift_name, tv_gift_num_surplus, tv_gift_car_num,
				tv_gift_tao_num, tv_gift_content;
		ImageView iv_is_new;
		Button btn_gift_get;
		LinearLayout layout_surplus, layout_car_num, layout_tips,
				layout_tao_num, layout_tao_ready, layout_common;
		ProgressBar pb_gift_surplus;
		View view_header_line, view_bottom_line;
	}

}
