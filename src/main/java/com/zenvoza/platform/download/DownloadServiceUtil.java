/*
 * Static front end for a bound download service. bindToService starts and binds DownloadService,
 * records each binding, and returns a token that unbindFromService later uses to release it. When
 * the connection arrives, ServiceBinder stores the binder in the shared sService, hands over any
 * listeners parked while unbound, and notifies the caller. The task and query methods forward to
 * sService only while it is set; otherwise they return false, 0 or null, or do nothing. The
 * exceptions are addListener, removeListener and setGolbalListener, which keep their argument for
 * the next connection.
 */
package com.zenvoza.platform.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.download.IDownloadService;
import com.zenlanor.framework.download.IDownloadServiceDestoryListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载引擎工具类
 */
public class DownloadServiceUtil {

    /**
     * Maps each ContextWrapper made in bindToService to its connection. Every call wraps anew, so
     * each binding gets its own entry. sService is cleared only when the last entry is removed.
     */
    private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

    /**
     * Binder delivered by onServiceConnected. It is null before the first connection and is reset
     * on disconnect or on the last unbind. Every forwarding method uses it as the only test of
     * being bound.
     */
    private static IDownloadService sService;

    /**
     * Listeners added while unbound, with duplicates rejected by addListener; they are replayed
     * into the service on connect and then cleared.
     */
    private static ArrayList<IProgressListener> sWattingTasks = new ArrayList<IProgressListener>();
    /**
     * Global listener requested while unbound; only the latest one is kept, and it is handed over
     * and cleared on connect.
     */
    private static IProgressListener sWattingGlobalListener = null;

    public static DownloadServiceToken bindToService(final Context context,
            final OnDownloadServiceConnectionListener onDownloadServiceConnectionListener) {
        // The fresh wrapper is both the map key and the token's context, so unbinding finds
        // exactly this entry.
        final ContextWrapper cw = new ContextWrapper(context);
        cw.startService(new Intent(cw, DownloadService.class));
        final ServiceBinder sb = new ServiceBinder(onDownloadServiceConnectionListener);
        // Flag 0 omits BIND_AUTO_CREATE, so the bind alone would not create the service; the
        // startService call above brings it up. If binding fails, nothing is recorded and null is
        // returned, which unbindFromService accepts.
        if (cw.bindService((new Intent()).setClass(cw, DownloadService.class), sb, 0)) {
            sConnectionMap.put(cw, sb);
            // The connection callback arrives later, so sService may still be null here.
            // Forwarding calls made before the connection listener fires return their defaults.
            return new DownloadServiceToken(cw);
        }
        return null;
    }

    /**
     * A null token, or one already unbound, is ignored, so a second call does nothing.
     */
    public static void unbindFromService(final DownloadServiceToken token) {
        if (token == null) {
            return;
        }
        final ContextWrapper cw = token.mWrappedContext;
        final ServiceBinder sb = sConnectionMap.remove(cw);
        if (sb == null) {
            return;
        }
        cw.unbindService(sb);
        // Android does not call onServiceDisconnected for a normal unbind, so the binder is
        // dropped here once no binding remains. Later listener calls then queue again.
        if (sConnectionMap.isEmpty()) {
            sService = null;
        }
    }

    private static boolean checkServiceBinded() {
        return sService != null;
    }

    /**
     * True once a connection has delivered a binder that implements IDownloadService.
     */
    public static boolean isInitialized() {
        return (sService != null);
    }

    /**
     * 加入下载队列
     */

    public static boolean download(String resUrl, String filePath, IProgressListener listener) {
        // When unbound, each download overload returns false and the task is not kept for later,
        // unlike listeners.
        return checkServiceBinded() ? sService.download(resUrl, filePath, listener) : false;
    }

    public static boolean download(String resUrl, String filePath, int classId, IProgressListener listener) {
        return checkServiceBinded() ? sService.download(resUrl, filePath, classId, listener) : false;
    }

