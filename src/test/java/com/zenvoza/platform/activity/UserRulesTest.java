/*
 * Checks that the account screens refuse bad input and leave the old values in place. A nickname
 * of only spaces is refused, and both the screen and the server's record keep the old nickname. A
 * two-character new password is stopped on the screen, while a wrong current password is refused
 * by the server. An avatar upload with no cropped picture on disk fails. Each test logs in first
 * and waits on toasts, because the outcomes arrive from background work.
 */
package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.AccountTestSupport.loggedInAccount;
import static com.zenlanor.sdk.AccountTestSupport.server;
import static com.zenlanor.sdk.AccountTestSupport.waitUntil;
import static com.zenvoza.platform.activity.DrawerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;
import com.zenvoza.platform.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

	/**
	 * Resetting the process after each test as well as before it keeps one test's singletons out
	 * of the next test, whichever order they run in.
	 */
	@After
	public void tearDown() {
		SdkTestGame.newProcess();
	}

	@Before
	public void setUp() {
		SdkTestGame.newProcess();
		// Clearing recorded toasts means lastToast can only see toasts raised by this test.
		ShadowToast.reset();
	}

	@Test
	public void refusedNicknameKeepsTheOldOne() throws Exception {
		User user = loggedInAccount();
		UserInfoActivity info = UserJobsTest.userInfo();
		// The nickname is captured before editing so it can be compared against both the screen
		// and the server after the refusal.
		String before = text(info, R.id.tv_nickname);
		info.findViewById(R.id.layout_nickname).performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.et_nickname)).setText("  ");
		confirm(nick);
		// The refusal comes back from a request off the main thread, so the test polls for the
		// failure toast instead of asserting straight away.
		waitUntil("refused", () -> "修改失败".equals(lastToast()));
		assertEquals(before, text(info, R.id.tv_nickname));
		// Also reading the server's record means a refusal that only skipped the screen update
		// would still fail the test.
		assertEquals(before, server("account?username=" + user.getUserName()).getString("nickname"));
	}

	@Test
	public void passwordChangeChecksInputAndServer() {
		User user = loggedInAccount();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) change.findViewById(R.id.et_now_password)).setText(user.getPassword());
		((EditText) change.findViewById(R.id.et_new_password)).setText("12");
		// "12" has two characters, below the six-to-sixteen rule the tip states, so the submit is
		// stopped on the screen.
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(View.VISIBLE, change.findViewById(R.id.tv_new_tips).getVisibility());
		assertEquals("密码为6-16位字母或数字", text(change, R.id.tv_new_tips));

		((EditText) change.findViewById(R.id.et_now_password)).setText("wrong" + user.getPassword());
		((EditText) change.findViewById(R.id.et_new_password)).setText("newpw888");
		change.findViewById(R.id.btn_submit).performClick();
		// This attempt passes the local rule with an eight-character password but gives a wrong
		// current password, so only the server's answer can refuse it.
		waitUntil("refused", () -> "本次修改密码未成功，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// The stored password must still be the account's original one after the refusal.
		assertEquals(user.getPassword(), UserManager.getPasswrod());
	}

	@Test
	public void avatarUploadWithoutCroppedPictureFails() {
		User user = loggedInAccount();
		// Deleting the cropped head file first leaves the crop result with no picture to upload.
		new File(UserUtil.createUserHeadFilePath(user.getUserId())).delete();
		UserInfoActivity info = UserJobsTest.userInfo();
		info.findViewById(R.id.layout_chagne_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.app_tv_take_photo).performClick();
		// The camera and crop screens are answered with RESULT_OK and no data, in the order the
		// activity starts them; each getNextStartedActivityForResult call consumes one start.
		android.content.Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(camera, FragmentActivity.RESULT_OK, null);
		android.content.Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(crop, FragmentActivity.RESULT_OK, null);
		// The wait skips the in-progress toast, so the assertion sees the final result.
		waitUntil("failed", () -> lastToast() != null && !lastToast().equals("头像上传中…"));
		assertEquals("头像上传失败", lastToast());
	}
}
