/*
 * Places a phone-card payment as command 201 and returns the order identifiers from the server.
 * request puts the user, app, amount, order, role, optional extras and card type, number and
 * password into one table. It sends that table to UrlWrapper.BASE_URL through MyHttpClient.
 * handleResponse then reads the cmd-201 entry of the JSON array reply into a
 * PhoneCardPayHttpResponse. A null return means the call or the reading of its reply threw.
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

public class PhoneCardPayTask {
    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<PhoneCardPayHttpResponse> {

        @Override
        protected void handleResponse(PhoneCardPayHttpResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Only the 201 entry matters. A code other than 1 returns with the server
                    // message and no order ids.
                    if (cmd == 201) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            return;
                        }
                        JSONObject data = jsonObj.getJSONObject("data");
                        // Both "orderid" and "channelorderid" must be present. If either is
                        // missing, getString throws before any field is assigned, and the catch
                        // below ends parsing with neither id nor success set.
                        String orderid = data.getString("orderid");
                        String channelorderid = data.getString("channelorderid");
                        outRespObj.orderId = orderid;
                        outRespObj.channelOrderId = channelorderid;
                        outRespObj.setSuccess(true);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is an inner class, so it needs a PhoneCardPayTask instance. The handler writes orderId
     * and channelOrderId directly rather than through the setters.
     */
    public class PhoneCardPayHttpResponse extends AbsResponse {

        private String orderId;
        private String channelOrderId;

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

    }

    public PhoneCardPayHttpResponse request(String username, long appid, int target, int money,
                                            String outorderid, int serverid, String role, String ext1, String ext2, String cardtype,
                                            String cardnumber, String cardpassword) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 201);
        params.put("username", username);
        params.put("appid", appid);
        params.put("target", target);
        // paytype is fixed at 104 for every call from this method, and callers cannot choose it.
        params.put("paytype", 104);
        // money is sent as the int passed in, with no conversion.
        params.put("money", money);
        params.put("outorderid", outorderid);
        params.put("serverid", serverid);
        params.put("role", role);
        // Null or empty ext1 and ext2 are omitted, which keeps them out of Hashtable's null check.
        // The other string arguments, including the card fields, throw NullPointerException here
        // if null, before the try block.
        if (!TextUtils.isEmpty(ext1)) {
            params.put("ext1", ext1);
        }
        if (!TextUtils.isEmpty(ext2)) {
            params.put("ext2", ext2);
        }
        params.put("cardtype", cardtype);
        params.put("cardnumber", cardnumber);
        params.put("cardpassword", cardpassword);
        requestList.add(params);
        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);
        try {
            MyHttpClient.request(req, resp);
            PhoneCardPayHttpResponse response = new PhoneCardPayHttpResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

}
