/*
 * Shows a fixed layout under a titled bar, with no further logic. startActivity opens it and does
 * nothing for a null activity.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;

public class OpenServerActivity extends BaseCommonTitleFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_server_test);
		initTitleBar();
	}

	private void initTitleBar() {
		setActivityTitle("开服");
	}

	public static void startActivity(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, OpenServerActivity.class);
			activity.startActivity(intent);
		}
	}
}
