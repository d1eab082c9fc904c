/*
 * Sends a gift request carrying the signed-in user's credentials and a gift id, and returns the
 * parsed gift. request puts the UserManager name, the RSA-encrypted password and the gift id under
 * command 30206, runs MyHttpClient.request, then lets the response package fill a
 * GiftInfoResponse. handleResponse parses the gift from the matching entry when its code is 1. Any
 * other code sets failure with the server message and stops. Exceptions from the HTTP call
 * propagate to the caller.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryGetGiftTask {

	private ArrayList<Integer> mCmdList = new ArrayList<Integer>();

	public GiftInfoResponse request(long giftId) throws Exception {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("cmd", 30206);
		request.put("username", UserManager.getUserName());
		request.put("password", RSAUtil.getRASEncrypt(UserManager.getPasswrod()));
		request.put("giftid", giftId);

		requestList.add(request);
		mCmdList.add(Integer.valueOf(30206));

		HttpRequestPackage requestPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();

		GiftInfoResponse responseObj = new GiftInfoResponse();
		requestPackage.setRequestParams(requestList);
		MyHttpClient.request(requestPackage, responsePackage);
		// The result is filled only after the call completes; until then it holds defaults.
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class HttpResponsePackage extends BaseResponsePackage<GiftInfoResponse> {

		@Override
		protected void handleResponse(GiftInfoResponse responseObj, String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				JSONObject jsonObj;
				for (int i = 0; i < size; i++) {
					jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if (cmd == 30206) {
						if (code == 1) {
							JSONObject giftJson = jsonObj.optJSONObject("data");
							// GiftInfo.parseJson receives whatever optJSONObject returns, which is
							// null when the entry has no data object.
							responseObj.setGiftInfo(GiftInfo.parseJson(giftJson));
						} else {
							responseObj.setSuccess(false);
							responseObj.setMsg(msg);
							return;
						}
					}
				}

				// Reached only when no 30206 entry carried a non-1 code, which includes a reply
				// with no matching entry at all. A JSONException skips it.
				responseObj.setSuccess(true);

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

	public static class GiftInfoResponse extends AbsResponse {

		/**
		 * Stays null until a 30206 entry with code 1 sets it.
		 */
		private GiftInfo giftInfo;

		public GiftInfo getGiftInfo() {
			return giftInfo;
		}

		public void setGiftInfo(GiftInfo giftInfo) {
			this.giftInfo = giftInfo;
		}

	}
}
