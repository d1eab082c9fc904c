/*
 * Creates a payment order with one command-201 request carrying the user, app id, target, amount,
 * game order id, server id, role and optional extension fields. request posts it through
 * MyHttpClient. HttpResponsePackage copies orderid, channelorderid and paydata from the first
 * successful 201 entry into an UnionPayHttpResponse. A null return means the call or the response
 * extraction threw.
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

/**
 * 银联充值接口
 * 
 */
public class UnionPayTask {

	public UnionPayHttpResponse request(String username, long appid,
			int target, int money, String outorderid, int serverid, String role, String ext1, String ext2) {

		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> formMap = new Hashtable<String, Object>();

		formMap.put("cmd", 201);// 获取银联订单
		formMap.put("username", username);// 用户名
		formMap.put("appid", appid);// 游戏标识
		formMap.put("target", target);// table的ID
		// paytype is fixed at 1 for this task.
		formMap.put("paytype", 1); // 充值类型
		formMap.put("money", money);// 充值金额
		formMap.put("outorderid", outorderid);// 游戏得到的订单
		formMap.put("serverid", serverid);// 服务器id

		// role is put into the map as given. Hashtable.put throws NullPointerException for a null
		// value, so role must be non-null before any request is sent.
		formMap.put("role", role);//角色
		// TextUtils.isEmpty is true for null or "", so empty extension fields are left out of the
		// map rather than sent.
		if(!TextUtils.isEmpty(ext1)){
			formMap.put("ext1", ext1);//扩展字段1
		}
		if(!TextUtils.isEmpty(ext2)){
			formMap.put("ext2", ext2);//扩展字段2
		}

		requestList.add(formMap);

		HttpRequestPackage httpRequestPackage = new HttpRequestPackage();
		ResponsePackage httpResponsePackage = new HttpResponsePackage();

		httpRequestPackage.setRequestParams(requestList);
		UnionPayHttpResponse response ;
		try {
			MyHttpClient.request(httpRequestPackage,
					httpResponsePackage);
			response = new UnionPayHttpResponse();
			httpResponsePackage.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}
		return response;
	}

	/**
	 * An inner class, so it is created inside request with the enclosing task instance.
	 */
	public class UnionPayHttpResponse extends AbsResponse {
		private String orderId;//订单ID
		private String channelOrderId;//渠道订单ID
		private String payData;//支付数据
		
	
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

	class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}
	}

	class HttpResponsePackage extends BaseResponsePackage<UnionPayHttpResponse> {

		@Override
		protected void handleResponse(UnionPayHttpResponse outRespObj,
				String respJsonStr) {

			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");

					// A code-1 entry for another command is ignored. Failing entries of any cmd
					// store their message and parsing continues.
					if (code == 1) {
						if (cmd == 201) {
							JSONObject data = jsonObj.getJSONObject("data");
							// getString throws when any of the three keys is absent. That ends
							// parsing before success is set, so all three keys must be present.
							String orderid = data.getString("orderid");
							String channelorderid = data.getString("channelorderid");
							String paydata = data.getString("paydata");
							
							outRespObj.setOrderId(orderid);
							outRespObj.setChannelOrderId(channelorderid);
							outRespObj.setPayData(paydata);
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
