/*
 * Singleton that coordinates apk installs, with state shared through static fields. install and
 * installApk check the path, read the package name and version from the archive, and reject a
 * package already in progress. They then mark the package and post a message to a background
 * HandlerThread. There, handleApkInstall opens the system installer, clears the in-progress mark
 * and records the path, so AppStateReceiver can delete the apk once the package is added. The
 * registered listener is notified of each step. init must be called before any install, or the
 * package manager, sets and handler are null.
 */
package com.zenvoza.platform.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.framework.utils.FileUtil;
import com.zenlanor.framework.utils.PackageUtil;

import java.util.HashSet;
import java.util.Hashtable;

/**
 *@Desc 安装帮助类
 */
@SuppressLint("HandlerLeak")
public class InstallHelper {

    /**
     * Written to the "state" extra by createInstallIntent; receivers of
     * ACTION_INSTALL_STATE_CHANGED compare against these.
     */
    public static final int STATE_INSTALL_START = 1;
    public static final int STATE_INSTALL_SUCCESS = 2;
    public static final int STATE_INSTALL_FAILE = 3;
    public static final int STATE_INSTALL_REFRESH = 4;

    private static InstallHelper mInstallHelper;
    /**
     * Both are built by init, which creates a new thread and handler on every call.
     */
    private static HandlerThread mHandlerThread;
    private static BackgroundHandler mBackgroundHandler;

    private static PackageManager mPackageManager;
    /** 正在安装列表 */
    private static HashSet<String> mInstallingPackage;
    /**
     * Maps a package name to the apk path handed to the system installer; entries are removed by
     * deleteApkFileWhenNormalInstall.
     */
    private static Hashtable<String, String> mNormalInstallingFile;

    private static Context mContext;

    /**
     * Set by AppControler.init; every callback is skipped while it is null.
     */
    private OnInstallStateListener mOnInstallStateListener;

    public void setOnInstallStateListener(OnInstallStateListener l) {
        mOnInstallStateListener = l;
    }

    public interface OnInstallStateListener {
        /**
         * 安装启动
         *
         * @param filePath    路径
         * @param packageName 包名
         */
        void onStart(String filePath, String packageName, int versionCode);

        /**
         * 安装成功
         *
         * @param filePath    路径
         * @param packageName 包名
         */
        void onSuccess(String filePath, String packageName, int versionCode);

        /**
         * 安装失败
         *
         * @param filePath    路径
         * @param packageName 包名
         */
        void onFaile(String filePath, String packageName, int versionCode, int faileType);

        /**
         * 引导安装
         *
         * @param filePath    路径
         * @param packageName 包名
         */
        void refresh(String filePath, String packageName, int versionCode);
    }

    /**
     * The only message code the background handler acts on; others are ignored.
     */
    private static final int MSG_BACK_INSTALL_APK = 32;

    final class BackgroundHandler extends Handler {

        BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_BACK_INSTALL_APK: {
                    Bundle b = msg.getData();
                    String filePath = b.getString("filePath");
                    String packageName = b.getString("packageName");
                    int versionCode = b.getInt("versionCode");
                    // mNormalInstallingFile is a Hashtable, which throws NullPointerException on a
                    // null key, so a null name becomes "".
                    if (packageName == null) {
                        packageName = "";
                    }
                    handleApkInstall(filePath, packageName, versionCode);
                    break;
                }
            }
        }
    }

    private InstallHelper() {

    }

    public static InstallHelper getInstance() {
        if (mInstallHelper == null) {
            mInstallHelper = new InstallHelper();
        }
        return mInstallHelper;
    }

    /**
     * Replaces the context and package manager and starts with empty tracking tables.
     */
    public void init(Context context) {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
        mInstallingPackage = new HashSet<>();
        mNormalInstallingFile = new Hashtable<>();

        // The thread is named "InstallHelper InstallHelper", since getSimpleName returns the class
        // name.
        mHandlerThread = new HandlerThread("InstallHelper "
                + getClass().getSimpleName());
        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(mHandlerThread.getLooper());
    }

    /** 根据不同情况来处理安装 */
    public void install(String filePath) {
        // Unlike installApk, a bad path here shows a toast instead of returning silently.
        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            ToastUtil.showMsg("文件路径错误.");
            return;
        }

        installApk(filePath);
    }

    /** 直接安装apk */
    public void installApk(String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath) || !FileUtil.isFileExist(apkFilePath)) {
            return;
        }

        // Returns null when the archive cannot be parsed, which is reported as a damaged package.
        PackageInfo pi = mPackageManager.getPackageArchiveInfo(apkFilePath, 0);
        if (pi == null) {
            ToastUtil.showMsg("安装包已损坏");
            return;
        }

        String packageName = pi.packageName;
        int versionCode = pi.versionCode;

        // A second request for the same package is rejected while the first is pending, even if
        // the file path differs.
        if (isInstalling(packageName)) {
            ToastUtil.showMsg("正在安装，请稍候..");
            return;
        }

        // Marked before posting, so a request arriving before the handler runs is already
        // rejected.
        mInstallingPackage.add(packageName);

        Message msg = mBackgroundHandler.obtainMessage();
        msg.what = MSG_BACK_INSTALL_APK;
        Bundle data = new Bundle();
        data.putString("filePath", apkFilePath);
        data.putString("packageName", packageName);
        data.putInt("versionCode", versionCode);
        msg.setData(data);
        // The install itself, and the listener callbacks, run on the background thread rather than
        // the caller's.
        mBackgroundHandler.sendMessage(msg);
    }

    public boolean isInstalling(String packageName) {
        return mInstallingPackage.contains(packageName);
    }

    /**
     * Extras keys are "state", "packageName", "versionCode" and "filePath".
     */
    public static Intent createInstallIntent(String action, int state, String packageName, int versionCode, String filePath) {
        Intent it = new Intent(action);
        it.putExtra("state", state);
        it.putExtra("packageName", packageName);
        it.putExtra("versionCode", versionCode);
        it.putExtra("filePath", filePath);
        return it;
    }

    /**
     * 在正常安装(非静默安装)的时候删除安装包
     */
    public void deleteApkFileWhenNormalInstall(String packageName) {
        // Removing the entry means each recorded file is deleted at most once; unknown packages
        // are ignored.
        if (mNormalInstallingFile.containsKey(packageName)) {
            String filePath = mNormalInstallingFile.remove(packageName);
            FileUtil.deleteFile(filePath);
        }
    }

    private void handleApkInstall(final String filePath, final String packageName, final int versionCode) {
        boolean canSilent = false ;
        //游戏盒子安装盒子app不走静默安装.
        Context context = CYApplication.getContext();
        // An install of this app's own package leaves canSilent false.
        if (context.getPackageName().equals(packageName)) {
            canSilent = false;
        }

        if (canSilent) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (mOnInstallStateListener != null) {
                        mOnInstallStateListener.onStart(filePath, packageName, versionCode);
                    }
                    // A result of 1 means the silent install succeeded.
                    int installResult = PackageUtil.installSilent(mContext, filePath);
                    mInstallingPackage.remove(packageName);
                    // 1: 静默安装成功
                    if (installResult != 1) {
                        // Any other result falls back to the system installer, records the file
                        // and reports refresh rather than onFaile.
                        PackageUtil.installNormal(mContext, filePath);
                        mNormalInstallingFile.put(packageName, filePath);
                        if (mOnInstallStateListener != null) {
                            mOnInstallStateListener.refresh(filePath, packageName, versionCode);
                        }
                    } else {
                        if (mOnInstallStateListener != null) {
                            if (installResult == 1) {
                                mOnInstallStateListener.onSuccess(filePath, packageName, versionCode);
                            } else {
                                mOnInstallStateListener.onFaile(filePath, packageName, versionCode, installResult);
                            }
                        }
                    }
                }
            }).start();
        } else {
            // The system installer is only opened here and not waited on, so the in-progress mark
            // is cleared right after launch.
            PackageUtil.installNormal(mContext, filePath);

            mInstallingPackage.remove(packageName);
            // A later install of the same package overwrites this path; AppStateReceiver consumes
            // the entry on a package added or replaced broadcast.
            mNormalInstallingFile.put(packageName, filePath);

            if (mOnInstallStateListener != null) {
                mOnInstallStateListener.refresh(filePath, packageName, versionCode);
            }
        }
    }
}
