/*
 * Connects the download UI to DownloadServiceUtil and the DownloadCacheManager map. An AppInfo
 * becomes a ParamsWrapper whose ext1 to ext9 slots carry app id, name, package, version code,
 * version name, icon, class name, virtual progress and act type. The same slot layout is read back
 * when a DownloadFile or ParamsWrapper is turned into an AppInfo. Starting a download hands the
 * parameters to the service and copies the service's DownloadFile into the cache; on a first start
 * it also broadcasts an animation intent and sends a statistic. The other methods format progress,
 * size, speed and remaining-time text, and they filter cached files by state 5 and the delete
 * flag.
 */
package com.zenvoza.platform.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.core.FolderManager;
import com.zenvoza.platform.db.MyGameOperator;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.statistic.StatManager;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.utils.FileUtil;
import com.zenvoza.platform.utils.NetWorkUtil;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.utils.SDCardUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Description：下载帮助类, 跟UI交互
 */
public class DownloadHelper {

    public final static int NOTIFY_PROGRESS_CHANGED = 0x10;// 通知应用下载进度改变

    public final static int NOTIFY_DOWNLOAD_ERROR = 0x11;// 通知应用下载出错

    private DownloadHelper() {
    }

    public final static int FILE_TYPE_APK = 0x20;

    /**
     * 设置下载状态的intent
     *
     * @param key       文件的key值
     * @param fileState 下载文件的状态
     * @param errorType 下载失败的类型
     * @return the intent
     */
    public static Intent createDownloadStateIntent(String key, int fileState, int errorType) {

        // Receivers of this action read the extras by the names key, fileState and errorType.
        // cancelDownload sends -1 for both ints.
        Intent intent = new Intent("com.zenvoza.platform.action_download_state_changed");
        intent.putExtra("key", key);
        intent.putExtra("fileState", fileState);
        intent.putExtra("errorType", errorType);

        return intent;
    }

    /**
     * 用于app的下载
     */
    public static void download(AppInfo app) {

        // A null app is ignored. This path calls startDownload directly, so the network, SD card
        // and free-space checks in download(ParamsWrapper, IProgressListener) are skipped.
        if (app != null) {

            ParamsWrapper resParam = createParamsWrapperFromAppInfo(app);

            startDownload(resParam, null);

            /** 我的游戏逻辑*/
            // 自己的程序不加入我的游戏,
            String gameId = app.getPackageName();
            // Each downloaded app except this application's own package is recorded through
            // MyGameOperator, and isInsert stops a second row for the same package name.
            PackageInfo mySelf = AppUtil.getPackageInfo(CYApplication.getContext());
            if (!TextUtils.equals(gameId, mySelf.packageName)) {

                if (!MyGameOperator.getInstance().isInsert(gameId)) {
                    MyGameOperator.getInstance().insert(app);
                }
            }
        }
    }

    public static void download(ParamsWrapper param, IProgressListener listener) {

        Context context = CYApplication.getContext();
        // Checks run in the order network, SD card, free space. Each failed check shows a toast
        // and returns without starting anything.
        if (!NetWorkUtil.isNetworkAvailable(context)) { // 无网给出提示

            ToastUtil.showMsg("请检查您的网络连接");
            return;
        }

        if (!SDCardUtil.hasSDCard()) {

            ToastUtil.showMsg("SD卡未挂载");
            return;
        }

        // Space needed is the new file's size, plus the full sizes of every file the service is
        // downloading, plus 10 MB (10 × 1024 × 1024 bytes). Example: a 50 MB file while 30 MB and
        // 20 MB files download needs 110 MB free.
        long needSize = param.getFileSize() + getDownloadingFileSize();
        needSize = needSize + 10485760L; // 额外预留10MB

        if (!SDCardUtil.hasEnoughSpace(needSize)) {

            ToastUtil.showMsg("SD卡空间不足");
            return;
        }

        startDownload(param, listener);

    }

