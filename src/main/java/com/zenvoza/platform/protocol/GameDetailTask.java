/*
 * Fetches one game's detail from the app endpoint: request builds a single command-30106 parameter
 * table holding the user id and game id, then hands it to MyHttpClient with the two inner package
 * classes. The response package then fills a fresh GameDetailDataResponse. The reply is read as a
 * JSON array of command results. Its 30106 entry either marks the response failed with the server
 * message or becomes an AppInfo, which can also carry screenshot, server, gift and several
 * news-style lists. Each call builds its own request, response and result objects.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.entity.NewsInfo;
import com.zenvoza.platform.entity.ScreenshotInfo;
import com.zenvoza.platform.entity.ServerInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情接口1
 * 
 *
 */
public class GameDetailTask {
	private ArrayList<Integer> mCmdList = new ArrayList<Integer>();
	
	/**
	 * Blocks for the HTTP round trip and returns the filled response. Exceptions from
	 * MyHttpClient.request or getResponseData reach the caller, while parsing errors inside
	 * handleResponse are printed and swallowed there.
	 */
	public GameDetailDataResponse request(long gameId) throws Exception {
		// The request body is a list of command tables. This call sends exactly one, and its cmd
		// code is what handleResponse later matches in the reply.
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", 30106);
		params.put("userid", UserManager.getUserId());
		params.put("gameid", gameId);
		requestList.add(params);
		mCmdList.add(30106);
		
		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();
		GameDetailDataResponse response = new GameDetailDataResponse();
		req.setRequestParams(requestList);
		MyHttpClient.request(req, resp);
		resp.getResponseData(response);
		return response;
	}
	
	/**
	 * Points this task's request at the shared UrlWrapper.APP_BASE_URL; only the cmd entry in the
	 * parameters ties the reply back to this task.
	 */
	private class HttpRequestPackage extends BaseRequestPackage {
		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}
	
