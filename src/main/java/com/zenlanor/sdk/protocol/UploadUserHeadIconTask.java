/*
 * Uploads a user's head icon. request packs one cmd 114 entry with the user id, the user name and
 * RSA-encrypted password from UserManager, the file as Base64 and its extension. It sends that
 * entry through MyHttpClient with the private request package, and the private response package
 * fills an UploadUserHeadIconResponse from the server's JSON array. Nothing is caught in request,
 * so failures from encoding or sending reach the caller.
 */
package com.zenlanor.sdk.protocol;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.base.BaseResponsePackage;
import com.zenlanor.sdk.core.UrlWrapper;
import com.zenlanor.sdk.entity.AbsResponse;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.user.UserManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserHeadIconTask {

	private File file;

	/**
	 * Returns the filled response object; success stays unset unless a cmd 114 reply with a data
	 * object arrives.
	 */
	public UploadUserHeadIconResponse request(String userid, File file) throws Exception {

		this.file = file;

		// request Params
		ArrayList<Hashtable<String, Object>> io_list = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

		hashtable.put("cmd", 114);
		hashtable.put("userid", userid);
		hashtable.put("username", UserManager.getUserName());
		hashtable.put("password", RSAUtil.getRASEncrypt(UserManager.getPasswrod()));
		hashtable.put("filestream", AppUtil.encodeBase64File(file.getAbsolutePath()));
		// default extension when the file name has none
		String extension = "png";
		String fileName = file.getName();
		// Takes the text after the last dot: "me.jpg" gives "jpg" and "a.b.gif" gives "gif", while
		// "photo" and "photo." keep "png".
		if (fileName.contains(".") && !fileName.endsWith(".")) {
			extension = file.getName().substring(fileName.lastIndexOf(".") + 1);
		}
		hashtable.put("fileext", extension);
		io_list.add(hashtable);

		HttpRequestPackage requestPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();

		UploadUserHeadIconResponse outRespObj = new UploadUserHeadIconResponse();

		requestPackage.setRequestParams(io_list);

		MyHttpClient.request(requestPackage, responsePackage);

		responsePackage.getResponseData(outRespObj);

		return outRespObj;
	}

	// result class inner
	public static class UploadUserHeadIconResponse extends AbsResponse {
		/**
		 * Server result code copied from the last reply element; it is -1 when that element had no
		 * code.
		 */
		private int code;
		private String headurl;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getHeadurl() {
			return headurl;
		}

		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}
	}

	// the request param package
	private class HttpRequestPackage extends BaseRequestPackage {

		String requestParams = "";

		@Override
		public String getUrl() {
			return UrlWrapper.BASE_URL;
		}

		@Override
		public int getRequestType() {
			return 2;
		}

		@Override
		public Hashtable<String, String> getRequestHeaders() {
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			return headers;
		}

		@Override
		public Hashtable<String, Object> getSettings() {
			requestParams = super.getGetRequestParams();
			return super.getSettings();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			// get params
			StringEntity params = null;

			try {
				// The body is the same parameter string the base class builds for GET, sent as the
				// POST entity; if the encoding is unsupported the exception is printed and null is
				// returned.
				params = new StringEntity(super.getGetRequestParams());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return params;
		}
	}

	// the result package
	private class HttpResponsePackage extends
			BaseResponsePackage<UploadUserHeadIconResponse> {

		@Override
		protected void handleResponse(UploadUserHeadIconResponse outRespObj, String respJsonStr) {
			try {

				JSONArray jsonArray = new JSONArray(respJsonStr);
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);

					// With the optInt defaults, a missing cmd (0) skips the switch and a missing
					// code reads as -1.
					int cmd = obj.optInt("cmd", 0);
					int code = obj.optInt("code", -1);
					String message = obj.optString("message");

					// Each array element overwrites code and message, so with several elements the
					// last one's values remain.
					outRespObj.setCode(code);
					outRespObj.setMsg(message);

					switch (cmd) {
					case 114:

						// getJSONObject throws when data is missing or not an object; the catch
						// below then leaves success unset and headurl null.
						JSONObject data = obj.getJSONObject("data");

						if (data != null) {
							String headurl = data.optString("headurl");
							outRespObj.setHeadurl(headurl);
							outRespObj.setSuccess(true);
						}
						break;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
