/*
 * Base screen that wires up the common title bar every time a content view is set. It adjusts the
 * bar for the status bar through AppUtil, makes the back image finish the activity, and keeps the
 * title TextView for setActivityTitle. A layout without the back image or the title view simply
 * skips that part.
 */
package com.zenvoza.platform.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.swipeback.SwipeBackActivity;
import com.zenvoza.platform.utils.AppUtil;

/**
 * 带公共标题栏(app_common_title_bar：返回、标题、右侧按钮)、可右滑返回的界面基类
 */
public class BaseCommonTitleFragmentActivity extends SwipeBackActivity {
	protected Context mContext;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		AppUtil.adjustStatusBar(findViewById(R.id.app_common_title_bar), this);
		View back = findViewById(R.id.app_layer_back_image);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		mTitle = (TextView) findViewById(R.id.app_layer_title_text);
	}

	protected void setActivityTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideSoftInput(this);
	}
}
