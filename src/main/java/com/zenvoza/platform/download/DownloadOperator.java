/*
 * Maps DownloadFile objects to rows of the SQLite Download table and back, through a lazily
 * created process-wide singleton. Writes build ContentValues from the file's getters and run on
 * DbHelper's writable database. Reads run a query, and getDownloadFileFromCursor then turns each
 * row into a new DownloadFile and closes the cursor. The convenience methods build a selection,
 * using ? placeholders or, for the downloading filters, an inlined classId, and pass it to the
 * generic update, delete, query and getCount methods. Rows are filtered on the state, classid and
 * isDelete columns, and setting isDelete to 1 flags a row as removed without deleting it.
 */
package com.zenvoza.platform.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.db.DbHelper;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.framework.db.BaseDbTableOperator;
import com.zenlanor.framework.db.IContentObserver;

import java.util.ArrayList;
import java.util.List;

public class DownloadOperator extends BaseDbTableOperator<DownloadFile> {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static DownloadOperator mDownloadOperator;
    private IContentObserver<DownloadFile> mContentObserver;

    private DownloadOperator(Context context) {
        super(context);
    }

    /**
     * synchronized so that two threads making the first call cannot build two instances. The
     * instance is built from CYApplication.getContext(), so that context must be available before
     * the first call.
     */
    public static synchronized DownloadOperator getInstance() {
        if (mDownloadOperator == null) {
            mDownloadOperator = new DownloadOperator(CYApplication.getContext());
        }

        return mDownloadOperator;
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        // Fetches the database from the DbHelper singleton on each call instead of caching it
        // here.
        return DbHelper.getInstance(getContext()).getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        return DbHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public long insert(DownloadFile downloadFile) {
        // Copies every column except _id, which SQLite assigns. The value returned below is that
        // new rowid, or -1 if the insert failed.
        final ContentValues cv = new ContentValues();
        cv.put("resUrl", downloadFile.getResUrl());
        cv.put("filePath", downloadFile.getFilePath());
        cv.put("fileName", downloadFile.getFileName());
        cv.put("fileSize", downloadFile.getFileSize());
        cv.put("mimeType", downloadFile.getMimeType());
        cv.put("haveRead", downloadFile.getHaveRead());
        cv.put("state", downloadFile.getState());
        cv.put("key", downloadFile.getKey());
        cv.put("classid", downloadFile.getClassId());
        cv.put("isDelete", downloadFile.isDelete());

        cv.put("ext1", downloadFile.getExt1());
        cv.put("ext2", downloadFile.getExt2());
        cv.put("ext3", downloadFile.getExt3());
        cv.put("ext4", downloadFile.getExt4());
        cv.put("ext5", downloadFile.getExt5());
        cv.put("ext6", downloadFile.getExt6());
        cv.put("ext7", downloadFile.getExt7());
        cv.put("ext8", downloadFile.getExt8());
        cv.put("ext9", downloadFile.getExt9());
        cv.put("ext10", downloadFile.getExt10());
        cv.put("ext11", downloadFile.getExt11());
        cv.put("ext12", downloadFile.getExt12());
        cv.put("ext13", downloadFile.getExt13());
        cv.put("ext14", downloadFile.getExt14());
        cv.put("ext15", downloadFile.getExt15());
        cv.put("ext16", downloadFile.getExt16());

        long id = getWritableDatabase().insert("Download", null, cv);
        if (mContentObserver != null) {
            mContentObserver.onChange(downloadFile, 16);
        }

        return id;
    }

    @Override
    public long update(ContentValues cv, String selection, String[] selectionArgs) {
        // Despite the local name id, this holds the number of rows changed, and callers compare it
        // with 0.
        long id = getWritableDatabase().update("Download", cv, selection,
                selectionArgs);
        if (mContentObserver != null) {
            mContentObserver.onChange(null, 17);
        }

        return id;
    }

    @Override
    public long delete(String selection, String[] selectionArgs) {
        // Holds the number of rows deleted, not an id.
        long id = getWritableDatabase().delete("Download", selection, selectionArgs);
        if (mContentObserver != null) {
            mContentObserver.onChange(null, 18);
        }

        return id;
    }

    @Override
    public List<DownloadFile> query(String selection, String[] selectionArgs, String orderby) {
        // Null columns selects all columns, which getDownloadFileFromCursor needs because it reads
        // every column by name.
        Cursor c = getReadableDatabase().query("Download", null, selection, selectionArgs, null, null, orderby);
        return getDownloadFileFromCursor(c);
    }

    @Override
    public List<DownloadFile> query(String selection, String[] selectionArgs, String orderby, int limit) {
        // The limit goes into SQLite's LIMIT clause as its decimal string, so 10 becomes "10".
        Cursor c = getReadableDatabase().query("Download", null, selection, selectionArgs, null, null, orderby, String.valueOf(limit));
        return getDownloadFileFromCursor(c);
    }

    @Override
    public DownloadFile query(String selection, String[] selectionArgs) {
        // Fetches all matching rows and keeps only the first, so with duplicates the row returned
        // depends on SQLite's unordered result. Returns null when nothing matches.
        List<DownloadFile> downloadFiles = query(selection, selectionArgs, null);
        if (downloadFiles != null && downloadFiles.size() > 0) {
            return downloadFiles.get(0);
        }
        return null;
    }

    @Override
    public int getCount(String selection, String[] selectionArgs) {
        // Selecting the aggregate count(*) gives a cursor with one row whose first column is the
        // count, so the _id ordering has no effect.
        String[] columns = new String[] {" count(*) "};
        Cursor cursor = getReadableDatabase().query("Download", columns, selection, selectionArgs, null, null, "_id");
        int count = 0;
        if (cursor != null) {
            // An empty cursor leaves count at 0. The cursor is closed here because it never leaves
            // this method.
            if (cursor.moveToFirst()) count = cursor.getInt(0);
            cursor.close();
        }

        return count;
    }

    /**
     * Reads each row by column name through getColumnIndexOrThrow, so a table that lacks any
     * listed column throws IllegalArgumentException. Returns null for a null cursor and an empty
     * list for a cursor with no rows, and closes the cursor once every row is read.
     */
    public static List<DownloadFile> getDownloadFileFromCursor(Cursor c) {
        List<DownloadFile> downloadFileList = null;
        if (c != null) {
            // The list is presized to the cursor's row count.
            downloadFileList = new ArrayList<DownloadFile>(c.getCount());

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                DownloadFile file = new DownloadFile();
                file.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                file.setResUrl(c.getString(c.getColumnIndexOrThrow("resUrl")));
                file.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
                file.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
                file.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
                file.setHaveRead(c.getLong(c.getColumnIndexOrThrow("haveRead")));
                file.setMimeType(c.getString(c.getColumnIndexOrThrow("mimeType")));
                file.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                file.setKey(c.getString(c.getColumnIndexOrThrow("key")));
                file.setClassId(c.getInt(c.getColumnIndexOrThrow("classid")));
                file.setDelete(c.getInt(c.getColumnIndexOrThrow("isDelete")));

                file.setExt1(c.getString(c.getColumnIndexOrThrow("ext1")));
                file.setExt2(c.getString(c.getColumnIndexOrThrow("ext2")));
                file.setExt3(c.getString(c.getColumnIndexOrThrow("ext3")));
                file.setExt4(c.getString(c.getColumnIndexOrThrow("ext4")));
                file.setExt5(c.getString(c.getColumnIndexOrThrow("ext5")));
                file.setExt6(c.getString(c.getColumnIndexOrThrow("ext6")));
                file.setExt7(c.getString(c.getColumnIndexOrThrow("ext7")));
                file.setExt8(c.getString(c.getColumnIndexOrThrow("ext8")));
                file.setExt9(c.getString(c.getColumnIndexOrThrow("ext9")));
                file.setExt10(c.getString(c.getColumnIndexOrThrow("ext10")));
                file.setExt11(c.getString(c.getColumnIndexOrThrow("ext11")));
                file.setExt12(c.getString(c.getColumnIndexOrThrow("ext12")));
                file.setExt13(c.getString(c.getColumnIndexOrThrow("ext13")));
                file.setExt14(c.getString(c.getColumnIndexOrThrow("ext14")));
                file.setExt15(c.getString(c.getColumnIndexOrThrow("ext15")));
                file.setExt16(c.getString(c.getColumnIndexOrThrow("ext16")));
                downloadFileList.add(file);
            }

            c.close();
        }

        return downloadFileList;
    }

