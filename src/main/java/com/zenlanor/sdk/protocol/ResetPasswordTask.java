/*
 * Resets a user's password with one command-107 request carrying the username, the RSA-encrypted
 * new password, a unix time string and a token. request posts it through MyHttpClient.
 * ResetPasswordResponsePackage reads the reply into a ResetPasswordResponse and takes the user id
 * when the server returns one.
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
 * 重置密码协议
 * 
 */
public class ResetPasswordTask {

	public ResetPasswordResponse request(String userName, String password,
			String unixTime, String token) {

		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> map = new Hashtable<String, Object>();
		map.put("cmd", 107);
		map.put("username", userName);// 账号
		String finalPassword = RSAUtil.getRASEncrypt(password);// RSA加密
		map.put("password", finalPassword);// 新密码
		// unixTime and token are passed through unchanged as strings.
		map.put("unixtime", unixTime);
		map.put("token", token);
		requestList.add(map);

		ResetPasswordRequestPackage httpRequestPackage = new ResetPasswordRequestPackage();
		ResponsePackage httpResponsePackage = new ResetPasswordResponsePackage();

		httpRequestPackage.setRequestParams(requestList);
		ResetPasswordResponse response;
		try {
			MyHttpClient.request(httpRequestPackage, httpResponsePackage);
			response = new ResetPasswordResponse();
			httpResponsePackage.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		// Null when the HTTP call or getResponseData throws.
		return response;
	}

	class ResetPasswordRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}
	}
	
	public static class ResetPasswordResponse extends AbsResponse{


		private String userid;		
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
	}
	
	class ResetPasswordResponsePackage extends BaseResponsePackage<ResetPasswordResponse>{

		@Override
		protected void handleResponse(ResetPasswordResponse outRespObj,   String respJsonStr) {
			try{
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					// Only a code-1 entry for command 107 sets success and stops the loop. Failing
					// entries of any cmd store their message and parsing continues, so the last
					// failure message is kept.
					if (code == 1) {
						if (cmd == 107) {
							JSONObject data = jsonObj.getJSONObject("data");
							// isNull is true for both a missing key and a JSON null. In either
							// case userid stays null while success is still set.
							if(!data.isNull("userid")){
								outRespObj.setUserid(data.getString("userid"));
							}
							outRespObj.setSuccess(true);
							break;
						}

					} else {
						outRespObj.setMsg(msg);

					}
				}

			}catch(Exception e){
			}
		}
	}
}
