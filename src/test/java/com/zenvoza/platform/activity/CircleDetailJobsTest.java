/*
 * Drives the circle post screens under Robolectric: CircleDetailActivity for web posts, opened
 * through webPost, and CirclePornDetailActivity for photo posts, opened by open with an id extra.
 * The tests check what each screen loads, where its links and comment count lead, paging through
 * photos, saving a picture after a long press on either screen, and liking a post only once.
 * Several results arrive asynchronously, so those tests poll with waitFor rather than assert at
 * once.
 */
package com.zenvoza.platform.activity;

import static com.zenvoza.platform.CircleTestSupport.post;
import static com.zenvoza.platform.CircleTestSupport.started;
import static com.zenvoza.platform.CircleTestSupport.tap;
import static com.zenvoza.platform.CircleTestSupport.toast;
import static com.zenvoza.platform.CircleTestSupport.webPost;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlanor.sdk.PayTestSupport;
import com.zenvoza.platform.R;
import com.zenvoza.platform.core.FolderManager;
import com.zenvoza.platform.protocol.ZanTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CircleDetailJobsTest {

	@Before
	public void setUp() {
		// External storage must read as mounted before initSystemFolder runs, because the save
		// tests write into FolderManager.PIC_FOLDER.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FolderManager.initSystemFolder();
	}

	/**
	 * Builds the activity through its whole lifecycle, with the post id under the given extra key.
	 */
	static <T extends Activity> T open(Class<T> type, String key, long id) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra(key, id);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void aWebPostShowsItsPageAndCommentCount() {
		CircleDetailActivity detail = webPost(101);
		WebView web = (WebView) detail.findViewById(R.id.wv_content);
		// The web post loads a page URL made from its id.
		assertEquals("http://i.sdkserver.example/files/circle/101.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_zan).getVisibility());
		// a link in the post opens in the app's web screen
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://i.sdkserver.example/files/web/about.html");
		// The override hands the link to GameWebActivity, with the URL in the web_url extra.
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(GameWebActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://i.sdkserver.example/files/web/about.html", link.getStringExtra("web_url"));
		TextView comments = (TextView) detail.findViewById(R.id.app_tv_comment_num);
		// The count text is the string resource formatted with 4 comments; clicking it opens the
		// comment screen with the post id and class id 1.
		assertEquals(detail.getString(R.string.app_circle_detail_comment_num, 4), comments.getText().toString());
		comments.performClick();
		Intent comment = started(detail, CircleCommentActivity.class);
		assertEquals(101L, comment.getLongExtra("key_circle_id", 0));
		assertEquals(1, comment.getIntExtra("key_circle_class_id", 0));
	}

	@Test
	public void aPhotoPostPagesThroughItsPictures() {
		CirclePornDetailActivity detail = open(CirclePornDetailActivity.class, "key_zone_id", 201);
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.zvp_photo);
		// The photos load asynchronously, so the test waits for all three pages before reading the
		// index.
		waitFor(() -> pager.getAdapter().getCount() == 3);
		TextView index = (TextView) detail.findViewById(R.id.tv_page_index);
		assertEquals("1/3", index.getText().toString());
		assertEquals("冬日雪景", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// The right arrow moves one page, and the looper is idled so the index text follows.
		detail.findViewById(R.id.iv_right).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", index.getText().toString());
	}

	@Test
	public void aLongPressedWebPictureIsSaved() {
		CircleDetailActivity detail = webPost(102);
		WebView web = (WebView) detail.findViewById(R.id.wv_content);
		String url = "http://i.sdkserver.example/files/circle/102-0.png";
		File saved = new File(FolderManager.PIC_FOLDER + "102-0.png");
		// The file is deleted first, so the length check proves this save wrote it; the file is
		// named after the URL's last path segment.
		saved.delete();
		// Setting an image hit result makes the context menu open the save dialog for that URL.
		shadowOf(web).setHitTestResult(hit(WebView.HitTestResult.IMAGE_TYPE, url));
		detail.openContextMenu(web);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("保存图片", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		// The toast appears only after the save has run, so the test waits for it.
		waitFor(() -> toast() != null);
		assertTrue(toast().startsWith("图片已保存"));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void theShownPhotoIsSaved() {
		CirclePornDetailActivity detail = open(CirclePornDetailActivity.class, "key_zone_id", 202);
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.zvp_photo);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		detail.findViewById(R.id.iv_right).performClick();
		File saved = new File(FolderManager.PIC_FOLDER + "202-1.png");
		saved.delete();
		// a finger held on the shown photo
		View photo = ((ViewGroup) pager.findViewWithTag("http://i.sdkserver.example/files/circle/202-1.png/1")).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down event, a second of looper time and then an up event make a long press, which
		// opens the save dialog.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> saved.length() > 0);
	}

	@Test
	public void aPostIsLikedFromItsPage() throws Exception {
		PayTestSupport.loggedIn();
		// The count is read from the server before the page opens, and the page must show the same
		// number once loaded.
		int before = post(203).getZanNum();
		CirclePornDetailActivity detail = open(CirclePornDetailActivity.class, "key_zone_id", 203);
		TextView zan = (TextView) detail.findViewById(R.id.tv_zan);
		waitFor(() -> zan.getText().toString().equals(String.valueOf(before)));
		// The like shows at once as before + 1, and the server count catches up afterwards.
		tap(detail.findViewById(R.id.iv_zan));
		assertEquals(String.valueOf(before + 1), zan.getText().toString());
		waitFor(() -> post(203).getZanNum() == before + 1);
		// A second like of the same post is refused by the server with "您已赞过".
		ZanTask.CommonResponse again = new ZanTask().request(203);
		assertFalse(again.isSuccess());
		assertEquals("您已赞过", again.getRespMsg());

		// On the web post screen for the same post, tapping the count only shows the toast that
		// one like is enough.
		CircleDetailActivity web = webPost(203);
		tap(web.findViewById(R.id.tv_zan_num));
		assertEquals(web.getString(R.string.app_circle_praise_one_enough), toast());
	}

	private static WebView.HitTestResult hit(int type, String extra) {
		// Builds the HitTestResult that a long press on the WebView reports, with the given type
		// and URL.
		WebView.HitTestResult result = new WebView.HitTestResult();
		result.setType(type);
		result.setExtra(extra);
		return result;
	}
}
