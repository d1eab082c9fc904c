/*
 * Builds the amount picker for a recharge screen and hands the chosen amount to a subclass through
 * onPay. It fills in a grid of preset amounts from PayModeInfo, a custom-amount field, or a single
 * fixed amount when the caller passed one in. mSelectMoneyValue is the shared state: onCreate
 * seeds it, onViewFinded may overwrite it with the first preset, grid taps and the "other" toggle
 * change it, and the submit button reads it last. The superclass onCreate and onViewCreated must
 * run first, because they supply mPayModeInfo, mInputMoney and mIsFixPay and find the user-info
 * views.
 */
package com.zenlanor.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.adapter.RechargeMoneyGridAdapter;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;

/**
 * 普通充值
 */
public abstract class BaseNormalRechargeFragment extends BaseRechargeFragment {

	private LinearLayout mRechargeTipsLayout;
	private LinearLayout mNormalPayLayout;
	private LinearLayout mFixPayLayout;
	private TextView mTvTipsContent;
	private TextView mTvRechargeCoin;
	private TextView mTvMoneyFix;
	private TextView mTvMoneyFixUnit;
	private GridView mGridView;
	private RechargeMoneyGridAdapter mAdapter;
	private TextView mTvOtherMoney;
	private TextView mTvOtherMoneyTips;
	private TextView mTvOtherMoneyUnit;
	private EditText mEtOtherMoney;
	private LinearLayout mOtherMoneyLayout;
	private LinearLayout mGiveBackLayout;
	private TextView mTvGiveBackCoinNum;
	private Button mBtnSubmit;
	private TextView mTvTipsBtn;
	/**
	 * 0 before any choice, a preset or fixed amount after one, and -1 while the custom-amount
	 * field is the active choice.
	 */
	private int mSelectMoneyValue = 0; // 已经选中的有效充值金额
	private boolean mNeedShowUserInfo;
	private int[] mMoneys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// User info is shown only for pay target 1; onViewFinded applies this to mUserInfoLayout
		// at its end.
		mNeedShowUserInfo = mPayTarget == 1;
		mMoneys = mPayModeInfo.getMoneys();
		// For pay type 99999 the fixed amount is scaled by 10, so an input of 5 becomes 50 and is
		// shown with the unit "c币".
		if (mPayModeInfo.getPayType() == 99999) {
			mSelectMoneyValue = mInputMoney * 10;
		} else {
			mSelectMoneyValue = mInputMoney;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mGridView = (GridView) view.findViewById(Rx.id.cy_gridview);
		mTvOtherMoney = (TextView) view.findViewById(Rx.id.cy_pay_other_num_text);
		mEtOtherMoney = (EditText) view.findViewById(Rx.id.cy_et_custom_num);
		mTvOtherMoneyTips = (TextView) view.findViewById(Rx.id.cy_card_money_tv_tips);
		mOtherMoneyLayout = (LinearLayout) view.findViewById(Rx.id.cy_layout_other_money);
		mTvOtherMoneyUnit = (TextView) view.findViewById(Rx.id.cy_tv_other_money_unit);

		mNormalPayLayout = (LinearLayout) view.findViewById(Rx.id.cy_layout_recharge_content);
		mFixPayLayout = (LinearLayout) view.findViewById(Rx.id.cy_layout_recharge_content_fix);
		mTvMoneyFix = (TextView) view.findViewById(Rx.id.cy_recharge_money_fix);
		mTvMoneyFixUnit = (TextView) view.findViewById(Rx.id.cy_recharge_money_fix_unit);
		mRechargeTipsLayout = (LinearLayout) view.findViewById(Rx.id.cy_tips_content_layout);
		mTvTipsContent = (TextView) view.findViewById(Rx.id.cy_tips_content);
		mTvRechargeCoin = (TextView) view.findViewById(Rx.id.cy_recharge_coin);
		mTvTipsBtn = (TextView) view.findViewById(Rx.id.cy_tips_btn);
		mGiveBackLayout = (LinearLayout) view.findViewById(Rx.id.cy_recharge_layout_give_back);
		mTvGiveBackCoinNum = (TextView) view.findViewById(Rx.id.cy_tv_give_back_coin_num);
		mBtnSubmit = (Button) view.findViewById(Rx.id.cy_btn_summit);

		// Runs only after every view above is found, since onViewFinded wires listeners on all of
		// them.
		onViewFinded();
	}

