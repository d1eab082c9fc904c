/*
 * Configures the library's base download service: records are stored through DownloadInfoSaver,
 * settings come from DownloadConfig, and log saving is switched off even though a FolderManager
 * log path is supplied.
 */
package com.zenvoza.platform.download;

import com.zenvoza.platform.core.FolderManager;
import com.zenlanor.download.IConfig;
import com.zenlanor.download.IOperator;
import com.zenlanor.framework.download.BaseDownloadService;
import com.zenlanor.framework.download.DownloadConfig;

public class DownloadService extends BaseDownloadService {

    @Override
    public void onCreate() {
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
