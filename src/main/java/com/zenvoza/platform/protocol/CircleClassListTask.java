/*
 * Loads one page of circles for a class, plus banners on the first page of the fun class.
 * request() builds command 30401 with the class id and page size, and adds lastid for later pages.
 * When the fun class is loaded without a lastId, it puts the banner command 30413 first. It posts
 * to APP_BASE_URL, and exceptions from the call reach the caller. HttpResponsePackage fills
 * zoneInfos from the 30401 entry, each item a CircleInfo with an optional User, and fills
 * bannerInfoList from 30413.
 */
package com.zenvoza.platform.protocol;

import android.text.TextUtils;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.BannerInfo;
import com.zenvoza.platform.entity.CircleInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleClassListTask {
    public static final int OPT_TYPE_LOAD_MORE = 1; //加载更多
    public static final int OPT_TYPE_REFRESH = 2; // 刷新
  
    /**
     * These class ids are sent as classid. Only CLASS_ID_FUN changes which commands request()
     * sends.
     */
    public static final int CLASS_ID_FUN = 1; //趣图
    public static final int CLASS_ID_PORN = 2; //限制级
    public static final int CLASS_ID_GAMES = 3; //电竞
    public static final int CLASS_ID_RUMOUR = 4; //小道
    public static final int CLASS_ID_STORY = 5; // 幕后故事
    public static final int CLASS_ID_90 = 6; //匹友

    public CircleClassListResponse request(int coterieNum, int classId, long lastId) throws Exception {
        ArrayList<Hashtable<String, Object>> clist = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> userCommend = new Hashtable<String, Object>();
		userCommend.put("cmd", 30401);
		userCommend.put("classid", classId);
		userCommend.put("pagesize", coterieNum);
		// Only a positive lastId counts as paging; 0 or a negative value is treated as the first
		// page. Class 1 with lastId 0 sends [30413, 30401], and class 1 with lastId 57 sends
		// [30401 with lastid 57]. Class 3 with lastId 0 sends [30401] alone.
		if (lastId > 0) {
			userCommend.put("lastid", lastId);
		} else if(classId == CLASS_ID_FUN) {
			Hashtable<String, Object> bannerCommend = new Hashtable<String, Object>();
			bannerCommend.put("cmd", 30413);
			clist.add(bannerCommend);
		}
		clist.add(userCommend);

        HttpRequestPackage request = new HttpRequestPackage();
        ResponsePackage response = new HttpResponsePackage();
        CircleClassListResponse result = new CircleClassListResponse();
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

    private class HttpResponsePackage extends BaseResponsePackage<CircleClassListResponse> {

        @Override
        protected void handleResponse(CircleClassListResponse responseObj, String jsonStr) {
            try {
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					jsonObj.getInt("code");
					jsonObj.getString("message");
					if (cmd == 30401) {// 圈子列表
						ArrayList<CircleInfo> zoneInfos = new ArrayList<CircleInfo>();
						JSONArray data = jsonObj.optJSONArray("data");
						if (data != null) {
							int num = data.length();
							for (int j = 0; j < num; j++) {
								JSONObject zoneJson = data.getJSONObject(j);
								// Each data item must carry a coterieinfo object. Otherwise
								// getJSONObject throws, and the whole parse ends in a catch below
								// without setting success.
								JSONObject coteryObj = zoneJson.getJSONObject("coterieinfo");
								if(coteryObj != null){
									CircleInfo  zoneInfo = new CircleInfo();
									zoneInfo.parseJson(coteryObj);
									zoneInfos.add(zoneInfo);
									// userinfo is optional. optString gives an empty string when
									// it is absent, and User.parse runs only on a non-empty value.
									String userStr =  zoneJson.optString("userinfo");
									if(!TextUtils.isEmpty(userStr)){
										User user = User.parse(userStr);
										zoneInfo.setUser(user);
									}
								}
							}
						}
						// zoneInfos is set to an empty list when data is missing, whereas
						// bannerInfoList below is left unset in that case.
						responseObj.setZoneInfos(zoneInfos);
					}else if(cmd == 30413){ // banner
						JSONArray data = jsonObj.optJSONArray("data");
						if(data != null){
							ArrayList<BannerInfo> bannerInfoList = new ArrayList<BannerInfo>();
							int count = data.length();
							for(int j = 0; j < count; j++){
								bannerInfoList.add(BannerInfo.parseJson(data.getJSONObject(j)));
							}
							responseObj.setBannerInfoList(bannerInfoList);
						}
					}
				}
                // Success is set once, after all entries are parsed, without checking any entry's
                // code.
                responseObj.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public static class CircleClassListResponse extends AbsResponse {
        private ArrayList<CircleInfo> zoneInfos;
        private ArrayList<BannerInfo> bannerInfoList;

        public ArrayList<CircleInfo> getZoneInfos() {
			return zoneInfos;
		}

		public void setZoneInfos(ArrayList<CircleInfo> zoneInfos) {
			this.zoneInfos = zoneInfos;
		}

		public ArrayList<BannerInfo> getBannerInfoList() {
			return bannerInfoList;
		}

		public void setBannerInfoList(ArrayList<BannerInfo> bannerInfoList) {
			this.bannerInfoList = bannerInfoList;
		}

    }
}
