/*
 * Drives CircleCommentActivity under Robolectric: loading comments and their folded reply floors,
 * sending comments and replies, dinging, reporting and copying. The helpers open the screen with a
 * post id and class id, find the comment ListView and its rows by comment text, and open the
 * action dialog of a row. Sent comments are also looked for on a freshly opened screen, so the
 * checks cover what a new load returns and not only the local list.
 */
package com.zenvoza.platform.fragment;

import static com.zenvoza.platform.CircleTestSupport.find;
import static com.zenvoza.platform.CircleTestSupport.rows;
import static com.zenvoza.platform.CircleTestSupport.tap;
import static com.zenvoza.platform.CircleTestSupport.text;
import static com.zenvoza.platform.CircleTestSupport.toast;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlanor.sdk.PayTestSupport;
import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.CircleCommentActivity;
import com.zenvoza.platform.dialog.CircleReportDialog;
import com.zenvoza.platform.protocol.CircleCommentZanTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CircleCommentJobsTest {

	/** The comment screen of the post, as CircleCommentActivity.startActivity opens it. */
	static CircleCommentActivity comments(long postId, int classId) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleCommentActivity.class)
				.putExtra("key_circle_id", postId).putExtra("key_circle_class_id", classId);
		return Robolectric.buildActivity(CircleCommentActivity.class, intent).setup().get();
	}

	static ListView list(CircleCommentActivity activity) {
		// The first ListView under the content view is taken as the comment list.
		return find(activity.findViewById(android.R.id.content), ListView.class);
	}

	/** The row whose own comment has that text. */
	static View row(CircleCommentActivity activity, String content) {
		for (View row : rows(list(activity))) {
			// Compares the row's own comment text, so reply floors inside a row never match;
			// throws when no row has that text.
			if (content.equals(text(row, R.id.tv_comment))) {
				return row;
			}
		}
		throw new AssertionError("no comment " + content);
	}

	/** Taps the comment's row: the dialog of what can be done with it. */
	static Dialog itemDialog(CircleCommentActivity activity, String content) {
		// Tapping the comment text opens its dialog, and the looper is idled so the dialog has
		// been shown.
		tap(row(activity, content).findViewById(R.id.tv_comment));
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aFoldedFloorExpands() {
		CircleCommentActivity activity = comments(107, 3);
		View row = row(activity, "好啊");
		ViewGroup floor = (ViewGroup) row.findViewById(R.id.floor_view);
		// floors 1, 2, the folded ones, 4
		assertEquals(4, floor.getChildCount());
		View hidden = floor.getChildAt(2);
		assertNotNull(hidden.findViewById(R.id.tv_hide_text));
		// Clicking the marker loads the hidden floor; the row is found again on each poll, and the
		// count stays 4 because the single hidden floor takes the marker's place.
		hidden.performClick();
		waitFor(() -> ((ViewGroup) row(activity, "好啊").findViewById(R.id.floor_view)).getChildCount() == 4
				&& row(activity, "好啊").findViewById(R.id.floor_view).findViewById(R.id.tv_hide_text) == null);
		ViewGroup expanded = (ViewGroup) row(activity, "好啊").findViewById(R.id.floor_view);
		assertEquals("我也在玩", text(expanded.getChildAt(2), R.id.tv_sub_floor_content));
	}

	@Test
	public void aCommentWaitsForTheLoginThenIsSent() {
		// A random suffix makes the text unique, so a comment left by an earlier run is never
		// matched.
		String content = "沙发" + UUID.randomUUID().toString().substring(0, 6);
		// newProcess leaves no user logged in, so sending has to ask for a login.
		SdkTestGame.newProcess();
		CircleCommentActivity activity = comments(602, 6);
		rows(list(activity));
		((EditText) activity.findViewById(R.id.et_comment)).setText(content);
		activity.findViewById(R.id.btn_send_comment).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Logging in lets the held comment go out without another click.
		PayTestSupport.loggedIn();
		// it goes in after the hot comments, on top of the newest ones
		waitFor(() -> rows(list(activity)).size() > 2 && content.equals(text(rows(list(activity)).get(1), R.id.tv_comment)));
		// stubs/server keeps it
		row(comments(602, 6), content);
	}

	@Test
	public void aReplyGoesUnderTheCommentItAnswers() {
		PayTestSupport.loggedIn();
		String content = "回复" + UUID.randomUUID().toString().substring(0, 6);
		CircleCommentActivity activity = comments(105, 3);
		// Opens reply from the dialog and sends; the freshly opened screen then shows the reply
		// with one floor quoting the answered comment.
		itemDialog(activity, "天音阁确实强").findViewById(R.id.btn_reply).performClick();
		((EditText) activity.findViewById(R.id.et_comment)).setText(content);
		activity.findViewById(R.id.btn_send_comment).performClick();
		View mine = row(comments(105, 3), content);
		ViewGroup floor = (ViewGroup) mine.findViewById(R.id.floor_view);
		assertEquals(1, floor.getChildCount());
		assertEquals("天音阁确实强", text(floor.getChildAt(0), R.id.tv_sub_floor_content));
	}

	@Test
	public void blankCommentsAndOwnCommentsAreRefused() {
		PayTestSupport.loggedIn();
		String content = "自己" + UUID.randomUUID().toString().substring(0, 6);
		CircleCommentActivity activity = comments(106, 3);
		// a post with no comments yet: the input shows once the (empty) list has loaded
		waitFor(() -> activity.findViewById(R.id.view_transition).getVisibility() == View.VISIBLE);
		((EditText) activity.findViewById(R.id.et_comment)).setText("   ");
		// Text made only of spaces is refused in the same way as empty text.
		activity.findViewById(R.id.btn_send_comment).performClick();
		assertEquals(activity.getString(R.string.app_circle_input_content), toast());

		((EditText) activity.findViewById(R.id.et_comment)).setText(content);
		activity.findViewById(R.id.btn_send_comment).performClick();
		waitFor(() -> activity.getString(R.string.app_circle_send_success).equals(toast()));
		// the first comment takes the place of the "no comments yet" tips
		assertEquals(View.GONE, activity.findViewById(R.id.sv_tipslayout).getVisibility());
		// The dialog refuses to report or reply to the user's own comment.
		itemDialog(activity, content).findViewById(R.id.btn_report).performClick();
		assertEquals(activity.getString(R.string.app_circle_cannot_report_yourself), toast());
		itemDialog(activity, content).findViewById(R.id.btn_reply).performClick();
		assertEquals(activity.getString(R.string.app_circle_cannot_reply_yourself), toast());
	}

	@Test
	public void aCommentIsDingedOncePerUser() throws Exception {
		PayTestSupport.loggedIn();
		CircleCommentActivity activity = comments(201, 2);
		View row = row(activity, "好美的雪");
		int before = Integer.parseInt(text(row, R.id.tv_zan_num));
		tap(row.findViewById(R.id.tv_ding_icon));
		// Polls freshly opened screens until the server's count is one higher.
		waitFor(() -> text(row(comments(201, 2), "好美的雪"), R.id.tv_zan_num).equals(String.valueOf(before + 1)));
		// A second tap on the count only shows the toast, and the direct request for comment 1007
		// confirms that the server refuses a second ding.
		tap(row(comments(201, 2), "好美的雪").findViewById(R.id.tv_zan_num));
		assertEquals(activity.getString(R.string.app_circle_praise_one_enough), toast());
		CircleCommentZanTask.CommonResponse again = new CircleCommentZanTask().request(201, 1007);
		assertFalse(again.isSuccess());
		assertEquals("您已顶过", again.getRespMsg());
	}

	@Test
	public void aCommentIsReportedOnceWithAReason() {
		PayTestSupport.loggedIn();
		CircleCommentActivity activity = comments(105, 3);
		itemDialog(activity, "同意").findViewById(R.id.btn_report).performClick();
		ShadowLooper.idleMainLooper();
		CircleReportDialog report = (CircleReportDialog) ShadowDialog.getLatestDialog();
		// Reporting without a reason is refused with a toast.
		report.findViewById(R.id.tv_report).performClick();
		assertEquals("请选择举报原因", toast());
		tap(report.findViewById(R.id.tv_spam));
		report.findViewById(R.id.tv_report).performClick();
		waitFor(() -> activity.getString(R.string.app_circle_report_success).equals(toast()));

		// A second report of the same comment is refused, even with a different reason.
		itemDialog(activity, "同意").findViewById(R.id.btn_report).performClick();
		ShadowLooper.idleMainLooper();
		report = (CircleReportDialog) ShadowDialog.getLatestDialog();
		tap(report.findViewById(R.id.tv_porn));
		report.findViewById(R.id.tv_report).performClick();
		waitFor(() -> "您已举报过该评论".equals(toast()));
	}

	@Test
	public void aCommentIsCopied() {
		CircleCommentActivity activity = comments(105, 3);
		itemDialog(activity, "天音阁确实强").findViewById(R.id.btn_copy).performClick();
		// Copying puts the comment's text on the system clipboard.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("天音阁确实强", clipboard.getText().toString());
		assertEquals(activity.getString(R.string.app_circle_has_copy_comment), toast());
	}
}
