/*
 * Reports the SID_APP_START statistics event: initRequestParams appends one cmd 601 map with an
 * empty errorlog, and sending, signing and reply handling are left to AbsStatisticsTask.
 */
package com.zenlanor.sdk.statistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用启动统计
 * 
 */
public class AppStartTask extends AbsStatisticsTask {

	@Override
	public void initRequestParams(
			ArrayList<HashMap<String, Object>> requestParams) {
		HashMap<String, Object> hashtable = new HashMap<String, Object>();

		hashtable.put("cmd", 601);
		hashtable.put("id", StatisticsId.SID_APP_START);
		hashtable.put("errorlog", "");
		requestParams.add(hashtable);
	}

}
