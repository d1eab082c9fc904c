/*
 * Loads a page of comments for one coterie, optionally together with hot comments. When lastId is
 * zero or below, request puts a command-30404 map ahead of the command-30403 map, so one HTTP
 * exchange returns both; later pages send only 30403. HttpResponsePackage walks the returned array
 * and routes the 30403 entry into the new-comment fields and the 30404 entry into the hot-comment
 * fields. Each entry yields one CommentInfo list and one CommentGroupInfo list. Fields for a
 * command absent from the reply stay null.
 */
package com.zenvoza.platform.protocol;

import com.zenvoza.platform.base.BaseRequestPackage;
import com.zenvoza.platform.base.BaseResponsePackage;
import com.zenvoza.platform.core.UrlWrapper;
import com.zenvoza.platform.entity.AbsResponse;
import com.zenvoza.platform.entity.CommentGroupInfo;
import com.zenvoza.platform.entity.CommentInfo;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论帖子列表
 */
public class CircleCommentListTask {

	/**
	 * 评论帖子列表返回结果
	 */

	public static class CircleCommentListResponse extends AbsResponse {

		// 热门评论信息
		private ArrayList<CommentInfo> hotCommentInfos;

		// 热门回复分组信息
		private ArrayList<CommentGroupInfo> hotCommentGroupInfos;
		// 最新评论信息
		private ArrayList<CommentInfo> newCommentInfos;

		// 最新回复分组信息
		private ArrayList<CommentGroupInfo> newCommentGroupInfos;

		/**
		 * Null unless the reply held a 30403 entry with a data object.
		 */
		public ArrayList<CommentInfo> getNewCommentInfos() {
			return newCommentInfos;
		}

		public void setNewCommentInfos(ArrayList<CommentInfo> newCommentInfos) {
			this.newCommentInfos = newCommentInfos;
		}

		/**
		 * Filled from the 30403 entry's replylist array, one CommentGroupInfo per element.
		 */
		public ArrayList<CommentGroupInfo> getNewCommentGroupInfos() {
			return newCommentGroupInfos;
		}

		public void setNewCommentGroupInfos(
				ArrayList<CommentGroupInfo> newCommentGroupInfos) {
			this.newCommentGroupInfos = newCommentGroupInfos;
		}

		/**
		 * 30404 is only sent when lastId is zero or below; without a 30404 entry in the reply this
		 * stays null.
		 */
		public ArrayList<CommentInfo> getHotCommentInfos() {
			return hotCommentInfos;
		}

		public void setHotCommentInfos(ArrayList<CommentInfo> hotCommentInfos) {
			this.hotCommentInfos = hotCommentInfos;
		}

		/**
		 * Filled from the 30404 entry's replylist array, one group per element.
		 */
		public ArrayList<CommentGroupInfo> getHotCommentGroupInfos() {
			return hotCommentGroupInfos;
		}

		public void setHotCommentGroupInfos(
				ArrayList<CommentGroupInfo> hotCommentGroupInfos) {
			this.hotCommentGroupInfos = hotCommentGroupInfos;
		}

	}

	/**
	 * Same base URL as the other tasks; the cmd values in the parameters select what is returned.
	 */
	private class HttpRequestPackage extends BaseRequestPackage {

		@Override
		public String getUrl() {
			return UrlWrapper.APP_BASE_URL;
		}
	}

