/*
 * Models one circle post with display, author, counters and optional game and image list, read
 * from a server JSON object by parseJson and passed between Android components as a Parcelable.
 * parseJson fills the fields through the setters, and PornImageInfo.parseAdJson parses each image
 * entry. writeToParcel and CREATOR.createFromParcel form a pair: the second reads fields back in
 * exactly the sequence the first writes them. Fields that neither parseJson nor the Parcel pair
 * touch are set only through their setters.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlanor.sdk.api.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleInfo implements Parcelable {
    /**
     * Values the showtype key may carry; showType starts at -1, which is also what parseJson
     * stores when the key is missing, so -1 matches neither constant.
     */
    public static final int SHOW_TYPE_COMMON = 0;
    public static final int SHOW_TYPE_PICTURE = 1;
    private long zoneId;
    private String title;
    private String summary;
    private String content;
    private String bannerUrl;
    private long createTime;
    private String author;
    private int zanNum;
    /**
     * Starts at -1; parseJson never sets it, so it changes only through setIsZan or unparceling.
     */
    private int isZan = -1;
    private CommentInfo commentInfo;
    private int commentNum;
    private int width;
    private int height;
    private int classID;
    private int showType = -1;
    private AppInfo gameInfo;
    private ArrayList<PornImageInfo> imagelist;
    private String url;
    private User user;
    private int authoruserId;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public AppInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(AppInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setImagelist(ArrayList<PornImageInfo> imagelist) {
        this.imagelist = imagelist;
    }

    public ArrayList<PornImageInfo> getImagelist() {
        return imagelist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthoruserId() {
        return authoruserId;
    }

    public void setAuthoruserId(int authoruserId) {
        this.authoruserId = authoruserId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    /**
     * isZan() and getIsZan() both return the same int field.
     */
    public int isZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public int getIsZan() {
        return isZan;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a read at the same position in CREATOR; adding, dropping or moving
        // one without the matching read shifts every later value read back.
        dest.writeLong(this.zoneId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeString(this.bannerUrl);
        dest.writeLong(this.createTime);
        dest.writeString(this.author);
        dest.writeInt(this.zanNum);
        dest.writeInt(this.isZan);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.showType);
        // The nested AppInfo is written as its own Parcelable, so AppInfo must keep its own write
        // and read order consistent.
        dest.writeParcelable(this.gameInfo, flags);
        dest.writeInt(this.classID);
        dest.writeTypedList(this.imagelist);
        dest.writeString(this.url);
        // User goes through Java serialization, so the User type must implement Serializable.
        dest.writeSerializable(this.user);
        dest.writeInt(this.authoruserId);
    }

    public CircleInfo() {
    }


    public static final Parcelable.Creator<CircleInfo> CREATOR = new Parcelable.Creator<CircleInfo>() {
        @Override
        public CircleInfo createFromParcel(Parcel source) {
            CircleInfo cardInfo = new CircleInfo();
            cardInfo.zoneId = source.readLong();
            cardInfo.title = source.readString();
            cardInfo.summary = source.readString();
            cardInfo.content = source.readString();
            cardInfo.bannerUrl = source.readString();
            cardInfo.createTime = source.readLong();
            cardInfo.author = source.readString();
            cardInfo.zanNum = source.readInt();
            cardInfo.isZan = source.readInt();
            cardInfo.commentNum = source.readInt();
            cardInfo.width = source.readInt();
            cardInfo.height = source.readInt();
            cardInfo.showType = source.readInt();
            // AppInfo's class loader is passed so the Parcel can find and instantiate the nested
            // AppInfo class.
            cardInfo.gameInfo = source.readParcelable(AppInfo.class.getClassLoader());
            cardInfo.classID = source.readInt();
            // A fresh list is created because readTypedList fills an existing list rather than
            // returning one.
            cardInfo.imagelist = new ArrayList<>();
            source.readTypedList(cardInfo.imagelist, PornImageInfo.CREATOR);
            cardInfo.url = source.readString();
            cardInfo.user = (User) source.readSerializable();
            cardInfo.authoruserId = source.readInt();
            return cardInfo;
        }

        @Override
        public CircleInfo[] newArray(int size) {
            return new CircleInfo[size];
        }
    };

    /**
     * Does nothing for a null object; otherwise each key is read with a default, so a sparse
     * object still fills every listed field, e.g. {"coterieid":12,"showtype":1} gives zoneId 12,
     * showType SHOW_TYPE_PICTURE, classID and authoruserId -1, counts and size 0, and empty
     * strings for title, summary, bannerUrl and url.
     */
    public void parseJson(JSONObject coteryObj) throws JSONException {
        if (coteryObj != null) {
            // Missing ids become -1 while missing counts and sizes become 0, so -1 is what marks
            // an absent id.
            setZoneId(coteryObj.optLong("coterieid", -1));
            setTitle(coteryObj.optString("title"));
            setSummary(coteryObj.optString("introduce"));
            setBannerUrl(coteryObj.optString("imageurl"));
            setClassID(coteryObj.optInt("classid", -1));
            setAuthoruserId(coteryObj.optInt("authoruserid", -1));
            setZanNum(coteryObj.optInt("praisenum", 0));
            setCommentNum(coteryObj.optInt("commentnum", 0));

            setWidth(coteryObj.optInt("width", 0));
            setHeight(coteryObj.optInt("height", 0));
            setShowType(coteryObj.optInt("showtype",-1));
            setUrl(coteryObj.optString("url"));
            // optLong without a default gives 0 when createtime is absent.
            setCreateTime(coteryObj.optLong("createtime"));
            // isNull is true both for a missing key and for JSON null, and in either case
            // imagelist keeps its earlier value; a present value that is not an array makes
            // getJSONArray throw JSONException.
            if (!coteryObj.isNull("imagelist")) {
                JSONArray imgArray = coteryObj.getJSONArray("imagelist");
                ArrayList<PornImageInfo> list = new ArrayList<PornImageInfo>();
                for (int i = 0; i < imgArray.length(); i++) {
                    PornImageInfo pornImageInfo = new PornImageInfo();
                    // Each image object is filled in place by the static parseAdJson;
                    // getJSONObject throws if an element is not an object.
                    PornImageInfo.parseAdJson(pornImageInfo, imgArray.getJSONObject(i));
                    list.add(pornImageInfo);
                }
                setImagelist(list);
            }
        }
    }

    @Override
    public String toString() {
        // Prints only the post and counter fields, leaving out the game, image list, url, user and
        // type fields.
        return "ZoneInfo [zoneId=" + zoneId + ", title=" + title
                + ", summary=" + summary + ", content=" + content
                + ", bannerUrl=" + bannerUrl + ", createTime=" + createTime
                + ", author=" + author + ", zanNum=" + zanNum + ", isZan="
                + isZan + ", commentNum=" + commentNum + ", commentInfo="
                + commentInfo + ", width=" + width + ", height= "+ height +"]";
    }
}
