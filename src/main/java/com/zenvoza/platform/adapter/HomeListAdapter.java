/*
 * Renders the home screen list, drawing each HomeCompoundInfo row as one of three layouts: an app
 * row with download state, a banner ad, or a three-image circle block. getView picks the layout
 * from the item type and inflates it only for a new view, caching a view holder under the
 * tag_item_cache key. A type-specific init method then binds data on every call, including for
 * recycled views. addDatas appends to the base list, and dealDatas then regroups the whole list so
 * app rows come in runs of five with banners and circle items between them. Clicks on circle
 * images open the ActInfo stored on each image, and the header's "more" button switches
 * MainFragment to its circle tab.
 */
package com.zenvoza.platform.adapter;

import android.app.Activity;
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
import com.zenvoza.platform.entity.ActInfo;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.BannerInfo;
import com.zenvoza.platform.entity.CircleBannerInfo;
import com.zenvoza.platform.entity.HomeCircleInfo;
import com.zenvoza.platform.entity.HomeCompoundInfo;
import com.zenvoza.platform.fragment.MainFragment;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.JumpUtil;
import com.zenvoza.platform.widgets.HomeItemTitleLayoutView;
import com.zenvoza.platform.widgets.MagicButton;
import com.zenvoza.platform.widgets.ProgressTextView;
import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;

/**
 * 首页列表
 * 
 */
public class HomeListAdapter extends BaseListAdapter<HomeCompoundInfo> {

	// 每分割几个显示一个BANNER
	private static final int SPIT_BANNER_APP_COUNT = 5;

	/**
	 * May be null, in which case the circle header's "more" button does nothing.
	 */
	private MainFragment mMainFragment;

