/*
 * Fetches the shared configuration with a single command-501 request that carries no other
 * parameters. request posts it to UrlWrapper.BASE_URL through MyHttpClient. HttpResponsePackage
 * then hands the reply's "data" object to AppUtil.parseConfig, which fills a
 * RequestConfigResponse, a ConfigInfo subtype.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.ConfigInfo;
import com.zenlanor.sdk.utils.AppUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置协议
 * 
 */
public class RequestConfigTask {
	
	public RequestConfigTask() {
	}

	/**
	 * Returns null when the HTTP call or getResponseData throws.
	 */
	public RequestConfigResponse request(){
		ArrayList<Hashtable<String, Object>> httpRequestParamsList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> httpRequestParams = new Hashtable<String, Object>();
		httpRequestParams.put("cmd", 501);
		httpRequestParamsList.add(httpRequestParams);
		
		HttpRequestPackage httpRequestPackage = new HttpRequestPackage();
		ResponsePackage httpResponsePackage = new HttpResponsePackage();
		httpRequestPackage.setRequestParams(httpRequestParamsList);
		RequestConfigResponse result;
		try {
			MyHttpClient.request(httpRequestPackage, httpResponsePackage);
			result = new RequestConfigResponse();
			httpResponsePackage.getResponseData(result);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Adds nothing to ConfigInfo; it serves as the typed result for BaseResponsePackage.
	 */
	public class RequestConfigResponse extends ConfigInfo{
		
	}

	private class HttpRequestPackage extends BaseRequestPackage{
		
		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}		
		
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<RequestConfigResponse>{
		
		@Override
		protected void handleResponse(RequestConfigResponse outRespObj, String respJsonStr) {
			// A JSON error ends the loop silently, leaving the object as far as it was filled.
			try{
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					
					// This loop has no break, so every command-501 entry is parsed into the same
					// object. A later failing entry sets success to false even after an earlier
					// one set it to true.
					if (cmd != 501) {
						continue;
					}
					if (code != 1) {
						outRespObj.setSuccess(false);
						outRespObj.setMsg(msg);
						break;
					}
					JSONObject configObj = jsonObj.getJSONObject("data");
					AppUtil.parseConfig(configObj, outRespObj);
					outRespObj.setSuccess(true);
				}
			}catch(Exception e){
			}
		}
	}
	
}
