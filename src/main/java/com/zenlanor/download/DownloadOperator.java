/*
 * Maps DownloadFile objects to rows of the SQLite table Download and back, through one
 * process-wide instance. The generic insert, update, delete, query and getCount methods take a
 * where clause with bound arguments and fetch the database from SDKDbHelper on every call. The
 * key-, id- and class-based helpers below build those clauses and hand them to the generic
 * methods. Every list or single-object read converts its Cursor through getDownloadFileFromCursor,
 * which also closes it, and each write notifies mContentObserver, when one is set, with its own
 * code after the database call returns.
 */
package com.zenlanor.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.framework.db.BaseDbTableOperator;
import com.zenlanor.framework.db.IContentObserver;
import com.zenlanor.sdk.core.SDKControler;

import java.util.ArrayList;
import java.util.List;

public class DownloadOperator extends BaseDbTableOperator<DownloadFile>{

	private static DownloadOperator mDownloadOperator = null;
	/**
	 * Receives a callback after each insert, update and delete; while it is null, writes notify
	 * nobody.
	 */
	private IContentObserver<DownloadFile> mContentObserver = null;
	
	private DownloadOperator(Context context){
		super(context);
	}
	/**
	 * Creates the single instance on the first call, synchronized so that two concurrent first
	 * calls still build only one; the context is read from SDKControler.getContext() at that
	 * moment, so a context set later is not picked up by this instance.
	 */
	public static synchronized DownloadOperator getInstance()
	{
		if(mDownloadOperator == null){
			mDownloadOperator = new DownloadOperator(SDKControler.getContext());
		}
		return mDownloadOperator;
	}
	
	@Override
	protected SQLiteDatabase getReadableDatabase() {
		// Both getters go through the shared SDKDbHelper, whose getInstance ignores the context
		// argument once its instance exists.
		return SDKDbHelper.getInstance(getContext()).getReadableDatabase();
	}

	@Override
	protected SQLiteDatabase getWritableDatabase() {
		return SDKDbHelper.getInstance(getContext()).getWritableDatabase();
	}

	/**
	 * Copies every field except the id into ContentValues; _id is left out so SQLite assigns the
	 * next rowid, and createAt and modifiedAt are not written here, so they stay NULL.
	 */
	@Override
	public long insert(DownloadFile values) {
		ContentValues cv = new ContentValues();
		cv.put("resUrl", values.getResUrl());
		cv.put("filePath", values.getFilePath());
		cv.put("fileName", values.getFileName());
		cv.put("fileSize", values.getFileSize());
		cv.put("mimeType", values.getMimeType());
		cv.put("haveRead", values.getHaveRead());
		cv.put("state", values.getState());
		cv.put("key", values.getKey());
		cv.put("classid", values.getClassId());
		cv.put("isDelete", values.isDelete());
		cv.put("ext1", values.getExt1());
		cv.put("ext2", values.getExt2());
		cv.put("ext3", values.getExt3());
		cv.put("ext4", values.getExt4());
		cv.put("ext5", values.getExt5());
		cv.put("ext6", values.getExt6());
		cv.put("ext7", values.getExt7());
		cv.put("ext8", values.getExt8());
		cv.put("ext9", values.getExt9());
		cv.put("ext10", values.getExt10());
		cv.put("ext11", values.getExt11());
		cv.put("ext12", values.getExt12());
		cv.put("ext13", values.getExt13());
		cv.put("ext14", values.getExt14());
		cv.put("ext15", values.getExt15());
		cv.put("ext16", values.getExt16());
		
    	// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the observer
    	// is called with code 16 and the object in both cases.
    	long id = getWritableDatabase().insert("Download", null, cv);
    	if(mContentObserver != null){
    		mContentObserver.onChange(values, 16);
    	}
    	return id;
	}

	/**
	 * Returns the number of rows changed, widened to long; the observer gets code 17 and no object
	 * even when no row matched.
	 */
	@Override
	public long update(ContentValues values, String whereClause, String[] whereArgs) {
		long id = getWritableDatabase().update("Download", values, whereClause, whereArgs);
    	if(mContentObserver != null){
    		mContentObserver.onChange(null, 17);
    	}
    	return id;
	}

	/**
	 * A null whereClause removes every row of the table; the count removed is returned and, when
	 * an observer is set, it gets code 18 even if nothing matched.
	 */
	@Override
	public long delete(String whereClause, String[] whereArgs) {
		long id = getWritableDatabase().delete("Download", whereClause, whereArgs);
    	if(mContentObserver != null){
    		mContentObserver.onChange(null, 18);
    	}
    	return id;
	}

