/*
 * Logs in with command 101 alone and returns the parsed User. request sends one table, holding the
 * username and the password passed through RSAUtil.getRASEncrypt, to UrlWrapper.BASE_URL via
 * MyHttpClient. LoginResponsePackage.handleResponse scans the JSON array reply and fills a
 * LoginResponse. request returns null if the call or the reading of the reply throws.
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

public class LoginTask {
    class LoginRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.BASE_URL;
        }
    }

    class LoginResponsePackage extends BaseResponsePackage<LoginResponse> {
        @Override
        protected void handleResponse(LoginResponse outRespObj, String respJsonStr) {

            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // The code is checked before the cmd. Any entry with a non-1 code stores its
                    // message, but the loop continues. Success is set only by a 101 entry with
                    // code 1 whose data parses to a non-null User. A 101 entry whose user fails to
                    // parse is passed over and leaves success unset.
                    if (code == 1) {
                        if (cmd == 101) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            User user = User.parseNetJson(data.toString());
                            if (user != null) {
                                outRespObj.setUser(user);
                                outRespObj.setSuccess(true);
                                return;
                            }
                        }
                    } else {
                        // A later failing entry overwrites an earlier one's message, so the caller
                        // sees the message of the last failure.
                        outRespObj.setMsg(msg);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static, so it can be created without a LoginTask instance.
     */
    public static class LoginResponse extends AbsResponse {
        private User user;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    public LoginResponse request(String username, String password) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // A null username, or a null result from getRASEncrypt, makes Hashtable throw
        // NullPointerException before the try block, so it reaches the caller.
        params.put("cmd", 101);
        params.put("username", username);
        params.put("password", RSAUtil.getRASEncrypt(password));
        requestList.add(params);
        LoginRequestPackage req = new LoginRequestPackage();
        ResponsePackage resp = new LoginResponsePackage();
        req.setRequestParams(requestList);
        try {
            MyHttpClient.request(req, resp);
            LoginResponse response = new LoginResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
