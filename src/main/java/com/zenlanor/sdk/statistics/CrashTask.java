/*
 * Reports an SID_APP_CRASH event as a cmd 601 map whose errorlog carries the text given to the
 * constructor. It overrides getRequestType to return 2, where the base class returns 1.
 */
package com.zenlanor.sdk.statistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏崩溃统计
 * 
 */
public class CrashTask extends AbsStatisticsTask {
	private String errorLog;

	public CrashTask(String errorLog) {
		this.errorLog = errorLog;
	}

	@Override
	public void initRequestParams(
			ArrayList<HashMap<String, Object>> requestParams) {
		HashMap<String, Object> hashtable = new HashMap<String, Object>();

		hashtable.put("cmd", 601);
		hashtable.put("id", StatisticsId.SID_APP_CRASH);
		hashtable.put("errorlog", errorLog);
		requestParams.add(hashtable);
	}

	@Override
	public int getRequestType() {
		return 2;
	}

}