	/**
	 * Null columns selects all of them, which getDownloadFileFromCursor needs because it looks up
	 * every column by name.
	 */
	@Override
	public List<DownloadFile> query(String whereClause, String[] whereArgs, String orderBy) {
		Cursor c = getReadableDatabase().query(	"Download", 
												null, 
												whereClause, 
												whereArgs, 
												null, 
												null, 
												orderBy);
		return getDownloadFileFromCursor(c);
	}
	/**
	 * Same as the three-argument query with a LIMIT added; limit 10, for example, is passed as the
	 * string "10".
	 */
	@Override
	public List<DownloadFile> query(String whereClause, String[] whereArgs, String orderBy, int limit) {
		Cursor c = getReadableDatabase().query(	"Download", 
												null, 
												whereClause, 
												whereArgs, 
												null, 
												null, 
												orderBy, 
												String.valueOf(limit));
		return getDownloadFileFromCursor(c);
	}

	/**
	 * Builds the whole matching list and keeps its first element, so without an orderBy the row
	 * returned is whichever SQLite yields first; null when nothing matches or the cursor is null.
	 */
	@Override
	public DownloadFile query(String whereClause, String[] whereArgs) {
		List<DownloadFile> list = query(whereClause, whereArgs, null);
		if(list != null && list.size() > 0)
			return list.get(0);
		else
			return null;
	}
	
	@Override
	public int getCount(String whereClause, String[] whereArgs) {
		// An aggregate without GROUP BY yields exactly one row, so the "_id" ordering below has no
		// effect on the count.
		String[]columns = new String[]{" count(*) "};
		Cursor c = getReadableDatabase().query(	"Download", 
												columns, 
												whereClause, 
												whereArgs, 
												null, 
												null, 
												"_id");
		int count = 0;
		// A null cursor or a missing row leaves count at 0; a non-null cursor is closed before
		// returning.
		if(c != null){
			if(c.moveToFirst()){
				count = c.getInt(0);				
			}
			c.close();
			return count;
		}
		return count;
	}


    /**
     * Static so any cursor over the Download table can be converted; returns null for a null
     * cursor, an empty list when the cursor has no rows (moveToFirst fails and isAfterLast is
     * already true), and closes the cursor after the last row.
     */
    public static List<DownloadFile> getDownloadFileFromCursor(Cursor cursor){
    	List<DownloadFile> list = null;
    	if(cursor!=null){
    		list = new ArrayList<DownloadFile>(cursor.getCount());
        	cursor.moveToFirst();
        	while (!cursor.isAfterLast()) {
        		DownloadFile info = new DownloadFile();
        		// getColumnIndexOrThrow throws IllegalArgumentException for any absent column, so
        		// only cursors that include every column read here can be passed in.
        		info.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        		info.setResUrl(cursor.getString(cursor.getColumnIndexOrThrow("resUrl")));
        		info.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
        		info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
        		info.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")));
        		info.setHaveRead(cursor.getLong(cursor.getColumnIndexOrThrow("haveRead")));
        		info.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mimeType")));
        		info.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
        		info.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
        		info.setClassId(cursor.getInt(cursor.getColumnIndexOrThrow("classid")));
        		info.setDelete(cursor.getInt(cursor.getColumnIndexOrThrow("isDelete")));
        		
        		// The ext columns are read as strings whatever was put into them, which is how
        		// updateDownloadFinishTime and updateAutoDownloadFlag values come back.
        		info.setExt1(cursor.getString(cursor.getColumnIndexOrThrow("ext1")));
        		info.setExt2(cursor.getString(cursor.getColumnIndexOrThrow("ext2")));
        		info.setExt3(cursor.getString(cursor.getColumnIndexOrThrow("ext3")));
        		info.setExt4(cursor.getString(cursor.getColumnIndexOrThrow("ext4")));
        		info.setExt5(cursor.getString(cursor.getColumnIndexOrThrow("ext5")));
        		info.setExt6(cursor.getString(cursor.getColumnIndexOrThrow("ext6")));
        		info.setExt7(cursor.getString(cursor.getColumnIndexOrThrow("ext7")));
        		info.setExt8(cursor.getString(cursor.getColumnIndexOrThrow("ext8")));
        		info.setExt9(cursor.getString(cursor.getColumnIndexOrThrow("ext9")));
        		info.setExt10(cursor.getString(cursor.getColumnIndexOrThrow("ext10")));
        		info.setExt11(cursor.getString(cursor.getColumnIndexOrThrow("ext11")));
        		info.setExt12(cursor.getString(cursor.getColumnIndexOrThrow("ext12")));
        		info.setExt13(cursor.getString(cursor.getColumnIndexOrThrow("ext13")));
        		info.setExt14(cursor.getString(cursor.getColumnIndexOrThrow("ext14")));
        		info.setExt15(cursor.getString(cursor.getColumnIndexOrThrow("ext15")));
        		info.setExt16(cursor.getString(cursor.getColumnIndexOrThrow("ext16")));
        		list.add(info);
        		cursor.moveToNext();
        	}
        	cursor.close();
    	}
    	return list;
    }

