/*
 * Holds integer command codes, each naming one server request. The class has no logic. The codes
 * fall into number blocks: 1xx for the account, 201xx for the self-update check, 301xx for the
 * home page and app data, 302xx for gifts, 303xx for feedback, reports and the about page, and
 * 304xx for the comment circle. Each value has to stay unique, since the code alone picks the
 * operation.
 */
package com.zenvoza.platform.core;

public final class ProtocolCmd {
	/**
	 * Constants are grouped by feature, not sorted, so 106 comes before 103.
	 */
	public static final int CMD_CHANGE_PASSWORD = 106; // 修改密码
	public static final int CMD_UPDATE_USER_INFO = 103; // 更新用户信息
	
	/**
	 * The self-update check is the only code in the 201xx block.
	 */
	public static final int CMD_CHECK_UPDATE_MYSELF = 20101; // 检测更新
	
	public static final int CMD_HOME_POP_PAGE = 30102; // 首页弹窗广告
	public static final int CMD_HOME_BANNER = 30103; // 首页Banner
	public static final int CMD_AD_MESSAGE_LIST = 30104; // 首页或其他广告位消息列表
	public static final int CMD_RED_DOT = 30105; // 是否应该显示小红点
	public static final int CMD_GAME_DETAIL = 30106; // 游戏详情
	public static final int CMD_APP_CHECK_UPDATE = 30107; //游戏检查更新
	public static final int CMD_MSG_DETAIL = 30108; // 消息详情
	public static final int CMD_CHECK_APP_IS_GAME = 30109; // 客户端应用是否为游戏
	public static final int CMD_GLOBAL_TITLE = 30110; // 每个页面的head title
	public static final int CMD_HOME_RECOMMEND_LIST = 30111; // 首页推荐列表
	public static final int CMD_HOME_OPEN_SERVER_LIST = 30112; // 首页开服列表
	public static final int CMD_MORE_OPEN_SERVER_LIST = 30113; // 开服列表更多
	public static final int CMD_SORT_TYPE_LIST = 30114; // 排序规则类型
	public static final int CMD_HOME_APP_LIST = 30115; // 首页应用列表
	
	/** 礼包相关 start **/
	public static final int CMD_GIFT_LIST_HOT = 30201; // 热门礼包列表
	/**
	 * Each gift code differs from the hot-list code 30201 only in its last digits.
	 */
	public static final int CMD_GIFT_LIST_INSTALLED = 30202; // 已安装列表
	public static final int CMD_GIFT_LIST_RECOMMEND = 30203; // 开服推荐
	public static final int CMD_GIFT_LIST_GOT = 30204; // 已领取礼包列表
	public static final int CMD_GET_GIFT = 30205; // 领取礼包
	public static final int CMD_TRY_GET_GIFT = 30206; // 试玩领取礼包
	public static final int CMD_GET_GAME_GIFT_STATE = 30207; // 获取游戏所有礼包的领取状态
	/** 礼包相关 end **/
	
	public static final int CMD_CIRCLE_CLASS_LIST = 30401; // 获取分类标签
	public static final int CMD_CIRCLE_SUBMIT_COMMENT = 30402; // 发表评论
	public static final int CMD_NEW_CIRCLE_COMMENT_LIST = 30403; // 获取最新评论列表
	public static final int CMD_HOT_CIRCLE_COMMENT_LIST = 30404; // 获取最热评论列表
	/**
	 * Within this block, 30409 is listed before 30408 and 30411 before 30410, so look up codes by
	 * value rather than by position.
	 */
	public static final int CMD_COMMENT_LIST_EXPAND = 30409;//获取评论列表展开图片
	public static final int CMD_GET_ZONE_DETAIL = 30408;// 获取游戏评论帖子详情
	public static final int CMD_CIRCLE_DING_COMMENT = 30411;// 顶贴
	public static final int CMD_ZAN_ZONE = 30410;// 赞
	public static final int CMD_CIRCLE_BANNER = 30413; // 评论广场和帖子详情的图片轮播
	public static final int CMD_COMMENT_REPORT = 30414; // 举报帖子
	
	/** 其他start**/
	public static final int CMD_FEEDBACK = 30301;//意见反馈
	/**
	 * This general report code (30302) is separate from CMD_COMMENT_REPORT (30414), which is used
	 * for reporting posts.
	 */
	public static final int CMD_REPORT_INFO = 30302;//举报
	public static final int CMD_ABOUT_INFO = 30303;//关于我们
}
