/*
 * Wraps one SQLiteOpenHelper, built on the first database request from the subclass's name and
 * version, whose onCreate and onUpgrade forward to the abstract hooks. Nothing opens in the
 * constructor, so the hooks first run on the first getReadableDatabase or getWritableDatabase
 * call.
 */
package com.zenlanor.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the subclass's database on first use, creating or upgrading it through the subclass's hooks.
 */
public abstract class BaseDbHelper {

	private final Context mContext;
	private SQLiteOpenHelper mOpenHelper;

	protected BaseDbHelper(Context context) {
		mContext = context;
	}

	protected abstract String getDatabaseName();

	protected abstract int getDatabaseVersion();

	protected abstract void onDatabaseCreate(SQLiteDatabase db);

	protected abstract void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public SQLiteDatabase getReadableDatabase() {
		return getOpenHelper().getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return getOpenHelper().getWritableDatabase();
	}

	/**
	 * Synchronized so threads asking at once share one open helper instead of each building its
	 * own.
	 */
	private synchronized SQLiteOpenHelper getOpenHelper() {
		if (mOpenHelper == null) {
			// The name and version getters are read only here, once.
			mOpenHelper = new SQLiteOpenHelper(mContext, getDatabaseName(), null, getDatabaseVersion()) {

				@Override
				public void onCreate(SQLiteDatabase db) {
					onDatabaseCreate(db);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					onDatabaseUpgrade(db, oldVersion, newVersion);
				}
			};
		}
		return mOpenHelper;
	}
}
