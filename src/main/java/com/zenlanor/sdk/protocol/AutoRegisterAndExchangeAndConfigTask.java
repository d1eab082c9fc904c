/*
 * Sends three commands in one request to UrlWrapper.BASE_URL: 112 for the user, 203 for the pay
 * mode list and 501 for configuration. All three replies are merged into one
 * AutoRegisterAndExchangeAndConfigResponse. It extends ConfigInfo, so AppUtil.parseConfig writes
 * configuration straight into it, while the user and the pay modes are kept in its own fields.
 * Entries are read in the order the server returns them. The first entry whose code is not 1 marks
 * the whole result failed and stops, and data from earlier entries stays stored. A null return
 * means an exception escaped the call.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.ConfigInfo;
import com.zenlanor.sdk.entity.PayModeInfo;
import com.zenlanor.sdk.utils.AppUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoRegisterAndExchangeAndConfigTask {

    public AutoRegisterAndExchangeAndConfigResponse request(long appid) {

        // 接口调用
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        // 第一个接口，注册登录
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 112);
        requestList.add(params);
        // 第二个接口，支付方式列表
        Hashtable<String, Object> params2 = new Hashtable<String, Object>();
        params2.put("cmd", 203);
        // The pay mode entry is sent with an empty username and only the appid.
        params2.put("username", "");
        params2.put("appid", appid);
        requestList.add(params2);

        // 第三个接口，配置
        Hashtable<String, Object> params3 = new Hashtable<String, Object>();
        params3.put("cmd", 501);
        requestList.add(params3);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();

        req.setRequestParams(requestList);

        AutoRegisterAndExchangeAndConfigResponse response = null;
        // An exception from the call or from reading the response is dropped here and becomes a
        // null result.
        try {
            MyHttpClient.request(req, resp);
            response = new AutoRegisterAndExchangeAndConfigResponse();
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
            BaseResponsePackage<AutoRegisterAndExchangeAndConfigResponse> {
        @Override
        protected void handleResponse(
                AutoRegisterAndExchangeAndConfigResponse outRespObj,
                String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                // Each element is matched by cmd and unknown values are ignored. The loop does not
                // require all three commands to appear; for example, a reply holding only a 501
                // entry still ends with success true.
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 112) {// 用户信息接口号
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject data = jsonObj.getJSONObject("data");
                        // The data object is turned back into a string for User.parseNetJson; a
                        // null result leaves user unset without failing the batch.
                        User user = User.parseNetJson(data.toString());
                        if (user != null) {
                            outRespObj.setUser(user);
                        }
                    } else if (cmd == 203) {// 支付方式列表接口号
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONArray payModeArray = jsonObj.getJSONArray("data");
                        // Each pay mode element goes through AppUtil.parsePayModeInfo and then
                        // through add, which drops null results and duplicates.
                        for (int j = 0; j < payModeArray.length(); j++) {
                            JSONObject obj = payModeArray.getJSONObject(j);
                            PayModeInfo info = AppUtil.parsePayModeInfo(obj);
                            outRespObj.add(info);
                        }
                    } else if (cmd == 501) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject configObj = jsonObj.getJSONObject("data");
                        AppUtil.parseConfig(configObj, outRespObj);
                    }
                }
                // Reached only after every entry has been handled. A missing key or bad JSON
                // throws into the empty catch below, which skips this line, leaves success
                // untouched and keeps the partial data.
                outRespObj.setSuccess(true);
            } catch (Exception e) {
            }
        }

    }

    public class AutoRegisterAndExchangeAndConfigResponse extends ConfigInfo {

        private User user;
        /**
         * Created eagerly, so getPayModeInfos never returns null. The list itself is returned, so
         * changes made by a caller show up in this object.
         */
        private ArrayList<PayModeInfo> payModeInfos = new ArrayList<PayModeInfo>();

        /**
         * Duplicates are found with contains, so PayModeInfo.equals decides whether two parsed
         * modes count as the same.
         */
        void add(PayModeInfo info) {
            if (info != null && !payModeInfos.contains(info)) {
                payModeInfos.add(info);
            }
        }

        public ArrayList<PayModeInfo> getPayModeInfos() {
            return payModeInfos;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

    }

}
