/*
 * Unbinds a phone number from an account by sending one command-110 request with the username, an
 * RSA-encrypted password, the phone and an SMS code. request posts it through MyHttpClient.
 * HttpResponsePackage reduces the reply to the success flag and message of an UnBindPhoneResponse.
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
 * 解绑手机号协议
 * 
 */
public class UnBindPhoneTask {

	public UnBindPhoneResponse request(String userName, String password, String mobile, String smsCode) {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> map = new Hashtable<String, Object>();
		map.put("cmd", 110);
		map.put("username", userName);
		String finalPassword = RSAUtil.getRASEncrypt(password);// RSA加密
		map.put("password", finalPassword);
		map.put("phone", mobile);
		map.put("smscode", smsCode);

		requestList.add(map);

		HttpRequestPackage httpRequestPackage = new HttpRequestPackage();
		ResponsePackage httpResponsePackage = new HttpResponsePackage();
		httpRequestPackage.setRequestParams(requestList);
		UnBindPhoneResponse response;
		try {
			MyHttpClient.request(httpRequestPackage, httpResponsePackage);
			response = new UnBindPhoneResponse();
			httpResponsePackage.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		// Null when the request or getResponseData throws.
		return response;

	}

	/**
	 * Only the success flag and message inherited from AbsResponse are used.
	 */
	public static class UnBindPhoneResponse extends AbsResponse {

	}

	class HttpResponsePackage extends BaseResponsePackage<UnBindPhoneResponse> {
		@Override
		protected void handleResponse(UnBindPhoneResponse outRespObj, String respJsonStr) {

			try {
				// Parse errors, including a missing "message" key on any entry, end the loop
				// silently and leave the response as it is.
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");

					// The first command-110 entry decides the result. Entries for other commands
					// are skipped, and both outcomes break.
					if (cmd != 110) {
						continue;
					}
					if (code != 1) {
						outRespObj.setSuccess(false);
						outRespObj.setMsg(msg);
						break;
					}
					outRespObj.setSuccess(true);
					break;
				}

			} catch (Exception e) {
			}

		}
	}

	class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}

	}

}
