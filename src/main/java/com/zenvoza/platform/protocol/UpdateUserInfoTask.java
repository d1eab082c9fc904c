/*
 * Sends an edited user profile to the SDK base URL and returns the updated User. request puts the
 * user name, RSA-encrypted password, nickname and sex under command 103, then runs the HTTP call.
 * It then lets the response package fill an UpdateUserInfoResponse. handleResponse accepts the
 * first entry whose code is 1, whose cmd is 103 and whose data parses to a non-null User. Any
 * exception during the call makes request return null.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑用户资料
 */
public class UpdateUserInfoTask {
	public UpdateUserInfoTask() {

	}

	/**
	 * @param password
	 *            明文密码，发送前在此加密
	 */
	public UpdateUserInfoResponse request(String username, String password, String nickname, int sex) {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
		requestParams.put("cmd", 103);
		requestParams.put("username", username);
		// The password is encrypted here, so callers pass it in plain form.
		requestParams.put("password", RSAUtil.getRASEncrypt(password));
		requestParams.put("nickname", nickname);
		requestParams.put("sex", sex);
		requestList.add(requestParams);

		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();
		req.setRequestParams(requestList);

		UpdateUserInfoResponse response;
		try {
			MyHttpClient.request(req, resp);
			response = new UpdateUserInfoResponse();
			resp.getResponseData(response);
		} catch (Exception e) {
			// Any failure in the call or in filling yields null, so callers must check before use.
			response = null;
		}
		return response;
	}

	class HttpResponsePackage extends BaseResponsePackage<UpdateUserInfoResponse> {

		@Override
		protected void handleResponse(UpdateUserInfoResponse outRespObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				JSONObject jsonObj;
				for (int i = 0; i < size; i++) {
					jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					// The code is tested before the cmd, so a non-1 entry with any cmd sets the
					// message, and a later such entry overwrites an earlier one.
					if (code == 1) {
						if (cmd == 103) {
							// A missing data object throws here; the empty catch below ends
							// parsing with success left at its default.
							JSONObject data = jsonObj.getJSONObject("data");
							// The object is turned back into a string because parseNetJson takes
							// JSON text.
							User user = User.parseNetJson(data.toString());
							// When parsing gives null, the loop moves on to later entries instead
							// of returning.
							if (user != null) {
								outRespObj.setUser(user);
								outRespObj.setSuccess(true);
								return;
							}
						}
					} else {
						outRespObj.setMsg(msg);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			// Uses the SDK base URL, unlike the other tasks here, which use the application base
			// URL.
			return UrlWrapper.SDK_BASE_URL;
		}

	}

	public static class UpdateUserInfoResponse extends AbsResponse {

		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

	}
}
