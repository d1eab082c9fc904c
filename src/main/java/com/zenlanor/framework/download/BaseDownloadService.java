/*
 * Subclasses choose the record store through createOperator and the limits through createConfig. A
 * request passes through enqueue into the waiting map; schedule moves tasks into the downloading
 * map up to the limit and starts one thread each; each thread's result comes back through
 * onTaskEnd, which saves it, tells the listeners and schedules again. mLock guards the cache and
 * both maps, and listeners are called only outside it. Records are saved when queued, stopped or
 * ended, deleted on cancel, and saved every two seconds while bytes arrive.
 */
package com.zenlanor.framework.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IConfig;
import com.zenlanor.download.IOperator;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载引擎，本地绑定的服务，onBind返回的Binder即IDownloadService。
 * 记录的状态：1 等待，2 开始连接，3 下载中，4 已暂停，5 已完成，6 已删除，7 失败。
 * 错误码：10 任务已在下载或等待，11 地址无效，12 网络错误，13 文件已下载完成，14 服务器返回错误，15 文件写入失败。
 */
public abstract class BaseDownloadService extends Service {

	private static final int STATE_WAITTING = 1;
	private static final int STATE_START = 2;
	private static final int STATE_DOWNLOADING = 3;
	private static final int STATE_STOP = 4;
	private static final int STATE_FINISH = 5;
	private static final int STATE_DELETE = 6;
	private static final int STATE_ERROR = 7;

	private static final int ERROR_EXIST = 10;
	private static final int ERROR_URL = 11;
	private static final int ERROR_NETWORK = 12;
	private static final int ERROR_FINISHED = 13;
	private static final int ERROR_HTTP = 14;
	private static final int ERROR_FILE = 15;

	/**
	 * transfer returns one of these or an error code; RESULT_STOPPED only comes with mStopped set,
	 * which makes onTaskEnd return early.
	 */
	private static final int RESULT_OK = 0;
	private static final int RESULT_STOPPED = -1;

	private static final int BUFFER_SIZE = 8192;
	/**
	 * Milliseconds between progress callbacks while the whole percent stays the same.
	 */
	private static final long PROGRESS_INTERVAL = 500;
	/**
	 * Milliseconds between record saves while bytes arrive; a resume reads the file's own length,
	 * not the saved haveRead.
	 */
	private static final long SAVE_INTERVAL = 2000;

	/**
	 * Guards mCache, mDownloading, mWaitting and mMaxDownloadingNum together with the state
	 * changes made on them.
	 */
	private final Object mLock = new Object();
	/**
	 * Every record this service knows, by key; filled by restoreFiles and by each accepted
	 * request.
	 */
	private final LinkedHashMap<String, DownloadFile> mCache = new LinkedHashMap<String, DownloadFile>();
	/**
	 * Tasks with a running thread; schedule starts no more once its size reaches
	 * mMaxDownloadingNum.
	 */
	private final LinkedHashMap<String, DownloadTask> mDownloading = new LinkedHashMap<String, DownloadTask>();
	/**
	 * Kept in request order, so schedule starts the oldest waiting task first.
	 */
	private final LinkedHashMap<String, DownloadTask> mWaitting = new LinkedHashMap<String, DownloadTask>();
	/**
	 * The listener given with a request, per key; dropped on success or cancel, kept after a stop
	 * or an error.
	 */
	private final Map<String, IProgressListener> mTaskListeners = Collections
			.synchronizedMap(new HashMap<String, IProgressListener>());
	private final CopyOnWriteArrayList<IProgressListener> mListeners = new CopyOnWriteArrayList<IProgressListener>();
	private volatile IProgressListener mGlobalListener;
	private IDownloadServiceDestoryListener mDestoryListener;
	private IOperator mOperator;
	private IConfig mConfig;
	private int mMaxDownloadingNum;
	private final DownloadBinder mBinder = new DownloadBinder();

	protected abstract IOperator createOperator();

	protected abstract IConfig createConfig();

	protected abstract String getLogFilePath();

	protected abstract boolean needSaveLog();

	@Override
	public void onCreate() {
		super.onCreate();
		// Both must exist before restoreFiles and before a bound client can call enqueue.
		mOperator = createOperator();
		mConfig = createConfig();
		mMaxDownloadingNum = mConfig.getMaxDownloadingNum();
		restoreFiles();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Stopping first saves every running and waiting record as stopped before the destroy
		// listener runs.
		mBinder.stopAll();
		if (mDestoryListener != null) {
			mDestoryListener.onDownloadServiceDestory();
		}
		super.onDestroy();
	}

