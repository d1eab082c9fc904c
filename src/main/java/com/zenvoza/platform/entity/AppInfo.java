/*
 * Describes one game and carries it three ways. parseJson builds it from a server JSON object,
 * writeToParcel and CREATOR move every field across a Parcel, and the getDownloadFile methods give
 * the download code its URL, key and file type. A Parcel has no field names, so the writer and the
 * reader must list the same fields in the same order with the same types. filePath,
 * virtualProgress, tableId, appNamePy and all lists except serverInfos are never set by parseJson
 * and are filled only through setters or a Parcel.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvoza.platform.download.DownloadFileType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 游戏信息。JSON keys: /work/tools/PLATFORM-KEYS.md
 */
public class AppInfo implements Parcelable {
    private long appId; // 游戏id
    private String appName;
    private String packageName;
    private int versionCode;
    private String versionName;
    /**
     * Has no plain getter and is read back through getDownloadFileUrl.
     */
    private String downloadUrl;
    private String iconUrl;
    private long fileSize;
    /**
     * Returned by both getFileHash and getDownloadFileKey, so any change to how it is filled also
     * changes the download key.
     */
    private String fileHash;
    private String summary;
    private String detail;
    private String className; // 分类
    private String tag; // 标签
    private String signature;
    private long downloadNum;
    private int actType; // 1 打开下载地址而不下载
    private String oldVersionName; // 已安装的版本（可更新列表）
    private String updateContent; // 更新内容
    private String appNamePy; // 名称拼音首字母
    private String filePath;
    private int virtualProgress; // 虚拟进度
    private long tableId; // MyGame表的_id
    /**
     * Each list stays null until its setter or a parser fills it, so readers must allow null.
     */
    private ArrayList<ScreenshotInfo> screenShots;
    private ArrayList<ServerInfo> serverInfos;
    private ArrayList<GiftInfo> giftInfos;
    private ArrayList<NewsInfo> headLines;
    private ArrayList<NewsInfo> news;
    private ArrayList<NewsInfo> materials;
    private ArrayList<NewsInfo> plays;
    private ArrayList<NewsInfo> lastNews;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(long downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getOldVersionName() {
        return oldVersionName;
    }

    public void setOldVersionName(String oldVersionName) {
        this.oldVersionName = oldVersionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getAppNamePy() {
        return appNamePy;
    }

    public void setAppNamePy(String appNamePy) {
        this.appNamePy = appNamePy;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getVirtualProgress() {
        return virtualProgress;
    }

    public void setVirtualProgress(int virtualProgress) {
        this.virtualProgress = virtualProgress;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public ArrayList<ScreenshotInfo> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(ArrayList<ScreenshotInfo> screenShots) {
        this.screenShots = screenShots;
    }

    public ArrayList<ServerInfo> getServerInfos() {
        return serverInfos;
    }

    public void setServerInfos(ArrayList<ServerInfo> serverInfos) {
        this.serverInfos = serverInfos;
    }

    public ArrayList<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public void setGiftInfos(ArrayList<GiftInfo> giftInfos) {
        this.giftInfos = giftInfos;
    }

    public ArrayList<NewsInfo> getHeadLines() {
        return headLines;
    }

    public void setHeadLines(ArrayList<NewsInfo> headLines) {
        this.headLines = headLines;
    }

    public ArrayList<NewsInfo> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsInfo> news) {
        this.news = news;
    }

    public ArrayList<NewsInfo> getMaterials() {
        return materials;
    }

    public void setMaterials(ArrayList<NewsInfo> materials) {
        this.materials = materials;
    }

    public ArrayList<NewsInfo> getPlays() {
        return plays;
    }

    public void setPlays(ArrayList<NewsInfo> plays) {
        this.plays = plays;
    }

    public ArrayList<NewsInfo> getLastNews() {
        return lastNews;
    }

    public void setLastNews(ArrayList<NewsInfo> lastNews) {
        this.lastNews = lastNews;
    }

    /**
     * Returns downloadUrl unchanged.
     */
    public String getDownloadFileUrl() {
        return downloadUrl;
    }

    /**
     * The download key is the file hash: the download cache is looked up by getFileHash().
     */
    public String getDownloadFileKey() {
        return fileHash;
    }

    public int getDownloadFileType() {
        // Every AppInfo reports the APK file type, whatever its other fields hold.
        return DownloadFileType.TYPE_APK;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that CREATOR reads back. A new field must go in at the
        // same spot in both methods, or every later field is read into the wrong slot.
        dest.writeLong(appId);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeLong(fileSize);
        dest.writeString(fileHash);
        dest.writeString(summary);
        dest.writeString(detail);
        dest.writeString(className);
        dest.writeString(tag);
        dest.writeString(signature);
        dest.writeLong(downloadNum);
        dest.writeInt(actType);
        dest.writeString(oldVersionName);
        dest.writeString(updateContent);
        dest.writeString(appNamePy);
        dest.writeString(filePath);
        dest.writeInt(virtualProgress);
        dest.writeLong(tableId);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so unset lists are still null after the round trip.
        dest.writeTypedList(screenShots);
        dest.writeTypedList(serverInfos);
        dest.writeTypedList(giftInfos);
        dest.writeTypedList(headLines);
        dest.writeTypedList(news);
        dest.writeTypedList(materials);
        dest.writeTypedList(plays);
        dest.writeTypedList(lastNews);
    }

    /**
     * Android looks up this public static field by exactly this name when it unparcels an AppInfo.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            // Reads the fields in the order writeToParcel wrote them; one read too many or too few
            // shifts every field after it.
            AppInfo info = new AppInfo();
            info.appId = source.readLong();
            info.appName = source.readString();
            info.packageName = source.readString();
            info.versionCode = source.readInt();
            info.versionName = source.readString();
            info.downloadUrl = source.readString();
            info.iconUrl = source.readString();
            info.fileSize = source.readLong();
            info.fileHash = source.readString();
            info.summary = source.readString();
            info.detail = source.readString();
            info.className = source.readString();
            info.tag = source.readString();
            info.signature = source.readString();
            info.downloadNum = source.readLong();
            info.actType = source.readInt();
            info.oldVersionName = source.readString();
            info.updateContent = source.readString();
            info.appNamePy = source.readString();
            info.filePath = source.readString();
            info.virtualProgress = source.readInt();
            info.tableId = source.readLong();
            // Each list is rebuilt with the CREATOR of its element type, matching the typed list
            // written for it.
            info.screenShots = source.createTypedArrayList(ScreenshotInfo.CREATOR);
            info.serverInfos = source.createTypedArrayList(ServerInfo.CREATOR);
            info.giftInfos = source.createTypedArrayList(GiftInfo.CREATOR);
            info.headLines = source.createTypedArrayList(NewsInfo.CREATOR);
            info.news = source.createTypedArrayList(NewsInfo.CREATOR);
            info.materials = source.createTypedArrayList(NewsInfo.CREATOR);
            info.plays = source.createTypedArrayList(NewsInfo.CREATOR);
            info.lastNews = source.createTypedArrayList(NewsInfo.CREATOR);
            return info;
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Returns null for null input; missing keys give 0 or "". "serverlist" fills the servers of
     * list entries (open-server lists).
     */
    public static AppInfo parseJson(JSONObject jsonObj) throws Exception {
        // Stays null when jsonObj is null, so callers must check the result.
        AppInfo info = null;
        if (jsonObj != null) {
            info = new AppInfo();
            // opt methods do not throw on a missing key; they return 0 or "". A value of another
            // type is coerced where org.json can, such as a numeric string for "appid", and
            // otherwise gives the same default.
            info.appId = jsonObj.optLong("appid");
            info.appName = jsonObj.optString("appname");
            info.packageName = jsonObj.optString("packagename");
            info.versionCode = jsonObj.optInt("versioncode");
            info.versionName = jsonObj.optString("versionname");
            info.downloadUrl = jsonObj.optString("downloadurl");
            info.iconUrl = jsonObj.optString("icon");
            info.fileSize = jsonObj.optLong("filesize");
            info.fileHash = jsonObj.optString("filehash");
            info.summary = jsonObj.optString("summary");
            info.detail = jsonObj.optString("detail");
            info.className = jsonObj.optString("classname");
            info.tag = jsonObj.optString("tag");
            info.signature = jsonObj.optString("signature");
            info.downloadNum = jsonObj.optLong("downloadnum");
            info.actType = jsonObj.optInt("acttype");
            info.oldVersionName = jsonObj.optString("oldversionname");
            info.updateContent = jsonObj.optString("updateinfo");
            // optJSONArray returns null when the key is missing or is not an array, which leaves
            // serverInfos null, while an empty array gives an empty list.
            JSONArray servers = jsonObj.optJSONArray("serverlist");
            if (servers != null) {
                info.serverInfos = new ArrayList<ServerInfo>();
                for (int i = 0; i < servers.length(); i++) {
                    // getJSONObject throws when an element is not an object, and that exception
                    // leaves through parseJson's throws clause, so the whole AppInfo is lost
                    // rather than just that server.
                    info.serverInfos.add(ServerInfo.parseJson(servers.getJSONObject(i)));
                }
            }
        }
        return info;
    }
}
