/*
 * Runs background tasks on one shared cached thread pool that reuses idle threads and adds threads
 * as needed.
 */
package com.zenvoza.platform.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行任务对象管理类
 */
public class ThreadTaskManager {
    private static ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public static void excuteTask(Runnable r) {
        if (r != null) {
            mExecutorService.execute(r);
        }
    }

    /**
     * After this call the pool rejects new tasks.
     */
    public static void shutDownThreadPool() {
        mExecutorService.shutdown();
    }
}
