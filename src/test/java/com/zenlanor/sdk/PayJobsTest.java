/*
 * Drives the payment and recharge flows through Robolectric, from the game's pay call through
 * PayActivity or RechargeActivity to each channel's pay activity and back. Each test logs in
 * through PayTestSupport, opens a tab fragment and clicks submit. It then plays the channel's side
 * by starting and finishing the pay activity and delivering its result into the screen that asked
 * for it. The test server holds the coin balance and the counters the assertions read, and
 * SdkTestGame records what the game receives. The channel classes keep a static paid flag; tests
 * flip it for a second, successful attempt, and tearDown resets it.
 */
package com.zenlanor.sdk;

import static com.zenlanor.sdk.PayTestSupport.clickIn;
import static com.zenlanor.sdk.PayTestSupport.deliver;
import static com.zenlanor.sdk.PayTestSupport.finish;
import static com.zenlanor.sdk.PayTestSupport.installWeixin;
import static com.zenlanor.sdk.PayTestSupport.invokePay;
import static com.zenlanor.sdk.PayTestSupport.latestDialog;
import static com.zenlanor.sdk.PayTestSupport.loggedIn;
import static com.zenlanor.sdk.PayTestSupport.payResult;
import static com.zenlanor.sdk.PayTestSupport.runSwiftPassPlugin;
import static com.zenlanor.sdk.PayTestSupport.runUnionPlugin;
import static com.zenlanor.sdk.PayTestSupport.serverCoins;
import static com.zenlanor.sdk.PayTestSupport.startPay;
import static com.zenlanor.sdk.PayTestSupport.statistics;
import static com.zenlanor.sdk.PayTestSupport.tab;
import static com.zenlanor.sdk.SdkTestGame.lastToast;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.switfpass.pay.activity.PayPlugin;
import com.zenlanor.pay.alipay.AliPayActivity;
import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.pay.weixin.WeixinPayActivity;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.dialog.CoinNumNotEnoughDialog;
import com.zenlanor.sdk.dialog.ModifyUserPhotoDialog;
import com.zenlanor.sdk.dialog.PaySuccessDialog;
import com.zenlanor.sdk.fragment.RechargeByAliPayFragment;
import com.zenlanor.sdk.fragment.RechargeByCardFragment;
import com.zenlanor.sdk.fragment.RechargeByUnionFragment;
import com.zenlanor.sdk.fragment.RechargeByWeiXinFragment;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The pay side as a game and the app run it against stubs/server and the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	/**
	 * Handle to the started test game; last(3) returns what was last recorded for the game, or
	 * null when nothing was delivered.
	 */
	private SdkTestGame mGame;
	/**
	 * One-slot holder that startPay fills with the request it captured, so that deliver answers
	 * that same request; each new attempt overwrites the slot.
	 */
	private final IntentForResult[] mRequest = new IntentForResult[1];

	@Before
	public void setUp() {
		mGame = SdkTestGame.start();
	}

	/**
	 * The paid flags are static on the channel classes, so a flag one test sets would otherwise
	 * make the next test's first attempt succeed.
	 */
	@After
	public void tearDown() {
		PayTask.setPaid(false);
		BrinetecPluginLoadingActivity.setPaid(false);
		PayPlugin.setPaid(false);
	}

	@Test
	public void coinPayWithEnoughBalancePaysAndTheSuccessButtonTellsTheGame() {
		String[] account = loggedIn();
		PayActivity pay = invokePay(1, "G-coin-1");
		Fragment coin = tab(pay, Rx.id.cy_rechargetab_rb_c_coin);
		// The account starts at 10 coins; a 1-yuan order at the 10-coins-per-yuan scale the
		// recharge screen states costs all of them, so both the server and the label read 0
		// afterwards.
		assertEquals("余额: 10c币", text(coin, Rx.id.cy_coin_num));
		clickIn(coin, Rx.id.cy_btn_summit);
		// The success dialog appears only after the server answers, so the test polls rather than
		// asserting at once.
		waitFor(() -> latestDialog() instanceof PaySuccessDialog && latestDialog().isShowing());

		assertEquals(0, serverCoins(account[0]));
		assertEquals("余额: 0c币", text(coin, Rx.id.cy_coin_num));
		assertTrue(latestDialog().findViewById(Rx.id.cy_btn_back_to_game).performClick());
		// Runs the posted main-looper work so the back-to-game click reaches the game before its
		// record is read.
		ShadowLooper.idleMainLooper();
		assertEquals("G-coin-1", mGame.last(3).getString("extra_out_order_id"));
	}

	@Test
	public void coinPayWithTooLittleBalanceOffersTheRechargeScreen() {
		String[] account = loggedIn();
		// 2 yuan needs 20 coins against a balance of 10, so submit shows the not-enough dialog
		// instead of charging.
		PayActivity pay = invokePay(2, "G-coin-2");
		clickIn(tab(pay, Rx.id.cy_rechargetab_rb_c_coin), Rx.id.cy_btn_summit);

		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof CoinNumNotEnoughDialog && dialog.isShowing());
		assertTrue(dialog.findViewById(Rx.id.cy_btn_recharge).performClick());
		assertEquals(RechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// Nothing was spent and nothing reached the game, so the short-balance path neither
		// charges nor reports the order.
		assertEquals(10, serverCoins(account[0]));
		assertEquals(null, mGame.last(3));
	}

	@Test
	public void alipayCancelledByThePayerThenPaid() {
		String[] account = loggedIn();
		PayActivity pay = invokePay(100, "G-ali-1");
		Fragment alipay = tab(pay, Rx.id.cy_rechargetab_rb_alipay);
		// The counter is read before the attempt so only the increase this attempt causes is
		// checked.
		final int cancels = statistics(3);

		clickIn(alipay, Rx.id.cy_btn_summit);
		AliPayActivity aliPay = startPay(pay, AliPayActivity.class, mRequest);
		// With PayTask unpaid, finishing the pay activity leaves it with result code 3, the code
		// the test pairs with the cancel toast.
		finish(aliPay);
		assertEquals(3, payResult(aliPay));
		deliver(pay, mRequest[0], aliPay);
		assertEquals("已取消支付", lastToast());
		// The counter is updated asynchronously, so the test waits for the single increment
		// instead of reading it at once.
		waitFor(() -> statistics(3) == cancels + 1);

		// Second attempt on the same tab with PayTask reporting success; mRequest is overwritten
		// by the new request.
		PayTask.setPaid(true);
		clickIn(alipay, Rx.id.cy_btn_summit);
		aliPay = startPay(pay, AliPayActivity.class, mRequest);
		finish(aliPay);
		deliver(pay, mRequest[0], aliPay);
		Dialog success = latestDialog();
		assertTrue(success instanceof PaySuccessDialog && success.isShowing());
		// A 100-yuan Alipay payment earns a 15-coin rebate here.
		assertEquals("(+返利 15c币)", text(success, Rx.id.cy_tv_give_back_coin));
		int coins = serverCoins(account[0]);
		// The rebate reaches the balance only when the server gets the notify for this order, so
		// the balance is read before and after it: coins + 15.
		AccountTestSupport.server("notify?outorderid=G-ali-1");
		assertEquals(coins + 15, serverCoins(account[0]));
		// Closing the dialog with its close button also tells the game, just as the back-to-game
		// button does in the coin test.
		assertTrue(success.findViewById(Rx.id.cy_iv_btn_close).performClick());
		ShadowLooper.idleMainLooper();
		assertEquals("G-ali-1", mGame.last(3).getString("extra_out_order_id"));
	}

	@Test
	public void unionPayRechargeCancelledByThePayerThenPaid() {
		loggedIn();
		// Recharge screen opened directly with no game order, so success ends in a toast and the
		// screen finishing rather than a game callback.
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		Fragment union = tab(recharge, Rx.id.cy_rechargetab_rb_bankcard);
		final int cancels = statistics(5);

		clickIn(union, Rx.id.cy_btn_summit);
		UnionPayActivity unionPay = startPay(recharge, UnionPayActivity.class, mRequest);
		runUnionPlugin(unionPay);
		finish(unionPay);
		assertEquals(3, payResult(unionPay));
		deliver(recharge, mRequest[0], unionPay);
		assertEquals("已取消支付", lastToast());
		waitFor(() -> statistics(5) == cancels + 1);

		// With the union plug-in's paid flag set, result code 1 pairs with the success toast and
		// closes the recharge screen.
		BrinetecPluginLoadingActivity.setPaid(true);
		clickIn(union, Rx.id.cy_btn_summit);
		unionPay = startPay(recharge, UnionPayActivity.class, mRequest);
		runUnionPlugin(unionPay);
		finish(unionPay);
		assertEquals(1, payResult(unionPay));
		deliver(recharge, mRequest[0], unionPay);
		assertEquals("充值成功！", lastToast());
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void weixinPayNotPaidByThePayerThenPaid() {
		loggedIn();
		// Without Weixin installed, submit only shows a toast and no pay activity starts, as
		// PayRulesTest checks.
		installWeixin();
		PayActivity pay = invokePay(100, "G-wx-1");
		Fragment weixin = tab(pay, Rx.id.cy_rechargetab_rb_weixin);
		final int failures = statistics(8);

		clickIn(weixin, Rx.id.cy_btn_summit);
		WeixinPayActivity weixinPay = startPay(pay, WeixinPayActivity.class, mRequest);
		runSwiftPassPlugin(weixinPay);
		finish(weixinPay);
		deliver(pay, mRequest[0], weixinPay);
		// An unpaid Weixin attempt is counted under counter 8, not under a cancel counter.
		assertEquals("未支付", lastToast());
		waitFor(() -> statistics(8) == failures + 1);

		PayPlugin.setPaid(true);
		clickIn(weixin, Rx.id.cy_btn_summit);
		weixinPay = startPay(pay, WeixinPayActivity.class, mRequest);
		runSwiftPassPlugin(weixinPay);
		finish(weixinPay);
		deliver(pay, mRequest[0], weixinPay);
		Dialog success = latestDialog();
		assertTrue(success instanceof PaySuccessDialog && success.isShowing());
		// The same 100 yuan earns 10 coins by Weixin against 15 by Alipay, so rebates differ by
		// channel.
		assertEquals("(+返利 10c币)", text(success, Rx.id.cy_tv_give_back_coin));
	}

	@Test
	public void phoneCardFormIsCheckedThenTheCheckDialogPollsUntilItGivesUp() {
		loggedIn();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		Fragment card = tab(recharge, Rx.id.cy_rechargetab_rb_phonecard);
		// The amount grid; performItemClick with a position and id selects an amount without a
		// real child view.
		GridView moneys = (GridView) card.getView().findViewById(Rx.id.cy_gridview);

		// The form is checked in a fixed order: amount, card number, its length, password, its
		// length. Each submit stops at the first failing check with its toast.
		clickIn(card, Rx.id.cy_btn_summit);
		assertEquals("充值金额必须大于0", lastToast());
		// Picking the card type after an amount clears the amount: after position 2 and then the
		// type, submit still reports no amount, so the amount must be chosen after the type.
		moneys.performItemClick(null, 2, 2);
		clickIn(card, Rx.id.cy_card_cucc);
		clickIn(card, Rx.id.cy_btn_summit);
		assertEquals("充值金额必须大于0", lastToast());
		moneys.performItemClick(null, 0, 0);
		clickIn(card, Rx.id.cy_btn_summit);
		assertEquals("请输入卡号", lastToast());
		// Nine digits fail and thirteen pass, so the card number needs at least 10 digits; the
		// password likewise needs at least 8, with 7 failing and 11 passing.
		type(card, Rx.id.cy_et_card_number, "123456789");
		clickIn(card, Rx.id.cy_btn_summit);
		assertEquals("卡号须10位以上", lastToast());
		type(card, Rx.id.cy_et_card_number, "1234567890123");
		clickIn(card, Rx.id.cy_btn_summit);
		assertEquals("请输入充值卡密码", lastToast());
		type(card, Rx.id.cy_et_card_password, "1234567");
		clickIn(card, Rx.id.cy_btn_summit);
		assertEquals("充值卡密码须8位以上", lastToast());
		type(card, Rx.id.cy_et_card_password, "12345678901");
		clickIn(card, Rx.id.cy_btn_summit);

		Dialog confirm = latestDialog();
		// Position 0 for this card type is 20 yuan, and the confirm text begins with the card type
		// and that amount.
		assertTrue(text(confirm, Rx.id.cy_tv_dialog_message).startsWith("充值卡类型：中国联通\n充值金额：20元"));
		assertTrue(confirm.findViewById(Rx.id.cy_common_dialog_btn_ok).performClick());
		PhoneCardPayActivity cardPay = startPay(recharge, PhoneCardPayActivity.class, mRequest);
		// The card pay activity shows the check dialog after it starts, so the test waits until
		// the refresh button exists.
		waitFor(() -> latestDialog().findViewById(Rx.id.cy_btn_check_phone_card) != null);
		Dialog check = latestDialog();
		Button refresh = (Button) check.findViewById(Rx.id.cy_btn_check_phone_card);
		assertTrue(refresh.performClick());
		// Advances the main-looper clock one simulated second at a time through 179 seconds; the
		// short real sleep on each tick gives work on other threads a chance to run between ticks.
		for (int second = 1; second < 180; second++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// Sixty seconds in, the refresh button is still disabled and counting down, showing
			// 119 seconds left.
			if (second == 60) {
				assertFalse(refresh.isEnabled());
				assertEquals("正在刷新到账结果（119s）", refresh.getText().toString());
			}
			sleep(5);
		}
		// Two more seconds pass the end of the countdown. The button is enabled again with its
		// idle label, the dialog stays up and the pay activity does not finish on its own.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(refresh.isEnabled());
		assertEquals("我要刷新到账结果", refresh.getText().toString());
		assertTrue(check.isShowing());
		assertFalse(cardPay.isFinishing());

		// Only the dialog's OK finishes the card payment, with result code 4. The recharge screen
		// turns that into a toast saying coins arrive later, then finishes.
		assertTrue(check.findViewById(Rx.id.cy_common_dialog_btn_ok).performClick());
		assertEquals(4, payResult(cardPay));
		deliver(recharge, mRequest[0], cardPay);
		assertEquals("约3分钟后自动到账c币", lastToast());
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void rechargeScreenShowsTheAccountAndSwitchesTabs() {
		String[] account = loggedIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
		// tabResId selects the tab the recharge screen opens on.
		intent.putExtra("tabResId", Rx.id.cy_rechargetab_rb_phonecard);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();

		assertEquals("账号：" + account[0], text(recharge, Rx.id.cy_user_name));
		assertEquals("余额：10c币", text(recharge, Rx.id.cy_coin_num));
		assertEquals("10c币=1元，可用于游戏充值", text(recharge, Rx.id.cy_exchange_scale));
		assertTrue(((ImageView) recharge.findViewById(Rx.id.cy_user_head)).getDrawable() != null);
		assertTrue(tab(recharge, Rx.id.cy_rechargetab_rb_phonecard) instanceof RechargeByCardFragment);
		assertTrue(tab(recharge, Rx.id.cy_rechargetab_rb_alipay) instanceof RechargeByAliPayFragment);
		// The bank card and credit card tabs are both RechargeByUnionFragment, told apart only by
		// the submit button's text.
		assertEquals("使用储蓄卡支付", text(tab(recharge, Rx.id.cy_rechargetab_rb_bankcard), Rx.id.cy_btn_summit));
		assertEquals("使用信用卡支付", text(tab(recharge, Rx.id.cy_rechargetab_rb_creditcard), Rx.id.cy_btn_summit));
		assertTrue(tab(recharge, Rx.id.cy_rechargetab_rb_weixin) instanceof RechargeByWeiXinFragment);
		assertTrue(tab(recharge, Rx.id.cy_rechargetab_rb_creditcard) instanceof RechargeByUnionFragment);
	}

	@Test
	public void helpMenuDialsCopiesTheQqAndOpensPhoneAndRechargeScreens() {
		loggedIn();
		PayActivity pay = invokePay(6, "G-help");
		// Each call opens a fresh popup, so the menu is fetched again before every click.
		ListView menu = helpMenu(pay);
		assertEquals(4, menu.getAdapter().getCount());
		assertEquals("绑定手机", menu.getAdapter().getItem(2));

		menu.performItemClick(null, 0, 0);
		// Dialing and copying both ask for confirmation first; only the OK button triggers the
		// action.
		assertTrue(latestDialog().findViewById(Rx.id.cy_common_dialog_btn_ok).performClick());
		Intent dial = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:400-800-1234"), dial.getData());

		helpMenu(pay).performItemClick(null, 1, 1);
		assertTrue(latestDialog().findViewById(Rx.id.cy_common_dialog_btn_ok).performClick());
		ClipboardManager clipboard = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("800012345", clipboard.getText().toString());
		assertEquals("QQ号已复制", lastToast());

		helpMenu(pay).performItemClick(null, 2, 2);
		assertEquals(BindPhoneActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		helpMenu(pay).performItemClick(null, 3, 3);
		assertEquals(RechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		// Binding a phone on the current user changes item 2 to unbind, with UnBindPhoneActivity
		// as its target; the change shows only in a newly opened menu.
		UserManager.getCurrentUser().setBindPhoneNum("13900000000");
		menu = helpMenu(pay);
		assertEquals("解绑手机", menu.getAdapter().getItem(2));
		menu.performItemClick(null, 2, 2);
		assertEquals(UnBindPhoneActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headPictureFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		loggedIn();
		// Registers free space for external storage so the head-picture code finds room to write
		// the photo.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		SdkTestGame.click(recharge, Rx.id.cy_user_head);
		Dialog photo = latestDialog();
		assertTrue(photo instanceof ModifyUserPhotoDialog && photo.isShowing());
		assertTrue(photo.findViewById(Rx.id.cy_tv_take_photo).performClick());

		// The camera request comes with an output Uri. The test writes a 320×240 image there and
		// returns RESULT_OK with no data, so the code must read the picture from the Uri it chose.
		IntentForResult camera = shadowOf(recharge).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(new File(shot.getPath()), 320, 240);
		shadowOf(recharge).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// A successful shot leads straight to a crop request on that same Uri; the test fills its
		// output with a 150×150 image.
		IntentForResult crop = shadowOf(recharge).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(shot, crop.intent.getData());
		File head = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeImage(head, 150, 150);
		shadowOf(recharge).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		// The upload finishes asynchronously; a non-empty head URL marks it done.
		waitFor(() -> !android.text.TextUtils.isEmpty(UserManager.getUserHeadUrl()));
		assertEquals("头像上传成功", lastToast());
		// The server must hold exactly the cropped file's bytes, not the camera shot.
		try (InputStream in = new URL(UserManager.getUserHeadUrl()).openStream()) {
			assertArrayEquals(Files.readAllBytes(head.toPath()), in.readAllBytes());
		}
		final ImageView shown = (ImageView) recharge.findViewById(Rx.id.cy_user_head);
		// The view shows the uploaded image, recognized by its width of 150 rather than the shot's
		// 320.
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150);
	}

	@Test
	public void headPictureFromTheAlbumIsCroppedUploadedAndShownInThePayScreen() throws Exception {
		loggedIn();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		PayActivity pay = invokePay(1, "G-head");
		Fragment coin = tab(pay, Rx.id.cy_rechargetab_rb_c_coin);
		// The coin tab has its own head view, so the photo dialog can be reached from the pay
		// screen too.
		clickIn(coin, Rx.id.cy_user_head);
		assertTrue(latestDialog().findViewById(Rx.id.cy_tv_album).performClick());

		IntentForResult album = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writeImage(picked, 200, 300);
		// The album answers with data holding the picked file's Uri, unlike the camera, whose
		// answer comes through EXTRA_OUTPUT.
		shadowOf(pay).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		IntentForResult crop = shadowOf(pay).getNextStartedActivityForResult();
		// Crop works on the album's Uri as returned.
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		writeImage(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 150, 150);
		shadowOf(pay).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		final ImageView shown = (ImageView) coin.getView().findViewById(Rx.id.cy_user_head);
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150);
		assertTrue(UserManager.getUserHeadUrl().startsWith("http://"));
	}

	/**
	 * Opens the help popup by clicking the title bar's right image and returns the list from the
	 * latest popup window, which is the one just opened.
	 */
	private static ListView helpMenu(Activity activity) {
		SdkTestGame.click(activity, Rx.id.cy_layer_right_image);
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(Rx.id.cy_lv_helpmenu);
	}

	/**
	 * Reads a TextView's text as a String from a dialog; the two overloads below do the same for
	 * an activity and a fragment's view.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly with no key events; text watchers on the field still see the change.
	 */
	private static void type(Fragment fragment, int id, String text) {
		((TextView) fragment.getView().findViewById(id)).setText(text);
	}

	/**
	 * Writes a width×height PNG whose red rises with x and green with y. Arithmetic binds tighter
	 * than the shifts, so each channel is x*255/width (0 to 254), which gives varied bytes for the
	 * byte-for-byte upload check.
	 */
	private static void writeImage(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, x * 255 / width << 16 | y * 255 / height << 8);
			}
		}
		// Parent folders are created first so the write does not fail on a missing folder.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/**
	 * Real-time pause used between looper ticks; an interruption is rethrown unchecked so the test
	 * fails rather than carrying on.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
