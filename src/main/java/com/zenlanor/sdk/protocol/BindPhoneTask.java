/*
 * Binds a phone number to an account with command 111. It sends the username, the password passed
 * through RSAUtil.getRASEncrypt, the phone and the SMS code in one request. The 111 reply entry
 * supplies the bound phone for a BindPhoneResponse, and null is returned if the call or the
 * parsing throws.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;
import com.zenlanor.sdk.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindPhoneTask {

    public BindPhoneResponse request(String userName, String password,
            String mobile, String smsCode) {
        // 接口调用
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 111);
        params.put("username", userName);
        // The password is not sent as given; RSAUtil.getRASEncrypt is applied to it first.
        params.put("password", RSAUtil.getRASEncrypt(password));
        params.put("phone", mobile);
        params.put("smscode", smsCode);
        requestList.add(params);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();

        req.setRequestParams(requestList);

        BindPhoneResponse response = null;
        try {
            MyHttpClient.request(req, resp);
            response = new BindPhoneResponse();
            resp.getResponseData(response);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }

    class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    class HttpResponsePackage extends
            BaseResponsePackage<BindPhoneResponse> {
        @Override
        protected void handleResponse(
                BindPhoneResponse outRespObj, String respJsonStr) {
            // Malformed JSON, or a missing cmd, code, message or data, is ignored here, and the
            // success flag stays untouched.
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 111) {// 绑定手机号接口号
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject data = jsonObj.getJSONObject("data");
                        // optString returns an empty string when phone is absent, so a successful
                        // reply without it still succeeds, with an empty phone, instead of
                        // throwing.
                        outRespObj.phone = data.optString("phone");
                        outRespObj.setSuccess(true);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * There is no setter: handleResponse writes the private phone field directly, which Java
     * allows within the same top-level class.
     */
    public static class BindPhoneResponse extends AbsResponse {
        private String phone;
        
        public String getPhone() {
            return phone;
        }
    }
}
