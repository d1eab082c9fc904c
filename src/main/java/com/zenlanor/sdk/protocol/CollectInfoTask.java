/*
 * Sends command 802 with a username, a password passed through RSAUtil.getRASEncrypt, a phone and
 * a qq value, and reports only whether the server accepted them. request builds one parameter
 * table and posts it through MyHttpClient to UrlWrapper.BASE_URL. handleResponse looks up the
 * cmd-802 entry in the reply's JSON array and sets success or the server message on a Response.
 * request returns null if the call or the reading of the reply throws.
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

public class CollectInfoTask {
    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<CollectInfoTask.Response> {

        @Override
        protected void handleResponse(Response outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // A code of 1 is the only success value. Any other code copies the entry's
                    // "message" into the response. An array without an 802 entry leaves the
                    // response untouched.
                    if (cmd == 802) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        outRespObj.setSuccess(true);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds no data of its own beyond the success flag and message it inherits from AbsResponse.
     */
    public static class Response extends AbsResponse {

    }

    public Response request(String username, String password, String phone, String qq) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // Hashtable rejects null values, so a null username, phone or qq throws
        // NullPointerException before the try block and reaches the caller.
        params.put("cmd", 802);
        params.put("username", username);
        params.put("password", RSAUtil.getRASEncrypt(password));
        params.put("phone", phone);
        params.put("qq", qq);
        requestList.add(params);
        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);
        try {
            MyHttpClient.request(req, resp);
            Response response = new Response();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

}
