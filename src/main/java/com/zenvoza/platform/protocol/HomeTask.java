/*
 * Sends one batched home-page request and turns the batched JSON reply into a Response. request
 * always puts the paged home-games command first and, when isLoadHeaderData is true, appends nine
 * more commands for banners, the ad slogan, the message group, red dots, about info, the
 * reservation and open-server lists, menu titles and the menu. HttpRequestPackage sends the list
 * to the app base URL, and HttpResponsePackage walks the reply array, dispatching each entry by
 * its cmd value. Some results land in Response fields, while red dots, menu titles and about info
 * go into shared singletons (GlobalRedDotUtil, GlobalTitleUtil, AppPreferences), so they outlive
 * this call.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.AdMsgGroupInfo;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.BannerInfo;
import com.zenvoza.platform.entity.HomeCompoundInfo;
import com.zenvoza.platform.entity.HomePopInfo;
import com.zenvoza.platform.entity.RedDotInfo;
import com.zenvoza.platform.entity.SortMenuInfo;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.utils.GlobalRedDotUtil;
import com.zenvoza.platform.utils.GlobalTitleUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTask {
	
	// 主页任务返回的数据
	public  static class Response extends AbsResponse{
		/**
		 * Each field stays null when its command was not sent or its reply carried no usable data;
		 * for example, with isLoadHeaderData false only appList can be filled.
		 */
		private ArrayList<HomeCompoundInfo> appList;
		private ArrayList<BannerInfo> bannerInfoList;
		private HomePopInfo homePopInfo;
		private AdMsgGroupInfo adMsgGroupInfo;
		private ArrayList<AppInfo> openServerList; // 首页开服数据
		private ArrayList<AppInfo> recommendGameList; // 首页预约数据
		private ArrayList<SortMenuInfo> sortMenuInfoList; // 首页菜单数据

		public ArrayList<HomeCompoundInfo> getAppList() {
			return appList;
		}

		public void setAppList(ArrayList<HomeCompoundInfo> appList) {
			this.appList = appList;
		}

		public ArrayList<BannerInfo> getBannerInfoList() {
			return bannerInfoList;
		}

		public void setBannerInfoList(ArrayList<BannerInfo> bannerInfoList) {
			this.bannerInfoList = bannerInfoList;
		}

		public HomePopInfo getHomePopInfo() {
			return homePopInfo;
		}

		public void setHomePopInfo(HomePopInfo homePopInfo) {
			this.homePopInfo = homePopInfo;
		}

		public AdMsgGroupInfo getAdMsgGroupInfo() {
			return adMsgGroupInfo;
		}

		public void setAdMsgGroupInfo(AdMsgGroupInfo adMsgGroupInfo) {
			this.adMsgGroupInfo = adMsgGroupInfo;
		}

		public ArrayList<AppInfo> getOpenServerList() {
			return openServerList;
		}

		public void setOpenServerList(ArrayList<AppInfo> openServerList) {
			this.openServerList = openServerList;
		}

		public ArrayList<AppInfo> getRecommendGameList() {
			return recommendGameList;
		}

		public void setRecommendGameList(ArrayList<AppInfo> recommendGameList) {
			this.recommendGameList = recommendGameList;
		}

		public ArrayList<SortMenuInfo> getSortMenuInfoList() {
			return sortMenuInfoList;
		}

		public void setSortMenuInfoList(ArrayList<SortMenuInfo> sortMenuInfoList) {
			this.sortMenuInfoList = sortMenuInfoList;
		}

		
	}

	/**
	 * 发送请求
	 * @param isLoadHeaderData 首次请求除了轮播图信息，还需要加载广告语和红点信息
	 * @param page 起始页
	 * @param pagesize 请求页的数量
	 * @return 响应数据，请求失败时为null
	 */
	public Response request(boolean isLoadHeaderData, int page , int pagesize , String classtag) {
		// Stays null unless the network call and the reply handling both complete without
		// throwing.
		Response resp = null;
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> requestParams = new Hashtable<String, Object>();
		// The paged games command is always the first entry; the header commands below are
		// appended after it.
		requestParams.put("cmd", 30115);
		requestParams.put("page", page);
		requestParams.put("pagesize", pagesize);
		requestParams.put("classtag", classtag);
		requestList.add(requestParams);

		// Only when this is true are the header commands added, so a later page load sends a
		// single command.
		if (isLoadHeaderData) {
			Hashtable<String, Object> requestParams1 = new Hashtable<String, Object>();
			requestParams1.put("cmd", 30103);
			requestList.add(requestParams1);

			Hashtable<String, Object> requestParams2 = new Hashtable<String, Object>();
			requestParams2.put("cmd", 30102);
			requestList.add(requestParams2);

			// The last-read times for system and personal messages come from preferences and are
			// sent as stime and ptime, with the current user id, in the message-group command.
			long systemMsgLastTime = AppPreferences.getInstance()
					.getSystemMsgLastTime();
			long personMsgLastTime = AppPreferences.getInstance()
					.getPersonMsgLastTime();

			Hashtable<String, Object> requestParams3 = new Hashtable<String, Object>();
			requestParams3.put("cmd", 30104);
			requestParams3.put("userid", UserManager.getUserId());
			requestParams3.put("stime", systemMsgLastTime);
			requestParams3.put("ptime", personMsgLastTime);
			requestList.add(requestParams3);

			Hashtable<String, Object> requestParams4 = new Hashtable<String, Object>();
			requestParams4.put("cmd", 30105);
			// The red-dot command is sent with an empty modidlist string.
			requestParams4.put("modidlist", "");
			requestList.add(requestParams4);
			
			Hashtable<String, Object> requestParams5 = new Hashtable<String, Object>();
			requestParams5.put("cmd", 30303);
			requestList.add(requestParams5);
			
			Hashtable<String, Object> requestParams6 = new Hashtable<String, Object>();
			requestParams6.put("cmd", 30111);
			requestList.add(requestParams6);
			
			Hashtable<String, Object> requestParams7 = new Hashtable<String, Object>();
			requestParams7.put("cmd", 30112);
			requestList.add(requestParams7);
			
			Hashtable<String, Object> requestParams8 = new Hashtable<String, Object>();
			requestParams8.put("cmd", 30110);
			requestParams8.put("textmodidlist", "");
			requestList.add(requestParams8);
			
			Hashtable<String, Object> requestParams9 = new Hashtable<String, Object>();
			requestParams9.put("cmd", 30114);
			requestList.add(requestParams9);
		}
		// Both packages are inner classes, so they are created per call from this task instance.
		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp1 = new HttpResponsePackage();
		req.setRequestParams(requestList);
		try {
			MyHttpClient.request(req, resp1);
			// The Response object is created only after MyHttpClient.request returns, so a network
			// exception leaves resp null rather than empty.
			resp = new Response();
			resp1.getResponseData(resp);
		} catch (Exception e) {
			// Any exception from the request or from getResponseData is swallowed, and callers
			// receive null as the documented failure value.
			resp = null;
		}
		return resp;
	}
	
	/**
	 * Overrides only the URL, so the request type and headers come from BaseRequestPackage.
	 */
	class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}
	
	class HttpResponsePackage extends BaseResponsePackage<Response> {
		/**
		 * The reply is a JSON array with one entry per command, handled in array order; every
		 * entry must have cmd, code and message, or getInt/getString throws and parsing stops.
		 */
		@Override
		protected void handleResponse(Response outRespObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// 单个参数协议实体
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// 获取cmd
					int cmd = jsonObj.getInt("cmd");
					// The code is checked only for the games command; the other commands use their
					// data whatever code they carry.
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					// 如果cmd为首页游戏信息
					if (cmd == 30115) {
						// A non-1 code on the games command returns at once, so entries after it
						// are skipped, but entries already handled before it keep their effects on
						// the Response and the singletons.
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							return;
						}
						outRespObj.setAppList(getHomeCompoundInfoList(jsonObj));
						outRespObj.setSuccess(true);
					} else if (cmd == 30103) { // 如果cmd为轮播图信息
						// When data is missing or not an array, bannerInfoList stays null; an
						// empty array gives an empty list.
						JSONArray data = jsonObj.optJSONArray("data");
						if (data != null) {
							ArrayList<BannerInfo> bannerInfoList = new ArrayList<BannerInfo>();
							int count = data.length();
							for (int j = 0; j < count; j++) {
								bannerInfoList.add(BannerInfo.parseJson(data
										.getJSONObject(j)));
							}
							outRespObj.setBannerInfoList(bannerInfoList);
						}
					} else if (cmd == 30102) { // 广告语
						JSONObject data = jsonObj.optJSONObject("data");
						outRespObj.setHomePopInfo(HomePopInfo.parseJson(data));
					} else if (cmd == 30104) { // 获取消息组
						JSONObject data = jsonObj.optJSONObject("data");
						outRespObj.setAdMsgGroupInfo(AdMsgGroupInfo.parseJson(data));
					} else if (cmd == 30105) { // 获取红点信息
						JSONArray data = jsonObj.optJSONArray("data");
						// Existing red dots are cleared only when the reply has at least one
						// entry, so an empty or missing array keeps the previous set.
						if (data != null && data.length() > 0) {
							GlobalRedDotUtil.getInstance().clearRedDotInfo();
							for (int j = 0; j < data.length(); j++) {
								GlobalRedDotUtil.getInstance().addRedDotInfo(
										RedDotInfo.parseJson(data.getJSONObject(j)));
							}
						}
					} else if (cmd == 30303) { // 关于信息
						JSONObject data = jsonObj.optJSONObject("data");
						if (data != null) {
							// The about data is stored in preferences as its raw JSON string, not
							// parsed here.
							AppPreferences.getInstance().setAboutInfo(data.toString());
						}
					} else if (cmd == 30111) { // 首页预约游戏列表
						// getAppInfoList returns an empty list rather than null when data is
						// absent, so these two fields are non-null whenever their command appears
						// in the reply.
						outRespObj.setRecommendGameList(getAppInfoList(jsonObj));
					} else if (cmd == 30112) { // 首页开服游戏列表
						outRespObj.setOpenServerList(getAppInfoList(jsonObj));
					} else if (cmd == 30110) { // 菜单标题
						JSONArray data = jsonObj.optJSONArray("data");
						if(data!=null && data.length()>0) {
							for (int j = 0; j < data.length(); j++) {
								JSONObject jsonObject = data.getJSONObject(j);
								// optInt and optString fall back to 0 and an empty string when a
								// key is missing, so a title entry without modid is added under 0.
								GlobalTitleUtil.getInstance().addTitle(jsonObject.optInt("modid"),
										jsonObject.optString("title"));
							}
						}
					} else if (cmd == 30114) { // 菜单
						JSONArray data = jsonObj.optJSONArray("data");
						// Unlike the banner branch, an empty array also leaves sortMenuInfoList
						// null.
						if (data != null && data.length() > 0) {
							ArrayList<SortMenuInfo> sortMenuList = new ArrayList<SortMenuInfo>();
							int count = data.length();
							for (int j = 0; j < count; j++) {
								sortMenuList.add(SortMenuInfo.parseJson(data
										.getJSONObject(j)));
							}
							outRespObj.setSortMenuInfoList(sortMenuList);
						}
					}
				}
			} catch (Exception e) {
				// An exception here ends the loop, and the remaining entries are not parsed, while
				// the fields set so far are kept.
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds AppInfo objects from the entry's data array; a missing or empty array yields an
		 * empty list.
		 */
		private ArrayList<AppInfo> getAppInfoList(JSONObject jsonObj)
				throws Exception {
			ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
			JSONArray data = jsonObj.optJSONArray("data");
			if (data != null && data.length() > 0) {
				for (int j = 0; j < data.length(); j++) {
					appList.add(AppInfo.parseJson(data.getJSONObject(j)));
				}
			}
			return appList;
		}
		
		/**
		 * Same pattern as getAppInfoList, but for the home games entry, using
		 * HomeCompoundInfo.parseJson.
		 */
		private ArrayList<HomeCompoundInfo> getHomeCompoundInfoList(JSONObject jsonObj)
				throws Exception {
			ArrayList<HomeCompoundInfo> appList = new ArrayList<HomeCompoundInfo>();
			JSONArray data = jsonObj.optJSONArray("data");
			if (data != null && data.length() > 0) {
				for (int j = 0; j < data.length(); j++) {
					appList.add(HomeCompoundInfo.parseJson(data.getJSONObject(j)));
				}
			}
			return appList;
		}
	}
	
}