    public static boolean download(String id, String resUrl, String filePath, int classId,
            IProgressListener listener) {
        return checkServiceBinded() ? sService.download(id, resUrl, filePath, classId, listener) : false;
    }

    public static boolean download(String id, String resUrl, String filePath, long fileSize, int classId,
            IProgressListener listener) {
        return checkServiceBinded() ? sService.download(id, resUrl, filePath, fileSize, classId, listener) : false;
    }

    public static boolean download(String id, String resUrl, String filePath, String fileName, long fileSize,
            int classId, IProgressListener listener) {
        return checkServiceBinded() ? sService.download(id, resUrl, filePath, fileName, fileSize, classId, listener)
                : false;
    }

    public static boolean download(ParamsWrapper paramsWrapper, IProgressListener listener) {
        return checkServiceBinded() ? sService.download(paramsWrapper, listener) : false;
    }

    /**
     * 加入等待队列
     */
    public static boolean addToWaittingQueue(ParamsWrapper paramsWrapper, IProgressListener listener) {
        // When unbound, this returns false and nothing is queued.
        return checkServiceBinded() ? sService.addToWaittingQueue(paramsWrapper, listener) : false;
    }

    /**
     * 停止任务
     */
    public static void stopDownload(String id) {
        if (checkServiceBinded()) {
            sService.stopDownload(id);
        }
    }

    /**
     * 从等待队列中移除
     */
    public static void removeFromWaittingQueue(String id) {
        if (checkServiceBinded()) {
            sService.removeFromWaittingQueue(id);
        }
    }

    /**
     * 检查任务是否已经在下载（按id检查）
     */
    public static boolean isDownloading(String id) {
        // False when unbound, which is indistinguishable from a task that is not downloading.
        return checkServiceBinded() ? sService.isDownloading(id) : false;
    }

    /**
     * 检查任务是否在等待队列中（按id检查）
     */
    public static boolean isInWaittingQueue(String id) {
        return checkServiceBinded() ? sService.isInWaittingQueue(id) : false;
    }

    /**
     * 获取下载文件信息（按id检查）
     */
    public static DownloadFile getDownloadFile(String id) {
        return checkServiceBinded() ? sService.getDownloadFile(id) : null;
    }

    public static int getProgress(String id) {
        // 0 when unbound, which is indistinguishable from a task with no progress yet.
        return checkServiceBinded() ? sService.getProgress(id) : 0;
    }

    public static void removeListener(IProgressListener listener) {
        if (checkServiceBinded()) {
            sService.removeListener(listener);
        } else {
            // When unbound, only the pending list is touched; a listener already handed to an
            // earlier connection is not reached from here.
            sWattingTasks.remove(listener);
        }
    }

    public static void addListener(IProgressListener listener) {
        if (checkServiceBinded()) {
            sService.addListener(listener);
        } else {
            // The contains check keeps each pending listener once. While bound, duplicate handling
            // is up to the service.
            if (!sWattingTasks.contains(listener)) {
                sWattingTasks.add(listener);
            }
        }
    }

    /**
     * While unbound, the listener is held and set as the global listener on connect.
     */
    public static void setGolbalListener(IProgressListener globalListener){
        if (checkServiceBinded()) {
            sService.setGolbalListener(globalListener);
        } else {
            // Overwrites any earlier pending global listener.
            sWattingGlobalListener = globalListener;
        }
    }

    /**
     * 移除并取消任务，可选是否删除文件
     */
    public static void cancelDownload(DownloadFile downloadFile, boolean deleteFile) {
        if (checkServiceBinded()) {
            // Cancelling is silently dropped when unbound; no file is deleted.
            sService.cancelDownload(downloadFile, deleteFile);
        }
    }

    /**
     * 停止所有下载任务
     */
    public static void stopAll() {
        if (checkServiceBinded()) {
            sService.stopAll();
        }
    }

