/*
 * Sends command 30410 for one coterie id with the signed-in user's name and RSA-encrypted
 * password, and reports whether the server accepted it. request builds the single parameter table
 * and runs MyHttpClient.request with the nested packages. It then has the response package fill a
 * CommonResponse. handleResponse copies the success flag and message from the matching entry.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanTask {

	/**
	 * Exceptions from encrypting the password, the HTTP call or filling the response reach the
	 * caller; the result is never null.
	 */
	public CommonResponse request(long coterieid) throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("cmd", 30410);
		request.put("coterieid", coterieid);
		request.put("username", UserManager.getUserName());
		request.put("password", RSAUtil.getRASEncrypt(UserManager.getPasswrod()));
		requestList.add(request);
		
		HttpRequestPackage requestPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		
		CommonResponse responseObj = new CommonResponse();
		requestPackage.setRequestParams(requestList);
		MyHttpClient.request(requestPackage, responsePackage);
		
		// Filling happens only after the call completes; before that the object holds defaults.
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
	}
	
	private class HttpResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj,
				String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				JSONObject jsonObj;
				// If the reply holds several 30410 entries, the last one decides the result. With
				// none, the success flag and message stay at their defaults.
				for (int i = 0; i < size; i++) {
					jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String message = jsonObj.getString("message");
					// Success only when the 30410 entry's code is 1; the server message is kept.
					if(cmd == 30410){
						responseObj.setSuccess(code == 1);
						responseObj.setMsg(message);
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
	}
	
	/**
	 * Adds no fields. Only the success flag and the server message from AbsResponse are meaningful.
	 */
	public static class CommonResponse extends AbsResponse {
		
	}


}
