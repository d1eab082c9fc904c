/*
 * Picks the base server URLs for the SDK, app and push endpoints. IS_ONLINE chooses between the
 * online host and the local test host for each one. Every base URL appends "r=dispatch/index" to a
 * host ending in "?", so the dispatch route is sent as a query parameter.
 */
package com.zenvoza.platform.core;

public class UrlWrapper {
	/**
	 * IS_ONLINE is read only while the class initializes the static finals below, so changing it
	 * at runtime does not change the URLs.
	 */
	private static boolean IS_ONLINE = true;

	private static final String SDK_ONLINE_HOST = "http://i.sdk-host.example/index.php?";
	private static final String SDK_TEST_HOST = "http://192.168.2.161:8081/index.php?";

	public static final String SDK_SERVER_HOST = IS_ONLINE ? SDK_ONLINE_HOST
			: SDK_TEST_HOST;

	/**
	 * The host already ends in "?", so appending the route yields index.php?r=dispatch/index.
	 */
	public static final String SDK_BASE_URL = SDK_SERVER_HOST
			+ "r=dispatch/index";

	// 测试地址
	private static final String APP_TEST_HOST = "http://192.168.2.161:8083/index.php?";

	// 线上地址
	private static final String APP_ONLINE_HOST = "http://i.app-host.example/index.php?";

	public static final String APP_SERVER_HOST = IS_ONLINE ? APP_ONLINE_HOST
			: APP_TEST_HOST;

	// App 的统一url地址
	public static final String APP_BASE_URL = APP_SERVER_HOST
			+ "r=dispatch/index";

	// 下发推送相关url
	private static final String APP_PUSH_ONLINE_HOST = "http://i.push-host.example/index.php?";
	
	private static final String APP_PUSH_TEST_HOST = "http://192.168.2.161:8082/index.php?";
	
	public static final String APP_PUSH_SERVER_HOST = IS_ONLINE ? APP_PUSH_ONLINE_HOST
			: APP_PUSH_TEST_HOST;
	/**
	 * The push URL is built the same way, from the push host chosen by IS_ONLINE.
	 */
	public static final String APP_PUSH_URL=APP_PUSH_SERVER_HOST+ "r=dispatch/index";
}
