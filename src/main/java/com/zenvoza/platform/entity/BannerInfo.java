/*
 * Carries one banner entry from a server JSON object to an immutable object and across a Parcel.
 * parseJson fills the fields, including a nested activity object, and writeToParcel with CREATOR
 * carries the same five fields between screens or saved state. Only getters are public, so after
 * parsing or unparcelling, callers can read the object but not change it.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvoza.platform.utils.ParcelableUtils;

import org.json.JSONObject;

/**
 * 横幅（首页轮播、广告行、圈子轮播）
 */
public class BannerInfo implements Parcelable {
    private long id;
    private String title;
    private String imageurl;
    private int bannerType; // 1推荐 2活动
    private ActInfo actInfo;

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public ActInfo getActInfo() {
        return actInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order that createFromParcel reads back in the same
        // order, so adding or moving a field needs the same change in both places.
        ParcelableUtils.write(dest, id);
        ParcelableUtils.write(dest, title);
        ParcelableUtils.write(dest, imageurl);
        ParcelableUtils.write(dest, bannerType);
        ParcelableUtils.write(dest, actInfo, flags);
    }

    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel source) {
            BannerInfo info = new BannerInfo();
            info.id = ParcelableUtils.readLong(source);
            info.title = ParcelableUtils.readString(source);
            info.imageurl = ParcelableUtils.readString(source);
            info.bannerType = ParcelableUtils.readInt(source);
            info.actInfo = (ActInfo) ParcelableUtils.readParcelable(source);
            return info;
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

    /**
     * Returns null for a null object; missing keys fall back to the opt defaults, 0 for numbers
     * and an empty string for text.
     */
    public static BannerInfo parseJson(JSONObject jsonObj) throws Exception {
        BannerInfo info = null;
        if (jsonObj != null) {
            info = new BannerInfo();
            info.id = jsonObj.optLong("id");
            info.title = jsonObj.optString("title");
            info.imageurl = jsonObj.optString("imageurl");
            info.bannerType = jsonObj.optInt("bannertype");
            info.actInfo = ActInfo.parseJson(jsonObj.optJSONObject("actobj"));
        }
        return info;
    }
}
