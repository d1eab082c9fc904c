/*
 * Builds the GET query string for requests: device and app fields, the request parameter maps
 * serialized as a JSON array, and an MD5 signature over app key, app id, channel id and that JSON.
 * Callers set the parameter list with setRequestParams before getGetRequestParams runs. The POST
 * entity, headers and settings are all returned as null.
 */
package com.zenvoza.platform.base;

import android.content.Context;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.utils.AppUtil;
import com.zenlanor.sdk.utils.MD5Util;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.RequestPackage;
import com.zenlanor.framework.utils.UrlEncodeUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequestPackage implements RequestPackage {
    /**
     * Each Hashtable becomes one JSON object in the jsonparam array, in list order; when the list
     * is null, jsonparam is sent empty.
     */
    private ArrayList<Hashtable<String, Object>> mRequestParams;

    @Override
    /**
     * 拼接GET请求的参数，返回新的参数字段
     */
    public String getGetRequestParams() {
        Context context = CYApplication.getContext();
        StringBuilder getParams = new StringBuilder();
        // Every field is prefixed with '&', including the first one in the string.
        getParams.append("&imei=" + UrlEncodeUtil.encode(AppUtil.getMachineSN(context)));
        getParams.append("&model=" + UrlEncodeUtil.encode(AppUtil.getPhoneModel()));
        getParams.append("&nettype=" + AppUtil.getNetworkType(context));
        getParams.append("&appid=" + CYApplication.getAppId());
        getParams.append("&platform=1");
        getParams.append("&sdktype=2");
        getParams.append("&sdkversioncode=0");
        getParams.append("&sdkversionname=");
        getParams.append("&appversioncode=" + AppUtil.getVersionCode(context));
        getParams.append("&appversionname=" + UrlEncodeUtil.encode(AppUtil.getVersionName(context)));
        getParams.append("&channelid=" + AppUtil.getChannelId(context));

        //拼接json数据
        String jsonStr = "";
        // jsonStr stays empty when the list is null or JSON building throws, so the query still
        // carries an empty jsonparam and a signature over the other three values.
        if (mRequestParams != null && mRequestParams.size() >= 0) {
            int size = mRequestParams.size();
            try {
                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < size; i++) {
                    Hashtable<String, Object> cmdParams = mRequestParams.get(i);
                    JSONObject jsonObj = new JSONObject();

                    // Hashtable key order is unspecified, so field order inside each object may
                    // vary. The signature is computed from this same string, so it still matches
                    // what is sent.
                    Set<String> keys = cmdParams.keySet();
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

        //添加签名---(appkey+appid+channelid+jsonparam)
        String appKey = CYApplication.getAppKey();
        long appId = CYApplication.getAppId();
        long channelId = AppUtil.getChannelId(context);
        // Signed over the raw JSON, not the URL-encoded form appended above; appId and channelId
        // are concatenated as decimal numbers.
        String signStr = MD5Util.getMd5(appKey + appId + channelId + jsonStr);
        getParams.append("&sign=" + signStr);

        String result = getParams.toString();
        LogUtil.d("request", getUrl() + result);
        return result;
    }

    @Override
    /**
     * 只有post请求时才需要填充RequestEntity，这里不需要，直接返回null
     */
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    @Override
    public Hashtable<String, String> getRequestHeaders() {
        return null;
    }

    @Override
    public Hashtable<String, Object> getSettings() {
        return null;
    }

    /**
     * 获得所有的请求参数信息，以便拼接json对象
     * @return 请求参数列表
     */
    public ArrayList<Hashtable<String, Object>> getRequestParams() {
        return mRequestParams;
    }

    /**
     * 设置请求参数
     * @param requestList 请求参数列表
     */
    public void setRequestParams(ArrayList<Hashtable<String, Object>> requestList) {
        mRequestParams = requestList;
    }

    @Override
    public int getRequestType() {
        return 1;
    }
}
