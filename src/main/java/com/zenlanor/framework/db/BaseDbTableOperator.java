/*
 * Declares the row operations a subclass implements for one table, mapping rows to and from T over
 * the databases it returns from getReadableDatabase and getWritableDatabase. Selections follow the
 * SQLiteDatabase form, with each question mark filled from selectionArgs in order; the context is
 * handed to subclasses through getContext.
 */
package com.zenlanor.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Reads and writes the rows of one table as objects of type T.
 */
public abstract class BaseDbTableOperator<T> {

	private final Context mContext;

	public BaseDbTableOperator(Context context) {
		mContext = context;
	}

	protected Context getContext() {
		return mContext;
	}

	protected abstract SQLiteDatabase getReadableDatabase();

	protected abstract SQLiteDatabase getWritableDatabase();

	/** Returns the new row id, or -1. */
	public abstract long insert(T t);

	/** Returns the number of rows changed. */
	public abstract long update(ContentValues values, String selection, String[] selectionArgs);

	/** Returns the number of rows removed. */
	public abstract long delete(String selection, String[] selectionArgs);

	/** Returns the first matching row, or null. */
	public abstract T query(String selection, String[] selectionArgs);

	public abstract List<T> query(String selection, String[] selectionArgs, String orderBy);

	public abstract List<T> query(String selection, String[] selectionArgs, String orderBy, int limit);

	public abstract int getCount(String selection, String[] selectionArgs);
}