    private static void startDownload(ParamsWrapper param, IProgressListener listener) {

        if ("1".equals(param.getExt9())) { // ext9为1时不下载文件，直接打开网页

            // On this branch nothing is cached and no statistic is sent; the resource URL is
            // opened instead.
            Context context = CYApplication.getContext();
            AppUtil.openUrl(context, param.getResUrl());

        } else {

            // 只有第一次下载才需要统计
            boolean isNeedStatistics = true;
            // The cache is checked before the insert below, so only a key that
            // DownloadCacheManager does not yet know counts as a first download. Reversing the
            // order would suppress every statistic.
            DownloadFile cacheFile = DownloadCacheManager.getDownloadFile(param.getKey()); // 内存中存在
            if (cacheFile != null) {
                isNeedStatistics = false;
            }

            DownloadServiceUtil.download(param, listener);
            // The object stored in DownloadCacheManager is whatever the service's cache returns
            // for this key right after the download is queued.
            DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(param.getKey());
            DownloadCacheManager.insertDownloadFile(param.getKey(), downloadFile);

            if (isNeedStatistics) {

                // 通知下载游戏的动画
                Intent intent = new Intent("com.zenvoza.platform.action_start_download_app");
                // ext6 holds the icon URL set by createParamsWrapperFromAppInfo and is sent as the
                // animation image key. ext1 is the app id reported with the statistic.
                intent.putExtra("animImgKey", param.getExt6());
                CYApplication.getContext().sendBroadcast(intent);

                // 下载统计
                StatManager.send(1004, String.valueOf(param.getExt1()));
            }
        }
    }

    /**
     * Sums whole file sizes, not remaining bytes, so a partly finished download counts at its full
     * size. With no downloads the result is 0.
     */
    private static long getDownloadingFileSize() {

        ArrayList<DownloadFile> downloadingFiles = DownloadServiceUtil.getDownloadingFiles();

        long totalSize = 0;
        if (downloadingFiles != null && downloadingFiles.size() > 0) {

            for (DownloadFile file : downloadingFiles) {
                totalSize += file.getFileSize();
            }
        }

        return totalSize;
    }

    /**
     * 停止下载, 或从等待队列中移除
     *
     * @param key
     */
    public static void stopDownload(String key) {

        // A key that is neither downloading nor waiting is left alone.
        if (DownloadServiceUtil.isDownloading(key)) {
            DownloadServiceUtil.stopDownload(key);
        } else if (DownloadServiceUtil.isInWaittingQueue(key)) {
            DownloadServiceUtil.removeFromWaittingQueue(key);
        }
    }

    /**************************************** 下载页面描述 ************************************************/
    /**
     * 获取下载页面文件下载的进度
     *
     * @param downloadFile
     * @return
     */
    public static String getDownloadingIntro(DownloadFile downloadFile) {

        long haveRead = downloadFile.getHaveRead();
        long fileSize = downloadFile.getFileSize();
        int percentage = (int) ((float) haveRead / fileSize * 100);
        percentage = Math.abs(percentage);
        percentage = Math.min(percentage, 100);
        // Speed is whole K/S from the file's statistics. The text is the speed, five spaces, then
        // downloaded/total sizes from AppUtil.getSizeStr, then two trailing spaces.
        int speed = downloadFile.getStatis().getCurrentSpeed();
        String speedStr = speed + "K/S";

        return speedStr + "     " + AppUtil.getSizeStr(haveRead) + "/" + AppUtil.getSizeStr(fileSize) + "  ";// 不加进度百分比
    }

