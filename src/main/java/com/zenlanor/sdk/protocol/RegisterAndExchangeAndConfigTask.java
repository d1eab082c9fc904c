/*
 * Registers an account and fetches pay modes and configuration in one round trip, batching
 * commands 102, 203 and 501 into a single request to UrlWrapper.BASE_URL. handleResponse walks the
 * reply's JSON array in order. Command 102 gives a User, 203 gives PayModeInfo items through
 * AppUtil.parsePayModeInfo, and 501 gives config fields that AppUtil.parseConfig writes into the
 * response. The response extends ConfigInfo, so parseConfig can take it directly. The first entry
 * with a code other than 1 stops parsing and records its message. request returns null if the
 * transport or the reading of the reply throws.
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

public class RegisterAndExchangeAndConfigTask {
    class RegisterRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    class RegisterResponsePackage extends
            BaseResponsePackage<RegisterAndExchangeAndConfigResponse> {
        @Override
        protected void handleResponse(RegisterAndExchangeAndConfigResponse outRespObj,
                String respJsonStr) {

            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 102) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject data = jsonObj.getJSONObject("data");
                        User user = User.parseNetJson(data.toString());
                        // The user is stored exactly as parseNetJson returns it, with no null
                        // check, so getUser may be null on a response marked successful.
                        outRespObj.setUser(user);
                    } else if (cmd == 203) {
                        // A failure on 203 after a successful 102 keeps the user already set but
                        // marks the response failed. For example, 102 ok and 203 with code 2 gives
                        // a user present, success false, the 203 message, and no parsed config.
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONArray payModeArray = jsonObj.getJSONArray("data");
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
                // Set after the whole array is walked with no failing code and no exception. An
                // entry absent from the reply does not prevent it.
                outRespObj.setSuccess(true);
            } catch (Exception e) {
            }
        }
    }

    public RegisterAndExchangeAndConfigResponse request(String username, String password,
            long appid) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 102);
        params.put("username", username);
        params.put("password", RSAUtil.getRASEncrypt(password));
        requestList.add(params);

        // The 203 table sends the same username plus appid. The 501 table below has only its cmd.
        Hashtable<String, Object> params1 = new Hashtable<String, Object>();
        params1.put("cmd", 203);
        params1.put("username", username);
        params1.put("appid", appid);
        requestList.add(params1);

        Hashtable<String, Object> params2 = new Hashtable<String, Object>();
        params2.put("cmd", 501);
        requestList.add(params2);
        RegisterRequestPackage req = new RegisterRequestPackage();
        ResponsePackage resp = new RegisterResponsePackage();
        req.setRequestParams(requestList);
        try {
            MyHttpClient.request(req, resp);
            RegisterAndExchangeAndConfigResponse response = new RegisterAndExchangeAndConfigResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Static nested class, so callers can create or hold it without a task instance.
     */
    public static class RegisterAndExchangeAndConfigResponse extends ConfigInfo {
        private User user;
        private ArrayList<PayModeInfo> payModeInfos = new ArrayList<PayModeInfo>();

        /**
         * Drops nulls and items already stored. The check uses contains, which compares with
         * PayModeInfo.equals.
         */
        void add(PayModeInfo info) {
            if (info != null && !payModeInfos.contains(info)) {
                payModeInfos.add(info);
            }
        }

        /**
         * Returns the live list, so changes a caller makes show in this response.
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
}
