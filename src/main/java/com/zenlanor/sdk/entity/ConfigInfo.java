package com.zenlanor.sdk.entity;

/**
 * 配置信息的实体类，存放一些服务器端动态给予的配置信息。
 */
public class ConfigInfo extends AbsResponse {

	/**
	 * Every field is a string as sent by the server, including numeric values such as the
	 * registration coin count.
	 */
	public String registerCoinNum; // 新用户注册赠送的c币数
	public String helpTitle; // 帮助中心的标题
	public String helpIconUrl; // 帮助中心的头像icon链接
	public String qq; // QQ服务号
	public String phone; // 联系电话
	public String payTips; // 支付提示语
	public String exchangeTips; // 充值提示语
	public String downloadFinishTips; // 下载完成提示语
	public String qqTips; // QQ联系方式提示
	public String phoneTips; // 电话联系方式提示
	public String rechargeCoinTips; // 帮助中心常见问题第一条：如何获得充值返利的答案
	public String serviceMsg; // 客服消息
}
