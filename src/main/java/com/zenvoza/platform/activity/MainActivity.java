/*
 * Builds the home screen: a sliding menu whose behind view holds NavigationFragment, over a
 * container holding MainFragment, plus a top bar with menu, download and gift entries. Broadcasts
 * keep the download-count badge and the user head icon current. GlobalRedDotUtil drives the head
 * red dot; this screen registers as its observer in initEvent and is removed in onDestroy.
 * setupViews hands several views to static fields of DownloadAnimationUtil, which onDestroy
 * releases. An update check runs once, one second after creation, and leaving takes two back
 * presses within two seconds.
 */
package com.zenvoza.platform.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.core.AppControler;
import com.zenvoza.platform.core.UpdateManager;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.entity.RedDotInfo;
import com.zenvoza.platform.fragment.MainFragment;
import com.zenvoza.platform.fragment.NavigationFragment;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.slidingmenu.BaseSlidingActivity;
import com.zenvoza.platform.slidingmenu.SlidingMenu;
import com.zenvoza.platform.utils.DownloadAnimationUtil;
import com.zenvoza.platform.utils.GlideCircleTransform;
import com.zenvoza.platform.utils.GlobalRedDotUtil;
import com.zenvoza.platform.utils.HeadIconAnimatorUtil;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class MainActivity extends BaseSlidingActivity implements GlobalRedDotUtil.Observer,
		View.OnClickListener {
	private ImageView mIvMenu;
	private ImageView mIvHead;
	private ImageView mIvHeadRedDot;
	private FrameLayout mLayoutUserHead;
	private RelativeLayout mLayoutDownload;
	private RelativeLayout mLayoutAppMenu;
	private TextView mTvDownloadNum;
	private UpdateManager mUpdateManager;
	private ObjectAnimator mObjectAnimator;
	/**
	 * Background message that runs mUpdateManager.checkUpdate. loadData creates the manager before
	 * posting it, so the manager is set when the message arrives.
	 */
	private final int MSG_BACK_CHECK_UPDATE = 0x01;
	private RelativeLayout mLayoutGift;
	/**
	 * Time of the last back press. Starting at 0 means the first press always shows the hint.
	 */
	private long mExitTime = 0;
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_main);
		initTitleBar();
		initView();
		initEvent();
		loadData();
	}

	private void initTitleBar() {
	}

	/**
	 * setupViews fills the view fields, so it must run before refreshDownloadNum and showUserHead.
	 * initView must also run before initEvent, which uses the same fields.
	 */
	private void initView() {
		initSlidingMenu();
		initFragement();
		setupViews();
		refreshDownloadNum();
		showUserHead();
	}

	private void initEvent() {
		mLayoutAppMenu.setOnClickListener(this);
		mLayoutDownload.setOnClickListener(this);
		mLayoutGift.setOnClickListener(this);
		// 添加红点更新事件监听
		GlobalRedDotUtil.getInstance().addObserver(this);
	}

	/**
	 * 初始化侧边菜单
	 */
	private void initSlidingMenu() {
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu
				.setShadowDrawable(R.drawable.app_selector_slidingmenu_shadow);
		mSlidingMenu.setBehindScrollScale(0.0f);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragement() {
		setBehindContentView(R.layout.app_view_behind_slidingmenu);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_framemenu, new NavigationFragment())
				.commit();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.app_fl_container, new MainFragment()).commit();
	}

	/**
	 * Excludes a view from the sliding menu's touch handling. A null view, or a call made before
	 * initSlidingMenu sets mSlidingMenu, is ignored.
	 */
	public void addIgnoreView(View view) {
		if (mSlidingMenu != null && view != null) {
			mSlidingMenu.addIgnoredView(view);
		}
	}

	private void loadData() {
		mUpdateManager = new UpdateManager(this, false);
		// The update check is delayed by one second rather than run at once, and
		// handleBackgroundMessage carries it out.
		sendEmptyBackgroundMessageDelayed(MSG_BACK_CHECK_UPDATE, 1000L);
	}

	private void setupViews() {
		mIvMenu = (ImageView) findViewById(R.id.app_menu);
		mLayoutDownload = (RelativeLayout) findViewById(R.id.layout_downlad);
		mLayoutGift = (RelativeLayout) findViewById(R.id.layout_gift);
		mTvDownloadNum = (TextView) findViewById(R.id.tv_downlad_num);
		mLayoutAppMenu = (RelativeLayout) findViewById(R.id.layout_app_menu);
		mIvHead = (ImageView) findViewById(R.id.iv_user_icon);
		mLayoutUserHead = (FrameLayout) findViewById(R.id.layout_user_head);
		mIvHeadRedDot = (ImageView) findViewById(R.id.iv_red_dot);
		// These static fields let DownloadAnimationUtil animate over this screen. onDestroy
		// releases them.
		DownloadAnimationUtil.sDownloadEnterView = mLayoutDownload;
		DownloadAnimationUtil.sImageView = (ImageView) findViewById(R.id.img_anim);
		DownloadAnimationUtil.sImageView1 = (ImageView) findViewById(R.id.img_anim1);
		DownloadAnimationUtil.sImageView2 = (ImageView) findViewById(R.id.img_anim2);
		DownloadAnimationUtil.sImageView3 = (ImageView) findViewById(R.id.img_anim3);
	}

	@Override
	public void onClick(View v) {
		if (v == mLayoutAppMenu) {
			// Tapping the menu clears the head red dot and raises the stored shake count. At count
			// 0 showUserHead starts the shake; after one tap the count is 1 and it no longer does.
			GlobalRedDotUtil.getInstance().redDotClicked(GlobalRedDotUtil.RED_DOT_ID_HOME_HEAD);
			// 停止头像动画,并将动画次数加一
			HeadIconAnimatorUtil.stopShake(mObjectAnimator);
			int time = AppPreferences.getInstance().getHeadIconShakeTime();
			AppPreferences.getInstance().setHeadIconShakeTime(++time);
			showMenu();
		} else if (v == mLayoutDownload) {
			// 跳转下载管理页
			DownloadManageActivity.startActivity(this, DownloadManageActivity.TAB_DOWNLOADING);
		} else if (v == mLayoutGift) {
			// 跳转礼包
			GiftListActivity.startActivity(this);
		}
	}

	@Override
	public void onUpdateRedDotState(Hashtable<Integer, RedDotInfo> redInfos) {
		if (mIvHeadRedDot != null) {
			// The passed table is not read. The state of the home-head dot is asked from
			// GlobalRedDotUtil instead.
			if (GlobalRedDotUtil.getInstance().isShowRedDot(GlobalRedDotUtil.RED_DOT_ID_HOME_HEAD)) {
				mIvHeadRedDot.setVisibility(View.VISIBLE);
			} else {
				mIvHeadRedDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新下载个数
	 */
	private void refreshDownloadNum() {
		if (mTvDownloadNum != null) {
			ArrayList<DownloadFile> files = DownloadHelper
					.getContinueDownloadingFiles();
			// A null or empty list hides the badge.
			if (files != null && files.size() > 0) {
				int downloadFileNum = files.size();
				mTvDownloadNum.setVisibility(View.VISIBLE);
				// Counts up to 98 are shown as digits. 99 or more shows 99+ in a 5dip font, so 120
				// files give 99+.
				if (downloadFileNum < 99) {
					mTvDownloadNum.setText(String.valueOf(downloadFileNum));
				} else {
					mTvDownloadNum.setText("99+");
					mTvDownloadNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5f);
				}
			} else {
				mTvDownloadNum.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_CHECK_UPDATE:
			mUpdateManager.checkUpdate();
			break;
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Each action added here is dispatched in handleBroadcast.
		actions.add("com.zenvoza.platform.action_download_state_changed");
		actions.add("com.zenvoza.platform.action_start_download_app");
		actions.add("com.zenlanor.sdk.action_user_info_change");
		actions.add("com.zenlanor.sdk.action_user_login_success");
	}

	@Override
	public void handleBroadcast(Context mContext, Intent intent) {
		super.handleBroadcast(mContext, intent);
		String action = intent.getAction();
		if ("com.zenvoza.platform.action_download_state_changed".equals(action)) {
			// A change in download state recounts the continuing downloads.
			refreshDownloadNum();
		} else if (TextUtils.equals("com.zenvoza.platform.action_start_download_app",
				action)) {
			// The extra names the tag of the item that started a download. The app icon inside
			// that item is found and animated, but only while this window is shown.
			String tag = intent.getStringExtra("animImgKey");
			View decorView = getWindow().getDecorView();
			if (!TextUtils.isEmpty(tag) && decorView != null
					&& decorView.isShown()) {
				View view = getWindow().getDecorView().findViewWithTag(tag);
				if (view != null && view instanceof ViewGroup) {
					ImageView imgView = (ImageView) (((ViewGroup) view)
							.findViewById(R.id.iv_app_icon));
					DownloadAnimationUtil.startDownloadAnimation(imgView);
				}
			}
		} else if (TextUtils.equals("com.zenlanor.sdk.action_user_info_change", action)
				|| TextUtils.equals("com.zenlanor.sdk.action_user_login_success",
						action)) {
			// A login or a change of user info reloads the head icon.
			showUserHead();
		}
	}

	private void showUserHead() {
		// When logged in, the head URL is loaded as a circular image with a default placeholder.
		// Otherwise the small default icon is set.
		if (mIvHead != null && UserManager.isLogin()) {
			String iconUrl = UserManager.getUserHeadUrl();
			Glide.with(this).load(iconUrl)
					.placeholder(R.drawable.app_icon_user_head_default)
					.transform(new GlideCircleTransform(this))
					.into(mIvHead);
		} else {
			mIvHead.setImageResource(R.drawable.app_user_head_default_small);
		}
		// 头像菜单未被点击过时需要抖动
		if (AppPreferences.getInstance().getHeadIconShakeTime() <= 0) {
			// The animator is kept so that onClick can stop it.
			mObjectAnimator = HeadIconAnimatorUtil.startShake(mLayoutUserHead);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press, or one made more than 2000 ms after the last, shows the hint and
			// records the time. A second press within 2000 ms exits: presses at 10000 and 11500 ms
			// differ by 1500, so AppControler exits and the activity finishes.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				AppControler.getInstance().exit(true);
				finish();
			}
			// The back key is consumed in both cases. Other keys go to the base class.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalRedDotUtil.getInstance().removeObserver(this);
		DownloadAnimationUtil.release();
	}
}