	/**
	 * Called by onViewCreated after all views are found; subclasses that override it must call
	 * super to keep the listeners and visibility rules.
	 */
	protected void onViewFinded() {
		setSubmitBtnText(mBtnSubmit);

		int payType = mPayModeInfo.getPayType();
		int moneyUtil = mPayModeInfo.getMoneyUtil();
		mAdapter = new RechargeMoneyGridAdapter(mActivity, mMoneys, moneyUtil, payType);
		// Without a fixed amount, the first preset is preselected, so submit works with no tap;
		// the grid is read at index 0, so mMoneys must hold at least one entry here.
		if (!mIsFixPay) { // 非固定金额充值
			final int defaultIndex = 0;
			mAdapter.setMoneyIndex(defaultIndex);
			mSelectMoneyValue = mMoneys[defaultIndex];
		}
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a preset replaces any custom amount: an open custom field is hidden and
				// cleared so submit does not read it.
				mSelectMoneyValue = mMoneys[position];
				mAdapter.setMoneyIndex(position);
				mAdapter.notifyDataSetChanged();
				int visibility = mOtherMoneyLayout.getVisibility();
				if (visibility == View.VISIBLE) {
					mOtherMoneyLayout.setVisibility(View.GONE);
					mEtOtherMoney.setText("");
				}
			}
		});
		mTvOtherMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 marks that no preset is chosen; if the field is toggled closed again, the
				// value stays -1 and submit rejects it until a preset is tapped.
				mSelectMoneyValue = -1;
				mAdapter.setMoneyIndex(-1);
				mAdapter.notifyDataSetChanged();
				toggleOtherMoneyLayout();
			}
		});
		mEtOtherMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int payType = mPayModeInfo.getPayType();
				// The bonus-coin hint is computed only for pay types other than 99999, and only
				// when the field holds text; typing 100 shows countCoinPresent(payType, 100) when
				// that is above 0, otherwise the hint is hidden.
				if (payType != 99999) {
					String moneyStr = mEtOtherMoney.getText().toString();
					if (!TextUtils.isEmpty(moneyStr)) {
						int money = Integer.parseInt(moneyStr);
						int coinNum = ExchangeManager.countCoinPresent(payType, money);
						if (coinNum > 0) {
							mTvOtherMoneyTips.setText(String.valueOf(coinNum));
							mTvOtherMoneyTips.setVisibility(View.VISIBLE);
						} else {
							mTvOtherMoneyTips.setText("");
							mTvOtherMoneyTips.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		if (mIsFixPay) {
			mNormalPayLayout.setVisibility(View.GONE);
			mFixPayLayout.setVisibility(View.VISIBLE);
			mTvMoneyFix.setText(String.valueOf(mSelectMoneyValue));
		} else {
			mNormalPayLayout.setVisibility(View.VISIBLE);
			mFixPayLayout.setVisibility(View.GONE);
			mTvMoneyFix.setText("");
		}

		// Hiding the give-back row also sets its height to 0, so the INVISIBLE row takes no space;
		// when shown it is WRAP_CONTENT, and setLayoutParams below applies either height.
		ViewGroup.LayoutParams lp = mGiveBackLayout.getLayoutParams();
		if (payType == 99999) {
			mTvMoneyFixUnit.setText("c币");
			mTvOtherMoneyUnit.setText("c币");
			mGiveBackLayout.setVisibility(View.INVISIBLE);
			mTvGiveBackCoinNum.setText("");
			lp.height = 0;
		} else {
			mTvMoneyFixUnit.setText("元");
			mTvOtherMoneyUnit.setText("元");
			int coinPresent = ExchangeManager.countCoinPresent(payType, mSelectMoneyValue);
			// The give-back row appears only for a fixed amount that earns a positive bonus, such
			// as a fixed 100 when countCoinPresent returns 10.
			if (!mIsFixPay || coinPresent <= 0) {
				mGiveBackLayout.setVisibility(View.INVISIBLE);
				mTvGiveBackCoinNum.setText("");
				lp.height = 0;
			} else {
				mGiveBackLayout.setVisibility(View.VISIBLE);
				mTvGiveBackCoinNum.setText(String.valueOf(coinPresent));
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		mGiveBackLayout.setLayoutParams(lp);
		mTvTipsContent.setText(MemoryCache.getString("exchange_tips"));
		mTvTipsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRechargeTipsLayout.getVisibility() == View.GONE) {
					mRechargeTipsLayout.setVisibility(View.VISIBLE);
					mTvTipsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
							Rx.drawable.cy_tips_close), null, null, null);
				} else {
					mRechargeTipsLayout.setVisibility(View.GONE);
					mTvTipsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
							Rx.drawable.cy_tips_open), null, null, null);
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
		mRechargeTipsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拦截点击事件，不做处理
			}
		});

		// The tips toggle appears only for pay target 1 and when a non-empty "exchange_tips"
		// string is cached, the same text set into mTvTipsContent above.
		if (mPayTarget == 1 && !TextUtils.isEmpty(MemoryCache.getString("exchange_tips"))) {
			mTvTipsBtn.setVisibility(View.VISIBLE);
		} else {
			mTvTipsBtn.setVisibility(View.GONE);
		}

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An open custom field wins over the stored selection when it holds text; an open
				// but empty field leaves mSelectMoneyValue at -1, which fails the positive check.
				int visibility = mOtherMoneyLayout.getVisibility();
				if (visibility == View.VISIBLE) {
					String moneyStr = mEtOtherMoney.getText().toString();
					if (!TextUtils.isEmpty(moneyStr)) {
						mSelectMoneyValue = Integer.parseInt(moneyStr);
					}
				}
				// Amounts of 0 or less are rejected before the network check, and onPay is called
				// only when both checks pass.
				if (mSelectMoneyValue > 0) {
					if (NetWorkUtil.isNetworkAvailable(mActivity)) {
						onPay(mSelectMoneyValue, mPayTarget, mPayType);
					} else {
						ToastUtil.showMsg("请检查您的网络连接");
					}
				} else {
					ToastUtil.showMsg("支付金额必须大于0");
				}
			}
		});

		if (mNeedShowUserInfo) {
			mUserInfoLayout.setVisibility(View.VISIBLE);
		} else {
			mUserInfoLayout.setVisibility(View.GONE);
		}
	}

	private void toggleOtherMoneyLayout() {
		int visibility = mOtherMoneyLayout.getVisibility();
		if (visibility == View.GONE) {
			mOtherMoneyLayout.setVisibility(View.VISIBLE);
		} else {
			mOtherMoneyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hook with no default behaviour; it runs first in onViewFinded so subclasses can label the
	 * submit button.
	 */
	protected void setSubmitBtnText(Button btn) {

	}

	/**
	 * Receives the final positive amount along with the pay target and pay type taken from the
	 * arguments.
	 */
	protected abstract void onPay(int money, int payTarget, int payType);
}
