/*
 * Requests one page of the current user's gifts, grouped by game, and returns them as AppInfo
 * objects that each carry their GiftInfo list. request sends the user name, the RSA-encrypted
 * password from UserManager, and the page and page size in one command to the app base URL.
 * HttpResponsePackage reads each data entry's game object and giftlist array, attaching the parsed
 * gifts to the parsed game. Network exceptions propagate to the caller.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGiftListTask {
    private ArrayList<Integer> mCmdList = new ArrayList<Integer>();

    public MyGiftListResponse request(int page,int pageSize) throws Exception {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
        requestParams.put("cmd", 30204);
        requestParams.put("username", UserManager.getUserName());
        // The password is encrypted with RSAUtil before it is placed in the request parameters.
        requestParams.put("password", RSAUtil.getRASEncrypt(UserManager.getPasswrod()));
        requestParams.put("page", page);
        requestParams.put("pagesize", pageSize);

        requestList.add(requestParams);
        mCmdList.add(30204);
        HttpRequestPackage requestPackage = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        MyGiftListResponse responseObj = new MyGiftListResponse();
        requestPackage.setRequestParams(requestList);
        MyHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return UrlWrapper.APP_BASE_URL;
        }
    }

    private class HttpResponsePackage extends
            BaseResponsePackage<MyGiftListResponse> {
        @Override
        protected void handleResponse(MyGiftListResponse responseObj,
                String jsonStr) {
            try {
                // Every reply entry must carry cmd, code and message, or the getter throws and the
                // outer catch ends parsing with success not set to true.
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 30204) {
                        // A non-1 code stores the server message and returns before success is set
                        // below.
                        if (code != 1) {
                            responseObj.setSuccess(false);
                            responseObj.setMsg(msg);
                            return;
                        }
                        // Built even when data is missing, so a successful reply always sets a
                        // non-null, possibly empty list.
                        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
                        JSONArray data = jsonObj
                                .optJSONArray("data");
                        if (data != null) {
                            int num = data.length();
                            for (int j = 0; j < num; j++) {
                                JSONObject appJson = data.getJSONObject(j);
                                // Each data entry must contain a game object; getJSONObject throws
                                // when it is absent, which aborts the whole parse.
                                AppInfo appInfo = AppInfo.parseJson(appJson.getJSONObject("game"));
                                ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
                                // getJSONArray throws when giftlist is missing, so an entry
                                // without gifts ends parsing through the outer catch instead of
                                // yielding an empty list.
                                JSONArray giftList = appJson.getJSONArray("giftlist");
                                if(giftList != null){
                                    int giftListNum = giftList.length();
                                    for(int k=0;k<giftListNum;k++){
                                        GiftInfo giftInfo = GiftInfo.parseJson(giftList.getJSONObject(k));
                                        giftInfos.add(giftInfo);
                                    }
                                }
                                // The gifts are attached to the game they arrived with, so the
                                // result is one AppInfo per game, not per gift.
                                appInfo.setGiftInfos(giftInfos);
                                appInfos.add(appInfo);
                            }
                        }
                        responseObj.setAppInfos(appInfos);
                    }
                }
                // Reached only when no entry returned early and nothing threw; it is set even when
                // the reply had no 30204 entry, in which case appInfos stays null.
                responseObj.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds the games and their attached gift lists for the requested page.
     */
    public static class MyGiftListResponse extends AbsResponse {
        private ArrayList<AppInfo> appInfo;

        public ArrayList<AppInfo> getAppInfos() {
            return appInfo;
        }

        public void setAppInfos(ArrayList<AppInfo> appInfo) {
            this.appInfo = appInfo;
        }
    }
}
