/*
 * Covers the account tasks reached from the drawer: logging in, switching account, editing
 * nickname and gender, uploading an avatar, binding a phone, changing the password and opening the
 * wallet row. SdkTestGame.newProcess runs both before and after each test, so login state from one
 * test does not reach the next. loggedInAccount supplies a logged-in User, userInfo opens the user
 * page from the drawer's head, and server reads the account the test server holds, to prove that a
 * change reached it.
 */
package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.AccountTestSupport.loggedInAccount;
import static com.zenlanor.sdk.AccountTestSupport.server;
import static com.zenlanor.sdk.AccountTestSupport.started;
import static com.zenlanor.sdk.AccountTestSupport.waitUntil;
import static com.zenvoza.platform.activity.DrawerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.sdk.AccountTestSupport;
import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;
import com.zenvoza.platform.R;
import com.zenvoza.platform.fragment.NavigationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	@After
	public void tearDown() {
		SdkTestGame.newProcess();
	}

	@Before
	public void setUp() {
		SdkTestGame.newProcess();
	}

	/** The user info page, opened from the drawer's head. */
	public static UserInfoActivity userInfo() {
		// When an account is logged in, clicking the head opens UserInfoActivity; logged out, the
		// same click opens LoginActivity instead, as loginFromDrawerShowsUser shows.
		drawer().getView().findViewById(R.id.app_iv_user_head).performClick();
		Intent intent = started(UserInfoActivity.class);
		assertNotNull(intent);
		return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
	}

	@Test
	public void loginFromDrawerShowsUser() {
		NavigationFragment nav = drawer();
		TextView name = (TextView) nav.getView().findViewById(R.id.app_tv_user_name);
		assertEquals("点击登录", name.getText().toString());
		started(Object.class);
		nav.getView().findViewById(R.id.app_iv_user_head).performClick();
		Intent intent = started(LoginActivity.class);
		assertNotNull(intent);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		SdkTestGame.type(login, Rx.id.cy_et_username, "zvtest");
		SdkTestGame.type(login, Rx.id.cy_et_password, "test1234");
		SdkTestGame.click(login, Rx.id.cy_btn_login);
		// Login is asynchronous, so the test waits until LoginActivity finishes before checking
		// UserManager.
		SdkTestGame.waitFor(() -> login.isFinishing());
		assertTrue(UserManager.isLogin());
		// The drawer header updates on its own after login, so waitUntil polls for the new text.
		waitUntil("header", () -> name.getText().toString().equals("账号：zvtest"));
		ListView personal = (ListView) nav.getView().findViewById(R.id.app_lv_personal);
		// Row 0 of the personal list is the wallet; its description is built from the current
		// user's coin string.
		View wallet = personal.getAdapter().getView(0, null, personal);
		assertEquals("余额：" + UserManager.getCurrentUser().getCoinNumStr() + "c币",
				((TextView) wallet.findViewById(R.id.app_tv_desc)).getText().toString());
	}

	@Test
	public void switchAccountOpensLogin() {
		loggedInAccount();
		UserInfoActivity info = userInfo();
		info.findViewById(R.id.btn_change_account).performClick();
		// Confirming the switch dialog must start LoginActivity and finish the user info page.
		confirm(ShadowDialog.getLatestDialog());
		assertNotNull(started(LoginActivity.class));
		assertTrue(info.isFinishing());
	}

	@Test
	public void editNicknameAndGender() throws Exception {
		User user = loggedInAccount();
		UserInfoActivity info = userInfo();
		assertEquals(user.getUserName(), text(info, R.id.tv_username));
		info.findViewById(R.id.layout_nickname).performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.et_nickname)).setText("小明");
		confirm(nick);
		// The nickname is saved asynchronously, so the test polls the page until it shows the new
		// value.
		waitUntil("nickname", () -> "小明".equals(text(info, R.id.tv_nickname)));
		info.findViewById(R.id.layout_gender).performClick();
		Dialog gender = ShadowDialog.getLatestDialog();
		gender.findViewById(R.id.iv_male).performClick();
		// Male is clicked and then female; the last choice wins, so the server must end up with
		// sex 1.
		gender.findViewById(R.id.iv_female).performClick();
		confirm(gender);
		waitUntil("gender", () -> "女".equals(text(info, R.id.tv_gender)));
		assertEquals("小明", server("account?username=" + user.getUserName()).getString("nickname"));
		assertEquals(1, server("account?username=" + user.getUserName()).getInt("sex"));
		// Editing the profile must leave the stored password unchanged.
		assertEquals(user.getPassword(), UserManager.getPasswrod());
	}

	@Test
	public void changeAvatarUploadsCroppedPicture() throws Exception {
		User user = loggedInAccount();
		UserInfoActivity info = userInfo();
		info.findViewById(R.id.layout_chagne_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.app_tv_album).performClick();
		// The album row starts an ACTION_PICK for a result; the test itself plays the album's
		// answer.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the album's part: a picture picked; the crop's part: the square written where it was asked to
		shadowOf(info).receiveResult(pick, FragmentActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// After the pick result the page asks for a crop whose EXTRA_OUTPUT must be the head file
		// path for this user id.
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(UserUtil.createUserHeadFilePath(user.getUserId()), out.getPath());
		// The test writes the crop result itself, a 150x150 PNG at the requested path, creating
		// the parent directories first.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// Clearing earlier toasts means lastToast can only match the toast from this upload.
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop, FragmentActivity.RESULT_OK, new Intent());
		waitUntil("upload", () -> "头像上传成功".equals(lastToast()));
		String headUrl = UserManager.getUserHeadUrl();
		// headUrl is passed as the message, so a failure shows the value that was stored.
		assertTrue(headUrl, headUrl.startsWith("http://"));
		assertEquals(headUrl, server("account?username=" + user.getUserName()).getString("headurl"));
	}

	@Test
	public void bindPhoneThenUnbindFromUserInfo() {
		User user = loggedInAccount();
		UserInfoActivity info = userInfo();
		info.findViewById(R.id.layout_bindphone).performClick();
		assertNotNull(started(BindPhoneActivity.class));
		String phone = AccountTestSupport.freshPhone();
		// The phone is bound through AccountTestSupport rather than the BindPhoneActivity screens;
		// once the local user carries the number, the same row must open UnBindPhoneActivity.
		AccountTestSupport.bindPhone(user.getUserName(), user.getPassword(), phone);
		user.setBindPhoneNum(phone);
		info.findViewById(R.id.layout_bindphone).performClick();
		assertNotNull(started(UnBindPhoneActivity.class));
	}

	@Test
	public void changePassword() {
		User user = loggedInAccount();
		UserInfoActivity info = userInfo();
		info.findViewById(R.id.layout_change_password).performClick();
		Intent intent = started(ChangePasswordActivity.class);
		assertNotNull(intent);
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
		((EditText) change.findViewById(R.id.et_now_password)).setText(user.getPassword());
		((EditText) change.findViewById(R.id.et_new_password)).setText("newpw888");
		change.findViewById(R.id.btn_submit).performClick();
		// The stored password changes only after the request returns, and a dialog follows;
		// confirming it finishes the page.
		waitUntil("changed", () -> "newpw888".equals(UserManager.getPasswrod()));
		waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		confirm(ShadowDialog.getLatestDialog());
		assertTrue(change.isFinishing());
		// Logging in again with the new password proves the server accepted the change.
		assertNotNull(new LoginAndExchangeAndConfigTask().request(user.getUserName(), "newpw888", 1000).getUser());
	}

	@Test
	public void walletOpensRechargeWhenLoggedIn() {
		NavigationFragment nav = drawer();
		started(Object.class);
		// Logged out, the wallet row opens LoginActivity with a toast; after loggedInAccount, the
		// same row opens RechargeActivity.
		clickRow(nav, R.id.app_lv_personal, 0);
		assertNotNull(started(LoginActivity.class));
		assertEquals("登录查看我的钱包", lastToast());
		User user = loggedInAccount();
		clickRow(nav, R.id.app_lv_personal, 0);
		Intent intent = started(RechargeActivity.class);
		assertNotNull(intent);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		// RechargeActivity must stay open once it is set up with a logged-in user, and it must
		// show that user's name and balance.
		assertTrue(!recharge.isFinishing());
		assertEquals("账号：" + user.getUserName(), text(recharge, Rx.id.cy_user_name));
		assertEquals("余额：" + user.getCoinNumStr() + "c币", text(recharge, Rx.id.cy_coin_num));
	}
}
