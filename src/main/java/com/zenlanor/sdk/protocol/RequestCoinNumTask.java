/*
 * Queries a user's coin balance with one command-104 request that carries the username and an
 * RSA-encrypted password. request builds a one-map parameter list and gives it to an
 * HttpRequestPackage aimed at UrlWrapper.BASE_URL. MyHttpClient fills the HttpResponsePackage, and
 * getResponseData passes the JSON reply to handleResponse, which writes the result into a fresh
 * RequestCoinResponse.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;
import com.zenlanor.sdk.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取快币余额协议
 * 
 */
public class RequestCoinNumTask {
	
	public RequestCoinNumTask() {
	}

	/**
	 * Returns null when the HTTP call or getResponseData throws. Otherwise it returns the response
	 * object, whose success flag and coin count are set only if a matching entry is parsed.
	 */
	public RequestCoinResponse request(String username, String password){
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> map = new Hashtable<String, Object>();
        map.put("cmd", 104);
        map.put("username", username);	//用户标识
        
        // Only the encrypted form of the password is placed in the request map.
        String finalPassword = RSAUtil.getRASEncrypt(password);//RSA加密
        map.put("password", finalPassword);//密码
        requestList.add(map);
        
        HttpRequestPackage httpRequestPackage = new HttpRequestPackage();
		ResponsePackage httpResponsePackage = new HttpResponsePackage();
		httpRequestPackage.setRequestParams(requestList);
		RequestCoinResponse response;
		try {
			MyHttpClient.request(httpRequestPackage, httpResponsePackage);
			response = new RequestCoinResponse();
			httpResponsePackage.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}
	
	/**
	 * This is an inner (non-static) class, so each instance needs an enclosing RequestCoinNumTask.
	 * handleResponse writes coinNum directly because the class has no setter.
	 */
	public class RequestCoinResponse extends AbsResponse{
		private int coinNum;
		public int getCoinNum() {
			return coinNum;
		}
		
	}
	
	private class HttpRequestPackage extends BaseRequestPackage{
	
		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}		
	}
		
	private class HttpResponsePackage extends BaseResponsePackage<RequestCoinResponse>{
		@Override
		protected void handleResponse(RequestCoinResponse outRespObj, String respJsonStr) {
				// Any JSON error, such as a missing "message" or "coin" key, ends parsing silently
				// and leaves outRespObj as far as it was filled.
				try{
					JSONArray jsonArray = new JSONArray(respJsonStr);
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						int cmd = jsonObj.getInt("cmd");
						int code = jsonObj.getInt("code");
						String msg = jsonObj.getString("message");
						
						// The reply is a JSON array of per-command results. Entries for other
						// commands are skipped, and the first command-104 entry decides the
						// outcome because both branches below break.
						if (cmd != 104) {
							continue;
						}
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							break;
						}
						JSONObject data = jsonObj.getJSONObject("data");
						int coinNum = data.getInt("coin");
						outRespObj.coinNum = coinNum;
						outRespObj.setSuccess(true);
						break;
					}
				}catch(Exception e){
				}
		}
	}
}
