/*
 * Loads bitmaps for UI callers from three tiers: a soft-reference memory cache keyed by image URL,
 * then a file at savePath, then an HTTP download into that file. loadImage returns a cached bitmap
 * at once; otherwise it registers the caller's callback under key in mImageLoadingTasks and queues
 * a ThreadPoolTask on a small bounded pool. The worker decodes or downloads the image, caches it
 * and sends it through MyHandler, which runs the callback on the handler's thread and unregisters
 * the key. Failures are posted to the same handler, so the failure listener and the unregistering
 * also happen there.
 */
package com.zenvoza.platform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.platform.app.CYApplication;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.AbstractRequestPackage;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.utils.BitmapUtil;
import com.zenlanor.framework.utils.SDCardUtil;
import com.zenlanor.sdk.utils.AsyncImageLoader.ImageDownloadListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;

/**
 * 异步加载图片
 */
public class AsyncImageLoader {

    private static final String TAG = "AsyncImageLoader";
    /**
     * The third constructor argument, true, makes iteration follow access order, with the most
     * recently used entry last. Values are SoftReferences that the garbage collector may clear, so
     * every reader must check get() for null.
     */
    private HashMap<String, SoftReference<Bitmap>> mBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(20, 0.75f, true);
    /**
     * Holds the keys that have a load in flight, each mapped to the callback that will receive its
     * bitmap. An entry both blocks duplicate requests and routes the result. It is removed by
     * MyHandler on success, by the failure Runnable, or when the rejection handler drops the task.
     * A second request for the same key while it is loading is ignored, so that second callback is
     * never called.
     */
    private LinkedHashMap<String, ImageCallback> mImageLoadingTasks = new LinkedHashMap<String, ImageCallback>(0);
    private IHandleNetBitmap mHandleBitmap;
    private static final int MAX_CACHE_SIZE = 20;

