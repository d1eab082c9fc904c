/*
 * Service subclass that gives the base download service its context, its operator and config
 * objects and its log settings, with log saving turned off.
 */
package com.zenlanor.download;

import com.zenlanor.framework.download.BaseDownloadService;
import com.zenlanor.framework.download.DownloadConfig;
import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.core.SDKControler;

public class DownloadService extends BaseDownloadService{

	@Override
	public void onCreate() {
		// Set before super.onCreate so code run during base startup can reach the context through
		// SDKControler.getContext().
		SDKControler.setContext(getApplicationContext());
		super.onCreate();
	}
	
	@Override
	protected IOperator createOperator() {
		return new DownloadInfoSaver(this);
	}

	@Override
	protected IConfig createConfig() {
		return new DownloadConfig(this);
	}
	
	@Override
	protected String getLogFilePath() {
		return FolderManager.LOG_FILE_PATH;
	}
	
	@Override
	protected boolean needSaveLog() {
		return false;
	}
}
