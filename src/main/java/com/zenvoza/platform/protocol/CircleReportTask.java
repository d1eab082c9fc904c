/*
 * Reports a comment by sending command 30414 with a report type and the current user's
 * credentials, and returns the reply as a CircleReportResponse. request sends one parameter map to
 * the base URL. HttpResponsePackage marks the result successful as soon as a 30414 entry appears,
 * whatever its code, and stores that entry's integer data field and message.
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
 * 举报评论
 */
public class CircleReportTask {
    public static class CircleReportResponse extends AbsResponse {
        private int code;

        /**
         * Holds the 30414 entry's data value, not its code field; it is 0 when data is missing or
         * cannot be read as a number.
         */
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

    }

    private class HttpRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
            return UrlWrapper.APP_BASE_URL;
        }
    }

    private class HttpResponsePackage extends
            BaseResponsePackage<CircleReportResponse> {

        @Override
        protected void handleResponse(CircleReportResponse responseObj,
                String jsonStr) {

            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();

                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Success depends only on the 30414 entry being present; the entry's code
                    // field is not consulted.
                    if (cmd == 30414) {
                        responseObj.setSuccess(true);
                        // Example: {"cmd":30414,"code":1,"message":"ok","data":2} gives getCode()
                        // == 2; the same entry without data gives 0.
                        responseObj.setCode(jsonObj.optInt("data", 0));
                        responseObj.setMsg(msg);
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops the loop; fields set by an earlier 30414 entry are kept.
                e.printStackTrace();
            }
        }
    }

    public CircleReportResponse request(long commentid, int type)
            throws Exception {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> paramMap = new Hashtable<String, Object>();
        paramMap.put("cmd", 30414);
        paramMap.put("commentid", commentid);
        // type is sent as given, without checking its range.
        paramMap.put("type", type);
        paramMap.put("username", UserManager.getUserName());
        // As in the like task, the password is RSA-encrypted before sending.
        paramMap.put("password", RSAUtil.getRASEncrypt(UserManager
                .getPasswrod()));

        params.add(paramMap);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        CircleReportResponse responseObj = new CircleReportResponse();

        req.setRequestParams(params);
        // Exceptions from the client are not caught and propagate to the caller.
        MyHttpClient.request(req, responsePackage);

        responsePackage.getResponseData(responseObj);

        return responseObj;
    }

}
