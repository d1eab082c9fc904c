/*
 * Shows one circle entry as a swipeable photo pager with a page counter, a like ("zan") control, a
 * comment count and a save-picture action. loadData posts MSG_BACK_LOAD_DATA, which
 * handleBackgroundMessage routes to loadPornDetaildata; that method reports back through UI
 * messages that handleUiMessage turns into a loading, failed or loaded state. mZoneInfo is the
 * shared state: it stays null until a load succeeds, and clicks, broadcasts and counters check it
 * before acting. Paging arrows, the page index and the chrome-hiding tap mode all go through
 * updateUiData, showLeft and showRight, which respect isOnlyShowPhoto.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zenvoza.platform.R;
import com.zenvoza.platform.adapter.PhotoPagerAdapter;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.core.FolderManager;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenvoza.platform.protocol.CirCleDetailTask;
import com.zenvoza.platform.protocol.ZanTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.ThreadTaskManager;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenvoza.platform.widgets.zoomimageview.PhotoViewAttacher;
import com.zenlanor.framework.utils.ImageUtil;
import android.support.v4.view.ViewPager;
import com.zenlanor.user.UserManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CirclePornDetailActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Intent extra read by initVar and written by startActivity; a missing extra leaves mZoneId at
	 * 0.
	 */
	private static final String KEY_ZONE_ID = "key_zone_id";

	/**
	 * UI messages share handleUiMessage; the 0x10 range below goes to handleBackgroundMessage, so
	 * the two ranges must not overlap.
	 */
	public static final int MSG_UI_START_LOADING = 0x01;

	private static final int MSG_UI_LOAD_DATA_SUCCEED = 0x02;

	private static final int MSG_UI_LOAD_DATA_FAILED = 0x03;

	private static final int MSG_UI_SAVE_PICTURE_SUCCEED = 0x04;

	private static final int MSG_UI_SAVE_PICTURE_FAIL = 0x05;

	private static final int MSG_BACK_LOAD_DATA = 0x10;

	private static final int MSG_BACK_ZAN_ZONE = 0x11;

	private ViewPager mVpPhoto;
	private TextView mTvPageIndex;
	private TextView mTvZan;
	private View mLayoutZan;
	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvCommentNum;
	private ImageView mIvLeft;
	private ImageView mIvRight;
	private ImageView mIvZan;
	private ScrollView mSVContent;
	private Animation mAnimation;
	private PhotoPagerAdapter mPhotoAdapter;
	private CircleInfo mZoneInfo;

	private View mLayoutBottomContent;
	private TipsLayout mTipsLayout;
	private ArrayList<String> mDescriptionList;
	private Dialog mSavePicDialog;
	private long mZoneId;
	private View mVTitle;
	private View mVBack;
	private View mVText;
	/**
	 * Title bar background set once content loads and again when the tap toggle brings the chrome
	 * back.
	 */
	private static final String transColor = "#a0000000";
	/**
	 * True while a tap has hidden the title, arrows and bottom bar; showLeft and showRight do
	 * nothing while it is set.
	 */
	private boolean isOnlyShowPhoto = false;
	private ImageView ivRightView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.CYTheme);
		setContentView(R.layout.app_activity_circle_porn_detail);
		initVar();
		initTitleBar();
		initView();
		initEvent();
		loadData();
	}

	private void initVar() {
		mZoneId = getIntent().getLongExtra(KEY_ZONE_ID, 0);
	}

	private void initTitleBar() {
		setActivityTitle(getString(R.string.app_circle_detail));
	}

	private void initView() {
		mTvCommentNum = (TextView)findViewById(R.id.app_tv_comment_num);
		setCommentNum(0);
		ivRightView = (ImageView) findViewById(R.id.app_layer_right_image);
		ivRightView.setVisibility(View.GONE);
		mTipsLayout = (TipsLayout)findViewById(R.id.custom_tipslayout);
		mLayoutBottomContent = findViewById(R.id.layout_bottom);
		mVpPhoto = (ViewPager)findViewById(R.id.zvp_photo);
		// Adds a 15dp gap between adjacent pages while swiping.
		mVpPhoto.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mTvContent = (TextView)findViewById(R.id.tv_content);
		mSVContent = (ScrollView)findViewById(R.id.layout_content);
		mSVContent.setVisibility(View.GONE);
		mTvZan = (TextView)findViewById(R.id.tv_zan);
		mLayoutZan = findViewById(R.id.layout_zan);
		mTvPageIndex = (TextView)findViewById(R.id.tv_page_index);
		mIvLeft = (ImageView)findViewById(R.id.iv_left);
		mIvRight = (ImageView)findViewById(R.id.iv_right);
		mIvZan = (ImageView)findViewById(R.id.iv_zan);

		mPhotoAdapter = new PhotoPagerAdapter(this);
		mVpPhoto.setAdapter(mPhotoAdapter);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.app_zan_anim);
		mVTitle = findViewById(R.id.app_common_title_bar);
		mVBack = findViewById(R.id.app_layer_back_image);
		mVText = findViewById(R.id.app_layer_title_text);

		//在19以上按状态栏高度下移提示布局
		if(Build.VERSION.SDK_INT >= 19){
			// Fallback status bar height of 25dp (75px at density 3.0), kept if the reflective
			// lookup below throws.
			int statusHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
			try {
				// Reads the internal status_bar_height resource id by reflection and resolves it
				// to pixels; any failure is only logged.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}

			FrameLayout.LayoutParams pTipsLayout = (FrameLayout.LayoutParams) mTipsLayout.getLayoutParams();
			// Puts the tips layout below a 45dp title bar plus the status bar, so loading and
			// error tips are not hidden under them.
			pTipsLayout.topMargin = (AppUtil.dip2px(this, 45f) + statusHeight);
		}
	}

	private void initEvent() {
		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		mVpPhoto.setOnPageChangeListener(this);
		mVpPhoto.setOnPageChangeListener(this);
		mTvCommentNum.setOnClickListener(this);
		findViewById(R.id.layout_bottom_right).setOnClickListener(this);
		findViewById(R.id.layout_bottom_left).setOnClickListener(this);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			// The selected state is set only after the like animation ends; updateZanNum sets it
			// at once when the like is already known.
			@Override
			public void onAnimationEnd(Animation animation) {
				mTvZan.setSelected(true);
				mIvZan.setSelected(true);
			}
		});
		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the failed state sends the same background load as onCreate.
				loadData();
			}
		});
		mPhotoAdapter.setItemLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showSavePicDialog();
				return true;
			}
		});
		mPhotoAdapter.setItemViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {

				// A tap toggles between photo-only mode and full chrome.
				if(!isOnlyShowPhoto) {
					mVBack.setVisibility(View.GONE);
					mVText.setVisibility(View.GONE);
					mTvCommentNum.setVisibility(View.GONE);
					mVTitle.setBackgroundColor(Color.TRANSPARENT);
					mIvLeft.setVisibility(View.GONE);
					mIvRight.setVisibility(View.GONE);
					mLayoutBottomContent.setVisibility(View.GONE);
					isOnlyShowPhoto = true;
				}else {
					mVTitle.setBackgroundColor(Color.parseColor(transColor));
					mVBack.setVisibility(View.VISIBLE);
					mVText.setVisibility(View.VISIBLE);
					mTvCommentNum.setVisibility(View.VISIBLE);

					// Arrows come back only where paging is possible: no left arrow on the first
					// photo, no right arrow on the last.
					if (mVpPhoto.getCurrentItem() != 0){
						mIvLeft.setVisibility(View.VISIBLE);
					}
					if (mVpPhoto.getCurrentItem() != mPhotoAdapter.getCount()-1){
						mIvRight.setVisibility(View.VISIBLE);
					}

					mLayoutBottomContent.setVisibility(View.VISIBLE);
					isOnlyShowPhoto = false;
				}
			}
		});
	}

	/**
	 * Returns at once; the result comes back later as a UI message.
	 */
	private void loadData() {
		sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			case MSG_UI_START_LOADING:
				mTipsLayout.show(TipsLayout.TYPE_LOADING);
				break;
			case MSG_UI_LOAD_DATA_SUCCEED:
				loadSucceed(msg);
				break;
			case MSG_UI_LOAD_DATA_FAILED:
				mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
				break;
			case MSG_UI_SAVE_PICTURE_SUCCEED:
				// Shows the save folder relative to the SD card root by removing the SDCARD_PATH
				// prefix.
				ToastUtil.showMsg(getString(R.string.app_circle_save_pic_to, FolderManager.PIC_FOLDER.replace(FolderManager.SDCARD_PATH + "/", "")));
				break;
			case MSG_UI_SAVE_PICTURE_FAIL:
				ToastUtil.showMsg(getString(R.string.app_circle_save_pic_failed));
				break;
			default:
				break;
		}
	}

	/**
	 * Expects msg.obj to be the CircleInfo set by loadPornDetaildata; a null object shows a toast
	 * and the failed tips state.
	 */
	private void loadSucceed(Message msg) {
		CircleInfo zoneInfo = (CircleInfo)msg.obj;
		if (zoneInfo != null){
			//点赞状态未知时从本地记录查询
			if(zoneInfo.isZan() == -1){
				zoneInfo.setIsZan(ZanOperator.getInstance().isGameCircleZan(UserManager.getUserId(),mZoneId));
			}
			mZoneInfo = zoneInfo;
			mTipsLayout.hide();
			if (zoneInfo.getImagelist() != null && zoneInfo.getImagelist().size() > 0){
				ArrayList<String> list = new ArrayList<String> ();
				mDescriptionList = new ArrayList<String> ();
				for (int i = 0; i < zoneInfo.getImagelist().size(); i++) {
					// Null image entries are skipped, so the URL list and mDescriptionList stay
					// index-aligned with each other, though not with the server list.
					if (zoneInfo.getImagelist().get(i) != null){
						list.add(zoneInfo.getImagelist().get(i).getImgurl());
						mDescriptionList.add(zoneInfo.getImagelist().get(i).getDescription());
					}
				}

				mPhotoAdapter.setDatas(list);
				mPhotoAdapter.notifyDataSetChanged();
				// Sets arrows and the counter for the first page, since onPageSelected is not
				// called for the initial item.
				updateUiData(0);
			}else{
				mIvLeft.setVisibility(View.GONE);
				mIvRight.setVisibility(View.GONE);
			}
			updateZanNum();

			int commentNum = zoneInfo.getCommentNum();
			setCommentNum(commentNum);
			if(mZoneInfo != null) {
				mZoneInfo.setCommentNum(commentNum);
				if (!TextUtils.isEmpty(mZoneInfo.getTitle())) {
					mTvTitle.setText(mZoneInfo.getTitle());
				}
			}
			mVTitle.setBackgroundColor(Color.parseColor(transColor));
			// Tells other listeners the fresh like and comment counts as soon as the detail loads.
			sendZanOrCommentChangedBroadcast();
		}else{
			ToastUtil.showMsg(getString(R.string.app_circle_load_content_failed));
			mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_BACK_LOAD_DATA:
				// Always loads using mZoneId.
				loadPornDetaildata(mZoneId);
				break;
			case MSG_BACK_ZAN_ZONE:
				try {
					// Sends the like to the server after clickZan has already updated the UI and
					// the local record; errors are only logged.
					ZanTask task = new ZanTask();
					task.request(mZoneId);
				}catch (Exception e){
					e.printStackTrace();
				}
			default:
				break;
		}
	}

	private void loadPornDetaildata(long zoneId) {
		// Shows the loading tips before the request; a null response, a failed response, a null
		// CircleInfo or an exception all end in MSG_UI_LOAD_DATA_FAILED.
		sendEmptyUiMessage(MSG_UI_START_LOADING);
		try {
			CirCleDetailTask task = new CirCleDetailTask();
			CirCleDetailTask.CircleDetailResponse response = task.request(mZoneId);
			if (response == null || !response.isSuccess()){
				sendEmptyUiMessage(MSG_UI_LOAD_DATA_FAILED);
				return;
			}
			CircleInfo info = response.getCircleInfo();
			if (info == null){
				sendEmptyUiMessage(MSG_UI_LOAD_DATA_FAILED);
			}else{
				Message message = obtainUiMessage();
				message.what = MSG_UI_LOAD_DATA_SUCCEED;
				message.obj = info;
				message.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendEmptyUiMessage(MSG_UI_LOAD_DATA_FAILED);
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Subscribes to the comment-success action that handleBroadcast listens for.
		actions.add("com.kugou.game.action_circle_comment_succeed");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		// Adds one to the cached comment count instead of reloading; broadcasts arriving before
		// the first successful load are ignored.
		if ("com.kugou.game.action_circle_comment_succeed".equals(action) && mZoneInfo != null){
			int commentNum = mZoneInfo.getCommentNum();
			commentNum++;
			mZoneInfo.setCommentNum(commentNum);
			setCommentNum(commentNum);
		}
	}

	/**
	 * Takes a 1-based position; for example (3, 10) shows "3/10" with "3" at 18dip and "/10" at
	 * 14dip, and a count of 0 leaves the text unchanged.
	 */
	private void updatePageIndex(int position, int count) {
		if (count > 0){
			String startStr = String.valueOf(position);
			String str = startStr + "/" + count;
			Spannable word = new SpannableString(str);
			word.setSpan(new AbsoluteSizeSpan(18, true), 0, startStr.length(), 18);
			word.setSpan(new AbsoluteSizeSpan(14, true), startStr.length(), str.length(), 18);
			mTvPageIndex.setText(word);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left){
			pageUp();
		}else if (v.getId() == R.id.iv_right){
			pageDown();
		}else if (v.getId() == R.id.layout_bottom_right){
			clickZan();
		}else if (v.getId() == R.id.app_tv_comment_num){
			if (mZoneInfo != null){
				CircleCommentActivity.startActivity(this, mZoneId, mZoneInfo.getClassID());
			}
		}else if (v.getId() == R.id.layout_bottom_left){
			// The bottom-left button saves the current photo directly, while a long press asks
			// first through the dialog.
			savePicture();
		}
	}

	private void showSavePicDialog() {
		// The dialog is built once, on first use, and reused after that.
		if (mSavePicDialog == null){
			mSavePicDialog = new Dialog(this, R.style.AppDialogBottomInAndOut);
			mSavePicDialog.getWindow().setGravity(Gravity.BOTTOM);
			mSavePicDialog.setContentView(R.layout.app_dialog_save_picture_web);
			mSavePicDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			mSavePicDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					savePicture();
					hideSavePicDialog();
				}
			});
			mSavePicDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideSavePicDialog();
				}
			});
		}
		mSavePicDialog.show();
	}

	private void hideSavePicDialog() {
		if (mSavePicDialog != null && mSavePicDialog.isShowing()){
			mSavePicDialog.dismiss();
		}
	}

	private void savePicture() {
		ThreadTaskManager.excuteTask(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on a ThreadTaskManager task because Glide's get() blocks until the
					// bitmap is loaded; an empty photo list makes this lookup throw, which ends in
					// the failure toast.
					String url = mPhotoAdapter.getDataList().get(mVpPhoto.getCurrentItem());
					Bitmap bitmap = Glide.with(CirclePornDetailActivity.this)
							.load(url)
							.asBitmap()
							.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
							.get();
					// The file name comes from the URL, so saving the same image again writes to
					// the same path.
					String filePath = FolderManager.PIC_FOLDER + AppUtil.getFileNameFromUrl(url);
					ImageUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);
					// Asks the media scanner to index the new file so it appears in gallery apps.
					MediaScannerConnection.scanFile(CirclePornDetailActivity.this, new String[]{filePath}, null, null);
					sendEmptyUiMessage(MSG_UI_SAVE_PICTURE_SUCCEED);
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyUiMessage(MSG_UI_SAVE_PICTURE_FAIL);
				}
			}
		});
	}

	private void clickZan() {
		if (mZoneInfo != null){
			// Only one like is allowed; a like state of 1 only shows a toast.
			if (mZoneInfo.isZan() == 1){
				ToastUtil.showMsg(getString(R.string.app_circle_praise_one_enough));
			}else{
				// Updates the model and the counter optimistically before the server call, then
				// stores the like locally so a later unknown (-1) state resolves to liked.
				mIvZan.startAnimation(mAnimation);
				mZoneInfo.setIsZan(1);
				mZoneInfo.setZanNum(mZoneInfo.getZanNum() + 1);
				updateZanNum();

				ZanOperator.getInstance().zanGameCircle(UserManager.getUserId(),mZoneId);

				sendEmptyBackgroundMessage(MSG_BACK_ZAN_ZONE);
				sendZanOrCommentChangedBroadcast();
				Intent in = new Intent("com.zenvoza.platform.action_task_done");
				// Also broadcasts a task-done action with taskType 4 after every new like.
				in.putExtra("taskType",4);
				sendBroadcast(in);
			}
		}
	}

	/**
	 * Only ever sets the selected state; nothing here clears it.
	 */
	private void updateZanNum() {
		if (mZoneInfo != null){
			mTvZan.setText(mZoneInfo.getZanNum() + "");
			if (mZoneInfo.isZan() == 1){
				mTvZan.setSelected(true);
				mLayoutZan.setSelected(true);
				mIvZan.setSelected(true);
			}
		}
	}

	private void pageUp() {
		// For example, from item 1 this moves to item 0, hides the left arrow and shows the right
		// one; onPageSelected then runs updateUiData for the new position as well.
		int last = mVpPhoto.getCurrentItem() - 1;
		if (last >= 0){
			if (last == 0){
				mIvLeft.setVisibility(View.GONE);
			}
			showRight();
			mVpPhoto.setCurrentItem(last);
		}
	}

	private void pageDown() {
		int next = mVpPhoto.getCurrentItem() + 1;
		// Moving past the last item does nothing; landing on the last item hides the right arrow.
		if (next < mVpPhoto.getAdapter().getCount()){
			if (next == mVpPhoto.getAdapter().getCount() - 1){
				mIvRight.setVisibility(View.GONE);
			}
			showLeft();
			mVpPhoto.setCurrentItem(next);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateUiData(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void updateUiData(int position) {
		// With a single photo, position 0 is also the last item; the first branch shows the right
		// arrow, and the count check further down hides both arrows again.
		if (position == 0){
			mIvLeft.setVisibility(View.GONE);
			showRight();
		}else if (position == mPhotoAdapter.getCount() - 1){
			mIvRight.setVisibility(View.GONE);
			showLeft();
		}else{
			showLeft();
			showRight();
		}
		// Resets zoom on the photo at the newly selected position.
		mPhotoAdapter.recoveryScale(position);
		if (mPhotoAdapter.getCount() <= 1){
			mIvLeft.setVisibility(View.GONE);
			mIvRight.setVisibility(View.GONE);
		}
		// The counter is 1-based, so position 0 of 5 shows "1/5".
		updatePageIndex(position + 1, mPhotoAdapter.getCount());
	}

	private void showLeft() {
		// Does nothing in photo-only mode, so paging there does not bring the arrows back.
		if (mIvLeft.getVisibility() != View.VISIBLE) {
			if(isOnlyShowPhoto){

			}else {
				mIvLeft.setVisibility(View.VISIBLE);
			}

		}
	}

	private void showRight() {
		if (mIvRight.getVisibility() != View.VISIBLE) {
			if(isOnlyShowPhoto) {

			}else {
				mIvRight.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Carries zoneId, Zan and Comment extras to any receiver of this action, and is skipped until
	 * data has loaded.
	 */
	@SuppressWarnings("deprecation")
	private void sendZanOrCommentChangedBroadcast() {
		if (mZoneInfo != null){
			Intent it = new Intent("com.zenvoza.platform.action_circle_zan_or_comment_changed");
			it.putExtra("zoneId", mZoneId);
			it.putExtra("Zan", mZoneInfo.getZanNum());
			it.putExtra("Comment", mZoneInfo.getCommentNum());
			mContext.sendBroadcast(it);
		}
	}

	private void setCommentNum(int commentNum) {
		// A count of 0 or less shows the plain comment label with an empty argument instead of a
		// number.
		if (commentNum > 0){
			mTvCommentNum.setText(getString(R.string.app_circle_detail_comment_num, commentNum));
		}else{
			mTvCommentNum.setText(getString(R.string.app_circle_porn_detail_comment, ""));
		}
	}

	/**
	 * A null activity is ignored; the zone id travels as the KEY_ZONE_ID extra.
	 */
	public static void startActivity(Activity activity, long zoneId) {
		if (activity != null){
			Intent intent = new Intent(activity, CirclePornDetailActivity.class);
			intent.putExtra(KEY_ZONE_ID, zoneId);
			activity.startActivity(intent);
		}
	}

}
