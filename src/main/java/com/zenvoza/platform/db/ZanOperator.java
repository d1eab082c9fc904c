/*
 * Stores and looks up like records in the zan table, each keyed by module, module id, user id and
 * operation type. A lazily built singleton takes its database handle from DbHelper. query and
 * getCount catch errors raised while querying and return null or zero instead. The helpers at the
 * end write and test rows with fixed values: module 1 with optType 1 for posts, and module 2 with
 * optType 1 for comments. Each check finds only the rows its matching zan method inserted.
 */
package com.zenvoza.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.entity.ZanInfo;
import com.zenlanor.framework.db.BaseDbTableOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞表操作
 * 
 */
public class ZanOperator extends BaseDbTableOperator<ZanInfo> {

	/**
	 * Shared instance, built from the application context the first time getInstance runs.
	 */
	private static ZanOperator mInstance;

	private ZanOperator(Context context) {
		super(context);
	}

	public static ZanOperator getInstance() {
		if (mInstance == null) {
			mInstance = new ZanOperator(CYApplication.getContext());
		}
		return mInstance;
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
	 * Both timestamps come from separate currentTimeMillis calls, so they can differ by a
	 * millisecond. Returns the new row id, or -1 on failure.
	 */
	@Override
	public long insert(ZanInfo zanInfo) {
		ContentValues cv = new ContentValues();
		cv.put(ZanTable.MODULE_ID, zanInfo.getModuleId());
		cv.put(ZanTable.MODULE, zanInfo.getModule());
		cv.put(ZanTable.OPT_TYPE, zanInfo.getOptType());
		cv.put(ZanTable.USER_ID, zanInfo.getUserId());
		cv.put("createAt", System.currentTimeMillis());
		cv.put("modifiedAt", System.currentTimeMillis());
		return getWritableDatabase().insert(ZanTable.TABLE_NAME, null, cv);
	}

	@Override
	public long update(ContentValues cv, String selection, String[] selectionArgs) {
		return getWritableDatabase().update(ZanTable.TABLE_NAME, cv, selection, selectionArgs);
	}

	@Override
	public long delete(String selection, String[] selectionArgs) {
		return getWritableDatabase().delete(ZanTable.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public List<ZanInfo> query(String selection, String[] selectionArgs, String orderby) {
		Cursor c = null;
		// A query error is caught and leaves c null. getZanInfoFromCursor then returns null, so
		// the caller gets null instead of an exception.
		try {
			c = getReadableDatabase().query(ZanTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderby);
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return getZanInfoFromCursor(c);
	}

	@Override
	public List<ZanInfo> query(String selection, String[] selectionArgs, String orderby, int limit) {
		Cursor c = null;
		try {
			// The limit goes to SQLiteDatabase as text, so a limit of 10 becomes "10".
			c = getReadableDatabase().query(ZanTable.TABLE_NAME, null, selection, selectionArgs, null, null, orderby, String.valueOf(limit));
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return getZanInfoFromCursor(c);
	}

	@Override
	public ZanInfo query(String selection, String[] selectionArgs) {
		// First match of the unordered query, or null when nothing matches or the query failed.
		List<ZanInfo> files = query(selection, selectionArgs, null);
		return (files != null && files.size() > 0) ? files.get(0) : null;
	}

	@Override
	public int getCount(String selection, String[] selectionArgs) {
		String[] projection = new String[] { " count(*) " };
		String sortOrder = "_id";
		Cursor c = null;
		try {
			c = getReadableDatabase().query(ZanTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		// Stays 0 when the query failed or returned no row.
		int count = 0;
		if (c != null) {
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		}
		return count;
	}

	/**
	 * 将数据库cursor转成ZanInfo
	 */
	private List<ZanInfo> getZanInfoFromCursor(Cursor c) {
		// Null cursor gives null and an empty cursor gives an empty list. Reads _id, the four key
		// columns and both timestamps, then closes the cursor after the last row.
		List<ZanInfo> list = null;
		if (c != null) {
			list = new ArrayList<ZanInfo>(c.getCount());
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ZanInfo zanInfo = new ZanInfo();
				zanInfo.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
				zanInfo.setModuleId(c.getInt(c.getColumnIndexOrThrow(ZanTable.MODULE_ID)));
				zanInfo.setModule(c.getInt(c.getColumnIndexOrThrow(ZanTable.MODULE)));
				zanInfo.setOptType(c.getInt(c.getColumnIndexOrThrow(ZanTable.OPT_TYPE)));
				zanInfo.setUserId(c.getString(c.getColumnIndexOrThrow(ZanTable.USER_ID)));
				zanInfo.setCreateAt(c.getLong(c.getColumnIndexOrThrow("createAt")));
				zanInfo.setModifyAt(c.getLong(c.getColumnIndexOrThrow("modifiedAt")));
				list.add(zanInfo);
				c.moveToNext();
			}
			c.close();
		}
		return list;
	}

	/**
	 * 该玩家是否点赞此新闻
	 * 
	 * @param userId
	 * @param zoneId
	 *            帖子ID
	 * @return 1 已点赞, 0 未点赞
	 */
	public int isGameCircleZan(String userId, long zoneId) {
		// These module and optType values must match the ones zanGameCircle writes, or a stored
		// like would not be found.
		int module = 1;
		int optType = 1;
		String selection = ZanTable.MODULE + " = ? AND " + ZanTable.MODULE_ID + " = ? AND " + ZanTable.USER_ID + " = ? AND " + ZanTable.OPT_TYPE + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(module), String.valueOf(zoneId), userId, String.valueOf(optType) };
		int count = getCount(selection, selectionArgs);
		// Duplicate rows still give 1, because any count above zero counts as liked.
		return count > 0 ? 1 : 0;
	}

	/**
	 * 点赞该新闻
	 * 
	 * @param userId
	 * @param zoneId
	 *            帖子ID
	 */
	public void zanGameCircle(String userId, long zoneId) {
		ZanInfo zanInfo = new ZanInfo();
		zanInfo.setModule(1);
		zanInfo.setModuleId(zoneId);
		zanInfo.setOptType(1);
		zanInfo.setUserId(userId);
		// Nothing checks for an existing row first, so a second call adds another row.
		insert(zanInfo);
	}

	/**
	 * 该玩家是否已经点赞此评论
	 * 
	 * @param userId
	 * @param commentId
	 * @return 1 已点赞, 0 未点赞
	 */
	public int isGameCommentZan(String userId, long commentId) {
		// Module 2 pairs with the value zanGameComment writes, which keeps comment likes apart
		// from post likes that share the same id.
		int module = 2;
		int optType = 1;
		String selection = ZanTable.MODULE + " = ? AND " + ZanTable.MODULE_ID + " = ? AND " + ZanTable.USER_ID + " = ? AND " + ZanTable.OPT_TYPE + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(module), String.valueOf(commentId), userId, String.valueOf(optType) };
		int count = getCount(selection, selectionArgs);
		return count > 0 ? 1 : 0;
	}

	/**
	 * 该玩家点赞该评论
	 * 
	 * @param userId
	 * @param commentId
	 */
	public void zanGameComment(String userId, long commentId) {
		ZanInfo zanInfo = new ZanInfo();
		zanInfo.setModule(2);
		zanInfo.setModuleId(commentId);
		zanInfo.setOptType(1);
		zanInfo.setUserId(userId);
		// As with posts, repeated calls each insert a new row.
		insert(zanInfo);
	}
}
