/*
 * Fetches message data for the current user. request reads the last system and personal message
 * times from AppPreferences and sends them with the user id as a single command-30104 table. The
 * inner response package parses the matching reply entry's data into an AdMsgGroupInfo. Unlike the
 * other tasks, request declares no exception: any failure during the HTTP call or response reading
 * makes it return null instead.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.AdMsgGroupInfo;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取系统消息列表
 *
 *
 */
public class GetMessageTask {
	
	/**
	 * Returns null on any exception from the transport or getResponseData, and a response object
	 * otherwise. Its success flag still needs checking, because parse errors inside handleResponse
	 * are only printed.
	 */
	public GetMessageResponse request() {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		
		// Both times are only read here; this class never stores times taken from the reply.
		long systemTime = AppPreferences.getInstance().getSystemMsgLastTime();
		long personTime = AppPreferences.getInstance().getPersonMsgLastTime();
		
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("cmd", 30104);
		param.put("userid", UserManager.getUserId());
		param.put("stime", systemTime);
		param.put("ptime", personTime);
		requestList.add(param);
		
		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();
		req.setRequestParams(requestList);

		GetMessageResponse response;
		try {
			MyHttpClient.request(req, resp);

			// The response object is created only after the HTTP call returns, so a transport
			// failure goes straight to the null result.
			response = new GetMessageResponse();
			resp.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * Package-private, unlike the private packages in the other tasks, but it targets the same
	 * APP_BASE_URL.
	 */
	class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}
	
	class HttpResponsePackage extends BaseResponsePackage<GetMessageResponse> {

		@Override
		protected void handleResponse(GetMessageResponse outRespObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				
				int size = jsonArray.length();
				for(int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					
					int cmd  = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if(cmd == 30104) {
						if(code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							// Returns on the first failing 30104 entry, so later entries are not
							// examined.
							return;
						} else {
							//读取响应的数据
							JSONObject data = jsonObj.optJSONObject("data");
							// Success is set only after AdMsgGroupInfo.parseJson returns. If it
							// throws, the exception is caught below and success stays unset here.
							outRespObj.setAdMsgGroupInfo(AdMsgGroupInfo.parseJson(data));
							outRespObj.setSuccess(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 获取系统消息列表响应
	 *
	 *
	 */ 
	public static class GetMessageResponse extends AbsResponse {

		private AdMsgGroupInfo adMsgGroupInfo;

		public AdMsgGroupInfo getAdMsgGroupInfo() {
			return adMsgGroupInfo;
		}

		public void setAdMsgGroupInfo(AdMsgGroupInfo adMsgGroupInfo) {
			this.adMsgGroupInfo = adMsgGroupInfo;
		}
	}
}
