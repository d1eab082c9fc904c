/*
 * Shows three checkboxes bound to SettingHelper options: Wi-Fi-only download, auto install and APK
 * deletion. Each box starts from the stored value, and every later toggle writes straight back
 * through onCheckedChanged.
 */
package com.zenvoza.platform.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.preference.SettingHelper;

public class SettingActivity extends BaseCommonTitleFragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	private CheckBox mToggleWifi;
	private CheckBox mToggleAutoInstall;
	private CheckBox mToggleDeleteAPK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_setting);
		setActivityTitle("设置");
		initView();
		// Listeners are attached only after initView has set the starting states, so those
		// setChecked calls do not write the stored values back.
		onViewFinded();
	}

	private void initView() {
		mToggleWifi = (CheckBox) findViewById(R.id.app_cb_toggle_wifi);
		mToggleAutoInstall = (CheckBox) findViewById(R.id.app_cb_toggle_auto_install);
		mToggleDeleteAPK = (CheckBox) findViewById(R.id.app_cb_toggle_delete_apk);

		mToggleWifi.setChecked(SettingHelper.getInstance().isOnlyWifiDownload());
		mToggleAutoInstall.setChecked(SettingHelper.getInstance()
				.isAutoInstall());
		mToggleDeleteAPK.setChecked(SettingHelper.getInstance().isAutoDelete());
	}

	private void onViewFinded() {
		mToggleWifi.setOnCheckedChangeListener(this);
		mToggleAutoInstall.setOnCheckedChangeListener(this);
		mToggleDeleteAPK.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Dispatches on the view id, so one listener serves all three boxes. Any other id is
		// ignored.
		switch (buttonView.getId()) {
		case R.id.app_cb_toggle_wifi:
			SettingHelper.getInstance().setOnlyWifiDownload(isChecked);
			break;
		case R.id.app_cb_toggle_auto_install:
			SettingHelper.getInstance().setAutoInstall(isChecked);
			break;
		case R.id.app_cb_toggle_delete_apk:
			SettingHelper.getInstance().setAutoDelete(isChecked);
			break;
		default:
			break;
		}
	}
}
