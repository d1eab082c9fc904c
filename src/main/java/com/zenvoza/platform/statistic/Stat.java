/*
 * Holds numeric event codes for statistics reporting, grouped in the nested ItemId class as int
 * constants numbered one after another from 1001 to 1013. These fit the int itemid that
 * StatManager.send takes. The class has no state or behavior of its own.
 */
package com.zenvoza.platform.statistic;

/**
 * 统计信息类
 *
 */
public class Stat {

    /**
     * Each constant is a compile-time int, so callers compile the value in directly, and changing
     * a value means recompiling every user.
     */
    public static class ItemId {
        /**
         * 打开应用
         */
        public final static int OPEN_APP = 1001;

        /**
         * APP 闪退
         */
        public final static int APP_CRASH = 1002;

        /**
         * 点击下载
         */
        public final static int CLICK_DOWNLOAD = 1003;

        /**
         * 开始下载
         */
        public final static int DOWNLOAD_START = 1004;

        /**
         * 完成下载
         */
        public final static int DOWNLOAD_FINISH = 1005;

        /**
         * 弹窗页面点击事件
         */
        public final static int CLICK_HOME_POP = 1006;

        /**
         * Banner点击事件
         */
        public final static int CLICK_HOME_BANNER = 1007;

        /**
         * 主页消息中心点击
         */
        public final static int CLICK_HOME_MESSAGE = 1008;

        /**
         * 个人中心消息中心点击
         */
        public final static int CLICK_PERSON_MESSAGE = 1009;

        /**
         * 点击我的钱包
         */
        public final static int CLICK_MY_WALLET = 1010;

        /**
         * 点击充值
         */
        public final static int CLICK_WALLET_PAY = 1011;

        /**
         * 点击充值取消
         */
        public final static int CLICK_WALLET_PAY_CANCEL = 1012;

        /**
         * 点击充值失败
         */
        public final static int CLICK_WALLET_PAY_ERROR = 1013;
    }
}
