/*
 * Fetches the information-collection prompt for a username by sending one command-801 request and
 * reading a state, a title and tip text from the reply. request builds the parameter list and
 * posts it through MyHttpClient with the nested HttpRequestPackage. HttpResponsePackage then
 * parses the JSON array into a static Response object. A null return means the request or the
 * response extraction threw.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestCollectInfoTask {
	/**
	 * 获取信息收集提示
	 * 
	 * @param username
	 * @return
	 */
	public Response request(String username) {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> map = new Hashtable<String, Object>();
		map.put("cmd", 801);
		map.put("username", username); //登录帐号
		requestList.add(map);

		HttpRequestPackage httpRequestPackage = new HttpRequestPackage();
		ResponsePackage httpResponsePackage = new HttpResponsePackage();
		httpRequestPackage.setRequestParams(requestList);
		// Stays null if MyHttpClient.request or getResponseData throws; otherwise it holds
		// whatever handleResponse managed to fill.
		Response response;
		try {
			MyHttpClient.request(httpRequestPackage, httpResponsePackage);
			response = new Response();
			httpResponsePackage.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Static, so it can be created without a task instance. Its fields stay at their defaults (0
	 * or null) until handleResponse fills them.
	 */
	public static class Response extends AbsResponse {
		private int state;
		private String title; //提示标题
		private String tips;  //提示语
		
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTips() {
			return tips;
		}
		public void setTips(String tips) {
			this.tips = tips;
		}
	}

	private class HttpResponsePackage extends BaseResponsePackage<Response> {

		@Override
		protected void handleResponse(Response outRespObj, String respJsonStr) {
			// A missing "cmd", "code", "message" or "data" key throws here and ends parsing
			// silently.
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");

					// Only the first command-801 entry is used; entries for other commands are
					// skipped.
					if (cmd != 801) {
						continue;
					}

					if (code != 1 ) {
						outRespObj.setSuccess(false);
						outRespObj.setMsg(msg);
						break;
					}
					
					JSONObject data = jsonObj.getJSONObject("data");
					// optInt and optString return 0 and "" for absent keys, so a partial data
					// object still counts as success. The reply key read for tips is "tip".
					outRespObj.setState(data.optInt("state"));
					outRespObj.setTitle(data.optString("title"));
					outRespObj.setTips(data.optString("tip"));
					outRespObj.setSuccess(true);
					break;
				}
			} catch (Exception e) {
			}
		}

	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}
	}
}
