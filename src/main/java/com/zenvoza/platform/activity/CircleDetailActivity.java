/*
 * Shows one circle post in a WebView with a like button, a comment counter and long-press image
 * saving. onCreate reads the circle id, builds the views and posts MSG_BACK_LOAD_DATA.
 * handleBackgroundMessage fetches the details with CirCleDetailTask and answers with a UI message.
 * handleUiMessage then stores circleInfo, loads its URL and fills in the counts. circleInfo stays
 * null until the first successful load, and the click and broadcast handlers ignore events until
 * then.
 */
package com.zenvoza.platform.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.core.FolderManager;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenvoza.platform.protocol.CirCleDetailTask;
import com.zenvoza.platform.protocol.ZanTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenvoza.platform.utils.UrlJumpUtils;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.user.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CircleDetailActivity extends BaseCommonTitleFragmentActivity implements
		View.OnClickListener {

	/**
	 * MSG_UI_* codes are handled in handleUiMessage and MSG_BACK_* codes in
	 * handleBackgroundMessage; the two sets of values don't overlap.
	 */
	public final static int MSG_UI_START_LOADING = 1;
	private final static int MSG_UI_LOAD_DATA_SUCCEED = 2;
	private final static int MSG_UI_LOAD_DATA_FAILED = 3;

	private final static int MSG_BACK_LOAD_DATA = 16;
	private final static int MSG_BACK_ZAN_CIRCLE = 17;
	private final static int MSG_BACK_DOWNLOAD_IMG = 18;

	private final static String KEY_CIRCLE_ID = "key_circle_id";

	private WebView mWebView;
	/**
	 * Reset to true at the start of each load and set false by onReceivedError, so onPageFinished
	 * shows the like bar only for a page that loaded without error.
	 */
	private boolean isWebviewLoadSuccess = true;
	private TipsLayout mTipsLayout;
	private TextView tvCommentNum;
	private long circleId;
	private ImageView mIvZanFinger;
	private TextView mTvZanNum;
	private LinearLayout mLayoutZanCircle;
	private RelativeLayout mLayoutZan;

	private Animation mAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.CYTheme);
		setContentView(R.layout.app_activity_circle_detail);
		initVar();
		initTitleBar();
		initView();
		initEvent();
		loadData();
	}

	private void initVar() {
		// A missing extra gives id 0, which is still sent to the detail request.
		circleId = getIntent().getLongExtra(KEY_CIRCLE_ID, 0l);
	}

	private void initTitleBar() {
		findViewById(R.id.app_layer_right_image).setVisibility(View.GONE);
		setActivityTitle(getString(R.string.app_circle_detail));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		tvCommentNum = (TextView) findViewById(R.id.app_tv_comment_num);
		// Zero makes setCommentNum show the plain comment label instead of a number.
		setCommentNum(0);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.app_zan_anim);
		mTipsLayout = (TipsLayout) findViewById(R.id.app_tipslayout);
		mWebView = (WebView) findViewById(R.id.wv_content);
		// Needed so that a long press on the page reaches onCreateContextMenu, which offers to
		// save images.
		registerForContextMenu(mWebView);
		mWebView.setWebViewClient(new MyWebViewClient(this));
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		mWebView.setDrawingCacheEnabled(false);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.toString());
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
		mLayoutZan = (RelativeLayout) findViewById(R.id.layout_zan);
		mLayoutZanCircle = (LinearLayout) findViewById(R.id.layout_zan_circle);
		mIvZanFinger = (ImageView) findViewById(R.id.iv_zan_finger);
		mTvZanNum = (TextView) findViewById(R.id.tv_zan_num);

	}

	public static void startActivity(Activity activity, long zoneId) {
		if (activity != null) {
			Intent intent = new Intent(activity, CircleDetailActivity.class);
			intent.putExtra(KEY_CIRCLE_ID, zoneId);
			activity.startActivity(intent);
		}
	}

	public class MyWebViewClient extends WebViewClient {
		private Context mContext;

		public MyWebViewClient(Context context) {
			mContext = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is intercepted by returning true, so the WebView never navigates by
			// itself. Links containing "tel:" are dropped with no action; the check is
			// case-insensitive, so "TEL:123" is dropped too.
			if (!url.toLowerCase().contains("tel:"))
				UrlJumpUtils.urlJump(mContext, url, 0, 0L);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (isWebviewLoadSuccess) {
				mLayoutZan.setVisibility(View.VISIBLE);
				mTipsLayout.hide();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
			isWebviewLoadSuccess = false;
		}

	}

	/**
	 * Reads circleInfo, so it must run only after circleInfo is set; both callers, onAnimationEnd
	 * and the load-success branch, meet this.
	 */
	private void setZanState() {
		mLayoutZanCircle.setBackgroundResource(R.drawable.app_img_zone_detail_circle_zan);
		mIvZanFinger.setImageResource(R.drawable.app_icon_zan_full);
		mTvZanNum.setTextColor(getResources().getColor(
				R.color.zone_circlr_text_zan));
		mTvZanNum.setText(getString(R.string.app_circle_zan_num, circleInfo.getZanNum()));
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_zan_circle) {
			if (null != circleInfo) {
				// isZan has three states: 1 liked, 0 not liked, and -1 unresolved. Any value other
				// than 1 or 0 makes the tap do nothing.
				if (circleInfo.isZan() == 1) {
					// 你已经赞过啦！
					ToastUtil.showMsg(getString(R.string.app_circle_praise_one_enough));
				} else if (circleInfo.isZan() == 0) {
					// 界面在动画结束的回调中更改
					mIvZanFinger.startAnimation(mAnimation);
					// The model is updated before the animation ends, so setZanState in
					// onAnimationEnd shows the new count (for example 7 becomes 8). A second tap
					// during the animation already takes the "already liked" branch.
					circleInfo.setIsZan(1);
					circleInfo.setZanNum(circleInfo.getZanNum() + 1);

					// 点赞
					ZanOperator.getInstance().zanGameCircle(UserManager.getUserId(), circleId);
					// 保存服务器
					Message message = obtainBackgroundMessage();
					message.what = MSG_BACK_ZAN_CIRCLE;
					message.obj = circleInfo;
					message.sendToTarget();
					sendZanOrCommentChangedBroadcast();

					// 点赞任务
					Intent in = new Intent("com.zenvoza.platform.action_task_done");
					in.putExtra("taskType", 4);
					sendBroadcast(in);
				}
			}
		} else if (v.getId() == R.id.app_tv_comment_num) {
			// The comment screen also needs the class id, which is known only after a load.
			if (null != circleInfo)
				CircleCommentActivity.startActivity(this, circleId,
						circleInfo.getClassID());
		}
	}

	private void initEvent() {
		tvCommentNum.setOnClickListener(this);
		mLayoutZanCircle.setOnClickListener(this);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The liked styling is applied only after the finger animation ends, not at the
				// moment of the tap.
				setZanState();
			}
		});

		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry repeats the full fetch, and that fetch resets isWebviewLoadSuccess first.
				loadData();
			}
		});
	}

	private void loadData() {
		sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
	}

	private CircleInfo circleInfo;

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_START_LOADING:
			mTipsLayout.show(TipsLayout.TYPE_LOADING);
			break;
		case MSG_UI_LOAD_DATA_SUCCEED:
			// This local variable shadows the field; the field is assigned only if the URL check
			// passes.
			CircleInfo circleInfo = (CircleInfo) msg.obj;
			if (mWebView != null && circleInfo != null
					&& !TextUtils.isEmpty(circleInfo.getUrl())) {
				// An unresolved like state is looked up in the local like record by user id and
				// the circle's zone id.
				if (circleInfo.isZan() == -1)
					circleInfo.setIsZan(ZanOperator.getInstance()
							.isGameCircleZan(UserManager.getUserId(),
									circleInfo.getZoneId()));
				this.circleInfo = circleInfo;
				// Sent after the field is set, because sendZanOrCommentChangedBroadcast does
				// nothing while the field is null.
				sendZanOrCommentChangedBroadcast();
				mWebView.loadUrl(circleInfo.getUrl());
				if (null != this.circleInfo) {
					if (this.circleInfo.isZan() == 1)
						setZanState();
				}
				
				int commentNum = circleInfo.getCommentNum();
				setCommentNum(commentNum);
				if (null != this.circleInfo)
					this.circleInfo.setCommentNum(commentNum);
				// The count text is set in both like states; only the liked state also changes the
				// colours and icon.
				mTvZanNum.setText(getString(R.string.app_circle_zan_num, circleInfo.getZanNum()));
			} else {
				ToastUtil.showMsg(getString(R.string.app_circle_load_content_failed));
				mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
			}

			break;
		case MSG_UI_LOAD_DATA_FAILED:
			mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
			break;
		}
	}
	
	/**
	 * Carries the circle id under "zoneId" plus the current like and comment totals. It is sent
	 * after a load and after a like.
	 */
	private void sendZanOrCommentChangedBroadcast() {
		if (null != circleInfo) {
			Intent it = new Intent("com.zenvoza.platform.action_circle_zan_or_comment_changed");
			it.putExtra("zoneId", circleId);
			it.putExtra("Zan", circleInfo.getZanNum());
			it.putExtra("Comment", circleInfo.getCommentNum());
			sendBroadcast(it);
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case MSG_BACK_LOAD_DATA:
			// Cleared before each fetch so an error from an earlier page doesn't keep the like bar
			// hidden.
			isWebviewLoadSuccess = true;
			sendEmptyUiMessage(MSG_UI_START_LOADING);
			try {
				CirCleDetailTask task = new CirCleDetailTask();
				// A failed response, a null circle, an empty URL and any exception all end in
				// MSG_UI_LOAD_DATA_FAILED, so the tips layout always leaves its loading state.
				CirCleDetailTask.CircleDetailResponse response = task.request(circleId);
				if (response != null && response.isSuccess()) {
					Message message = obtainUiMessage();
					message.what = MSG_UI_LOAD_DATA_SUCCEED;
					CircleInfo circleInfo = response.getCircleInfo();
					if (circleInfo != null
							&& !TextUtils.isEmpty(circleInfo.getUrl())) {
						message.obj = circleInfo;
						message.sendToTarget();
					} else {
						sendEmptyUiMessage(MSG_UI_LOAD_DATA_FAILED);
					}
				} else {
					sendEmptyUiMessage(MSG_UI_LOAD_DATA_FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyUiMessage(MSG_UI_LOAD_DATA_FAILED);
			}
			break;

		case MSG_BACK_ZAN_CIRCLE:
			try {
				ZanTask task = new ZanTask();
				// A failure here is only printed; the local like count and the ZanOperator record
				// stay as they are.
				task.request(circleId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case MSG_BACK_DOWNLOAD_IMG:
			String imgUrl = (String) msg.obj;
			// Runs in the background handler because savePicture opens a network connection and
			// writes a file.
			savePicture(imgUrl);
		    break;
		    
		}
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Subscribes to the comment-success action that handleBroadcast reacts to.
		actions.add("com.kugou.game.action_circle_comment_succeed");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.kugou.game.action_circle_comment_succeed".equals(action)
				&& circleInfo != null) {
			// The count is raised locally instead of fetched again; for example 3 becomes 4 and
			// the label is redrawn.
			int commentNum = circleInfo.getCommentNum() + 1;
			circleInfo.setCommentNum(commentNum);
			setCommentNum(commentNum);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mWebView) {
			// mWebView is set to null after destroy, and the UI-success case checks for null
			// before loading a URL.
			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v instanceof WebView) {
			final WebView.HitTestResult result = ((WebView) v)
					.getHitTestResult();
			if (result != null) {
				final int type = result.getType();
				// Only image hits open the dialog; for these types, getExtra gives the image URL.
				if (type == WebView.HitTestResult.IMAGE_TYPE
						|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					String imgUrl = result.getExtra();
					showSavePicDialog(imgUrl);
				}
			}
		}
	}

	private Dialog mSavePicDialog;

	private void showSavePicDialog(final String imgurl) {
		// The dialog and its cancel listener are built once. The OK listener is set again on every
		// call so it uses the current image URL.
		if (mSavePicDialog == null) {
			mSavePicDialog = new Dialog(this, R.style.AppDialogBottomInAndOut);
			mSavePicDialog.getWindow().setGravity(Gravity.BOTTOM);
			mSavePicDialog.setContentView(R.layout.app_dialog_save_picture_web);
			mSavePicDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
			mSavePicDialog.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideSavePicDialog();
						}
					});
		}
		mSavePicDialog.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message message = obtainBackgroundMessage();
						message.what = MSG_BACK_DOWNLOAD_IMG;
						message.obj = imgurl;
						sendBackgroundMessage(message);
						hideSavePicDialog();
					}
				});
		mSavePicDialog.show();
	}

	private void hideSavePicDialog() {
		if (null != mSavePicDialog && mSavePicDialog.isShowing()) {
			mSavePicDialog.dismiss();
		}
	}

	private void savePicture(String imgurl) {
		// The file name comes from the image URL and goes under PIC_FOLDER; createFile is called
		// before any download starts.
		String file_path = FolderManager.PIC_FOLDER
				+ AppUtil.getFileNameFromUrl(imgurl);
		FileUtil.createFile(file_path, true);
		try {
			URL url = new URL(imgurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(20000);
			// Only HTTP 200 writes the file and shows the success toast; any other status ends
			// with no message.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				byte[] buffer = new byte[4096];
				int len = 0;
				FileOutputStream outStream = new FileOutputStream(new File(
						file_path));
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.flush();
				outStream.close();
				// 通知系统刷新该文件
				MediaScannerConnection.scanFile(this,
						new String[] { file_path }, null, null);
				// The toast shows the folder path relative to the SD card root by removing
				// SDCARD_PATH plus "/".
				ToastUtil.showMsg(getString(R.string.app_circle_save_pic_to, FolderManager.PIC_FOLDER.replace(
						FolderManager.SDCARD_PATH + "/", "")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMsg(getString(R.string.app_circle_save_pic_failed));
		}
	}
	
	private void setCommentNum(int commentNum) {
		// A positive count shows the formatted number; zero or a negative count shows the plain
		// label, with an empty string as its argument.
		if (commentNum > 0) 
			tvCommentNum.setText(getString(R.string.app_circle_detail_comment_num, commentNum));
		else
			tvCommentNum.setText(getString(R.string.app_circle_porn_detail_comment, ""));
	}

}
