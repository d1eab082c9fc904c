package com.zenvoza.platform.core;

import android.content.Intent;

/**
 *@Desc CGAMEX所有Action的集合
 */
public class CYActions extends Intent {

	/** 应用添加 */
	public static final String ACTION_APP_INSTALL = "com.zenvoza.platform.action_app_install";
	/** 应用卸载 */
	public static final String ACTION_APP_REMOVE = "com.zenvoza.platform.action_app_remove";
    /** 应用替换 */
    public static final String ACTION_APP_REPLACE = "com.zenvoza.platform.action_app_replace";

	/** 安装状态改变 */
	public static final String ACTION_INSTALL_STATE_CHANGED = "com.zenvoza.platform.action_install_state_changed";
	
	/** 下载状态改变 */
	public static final String ACTION_DOWNLOAD_STATE_CHANGED = "com.zenvoza.platform.action_download_state_changed";
	/** 启动应用下载 **/
	public static final String ACTION_START_DOWNLOAD_APP = "com.zenvoza.platform.action_start_download_app";
	/** 删除下载文件 */
	public static final String ACTION_DELETE_DOWNLOADFILE = "com.zenvoza.platform.action_delete_downloadfile";
	/** 下载服务已绑定 */
	public static final String ACTION_DOWNLOAD_SERVICE_BIND = "com.zenvoza.platform.action_download_service_bind";
	
	/** 刷新论坛评论界面 */
	public static final String ACTION_CIRCLE_COMMENT_SUCCEED = "com.kugou.game.action_circle_comment_succeed";
	/** 升级数据检测完成 */
	public static final String ACTION_LOCAL_APP_CHECK_UPDATE_FINISH = "com.zenvoza.platform.action_local_app_check_update_finish";
	/** 论坛评论点赞 */
	public static final String ACTION_CIRCLE_ZAN_OR_COMMENT_CHANGED = "com.zenvoza.platform.action_circle_zan_or_comment_changed";
	/** 新游戏安装成功 */
	public static final String ACTION_NEW_APP_INSTALL_SUCCESS = "com.zenvoza.platform.action.new_app_install_success";
	/** 刷新个人广告消息 */
	public static final String ACTION_REFRESH_PERSON_AD_MSG = "com.zenvoza.platform.action_refresh_person_ad_msg";
	/** 通知CYouSDK用户信息改变 */
	public static final String ACTION_USER_INFO_CHANGE = "com.zenlanor.sdk.action_user_info_change";
	/** 用户登录成功*/
	public static final String ACTION_USER_LOGIN_SUCCESS = "com.zenlanor.sdk.action_user_login_success";
	/** 通知SDK内LoginActivity关闭 */
    public static final String ACTION_LOGIN_ACTIVITY_CLOSED = "com.zenlanor.sdk.action_login_activity_closed";
    /** 任务完成 */
    public static final String ACTION_TASK_DONE = "com.zenvoza.platform.action_task_done";
    /** 通知我的礼包刷新 */
    public static final String ACTION_NOTIFY_MY_GIFT_REFRESH = "com.zenvoza.platform.action_notify_mygift_refresh";
}
