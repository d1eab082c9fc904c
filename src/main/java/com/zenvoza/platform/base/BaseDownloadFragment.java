/*
 * In onCreate it creates a DownloadProgressHelper with this fragment as its listener and calls the
 * helper's onCreate. In onDestroy it calls the helper's onDestroy. Subclasses implement the
 * progress callbacks and get them between those two calls.
 */
package com.zenvoza.platform.base;

import android.os.Bundle;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenvoza.platform.download.DownloadProgressHelper;

/**
 * 下载管理各页的基类：存在期间接收下载进度和错误(主线程)
 */
public abstract class BaseDownloadFragment extends BaseWorkerFragment implements DownloadProgressHelper.OnProgressChangeListener {

    private DownloadProgressHelper mDownloadProgressHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDownloadProgressHelper = new DownloadProgressHelper(this);
        mDownloadProgressHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDownloadProgressHelper.onDestroy();
    }
}
