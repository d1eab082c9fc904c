/*
 * Base for protocol results, holding a success flag that is false until set and a message that
 * starts empty rather than null.
 */
package com.zenlanor.sdk.entity;

/**
 * 协议返回结果的基类
 */
public abstract class AbsResponse {

	private boolean mSuccess;
	private String mMsg = "";

	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	public String getRespMsg() {
		return mMsg;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}
}
