/*
 * Sends user feedback text and contact details as command 30301 and turns the reply into a
 * FeedbackResponse. Unlike the other tasks here, request catches any exception from sending or
 * parsing and returns null instead of throwing, so callers must handle a null result.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class FeedbackTask {

	/**
	 * 用户反馈返回结果
	 */
	public static class FeedbackResponse extends AbsResponse {

	}

	class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}

	class HttpResponsePackage extends BaseResponsePackage<FeedbackResponse> {

		@Override
		protected void handleResponse(FeedbackResponse outRespObj,
				String respJsonStr) {
			try {
				// Any exception while parsing, including a malformed body, is caught with no
				// action, leaving the response as it was constructed.
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					// The first 30301 entry decides the result and returns at once, so later
					// entries are not read.
					if (cmd == 30301) {
						// 校验返回码
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMsg(msg);
							return;
						} else {
							outRespObj.setSuccess(true);
							return;
						}
					}
				}
			} catch (Exception e) {
			}
		}

	}

	public FeedbackResponse request(String contact, String content) {
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> paramMap = new Hashtable<String, Object>();

		paramMap.put("cmd", 30301);
		paramMap.put("contact", contact);
		paramMap.put("content", content);
		params.add(paramMap);

		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage resp = new HttpResponsePackage();

		req.setRequestParams(params);

		// Stays null when sending or parsing throws.
		FeedbackResponse response = null;
		try {
			MyHttpClient.request(req, resp);
			// The response is created only after the client returns, so a client exception yields
			// null rather than an empty response; an exception from getResponseData also ends in
			// null.
			response = new FeedbackResponse();
			resp.getResponseData(response);
		} catch (Exception e) {
			response = null;
		}

		return response;
	}

}