    public long update(DownloadFile downloadFile, String key) {
        // Rewrites every column except key and _id on the rows whose key matches. The key is only
        // the lookup value, so it stays unchanged.
        String selection = "key = ? ";
        String[] selectionArgs = new String[] {key};

        final ContentValues cv = new ContentValues();
        cv.put("resUrl", downloadFile.getResUrl());
        cv.put("filePath", downloadFile.getFilePath());
        cv.put("fileName", downloadFile.getFileName());
        cv.put("fileSize", downloadFile.getFileSize());
        cv.put("mimeType", downloadFile.getMimeType());
        cv.put("haveRead", downloadFile.getHaveRead());
        cv.put("state", downloadFile.getState());
        cv.put("classid", downloadFile.getClassId());
        cv.put("isDelete", downloadFile.isDelete());

        cv.put("ext1", downloadFile.getExt1());
        cv.put("ext2", downloadFile.getExt2());
        cv.put("ext3", downloadFile.getExt3());
        cv.put("ext4", downloadFile.getExt4());
        cv.put("ext5", downloadFile.getExt5());
        cv.put("ext6", downloadFile.getExt6());
        cv.put("ext7", downloadFile.getExt7());
        cv.put("ext8", downloadFile.getExt8());
        cv.put("ext9", downloadFile.getExt9());
        cv.put("ext10", downloadFile.getExt10());
        cv.put("ext11", downloadFile.getExt11());
        cv.put("ext12", downloadFile.getExt12());
        cv.put("ext13", downloadFile.getExt13());
        cv.put("ext14", downloadFile.getExt14());
        cv.put("ext15", downloadFile.getExt15());
        cv.put("ext16", downloadFile.getExt16());

        return update(cv, selection, selectionArgs);
    }

