/*
 * Models one comment on a circle post, filled from server JSON by parseJson and passed between
 * components as a Parcelable. parseJson reads ids, text, counters and floor number with defaults,
 * and hands the nested userinfo value to User.parse. writeToParcel and CREATOR.createFromParcel
 * keep the same field sequence, and user travels through Java serialization.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlanor.sdk.api.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo implements Parcelable {
	private long commentId;
	private long zoneId;
	private String content;
	private long createTime;
	private int praiseNum;
	/**
	 * Starts at -1; parseJson does not set it, so it changes only through setIsDing or
	 * unparceling.
	 */
	private int isDing = -1;
	private int floorNum;
	private User user;
	
	public long getCommentId() {
		return commentId;
	}
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	public long getZoneId() {
		return zoneId;
	}
	public void setZoneId(long zoneId) {
		this.zoneId = zoneId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public int getIsDing() {
		return isDing;
	}
	public void setIsDing(int isDing) {
		this.isDing = isDing;
	}
	public int getFloorNum() {
		return floorNum;
	}
	public void setFloorNum(int floorNum) {
		this.floorNum = floorNum;
	}
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write sequence must match createFromParcel field for field; the serialized user
		// comes last on both sides.
		dest.writeLong(commentId);
		dest.writeLong(zoneId);
		dest.writeString(content);
		dest.writeLong(createTime);
		dest.writeInt(praiseNum);
		dest.writeInt(isDing);
		dest.writeInt(floorNum);
		dest.writeSerializable(user);
	}
	
	
	public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
		
		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
		
		@Override
		public CommentInfo createFromParcel(Parcel source) {
			CommentInfo commentInfo = new CommentInfo();
			commentInfo.commentId = source.readLong();
			commentInfo.zoneId = source.readLong();
			commentInfo.content = source.readString();
			commentInfo.createTime = source.readLong();
			commentInfo.praiseNum = source.readInt();
			commentInfo.isDing = source.readInt();
			commentInfo.floorNum = source.readInt();
			commentInfo.user = (User) source.readSerializable();
			return commentInfo;
		}
	};
	
	
	/**
	 * Missing ids become -1 and missing createtime, praisenum and floornum become 0, while a
	 * missing content becomes an empty string; isDing is left untouched.
	 */
	public void parseJson(JSONObject commentJson) throws JSONException {
		setZoneId(commentJson.optLong("coterieid", -1));
		setCommentId(commentJson.optLong("commentid", -1));
		setContent(commentJson.optString("content"));
		setCreateTime(commentJson.optLong("createtime", 0));
		setPraiseNum(commentJson.optInt("praisenum", 0));
		setFloorNum(commentJson.optInt("floornum", 0));
		
		// has() is true for any present key; optString turns a nested object into its JSON text,
		// which is what User.parse receives, and without the key user keeps its earlier value.
		if (commentJson.has("userinfo")) {
			String userJson = commentJson.optString("userinfo");
			User user = User.parse(userJson);
			setUser(user);
		}
	}
	
	

}
