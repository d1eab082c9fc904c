package com.zenlanor.sdk.core;

import android.content.Intent;

/**
 * 所有广播事件定义
 * 
 *
 */
public class SDKActions extends Intent {
	/** 返回游戏界面 **/
	public static final String ACTION_BACK_TO_GAME = "com.zenlanor.sdk.action_back_to_game";
	/** 登陆Activity被关闭 **/
	public static final String ACTION_LOGIN_ACTIVITY_CLOSED = "com.zenlanor.sdk.action_login_activity_closed";
	/** 切换到C币支付 **/
	public static final String ACTION_SWITCH_TO_C_PAY = "com.zenlanor.sdk.action_switch_to_c_pay";
	
	/** 用户信息改变了 **/
	public static final String ACTION_USER_INFO_CHANGE = "com.zenlanor.sdk.action_user_info_change";
	/** 用户登录成功之后 **/
	public static final String ACTION_USER_LOGIN_SUCCESS = "com.zenlanor.sdk.action_user_login_success";
	/** 绑定手机状态改变 **/
	public static final String ACTION_BIND_PHONE_STATE_CHANGE = "com.zenlanor.sdk.action_bind_phone_state_change";

	/** 下载状态改变广播事件 **/
	public static final String ACTION_DOWNLOAD_STATE_CHANGED = "com.zenlanor.sdk.action_download_state_changed";
	/** 安装状态改变广播事件 **/
	public static final String ACTION_INSTALL_STATE_CHANGED = "com.zenlanor.sdk.action_install_state_changed";
}
