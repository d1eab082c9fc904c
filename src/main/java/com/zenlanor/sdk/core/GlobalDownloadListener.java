/*
 * Turns download progress and error callbacks into broadcasts on the stored Context. Each
 * broadcast is built by DownloadHelper.createDownloadIntent from the file's key, a fixed type code
 * (16 for progress, 17 for errors) and the reported value.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;

/**
 * 下载APK进度监听接口实现类
 */
public class GlobalDownloadListener implements IProgressListener {
	private Context mContext;
	public GlobalDownloadListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onProgressChanged(DownloadFile aDownloadFile, int state) {
		// Only states 1, 4, 5 and 6 are broadcast; any other state is dropped without notice.
		String downloadKey = aDownloadFile.getKey();
		/** 仅对部分下载状态发送广播 **/
		if (state == 1 || 
				state == 4 ||
				state == 5 ||
				state == 6) {
			Intent splitIntent = DownloadHelper.createDownloadIntent(downloadKey,
					16, state);
			mContext.sendBroadcast(splitIntent);
		}
		
	}

	@Override
	public void onError(DownloadFile aDownloadFile, int error) {
		// Errors 10, 13 and 17 produce no broadcast; every other code is forwarded unchanged.
		if (error != 10 
				&& error != 13
				&& error != 17){// 过滤掉部分错误类型,不发送广播
			String downloadKey = aDownloadFile.getKey();
			Intent errorIntent = DownloadHelper.createDownloadIntent(downloadKey,
					17, error);
			mContext.sendBroadcast(errorIntent);
		}
	}
}
