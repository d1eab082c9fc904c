/*
 * Builds the list of installed apps the platform works with and reports that list to the server.
 * queryAllLocalApps walks every installed package, skips this app and system apps, and turns each
 * remaining one into an AppInfo. Each AppInfo gets a cleaned label, the first pinyin letter of
 * that label, the version, the APK size and the signature. checkAppIsGame sends that list to the
 * server on a worker thread, and stores the games the server returns only when the local game
 * table is still empty.
 */
package com.zenvoza.platform.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.db.MyGameOperator;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.protocol.CheckAppIsGameTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.PinyinData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalAppManager {

	/**
	 * 查询所有安装的app
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<AppInfo> queryAllLocalApps(Context context) {
		ArrayList<AppInfo> localApps = new ArrayList<AppInfo>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> apps = null;
		// If the package query throws, apps stays null and an empty list is returned.
		try {
			apps = pm.getInstalledPackages(0);
		} catch (Exception e) {
		}
		if (null != apps) {
			int size = apps.size();
			// One try wraps the whole loop, so an exception on any package ends the scan and
			// returns only the apps gathered before it.
			try {
				for (int i = 0; i < size; i++) {
					PackageInfo pi = apps.get(i);
					ApplicationInfo ai = pi.applicationInfo;
					if (isFilter(ai))
						continue;
					AppInfo ai2 = new AppInfo();
					ai2.setAppName(replace(ai.loadLabel(pm).toString()));
					ai2.setPackageName(ai.packageName);
					ai2.setVersionCode(pi.versionCode);
					ai2.setVersionName(pi.versionName);
					// The first pinyin letter is stored as a one-character string in appNamePy.
					char[] pinyins = new char[] { PinyinData.findFirstLetter(ai2
							.getAppName()) };
					ai2.setAppNamePy(new String(pinyins));
					// This is the APK length in bytes; File.length gives 0 when the path does not
					// exist.
					ai2.setFileSize(new File(ai.publicSourceDir).length());

					ai2.setSignature(AppUtil.getSignature(context,
							ai.packageName));

					localApps.add(ai2);
				}
			} catch (Exception e) {
			}
		}
		return localApps;
	}

	/**
	 * 去掉首尾的全角空格和不间断空格
	 */
	private static String replace(String string) {
		if (!TextUtils.isEmpty(string)) {
			string = string.trim();
			while (string.startsWith("\u3000")) {
				string = string.substring(1, string.length()).trim();
			}
			while (string.endsWith("\u3000")) {
				string = string.substring(0, string.length() - 1).trim();
			}
			while (string.startsWith("\u00a0")) {
				string = string.substring(1, string.length()).trim();
			}
			while (string.endsWith("\u00a0")) {
				string = string.substring(0, string.length() - 1).trim();
			}
		}
		return string;
	}

	/**
	 * 过滤自身和系统应用
	 * 
	 * @param info
	 * @return
	 */
	private static boolean isFilter(ApplicationInfo info) {
		// 过滤咱们自己
		Context context = CYApplication.getContext();
		// This relies on CYApplication's context having been set before the scan runs.
		if (context.getPackageName().equals(info.packageName)) {
			return true;
		}

		// 过滤系统应用
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * 检查是否是游戏接口
	 * @param context
	 */
	public static void checkAppIsGame(final Context context){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request runs only while the game table has no rows, so after one successful
				// insert later calls do nothing.
				int count=MyGameOperator.getInstance().getCount(null, null);
				if(count==0)
				{
					CheckAppIsGameTask cat=new CheckAppIsGameTask();
					CheckAppIsGameTask.CheckAppIsGameResponse resp=cat.request(queryAllLocalApps(context));
					// A null or failed response stores nothing, so the next call asks again.
					if(resp!=null&&resp.isSuccess())
					{
						ArrayList<AppInfo> apps=resp.getAppList();
						if(apps!=null&&apps.size()>0)
						{
							MyGameOperator.getInstance().inserGames(apps);
						}
					}
					
				}
				
			}
		}).start();
		
		
	}

}
