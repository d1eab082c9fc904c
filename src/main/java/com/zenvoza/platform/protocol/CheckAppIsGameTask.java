/*
 * Asks the server which of the given installed apps are games. request() serialises each AppInfo's
 * package name, version code and version name into a JSON array and sends it as the gamelist
 * string of command 30109. It returns null without any network call when the input is null or
 * empty, and also returns null when the call throws. HttpRequestPackage overrides the headers,
 * body and request type, posting the encoded parameters to APP_BASE_URL as a form-urlencoded
 * string entity. HttpResponsePackage fills appList from the data array of the 30109 entry.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.AppInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测手机端的应用是否为游戏
 */
public class CheckAppIsGameTask {

    public CheckAppIsGameResponse request(ArrayList<AppInfo> appInfoList) {
        CheckAppIsGameResponse result = null;
        if (appInfoList != null && appInfoList.size() != 0) {
            JSONArray gameAry = new JSONArray();
            try {
                for (AppInfo appInfo : appInfoList) {
                    JSONObject jb = new JSONObject();
                    jb.put("packagename", appInfo.getPackageName());
                    jb.put("versioncode", appInfo.getVersionCode());
                    jb.put("versionname", appInfo.getVersionName());
                    gameAry.put(jb);
                }
            } catch (Exception e) {
            }
            ArrayList<Hashtable<String, Object>> clist = new ArrayList<Hashtable<String, Object>>();
            Hashtable<String, Object> curcommend = new Hashtable<String, Object>();

            curcommend.put("cmd", 30109);
            // The whole array is sent as one string parameter, not as separate fields.
            curcommend.put("gamelist", gameAry.toString());
            clist.add(curcommend);

            HttpRequestPackage request = new HttpRequestPackage();
            ResponsePackage response = new HttpResponsePackage();

            request.setRequestParams(clist);
            try {
                MyHttpClient.request(request, response);
                result = new CheckAppIsGameResponse();
                response.getResponseData(result);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    class HttpResponsePackage extends BaseResponsePackage<CheckAppIsGameResponse> {

        @Override
        protected void handleResponse(CheckAppIsGameResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Parsing stops at the first entry whose code is 1, whatever its cmd. appList
                    // and success are set only when that entry is 30109. Failing entries before it
                    // store their messages, and the last one wins.
                    if (code == 1) {
                        if (cmd == 30109) { //检测是否为游戏
                            ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>();
                            JSONArray jsonAry = jsonObj.optJSONArray("data");
                            if (jsonAry != null && jsonAry.length() > 0) {
                                for (int j = 0; j < jsonAry.length(); j++) {
                                    AppInfo appInfo = AppInfo.parseJson(jsonAry.getJSONObject(j));
                                    appInfoList.add(appInfo);
                                }
                            }
                            // appList is an empty list, not null, when the server returns a
                            // missing or empty data array.
                            outRespObj.setAppList(appInfoList);
                            outRespObj.setSuccess(true);
                        }
                        return;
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
        public Hashtable<String, String> getRequestHeaders() {
            Hashtable<String, String> hb = new Hashtable<String, String>();
            hb.put("Content-Type", "application/x-www-form-urlencoded");
            return hb;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            HttpEntity entity = null;
            try {
                // The body is the string from the base class's getGetRequestParams, sent under the
                // form-urlencoded header set above. If StringEntity rejects the encoding, the
                // entity is null.
                entity = new StringEntity(super.getGetRequestParams());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return entity;
        }

        @Override
        public int getRequestType() {
            return 2;
        }

        @Override
        public String getUrl() {
        	return UrlWrapper.APP_BASE_URL;
        }
    }

    public static class CheckAppIsGameResponse extends AbsResponse {

        private ArrayList<AppInfo> appList; //游戏列表

        public ArrayList<AppInfo> getAppList() {
            return appList;
        }

        public void setAppList(ArrayList<AppInfo> appList) {
            this.appList = appList;
        }
    }
}
