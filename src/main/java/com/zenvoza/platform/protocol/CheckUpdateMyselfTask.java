/*
 * Checks whether a newer version of the app itself is available. request() sends command 20101
 * with a fixed infojson string to APP_PUSH_URL. It returns a CheckUpdateMyselfResponse, or null if
 * the call throws. HttpResponsePackage turns only the first element of the 20101 data array into
 * an UpdateInfo.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.UpdateInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新自身的version检测接口
 */

public class CheckUpdateMyselfTask {

    public CheckUpdateMyselfResponse request(int versionCode) {
        CheckUpdateMyselfResponse result = null;
        ArrayList<Hashtable<String, Object>> clist = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> curcommend = new Hashtable<String, Object>();
        curcommend.put("cmd", 20101);
        // The value is literal JSON text sent as a string parameter, not as a nested object.
        curcommend.put("infojson", "{\"msgtype\":10002}");
        clist.add(curcommend);

        HttpRequestPackage request = new HttpRequestPackage();
        ResponsePackage response = new HttpResponsePackage();

        request.setRequestParams(clist);
        try {
            MyHttpClient.request(request, response);
            result = new CheckUpdateMyselfResponse();
            response.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    class HttpResponsePackage extends BaseResponsePackage<CheckUpdateMyselfResponse> {

        @Override
        protected void handleResponse(CheckUpdateMyselfResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // The first entry with code 1 ends parsing. If it is 20101 with a non-empty
                    // data array, its first element becomes updateInfo and success is set. With no
                    // data, success is not set to true and updateInfo stays null. Failing entries
                    // before it store their messages, and a later one overwrites an earlier one.
                    if (code == 1) {
                        if (cmd == 20101) { //检测更新自身
                            JSONArray jsonAry = jsonObj.optJSONArray("data");
                            if (jsonAry != null && jsonAry.length() > 0) {
                                UpdateInfo info = UpdateInfo.parseJson(jsonAry.getJSONObject(0));
                                outRespObj.setUpdateInfo(info);
                                outRespObj.setSuccess(true);
                            }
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
        public String getUrl() {
        	return UrlWrapper.APP_PUSH_URL;
        }
    }

    public static class CheckUpdateMyselfResponse extends AbsResponse {

        private UpdateInfo updateInfo; //更新信息

        public UpdateInfo getUpdateInfo() {
            return updateInfo;
        }

        public void setUpdateInfo(UpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
        }
    }

}
