/*
 * Shows one web page inside the app and puts the page's own title in the common title bar. The
 * address comes from the launching Intent's "url" extra. load() clears the error flag, shows the
 * loading tip and starts loading. The WebViewClient shows the failure tip on an error, and
 * onPageFinished hides the tip only when this load had no error. The failure tip's refresh button
 * calls load() again, Back walks the WebView history before leaving, and the WebView is stopped
 * and destroyed with the activity.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.widgets.TipsLayout;

/**
 * 在应用内打开一个网页(资讯正文里的链接)，标题为网页标题
 */
public class LocalWebActivity extends BaseCommonTitleFragmentActivity {
	/**
	 * startActivity writes the address under this key and onCreate reads it back, so both must use
	 * the same key.
	 */
	private static final String KEY_URL = "url";

	private WebView mWebView;
	private TipsLayout mTipsLayout;
	private String mUrl;
	/**
	 * Set by onReceivedError and cleared only by load(); onPageFinished still fires after a failed
	 * load, so without this flag it would hide the failure tip.
	 */
	private boolean mIsError;

	public static void startActivity(Activity activity, String url) {
		Intent intent = new Intent(activity, LocalWebActivity.class);
		intent.putExtra(KEY_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_web);
		mUrl = getIntent().getStringExtra(KEY_URL);
		setActivityTitle("加载中");

		mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
		mWebView = (WebView) findViewById(R.id.gm_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every followed link inside this WebView; returning true tells the WebView
				// the navigation was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mIsError = true;
				mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mIsError) {
					mTipsLayout.hide();
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					// Empty titles are skipped, so the loading text or the previous page's title
					// stays.
					setActivityTitle(title);
				}
			}
		});
		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry reloads the original address from the Intent, not the page that failed.
				load();
			}
		});
		load();
	}

	private void load() {
		mIsError = false;
		mTipsLayout.show(TipsLayout.TYPE_LOADING);
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onBackPressed() {
		// Back first steps back through pages opened in the WebView, and the activity closes only
		// when there is no history left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.stopLoading();
		mWebView.destroy();
	}
}
