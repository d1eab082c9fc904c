/*
 * Changes an account password with a single command 106 carrying the username and the old and new
 * passwords. Both passwords pass through RSAUtil.getRASEncrypt before they go into the request
 * table. ChangePasswordRequestPackage sends the command to SDK_BASE_URL, and
 * ChangePasswordResponsePackage turns the JSON array reply into a ChangePasswordResponse.
 * request() catches every exception and then returns null, so callers must check for null as well
 * as for success.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ChangePasswordTask {

    public ChangePasswordResponse request(String mUserName, String mPwd, String mNewPwd) {

        ChangePasswordResponse result = null;
        ArrayList<Hashtable<String, Object>> clist = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> curcommend = new Hashtable<String, Object>();

        curcommend.put("cmd", 106);
        curcommend.put("username", mUserName);
        curcommend.put("password", RSAUtil.getRASEncrypt(mPwd));
        curcommend.put("newpassword", RSAUtil.getRASEncrypt(mNewPwd));
        clist.add(curcommend);

        ChangePasswordRequestPackage request = new ChangePasswordRequestPackage();
        ResponsePackage response = new ChangePasswordResponsePackage();

        request.setRequestParams(clist);
        try {
            MyHttpClient.request(request, response);
            // The result object is created only after the HTTP call returns. A transport failure
            // therefore yields null rather than an empty response.
            result = new ChangePasswordResponse();
            response.getResponseData(result);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    class ChangePasswordResponsePackage extends BaseResponsePackage<ChangePasswordResponse> {

        @Override
        protected void handleResponse(ChangePasswordResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // The first 106 entry with code 1 sets success and stops parsing. An entry
                    // with any other code stores its message, and a later failing entry overwrites
                    // it. A JSON parse error is swallowed, and the response keeps what was filled
                    // so far.
                    if (code == 1) {
                        if (cmd == 106) { //修改密码
                            outRespObj.setSuccess(true);
                            return;
                        }
                    } else {
                        outRespObj.setMsg(msg);
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    class ChangePasswordRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
            return UrlWrapper.SDK_BASE_URL;
        }

    }

    public static class ChangePasswordResponse extends AbsResponse {

    }


}
