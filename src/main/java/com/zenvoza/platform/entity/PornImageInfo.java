/*
 * Holds an image URL and its description. parseAdJson fills them from JSON, and the Parcelable
 * pair writes and reads the two strings in the same order.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PornImageInfo implements Parcelable {
    //图片地址
    private String imgurl;
    //图片说明
    private String description;

    public String getImgurl() {
        return imgurl;
    }

    public String getDescription() {
        return description;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // imgurl is written before description, and createFromParcel reads them back in that
        // order.
        dest.writeString(this.imgurl);
        dest.writeString(this.description);
    }

    public static final Creator<PornImageInfo> CREATOR = new Creator<PornImageInfo>() {
        @Override
        public PornImageInfo createFromParcel(Parcel source) {
            PornImageInfo pornImageInfo = new PornImageInfo();
            pornImageInfo.imgurl = source.readString();
            pornImageInfo.description = source.readString();
            return pornImageInfo;
        }

        @Override
        public PornImageInfo[] newArray(int size) {
            return new PornImageInfo[size];
        }
    };

    /**
     * Fills an instance the caller supplies instead of creating one, so both adInfo and adJson
     * must be non-null. A missing key sets the field to an empty string, since optString does not
     * throw.
     */
    public static void parseAdJson(PornImageInfo adInfo, JSONObject adJson) throws JSONException {
        adInfo.setImgurl(adJson.optString("imgurl"));
        adInfo.setDescription(adJson.optString("description"));
    }

    @Override
    public String toString() {
        return "PornImageInfo [ imgurl=" + imgurl + ",description=" + description + "]";
    }

}
