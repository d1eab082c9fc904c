/*
 * Holds one reply path as an ordered list of comment ids plus a hidden flag, filled from JSON by
 * parseJson; the CircleInfo reference is never set by parsing, only through its setter.
 */
package com.zenvoza.platform.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentGroupInfo {
	private ArrayList<Long> commentIds;
	private int isHidden;
	private CircleInfo circleInfo;
	
	public ArrayList<Long> getCommentIds() {
		return commentIds;
	}

	public void setCommentIds(ArrayList<Long> commentIds) {
		this.commentIds = commentIds;
	}

	public int getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}
	
	public CircleInfo getCircleInfo() {
		return circleInfo;
	}

	public void setCircleInfo(CircleInfo circleInfo) {
		this.circleInfo = circleInfo;
	}
	
	public void parseJson(JSONObject commentGroupJson) throws JSONException {
		if (commentGroupJson != null) {
			// A missing replypath leaves commentIds as before, null on a new object; entries that
			// are not numbers become 0 through optLong.
			JSONArray jsonArray = commentGroupJson.optJSONArray("replypath");
			if (jsonArray != null) {
				ArrayList<Long> commentIds = new ArrayList<Long>();
				for (int i = 0; i < jsonArray.length(); i++) {
					commentIds.add(jsonArray.optLong(i));
				}
				setCommentIds(commentIds);
			}
			// hidden defaults to 0 when absent.
			setIsHidden(commentGroupJson.optInt("hidden"));
		}
	}


}