    /**
     * Rewrites every column except key and _id on each row with this key, so the key itself never
     * changes; the schema does not make key unique, so duplicates are all overwritten and the
     * result can exceed 1.
     */
    public long update(DownloadFile values,String key){
		String where = "key = ? ";
		String[] whereArgs = new String[]{key};
		
		ContentValues cv = new ContentValues();
		cv.put("resUrl", values.getResUrl());
		cv.put("filePath", values.getFilePath());
		cv.put("fileName", values.getFileName());
		cv.put("fileSize", values.getFileSize());
		cv.put("mimeType", values.getMimeType());
		cv.put("haveRead", values.getHaveRead());
		cv.put("state", values.getState());
		cv.put("classid", values.getClassId());
		cv.put("isDelete", values.isDelete());
		cv.put("ext1", values.getExt1());
		cv.put("ext2", values.getExt2());
		cv.put("ext3", values.getExt3());
		cv.put("ext4", values.getExt4());
		cv.put("ext5", values.getExt5());
		cv.put("ext6", values.getExt6());
		cv.put("ext7", values.getExt7());
		cv.put("ext8", values.getExt8());
		cv.put("ext9", values.getExt9());
		cv.put("ext10", values.getExt10());
		cv.put("ext11", values.getExt11());
		cv.put("ext12", values.getExt12());
		cv.put("ext13", values.getExt13());
		cv.put("ext14", values.getExt14());
		cv.put("ext15", values.getExt15());
		cv.put("ext16", values.getExt16());
		return update(cv, where, whereArgs);
	}
	
	/**
	 * Same full rewrite as the key-based overload but matched on the primary key, so at most one
	 * row changes; key is not written here either, so a new key on the object is not saved.
	 */
	public long update(DownloadFile values,long rowId){
		String where = "_id = ? ";
		String[] whereArgs = new String[]{String.valueOf(rowId)};
		
		ContentValues cv = new ContentValues();
		cv.put("resUrl", values.getResUrl());
		cv.put("filePath", values.getFilePath());
		cv.put("fileName", values.getFileName());
		cv.put("fileSize", values.getFileSize());
		cv.put("mimeType", values.getMimeType());
		cv.put("haveRead", values.getHaveRead());
		cv.put("state", values.getState());
		cv.put("classid", values.getClassId());
		cv.put("isDelete", values.isDelete());
		cv.put("ext1", values.getExt1());
		cv.put("ext2", values.getExt2());
		cv.put("ext3", values.getExt3());
		cv.put("ext4", values.getExt4());
		cv.put("ext5", values.getExt5());
		cv.put("ext6", values.getExt6());
		cv.put("ext7", values.getExt7());
		cv.put("ext8", values.getExt8());
		cv.put("ext9", values.getExt9());
		cv.put("ext10", values.getExt10());
		cv.put("ext11", values.getExt11());
		cv.put("ext12", values.getExt12());
		cv.put("ext13", values.getExt13());
		cv.put("ext14", values.getExt14());
		cv.put("ext15", values.getExt15());
		cv.put("ext16", values.getExt16());
		return update(cv, where, whereArgs);
	}
	
	/**
	 * Removes every row sharing this key and returns how many went.
	 */
	public long delete(String key){
		String where = "key = ? ";
		String[] whereArgs = new String[]{key};
		return delete(where, whereArgs);
	}
	
	/**
	 * Matches the primary key, so the result is 0 or 1.
	 */
	public long delete(long id){
		String where = "_id = ? ";
		String[] whereArgs = new String[]{String.valueOf(id)};
		return delete(where, whereArgs);
	}

