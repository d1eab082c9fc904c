/*
 * Tests the circle lists. One test goes through MainActivity's circle tab and checks the fun
 * circle's rows and banners, switching to the photo circle and loading more photos. The others
 * host the list fragments directly and check which detail screen a tapped post opens. Likes and
 * comments made on other screens must show in an open list, and a like is kept in the local zan
 * table, so any later list refuses a second like on the same post.
 */
package com.zenvoza.platform.fragment;

import static com.zenvoza.platform.CircleTestSupport.find;
import static com.zenvoza.platform.CircleTestSupport.post;
import static com.zenvoza.platform.CircleTestSupport.rows;
import static com.zenvoza.platform.CircleTestSupport.show;
import static com.zenvoza.platform.CircleTestSupport.started;
import static com.zenvoza.platform.CircleTestSupport.tap;
import static com.zenvoza.platform.CircleTestSupport.text;
import static com.zenvoza.platform.CircleTestSupport.toast;
import static com.zenvoza.platform.CircleTestSupport.webPost;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlanor.sdk.PayTestSupport;
import com.zenlanor.user.UserManager;
import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.CircleCommentActivity;
import com.zenvoza.platform.activity.CircleDetailActivity;
import com.zenvoza.platform.activity.CirclePornDetailActivity;
import com.zenvoza.platform.activity.MainActivity;
import com.zenvoza.platform.db.ZanOperator;
import com.zenvoza.platform.widgets.staggeredgrid.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CircleListJobsTest {

	/** The view of the circle page at that position (the pager keeps all four). */
	private static View page(ViewPager circles, int position) {
		// getView is read from the fragment the adapter returns for that position, which needs the
		// page's view to have been created already.
		return ((Fragment) circles.getAdapter().instantiateItem(circles, position)).getView();
	}

	@Test
	public void theCircleTabShowsEachCircle() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_tab_circle).performClick();
		// Runs the posted tab switch and first loads before the pager is read.
		ShadowLooper.idleMainLooper();
		ViewPager circles = (ViewPager) main.findViewById(R.id.pager_circle_content);
		assertEquals(0, circles.getCurrentItem());
		View fun = page(circles, 0);
		List<View> rows = rows(find(fun, ListView.class));
		assertEquals(4, rows.size());
		assertEquals("今天的笑话", text(rows.get(0), R.id.tv_title));
		assertEquals("测试玩家", text(rows.get(0), R.id.tv_author_name));
		ShadowLooper.idleMainLooper();
		// the fun circle's first page brings its banners
		assertEquals(2, ((ViewGroup) fun.findViewById(R.id.banner_indicate)).getChildCount());
		ViewPager banners = (ViewPager) fun.findViewById(R.id.view_bannerlayout).findViewById(R.id.view_pager);
		// Only the banner whose left edge matches the pager's scroll is on screen; the others are
		// off-screen neighbours and are not clicked.
		for (int i = 0; i < banners.getChildCount(); i++) {
			if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
				banners.getChildAt(i).performClick();
			}
		}
		assertEquals(101L, started(main, CircleDetailActivity.class).getLongExtra("key_circle_id", 0));

		// The header tagged 2 in the circle list switches the pager to position 2, the photo
		// circle.
		tap(main.findViewById(R.id.sv_circle_list).findViewWithTag(2).findViewById(R.id.tv_circle_header_title));
		ShadowLooper.idleMainLooper();
		assertEquals(2, circles.getCurrentItem());
		View photos = page(circles, 2);
		MultiColumnListView photoList = find(photos, MultiColumnListView.class);
		List<View> photoRows = rows(photoList);
		assertEquals(10, photoRows.size());
		assertEquals("冬日雪景", text(photoRows.get(0), R.id.tv_porn));
		// a finger drags the photos to their end: the next page follows
		photoList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		photoList.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		photoList.scrollTo(0, photoList.getChildAt(0).getHeight() - photoList.getHeight());
		photoList.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
		// Runs messages posted up to 100 ms ahead, such as delayed load-more work, before polling
		// for 12 items.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor(() -> photoList.getAdapter().getCount() == 12);
	}

	@Test
	public void postsOpenAsWebOrPhotoPosts() {
		CircleCommonListFragment fun = show(CircleCommonListFragment.newInstance(1));
		tap(rows(find(fun.getView(), ListView.class)).get(1).findViewById(R.id.tv_title));
		// Text posts open CircleDetailActivity under key_circle_id. Photo posts open
		// CirclePornDetailActivity under key_zone_id, so each check reads its own extra key.
		assertEquals(102L, started(fun.getActivity(), CircleDetailActivity.class).getLongExtra("key_circle_id", 0));

		CirclePornFragment photos = show(CirclePornFragment.newInstance(2));
		rows(find(photos.getView(), MultiColumnListView.class)).get(2).findViewById(R.id.layout_cirle).performClick();
		assertEquals(203L, started(photos.getActivity(), CirclePornDetailActivity.class).getLongExtra("key_zone_id", 0));
	}

	@Test
	public void theListFollowsCommentsAndLikesMadeOnOtherScreens() {
		PayTestSupport.loggedIn();
		CircleCommonListFragment circle = show(CircleCommonListFragment.newInstance(6));
		ListView list = find(circle.getView(), ListView.class);
		// The comment count is read from the list row; the like count is read from the server
		// record for post 601.
		int comments = Integer.parseInt(text(rows(list).get(0), R.id.tv_comment_num));
		int zans = post(601).getZanNum();

		CircleCommentActivity comment = CircleCommentJobsTest.comments(601, 6);
		((EditText) comment.findViewById(R.id.et_comment)).setText("跟帖");
		comment.findViewById(R.id.btn_send_comment).performClick();
		// The list already shown updates its comment count without being reloaded.
		waitFor(() -> text(rows(list).get(0), R.id.tv_comment_num).equals(String.valueOf(comments + 1)));

		CircleDetailActivity detail = webPost(601);
		tap(detail.findViewById(R.id.iv_zan_finger));
		ShadowLooper.idleMainLooper();
		// After the looper runs, the like made on the detail page is already reflected in the list
		// row.
		assertEquals(String.valueOf(zans + 1), text(rows(list).get(0), R.id.tv_zan_num));
		tap(rows(list).get(0).findViewById(R.id.tv_zan_num));
		assertEquals(circle.getString(R.string.app_circle_praise_one_enough), toast());
	}

	@Test
	public void aPostIsLikedOncePerUser() {
		PayTestSupport.loggedIn();
		int before = post(104).getZanNum();
		CircleCommonListFragment fun = show(CircleCommonListFragment.newInstance(1));
		ListView list = find(fun.getView(), ListView.class);
		View row = rows(list).get(3);
		tap(row.findViewById(R.id.iv_zan_icon));
		// The local zan record is written at once, before the server count catches up, hence the
		// waitFor below.
		assertEquals(1, ZanOperator.getInstance().isGameCircleZan(UserManager.getUserId(), 104));
		waitFor(() -> post(104).getZanNum() == before + 1);
		assertEquals(String.valueOf(before + 1), text(rows(list).get(3), R.id.tv_zan_num));

		// the like is kept in the local zan table: a list shown later refuses a second one
		CircleCommonListFragment again = show(CircleCommonListFragment.newInstance(1));
		tap(rows(find(again.getView(), ListView.class)).get(3).findViewById(R.id.tv_zan_num));
		assertEquals(fun.getString(R.string.app_circle_praise_one_enough), toast());
		// The refused second like must not reach the server either.
		assertEquals(before + 1, post(104).getZanNum());
	}
}