	private void restoreFiles() {
		// A null selection asks for every record; DefaultOperator returns null, leaving the cache
		// empty.
		List<DownloadFile> files = mOperator.queryFile(null, null);
		if (files == null) {
			return;
		}
		synchronized (mLock) {
			for (DownloadFile file : files) {
				int state = file.getState();
				// Nothing runs in a new service, so a transfer left running by the last one is stopped.
				if (state == STATE_WAITTING || state == STATE_START || state == STATE_DOWNLOADING) {
					file.setState(STATE_STOP);
					mOperator.updateFile(file);
				}
				mCache.put(file.getKey(), file);
			}
		}
	}

	/**
	 * Returns true once queued; false after reporting ERROR_EXIST or ERROR_FINISHED to the
	 * request's listener and the shared ones.
	 */
	private boolean enqueue(ParamsWrapper params, IProgressListener listener) {
		// An empty key falls back to the URL, so keyless requests for one URL share a record.
		String key = TextUtils.isEmpty(params.getKey()) ? params.getResUrl() : params.getKey();
		DownloadFile file;
		int error = 0;
		synchronized (mLock) {
			file = mCache.get(key);
			// Tested first: a running or waiting key is refused even if its file is complete.
			if (mDownloading.containsKey(key) || mWaitting.containsKey(key)) {
				error = ERROR_EXIST;
			} else if (file != null && file.getState() == STATE_FINISH && new File(file.getFilePath()).exists()) {
				error = ERROR_FINISHED;
			} else {
				boolean isNew = file == null;
				if (isNew) {
					file = new DownloadFile();
					file.setKey(key);
				} else if (file.getState() == STATE_FINISH) {
					// The finished file is gone: fetch it again from the start.
					file.setHaveRead(0);
					file.setDelete(0);
				}
				fillFile(file, params);
				file.setState(STATE_WAITTING);
				// A new record takes its id from the operator's insert; a known one is updated and
				// keeps its id and, unless it was finished, its haveRead.
				if (isNew) {
					file.setId(mOperator.insertFile(file));
				} else {
					mOperator.updateFile(file);
				}
				mCache.put(key, file);
				// Each accepted request gets a new task, so a task stopped earlier is never run
				// again.
				mWaitting.put(key, new DownloadTask(file));
				if (listener != null) {
					// A null listener leaves the one stored for this key by an earlier request in
					// place.
					mTaskListeners.put(key, listener);
				}
			}
		}
		if (error != 0) {
			// A refused request tells its own listener, not the one of the task already there.
			DownloadFile refused = file != null ? file : newFile(key, params);
			for (IProgressListener l : listenersOf(listener)) {
				l.onError(refused, error);
			}
			return false;
		}
		notifyState(file, STATE_WAITTING);
		schedule();
		return true;
	}

	/**
	 * Builds a record that is neither cached nor stored, only to describe a refused request to
	 * listeners.
	 */
	private DownloadFile newFile(String key, ParamsWrapper params) {
		DownloadFile file = new DownloadFile();
		file.setKey(key);
		fillFile(file, params);
		return file;
	}

	private void fillFile(DownloadFile file, ParamsWrapper params) {
		file.setResUrl(params.getResUrl());
		file.setFilePath(params.getFilePath());
		String fileName = params.getFileName();
		// Example: path /sdcard/d/a.apk with an empty name gives the name a.apk.
		if (TextUtils.isEmpty(fileName) && params.getFilePath() != null) {
			fileName = new File(params.getFilePath()).getName();
		}
		file.setFileName(fileName);
		// 0 or less keeps the current size, which transfer later sets from the response.
		if (params.getFileSize() > 0) {
			file.setFileSize(params.getFileSize());
		}
		// Always overwritten, so a resumed request with class id 0 resets it.
		file.setClassId(params.getClassId());
		// The params of a resumed task may carry fewer exts than the record holds.
		if (params.getExt1() != null) file.setExt1(params.getExt1());
		if (params.getExt2() != null) file.setExt2(params.getExt2());
		if (params.getExt3() != null) file.setExt3(params.getExt3());
		if (params.getExt4() != null) file.setExt4(params.getExt4());
		if (params.getExt5() != null) file.setExt5(params.getExt5());
		if (params.getExt6() != null) file.setExt6(params.getExt6());
		if (params.getExt7() != null) file.setExt7(params.getExt7());
		if (params.getExt8() != null) file.setExt8(params.getExt8());
		if (params.getExt9() != null) file.setExt9(params.getExt9());
	}

