/*
 * Claims one gift by id for the signed-in account. request sends a single command-30205 table with
 * the user name, the password run through RSAUtil.getRASEncrypt, and the gift id. The inner
 * response package turns the matching reply entry into a GiftInfoResponse: a code other than 1
 * records the server message as a failure, and code 1 parses the data object itself as the claimed
 * GiftInfo.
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

/**
 * 领取礼包接口
 *
 */
public class GetGiftTask {
	private ArrayList<Integer> mCmdList = new ArrayList<Integer>();
	
	/**
	 * Follows the same sequence as the other tasks: build the params, set them on the request
	 * package, run MyHttpClient.request, then read the result into a new response object.
	 * Transport exceptions reach the caller.
	 */
	public GiftInfoResponse request(long giftId) throws Exception {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("cmd", 30205);
		param.put("username", UserManager.getUserName());
		param.put("password", RSAUtil.getRASEncrypt(UserManager.getPasswrod()));
		param.put("giftid", giftId);
		requestList.add(param);
		mCmdList.add(30205);
		
		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();
		GiftInfoResponse response = new GiftInfoResponse();
		req.setRequestParams(requestList);
		MyHttpClient.request(req, resp);
		resp.getResponseData(response);
		
		return response;
	}

	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<GiftInfoResponse> {
		@Override
		protected void handleResponse(GiftInfoResponse responseObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for(int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if(cmd == 30205) {
						if(code != 1) {
							responseObj.setSuccess(false);
							responseObj.setMsg(msg);
							break;
						} else {
							JSONObject data = jsonObj.optJSONObject("data");
							// Here the whole data object is the gift, not a wrapper around a list
							// as in GetGameGiftStateTask. How a null data is handled is up to
							// GiftInfo.parseJson.
							responseObj.setGiftInfo(GiftInfo.parseJson(data));
							// Success is set only after parsing, so a JSONException from parseJson
							// leaves success unset by this method.
							responseObj.setSuccess(true);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class GiftInfoResponse extends AbsResponse {
		private GiftInfo giftInfo;

		public GiftInfo getGiftInfo() {
			return giftInfo;
		}

		public void setGiftInfo(GiftInfo giftInfo) {
			this.giftInfo = giftInfo;
		}
	}
}
