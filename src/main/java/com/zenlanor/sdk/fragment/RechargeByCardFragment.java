/*
 * Drives payment with a prepaid phone recharge card, inside a recharge screen whose base class
 * supplies the pay info, input amount, fixed-pay flag, host activity and user-info layout.
 * onCreate derives the starting amount, onViewCreated looks up the views, and onViewFinded wires
 * the amount grid, tips toggle, carrier buttons and submit button. In normal mode, submit checks
 * the chosen amount, card number, password and network, shows a confirmation dialog, then starts
 * PhoneCardPayActivity for a result. In fixed-pay mode, submit opens RechargeActivity on its
 * phone-card tab instead. onActivityResult reads the outcome extras, then updates the coin
 * balance, shows a dialog or toasts, and sends broadcasts.
 */
package com.zenlanor.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.adapter.RechargeMoneyGridAdapter;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.dialog.PaySuccessDialog;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

/**
 * Holds the chosen carrier and amount between the grid, the carrier buttons and the submit
 * handler, so all three must stay in step.
 */
public class RechargeByCardFragment extends BaseRechargeFragment {
	private TextView mTvTipsBtn;
	private TextView mTvTipsContent;
	private LinearLayout mRechargeTipsLayout;
	private GridView mGridView;
	private LinearLayout mNormalPayLayout;
	private LinearLayout mFixPayLayout;
	private LinearLayout mFixPhoneCardTipsLayout;
	private TextView mTvMoneyFix;
	private TextView mTvMoneyFixUnit;
	private TextView mTvRechargeCoin;
	// 返c币
	private LinearLayout mGiveBackLayout;
	private TextView mTvGiveBackCoinNum;
	private Button mBtnSubmit;
	private TextView mTvCmcc;
	private TextView mTvCucc;
	private TextView mTvCtcc;
	private EditText mEtCardNum;
	private EditText mEtCardPwd;
	private RechargeMoneyGridAdapter mAdapter;
	private int[] mMoneys;
	/**
	 * Zero means no amount is chosen; submit refuses to go on while it is zero or less.
	 */
	private int mSelectMoneyValue = 0;// 选择的充值金额

	private boolean mNeedShowUserInfo;
	/**
	 * Stays -1 only until onViewFinded calls setCareType(0), so by the time submit can be pressed
	 * it is always 0, 1 or 2.
	 */
	private int mCardType = -1;// 0-移动，1-联通，2-电信
	/**
	 * onActivityResult matches on this code, so it must equal the value passed to
	 * startActivityForResult.
	 */
	private final int REQUEST_CODE_PHONECARD_PAY = 16;

	/**
	 * Packs the amount and target into arguments that the base class reads back; the pay type is
	 * fixed at 104 for this fragment.
	 */
	public static RechargeByCardFragment getInstance(int payFor, int payTarget) {
		Bundle args = new Bundle();
		args.putInt("key_input_money", payFor);
		args.putInt("key_pay_target", payTarget);
		args.putInt("key_pay_type", 104);
		RechargeByCardFragment fragement = new RechargeByCardFragment();
		fragement.setArguments(args);
		return fragement;
	}

	@Override
	protected int getLayoutResId() {
		int layoutId = -1;
		if (SDKControler.getSDKOrientation() == 0) {
			layoutId = Rx.layout.cy_fragment_recharge_by_card_port;
		} else {
			layoutId = Rx.layout.cy_fragment_recharge_by_card_port;
		}
		return layoutId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a pay target of 1 shows the user-info layout; the same value picks the success
		// dialog path in onActivityResult.
		mNeedShowUserInfo = mPayTarget == 1;
		// 获取商品价格
		mMoneys = mPayModeInfo.getMoneys();

		// 按支付类型换算选中的金额
		if (mPayModeInfo.getPayType() == 99999) {
			// For pay type 99999 the input is scaled by ten, so an input of 6 becomes 60, and the
			// fixed-pay label shows 60 with the unit set below.
			mSelectMoneyValue = mInputMoney * 10;
		} else {
			mSelectMoneyValue = mInputMoney;
		}

	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		mGridView = (GridView) rootView
				.findViewById(Rx.id.cy_gridview);

		mNormalPayLayout = (LinearLayout) rootView
				.findViewById(Rx.id.cy_layout_recharge_content);
		mFixPayLayout = (LinearLayout) rootView
				.findViewById(Rx.id.cy_layout_recharge_content_fix);
		mTvMoneyFix = (TextView) rootView
				.findViewById(Rx.id.cy_recharge_money_fix);
		mTvMoneyFixUnit = (TextView) rootView
				.findViewById(Rx.id.cy_recharge_money_fix_unit);

		mRechargeTipsLayout = (LinearLayout) rootView
				.findViewById(Rx.id.cy_tips_content_layout);
		mTvTipsContent = (TextView) rootView
				.findViewById(Rx.id.cy_tips_content);
		mTvRechargeCoin = (TextView) rootView
				.findViewById(Rx.id.cy_recharge_coin);
		mTvTipsBtn = (TextView) rootView
				.findViewById(Rx.id.cy_tips_btn);

		mGiveBackLayout = (LinearLayout) rootView
				.findViewById(Rx.id.cy_recharge_layout_give_back);
		mTvGiveBackCoinNum = (TextView) rootView
				.findViewById(Rx.id.cy_tv_give_back_coin_num);

		mBtnSubmit = (Button) rootView.findViewById(Rx.id.cy_btn_summit);
		mTvCmcc = (TextView) rootView.findViewById(Rx.id.cy_card_cmcc);
		mTvCucc = (TextView) rootView.findViewById(Rx.id.cy_card_cucc);
		mTvCtcc = (TextView) rootView.findViewById(Rx.id.cy_card_ctcc);
		mEtCardNum = (EditText) rootView
				.findViewById(Rx.id.cy_et_card_number);
		mEtCardPwd = (EditText) rootView
				.findViewById(Rx.id.cy_et_card_password);
		mFixPhoneCardTipsLayout = (LinearLayout) rootView
				.findViewById(Rx.id.cy_recharge_layout_tips);

		// Runs only after every findViewById above, because onViewFinded dereferences these fields
		// straight away.
		onViewFinded();
	}