	/** Starts waiting tasks while fewer than the maximum are running. */
	private void schedule() {
		// Tasks are collected under the lock and started after it, so listeners and thread start
		// run without mLock.
		ArrayList<DownloadTask> started = new ArrayList<DownloadTask>();
		synchronized (mLock) {
			Iterator<DownloadTask> it = mWaitting.values().iterator();
			// Example: limit 2 with one running and three waiting starts only the oldest waiting
			// one.
			while (mDownloading.size() < mMaxDownloadingNum && it.hasNext()) {
				DownloadTask task = it.next();
				it.remove();
				task.mFile.setState(STATE_START);
				mDownloading.put(task.mFile.getKey(), task);
				started.add(task);
			}
		}
		for (DownloadTask task : started) {
			notifyState(task.mFile, STATE_START);
			new Thread(task, "download:" + task.mFile.getKey()).start();
		}
	}

	private void onTaskEnd(DownloadTask task, int result) {
		DownloadFile file = task.mFile;
		synchronized (mLock) {
			// A stopped or cancelled task was already taken out and reported by whoever stopped it.
			if (task.mStopped || mDownloading.get(file.getKey()) != task) {
				return;
			}
			mDownloading.remove(file.getKey());
			file.getStatis().setCurrentSpeed(0);
			// Every failure, ERROR_URL and ERROR_HTTP included, ends in the error state and leaves
			// the maps, so the key can be requested again.
			file.setState(result == RESULT_OK ? STATE_FINISH : STATE_ERROR);
			mOperator.updateFile(file);
		}
		if (result == RESULT_OK) {
			notifyState(file, STATE_FINISH);
			// The per-key listener goes only on success; after an error it stays for a retry.
			mTaskListeners.remove(file.getKey());
		} else {
			saveLog("error " + result + " " + file.getKey() + " " + file.getResUrl());
			notifyError(file, result);
		}
		// The freed slot lets the next waiting task start.
		schedule();
	}

	/** Tells the listeners; called without holding mLock. */
	private void reportStopped(List<DownloadFile> files) {
		for (DownloadFile file : files) {
			notifyState(file, STATE_STOP);
		}
	}

	/**
	 * Called with mLock held; saves the stop at once with the speed cleared.
	 */
	private void setStopped(DownloadFile file) {
		file.getStatis().setCurrentSpeed(0);
		file.setState(STATE_STOP);
		mOperator.updateFile(file);
	}

	/**
	 * Order is task listener, added listeners, then the global one; the set skips duplicates, so a
	 * listener registered twice hears each event once.
	 */
	private ArrayList<IProgressListener> listenersOf(IProgressListener taskListener) {
		LinkedHashSet<IProgressListener> set = new LinkedHashSet<IProgressListener>();
		if (taskListener != null) {
			set.add(taskListener);
		}
		set.addAll(mListeners);
		IProgressListener global = mGlobalListener;
		if (global != null) {
			set.add(global);
		}
		return new ArrayList<IProgressListener>(set);
	}

	private void notifyState(DownloadFile file, int state) {
		// The per-key listener is looked up at each call, so one replaced by a later request gets
		// the later events.
		for (IProgressListener listener : listenersOf(mTaskListeners.get(file.getKey()))) {
			listener.onProgressChanged(file, state);
		}
	}

	private void notifyError(DownloadFile file, int errorCode) {
		for (IProgressListener listener : listenersOf(mTaskListeners.get(file.getKey()))) {
			listener.onError(file, errorCode);
		}
	}

