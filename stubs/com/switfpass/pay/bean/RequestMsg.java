package com.switfpass.pay.bean;

/**
 * Stand-in for the request of the SwiftPass WeChat billing plug-in, not the real one.
 */
public class RequestMsg {
	private String mTokenId;
	private String mOutTradeNo;
	private String mTradeType;

	public String getTokenId() {
		return mTokenId;
	}

	public void setTokenId(String tokenId) {
		mTokenId = tokenId;
	}

	public String getOutTradeNo() {
		return mOutTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		mOutTradeNo = outTradeNo;
	}

	public String getTradeType() {
		return mTradeType;
	}

	public void setTradeType(String tradeType) {
		mTradeType = tradeType;
	}
}
