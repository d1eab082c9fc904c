/*
 * Checks with command 105 whether the named user has a bound phone, and fetches configuration with
 * command 501 in the same request. Both replies go into one CheckIsBindPhoneResponse, which
 * extends ConfigInfo so that AppUtil.parseConfig can fill it directly. The first entry with a code
 * other than 1 marks the result failed and stops. Success is set only after the whole array is
 * read without an exception. A null return means the call or the parsing threw.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.ConfigInfo;
import com.zenlanor.sdk.utils.AppUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUserBindedPhoneTask {

    public CheckIsBindPhoneResponse request(String userName) {
        // 接口调用
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        // 第一个接口，检查是否绑定了手机号
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 105);
        // userName must be non-null, because Hashtable.put rejects null and that exception reaches
        // the caller.
        params.put("username", userName);
        requestList.add(params);

        // 第二个接口，配置
        Hashtable<String, Object> params2 = new Hashtable<String, Object>();
        params2.put("cmd", 501);
        requestList.add(params2);

        CheckIsBindPhoneRequestPackage req = new CheckIsBindPhoneRequestPackage();
        ResponsePackage resp = new CheckIsBindPhoneResponsePackage();

        req.setRequestParams(requestList);

        CheckIsBindPhoneResponse response = null;
        try {
            MyHttpClient.request(req, resp);
            response = new CheckIsBindPhoneResponse();
            resp.getResponseData(response);
        } catch (Exception e) {
            response = null;
        }
        return response;
    }

    class CheckIsBindPhoneRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    class CheckIsBindPhoneResponsePackage extends
            BaseResponsePackage<CheckIsBindPhoneResponse> {
        @Override
        protected void handleResponse(
                CheckIsBindPhoneResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 105) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject data = jsonObj.getJSONObject("data");
                        // isNull is true both for a missing phone key and for a JSON null, so in
                        // either case getBindedPhone returns null.
                        if (!data.isNull("phone")) {
                            outRespObj.bindedPhone = data.getString("phone");
                        }
                    } else if (cmd == 501) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject configObj = jsonObj.getJSONObject("data");
                        // Configuration is written into the same object that holds bindedPhone, so
                        // one result carries both.
                        AppUtil.parseConfig(configObj, outRespObj);
                    }
                }
                // Also reached when neither a 105 nor a 501 entry appears, because unknown cmd
                // values are ignored.
                outRespObj.setSuccess(true);
            } catch (Exception e) {
            }
        }

    }

    public static class CheckIsBindPhoneResponse extends ConfigInfo {
        private String bindedPhone = null;

        public String getBindedPhone() {
            return bindedPhone;
        }
    }

}
