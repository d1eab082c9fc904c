/*
 * Loads bitmaps from three sources: an in-memory soft-reference cache keyed by image URL, a file
 * at the caller's save path, and an HTTP download that is written to a temporary file and then
 * renamed to that path. loadImage returns a result right away only from memory. Otherwise it
 * queues a ThreadPoolTask and returns null. The task decodes the file or downloads it, caches the
 * result and hands it to the Handler. The Handler calls the ImageCallback registered for the key
 * and drops the key from the in-flight map. That map stops duplicate requests, and the rejection
 * policy and failed downloads also remove keys from it.
 */
package com.zenlanor.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.AbstractRequestPackage;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.utils.BitmapUtil;
import com.zenlanor.framework.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	/**
	 * Optional post-processor for freshly downloaded files. When set, loadImageFromUrl uses it
	 * instead of BitmapUtil and ignores width and height. The SD-card branch of ThreadPoolTask
	 * never calls it.
	 */
	private IHandleNetBitmap mHandleBitmap;
	
	/**
	 * Used only as the initial capacity of mBitmapCache.
	 */
	private static final int MAX_CACHE_SIZE = 20;

	// 软引用Bitmap的缓存Map
	private HashMap<String, SoftReference<Bitmap>> mBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			MAX_CACHE_SIZE, 0.75f, true);

	/**
	 * Maps each key with a queued or running task to the callback from its first request. A key
	 * stays here until the handler delivers the result, the download fails, or the rejection
	 * policy drops its task.
	 */
	private LinkedHashMap<String, ImageCallback> mImageLoadingTasks = new LinkedHashMap<String, ImageCallback>(
			0);

	private ThreadPoolExecutor mThreadPoolExecutor;

	/**
	 * Runs when the 40-slot queue is full and both threads are busy. It discards the oldest queued
	 * task and forgets its key, so a later loadImage can retry it, then enqueues the new task in
	 * its place. If that offer still fails, the new key is forgotten instead. After shutdown it
	 * does nothing.
	 */
	private RejectedExecutionHandler mRejectedExecutionHandler = new RejectedExecutionHandler() {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if (!executor.isShutdown()) {
				BlockingQueue<Runnable> queue = executor.getQueue();
				Runnable cancelRunnable = queue.poll();
				if (cancelRunnable instanceof ThreadPoolTask) {
					String key = ((ThreadPoolTask) cancelRunnable).key;
					mImageLoadingTasks.remove(key);
					Log.d("tag", "---rejected task. " + key);
					boolean b = queue.offer(r);
					if (!b) {
						String rejectedKey = ((ThreadPoolTask) r).key;
						mImageLoadingTasks.remove(rejectedKey);
					}
				}
			}
		}
	};

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the loader. Callbacks and the failure cleanup run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = msg.obj == null ? null : (Bitmap) msg.obj;
			String key = msg.getData().getString("key");

			ImageCallback imageCallback = mImageLoadingTasks.get(key);
			if (imageCallback != null) {
				imageCallback.imageLoaded(bitmap, key);
			}
			mImageLoadingTasks.remove(key);
			
			Log.d("load img sucess",key);
		}
	};

	public AsyncImageLoader() {
		// With one core thread and a bounded queue, a second thread starts only when the queue is
		// full. The first task runs, the next 40 wait, the 42nd starts the second thread, and the
		// 43rd goes to the rejection policy. An idle extra thread ends after 3 seconds.
		mThreadPoolExecutor = new ThreadPoolExecutor(1, 2, 3, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(40), mRejectedExecutionHandler);
	}

	/**
	 * Recycles the cached bitmaps, including ones already handed to callers, but leaves their
	 * entries in place. getBitmapFromCache later sees isRecycled and removes those entries.
	 */
	public void clearBitmap() {
		for (SoftReference<Bitmap> softBitmap : mBitmapCache.values()) {
			if (softBitmap != null) {
				Bitmap bitmap = softBitmap.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}

		System.gc();
	}

	public Bitmap loadImage(Context context, String key, String imageurl,
			String savePath, ImageCallback imageCallback) {
		return loadImage(context, key, imageurl, savePath, imageCallback, -1,
				-1);
	}

	/**
	 * The first step:getBitmapFromCache.<br>
	 * The next step if first fails.
	 */
	public Bitmap loadImage(Context context, String key, String imageurl,
			String savePath, ImageCallback imageCallback, int width, int height) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		// Returned value
		Bitmap bitmap = null;

		// loadImage from cache.
		bitmap = getBitmapFromCache(imageurl);
		if (bitmap != null) {
			return bitmap;
		} else {
			if(TextUtils.isEmpty(savePath)){
				return null;
			}
			if (!SDCardUtil.hasSDCard()) {
				// The missing-card toast is shown once per loader instance; the low-space toast is
				// shown on every call.
				if(!showNoSdcardToast){
					ToastUtil.showMsg("SD卡未挂载");
					showNoSdcardToast = true;
				}
				return null;
			} else if (!SDCardUtil.hasEnoughSpace(1024 * 1024)) {
				ToastUtil.showMsg("SD卡空间已满，无法加载更多内容");
				return null;
			}
			
			// A repeated request for a key that is already loading is not queued again, and its
			// imageCallback is dropped, so only the first callback is called.
			if (!mImageLoadingTasks.containsKey(key)) {
				Log.d("key",key);
				Log.d("count","" + mImageLoadingTasks.size());
				
				addToDownloadPool(key, imageurl, savePath, imageCallback,
						width, height);
			} else {
				LogUtil.d(TAG, "loading:" + key);
			}
		}
		// Null here means the result, if any, arrives later through imageCallback.
		return null;
	}

	private synchronized void addToDownloadPool(String key, String imageurl,
			String savePath, ImageCallback imageCallback, int width, int height) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(imageurl)) {
			return;
		}
		// Registered before execute so that the rejection policy, which may run inside execute,
		// can find and remove the key.
		mImageLoadingTasks.put(key, imageCallback);
		ThreadPoolTask threadPoolTask = new ThreadPoolTask(key, imageurl,
				savePath, width, height);
		mThreadPoolExecutor.execute(threadPoolTask);
	}

	public void clearCache(){
		clearBitmap();
		// shutdownNow interrupts running tasks and discards queued ones. The executor is not
		// recreated, so later loads cannot run.
		mThreadPoolExecutor.shutdownNow();
		mBitmapCache.clear();
		mImageLoadingTasks.clear();
	}
	
	private void refreshUi(String key, Bitmap bitmap) {
		// The bitmap travels as msg.obj and the key in a Bundle, which moves delivery from the
		// pool thread to the handler thread.
		Message message = handler.obtainMessage();
		message.obj = bitmap;

		Bundle data = new Bundle();
		data.putString("key", key);
		message.setData(data);

		handler.sendMessage(message);
	}

	// 从缓存中获取图片
	private Bitmap getBitmapFromCache(String imageurl) {
		synchronized (mBitmapCache) {
			SoftReference<Bitmap> softBitmap = mBitmapCache.get(imageurl);
			if (softBitmap != null) {
				Bitmap bitmap = softBitmap.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					LogUtil.d(TAG, "getBitmapFromCache.");
					// 将最近访问的元素移到链表尾部
					mBitmapCache.remove(imageurl);
					mBitmapCache.put(imageurl, softBitmap);
					return bitmap;
				} else {
					// An entry whose bitmap was collected or recycled is dropped, so the next call
					// misses cleanly.
					mBitmapCache.remove(imageurl);
				}
			}
			return null;
		}
	}

	private void addBitmapToCache(String imageurl, Bitmap bitmap) {
		synchronized (mBitmapCache) {
			mBitmapCache.put(imageurl, new SoftReference<Bitmap>(bitmap));
		}
	}

	private boolean showNoSdcardToast = false;
	
	private class ThreadPoolTask implements Runnable {
		String key;
		String imageurl;
		String savePath;
		int width;
		int height;

		public ThreadPoolTask(String key, String imageurl, String savePath,
				int width, int height) {
			this.key = key;
			this.imageurl = imageurl;
			this.savePath = savePath;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			Log.d("exe",key);
			// loadImage from sdcrad.
			File file = new File(savePath);
			// An empty or undecodable file falls through to the network download, which overwrites
			// savePath.
			if (file.exists() && file.length() > 0) {
				Bitmap bitmap;
				// The sized decode is used only when both dimensions are positive. The -1 defaults
				// of the short loadImage select a full decode.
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

			// loadImage from network.
			Bitmap bitmap = loadImageFromUrl(imageurl, savePath, width, height);
			if (bitmap != null) {
				addBitmapToCache(imageurl, bitmap);

				refreshUi(key, bitmap);

				LogUtil.d(TAG, "loadImageFromUrl success.");
			} else {
				// Failure calls no callback. The key is released on the handler thread so that the
				// next loadImage can retry.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mImageLoadingTasks.remove(key);
						LogUtil.d(TAG, "loadImageFromUrl faile.");
					}
				});
			}
		}

	}

	/**
	 * Request description for MyHttpClient.download that carries only the URL, with empty GET
	 * parameters and no POST body.
	 */
	static class ImageRequestPackage extends AbstractRequestPackage {
		private String reqUrl;

		public ImageRequestPackage(String url) {
			reqUrl = url;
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

	public static class ImageDownloadListener implements MyHttpClient.IDownloadListener {
		private String savePath;

		/**
		 * Opened lazily on the first chunk, so a download that delivers no data creates no file.
		 * The caller must call close.
		 */
		private FileOutputStream fos;

		public ImageDownloadListener(String savePath) {
			this.savePath = savePath;
		}

		@Override
		public void onProgressChanged(byte[] data, int offset, int length,
				int progress) {
			try {
				if (fos == null) {
					File file = new File(savePath);
					if (!file.exists()) {
						// 创建文件夹
						File parent = file.getParentFile();
						if (!parent.exists()) {
							parent.mkdirs();
						}

						// 创建文件
						file.createNewFile();
					}

					fos = new FileOutputStream(file);
				}

				fos.write(data, offset, length);
			} catch (Exception e) {
				// The error flag stays set. loadImageFromUrl checks it after close and deletes the
				// temp file instead of renaming it.
				isError = true;
				e.printStackTrace();
			}
		}

		private boolean isError;

		public boolean isError() {
			return isError;
		}

		public void close() {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					isError = true;
					e.printStackTrace();
				}
				fos = null;
			}
		}
	}

	public Bitmap loadImageFromUrl(String url, String savePath, int width,
			int height) {
		Bitmap bitmap = null;
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath))return bitmap;
		
		// Each download writes its own temp file, so savePath only ever appears whole.
		String savePathTemp = savePath + "." + Thread.currentThread().getId() + ".tmp";
		
		// For savePath "/sd/a.jpg" on thread 12, the temporary file is "/sd/a.jpg.12.tmp".
		ImageRequestPackage req = new ImageRequestPackage(url);
		ImageDownloadListener listener = new ImageDownloadListener(savePathTemp);
		try {
			// Blocks the calling thread until the transfer ends. An exception discards the partial
			// file and returns null.
			MyHttpClient.download(req, listener);
		} catch (Exception e) {
			listener.close();
			FileUtil.deleteFile(savePathTemp);
			
			return bitmap;
		}
		listener.close();

		if (listener.isError()) {
			FileUtil.deleteFile(savePathTemp);
		} else {
			// Only a file downloaded without error replaces savePath. mHandleBitmap receives a
			// null bitmap and the final path.
			FileUtil.rename(savePathTemp, savePath);
			// loadImage.
			if(mHandleBitmap != null){
				bitmap = mHandleBitmap.doWithNetBitmap(null, savePath);
			}else{
				if(width > 0 && height > 0){
					bitmap = BitmapUtil.decodeFile(savePath, width, height);
				}else{
					bitmap = BitmapUtil.decodeFile(savePath);
				}
			}
		}

		return bitmap;
	}
	
	public void setHandleNetBitmap(IHandleNetBitmap listener){
		mHandleBitmap = listener;
	}

	/**
	 * Called on the handler thread with the decoded bitmap and the request key. It is never called
	 * when the download fails.
	 */
	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String key);
	}
	
	public static interface IHandleNetBitmap{
		Bitmap doWithNetBitmap(Bitmap bitmap , String savePath);
	}
}
