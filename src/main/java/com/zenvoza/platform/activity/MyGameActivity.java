/*
 * Hosts MyGameFragment in its container under a common title bar. startActivity opens the screen
 * and ignores a null activity.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.fragment.MyGameFragment;

public class MyGameActivity extends BaseCommonTitleFragmentActivity {

	public static void startActivity(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, MyGameActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_mygame);
		setActivityTitle("我的游戏");
		initFragement();
	}

	/**
	 * replace leaves this one fragment as the only one in the container.
	 */
	private void initFragement() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.app_fl_container, new MyGameFragment()).commit();
	}
}
