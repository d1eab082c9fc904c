package com.zenlanor.sdk.api;

/**
 * 游戏发起支付时传入的订单信息。
 */
public class PayInfo {

	private int mMoney; // 金额，单位元，大于0为固定金额
	private String mOrderId; // 游戏订单号
	private int mServerId;
	private String mGameRole;
	private String mExt1;
	private String mExt2;

	public int getMoney() {
		return mMoney;
	}

	public void setMoney(int money) {
		mMoney = money;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public int getServerId() {
		return mServerId;
	}

	public void setServerId(int serverId) {
		mServerId = serverId;
	}

	public String getGameRole() {
		return mGameRole;
	}

	public void setGameRole(String gameRole) {
		mGameRole = gameRole;
	}

	public String getExt1() {
		return mExt1;
	}

	public void setExt1(String ext1) {
		mExt1 = ext1;
	}

	public String getExt2() {
		return mExt2;
	}

	public void setExt2(String ext2) {
		mExt2 = ext2;
	}

	@Override
	public String toString() {
		return "PayInfo [money=" + mMoney + ", orderId=" + mOrderId + ", serverId=" + mServerId + ", gameRole="
				+ mGameRole + ", ext1=" + mExt1 + ", ext2=" + mExt2 + "]";
	}
}