	protected void onViewFinded() {
		int payType = mPayModeInfo.getPayType();
		// 汇率
		int moneyUtil = mPayModeInfo.getMoneyUtil();
		mAdapter = new RechargeMoneyGridAdapter(mActivity, mMoneys, moneyUtil,
				payType);
		mGridView.setAdapter(mAdapter);
		// A tap stores the tapped amount and moves the highlight; reading mMoneys here gives the
		// current carrier's list, since setCareType swaps both the array and the adapter data.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectMoneyValue = mMoneys[position];
				mAdapter.setMoneyIndex(position);
				mAdapter.notifyDataSetChanged();
			}
		});

		// The fixed amount is written now, because setCareType(0) at the end of this method zeroes
		// mSelectMoneyValue; the label keeps the value from onCreate.
		if (mIsFixPay) {
			mNormalPayLayout.setVisibility(View.GONE);
			mFixPayLayout.setVisibility(View.VISIBLE);
			mFixPhoneCardTipsLayout.setVisibility(View.VISIBLE);
			mTvMoneyFix.setText(String.valueOf(mSelectMoneyValue));
		} else {
			mNormalPayLayout.setVisibility(View.VISIBLE);
			mFixPayLayout.setVisibility(View.GONE);
			mFixPhoneCardTipsLayout.setVisibility(View.GONE);
			mTvMoneyFix.setText("");
		}

		// --以下为固定价格商品特有----------------
		ViewGroup.LayoutParams param = mGiveBackLayout.getLayoutParams();
		// Pay type 99999 never shows a give-back row; its height is forced to 0 so the hidden row
		// takes no space, unlike INVISIBLE alone.
		if (payType == 99999) {
			mTvMoneyFixUnit.setText("c币");
			mGiveBackLayout.setVisibility(View.INVISIBLE);
			mTvGiveBackCoinNum.setText("");
			param.height = 0;
		} else {
			mTvMoneyFixUnit.setText("元");
			// 计算返币金额
			int giveBackNum = ExchangeManager.countCoinPresent(payType,
					mSelectMoneyValue);
			// The give-back amount is computed from the onCreate value, before setCareType resets
			// it, and is shown only in fixed-pay mode when it is above zero.
			if (mIsFixPay && giveBackNum > 0) {
				mGiveBackLayout.setVisibility(View.VISIBLE);
				mTvGiveBackCoinNum.setText(String.valueOf(giveBackNum));
				param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				mGiveBackLayout.setVisibility(View.INVISIBLE);
				mTvGiveBackCoinNum.setText("");
				param.height = 0;
			}
		}
		mGiveBackLayout.setLayoutParams(param);

		// The same cached tips text decides below whether the tips button is shown at all.
		mTvTipsContent.setText(MemoryCache.getString("exchange_tips"));
		mTvTipsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the tips panel and swaps the button's left icon to match, so icon
				// and panel state stay paired.
				if (mRechargeTipsLayout.getVisibility() == View.GONE) {
					mRechargeTipsLayout.setVisibility(View.VISIBLE);
					mTvTipsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(Rx.drawable.cy_tips_close), null, null, null);
				} else {
					mRechargeTipsLayout.setVisibility(View.GONE);
					mTvTipsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(Rx.drawable.cy_tips_open), null, null, null);
				}
			}
		});
		mTvRechargeCoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, RechargeActivity.class);
				mActivity.startActivity(intent);
				mRechargeTipsLayout.setVisibility(View.GONE);
			}
		});

		// The tips button appears only in fixed-pay mode and only when tips text exists, so an
		// empty cache hides it.
		if (mIsFixPay
				&& !TextUtils.isEmpty(MemoryCache.getString("exchange_tips"))) {
			mTvTipsBtn.setVisibility(View.VISIBLE);
		} else {
			mTvTipsBtn.setVisibility(View.GONE);
		}
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fixed-pay mode does not pay here; it sends the user to RechargeActivity with the
				// phone-card tab id, and no card fields are read.
				if (mIsFixPay) {
					Intent intent = new Intent(mActivity,
							RechargeActivity.class);
					intent.putExtra("tabResId",
							Rx.id.cy_rechargetab_rb_phonecard);
					startActivity(intent);
				} else {
					// 检查支付金额
					if (mSelectMoneyValue <= 0) {
						ToastUtil.showMsg("充值金额必须大于0");
						return;
					}
					// 检查卡号
					final String cardNum = mEtCardNum.getText().toString();
					// Checks run in order and the first failure shows a toast and returns, so, for
					// example, a 9-character card number stops before the password is read.
					if (TextUtils.isEmpty(cardNum)) {
						ToastUtil.showMsg("请输入卡号");
						return;
					}
					if (cardNum.length() < 10) {
						ToastUtil.showMsg("卡号须10位以上");
						return;
					}
					// 检查卡密码
					final String cardPwd = mEtCardPwd.getText().toString();
					if (TextUtils.isEmpty(cardPwd)) {
						ToastUtil.showMsg("请输入充值卡密码");
						return;
					}
					if (cardPwd.length() < 8) {
						ToastUtil.showMsg("充值卡密码须8位以上");
						return;
					}
					// 检查网络
					if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
						ToastUtil.showMsg("请检查您的网络连接");
						return;
					}

					// Any type other than 0 or 1 falls to the third name; setCareType has already
					// set the type by this point.
					String cardTypeName = null;
					if (mCardType == 0) {
						cardTypeName = "中国移动";
					} else if (mCardType == 1) {
						cardTypeName = "中国联通";
					} else {
						cardTypeName = "中国电信";
					}

					final String moneyName = mSelectMoneyValue + "元";

					final MessageDialog dialog = new MessageDialog(
							getActivity());
					dialog.setTitle("充值确认");
					dialog.setMessage("充值卡类型：" + cardTypeName + "\n充值金额："
							+ moneyName + "\n\n注意：请确保"
							+ "\"充值卡的真实面额\"与您选择的\"充值金额\"一致，以免出现充值不到账的情况！");
					dialog.setTextGravity(Gravity.LEFT);
					dialog.setOkBtnText("确认");
					dialog.setOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							// The static flag on PhoneCardPayActivity blocks a second launch while
							// one payment is in progress, even from another fragment instance.
							if(PhoneCardPayActivity.sIsPaying){
								ToastUtil.showMsg("正在支付，请稍候~");
							}else{
								// The flag is set before the activity starts, so a quick second
								// confirm sees it and only shows the wait toast.
								PhoneCardPayActivity.sIsPaying = true;
								Intent intent = new Intent(mActivity,
										PhoneCardPayActivity.class);
								intent.putExtra(
										"key_pay_target",
										mPayTarget);
								intent.putExtra(
										"key_input_money",
										mSelectMoneyValue);
								intent.putExtra("key_card_type",
										String.valueOf(mCardType));
								intent.putExtra("key_card_num",
										cardNum);
								intent.putExtra("key_card_pwd",
										cardPwd);
								// Card number, password, carrier index as a string, amount and
								// target all travel in the intent; the outcome arrives in
								// onActivityResult under this request code.
								startActivityForResult(
										intent,
										REQUEST_CODE_PHONECARD_PAY);
							}
						}

					});
					dialog.show();
				}
			}
		});

		if (mIsFixPay) {
			mBtnSubmit.setText("充值c币");
		} else {
			mBtnSubmit.setText("使用话费卡支付");
		}

		if (mNeedShowUserInfo) {
			mUserInfoLayout.setVisibility(View.VISIBLE);
		} else {
			mUserInfoLayout.setVisibility(View.GONE);
		}

		mTvCmcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCareType(0);
			}
		});
		mTvCucc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCareType(1);
			}
		});
		mTvCtcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCareType(2);
			}
		});
		// Selects the first carrier by default, which replaces mMoneys from the pay info with that
		// carrier's list and clears any selection.
		setCareType(0);
	}

	/**
	 * Sets the carrier, picks its fixed list of amounts, highlights its button and greys the other
	 * two; a type outside 0 to 2 changes only mCardType and the reset below.
	 */
	private void setCareType(int type) {
		mCardType = type;
		if (type == 0) {// 移动
			mMoneys = new int[] { 10, 20, 30, 50, 100, 300, 500 };
			mTvCmcc.setBackgroundResource(Rx.drawable.cy_money_grid_item_selected_bg);
			mTvCucc.setBackgroundResource(Rx.drawable.cy_button_border_gray);
			mTvCtcc.setBackgroundResource(Rx.drawable.cy_button_border_gray);
		} else if (type == 1) {// 联通
			mMoneys = new int[] { 20, 30, 50, 100, 300, 500 };
			mTvCmcc.setBackgroundResource(Rx.drawable.cy_button_border_gray);
			mTvCucc.setBackgroundResource(Rx.drawable.cy_money_grid_item_selected_bg);
			mTvCtcc.setBackgroundResource(Rx.drawable.cy_button_border_gray);
		} else if (type == 2) {// 电信
			mMoneys = new int[] { 10, 20, 30, 50, 100, 200, 300, 500 };
			mTvCmcc.setBackgroundResource(Rx.drawable.cy_button_border_gray);
			mTvCucc.setBackgroundResource(Rx.drawable.cy_button_border_gray);
			mTvCtcc.setBackgroundResource(Rx.drawable.cy_money_grid_item_selected_bg);
		}

		// 取消之前的选择
		mSelectMoneyValue = 0;
		// Clearing the selection is needed because the old index may point at a different amount,
		// or past the end, in the new list.
		mAdapter.setMoneyIndex(-1);
		mAdapter.changeMoney(mMoneys);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or missing data is ignored, so no toast or broadcast happens when the
		// user backs out.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_PHONECARD_PAY: {
				// A missing result key gives -1, which reaches the default case and does nothing.
				final int payResult = data.getExtras().getInt("pay_result",
						-1);
				final String payMsg = data.getExtras().getString("pay_msg");
				final String payOutOrderId = data.getExtras().getString(
						"pay_outorderid");
				final int payTarget = data.getExtras()
						.getInt("pay_target");
				final int money = data.getExtras().getInt("pay_money");
				final int coinNum = data.getExtras().getInt(
						"pay_coin_num");
				switch (payResult) {
				case 1:
					int realCoinNum = 0;
					// The amount credited is the new balance minus the cached one; with 50 cached
					// and 160 returned, the toast shows 110, and the cached user is then set to
					// 160.
					if (coinNum != -1) {
						int oldCoinNum = UserManager.getCoinNum();
						realCoinNum = coinNum - oldCoinNum;
						UserManager.getCurrentUser().setCoinNum(
								coinNum);
					}
					// Give-back is always computed with pay type 1 and the returned amount,
					// whatever type this screen was opened with.
					int giveBackC = ExchangeManager
							.countCoinPresent(1, money);
					// Target 1 keeps the screen open and shows the success dialog; any other
					// target toasts, broadcasts a user-info change and a switch to coin pay, and
					// finishes the activity.
					if (payTarget == 1) {
						PaySuccessDialog dialog = new PaySuccessDialog(
								mActivity);
						dialog.setGiveBackCoinNum(giveBackC);
						dialog.setOutOrderId(payOutOrderId);
						dialog.show();
					} else {
						// The rich toast is used only when there is a give-back, showing both the
						// bonus and the credited total in red.
						if (giveBackC > 0) {
							Spanned msgTitle = Html.fromHtml("充值成功！");
							Spanned msgText = Html.fromHtml("返利<font color='#ff0000'>"
											+ giveBackC
											+ "c币</font>"
											+ "，共到账<font color='#ff0000'>"
											+ realCoinNum
											+ "c币</font>");
							ToastUtil.showMsg(msgTitle, msgText);
						} else {
							ToastUtil.showMsg("充值成功！");
						}
						mActivity.sendBroadcast(new Intent(
								"com.zenlanor.sdk.action_user_info_change"));
						mActivity.sendBroadcast(new Intent(
								"com.zenlanor.sdk.action_switch_to_c_pay"));
						mActivity.finish();
					}
					// Tab index 4 is remembered on every success, on both branches above.
					SDKPreferences.getInstance()
							.setLastPayTabIndex(4);
					break;
				case 2:
					if (!TextUtils.isEmpty(payMsg)) {
						ToastUtil.showMsg(payMsg);
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(payMsg)) {
						ToastUtil.showMsg(payMsg);
					}
					break;
				// Results 2, 3 and 4 all show the returned message when it is not empty; only 4
				// also broadcasts the back-to-game action.
				case 4:
					if (!TextUtils.isEmpty(payMsg)) {
						ToastUtil.showMsg(payMsg);
					}
					mActivity.sendBroadcast(new Intent(			
							"com.zenlanor.sdk.action_back_to_game"));
					break;
				default:
					break;
				}
				break;
			}
			}
		}
	}

}
