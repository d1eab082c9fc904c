/*
 * Keeps an in-process map from download key to DownloadFile so download records can be read
 * without a database query. initDownloadFile fills the map once, on a background thread, from the
 * records DownloadOperator returns; records with an empty key or ext7 are deleted instead of
 * cached. The other methods insert, replace, remove and look up entries under the class lock, and
 * they ignore a null or empty key.
 */
package com.zenvoza.platform.download;

import android.text.TextUtils;

import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Description：下载文件列表的内存缓存
 */
public class DownloadCacheManager {

    private static final String TAG = "downloadcache";

    /**
     * Shared store for every method here. Hashtable refuses null keys and null values.
     */
    private static Hashtable<String, DownloadFile> sDownloadFileTable = new Hashtable<String, DownloadFile>();

    private DownloadCacheManager() {

    }

    /**
     * Set before the loader thread starts, so a second call returns at once even while the first
     * load is still running. It is never reset.
     */
    private static boolean hasInited = false;

    /**
     * 初始化下载的列表, 读取下载的数据库加入下载map中
     */
    public static synchronized void initDownloadFile() {

        if (hasInited)
            return;

        hasInited = true;

        new Thread(new Runnable() {

            @Override
            public void run() {

                // This runs on the worker thread, so it also wipes any entry inserted by another
                // thread before this point.
                sDownloadFileTable.clear();

                List<DownloadFile> files = DownloadOperator.getInstance().query(null, null, null);
                if (files != null && files.size() > 0) {
                    for (DownloadFile temp : files) {

                        String key = temp.getKey();
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(temp.getExt7())) { // key值为空或者ext7为空, 删除记录

                            DownloadOperator.getInstance().delete(temp.getId());
                            continue;
                        }

                        sDownloadFileTable.put(temp.getKey(), temp);
                    }
                }
            }
        }).start();
    }

    public static synchronized void insertDownloadFile(String key, DownloadFile downloadFile) {

        // Unlike updateDownloadFile, this also adds new keys. A null downloadFile reaches
        // Hashtable.put, which throws NullPointerException.
        if (TextUtils.isEmpty(key))
            return;

        sDownloadFileTable.put(key, downloadFile);

    }

    public static synchronized void updateDownloadFile(String key, DownloadFile downloadFile) {

        if (TextUtils.isEmpty(key) || downloadFile == null)
            return;

        // Only an entry that is already cached is replaced, so an update never adds a record.
        if (!sDownloadFileTable.containsKey(key))
            return;

        sDownloadFileTable.put(key, downloadFile);
    }

    public static synchronized void removeDownloadFile(String key) {

        if (TextUtils.isEmpty(key))
            return;

        sDownloadFileTable.remove(key);

    }

    public static synchronized DownloadFile getDownloadFile(String key) {

        if (TextUtils.isEmpty(key))
            return null;

        DownloadFile downloadFile = sDownloadFileTable.get(key);

        return downloadFile;
    }

    /**
     * Copies the current values into a new list in Hashtable enumeration order, which is
     * unspecified.
     */
    public static synchronized ArrayList<DownloadFile> getAllCacheFiles() {

        ArrayList<DownloadFile> cacheFiles = new ArrayList<DownloadFile>();

        Enumeration<String> keys = sDownloadFileTable.keys();

        while (keys.hasMoreElements()) {

            String key = keys.nextElement();
            DownloadFile temp = sDownloadFileTable.get(key);
            if (temp != null) {
                cacheFiles.add(temp);
            }
        }

        return cacheFiles;
    }

    public static synchronized boolean isExist(String key) {

        DownloadFile file = getDownloadFile(key);

        return file != null;
    }

}
