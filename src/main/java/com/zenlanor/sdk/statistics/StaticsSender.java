/*
 * Runs statistics tasks off the caller's thread. sendStatics ignores null and queues execute on a
 * shared cached thread pool, which reuses idle threads and creates new ones when all are busy. The
 * caller gets no result back.
 */
package com.zenlanor.sdk.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计控制器
 * 
 */
public class StaticsSender {

	private static ExecutorService mExecutorService = Executors
			.newCachedThreadPool();

	/**
	 * 统计
	 * 
	 * @param staticsTask
	 */
	public static void sendStatics(final AbsStatisticsTask staticsTask) {
		if (staticsTask != null) {
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					staticsTask.execute();
				}
			});
		}
	}

}
