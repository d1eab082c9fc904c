/*
 * Singleton that stores string values in an ACache directory at
 * FolderManager.COMMON_CONFIG_FOLDER. It keeps the last pay tab index, a history of pay records, a
 * MAC address and per-package user data file paths. Numbers are stored as text and parsed back. If
 * opening the cache throws, mACache stays null: every getter then returns 0 or an empty string,
 * and every setter does nothing.
 */
package com.zenlanor.sdk.persistence;

import android.text.TextUtils;

import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.utils.ACache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基于ACache存储的SDK配置信息
 */
public class SDKPreferences {
    public interface Keys {
        public static final String PAY_RECORD_LIST = "pay_record_list";
        public static final String LAST_PAY_TAB_INDEX = "last_pay_tab_index";
        public static final String MAC_ADDR = "mac_addr";
    }

    private static SDKPreferences mSDKPreferences;

    /**
     * Static and assigned only in getInstance; stays null if ACache.get threw.
     */
    private static ACache mACache;

    public static synchronized SDKPreferences getInstance() {
        if (mSDKPreferences == null) {
            String configFilePath = FolderManager.COMMON_CONFIG_FOLDER;
            // Tried only on the first getInstance call; the instance is created even if this
            // fails, so later calls never retry.
            try {
                mACache = ACache.get(new File(configFilePath));
            } catch (Exception e) {
                // 缓存不可用时 mACache 保持为 null
            }
            mSDKPreferences = new SDKPreferences();
        }
        return mSDKPreferences;
    }

    public int getLastPayTabIndex() {
        int result = 0;
        if (mACache != null) {
            String value = mACache.getAsString(Keys.LAST_PAY_TAB_INDEX);
            try {
                // A missing or non-numeric value makes parseInt throw, and the result stays 0.
                result = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public void setLastPayTabIndex(int payLastMode) {
        if (mACache != null) {
            mACache.put(Keys.LAST_PAY_TAB_INDEX, String.valueOf(payLastMode));
        }
    }

    /**
     * 获取支付记录列表
     */
    public String getPayRecordList() {
        String result = "";
        if (mACache == null) {
            return result;
        }
        String value = mACache.getAsString(Keys.PAY_RECORD_LIST);
        // Null is normalized to an empty string, which addPayRecord relies on to detect an empty
        // list.
        result = value == null ? "" : value;
        return result;
    }

    /**
     * 添加订单号到支付记录列表的最前面
     */
    public void addPayRecord(String outOrderId) {
        if (mACache == null || TextUtils.isEmpty(outOrderId)) {
            return;
        }
        // Each record is "[time]|orderId", newest first, with records joined by "||"; adding B
        // after A yields "[t2]|B||[t1]|A". No limit on the number of records is applied.
        StringBuilder sb = new StringBuilder();
        Date date = new Date();
        // Formatted in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 时间
        sb.append("[" + formatter.format(date) + "]");
        sb.append("|"); // 使用"|"分隔时间和订单号

        // 订单号
        sb.append(outOrderId);

        String oldPayRecord = getPayRecordList();
        if (!TextUtils.isEmpty(oldPayRecord)) {
            sb.append("|");
            sb.append("|"); // 使用"||"分隔各条支付记录
            sb.append(oldPayRecord);
        }
        mACache.put(Keys.PAY_RECORD_LIST, sb.toString());
    }

    public String getMacAddr() {
        String result = "";
        if (mACache == null) {
            return result;
        }
        String value = mACache.getAsString(Keys.MAC_ADDR);
        result = value == null ? "" : value;
        return result;
    }

    public void setMacAddr(String macAddr) {
        // An empty MAC is ignored, so it never overwrites a stored value.
        if (mACache != null && !TextUtils.isEmpty(macAddr)) {
            mACache.put(Keys.MAC_ADDR, macAddr);
        }
    }

    /**
     * 按包名获取缓存中的用户数据文件路径
     */
    public String getLatestUserDataFilePathOnSDCardByPackageName(String packageName) {
        if (mACache == null) {
            return "";
        }
        // Unlike getMacAddr, this does not normalize, so a null from getAsString is passed
        // straight to the caller.
        return mACache.getAsString(packageName);
    }

    /**
     * 按包名存放用户数据文件路径到缓存中
     */
    public void setLatestUserDataFilePathOnSDCardByPackageName(String packageName,
            String latestUserDataFilePath) {
        if (mACache != null) {
            // The package name itself is the cache key, so it shares one key space with the Keys
            // entries.
            mACache.put(packageName, latestUserDataFilePath);
        }
    }

}
