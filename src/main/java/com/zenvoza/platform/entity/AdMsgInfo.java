/*
 * One message with its id, title, time and content, plus the ActInfo parsed from the nested
 * "actobj". The message is parcelled through ParcelableUtils, with the ActInfo written as a nested
 * Parcelable.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvoza.platform.utils.ParcelableUtils;

import org.json.JSONObject;

public class AdMsgInfo implements Parcelable{

    /**
     * id and time come from optLong, so they default to 0 when the key is missing.
     */
    private long id; // 消息id
    private String title; // 消息标题
    private long time; // 消息发布时间
    private String content; // 消息内容
    private ActInfo actInfo; // 消息对应的动作

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ActInfo getActInfo() {
        return actInfo;
    }

    public void setActInfo(ActInfo actInfo) {
        this.actInfo = actInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as long, string, long, string, then the nested object; createFromParcel must
        // read in this exact order.
        ParcelableUtils.write(dest,id);
        ParcelableUtils.write(dest,title);
        ParcelableUtils.write(dest,time);
        ParcelableUtils.write(dest,content);
        // Passes the caller's flags on to the nested ActInfo write.
        ParcelableUtils.write(dest,actInfo,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AdMsgInfo> CREATOR = new Parcelable.Creator<AdMsgInfo>() {
        @Override
        public AdMsgInfo createFromParcel(Parcel source) {
            AdMsgInfo dest = new AdMsgInfo();
            dest.setId(ParcelableUtils.readLong(source));
            dest.setTitle(ParcelableUtils.readString(source));
            dest.setTime(ParcelableUtils.readLong(source));
            dest.setContent(ParcelableUtils.readString(source));
            // The cast holds only if readParcelable returns the object that write stored for
            // actInfo.
            dest.setActInfo((ActInfo) ParcelableUtils.readParcelable(source));
            return dest;
        }

        @Override
        public AdMsgInfo[] newArray(int size) {
            return new AdMsgInfo [size];
        }
    };

    /**
     * Returns null for a null object. ActInfo.parseJson declares Exception, so this method
     * declares it as well.
     */
    public static AdMsgInfo parseJson(JSONObject jsonObj) throws Exception {
        AdMsgInfo info = null;
        if(null != jsonObj){
            info = new AdMsgInfo();
            info.setId(jsonObj.optLong("id"));
            info.setTitle(jsonObj.optString("title"));
            info.setTime(jsonObj.optLong("time"));
            info.setContent(jsonObj.optString("content"));
            info.setActInfo(ActInfo.parseJson(jsonObj.optJSONObject("actobj")));
        }
        return info;
    }

}
