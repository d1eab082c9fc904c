/*
 * Reports one statistic event to the application base URL as a form-encoded POST. request builds a
 * single parameter table with command 30302, the item id, a data id and an error log. It passes
 * the nested request and response packages to MyHttpClient. The request package supplies the URL,
 * a form Content-Type header and a POST body built from the base class's query-string parameters.
 * request never calls getResponseData and returns nothing, so the only failure a caller sees is an
 * exception thrown by the HTTP call.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticTask {

	private ArrayList<Integer> mCmdList = new ArrayList<Integer>();
	
	/**
	 * 统计
	 * 
	 * @param itemid
	 *            操作类型。
	 * @param errorLog
	 *            错误的时候，错误日志。
	 */
	public void request(int itemid, String dataId,
			String errorLog) throws Exception {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("cmd", 30302);
		request.put("id", itemid);
		request.put("dataid", dataId);
		// Hashtable rejects null values, so a null dataId or errorLog makes put throw
		// NullPointerException before any request is sent.
		request.put("errorlog", errorLog);

		requestList.add(request);
		mCmdList.add(Integer.valueOf(30302));

		StatisticTask.HttpRequestPackage requestPackage = new StatisticTask.HttpRequestPackage();
		ResponsePackage responsePackage = new StatisticTask.HttpResponsePackage();

		requestPackage.setRequestParams(requestList);
		MyHttpClient.request(requestPackage, responsePackage);
	}

	private class HttpResponsePackage extends
			BaseResponsePackage<AbsResponse> {

		@Override
		protected void handleResponse(AbsResponse responseObj,
				String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				JSONObject jsonObj;
				for (int i = 0; i < size; i++) {
					jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");

					// Only the 30302 entry is read: code 1 marks success, and any other code
					// stores the server message and stops at once.
					if (cmd == 30302) {
						if (code == 1) {
							responseObj.setSuccess(true);
						} else {
							responseObj.setSuccess(false);
							responseObj.setMsg(msg);
							return;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}

		@Override
		public Hashtable<String, String> getRequestHeaders() {
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			// The form header matches the body below, which is the same parameter string a GET
			// would carry in its query.
			hashtable.put("Content-Type",
					"application/x-www-form-urlencoded");
			return hashtable;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			HttpEntity entity = null;
			try {
				// The base class's query-string parameters become the POST body. If the encoding
				// is unsupported, the error is logged and null is returned as the entity.
				entity = new StringEntity(super.getGetRequestParams());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		public int getRequestType() {

			return 2;
		}
	}

}
