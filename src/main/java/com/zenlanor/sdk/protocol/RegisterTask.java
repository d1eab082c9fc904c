/*
 * Registers an account with command 102 alone. request sends one table, holding the username and
 * the password passed through RSAUtil.getRASEncrypt, to UrlWrapper.BASE_URL through MyHttpClient.
 * RegisterResponsePackage.handleResponse scans the JSON array reply to fill a RegisterResponse.
 * request returns null if the call or the reading of the reply throws.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;
import com.zenlanor.sdk.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterTask {
    class RegisterRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    class RegisterResponsePackage extends BaseResponsePackage<RegisterResponse> {
        @Override
        protected void handleResponse(RegisterResponse outRespObj, String respJsonStr) {

            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // The code is checked before the cmd. A failing entry saves its message and
                    // the loop continues. The first 102 entry with code 1 sets the user and
                    // success, then stops.
                    if (code == 1) {
                        if (cmd == 102) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            User user = User.parseNetJson(data.toString());
                            // The user is stored as parseNetJson returns it, with no null check,
                            // and success is set regardless.
                            outRespObj.setUser(user);
                            outRespObj.setSuccess(true);
                            return;
                        }
                    } else {
                        // Each failing entry overwrites the previous message, so the last
                        // failure's message remains.
                        outRespObj.setMsg(msg);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static, so it can be built without a RegisterTask instance.
     */
    public static class RegisterResponse extends AbsResponse {
        private User user;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    public RegisterResponse request(String userName, String password) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // A null userName, or a null result from getRASEncrypt, makes Hashtable throw
        // NullPointerException before the try block, so it reaches the caller rather than
        // producing a null return.
        params.put("cmd", 102);
        params.put("username", userName);
        params.put("password", RSAUtil.getRASEncrypt(password));
        requestList.add(params);
        RegisterRequestPackage req = new RegisterRequestPackage();
        ResponsePackage resp = new RegisterResponsePackage();
        req.setRequestParams(requestList);
        try {
            MyHttpClient.request(req, resp);
            RegisterResponse response = new RegisterResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
