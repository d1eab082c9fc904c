/*
 * Checks home screen rules under Robolectric: the paging of HomeTask, the two-line toast of this
 * app's ToastUtil, a red-dot click racing an observer notification in GlobalRedDotUtil, how many
 * times the home pop-up shows, and that an opened system message stays hidden. The launch, find
 * and shown helpers of HomeJobsTest open MainActivity and read its views.
 */
package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.PayRulesTest.secondLineChangesOnTheMainThread;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static com.zenvoza.platform.activity.HomeJobsTest.find;
import static com.zenvoza.platform.activity.HomeJobsTest.launch;
import static com.zenvoza.platform.activity.HomeJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Html;

import com.zenvoza.platform.R;
import com.zenvoza.platform.dialog.HomePopDialog;
import com.zenvoza.platform.entity.HomeCompoundInfo;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.protocol.HomeTask;
import com.zenvoza.platform.utils.GlobalRedDotUtil;
import com.zenvoza.platform.utils.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

	/** Pages follow each other without repeats, the header batch comes with page 1 only, past the end is empty. */
	@Test
	public void homeListPages() {
		// The first argument asks for the header batch, which only page 1 requests here.
		HomeTask.Response first = new HomeTask().request(true, 1, 5, "");
		HomeTask.Response second = new HomeTask().request(false, 2, 5, "");
		// Page 50 lies past the end, so it succeeds with an empty list.
		HomeTask.Response past = new HomeTask().request(false, 50, 5, "");
		assertTrue(first.isSuccess() && second.isSuccess() && past.isSuccess());
		assertEquals(5, first.getAppList().size());
		assertEquals(5, second.getAppList().size());
		assertTrue(first.getBannerInfoList().size() > 0);
		assertNull(second.getBannerInfoList());
		assertEquals(0, past.getAppList().size());
		Set<String> seen = new HashSet<>();
		for (HomeCompoundInfo item : concat(first.getAppList(), second.getAppList())) {
			if (item.getItemType() == 0) {
				// Only items of type 0 have their package name checked; add returns false on a
				// repeat, which fails the test.
				assertTrue(seen.add(item.getAppInfo().getPackageName()));
			}
		}
	}

	private static ArrayList<HomeCompoundInfo> concat(ArrayList<HomeCompoundInfo> a, ArrayList<HomeCompoundInfo> b) {
		// Copies a so that neither page's list is changed.
		ArrayList<HomeCompoundInfo> all = new ArrayList<>(a);
		all.addAll(b);
		return all;
	}

	@Test
	public void twoLineToastTextsChangeOnlyOnTheMainThread() throws Exception {
		// Runs the same check as for the SDK toast, with this app's second-line id app_title2.
		secondLineChangesOnTheMainThread(s -> ToastUtil.showMsg(Html.fromHtml("已领取"), s), R.id.app_title2);
	}

	/** A dot clicked while the observers are told, and they ask whether a dot shows, does not lock up. */
	@Test
	public void aDotClickedWhileObserversAreToldDoesNotLockUp() throws Exception {
		GlobalRedDotUtil dots = GlobalRedDotUtil.getInstance();
		Thread clicker = new Thread(() -> dots.redDotClicked(GlobalRedDotUtil.RED_DOT_ID_SETTING));
		boolean[] answered = new boolean[1];
		// The observer runs on the thread calling notifyStateChanged, and the NEW check lets only
		// its first call start the race.
		GlobalRedDotUtil.Observer asks = infos -> {
			if (clicker.getState() != Thread.State.NEW) {
				return;
			}
			clicker.start();
			// Spins until the clicker waits on a lock, which the notifying thread holds while the
			// observers run.
			while (clicker.getState() != Thread.State.BLOCKED) {
				Thread.yield();
			}
			// A query from a third thread must still return within two seconds while that lock is
			// held.
			Thread query = new Thread(() -> dots.isShowRedDot(GlobalRedDotUtil.RED_DOT_ID_SETTING));
			query.start();
			try {
				query.join(2000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			answered[0] = !query.isAlive();
		};
		dots.addObserver(asks);
		dots.notifyStateChanged();
		// Once notifyStateChanged returns, the clicker can run to its end; the observer is removed
		// because the singleton outlives this test.
		clicker.join();
		dots.removeObserver(asks);
		assertTrue(answered[0]);
	}

	/** The pop-up (times 3) shows on the first three home loads and not on the fourth. */
	@Test
	public void popUpShowsAsManyTimesAsSet() {
		// Resetting the page id makes the pop-up count start afresh.
		AppPreferences.getInstance().setImportantPageId(0);
		for (int i = 0; i < 3; i++) {
			int before = pops();
			launch();
			waitFor(() -> pops() > before);
		}
		// Three shows use up its times, leaving 0.
		assertEquals(0, AppPreferences.getInstance().getImportantPageTimes());
		int before = pops();
		launch();
		// Idling for a second gives the fourth launch time to show a pop-up, which must not
		// appear.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(before, pops());
	}

	private static int pops() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof HomePopDialog ? 1 : 0;
		}
		return n;
	}

	/** A system message once opened stays hidden on the next load. */
	@Test
	public void openedMessageStaysHidden() {
		// A last time of 0 makes any system message count as new, so the layout shows.
		AppPreferences.getInstance().setSystemMsgLastTime(0);
		MainActivity activity = launch();
		assertTrue(shown(activity, R.id.layout_message));
		find(activity, R.id.layout_message).performClick();
		MainActivity again = launch();
		assertFalse(shown(again, R.id.layout_message));
	}
}
