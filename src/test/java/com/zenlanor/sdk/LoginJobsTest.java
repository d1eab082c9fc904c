/*
 * Drives the login screens as a game would. SdkTestGame.start prepares state, invokeLogin opens
 * AutoLoginActivity, and the shared click, type and waitFor helpers work the views while requests
 * go to the server. Results are read from mGame, such as the logged-in user and the last result it
 * received, and from the SDK's static login state. Several tests call SdkTestGame.newProcess
 * between steps, then check what survives: the automatic account, the cached account list, the
 * current user.
 */
package com.zenlanor.sdk;

import static com.zenlanor.sdk.SdkTestGame.click;
import static com.zenlanor.sdk.SdkTestGame.invokeLogin;
import static com.zenlanor.sdk.SdkTestGame.lastToast;
import static com.zenlanor.sdk.SdkTestGame.registeredAccount;
import static com.zenlanor.sdk.SdkTestGame.shown;
import static com.zenlanor.sdk.SdkTestGame.type;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.fragment.AccountManagerFragment;
import com.zenlanor.sdk.fragment.LoginFragment;
import com.zenlanor.sdk.fragment.ResetAccountFragment;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The login family as a game runs it against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private SdkTestGame mGame;

	@Before
	public void setUp() {
		mGame = SdkTestGame.start();
	}

	@Test
	public void firstRunRegistersAnAccountAndTheNextRunLogsItIn() {
		// With no account yet, the first invocation registers an automatic one (isAuto 1) and
		// finishes on its own.
		final AutoLoginActivity first = invokeLogin();
		waitFor(() -> first.isFinishing());
		User user = mGame.loggedIn();
		assertEquals(1, user.getIsAuto());
		assertTrue(CYouSDK.isLogin());
		assertEquals(user.getUserName(), CYouSDK.getCurrentUser().getUserName());

		// After newProcess and clearing the recorded codes, a second invocation must log the same
		// user id in.
		SdkTestGame.newProcess();
		mGame.codes.clear();
		final AutoLoginActivity next = invokeLogin();
		waitFor(() -> next.isFinishing());
		assertEquals(user.getUserId(), mGame.loggedIn().getUserId());
		assertEquals(user.getUserId(), CYouSDK.getCurrentUser().getUserId());
	}

	@Test
	public void loginFormLogsInAndRefusesWrongPasswordAndEmptyName() {
		String[] account = registeredAccount();
		AutoLoginActivity login = openLoginForm();

		// Submitting with an empty name shows the name tip, and the test does not wait for any
		// request.
		click(login, Rx.id.cy_btn_login);
		assertTrue(shown(login, Rx.id.cy_tv_username_wrong_tips));

		type(login, Rx.id.cy_et_username, account[0]);
		type(login, Rx.id.cy_et_password, account[1] + "x");
		click(login, Rx.id.cy_btn_login);
		// mGame.last(2) appears once the failure is delivered. Its extra_error_message and the
		// toast must both carry the wrong-credentials message, and the form stays open.
		waitFor(() -> mGame.last(2) != null);
		assertEquals("用户名或密码错误", mGame.last(2).getString("extra_error_message"));
		assertEquals("用户名或密码错误", lastToast());
		assertFalse(login.isFinishing());

		type(login, Rx.id.cy_et_password, account[1]);
		click(login, Rx.id.cy_btn_login);
		waitFor(() -> login.isFinishing());
		assertEquals(account[0], mGame.loggedIn().getUserName());
		assertEquals(account[0], CYouSDK.getCurrentUser().getUserName());
	}

	@Test
	public void switchAccountListsCachedAccountsAndDeletesOne() {
		// Making two users current in turn stores both, so after newProcess the switch list has
		// two rows.
		UserManager.setCurrentUser(User.parse("{\"userid\":\"91\",\"username\":\"olduser1\",\"password\":\"abc123\"}"));
		UserManager.setCurrentUser(User.parse("{\"userid\":\"92\",\"username\":\"olduser2\",\"password\":\"abc123\"}"));
		SdkTestGame.newProcess();
		AutoLoginActivity login = openLoginForm();

		click(login, Rx.id.ib_switch_account);
		ListView list = (ListView) login.findViewById(Rx.id.cy_switchaccountview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// Takes whichever index holds olduser1 (id 91), so the test does not depend on the list
		// order.
		int other = ((User) list.getAdapter().getItem(0)).getUserName().equals("olduser2") ? 1 : 0;

		// A long click shows that row's delete button; getView renders the row again so the button
		// can be checked and clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, null, other, other);
		View row = list.getAdapter().getView(other, null, list);
		assertEquals(View.VISIBLE, row.findViewById(Rx.id.cy_all_user_del_button).getVisibility());
		row.findViewById(Rx.id.cy_all_user_del_button).performClick();

		// The deletion reaches storage as well as the list: one stored user remains and id 91 is
		// gone.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, UserUtil.getAllUsersOnSDCardOrderByDate().size());
		assertNull(UserUtil.getUserDataFromSDCardByUserId("91"));
	}

	@Test
	public void registerChecksItsRulesThenCreatesAndLogsInTheAccount() {
		AutoLoginActivity login = openLoginForm();
		click(login, Rx.id.cy_btn_register);
		// The register button's intent is taken from the shadow and built by hand, because
		// Robolectric does not launch it.
		Intent intent = shadowOf(login).getNextStartedActivity();
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		String name = SdkTestGame.freshName();

		// Tapping the licence text opens a dialog whose message starts with the agreement title.
		click(register, Rx.id.cy_agree_kugou_license_text);
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(Rx.id.cy_tv_dialog_message);
		assertTrue(text.getText().toString().startsWith("C游账号用户协议\n"));
		CheckBox licence = (CheckBox) register.findViewById(Rx.id.cy_agree_kugou_license);
		// With the box unchecked, submitting only shows the licence toast.
		licence.setChecked(false);
		click(register, Rx.id.cy_summit_register_button);
		assertEquals("请勾选《同意C游账号用户协议》", lastToast());

		licence.setChecked(true);
		// A name starting with a digit breaks the register rule checked in LoginRulesTest and
		// shows the account tip. Then "abc" fails the password rule and shows the register tip.
		type(register, Rx.id.cy_login_username, "1" + name);
		type(register, Rx.id.cy_login_password, "abc123");
		click(register, Rx.id.cy_summit_register_button);
		assertTrue(shown(register, Rx.id.cy_register_account_tips));

		type(register, Rx.id.cy_login_username, name);
		type(register, Rx.id.cy_login_password, "abc");
		click(register, Rx.id.cy_summit_register_button);
		assertTrue(shown(register, Rx.id.cy_register_tips));

		type(register, Rx.id.cy_login_password, "abc123");
		click(register, Rx.id.cy_summit_register_button);
		waitFor(() -> register.isFinishing());
		assertEquals(name, mGame.loggedIn().getUserName());
		// The server must now accept the new name and password.
		assertTrue(new LoginAndExchangeAndConfigTask().request(name, "abc123", 1001).isSuccess());
	}

	@Test
	public void claimTurnsTheAutoAccountIntoANamedOne() {
		final AutoLoginActivity first = invokeLogin();
		waitFor(() -> first.isFinishing());
		// After newProcess the login dialog offers the account manager for the automatic account
		// created by the first run.
		SdkTestGame.newProcess();

		AutoLoginActivity login = invokeLogin();
		click(login, Rx.id.cy_layout_account_manager);
		clickIn(login, AccountManagerFragment.class, Rx.id.cy_btn_reset_account);
		assertFalse(fragment(login, ResetAccountFragment.class).isHidden());
		String name = SdkTestGame.freshName();
		type(login, Rx.id.cy_et_reset_username, name);
		type(login, Rx.id.cy_et_reset_password, "new123");
		// The reset fragment's own button submits the new name and password. Afterwards the
		// current user carries that name with isAuto 0, and the new password logs in.
		clickIn(login, ResetAccountFragment.class, Rx.id.cy_btn_reset_account);
		waitFor(() -> login.isFinishing());

		assertEquals(name, mGame.loggedIn().getUserName());
		assertEquals(0, mGame.loggedIn().getIsAuto());
		assertTrue(new LoginAndExchangeAndConfigTask().request(name, "new123", 1001).isSuccess());
	}

	@Test
	public void accountManagerButtonsOpenTheirScreens() {
		// A stored automatic user with a known name, so the find-password intent's user name extra
		// can be checked.
		UserManager.setCurrentUser(User.parse("{\"userid\":\"93\",\"username\":\"zv00000093\",\"password\":\"abc123\",\"isauto\":1}"));
		SdkTestGame.newProcess();
		AutoLoginActivity login = invokeLogin();
		click(login, Rx.id.cy_layout_account_manager);

		clickIn(login, AccountManagerFragment.class, Rx.id.cy_btn_reset_account);
		assertFalse(fragment(login, ResetAccountFragment.class).isHidden());
		// Back from the reset screen, then reopening the manager and choosing change account, must
		// show the login fragment.
		clickIn(login, ResetAccountFragment.class, Rx.id.cy_iv_back);
		click(login, Rx.id.cy_layout_account_manager);
		clickIn(login, AccountManagerFragment.class, Rx.id.cy_btn_change_account);
		assertFalse(fragment(login, LoginFragment.class).isHidden());

		click(login, Rx.id.cy_btn_bind_or_unbind_phone);
		// getNextStartedActivity hands back starts in order, so each click is checked against
		// exactly one new activity.
		assertEquals(BindPhoneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		click(login, Rx.id.cy_btn_register_account);
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		click(login, Rx.id.cy_btn_find_pwd);
		Intent find = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), find.getComponent().getClassName());
		assertEquals("zv00000093", find.getStringExtra("user_username_key"));
	}

	@Test
	public void loginActivityLogsInOnItsOwn() {
		String[] account = registeredAccount();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, Rx.id.cy_et_username, account[0]);
		type(login, Rx.id.cy_et_password, account[1]);
		click(login, Rx.id.cy_btn_login);
		waitFor(() -> login.isFinishing());
		assertEquals(account[0], mGame.loggedIn().getUserName());
		assertTrue(UserManager.isLogin());
	}

	@Test
	public void startStatisticReachesTheServer() throws Exception {
		// Counts statistics of type 1 on the server before the login, then waits until the count
		// has grown.
		final int before = PayTestSupport.statistics(1);
		SdkTestGame.invokeLogin();
		waitFor(() -> PayTestSupport.statistics(1) > before);
	}

	/** Login dialog, then the account manager's "change account": the login form. */
	private static AutoLoginActivity openLoginForm() {
		AutoLoginActivity login = invokeLogin();
		click(login, Rx.id.cy_layout_account_manager);
		click(login, Rx.id.cy_btn_change_account);
		assertFalse(fragment(login, LoginFragment.class).isHidden());
		return login;
	}

	/**
	 * performClick returns true only when a click listener ran, so a button with no listener fails
	 * here.
	 */
	private static void clickIn(AutoLoginActivity activity, Class<?> fragment, int id) {
		assertTrue(fragment(activity, fragment).getView().findViewById(id).performClick());
	}

	private static Fragment fragment(AutoLoginActivity activity, Class<?> type) {
		// Pending transactions run first, so fragments added by the last click are in the list.
		// The first instance of the type is returned, and AssertionError is thrown when there is
		// none.
		activity.getSupportFragmentManager().executePendingTransactions();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(type);
	}
}
