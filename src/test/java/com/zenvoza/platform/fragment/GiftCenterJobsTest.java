/*
 * Tests the gift center, whose pager holds an "all gifts" tab (0) and a "my gifts" tab (1), each
 * an expandable list grouped by game. A claim made from the all-gifts tab must appear under my
 * gifts with the card code the server recorded for that user. A claim made while logged out must
 * first go through login and then show the code in a dialog. Rows are located by gift id in the
 * adapter, not on screen, and the tests wait until the asynchronous loads bring the gift in.
 */
package com.zenvoza.platform.fragment;

import static com.zenlanor.sdk.AccountTestSupport.server;
import static com.zenlanor.sdk.AccountTestSupport.started;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zenlanor.sdk.PayTestSupport;
import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenvoza.platform.activity.GameDetailJobsTest;
import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.GiftListActivity;
import com.zenvoza.platform.adapter.CommonViewPagerAdapter;
import com.zenvoza.platform.adapter.GiftCommonListAdapter;
import com.zenvoza.platform.entity.GiftInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftCenterJobsTest {

	private static ExpandableListView list(GiftListActivity center, int tab) {
		// The tab's fragment comes from the pager adapter; its view must already exist for
		// findViewById.
		Fragment page = ((CommonViewPagerAdapter) ((ViewPager) center.findViewById(R.id.viewpager)).getAdapter()).getItem(tab);
		return (ExpandableListView) page.getView().findViewById(R.id.app_common_list);
	}

	/** The [group, child] of the first row holding the gift, or null. */
	private static int[] find(ExpandableListView list, long giftId) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object child = adapter.getChild(g, c);
				if (child instanceof GiftInfo && ((GiftInfo) child).getGiftId() == giftId) {
					return new int[] { g, c };
				}
			}
		}
		return null;
	}

	/** 全部 lists every game's gifts; 领取 there gives a code, and the gift then shows under 已领. */
	@Test
	public void giftTakenFromAllGiftsShowsInMyGifts() {
		// account[0] is the username, later used to look up the user id on the server.
		String[] account = PayTestSupport.loggedIn();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GiftListActivity.startActivity(host);
		// startActivity only records the intent on the host; the center is then built from that
		// same intent.
		GiftListActivity center = Robolectric.buildActivity(GiftListActivity.class, started(GiftListActivity.class)).setup().get();
		final ExpandableListView all = list(center, 0);
		waitFor(() -> find(all, 307) != null);
		int[] at = find(all, 307);
		GiftCommonListAdapter adapter = (GiftCommonListAdapter) all.getExpandableListAdapter();
		// Builds the child row for that gift directly, rather than looking for it on screen, so
		// its claim button can be clicked.
		Button get = (Button) adapter.getRealChildView(at[0], at[1], false, null, all).findViewById(R.id.btn_gift_get);
		assertEquals("领取", get.getText().toString());
		get.performClick();

		final ExpandableListView mine = list(center, 1);
		waitFor(() -> find(mine, 307) != null);
		GiftInfo held = (GiftInfo) mine.getExpandableListAdapter().getChild(find(mine, 307)[0], find(mine, 307)[1]);
		String userid = server("account?username=" + account[0]).optString("userid");
		// The card code held locally must equal the one the server assigned to this user for gift
		// 307.
		assertEquals(server("gift?giftid=307").optJSONObject("cards").optString(userid), held.getCardNum());
		assertTrue(held.getCardNum().length() > 0);
	}

	/** Logged out, 领取 sends the user to log in; after the login the claim is made. */
	@Test
	public void getGiftInCenterAfterLogin() {
		SdkTestGame.newProcess();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GiftListActivity.startActivity(host);
		GiftListActivity center = Robolectric.buildActivity(GiftListActivity.class, started(GiftListActivity.class)).setup().get();
		final ExpandableListView all = list(center, 0);
		waitFor(() -> find(all, 305) != null);
		int[] at = find(all, 305);
		GiftCommonListAdapter adapter = (GiftCommonListAdapter) all.getExpandableListAdapter();
		adapter.getRealChildView(at[0], at[1], false, null, all).findViewById(R.id.btn_gift_get).performClick();
		// Logging in through the started LoginActivity is what lets the pending claim go ahead.
		String[] account = GameDetailJobsTest.logIn(started(LoginActivity.class));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& GameDetailJobsTest.code(ShadowDialog.getLatestDialog()).length() > 0);
		String userid = server("account?username=" + account[0]).optString("userid");
		assertEquals(server("gift?giftid=305").optJSONObject("cards").optString(userid),
				GameDetailJobsTest.code(ShadowDialog.getLatestDialog()));
	}
}
