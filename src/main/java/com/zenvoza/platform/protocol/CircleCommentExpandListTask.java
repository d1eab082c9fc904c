/*
 * Fetches the next batch of replies under one comment. request builds a single command-30409
 * parameter map and sends it through MyHttpClient to UrlWrapper.APP_BASE_URL. HttpResponsePackage
 * then parses the returned JSON array into a CommentListExpandResponse. The caller's position is
 * stored on the response before sending and is carried back unchanged. Parsing reads only the
 * 30409 entry's data object, building a fresh reply list and one CommentGroupInfo from it; any
 * other entries in the array are ignored.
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
 * 更多回复任务类
 */
public class CircleCommentExpandListTask {

    /**
     * 更多回复请求返回对象
     */
    public static class CommentListExpandResponse extends AbsResponse {

        //返回回复信息
        private ArrayList<CommentInfo> commentInfos;

        //返回回复分组信息
        private CommentGroupInfo commentGroupInfo;

        //标记是哪一个获取的扩展列表
        private int position;

        /**
         * Returns the value given to request unchanged; handleResponse never touches it.
         */
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Null until a 30409 entry with a data object is parsed; after that it is a list, which is
         * empty when commentinfo has no elements.
         */
        public ArrayList<CommentInfo> getCommentInfos() {
            return commentInfos;
        }

        public void setCommentInfos(ArrayList<CommentInfo> commentInfos) {
            this.commentInfos = commentInfos;
        }

        /**
         * Set from the data object's replylist even when commentinfo is empty, as long as parsing
         * reaches that step without an exception.
         */
        public CommentGroupInfo getCommentGroupInfo() {
            return commentGroupInfo;
        }

        public void setCommentGroupInfo(CommentGroupInfo commentGroupInfo) {
            this.commentGroupInfo = commentGroupInfo;
        }

    }

    /**
     * Every task in this package posts to the same base URL; this task is told apart only by the
     * cmd value in its parameters.
     */
    private class HttpRequestPackage extends BaseRequestPackage {

        @Override
        public String getUrl() {
            return UrlWrapper.APP_BASE_URL;
        }
    }

    private class HttpResponsePackage extends
            BaseResponsePackage<CommentListExpandResponse> {

        @Override
        protected void handleResponse(CommentListExpandResponse responseObj,
                String jsonStr) {
            try {
                // The body is a JSON array with one object per command. Each object must carry
                // cmd, code and message, or getInt/getString throws and parsing ends in the catch
                // below.
                JSONArray respArray = new JSONArray(jsonStr);
                int size = respArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = respArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // Only the 30409 entry is read, and the success flag set later does not depend
                    // on its code.
                    if (cmd == 30409) {
                        JSONObject data = jsonObj.optJSONObject("data");
                        if (data != null) {
                            ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
                            // The list is attached before it is filled, so a throw at a later step
                            // still leaves a non-null (possibly partial) list on the response.
                            responseObj.setCommentInfos(commentInfos);
                            // getJSONArray and getJSONObject throw when the key is missing or has
                            // the wrong type, so an absent commentinfo or replylist ends parsing
                            // in the catch.
                            JSONArray comments = data
                                    .getJSONArray("commentinfo");

                            JSONObject replylist = data
                                    .getJSONObject("replylist");
                            // An empty commentinfo array leaves the response with an empty,
                            // non-null list.
                            if (comments != null && comments.length() > 0) {
                                for (int n = 0; n < comments.length(); n++) {
                                    CommentInfo info = new CommentInfo();
                                    JSONObject commentJson = comments
                                            .getJSONObject(n);
                                    info.parseJson(commentJson);
                                    commentInfos.add(info);
                                }
                            }
                            // A single group object is built from replylist here, whereas
                            // CircleCommentListTask reads replylist as an array of groups.
                            CommentGroupInfo info = new CommentGroupInfo();
                            info.parseJson(replylist);
                            responseObj.setCommentGroupInfo(info);
                        }
                    }

                }
                // Reached whenever the whole array parses without an exception, even if no 30409
                // entry was present; any exception skips this line and only prints the stack
                // trace.
                responseObj.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取更多回复扩展列表
     * 
     * @param position
     *            用于标识是第几个发起请求的的展开列表
     * @param coterieId
     *            专题ID
     * @param commentId
     *            评论ID
     * @param lastId
     *            回复最后ID
     */
    public CommentListExpandResponse request(int position, long coterieId,
            long commentId, long lastId) throws Exception {

        // The request body is a list of parameter maps, one per command; this call sends exactly
        // one.
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> paramMap = new Hashtable<String, Object>();
        paramMap.put("cmd", 30409);
        paramMap.put("coterieid", coterieId);
        paramMap.put("commentid", commentId);
        paramMap.put("lastid", lastId);
        params.add(paramMap);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage responsePackage = new HttpResponsePackage();
        CommentListExpandResponse responseObj = new CommentListExpandResponse();
        // Position is set before the exchange so the returned object carries it whatever the parse
        // outcome.
        responseObj.setPosition(position);

        req.setRequestParams(params);

        // Exceptions from the client are not caught here and reach the caller of request.
        MyHttpClient.request(req, responsePackage);

        responsePackage.getResponseData(responseObj);

        return responseObj;
    }

}
