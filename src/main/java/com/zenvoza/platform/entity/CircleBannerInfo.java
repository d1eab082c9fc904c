/*
 * One banner entry: id, title, image url, praise count and the ActInfo parsed from the nested
 * "actobj". It is parcelled with Parcel's own methods, and CREATOR rebuilds it through the
 * protected Parcel constructor.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CircleBannerInfo implements Parcelable {
    private long id; // 帖子id
    private String title; // 帖子标题
    private String imageUrl; // 图片链接地址
    private  int praiseNum;  //帖子点赞数量
    private ActInfo actInfo; // 帖子对应动作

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public ActInfo getActInfo() {
        return actInfo;
    }

    public void setActInfo(ActInfo actInfo) {
        this.actInfo = actInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.praiseNum);
        // writeParcelable also stores the class name and accepts null, so a missing actInfo is
        // read back as null.
        dest.writeParcelable(this.actInfo, flags);
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, which parseJson
     * needs.
     */
    public CircleBannerInfo() {
    }

    /**
     * Reads in the same order as writeToParcel. ActInfo's class loader is passed so the class name
     * stored by writeParcelable can be resolved.
     */
    protected CircleBannerInfo(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.praiseNum = in.readInt();
        this.actInfo = (ActInfo) in.readParcelable(ActInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CircleBannerInfo> CREATOR = new Parcelable.Creator<CircleBannerInfo>() {
        @Override
        public CircleBannerInfo createFromParcel(Parcel source) {
            return new CircleBannerInfo(source);
        }

        @Override
        public CircleBannerInfo[] newArray(int size) {
            return new CircleBannerInfo[size];
        }
    };

    /**
     * Returns null for a null object. Missing keys give 0 or an empty string, and a missing
     * "actobj" leaves actInfo null.
     */
    public static CircleBannerInfo parseJson(JSONObject jsonObj) throws Exception {
        CircleBannerInfo info = null;
        if(null != jsonObj){
            info = new CircleBannerInfo();
            info.setId(jsonObj.optLong("id"));
            info.setTitle(jsonObj.optString("title"));
            info.setImageUrl(jsonObj.optString("imageurl"));
            info.setPraiseNum(jsonObj.optInt("praisenum"));
            info.setActInfo(ActInfo.parseJson(jsonObj.optJSONObject("actobj")));
        }
        return info;
    }
}
