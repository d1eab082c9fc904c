/*
 * Holds four value-and-tip string pairs (phone, qq, qqgroup, pubweixin), filled from a JSON object
 * by parseJson. The object is moved between components as a Parcelable. writeToParcel and CREATOR
 * transfer the eight strings in one fixed order that both must share.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutInfo implements Parcelable {

    private String phone; // 客服电话
    private String phoneTip;
    private String qq; // qq
    private String qqTip;
    private String qqgroup; // qq群
    private String qqgroupTip;
    private String pubweixin; // 公众微信
    private String pubweixinTip;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneTip() {
        return phoneTip;
    }

    public void setPhoneTip(String phoneTip) {
        this.phoneTip = phoneTip;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQqTip() {
        return qqTip;
    }

    public void setQqTip(String qqTip) {
        this.qqTip = qqTip;
    }

    public String getQqgroup() {
        return qqgroup;
    }

    public void setQqgroup(String qqgroup) {
        this.qqgroup = qqgroup;
    }

    public String getQqgroupTip() {
        return qqgroupTip;
    }

    public void setQqgroupTip(String qqgroupTip) {
        this.qqgroupTip = qqgroupTip;
    }

    public String getPubweixin() {
        return pubweixin;
    }

    public void setPubweixin(String pubweixin) {
        this.pubweixin = pubweixin;
    }

    public String getPubweixinTip() {
        return pubweixinTip;
    }

    public void setPubweixinTip(String pubweixinTip) {
        this.pubweixinTip = pubweixinTip;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel. All eight fields are strings, so a mismatch
        // would swap values silently instead of failing. writeString accepts null.
        dest.writeString(this.phone);
        dest.writeString(this.phoneTip);
        dest.writeString(this.qq);
        dest.writeString(this.qqTip);
        dest.writeString(this.qqgroup);
        dest.writeString(this.qqgroupTip);
        dest.writeString(this.pubweixin);
        dest.writeString(this.pubweixinTip);
    }

    public static final Parcelable.Creator<AboutInfo> CREATOR = new Parcelable.Creator<AboutInfo>() {
        @Override
        public AboutInfo createFromParcel(Parcel source) {
            // Fields are assigned directly, in the same order as writeToParcel, since the class
            // has no Parcel constructor.
            AboutInfo dest = new AboutInfo();
            dest.phone = source.readString();
            dest.phoneTip = source.readString();
            dest.qq = source.readString();
            dest.qqTip = source.readString();
            dest.qqgroup = source.readString();
            dest.qqgroupTip = source.readString();
            dest.pubweixin = source.readString();
            dest.pubweixinTip = source.readString();
            return dest;
        }

        @Override
        public AboutInfo[] newArray(int size) {
            return new AboutInfo[size];
        }
    };

    /**
     * Returns null for a null object. optString yields an empty string for a missing key, so a
     * parsed object never has null fields.
     */
    public static AboutInfo parseJson(JSONObject jsonObj) throws JSONException {
        AboutInfo info = null;
        if (jsonObj != null) {
            info = new AboutInfo();
            info.setPhone(jsonObj.optString("phone"));
            // JSON keys are all lowercase, for example "phonetip" for phoneTip.
            info.setPhoneTip(jsonObj.optString("phonetip"));
            info.setQq(jsonObj.optString("qq"));
            info.setQqTip(jsonObj.optString("qqtip"));
            info.setQqgroup(jsonObj.optString("qqgroup"));
            info.setQqgroupTip(jsonObj.optString("qqgrouptip"));
            info.setPubweixin(jsonObj.optString("pubweixin"));
            info.setPubweixinTip(jsonObj.optString("pubweixintip"));
        }
        return info;
    }

}