    public long update(DownloadFile downloadFile, long id) {
        // Writes the same columns as the key variant but matches on _id, with the id bound as its
        // string form, so 42 becomes "42".
        String selection = "_id = ? ";
        String[] selectionArgs = new String[] {String.valueOf(id)};

        final ContentValues cv = new ContentValues();
        cv.put("resUrl", downloadFile.getResUrl());
        cv.put("filePath", downloadFile.getFilePath());
        cv.put("fileName", downloadFile.getFileName());
        cv.put("fileSize", downloadFile.getFileSize());
        cv.put("mimeType", downloadFile.getMimeType());
        cv.put("haveRead", downloadFile.getHaveRead());
        cv.put("state", downloadFile.getState());
        cv.put("classid", downloadFile.getClassId());
        cv.put("isDelete", downloadFile.isDelete());

        cv.put("ext1", downloadFile.getExt1());
        cv.put("ext2", downloadFile.getExt2());
        cv.put("ext3", downloadFile.getExt3());
        cv.put("ext4", downloadFile.getExt4());
        cv.put("ext5", downloadFile.getExt5());
        cv.put("ext6", downloadFile.getExt6());
        cv.put("ext7", downloadFile.getExt7());
        cv.put("ext8", downloadFile.getExt8());
        cv.put("ext9", downloadFile.getExt9());
        cv.put("ext10", downloadFile.getExt10());
        cv.put("ext11", downloadFile.getExt11());
        cv.put("ext12", downloadFile.getExt12());
        cv.put("ext13", downloadFile.getExt13());
        cv.put("ext14", downloadFile.getExt14());
        cv.put("ext15", downloadFile.getExt15());
        cv.put("ext16", downloadFile.getExt16());

        return update(cv, selection, selectionArgs);
    }

    /**
     * Removes rows outright, unlike setHasDownloadedFileRemove, which only sets isDelete.
     */
    public long delete(String key) {
        String selection = "key = ? ";
        String[] selectionArgs = new String[] {key};
        return delete(selection, selectionArgs);
    }

    public long delete(long id) {
        String selection = "_id = ? ";
        String[] selectionArgs = new String[] {String.valueOf(id)};
        return delete(selection, selectionArgs);
    }

    /**
     * Single-row lookup by key, returning the first match or null.
     */
    public DownloadFile query(String key) {
        String selection = "key = ? ";
        String[] selectionArgs = new String[] {key};
        return query(selection, selectionArgs);
    }

    public DownloadFile query(long id) {
        String selection = "_id = ? ";
        String[] selectionArgs = new String[] {String.valueOf(id)};
        return query(selection, selectionArgs);
    }