	/**
	 * Attached to every circle header in getView; it asks the owning MainFragment to show its
	 * TAB_CIRCLE page.
	 */
	View.OnClickListener mOnCircleMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mMainFragment != null) {
				mMainFragment.setCurrentFragment(MainFragment.TAB_CIRCLE);
			}

		}
	};

	public HomeListAdapter(Context context, ViewGroup container, MainFragment mainFragment) {
		super(context, container);
		mMainFragment = mainFragment;
	}

	/**
	 * Three layouts means getItemViewType must return values from 0 to 2, so ListView can keep a
	 * separate recycle pool for each type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		HomeCompoundInfo item = getItem(position);
		// A null item is treated as an app row.
		return item != null ? item.getItemType() : HomeCompoundInfo.TYPE_APP;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		// Only the holder that matches itemType is filled; the other two stay null for this call.
		AppViewHolder appViewHolder = null;
		BannerViewHolder bannerViewHolder = null;
		HomeZoneViewHolder homeZoneViewHolder = null;
		// A new view is inflated and given a fresh holder. A recycled view already carries the
		// holder for its type under the same key.
		if (convertView == null) {
			if (itemType == HomeCompoundInfo.TYPE_APP) {
				appViewHolder = new AppViewHolder();

				convertView = mInflater.inflate(R.layout.app_common_item_app_info, null);
				appViewHolder.layout_unpressable = (RelativeLayout) convertView
						.findViewById(R.id.layout_unpressable);
				appViewHolder.layoutDownloading = convertView.findViewById(R.id.layout_downloading);
				appViewHolder.layoutInfo = convertView.findViewById(R.id.layout_info);
				appViewHolder.layoutItem = convertView.findViewById(R.id.layout_item);
				appViewHolder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
				appViewHolder.iv_divider1 = (ImageView) convertView.findViewById(R.id.iv_divider1);
				appViewHolder.tv_tag_type = (TextView) convertView.findViewById(R.id.tv_tag_type);
				appViewHolder.iv_divider2 = (ImageView) convertView.findViewById(R.id.iv_divider2);
				appViewHolder.btn_magic = (MagicButton) convertView.findViewById(R.id.btn_magic);

				appViewHolder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
				appViewHolder.tv_app_type = (TextView) convertView.findViewById(R.id.tv_app_type);
				appViewHolder.tv_app_filesize = (TextView) convertView.findViewById(R.id.tv_app_filesize);
				appViewHolder.tv_app_intro = (TextView) convertView.findViewById(R.id.tv_app_intro);

				appViewHolder.tv_app_download_num = (TextView) convertView
						.findViewById(R.id.tv_app_download_num);
				appViewHolder.tv_downloading_percent = (ProgressTextView) convertView
						.findViewById(R.id.tv_downloading_percent);
				appViewHolder.pb_downloading = (ProgressBar) convertView.findViewById(R.id.pb_downloading);

				appViewHolder.tv_download_remain_time = (TextView) convertView
						.findViewById(R.id.tv_downloading_remaintime);

				appViewHolder.view_speed_divider = convertView.findViewById(R.id.view_speed_divider);

				appViewHolder.tv_download_speed = (TextView) convertView.findViewById(R.id.tv_downloading_speed);
				// Holders are stored under a keyed tag because the app row's plain tag is later
				// set to the file hash in initAppItem.
				convertView.setTag(R.id.tag_item_cache, appViewHolder);
			} else if (itemType == HomeCompoundInfo.TYPE_BANNER) {
				bannerViewHolder = new BannerViewHolder();
				convertView = mInflater.inflate(R.layout.app_item_home_ad, null);
				bannerViewHolder.tvAdTitle = (TextView) convertView.findViewById(R.id.tv_ad_title);
				bannerViewHolder.tvAdType = (ImageView) convertView.findViewById(R.id.tv_ad_type);
				bannerViewHolder.ivAdIcon = (ImageView) convertView.findViewById(R.id.iv_ad_icon);
				convertView.setTag(R.id.tag_item_cache, bannerViewHolder);
			} else if (itemType == HomeCompoundInfo.TYPE_CIRCLE) {
				homeZoneViewHolder = new HomeZoneViewHolder();
				convertView = mInflater.inflate(R.layout.app_item_home_circle, null);
				homeZoneViewHolder.homeItemTitleLayoutView = (HomeItemTitleLayoutView) convertView
						.findViewById(R.id.hit_home_list_sort);

				homeZoneViewHolder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
				homeZoneViewHolder.ivRightTop = (ImageView) convertView.findViewById(R.id.iv_right_top);
				homeZoneViewHolder.ivRightBottom = (ImageView) convertView.findViewById(R.id.iv_right_bottom);

				homeZoneViewHolder.tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				homeZoneViewHolder.tvRightTop = (TextView) convertView.findViewById(R.id.tv_right_top);
				homeZoneViewHolder.tvRightBottom = (TextView) convertView.findViewById(R.id.tv_right_bottom);

				homeZoneViewHolder.tvLeftZan = (TextView) convertView.findViewById(R.id.tv_left_zan);
				homeZoneViewHolder.tvRightTopZan = (TextView) convertView.findViewById(R.id.tv_right_top_zan);
				homeZoneViewHolder.tvRightBottomZan = (TextView) convertView.findViewById(R.id.tv_right_bottom_zan);
				// Listeners are attached once, when the view is created. The target of each click
				// changes per bind through the ActInfo tag that initHomeCircleItem sets on each
				// image.
				if (mHomeCircleOnClickListener != null) {
					homeZoneViewHolder.ivLeft.setOnClickListener(mHomeCircleOnClickListener);
					homeZoneViewHolder.ivRightTop.setOnClickListener(mHomeCircleOnClickListener);
					homeZoneViewHolder.ivRightBottom.setOnClickListener(mHomeCircleOnClickListener);
				}

				homeZoneViewHolder.homeItemTitleLayoutView.setBtnMoreOnClickListener(mOnCircleMoreClickListener);
				convertView.setTag(R.id.tag_item_cache, homeZoneViewHolder);
			}
		} else {
			if (itemType == HomeCompoundInfo.TYPE_APP) {
				// ListView hands back a view from the pool for this type, so the keyed tag holds
				// the matching holder class.
				appViewHolder = (AppViewHolder) convertView.getTag(R.id.tag_item_cache);
			} else if (itemType == HomeCompoundInfo.TYPE_BANNER) {
				bannerViewHolder = (BannerViewHolder) convertView.getTag(R.id.tag_item_cache);
			} else if (itemType == HomeCompoundInfo.TYPE_CIRCLE) {
				homeZoneViewHolder = (HomeZoneViewHolder) convertView.getTag(R.id.tag_item_cache);
			}
		}
		// Binding runs for new and recycled views alike, so each init method has to reset
		// everything that varies between rows.
		if (itemType == HomeCompoundInfo.TYPE_APP) {
			initAppItem(convertView, position, appViewHolder, getItem(position));
		} else if (itemType == HomeCompoundInfo.TYPE_BANNER) {
			initBannerItem(convertView, position, bannerViewHolder, getItem(position));
		} else if (itemType == HomeCompoundInfo.TYPE_CIRCLE) {
			initHomeCircleItem(convertView, position, homeZoneViewHolder, getItem(position));
		}
		return convertView;
	}

	// 初始化app item
	private void initAppItem(View convertView, int position, AppViewHolder appViewHolder,
			HomeCompoundInfo homeCompoundInfo) {

		// Rows with a null AppInfo or an empty name skip all binding, so a recycled view keeps the
		// previous row's content.
		AppInfo appInfo = homeCompoundInfo.getAppInfo();
		// 设置UI信息
		if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppName())) {
			String viewKey = appInfo.getFileHash();
			// The file hash goes in the view's plain tag, separate from the keyed holder tag.
			convertView.setTag(viewKey);

			// 设置应用名
			appViewHolder.tv_app_name.setText(appInfo.getAppName());
			// 设置摘要
			appViewHolder.tv_app_intro.setText(appInfo.getSummary());
			// 设置应用类型
			if (TextUtils.isEmpty(appInfo.getClassName())) {
				// When there is no class name, the divider is hidden and the text is cleared so a
				// recycled row shows no stale type.
				appViewHolder.iv_divider1.setVisibility(View.GONE);
				appViewHolder.tv_app_type.setText("");
			} else {
				appViewHolder.iv_divider1.setVisibility(View.VISIBLE);
				appViewHolder.tv_app_type.setText(appInfo.getClassName());
			}
			// 设置下载人数
			appViewHolder.tv_app_download_num.setText(AppUtil.dealDownloadNum(appInfo.getDownloadNum())
					+ "人下载");

			// 设置应用Icon
			String iconUrl = appInfo.getIconUrl();
			// The icon URL is kept on the layout_unpressable view's tag.
			appViewHolder.layout_unpressable.setTag(iconUrl);
			// Glide shows the default icon until the image loads, and it replaces whatever image a
			// recycled row last held.
			Glide.with(mContext).load(iconUrl).placeholder(R.drawable.app_img_default_icon).centerCrop()
					.crossFade().into(appViewHolder.iv_app_icon);


			// 设置应用标签
			if (TextUtils.isEmpty(appInfo.getTag())) {
				appViewHolder.tv_tag_type.setVisibility(View.GONE);
			} else {
				appViewHolder.tv_tag_type.setVisibility(View.VISIBLE);
				appViewHolder.tv_tag_type.setText(appInfo.getTag());
				appViewHolder.tv_tag_type
						.setBackgroundResource(R.drawable.app_bg_filleted_corner_retangle_lighter_red);
			}

			// 设置文件大小
			appViewHolder.tv_app_filesize.setText(AppUtil.getSizeStr(appInfo.getFileSize()));
			// 设置Magicbutton数据和状态
			appViewHolder.btn_magic.setTag(appInfo);
			// 显示联机免流量
			appViewHolder.btn_magic.setShowUnionFreeImg(true);
			// The tag and the union-free flag are set before updateState, and getState is read
			// only after that call.
			appViewHolder.btn_magic.updateState();

			int state = appViewHolder.btn_magic.getState();
			String fileHash = appInfo.getFileHash();
			// Gravity is reset on every bind because the paused branch sets it to RIGHT, and a
			// recycled row would otherwise keep that.
			appViewHolder.tv_downloading_percent.setGravity(Gravity.CENTER_VERTICAL);
			// Downloading and waiting share this branch. Waiting hides the downloading layout and
			// shows connecting text instead of a percentage.
			if (state == MagicButton.STATE_DOWNLOADING || state == MagicButton.STATE_WAITTING) {
				// 下载中界面

				if (state == MagicButton.STATE_WAITTING) {
					appViewHolder.layoutDownloading.setVisibility(View.GONE);
				} else {
					appViewHolder.layoutDownloading.setVisibility(View.VISIBLE);
				}
				DownloadFile file = DownloadServiceUtil.getDownloadFileFromCache(fileHash);
				int progress = DownloadHelper.getDownloadingProgress(file);
				int virtualProgress = DownloadHelper.getVirtualDownloadingProgress(file);

				String progressStr = DownloadHelper.getDownloadingProgressOfString(file);
				// When the cache has no file, only the primary progress is zeroed and the
				// secondary progress is left as it was.
				if (file == null) {
					appViewHolder.pb_downloading.setProgress(0);
				} else {
					appViewHolder.pb_downloading.setProgress(progress);
					appViewHolder.pb_downloading.setSecondaryProgress(virtualProgress);

				}

				// The blue colour and the normal drawable are set on each bind because the paused
				// branch swaps in red ones.
				appViewHolder.tv_downloading_percent.setTextColor(mContext.getResources().getColor(
						R.color.common_blue));

				appViewHolder.pb_downloading
						.setProgressDrawable(mContext.getResources().getDrawable(
								R.drawable.app_selector_seekbarview_style));

				if (state == MagicButton.STATE_WAITTING) {
					appViewHolder.tv_downloading_percent.setText("连接中…");
				} else {

					appViewHolder.tv_downloading_percent.setText(progressStr + "%");

					// The bar is offset so the percent text sits near the current progress point.
					int textwidth = (int) Layout.getDesiredWidth(
							appViewHolder.tv_downloading_percent.getText(),
							appViewHolder.tv_downloading_percent.getPaint());
					int viewwidth = appViewHolder.tv_downloading_percent.getWidth();

					// Example: viewwidth 200, textwidth 40, progress 50 gives 50*200/100 = 100,
					// minus 20 = 80, negated to -80. setScroll then receives 80. Before layout,
					// getWidth is 0, so detalX is positive and no scroll is applied.
					int detalX = (int) -(progress * viewwidth / 100 - textwidth * 0.5);

					// The offset is clamped to -(viewwidth - textwidth) so the text stays inside
					// the view. At progress 100 in the example, -180 becomes -160.
					if (detalX < (-(viewwidth - textwidth))) {
						detalX = -viewwidth + textwidth;
					}
					// Only a negative offset is applied. Small progress values, such as 5 in the
					// example (10 - 20 gives +10), leave the scroll untouched.
					if (detalX < 0) {
						appViewHolder.tv_downloading_percent.setScroll(-detalX);
					}

				}

				// These are shown again because the paused branch hides them.
				appViewHolder.view_speed_divider.setVisibility(View.VISIBLE);
				appViewHolder.tv_download_speed.setVisibility(View.VISIBLE);
				appViewHolder.tv_download_remain_time.setText(DownloadHelper.getDownloadRemainTime(file));

				// 设置下载速度
				appViewHolder.tv_download_speed.setText(DownloadHelper.getVirtualDownloadingSpeed(fileHash));
			} else if (state == MagicButton.STATE_CONTINUE) {
				// 暂停

				// 设置进度
				appViewHolder.layoutDownloading.setVisibility(View.VISIBLE);
				// 设置已暂停
				appViewHolder.tv_downloading_percent.setText("已暂停");

				// The paused state uses red text and a full red bar.
				appViewHolder.tv_downloading_percent.setTextColor(mContext.getResources().getColor(
						R.color.common_red));
				// 设置暂停进度
				appViewHolder.pb_downloading.setProgress(appViewHolder.pb_downloading.getMax());
				appViewHolder.pb_downloading.setProgressDrawable(mContext.getResources().getDrawable(
						R.drawable.app_selector_seekbarview_style_red));

				// The text's scroll is restored and it is right-aligned instead of being offset
				// along the bar.
				appViewHolder.tv_downloading_percent.restore();
				appViewHolder.tv_downloading_percent.setGravity(Gravity.RIGHT);

				// 设置时间
				appViewHolder.view_speed_divider.setVisibility(View.GONE);
				// Speed has no meaning while paused, so speed and its divider are hidden and the
				// remaining-time text shows a fixed message.
				appViewHolder.tv_download_speed.setVisibility(View.GONE);
				appViewHolder.tv_download_remain_time.setText("继续吧，少年！");
			} else {
				// Every other state hides the downloading layout. The downloaded state also passes
				// the negative left padding to setScroll.
				appViewHolder.layoutDownloading.setVisibility(View.GONE);
				if (state == MagicButton.STATE_DOWNLOADED) {
					int paddingleft = appViewHolder.tv_downloading_percent.getPaddingLeft();
					appViewHolder.tv_downloading_percent.setScroll(-paddingleft);
				}
			}
		}
	}

	// 初始化banner item
	private void initBannerItem(View convertView, int position, BannerViewHolder bannerViewHolder,
			HomeCompoundInfo homeCompoundInfo) {
		// A null BannerInfo leaves a recycled banner view unchanged.
		BannerInfo bannerInfo = homeCompoundInfo.getBannerInfo();
		if (bannerInfo != null) {
			bannerViewHolder.tvAdTitle.setText(bannerInfo.getTitle());
			// Type 2 gets the activity badge. Type 1 and every other value get the recommend
			// badge.
			switch (bannerInfo.getBannerType()) {
			case 1:
				bannerViewHolder.tvAdType.setImageResource(R.drawable.app_ic_ad_type_recommend);
				break;
			case 2:
				bannerViewHolder.tvAdType.setImageResource(R.drawable.app_ic_ad_type_activity);
				break;
			default:
				bannerViewHolder.tvAdType.setImageResource(R.drawable.app_ic_ad_type_recommend);
				break;
			}
			String iconUrl = bannerInfo.getImageurl();
			Glide.with(mContext).load(iconUrl).placeholder(R.drawable.app_default_image).centerCrop()
					.crossFade().into(bannerViewHolder.ivAdIcon);
		}
	}

	/**
	 * Reads the ActInfo that initHomeCircleItem stored on the clicked image. It casts mContext to
	 * Activity, so the adapter must be built with an Activity context.
	 */
	View.OnClickListener mHomeCircleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActInfo actInfo = (ActInfo) v.getTag(R.id.tag_item_cache);
			JumpUtil.handleJump((Activity) mContext, actInfo);

		}
	};

	// 初始化顶部帖子item
	private void initHomeCircleItem(View convertView, int position, HomeZoneViewHolder homeZoneViewHolder,
			HomeCompoundInfo homeCompoundInfo) {
		// Needs a non-null HomeCircleInfo; otherwise nothing is bound.
		HomeCircleInfo homeCircleInfo = homeCompoundInfo.getHomeCircleInfo();
		if (homeCircleInfo != null) {
			homeZoneViewHolder.homeItemTitleLayoutView.getTvTitle().setText(homeCircleInfo.getTitle());
			ArrayList<CircleBannerInfo> circleBannerInfos = homeCircleInfo.getCircleBannerInfos();
			// At least three CircleBannerInfo entries are needed, for left, top-right and
			// bottom-right. With fewer, the images, texts and ActInfo tags keep their earlier
			// values, and extra entries are ignored.
			if (circleBannerInfos != null && circleBannerInfos.size() > 2) {
				// 加载左边图片
				Glide.with(mContext).load(circleBannerInfos.get(0).getImageUrl())
						.placeholder(R.drawable.app_default_image).centerCrop().crossFade()
						.into(homeZoneViewHolder.ivLeft);
				// 设置标题
				homeZoneViewHolder.tvLeft.setText(circleBannerInfos.get(0).getTitle());

				// 设置赞数量
				homeZoneViewHolder.tvLeftZan.setText(String.valueOf(circleBannerInfos.get(0).getPraiseNum()));

				// 加载右上边图片
				Glide.with(mContext).load(circleBannerInfos.get(1).getImageUrl())
						.placeholder(R.drawable.app_default_image).centerCrop().crossFade()
						.into(homeZoneViewHolder.ivRightTop);
				// 设置标题
				homeZoneViewHolder.tvRightTop.setText(circleBannerInfos.get(1).getTitle());
				// 设置赞数量
				homeZoneViewHolder.tvRightTopZan
						.setText(String.valueOf(circleBannerInfos.get(1).getPraiseNum()));

				// 加载右下边图片
				Glide.with(mContext).load(circleBannerInfos.get(2).getImageUrl())
						.placeholder(R.drawable.app_default_image).centerCrop().crossFade()
						.into(homeZoneViewHolder.ivRightBottom);
				// 设置标题
				homeZoneViewHolder.tvRightBottom.setText(circleBannerInfos.get(2).getTitle());
				// 设置赞数量
				homeZoneViewHolder.tvRightBottomZan.setText(String.valueOf(circleBannerInfos.get(2)
						.getPraiseNum()));

				// 设置actinfo
				homeZoneViewHolder.ivLeft.setTag(R.id.tag_item_cache, circleBannerInfos.get(0).getActInfo());
				// These keyed tags are what mHomeCircleOnClickListener reads on click.
				homeZoneViewHolder.ivRightTop.setTag(R.id.tag_item_cache,
						circleBannerInfos.get(1).getActInfo());
				homeZoneViewHolder.ivRightBottom.setTag(R.id.tag_item_cache, circleBannerInfos.get(2)
						.getActInfo());
			}
		}

	}

	@Override
	public void addDatas(ArrayList<HomeCompoundInfo> datas) {
		// The base list is appended to first, and then the whole list, including earlier pages, is
		// regrouped.
		super.addDatas(datas);
		dealDatas();
	}

	/**
	 * 处理数据，结构为：每5个应用后展示一个BANNER。
	 */
	private void dealDatas() {
		// An empty or null list needs no regrouping.
		if (mDatas == null || mDatas.size() == 0) {
			return;
		}
		// 临时数据集合
		ArrayList<HomeCompoundInfo> dataApp = new ArrayList<HomeCompoundInfo>();
		ArrayList<HomeCompoundInfo> dataBanner = new ArrayList<HomeCompoundInfo>();
		ArrayList<HomeCompoundInfo> dataHomeCircle = new ArrayList<HomeCompoundInfo>();
		// 根据类型添加item到临时列表
		for (int i = 0; i < mDatas.size(); i++) {
			HomeCompoundInfo homeCompoundInfo = mDatas.get(i);
			// Items are sorted into three buckets. Any unknown type falls to default and is
			// dropped when mDatas is cleared.
			switch (homeCompoundInfo.getItemType()) {
			case HomeCompoundInfo.TYPE_APP:
				dataApp.add(homeCompoundInfo);
				break;
			case HomeCompoundInfo.TYPE_BANNER:
				dataBanner.add(homeCompoundInfo);
				break;
			case HomeCompoundInfo.TYPE_CIRCLE:
				dataHomeCircle.add(homeCompoundInfo);
				break;
			default:
				break;
			}
		}
		// 清空列表
		mDatas.clear();
		// 开关
		int count = 0;

		// Example with 12 apps, 3 banners and 1 circle: the first pass adds apps 1-5 and banner 1
		// (count becomes 1). The second pass adds apps 6-10 and the circle (count becomes 2). The
		// third pass adds apps 11-12 and then banners 2 and 3. With no apps, the loop never runs
		// and banners and circles are not re-added.
		while (dataApp.size() > 0) {
			// Only more than five remaining apps counts as a full run; exactly five takes the
			// final branch.
			if (dataApp.size() > SPIT_BANNER_APP_COUNT) {
				for (int i = 0; i < SPIT_BANNER_APP_COUNT; i++) {
					mDatas.add(dataApp.remove(0));
				}
			} else {
				// For the last run, every remaining app is added, then the circles if none have
				// been placed yet, then all remaining banners.
				mDatas.addAll(dataApp);
				dataApp.clear();
				if (count == 0) {
					mDatas.addAll(dataHomeCircle);
					dataHomeCircle.clear();
				}
				mDatas.addAll(dataBanner);
				dataBanner.clear();
			}

			// 展示banner
			if (count == 1) {
				// After the second run of apps, the circle items are placed, and count moves past
				// 1 so this happens once.
				mDatas.addAll(dataHomeCircle);
				count++;
			} else {
				// Between runs, one banner is added if any are left, which advances count.
				if (dataBanner.size() > 0) {
					mDatas.add(dataBanner.remove(0));
					count++;
				} else {
					// With no banners left, the loop ends by adding all remaining apps at once.
					// Circles go first only if no banner was placed yet; with no banners, 12 apps
					// and 1 circle give apps 1-5, the circle, then apps 6-12.
					if (count == 0) {
						mDatas.addAll(dataHomeCircle);
					}
					mDatas.addAll(dataApp);
					dataApp.clear();
				}
			}
		}
	}

	/**
	 * Caches the app row's child views so recycled rows skip findViewById.
	 */
	class AppViewHolder {
		RelativeLayout layout_unpressable;
		View layoutItem;
		View layoutDownloading;
		View layoutInfo;

		ImageView iv_app_icon;
		ImageView iv_divider1;
		TextView tv_tag_type;
		ImageView iv_divider2;
		MagicButton btn_magic;

		TextView tv_app_name;
		TextView tv_app_type;
		TextView tv_app_filesize;
		TextView tv_app_intro;

		// 下载状态UI
		TextView tv_app_download_num;
		TextView tv_download_remain_time;
		TextView tv_download_size;
		TextView tv_download_speed;
		ProgressTextView tv_downloading_percent;
		ProgressBar pb_downloading;

		View view_speed_divider;

	}

	/**
	 * Caches the banner row's title, type badge and image views.
	 */
	class BannerViewHolder {
		TextView tvAdTitle;
		ImageView tvAdType;
		ImageView ivAdIcon;
	}

	/**
	 * Caches the circle block's header, its three images, titles and praise counts.
	 */
	class HomeZoneViewHolder {
		HomeItemTitleLayoutView homeItemTitleLayoutView;
		ImageView ivLeft;
		ImageView ivRightTop;
		ImageView ivRightBottom;
		TextView tvLeft;
		TextView tvRightTop;
		TextView tvRightBottom;

		// 赞数量
		TextView tvLeftZan;
		TextView tvRightTopZan;
		TextView tvRightBottomZan;

	}

}
