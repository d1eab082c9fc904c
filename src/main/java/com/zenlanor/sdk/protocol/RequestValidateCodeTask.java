/*
 * Asks the server to send an SMS verification code for a username and phone number, with smstype
 * taken from the SMS_TYPE_* constants. request builds one command-401 map and posts it with
 * VerifiyCodeRequestPackage. RequestVerifiyCodeResponsePackage marks the result successful only
 * when a command-401 entry reports code 1.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.framework.utils.UrlEncodeUtil;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取手机验证码协议
 * 
 */
public class RequestValidateCodeTask {

	/**
	 * Values for the smstype argument of request; they are sent as plain ints.
	 */
	public static final int SMS_TYPE_PHONE_REGISTER = 1; //注册
	public static final int SMS_TYPE_RESET_PASSWORD = 2; //重置密码
	public static final int SMS_TYPE_BIND_PHONE = 3; //绑定手机号
	public static final int SMS_TYPE_UNBIND_PHONE = 4; //解绑手机号

	/**
	 * 验证通信地话向用户发短信
	 * 
	 * @param userName
	 * @param mobile
	 * @param smstype
	 * @return
	 */

	public RequestVerifiyCodeResponse request(String userName, String mobile,
			int smstype) {

		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> map = new Hashtable<String, Object>();
		map.put("cmd", 401);
		// Only the username is URL-encoded; phone and smstype are sent as given.
		map.put("username", UrlEncodeUtil.encode(userName)); // 用户名
		map.put("phone", mobile); // 手机号码
		map.put("smstype", smstype); // 短信类型 1：注册，2重置密码
		requestList.add(map);

		VerifiyCodeRequestPackage httpRequestPackage = new VerifiyCodeRequestPackage();
		ResponsePackage httpResponsePackage = new RequestVerifiyCodeResponsePackage();

		httpRequestPackage.setRequestParams(requestList);
		RequestVerifiyCodeResponse response;
		try {
			MyHttpClient.request(httpRequestPackage, httpResponsePackage);
			response = new RequestVerifiyCodeResponse();
			httpResponsePackage.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		// Null means the request or getResponseData threw.
		return response;

	}

	class VerifiyCodeRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}

	}

	/**
	 * Carries only the success flag and message inherited from AbsResponse.
	 */
	public static class RequestVerifiyCodeResponse extends AbsResponse {

	}

	static class RequestVerifiyCodeResponsePackage extends
			BaseResponsePackage<RequestVerifiyCodeResponse> {

		@Override
		protected void handleResponse(RequestVerifiyCodeResponse outRespObj,
				String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");

					// A code-1 entry for another command is ignored. Any failing entry, whatever
					// its cmd, stores its message and the loop continues, so with two failing
					// entries the last message wins. Success is never set to false here.
					if (code == 1) {
						if (cmd == 401) {
							outRespObj.setSuccess(true);
							break;
						}
					} else {
						outRespObj.setMsg(msg);
					}

				}

			} catch (Exception e) {
			}
		}
	}
}