    /**
     * 通过类型查找正在下载的
     */
    public List<DownloadFile> getDownloadingFiles(int classId) {
        // classId is an int, so it is concatenated straight into the SQL and no selection
        // arguments are needed. For example, classId 3 gives state != 5 AND classid = 3 AND
        // isDelete = 0.
        String selection = "state != 5 AND "
                + "classid = " + classId + " AND "
                + "isDelete = 0";
        return query(selection, null, null);
    }

    /**
     * 查询正在下载的任务----所有的
     */
    public int getDownloadingCount(int classId) {
        // Counts the same rows that getDownloadingFiles returns.
        String selection = "state != 5 AND "
                + "classid = " + classId + " AND "
                + "isDelete = 0";
        return getCount(selection, null);
    }

    /**
     * --查询正在下载的任务----除了自己以外的
     */
    public int getDownloadingCount(int classId, String packagename) {
        // Adds ext3 != ? to the getDownloadingCount filter. In SQL a NULL ext3 makes that test
        // unknown, so rows with no ext3 are also left out of the count.
        String selection = "state != 5 AND "
                + "classid = " + classId + " AND "
                + "isDelete = 0 AND "
                + "ext3 != ? ";
        // String.valueOf turns a null packagename into the text "null", so the argument still
        // binds and then excludes only rows whose ext3 is literally "null".
        String[] selectionArgs = new String[] {String.valueOf(packagename)};
        return getCount(selection, selectionArgs);
    }

    /**
     * 根据类型查找已下载完成的
     */
    public List<DownloadFile> getDownloadedFiles(int classId) {
        // Mirrors getDownloadingFiles with state = 5 instead of != 5, and binds the numbers as
        // arguments instead of inlining them.
        String selection = "state = ? AND "
                + "classid = ? AND "
                + "isDelete = ? ";
        String[] selectionArgs = new String[] {
                String.valueOf(5),
                String.valueOf(classId),
                String.valueOf(0)
        };
        return query(selection, selectionArgs, null);
    }

    /**
     * 已下载的个数
     */
    public int getDownloadedCount(int classId) {
        // Counts exactly the rows that getDownloadedFiles returns.
        String selection = "state = ? AND "
                + "classid = ? AND "
                + "isDelete = ? ";
        String[] selectionArgs = new String[] {
                String.valueOf(5),
                String.valueOf(classId),
                String.valueOf(0)
        };
        return getCount(selection, selectionArgs);
    }


    /**
     * 将指定类型的已下载文件全部标记为已删除
     */
    public long setAllHasDownloadedFileRemove(int classId) {
        // Ignores the current isDelete value, so rows that are already flagged get set to 1 again
        // and still count in the returned row total.
        String selection = "state = ? AND "
                + "classid = ? ";
        String[] selectionArgs = new String[] {
                String.valueOf(5),
                String.valueOf(classId)
        };
        final ContentValues cv = new ContentValues();
        cv.put("isDelete", 1);
        return update(cv, selection, selectionArgs);
    }

    /**
     * 将某个已下载文件标记为已删除
     */
    public long setHasDownloadedFileRemove(String key) {
        // Only a row with state 5 is flagged. A key whose row has any other state changes nothing
        // and returns 0.
        String selection = "state = ? AND "
                + "key = ? ";
        String[] selectionArgs = new String[] {String.valueOf(5), key};
        ContentValues cv = new ContentValues();
        cv.put("isDelete", 1);
        return update(cv, selection, selectionArgs);
    }

    /**
     * --删除已下载完成的文件
     */
    public long deleteAllDownloadedFile(int classId) {
        // Physically deletes the state-5 rows of the class, including rows already flagged with
        // isDelete = 1, unlike the flag-only methods above.
        String selection = "state = ? AND "
                + "classid = ? ";
        String[] selectionArgs = new String[] {
                String.valueOf(5),
                String.valueOf(classId)
        };
        return delete(selection, selectionArgs);
    }

    /**
     * --根据文件路径查询
     */
    public DownloadFile getDownloadFileByFilePath(String localFilePath) {
        // Exact string match on filePath, returning the first match or null.
        String selection = "filePath = ? ";
        String[] selectionArgs = new String[] {localFilePath};
        return query(selection, selectionArgs);
    }

    /**
     * --根据包名查询
     */
    public DownloadFile getDownloadFileByPackageName(String packageName) {
        // Matches on the ext3 column, the same column that the two-argument getDownloadingCount
        // excludes on.
        String selection = "ext3 = ? ";
        String[] selectionArgs = new String[] {packageName};
        return query(selection, selectionArgs);
    }
}
