/*
 * Describes an available app update. parseJson builds it from JSON, it travels between components
 * as a Parcelable, and convertToAppInfo turns it into an AppInfo so the update can be handled like
 * a downloadable app. The parcel writes twelve fields in a fixed order that createFromParcel reads
 * back, with the force flag encoded as a single byte.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.utils.AppUtil;

import org.json.JSONObject;

/**
 * 自动更新
 */
public class UpdateInfo implements Parcelable {
    /**
     * 展示类型--一次，所有版本
     */
    public static final int SHOW_TYPE_ONCE = 1;
    /**
     * SHOW_TYPE_ONCE is 1 and SHOW_TYPE_ALL is 2. showType holds whatever integer the JSON gives,
     * and nothing in this class compares it with these constants.
     */
    public static final int SHOW_TYPE_ALL = 2;
    private String msgId;
    private int showType;
    private String appName;
    private String versionName;
    private int versionCode;
    private String updateLog;
    private String downloadUrl;
    private long fileSize;
    /**
     * isForce is true only when the JSON "isforce" value is exactly 1. A value of 0 or 2, or an
     * absent key, gives false.
     */
    private boolean isForce;
    private String fileHash;
    private String iconUrl;
    private int actType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeInt(this.showType);
        dest.writeString(this.appName);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        dest.writeString(this.updateLog);
        dest.writeString(this.downloadUrl);
        dest.writeLong(this.fileSize);
        // The boolean is stored as one byte, 1 for true and 0 for false. createFromParcel treats
        // only 1 as true, so both sides must keep this encoding.
        dest.writeByte((byte) (this.isForce ? 1 : 0));
        dest.writeString(this.fileHash);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.actType);
    }


    /**
     * 转换为AppInfo，方便应用处理
     */
    public AppInfo convertToAppInfo() {
        AppInfo appInfo = new AppInfo();
        // The app id is the negated version code: versionCode 25 gives appId -25, and versionCode
        // 0 gives 0.
        appInfo.setAppId(0 - versionCode);
        appInfo.setDownloadUrl(this.downloadUrl);
        appInfo.setFileSize(this.fileSize);
        appInfo.setAppName(this.appName);
        // The package name is not part of the update JSON. It comes from the PackageInfo that
        // AppUtil.getPackageInfo returns for the CYApplication context.
        appInfo.setPackageName(AppUtil.getPackageInfo(CYApplication.getContext()).packageName);
        appInfo.setVersionCode(versionCode);
        appInfo.setVersionName(versionName);
        appInfo.setFileHash(fileHash);
        appInfo.setIconUrl(iconUrl);
        appInfo.setActType(actType);
        return appInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, from msgId through actType. A
     * field added to one side only shifts all later reads.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {

        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }

        public UpdateInfo createFromParcel(Parcel source) {
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.msgId = source.readString();
            updateInfo.showType = source.readInt();
            updateInfo.appName = source.readString();
            updateInfo.versionName = source.readString();
            updateInfo.versionCode = source.readInt();
            updateInfo.updateLog = source.readString();
            updateInfo.downloadUrl = source.readString();
            updateInfo.fileSize = source.readLong();
            updateInfo.isForce = source.readByte() == 1;
            updateInfo.fileHash = source.readString();
            updateInfo.iconUrl = source.readString();
            updateInfo.actType = source.readInt();
            return updateInfo;
        }
    };

    /**
     * Unlike the other parsers, this one declares no checked exception. It returns null for null
     * input. Some keys differ from the field names: "name" fills appName, "content" fills
     * updateLog and "icon" fills iconUrl.
     */
    public static UpdateInfo parseJson(JSONObject jsonObj) {
        UpdateInfo updateInfo=null;
        if (jsonObj != null) {
            updateInfo = new UpdateInfo();
            updateInfo.setMsgId(jsonObj.optString("msgid"));
            updateInfo.setShowType(jsonObj.optInt("showtype"));
            updateInfo.setAppName(jsonObj.optString("name"));
            updateInfo.setVersionName(jsonObj.optString("versionname"));
            // Missing numeric keys leave versionCode, fileSize and actType at 0. convertToAppInfo
            // passes these on, which gives appId 0.
            updateInfo.setVersionCode(jsonObj.optInt("versioncode"));
            updateInfo.setUpdateLog(jsonObj.optString("content"));
            updateInfo.setDownloadUrl(jsonObj.optString("downloadurl"));
            updateInfo.setFileSize(jsonObj.optLong("filesize"));
            updateInfo.setForce(jsonObj.optInt("isforce") == 1);
            updateInfo.setFileHash(jsonObj.optString("filehash"));
            updateInfo.setIconUrl(jsonObj.optString("icon"));
            updateInfo.setActType(jsonObj.optInt("acttype"));
        }
        return updateInfo;

    }
}
