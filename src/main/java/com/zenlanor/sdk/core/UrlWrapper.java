package com.zenlanor.sdk.core;

/**
 * 
 * 终端服务器接口定义
 * 
 */
public class UrlWrapper {

    //线上环境
    private static final String ONLINE_HOST = "http://i.sdkserver.example/index.php?";

    // 测试地址
    private static final String TEST_HOST = "http://192.168.2.161:8081/index.php?";

    //是否通过上线
    private static boolean IS_ONLINE = true;

    //sdk服务器地址
    public static final String SERVER_HOST = IS_ONLINE ? ONLINE_HOST : TEST_HOST;

    //接口地址-分发地址
    public static final String BASE_URL = SERVER_HOST + "r=dispatch/index";
}