    public static void setOnDownloadServiceDestoryListener(IDownloadServiceDestoryListener listener) {
        if (checkServiceBinded()) {
            // Unlike the global listener, this is not held while unbound, so it must be set after
            // the connection.
            sService.setOnDownloadServiceDestoryListener(listener);
        }
    }

    /**
     * 从缓存中获得Downloadfile
     */
    public static DownloadFile getDownloadFileFromCache(String id) {
        return checkServiceBinded() ? sService.getDownloadFileFromCache(id) : null;
    }

    /**
     * 获取正在下载队列数量;
     */
    public static int getDownloadingSize() {
        return checkServiceBinded() ? sService.getDownloadingSize() : 0;
    }

    /**
     * 获取等待队列数量
     */
    public static int getWaittingSize() {
        return checkServiceBinded() ? sService.getWaittingSize() : 0;
    }

    /**
     * 变更下载队列数量
     */
    public static void setMaxDownloadingNum(int newMaxDownloadingNum) {
        // The new limit is ignored when unbound and is not remembered for the next connection.
        if (checkServiceBinded()) {
            sService.setMaxDownloadingNum(newMaxDownloadingNum);
        }
    }

    /**
     * 获取正在下载队列数据
     */
    public static ArrayList<DownloadFile> getDownloadingFiles() {
        // These list getters return null, not an empty list, when unbound.
        return checkServiceBinded() ? sService.getDownloadingFiles() : null;
    }

    /**
     * 获取正在等待的下载任务
     */
    public static ArrayList<DownloadFile> getWaittingFiles() {
        return checkServiceBinded() ? sService.getWaittingFiles() : null;
    }

    /**
     * 获取缓存中的下载任务
     */
    public static ArrayList<DownloadFile> getDownloadFilesFromCache() {
        return checkServiceBinded() ? sService.getDownloadFilesFromCache() : null;
    }

    /**
     * 移除缓存中的下载数据
     */
    public static void removeDownloadFileFromCache(String id) {
        if (checkServiceBinded()) {
            sService.removeDownloadFileFromCache(id);
        }
    }

    /**
     * 下载服务绑定状态监听器
     */
    public interface OnDownloadServiceConnectionListener {

        void onDownloadServiceConnection();
    }

    /**
     * Holds the wrapper created by bindToService. Its field and constructor are package-private,
     * so code outside this package can only pass the token back.
     */
    public static class DownloadServiceToken {

        ContextWrapper mWrappedContext;

        DownloadServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * One instance is made per bindToService call and carries that caller's listener, but every
     * instance writes the same static sService.
     */
    private static class ServiceBinder implements ServiceConnection {

        private OnDownloadServiceConnectionListener mOnDownloadServiceConnectionListener;

        public ServiceBinder(OnDownloadServiceConnectionListener onDownloadServiceConnectionListener) {
            mOnDownloadServiceConnectionListener = onDownloadServiceConnectionListener;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Only a binder object that itself implements IDownloadService is accepted. Otherwise
            // sService stays null and the caller is not notified.
            if (service == null || !(service instanceof IDownloadService)) {
                return;
            }
            sService = (IDownloadService) service;
            // The global listener is installed before the caller is notified, so the callback sees
            // it in place.
            if (sWattingGlobalListener != null) {
                sService.setGolbalListener(sWattingGlobalListener);
                sWattingGlobalListener = null;
            }
            // The caller runs before the pending listeners are replayed. Because sService is
            // already set, any addListener made in the callback goes straight to the service.
            if (mOnDownloadServiceConnectionListener != null) {
                mOnDownloadServiceConnectionListener.onDownloadServiceConnection();
            }

            if (sWattingTasks != null && sWattingTasks.size() > 0) {
                for (IProgressListener listener : sWattingTasks) {
                    sService.addListener(listener);
                }
                // The list is cleared after the loop; removing entries while iterating would throw
                // ConcurrentModificationException.
                sWattingTasks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called only on an unexpected loss of the service. The map entries stay, so unbinding
            // still works, and new listeners queue until a reconnect.
            sService = null;
        }
    }
}