	private class HttpResponsePackage extends
			BaseResponsePackage<CircleCommentListResponse> {

		@Override
		protected void handleResponse(CircleCommentListResponse responseObj,
				String jsonStr) {
			try {
				// Entries are handled in the order the server returns them; since each cmd writes
				// to its own pair of fields, that order does not change the result.
				JSONArray respArray = new JSONArray(jsonStr);
				int size = respArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = respArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String msg = jsonObj.getString("message");
					// The 30403 entry fills the new-comment fields.
					if (cmd == 30403) {
						JSONObject data = jsonObj.optJSONObject("data");
						if (data != null) {
							// Both lists are attached before parsing, so a throw midway leaves
							// them partly filled rather than null.
							ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
							ArrayList<CommentGroupInfo> commentGroupInfos = new ArrayList<CommentGroupInfo>();

							responseObj.setNewCommentInfos(commentInfos);
							responseObj.setNewCommentGroupInfos(commentGroupInfos);

							JSONArray comments = data
									.getJSONArray("commentinfo");
							// replylist is read as an array here; getJSONArray throws if it is
							// missing or is an object, sending control to the catch.
							JSONArray replylist = data.getJSONArray("replylist");
							if (comments != null && comments.length() > 0) {
								for (int n = 0; n < comments.length(); n++) {
									CommentInfo info = new CommentInfo();
									JSONObject commentJson = comments
											.getJSONObject(n);
									info.parseJson(commentJson);
									commentInfos.add(info);
								}
							}

							// An empty replylist leaves an empty, non-null group list.
							if (replylist != null && replylist.length() > 0) {
								for (int n = 0; n < replylist.length(); n++) {
									CommentGroupInfo info = new CommentGroupInfo();
									JSONObject commentJson = replylist
											.getJSONObject(n);
									info.parseJson(commentJson);
									commentGroupInfos.add(info);
								}
							}

						}
					} else if (cmd == 30404) {

                        // The 30404 entry has the same layout as 30403 but fills the hot-comment
                        // fields.
                        JSONObject data = jsonObj.optJSONObject("data");
                        if (data != null) {
                            ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
                            ArrayList<CommentGroupInfo> commentGroupInfos = new ArrayList<CommentGroupInfo>();

                            responseObj.setHotCommentInfos(commentInfos);
                            responseObj.setHotCommentGroupInfos(commentGroupInfos);

                            JSONArray comments = data
                                    .getJSONArray("commentinfo");
                            JSONArray replylist = data.getJSONArray("replylist");
                            if (comments != null && comments.length() > 0) {
                                for (int n = 0; n < comments.length(); n++) {
                                    CommentInfo info = new CommentInfo();
                                    JSONObject commentJson = comments
                                            .getJSONObject(n);
                                    info.parseJson(commentJson);
                                    commentInfos.add(info);
                                }
                            }

                            if (replylist != null && replylist.length() > 0) {
                                for (int n = 0; n < replylist.length(); n++) {
                                    CommentGroupInfo info = new CommentGroupInfo();
                                    JSONObject commentJson = replylist
                                            .getJSONObject(n);
                                    info.parseJson(commentJson);
                                    commentGroupInfos.add(info);
                                }
                            }
                        }

					}

				}

				// Set once the whole array parses, whether or not either entry was present; an
				// exception skips it and only prints the stack trace.
				responseObj.setSuccess(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 *
	 * @param pageSize
	 *            每页数量
	 *  @param lastId
	 *            top id 没有的默认传0
	 * @param shownum
	 *            请求的新回复数
	 */
	public CircleCommentListResponse request(int pageSize, long CoterieId,
			long lastId, int shownum) throws Exception {

		// When the 30404 map is added, it comes before the 30403 map in this list.
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

		// 首次加载时同时请求热门评论
		if (lastId <= 0) {
			// Hot comments are requested only on the first page, with pageSize and coterieid but
			// no lastid or shownum. Example: request(20, 5, 0, 3) sends [30404 map, 30403 map],
			// while request(20, 5, 118, 3) sends only the 30403 map.
			Hashtable<String, Object> paramMap1 = new Hashtable<String, Object>();
			paramMap1.put("cmd", 30404);
			paramMap1.put("pageSize", pageSize);
			paramMap1.put("coterieid", CoterieId);
			params.add(paramMap1);
		}

		Hashtable<String, Object> paramMap = new Hashtable<String, Object>();
		paramMap.put("cmd", 30403);
		paramMap.put("pageSize", pageSize);
		paramMap.put("coterieid", CoterieId);
		paramMap.put("lastid", lastId);
		// shownum is sent only with the 30403 command.
		paramMap.put("shownum", shownum);
		params.add(paramMap);

		HttpRequestPackage req = new HttpRequestPackage();
		ResponsePackage responsePackage = new HttpResponsePackage();
		CircleCommentListResponse responseObj = new CircleCommentListResponse();

		req.setRequestParams(params);

		// Exceptions from the client are not caught and propagate to the caller.
		MyHttpClient.request(req, responsePackage);

		responsePackage.getResponseData(responseObj);

		return responseObj;
	}

}
