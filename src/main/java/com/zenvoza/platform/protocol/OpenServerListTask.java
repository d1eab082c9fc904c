/*
 * Requests one page of an app list from the application base URL and turns the reply into a
 * Response. request builds a single parameter table tagged with command 30113 plus the page and
 * page size. It hands that table to MyHttpClient through the nested request and response packages,
 * then has the response package fill a fresh Response. handleResponse walks the JSON array reply
 * and reads only the entry whose cmd matches. From it, it copies the app list and server time, or
 * on a non-1 code the server message. Any exception during the call makes request return null
 * instead of a Response.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.AppInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenServerListTask {
	/**
	 * 获取开服列表
	 */
	public Response request(int page, int pagesize){
		// Stays null when the HTTP call or the filling step throws, so callers must check for null
		// before reading any field.
		Response response = null;
		
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("cmd", 30113);
		request.put("page", page);
		request.put("pagesize", pagesize);
		requestList.add(request);
		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();
		req.setRequestParams(requestList);
		try {
			MyHttpClient.request(req, resp);
			response = new Response();
			// The Response is created only after the call returns, and the response package then
			// fills it from the reply it received.
			resp.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}
	
	
	
	class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}
	
	class HttpResponsePackage extends BaseResponsePackage<OpenServerListTask.Response> {
		@Override
		protected void handleResponse(Response outRespObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					// Entries with any other cmd are skipped. A code of 1 fills the list, time and
					// success flag, while any other code records the server message and stops the
					// loop at once.
					if(cmd == 30113){
						if(code == 1){
							JSONObject data = jsonObj.optJSONObject("data");
							// If the entry has no data object, data is null and this line throws;
							// the catch below logs it and the Response keeps its default fields.
							outRespObj.setAppList(getAppInfoList(data.optJSONArray("gamelist")));
							// optLong yields 0 when "time" is absent, so a missing time becomes 0
							// rather than null.
							outRespObj.setServerTime(data.optLong("time"));
							outRespObj.setSuccess(true);
						}else{
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private ArrayList<AppInfo> getAppInfoList(JSONArray jsonArray) throws Exception{
			ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
			// A missing or empty gamelist gives an empty list rather than null, so setAppList
			// never receives null from here.
			if (jsonArray == null || jsonArray == null || jsonArray.length() <= 0) {
				return appList;
			}
			for (int j = 0 ; j < jsonArray.length(); j++) {
				// If any element fails to parse, the exception leaves this method and
				// handleResponse's catch drops the whole list.
				appList.add(AppInfo.parseJson(jsonArray.getJSONObject(j)));
			}
			return appList;
		}
	}
	
	public static class Response extends AbsResponse{
		private ArrayList<AppInfo> appList;
		/**
		 * Boxed, so it stays null until a successful 30113 entry sets it.
		 */
		private Long serverTime;

		public ArrayList<AppInfo> getAppList() {
			return appList;
		}

		public void setAppList(ArrayList<AppInfo> appList) {
			this.appList = appList;
		}

		public Long getServerTime() {
			return serverTime;
		}

		public void setServerTime(Long serverTime) {
			this.serverTime = serverTime;
		}
		
		
	}
}
