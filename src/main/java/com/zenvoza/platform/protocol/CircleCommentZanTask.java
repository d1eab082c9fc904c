/*
 * Likes one comment by sending command 30411 with the coterie and comment ids, the current user
 * name, and the password passed through RSAUtil.getRASEncrypt. request builds that single
 * parameter map and sends it to the base URL. HttpResponsePackage copies the 30411 entry's verdict
 * and message onto a CommonResponse.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class CircleCommentZanTask {

    /**
     * Adds nothing of its own; it carries only the success flag and message inherited from
     * AbsResponse.
     */
    public static class CommonResponse extends AbsResponse {

    }

    private class HttpRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
            return UrlWrapper.APP_BASE_URL;
        }
    }

    /**
     * Success only when the 30411 entry's code is 1; its message is kept on the response.
     */
    private class HttpResponsePackage extends
            BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                // Only JSONException is caught here; entries already handled before the error keep
                // the values they set.
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // If the reply has no 30411 entry, this handler sets neither success nor
                    // message.
                    if (cmd == 30411) {
                        responseObj.setSuccess(code == 1);
                        responseObj.setMsg(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public CommonResponse request(long CoterieId, long commentid)
            throws Exception {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> paramMap = new Hashtable<String, Object>();
        paramMap.put("cmd", 30411);
        paramMap.put("coterieid", CoterieId);
        paramMap.put("commentid", commentid);
        // Credentials are read from UserManager at call time, so the like goes out under whichever
        // user it holds at that moment.
        paramMap.put("username", UserManager.getUserName());
        // The password is RSA-encrypted with RSAUtil before it is put into the map.
        paramMap.put("password", RSAUtil.getRASEncrypt(UserManager
                .getPasswrod()));
        params.add(paramMap);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();

        CommonResponse responseObj = new CommonResponse();

        req.setRequestParams(params);

        // Exceptions from sending the request are not caught and reach the caller.
        MyHttpClient.request(req, responsePackage);

        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

}