    /**
     * 获取下载页面正在下载文件的下载进度 单位%
     *
     * @param downloadFile
     * @return
     */
    public static String getDownloadingProgressOfString(DownloadFile downloadFile) {
        String percentage = "0";
        if (downloadFile != null) {
            long haveRead = downloadFile.getHaveRead();
            long fileSize = downloadFile.getFileSize();
            // A zero on either side gives "0", which also keeps the division below away from a
            // zero size.
            if (haveRead == 0 || fileSize == 0) {

                percentage = "0";

            } else if (haveRead / fileSize == 1) {

                percentage = "100";

            } else {
                // A negative fileSize gets past the zero check above and is shown as "0" here.
                if (fileSize > 0) {
                    // Example: 250 of 1000 gives 25.0, formatted with two decimals as "25.00". A
                    // negative haveRead is made positive by abs.
                    float fPercentage = haveRead / (float) fileSize * 100;
                    fPercentage = Math.abs(fPercentage);
                    fPercentage = Math.min(fPercentage, 100);

                    DecimalFormat df = new DecimalFormat("0.00");
                    percentage = df.format(fPercentage);
                } else {
                    percentage = "0";
                }
            }
        }
        return percentage;
    }

    public static String getDownloadingIntroAsRequired(DownloadFile downloadFile, boolean isShowSize,
                                                       boolean isShowSpeed, boolean isShowProgress) {

        long haveRead = downloadFile.getHaveRead();
        long fileSize = downloadFile.getFileSize();
        // With fileSize 0, float division gives NaN when haveRead is 0, which casts to 0. Any
        // other haveRead gives Infinity, which casts to Integer.MAX_VALUE and is capped at 100.
        int percentage = (int) ((float) haveRead / fileSize * 100);
        percentage = Math.abs(percentage);
        percentage = Math.min(percentage, 100);
        int speed = downloadFile.getStatis().getCurrentSpeed();

        // The enabled parts are joined with two spaces, for example size/size  120K/S  45%.
        StringBuilder builder = new StringBuilder();
        if (isShowSize) {
            builder.append(AppUtil.getSizeStr(haveRead) + "/" + AppUtil.getSizeStr(fileSize));
        }

        // Speed is added only while the service reports this key as downloading, so a paused or
        // waiting file shows size and percent alone.
        if (isShowSpeed && DownloadServiceUtil.isDownloading(downloadFile.getKey())) {
            builder.append("  " + speed + "K/S");
        }

        if (isShowProgress) {
            builder.append("  " + percentage + "%");
        }

        return builder.toString();
    }

    /**
     * 获取下载进度百分比
     *
     * @param downloadFile
     * @return
     */
    public static int getDownloadingProgress(DownloadFile downloadFile) {
        int percentage = 0;
        if (downloadFile != null) {
            long haveRead = downloadFile.getHaveRead();
            long fileSize = downloadFile.getFileSize();
            // Only a positive size is divided; otherwise the result is 0. Example: 300 of 1200
            // gives 25. abs and min keep the result within 0 to 100.
            if (fileSize > 0) {
                percentage = (int) ((float) haveRead / fileSize * 100);
                percentage = Math.abs(percentage);
                percentage = Math.min(percentage, 100);
            }
        }

        return percentage;
    }

    /**
     * 等待下载的文件的下载intro
     *
     * @param downloadFile
     * @return
     */
    public static String getWaittingIntro(DownloadFile downloadFile) {

        long haveRead = downloadFile.getHaveRead();
        long fileSize = downloadFile.getFileSize();
        // Unlike getDownloadingProgress, there is no null or size guard here.
        int percentage = (int) ((float) haveRead / fileSize * 100);
        percentage = Math.abs(percentage);
        percentage = Math.min(percentage, 100);

        String readSize = AppUtil.getSizeStr(haveRead);
        String totalSize = AppUtil.getSizeStr(fileSize);
        String progress = percentage + "%";

        return "连接中  " + readSize + "/" + totalSize + "  " + progress;
    }

    /**
     * 暂停中文件的intro
     *
     * @param downloadFile
     * @return
     */
    public static String getPauseIntro(DownloadFile downloadFile) {
        long haveRead = downloadFile.getHaveRead();
        long fileSize = downloadFile.getFileSize();

        int percentage = (int) ((float) haveRead / fileSize * 100);
        percentage = Math.abs(percentage);
        percentage = Math.min(percentage, 100);

        String readSize = AppUtil.getSizeStr(haveRead);
        String totalSize = AppUtil.getSizeStr(fileSize);
        String progress = percentage + "%";

        // 已经下载文件的大小 总文件的大小 下载进度
        return "" + readSize + "/" + totalSize + "  " + progress;
    }

