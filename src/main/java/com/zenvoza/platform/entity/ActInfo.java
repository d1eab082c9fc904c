/*
 * Describes one action: actId selects what happens, and dataId, title, url and actData supply its
 * arguments. parseJson builds the action from JSON, and the Parcelable methods move it using
 * ParcelableUtils helpers. The ID_ constants name the actId values from 100 to 106.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvoza.platform.utils.ParcelableUtils;

import org.json.JSONObject;

public class ActInfo implements Parcelable{

    /**
     * The actId field comment covers only 100 to 102; the constants also name 103 to 106.
     */
    public static final int ID_EXTERNAL_BROSWER = 101; // 外部浏览器
    public static final int ID_INTERNAL_BROSWER = 102; // 内部浏览器
    public static final int ID_GAME_DETAIL = 100;  //游戏详情
    public static final int ID_H5_GAME = 103;      //H5游戏
    public static final int ID_MY_WALLET = 104;    //我的钱包
    public static final int ID_CIRCLE_NORMAL = 105;    //积分社区帖子
    public static final int ID_CIRCLE_PIC = 106;       //积分社区晒图



    /**
     * A missing "actid" parses as 0, which matches none of the constants.
     */
    private int actId; // 动作id:  100游戏详情，101外部浏览器，102内部浏览器(直接传url)
    private String dataId; // actid为100时表示游戏id
    private String title; // 标题
    private String url; // actid为101和102时有效，表示网址地址
    private String actData; // actId为100时为批量游戏id

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActData() {
        return actData;
    }

    public void setActData(String actData) {
        this.actData = actData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one int followed by four strings; createFromParcel reads the same sequence
        // through the matching ParcelableUtils readers.
        ParcelableUtils.write(dest,actId);
        ParcelableUtils.write(dest,dataId);
        ParcelableUtils.write(dest,title);
        ParcelableUtils.write(dest,url);
        ParcelableUtils.write(dest,actData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActInfo> CREATOR = new Parcelable.Creator<ActInfo>() {
        @Override
        public ActInfo createFromParcel(Parcel source) {
            // Fields are restored through the setters, in write order.
            ActInfo dest = new ActInfo();
            dest.setActId(ParcelableUtils.readInt(source));
            dest.setDataId(ParcelableUtils.readString(source));
            dest.setTitle(ParcelableUtils.readString(source));
            dest.setUrl(ParcelableUtils.readString(source));
            dest.setActData(ParcelableUtils.readString(source));
            return dest;
        }

        @Override
        public ActInfo[] newArray(int size) {
            return new ActInfo [size];
        }
    };

    /**
     * Returns null for a null object. When called on a missing nested "actobj", the owning
     * object's actInfo is therefore null.
     */
    public static ActInfo parseJson(JSONObject jsonObj) throws Exception {
        ActInfo info = null;
        if(null != jsonObj){
            info = new ActInfo();
            // optInt defaults to 0 and optString to an empty string when a key is missing.
            info.setActId(jsonObj.optInt("actid"));
            info.setDataId(jsonObj.optString("dataid"));
            info.setTitle(jsonObj.optString("title"));
            info.setUrl(jsonObj.optString("url"));
            info.setActData(jsonObj.optString("actdata"));
        }
        return info;
    }

}
