/*
 * Lazily builds one ACache on the common config folder and a singleton wrapper the first time
 * getInstance runs; both are held statically.
 */
package com.zenvoza.platform.preference;

import com.zenvoza.platform.core.FolderManager;
import com.zenlanor.sdk.utils.ACache;

import java.io.File;

/**
 * 用来保存一些静态配置文件
 */
public class SDKPreferences {

    private static SDKPreferences mSDKPreferences;

    public interface Keys {

    }

    public static synchronized SDKPreferences getInstance() {
        if (mSDKPreferences == null) {
            // The cache is created before the instance, under the same lock, so it exists whenever
            // getInstance has returned.
            mACache = ACache.get(new File(FolderManager.COMMON_CONFIG_FOLDER));
            mSDKPreferences = new SDKPreferences();
        }
        return mSDKPreferences;
    }


    private static ACache mACache;


}
