/*
 * Sends three commands in one request: 113 with the user id, username and RSA-encrypted old and
 * new passwords, 203 with the username and appid, and 501 for configuration. The reply array is
 * parsed into one ResetAccountAndExchangeAndConfigResponse. Command 113 yields a User, 203 yields
 * a deduplicated list of PayModeInfo, and 501 fills the inherited ConfigInfo fields through
 * AppUtil.parseConfig. Success is set only after every entry has been read with no failing code
 * and no exception.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.ConfigInfo;
import com.zenlanor.sdk.entity.PayModeInfo;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重置账号密码并获取支付方式及配置协议
 * 
 */
public class ResetAccountAndExchangeAndConfigTask {

	public ResetAccountAndExchangeAndConfigResponse request(String userid,
			String username, String oldPassword, String newPassword, long appid) {
		// The maps are added in the order 113, 203, 501. The parser does not depend on reply
		// order, because it dispatches each entry by its cmd.
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		// 获取用户请求参数MAP
		Hashtable<String, Object> usrmap = new Hashtable<String, Object>();
		usrmap.put("cmd", 113);
		usrmap.put("userid", userid);// 用户唯一标识
		usrmap.put("username", username);// 用户名
		// Both passwords are encrypted separately with the same RSA helper before being sent.
		String finalOldPassword = RSAUtil.getRASEncrypt(oldPassword);// RSA加密
		usrmap.put("password", finalOldPassword);// 密码
		String finalNewPassword = RSAUtil.getRASEncrypt(newPassword);// RSA加密
		usrmap.put("newpassword", finalNewPassword);// 新密码
		requestList.add(usrmap);
		// 获取游戏账号请求参数MAP
		Hashtable<String, Object> gameAccountRequestMap = new Hashtable<String, Object>();
		gameAccountRequestMap.put("cmd", 203);
		gameAccountRequestMap.put("username", username);// cyou用户
		gameAccountRequestMap.put("appid", appid);// appid
		requestList.add(gameAccountRequestMap);

		// 获取公共参数数MAP
		Hashtable<String, Object> configRequestMap = new Hashtable<String, Object>();
		configRequestMap.put("cmd", 501);
		requestList.add(configRequestMap);

		HttpRequestPackage httpRequestPackage = new HttpRequestPackage();
		ResponsePackage httpResponsePackage = new HttpResponsePackage();
		httpRequestPackage.setRequestParams(requestList);
		ResetAccountAndExchangeAndConfigResponse response;
		try {
			MyHttpClient.request(httpRequestPackage, httpResponsePackage);
			response = new ResetAccountAndExchangeAndConfigResponse();
			httpResponsePackage.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}

		// Null only when the HTTP call or getResponseData throws. A parsed failure returns a
		// non-null object with success false.
		return response;
	}

	/**
	 * An inner class, so it needs an enclosing task instance. payModeInfos starts empty, and
	 * getPayModeInfos returns that same list.
	 */
	public class ResetAccountAndExchangeAndConfigResponse extends ConfigInfo {

		private User user;
		private ArrayList<PayModeInfo> payModeInfos = new ArrayList<PayModeInfo>();

		public ArrayList<PayModeInfo> getPayModeInfos() {
			return payModeInfos;
		}

		/**
		 * Skips null and any entry already in the list by equals, so a repeated pay mode is stored
		 * once.
		 */
		void add(PayModeInfo payModeInfo) {
			if (payModeInfo == null) {
				return;
			}
			if (!payModeInfos.contains(payModeInfo)) {
				payModeInfos.add(payModeInfo);
			}
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

	}

	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}

	}

	private class HttpResponsePackage extends
			BaseResponsePackage<ResetAccountAndExchangeAndConfigResponse> {

		@Override
		protected void handleResponse(
				ResetAccountAndExchangeAndConfigResponse outRespObj,
				String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");

					// Any entry whose code is not 1 returns at once with its message, so later
					// entries are not parsed. For example, if 113 succeeds and 203 fails, the user
					// is set but no pay modes or config are read.
					if (cmd == 113) {
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							return;
						}
						JSONObject data = jsonObj
								.getJSONObject("data");
						// The data object is turned back into a string for User.parseNetJson. A
						// null result leaves the user unset without failing the response.
						User user = User.parseNetJson(data.toString());

						if (user != null) {
							outRespObj.setUser(user);
						}
					} else if (cmd == 203) {
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							return;
						}
						JSONArray payModeArry = jsonObj
								.getJSONArray("data");
						for (int j = 0; j < payModeArry.length(); j++) {
							JSONObject payModeObj = payModeArry
									.getJSONObject(j);

							PayModeInfo payModeInfo = AppUtil
									.parsePayModeInfo(payModeObj);
							outRespObj.add(payModeInfo);
						}

					} else if (cmd == 501) {
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							return;
						}
						JSONObject configObj = jsonObj
								.getJSONObject("data");
						AppUtil.parseConfig(configObj, outRespObj);
					}
				}
				// Reached only when no entry failed and nothing threw. Entries with other cmd
				// values are ignored, and an empty array still yields success true. An exception
				// skips this line, so success is not set here.
				outRespObj.setSuccess(true);
			} catch (Exception e) {
			}
		}
	}

}
