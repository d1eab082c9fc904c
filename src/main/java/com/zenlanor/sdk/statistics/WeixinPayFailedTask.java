/*
 * Reports the SID_WEIXINPAY_FAILED statistics event: initRequestParams appends one cmd 601 map
 * with an empty errorlog, and sending, signing and reply handling are left to AbsStatisticsTask.
 */
package com.zenlanor.sdk.statistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 微信交易失败通知
 * 
 */
public class WeixinPayFailedTask extends AbsStatisticsTask {

	@Override
	public void initRequestParams(
			ArrayList<HashMap<String, Object>> requestParams) {
		HashMap<String, Object> hashtable = new HashMap<String, Object>();

		hashtable.put("cmd", 601);
		hashtable.put("id", StatisticsId.SID_WEIXINPAY_FAILED);
		hashtable.put("errorlog", "");
		requestParams.add(hashtable);
	}

}
