/*
 * Asks the server which locally installed apps have updates and returns the apps it reports.
 * request serializes each AppInfo's package name, version code and version name into a JSON array
 * sent as gamelist. HttpRequestPackage sends it to the app base URL as a form-encoded POST whose
 * body is the parameter string built by the base class. HttpResponsePackage parses the data array
 * of the matching reply entry into AppInfo objects. request returns null when there is nothing to
 * send or when the network call or response handling throws.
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

public class LocalAppCheckUpdateTask {
    private ArrayList<Integer> mCmdList = new ArrayList<Integer>();

    public LocalAppCheckUpdateResponse request(ArrayList<AppInfo> localApps)
            throws Exception {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        // 查看需要更新的应用
        JSONArray jsonArray = null;
        // A null or empty list leaves jsonArray null, so no request is made and the method returns
        // null.
        if (localApps != null && localApps.size() > 0) {
            try {
                jsonArray = new JSONArray();
                for (AppInfo ai : localApps) {
                    JSONObject jsonObj = new JSONObject();
                    // Null package or version names are sent as empty strings, so every entry has
                    // all three keys.
                    jsonObj.put("packagename", ai.getPackageName() == null ? "" :ai.getPackageName());
                    jsonObj.put("versioncode",
                            ai.getVersionCode());
                    jsonObj.put("versionname", ai.getVersionName() == null ? "" : ai.getVersionName());
                    jsonArray.put(jsonObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a non-null array triggers the request; jsonArray is null here only when localApps
        // was null or empty.
        if (jsonArray != null) {
            Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
            requestParams.put("cmd", 30107);
            requestParams.put("gamelist", jsonArray);
            requestList.add(requestParams);
            mCmdList.add(30107);
            HttpRequestPackage req = new HttpRequestPackage();
            ResponsePackage resp1 = new HttpResponsePackage();
            req.setRequestParams(requestList);
            try {
                MyHttpClient.request(req, resp1);
                // The response object is created after the network call succeeds, so a network
                // exception leads to the null return below.
                LocalAppCheckUpdateResponse resp = new LocalAppCheckUpdateResponse();
                resp1.getResponseData(resp);
                return resp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty input list or any caught exception, so callers must handle null.
        return null;
    }

    private class HttpRequestPackage extends BaseRequestPackage {
        // 2 表示POST请求
        @Override
        public int getRequestType() {
            return 2;
        }

        @Override
        public String getUrl() {
            return UrlWrapper.APP_BASE_URL;
        }

        @Override
        public Hashtable<String, String> getRequestHeaders() {
            // Declares the body as form-encoded to match the entity built in getPostRequestEntity.
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable
                    .put("Content-Type", "application/x-www-form-urlencoded");
            return hashtable;
        }

        @Override
        @SuppressWarnings("deprecation")
        public HttpEntity getPostRequestEntity() {
            HttpEntity entity = null;
            try {
                // The POST body reuses the parameter string the base class builds for GET
                // requests.
                entity = new StringEntity(super.getGetRequestParams());
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the entity stays null.
                e.printStackTrace();
            }
            return entity;
        }
    }

    private class HttpResponsePackage extends
            BaseResponsePackage<LocalAppCheckUpdateResponse> {
        @Override
        protected void handleResponse(LocalAppCheckUpdateResponse outRespObj,
                String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 30107) {
                        // A non-1 code stores the server message and stops parsing.
                        if(code != 1){
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONArray data = jsonObj
                                .optJSONArray("data");
                        // Success is set to true only when the entry has a data array, so a 1 code
                        // without data leaves success untouched and appInfos null.
                        if (data != null) {
                            int num = data.length();
                            ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
                            for (int j = 0; j < num; j++) {
                                JSONObject appJson = data.getJSONObject(j);
                                AppInfo appInfo = AppInfo.parseJson(appJson);
                                appInfos.add(appInfo);
                            }
                            // An empty data array yields an empty list, meaning no updates were
                            // reported.
                            outRespObj.setAppInfos(appInfos);
                            outRespObj.setSuccess(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Carries the apps the server reports for update, in reply order.
     */
    public static class LocalAppCheckUpdateResponse extends AbsResponse {
        private ArrayList<AppInfo> appInfos;

        public ArrayList<AppInfo> getAppInfos() {
            return appInfos;
        }

        public void setAppInfos(ArrayList<AppInfo> appInfos) {
            this.appInfos = appInfos;
        }
    }
}
