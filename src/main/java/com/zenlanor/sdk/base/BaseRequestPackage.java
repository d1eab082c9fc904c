/*
 * Builds the query string for a GET request. Fixed device, app and SDK fields are appended first,
 * then the caller's parameter list is serialized as a JSON array into jsonparam. Last comes a sign
 * value: the MD5 of the app key, app id, channel id and that same JSON text. Callers set the list
 * through setRequestParams before the query is built, and the other interface methods return fixed
 * values, so subclasses only supply the parameter list.
 */
package com.zenlanor.sdk.base;

import android.content.Context;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.RequestPackage;
import com.zenlanor.framework.utils.UrlEncodeUtil;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.MD5Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequestPackage implements RequestPackage {

	private ArrayList<Hashtable<String, Object>> mRequestParams;

	@Override
	public String getGetRequestParams() {
		Context context = SDKControler.getContext();

		// Every field begins with "&", so the returned text also starts with "&".
		StringBuilder getParams = new StringBuilder();
		getParams.append("&imei=" + UrlEncodeUtil.encode(AppUtil.getMachineSN(context)));
		getParams.append("&model=" + UrlEncodeUtil.encode(AppUtil.getPhoneModel()));
		getParams.append("&nettype=" + AppUtil.getNetworkType(context));
		getParams.append("&appid=" + SDKControler.getAppId());
		getParams.append("&platform=1");
		getParams.append("&sdktype=" + SDKControler.getSdkType());
		getParams.append("&sdkversioncode=" + SDKControler.getSDKVersionCode());
		getParams.append("&sdkversionname=" + SDKControler.getSDKVersionName());
		getParams.append("&appversioncode=" + AppUtil.getVersionCode(context));
		getParams.append("&appversionname=" + UrlEncodeUtil.encode(AppUtil.getVersionName(context)));
		getParams.append("&channelid=" + SDKControler.getChannelId());

		// Stays empty when no list was set or when serialization throws, and that empty text is
		// then both sent and signed.
		String jsonStr = "";
		if (mRequestParams != null && mRequestParams.size() >= 0) {
			int size = mRequestParams.size();
			try {
				JSONArray jsonArray = new JSONArray();
				Hashtable<String, Object> cmdParams;
				JSONObject jsonObj;
				Set<String> keys;
				for (int i = 0; i < size; i++) {
					cmdParams = mRequestParams.get(i);
					jsonObj = new JSONObject();

					keys = cmdParams.keySet();
					// Each hashtable becomes one JSON object; key order follows the hashtable's
					// iteration order, not insertion order.
					for (String key : keys) {
						jsonObj.put(key, cmdParams.get(key));
					}
					jsonArray.put(jsonObj);
				}
				jsonStr = jsonArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getParams.append("&jsonparam=" + UrlEncodeUtil.encode(jsonStr));

		String appKey = SDKControler.getAppKey();
		long appId = SDKControler.getAppId();
		long channelId = SDKControler.getChannelId();

		// The sign is computed over the raw JSON, while the query carries the URL-encoded form;
		// for example key "k", app id 7, channel 3 and JSON "[]" hash the string "k73[]".
		String signStr = MD5Util.getMd5(appKey + appId + channelId + jsonStr);

		getParams.append("&sign=" + signStr);

		String result = getParams.toString();

		LogUtil.d("request", result);

		return result;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		return null;
	}

	public ArrayList<Hashtable<String, Object>> getRequestParams() {
		return mRequestParams;
	}

	/**
	 * Stores the caller's list by reference, so later changes to it appear in the next query
	 * built.
	 */
	public void setRequestParams(ArrayList<Hashtable<String, Object>> requestList) {
		mRequestParams = requestList;
	}

	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}
}
