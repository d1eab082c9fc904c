/*
 * Reads and writes the MyGame table of recorded games, turning AppInfo objects into rows and rows
 * back into AppInfo objects. Each call takes its database handle from the DbHelper singleton.
 * Every query variant passes its cursor to getAppInfosFromCursor, which builds the list and closes
 * the cursor. getAllGames checks the stored rows against PackageManager and keeps only the games
 * still installed on the device. inserGames replaces rows by package name: deleteStatement first
 * removes any rows with matching packages, and then the whole batch is inserted inside one
 * transaction.
 */
package com.zenvoza.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.entity.AppInfo;
import com.zenlanor.framework.db.BaseDbTableOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏表操作
 * 
 */
public class MyGameOperator extends BaseDbTableOperator<AppInfo> {

	/**
	 * Lazily created shared instance, built from the application context inside getInstance.
	 */
	private static MyGameOperator mMyGameOperator;

	/**
	 * The constructor is public, so instances other than the shared one can be made; each of them
	 * still reaches the same DbHelper.
	 */
	public MyGameOperator(Context context) {
		super(context);
	}

	public static synchronized MyGameOperator getInstance() {
		if (mMyGameOperator == null) {
			mMyGameOperator = new MyGameOperator(CYApplication.getContext());
		}
		return mMyGameOperator;
	}

	@Override
	protected SQLiteDatabase getReadableDatabase() {
		return DbHelper.getInstance(getContext()).getReadableDatabase();
	}

	@Override
	protected SQLiteDatabase getWritableDatabase() {
		return DbHelper.getInstance(getContext()).getWritableDatabase();
	}

	/**
	 * Stores the listed fields, including class name and summary but not file hash or createAt.
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	@Override
	public long insert(AppInfo appInfo) {
		ContentValues cv = new ContentValues();
		cv.put(MyGameTable.APP_NAME, appInfo.getAppName());
		cv.put(MyGameTable.PACKAGE_NAME, appInfo.getPackageName());
		cv.put(MyGameTable.VERSION_CODE, appInfo.getVersionCode());
		cv.put(MyGameTable.VERSION_NAME, appInfo.getVersionName());
		cv.put(MyGameTable.FILE_SIZE, appInfo.getFileSize());
		cv.put(MyGameTable.APP_ID, appInfo.getAppId());
		cv.put(MyGameTable.CLASS_NAME, appInfo.getClassName());
		cv.put(MyGameTable.SUMMARY, appInfo.getSummary());
		cv.put(MyGameTable.APP_NAME_PY, appInfo.getAppNamePy());
		cv.put(MyGameTable.SIGNATURE, appInfo.getSignature());
		cv.put(MyGameTable.TAG, appInfo.getTag());
		return getWritableDatabase().insert(MyGameTable.TABLE_NAME, null, cv);
	}

	@Override
	public long update(ContentValues cv, String selection, String[] selectionArgs) {
		return getWritableDatabase().update(MyGameTable.TABLE_NAME, cv, selection, selectionArgs);
	}

	@Override
	public long delete(String selection, String[] selectionArgs) {
		return getWritableDatabase().delete(MyGameTable.TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * Runs the unordered full query and keeps only the first match. Returns null when nothing
	 * matches.
	 */
	@Override
	public AppInfo query(String selection, String[] selectionArgs) {
		List<AppInfo> appInfos = query(selection, selectionArgs, null);
		return (appInfos != null && appInfos.size() > 0) ? appInfos.get(0) : null;
	}

	@Override
	public List<AppInfo> query(String selection, String[] selectionArgs, String orderby) {
		Cursor c = getReadableDatabase().query(MyGameTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderby);
		return getAppInfosFromCursor(c);
	}

	/**
	 * The limit goes to SQLiteDatabase as text, so a limit of 5 becomes "5".
	 */
	@Override
	public List<AppInfo> query(String selection, String[] selectionArgs, String orderby, int limit) {
		Cursor c = getReadableDatabase().query(MyGameTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderby, String.valueOf(limit));
		return getAppInfosFromCursor(c);
	}

	/**
	 * The count(*) projection yields a single row whose first column holds the number of matching
	 * rows.
	 */
	@Override
	public int getCount(String selection, String[] selectionArgs) {
		String[] projection = new String[] { " count(*) " };
		String sortOrder = "_id";
		Cursor c = null;
		c = getReadableDatabase().query(MyGameTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		int count = 0;
		// Count stays 0 when the cursor is null or has no row.
		if (c != null) {
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		}
		return count;
	}

	/**
	 * Returns null for a null cursor and an empty list for an empty cursor. Every listed column
	 * must be in the cursor, because getColumnIndexOrThrow throws when one is absent; the null
	 * projection used by query selects all columns.
	 */
	public static List<AppInfo> getAppInfosFromCursor(Cursor c) {
		List<AppInfo> list = null;
		if (c != null) {
			list = new ArrayList<AppInfo>(c.getCount());
			// On an empty cursor isAfterLast is already true, so the loop body never runs.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				AppInfo app = new AppInfo();
				app.setTableId(c.getLong(c.getColumnIndexOrThrow("_id")));
				app.setAppName(c.getString(c.getColumnIndexOrThrow(MyGameTable.APP_NAME)));
				app.setPackageName(c.getString(c.getColumnIndexOrThrow(MyGameTable.PACKAGE_NAME)));
				app.setVersionCode(c.getInt(c.getColumnIndexOrThrow(MyGameTable.VERSION_CODE)));
				app.setVersionName(c.getString(c.getColumnIndexOrThrow(MyGameTable.VERSION_NAME)));
				app.setFileSize(c.getLong(c.getColumnIndexOrThrow(MyGameTable.FILE_SIZE)));
				app.setAppId(c.getLong(c.getColumnIndexOrThrow(MyGameTable.APP_ID)));
				app.setClassName(c.getString(c.getColumnIndexOrThrow(MyGameTable.CLASS_NAME)));
				app.setSummary(c.getString(c.getColumnIndexOrThrow(MyGameTable.SUMMARY)));
				app.setAppNamePy(c.getString(c.getColumnIndexOrThrow(MyGameTable.APP_NAME_PY)));
				app.setSignature(c.getString(c.getColumnIndexOrThrow(MyGameTable.SIGNATURE)));
				app.setTag(c.getString(c.getColumnIndexOrThrow(MyGameTable.TAG)));
				list.add(app);
				c.moveToNext();
			}
			c.close();
		}
		return list;
	}

