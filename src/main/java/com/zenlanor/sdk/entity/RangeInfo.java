/*
 * Immutable pair of an integer threshold and a double value, both fixed in the constructor.
 */
package com.zenlanor.sdk.entity;

/**
 * 支付金额区间：每满min元对应value
 */
public class RangeInfo {

	private int mMin;
	private double mValue;

	public RangeInfo(int min, double value) {
		mMin = min;
		mValue = value;
	}

	public int getMin() {
		return mMin;
	}

	public double getValue() {
		return mValue;
	}
}
