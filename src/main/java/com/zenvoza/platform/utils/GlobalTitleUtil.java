/*
 * Lazily created process-wide map from integer title ids to title strings, filled by addTitle and
 * read by getTitle. Hashtable rejects null values, so a null title throws NullPointerException,
 * and unknown ids return null.
 */
package com.zenvoza.platform.utils;

import java.util.Hashtable;

public class GlobalTitleUtil {

    public static final int TITLE_HOME_HOT = 8;
    public static final int TITLE_HOME_OPEN_SERVER = 7;
    public static final int TITLE_HOME_RECOMMEND = 6;

    private static GlobalTitleUtil sGlobalTitleUtil;
    private Hashtable<Integer, String> mTitleInfos;

    private GlobalTitleUtil() {
        mTitleInfos = new Hashtable<>();
    }

    public static synchronized GlobalTitleUtil getInstance() {

        if (sGlobalTitleUtil == null) {
            sGlobalTitleUtil = new GlobalTitleUtil();
        }
        return sGlobalTitleUtil;
    }

    public void addTitle(int id, String title) {
        mTitleInfos.put(id, title);
    }

    public String getTitle(int id) {
        return mTitleInfos.get(id);
    }
}
