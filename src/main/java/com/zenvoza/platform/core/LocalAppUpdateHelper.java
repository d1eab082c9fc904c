/*
 * Keeps one process-wide list of installed apps that have a newer version on the server.
 * checkUpdate fills the list once, on a worker thread: it gathers local apps through
 * LocalAppManager, sends them to the server and broadcasts a finish action. canUpdate, removeApp
 * and getNeedUpdateAppList read and change the same list, and all four methods lock on the class.
 */
package com.zenvoza.platform.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.protocol.LocalAppCheckUpdateTask;

import java.util.ArrayList;

public class LocalAppUpdateHelper {

	/**
	 * Null until a successful server response, so null means "not checked yet".
	 */
	private static ArrayList<AppInfo> mNeedUpdateAppList;

	public synchronized static void checkUpdate() {
		// The field is set only when the response arrives, so each call made before then starts
		// its own request.
		if (mNeedUpdateAppList == null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Context context = CYApplication.getContext();
					ArrayList<AppInfo> localApps = LocalAppManager
							.queryAllLocalApps(context);
					if (localApps != null && localApps.size() > 0) {
						try {
							LocalAppCheckUpdateTask lacut = new LocalAppCheckUpdateTask();
							LocalAppCheckUpdateTask.LocalAppCheckUpdateResponse resp = lacut.request(localApps);
							if (resp != null && resp.isSuccess()) {
								mNeedUpdateAppList = resp.getAppInfos();
								// Receivers of this action can read the list through canUpdate or
								// getNeedUpdateAppList.
								context.sendBroadcast(new Intent(
										"com.zenvoza.platform.action_local_app_check_update_finish"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	public synchronized static AppInfo canUpdate(String packageName) {
		if (mNeedUpdateAppList != null && !TextUtils.isEmpty(packageName)) {
			for (AppInfo app2 : mNeedUpdateAppList) {
				// The stored package name is trimmed before the comparison, while the argument is
				// compared as given.
				if (packageName.equals(app2.getPackageName().trim())) {
					return app2;
				}
			}
		}
		return null;
	}

	public synchronized static void removeApp(String packageName) {
		if (mNeedUpdateAppList != null && !TextUtils.isEmpty(packageName)) {
			// Matches are collected first and removed afterwards, because removing from the list
			// inside the for-each would throw ConcurrentModificationException.
			ArrayList<AppInfo> removeList = new ArrayList<AppInfo>();
			for (AppInfo app : mNeedUpdateAppList) {
				if (packageName.equals(app.getPackageName())) {
					removeList.add(app);
				}
			}
			if (removeList.size() > 0) {
				mNeedUpdateAppList.removeAll(removeList);
			}
		}
	}
	
	public synchronized static ArrayList<AppInfo> getNeedUpdateAppList(){
		ArrayList<AppInfo> newAppList=null;
		// Builds a new list without the apps whose update file has finished downloading, matched
		// by file hash. When the field is null or empty, the field itself is returned.
		if (mNeedUpdateAppList != null&&mNeedUpdateAppList.size()>0) {
			newAppList=new ArrayList<AppInfo>();
			for(AppInfo app:mNeedUpdateAppList){
				String fileHash=app.getFileHash();
				if(!DownloadHelper.isDownloadFinish(fileHash))
				{
					newAppList.add(app);
				}
			}
		}
		else
		{
			newAppList=mNeedUpdateAppList;
		}
		return newAppList;
	}

}
