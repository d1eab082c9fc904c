/*
 * Holds the raw response bytes handed in by setContext and, in getResponseData, turns them into
 * text to fill the caller's response object. A body starting with "{" marks the response failed
 * with its "message" text (or "basal error" when that is absent), and any other body goes to the
 * subclass's handleResponse.
 */
package com.zenlanor.sdk.base;

import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.entity.AbsResponse;

import org.json.JSONObject;

public abstract class BaseResponsePackage<T extends AbsResponse> implements ResponsePackage<T> {

	private byte[] mData;

	@Override
	public void setContext(byte[] data) {
		mData = data;
	}

	@Override
	public void getResponseData(T t) {
		if (mData != null && mData.length > 0) {
			String jsonStr;
			try {
				// Decodes with the platform default charset; null or empty data leaves the
				// response object untouched.
				jsonStr = new String(mData);
				jsonStr = new String(jsonStr);
				LogUtil.d("response", jsonStr);

				if (TextUtils.isEmpty(jsonStr)) {
					return;
				}

				if (jsonStr.startsWith("{")) {
					JSONObject job = new JSONObject(jsonStr);
					t.setSuccess(false);
					t.setMsg(job.optString("message", "basal error"));
				} else {
					handleResponse(t, jsonStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives only non-empty bodies that do not start with "{"; exceptions thrown here are caught
	 * and printed by getResponseData.
	 */
	protected abstract void handleResponse(T t, String jsonStr);
}
