/*
 * Adapts the download library's DefaultOperator hooks to the Download table by forwarding each
 * insert, update, delete, query and count to the shared DownloadOperator singleton. Inserts return
 * the new row id, while update and delete return row counts that are turned into booleans by
 * testing for more than zero. The map-based update copies only recognised column names into one
 * ContentValues and then issues a single UPDATE.
 */
package com.zenvoza.platform.download;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.download.DefaultOperator;
import com.zenlanor.download.DownloadFile;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 下载信息操作类
 */
public class DownloadInfoSaver extends DefaultOperator {
    /**
     * 应用上下文
     */
    private Context mContext;
    /**
     * 下载信息数据库操作对象
     */
    private DownloadOperator mDownloadOperator;

    public DownloadInfoSaver(Context context) {
        this.mContext = context;
        // Every saver shares the one DownloadOperator instance, so all of them write through the
        // same database helper.
        this.mDownloadOperator = DownloadOperator.getInstance();
    }

    @Override
    public long insertFile(DownloadFile downloadFile) {
        // Returns the SQLite row id of the new row, or -1 when the insert fails.
        return mDownloadOperator.insert(downloadFile);
    }

    @Override
    public boolean updateFile(DownloadFile downloadFile) {
        // Rows are matched on the file's key column, so a key with no matching row yields false.
        return mDownloadOperator.update(downloadFile, downloadFile.getKey()) > 0;
    }

    @Override
    public boolean updateFile(HashMap<String, Object> updateFileds, String selection,
                              String[] selectionArgs) {
        boolean isSuccess = false;
        // A null or empty map returns false without touching the database.
        if (updateFileds != null && updateFileds.size() > 0) {
            ContentValues cv = new ContentValues();
            // Each value is cast to the boxed type of its column before the put, so the map must
            // hold exactly that type: {"haveRead": 1024L} works, but {"haveRead": 1024} holds an
            // Integer and throws ClassCastException. Keys that match none of the names below, such
            // as "_id", are skipped.
            Set<String> keys = updateFileds.keySet();
            for (String key : keys) {
                if ("key".equals(key)) {
                    cv.put("key", (String) updateFileds.get(key));
                } else if ("classid".equals(key)) {
                    cv.put("classid", (Integer) updateFileds.get(key));
                } else if ("fileName".equals(key)) {
                    cv.put("fileName", (String) updateFileds.get(key));
                } else if ("filePath".equals(key)) {
                    cv.put("filePath", (String) updateFileds.get(key));
                } else if ("fileSize".equals(key)) {
                    cv.put("fileSize", (Long) updateFileds.get(key));
                } else if ("resUrl".equals(key)) {
                    cv.put("resUrl", (String) updateFileds.get(key));
                } else if ("haveRead".equals(key)) {
                    cv.put("haveRead", (Long) updateFileds.get(key));
                } else if ("mimeType".equals(key)) {
                    cv.put("mimeType", (String) updateFileds.get(key));
                } else if ("state".equals(key)) {
                    cv.put("state", (Integer) updateFileds.get(key));
                } else if ("isDelete".equals(key)) {
                    cv.put("isDelete", (Integer) updateFileds.get(key));
                } else if ("ext1".equals(key)) {
                    cv.put("ext1", (String) updateFileds.get(key));
                } else if ("ext2".equals(key)) {
                    cv.put("ext2", (String) updateFileds.get(key));
                } else if ("ext3".equals(key)) {
                    cv.put("ext3", (String) updateFileds.get(key));
                } else if ("ext4".equals(key)) {
                    cv.put("ext4", (String) updateFileds.get(key));
                } else if ("ext5".equals(key)) {
                    cv.put("ext5", (String) updateFileds.get(key));
                } else if ("ext6".equals(key)) {
                    cv.put("ext6", (String) updateFileds.get(key));
                } else if ("ext7".equals(key)) {
                    cv.put("ext7", (String) updateFileds.get(key));
                } else if ("ext8".equals(key)) {
                    cv.put("ext8", (String) updateFileds.get(key));
                } else if ("ext9".equals(key)) {
                    cv.put("ext9", (String) updateFileds.get(key));
                } else if ("ext10".equals(key)) {
                    cv.put("ext10", (String) updateFileds.get(key));
                } else if ("ext11".equals(key)) {
                    cv.put("ext11", (String) updateFileds.get(key));
                } else if ("ext12".equals(key)) {
                    cv.put("ext12", (String) updateFileds.get(key));
                } else if ("ext13".equals(key)) {
                    cv.put("ext13", (String) updateFileds.get(key));
                } else if ("ext14".equals(key)) {
                    cv.put("ext14", (String) updateFileds.get(key));
                } else if ("ext15".equals(key)) {
                    cv.put("ext15", (String) updateFileds.get(key));
                } else if ("ext16".equals(key)) {
                    cv.put("ext16", (String) updateFileds.get(key));
                }
            }
            // If every key was skipped, cv is empty, and SQLiteDatabase.update rejects it with
            // IllegalArgumentException instead of returning 0.
            isSuccess = mDownloadOperator.update(cv, selection, selectionArgs) > 0;
        }
        return isSuccess;
    }

    @Override
    public boolean deleteFile(long id) {
        // Deletes by _id and returns true when at least one row was removed.
        return mDownloadOperator.delete(id) > 0;
    }

    @Override
    public boolean deleteFile(String key) {
        // Deletes every row whose key equals the argument, so duplicate keys are all removed.
        return mDownloadOperator.delete(key) > 0;
    }

    @Override
    public DownloadFile queryFile(long id) {
        // Returns the first row with this _id, or null when none matches.
        return mDownloadOperator.query(id);
    }

    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs) {
        // Same as the ordered variant but with a null ORDER BY, so SQLite decides the row order.
        return mDownloadOperator.query(selection, selectionArgs, null);
    }

    @Override
    public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderby) {
        return mDownloadOperator.query(selection, selectionArgs, orderby);
    }

    @Override
    public int getCount(String selection, String[] selectionArgs) {
        // Counts the matching rows, giving 0 when none match.
        return mDownloadOperator.getCount(selection, selectionArgs);
    }

}
