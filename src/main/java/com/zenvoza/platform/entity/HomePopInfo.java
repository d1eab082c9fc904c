/*
 * Holds one home-screen pop-up entry, built from a JSON object by parseJson and carried between
 * Android components as a Parcelable. parseJson fills the plain fields with opt getters. It hands
 * the nested "game" and "actobj" objects to AppInfo.parseJson and ActInfo.parseJson. writeToParcel
 * and CREATOR move the same seven fields through ParcelableUtils in one fixed order that both
 * sides must keep.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvoza.platform.utils.ParcelableUtils;

import org.json.JSONObject;

public class HomePopInfo implements Parcelable {
    private long id;
    private String title;
    private String imageurl;
    private long period;
    private int times;
    private AppInfo appInfo;
    private ActInfo actInfo;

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

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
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
        // The write order is id, title, imageurl, period, times, appInfo, actInfo, and it must
        // match the reads in createFromParcel field for field. Reordering or adding a field on one
        // side only misaligns every later read.
        ParcelableUtils.write(dest,id);
        ParcelableUtils.write(dest,title);
        ParcelableUtils.write(dest,imageurl);
        ParcelableUtils.write(dest,period);
        ParcelableUtils.write(dest,times);
        ParcelableUtils.write(dest,appInfo,flags);
        ParcelableUtils.write(dest,actInfo,flags);
    }

    public static final Creator<HomePopInfo> CREATOR = new Creator<HomePopInfo>() {
        @Override
        public HomePopInfo createFromParcel(Parcel source) {
            HomePopInfo homePopInfo = new HomePopInfo();
            homePopInfo.id = ParcelableUtils.readLong(source);
            homePopInfo.title = ParcelableUtils.readString(source);
            homePopInfo.imageurl=ParcelableUtils.readString(source);
            homePopInfo.period=ParcelableUtils.readLong(source);
            homePopInfo.times=ParcelableUtils.readInt(source);
            // Nested objects come back as Parcelable and are cast. The record written for appInfo
            // must therefore yield an AppInfo, and the next one an ActInfo.
            homePopInfo.appInfo=(AppInfo) ParcelableUtils.readParcelable(source);
            homePopInfo.actInfo=(ActInfo) ParcelableUtils.readParcelable(source);
            return homePopInfo;
        }

        @Override
        public HomePopInfo[] newArray(int size) {
            return new HomePopInfo[size];
        }
    };

    /**
     * Returns null for a null input. Otherwise it returns a new instance in which missing keys
     * become 0 or an empty string, because the opt getters return defaults instead of throwing.
     */
    public static HomePopInfo parseJson(JSONObject jsonObj) throws Exception {
        HomePopInfo homePopInfo = null;
            if (jsonObj != null) {
                homePopInfo = new HomePopInfo();
                homePopInfo.setId(jsonObj.optLong("id"));
                homePopInfo.setTitle(jsonObj.optString("title"));
                homePopInfo.setImageurl(jsonObj.optString("imageurl"));
                homePopInfo.setPeriod(jsonObj.optLong("period"));
                homePopInfo.setTimes(jsonObj.optInt("times"));
                // App data comes from the "game" key and activity data from "actobj".
                // optJSONObject yields null when a key is absent or not an object, and that null
                // goes straight to the nested parser.
                homePopInfo.setAppInfo(AppInfo.parseJson(jsonObj.optJSONObject("game")));
                homePopInfo.setActInfo(ActInfo.parseJson(jsonObj.optJSONObject("actobj")));
            }
        return homePopInfo;
    }

}
