/*
 * Builds a payment order request with command 201 and pay type 2, posts it to UrlWrapper.BASE_URL
 * through MyHttpClient, and reads back the order ids and pay data. request puts the parameters in
 * one Hashtable, wraps it in a one-element list and gives both packages to MyHttpClient.
 * HttpResponsePackage then finds the 201 entry in the returned JSON array and copies its fields
 * into an AliPayHttpResponse. A null return means an exception escaped the call or the parsing,
 * while a non-null object carries its own success flag and message.
 */
package com.zenlanor.sdk.protocol;

import android.text.TextUtils;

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

public class AliPayTask {

    /**
     * username, outorderid and role must be non-null, because Hashtable.put throws
     * NullPointerException on a null value, and that happens here, before the try block, so it
     * reaches the caller.
     */
    public AliPayHttpResponse request(String username, long appid,
            int target, int money, String outorderid, int serverid, String role, String ext1,
            String ext2) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 201);// 固定接口号201
        params.put("username", username);
        params.put("appid", appid);
        params.put("target", target);
        params.put("paytype", 2);// 固定支付渠道编号2
        params.put("money", money);
        params.put("outorderid", outorderid);
        params.put("serverid", serverid);
        params.put("role", role);

        // TextUtils.isEmpty is true for both null and "", so an unset ext1 or ext2 is left out of
        // the request and never reaches Hashtable.put as null.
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

        AliPayHttpResponse response = null;
        // An exception from the call or from reading the response is dropped here and becomes a
        // null result, so callers must null-check before reading success.
        try {
            MyHttpClient.request(req, resp);
            response = new AliPayHttpResponse();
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

    private class HttpResponsePackage extends BaseResponsePackage<AliPayHttpResponse> {
        @Override
        protected void handleResponse(AliPayHttpResponse outRespObj,
                String respJsonStr) {
            // A missing key or malformed JSON throws inside this try and is ignored, leaving
            // outRespObj with whatever was set before the failure.
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Entries whose cmd is not 201 are skipped; if no 201 entry appears, the
                    // success flag is left as it was.
                    if (cmd == 201) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject data = jsonObj.getJSONObject("data");
                        String orderid = data.getString("orderid");
                        String channelorderid = data
                                .getString("channelorderid");
                        String paydata = data.getString("paydata");
                        // The ids and pay data are stored before the empty check, so a reply with
                        // empty paydata is marked failed but still reports orderid and
                        // channelorderid.
                        outRespObj.setOrderId(orderid);
                        outRespObj.setChannelOrderId(channelorderid);
                        outRespObj.setPayData(paydata);
                        if (TextUtils.isEmpty(paydata)) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg("payinfo为空");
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

    public class AliPayHttpResponse extends AbsResponse {
        private String orderId;
        private String channelOrderId;
        private String payData;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getChannelOrderId() {
            return channelOrderId;
        }

        public void setChannelOrderId(String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public String getPayData() {
            return payData;
        }

        public void setPayData(String payData) {
            this.payData = payData;
        }

    }
}
