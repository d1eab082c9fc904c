/*
 * Stores the download and install switches in a preference file named "setting", through a lazily
 * created, synchronized singleton that uses the application context. Each switch is a boolean pair
 * of setter and getter keyed by the Keys interface, and every switch reads as true until it has
 * been set.
 */
package com.zenvoza.platform.preference;

import android.content.Context;

import com.zenvoza.platform.app.CYApplication;
import com.zenlanor.framework.preference.PreferenceOpenHelper;

/**
 * 下载与安装相关的设置
 */
public class SettingHelper extends PreferenceOpenHelper {
    private static SettingHelper mSettingHelper;

    public SettingHelper(Context context, String prefname) {
        super(context, prefname);
    }

    public synchronized static SettingHelper getInstance() {
        if (mSettingHelper == null) {
            // The first call needs CYApplication's context to be available; later calls return the
            // same instance.
            mSettingHelper = new SettingHelper(CYApplication.getContext(), "setting");
        }
        return mSettingHelper;
    }

    public void setOnlyWifiDownload(boolean isOnly) {
        putBoolean(Keys.ONLY_WIFI_DOWNLOAD, isOnly);
    }

    /**
     * 是否只有WIFI才可以下载
     */
    public boolean isOnlyWifiDownload() {
        // Defaults to true, so downloads are limited to Wi-Fi until the user turns this off.
        return getBoolean(Keys.ONLY_WIFI_DOWNLOAD, true);
    }

    public void setAutoDelete(boolean isAutoDelete) {
        putBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, isAutoDelete);
    }

    /**
     * 是否在安装成功后就删除文件
     */
    public boolean isAutoDelete() {
        // Defaults to true, so installed package files are deleted unless the user disables this.
        return getBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, true);
    }

    public void setAutoInstall(boolean isAutoInstall) {
        putBoolean(Keys.ATUO_INSTALL, isAutoInstall);
    }

    /**
     * 是否自动安装
     */
    public boolean isAutoInstall() {
        return getBoolean(Keys.ATUO_INSTALL, true);
    }

    /**
     * Stored entry names; the spellings in these strings are the names in the file, so changing
     * one loses the saved value.
     */
    public interface Keys {

        String ONLY_WIFI_DOWNLOAD = "only_wifi_download";
        String ATUO_DELETE_AFTER_INSTALL = "atuo_delete_after_install";
        String ATUO_INSTALL = "atuo_install";
    }
}
