/*
 * Shows a game-center page in a WebView and exposes a JavaScript bridge named "android". Through
 * the bridge the page reads device, network, user and per-game download and install state, and it
 * drives downloads, installs, the clipboard, dialing and navigation. MyWebViewClient records load
 * errors in mIsError and posts UI messages. handleUiMessage then switches between the loading,
 * retry and web views; the page is shown 400 ms after either the page finishes or script calls
 * showPage. Native events travel back to the page as "javascript:" URLs: download-listener
 * callbacks and broadcasts for install, removal and login are queued as MSG_UI_LOAD_URL. onCreate
 * must call initVar before initView, because initView reads the URL and screen mode that initVar
 * parses.
 */
package com.zenvoza.platform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.core.InstallHelper;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadProgressHelper;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.ActInfo;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.utils.JumpUtil;
import com.zenvoza.platform.utils.NetWorkUtil;
import com.zenvoza.platform.widgets.TipsLayout;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.user.UserManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏中心网页类<br>
 * 包括Activity内容视图中心
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class GameWebActivity extends BaseCommonTitleFragmentActivity implements DownloadProgressHelper.OnProgressChangeListener {
    private static final String TAG = "GameWebActivity";
    // Intent extra keys written by the static startActivity and read back in initVar; a missing
    // swipe flag defaults to true.
    public static final String EXTRA_WEB_URL = "web_url";
    public static final String EXTRA_TITLE = "web_title";
    public static final String EXTRA_SWIPEENABLE = "web_swipeenable";

    // Also handed to each page opened through MSG_UI_OPEN_URL, so child pages keep the same swipe
    // setting.
    private boolean mCanswipe = true;
    // Address loaded at start and on every retry; its host also decides which links stay inside
    // this WebView.
    private String mUrl = "";
    private String mTitle;
    // Set only by onReceivedError and cleared only by the retry button; while true, onPageFinished
    // shows the retry view and showPage requests are ignored.
    private boolean mIsError = false;//此webView是否加载发生了错误

    /**
     * 判定当前Activity 是否正在销毁
     */
    private boolean mIsDestroying;

    /**
     * URL上面的GET参数
     */
    private HashMap<String, String> mGetParamMap;
    /**
     * 屏幕方向参数名
     */
    private static final String KEY_SCREEN_MODE = "screenmode";
    /**
     * 是否显示导航栏
     */
    private static final String KEY_IS_NAV = "isnav";

    // Values carried in arg1 of MSG_UI_SHOW_WEBVIEW to tell whether the script or the page-finish
    // path asked for the page; handleUiMessage passes this on to showWebView as isJsCall.
    public static final int SHOW_WEBVIEW_FROM_JS = 1;
    public static final int SHOW_WEBVIEW_FROM_PAGE_FINISH = 2;
    private WebView mWebView;
    private DownloadProgressHelper mDownloadProgressHelper;

    // Codes handled in handleUiMessage. MSG_UI_FINISH and MSG_UI_OPEN_URL are acted on even after
    // onDestroy; every other code is dropped once mIsDestroying is set.
    private static final int MSG_UI_SHOW_WEBVIEW = 0;
    private static final int MSG_UI_SHOW_LOADING = 1;
    private static final int MSG_UI_SHOW_REFRESH = 2;
    private static final int MSG_UI_WEBVIEW_LOAD_FINISH = 3;
    private static final int MSG_UI_LOAD_URL = 4;
    private static final int MSG_UI_FINISH = 5;
    private static final int MSG_UI_OPEN_URL = 6;
    private static final int MSG_UI_START_LOGIN = 7;
    private static final int MSG_UI_SHARE_MULTI = 8;
    private static final int MSG_UI_SHARE_OLD = 9;
    private static final int MSG_UI_SET_ISNAV = 10;
    /**
     * 是否显示WebView
     */
    private boolean mIsWebViewShowing;
    /**
     * 屏幕模式，默认竖屏
     */
    private int mScreenMode;
    /**
     * 是否显示导航栏，1显示，0不显示
     */
    private int mIsNav = 1;
    /**
     * 调用登录时的回调参数。
     */
    private String mSourceOfInvokeLogin;


    /**
     * 标题栏状态栏系统适配
     */
    private View mTatusbarView;
    /**
     * 标题栏
     */
    private View mCommonTitleBar;
    /**
     * 显示加载失败或加载中等提示数据的View
     */
    private TipsLayout mTipsLayout;

    /**
     * 装载mWebView的layout
     */
    private LinearLayout mWebViewLayout;

    // Order matters: the layout must exist before initView looks up views, and initVar must fill
    // mUrl, mScreenMode and mIsNav before initView uses them.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_game_web);

        initVar();
        initTitleBar();
        initView();
        initEvent();
    }

    // Reads the extras and splits the URL query into mGetParamMap. For example
    // "?isnav=0&screenmode=1" gives mIsNav 0 (title bar hidden once the page shows) and
    // mScreenMode 1 (sensor landscape). If isnav is not a number, the exception skips reading
    // screenmode as well.
    private void initVar() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUrl = extras.getString(EXTRA_WEB_URL);
            mTitle = extras.getString(EXTRA_TITLE);
            mCanswipe = extras.getBoolean(EXTRA_SWIPEENABLE, true);

            // URI or number errors are caught, so the defaults stay in force: mIsNav 1 and
            // mScreenMode 0, which means portrait.
            try {
                List<NameValuePair> queryParams = URLEncodedUtils.parse(new URI(mUrl), "UTF-8");
                if (queryParams != null) {
                    // A key repeated in the query keeps its last value, because put overwrites the
                    // earlier one.
                    mGetParamMap = new HashMap<String, String>();
                    for (final NameValuePair pair : queryParams) {
                        mGetParamMap.put(pair.getName(), pair.getValue());
                    }

                    if (mGetParamMap.containsKey(KEY_IS_NAV)) {
                        mIsNav = Integer.parseInt(mGetParamMap.get(KEY_IS_NAV));
                    }
                    if (mGetParamMap.containsKey(KEY_SCREEN_MODE)) {
                        mScreenMode = Integer.parseInt(mGetParamMap.get(KEY_SCREEN_MODE));
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "mUrl is " + mUrl);
        }
    }

    private void initTitleBar() {
        // The placeholder title stays until GameWebChromeClient.onReceivedTitle reports a
        // non-empty page title.
        setActivityTitle(TextUtils.isEmpty(mTitle) ? "加载中" : mTitle);
    }

    private void initView() {
        // initview
        mWebView = (WebView) findViewById(R.id.gm_web_view);
        mTatusbarView = findViewById(R.id.gm_statusbar_view);
        mTipsLayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        mWebViewLayout = (LinearLayout) findViewById(R.id.gm_web_view_layout);
        mCommonTitleBar = findViewById(R.id.app_common_title_bar);

        // The helper reports download progress back through onProgressChanged and onError; its
        // onDestroy is called from this activity's onDestroy.
        mDownloadProgressHelper = new DownloadProgressHelper(this);
        mDownloadProgressHelper.onCreate();

        // Must run before the first loadUrl, so that the bridge, both clients and the cache
        // settings are in place before the page starts.
        setWebViewStatus();

        // initdata
        _setScreenMode(mScreenMode);                    //设置屏幕方向
        // The loading view is posted as a message rather than shown directly, so it takes its turn
        // with the other queued UI changes.
        setSwipeBackEnable(mCanswipe);
        sendEmptyUiMessage(MSG_UI_SHOW_LOADING);
        loadUrl(mUrl);
    }

    private void initEvent() {

        /**
         * 重试点击Button的响应
         */
        mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the error flag first lets the next onPageFinished count as a success.
                // The cache mode is forced back to LOAD_DEFAULT because setWebViewStatus chose
                // LOAD_CACHE_ONLY if the device was offline at startup.
                mIsError = false;
                sendEmptyUiMessage(MSG_UI_SHOW_LOADING);
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                loadUrl(mUrl);
            }
        });
    }

    /**
     * 显示加载中的View
     */
    protected void showLoadingView() {
        // The title bar stays visible so the user can still leave. INVISIBLE keeps the WebView's
        // layout space, and resetting mIsWebViewShowing lets a later MSG_UI_SHOW_WEBVIEW take
        // effect again.
        mTipsLayout.show(TipsLayout.TYPE_LOADING);
        mCommonTitleBar.setVisibility(View.VISIBLE);
        mWebViewLayout.setVisibility(View.INVISIBLE);
        mIsWebViewShowing = false;
    }

    /**
     * 显示点击刷新的View
     */
    protected void showRefreshView() {
        // Same view switch as showLoadingView, but with the failed-load tip that carries the retry
        // button wired in initEvent.
        mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
        mCommonTitleBar.setVisibility(View.VISIBLE);
        mWebViewLayout.setVisibility(View.INVISIBLE);
        mIsWebViewShowing = false;
    }

    /**
     * WebView页面加载结束，准备显示前调用
     */
    protected void onWebViewPageFinished() {

    }

    /**
     * 显示WebView的View 注意 ：只能在主线程中调用 <br>
     * 目前游戏网络服务由javascript中调用showPage()方法 显示，传递参数mIsJsCall为true <br>
     * 有可能存在某些游戏项目未调用showPage()方法，我们也要WebView,因此间隔界面加载一定时间后
     * 加载我们也显示出WebView,传递参数mIsJsCall为false <br>
     * 传入的参数用作区别 是否从javascript调用showPage()显示WebView
     */
    protected void showWebView(boolean isJsCall) {

        // _setIsNav posts MSG_UI_SET_ISNAV, so the title-bar change lands one message after the
        // page becomes visible. The image check undoes the pre-KitKat setting in setWebViewStatus
        // that turned off automatic image loading.
        mTipsLayout.hide();
        _setIsNav(mIsNav);
        mWebViewLayout.setVisibility(View.VISIBLE);
        mIsWebViewShowing = true;

        if (mWebView != null && !mWebView.getSettings().getLoadsImagesAutomatically()) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    /**
     * 页面初始化完成，由JS调用此方法，显示WebView
     */
    protected void onShowPageCalled() {
        // Runs on the bridge thread, so it only posts a delayed message. handleUiMessage checks
        // mIsError and mIsWebViewShowing again, so a showPage that arrives after the page-finish
        // path has already shown the page changes nothing.
        if (!mIsError) {
            Message m = Message.obtain();
            m.what = MSG_UI_SHOW_WEBVIEW;
            m.arg1 = SHOW_WEBVIEW_FROM_JS;
            sendUiMessageDelayed(m, 400);
        }
    }

    /**
     * 正式开始加载地址
     *
     * @param url
     */
    protected void loadUrl(final String url) {
        // Empty or null URLs are ignored. So is every call after onDestroy, because mWebView is
        // null by then; queued javascript callbacks rely on this.
        if (!TextUtils.isEmpty(url) && null != mWebView) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 返回上一个页面
     */
    protected void goBack() {
        // A no-op once onDestroy has nulled mWebView.
        if (null != mWebView) {
            mWebView.goBack();
        }
    }

    // Grows the app-cache quota on demand and copies the page title into the activity title bar.
    class GameWebChromeClient extends WebChromeClient {

        /**
         * Grants twice the requested size; for example, 5 MB needed gives a 10 MB quota.
         */
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // 将缓存配额设为所需大小的两倍
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.d(TAG, "newProgress:" + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.d(TAG, "Title:" + title);
            if (!TextUtils.isEmpty(title)) {
                setActivityTitle(title);
            }
        }
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Compares hosts as exact strings, so a subdomain of the start page's host counts as
         * outside and goes to AppUtil.openUrl. A URL with no host stays here, and if mUrl has no
         * host, every link with a host leaves. Both branches return true, so the WebView never
         * loads the link on its own as well.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading url is " + url);
            // 只有本页所在域名的链接留在带有android接口的页面里，站外链接交给浏览器
            String host = Uri.parse(url).getHost();
            if (host != null && !host.equals(Uri.parse(mUrl).getHost())) {
                AppUtil.openUrl(GameWebActivity.this, url);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Only sets the flag; the switch to the retry view waits for onPageFinished, which the
         * code expects to follow a failed load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mIsError = true;
        }

        /**
         * Runs for every finished load, including later navigations. Each success posts
         * LOAD_FINISH at once and SHOW_WEBVIEW 400 ms later; once the page is showing, the second
         * message does nothing.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d(TAG, "Loaded Url is " + view.getUrl());
            if (mIsError || TextUtils.isEmpty(url)) {// 网络出错
                sendEmptyUiMessage(MSG_UI_SHOW_REFRESH);
            } else {
                // webview加载成功
                sendEmptyUiMessage(MSG_UI_WEBVIEW_LOAD_FINISH);

                Message m = Message.obtain();
                m.what = MSG_UI_SHOW_WEBVIEW;
                m.arg1 = SHOW_WEBVIEW_FROM_PAGE_FINISH;
                sendUiMessageDelayed(m, 400);
            }
        }

    }

    // Object registered as "android" in setWebViewStatus. Its methods run on the WebView's
    // JavaScript thread, not the main thread. Each one logs and hands off to a protected
    // underscore method; methods that must change views do so through UI messages.
    public class JavaWebExternal {

        /**
         * 获取设备信息
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            LogUtil.d(TAG, "getDeviceInfo");
            return _GetDeviceInfo();
        }

        /**
         * 获取网络类型
         */
        @JavascriptInterface
        public int getNetType() {
            LogUtil.d(TAG, "getNetType");
            return _GetNetType();
        }

        /**
         * 初始化应用列表状态
         *
         * @param jsonAppList JSON格式应用列表.
         */
        @JavascriptInterface
        public void initAppState(String jsonAppList) {
            LogUtil.d(TAG, "initAppState");
            _InitAppState(jsonAppList);
        }

        /**
         * 获取指定应用的状态
         *
         * @param jsonAppList JSON格式应用列表.
         */
        @JavascriptInterface
        public String getAppState(String jsonAppList) {
            LogUtil.d(TAG, "getAppState");
            return _GetAppState(jsonAppList);
        }

        /**
         * 打开应用
         *
         * @param packageName 应用包名.
         */
        @JavascriptInterface
        public void openApp(String packageName) {
            LogUtil.d(TAG, "openApp");
            _OpenApp(packageName);
        }

        /**
         * 打开浏览器
         *
         * @param url 网页地址.
         */
        @JavascriptInterface
        public void openBrowser(String url) {
            LogUtil.d(TAG, "openBrowser");
            _OpenBrowser(url);
        }

        /**
         * 启动安装任务
         *
         * @param hash 应用Hash.
         */
        @JavascriptInterface
        public int installApp(String hash) {
            // Returns 0 when installation was started, 1 when the APK file is missing, and 2 when
            // the file could not be read as a package and was deleted.
            LogUtil.d(TAG, "installApp");
            return _InstallApp(hash);
        }

        /**
         * 开始下载任务
         *
         * @param jsonAppInfo 应用信息.
         */
        @JavascriptInterface
        public int startDownload(String jsonAppInfo) {
            // Returns 1 once the JSON is read, whether the download was queued or the offline
            // error callback was posted instead. Returns 0 if a required field is missing.
            LogUtil.d(TAG, "startDownload");
            return _StartDownload(jsonAppInfo);
        }

        /**
         * 停止下载
         *
         * @param hash 应用Hash.
         */
        @JavascriptInterface
        public void stopDownload(String hash) {
            LogUtil.d(TAG, "stopDownload");
            _StopDownload(hash);
        }

        /**
         * 删除下载任务
         *
         * @param hash 应用名字Hash.
         */
        @JavascriptInterface
        public void deleteDownload(String hash) {
            LogUtil.d(TAG, "deleteDownload");
            _DeleteDownload(hash);
        }

        /**
         * 复制文字到剪贴板
         *
         * @param str 需要复制的文字.
         */
        @JavascriptInterface
        public int copyText(String str) {
            // Returns 1 after the clip is set and 0 if any exception was thrown.
            LogUtil.d(TAG, "copyText");
            return _CopyText(str);
        }

        /**
         * 退出游戏中心
         */
        @JavascriptInterface
        public void goBack() {
            LogUtil.d(TAG, "goBack");
            _GoBack();
        }

        /**
         * 打开页面
         */
        @JavascriptInterface
        public void openUrl(String url) {
            LogUtil.d(TAG, "openUrl");
            _OpenUrl(url);
        }

        /**
         * 关闭游戏中心
         */
        @JavascriptInterface
        public void closeGameCenter() {
            LogUtil.d(TAG, "closeGameCenter");
            _CloseGameCenter();
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void share(String json) {
            LogUtil.d(TAG, "share");
            _Share(json);
        }

        /**
         * 显示页面
         */
        @JavascriptInterface
        public void showPage() {
            // Page-side signal that the content is ready; the page is shown 400 ms later unless a
            // load error was recorded.
            LogUtil.d(TAG, "showPage");
            onShowPageCalled();
        }

        /**
         * 拨打电话
         *
         * @param phoneNum
         */
        @JavascriptInterface
        public void callPhone(String phoneNum) {
            LogUtil.d(TAG, "callPhone");
            _callPhone(phoneNum);
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            LogUtil.d(TAG, "getUserInfo");
            return _getUserInfo();
        }

        /**
         * 调用用户登陆页面
         *
         * @param source
         */
        @JavascriptInterface
        public void invokeLogin(String source) {
            LogUtil.d(TAG, "invokeLogin");
            // The source string is kept and sent back to the page in invokeLoginCallBack after a
            // login-success broadcast.
            _invokeLogin(source);
        }

        /**
         * 多平台分享
         *
         * @param json
         */
        @JavascriptInterface
        public void shareMulti(String json) {
            LogUtil.d(TAG, "shareMulti");
            _shareMulti(json);
        }

        /**
         * 设置屏幕方向
         * <ul>
         * <li>0：竖屏</li>
         * <li>1：横屏（随重力感应）</li>
         * <li>2：随重力感应旋转</li>
         * </ul>
         *
         * @param orientation
         */
        @JavascriptInterface
        public void setScreenMode(int orientation) {
            LogUtil.d(TAG, "setScreenMode");
            // 0 gives portrait, 1 sensor landscape and 2 full sensor rotation; other values fall
            // back to portrait in _setScreenMode.
            _setScreenMode(orientation);
        }

        /**
         * 设置是否显示标题栏
         * <ul>
         * <li>1,显示导航栏</li>
         * <li>0,不显示导航栏</li>
         * </ul>
         *
         * @param isNav
         */
        @JavascriptInterface
        public void setIsNav(int isNav) {
            LogUtil.d(TAG, "setIsNav");
            _setIsNav(isNav);
        }

        /**
         * 跳转到原生应用内指定页面
         *
         * @param jumpJson
         */
        @JavascriptInterface
        public void jumpToNativePage(String jumpJson) {
            LogUtil.d(TAG, "jumpToNativePage");
            _jumpToNativePage(jumpJson);
        }
    }

    /**
     * 获取设备信息
     */
    protected String _GetDeviceInfo() {
        // Builds a flat JSON object in which mid and uuid are always "0" and from, platform and
        // clienttype are fixed numbers. An empty string comes back only if building the JSON
        // throws.
        String deviceId = "";
        try {
            String imei = AppUtil.getImei(GameWebActivity.this);
            String mid = "0";
            String uuid = "0";

            JSONObject deviceJson = new JSONObject();
            deviceJson.put("imei", imei);
            deviceJson.put("mid", mid);
            deviceJson.put("uuid", uuid);
            deviceJson.put("clientVer", AppUtil.getVersionCode(GameWebActivity.this));
            deviceJson.put("from", 2); // 来源标识
            deviceJson.put("systemVer", Build.VERSION.SDK_INT); // Android版本 API 版本
            deviceJson.put("platform", 1); // 1 Android 2 IOS
            deviceJson.put("clienttype", 2); // 2手机//3平板

            deviceId = deviceJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取网络类型
     */
    protected int _GetNetType() {
        // getNettype maps wifi to 1, 2G to 2, 3G to 3 and 4G to 4; any other or empty type gives
        // 0.
        return getNettype(NetWorkUtil.getNetworkType(GameWebActivity.this));
    }

    /**
     * 初始化应用列表状态
     *
     * @param jsonAppList JSON格式应用列表.
     */
    protected void _InitAppState(String jsonAppList) {
        // Gives no return value. The result goes to the page asynchronously through
        // initAppStateCallBack. An empty array sends nothing. A missing gameid, filehash or
        // packagename in any element throws and drops the whole batch, so no callback fires at
        // all.
        try {
            JSONArray jArray = new JSONArray(jsonAppList);
            if (jArray.length() > 0) {
                JSONArray newJArray = new JSONArray();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject j = jArray.getJSONObject(i);
                    long gameid = j.getLong("gameid");
                    String hash = j.getString("filehash");
                    String packagename = j.getString("packagename");

                    AppInfo appInfo = new AppInfo();
                    appInfo.setFileHash(hash);
                    appInfo.setPackageName(packagename);
                    appInfo.setAppId(gameid);

                    JSONObject newJ = new JSONObject();
                    String progress = "";
                    String speed = "";
                    int versionCode = -1;

                    // Uses the codes from getGameAppState: 3 downloading, 5 paused, 1 downloaded,
                    // 2 installed, and so on.
                    int state = getGameAppState(appInfo);
                    long downTime = 0;
                    long firstinstallTime = 0;
                    long filesize = 0;
                    long readsize = 0;

                    // 下载中或已暂停
                    if (state == 3 || state == 5) {
                        // 下载进度
                        DownloadFile df = DownloadServiceUtil.getDownloadFileFromCache(hash);
                        // Progress is filled only while downloading or paused; in every other
                        // state it stays an empty string.
                        progress = String.valueOf(DownloadHelper.getDownloadingProgress(df));

                        if (state == 3) {
                            // 下载速度
                            speed = String.valueOf(DownloadHelper.getDownloadingSpeed(df)).replace("K/S", "");
                        }
                    }
                    if (state != 0) {
                        // 小于0代表无版本信息
                        DownloadFile df = DownloadServiceUtil.getDownloadFileFromCache(hash);
                        if (df != null) {
                            // The version comes from the record's ext4 string and stays -1 when
                            // there is no cached record or ext4 is null.
                            versionCode = df.getExt4() != null ? Integer.parseInt(df.getExt4()) : -1;
                            // 已下载或已安装
                            if (state == 1 || state == 2) {
                                // 下载开始时间
                                downTime = df.getStatis().getStartTime();
                            }
                            filesize = df.getFileSize();
                            readsize = df.getHaveRead();
                        }
                    }

                    // 已安装
                    if (state == 2) {
                        // 安装时间
                        PackageInfo pInfo = AppUtil.getPackageInfoByPackageName(this, packagename);
                        // For an installed app, the installed package's version code replaces the
                        // one from the download record.
                        if (pInfo != null) {
                            firstinstallTime = pInfo.firstInstallTime;
                            versionCode = pInfo.versionCode;
                        }
                    }

                    // Field names are read by the page script; state, sizes and times are numbers,
                    // while progress and speed are strings.
                    newJ.put("gameid", gameid);
                    newJ.put("state", state);
                    newJ.put("filehash", hash);
                    newJ.put("versionCode", versionCode);
                    newJ.put("progress", progress);
                    newJ.put("speed", speed);
                    newJ.put("firstInstallTime", firstinstallTime);
                    newJ.put("downloadTime", downTime);
                    newJ.put("filesize", filesize);
                    newJ.put("readsize", readsize);

                    newJArray.put(newJ);
                }
                initAppStateCallBack(newJArray.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * 获取指定应用的状态
     *
     * @param jsonAppList JSON格式应用列表.
     */
    protected String _GetAppState(String jsonAppList) {
        // The synchronous variant of _InitAppState with fewer fields. Returns an empty string when
        // the array is empty or when any element fails to parse.
        try {
            JSONArray jArray = new JSONArray(jsonAppList);
            if (jArray.length() > 0) {
                JSONArray newJArray = new JSONArray();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject j = jArray.getJSONObject(i);
                    long gameid = j.getLong("gameid");
                    String hash = j.getString("filehash");
                    String packagename = j.getString("packagename");

                    AppInfo appInfo = new AppInfo();
                    appInfo.setFileHash(hash);
                    appInfo.setPackageName(packagename);
                    appInfo.setAppId(gameid);

                    JSONObject newJ = new JSONObject();
                    int versionCode = -1;

                    int state = getGameAppState(appInfo);
                    long downTime = 0;
                    long firstinstallTime = 0;

                    if (state != 0) {
                        // 小于0代表无版本信息
                        DownloadFile df = DownloadServiceUtil.getDownloadFileFromCache(hash);
                        if (df != null) {
                            versionCode = df.getExt4() != null ? Integer.parseInt(df.getExt4()) : -1;
                            // 已下载或已安装
                            if (state == 1 || state == 2) {
                                // 下载开始时间
                                downTime = df.getStatis().getStartTime();
                            }
                        }
                    }

                    // 已安装
                    if (state == 2) {
                        // 安装时间
                        PackageInfo pInfo = AppUtil.getPackageInfoByPackageName(this, packagename);
                        if (pInfo != null) {
                            firstinstallTime = pInfo.firstInstallTime;
                            versionCode = pInfo.versionCode;
                        }
                    }

                    newJ.put("gameid", gameid);
                    newJ.put("filehash", hash);
                    newJ.put("state", state);
                    newJ.put("versionCode", versionCode);
                    newJ.put("firstInstallTime", firstinstallTime);
                    newJ.put("downloadTime", downTime);

                    newJArray.put(newJ);
                }
                String str = newJArray.toString();
                LogUtil.d(TAG, "_GetAppState. str=" + str);

                return str;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 打开应用
     *
     * @param packageName 应用包名.
     */
    protected void _OpenApp(String packageName) {
        LogUtil.d(TAG, "_OpenApp" + packageName);
        AppUtil.openApp(GameWebActivity.this, packageName);
    }

    /**
     * 打开浏览器
     */
    protected void _OpenBrowser(String url) {
        AppUtil.openUrl(GameWebActivity.this, url);
    }

    /**
     * 启动安装任务
     *
     * @param hash String
     */
    protected int _InstallApp(String hash) {
        // The APK path is rebuilt from the cached download record for this hash. The outcome is
        // reported only as the return code; completion arrives later through the install
        // broadcasts.
        LogUtil.d(TAG, "_InstallApp" + hash);
        DownloadFile df = DownloadServiceUtil.getDownloadFileFromCache(hash);

        AppInfo appInfo = DownloadHelper.createAppInfoFromDownloadFile(df);
        String path = DownloadHelper.createAppSavePath(appInfo);

        int res = 0;
        // The file is gone, so the record is marked deleted and the result is 1.
        if (!FileUtil.isFileExist(path)) {
            DownloadHelper.setDownloadFileDeleted(hash);
            res = 1;
        } else {
            // 获取APK文件的信息
            if (AppUtil.getPackageInfo(GameWebActivity.this, path) == null) {
                // The file exists but is not a readable package, so it is removed, the record is
                // marked deleted, and the result is 2.
                FileUtil.deleteFile(path);
                DownloadHelper.setDownloadFileDeleted(hash);
                res = 2;
            } else {
                // Only starts installation; handleBroadcast forwards the finished install to the
                // page through installAppCallBack.
                InstallHelper.getInstance().install(path);
            }
        }
        return res;
    }

    /**
     * 开始下载任务
     *
     * @param jsonAppInfo 应用信息.
     */
    protected int _StartDownload(String jsonAppInfo) {
        int res = 0;
        try {
            // Every field read with get* is required and throws if it is absent, which leaves the
            // result at 0; only iconUrl may be missing or null.
            JSONObject JAppInfo = new JSONObject(jsonAppInfo);
            String hash = JAppInfo.getString("filehash");

            AppInfo appInfo = new AppInfo();
            appInfo.setAppId(JAppInfo.getLong("gameid"));
            appInfo.setAppName(JAppInfo.getString("gamename"));
            appInfo.setDownloadUrl(JAppInfo.getString("downloadUrl"));
            appInfo.setFileHash(hash);
            appInfo.setFileSize(JAppInfo.getLong("fileSize"));
            appInfo.setPackageName(JAppInfo.getString("packagename"));
            appInfo.setVersionName(JAppInfo.getString("versionName"));
            appInfo.setVersionCode(JAppInfo.getInt("versioncode"));
            if (!JAppInfo.isNull("iconUrl")) {
                appInfo.setIconUrl(JAppInfo.getString("iconUrl"));
            }

            // When offline, nothing is queued and the page receives downloadErrorCallBack for this
            // hash instead.
            if (NetWorkUtil.isNetworkAvailable(GameWebActivity.this)) {
                DownloadHelper.download(appInfo);
            } else {
                downloadErrorCallBack(hash);
            }
            res = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 停止下载
     */
    protected void _StopDownload(String hash) {
        // Pausing is left to DownloadHelper; the state change reaches the page through the
        // progress listener.
        DownloadHelper.stopDownload(hash);
    }

    /**
     * 删除下载任务
     */
    protected void _DeleteDownload(String hash) {
        // Only an unfinished task is cancelled, with true passed as the second argument; a
        // finished download is left alone. Deletion is reported to the page through
        // onProgressChanged with state 6.
        if (!DownloadHelper.isDownloadFinish(hash)) {
            DownloadFile df = DownloadServiceUtil.getDownloadFileFromCache(hash);
            if (df != null) {
                DownloadHelper.cancelDownload(df, true);
            }
        }
    }

    /**
     * 复制文字到剪贴板
     *
     * @param str 需要复制的文字.
     */
    protected int _CopyText(String str) {
        int res = 0;
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is stored as plain text under the label "GameCenter"; a null string is not
            // filtered out before this call.
            ClipData textCd = ClipData.newPlainText("GameCenter", str);
            clipboard.setPrimaryClip(textCd);
            res = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 退出游戏中心
     */
    protected void _GoBack() {
        // Finishing goes through the message queue so that finish runs on the UI thread;
        // _CloseGameCenter takes the same path.
        sendEmptyUiMessage(MSG_UI_FINISH);
    }

    /**
     * 打开页面
     */
    protected void _OpenUrl(String url) {
        // Opens a new GameWebActivity with no title and the current swipe flag, rather than
        // navigating inside this WebView.
        Message m = new Message();
        m.what = MSG_UI_OPEN_URL;
        m.obj = url;
        sendUiMessage(m);
    }

    /**
     * 关闭游戏中心
     */
    protected void _CloseGameCenter() {
        sendEmptyUiMessage(MSG_UI_FINISH);
    }

    /**
     * 获取当前网络类型
     */
    private int getNettype(String networkType) {
        if (!TextUtils.isEmpty(networkType)) {
            if ("wifi".equals(networkType)) {
                return 1;
            } else if ("2G".equals(networkType)) {
                return 2;
            } else if ("3G".equals(networkType)) {
                return 3;
            } else if ("4G".equals(networkType)) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * 判断app的状态
     * <ul>
     * <li>0：无</li>
     * <li>1：已下载</li>
     * <li>2：已安装</li>
     * <li>3：下载中</li>
     * <li>4：等待中</li>
     * <li>5：已暂停</li>
     * <li>6：安装中</li>
     * </ul>
     */
    private int getGameAppState(AppInfo app) {
        // States are checked in priority order: downloading, waiting, paused, installing,
        // installed, downloaded, else 0. So an installed game that is downloading again reports 3,
        // not 2. Waiting is checked only when not downloading. A null app or a null hash gives 0.
        int state = 0;
        if (app != null && app.getFileHash() != null) {
            String appHash = app.getFileHash();
            String packageName = app.getPackageName();

            DownloadServiceUtil.getDownloadFileFromCache(appHash);
            // 是否已安装
            boolean isInstalled = AppUtil.checkAppExistSimple(this, packageName);
            // 是否已下载
            boolean isDownLoaded = DownloadHelper.isDownloadFinish(appHash);
            // 是否在下载中
            boolean isInDownloading = DownloadServiceUtil.isDownloading(appHash);
            // 是否在等待中
            boolean isInWaiting = (isInDownloading ? false : DownloadServiceUtil.isInWaittingQueue(appHash));
            // 是否处于暂停下载中
            boolean isInPause = DownloadHelper.isDownloadingStop(appHash);

            if (isInDownloading) // 下载中
            {
                state = 3;
            } else if (isInWaiting) // 等待中
            {
                state = 4;
            } else if (isInPause) // 已暂停
            {
                state = 5;
            } else if (InstallHelper.getInstance().isInstalling(packageName)) {
                state = 6;
            } else if (isInstalled) {
                state = 2;
            } else if (isDownLoaded) {
                state = 1;
            }
        }
        return state;
    }

    /**
     * 分享
     */
    protected void _Share(String jsonStr) {
        // Empty JSON is not posted at all.
        if (!TextUtils.isEmpty(jsonStr)) {
            Message m = new Message();
            m.what = MSG_UI_SHARE_OLD;
            m.obj = jsonStr;
            sendUiMessage(m);
        }
    }

    /**
     * 拨打电话
     *
     * @param phoneNum
     */
    protected void _callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call. A
        // failure such as no dialer app is caught and logged.
        try {
            if (!TextUtils.isEmpty(phoneNum)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得用户信息
     */
    protected String _getUserInfo() {
        // Returns an empty string when no one is logged in. The object has the same shape as the
        // one sent after a login-success broadcast, with userType always 1.
        String userInfo = "";
        if (UserManager.isLogin()) {

            JSONObject user = new JSONObject();
            try {
                user.put("userid", UserManager.getUserId());
                user.put("username", UserManager.getUserName());
                user.put("headurl", UserManager.getUserHeadUrl());
                user.put("userType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userInfo = user.toString();
        }
        return userInfo;
    }

    /**
     * 调起用户登陆页面
     */
    protected void _invokeLogin(String source) {
        // If already logged in, nothing happens and no callback is sent. Each call overwrites the
        // saved source, so when calls overlap the last source wins.
        if (!UserManager.isLogin()) {
            mSourceOfInvokeLogin = source;
            Message m = new Message();
            m.what = MSG_UI_START_LOGIN;
            sendUiMessage(m);
        }
    }

    /**
     * 多平台分享
     *
     * @param json
     */
    protected void _shareMulti(String json) {
        // Empty JSON is not posted at all.
        if (!TextUtils.isEmpty(json)) {
            Message m = new Message();
            m.what = MSG_UI_SHARE_MULTI;
            m.obj = json;
            sendUiMessage(m);
        }
    }

    /**
     * 设置屏幕方向
     * <ul>
     * <li>0：竖屏</li>
     * <li>1：横屏（随重力感应）</li>
     * <li>2：随重力感应旋转</li>
     * </ul>
     */
    protected void _setScreenMode(int orientation) {
        // Anything other than 1 or 2, such as 5, falls back to portrait.
        int screenOri = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (orientation == 1) {
            screenOri = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (orientation == 2) {
            screenOri = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        setRequestedOrientation(screenOri);
    }

    /**
     * 设置是否显示标题栏
     * <ul>
     * <li>1,显示导航栏</li>
     * <li>0,不显示导航栏</li>
     * </ul>
     *
     * @param isNav
     */
    protected void _setIsNav(int isNav) {
        // mIsNav is stored at once so that showWebView reapplies the last requested value; the
        // views themselves change only when MSG_UI_SET_ISNAV is handled.
        mIsNav = isNav;
        Message m = new Message();
        m.what = MSG_UI_SET_ISNAV;
        m.arg1 = isNav;
        sendUiMessage(m);
    }

    /**
     * 跳转到原生应用内指定页面
     *
     * @param jumpJson
     */
    protected void _jumpToNativePage(String jumpJson) {
        // Malformed JSON and any failure inside ActInfo or JumpUtil are caught and logged, so the
        // page gets no signal that the jump failed.
        try {
            JSONObject jo = new JSONObject(jumpJson);

            JumpUtil.handleJump(this, ActInfo.parseJson(jo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化应用列表状态回调
     *
     * @param jsonAppList JSON格式应用列表.
     */
    protected void initAppStateCallBack(String jsonAppList) {
        // Every native-to-page callback works the same way. It builds a "javascript:" URL that
        // calls a named page function with the payload in single quotes, for example
        // initAppStateCallBack('[{"gameid":1,...}]'), and queues it as MSG_UI_LOAD_URL so loadUrl
        // runs on the UI thread.
        LogUtil.d(TAG, "initAppStateCallBack. jsonAppList=" + jsonAppList);

        Message m = new Message();
        m.what = MSG_UI_LOAD_URL;
        m.obj = "javascript:initAppStateCallBack('" + jsonAppList + "')";
        sendUiMessage(m);
    }

    /**
     * 安装完成回调
     *
     * @param packageName 包名.
     */
    protected void installAppCallBack(String packageName) {
        // Sent for an install that completed, was replaced, or reached install state 2, as decided
        // in handleBroadcast.
        LogUtil.d(TAG, "installAppCallBack");

        Message m = new Message();
        m.what = MSG_UI_LOAD_URL;
        m.obj = "javascript:installAppCallBack('" + packageName + "')";
        sendUiMessage(m);
    }

    /**
     * 卸载完成回调
     *
     * @param packageName 包名.
     */
    protected void uninstallAppCallBack(String packageName) {
        // Sent only for the app-remove broadcast with a non-empty package name.
        LogUtil.d(TAG, "uninstallAppCallBack");

        Message m = new Message();
        m.what = MSG_UI_LOAD_URL;
        m.obj = "javascript:uninstallAppCallBack('" + packageName + "')";
        sendUiMessage(m);
    }

    /**
     * 进度变化回调
     *
     * @param df 下载任务.
     */
    protected void progressChangeCallBack(DownloadFile df) {
        // Builds one progress message per listener event. The remaining time is the unread bytes
        // divided by the speed in bytes per second. For example, 10,485,760 of 15,728,640 bytes
        // read at 512 KB/s gives 5,242,880 / 524,288 = 10 seconds.
        if (df != null) {
            String hash = df.getKey();

            AppInfo appInfo = new AppInfo();
            appInfo.setFileHash(hash);
            appInfo.setPackageName(df.getExt3());

            long haveRead = df.getHaveRead();
            long fileSize = df.getFileSize();
            long restSize = fileSize - haveRead;

            int currentSpeed = df.getStatis().getCurrentSpeed();
            // A speed of 0 gives -1, meaning the time is unknown; the cast truncates fractional
            // seconds.
            long leftTime = currentSpeed == 0 ? -1 : (long) ((double) restSize / (currentSpeed * 1024)); // 除以1024，是因为getCurrentSpeed返回的是KB/s

            int progress = DownloadHelper.getDownloadingProgress(df);
            int packageState = getGameAppState(appInfo);

            // 处理下载完成状态
            if (DownloadHelper.isDownloadFinish(hash)) {
                // State 7 exists only here, outside getGameAppState's 0 to 6 range, and marks a
                // finished download with progress 100 and no time left.
                progress = 100;
                packageState = 7;
                leftTime = 0;
            }

            try {
                JSONObject json = new JSONObject();
                json.put("filehash", hash);
                json.put("filesize", fileSize);
                json.put("readsize", haveRead);
                // lefttime, progress and speed are sent as strings, while sizes and state are sent
                // as numbers.
                json.put("lefttime", String.valueOf(leftTime));
                json.put("progress", String.valueOf(progress));
                json.put("speed", String.valueOf(currentSpeed));
                json.put("state", packageState);
                String jsonStr = json.toString();

                LogUtil.d(TAG, "progressChangeCallBack. jsonStr=" + jsonStr);
                Message m = new Message();
                m.what = MSG_UI_LOAD_URL;
                m.obj = "javascript:progressChangeCallBack('" + jsonStr + "')";
                sendUiMessage(m);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除下载任务回调
     *
     * @param hash 应用Hash.
     */
    protected void deleteDownloadCallBack(String hash) {
        // Triggered by onProgressChanged when the listener reports state 6.
        LogUtil.d(TAG, "deleteDownloadCallBack. hash=" + hash);

        Message m = new Message();
        m.what = MSG_UI_LOAD_URL;
        m.obj = "javascript:deleteDownloadCallBack('" + hash + "')";
        sendUiMessage(m);
    }

    /**
     * 网络状态不可用
     */
    protected void downloadErrorCallBack(String hash) {
        // Used both when starting a download while offline and when the download listener reports
        // an error.
        LogUtil.d(TAG, "downloadErrorCallBack");

        Message m = new Message();
        m.what = MSG_UI_LOAD_URL;
        m.obj = "javascript:downloadErrorCallBack('" + hash + "')";
        sendUiMessage(m);
    }

    /**
     * 调起用户登录回调
     */
    protected void invokeLoginCallBack(String source, String userInfo) {
        LogUtil.d(TAG, "invokeLoginCallBack");

        Message m = new Message();
        m.what = MSG_UI_LOAD_URL;
        // Both arguments pass through escapeJsString, so quotes and line breaks inside the user
        // JSON cannot end the single-quoted literals.
        m.obj = "javascript:invokeLoginCallBack('" + escapeJsString(source) + "','" + escapeJsString(userInfo) + "')";
        sendUiMessage(m);
    }

    /**
     * 转义字符串，使其可以安全放入javascript单引号字符串中
     */
    private static String escapeJsString(String str) {
        // A null input returns null, which string concatenation then writes as the text null.
        if (str == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s.
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);

        // Finish and open-URL are handled before the destroy check, so they still act while the
        // activity is shutting down.
        if (message.what == MSG_UI_FINISH) {
            finish();
        } else if (message.what == MSG_UI_OPEN_URL) {
            if (message.obj != null) {
                String url = (String) message.obj;
                startActivity(GameWebActivity.this, url, null, mCanswipe);
            }
        } else if (!mIsDestroying) {
            // A delayed show request is dropped if a load error arrived in the meantime or the
            // page is already visible.
            if (message.what == MSG_UI_SHOW_WEBVIEW) {
                if (!mIsError && !mIsWebViewShowing) {
                    if (message.arg1 == SHOW_WEBVIEW_FROM_JS) {
                        showWebView(true);
                    } else {
                        showWebView(false);
                    }
                }
            } else if (message.what == MSG_UI_SHOW_LOADING) {
                // 显示加载界面
                showLoadingView();
            } else if (message.what == MSG_UI_SHOW_REFRESH) {
                // 显示刷新界面
                showRefreshView();
            } else if (message.what == MSG_UI_WEBVIEW_LOAD_FINISH) {
                // WebView加载完毕
                onWebViewPageFinished();
            } else if (message.what == MSG_UI_LOAD_URL) {
                if (message.obj != null) {
                    String url = (String) message.obj;
                    // loadUrl ignores the call once onDestroy has nulled the WebView.
                    loadUrl(url);
                }
            } else if (message.what == MSG_UI_START_LOGIN) {
                // Login state is checked again on the UI thread, since the user may have logged in
                // after the bridge call was queued.
                if (!UserManager.isLogin()) {
                    startActivity(new Intent(GameWebActivity.this, LoginActivity.class));
                }
            } else if (message.what == MSG_UI_SHARE_MULTI) {
                String jsonStr = "";
                if (message.obj != null) {
                    jsonStr = (String) message.obj;
                }
                if (!TextUtils.isEmpty(jsonStr)) {
                }
            } else if (message.what == MSG_UI_SHARE_OLD) {
                String jsonStr = "";
                if (message.obj != null) {
                    jsonStr = (String) message.obj;
                }
                if (!TextUtils.isEmpty(jsonStr)) {
                }
            } else if (message.what == MSG_UI_SET_ISNAV) {
                int isNav = message.arg1;
                // Only 0 hides the title bar and shows the status-bar spacer; any other value,
                // such as 2, is treated like 1.
                if (isNav == 0) {// 关闭导航栏,开启状态栏
                    mCommonTitleBar.setVisibility(View.GONE);
                    mTatusbarView.setVisibility(View.VISIBLE);
                    AppUtil.adjustStatusBar(mTatusbarView, this);
                } else {
                    mCommonTitleBar.setVisibility(View.VISIBLE);
                    mTatusbarView.setVisibility(View.GONE);
                }
            }
        }
    }

    // These are the actions handleBroadcast tells apart; the base class receives the list and adds
    // its own first.
    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);

        actions.add("com.zenlanor.sdk.action_user_login_success");
        actions.add("com.zenvoza.platform.action_install_state_changed");
        actions.add("com.zenvoza.platform.action_app_install");
        actions.add("com.zenvoza.platform.action_app_remove");
        actions.add("com.zenvoza.platform.action_app_replace");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        // The platform actions are matched without regard to case, while the login action must
        // match exactly. Install, replace and install-state 2 all lead to installAppCallBack.
        super.handleBroadcast(context, intent);

        String action = intent.getAction();
        if ("com.zenvoza.platform.action_install_state_changed".equalsIgnoreCase(action)) {
            // 安装状态回调
            String packageName = intent.getStringExtra("packageName");
            // Any other install state, or a missing one (read as 0), is not forwarded.
            int state = intent.getIntExtra("state", 0);

            if (!TextUtils.isEmpty(packageName)) {
                // 安装成功
                if (state == 2) {
                    installAppCallBack(packageName);
                }
            }
        } else if ("com.zenvoza.platform.action_app_install".equalsIgnoreCase(action)) {
            // 安装完成回调
            String packageName = intent.getStringExtra("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                installAppCallBack(packageName);
            }
        } else if ("com.zenvoza.platform.action_app_replace".equalsIgnoreCase(action)) {
            // 替换安装回调
            String packageName = intent.getStringExtra("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                installAppCallBack(packageName);
            }
        } else if ("com.zenvoza.platform.action_app_remove".equalsIgnoreCase(action)) {
            // 卸载完成回调
            String packageName = intent.getStringExtra("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                uninstallAppCallBack(packageName);
            }
        } else if ("com.zenlanor.sdk.action_user_login_success".equals(action)) {
            // 用户登陆回调
            String sourceStr = mSourceOfInvokeLogin;
            // A callback is sent only if the page called invokeLogin earlier. The saved source is
            // never cleared, so later login broadcasts repeat the callback; if the user is not
            // logged in at that point, userInfo is "{}".
            if (!TextUtils.isEmpty(sourceStr)) {
                try {
                    JSONObject user = new JSONObject();
                    if (UserManager.isLogin()) {
                        user.put("userid", UserManager.getUserId());
                        user.put("username", UserManager.getUserName());
                        user.put("headurl", UserManager.getUserHeadUrl());
                        user.put("userType", 1);
                    }
                    String userInfo = user.toString();
                    invokeLoginCallBack(sourceStr, userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(DownloadFile df, int state) {
        // State 6 is treated as deletion of the task; every other state is forwarded as a progress
        // update.
        if (df != null) {
            if (state == 6) {
                // 删除下载任务回调
                deleteDownloadCallBack(df.getKey());
            } else {
                // 进度变化回调
                progressChangeCallBack(df);
            }
        }
    }

    @Override
    public void onError(DownloadFile df, int type) {
        // Every listener error type is reported the same way, keyed by the task's hash.
        downloadErrorCallBack(df.getKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, queued UI messages other than finish and open-URL are skipped. The WebView
        // is detached from its layout before destroy, and it is nulled so that loadUrl and goBack
        // become no-ops.
        mIsDestroying = true;
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebViewLayout.removeAllViews();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        // Stops the progress listener, so no more javascript callbacks are queued.
        mDownloadProgressHelper.onDestroy();
    }

    /**
     * 用本接口启动此activity
     *
     * @param activity
     * @param url
     * @param title
     * @param canswipe
     */
    public static void startActivity(Activity activity, String url, String title, boolean canswipe) {
        // A null activity is ignored. A null title is allowed and shows the loading title until
        // the page supplies its own.
        if (activity != null) {
            Intent toShowActivity = new Intent(activity, GameWebActivity.class);
            Bundle extras = new Bundle();
            extras.putString(EXTRA_WEB_URL, url);
            extras.putString(EXTRA_TITLE, title);
            extras.putBoolean(EXTRA_SWIPEENABLE, canswipe);
            toShowActivity.putExtras(extras);
            activity.startActivity(toShowActivity);
        }
    }

    /*
     * WebView的基本设置及缓存设置
     */
    private void setWebViewStatus() {
        // A color of 0 is fully transparent, so the layout behind shows through until the page
        // paints.
        mWebView.setBackgroundColor(0);
        // The page calls the bridge through the name android, which must match the page script.
        mWebView.addJavascriptInterface(new JavaWebExternal(), "android");
        mWebView.setWebChromeClient(new GameWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setHorizontalScrollBarEnabled(false);

        // At API 10 and below the vertical scroll bar is hidden as well.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            mWebView.setVerticalScrollBarEnabled(false);
        }
        // 允许第三方cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Appends a fixed token plus the app version code to the default user agent.
        setting.setUserAgentString(setting.getUserAgentString() + " KGMobileGame/" + AppUtil.getVersionCode(this));
        // This first path stays in effect only if the try block below throws before it sets the
        // private "cache" directory.
        setting.setAppCachePath(getCacheDir().getAbsolutePath());
        try {
            setting.setAppCacheEnabled(true);
            final String cacheFilePath = getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
            setting.setAppCachePath(cacheFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // HTML5数据库支持
        try {
            setting.setDatabaseEnabled(true);
            final String databaseFilePath = getDir("database", Context.MODE_PRIVATE).getAbsolutePath();
            setting.setDatabasePath(databaseFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // api 19(4.4)以上自动加载，否则手动加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat, images stay off until showWebView turns them on.
            setting.setLoadsImagesAutomatically(true);
        } else {
            setting.setLoadsImagesAutomatically(false);
        }

        // 是否支持dom数据存储
        setting.setDomStorageEnabled(true);

        // 检测网络
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // Online at startup means normal caching, offline means cache only. The retry button
            // forces LOAD_DEFAULT again.
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        LogUtil.d(TAG, "mode:" + mWebView.getSettings().getCacheMode());
    }

}
