/*
 * Keeps the app's private key-value settings in a preference file named "cyou_setting", reached
 * through a lazily created, synchronized singleton bound to the application context. Each accessor
 * pair reads or writes one entry with a fixed default through the base helper, which is returned
 * when nothing is stored. The Keys interface holds the entry names. A few entries use derived
 * keys: per-day counters, per-control values suffixed with an id, and a count that is only valid
 * for a matching stored id.
 */
package com.zenvoza.platform.preference;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.platform.core.AppControler;
import com.zenvoza.platform.utils.AppUtil;
import com.zenlanor.framework.preference.PreferenceOpenHelper;

/**
 * app私有的配置文件
 */
public class AppPreferences extends PreferenceOpenHelper {

	private static AppPreferences mAppPreferences;

	/**
	 * 保存app私有的preference配置信息
	 */
	public AppPreferences(Context context, String prefname) {
		super(context, prefname);
	}

	/**
	 * Creates the instance on first use, so AppControler must already hold the application by
	 * then; synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static AppPreferences getInstance() {
		if (mAppPreferences == null) {
			mAppPreferences = new AppPreferences(
					AppControler.getInstance().getApplication(), "cyou_setting");
		}
		return mAppPreferences;
	}

	public int getOldVersionCode(){
		return getInt(Keys.OLD_VERSION_CODE, 0);
	}

	public void setOldVersionCode(int oldVersionCode){
		putInt(Keys.OLD_VERSION_CODE, oldVersionCode);
	}

	/**
	 * 当天剩余的验证总次数
	 */
	public int getRemainValidateTimes(int type){
		// The key joins today's date and the type, so each new day reads a fresh key and falls
		// back to 6; earlier days' keys are left in the file.
		return getInt(AppUtil.getTodayDate() + "-" + type, 6);
	}

	public void setRemainValidateTimes(int type, int times){
		putInt(AppUtil.getTodayDate() + "-" + type, times);
	}

	/**
	 * 获取APP唯一标识
	 */
	public String getAppUUID() {
		return getString(Keys.APP_UUID, "");
	}

	/**
	 * 保存APP唯一标识
	 */
	public void setAppUUID(String uuid) {
		putString(Keys.APP_UUID, uuid);
	}

	/**
	 * 判断app是否是第一次运行
	 */
	public boolean isAppFirstStart() {
		return getBoolean(Keys.IS_APP_FIRST_START, true);
	}

	/**
	 * 设置app是否是第一次运行
	 */
	public void setAppFirstStart(boolean flag) {
		putBoolean(Keys.IS_APP_FIRST_START, flag);
	}

	/**
	 * 获取上次最近保存的用户最后一次保存下来的信息的路径
	 */
	public String getLatestUserDataFilePathOnSp() {
		return getString(Keys.LAST_USER_DATA_FILE_PATH, "");
	}

	/**
	 * 保存上次最近保存的用户最后一次保存下来的信息的路径到sp, 即最后一次数据的路径
	 */
	public void setLatestUserDataFilePathOnSp(String lastUserDataFilePath) {
		putString(Keys.LAST_USER_DATA_FILE_PATH, lastUserDataFilePath);
	}

	/**
	 * 返回安装提示的次数
	 */
	public int getInstallTipsTimes() {
		return getInt(Keys.INSTALL_TIPS_TIMES, 0);
	}

	public void setInstallTipsTimes(int installTipsTimes) {
		putInt(Keys.INSTALL_TIPS_TIMES, installTipsTimes);
	}


	/**
	 * 获取系统最后一次接口返回的id
	 */
	public long getServiceMsgId() {
		return getLong(Keys.SERVICE_MSG_ID, 0);
	}

	/**
	 * 保存系统最后一次接口返回的id
	 */
	public void setServiceMsgId(long service_msg_id) {
		putLong(Keys.SERVICE_MSG_ID, service_msg_id);
	}

	/**
	 * 获取重点页面id
	 */
	public long getImportantPageId() {
		// A default of -1 means no value has been stored yet, as opposed to a stored 0.
		return getLong(Keys.IMPORTANT_PAGE_ID, -1);
	}

	/**
	 * 保存重点页面id
	 */
	public void setImportantPageId(long ImportantPageId) {
		putLong(Keys.IMPORTANT_PAGE_ID, ImportantPageId);
	}

	/**
	 * 获取重点页面次数
	 */
	public long getImportantPageTimes() {
		return getLong(Keys.IMPORTANT_PAGE_TIMES, -1);
	}

	/**
	 * 保存重点页面次数
	 */
	public void setImportantPageTimes(long ImportantPageTimes) {
		putLong(Keys.IMPORTANT_PAGE_TIMES, ImportantPageTimes);
	}

	/**
	 * 获取系统消息最后更新时间
	 */
	public long getSystemMsgLastTime() {
		return getLong(Keys.SYSTEM_MSG_LAST_TIME, -1);
	}

	/**
	 * 保存系统消息最后更新时间
	 */
	public void setSystemMsgLastTime(long lastTime) {
		putLong(Keys.SYSTEM_MSG_LAST_TIME, lastTime);
	}

	/**
	 * 获取个人消息最后更新时间
	 */
	public long getPersonMsgLastTime() {
		return getLong(Keys.PERSON_MSG_LAST_TIME, -1);
	}

	/**
	 * 保存个人消息最后更新时间
	 */
	public void setPersonMsgLastTime(long lastTime) {
		putLong(Keys.PERSON_MSG_LAST_TIME, lastTime);
	}

