/*
 * Base for fire-and-forget statistics reports; each instance is both the request and the response
 * package handed to MyHttpClient. execute checks the network and canSend, has the subclass append
 * its command maps to the shared list, then sends. The request side turns that list into a JSON
 * array and adds device, app and SDK fields plus an MD5 sign. The response side routes the raw
 * reply bytes to doWithResult or onFaile. Subclasses implement initRequestParams and may override
 * canSend, doWithResult, onFaile or getRequestType.
 */
package com.zenlanor.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.RequestPackage;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.framework.utils.UrlEncodeUtil;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.MD5Util;
import com.zenlanor.sdk.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计基类
 * 
 */
public abstract class AbsStatisticsTask implements RequestPackage,
		ResponsePackage {

	private static final String TAG = "cystatic";

	/**
	 * Filled by initRequestParams during execute and read by both request builders; nothing clears
	 * it, so each execute on the same instance adds another command map.
	 */
	private ArrayList<HashMap<String, Object>> mRequestParams = new ArrayList<HashMap<String, Object>>();

	/**
	 * Builds the fields as a query string with each pair prefixed by '&'. imei, model,
	 * appversionname and jsonparam go through UrlEncodeUtil, while numeric ids are appended as
	 * they are.
	 */
	@Override
	public String getGetRequestParams() {
		Context context = SDKControler.getContext();

		StringBuilder sb = new StringBuilder();

		// imei
		sb.append("&imei=" + UrlEncodeUtil.encode(AppUtil.getMachineSN(context)));
		// model
		sb.append("&model=" + UrlEncodeUtil.encode(AppUtil.getPhoneModel()));
		// nettype
		sb.append("&nettype=" + AppUtil.getNetworkType(context));
		// appid
		sb.append("&appid=" + SDKControler.getAppId());
		// platform
		sb.append("&platform=" + 1);
		// sdktype
		sb.append("&sdktype=" + SDKControler.getSdkType());
		// sdkversioncode
		sb.append("&sdkversioncode=" + SDKControler.getSDKVersionCode());
		// sdkversionname
		sb.append("&sdkversionname=" + SDKControler.getSDKVersionName());
		// appversioncode
		sb.append("&appversioncode=" + AppUtil.getVersionCode(context));
		// appversionname
		sb.append("&appversionname=" + UrlEncodeUtil.encode(AppUtil.getVersionName(context)));
		// channelid
		sb.append("&channelid=" + SDKControler.getChannelId());

		// param json array which cmd list
		String param = "";
		if (mRequestParams != null && mRequestParams.size() >= 0) {
			int size = mRequestParams.size();

			try {
				// Each map becomes one JSON object, so a single subclass entry yields something
				// like [{"cmd":601,"id":1,"errorlog":""}], with key order left to HashMap and
				// JSONObject.
				JSONArray array = new JSONArray();
				for (int i = 0; i < size; i++) {
					// cmd objects
					HashMap<String, Object> cmdParm = mRequestParams.get(i);

					// cmd json object
					JSONObject cmdJson = new JSONObject();

					Set<String> keys = cmdParm.keySet();

					for (String string : keys) {
						cmdJson.put(string, cmdParm.get(string));
					}

					array.put(cmdJson);
				}
				param = array.toString();

			} catch (Exception e) {
				// If building the JSON fails, param keeps its initial value, and both jsonparam
				// and the sign use that value.
				e.printStackTrace();
			}
		}

		sb.append("&jsonparam=" + UrlEncodeUtil.encode(param));

		// sign
		String appKey = SDKControler.getAppKey();
		long appid = SDKControler.getAppId();
		long channelid = SDKControler.getChannelId();
		// The sign uses the raw JSON, not the URL-encoded form: appKey "k", appid 100, channelid 7
		// and param "[]" give MD5("k1007[]").
		String signParam = appKey + appid + channelid + param;
		String sign = MD5Util.getMd5(signParam);

		// 传送sign = MD5(appkey + appid + channel + jsonparam)
		sb.append("&sign=" + sign);

		String params = sb.toString();

		LogUtil.d(TAG, params);

		return params;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		Context context = SDKControler.getContext();

		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

		// imei
		BasicNameValuePair nvp = new BasicNameValuePair("imei", AppUtil.getMachineSN(context));
		paramsList.add(nvp);

		// model
		nvp = new BasicNameValuePair("model", AppUtil.getPhoneModel());
		paramsList.add(nvp);

		// nettype
		nvp = new BasicNameValuePair("nettype", String.valueOf(AppUtil.getNetworkType(context)));
		paramsList.add(nvp);

		// appid
		nvp = new BasicNameValuePair("appid", String.valueOf(SDKControler.getAppId()));
		paramsList.add(nvp);

		// platform
		nvp = new BasicNameValuePair("platform", String.valueOf("1"));
		paramsList.add(nvp);

		// sdktype
		nvp = new BasicNameValuePair("sdktype", String.valueOf(SDKControler.getSdkType()));
		paramsList.add(nvp);

		// sdkversioncode
		nvp = new BasicNameValuePair("sdkversioncode", String.valueOf(SDKControler.getSDKVersionCode()));
		paramsList.add(nvp);

		// sdkversionname
		nvp = new BasicNameValuePair("sdkversionname", SDKControler.getSDKVersionName());
		paramsList.add(nvp);

		// appversioncode
		nvp = new BasicNameValuePair("appversioncode", String.valueOf(AppUtil.getVersionCode(context)));
		paramsList.add(nvp);

		// appversionname
		nvp = new BasicNameValuePair("appversionname", AppUtil.getVersionName(context));
		paramsList.add(nvp);

		// channelid
		nvp = new BasicNameValuePair("channelid", String.valueOf(SDKControler.getChannelId()));
		paramsList.add(nvp);

		// param json array which cmd list
		String param = "";
		if (mRequestParams != null && mRequestParams.size() >= 0) {
			int size = mRequestParams.size();

			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < size; i++) {
					// cmd objects
					HashMap<String, Object> cmdParm = mRequestParams.get(i);

					// cmd json object
					JSONObject cmdJson = new JSONObject();

					Set<String> keys = cmdParm.keySet();

					for (String string : keys) {
						cmdJson.put(string, cmdParm.get(string));
					}

					array.put(cmdJson);
				}
				param = array.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		nvp = new BasicNameValuePair("jsonparam", param);
		paramsList.add(nvp);

		// sign
		String appKey = SDKControler.getAppKey();
		long appid = SDKControler.getAppId();
		long channelid = SDKControler.getChannelId();
		String signParam = appKey + appid + channelid + param;
		String sign = MD5Util.getMd5(signParam);

		// 传送sign = MD5(appkey + appid + channel + jsonparam)
		nvp = new BasicNameValuePair("sign", sign);
		paramsList.add(nvp);

		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (Exception e) {
		}

		return entity;
	}

	@Override
	public void getResponseData(Object therespData) {
		// 空实现
	}

	@Override
	public int getRequestType() {
		// CrashTask overrides this to return 2.
		return 1;
	}

	@Override
	public String getUrl() {
		return UrlWrapper.BASE_URL;
	}

	/**
	 * Does its work on the calling thread; StaticsSender calls it from a pool thread. Each early
	 * exit reports through onFaile with a fixed message.
	 */
	public void execute() {
		Context context = SDKControler.getContext();
		// 无网络不执行
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			onFaile("network error");
			return;
		}

		// 可以统计
		if (!canSend()) {
			onFaile("can't send");
			return;
		}

		// 初始化数据
		initRequestParams(mRequestParams);

		// Params are gathered before the URL check, so an empty URL still leaves the subclass
		// entry in the list.
		try {
			String url = getUrl();
			if (TextUtils.isEmpty(url)) {
				onFaile("url illegal");
			} else {
				MyHttpClient.request(this, this);
				LogUtil.d(TAG, toString());
			}
		} catch (Exception e) {
			// Any exception from getUrl or from the request is reported as a server error.
			onFaile("server error");
		}
	}

	/**
	 * 子类实现
	 * 
	 * @param requestParams
	 */
	public abstract void initRequestParams(ArrayList<HashMap<String, Object>> requestParams);

	// **********************ResponsePackage*********************
	@Override
	public void setContext(byte[] context) {
		// Receives the raw reply body; subclasses see a non-null body through doWithResult and a
		// null one through onFaile.
		if (context != null) {
			doWithResult(context);
		} else {
			// 异常处理
			onFaile("server error");
		}

	}

	public void doWithResult(byte[] context) {
		// Default handling only logs the body, decoded with the platform charset.
		LogUtil.d(TAG, "doWithResult->" + new String(context));
	}

	public void onFaile(String message) {
		LogUtil.d(TAG, "onFaile->" + message);
	}

	/**
	 * Hook that lets subclasses stop a send; the default always allows it.
	 */
	public boolean canSend() {
		return true;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		// 普通请求统计 无需headers
		return null;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		// 无需设置urlconnection
		return null;
	}
}
