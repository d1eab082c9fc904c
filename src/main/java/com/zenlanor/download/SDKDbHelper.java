/*
 * Process-wide SQLite helper that names the database, fixes its version at 1 and creates the
 * Download table that DownloadOperator reads and writes.
 */
package com.zenlanor.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.framework.db.BaseDbHelper;

class SDKDbHelper extends BaseDbHelper{

	private static SDKDbHelper mInstance = null;
	private final String DATABASE_NAME = "CYouSDK.db";
	private final int DATABASE_VERSION = 1;
	private SDKDbHelper(Context context) {
		super(context);
	}
	/**
	 * The first caller's context builds the instance; later calls ignore their argument.
	 */
	public static synchronized SDKDbHelper getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new SDKDbHelper(context);
		}
		return mInstance;
	}
	@Override
	protected String getDatabaseName() {
		return DATABASE_NAME;
	}
	@Override
	protected int getDatabaseVersion() {
		return DATABASE_VERSION;
	}
	@Override
	protected void onDatabaseCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps a repeated create harmless; _id INTEGER PRIMARY KEY aliases the
		// rowid, so inserts omitting it get the next id, and the TEXT ext columns store numbers
		// put into them as strings.
		db.execSQL(	"CREATE TABLE IF NOT EXISTS Download (" +
					"_id INTEGER PRIMARY KEY," + 
					"key TEXT," +
					"resUrl TEXT," +
					"filePath TEXT," +
					"fileName TEXT," +
					"fileSize INTEGER," +
					"haveRead INTEGER," +
					"mimeType TEXT," +
					"state INTEGER," + 
					"classid INTEGER," + 
					"isDelete INTEGER," +
					"ext1 TEXT," +
					"ext2 TEXT," +
					"ext3 TEXT," +
					"ext4 TEXT," +
					"ext5 TEXT," +
					"ext6 TEXT," +
					"ext7 TEXT," +
					"ext8 TEXT," +
					"ext9 TEXT," +
					"ext10 TEXT," +
					"ext11 TEXT," +
					"ext12 TEXT," +
					"ext13 TEXT," +
					"ext14 TEXT," +
					"ext15 TEXT," +
					"ext16 TEXT," +
					"createAt INTEGER," +
					"modifiedAt INTEGER" +
					");");
	}

	@Override
	protected void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
	}

}
