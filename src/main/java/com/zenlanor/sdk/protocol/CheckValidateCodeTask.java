/*
 * Sends a phone number and an SMS code with command 402, and when the server accepts them returns
 * the token and unixtime it issues. Unlike the other parsers in this package, handleResponse tests
 * code before cmd. An entry whose code is not 1 only records its message and the scan goes on.
 * Success is set only when a 402 entry with code 1 is found, and a null return means the call or
 * the parsing threw.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckValidateCodeTask {

    public CheckValidateCodeResponse request(String mobile, String smsCode) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 402);
        params.put("phone", mobile);
        params.put("smscode", smsCode);
        requestList.add(params);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();

        req.setRequestParams(requestList);

        CheckValidateCodeResponse response = null;
        try {
            MyHttpClient.request(req, resp);
            response = new CheckValidateCodeResponse();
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

    class HttpResponsePackage extends BaseResponsePackage<CheckValidateCodeResponse> {
        @Override
        protected void handleResponse(
                CheckValidateCodeResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Example: [{cmd 402, code 0, message m}] calls setMsg(m), the loop ends and
                    // success is untouched. [{cmd 402, code 1, data {token t}}] stores token t,
                    // leaves unixtime null and sets success true.
                    if (code == 1) {
                        if (cmd == 402) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // token and unixtime are both optional; a missing key or a JSON null
                            // leaves the field null.
                            if (!data.isNull("token")) {
                                outRespObj.token = data.getString("token");
                            }
                            if (!data.isNull("unixtime")) {
                                outRespObj.unixtime = data.getString("unixtime");
                            }
                            outRespObj.setSuccess(true);
                            return;
                        }
                    } else {
                        // A later failing entry overwrites this message, so only the last
                        // failure's text is kept.
                        outRespObj.setMsg(msg);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The handler writes the fields directly; the setters are not used here.
     */
    public static class CheckValidateCodeResponse extends AbsResponse {
        private String unixtime;// 时间戳
        private String token;// 服务端返回的token

        public String getUnixtime() {
            return unixtime;
        }

        public void setUnixtime(String unixtime) {
            this.unixtime = unixtime;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
