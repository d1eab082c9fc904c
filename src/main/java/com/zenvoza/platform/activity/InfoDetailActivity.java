/*
 * Shows one news item. The id from the launch intent is posted as a background message, and
 * handleBackgroundMessage fetches the item with InfoDetailTask and rewrites its HTML. The result
 * returns as a UI message that fills the title and the WebView. TipsLayout shows the loading and
 * failure states, and its refresh button runs the same load again. Links tapped in the page open
 * through LocalWebActivity instead of navigating the WebView.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.entity.NewsInfo;
import com.zenvoza.platform.protocol.InfoDetailTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.widgets.TipsLayout;

public class InfoDetailActivity extends BaseCommonTitleFragmentActivity {
	/**
	 * -1 means no id was passed, and then loadData shows the failure state without sending any
	 * request.
	 */
	private long mNewsId = -1L;
	private TipsLayout mTipsLayout;
	private WebView mWebView;
	private TextView mTvTitle;

	/**
	 * MSG_BACK_LOADDATA and MSG_UI_START share the value 1, but they go to different handlers
	 * (background and UI), so they never collide.
	 */
	private static final int MSG_BACK_LOADDATA = 1;
	private static final int MSG_UI_START = 1;
	private static final int MSG_UI_FAILED = 2;
	private static final int MSG_UI_SUCCESS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_info_detail);
		initVar();
		initTitleBar();
		initView();
		initEvent();
		loadData();
	}

	private void initVar() {
		mNewsId = getIntent().getLongExtra("newsId", -1);
	}

	private void initTitleBar() {
		setActivityTitle("资讯详情");
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_detail_title);
		mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
		mWebView = (WebView) findViewById(R.id.wb_helpview);
		// The client sends tapped links elsewhere, so this WebView only shows the HTML handed to
		// it in handleUiMessage.
		mWebView.setWebViewClient(new MyWebViewClient(this));

		WebSettings settings = mWebView.getSettings();
		mWebView.setDrawingCacheEnabled(false);
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDefaultTextEncodingName(Xml.Encoding.UTF_8.toString());
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);
	}

	private void initEvent() {
		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	private void loadData() {
		// Runs on create and on each refresh tap. With no id the request is skipped and the failed
		// view is shown at once.
		if (mNewsId != -1) {
			Message msg = Message.obtain();
			msg.what = MSG_BACK_LOADDATA;
			msg.obj = mNewsId;
			sendBackgroundMessage(msg);
		} else {
			sendEmptyUiMessage(MSG_UI_FAILED);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			case MSG_UI_START:
				mTipsLayout.show(TipsLayout.TYPE_LOADING);
				break;
			case MSG_UI_FAILED:
				mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
				break;
			case MSG_UI_SUCCESS: {
				mTipsLayout.hide();
				NewsInfo info = (NewsInfo) msg.obj;
				mTvTitle.setText(info.getTitle());
				// Skipped once onDestroy has set the WebView to null, so content arriving after
				// the screen closes is not loaded.
				if (mWebView != null) {
					mWebView.loadDataWithBaseURL(null, info.getContent(),
							"text/html", "UTF-8", "about:blank");
				}
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_BACK_LOADDATA: {
				// Every path below ends in MSG_UI_SUCCESS or MSG_UI_FAILED, so this loading view
				// is always replaced. A null response, a reported failure, a null item and any
				// exception all show the failure view.
				sendEmptyUiMessage(MSG_UI_START);
				InfoDetailTask mTask = new InfoDetailTask();
				try {
					InfoDetailTask.InfoDetailResponse mResponse = mTask
							.request((Long) msg.obj);
					if (mResponse != null) {
						if (mResponse.isSuccess()) {
							NewsInfo info = mResponse.getZoneInfos();
							if (info != null) {
								Message message = Message.obtain();
								message.what = MSG_UI_SUCCESS;
								message.obj = info;
								// The content is rewritten before the message is sent, so the UI
								// side loads the processed HTML.
								info.setContent(AppUtil.handleHtml(info
										.getContent()));
								sendUiMessage(message);
							} else {
								sendEmptyUiMessage(MSG_UI_FAILED);
							}
						} else {
							sendEmptyUiMessage(MSG_UI_FAILED);
						}
					} else {
						sendEmptyUiMessage(MSG_UI_FAILED);
					}
				} catch (Exception e) {
					sendEmptyUiMessage(MSG_UI_FAILED);
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
		}
	}

	private static class MyWebViewClient extends WebViewClient {
		private Activity mContext;

		public MyWebViewClient(Activity context) {
			mContext = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true for every URL, so the WebView never navigates by itself. URLs
			// containing tel: are consumed and nothing is opened.
			if (mContext != null) {
				if (!url.toLowerCase().contains("tel:")) {
					LocalWebActivity.startActivity(mContext, url);
				}
			}
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView and clears the field, and the null check in handleUiMessage relies
		// on that cleared field.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * Does nothing for a null activity. The id travels as the newsId extra that initVar reads.
	 */
	public static void startActivity(Activity activity, long newsId) {
		if (activity != null) {
			Intent intent = new Intent(activity, InfoDetailActivity.class);
			intent.putExtra("newsId", newsId);
			activity.startActivity(intent);
		}
	}
}
