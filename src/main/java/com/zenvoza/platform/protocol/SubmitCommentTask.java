/*
 * Posts a comment or reply for the signed-in user and returns the server's result along with the
 * saved comment and its reply group. request reads the user name and password from UserManager,
 * encrypts the password with RSAUtil and sends one parameter table tagged 30402. That table also
 * carries the coterie id, comment id, content and a fixed platform value. After
 * MyHttpClient.request returns, the response package fills a SubmitCommentResponse. Here the
 * server's code and message go into status and errorMsg, while the success flag only records that
 * the JSON reply was parsed.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.CommentGroupInfo;
import com.zenvoza.platform.entity.CommentInfo;
import com.zenlanor.sdk.utils.RSAUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评论
 *
 */
public class SubmitCommentTask {

	/**
	 * Exceptions from encrypting the password, the HTTP call or filling the response all reach the
	 * caller; this method never returns null.
	 */
	public SubmitCommentResponse request(long coterieid , long commentid , String content) throws Exception{
		ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String,Object>>();
		
		Hashtable<String, Object> request = new Hashtable<String, Object>();
		request.put("cmd", 30402);
		request.put("coterieid", coterieid);
		request.put("commentid", commentid);
		request.put("username", UserManager.getUserName());
		// Only the RSA-encrypted form of the stored password is sent.
		request.put("password", RSAUtil.getRASEncrypt(UserManager.getPasswrod()));
		request.put("platform", 1);
		request.put("content", content);
		requestList.add(request);
		
		HttpRequestPackage requestPackage = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		
		SubmitCommentResponse responseObj = new SubmitCommentResponse();
		
		requestPackage.setRequestParams(requestList);
		MyHttpClient.request(requestPackage, responsePackage);
		
		// Fills responseObj from the reply after the call has completed; reading it earlier would
		// see only defaults.
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
	}
	
	private class HttpResponsePackage extends
			BaseResponsePackage<SubmitCommentResponse> {

		@Override
		protected void handleResponse(SubmitCommentResponse responseObj,
				String jsonStr) {
			try {
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				JSONObject jsonObj;
				for (int i = 0; i < size; i++) {
					jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					if(cmd == 30402){
						// The raw server code is stored whatever its value, so callers must read
						// status, not the success flag, to learn whether the comment was accepted.
						responseObj.setStatus(code);
						responseObj.setErrorMsg(msg);
						JSONObject data = jsonObj.optJSONObject("data");
						// Without a data object, commentInfo and commentGroupInfo stay null in the
						// result.
						if(data != null){
							CommentInfo commentInfo = new CommentInfo();
							commentInfo.parseJson(data.optJSONObject("commentinfo"));
							responseObj.setCommentInfo(commentInfo);
							
							CommentGroupInfo commentGroupInfo = new CommentGroupInfo();
							commentGroupInfo.parseJson(data.optJSONObject("replylist"));
							responseObj.setCommentGroupInfo(commentGroupInfo);
						}
					}
				} // END for
				// Set once every entry has been read, even if no 30402 entry was present. A
				// JSONException skips this line and leaves success at its default.
				responseObj.setSuccess(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	private class HttpRequestPackage extends BaseRequestPackage{

		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}
	
	public static class SubmitCommentResponse extends AbsResponse {

		private CommentGroupInfo commentGroupInfo;
		
		private CommentInfo commentInfo;
		
		/**
		 * Holds the raw code from the 30402 entry and stays 0 if the reply had none.
		 */
		private int status;
		
		private String errorMsg;

		public CommentGroupInfo getCommentGroupInfo() {
			return commentGroupInfo;
		}

		public void setCommentGroupInfo(CommentGroupInfo commentGroupInfo) {
			this.commentGroupInfo = commentGroupInfo;
		}

		public CommentInfo getCommentInfo() {
			return commentInfo;
		}

		public void setCommentInfo(CommentInfo commentInfo) {
			this.commentInfo = commentInfo;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getErrorMsg() {
			return errorMsg;
		}

		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}

	}
	

}
