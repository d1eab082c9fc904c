/*
 * Fetches one news item by its cmsid through a single-command batched request and returns it
 * wrapped in an InfoDetailResponse. The request goes to the app base URL through
 * HttpRequestPackage, and HttpResponsePackage reads only the entry whose cmd matches the one sent.
 * Network exceptions propagate to the caller instead of being turned into null.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.NewsInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailTask {
	/**
	 * Gets the command number appended on every request call, so it grows by one entry per call on
	 * the same instance.
	 */
	private ArrayList<Integer> mCmdList = new ArrayList<Integer>();

	/**
	 * Unlike HomeTask, this does not catch exceptions; failures from MyHttpClient.request or
	 * getResponseData reach the caller.
	 */
	public InfoDetailResponse request(long cmsid) throws Exception {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
		requestParams.put("cmd", 30108);
		requestParams.put("cmsid", cmsid);
		requestList.add(requestParams);
		mCmdList.add(30108);
		HttpRequestPackage requestPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		InfoDetailResponse responseObj = new InfoDetailResponse();
		requestPackage.setRequestParams(requestList);
		MyHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}

	private class HttpResponsePackage extends
			BaseResponsePackage<InfoDetailResponse> {
		@Override
		protected void handleResponse(InfoDetailResponse responseObj,
				String jsonStr) {
			try {
				// Every reply entry must carry cmd, code and message; a missing key throws a
				// JSONException, which is caught below and leaves the response unparsed.
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					// 获取cmd
					int cmd = jsonObj.getInt("cmd");
					// 获取code
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if (cmd == 30108) {//资讯详情
						// A non-1 code stores the server message and stops parsing.
						if(code != 1){
							responseObj.setSuccess(false);
							responseObj.setMsg(msg);
							return;
						}
						JSONObject appJson = jsonObj.optJSONObject("data");
						// optJSONObject gives null when data is absent, and that null is passed on
						// to NewsInfo.parseJson.
						responseObj.setZoneInfos(NewsInfo.parseJson(appJson));
						responseObj.setSuccess(true);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Holds the single parsed NewsInfo; it is null until a successful 30108 entry is parsed.
	 */
	public static class InfoDetailResponse extends AbsResponse {
		private NewsInfo zoneInfo;
		public NewsInfo getZoneInfos() {
			return zoneInfo;
		}
		public void setZoneInfos(NewsInfo zoneInfos) {
			this.zoneInfo = zoneInfos;
		}
	}

}
