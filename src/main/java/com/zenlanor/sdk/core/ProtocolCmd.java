package com.zenlanor.sdk.core;

/**
 * 协议命令字
 *
 */
public final class ProtocolCmd {
	/** 登錄[授權] */
	public static final int CMD_LOGIN = 101;
	/** 注冊 */
	public static final int CMD_REGISTER = 102;
	/** 請求玩家账户余额 */
	public static final int CMD_REQUEST_COIN_NUM = 104;
	/** 请求用户是否绑定手机号 */
	public static final int CMD_CHECK_IS_BIND_PHONE = 105;
	/** 重置密码 */
	public static final int CMD_RESET_PASSWORD = 107;
	/** 解除绑定手机号 */
	public static final int CMD_UNBIND_PHONE = 110;
	/** 绑定手机号 */
	public static final int CMD_BIND_PHONE = 111;
	/** 订单申请 */
	public static final int CMD_PAY = 201;
	/** C币支付 */
	public static final int CMD_COIN_PAY = 204;
	/** 支付检查 */
	public static final int CMD_PAY_CHECK = 202;
	/** 支付兑币 */
	public static final int CMD_PAY_EXCHANGE = 203;
	/** 免注册试玩 */
	public static final int CMD_AUTO_REGISTER = 112;
	/** 玩家账号清空 */
	public static final int CMD_RESET_ACCOUNT= 113;
	/** 用户更换头像上传服务器 */
	public static final int CMD_UPLOAD_USER_HEAD_ICON= 114;
	
	/** 检测是否需要下载单机版 */
	public static final int CMD_CHECK_NEED_DOWNLOAD_APP = 302;
	
	/** 请求验证码 */
	public static final int CMD_REQUEST_VERIFIY_CODE = 401;
	/** 检测验证码是否正确 */
	public static final int CMD_CHECK_VALIDATE_CODE = 402;
	
	/** SDK统计 **/
	public static final int CMD_STATISTICS = 601;
	
	/** 获得全局配置 */
	public static final int CMD_GLOBAL_CONFIG = 501;
	
	/** 请求信息采集 */
	public static final int CMD_REQUEST_COLLECT_INFO = 801;
	/** 采集信息提交 */
	public static final int CMD_COLLECT_INFO = 802;
}
