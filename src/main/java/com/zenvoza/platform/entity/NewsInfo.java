/*
 * Holds one news article as read from the server's JSON and passed between screens in a Parcel.
 * parseJson builds it from a JSON object, and writeToParcel and CREATOR move its six fields in one
 * fixed order. The content and type setters let callers replace the body or category after
 * parsing, while every other field stays as parsed.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvoza.platform.utils.ParcelableUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏资讯（公告、资料、攻略、头条）
 */
public class NewsInfo implements Parcelable {
    private long newsId;
    private String title;
    private String content; // html
    private int type; // 1公告 2资料 3攻略 100头条
    private long publishTime; // 秒
    private int isNew;

    public long getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getIsNew() {
        return isNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries values without names, so this write order (newsId, title, content,
        // type, publishTime, isNew) must match the read order in createFromParcel exactly.
        ParcelableUtils.write(dest, newsId);
        ParcelableUtils.write(dest, title);
        ParcelableUtils.write(dest, content);
        ParcelableUtils.write(dest, type);
        ParcelableUtils.write(dest, publishTime);
        ParcelableUtils.write(dest, isNew);
    }

    public static final Creator<NewsInfo> CREATOR = new Creator<NewsInfo>() {
        @Override
        public NewsInfo createFromParcel(Parcel source) {
            NewsInfo info = new NewsInfo();
            info.newsId = ParcelableUtils.readLong(source);
            info.title = ParcelableUtils.readString(source);
            info.content = ParcelableUtils.readString(source);
            info.type = ParcelableUtils.readInt(source);
            info.publishTime = ParcelableUtils.readLong(source);
            info.isNew = ParcelableUtils.readInt(source);
            return info;
        }

        @Override
        public NewsInfo[] newArray(int size) {
            return new NewsInfo[size];
        }
    };

    /**
     * Uses only opt calls, so a missing key gives 0 or an empty string rather than an exception; a
     * null object gives a null result.
     */
    public static NewsInfo parseJson(JSONObject jsonObj) throws JSONException {
        NewsInfo info = null;
        if (jsonObj != null) {
            info = new NewsInfo();
            info.newsId = jsonObj.optLong("newsid");
            info.title = jsonObj.optString("title");
            info.content = jsonObj.optString("content");
            info.type = jsonObj.optInt("type");
            info.publishTime = jsonObj.optLong("publishtime");
            info.isNew = jsonObj.optInt("isnew");
        }
        return info;
    }
}
