/*
 * Keeps download file records by passing each insert, update, delete, query and count call to the
 * DownloadOperator fetched once in the constructor. Results come back unchanged, except that
 * update and delete calls become booleans that are true when more than zero rows were affected.
 * The map-based update first turns a column-name map into ContentValues, casting each value to the
 * type fixed for that column, and only then calls the operator.
 */
package com.zenlanor.download;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 下载信息保存器
 *
 */
public class DownloadInfoSaver extends DefaultOperator {

    private Context mContext;

    private DownloadOperator mDownloadOperator;

    public DownloadInfoSaver(Context context) {

        this.mContext = context;

        // Every method below delegates to this operator, so it has to be set here before any call.
        mDownloadOperator = DownloadOperator.getInstance();
    }

    @Override
    public long insertFile(DownloadFile pfile) {
        // The operator's insert result is returned as is, with no check or conversion.
        return mDownloadOperator.insert(pfile);
    }

    @Override
    public boolean updateFile(DownloadFile pfile) {
        DownloadFile pfileNew = pfile;
        // The record's own key is the match criterion, so the stored row with that key is
        // overwritten with pfile's contents.
        return mDownloadOperator.update(pfileNew, pfile.getKey()) > 0;
    }

    @Override
    public boolean updateFile(HashMap<String, Object> updateFileds,
                              String selection, String[] selectionArgs) {

        boolean b = false;
        ContentValues cv;
        // A null or empty map returns false at once and never reaches the operator.
        if (updateFileds != null && updateFileds.size() > 0) {
            cv = new ContentValues();
            Set<String> ss = updateFileds.keySet();
            // Keys not named below are skipped without error. Each value is cast to its column's
            // type, so a wrong boxed type throws ClassCastException. For example, an Integer
            // stored under "fileSize" fails the Long cast.
            for (String key : ss) {
                if ("key".equals(key)) {
                    cv.put("key", (String) updateFileds.get(key));
                } else if ("classid".equals(key)) {
                    // The values for "classid", "state" and "isDelete" must be Integer objects.
                    cv.put("classid", (Integer) updateFileds.get(key));
                } else if ("fileName".equals(key)) {
                    cv.put("fileName", (String) updateFileds.get(key));
                } else if ("filePath".equals(key)) {
                    cv.put("filePath", (String) updateFileds.get(key));
                } else if ("fileSize".equals(key)) {
                    // The values for "fileSize" and "haveRead" must be Long objects, not Integer.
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
        } else {
            return b;
        }

        // The selection and its arguments pick the rows, and the result is true only when the
        // operator reports at least one changed row.
        b = mDownloadOperator.update(cv, selection, selectionArgs) > 0;

        return b;
    }

    @Override
    public boolean deleteFile(long id) {
        return mDownloadOperator.delete(id) > 0;
    }
    
    @Override
    public boolean deleteFile(String key) {
        // This overload deletes by key string, while the one above deletes by numeric id. Both
        // report success as a positive row count.
        return mDownloadOperator.delete(key) > 0;
    }

    @Override
    public DownloadFile queryFile(long id) {
        return mDownloadOperator.query(id);
    }

    @Override
    public List<DownloadFile> queryFile(String selection,
                                        String[] selectionArgs) {
        // Passing null as the ordering leaves row order to the operator.
        return mDownloadOperator.query(selection, selectionArgs, null);
    }

    @Override
    public List<DownloadFile> queryFile(String selection,
                                        String[] selectionArgs, String orderby) {

        return mDownloadOperator.query(selection, selectionArgs,
                orderby);
    }

    @Override
    public int getCount(String selection, String[] selectionArgs) {

        int count = 0;

        count = mDownloadOperator.getCount(selection,
                selectionArgs);

        return count;
    }

}
