/*
 * Checks the payment rules under Robolectric: the rebates and amount lists ExchangeManager derives
 * from cached pay modes, the free-amount and fixed-amount forms of PayActivity, the hand-off from
 * phone cards to RechargeActivity, and how each pay activity turns a plug-in answer into a result
 * code and a pay_msg extra. Each test starts from SdkTestGame.start(), and most then log in
 * through PayTestSupport. The activities are built by Robolectric, and the tests read their
 * outcome through payResult, the result intent and lastToast. The failure and cancel paths also
 * wait for a statistics counter to rise, because the tests poll that count with waitFor rather
 * than read it at once.
 */
package com.zenlanor.sdk;

import static com.zenlanor.sdk.PayTestSupport.clickIn;
import static com.zenlanor.sdk.PayTestSupport.deliver;
import static com.zenlanor.sdk.PayTestSupport.finish;
import static com.zenlanor.sdk.PayTestSupport.invokePay;
import static com.zenlanor.sdk.PayTestSupport.loggedIn;
import static com.zenlanor.sdk.PayTestSupport.nextStart;
import static com.zenlanor.sdk.PayTestSupport.payResult;
import static com.zenlanor.sdk.PayTestSupport.statistics;
import static com.zenlanor.sdk.PayTestSupport.tab;
import static com.zenlanor.sdk.SdkTestGame.lastToast;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.switfpass.pay.activity.PayPlugin;
import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.pay.alipay.AliPayActivity;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.pay.weixin.WeixinPayActivity;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.entity.PayModeInfo;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.Consumer;

