/*
 * Describes one payment method: its type, on/off state, preset amounts, and two lists of RangeInfo
 * thresholds. Identity is the pay type alone, so equals and hashCode treat two instances with the
 * same type as the same entry in sets, maps and list lookups, whatever their other fields hold.
 */
package com.zenlanor.sdk.entity;

import java.util.ArrayList;

/**
 * 支付方式信息(203)
 */
public class PayModeInfo {

	private int mPayType;
	private int mState; // 1 为开启
	/**
	 * Stays null until setMoneys is called.
	 */
	private int[] mMoneys;
	/**
	 * Both lists start empty, but the setters accept any list, including null.
	 */
	private ArrayList<RangeInfo> mPayRangeInfos = new ArrayList<RangeInfo>();
	private ArrayList<RangeInfo> mCoinRangeInfos = new ArrayList<RangeInfo>();

	public int getPayType() {
		return mPayType;
	}

	public void setPayType(int payType) {
		mPayType = payType;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public int[] getMoneys() {
		return mMoneys;
	}

	public void setMoneys(int[] moneys) {
		mMoneys = moneys;
	}

	public ArrayList<RangeInfo> getPayRangeInfos() {
		return mPayRangeInfos;
	}

	public void setPayRangeInfos(ArrayList<RangeInfo> payRangeInfos) {
		mPayRangeInfos = payRangeInfos;
	}

	public ArrayList<RangeInfo> getCoinRangeInfos() {
		return mCoinRangeInfos;
	}

	public void setCoinRangeInfos(ArrayList<RangeInfo> coinRangeInfos) {
		mCoinRangeInfos = coinRangeInfos;
	}

	/**
	 * 金额单位：c币支付(99999)为1(c币)，其他为0(元)
	 */
	public int getMoneyUtil() {
		return mPayType == 99999 ? 1 : 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PayModeInfo && ((PayModeInfo) o).mPayType == mPayType;
	}

	@Override
	public int hashCode() {
		return mPayType;
	}
}
