/*
 * Sends one command-204 request with user credentials, app and order details and a coin amount,
 * then reads a coin count from the reply. request builds a single parameter table, wraps it in a
 * list inside an HttpRequestPackage aimed at UrlWrapper.BASE_URL, and passes it with an
 * HttpResponsePackage to MyHttpClient.request. The reply is a JSON array of per-command objects.
 * handleResponse picks the entry whose cmd is 204 and writes success, message or coin into a
 * CoinPayHttpResponse. A null return means the call or the reading of its reply threw.
 */
package com.zenlanor.sdk.protocol;

import android.text.TextUtils;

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

public class CoinPayTask {
    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<CoinPayHttpResponse> {

        @Override
        protected void handleResponse(CoinPayHttpResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Only the entry for command 204 is read and other commands are skipped. If no
                    // entry matches, or getInt/getString throws on a missing key, success and coin
                    // are never set here.
                    if (cmd == 204) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        // A code of 1 is the only success case. The "coin" value becomes coinNum:
                        // for example, {"coin": 50} gives coinNum 50.
                        JSONObject data = jsonObj.getJSONObject("data");
                        int coinNum = data.getInt("coin");
                        outRespObj.coinNum = coinNum;
                        outRespObj.setSuccess(true);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is an inner (non-static) class, so it is created through a CoinPayTask instance, as
     * request does. The enclosing handler writes coinNum directly.
     */
    public class CoinPayHttpResponse extends AbsResponse {

        private int coinNum;

        public int getCoinNum() {
            return coinNum;
        }

    }

    public CoinPayHttpResponse request(String username, String password, long appid, int target, int coinNum,
                                       String outorderid, int serverid, String role, String ext1, String ext2) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // Hashtable rejects null values. A null username, outorderid, role or encrypted password
        // therefore throws NullPointerException here, outside the try block, and reaches the
        // caller instead of producing a null return.
        params.put("cmd", 204);
        params.put("username", username);
        params.put("password", RSAUtil.getRASEncrypt(password));
        params.put("appid", appid);
        params.put("target", target);
        params.put("coin", coinNum);
        params.put("outorderid", outorderid);
        params.put("serverid", serverid);
        params.put("role", role);
        // ext1 and ext2 are optional. Null or empty values are left out of the table, which also
        // keeps them clear of Hashtable's null check.
        if (!TextUtils.isEmpty(ext1)) {
            params.put("ext1", ext1);
        }
        if (!TextUtils.isEmpty(ext2)) {
            params.put("ext2", ext2);
        }
        requestList.add(params);
        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);
        try {
            MyHttpClient.request(req, resp);
            // The response object is created only after MyHttpClient.request returns, then filled
            // from resp. An exception from either step yields null.
            CoinPayHttpResponse response = new CoinPayHttpResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

}
