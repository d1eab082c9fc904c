/*
 * Requests a Weixin pay order. request builds one cmd 201 entry from the payment arguments and
 * sends it with the nested request package. The nested response package then reads the server's
 * JSON array into a WeixinPayHttpResponse carrying the order id, channel order id and pay data. An
 * exception from sending or reading makes request return null instead of throwing.
 */
package com.zenlanor.sdk.protocol;

import android.text.TextUtils;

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

public class WeixinPayTask {

	public WeixinPayHttpResponse request(int weixinPayType, String username, long appid, int target, int money,
			String outorderid, int serverid, String role, String info1, String info2) {
		// request param hashtable list
		ArrayList<Hashtable<String, Object>> params_list = new ArrayList<Hashtable<String, Object>>();
		// helper hashtable
		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		// package the up request param
		hashtable.put("cmd", 201);
		hashtable.put("username", username);
		hashtable.put("appid", appid);
		hashtable.put("target", target);
		hashtable.put("paytype", weixinPayType);
		hashtable.put("money", money);
		hashtable.put("outorderid", outorderid);
		hashtable.put("serverid", serverid);
		hashtable.put("role", role);
		
		// TextUtils.isEmpty is true for both null and "", so ext1 and ext2 are sent only when the
		// caller supplies text.
		if (!TextUtils.isEmpty(info1)) {
			hashtable.put("ext1", info1);
		}
		
		if (!TextUtils.isEmpty(info2)) {
			hashtable.put("ext2", info2);
		}

		// add the param
		params_list.add(hashtable);

		HttpRequestPackage requestPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();

		// add request param to package
		requestPackage.setRequestParams(params_list);

		WeixinPayHttpResponse outRespObj = null;
		try {
			MyHttpClient.request(requestPackage, responsePackage);
			// The response object is created only after the request returns; a throw from either
			// call leaves the method returning null.
			outRespObj = new WeixinPayHttpResponse();
			// process the response data
			responsePackage.getResponseData(outRespObj);
		} catch (Exception e) {
			outRespObj = null;
		}

		return outRespObj;
	}

	// the request param package
	class HttpRequestPackage extends BaseRequestPackage {

		/**
		 * Only the URL is overridden, so request type, headers and body come from the
		 * BaseRequestPackage defaults.
		 */
		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}
	}

	// the result package
	class HttpResponsePackage extends BaseResponsePackage<WeixinPayHttpResponse> {

		@Override
		protected void handleResponse(WeixinPayHttpResponse outRespObj, String respJsonStr) {
			try {

				JSONArray jsonArray = new JSONArray(respJsonStr);
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					// getInt and getString are strict: a missing field throws, the empty catch
					// below ends parsing, and the response keeps whatever was set before.
					int cmd = obj.getInt("cmd");
					int code = obj.getInt("code");
					String message = obj.getString("message");
					// A code other than 1 records the message and moves on to the next element, so
					// a later successful element still fills the result.
					if (code != 1) {
						outRespObj.setMsg(message);
						continue;
					}

					switch (cmd) {
					case 201:
						JSONObject data = obj.getJSONObject("data");
						String orderid = data.getString("orderid");
						String channelorderid = data.getString("channelorderid");
						String paydata = data.getString("paydata");
						outRespObj.setOrderId(orderid);
						outRespObj.setChannelOrderId(channelorderid);
						outRespObj.setPayData(paydata);
						outRespObj.setSuccess(true);

						// Returns at the first successful cmd 201 element; any remaining elements
						// are not read.
						return;
					}

				}

			} catch (Exception e) {
			}
		}
	}

	// result class inner
	public class WeixinPayHttpResponse extends AbsResponse {

		private String orderId;
		private String channelOrderId;
		private String payData;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getChannelOrderId() {
			return channelOrderId;
		}

		public void setChannelOrderId(String channelOrderId) {
			this.channelOrderId = channelOrderId;
		}

		public String getPayData() {
			return payData;
		}

		public void setPayData(String payData) {
			this.payData = payData;
		}
	}
}
