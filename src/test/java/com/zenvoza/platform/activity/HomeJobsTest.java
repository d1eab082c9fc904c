/*
 * Tests the home tab as a user reaches it. launch builds SplashActivity, advances the looper three
 * seconds and takes the MainActivity intent it started. It then waits until the home list has more
 * than three rows and the recommend block shows. home finds the TabGameFragment nested in
 * MainFragment's child fragments, and list, shown and find read views from it. Statistics are
 * checked through the stub server's stats endpoint: a count is taken before an action, then the
 * test waits for it to grow, since they are sent asynchronously.
 */
package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.AccountTestSupport.server;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserUtil;
import com.zenvoza.platform.CircleTestSupport;
import com.zenvoza.platform.R;
import com.zenvoza.platform.core.AppControler;
import com.zenvoza.platform.dialog.HomePopDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.download.DownloadService;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.HomeCompoundInfo;
import com.zenvoza.platform.entity.SortMenuInfo;
import com.zenvoza.platform.fragment.MainFragment;
import com.zenvoza.platform.fragment.TabGameFragment;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.widgets.HomeItemTitleLayoutView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home jobs, reached as a user reaches them: the launcher's splash, then the main screen's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/** The launcher: the splash, then the main screen it opens, with the home list loaded. */
	static MainActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time let the splash's delayed start of the main screen run.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		Intent main = CircleTestSupport.started(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// More than three rows plus a visible recommend block mark the home data as loaded.
		waitFor(() -> list(activity).getAdapter().getCount() > 3 && shown(activity, R.id.layout_recommend));
		return activity;
	}

	static TabGameFragment home(MainActivity activity) {
		// The home tab is a child of MainFragment, not a top-level fragment, so both managers are
		// searched.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainFragment) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof TabGameFragment) {
						return (TabGameFragment) c;
					}
				}
			}
		}
		throw new AssertionError("no home tab");
	}

	static ListView list(MainActivity activity) {
		return (ListView) home(activity).getView().findViewById(R.id.app_common_list);
	}

	static boolean shown(MainActivity activity, int id) {
		// An id absent from the home view counts as not shown.
		View v = home(activity).getView().findViewById(id);
		return v != null && v.isShown();
	}

	static View find(MainActivity activity, int id) {
		return home(activity).getView().findViewById(id);
	}

	/** How many statistics of the id (and data id, if given) the server has received. */
	static int stats(int id, String... dataId) {
		// Counts every stat the server holds for the id; with a dataId only entries whose dataid
		// matches count. Example: three 1003 entries, two with dataid 7, give 2 for stats(1003,
		// "7").
		JSONArray list = server("stats?id=" + id).optJSONArray("stats");
		int n = 0;
		for (int i = 0; i < list.length(); i++) {
			n += dataId.length == 0 || dataId[0].equals(list.optJSONObject(i).optString("dataid")) ? 1 : 0;
		}
		return n;
	}

	static void waitForStat(int before, int id, String... dataId) {
		// The bound is a count taken before the action, so only stats sent after it satisfy the
		// wait.
		waitFor(() -> stats(id, dataId) > before);
	}

	/** The splash sends the start statistic and opens the main screen. */
	@Test
	public void launchShowsHomeListAndHeaders() throws Exception {
		// A zero last time makes the system message new again, so the marquee shows it.
		AppPreferences.getInstance().setSystemMsgLastTime(0);
		int before = stats(1001);
		MainActivity activity = launch();
		waitForStat(before, 1001);
		ListView list = list(activity);
		int games = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Item type 0 is a game row; 1 is an ad row and 2 a circle block.
			if (item instanceof HomeCompoundInfo && ((HomeCompoundInfo) item).getItemType() == 0) {
				games++;
			}
		}
		assertTrue(games > 5);
		assertEquals("剑影江湖新服今日10点开启", ((TextView) find(activity, R.id.tv_message)).getText().toString());
		assertTrue(((GridView) find(activity, R.id.gv_recommend)).getAdapter().getCount() > 0);
		assertTrue(((ListView) find(activity, R.id.listview_open_server)).getAdapter().getCount() > 0);
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_tab_play)).isChecked());
	}

	/** Scrolled to its end, the home list loads its next page. */
	@Test
	public void homeListLoadsItsNextPageAtTheEnd() {
		MainActivity activity = launch();
		ListView list = list(activity);
		int first = list.getAdapter().getCount();
		// Selecting the last row and reporting an idle scroll triggers the next page, as a real
		// fling to the end would.
		list.setSelection(first - 1);
		ShadowLooper.idleMainLooper();
		home(activity).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() > first);
	}

	/** The sort button's pop-up lists the classes; picking one reloads the list with that class only. */
	@Test
	public void sortByClassReloadsList() {
		MainActivity activity = launch();
		View header = find(activity, R.id.hit_home_list_sort);
		((HomeItemTitleLayoutView) header).getVMore().performClick();
		// The sort pop-up is a PopupWindow, read back from the application shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.app_common_list);
		int card = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if ("card".equals(((SortMenuInfo) menu.getAdapter().getItem(i)).getClassTag())) {
				card = i;
			}
		}
		// Picks the row whose class tag is card; the list then reloads with that class only.
		menu.performItemClick(null, card, card);
		ListView list = list(activity);
		// The header title turns to the class name once the reload is done, which is the wait's
		// signal.
		waitFor(() -> ((HomeItemTitleLayoutView) header).getTvTitle().getText().toString().equals("卡牌策略"));
		int games = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof HomeCompoundInfo && ((HomeCompoundInfo) item).getItemType() == 0) {
				assertEquals("卡牌策略", ((HomeCompoundInfo) item).getAppInfo().getClassName());
				games++;
			}
		}
		assertTrue(games > 0);
	}

	/** Banners, an ad row and a circle block follow their ActInfo (JumpUtil). */
	@Test
	public void bannerAdRowAndCircleBlockJump() {
		MainActivity activity = launch();
		// Clears the starts made during launch, so only the taps below are counted.
		shadowOf(activity).clearNextStartedActivities();
		// home banners: actid 100 (game detail), 104 (recharge, or login first), 103 (web page)
		ViewPager pager = (ViewPager) find(activity, R.id.view_bannerlayout).findViewById(R.id.view_pager);
		// Every banner page is clicked; the recharge one may open login instead, so only the
		// detail and web screens are required.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		assertTrue(started(activity).containsAll(Arrays.asList(GameDetailActivity.class.getName(), GameWebActivity.class.getName())));
		ListView list = list(activity);
		int rows = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows of type above 0 are ad and circle rows; at least two must exist.
			if (item instanceof HomeCompoundInfo && ((HomeCompoundInfo) item).getItemType() > 0) {
				rows++;
			}
			if (item instanceof HomeCompoundInfo && ((HomeCompoundInfo) item).getItemType() == 1) {
				// ad row: actid 100
				list.performItemClick(null, i, i);
				assertEquals(Arrays.asList(GameDetailActivity.class.getName()), started(activity));
			} else if (item instanceof HomeCompoundInfo && ((HomeCompoundInfo) item).getItemType() == 2) {
				// circle block: posts (actid 105) and pictures (106)
				View block = list.getAdapter().getView(i, null, list);
				block.findViewById(R.id.iv_left).performClick();
				block.findViewById(R.id.iv_right_top).performClick();
				block.findViewById(R.id.iv_right_bottom).performClick();
				// The three pictures of the block must open both the post screen and the photo
				// screen.
				assertTrue(started(activity).containsAll(Arrays.asList(CircleDetailActivity.class.getName(), CirclePornDetailActivity.class.getName())));
			}
		}
		assertTrue(rows >= 2);
	}

	/** The screens started from the activity since the last look, in order (the SDK's own notice left out). */
	static List<String> started(Activity from) {
		// The shadow hands back the latest start first, so the drained list is reversed into start
		// order; ServiceMsgActivity starts are left out.
		List<String> names = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && !intent.getComponent().getClassName().endsWith("ServiceMsgActivity")) {
				names.add(intent.getComponent().getClassName());
			}
		}
		Collections.reverse(names);
		return names;
	}

	/** Tapping the marquee follows the system message, hides the bar and counts statistic 1008. */
	@Test
	public void messageMarqueeOpensMessage() throws Exception {
		AppPreferences.getInstance().setSystemMsgLastTime(0);
		MainActivity activity = launch();
		int before = stats(1008);
		// Tapping the marquee must open GameDetailActivity, hide the message bar and send stat
		// 1008.
		find(activity, R.id.layout_message).performClick();
		CircleTestSupport.started(activity, GameDetailActivity.class);
		assertFalse(shown(activity, R.id.layout_message));
		waitForStat(before, 1008);
	}

	/** The home pop-up ad (30102) shows once its image has loaded; a tap follows it. */
	@Test
	public void homePopAdShows() {
		// A zero page id makes the pop-up ad count as unseen so it shows again.
		AppPreferences.getInstance().setImportantPageId(0);
		MainActivity activity = launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomePopDialog && ShadowDialog.getLatestDialog().isShowing());
		// its image follows the ActInfo (actid 100: game detail) and counts statistic 1006
		int before = stats(1006);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_app_icon).performClick();
		// The tap closes the dialog as well as following its ActInfo.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		CircleTestSupport.started(activity, GameDetailActivity.class);
		waitForStat(before, 1006);
	}

	/** A recommended game opens its detail. */
	@Test
	public void recommendGridOpensDetail() {
		MainActivity activity = launch();
		GridView grid = (GridView) find(activity, R.id.gv_recommend);
		// Position 0 is the first recommended game.
		grid.performItemClick(null, 0, 0);
		Intent intent = CircleTestSupport.started(activity, GameDetailActivity.class);
		assertNotNull(intent);
	}

	/** "more" on the open-server block opens the full list (30113), grouped by day. */
	@Test
	public void openServerMoreShowsFullList() {
		MainActivity activity = launch();
		((HomeItemTitleLayoutView) find(activity, R.id.hit_home_list_open_server)).getVMore().performClick();
		OpenServerActivity servers = Robolectric.buildActivity(OpenServerActivity.class,
				CircleTestSupport.started(activity, OpenServerActivity.class)).setup().get();
		ListView lv = (ListView) servers.findViewById(R.id.app_common_list);
		waitFor(() -> lv.getAdapter().getCount() > 3);
		// rows grouped by the first server's day, each group headed once
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, lv);
			// A row's group header is visible only when it opens a group, so three visible headers
			// mean each day group appears once.
			if (row.findViewById(R.id.layout_header).getVisibility() == View.VISIBLE) {
				groups.add(((TextView) row.findViewById(R.id.tv_group)).getText().toString());
			}
		}
		assertEquals(new HashSet<>(Arrays.asList("今天", "明后几天", "昨天以前")), new HashSet<>(groups));
		assertEquals(3, groups.size());
	}


	/** The drawer: the menu button opens it; its head, name and entries open their screens (logged out). */
	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		// A new process drops the logged-in user, so the head, the name and the first personal
		// entry all lead to login.
		SdkTestGame.newProcess();
		MainActivity activity = launch();
		// The menu button opens the sliding drawer; running the looper lets it finish opening.
		activity.findViewById(R.id.layout_app_menu).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		shadowOf(activity).clearNextStartedActivities();
		ListView personal = (ListView) activity.findViewById(R.id.app_lv_personal);
		ListView setting = (ListView) activity.findViewById(R.id.app_lv_setting);
		activity.findViewById(R.id.app_iv_user_head).performClick();
		activity.findViewById(R.id.app_tv_user_name).performClick();
		for (int i = 0; i < 3; i++) {
			personal.performItemClick(null, i, i);
		}
		// Setting row 1 is left for later: it is the update check, tested below.
		setting.performItemClick(null, 0, 0);
		setting.performItemClick(null, 2, 2);
		setting.performItemClick(null, 3, 3);
		assertEquals(Arrays.asList(LoginActivity.class.getName(), LoginActivity.class.getName(), LoginActivity.class.getName(),
				GiftListActivity.class.getName(), MyGameActivity.class.getName(), SettingActivity.class.getName(),
				FeedbackActivity.class.getName(), AboutActivity.class.getName()), started(activity));
		// 检查更新: the server offers version 2, shown in the update dialog (after the start's own check)
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		// The real sleep lets the start's own update check finish, so its dialog is already
		// counted in before.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		int before = updateDialogs();
		// Row 1 is the update check; the count of showing MessageDialogs must rise.
		setting.performItemClick(null, 1, 1);
		waitFor(() -> updateDialogs() > before);
	}


	/** A game downloaded from the home list and not installed is offered in the install block. */
	@Test
	public void downloadedGameIsOfferedForInstall() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Plenty of free space, so the download is not refused for room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The service is built directly and its binder registered before init, so AppControler's
		// bind reaches it.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent(app, DownloadService.class)));
		AppControler.getInstance().init();
		MainActivity activity = launch();
		ListView list = list(activity);
		int row = 0;
		// Skips to the first game row, item type 0.
		while (!(list.getAdapter().getItem(row) instanceof HomeCompoundInfo)
				|| ((HomeCompoundInfo) list.getAdapter().getItem(row)).getItemType() != 0) {
			row++;
		}
		AppInfo game = ((HomeCompoundInfo) list.getAdapter().getItem(row)).getAppInfo();
		String appId = String.valueOf(game.getAppId());
		// Counts taken before the click, each filtered by the game's id.
		int[] before = { stats(1003, appId), stats(1004, appId), stats(1005, appId) };
		// btn_magic is the row's action button; clicked on a fresh row view, it starts the
		// download.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_magic).performClick();
		// The install block appears only once the file is done, so both are waited for together.
		waitFor(() -> DownloadHelper.isDownloadFinish(game.getFileHash()) && shown(activity, R.id.layout_install_notice));
		// The download's click, start and finish are counted with the game's id
		waitForStat(before[0], 1003, appId);
		waitForStat(before[1], 1004, appId);
		waitForStat(before[2], 1005, appId);
		ListView install = (ListView) find(activity, R.id.innerlistview);
		// The first install entry must be the game just downloaded.
		assertEquals(game.getPackageName(), ((AppInfo) install.getAdapter().getItem(0)).getPackageName());
	}

	/**
	 * Counts MessageDialogs still showing; a rise means a new update dialog appeared.
	 */
	private static int updateDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof MessageDialog && d.isShowing() ? 1 : 0;
		}
		return n;
	}


	/** The drawer's message bar: the home's message load feeds it, again after a login; a tap follows the message. */
	@Test
	public void drawerMessageBarFollowsLogin() {
		SdkTestGame.newProcess();
		// Zero makes the personal messages count as new, so the drawer's bar shows one.
		AppPreferences.getInstance().setPersonMsgLastTime(0);
		MainActivity activity = launch();
		TextView bar = (TextView) activity.findViewById(R.id.app_tv_message);
		View layout = activity.findViewById(R.id.layout_ad_msg);
		waitFor(() -> layout.getVisibility() == View.VISIBLE && bar.getText().toString().equals("充值满100送15C币"));
		// the start's auto-login of the saved account: the messages are loaded again, with its own
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The saved user plus a second init repeat the start's auto-login.
		UserUtil.saveUserData(User.parse("{\"userid\":\"10001\",\"username\":\"zvtest\",\"password\":\"test1234\"}"));
		AppControler.getInstance().init();
		waitFor(() -> bar.getText().toString().equals("你的礼包已到账"));
		// Clears earlier starts so the tap's own start is found.
		shadowOf(activity).clearNextStartedActivities();
		int before = stats(1009);
		activity.findViewById(R.id.layout_ad_msg).performClick();
		assertTrue(started(activity).contains(GameDetailActivity.class.getName()));
		waitForStat(before, 1009);
	}

	/** The first BACK only warns, a second within 2 s exits and stops the download service. */
	@Test
	public void doubleBackExits() {
		MainActivity activity = launch();
		// The same DOWN event goes twice; the clock does not move between them, so the second
		// falls inside the 2 s window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		// Exiting stops DownloadService, seen as the next stopped service on the application
		// shadow.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());
	}
}
