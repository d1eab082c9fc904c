/*
 * Queries gift state for one game under the signed-in account. request sends a single
 * command-30207 table carrying the user name, the password passed through RSAUtil.getRASEncrypt,
 * and the game id. The inner response package then fills a new Response. The reply's 30207 entry
 * yields either a failure message, or a count plus an optional list of GiftInfo objects.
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
 * 获取游戏礼包状态接口
 *
 */
public class GetGameGiftStateTask {
	private ArrayList<Integer> mCmdList = new ArrayList<Integer>();
	
	/**
	 * Transport and response-reading exceptions propagate to the caller; JSONException during
	 * parsing is printed inside handleResponse instead.
	 */
	public Response request(long gameId) throws Exception {
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("cmd", 30207);
		param.put("username", UserManager.getUserName());
		// Only the password is transformed before sending; the user name goes as UserManager
		// returns it.
		param.put("password", RSAUtil.getRASEncrypt(UserManager.getPasswrod()));
		param.put("gameid", gameId);
		requestList.add(param);
		mCmdList.add(30207);
		
		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();
		Response response = new Response();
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
	
	private class HttpResponsePackage extends BaseResponsePackage<Response> {
		@Override
		protected void handleResponse(Response responseObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for(int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if(cmd == 30207) {
						if(code != 1) {
							responseObj.setSuccess(false);
							responseObj.setMsg(msg);
							// Unlike the early return in GameDetailTask, break only leaves the
							// loop. Nothing follows the loop, so the effect is the same: the
							// failure state stands.
							break;
						} else {
							JSONObject data = jsonObj.optJSONObject("data");
							// optInt gives 0 when count is absent or not numeric, so a count of 0
							// does not by itself mean the server sent 0.
							responseObj.setCount(data.optInt("count"));
							JSONArray jsonArray2 = data.optJSONArray("giftlist");
							// A missing giftlist leaves giftInfos null rather than an empty list,
							// so readers of getGiftInfos must handle null.
							if(jsonArray2 != null) {
								ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
								for(int j = 0; j < jsonArray2.length(); j++) {
									giftInfos.add(GiftInfo.parseJson(jsonArray2.getJSONObject(j)));
								}
								responseObj.setGiftInfos(giftInfos);
							}
							// Success is set only inside the 30207 branch. A reply without that
							// command leaves success at whatever AbsResponse starts with.
							responseObj.setSuccess(true);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class Response extends AbsResponse {
		private int count;			
		private ArrayList<GiftInfo> giftInfos;
		
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public ArrayList<GiftInfo> getGiftInfos() {
			return giftInfos;
		}
		public void setGiftInfos(ArrayList<GiftInfo> giftInfos) {
			this.giftInfos = giftInfos;
		}
	}
}
