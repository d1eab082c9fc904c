/*
 * Sends statistic reports without blocking the caller. Each send queues a Runnable on a shared
 * cached thread pool, and that Runnable creates a StatisticTask and calls request with the item
 * id, data id and error log. The shorter overloads fill in "0" and "" as defaults, and any
 * exception is only printed.
 */
package com.zenvoza.platform.statistic;

import com.zenvoza.platform.protocol.StatisticTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatManager {
    private static ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public static void send(final int itemid){
        send(itemid, "0");
    }
    public static void send(final int itemid, final String dataId){
        send(itemid, dataId, "");
    }

    public static void send(final int itemid, final String dataId, final String errorLog) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticTask statisticTask = new StatisticTask();
                    statisticTask.request(itemid, dataId, errorLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