/** The rules the pay jobs rest on: amounts, rebates, card checks and each plug-in's result codes. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from the game setup that SdkTestGame.start()
		// gives rather than from the state left by the test before it.
		SdkTestGame.start();
	}

	@Test
	public void rebateAndWeixinChannelFollowThePayModes() throws Exception {
		// Paytype 2 has three rebate brackets, paytype 3 is cached with state 0 and paytype 1 is
		// left out, so the asserts below cover a tiered rebate, a disabled mode and an uncached
		// mode.
		ExchangeManager.cachePayModeInfos(modes(
				"{\"paytype\":2,\"state\":1,\"moneys\":[10,20],\"payrange\":[],\"coinrange\":[{\"min\":100,\"value\":15},{\"min\":10,\"value\":1},{\"min\":0,\"value\":0}]}",
				"{\"paytype\":3,\"state\":0,\"moneys\":[10],\"payrange\":[],\"coinrange\":[{\"min\":0,\"value\":2}]}",
				"{\"paytype\":5,\"state\":1,\"moneys\":[10],\"payrange\":[],\"coinrange\":[{\"min\":0,\"value\":0}]}"));
		// The expected 33 fits taking brackets from the top: 235 holds two 100s for 2 × 15 = 30,
		// the remaining 35 holds three 10s for 3 × 1 = 3, and the last 5 falls in the zero
		// bracket.
		assertEquals(33, ExchangeManager.countCoinPresent(2, 235));
		// 9 is below the lowest paying bracket of 10, so it earns no rebate.
		assertEquals(0, ExchangeManager.countCoinPresent(2, 9));
		// Paytype 3 still gives its flat 2 although its state is 0, even for an amount of 1.
		assertEquals(2, ExchangeManager.countCoinPresent(3, 1));
		// Paytype 1 is not cached, so it earns no rebate and gets the default amount list, while
		// paytype 2 gets the amounts from its own moneys array.
		assertEquals(0, ExchangeManager.countCoinPresent(1, 500));
		assertArrayEquals(new int[] { 10, 20 }, ExchangeManager.getMoneys(2));
		assertArrayEquals(new int[] { 10, 50, 100, 200, 500, 1000 }, ExchangeManager.getMoneys(1));
		// With paytype 5 enabled, it is the mode chosen for WeChat.
		assertEquals(5, ExchangeManager.chooseWeiXinPayType());

		// After recaching with paytype 5 disabled and no other mode present, the choice falls back
		// to 3.
		ExchangeManager.cachePayModeInfos(modes("{\"paytype\":5,\"state\":0,\"moneys\":[10],\"payrange\":[],\"coinrange\":[]}"));
		assertEquals(3, ExchangeManager.chooseWeiXinPayType());
	}

	@Test
	public void rebateToastTextsChangeOnlyOnTheMainThread() throws Exception {
		// Applies the shared two-line toast check to the SDK's ToastUtil, whose second line has
		// the id cy_title2.
		secondLineChangesOnTheMainThread(s -> ToastUtil.showMsg(Html.fromHtml("充值成功！"), s), Rx.id.cy_title2);
	}

	/** Shows a two-line toast from the main thread, then from a worker: its second line changes only once the main looper runs. */
	public static void secondLineChangesOnTheMainThread(Consumer<Spanned> show, int title2) throws Exception {
		// The first message is shown from the main thread, and the looper is idled so the toast
		// exists before its view is read.
		show.accept(Html.fromHtml("返利10c币"));
		ShadowLooper.idleMainLooper();
		// Keeps a reference to the second line's TextView, so the asserts below pass only if the
		// same toast view is reused for the next message.
		TextView line = (TextView) ShadowToast.getLatestToast().getView().findViewById(title2);
		Thread worker = new Thread(() -> show.accept(Html.fromHtml("返利15c币")));
		// The worker is joined, so its call has returned before the text is checked.
		worker.start();
		worker.join();
		// Right after the worker's call the text is unchanged, which means the update was posted
		// to the main looper rather than applied on the worker.
		assertEquals("返利10c币", line.getText().toString());
		ShadowLooper.idleMainLooper();
		// Once the main looper runs, the posted update lands on the same view.
		assertEquals("返利15c币", line.getText().toString());
	}

	@Test
	public void freeAndFixedAmountsAreCheckedAndShowTheirRebate() {
		loggedIn();
		// An amount of 0 opens the free-amount form, with a grid of amounts on the Alipay tab.
		PayActivity free = invokePay(0, "G-free");
		Fragment alipay = tab(free, Rx.id.cy_rechargetab_rb_alipay);
		GridView grid = (GridView) alipay.getView().findViewById(Rx.id.cy_gridview);
		// Builds the fifth grid cell straight from the adapter: it shows 100 yuan with the top
		// bracket's rebate of 15.
		View cell = grid.getAdapter().getView(4, null, grid);
		assertEquals("100元", text(cell, Rx.id.cy_card_money_tv));
		assertEquals("15", text(cell, Rx.id.cy_card_money_tv_tips));

		// Picks the custom-amount cell and submits with the field still empty, which is refused
		// with the "must be greater than 0" toast.
		clickIn(alipay, Rx.id.cy_pay_other_num_text);
		clickIn(alipay, Rx.id.cy_btn_summit);
		assertEquals("支付金额必须大于0", lastToast());
		((TextView) alipay.getView().findViewById(Rx.id.cy_et_custom_num)).setText("120");
		// Typing 120 updates the rebate tip without a submit: one 100 gives 15 and two 10s give 2,
		// so 17.
		assertEquals("17", text(alipay.getView().findViewById(Rx.id.cy_layout_other_money), Rx.id.cy_card_money_tv_tips));
		// The refused submit never started an Alipay payment.
		assertFalse(AliPayActivity.sIsPaying);

		// A fixed amount of 100 shows the fixed layout instead of the grid, with the same rebate
		// of 15.
		PayActivity fixed = invokePay(100, "G-fixed");
		View fixedAlipay = tab(fixed, Rx.id.cy_rechargetab_rb_alipay).getView();
		assertEquals(View.VISIBLE, fixedAlipay.findViewById(Rx.id.cy_layout_recharge_content_fix).getVisibility());
		assertEquals("100", text(fixedAlipay, Rx.id.cy_recharge_money_fix));
		assertEquals("15", text(fixedAlipay, Rx.id.cy_tv_give_back_coin_num));
		// The c-coin tab shows the same 100 yuan as 1000 in the c币 unit.
		View fixedCoin = tab(fixed, Rx.id.cy_rechargetab_rb_c_coin).getView();
		assertEquals("1000", text(fixedCoin, Rx.id.cy_recharge_money_fix));
		assertEquals("c币", text(fixedCoin, Rx.id.cy_recharge_money_fix_unit));
	}

	@Test
	public void phoneCardForAFixedGameAmountSendsThePlayerToRechargeCoins() {
		loggedIn();
		// A fixed game amount of 30 makes the phone-card tab show its tips layout.
		PayActivity pay = invokePay(30, "G-card");
		Fragment card = tab(pay, Rx.id.cy_rechargetab_rb_phonecard);
		assertEquals(View.VISIBLE, card.getView().findViewById(Rx.id.cy_recharge_layout_tips).getVisibility());
		// Submitting does not pay the game amount by card: it starts RechargeActivity, with
		// tabResId naming the phone-card tab.
		clickIn(card, Rx.id.cy_btn_summit);
		Intent recharge = shadowOf(pay).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(Rx.id.cy_rechargetab_rb_phonecard, recharge.getIntExtra("tabResId", 0));
	}

	@Test
	public void weixinNeedsWeixinOnThePhone() {
		loggedIn();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// Robolectric has no WeChat app installed, so submitting on the WeChat tab only shows the
		// install toast and leaves the paying flag down.
		clickIn(tab(recharge, Rx.id.cy_rechargetab_rb_weixin), Rx.id.cy_btn_summit);
		assertEquals("手机没有安装微信，请先安装微信.", lastToast());
		assertFalse(WeixinPayActivity.sIsPaying);
	}

	@Test
	public void alipayResultStatusesOtherThanPaidOrCancelledFail() {
		loggedIn();
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		Fragment alipay = tab(recharge, Rx.id.cy_rechargetab_rb_alipay);
		clickIn(alipay, Rx.id.cy_btn_summit);
		// The first submit raised the static AliPayActivity.sIsPaying flag, so this second submit
		// is turned away with the "paying, please wait" toast.
		clickIn(alipay, Rx.id.cy_btn_summit);
		assertEquals("正在支付，请稍候~", lastToast());
		// The flag is static and nothing ends this payment here, so it is lowered by hand;
		// otherwise it would stay up for the cases below and for later tests.
		AliPayActivity.sIsPaying = false;

		// The counter is read before the cases, and each of the three failures is expected to add
		// one to it.
		final int failures = statistics(4);
		String[][] cases = { { "8000", "正在处理交易，请稍候" }, { "6002", "网络连接错误" }, { "4000", "支付失败" } };
		for (String[] c : cases) {
			// Each case builds a fresh AliPayActivity and posts a message to its UI handler, with
			// what set to 34 and an Alipay-style result string carrying the status.
			AliPayActivity aliPay = Robolectric.buildActivity(AliPayActivity.class, payIntent(AliPayActivity.class)).setup().get();
			Message answer = aliPay.obtainUiMessage();
			answer.what = 34;
			answer.obj = "resultStatus={" + c[0] + "};memo={};result={}";
			answer.sendToTarget();
			// Idling the main looper delivers the message, which sets result code 2 and the
			// matching pay_msg.
			ShadowLooper.idleMainLooper();
			assertEquals(2, payResult(aliPay));
			assertEquals(c[1], shadowOf(aliPay).getResultIntent().getStringExtra("pay_msg"));
		}
		// Waits until all three failures have been counted.
		waitFor(() -> statistics(4) == failures + 3);

		// Without the pay intent extras, the activity also ends with code 2.
		Activity noMoney = Robolectric.buildActivity(AliPayActivity.class).setup().get();
		assertEquals(2, payResult(noMoney));
	}

	@Test
	public void unionPayAnswersOtherThanCancelFailOrPay() throws Exception {
		loggedIn();
		// Same counter pattern as for Alipay, here on the counter read by statistics(6).
		final int failures = statistics(6);
		// respCode 1001 fails, and its respDesc is passed through as pay_msg.
		UnionPayActivity declined = unionPayAnswered("{\"respCode\":\"1001\",\"respDesc\":\"银行卡余额不足\"}");
		assertEquals(2, payResult(declined));
		assertEquals("银行卡余额不足", shadowOf(declined).getResultIntent().getStringExtra("pay_msg"));
		waitFor(() -> statistics(6) == failures + 1);

		// respCode 0000 with Status 01 counts as paid, and the coin count of 10 equals the
		// key_input_money that payIntent sets.
		UnionPayActivity paid = unionPayAnswered("{\"respCode\":\"0000\",\"Status\":\"01\"}");
		assertEquals(1, payResult(paid));
		assertEquals(10, shadowOf(paid).getResultIntent().getIntExtra("pay_coin_num", -1));
	}

	@Test
	public void ipaynowChannelCancelsThroughTheServerAndReportsItsCodes() {
		loggedIn();
		final int cancels = statistics(7);
		// key_pay_type 5 sends WeixinPayActivity through the ipaynow plug-in.
		Intent intent = payIntent(WeixinPayActivity.class).putExtra("key_pay_type", 5);
		WeixinPayActivity cancelled = Robolectric.buildActivity(WeixinPayActivity.class, intent).setup().get();
		// Finishing with no answer cancels: the result is code 3 with "取消支付.", and the counter
		// read by statistics(7) rises by one.
		finish(cancelled);
		assertEquals(3, payResult(cancelled));
		assertEquals("取消支付.", shadowOf(cancelled).getResultIntent().getStringExtra("pay_msg"));
		waitFor(() -> statistics(7) == cancels + 1);

		// Each row holds respCode, errorCode, respMsg and the expected pay_msg: 01 reports a
		// failure with its error code and reason, 03 an unknown state with the reason only, and 99
		// falls to the plain "支付失败.".
		String[][] cases = { { "01", "E12", "余额不足", "交易状态:失败\n错误码:E12原因:余额不足" },
				{ "03", null, "超时", "交易状态:未知\n原因:超时" }, { "99", null, null, "支付失败." } };
		for (String[] c : cases) {
			WeixinPayActivity weixin = Robolectric.buildActivity(WeixinPayActivity.class, intent).setup().get();
			ResponseParams params = new ResponseParams();
			params.respCode = c[0];
			params.errorCode = c[1];
			params.respMsg = c[2];
			// Calls the plug-in callback directly with the prepared answer.
			weixin.onIpaynowTransResult(params);
			assertEquals(2, payResult(weixin));
			assertEquals(c[3], shadowOf(weixin).getResultIntent().getStringExtra("pay_msg"));
		}
	}

	@Test
	public void swiftPassChannelPaysOnlyOnSuccessInAnyCase() {
		loggedIn();
		// key_pay_type 3 makes WeixinPayActivity start PayPlugin for a result.
		Intent intent = payIntent(WeixinPayActivity.class).putExtra("key_pay_type", 3);
		WeixinPayActivity noAnswer = Robolectric.buildActivity(WeixinPayActivity.class, intent).setup().get();
		IntentForResult plugin = nextStart(noAnswer, PayPlugin.class);
		// A cancelled answer with no data ends as code 2 with "未支付".
		shadowOf(noAnswer).receiveResult(plugin.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, payResult(noAnswer));
		assertEquals("未支付", shadowOf(noAnswer).getResultIntent().getStringExtra("pay_msg"));

		WeixinPayActivity paid = Robolectric.buildActivity(WeixinPayActivity.class, intent).setup().get();
		plugin = nextStart(paid, PayPlugin.class);
		// An OK answer whose resultCode extra is SUCCESS counts as paid; the result is read after
		// finish(paid) and carries 10 coins.
		shadowOf(paid).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("resultCode", "SUCCESS"));
		finish(paid);
		assertEquals(1, payResult(paid));
		assertEquals(10, shadowOf(paid).getResultIntent().getIntExtra("pay_coin_num", -1));
	}

	/** A UnionPay payment whose plug-in answers with rsp (the plug-in's part done by the test). */
	private static UnionPayActivity unionPayAnswered(String rsp) {
		final UnionPayActivity unionPay = Robolectric.buildActivity(UnionPayActivity.class, payIntent(UnionPayActivity.class)).setup().get();
		// The plug-in loading activity's intent names, in its Broadcast extra, the action the
		// payment listens on; sending upPay.Rsp on that action delivers the answer.
		Intent plugin = nextStart(unionPay, BrinetecPluginLoadingActivity.class).intent;
		unionPay.sendBroadcast(new Intent(plugin.getStringExtra("Broadcast")).putExtra("upPay.Rsp", rsp));
		// The activity is finished before it is returned, so the caller reads its result intent
		// after finish.
		finish(unionPay);
		return unionPay;
	}

	/** The intent contract of the pay activities: a coin recharge of 10 yuan. */
	private static Intent payIntent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("key_pay_target", 2).putExtra("key_input_money", 10);
	}

	private static ArrayList<PayModeInfo> modes(String... json) throws Exception {
		ArrayList<PayModeInfo> list = new ArrayList<PayModeInfo>();
		for (String j : json) {
			// Each JSON string is parsed by AppUtil.parsePayModeInfo; a malformed string throws
			// out of the test.
			list.add(AppUtil.parsePayModeInfo(new JSONObject(j)));
		}
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
