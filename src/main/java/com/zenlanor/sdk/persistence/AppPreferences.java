/*
 * Singleton over a preference file named "cyou_setting", opened through PreferenceOpenHelper. It
 * keeps app-level values: the app UUID, a first-start flag, the last user data file path, the
 * install tip count, the service message id, and per-day, per-type counts of remaining
 * validations. getInstance creates the object lazily from SDKControler.getContext() under the
 * class lock, so that context must be set up before the first call.
 */
package com.zenlanor.sdk.persistence;

import android.content.Context;

import com.zenlanor.framework.preference.PreferenceOpenHelper;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.AppUtil;

/**
 * 存储应用有关的配置信息
 */
public class AppPreferences extends PreferenceOpenHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AppPreferences mAppPreferences;

    /**
     * Fixed key names; the validation counters are not listed here because their keys are built
     * per day.
     */
    public interface Keys {
        public static final String LAST_USER_DATA_FILE_PATH = "last_user_data_file_path";
        public static final String APP_UUID = "app_uuid";
        public static final String IS_APP_FIRST_START = "is_app_first_start";
        public static final String INSTALL_TIPS_TIMES = "install_tips_times";
        public static final String SERVICE_MSG_ID = "service_msg_id";
    }

    /**
     * Public, so callers can also build instances for other file names outside the singleton.
     */
    public AppPreferences(Context context, String prefname) {
        super(context, prefname);
    }

    public static synchronized AppPreferences getInstance() {
        if (mAppPreferences == null) {
            Context context = SDKControler.getContext();
            String prefName = "cyou_setting";
            mAppPreferences = new AppPreferences(context, prefName);
        }
        return mAppPreferences;
    }

    /**
     * 获取用户某个验证当天的剩余次数
     * 
     * @param type 验证类型
     */
    public int getRemainValidateTimes(int type) {
        // The key is today's date, "-", then the type, so each day starts a new key and reads
        // default to 6 until set; nothing here removes earlier days' keys.
        return getInt(AppUtil.getTodayDate() + "-" + type, 6);
    }

    /**
     * 设置用户某个验证当天的剩余次数
     * 
     * @param type 验证类型
     */
    public void setRemainValidateTimes(int type, int remainTimes) {
        putInt(AppUtil.getTodayDate() + "-" + type, remainTimes);
    }

    public String getAppUUID() {
        // Empty string until setAppUUID has been called.
        return getString(Keys.APP_UUID, "");
    }

    public void setAppUUID(String uuid) {
        putString(Keys.APP_UUID, uuid);
    }

    public boolean isAppFirstStart() {
        // Defaults to true until setAppFirstStart(false) is stored.
        return getBoolean(Keys.IS_APP_FIRST_START, true);
    }

    public void setAppFirstStart(boolean isAppFirstStart) {
        putBoolean(Keys.IS_APP_FIRST_START, isAppFirstStart);
    }

    /**
     * 从SharedPreferences中获取用户数据文件路径
     */
    public String getLatestUserDataFilePathOnSp() {
        String lastUserDataFilePathOnSp = getString(Keys.LAST_USER_DATA_FILE_PATH,
                "");
        return lastUserDataFilePathOnSp;
    }

    /**
     * 存放用户数据文件路径到SharedPreferences中
     */
    public void setLatestUserDataFilePathOnSp(String filePathOnSp) {
        putString(Keys.LAST_USER_DATA_FILE_PATH, filePathOnSp);
    }

    /**
     * 获取安装提示的次数
     */
    public int getInstallTipsTimes() {
        // Zero until a count has been stored.
        return getInt(Keys.INSTALL_TIPS_TIMES, 0);
    }

    /**
     * 记录安装提示的次数
     */
    public void setInstallTipsTimes(int installTipsTimes) {
        putInt(Keys.INSTALL_TIPS_TIMES, installTipsTimes);
    }

    /**
     * 获取客服消息id
     */
    public long getServiceMsgId() {
        // Zero until a message id has been stored.
        return getLong(Keys.SERVICE_MSG_ID, 0);
    }

    /**
     * 设置客服消息id
     */
    public void setServiceMsgId(long serviceMsgId) {
        putLong(Keys.SERVICE_MSG_ID, serviceMsgId);
    }
}
