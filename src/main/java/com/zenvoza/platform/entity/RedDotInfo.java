/*
 * Carries one module's red-dot state: a module id, a state, a version, and a start and end time.
 * parseJson builds it from JSON, and it is moved as a Parcelable. writeToParcel and CREATOR use
 * the raw Parcel int and long calls in the same order, so the five fields must stay in step
 * between them.
 */
package com.zenvoza.platform.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 红点进度信息
 */
public class RedDotInfo implements Parcelable {

    private int modId;
    private int state;
    private int version;
    /**
     * stime and etime are kept as the longs from the JSON. No unit is converted here, and nothing
     * checks that stime comes before etime.
     */
    private long stime;
    private long etime;

    public int getModId() {
        return modId;
    }

    public void setModId(int modId) {
        this.modId = modId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public static final Creator<RedDotInfo> CREATOR = new Creator<RedDotInfo>() {
        @Override
        public RedDotInfo createFromParcel(Parcel source) {
            RedDotInfo redDotInfo = new RedDotInfo();
            redDotInfo.modId=source.readInt();
            redDotInfo.state=source.readInt();
            redDotInfo.version=source.readInt();
            redDotInfo.stime=source.readLong();
            redDotInfo.etime=source.readLong();
            return redDotInfo;
        }

        @Override
        public RedDotInfo[] newArray(int size) {
            return new RedDotInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modId);
        dest.writeInt(state);
        dest.writeInt(version);
        dest.writeLong(stime);
        dest.writeLong(etime);
    }

    /**
     * Returns null when jsonObj is null. The key for modId is "modid", and absent keys leave 0
     * because optInt and optLong default to zero.
     */
    public static RedDotInfo parseJson(JSONObject jsonObj)throws Exception {
        RedDotInfo redDotInfo=null;
        if(jsonObj!=null){
            redDotInfo=new RedDotInfo();
            redDotInfo.setModId(jsonObj.optInt("modid"));
            redDotInfo.setState(jsonObj.optInt("state"));
            redDotInfo.setVersion(jsonObj.optInt("version"));
            redDotInfo.setStime(jsonObj.optLong("stime"));
            redDotInfo.setEtime(jsonObj.optLong("etime"));
        }
        return redDotInfo;
    }
}