	private class HttpResponsePackage extends BaseResponsePackage<GameDetailDataResponse> {
		/**
		 * Walks every entry of the reply array but acts only on cmd 30106. Every entry, including
		 * those for other commands, must still have cmd, code and message, because getInt and
		 * getString throw when these are absent and that aborts the parse.
		 */
		@Override
		protected void handleResponse(GameDetailDataResponse responseObj, String respJsonStr) {
			try {
				JSONArray respArray = new JSONArray(respJsonStr);
				int size = respArray.length();
				for(int i = 0; i < size; i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if(cmd == 30106) {
						// Any code other than 1 counts as failure: the server message is stored
						// and the method returns at once, which skips the later setSuccess(true).
						if(code != 1) {
							responseObj.setSuccess(false);
							responseObj.setMsg(msg);
							return;
						} else {
							//读取响应的数据
							JSONObject dataJson = jsonObj.optJSONObject("data");
							// The game object is required. If data is absent, optJSONObject gives
							// null and this line throws; if game is absent, getJSONObject throws.
							// Either way control jumps to the catch, and no AppInfo is set.
							AppInfo appInfo = AppInfo.parseJson(dataJson.getJSONObject("game"));
							
							//parse screenshots
							if(!dataJson.isNull("imagelist")) {
								// isNull treats a missing key and a JSON null alike, so the
								// screenshot list stays unset rather than empty. When the list is
								// present, each element is a plain URL string, and each one is
								// wrapped with rotate fixed to 1.
								JSONArray jsonArray = dataJson.getJSONArray("imagelist");
								ArrayList<ScreenshotInfo> ssis = new ArrayList<ScreenshotInfo>();
								for(int k = 0; k < jsonArray.length(); k++) {
									ScreenshotInfo ssi = new ScreenshotInfo();
									ssi.setPicUrl(jsonArray.getString(k));
									ssi.setRotate(1);
									ssis.add(ssi);
								}
								appInfo.setScreenShots(ssis);
							}
							
								//Parse server list
							{
								// This block and the list blocks after it share one pattern: skip
								// the list when it is missing or null, otherwise pass each element
								// object to the entity's parseJson in array order. A malformed
								// element throws into the outer catch and abandons the whole
								// AppInfo.
								if(!dataJson.isNull("serverlist")) {
									ArrayList<ServerInfo> ss = new ArrayList<ServerInfo>();
									JSONArray jsonArray = dataJson.getJSONArray("serverlist");
									for(int q = 0; q < jsonArray.length(); q++) {
										ServerInfo si = ServerInfo.parseJson(jsonArray.getJSONObject(q));
										ss.add(si);
									}
									appInfo.setServerInfos(ss);
								}
							}
							
								//Parse gift list
							{
								if(!dataJson.isNull("giftlist")) {
									ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
									JSONArray jsonArray = dataJson.getJSONArray("giftlist");
									for(int q = 0; q < jsonArray.length(); q++) {
										GiftInfo gi = GiftInfo.parseJson(jsonArray.getJSONObject(q));
										gifts.add(gi);
									}
									appInfo.setGiftInfos(gifts);
								}
							}
							
								//Parse head lines
							{
								if(!dataJson.isNull("headlist")) {
									ArrayList<NewsInfo> nis = new ArrayList<NewsInfo>();
									JSONArray jsonArray = dataJson.getJSONArray("headlist");
									for(int q = 0; q < jsonArray.length(); q++) {
										NewsInfo ni = NewsInfo.parseJson(jsonArray.getJSONObject(q));
										// The NewsInfo lists are tagged by source: headlist gets
										// 100, newslist 1, materiallist 2 and playlist 3. lastlist
										// keeps whatever type parseJson gave it.
										ni.setType(100);
										nis.add(ni);
									}
									appInfo.setHeadLines(nis);
								}
							}
							
								//Parse news
							{
								if(!dataJson.isNull("newslist")) {
									ArrayList<NewsInfo> nis = new ArrayList<NewsInfo>();
									JSONArray jsonArray = dataJson.getJSONArray("newslist");
									for(int q = 0; q < jsonArray.length(); q++) {
										NewsInfo ni = NewsInfo.parseJson(jsonArray.getJSONObject(q));
										ni.setType(1);
										nis.add(ni);
									}
									appInfo.setNews(nis);
								}
							}
							
							//Parse materials
							{
								if(!dataJson.isNull("materiallist")) {
									ArrayList<NewsInfo> nis = new ArrayList<NewsInfo>();
									JSONArray jsonArray = dataJson.getJSONArray("materiallist");
									for(int q = 0; q < jsonArray.length(); q++) {
										NewsInfo ni = NewsInfo.parseJson(jsonArray.getJSONObject(q));
										ni.setType(2);
										nis.add(ni);
									}
									appInfo.setMaterials(nis);
								}
							}
							
							//Parse plays
							{
								if(!dataJson.isNull("playlist")) {
									ArrayList<NewsInfo> nis = new ArrayList<NewsInfo>();
									JSONArray jsonArray = dataJson.getJSONArray("playlist");
									for(int q = 0; q < jsonArray.length(); q++) {
										NewsInfo ni = NewsInfo.parseJson(jsonArray.getJSONObject(q));
										ni.setType(3);
										nis.add(ni);
									}
									appInfo.setPlays(nis);
								}
							}
							
							//Parse lastest news
							{
								if(!dataJson.isNull("lastlist")) {
									ArrayList<NewsInfo> nis = new ArrayList<NewsInfo>();
									JSONArray jsonArray = dataJson.getJSONArray("lastlist");
									for(int q = 0; q < jsonArray.length(); q++) {
										NewsInfo ni = NewsInfo.parseJson(jsonArray.getJSONObject(q));
										nis.add(ni);
									}
									appInfo.setLastNews(nis);
								}
							}
							// AppInfo is attached only after every optional list has parsed, so an
							// exception in any list leaves the response without an AppInfo.
							responseObj.setAppInfo(appInfo);;
						}
					}
				}
				// Reached whenever no failing 30106 entry returned early, and that includes an
				// empty array or a reply with no 30106 entry at all. A parse error jumps past this
				// line into the catch.
				responseObj.setSuccess(true);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 游戏详情响应
	 *
	 */
	public static class GameDetailDataResponse extends AbsResponse {
		//游戏详情
		private AppInfo appInfo;
		//跳转页面地址
		private String jumpImgUrl;
		
		public AppInfo getAppInfo() {
			return appInfo;
		}
		public void setAppInfo(AppInfo appInfo) {
			this.appInfo = appInfo;
		}
		public String getJumpImgUrl() {
			return jumpImgUrl;
		}
		public void setJumpImgUrl(String jumpImgUrl) {
			this.jumpImgUrl = jumpImgUrl;
		}
	}
}
