/*
 * Singleton that starts the app's global services and shuts them down again. init creates the
 * storage folders, starts binding the download service, sets up InstallHelper with the shared
 * install listener, prepares the download cache, checks local apps, and finally starts a
 * background auto-login. Binding finishes later in onDownloadServiceConnection, which attaches the
 * global download listener and this object as the destroy listener, then broadcasts
 * ACTION_DOWNLOAD_SERVICE_BIND. If the service is destroyed, the whole process is killed. exit
 * always stops downloads and does the full teardown only when completeExit is true.
 */
package com.zenvoza.platform.core;

import android.content.Intent;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.download.DownloadCacheManager;
import com.zenvoza.platform.download.DownloadService;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.framework.base.BaseApplication;
import com.zenlanor.framework.download.IDownloadServiceDestoryListener;
import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

/**
 *@Desc 全局工作管理
 */
public final class AppControler implements
        DownloadServiceUtil.OnDownloadServiceConnectionListener,
		IDownloadServiceDestoryListener {

	/**
	 * Created lazily by getInstance under the class lock and kept for the life of the process.
	 */
	private static AppControler mAppControler;

	private CYApplication mApplication;
	private DownloadServiceUtil.DownloadServiceToken mDownloadServiceToken;
	private InstallHelper.OnInstallStateListener mOnInstallStateListener;
	private IProgressListener mGlobalDownloadListener;

	private AppControler(CYApplication application) {
		mApplication = application;
		// Both listeners are built once here and reused: the install listener is handed to
		// InstallHelper in init, and the download listener is handed to DownloadServiceUtil on
		// connection.
		mOnInstallStateListener = new GlobalInstallStateListener(mApplication);
		mGlobalDownloadListener = new GlobalDownloadListener(mApplication);
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance; the cast throws
	 * ClassCastException if the base context is not a CYApplication.
	 */
	public synchronized static AppControler getInstance() {
		if (mAppControler == null) {
			CYApplication app = (CYApplication) BaseApplication.getContext();
			mAppControler = new AppControler(app);
		}
		return mAppControler;
	}

	/** 创建文件夹,绑定下载服务,安装广播监控 */
	public void init() {
		FolderManager.initSystemFolder();

		// The token is kept so a complete exit can unbind; listeners are attached only once the
		// connection callback arrives.
		mDownloadServiceToken = DownloadServiceUtil.bindToService(mApplication,
				this);

		// InstallHelper.init must run before any install request, because it creates the package
		// manager, the tracking sets and the background handler.
		InstallHelper.getInstance().init(mApplication);
		InstallHelper.getInstance().setOnInstallStateListener(
                mOnInstallStateListener);

        DownloadCacheManager.initDownloadFile();

        LocalAppUpdateHelper.checkUpdate();

        LocalAppManager.checkAppIsGame(mApplication);

        // Runs last and returns at once, because the network request happens on its own thread.
        autoLogin();
	}

	public CYApplication getApplication() {
		return mApplication;
	}

	/** 停止所有任务及下载者服务 */
	public void exit(boolean completeExit) {
		try {

			DownloadServiceUtil.stopAll();

			if (completeExit) {
				// The token is still null if init never ran, so the unbind is skipped.
				if (mDownloadServiceToken != null) {
					DownloadServiceUtil.unbindFromService(mDownloadServiceToken);
				}

				mApplication.stopService(new Intent(mApplication, DownloadService.class));

				CYouSDK.release(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onDownloadServiceConnection() {
        DownloadServiceUtil.setGolbalListener(mGlobalDownloadListener);
        DownloadServiceUtil.setOnDownloadServiceDestoryListener(this);
        mApplication.sendBroadcast(new Intent(CYActions.ACTION_DOWNLOAD_SERVICE_BIND));
    }

	@Override
	public void onDownloadServiceDestory() {
		// Losing the download service ends the whole app process, not just the downloads.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 自动登录 */
    private void autoLogin() {
        // With no stored user, empty strings are sent, so the request still goes out.
        final User tempUser = UserUtil.getLastestUserDataOnSPOrSDcard();
        final String userName = tempUser == null ? "" : tempUser.getUserName();
        final String password = tempUser == null ? "" : tempUser.getPassword();
        final long appId = CYApplication.getAppId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginAndExchangeAndConfigTask task = new LoginAndExchangeAndConfigTask();
                LoginAndExchangeAndConfigTask.LoginAndExchangeAndConfigResponse response = task.request(userName,
                        password, appId);
                // A null or failed response is ignored, leaving the current user unchanged and
                // sending no broadcast.
                if (response != null && response.isSuccess()) {
                    User user = response.getUser();
                    // The returned user gets the locally stored password before becoming the
                    // current user.
                    user.setPassword(password);
                    UserManager.setCurrentUser(user);
                    ExchangeManager.cachePayModeInfos(response.getPayModeInfos());
                    AppUtil.cacheConfig(response);
                    mApplication.sendBroadcast(new Intent(CYActions.ACTION_USER_LOGIN_SUCCESS));
                }
            }
        }).start();
    }
}