	/**
	 * 获取当前控件红点版本号
	 */
	public int getRedDotVersionCode(int id) {
		// The key is the person-message key with the id appended, e.g. id 5 reads
		// "person_msg_last_time5", so each control has its own entry apart from the plain long
		// entry.
		return getInt(Keys.PERSON_MSG_LAST_TIME + id, 0);
	}

	/**
	 * 保存当前控件红点版本号
	 */
	public void setRedDotVersionCode(int id, int versionCode) {
		putInt(Keys.PERSON_MSG_LAST_TIME + id, versionCode);
	}

	/**
	 * 获取摇动提示的次数
	 */
	public int getHeadIconShakeTime() {
		return getInt(Keys.HEAD_ICON_SHAKE_TIMES, 0);
	}

	/**
	 * 保存摇动提示的次数
	 */
	public void setHeadIconShakeTime(int headIconShakeTimes) {
		putInt(Keys.HEAD_ICON_SHAKE_TIMES, headIconShakeTimes);
	}


	/**
	 * 保存弹出框信息
	 */
	public void setAboutInfo(String data) {
		putString(Keys.ABOUT_INFO_DATA, data);
	}


	/**
	 * 获取弹出框信息
	 */
	public String getAboutInfo() {
		return getString(Keys.ABOUT_INFO_DATA, "");
	}


	/**
	 * 获取消息显示的次数, id与保存的不一致时返回0
	 */
	public int getMsgShowTime(String id) {
		// The count only applies to the stored id: if "a" was saved with 2, asking for "a" gives 2
		// and asking for "b" gives 0.
		int result = 0;
		String tempId = getString(Keys.MSG_SHOW_TIME_ID, "");
		if (TextUtils.equals(tempId, id)) {
			result = getInt(Keys.MSG_SHOW_TIME, 0);
		}
		return result;
	}


	/**
	 * 保存消息显示的次数
	 */
	public void setMsgShowTime(String id, int msgShowTime) {
		// The id and the count are written as two separate entries; a later call with a new id
		// replaces both, which restarts counting for that id.
		putString(Keys.MSG_SHOW_TIME_ID, id);
		putInt(Keys.MSG_SHOW_TIME, msgShowTime);
	}

	/**
	 * 获取不再提醒领礼包提示框是否是第一次使用
	 */
	public boolean getIsHasCloseGiftToast() {
		return getBoolean(Keys.MSG_HAS_CLOSE_GIFT_TOAST, false);
	}

	/**
	 * 保存不再提醒领礼包提示框是否是第一次提示
	 */
	public void setIsHasCloseGiftToast(boolean isFirst) {
		putBoolean(Keys.MSG_HAS_CLOSE_GIFT_TOAST, isFirst);
	}


	/**
	 * 保存字符串
	 */
	public boolean putAppString(String key, String value) {
		// Takes any key, so a caller that passes one of the Keys names overwrites that typed
		// entry; the result is whatever the base putString reports.
		return putString(key, value);
	}

	/**
	 * 获取字符串
	 */
	public String getAppAppString(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public void setKeyboardHeight(int keyboardHeight) {
		putInt(Keys.COMMENT_KEYBOARD_HEIGHT, keyboardHeight);

	}

	public int getKeyboardHeight() {
		// Falls back to 700 until a keyboard height has been recorded.
		return getInt(Keys.COMMENT_KEYBOARD_HEIGHT, 700);
	}


	/**
	 * Names of the stored entries; changing a value orphans data already saved under the old name.
	 */
	public interface Keys {

		String OLD_VERSION_CODE = "old_version_code";
		/**
		 * 自定义的app唯一标识
		 */
		String APP_UUID = "app_uuid";

		/**
		 * 判断app是否是第一次运行
		 */
		String IS_APP_FIRST_START = "is_app_first_start";

		/**
		 * 最近一次保存下来的用户信息的路径, 获取保存下来的用户的时候用于读取路径
		 */
		String LAST_USER_DATA_FILE_PATH = "last_user_data_file_path";

		/**
		 * 安装提示次数
		 */
		String INSTALL_TIPS_TIMES = "install_tips_times";


		/**
		 * 系统消息最后服务器返回的ID
		 */
		String SERVICE_MSG_ID = "service_msg_id";

		/**
		 * 首页重点页面id
		 */
		String IMPORTANT_PAGE_ID = "important_page_id";

		/**
		 * 首页重点页面次数
		 */
		String IMPORTANT_PAGE_TIMES = "important_page_times";

		/**
		 * 保存系统消息最后更新时间
		 */
		String SYSTEM_MSG_LAST_TIME = "system_msg_last_time";

		/**
		 * 保存个人消息最后更新时间
		 */
		String PERSON_MSG_LAST_TIME = "person_msg_last_time";

		/**
		 * 最新版本号控件红点
		 */
		String RED_DOT_VERSION_CODE = "red_dot_version_code";

		/**
		 * 头像抖动次数
		 */
		String HEAD_ICON_SHAKE_TIMES = "head_icon_shake_times";


		/**
		 * 弹出框信息
		 */
		String ABOUT_INFO_DATA = "about_info_data";


		/**
		 * 弹出次数
		 */
		String MSG_SHOW_TIME = "msg_show_time";

		/**
		 * 弹出次数验证ID
		 */
		String MSG_SHOW_TIME_ID = "msg_show_time_id";

		/**
		 * 是否已关闭领礼包提示框
		 */
		String MSG_HAS_CLOSE_GIFT_TOAST = "msg_has_close_gift_toast";

        /**
         * 评论键盘高度的记录
         */
        String COMMENT_KEYBOARD_HEIGHT = "commnet_keyboard_height";
    }
}