	/**
	 * First row with this key, or null when none exists.
	 */
	public DownloadFile query(String key){
		String where = "key = ? ";
		String[] whereArgs = new String[]{key};
		return query(where, whereArgs);
	}
	
	public DownloadFile query(long id){
		String where = "_id = ? ";
		String[] whereArgs = new String[]{String.valueOf(id)};
		return query(where, whereArgs);
	}
	
	
	/**
	 * Here the class id is concatenated into the SQL text and no arguments are bound; for
	 * fileClassId 3 the clause reads state != 5 AND classid = 3 AND isDelete = 0, selecting every
	 * state other than 5.
	 */
	public List<DownloadFile> getDownloadingFiles(int fileClassId){
		String where = "state != 5 AND "
						+ "classid = " + fileClassId + " AND "
						+ "isDelete = 0";
		return query(where, null, null);
	}
	
	/**
	 * Uses the same clause as getDownloadingFiles, so the count matches that list's size.
	 */
	public int getDownloadingCount(int fileClassId){
		String where = "state != 5 AND "
						+ "classid = " + fileClassId + " AND "
						+ "isDelete = 0";
		return getCount(where, null);
	}

	/**
	 * The values are bound as strings "5", the class id and "0"; the INTEGER affinity of state,
	 * classid and isDelete converts them for comparison, so they match the numbers stored.
	 */
	public List<DownloadFile> getDownloadedFiles(int fileClassId){
		String where = "state = ? AND "
						+ "classid = ? AND "
						+ "isDelete = ? ";
		String[] whereArgs = new String[]{String.valueOf(5),
											String.valueOf(fileClassId),
											String.valueOf(0)};
		return query(where, whereArgs, null);
	}
	/**
	 * Counts the rows getDownloadedFiles would return.
	 */
	public int getDownloadedCount(int fileClassId){
		String where = "state = ? AND "
						+ "classid = ? AND "
						+ "isDelete = ? ";
		String[] whereArgs = new String[]{String.valueOf(5),
											String.valueOf(fileClassId),
											String.valueOf(0)};
		return getCount(where, whereArgs);
	}
	
	/**
	 * Marks rows in state 5 of this class as removed by setting isDelete to 1 rather than deleting
	 * them; they stay in the table but drop out of the queries above that require isDelete = 0,
	 * and rows already marked are counted again in the result.
	 */
	public long setAllHasDownloadedFileRemove(int fileClassId){
		String where = "state = ? AND "
						+ "classid = ? ";
		String[] whereArgs = new String[]{String.valueOf(5),
											String.valueOf(fileClassId)};
		ContentValues cv = new ContentValues();
		cv.put("isDelete", 1);
		return update(cv, where, whereArgs);
	}
	/**
	 * Marks only the row with this key and only while its state is 5; a row in any other state is
	 * left as is and the result is 0.
	 */
	public long setHasDownloadedFileRemove(String key){
		String where = "state = ? AND "
						+ "key = ? ";
		String[] whereArgs = new String[]{String.valueOf(5),key};
		ContentValues cv = new ContentValues();
		cv.put("isDelete", 1);
		return update(cv, where, whereArgs);
	}
	
	/**
	 * Physically deletes rows in state 5 of the class, whether or not they were already marked
	 * removed.
	 */
	public long deleteAllDownloadedFile(int fileClassId){
		String where = "state = ? AND "
					+ "classid = ? ";
		String[] whereArgs = new String[]{String.valueOf(5),
												String.valueOf(fileClassId)};
		return delete(where, whereArgs);
	}
	/**
	 * The time is written as decimal text into ext8, for example 1500 becomes "1500", and comes
	 * back from getDownloadFileFromCursor as that string.
	 */
	public long updateDownloadFinishTime(long id, long time){
		String where = "_id = ? ";
		String[] whereArgs = new String[]{String.valueOf(id)};
		ContentValues cv = new ContentValues();
		cv.put("ext8", String.valueOf(time));
		return update(cv, where, whereArgs);
	}
	
	/**
	 * 更新自动下载标识（存于 ext9）
	 */
	public long updateAutoDownloadFlag(String key,int autoDownloadFlag){
		// Applies to every row with this key; the int lands in a TEXT column and is read back as
		// its decimal string, 1 as "1".
		String where = "key = ? ";
		String[] whereArgs = new String[]{key};
		ContentValues cv = new ContentValues();
		cv.put("ext9", autoDownloadFlag);
		return update(cv, where, whereArgs);
	}

}