	/**
	 * Appends one dated line to the subclass's log file when needSaveLog is true; an IOException
	 * is swallowed so logging does not change a result.
	 */
	private void saveLog(String msg) {
		if (!needSaveLog()) {
			return;
		}
		File logFile = new File(getLogFilePath());
		File parent = logFile.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(logFile, true);
			writer.write(new Date() + " " + msg + "\n");
		} catch (IOException e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * One transfer of a file on its own thread. Bytes are written under the task's lock, so once
	 * stop() returns nothing more reaches the file and its haveRead is what the file holds.
	 */
	private class DownloadTask implements Runnable {
		private final DownloadFile mFile;
		/**
		 * Set under the task lock by stop; volatile so the unlocked checks after the loop and in
		 * the catch see it.
		 */
		private volatile boolean mStopped;

		DownloadTask(DownloadFile file) {
			mFile = file;
		}

		/**
		 * Waits for a chunk being written, since the write block holds the same lock.
		 */
		synchronized void stop() {
			mStopped = true;
		}

		@Override
		public void run() {
			// Reset on each run, so it marks the current session rather than the first request.
			mFile.getStatis().setStartTime(System.currentTimeMillis());
			// onTaskEnd ignores the result if the task was stopped meanwhile.
			onTaskEnd(this, transfer());
		}

		private int transfer() {
			URL url;
			try {
				url = new URL(mFile.getResUrl());
			} catch (MalformedURLException e) {
				return ERROR_URL;
			}
			File target = new File(mFile.getFilePath());
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				// A stopped file resumes from the bytes it already has.
				long start = target.exists() ? target.length() : 0;
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(mConfig.getConnectTimeout());
				conn.setReadTimeout(mConfig.getReadTimeout());
				// Example: 3000 bytes on disk sends Range: bytes=3000-; an empty or missing file
				// asks for the whole body.
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				// 416 means the range starts past the end; if the bytes on disk equal the recorded
				// size the file counts as complete, e.g. size 5000 with 5000 bytes present. Any
				// other 416 becomes ERROR_HTTP.
				if (code == 416 && start > 0 && start == mFile.getFileSize()) {
					mFile.setHaveRead(start);
					return RESULT_OK;
				}
				// 206 means the range was honoured, so bytes are appended; a 200 restarts from
				// byte 0 and overwrites the file.
				boolean append = code == HttpURLConnection.HTTP_PARTIAL;
				if (!append && code != HttpURLConnection.HTTP_OK) {
					return ERROR_HTTP;
				}
				long haveRead = append ? start : 0;
				// The body length only, so the full size is the resumed offset plus it; -1,
				// unknown, keeps the old size.
				long length = conn.getContentLengthLong();
				if (length >= 0) {
					mFile.setFileSize(haveRead + length);
				}
				if (mFile.getMimeType() == null) {
					mFile.setMimeType(conn.getContentType());
				}
				in = conn.getInputStream();
				// The stop check and the opening share the task lock, so a returned stop keeps the
				// file from being opened or truncated.
				synchronized (this) {
					if (mStopped) {
						return RESULT_STOPPED;
					}
					try {
						File parent = target.getParentFile();
						if (parent != null) {
							parent.mkdirs();
						}
						out = new FileOutputStream(target, append);
					} catch (IOException e) {
						return ERROR_FILE;
					}
				}
				byte[] buffer = new byte[BUFFER_SIZE];
				// Starting at 0 makes the first chunk notify.
				long lastNotify = 0;
				long lastSave = System.currentTimeMillis();
				long speedTime = lastSave;
				long speedBytes = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// A stop between chunks makes the next pass return before writing.
					synchronized (this) {
						if (mStopped) {
							return RESULT_STOPPED;
						}
						try {
							out.write(buffer, 0, n);
						} catch (IOException e) {
							return ERROR_FILE;
						}
						haveRead += n;
						mFile.setHaveRead(haveRead);
						// The state moves from start to downloading only after the first bytes are
						// written.
						mFile.setState(STATE_DOWNLOADING);
					}
					long now = System.currentTimeMillis();
					speedBytes += n;
					if (now - speedTime >= 1000) {
						// Averaged over windows of at least a second, e.g. 307200 bytes in 1500 ms
						// gives 307200 * 1000 / 1500 / 1024 = 200 KB/s.
						mFile.getStatis().setCurrentSpeed((int) (speedBytes * 1000 / (now - speedTime) / 1024));
						speedTime = now;
						speedBytes = 0;
					}
					long size = mFile.getFileSize();
					// Example: 2500 of 10000 bytes is 25; with an unknown size the percent stays
					// at lastPercent, so only the time rule notifies.
					int percent = size > 0 ? (int) (haveRead * 100 / size) : lastPercent;
					if ((percent != lastPercent || now - lastNotify >= PROGRESS_INTERVAL) && !mStopped) {
						lastPercent = percent;
						lastNotify = now;
						notifyState(mFile, STATE_DOWNLOADING);
					}
					if (now - lastSave >= SAVE_INTERVAL) {
						lastSave = now;
						// Saves the current haveRead between state changes.
						mOperator.updateFile(mFile);
					}
				}
				// A stop that came after the last chunk still counts as a stop.
				if (mStopped) {
					return RESULT_STOPPED;
				}
				// A body shorter than the known size counts as a dropped connection, e.g. 8000 of
				// 10000 bytes returns ERROR_NETWORK.
				if (mFile.getFileSize() > 0 && haveRead < mFile.getFileSize()) {
					return ERROR_NETWORK;
				}
				// With no known size, the bytes read become the size.
				mFile.setFileSize(haveRead);
				return RESULT_OK;
			} catch (IOException e) {
				// An I/O failure once a stop was requested is reported as stopped, not as a
				// network error.
				return mStopped ? RESULT_STOPPED : ERROR_NETWORK;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Returned from onBind; every request, stop and query of a bound client goes through it.
	 */
	private class DownloadBinder extends Binder implements IDownloadService {

		@Override
		public boolean download(String url, String filePath, IProgressListener listener) {
			// The URL doubles as the key; name, size and class id default to null, 0 and 0.
			return download(url, url, filePath, null, 0, 0, listener);
		}

		@Override
		public boolean download(String url, String filePath, int fileClassId, IProgressListener listener) {
			return download(url, url, filePath, null, 0, fileClassId, listener);
		}

		@Override
		public boolean download(String key, String url, String filePath, int fileClassId, IProgressListener listener) {
			return download(key, url, filePath, null, 0, fileClassId, listener);
		}

		@Override
		public boolean download(String key, String url, String filePath, long fileSize, int fileClassId,
				IProgressListener listener) {
			return download(key, url, filePath, null, fileSize, fileClassId, listener);
		}

		@Override
		public boolean download(String key, String url, String filePath, String fileName, long fileSize,
				int fileClassId, IProgressListener listener) {
			// No exts are set, so an existing record keeps its ext values.
			ParamsWrapper params = new ParamsWrapper();
			params.setKey(key);
			params.setResUrl(url);
			params.setFilePath(filePath);
			params.setFileName(fileName);
			params.setFileSize(fileSize);
			params.setClassId(fileClassId);
			return download(params, listener);
		}

		@Override
		public boolean download(ParamsWrapper paramsWrapper, IProgressListener listener) {
			return enqueue(paramsWrapper, listener);
		}

		@Override
		public boolean addToWaittingQueue(ParamsWrapper paramsWrapper, IProgressListener listener) {
			// Same path as download: queued, then started if a slot is free.
			return enqueue(paramsWrapper, listener);
		}

		@Override
		public void stopDownload(String key) {
			ArrayList<DownloadFile> stopped = new ArrayList<DownloadFile>();
			synchronized (mLock) {
				// Only a running task is stopped; a waiting one stays queued.
				DownloadTask task = mDownloading.remove(key);
				if (task != null) {
					task.stop();
					// Saved after stop returns, so the stored haveRead matches the bytes in the
					// file.
					setStopped(task.mFile);
					stopped.add(task.mFile);
				}
			}
			reportStopped(stopped);
			schedule();
		}

		@Override
		public void removeFromWaittingQueue(String key) {
			ArrayList<DownloadFile> stopped = new ArrayList<DownloadFile>();
			synchronized (mLock) {
				DownloadTask task = mWaitting.remove(key);
				if (task != null) {
					setStopped(task.mFile);
					stopped.add(task.mFile);
				}
			}
			// No schedule call follows, as no running slot was freed.
			reportStopped(stopped);
		}

		@Override
		public boolean isDownloading(String key) {
			synchronized (mLock) {
				return mDownloading.containsKey(key);
			}
		}

		@Override
		public boolean isInWaittingQueue(String key) {
			synchronized (mLock) {
				return mWaitting.containsKey(key);
			}
		}

		@Override
		public DownloadFile getDownloadFile(String key) {
			// Only a key never cached here is read from the operator, and that record is not added
			// to the cache.
			DownloadFile file = getDownloadFileFromCache(key);
			if (file == null) {
				List<DownloadFile> files = mOperator.queryFile("key = ?", new String[] { key });
				if (files != null && files.size() > 0) {
					file = files.get(0);
				}
			}
			return file;
		}

		@Override
		public int getProgress(String key) {
			DownloadFile file = getDownloadFileFromCache(key);
			if (file == null || file.getFileSize() <= 0) {
				return 0;
			}
			// Example: 750 of 3000 bytes returns 25; an uncached key or unknown size returns 0.
			return (int) (file.getHaveRead() * 100 / file.getFileSize());
		}

		@Override
		public void addListener(IProgressListener listener) {
			if (listener != null) {
				mListeners.addIfAbsent(listener);
			}
		}

		@Override
		public void removeListener(IProgressListener listener) {
			mListeners.remove(listener);
		}

		@Override
		public void setGolbalListener(IProgressListener listener) {
			mGlobalListener = listener;
		}

		@Override
		public void cancelDownload(DownloadFile downloadFile, boolean deleteTempFile) {
			// The cached record is preferred; the argument is used for its key and only as a
			// fallback.
			String key = downloadFile.getKey();
			DownloadFile file;
			synchronized (mLock) {
				DownloadTask task = mDownloading.remove(key);
				if (task != null) {
					task.stop();
				}
				mWaitting.remove(key);
				file = mCache.remove(key);
				if (file == null) {
					file = downloadFile;
				}
				file.getStatis().setCurrentSpeed(0);
				file.setState(STATE_DELETE);
				// The stored record goes too, so restoreFiles will not bring it back.
				mOperator.deleteFile(key);
			}
			if (deleteTempFile && file.getFilePath() != null) {
				// Deleted after the task was stopped under its lock, so no later chunk reaches the
				// file.
				new File(file.getFilePath()).delete();
			}
			notifyState(file, STATE_DELETE);
			mTaskListeners.remove(key);
			schedule();
		}

		@Override
		public void stopAll() {
			ArrayList<DownloadFile> stopped = new ArrayList<DownloadFile>();
			synchronized (mLock) {
				// Nothing is scheduled afterwards, so every task stays stopped until requested
				// again.
				for (DownloadTask task : mDownloading.values()) {
					task.stop();
					stopped.add(task.mFile);
				}
				for (DownloadTask task : mWaitting.values()) {
					stopped.add(task.mFile);
				}
				mDownloading.clear();
				mWaitting.clear();
				for (DownloadFile file : stopped) {
					setStopped(file);
				}
			}
			reportStopped(stopped);
		}

		@Override
		public void setOnDownloadServiceDestoryListener(IDownloadServiceDestoryListener listener) {
			mDestoryListener = listener;
		}

		@Override
		public DownloadFile getDownloadFileFromCache(String key) {
			synchronized (mLock) {
				return mCache.get(key);
			}
		}

		@Override
		public ArrayList<DownloadFile> getDownloadFilesFromCache() {
			synchronized (mLock) {
				// A new list holding the live, shared records.
				return new ArrayList<DownloadFile>(mCache.values());
			}
		}

		@Override
		public void removeDownloadFileFromCache(String key) {
			synchronized (mLock) {
				// Only the cached record goes; a running or waiting task and the stored record
				// stay.
				mCache.remove(key);
			}
		}

		@Override
		public int getDownloadingSize() {
			synchronized (mLock) {
				return mDownloading.size();
			}
		}

		@Override
		public int getWaittingSize() {
			synchronized (mLock) {
				return mWaitting.size();
			}
		}

		@Override
		public void setMaxDownloadingNum(int num) {
			synchronized (mLock) {
				// A lower limit stops no running task; it only holds back starts until enough end.
				mMaxDownloadingNum = num;
			}
			schedule();
		}

		@Override
		public ArrayList<DownloadFile> getDownloadingFiles() {
			// A new list of the live records, in start order.
			ArrayList<DownloadFile> files = new ArrayList<DownloadFile>();
			synchronized (mLock) {
				for (DownloadTask task : mDownloading.values()) {
					files.add(task.mFile);
				}
			}
			return files;
		}

		@Override
		public ArrayList<DownloadFile> getWaittingFiles() {
			ArrayList<DownloadFile> files = new ArrayList<DownloadFile>();
			synchronized (mLock) {
				for (DownloadTask task : mWaitting.values()) {
					files.add(task.mFile);
				}
			}
			return files;
		}
	}
}
