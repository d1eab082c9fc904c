/*
 * Logs in, fetches pay modes and fetches configuration in one round trip by batching three
 * parameter tables (commands 101, 203 and 501) into a single request to UrlWrapper.BASE_URL.
 * handleResponse walks the reply's JSON array and fills one LoginAndExchangeAndConfigResponse: a
 * User from 101, PayModeInfo items from 203 via AppUtil.parsePayModeInfo, and config fields from
 * 501 via AppUtil.parseConfig. The response extends ConfigInfo, so parseConfig can write into it
 * directly. The first entry with a code other than 1 stops parsing and records its message.
 * request returns null if the transport or the reading of the reply throws.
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
import com.zenlanor.sdk.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginAndExchangeAndConfigTask {
    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    private class HttpResponsePackage extends
            BaseResponsePackage<LoginAndExchangeAndConfigResponse> {

        @Override
        protected void handleResponse(LoginAndExchangeAndConfigResponse outRespObj,
                String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Entries are handled in array order, so a failure partway through keeps
                    // whatever earlier entries set. For example, if 101 succeeds and 203 fails,
                    // the user is set, success is false, and no config is read.
                    if (cmd == 101) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject data = jsonObj.getJSONObject("data");
                        User user = User.parseNetJson(data.toString());
                        // If parseNetJson cannot build a user, it is simply not stored, and the
                        // batch does not fail.
                        if (user != null) {
                            outRespObj.setUser(user);
                        }
                    } else if (cmd == 203) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONArray payModeArray = jsonObj.getJSONArray("data");
                        // add drops nulls and items already present, so a pay mode repeated in the
                        // array is kept once.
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
                // Reached only when no entry had a failing code and nothing threw. Entries missing
                // from the array do not prevent success from being set.
                outRespObj.setSuccess(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is an inner (non-static) class, so creating it needs a task instance, as request
     * provides.
     */
    public class LoginAndExchangeAndConfigResponse extends ConfigInfo {
        private User user;
        private ArrayList<PayModeInfo> payModeInfos = new ArrayList<PayModeInfo>();

        /**
         * The duplicate check goes through ArrayList.contains, which compares with
         * PayModeInfo.equals.
         */
        void add(PayModeInfo info) {
            if (info != null && !payModeInfos.contains(info)) {
                payModeInfos.add(info);
            }
        }

        /**
         * Returns the live list rather than a copy, so a caller that changes it changes this
         * response.
         */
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

    public LoginAndExchangeAndConfigResponse request(String username, String password, long appid) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 101);
        params.put("username", username);
        params.put("password", RSAUtil.getRASEncrypt(password));
        requestList.add(params);

        // The 203 table repeats the username and adds appid. The 501 table below carries only its
        // cmd.
        Hashtable<String, Object> params1 = new Hashtable<String, Object>();
        params1.put("cmd", 203);
        params1.put("username", username);
        params1.put("appid", appid);
        requestList.add(params1);

        Hashtable<String, Object> params2 = new Hashtable<String, Object>();
        params2.put("cmd", 501);
        requestList.add(params2);
        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);
        try {
            MyHttpClient.request(req, resp);
            LoginAndExchangeAndConfigResponse response = new LoginAndExchangeAndConfigResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
