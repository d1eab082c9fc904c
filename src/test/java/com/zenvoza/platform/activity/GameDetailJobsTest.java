/*
 * Tests the game detail screen against the stub server: its header and tabs, news opened from the
 * headline, a failed news load, and claiming gift codes. openDetail starts the screen as the app
 * does, through GameDetailActivity.startActivity from a bare host, then waits until the pager has
 * its adapter. Gift rows are found by name through giftButton, and codes are read from the gift
 * dialog. Login state is process-wide, so each gift test sets it first, with newProcess or
 * PayTestSupport.loggedIn.
 */
package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.widgets.indicator.TabPageIndicator;

import static com.zenlanor.sdk.AccountTestSupport.server;
import static com.zenlanor.sdk.AccountTestSupport.started;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.zenlanor.sdk.PayTestSupport;
import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.utils.Rx;
import com.zenvoza.platform.adapter.CommonViewPagerAdapter;
import com.zenvoza.platform.entity.GiftInfo;
import com.zenvoza.platform.protocol.GetGiftTask;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.support.v4.view.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class GameDetailJobsTest {

	/**
	 * The tab picks the page opened first. The intent started from the host is built into a real
	 * activity.
	 */
	public static GameDetailActivity openDetail(long appId, int tab) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppInfo appInfo = new AppInfo();
		appInfo.setAppId(appId);
		GameDetailActivity.startActivity(host, appInfo, tab);
		Intent intent = shadowOf(host).getNextStartedActivity();
		final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// The pager's adapter is set only after the game's data loads, so callers can read tabs
		// once this returns.
		waitFor(() -> pager.getAdapter() != null);
		return detail;
	}

	@Test
	public void detailShowsGameWithDetailGiftAndNewsTabs() {
		GameDetailActivity detail = openDetail(1003, GameDetailActivity.TAB_ALL);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		assertEquals("剑影江湖", ((TextView) detail.findViewById(R.id.tv_app_name)).getText().toString());
		// Game 1003 has gifts, so it has three tabs, with 礼包 second.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("礼包", pager.getAdapter().getPageTitle(1));
		TextView intro = (TextView) detail.findViewById(R.id.tv_app_intro);
		assertTrue(intro.getText().toString().contains("武侠"));
	}

	/** A game without gifts has no 礼包 tab; asking for it leaves the page on 详情. */
	@Test
	public void gameWithoutGiftsHasNoGiftTab() {
		GameDetailActivity detail = openDetail(1006, GameDetailActivity.TAB_GIFT);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("资讯", pager.getAdapter().getPageTitle(1));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void headlineOpensNewsDetailWhoseLinksOpenInLocalWeb() {
		GameDetailActivity detail = openDetail(1003, GameDetailActivity.TAB_ALL);
		detail.findViewById(R.id.tv_headline_content).performClick();
		Intent news = started(InfoDetailActivity.class);
		final InfoDetailActivity info = Robolectric.buildActivity(InfoDetailActivity.class, news).setup().get();
		final TextView title = (TextView) info.findViewById(R.id.tv_detail_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("新门派天音阁今日上线", title.getText().toString());
		ShadowWebView web = shadowOf((WebView) info.findViewById(R.id.wb_helpview));
		// The news body is loaded as data with a base URL rather than by URL, so its load-data
		// record is checked.
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("天音阁"));
		String link = "http://i.sdkserver.example/files/web/about.html";
		// A link inside the news goes to LocalWebActivity, which must load it unchanged.
		web.getWebViewClient().shouldOverrideUrlLoading((WebView) info.findViewById(R.id.wb_helpview), link);
		Intent local = started(LocalWebActivity.class);
		LocalWebActivity page = Robolectric.buildActivity(LocalWebActivity.class, local).setup().get();
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.gm_web_view)).getLastLoadedUrl());
	}

	/** News the server does not know: the page shows the failed tip with its retry button. */
	@Test
	public void unknownNewsShowsTheFailedTip() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// 999999 is an id the stub server does not hold.
		InfoDetailActivity.startActivity(host, 999999);
		InfoDetailActivity info = Robolectric.buildActivity(InfoDetailActivity.class, started(InfoDetailActivity.class)).setup().get();
		final View retry = info.findViewById(R.id.btn_refresh);
		waitFor(() -> retry.isShown());
		assertEquals("", ((TextView) info.findViewById(R.id.tv_detail_title)).getText().toString());
	}

	/** Logged out, 领取 sends the user to log in; once logged in, the claim is made and its code shown. */
	@Test
	public void getGiftAsksForLoginThenShowsTheCode() {
		GameDetailActivity detail = openDetail(1003, GameDetailActivity.TAB_ALL);
		// logged out: the user an earlier test left (process-wide, and auto-logged-in again at start) is dropped
		SdkTestGame.newProcess();
		clickGift((ListView) detail.findViewById(R.id.innerlistview_giftbag), "新手礼包", "领取");
		// The 领取 tap opened login; logIn fills it in and submits, and the pending claim then goes
		// through.
		String[] account = logIn(started(LoginActivity.class));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& code(ShadowDialog.getLatestDialog()).length() > 0);
		String code = code(ShadowDialog.getLatestDialog());
		// The server's cards object maps each user id to the code that user got, so the shown code
		// must be the one held for this account.
		JSONObject held = server("gift?giftid=301").optJSONObject("cards");
		assertEquals(held.optString(server("account?username=" + account[0]).optString("userid")), code);
	}

	/** Once a gift's codes are all given out, 淘号 in the gift tab hands the user one already given. */
	@Test
	public void tryGetGiftGivesAnAlreadyGivenCode() throws Exception {
		// Two claims are made on gift 302 before the tested login, so its codes are given out when
		// the row offers 淘号.
		for (int i = 0; i < 2; i++) {
			PayTestSupport.loggedIn();
			new GetGiftTask().request(302);
		}
		String[] account = PayTestSupport.loggedIn();
		GameDetailActivity detail = openDetail(1003, GameDetailActivity.TAB_GIFT);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// TAB_GIFT opens on page 1, the gift fragment, whose list is read through the pager
		// adapter's item.
		assertEquals(1, pager.getCurrentItem());
		Fragment gifts = ((CommonViewPagerAdapter) pager.getAdapter()).getItem(1);
		clickGift((ListView) gifts.getView().findViewById(R.id.app_common_list), "开服礼包", "淘号");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& code(ShadowDialog.getLatestDialog()).length() > 0);
		JSONObject pool = server("gift?giftid=302");
		String userid = server("account?username=" + account[0]).optString("userid");
		// The pool records at least one 淘号 hand-out, and the code held for this user is one of the
		// gift's codes.
		assertTrue(pool.optInt("taohao") >= 1);
		assertTrue(pool.optJSONArray("codes").toString().contains(pool.optJSONObject("cards").optString(userid)));
	}

	/** A claim the server refuses (the user took the gift elsewhere meanwhile) leaves 领取 tappable, in both tabs. */
	@Test
	public void refusedClaimPutsTheRowBackToClaimable() throws Exception {
		for (int tab : new int[] { GameDetailActivity.TAB_ALL, GameDetailActivity.TAB_GIFT }) {
			PayTestSupport.loggedIn();
			GameDetailActivity detail = openDetail(1003, tab);
			ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
			// The all tab lists gifts in innerlistview_giftbag, the gift tab in the second page's
			// list.
			final ListView list = (ListView) (tab == GameDetailActivity.TAB_ALL ? detail.findViewById(R.id.innerlistview_giftbag)
					: ((CommonViewPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.app_common_list));
			// The claim is made directly, behind the screen, so the row still offers 领取 while the
			// server will refuse the next claim.
			new GetGiftTask().request(301);
			// The dialog before the click is kept so the wait catches the refusal's new dialog,
			// not an old one.
			final Dialog before = ShadowDialog.getLatestDialog();
			clickGift(list, "新手礼包", "领取");
			waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
			assertEquals("领取", giftButton(list, "新手礼包").getText().toString());
		}
	}

	static void clickGift(ListView list, String giftName, String button) {
		Button get = giftButton(list, giftName);
		// The label is checked first, so a row in the wrong state fails before the click.
		assertEquals(button, get.getText().toString());
		get.performClick();
	}

	/**
	 * Scans items by gift name; the button belongs to a fresh row view bound to that item.
	 */
	static Button giftButton(ListView list, String giftName) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GiftInfo && giftName.equals(((GiftInfo) item).getGiftName())) {
				return (Button) list.getAdapter().getView(i, null, list).findViewById(R.id.btn_gift_get);
			}
		}
		throw new AssertionError("no gift " + giftName);
	}

	/**
	 * A registered account is typed into the login screen and submitted; the wait ends when login
	 * finishes its activity.
	 */
	public static String[] logIn(Intent loginIntent) {
		String[] account = SdkTestGame.registeredAccount();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		SdkTestGame.type(login, Rx.id.cy_et_username, account[0]);
		SdkTestGame.type(login, Rx.id.cy_et_password, account[1]);
		SdkTestGame.click(login, Rx.id.cy_btn_login);
		waitFor(() -> login.isFinishing());
		return account;
	}

	public static String code(Dialog dialog) {
		TextView code = (TextView) dialog.findViewById(R.id.tv_gift_dialog_car_num_text);
		// Empty rather than null when the dialog has no code field, so the waits can test length.
		return code == null ? "" : code.getText().toString();
	}
}
