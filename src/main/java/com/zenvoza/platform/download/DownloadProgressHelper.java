/*
 * Relays download progress and error callbacks onto the main thread. It registers itself with
 * DownloadServiceUtil in onCreate and unregisters in onDestroy, so each onCreate needs a later
 * onDestroy to stop the callbacks. Each callback is packed into a Message, and UiHandler calls the
 * listener from the main looper.
 */
package com.zenvoza.platform.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;

import java.lang.ref.WeakReference;

/**
 * 下载进度监听 {@link #onProgressChanged(DownloadFile, int)}
 */
public class DownloadProgressHelper implements IProgressListener {

    /**
     * These codes tell the two kinds of callback apart inside the one handler.
     */
    private static final int MSG_PROGRESS_CHANGED = 0x1000;

    private static final int MSG_ERROR = 0x1001;
    private OnProgressChangeListener mOnProgressChangeListener;
    private UiHandler mHandler;

    public DownloadProgressHelper(OnProgressChangeListener onProgressChangeListener) {
        this.mOnProgressChangeListener = onProgressChangeListener;
        // Bound to the main looper, so the listener runs on the UI thread whichever thread reports
        // progress.
        this.mHandler = new UiHandler(Looper.getMainLooper(), mOnProgressChangeListener);
    }

    public void onCreate() {
        DownloadServiceUtil.addListener(this);
    }

    public void onDestroy() {
        DownloadServiceUtil.removeListener(this);
    }

    @Override
    public void onProgressChanged(DownloadFile downloadFile, int state) {
        // obtainMessage takes a pooled Message, with arg1 carrying the state and obj the file.
        final Message msg = mHandler.obtainMessage();
        msg.what = MSG_PROGRESS_CHANGED;
        msg.obj = downloadFile;
        msg.arg1 = state;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(DownloadFile downloadFile, int errorNo) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_ERROR;
        msg.obj = downloadFile;
        msg.arg1 = errorNo;
        mHandler.sendMessage(msg);
    }

    private static class UiHandler extends Handler {
        /**
         * Held weakly: once the listener has been collected, queued messages are dropped instead
         * of delivered.
         */
        private final WeakReference<OnProgressChangeListener> mListenerReference;

        public UiHandler(Looper loop, OnProgressChangeListener listener) {
            super(loop);
            this.mListenerReference = new WeakReference<OnProgressChangeListener>(listener);
        }

        @Override
        public void handleMessage(Message message) {
            final OnProgressChangeListener listener = mListenerReference.get();
            // A null downloadFile fails the instanceof test, so that callback is silently dropped.
            if (listener != null && message.obj != null && message.obj instanceof DownloadFile) {
                final DownloadFile downloadFile = (DownloadFile) message.obj;
                switch (message.what) {
                case MSG_PROGRESS_CHANGED:
                    final int state = message.arg1;
                    listener.onProgressChanged(downloadFile, state);
                    break;
                case MSG_ERROR:
                    final int errorNo = message.arg1;
                    listener.onError(downloadFile, errorNo);
                    break;
                default:
                }
            }
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DownloadFile downloadFile, int state);

        void onError(DownloadFile downloadFile, int errorNo);
    }

}
