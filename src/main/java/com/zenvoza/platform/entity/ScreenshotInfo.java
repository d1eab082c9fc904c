/*
 * Carries one screenshot URL and an integer rotation between components as a Parcelable. There is
 * no JSON parser, so instances are filled through the setters before they are parcelled.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenshotInfo implements Parcelable {
    private String picUrl;
    private int rotate;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // picUrl goes first and rotate second, and createFromParcel reads the string and then the
        // int. Swapping either side misreads both fields.
        dest.writeString(this.picUrl);
        dest.writeInt(this.rotate);
    }

    public static final Creator<ScreenshotInfo> CREATOR = new Creator<ScreenshotInfo>() {
        public ScreenshotInfo[] newArray(int size) {
            return new ScreenshotInfo[size];
        }

        public ScreenshotInfo createFromParcel(Parcel source) {
            ScreenshotInfo screenshotInfo = new ScreenshotInfo();
            screenshotInfo.picUrl = source.readString();
            screenshotInfo.rotate = source.readInt();
            return screenshotInfo;
        }
    };
}
