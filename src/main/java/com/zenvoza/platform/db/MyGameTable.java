/*
 * Names the MyGame table and its columns and holds its CREATE statement, so DbHelper's schema and
 * MyGameOperator's reads and writes share one set of column strings.
 */
package com.zenvoza.platform.db;

import com.zenlanor.framework.db.AppBaseColumns;

public class MyGameTable implements AppBaseColumns {
	/**
	 * Sorting by _id returns rows in ascending row-id order.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id";

	public static final String TABLE_NAME = "MyGame";
	
	public static final String SIGNATURE = "signature";

	public static final String APP_NAME = "appName";
	public static final String PACKAGE_NAME = "packageName";
	public static final String VERSION_CODE = "versionCode";
	public static final String VERSION_NAME = "versionName";
	public static final String FILE_SIZE = "fileSize";
	public static final String APP_ID = "appId";
	public static final String CLASS_NAME = "className";
	public static final String SUMMARY = "summary";
	public static final String APP_NAME_PY = "appNamePy";
	public static final String TAG = "tag";
	public static final String FILE_HASH = "fileHash";

	public static final String EXT1 = "ext1";
	public static final String EXT2 = "ext2";
	public static final String EXT3 = "ext3";
	public static final String EXT4 = "ext4";
	public static final String EXT5 = "ext5";

	/**
	 * Any column name changed here must also change where MyGameOperator puts and reads it,
	 * because the cursor lookups throw on a missing column. _id INTEGER PRIMARY KEY aliases
	 * SQLite's rowid, so insert returns this value as the new row id.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY,"
			+ APP_NAME + " TEXT,"
			+ PACKAGE_NAME + " TEXT,"
			+ VERSION_CODE + " INTEGER,"
			+ VERSION_NAME + " TEXT,"
			+ FILE_SIZE + " INTEGER,"
			+ APP_ID + " INTEGER,"
			+ CLASS_NAME + " TEXT,"
			+ SUMMARY + " TEXT,"
			+ APP_NAME_PY + " TEXT,"
			+ SIGNATURE + " TEXT,"
			+ TAG + " TEXT,"
			+ FILE_HASH + " TEXT,"
			+ EXT1 + " TEXT,"
			+ EXT2 + " TEXT,"
			+ EXT3 + " TEXT,"
			+ EXT4 + " TEXT,"
			+ EXT5 + " TEXT,"
			+ "createAt INTEGER,"
			+ "modifiedAt INTEGER"
			+");";
}