    /**
     * Called when the pool already runs 3 threads and its 10-slot queue is full. It discards the
     * oldest queued task, forgets that task's key so a later request can retry it, and queues the
     * new task in the freed slot. If that offer still fails, the new task's key is forgotten
     * instead. Nothing happens once the pool is shut down.
     */
    private RejectedExecutionHandler mRejectedExecutionHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                BlockingQueue<Runnable> queue = executor.getQueue();
                //去掉最先进去的
                Runnable cancelRunnable = queue.poll();
                if (cancelRunnable instanceof ThreadPoolTask) {
                    String key = ((ThreadPoolTask) cancelRunnable).key;
                    mImageLoadingTasks.remove(key);
                    boolean b = queue.offer(r);
                    if (!b) {
                        String key2 = ((ThreadPoolTask) r).key;
                        mImageLoadingTasks.remove(key2);
                    }
                }
            }
        }
    };

    private OnImageLoadFailedListener onImageLoadFailedListener;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Two threads are kept alive; a third is created only when the 10-slot queue is full, and that
     * extra thread ends after 3 idle seconds. With 3 tasks running and 10 waiting, the 14th
     * submission goes to mRejectedExecutionHandler.
     */
    private ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(2,//核心线程数
            3, //最大线程数
            3, //空闲线程死亡存活时间
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10),
            mRejectedExecutionHandler);

    /**
     * Recycles every cached bitmap that is still reachable but leaves the entries in the map;
     * getBitmapFromCache later sees isRecycled and drops them. Callers must stop drawing these
     * bitmaps first, because drawing a recycled Bitmap fails.
     */
    public void clearBitmap() {
        synchronized (mBitmapCache) {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = mBitmapCache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                SoftReference<Bitmap> softBitmap = entry.getValue();
                if (softBitmap != null) {
                    Bitmap bitmap = softBitmap.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        System.gc();
    }

    /**
     * 加载图片
     *
     * @param key           缓存的key值
     * @param imageurl      要显示图片下载到本地的图片信息，例如icon为icon的URL，appImg为appImg的URL
     * @param savePath      从SDcard中加载图片的存储路径
     * @param imageCallback 图片加载完成回掉
     * @return 如果内存缓存中有，则返回，没有返回null
     */
    public Bitmap loadImage(String key, String imageurl, String savePath, ImageCallback imageCallback) {
        return loadImage(key, imageurl, savePath, imageCallback, -1, -1);
    }

    /**
     * Only rejects an empty key before delegating. The -1 width and height passed by the shorter
     * overload select a full-size decode.
     */
    public Bitmap loadImage(String key, String imageurl, String savePath, ImageCallback imageCallback, int width, int height) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return loadImageWithoutCheck(key, imageurl, savePath, imageCallback, width, height);
        }

    }

    /**
     * 加载图片
     *
     * @param key           缓存的key值
     * @param imageurl      要显示图片下载到本地的图片信息，例如icon为icon的URL，appImg为appImg的URL
     * @param savePath      保存路径
     * @param imageCallback 回掉
     * @param width         宽
     * @param height        高
     * @return 如果内存缓存中有，则返回，没有返回null
     */
    public Bitmap loadImageWithoutCheck(String key, String imageurl, String savePath, ImageCallback imageCallback, int width, int height) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // The memory cache is keyed by imageurl, not by key, so different keys for the same URL
        // share one bitmap. A cache hit is returned directly and the callback is not invoked.
        Bitmap bitmap = getBitmapFromCache(imageurl);
        if (bitmap != null) {
            return bitmap;
        } else {
            // Without a savePath there is no disk tier and no download, and the caller just gets
            // null. The SD-card checks show a toast and stop before anything is queued; the space
            // check passes 1024 * 1024 = 1,048,576.
            if (TextUtils.isEmpty(savePath)) {
                return null;
            } else if (!SDCardUtil.hasSDCard()) {
                ToastUtil.showMsg("SD卡未挂载");
                return null;
            } else if (!SDCardUtil.hasEnoughSpace(1024 * 1024)) {
                ToastUtil.showMsg("SD卡空间已满，无法加载更多内容");
                return null;
            }

            if (!mImageLoadingTasks.containsKey(key)) {
                addToDownloadPool(key, imageurl, savePath, imageCallback, width, height);
            } else {
                LogUtil.d(TAG, "loading:" + key);
            }
        }
        return null;
    }

    /**
     * Synchronized on the loader, so registering the callback and submitting the task happen as
     * one step for concurrent callers. The callback is put in the map before execute, so it is
     * already there when the result arrives and the rejection handler can remove it. An empty
     * imageurl returns without registering anything, so that caller gets no callback.
     */
    synchronized private void addToDownloadPool(String key, String imageurl, String savePath, ImageCallback imageCallback, int width, int height) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(imageurl)) {
            return;
        }

        mImageLoadingTasks.put(key, imageCallback);
        ThreadPoolTask threadPoolTask = new ThreadPoolTask(key, imageurl, savePath, width, height);
        Log.d("count", mThreadPoolExecutor.getTaskCount() + "");
        mThreadPoolExecutor.execute(threadPoolTask);
    }

    /**
     * The order matters. Bitmaps are recycled while still reachable through the map; shutdownNow
     * then interrupts running workers and drops queued ones; finally both maps are emptied, so any
     * pending result finds no callback. The executor is never recreated, so loads submitted
     * afterwards are not run.
     */
    public void clearCache() {
        clearBitmap();
        mThreadPoolExecutor.shutdownNow();
        mBitmapCache.clear();
        mImageLoadingTasks.clear();
    }

    /**
     * 刷新图片
     *
     * @param key       缓存的key
     * @param imgBitmap 图片的bitmap对象
     */
    private void refreshUi(String key, Bitmap imgBitmap) {
        // Runs on a worker thread. The Message carries the bitmap in obj and the key in its data
        // Bundle, so MyHandler can look up the callback on its own thread.
        Message message = mHandler.obtainMessage();
        message.obj = imgBitmap;
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        message.setData(bundle);

        mHandler.sendMessage(message);
    }

    /**
     * 从缓存中取图片
     *
     * @param imageurl 要获取图片的下载链接
     * @return 缓存中的图片，没有返回null
     */
    private Bitmap getBitmapFromCache(String imageurl) {
        synchronized (mBitmapCache) {
            // For a live entry, remove followed by put moves it to the most-recent end. A cleared
            // or recycled reference is removed instead, so the caller falls through to the disk or
            // network tier.
            SoftReference<Bitmap> softBitmap = mBitmapCache.get(imageurl);
            if (softBitmap != null) {
                Bitmap bitmap = softBitmap.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    LogUtil.d(TAG, "getBitmapFromCache.");
                    mBitmapCache.remove(imageurl);
                    mBitmapCache.put(imageurl, softBitmap);
                    return bitmap;
                } else {
                    mBitmapCache.remove(imageurl);
                }
            }
        }
        return null;
    }

    /**
     * 保存图片到缓存
     *
     * @param imageurl
     * @param bitmap
     */
    private void addBitmapToCache(String imageurl, Bitmap bitmap) {
        synchronized (mBitmapCache) {
            mBitmapCache.put(imageurl, new SoftReference<Bitmap>(bitmap));
        }
    }

    /**
     * Blocks until the download ends, then renames the temp file to savePath and decodes it. On an
     * exception or a listener error it deletes the temp file and returns null. For example,
     * savePath /sd/a.png on thread 17 downloads into /sd/a.png.17.tmp.
     */
    public Bitmap loadImageFromUrl(String url, String savePath, int width, int height) {
        Bitmap bitmap = null;
        // Each download writes its own temp file, so savePath only ever appears whole.
        String savePathTemp = savePath + "." + Thread.currentThread().getId() + ".tmp";
        ImageRequestPackage req = new ImageRequestPackage(url);
        ImageDownloadListener listener = new ImageDownloadListener(savePathTemp);
        try {
            MyHttpClient.download(req, listener);
        } catch (Exception e) {
            listener.close();
            FileUtil.deleteFile(savePathTemp);
            return bitmap;
        }
        // The listener is closed before isError is read and before the temp file is renamed or
        // deleted, so the file is no longer held open.
        listener.close();

        if (listener.isError()) {
            FileUtil.deleteFile(savePathTemp);
        } else {
            FileUtil.rename(savePathTemp, savePath);
            // When mHandleBitmap is set it takes over decoding and receives null plus the saved
            // path. Otherwise the width/height pair chooses a scaled or full-size decode, the same
            // rule ThreadPoolTask uses.
            if (mHandleBitmap != null) {
                bitmap = mHandleBitmap.doWithNetBitmap(null, savePath);
            } else if (width > 0 && height > 0) {
                bitmap = BitmapUtil.decodeFile(savePath, width, height);
            } else {
                bitmap = BitmapUtil.decodeFile(savePath);
            }
        }
        return bitmap;
    }

    public void setHandleNetBitmap(IHandleNetBitmap listener) {
        mHandleBitmap = listener;
    }

    public void setOnImageLoadFailedListener(OnImageLoadFailedListener onImageLoadFailedListener) {
        this.onImageLoadFailedListener = onImageLoadFailedListener;
    }

    public interface ImageCallback {

        public void imageLoaded(Bitmap imgBitmap, String key);
    }

    public interface IHandleNetBitmap {
        public Bitmap doWithNetBitmap(Bitmap bitmap, String savePath);
    }

    /**
     * Carries one load for one key. Its fields are set by addToDownloadPool and read on a pool
     * thread, and the rejection handler reads key to unregister a dropped task.
     */
    private class ThreadPoolTask implements Runnable {

        String key;
        String imageurl;
        String savePath;
        int width;
        int height;

        public ThreadPoolTask(String key, String imageurl, String savePath, int width, int height) {
            this.key = key;
            this.imageurl = imageurl;
            this.savePath = savePath;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            // A fixed marker URL skips the disk and the network; the task loads this application's
            // own icon and caches it under that URL.
            if ("pkg:com.zenlanor.platform".equals(imageurl)) {
                Context context = CYApplication.getContext();
                Drawable drawable = AppUtil.getApplicationIcon(context, context.getPackageName());
                if (drawable != null) {
                    Bitmap bitmap = AppUtil.drawableToBitmap(drawable);
                    addBitmapToCache(imageurl, bitmap);
                    refreshUi(key, bitmap);
                }
                return;
            }

            // A non-empty file at savePath is decoded first. If decoding returns null, the code
            // falls through and downloads the image again to the same path.
            File file = new File(savePath);
            if (file.exists() && file.length() > 0) {
                Bitmap bitmap;
                if (width > 0 && height > 0) {
                    bitmap = BitmapUtil.decodeFile(savePath, width, height);
                } else {
                    bitmap = BitmapUtil.decodeFile(savePath);
                }
                if (bitmap != null) {
                    LogUtil.d(TAG, "getBitmapFromSdcard.");
                    addBitmapToCache(imageurl, bitmap);
                    refreshUi(key, bitmap);
                    return;
                }
            }

            Bitmap bitmap = loadImageFromUrl(imageurl, savePath, width, height);
            if (bitmap != null) {
                addBitmapToCache(imageurl, bitmap);
                refreshUi(key, bitmap);
                LogUtil.d(TAG, "loadImageFromUrl success.");
            } else {
                // Posting to mHandler keeps the listener call and the removal from
                // mImageLoadingTasks on the handler's thread, as on the success path. Once the key
                // is removed, it can be requested again.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (onImageLoadFailedListener != null) {
                            onImageLoadFailedListener.onImageLoadFailed(key);
                        }

                        mImageLoadingTasks.remove(key);
                        LogUtil.d(TAG, "loadImageFromUrl faile.");
                    }
                });
            }

        }

    }

    public interface OnImageLoadFailedListener {
        void onImageLoadFailed(String key);
    }

    /**
     * The class is static and holds the loader through a WeakReference, so queued messages do not
     * keep the loader reachable. Once the loader has been collected, incoming messages are
     * ignored.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<AsyncImageLoader> mImageLoaderReference;

        public MyHandler(AsyncImageLoader imageLoader) {
            mImageLoaderReference = new WeakReference<AsyncImageLoader>(imageLoader);
        }

        @Override
        public void handleMessage(Message message) {
            if (mImageLoaderReference.get() != null) {
                Bitmap imgBitmap = message.obj == null ? null : (Bitmap) message.obj;
                String key = message.getData().getString("key");
                // The callback is looked up when the message is handled, not when it was sent, so
                // a key cleared in between gets no call. The key is removed even when no callback
                // is found.
                ImageCallback imageCallback = mImageLoaderReference.get().mImageLoadingTasks.get(key);
                if (imageCallback != null) {
                    imageCallback.imageLoaded(imgBitmap, key);
                }

                mImageLoaderReference.get().mImageLoadingTasks.remove(key);
            }
        }

    }

    /**
     * A minimal request for MyHttpClient.download in which only the URL varies: it has no query
     * string and no POST body.
     */
    static class ImageRequestPackage extends AbstractRequestPackage {
        private String reqUrl;

        public ImageRequestPackage(String url) {
            this.reqUrl = url;
        }

        @Override
        public String getGetRequestParams() {
            return "";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getUrl() {
            return reqUrl;
        }

        @Override
        public int getRequestType() {
            return 1;
        }
    }

}
