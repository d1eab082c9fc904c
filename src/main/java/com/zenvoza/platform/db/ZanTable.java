/*
 * Names the zan table and its columns and holds its CREATE statement, which DbHelper runs and from
 * which ZanOperator builds its rows and selections.
 */
package com.zenvoza.platform.db;

import com.zenlanor.framework.db.AppBaseColumns;

public class ZanTable implements AppBaseColumns {
	public static final String DEFAULT_SORT_ORDER = "_id";

	public static final String TABLE_NAME = "zan";

	public static final String MODULE_ID = "module_id";
	public static final String MODULE = "module";
	public static final String OPT_TYPE = "opt_type";
	public static final String USER_ID = "user_id";
	public static final String EXT1 = "ext1";
	public static final String EXT2 = "ext2";
	public static final String EXT3 = "ext3";

	/**
	 * _id INTEGER PRIMARY KEY aliases SQLite's rowid, so ZanOperator.insert returns this value.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY,"
			+ MODULE_ID + " INTEGER,"
			+ MODULE + " INTEGER,"
			+ OPT_TYPE + " INTEGER,"
			+ USER_ID + " INTEGER,"
			+ EXT1 + " TEXT,"
			+ EXT2 + " TEXT,"
			+ EXT3 + " TEXT,"
			+ "createAt INTEGER,"
			+ "modifiedAt INTEGER"
			+");";
}