    /**
     * 下载App时候决定文件保存路径
     *
     * @param appInfo the app info
     * @return string
     */
    public static String createAppSavePath(AppInfo appInfo) {

        StringBuilder builder = new StringBuilder();
        // The path is APK_FOLDER + cleaned app name + "-" + package name + ".apk". For example,
        // name "A:B" and package "x.y" give APK_FOLDER + "AB-x.y.apk". An empty name makes
        // formatFilePath return null, which concatenates as "null".
        builder.append(FolderManager.APK_FOLDER + formatFilePath(appInfo.getAppName()));
        builder.append("-" + appInfo.getPackageName());
        builder.append(".apk");

        return builder.toString();
    }

    public static String createAppFileName(AppInfo appInfo) {

        // Uses the name only, without the package suffix used in createAppSavePath. An empty name
        // gives "null.apk".
        return formatFilePath(appInfo.getAppName()) + ".apk";
    }

    /**
     * Description: 特殊字符在文件路径中的处理, \/:*?"<>|
     *
     * @param path the path
     * @return string
     */
    public static String formatFilePath(String path) {
        String newPath;
        // A null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(path)) {
            newPath = null;
        } else {// 所有文件名中不应该出现的字符
            // Only the nine listed characters are removed. Other characters, spaces included,
            // remain.
            newPath = path.replace("\\", "").replace("/", "").replace("*", "").replace("?", "").replace(":", "")
                    .replace("\"", "").replace("<", "").replace(">", "").replace("|", "");
        }
        return newPath;
    }

    /**
     * Create params wrapper from app info.
     *
     * @param appInfo the app info
     * @return the params wrapper
     */
    public static ParamsWrapper createParamsWrapperFromAppInfo(AppInfo appInfo) {

        // Each field fills a fixed ext slot, and the other three converters read or copy the same
        // slots. Moving a field means changing all four methods.
        String key = appInfo.getDownloadFileKey();
        String resUrl = appInfo.getDownloadFileUrl();
        int classId = appInfo.getDownloadFileType();
        String filePath = DownloadHelper.createAppSavePath(appInfo);
        String fileName = DownloadHelper.createAppFileName(appInfo);
        long fileSize = appInfo.getFileSize();

        String id = String.valueOf(appInfo.getAppId());
        String appName = appInfo.getAppName();
        String packageName = appInfo.getPackageName();
        String versionCode = String.valueOf(appInfo.getVersionCode());
        String versionName = appInfo.getVersionName();
        String icon = appInfo.getIconUrl();
        String actionName = appInfo.getClassName();
        // Numbers are stored as decimal strings. ext8 starts from the AppInfo's virtual progress
        // and is later rewritten by getVirtualDownloadingProgress.
        String percentage = String.valueOf(appInfo.getVirtualProgress());

        String actType = String.valueOf(appInfo.getActType());

        ParamsWrapper param = new ParamsWrapper();
        param.setKey(key);
        param.setResUrl(resUrl);
        param.setFilePath(filePath);
        param.setFileName(fileName);
        param.setFileSize(fileSize);
        param.setClassId(classId);

        param.setExt1(id);
        param.setExt2(appName);
        param.setExt3(packageName);
        param.setExt4(versionCode);
        param.setExt5(versionName);
        param.setExt6(icon);
        param.setExt7(actionName);
        param.setExt8(percentage);

        // startDownload compares ext9 with "1" to decide whether to open the URL instead of
        // downloading.
        param.setExt9(actType);
        return param;
    }

    /**
     * 把下载文件转为下载参数
     *
     * @param downloadFile
     * @return
     */
    public static ParamsWrapper createParamsWrapperFromDownloadFile(DownloadFile downloadFile) {

        // Copies every field one to one, ext8 included, so a restarted download keeps the virtual
        // progress already shown.
        String key = downloadFile.getKey();
        String resUrl = downloadFile.getResUrl();
        int classId = downloadFile.getClassId();
        String filePath = downloadFile.getFilePath();
        String fileName = downloadFile.getFileName();
        long fileSize = downloadFile.getFileSize();

        String id = downloadFile.getExt1();
        String appName = downloadFile.getExt2();
        String packageName = downloadFile.getExt3();
        String versionCode = downloadFile.getExt4();
        String versionName = downloadFile.getExt5();
        String icon = downloadFile.getExt6();
        String actionName = downloadFile.getExt7();
        // 这里进度用虚拟的
        String percentage = downloadFile.getExt8();

        String actType = downloadFile.getExt9();

        ParamsWrapper param = new ParamsWrapper();
        param.setKey(key);
        param.setResUrl(resUrl);
        param.setClassId(classId);
        param.setFilePath(filePath);
        param.setFileName(fileName);
        param.setFileSize(fileSize);

        param.setExt1(id);
        param.setExt2(appName);
        param.setExt3(packageName);
        param.setExt4(versionCode);
        param.setExt5(versionName);
        param.setExt6(icon);
        param.setExt7(actionName);
        param.setExt8(percentage);
        param.setExt9(actType);

        return param;
    }

    /**
     * 把下载参数转为下载信息
     *
     * @param param
     * @return
     */
    public static AppInfo createAppInfoFromParamsWrapper(ParamsWrapper param) {
        String key = param.getKey();
        String resUrl = param.getResUrl();
        String filePath = param.getFilePath();
        long fileSize = param.getFileSize();

        // A null ext string becomes 0. Any other non-numeric value, an empty string included,
        // makes parseLong or parseInt throw NumberFormatException.
        long id = param.getExt1() != null ? Long.parseLong(param.getExt1()) : 0;
        String appName = param.getExt2();
        String packageName = param.getExt3();
        int versionCode = param.getExt4() != null ? Integer.parseInt(param.getExt4()) : 0;
        String versionName = param.getExt5();
        String icon = param.getExt6();
        String actionName = param.getExt7();
        int percentage = param.getExt8() != null ? Integer.parseInt(param.getExt8()) : 0;
        int actType = param.getExt9() != null ? Integer.parseInt(param.getExt9()) : 0;

        // classId and fileName are not carried into the AppInfo, and the key becomes the file
        // hash.
        AppInfo appInfo = new AppInfo();

        appInfo.setFileHash(key);
        appInfo.setAppId(id);
        appInfo.setAppName(appName);
        appInfo.setPackageName(packageName);
        appInfo.setIconUrl(icon);
        appInfo.setClassName(actionName);
        appInfo.setFilePath(filePath);
        appInfo.setVersionCode(versionCode);
        appInfo.setVersionName(versionName);
        appInfo.setDownloadUrl(resUrl);
        appInfo.setFileSize(fileSize);
        appInfo.setVirtualProgress(percentage);
        appInfo.setActType(actType);

        return appInfo;
    }

    /**
     * 把下载文件转成下载信息
     *
     * @param downloadFile
     * @return
     */
    public static AppInfo createAppInfoFromDownloadFile(DownloadFile downloadFile) {

        String key = downloadFile.getKey();
        String resUrl = downloadFile.getResUrl();
        String filePath = downloadFile.getFilePath();
        long fileSize = downloadFile.getFileSize();

        // Here an empty or null ext1 gives id -1 and an empty ext4 gives 0. ext8 and ext9 are only
        // null-checked, so an empty string there throws NumberFormatException.
        long id = !TextUtils.isEmpty(downloadFile.getExt1()) ? Long.parseLong(downloadFile.getExt1()) : -1;
        String appName = downloadFile.getExt2();
        String packageName = downloadFile.getExt3();
        int versionCode = !TextUtils.isEmpty(downloadFile.getExt4()) ? Integer.parseInt(downloadFile.getExt4()) : 0;
        String versionName = downloadFile.getExt5();
        String icon = downloadFile.getExt6();
        String actionName = downloadFile.getExt7();

        int percentage = downloadFile.getExt8() != null ? Integer.parseInt(downloadFile.getExt8()) : 0;
        int actType = downloadFile.getExt9() != null ? Integer.parseInt(downloadFile.getExt9()) : 0;

        AppInfo appInfo = new AppInfo();

        appInfo.setFileHash(key);
        appInfo.setAppId(id);
        appInfo.setAppName(appName);
        appInfo.setPackageName(packageName);
        appInfo.setIconUrl(icon);
        appInfo.setClassName(actionName);
        appInfo.setFilePath(filePath);
        appInfo.setVersionCode(versionCode);
        appInfo.setVersionName(versionName);
        appInfo.setDownloadUrl(resUrl);
        appInfo.setFileSize(fileSize);
        appInfo.setVirtualProgress(percentage);
        appInfo.setActType(actType);

        return appInfo;
    }

    /**
     * 缓存中存在且未下载完成
     *
     * @param key
     * @return
     */
    public static boolean isDownloadingStop(String key) {

        // Looks only at the service's cache. Any cached state other than 5 returns true, and a key
        // the service does not know returns false.
        DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(key);
        // 5 为下载完成状态
        return downloadFile != null && downloadFile.getState() != 5;
    }

    /**
     * 是否存在下载完成的文件, 查询数据库, 慢速, 并检查文件是否存在
     *
     * @param key
     * @return
     */
    public static boolean isDownloadFinish(String key) {

        // Reads the database record, and for state 5 also requires the saved file to exist at its
        // path. A finished record whose file was removed returns false.
        DownloadFile downloadFile = DownloadOperator.getInstance().query(key);

        if (downloadFile != null && downloadFile.getState() == 5) {
            return FileUtil.isFileExist(downloadFile.getFilePath());
        } else {
            return false;
        }
    }

    /**
     * 是否存在下载完成的文件
     * 快速检查, 快速检查下载文件下载成功文件是否存在, 不报错
     *
     * @param key
     */
    public static boolean isDownloadFinishFast(String key) {
        // Same rule as isDownloadFinish, but it reads the service cache, and an empty key returns
        // false up front.
        if (!TextUtils.isEmpty(key)) {
            DownloadFile downloadFile = DownloadServiceUtil.getDownloadFileFromCache(key);
            if (downloadFile != null) {
                if (downloadFile.getState() == 5) {
                    return FileUtil.isFileExist(downloadFile.getFilePath());
                }
            }
        }
        return false;
    }

    /**
     * 取消下载, 移除缓存并发送下载状态广播
     *
     * @param downloadFile the download file
     * @param realDelete   whether to really delete
     */
    public static void cancelDownload(DownloadFile downloadFile, boolean realDelete) {
        // The service cancels first, then the UI cache entry is removed, then receivers are told.
        // A receiver that reloads from DownloadCacheManager therefore no longer finds the key.
        DownloadServiceUtil.cancelDownload(downloadFile, realDelete);
        // 删除记录
        DownloadCacheManager.removeDownloadFile(downloadFile.getKey());

        Intent intent = createDownloadStateIntent(downloadFile.getKey(), -1, -1);
        CYApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Description: 获取当前文件的大小 格式是 100b/100kb这种
     *
     * @param downloadFile the download file
     * @return the file size intro
     */
    public static String getFileSizeIntro(DownloadFile downloadFile) {

        String fileSizeIntro;

        if (downloadFile != null) {
            long haveRead = downloadFile.getHaveRead();
            long fileSize = downloadFile.getFileSize();
            String readSize = AppUtil.getSizeStr(haveRead);
            String totalSize = AppUtil.getSizeStr(fileSize);

            // 已经下载文件的大小 总文件的大小
            fileSizeIntro = "" + readSize + "/" + totalSize;

        } else {
            // A null file shows placeholders instead of sizes.
            fileSizeIntro = "--/--";
        }

        return fileSizeIntro;
    }

    /**
     * Get downloading speed string.
     *
     * @param downloadFile the download file
     * @return the string
     */
    public static String getDownloadingSpeed(DownloadFile downloadFile) {

        // Returns an empty string for a null file.
        String speedStr = "";

        if (downloadFile != null) {
            int speed = downloadFile.getStatis().getCurrentSpeed();
            speedStr = speed + "K/S";

            speedStr = "" + speedStr;

        }

        return speedStr;
    }

    /**
     * Description:
     * 生成虚拟的下载进度
     * 这里保证虚拟的进度不需要特别精准，只要保证滚动起来，实际下载完之后显示完成状态就可以
     *
     * @param downloadFile the download file
     * @return the virtual downloading progress
     */
    public static int getVirtualDownloadingProgress(DownloadFile downloadFile) {

        int tempPercent = 0;

        if (downloadFile != null) {

            // progress is the real 0 to 100 percentage. ext8 holds the last virtual figure shown.
            int progress = getDownloadingProgress(downloadFile);
            String key = downloadFile.getKey();

            if (DownloadServiceUtil.isDownloading(key)) { // 只有正在下载的文件才能虚拟进度

                int speed = downloadFile.getStatis().getCurrentSpeed();

                // ext8 must hold an integer string here; a non-numeric value throws
                // NumberFormatException.
                if (downloadFile.getExt8() != null) {
                    tempPercent = Integer.parseInt(downloadFile.getExt8());
                }

                // With no stored value, the virtual progress starts at 80% of the real progress.
                if (tempPercent == 0) {
                    tempPercent = (int) (progress * 0.8f);
                }

                if (speed > 0) {

                    // The virtual value is 80% of the real one plus 3% to 10% depending on speed,
                    // with slower speeds adding more, so it stays at or below 90. Example:
                    // progress 50 and speed 30 give 40 + 5 = 45.
                    int temp = (int) (progress * 0.8f);
                    if (speed < 50) {

                        temp += (int) (progress * 0.1f);

                    } else if (speed < 100) {

                        temp += (int) (progress * 0.08f);

                    } else if (speed < 150) {

                        temp += (int) (progress * 0.06f);

                    } else if (speed < 250) {

                        temp += (int) (progress * 0.05f);

                    } else {

                        temp += (int) (progress * 0.03f);
                    }

                    // max keeps the stored value from moving backwards. At speed 0 the stored
                    // value is kept as it is.
                    tempPercent = Math.max(tempPercent, temp);
                }

                // Written back to ext8 so the next call starts from it.
                downloadFile.setExt8(String.valueOf(tempPercent));
            } else {

                // A file the service is not downloading shows its real progress, so a completed
                // file can show 100 even though its virtual value stayed below 90.
                tempPercent = progress;
            }
        }

        return tempPercent;

    }

    /**
     * Description: 获取虚拟的下载速度, 把真实速度随机拆成两部分显示
     *
     * @param key the key
     * @return the virtual downloading speed
     */
    public static String getVirtualDownloadingSpeed(String key) {

        String speedStr = "";
        DownloadFile cacheFile = DownloadServiceUtil.getDownloadFileFromCache(key);
        if (cacheFile != null) {

            int realSpeed = cacheFile.getStatis().getCurrentSpeed();

            // A zero speed shows a placeholder instead of splitting.
            if (realSpeed == 0) {

                speedStr = "--KB/s";

            } else {
                float percent = AppUtil.getRandomPercent(15, 25);
                // The two parts always add up to realSpeed because the second is the remainder.
                // Example with percent 0.2: 200 becomes "160 + 40 KB/s".
                int tempSpeed = (int) (realSpeed * (1 - percent));
                int tempSpeed2 = realSpeed - tempSpeed;
                speedStr = tempSpeed + " + " + tempSpeed2 + " KB/s";
            }

        }

        return speedStr;
    }

    /**
     * Description: 获取剩余时间
     *
     * @param downloadFile the download file
     * @return the remain time
     */
    public static String getDownloadRemainTime(DownloadFile downloadFile) {

        StringBuffer sb = new StringBuffer();

        if (downloadFile != null) {

            long haveRead = downloadFile.getHaveRead();
            long fileSize = downloadFile.getFileSize();

            // Speed is K/S times 1024, so the remaining time is remaining bytes over bytes per
            // second. A null file gives an empty string.
            long speed = downloadFile.getStatis().getCurrentSpeed() * 1024;

            sb.append("还剩");
            if (speed > 0) {

                long remainSize = (fileSize - haveRead);
                // Seconds are whole and truncated, and 60 or more is shown as whole minutes.
                // Example at 100 K/S: 3,072,000 bytes left is 30 seconds, and 12,288,000 bytes
                // left is 120 seconds, shown as 2 minutes.
                int remainTime = (int) (remainSize / speed);

                if (remainTime >= 60) {

                    remainTime = remainTime / 60;
                    sb.append(remainTime + "分钟");

                } else {

                    sb.append(remainTime + "秒");
                }

            } else {

                sb.append("--");
            }

        }

        return sb.toString();
    }

    /**
     * Get continue downloading files array list.
     *
     * @return the array list
     */
    public static ArrayList<DownloadFile> getContinueDownloadingFiles() {

        ArrayList<DownloadFile> cacheFiles = DownloadCacheManager.getAllCacheFiles();
        ArrayList<DownloadFile> downloadingFiles = new ArrayList<>();

        // Keeps cached files that are not in state 5 and not flagged deleted (isDelete 1), and
        // returns them in a new list.
        for (DownloadFile temp : cacheFiles) {

            if (temp != null && temp.getState() != 5) { // 排除完成的文件

                // 排除删除的文件
                if (temp.isDelete() != 1) {
                    downloadingFiles.add(temp);
                }
            }
        }

        return downloadingFiles;
    }

    /**
     * Description:get all download files which have been successfully downloaded
     *
     * @param containDeleteFile if contains deleted files
     * @return ArrayList
     */
    public static ArrayList<DownloadFile> getAllDownloadedFiles(boolean containDeleteFile) {

        ArrayList<DownloadFile> cacheFiles = DownloadCacheManager.getAllCacheFiles();
        ArrayList<DownloadFile> downloadedFiles = new ArrayList<>();

        for (DownloadFile temp : cacheFiles) {

            if (temp != null && temp.getState() == 5) { // 成功，排除失败

                Context context = CYApplication.getContext();
                // A finished file counts when its APK is still on disk or the package in ext3 is
                // installed. Files flagged deleted are included only when containDeleteFile is
                // true.
                if (FileUtil.isFileExist(temp.getFilePath())
                        || AppUtil.checkAppExistSimple(context, temp.getExt3())) { // 安装包存在 或者 游戏存在
                    if (containDeleteFile) {// 包含删除文件

                        downloadedFiles.add(temp);

                    } else {// 只包含未删除文件

                        if (temp.isDelete() != 1) {
                            downloadedFiles.add(temp);
                        }
                    }
                }
            }
        }

        return downloadedFiles;
    }

    /**
     * Set all downloaded files deleted.
     */
    public static void setAllDownloadedFileDeleted() {

        ArrayList<DownloadFile> cacheFiles = DownloadCacheManager.getAllCacheFiles();
        // Flags the matching cache entries in memory, then one database call flags the finished
        // records. The entries stay in the cache, only flagged.
        for (DownloadFile temp : cacheFiles) {

            if (temp.getState() == 5) {
                temp.setDelete(1);
            }
        }

        DownloadOperator.getInstance().setAllHasDownloadedFileRemove(1);
    }

    /**
     * Set download file deleted.
     *
     * @param key the key
     */
    public static void setDownloadFileDeleted(String key) {

        // The database is updated even when the key is not cached.
        DownloadFile cacheFile = DownloadCacheManager.getDownloadFile(key);

        if (cacheFile != null) {
            cacheFile.setDelete(1);
        }
        DownloadOperator.getInstance().setHasDownloadedFileRemove(key);
    }

}
