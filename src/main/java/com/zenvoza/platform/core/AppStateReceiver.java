/*
 * Turns system package add, remove and replace broadcasts into the app's own ACTION_APP_INSTALL,
 * ACTION_APP_REMOVE and ACTION_APP_REPLACE intents, each carrying the bare package name. Removal
 * also drops the package from LocalAppUpdateHelper. Add and replace may delete the apk that
 * InstallHelper recorded for a normal install.
 */
package com.zenvoza.platform.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvoza.platform.preference.SettingHelper;
import com.zenlanor.framework.base.BaseBroadcastReceiver;

/**
 *@Desc 应用安装状态监听
 */
public class AppStateReceiver extends BaseBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		String action = intent.getAction();
		String packageName = intent.getDataString();
		// For example, "package:com.example.game" becomes "com.example.game"; a null data string
		// or one without the prefix becomes "".
		if (packageName != null && packageName.contains("package:")) {
			packageName = packageName.substring("package:".length());
		} else {
			packageName = "";
		}
				
		Intent localIntent = null;
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			LocalAppUpdateHelper.removeApp(packageName);
			localIntent = new Intent(CYActions.ACTION_APP_REMOVE);
			localIntent.putExtra("packageName", packageName);
			context.sendBroadcast(localIntent);
			
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            localIntent = new Intent(CYActions.ACTION_APP_INSTALL);
            localIntent.putExtra("packageName", packageName);
            context.sendBroadcast(localIntent);

        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            localIntent = new Intent(CYActions.ACTION_APP_REPLACE);
            localIntent.putExtra("packageName", packageName);
			context.sendBroadcast(localIntent);
		}
		
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                Intent.ACTION_PACKAGE_REPLACED.equals(action)) {

			// An empty name is skipped, and only files that InstallHelper recorded during a normal
			// install are deleted, and only when auto-delete is on.
			if ( !TextUtils.isEmpty(packageName) && SettingHelper.getInstance().isAutoDelete()) {
				InstallHelper.getInstance().deleteApkFileWhenNormalInstall(packageName);
			}
		}
	}
}
