/*
 * Queries the order named by orderid with command 202 and reports only success or failure plus the
 * server message. CheckPhoneCardPayHttpResponse adds no fields of its own. A null return means the
 * call or the parsing threw.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机充值卡充值结果检测
 */
public class CheckPhoneCardPayTask {

	public CheckPhoneCardPayHttpResponse request(String orderid) {

		// 接口调用
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", 202);// 固定接口号202
		// orderid must be non-null: Hashtable rejects null values, and the exception is thrown
		// outside the try, so it reaches the caller.
		params.put("orderid", orderid);
		requestList.add(params);

		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();

		req.setRequestParams(requestList);

		CheckPhoneCardPayHttpResponse response = null;
		try {
			MyHttpClient.request(req, resp);
			response = new CheckPhoneCardPayHttpResponse();
			resp.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}
	}

	private class HttpResponsePackage extends
			BaseResponsePackage<CheckPhoneCardPayHttpResponse> {
		@Override
		protected void handleResponse(CheckPhoneCardPayHttpResponse outRespObj,
				String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if (cmd == 202) {// 充值结果检测接口号
						// The success flag is the whole answer: code 1 passes and any other code
						// fails with the message. A reply without a 202 entry leaves success
						// untouched.
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							return;
						}
						outRespObj.setSuccess(true);
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * An empty subclass that gives the response package its own type parameter.
	 */
	public class CheckPhoneCardPayHttpResponse extends AbsResponse {

	}

}
