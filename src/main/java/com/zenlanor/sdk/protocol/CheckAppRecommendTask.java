/*
 * Asks for a recommended app for the given appid with command 302. The reply becomes a tip text, a
 * force-show flag and an AppInfo describing the app to download. request posts a single-entry
 * batch, and HttpResponsePackage picks the 302 entry out of the returned array and fills
 * CheckAppRecommendResponse. A null return means the call or the parsing threw.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;
import com.zenlanor.sdk.entity.AppInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckAppRecommendTask {

    public CheckAppRecommendResponse request(long appid) {
        // 接口调用
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 302);
        params.put("appid", appid);
        requestList.add(params);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();

        req.setRequestParams(requestList);

        CheckAppRecommendResponse response = null;
        // An exception from the call or from reading the response is dropped here and becomes a
        // null result.
        try {
            MyHttpClient.request(req, resp);
            response = new CheckAppRecommendResponse();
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
            BaseResponsePackage<CheckAppRecommendResponse> {
        @Override
        protected void handleResponse(CheckAppRecommendResponse outRespObj,
                String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 302) {// 互推提示信息的接口号
                        // Any code other than 1 records the server message and stops without
                        // reading data.
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }

                        JSONObject data = jsonObj.getJSONObject("data");

                        // Every field except forceshow is read with a throwing get method before
                        // anything is stored. If any one is missing, the exception is ignored and
                        // the response keeps no content, no appInfo and an unchanged success flag.
                        String appname = data.getString("appname");
                        String packagename = data.getString("packagename");
                        // versioncode must be readable as an int and filesize as a long; a value
                        // that cannot be read that way throws like a missing key.
                        int versioncode = data.getInt("versioncode");
                        String versionname = data.getString("versionname");
                        String downloadurl = data.getString("downloadurl");
                        String icon = data.getString("icon");
                        long filesize = data.getLong("filesize");
                        String hash = data.getString("hash");
                        String tip = data.getString("tip");
                        // forceshow is optional: if it is absent or cannot be read as a boolean,
                        // it falls back to false.
                        boolean forceShow = data.optBoolean("forceshow", false);
                        outRespObj.content = tip;
                        outRespObj.forceShow = forceShow;

                        // icon is stored as the icon URL and hash as the file hash.
                        AppInfo info = new AppInfo();
                        info.setAppName(appname);
                        info.setPackageName(packagename);
                        info.setVersionCode(versioncode);
                        info.setVersionName(versionname);
                        info.setDownloadUrl(downloadurl);
                        info.setIconUrl(icon);
                        info.setFileSize(filesize);
                        info.setFileHash(hash);

                        outRespObj.appInfo = info;

                        outRespObj.setSuccess(true);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The handler assigns the fields directly because there are no setters. This is a non-static
     * inner class, so only an enclosing task instance can create it.
     */
    public class CheckAppRecommendResponse extends AbsResponse {

        private String content;
        private AppInfo appInfo;
        private boolean forceShow;

        public String getContent() {
            return content;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public boolean isForceShow() {
            return forceShow;
        }
    }
}
