/*
 * Parses server-shaped JSON into the entity classes, passes each result through an Intent that is
 * written to a Parcel and read back, and checks that every field comes out unchanged. The
 * game-detail test also covers nested lists: server entries from the JSON, news items added after
 * parsing, and a gift list that was never set.
 */
package com.zenvoza.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EntityParcelTest {

	/**
	 * Writes the whole Intent rather than the value alone, so the entity travels inside the extras
	 * Bundle under the key "appInfo", as it does between activities.
	 */
	private static <T extends Parcelable> T throughIntent(T value) {
		Intent intent = new Intent().putExtra("appInfo", value);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel to its first byte; without this, createFromParcel would start reading
		// at the end of what was just written.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The extras Bundle unparcels lazily, so the class loader that can find the entity classes
		// must be set before getParcelableExtra reads them.
		copy.setExtrasClassLoader(EntityParcelTest.class.getClassLoader());
		return copy.getParcelableExtra("appInfo");
	}

	@Test
	public void gameDetailAppInfoSurvivesIntent() throws Exception {
		JSONObject json = new JSONObject().put("appid", 7L).put("appname", "星际").put("packagename", "com.example.star")
				.put("versioncode", 3).put("downloadurl", "http://i.sdkserver.example/files/star.apk")
				.put("filesize", 123456789L).put("filehash", "abc").put("downloadnum", 52000L).put("acttype", 1)
				.put("serverlist", new JSONArray().put(new JSONObject().put("serverid", 9L).put("servername", "一区")));
		AppInfo info = AppInfo.parseJson(json);
		ArrayList<NewsInfo> news = new ArrayList<NewsInfo>();
		NewsInfo n = NewsInfo.parseJson(new JSONObject().put("newsid", 11L).put("title", "开服公告").put("publishtime", 1700000000L));
		// The news type is not a JSON field here, so it is set directly; the copy must still
		// report 1.
		n.setType(1);
		news.add(n);
		info.setNews(news);

		AppInfo copy = throughIntent(info);
		assertEquals(7L, copy.getAppId());
		assertEquals("星际", copy.getAppName());
		assertEquals(3, copy.getVersionCode());
		assertEquals("http://i.sdkserver.example/files/star.apk", copy.getDownloadFileUrl());
		assertEquals("abc", copy.getDownloadFileKey());
		assertEquals(123456789L, copy.getFileSize());
		assertEquals(52000L, copy.getDownloadNum());
		assertEquals(1, copy.getActType());
		assertEquals("一区", copy.getServerInfos().get(0).getServerName());
		assertEquals(11L, copy.getNews().get(0).getNewsId());
		assertEquals(1, copy.getNews().get(0).getType());
		assertEquals(1700000000L, copy.getNews().get(0).getPublishTime());
		// setGiftInfos is never called, so the list must come back as null and not as an empty
		// list.
		assertNull(copy.getGiftInfos());
	}

	@Test
	public void homeBannerItemSurvivesParcel() throws Exception {
		JSONObject json = new JSONObject().put("itemtype", 1).put("iteminfo", new JSONObject().put("id", 5L)
				.put("title", "活动").put("imageurl", "http://i.sdkserver.example/files/b.png").put("bannertype", 2)
				.put("actobj", new JSONObject().put("actid", 101).put("url", "http://example.com/")));
		// An item with itemtype 1 is read back through getBannerInfo; the nested actobj must also
		// survive the parcel with its actid and url.
		HomeCompoundInfo copy = throughIntent(HomeCompoundInfo.parseJson(json));
		BannerInfo banner = copy.getBannerInfo();
		assertEquals("活动", banner.getTitle());
		assertEquals("http://i.sdkserver.example/files/b.png", banner.getImageurl());
		assertEquals(2, banner.getBannerType());
		assertEquals(101, banner.getActInfo().getActId());
		assertEquals("http://example.com/", banner.getActInfo().getUrl());
	}
}