	/**
	 * 获取手机上所有安装游戏
	 */
	public ArrayList<AppInfo> getAllGames() {
		// Returns null when the table is empty, and an empty list when none of the stored games is
		// installed.
		AppInfo app = null;
		ArrayList<AppInfo> apps = null;
		List<AppInfo> datas = query(null, null, null);
		if (datas != null && datas.size() > 0) {
			apps = new ArrayList<AppInfo>(datas.size());
			PackageManager pm = getContext().getPackageManager();
			for (AppInfo appInfo : datas) {
				String packageName = appInfo.getPackageName();
				// Skips this app's own package and any package already added, so each installed
				// package appears once, taken from the first row seen.
				if (getContext().getPackageName().equals(packageName) || containsPackage(apps, packageName)) {
					continue;
				} else {
					// 从db中查询出来的应用在本地没有的话,那么丢弃
					try {
						// getPackageInfo throws NameNotFoundException for a package that is not
						// installed. The catch then drops that row.
						PackageInfo pi = pm.getPackageInfo(packageName, 0);
						if (pi != null && pi.applicationInfo != null) {
							// Reuses the stored AppInfo and overwrites its version fields with the
							// installed values. The result therefore shows the device's version,
							// while the table row itself is left unchanged.
							app = appInfo;
							app.setVersionCode(pi.versionCode);
							app.setVersionName(pi.versionName);
							apps.add(app);
							app = null;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return apps;
	}

	private static boolean containsPackage(List<AppInfo> apps, String packageName) {
		for (AppInfo appInfo : apps) {
			if (packageName != null && packageName.equals(appInfo.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing for a null or empty list. Otherwise it first deletes rows with the same package
	 * names, so inserting a game again replaces its row instead of adding a second one.
	 */
	public void inserGames(ArrayList<AppInfo> apps) {
		int size = apps == null ? 0 : apps.size();
		if (apps == null || size <= 0) {
			return;
		} else {
			deleteStatement(apps);
		}

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// The transaction makes all the row inserts commit together instead of one commit per
			// row.
			db.beginTransaction();
			AppInfo appInfo;
			for (int i = 0; i < size; i++) {
				ContentValues cv = new ContentValues();
				appInfo = apps.get(i);
				cv.put(MyGameTable.APP_ID, appInfo.getAppId());
				cv.put(MyGameTable.APP_NAME, appInfo.getAppName());
				cv.put(MyGameTable.PACKAGE_NAME, appInfo.getPackageName());
				cv.put(MyGameTable.VERSION_CODE, appInfo.getVersionCode());
				cv.put(MyGameTable.VERSION_NAME, appInfo.getVersionName());
				cv.put(MyGameTable.APP_NAME_PY, appInfo.getAppNamePy());
				cv.put(MyGameTable.FILE_SIZE, appInfo.getFileSize());
				cv.put(MyGameTable.SIGNATURE, appInfo.getSignature());
				cv.put(MyGameTable.FILE_HASH, appInfo.getFileHash());
				cv.put(MyGameTable.TAG, appInfo.getTag());
				cv.put(MyGameTable.APP_NAME_PY, appInfo.getAppNamePy());
				// Only createAt is stamped, with the current time; modifiedAt is not written here.
				cv.put("createAt", System.currentTimeMillis());
				db.insert(MyGameTable.TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	/**
	 * Builds an IN list of quoted literals instead of bound arguments. Each name has its single
	 * quotes doubled and is followed by the three-character separator ','. For example, names a
	 * and b's give a','b''s','. Trimming the last three characters leaves a','b''s, which becomes
	 * packageName in('a','b''s'). A null name turns into the text null.
	 */
	public long deleteStatement(ArrayList<AppInfo> appInfos) {
		long delete = -1;
		if (appInfos == null || appInfos.size() == 0) {
			// Returns -1 for empty input without touching the database.
			return delete;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < appInfos.size(); i++) {
			// 单引号转义，每个包名单独加引号
			sb.append(String.valueOf(appInfos.get(i).getPackageName()).replace("'", "''")).append("','");
		}
		sb.setLength(sb.length() - 3);
		String selection = MyGameTable.PACKAGE_NAME + " in('" + sb.toString() + "')";
		// Holds the number of rows removed, as reported by SQLiteDatabase.delete.
		delete = delete(selection, null);
		return delete;
	}

	/**
	 * 检查该包名是否已存入
	 */
	public boolean isInsert(String packageName) {
		// True when at least one row stores this exact package name.
		String selection = MyGameTable.PACKAGE_NAME + " = ? ";
		String[] selectionArgs = new String[] { packageName };
		int count = getCount(selection, selectionArgs);
		return count > 0;
	}
}
