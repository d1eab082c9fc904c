package com.zenvoza.platform.entity;

/**
 * 服务器配置信息
 */

public class ConfigInfo extends AbsResponse {
    /**
     * Plain public fields set by whoever parses the response. Even the coin count is held as a
     * string.
     */
    public String serviceMsg;  //客服联系信息
    public String qq;  //qq号码
    public String qqTips;  //qq提示信息
    public String phone;  //电话号码
    public String phoneTips;  //电话提示信息
    public String rechargeCoinTips;  //充值提示
    public String registerCoinNum;  //新用户注册金币数
    public String downloadFinishTips;  //下载完成提示
    public String payTips;  //支付提示
    public String exchangeTips;  //兑换提示
}
