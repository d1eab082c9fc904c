/*
 * Fetches the data for the gift page in one batched call: request() always sends command 30201
 * with the page and page size, and on page 1 it first sends 30202 (with the package names) and
 * 30203. HttpResponsePackage walks the returned JSON array in order and flattens the data of each
 * entry into one AppInfo list, each app carrying its GiftInfo list. It marks the result failed
 * only when the 30201 entry's code is not 1. mCmdList links the two classes: request() appends
 * every command it sends, and the parser handles at most that many entries.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取礼包页面所需的所有数据
 */

public class AllGiftListTask {

    /**
     * Each request() call appends to this list, so its size is the number of commands this task
     * instance has sent.
     */
    private ArrayList<Integer> mCmdList = new ArrayList<Integer>(); 

    /**
     * Exceptions from MyHttpClient and getResponseData reach the caller; this method never returns
     * null. Page 1 sends three commands and any other page sends one.
     */
    public AllGiftListResponse request(String pkgNames, int page, int pageSize) throws Exception {
        ArrayList<Hashtable<String, Object>> clist = new ArrayList<Hashtable<String, Object>>();
        //对第一页的数据单独进行处理
        if (page == 1) {
            Hashtable<String, Object> gameHistory = new Hashtable<String, Object>();
            gameHistory.put("cmd", 30202);
            gameHistory.put("userid", UserManager.getUserId());
            gameHistory.put("packagelist", pkgNames);
            clist.add(gameHistory);
            mCmdList.add(30202);
            Hashtable<String, Object> gameHistoryGifts=new Hashtable<String, Object>();
            gameHistoryGifts.put("cmd", 30203);
            gameHistoryGifts.put("userid", UserManager.getUserId());
            clist.add(gameHistoryGifts);
            mCmdList.add(30203);
        }
        Hashtable<String, Object> commend = new Hashtable<String, Object>();
        commend.put("cmd", 30201);
        commend.put("userid", UserManager.getUserId());
        commend.put("page", page);
        commend.put("pagesize", pageSize);
        clist.add(commend);
        
        mCmdList.add(30201);

        HttpRequestPackage request = new HttpRequestPackage();
        ResponsePackage response = new HttpResponsePackage();
        AllGiftListResponse result = new AllGiftListResponse();
        request.setRequestParams(clist);
        MyHttpClient.request(request, response);
        response.getResponseData(result);
        return result;
    }

    private class HttpRequestPackage extends BaseRequestPackage {
        @Override
        public String getUrl() {
        	return UrlWrapper.APP_BASE_URL;
        }
    }

    private class HttpResponsePackage extends BaseResponsePackage<AllGiftListResponse> {

        @Override
        protected void handleResponse(AllGiftListResponse responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                ArrayList<AppInfo> giftList = null;
                // Both bounds apply. Entries beyond the number of commands sent are ignored, and a
                // shorter response ends the loop early.
                for (int i = 0; i < size && i < mCmdList.size(); i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Only a failing 30201 aborts. It copies the message and sets success to
                    // false, and apps already collected from 30202/30203 are dropped because
                    // setAppInfos is not reached. The data of failing 30202/30203 entries is still
                    // read.
                    if (cmd == 30201 && code != 1) {
                        responseObj.setSuccess(false);
                        responseObj.setMsg(msg);
                        return;
                    }
                    // The list is created on the first processed entry. An empty response array
                    // therefore leaves appInfos null while success is still set to true.
                    if (giftList == null) {
                        giftList = new ArrayList<AppInfo>();
                    }
                    JSONArray data = jsonObj.optJSONArray("data");
                    if (data != null) {
                        int num = data.length();
                        // Example: on page 1 the entries arrive in order with 3 games for 30202, 2
                        // for 30203 and 10 for 30201. This gives a list of 15 apps and partNumHead
                        // {3, 2}, and the 30201 apps start at index 5.
                        if(cmd == 30202){
                        	responseObj.getPartNumHead()[0] = num;
                        }
                        if(cmd == 30203){
                        	responseObj.getPartNumHead()[1] = num;
                        }
                        for (int j = 0; j < num; j++) {
                            JSONObject gdata = data.getJSONObject(j);
                            AppInfo appInfo = AppInfo.parseJson(gdata.getJSONObject("game"));
                            ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
                            JSONArray giftjson = gdata.getJSONArray("giftlist");
                            if (giftjson != null) {
                                int giftNum = giftjson.length();
                                for (int k = 0; k < giftNum; k++) {
                                    GiftInfo info = GiftInfo.parseJson(giftjson.getJSONObject(k));
                                    giftInfos.add(info);
                                }
                            }
                            appInfo.setGiftInfos(giftInfos);
                            giftList.add(appInfo);
                        }

                    }
                }
                responseObj.setAppInfos(giftList);
                responseObj.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class AllGiftListResponse extends AbsResponse {
        private ArrayList<AppInfo> appInfo;
        /**
         * Index 0 holds the 30202 entry count and index 1 the 30203 count. Both stay 0 on later
         * pages or when those entries have no data array.
         */
        private int[] partNumHead = new int[2];
		public int[] getPartNumHead() {
			return partNumHead;
		}
		public void setPartNumHead(int[] partNumHead) {
			this.partNumHead = partNumHead;
		}
		public ArrayList<AppInfo> getAppInfos() {
			return appInfo;
		}

		public void setAppInfos(ArrayList<AppInfo> appInfo) {
			this.appInfo = appInfo;
		}

	}
}
